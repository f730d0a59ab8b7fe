package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.start.StartScreens;
import com.velreza.handyman.sync.SyncBackground;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** M1, O8, O9, O10: used material, a description, a customer's defect description and the order's first contact saved on a synced order. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormsTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** O8: order item 106, "+", a text typed, Back: the description is stored on the order. */
    @Test
    public void descriptionIsSaved() throws Exception {
        Activity main = openOrderItem(106);
        OrdersTestData.active(main, FragmentType.ORDER_DESCRIPTION_DATA_LIST).getView().findViewById(R.id.addButtonFromActionBar).performClick();
        OrdersTestData.settle();
        GenericFragment form = OrdersTestData.active(main, FragmentType.FORM);
        assertTrue(AppStart.visibleTexts(form.getView()).toString(), AppStart.visibleTexts(form.getView()).contains("Only for me"));
        AppStart.firstEditText(form.getView().findViewById(R.id.order_desc_edit_text_description)).setText("Byttet jordfeilbryter kurs 5");
        form.getView().findViewById(2131494035).performClick();   // Back, which saves
        OrdersTestData.settle();
        AppStart.runUntil(() -> "1".equals(OrdersTestData.scalar("SELECT COUNT(*) FROM Beskrivelse WHERE Tekst = 'Byttet jordfeilbryter kurs 5'")), "the description saved");
        AppStart.runUntil(() -> !SyncBackground.isSyncRunning(), "the background sync the save starts");
    }

    /** O9: on a repair order, item 112 (customer's defect description), a text typed, OK: the text is stored on the order. */
    @Test
    public void defectDescriptionIsSaved() throws Exception {
        device.server.execute("UPDATE Ordre SET OrdreType = 11 WHERE IdOrdre = 20001");
        Activity main = openOrderItem(112);
        GenericFragment form = OrdersTestData.active(main, FragmentType.FORM);
        assertTrue(AppStart.visibleTexts(form.getView()).toString(), AppStart.visibleTexts(form.getView()).contains("Defect description from customer"));
        AppStart.firstEditText(form.getView().findViewById(R.id.order_edit_defect_description_text)).setText("Jordfeilbryter løser ut ved oppstart av ovnene");
        form.getView().findViewById(R.id.button_order_documents_edit).performClick();   // OK (save, 801)
        AppStart.runUntil(() -> "Jordfeilbryter løser ut ved oppstart av ovnene".equals(OrdersTestData.scalar("SELECT CustomerDefectDescription FROM Ordre WHERE IdOrdre = 20001")), "the defect description saved");
    }

    /** M1: order item 104, "+", two articles of the van picked one after the other, each with its quantity, its price details and Save: both are stored as used material at the price shown. */
    @Test
    public void twoArticlesAreSavedAsUsedMaterial() throws Exception {
        Activity main = openOrderItem(104);
        OrdersTestData.active(main, FragmentType.ORDER_MATERIAL_DATA_LIST).getView().findViewById(R.id.addButtonFromActionBar).performClick();
        OrdersTestData.settle();
        useArticle(main, "1012345", "4", "89");
        useArticle(main, "1034567", "1", "1290");
        assertEquals("1012345 4.0 89.0, 1034567 1.0 1290.0", OrdersTestData.scalar(
                "SELECT group_concat(Varenummer || ' ' || Antall || ' ' || Pris, ', ') FROM (SELECT * FROM Materiell WHERE Ordrenummer = 20001 ORDER BY Varenummer)"));
        AppStart.runUntil(() -> !SyncBackground.isSyncRunning(), "the background sync the save starts");
    }

    /**
     * M1 past the van's stock: with Settings' store and ordering (100029) ordering articles gone below zero, the van's 10 of 1012345 used 12 and then 1 more:
     * the store analysis's purchase order holds the article's line with the 3 missing, and the office's purchase order not yet sent keeps its 2.
     */
    @Test
    public void articleUsedPastTheVansStockIsOrderedOnItsOwnLine() throws Exception {
        Activity main = device.register();
        StartScreens.openSetting((GenericActivity) main, 100029);
        AppStart.tapShown(main.findViewById(R.id.settings_store_ordering_automatic_add_to_order_negative_stock_article));
        StartScreens.back((GenericActivity) main);     // settings forms save on back
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_menu_group);
        OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(100006));
        OrdersTestData.tapFirstRow(main, FragmentType.ORDER_DATA_LIST);
        OrdersTestData.menuItem(main, FragmentType.ORDER_MENU, 104);
        OrdersTestData.active(main, FragmentType.ORDER_MATERIAL_DATA_LIST).getView().findViewById(R.id.addButtonFromActionBar).performClick();
        OrdersTestData.settle();
        useArticle(main, "1012345", "12", "89");
        Activity warning = AppStart.openStarted(main);     // the store's warning of the van's stock below zero: OK
        AppStart.tapShown(warning.findViewById(R.id.yes));
        AppStart.deliverResult(main, warning);
        OrdersTestData.settle();
        useArticle(main, "1012345", "1", "89");
        assertEquals("3", OrdersTestData.scalar("SELECT group_concat(printf('%g', Antall)) FROM BestillingVare WHERE VareNummer = '1012345' AND IdBestilling <> 210001"));
        assertEquals("2", OrdersTestData.scalar("SELECT printf('%g', Antall) FROM BestillingVare WHERE IdBestilling = 210001"));
    }

    /** O10: order item 115, the order's first contact (as the office marks it) tapped, its mobile number changed, Save: the order holds the new number, and the office has it after the next sync. */
    @Test
    public void firstContactEditIsSaved() throws Exception {
        device.server.execute("INSERT OR REPLACE INTO OrderContact (ID_OrderContact, FR_Ordre, FR_Kunde, Name, Telephone, Mobile, Email, Role, ContactType) VALUES "
                + "(190001, 20001, 5001, 'Anne Holm', '+47 55 10 20 31', '+47 900 55 666', 'anne@bryggenbakeri.example', 'Daglig leder', 2)");
        Activity main = openOrderItem(115);
        OrdersTestData.tapFirstRow(main, FragmentType.ORDER_CONTACTS);
        GenericFragment form = OrdersTestData.active(main, FragmentType.FORM);
        assertTrue(AppStart.visibleTexts(form.getView()).toString(), AppStart.visibleTexts(form.getView()).contains("Mobile"));
        AppStart.firstEditText(form.getView().findViewById(R.id.editorderdetailStringField_mobile)).setText("+47 900 55 777");
        form.getView().findViewById(R.id.button_order_documents_edit).performClick();   // Save (801)
        OrdersTestData.settle();
        assertEquals("Anne Holm +47 900 55 777", OrdersTestData.scalar("SELECT Kontakt || ' ' || Telefon2 FROM Ordre WHERE IdOrdre = 20001"));

        AppStart.syncFromTab(main, "kari123");
        assertEquals("+47 900 55 777", device.server.scalar("SELECT Telefon2 FROM Ordre WHERE IdOrdre = ?", 20001));
    }

    /** In the material search: the article's row, its quantity typed, its price seen on More's price details, Back twice, Save. */
    private static void useArticle(Activity main, String article, String quantity, String price) throws Exception {
        OrdersTestData.tapRow(main, FragmentType.ORDER_MATERIAL_SEARCH, article);
        GenericFragment form = OrdersTestData.active(main, FragmentType.ORDER_MATERIAL);
        assertTrue(AppStart.visibleTexts(form.getView()).containsAll(java.util.Arrays.asList("Article number", "Store")));
        // The quantity field (the form builds its views from the screen model) opens the number dialog.
        ((View) ((Map<?, ?>) OrdersTestData.field(form, "views")).get(R.id.amountField)).performClick();
        OrdersTestData.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value_dialog_field)).setText(quantity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrdersTestData.settle();
        // More, then its price details: the article's customer price shown, Back twice keeps the form.
        ((View) ((Map<?, ?>) OrdersTestData.field(form, "views")).get(R.id.moreField)).performClick();
        OrdersTestData.settle();
        GenericFragment more = OrdersTestData.active(main, FragmentType.ORDER_MATERIAL);
        ((View) ((Map<?, ?>) OrdersTestData.field(more, "views")).get(R.id.pricing_button)).performClick();
        OrdersTestData.settle();
        GenericFragment prices = OrdersTestData.active(main, FragmentType.ORDER_MATERIAL);
        assertTrue(AppStart.visibleTexts(prices.getView()).containsAll(java.util.Arrays.asList("Customer price", price)));
        prices.getView().findViewById(2131494035).performClick();
        OrdersTestData.settle();
        OrdersTestData.active(main, FragmentType.ORDER_MATERIAL).getView().findViewById(2131494035).performClick();
        OrdersTestData.settle();
        // The toolbar's Save (801).
        AppStart.tap(OrdersTestData.active(main, FragmentType.ORDER_MATERIAL).getToolBar(), R.id.button_order_documents_edit);
        OrdersTestData.settle();
    }

    /** The device registered, the order list's row of order 24017 and the item of its menu tapped. */
    private Activity openOrderItem(int item) throws Exception {
        Activity main = device.register();
        OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(100006));
        OrdersTestData.tapFirstRow(main, FragmentType.ORDER_DATA_LIST);
        OrdersTestData.menuItem(main, FragmentType.ORDER_MENU, item);
        return main;
    }
}
