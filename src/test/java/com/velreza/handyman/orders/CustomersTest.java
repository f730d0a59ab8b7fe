package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.SearchPanelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** K1, K2, O2, Q2, E2: the office's customers found on the server, a customer's addresses, and a new order, quote or site for a customer and address picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // one sandbox for the class: the pictures' pixels and the words' widths as a device draws them
public class CustomersTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** K1: a search on the server (FindCustomer) opens the picker with the office's matching customers. */
    @Test
    public void serverSearchListsTheOfficesCustomers() throws Exception {
        Activity main = open("Order_AllowToCreateWorkOrders = 0", 100007);
        main.findViewById(2131493026).performClick();   // the bar's search button (action 1303)
        SearchPanelView search = OrdersTestData.find(main.getWindow().getDecorView(), SearchPanelView.class);
        search.setSearchString("Bergen");
        search.findViewById(R.id.searchOnServerButton).performClick();
        Activity[] picker = new Activity[1];
        AppStart.runUntil(() -> (picker[0] = AppStart.openStarted(main)) != null, "the picker of the server's customers");
        String rows = OrdersTestData.rows(picker[0]).toString();
        assertTrue(rows, rows.contains("Sandviken Bryggeri AS") && rows.contains("Bryggen Bakeri AS"));
    }

    /** K2: a customer row opens its menu; "addresses" lists the addresses the office sent, each name and address apart, each with a map and a new-order button. */
    @Test
    public void customerMenuShowsTheSyncedAddresses() throws Exception {
        Activity main = open("Order_AllowToCreateWorkOrders = 1", 100007);
        OrdersTestData.tapRow(main, FragmentType.CUSTOMER_DATA_LIST, "Sandviken Bryggeri AS");
        OrdersTestData.menuItem(main, FragmentType.CUSTOMER_MENU, 162);
        assertNotNull(AppStart.visibleTexts(main).toString(), OrdersTestData.active(main, FragmentType.CUSTOMER_ADDRESSES));
        String rows = OrdersTestData.rows(main).toString();
        assertTrue(rows, rows.contains("Sandviksveien 20") && rows.contains("Lager | Skuteviken 4"));
        ListView list = OrdersTestData.find(OrdersTestData.active(main, FragmentType.CUSTOMER_ADDRESSES).getView(), ListView.class);
        AppStart.draw(main);
        assertEquals(null, AppStart.rowsRunTogether(list));
        View address = list.getAdapter().getView(0, null, list);
        for (int button : new int[] {R.id.cri_new_task, R.id.cri_new_order}) {     // map, new order: each shape carries its word
            assertTrue(address.getResources().getResourceEntryName(button), AppStart.pictureColours(address.findViewById(button)).size() > 1);
        }
    }

    /** Z1: the customer list's row of Nordnes Barnehage, its shown e-mail button: the mail form to the customer, whose Send mails it. */
    @Test
    public void customerRowMailReachesTheMailServer() throws Exception {
        com.velreza.handyman.standin.SmtpServer smtp = device.mailServer();
        Taps.sendMail(customerMailForm(), smtp, "styrer@nordnesbhg.example");
    }

    /** Z1 with "enable SSL" on and a mail server that offers no encryption: Send shows the error; neither password nor mail goes out unencrypted. */
    @Test
    public void sslMailIsNotSentUnencrypted() throws Exception {
        com.velreza.handyman.standin.SmtpServer smtp = device.mailServer(true);
        Activity main = customerMailForm();
        AppStart.firstEditText(main.findViewById(R.id.SEND_MAIL_SUBJECT)).setText("Befaring");
        OrdersTestData.settle();
        AppStart.tapShown(main.findViewById(R.id.SEND_MAIL_SEND));
        AppStart.follow(main, FragmentType.ERROR_DIALOG);
        assertTrue(smtp.getMessages().isEmpty());
    }

    /** Z1 with the external mail app chosen: the customer row's e-mail button offers the phone's mail app, which takes plain text. */
    @Test
    public void customerRowMailOffersTheExternalMailApp() throws Exception {
        android.content.ComponentName mailApp = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        android.content.IntentFilter takesText = new android.content.IntentFilter(android.content.Intent.ACTION_SEND);
        takesText.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, takesText);
        device.configure("<EmailSettings><ExternalEmailClient>true</ExternalEmailClient></EmailSettings>");
        customerMailForm();
        android.content.Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.mail", ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getPackage());
    }

    /** The customer list's row of Nordnes Barnehage, its shown e-mail button tapped: the mail form to the customer (or the mail app chooser). */
    private Activity customerMailForm() throws Exception {
        Activity main = open("Order_AllowToCreateWorkOrders = 0", 100007);
        ListView list = OrdersTestData.find(OrdersTestData.active(main, FragmentType.CUSTOMER_DATA_LIST).getView(), ListView.class);
        AppStart.draw(main);
        AppStart.tapShown(AppStart.shownRow(list, "Nordnes Barnehage").findViewById(R.id.cri_sendMail));
        OrdersTestData.settle();
        return main;
    }

    /** O2: the order list's new order (901), the synced customer picked, its second address chosen, the wizard finished: the order is stored for that customer and reaches the office on the next sync. */
    @Test
    public void newOrderForASyncedCustomer() throws Exception {
        Activity main = orderWizardForTheSyncedCustomer();
        finishWizard(main);
        assertEquals("Sandviken Bryggeri AS/Skuteviken", OrdersTestData.scalar("SELECT KundeNavn || '/' || Adresse1 FROM Ordre WHERE KundeNummer = 250001"));

        AppStart.syncFromTab(main, "kari123");
        assertEquals(1L, ((Number) device.server.scalar("SELECT COUNT(*) FROM Ordre WHERE KundeNummer = ?", 250001)).longValue());
    }

    /** Wizard Previous (805): in the order wizard, a name typed on the first page, Next, then Previous on the next page returns to the first page with the name kept. */
    @Test
    public void orderWizardPreviousReturnsToTheFirstPage() throws Exception {
        Activity main = orderWizardForTheSyncedCustomer();
        AppStart.firstEditText(OrdersTestData.active(main, FragmentType.ORDER_WIZARD).getView().findViewById(R.id.fldOrderGeneralOrderName)).setText("Ny tavle lager");
        pickFirstCategory(main);
        AppStart.tap(OrdersTestData.active(main, FragmentType.ORDER_WIZARD).getView().findViewById(R.id.toolBar), R.id.button_purchase_order_send);   // Next
        OrdersTestData.settle();
        View next = OrdersTestData.active(main, FragmentType.ORDER_WIZARD).getView();
        assertTrue(AppStart.visibleTexts(main).toString(), next.findViewById(R.id.fldOrderGeneralOrderName) == null);

        AppStart.tap(next.findViewById(R.id.toolBar), R.id.toolbar_previous_button);
        OrdersTestData.settle();
        View first = OrdersTestData.active(main, FragmentType.ORDER_WIZARD).getView();
        assertNotNull(AppStart.visibleTexts(main).toString(), first.findViewById(R.id.fldOrderGeneralOrderName));
        assertEquals("Ny tavle lager", AppStart.firstEditText(first.findViewById(R.id.fldOrderGeneralOrderName)).getText().toString());
    }

    /**
     * Q2, three new quotes in a row, the app started anew in its kept process before each: the quote list's "+" (901),
     * the synced customer and address picked, a name typed, Finish; then orders 24017 and 24018, each its worded
     * "New quote" (557), for 24017 the equipment picker (its toolbar, with an installation quote chosen: the worded Next,
     * one Cancel, which returns to the order menu, and Sort), then again and its Next (a work quote), a name typed, Next, Finish. Each quote
     * is stored with its own id (SettingsLocal.SistIdQuote counting on), its name and customer, and the sync that
     * follows takes all three to the office.
     */
    @Test
    public void newQuoteFromASyncedOrder() throws Exception {
        Activity main = open("QuoteCreateAllowed = 1, Quote_AllowOnWorkOrders = 1, Quote_AllowOnInstallationOrders = 1", 100010);
        AppStart.tap(OrdersTestData.active(main, FragmentType.QUOTE_DATA_LIST).getView(), R.id.addButtonFromActionBar);
        OrdersTestData.settle();
        OrdersTestData.tapRow(main, FragmentType.CUSTOMER_DATA_LIST, "Sandviken Bryggeri AS");
        OrdersTestData.tapRow(main, FragmentType.CUSTOMER_ADDRESSES, "Skuteviken");
        AppStart.firstEditText(OrdersTestData.active(main, FragmentType.ORDER_WIZARD).getView().findViewById(2131493470)).setText("Nytt tappeanlegg");
        finishWizard(main);
        for (String order : new String[] {"24017", "24018"}) {
            main = AppStart.launch();
            OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(100006));
            SyncedOrderJobsTest.tapRow(main, order + " - ");
            if (OrdersTestData.active(main, FragmentType.ORDER_MENU) == null) {     // a row not yet selected: the first tap selects it, the second opens it
                SyncedOrderJobsTest.tapRow(main, order + " - ");
            }
            View toolbar = OrdersTestData.active(main, FragmentType.ORDER_MENU).getView().findViewById(R.id.toolBar);
            assertTrue(AppStart.visibleTexts(toolbar).toString(), AppStart.visibleTexts(toolbar).contains("New quote"));
            AppStart.tap(toolbar, 2131493002);
            OrdersTestData.settle();
            if (OrdersTestData.active(main, FragmentType.EQUIPMENT_PICKER_DATA_LIST) != null) {     // 24017's equipment: the picker's Next, "Create work quote" picked
                View picker = OrdersTestData.active(main, FragmentType.EQUIPMENT_PICKER_DATA_LIST).getView();
                AppStart.tapShown(picker.findViewById(R.id.equipment_data_list_order_type));     // first an installation quote: the equipment shows
                OrdersTestData.settle();
                Activity types = AppStart.openStarted(main);
                OrdersTestData.tapRow(types, FragmentType.PICKER_DATA_LIST, "installation");
                AppStart.deliverResult(main, types);
                OrdersTestData.settle();
                AppStart.draw(main);
                assertEquals(List.of("Next", "Cancel", "Sort"), AppStart.shownButtons(picker.findViewById(R.id.toolBar)));     // each worded, one Cancel
                AppStart.tap(picker, R.id.action_cancel);     // Cancel (902) returns to the order menu
                assertNull(OrdersTestData.active(main, FragmentType.EQUIPMENT_PICKER_DATA_LIST));
                AppStart.tap(toolbar, 2131493002);
                OrdersTestData.settle();
                AppStart.tap(OrdersTestData.active(main, FragmentType.EQUIPMENT_PICKER_DATA_LIST).getView(), R.id.toolbar_next);
                OrdersTestData.settle();
            }
            AppStart.firstEditText(OrdersTestData.active(main, FragmentType.ORDER_WIZARD).getView().findViewById(2131493470)).setText("Nødlys " + order);
            OrdersTestData.nextUntilFinish(main);
        }
        String quotes = "SELECT group_concat(Name || '/' || FR_Kunde, ', ') FROM (SELECT Name, FR_Kunde FROM QuoteOrder"
                + " WHERE Name IN ('Nytt tappeanlegg', 'Nødlys 24017', 'Nødlys 24018') ORDER BY Name)";
        assertEquals("Nytt tappeanlegg/250001, Nødlys 24017/5001, Nødlys 24018/5002", OrdersTestData.scalar(quotes));

        AppStart.syncFromTab(main, "kari123");
        assertEquals("Nytt tappeanlegg/250001, Nødlys 24017/5001, Nødlys 24018/5002", String.valueOf(device.server.scalar(quotes)));
    }

    /** E2: the equipment list's "+" (901), new site, a name typed, Next, the synced customer picked and its second address chosen, Finish: the site is stored for that customer at that address. */
    @Test
    public void newSiteForASyncedCustomer() throws Exception {
        Activity main = siteWizardWithTheCustomerPicked();
        View wizard = OrdersTestData.active(main, FragmentType.INSTALLATION_WIZARD_FORM).getView();
        assertTrue(AppStart.visibleTexts(wizard).toString(), AppStart.visibleTexts(wizard).contains("Sandviken Bryggeri AS"));
        assertTrue(AppStart.visibleTexts(wizard).toString(), AppStart.visibleTexts(wizard).contains("Postcode"));
        wizard.findViewById(R.id.toolBar).findViewById(R.id.button_purchase_order_send_2).performClick();   // Finish
        OrdersTestData.settle();
        assertEquals("250001|Skuteviken", OrdersTestData.scalar("SELECT FR_Kunde || '|' || Adresse1 FROM Installation WHERE InstallationName = 'Bakeri lager'"));
    }

    /** Wizard Previous (805): from the site wizard's customer step (a customer picked), Previous returns to the name step with the name kept. */
    @Test
    public void siteWizardPreviousReturnsToTheNameStep() throws Exception {
        Activity main = siteWizardWithTheCustomerPicked();
        AppStart.tap(OrdersTestData.active(main, FragmentType.INSTALLATION_WIZARD_FORM).getView(), R.id.toolbar_previous_button);
        OrdersTestData.settle();
        View first = OrdersTestData.active(main, FragmentType.INSTALLATION_WIZARD_FORM).getView();
        assertNotNull(AppStart.visibleTexts(main).toString(), first.findViewById(R.id.field_name_edit));
        assertTrue(AppStart.visibleTexts(first).toString(), AppStart.visibleTexts(first).contains("Belongs to"));
        assertEquals("Bakeri lager", AppStart.firstEditText(first.findViewById(R.id.field_name_edit)).getText().toString());
    }

    /** The equipment list's "+" (901), new site, the name "Bakeri lager" typed, Next, the synced customer picked and its second address chosen. */
    private Activity siteWizardWithTheCustomerPicked() throws Exception {
        Activity main = device.register();
        OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(100008));
        OrdersTestData.active(main, FragmentType.EQUIPMENT_DATA_LIST).getView().findViewById(R.id.addButtonFromActionBar).performClick();
        OrdersTestData.settle();
        popupItem(0);   // new site
        View wizard = OrdersTestData.active(main, FragmentType.INSTALLATION_WIZARD_FORM).getView();
        AppStart.firstEditText(wizard.findViewById(R.id.field_name_edit)).setText("Bakeri lager");
        wizard.findViewById(R.id.toolBar).findViewById(R.id.button_purchase_order_send).performClick();   // Next
        OrdersTestData.settle();
        OrdersTestData.active(main, FragmentType.INSTALLATION_WIZARD_FORM).getView().findViewById(R.id.field_customer_button).performClick();
        OrdersTestData.settle();
        OrdersTestData.tapRow(main, FragmentType.CUSTOMER_DATA_LIST, "Sandviken Bryggeri AS");
        OrdersTestData.tapRow(main, FragmentType.CUSTOMER_ADDRESSES, "Skuteviken");
        return main;
    }

    /** The office's settings changed, the device registered by a full sync, a main menu item opened. */
    private Activity open(String officeSettings, int mainItem) throws Exception {
        device.server.execute("UPDATE Settings SET " + officeSettings);
        Activity main = device.register();
        OrdersTestData.click(main, FragmentType.MAIN_MENU, new ActionModel(mainItem));
        return main;
    }

    /** The order list's new order (901), the synced customer picked and its second address chosen: the order wizard's first page. */
    private Activity orderWizardForTheSyncedCustomer() throws Exception {
        Activity main = open("Order_AllowToCreateWorkOrders = 1", 100006);
        OrdersTestData.active(main, FragmentType.ORDER_DATA_LIST).getView().findViewById(2131493035).performClick();  // "+" (922)
        popupItem(0);   // new order (901)
        OrdersTestData.tapRow(main, FragmentType.CUSTOMER_DATA_LIST, "Sandviken Bryggeri AS");
        OrdersTestData.tapRow(main, FragmentType.CUSTOMER_ADDRESSES, "Skuteviken");
        assertNotNull(AppStart.visibleTexts(main).toString(), OrdersTestData.active(main, FragmentType.ORDER_WIZARD));
        return main;
    }

    /** In the order wizard: the category picker's first row (the office's categories), then Next through the pages and Finish. */
    private static void finishWizard(Activity main) throws Exception {
        pickFirstCategory(main);
        OrdersTestData.nextUntilFinish(main);
    }

    /** The order wizard's category picker, its first row (the office's categories). */
    private static void pickFirstCategory(Activity main) throws Exception {
        OrdersTestData.active(main, FragmentType.ORDER_WIZARD).getView().findViewById(2131493457).performClick();
        OrdersTestData.settle();
        Activity categories = AppStart.openStarted(main);
        OrdersTestData.tapRow(categories, FragmentType.PICKER_DATA_LIST, "");
        AppStart.deliverResult(main, categories);
    }

    /** Taps an item of the popup menu the last tap opened (items and separators alternate). */
    private static void popupItem(int index) throws InterruptedException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView().findViewById(R.id.container)).getChildAt(2 * index).performClick();
        OrdersTestData.settle();
    }

}
