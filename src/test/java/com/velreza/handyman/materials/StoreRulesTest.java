/*
 * Tests how MaterialUTL.updateStore moves stock in the van store, which setUp seeds with article
 * 5550010 at 10. used builds a consumed line for that article, and stock reads the result back.
 * Further tests cover reorders, the store licence, package expansion through the material form and
 * stocktaking.
 */
package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.form.FormBLLFactory;
import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.bll.StockTakingBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.vo.MateriellVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the van store that used material and receptions rest on (MaterialUTL.updateStore). */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.ownStoreItem("5550010", "Kabelstrips", 10.0);
    }

    /**
     * Store number 11 matches the store that freshDevice sets up and the FR_Lager that the
     * movement row records.
     */
    private static MateriellVO used(double quantity) {
        MateriellVO line = new MateriellVO();
        line.setVarenummer("5550010");
        line.setBeskrivelse("Kabelstrips");
        line.setAntall(quantity);
        line.setLagerNr(11);
        return line;
    }

    /**
     * printf '%g' prints whole quantities without decimals, so 7.0 reads "7".
     */
    private static String stock() {
        return MaterialsTestData.scalar("SELECT printf('%g', Beholdning) FROM EgetLager WHERE VareNummer = '5550010'");
    }

    @Test
    public void usedMaterialLeavesTheStoreAndIsRecordedAsAMovement() {
        // An empty string means no warning was raised.
        assertEquals("", MaterialUTL.updateStore(used(3), 0.0, true));

        assertEquals("7", stock());
        // The movement is recorded as -3 against store 11.
        assertEquals("-3|11", MaterialsTestData.scalar("SELECT printf('%g|%d', Beholdning, FR_Lager) FROM SyncLagerEndring WHERE Varenummer = '5550010'"));
    }

    @Test
    public void aChangedQuantityMovesOnlyTheDifference() {
        // With 3 already booked and 5 now, only the difference of 2 leaves the store: 10 - 2 = 8.
        MaterialUTL.updateStore(used(5), 3.0, false);

        assertEquals("8", stock());
    }

    @Test
    public void takingMoreThanIsInStockGoesNegativeAndWarns() {
        // Taking 12 from 10 leaves -2, and the returned warning names the article.
        String warning = MaterialUTL.updateStore(used(12), 0.0, false);

        assertEquals("-2", stock());
        assertTrue(warning, warning.contains("5550010"));
    }

    @Test
    public void stockControlledItemBelowItsMinimumIsReorderedUpToItsMaximum() {
        // The null where clause applies minimum 5 and maximum 20 to every EgetLager row.
        DatabaseHelper.getWritableDatabase().update("EgetLager",
                MaterialsTestData.values("BeholdningMin", 5, "BeholdningMaks", 20), null, null);
        DatabaseHelper.getWritableDatabase().update("SettingsLocal", MaterialsTestData.values("StoreAutomaticPurchaseOrder", 1), null, null);
        // The cached local settings are invalidated so the automatic purchase order setting
        // written above is read.
        SettingsLocalCacheBLL.getInstance().invalidate();

        // 10 - 8 = 2 falls below the minimum of 5, so a purchase line for 20 - 2 = 18 is expected.
        MaterialUTL.updateStore(used(8), 0.0, false);

        assertEquals("2", stock());
        assertEquals("18", MaterialsTestData.scalar("SELECT printf('%g', Antall) FROM BestillingVare WHERE VareNummer = '5550010'"));
    }

    @Test
    public void withoutTheStoreLicenceTheStoreIsUntouched() {
        MaterialsTestData.settings("LisensInfo", 0);

        MaterialUTL.updateStore(used(3), 0.0, true);

        assertEquals("10", stock());
        // The check asserts only that the movement table does not hold exactly one row.
        assertFalse("1".equals(MaterialsTestData.scalar("SELECT count(*) FROM SyncLagerEndring")));
    }

    @Test
    public void aPackageExpandsIntoItsItemsTimesThePackageCount() throws Exception {
        MaterialsTestData.order(7001);
        // Package 31 holds 3 of 5550010 and 10 of 5550011 per package.
        MaterialsTestData.insert("Plukkliste", "IdPlukk", 31, "Navn", "Stikkontaktpakke", "Mal", 1);
        MaterialsTestData.insert("PakkeVare", "ID_PakkeVare", 1, "IdPlukk", 31, "VareNummer", "5550010", "Beskrivelse", "Kabelstrips",
                "Enhet", "STK", "Pris", 2.0, "Antall", 3.0);
        MaterialsTestData.insert("PakkeVare", "ID_PakkeVare", 2, "IdPlukk", 31, "VareNummer", "5550011", "Beskrivelse", "Skrue 4x30",
                "Enhet", "STK", "Pris", 1.0, "Antall", 10.0);
        // The selected materials carry each item at its quantity for one package.
        ArrayList<MaterialInfoModel> items = new ArrayList<>(Arrays.asList(
                new MaterialInfoModel("5550010", 0, 3.0, 0, "STK"), new MaterialInfoModel("5550011", 0, 10.0, 0, "STK")));
        Map<String, Serializable> parameters = new HashMap<>();
        parameters.put("com.velreza.handyman.FLAG_PURCHASE_MODE", false);
        parameters.put("com.velreza.handyman.FLAG_STORE_MODE", false);
        parameters.put("com.velreza.handyman.SELECTED_MATERIALS", items);

        IFormListBLL form = FormBLLFactory.getFormBLL(2130903103);
        // 7001 and 31 are the order and the Plukkliste row seeded above.
        FormControlModel control = new FormControlModel(2130903103, 0, 7001, 31);
        control.addParameters(parameters);
        FormScreenModel screen = form.getFormScreenModel(control);
        ((EditNumberFieldModel) screen.getFieldFromId(R.id.edtQuantity)).setValue(2);
        form.save(screen, control);

        // The inner ORDER BY fixes the order that group_concat joins in, so the expected string is
        // stable.
        assertEquals("5550010 6|5550011 20", MaterialsTestData.scalar(
                "SELECT group_concat(Varenummer || printf(' %g', Antall), '|') FROM (SELECT * FROM Materiell WHERE Ordrenummer = 7001 ORDER BY Varenummer)"));
    }

    @Test
    public void completingAStocktakingReportsCountedItemsWithTheirCount() {
        MaterialsTestData.ownStoreItem("5550012", "Koblingsklemme", 40.0);
        StockTakingBLL stocktaking = new StockTakingBLL();

        // Only 5550010 is counted, at 7; 5550012 is left uncounted.
        stocktaking.updateQuantity("5550010", 0, true, 7);
        stocktaking.complete();

        // The counted article reports its count of 7, and the uncounted one reports its stock of
        // 40; the last field is Lagerstyres as written.
        assertEquals("5550010 7 11|5550012 40 1", MaterialsTestData.scalar("SELECT group_concat(VareNummer || printf(' %g %d', Beholdning, Lagerstyres), '|')"
                + " FROM (SELECT * FROM SyncLagerStatus ORDER BY VareNummer)"));
    }
}
