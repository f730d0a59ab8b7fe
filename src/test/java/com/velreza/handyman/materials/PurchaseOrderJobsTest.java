package com.velreza.handyman.materials;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.PickerDataListFragment;
import com.velreza.handyman.ui.model.ActionModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.bll.CheckSupplierStatusFormBLL;
import com.velreza.handyman.bll.MaterialSearchBLLFactory;
import com.velreza.handyman.standin.SupplierServer;
import com.velreza.handyman.vo.webservice.CheckSupplierResult;
import java.math.BigDecimal;
import java.io.FileInputStream;
import com.velreza.handyman.bll.PurchaseOrderSendBLL;
import com.velreza.handyman.utl.FileUTL;
import static org.robolectric.Shadows.shadowOf;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.FilterButtonModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs P1-P5: purchase-order list, create, supplier status, send, receive. */
@RunWith(DeviceHttpRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)     // all jobs in one sandbox: a second finds no JDBC driver for the stand-in
public class PurchaseOrderJobsTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();
    private Activity main;

    /**
     * Registers the device with the office's purchasing right (Rettigheter 64), opens the materials
     * submenu (main item 4) and picks the item (63 not sent, 64 to receive); returns the activity
     * showing the purchase-order list.
     */
    private Activity purchaseOrders(int item) throws Exception {
        device.server.execute("UPDATE Settings SET Rettigheter = 21 | 64");
        main = device.register();
        List<String> errors = AppStart.logErrors();
        Activity list = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, item, FragmentType.PURCHASE_ORDER_DATA_LIST);
        assertTrue("the submenu's indicators (stocktaking: counted of all) load: " + errors, errors.isEmpty());
        return list;
    }

    /**
     * P1, P3 at 360 dp: a not-sent purchase order's row (item 63, under its singular title, its texts apart, "1 line" with no comma), its send, add, edit and check buttons worded, opens its lines, which list
     * its line with its copy and delete worded; the supplier check asks the wholesaler, and the line shows the delivery date it gives, its Edit still on the row.
     */
    @Test @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void purchaseOrderLinesOpenAndTheSupplierStockIsChecked() throws Exception {
        SupplierServer supplier = new SupplierServer();
        supplier.start(0);
        try {
            device.server.execute("UPDATE GrossistFTP SET VSServerIP = ? WHERE IDGrossistFTP = 210001", "127.0.0.1:" + supplier.getPort());
            Activity list = purchaseOrders(63);
            assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("Stikkontakter til bilen | 1 line | 02.12"));     // no comma without a received part
            for (int button : new int[] {2131492910, 2131492865, 2131492884, 2131492900}) {     // 442, 443, 23, 453
                assertTrue(list.getResources().getResourceEntryName(button), AppStart.worded(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST).getView(), button));
            }
            assertTrue(AppStart.visibleTexts(list).toString(), AppStart.visibleTexts(list).contains("Purchase order"));     // the not-sent list's title
            android.widget.ListView orders = AppStart.first(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST).getView(), android.widget.ListView.class);
            assertEquals(null, AppStart.runTogether(orders.getChildAt(0).findViewById(R.id.list_row_group)));     // name, lines and date apart
            AppStart.tapRow(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST), 210001);
            Activity details = AppStart.follow(list, FragmentType.PURCHASE_ORDER_DETAILS_DATA_LIST);
            assertTrue(MaterialsTestData.texts(details), MaterialsTestData.texts(details).contains("1 material | Article number | 1012345 | Stikkontakt 2-polet jordet hvit"));
            for (int button : new int[] {R.id.IBItemOptionCopy, R.id.IBItemOptionDelete}) {     // the line's copy (450) and delete (451)
                assertTrue(details.getResources().getResourceEntryName(button), AppStart.worded(MaterialsTestData.active(details, FragmentType.PURCHASE_ORDER_DETAILS_DATA_LIST).getView(), button));
            }

            AppStart.tap(MaterialsTestData.active(details, FragmentType.PURCHASE_ORDER_DETAILS_DATA_LIST).getView(), 2131493044);
            Activity check = AppStart.follow(details, FragmentType.FORM);
            assertTrue(MaterialsTestData.texts(check), MaterialsTestData.texts(check).contains("Elektrogrossisten web"));
            AppStart.tap(MaterialsTestData.active(check, FragmentType.FORM).getView(), 2131493137);    // the check button
            MaterialsTestData.settle();
            Activity alternate = AppStart.openStarted(check);     // "The supplier replaced 1012345 ... Accept?"
            alternate.findViewById(R.id.no).performClick();
            AppStart.deliverResult(check, alternate);
            MaterialsTestData.settle();
            if (check != details) {
                AppStart.deliverResult(details, check);
            }
            assertTrue(MaterialsTestData.texts(details), MaterialsTestData.texts(details).matches(".*1012345 .*2 STK \\| \\d{4}-\\d\\d-\\d\\d \\|.*"));
            AppStart.draw(details);
            android.view.View edit = details.findViewById(R.id.ESNumericInputQuantity);
            assertTrue("the line's Edit stays on its row beside its date", edit.getRight() <= ((android.view.View) edit.getParent()).getWidth());
        } finally {
            supplier.stop();
        }
    }

    /**
     * P2: two purchase orders made with the list's add button (901) and the form's OK (its fields labelled), each given
     * a line in the material search that opens, the second two: the article's row, its quantity typed (the bar: nothing to
     * tap while empty, the count for 1 and 2, the price row opens the lines). Synchronise
     * tapped twice keeps both, not sent, with their lines (screen and device DB). Then one sent by phone (P4) and
     * synced: the office holds it with its line, the device has it back under the office's id with that line alone,
     * still listed to receive, its sync rows taken (not applied twice); the other stays not sent.
     */
    @Test
    public void purchaseOrdersMadeOnTheDeviceStayUntilSent() throws Exception {
        Activity list = purchaseOrders(63);
        long[] made = {newPurchaseOrder(list, "Til lageret", "2", null), newPurchaseOrder(list, "Til bilen", "3", "1034567")};
        for (int sync = 0; sync < 2; sync++) {
            AppStart.syncFromTab(main, "kari123");
        }
        list = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 63, FragmentType.PURCHASE_ORDER_DATA_LIST);
        assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("Til lageret | 1 line") && MaterialsTestData.texts(list).contains("Til bilen | 2 lines"));
        assertEquals("Til lageret 2.0, Til bilen 3.0, Til bilen 3.0", MaterialsTestData.scalar("SELECT group_concat(Navn || ' ' || Antall, ', ') FROM (SELECT Navn, Antall FROM Bestilling "
                + "JOIN BestillingVare USING (IdBestilling) WHERE Sendt = 0 AND IdBestilling IN (" + made[0] + ", " + made[1] + ") ORDER BY IdBestilling DESC)"));

        AppStart.tapRow(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST), made[0]);     // its row chosen: its buttons shown
        MaterialsTestData.settle();
        GenericFragment form = sendFormWithTheSupplierPicked(list, made[0]);
        pick(form, R.id.picker_sending_method_field_model, PurchaseOrderSendBLL.SendingMethod.PHONE.getId());
        send(form);
        AppStart.syncFromTab(main, "kari123");
        Object office = device.server.scalar("SELECT IdBestilling FROM Bestilling WHERE Navn = 'Til lageret' AND Sendt = 1");
        assertEquals("1012345 2.0", device.server.scalar("SELECT group_concat(VareNummer || ' ' || Antall) FROM BestillingVare WHERE IdBestilling = ?", office));
        assertEquals(office + " 1012345 2.0|0", MaterialsTestData.scalar("SELECT group_concat(IdBestilling || ' ' || VareNummer || ' ' || Antall) || '|' || (SELECT count(*) FROM SyncBestilling) "
                + "FROM Bestilling LEFT JOIN BestillingVare USING (IdBestilling) WHERE Navn = 'Til lageret'"));
        assertEquals("0", MaterialsTestData.scalar("SELECT Sendt FROM Bestilling WHERE IdBestilling = " + made[1]));
        list = AppStart.submenuItem(main, 4, FragmentType.MATERIALS_MENU, 64, FragmentType.PURCHASE_ORDER_DATA_LIST);
        assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("Til lageret"));
    }

    /**
     * Makes a purchase order on the list's add button (901) and OK, then gives it a line in the material search that
     * opens: the row of 1012345, its quantity typed; with another article, that one's row too.
     * The bar shows nothing to tap while the cart is empty and counts the lines (1, then 2); with two, its price row opens
     * the order's lines, and back. The device's back; returns its id (the device's own, negative).
     */
    private long newPurchaseOrder(Activity list, String name, String quantity, String another) throws Exception {
        AppStart.tap(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST).getToolBar(), R.id.addButtonFromActionBar);
        Activity host = AppStart.follow(list, FragmentType.FORM);
        GenericFragment form = MaterialsTestData.active(host, FragmentType.FORM);
        assertTrue(AppStart.visibleTexts(form.getView()).toString(), AppStart.visibleTexts(form.getView()).containsAll(java.util.Arrays.asList("Name", "Type", "Official in charge")));     // its fields labelled
        AppStart.firstEditText(form.getView().findViewById(R.id.fm_purchase_order_add_name_edit)).setText(name);
        AppStart.idle();
        AppStart.tap(form.getView(), 2131493043);
        MaterialsTestData.settle();
        long id = Long.parseLong(MaterialsTestData.scalar("SELECT IdBestilling FROM Bestilling WHERE Navn = '" + name + "'"));
        Activity search = AppStart.follow(host, FragmentType.PURCHASE_ORDER_MATERIAL_SEARCH);     // the new purchase order's material search
        android.widget.ListView articles = AppStart.first(MaterialsTestData.active(search, FragmentType.PURCHASE_ORDER_MATERIAL_SEARCH).getView(), android.widget.ListView.class);
        AppStart.runUntil(() -> AppStart.visibleTexts(articles).contains("1012345"), "the van's articles");
        android.view.View toLines = search.findViewById(R.id.purchase_order_materials_search_info_bar_04b8);
        AppStart.draw(search);
        assertTrue("nothing to tap at the bar's link to the lines of an empty cart", !toLines.isShown() || toLines.getWidth() == 0 || toLines.getHeight() == 0);
        addLine(search, articles, "1012345", quantity, "Items in the purchase order: 1");
        if (another != null) {
            addLine(search, articles, another, quantity, "Items in the purchase order: 2");
            AppStart.draw(search);
            assertEquals(java.util.Arrays.asList("2194.5"), AppStart.visibleTexts(toLines));     // the row to the lines shows the price (3 x 41.5 + 3 x 690 at cost)
            AppStart.tapShown(toLines);
            Activity lines = AppStart.follow(search, FragmentType.PURCHASE_ORDER_DETAILS_DATA_LIST);
            assertTrue(MaterialsTestData.texts(lines), MaterialsTestData.texts(lines).contains("2 materials") && MaterialsTestData.texts(lines).contains(another));
            lines.onBackPressed();     // the device's back, to the search
            MaterialsTestData.settle();
            if (lines != search) {
                AppStart.deliverResult(search, lines);
                MaterialsTestData.settle();
            }
        }
        search.onBackPressed();     // the device's back, to the list
        MaterialsTestData.settle();
        if (search != list) {
            AppStart.deliverResult(list, search);
            MaterialsTestData.settle();
        }
        return id;
    }

    /** Scrolls the material search to the article's row, taps it, types its quantity and OK; the bar then reads the count. */
    private static void addLine(Activity search, android.widget.ListView articles, String article, String quantity, String count) throws Exception {
        for (int row = 0; row < articles.getCount() && !AppStart.visibleTexts(articles).contains(article); row++) {
            articles.setSelection(row);
            AppStart.draw(search);
        }
        AppStart.tapShownRow(articles, article);
        android.app.AlertDialog amount = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) amount.findViewById(R.id.value_dialog_field)).setText(quantity);
        AppStart.tapShown(amount.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        MaterialsTestData.settle();
        assertTrue(AppStart.visibleTexts(search).toString(), AppStart.visibleTexts(search).contains(count));
    }

    /**
     * P1, P5: the list's shown Not sent (from To receive, item 64) lists the purchase order not sent, To receive the sent one, whose row opens its lines; the line's shown, worded quantity
     * button sets 4 of the 6 ordered, the bar's Back opens the reception form (its reference, need list, name and
     * Save labelled) and its OK asks the
     * partial-reception question, read as a question. No books the 4 and leaves the order partly
     * received, still to receive: back on the materials menu, item 64 still shows and counts what its list shows; its rest (2)
     * received again marks it received in full and asks whether
     * the purchase order is completed (No keeps it), and Finished lists it. Synchronised, the office's purchase order
     * holds the reception, and the device's stays received, its sync rows taken.
     */
    @Test
    public void receivingPartOfAPurchaseOrderBooksTheQuantitySet() throws Exception {
        device.server.execute("UPDATE BestillingVare SET Antall = 6 WHERE IdBestillingVare = 210012");
        Activity list = purchaseOrders(64);
        AppStart.tap(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST).getView(), R.id.filter_not_sent_purchase_order);
        MaterialsTestData.settle();
        assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("Stikkontakter til bilen") && !MaterialsTestData.texts(list).contains("Jordfeil"));
        AppStart.tap(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST).getView(), R.id.filter_receive_purchase_order);
        MaterialsTestData.settle();
        receive(list, 210002, 4, R.id.no);
        assertEquals("6|4.0|2", MaterialsTestData.scalar("SELECT printf('%g', Beholdning) || '|' || RestAntall || '|' || AlleMottatt FROM EgetLager, "
                + "BestillingVare JOIN Bestilling USING (IdBestilling) WHERE EgetLager.VareNummer = BestillingVare.VareNummer AND IdBestilling = 210002"));
        assertEquals("1", MaterialsTestData.scalar("SELECT count(*) FROM SyncMottak WHERE UnikID = 'U-210002'"));
        main.onBackPressed();     // the device's back, to the menu
        MaterialsTestData.settle();
        com.velreza.handyman.ui.fragment.AMenuFragment materials = AppStart.submenu(main, 4, FragmentType.MATERIALS_MENU);
        List<String> menu = AppStart.visibleTexts(materials.getView());
        list = AppStart.submenuItem(main, materials, 64, FragmentType.PURCHASE_ORDER_DATA_LIST);     // item 64 still shown
        assertTrue(menu.toString(), menu.contains(AppStart.first(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST).getView(), android.widget.ListView.class).getCount() + " order to receive"));

        Activity host = receive(list, 210002, 2, 0);
        Activity completed = AppStart.openStarted(host);
        assertTrue(AppStart.visibleTexts(completed).toString(), AppStart.visibleTexts(completed).contains("Is the purchase order completed?"));
        AppStart.tapShown(completed.findViewById(R.id.no));
        AppStart.deliverResult(host, completed);
        MaterialsTestData.settle();
        assertEquals("8|1", MaterialsTestData.scalar("SELECT printf('%g', Beholdning) || '|' || AlleMottatt FROM EgetLager, Bestilling "
                + "WHERE VareNummer = '1034567' AND IdBestilling = 210002"));
        AppStart.tap(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST).getView(), R.id.filter_finished_purchase_order);
        MaterialsTestData.settle();
        assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("Jordfeilbrytere til bilen"));
        assertTrue(MaterialsTestData.texts(list), MaterialsTestData.texts(list).contains("Finished purchase orders"));    // the list's title
        AppStart.syncFromTab(main, "kari123");     // the reception reaches the office, and stays on the device
        assertEquals("1|6", device.server.scalar("SELECT AlleMottatt || '|' || printf('%g', RestAntall) FROM Bestilling JOIN BestillingVare USING (IdBestilling) WHERE IdBestilling = 210002"));
        assertEquals("1|6|0", MaterialsTestData.scalar("SELECT AlleMottatt || '|' || printf('%g', RestAntall) || '|' || (SELECT count(*) FROM SyncMottak) "
                + "FROM Bestilling JOIN BestillingVare USING (IdBestilling) WHERE IdBestilling = 210002"));
    }

    /**
     * Taps the purchase order's row (the lines' toolbar shows only Back), sets its line's quantity with the line's shown button, opens
     * the reception form with the bar's Back, taps its OK and answers the partial-reception
     * question (0: none asked); returns the activity showing the form.
     */
    private static Activity receive(Activity list, long purchaseOrder, int quantity, int answer) throws Exception {
        AppStart.tapRow(MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST), purchaseOrder);
        Activity lines = AppStart.follow(list, FragmentType.PURCHASE_ORDER_CONFIRM_MATERIALS_DATA_LIST);
        GenericFragment linesList = MaterialsTestData.active(lines, FragmentType.PURCHASE_ORDER_CONFIRM_MATERIALS_DATA_LIST);
        assertEquals(java.util.Arrays.asList("Back"), AppStart.visibleTexts(linesList.getToolBar()));     // no Add (no 901 here), no Sort (no sort fields)
        assertFalse("a blank Edit", linesList.getToolBar().findViewById(R.id.btnEdit).isShown());
        android.widget.ListView rows = AppStart.first(linesList.getView(), android.widget.ListView.class);
        assertTrue(AppStart.worded(rows.getChildAt(0), R.id.material_store_add_btn));     // its shape carries its word
        AppStart.tap(rows.getChildAt(0), 2131494107);     // the line's quantity (452), held by the button
        android.app.AlertDialog amount = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the line's quantity button opens no quantity dialog", amount);
        ((android.widget.EditText) amount.findViewById(R.id.value_dialog_field)).setText(String.valueOf(quantity));
        AppStart.tapShown(amount.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        MaterialsTestData.settle();
        AppStart.tap(linesList.getView(), R.id.btnToolbarBack);
        Activity host = AppStart.follow(lines, FragmentType.PURCHASE_ORDER_CONFIRM);
        android.view.View form = MaterialsTestData.active(host, FragmentType.PURCHASE_ORDER_CONFIRM).getView();
        assertTrue(AppStart.worded(form.findViewById(R.id.destination_button), R.id.icon));     // the store the lines go to
        assertEquals(java.util.Arrays.asList("Reference", "Create a need list of these lines", "Name", "Save"), java.util.Arrays.asList(AppStart.visibleTexts(form.findViewById(R.id.reference)).get(0),
                AppStart.visibleTexts(form.findViewById(R.id.create_needlist_toggle)).get(0), AppStart.visibleTexts(form.findViewById(R.id.needlist_name_text)).get(0),
                AppStart.visibleTexts(form.findViewById(R.id.apply_item_button)).get(0)));
        AppStart.tap(form, 2131493043);
        MaterialsTestData.settle();
        if (answer == 0) {     // all of the rest received: no partial-reception question
            return host;
        }
        Activity confirm = AppStart.openStarted(host);
        assertTrue(AppStart.visibleTexts(confirm).toString(), AppStart.visibleTexts(confirm).contains("Partial reception: are all items on the purchase order received?"));
        AppStart.tapShown(confirm.findViewById(answer));
        AppStart.deliverResult(host, confirm);
        MaterialsTestData.settle();
        return host;
    }

    /**
     * P4: the list's send action (442) on the office's not-sent purchase order opens the send form;
     * the supplier tapped in its send-to picker takes the Handyman format (17), so Next and the
     * second step's Send send it online (SendOrder) and mark it as sent.
     */
    @Test
    public void purchaseOrderIsSentOnline() throws Exception {
        SupplierServer supplier = new SupplierServer();
        supplier.start(0);
        try {
            device.server.execute("UPDATE GrossistFTP SET VSServerIP = ?, FR_Filformat = 17 WHERE IDGrossistFTP = 210001",
                    "127.0.0.1:" + supplier.getPort());
            send(sendFormWithTheSupplierPicked());

            assertEquals("1012345", supplier.getOrders().get(0).lines.get(0)[0]);
            assertEquals("1", MaterialsTestData.scalar("SELECT Sendt FROM Bestilling WHERE IdBestilling = 210001"));
        } finally {
            supplier.stop();
        }
    }

    /** Opens the send form with the send button (442) of the office's not-sent purchase order's row (its send-to reads Send yourself until a supplier is picked) and picks its supplier to send to. */
    private GenericFragment sendFormWithTheSupplierPicked() throws Exception {
        return sendFormWithTheSupplierPicked(purchaseOrders(63), 210001);
    }

    /** The same on a shown list, for that purchase order. */
    private GenericFragment sendFormWithTheSupplierPicked(Activity list, long purchaseOrder) throws Exception {
        GenericFragment orders = MaterialsTestData.active(list, FragmentType.PURCHASE_ORDER_DATA_LIST);
        android.widget.ListView rows = AppStart.first(orders.getView(), android.widget.ListView.class);
        for (int i = 0; i < rows.getChildCount(); i++) {     // the row's send button (442)
            if (rows.getItemIdAtPosition(rows.getFirstVisiblePosition() + i) == purchaseOrder) {
                AppStart.tap(rows.getChildAt(i), 2131492910);
            }
        }
        GenericFragment form = MaterialsTestData.active(AppStart.follow(list, FragmentType.PURCHASE_ORDER_SEND), FragmentType.PURCHASE_ORDER_SEND);
        assertTrue(AppStart.visibleTexts(form.getView()).toString(), AppStart.visibleTexts(form.getView()).contains("Send yourself"));  // no supplier picked yet
        pick(form, R.id.view_purchase_order_send, 210001);
        return form;
    }

    /** Taps a picker field of the form and the item's row in the picker it opens. */
    static void pick(GenericFragment form, int field, long item) throws Exception {
        AppStart.tap(form.getView(), field);
        Activity[] opened = new Activity[1];
        AppStart.runUntil(() -> (opened[0] = AppStart.openStarted(form.getActivity())) != null, "the picker to open");
        Activity picker = opened[0];
        AppStart.runUntil(() -> AppStart.first(picker.getWindow().getDecorView(), android.widget.ListView.class) != null
                && AppStart.first(picker.getWindow().getDecorView(), android.widget.ListView.class).getCount() > 0, "the picker's rows");
        AppStart.tapRow(AppStart.find(picker, PickerDataListFragment.class), item);
        AppStart.deliverResult(form.getActivity(), picker);
    }

    /** Next, then the second step's Send (in its own window, or beside the menu where the screen has room), which the form saves and sends. */
    private static void send(GenericFragment form) throws Exception {
        Activity host = form.getActivity();
        AppStart.tap(form.getToolBar(), R.id.button_purchase_order_send);
        Activity step = AppStart.openStarted(host);
        AppStart.tap(MaterialsTestData.active(step != null ? step : host, FragmentType.PURCHASE_ORDER_SEND).getToolBar(), R.id.button_purchase_order_send_2);
        if (step != null) {
            AppStart.deliverResult(host, step);
        }
        MaterialsTestData.settle();
    }

    /**
     * P4 by phone: with Phone picked as the sending method, Send shows the order as HTML
     * (DISPLAY_HTML) with its line, and the order is marked as sent by phone (SendeMetode 1).
     */
    @Test
    public void purchaseOrderSentByPhoneIsShown() throws Exception {
        GenericFragment form = sendFormWithTheSupplierPicked();
        pick(form, R.id.picker_sending_method_field_model, PurchaseOrderSendBLL.SendingMethod.PHONE.getId());
        Activity host = form.getActivity();
        send(form);

        Activity shown = AppStart.openStarted(host);
        android.webkit.WebView page = MaterialsTestData.active(shown != null ? shown : host, FragmentType.DISPLAY_HTML).getView().findViewById(R.id.webView);
        String html = FileUTL.readAsString(new FileInputStream(shadowOf(page).getLastLoadedUrl().substring("file://".length())));
        assertTrue(html, html.contains("1012345"));
        assertEquals("1|1", MaterialsTestData.scalar("SELECT Sendt || '|' || SendeMetode FROM Bestilling WHERE IdBestilling = 210001"));
    }
}
