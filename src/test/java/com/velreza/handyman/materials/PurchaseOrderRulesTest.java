/*
 * Robolectric tests that seed purchase orders into a reset app database, adjust their columns with
 * raw SQL, then check which list query of PurchaseOrderDataListPVL returns each order and what
 * booking a reception writes. Each test starts from TestApp.reset and a fresh device, so no rows
 * carry over between tests.
 */
package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.dal.PurchaseOrderDataListPVL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.vo.PurchaseOrderListVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of purchase orders: the list filters (P1) and how receptions are booked (P5). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderRulesTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        MaterialsTestData.freshDevice(1, 11);
    }

    /**
     * Reduces the returned rows to their ids so assertEquals compares ordered lists of Long; the
     * expected orders rely on the "IdBestilling", true sort passed to each query.
     */
    private static List<Long> ids(List<PurchaseOrderListVO> orders) {
        List<Long> ids = new ArrayList<>();
        for (PurchaseOrderListVO order : orders) {
            ids.add(order.getIdBestilling());
        }
        return ids;
    }

    @Test
    public void eachStateListsOnlyItsOwnPurchaseOrders() {
        // Order 701 is seeded with 0 where the others have 1, and the assertions expect it among
        // the not-sent orders together with 705.
        MaterialsTestData.purchaseOrder(701, 0, 711, "A1", 1.0);
        MaterialsTestData.purchaseOrder(702, 1, 712, "A2", 1.0);
        MaterialsTestData.purchaseOrder(703, 1, 713, "A3", 1.0);
        MaterialsTestData.purchaseOrder(704, 1, 714, "A4", 1.0);
        // Order 705 is inserted directly with Sendt 0 and IdOrdre 7001, which makes it the only
        // order tied to order 7001.
        MaterialsTestData.insert("Bestilling", "IdBestilling", 705, "Navn", "Ordre", "IdOrdre", 7001, "Sendt", 0);
        // Order 703 becomes partly received and 704 fully received, while 702 keeps its seeded
        // state. The receive list should then hold 702 and 703, and the finished list only 704.
        com.velreza.handyman.dal.dcl.DatabaseHelper.getWritableDatabase().execSQL(
                "UPDATE Bestilling SET AlleMottatt = " + EMottattInfo.eDelvisMottatt.getCode() + " WHERE IdBestilling = 703");
        com.velreza.handyman.dal.dcl.DatabaseHelper.getWritableDatabase().execSQL(
                "UPDATE Bestilling SET AlleMottatt = " + EMottattInfo.eMottatt.getCode() + " WHERE IdBestilling = 704");
        PurchaseOrderDataListPVL pvl = new PurchaseOrderDataListPVL();

        assertEquals(Arrays.asList(701L, 705L), ids(pvl.getNotSentPurchaseOrders(0, false, "IdBestilling", true)));
        assertEquals(Arrays.asList(702L, 703L), ids(pvl.getReceivePurchaseOrders(0, false, "IdBestilling", true)));
        assertEquals(Arrays.asList(704L), ids(pvl.getFinishedPurchaseOrders(0, false, "IdBestilling", true)));
        // With 7001 and true, the not-sent list narrows to order 7001, so 701 drops out and 705
        // remains.
        assertEquals(Arrays.asList(705L), ids(pvl.getNotSentPurchaseOrders(7001, true, "IdBestilling", true)));
    }

    @Test
    public void receivingTheRestCompletesTheLineAndTheOrder() throws Exception {
        MaterialsTestData.purchaseOrder(801, 1, 811, "5550020", 10.0);
        // The line for 10 now has 4 left to receive and an AntallBruk of 6.
        com.velreza.handyman.dal.dcl.DatabaseHelper.getWritableDatabase().execSQL(
                "UPDATE BestillingVare SET RestAntall = 4, AntallBruk = 6 WHERE IdBestillingVare = 811");

        // 0 as the order number books the reception to the own store, unlike the 7001 in the next
        // test.
        MaterialsTestData.receive(801, 0, true);

        // printf '%g' prints 10.0 as "10", so the expected texts carry no decimals.
        assertEquals("10|1", MaterialsTestData.scalar("SELECT printf('%g|%d', RestAntall, Mottatt) FROM BestillingVare WHERE IdBestillingVare = 811"));
        assertEquals(String.valueOf(EMottattInfo.eMottatt.getCode()), MaterialsTestData.scalar("SELECT AlleMottatt FROM Bestilling WHERE IdBestilling = 801"));
        assertEquals("6", MaterialsTestData.scalar("SELECT printf('%g', Beholdning) FROM EgetLager WHERE VareNummer = '5550020'"));
    }

    @Test
    public void receivingForAnOrderAddsUsedMaterialInsteadOfStock() throws Exception {
        // The order must exist before the reception can book material against it.
        MaterialsTestData.order(7001);
        MaterialsTestData.purchaseOrder(901, 1, 911, "5550021", 5.0);
        com.velreza.handyman.dal.dcl.DatabaseHelper.getWritableDatabase().execSQL(
                "UPDATE BestillingVare SET AntallBruk = 5 WHERE IdBestillingVare = 911");

        MaterialsTestData.receive(901, 7001, true);

        assertEquals("5", MaterialsTestData.scalar("SELECT printf('%g', Antall) FROM Materiell WHERE Ordrenummer = 7001 AND Varenummer = '5550021'"));
        // The count reads "0" because no EgetLager row is created for the article.
        assertEquals("0", MaterialsTestData.scalar("SELECT count(*) FROM EgetLager WHERE VareNummer = '5550021'"));
    }
}
