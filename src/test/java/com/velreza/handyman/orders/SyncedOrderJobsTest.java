package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.view.MenuListView;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.enums.EquipmentFilterUTL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/**
 * O6, O7, O13, O14, R1, K1, E1, E6 on a device registered by a full sync against the stand-in: the orders and
 * customers as the sync stores them (text and blob columns the office leaves empty are not sent).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // one sandbox for the class: the pictures' pixels and the words' widths as a device draws them
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SyncedOrderJobsTest {

    /** The order menu's toolbar buttons: report (action 2) and finish (action 34). */
    static final int REPORT_BUTTON = 2131494357;
    static final int FINISH_BUTTON = 2131494354;
    /** The main window's centre, where lists and menus opened from the main menu show (fragment_center). */
    static final int CENTRE = com.velreza.handyman.R.id.fragment_center;

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** Taps the main menu row with that title, as the user does. */
    public static void mainItem(Activity main, String title) {
        ListView menu = OrdersTestData.find(main.getWindow().getDecorView(), MenuListView.class);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (texts(row).contains(title)) {
                int position = menu.getFirstVisiblePosition() + i;
                menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
                AppStart.idle();
                return;
            }
        }
        throw new AssertionError("no main menu row " + title + " in " + AppStart.visibleTexts(main));
    }

    /** Opens the order list from the main menu and taps the row of that order number: the order menu. */
    public static void openOrder(Activity main, String number) throws Exception {
        mainItem(main, "Orders");
        tapRow(main, number);
    }

    /**
     * Taps the category button of that word (none when null) of a list's open search, as a person does; returns the chosen one's
     * word, once the buttons read apart, each a finger's height with its word on one line, the chosen one alone drawn in its colour.
     */
    public static String category(com.velreza.handyman.ui.fragment.GenericFragment list, String word) throws Exception {
        ViewGroup buttons = list.getView().findViewById(R.id.searchFilterGroupButtons);
        for (int i = 0; word != null && i < buttons.getChildCount(); i++) {
            if (word.equals(((android.widget.TextView) buttons.getChildAt(i)).getText().toString())) {
                AppStart.tapShown(buttons.getChildAt(i));
                OrdersTestData.settle();
            }
        }
        AppStart.draw(list.getActivity());
        assertEquals(null, AppStart.runTogether(buttons));
        String chosen = null;
        int marked = 0;
        java.util.Set<Integer> others = new java.util.HashSet<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.CheckedTextView button = (android.widget.CheckedTextView) buttons.getChildAt(i);
            assertTrue(button.getText() + ": " + button.getHeight() + " px", button.getHeight() >= 48 * button.getResources().getDisplayMetrics().density);
            assertEquals(button.getText().toString(), 1, button.getLineCount());     // its word whole
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(button.getWidth(), button.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            button.draw(new android.graphics.Canvas(drawn));
            if (button.isChecked()) {
                chosen = button.getText().toString();
                marked = drawn.getPixel(1, 1);
            } else {
                others.add(drawn.getPixel(1, 1));
            }
        }
        assertTrue(chosen + " not marked", !others.contains(marked));
        return chosen;
    }

    /** Taps the row showing that text in the list shown in the centre (e.g. the order or quote list). */
    public static void tapRow(Activity main, String number) throws Exception {
        try {
            AppStart.runUntil(() -> AppStart.visibleTexts(main).toString().contains(number), "the list showing " + number);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + AppStart.visibleTexts(main), e);
        }
        // A phone shows the list in the tab's content; its centre pane has no width.
        ExpandableListView list = OrdersTestData.find(main.findViewById(CENTRE).getWidth() > 0 ? main.findViewById(CENTRE) : main.getWindow().getDecorView(), ExpandableListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getFirstVisiblePosition() + i;
            if (ExpandableListView.getPackedPositionType(list.getExpandableListPosition(position)) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && texts(row).toString().contains(number)) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                OrdersTestData.settle();
                return;
            }
        }
        throw new AssertionError("no row " + number);
    }

    /** Taps the row with that title in the menu shown in the centre (e.g. the order menu's "General"). */
    public static void menuRow(Activity main, String title) throws Exception {
        List<MenuListView> menus = new java.util.ArrayList<>();
        collect(main.getWindow().getDecorView(), menus);
        ListView menu = menus.get(menus.size() - 1);
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            View row = menu.getAdapter().getView(position, null, menu);
            if (texts(row).contains(title)) {
                menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
                OrdersTestData.settle();
                return;
            }
        }
        throw new AssertionError("no menu row " + title + " in " + AppStart.visibleTexts(main));
    }

    private static void collect(View view, List<MenuListView> menus) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof MenuListView) {
            menus.add((MenuListView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), menus);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The screen of that type the app shows now: in the main window, or in the dialog activity it started. */
    public static Activity shown(Activity main, FragmentType type) {
        if (OrdersTestData.active(main, type) != null) {
            return main;
        }
        for (Activity dialog = AppStart.openStarted(main); dialog != null; dialog = AppStart.openStarted(main)) {
            if (dialog instanceof GenericActivity && OrdersTestData.active(dialog, type) != null) {
                return dialog;
            }
        }
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            if (started.getComponent() != null && started.getComponent().getClassName().startsWith("com.velreza")) {
                try {
                    Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                            .setup().visible().get();
                    AppStart.idle();
                    if (screen instanceof GenericActivity && OrdersTestData.active(screen, type) != null) {
                        return screen;
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError(type + " not shown: " + AppStart.visibleTexts(main));
    }

    /** The HTML a report screen shows in its web view. */
    public static String report(Activity screen) throws Exception {
        AppStart.runUntil(() -> OrdersTestData.find(screen.getWindow().getDecorView(), android.webkit.WebView.class) != null
                && shadowOf(OrdersTestData.find(screen.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadDataWithBaseURL() != null, "the report");
        android.webkit.WebView view = OrdersTestData.find(screen.getWindow().getDecorView(), android.webkit.WebView.class);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /**
     * O6: the order menu's "General" (110) opens the general info form of the synced order; its participants page
     * adds Ola Berge from the office's employees, OK, then the invoicing page opens and its OK saves the order.
     */
    @Test
    public void generalInfoOpensForASyncedOrder() throws Exception {
        Activity main = device.register();
        openOrder(main, "24017");
        menuRow(main, "General");
        Activity screen = shown(main, FragmentType.ORDER_GENERAL);
        List<String> texts = AppStart.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Feilsøking jordfeil"));
        assertTrue(texts.toString(), texts.contains("Invoicing"));

        List<String> errors = AppStart.logErrors();
        tapField(page(screen, R.layout.pnl_order_general_main), R.id.fldOrderGeneralParticipants);
        FormFragment participants = page(screen, R.layout.pnl_order_general_participant);
        tapField(participants, R.id.fldOrderGeneralNewParticipantsModelPicker);
        Activity picker = AppStart.openStarted(screen);
        OrdersTestData.tapRow(picker, FragmentType.PICKER_DATA_LIST, "Ola Berge");
        AppStart.deliverResult(screen, picker);
        OrdersTestData.settle();
        assertTrue(AppStart.visibleTexts(participants.getView()).toString(), AppStart.visibleTexts(participants.getView()).contains("Ola Berge"));
        participants.getView().findViewById(R.id.action_ok).performClick();
        OrdersTestData.settle();

        tapField(page(screen, R.layout.pnl_order_general_main), R.id.fldOrderGeneralInvoicing);
        page(screen, R.layout.pnl_order_price).getView().findViewById(R.id.action_ok).performClick();
        OrdersTestData.settle();
        assertTrue(AppStart.visibleTexts(screen).toString(), AppStart.visibleTexts(screen).contains("Participants (2)"));
        String added = OrdersTestData.scalar("SELECT NyeDeltagere FROM Ordre WHERE IdOrdre = 20001");
        assertTrue(added, added.contains("102"));
        assertEquals(Collections.emptyList(), errors);
    }

    /** The shown form page (a subscreen too) whose screen is this layout. */
    private static FormFragment page(Activity host, int layoutId) throws Exception {
        for (android.support.v4.app.Fragment fragment : ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FormFragment && fragment.isAdded() && !fragment.isRemoving()
                    && ((FormScreenModel) OrdersTestData.field(fragment, "formScreenModel")).getLayoutId() == layoutId) {
                return (FormFragment) fragment;
            }
        }
        throw new AssertionError("page " + layoutId + " not shown: " + AppStart.visibleTexts(host));
    }

    /** Taps the field view the form shows for a model id. */
    @SuppressWarnings("unchecked")
    private static void tapField(FormFragment form, int id) throws Exception {
        ((java.util.Map<Integer, View>) OrdersTestData.field(form, "views")).get(id).performClick();
        OrdersTestData.settle();
    }

    /**
     * O7: the order menu's "Customer / Customer 2" (109) shows the synced order's customer and work address; the customer-name row
     * opens its page (Back); the row of the private second customer, whom the office stored as "Berge," (no first name), opens
     * its page with "Berge" as the last name (Back); the work-address row
     * opens its page, a street number typed there, Back, Back: the order keeps the new number.
     */
    @Test
    public void customerAndWorkAddressOpenForASyncedOrder() throws Exception {
        device.server.execute("UPDATE Ordre SET FR_Customer2 = 250001, C2_Firmakunde = 0, C2_KundeNavn = 'Berge,' WHERE IdOrdre = 20001");
        Activity main = device.register();
        openOrder(main, "24017");
        menuRow(main, "Customer / Customer 2");
        Activity screen = shown(main, FragmentType.ORDER_EDIT_CUSTOMER);
        List<String> texts = AppStart.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Bryggen Bakeri AS") && texts.toString().contains("Bryggen 12"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Customer", "Work location", "Map")));

        tapField(page(screen, R.layout.form_customer_edit_form_list), R.id.view_customer_edit_form_list_2);   // the customer-name row
        FormFragment name = page(screen, R.layout.form_customer_name);
        assertTrue(AppStart.visibleTexts(name.getView()).toString(), AppStart.visibleTexts(name.getView()).contains("Bryggen Bakeri AS"));
        AppStart.tap(name.getView(), NavigationBarView.BACK_BUTTON_ID);
        tapField(page(screen, R.layout.form_customer_edit_form_list), R.id.customer_name_button2);   // the second customer's row
        FormFragment second = page(screen, R.layout.form_customer_name);
        List<String> names = AppStart.visibleTexts(second.getView());
        assertEquals(names.toString(), names.indexOf("Last name") + 1, names.indexOf("Berge"));
        AppStart.tap(second.getView(), NavigationBarView.BACK_BUTTON_ID);
        tapField(page(screen, R.layout.form_customer_edit_form_list), R.id.view_customer_edit_form_list);   // the work-address row
        FormFragment work = page(screen, R.layout.form_customer_work_location);
        AppStart.firstEditText(work.getView().findViewById(R.id.work_street_no)).setText("14");
        AppStart.tap(work.getView(), NavigationBarView.BACK_BUTTON_ID);
        Activity confirm = AppStart.openStarted(screen);   // the changed address: look it up? No
        confirm.findViewById(R.id.no).performClick();
        AppStart.deliverResult(screen, confirm);
        AppStart.tap(page(screen, R.layout.form_customer_edit_form_list).getView(), NavigationBarView.BACK_BUTTON_ID);
        assertEquals("14", OrdersTestData.scalar("SELECT ArbGateNummer FROM Ordre WHERE IdOrdre = 20001"));
    }

    /**
     * E1: main menu "Equipment" lists the office's equipment in rows as wide as the pane under the worded Add, Sort and Filter (no Print), each with its worded edit, map, new and history buttons; the filter's "My equipment" leaves Kari's unit, whose row opens the unit.
     * Its worded "Get from server" (517) fetches the picture the office holds; its worded Edit (818) makes the name and warranty period editable, and Save stores them.
     * Two units edited so stay after each of two syncs from the Sync tab: in the list, on the device and in the office's Installation.
     */
    @Test
    public void equipmentRowOpensTheUnit() throws Exception {
        device.server.execute("UPDATE Settings SET AllowEditEquipment = 1");
        device.server.execute("UPDATE Installation SET FR_PreferredEmployee = 101 WHERE ID_Installation IN (7001, 7002)");     // Kari's units
        java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();     // and its picture, which the office holds
        android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, picture);
        device.server.execute("UPDATE Installation SET PictureFilePath = '\\Handyman\\Bilder\\ANL-7001.jpg', PictureExistsOnServer = 1 WHERE ID_Installation = 7001");
        device.server.execute("INSERT INTO SrvFile (ID, Name, FilePath, Created, Content) SELECT 600001, 'Hovedtavle', PictureFilePath, '2026-12-01 08:00:00', ? "
                + "FROM Installation WHERE ID_Installation = 7001", picture.toByteArray());
        Activity main = device.register();
        mainItem(main, "Equipment");
        OrdersTestData.settle();
        ListView list = OrdersTestData.find(main.findViewById(CENTRE), ListView.class);
        AppStart.draw(main);
        assertEquals(List.of("Add", "Sort", "Filter"), AppStart.visibleTexts(main.findViewById(CENTRE).findViewById(R.id.toolBar)));     // no Print: the order's equipment list prints (44), this one doesn't
        assertEquals(main.findViewById(R.id.contentFrame).getWidth(), AppStart.shownRow(list, "Hovedtavle bakeri").getWidth());
        View row = AppStart.shownRow(list, "Hovedtavle bakeri");
        for (int button : new int[] {R.id.editEquipmentIcon, R.id.equipmentContractsButton, R.id.equipmentAddEquipmentButton, R.id.tasksIcon,
                R.id.equipmentAddRepairOrderIcon, R.id.equipmentRowButton}) {
            assertTrue(String.valueOf(button), AppStart.worded(row, button));     // the office lets units be edited
        }
        AppStart.tap(main.findViewById(CENTRE), R.id.filterButtonSelectionFromActionBar);
        View filter = OrdersTestData.active(main, FragmentType.FORM).getView();
        assertTrue(AppStart.tapOption(filter, "My equipment").isChecked());     // picked by its shown check mark
        AppStart.tap(filter, NavigationBarView.BACK_BUTTON_ID);     // back stores it
        OrdersTestData.settle();
        assertEquals(EquipmentFilterUTL.MY, AppConfigUTL.getInstance().getEquipmentFilterSettings());
        list = OrdersTestData.find(main.findViewById(CENTRE), ListView.class);
        AppStart.draw(main);
        List<String> mine = AppStart.visibleTexts(list);     // the list follows: Kari's units only
        assertTrue(mine.toString(), mine.contains("Hovedtavle bakeri") && mine.contains("Varmepumpe resepsjon") && !mine.contains("Nødlysanlegg"));

        AppStart.tapShownRow(list, "Hovedtavle bakeri");
        OrdersTestData.settle();
        Activity screen = shown(main, FragmentType.EQUIPMENT_EDIT);
        List<String> unit = AppStart.visibleTexts(screen);
        assertTrue(unit.toString(), unit.contains("Hovedtavle bakeri") && unit.contains("14.03.2019"));
        assertTrue(unit.toString(), unit.containsAll(List.of("Name", "Installed", "Last service", "Warranty start", "Warranty period (months)", "Product details", "Customer")));     // its fields labelled
        ViewGroup page = (ViewGroup) ((ViewGroup) OrdersTestData.active(screen, FragmentType.EQUIPMENT_EDIT).getView().findViewById(R.id.form_scroll_view)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {     // no bare entry line or arrow of a subscreen's field on the main page
            assertTrue(String.valueOf(page.getChildAt(i).getId()), !page.getChildAt(i).isShown() || !AppStart.visibleTexts(page.getChildAt(i)).isEmpty());
        }
        View form = OrdersTestData.active(screen, FragmentType.EQUIPMENT_EDIT).getView();
        assertEquals(List.of("Edit", "Get from server"), AppStart.shownButtons(form.findViewById(R.id.toolBar)));     // view mode: no Save
        AppStart.tap(form, R.id.scr_form_editequipment_btn_showpicture);     // the office's picture, fetched by a short sync (517)
        AppStart.runUntil(() -> OrdersTestData.active(screen, FragmentType.IMAGE) != null, "the picture from the office");
        assertEquals(picture.size() + "", OrdersTestData.scalar("SELECT length(Content) FROM File WHERE FilePath = (SELECT PictureFilePath FROM Installation WHERE ID_Installation = 7001)"));
        AppStart.tap(OrdersTestData.active(screen, FragmentType.IMAGE).getView(), NavigationBarView.BACK_BUTTON_ID);
        OrdersTestData.settle();
        AppStart.tap(form, R.id.scr_form_editequipment_btn_changeequipement);     // Edit (818)
        assertEquals(List.of("Save", "Get from server"), AppStart.shownButtons(form.findViewById(R.id.toolBar)));
        rename(form, "Hovedtavle bakeri 2", "24");     // a warranty of 24 months
        AppStart.tapShown(screen.findViewById(R.id.editequipment_btn_productdetails));
        OrdersTestData.settle();
        assertTrue(AppStart.visibleTexts(screen).toString(), AppStart.visibleTexts(screen).containsAll(List.of("Manufacturer", "Model", "Serial number", "Placed", "Schneider")));
        AppStart.tap(OrdersTestData.active(screen, FragmentType.EQUIPMENT_EDIT).getView(), NavigationBarView.BACK_BUTTON_ID);
        OrdersTestData.settle();
        AppStart.tap(form, R.id.scr_form_editequipment_btn_save);     // Save (803) writes in edit mode
        OrdersTestData.settle();
        assertEquals("Hovedtavle bakeri 2|24", OrdersTestData.scalar("SELECT InstallationName || '|' || WarrantyPeriod FROM Installation WHERE ID_Installation = 7001"));
        AppStart.tapShownRow(OrdersTestData.find(main.findViewById(CENTRE), ListView.class), "Varmepumpe resepsjon");     // the second unit
        OrdersTestData.settle();
        form = OrdersTestData.active(shown(main, FragmentType.EQUIPMENT_EDIT), FragmentType.EQUIPMENT_EDIT).getView();
        AppStart.tap(form, R.id.scr_form_editequipment_btn_changeequipement);
        rename(form, "Varmepumpe resepsjon 2", "36");
        AppStart.tap(form, R.id.scr_form_editequipment_btn_save);
        OrdersTestData.settle();
        for (int sync = 0; sync < 2; sync++) {     // Synchronise, twice: the edits stay on the device, in the list and at the office
            AppStart.syncFromTab(main, "kari123");
            String units = "SELECT group_concat(InstallationName || '|' || WarrantyPeriod) FROM Installation WHERE ID_Installation IN (7001, 7002)";
            assertEquals("Hovedtavle bakeri 2|24,Varmepumpe resepsjon 2|36", OrdersTestData.scalar(units + " AND Changed = 0"));
            assertEquals("Hovedtavle bakeri 2|24,Varmepumpe resepsjon 2|36", device.server.scalar(units));
            AppStart.tap(main.getWindow().getDecorView(), R.id.tab_menu_group);
            mainItem(main, "Equipment");
            OrdersTestData.settle();
            mine = AppStart.visibleTexts(OrdersTestData.find(main.findViewById(CENTRE), ListView.class));
            assertTrue(mine.toString(), mine.contains("Hovedtavle bakeri 2") && mine.contains("Varmepumpe resepsjon 2"));
        }
    }

    /** In the unit's edit mode: the name typed, the warranty period (months) given in its number dialog. */
    private static void rename(View form, String name, String months) {
        AppStart.firstEditText(form.findViewById(R.id.editequipment_txb_installationname)).setText(name);
        AppStart.tapShown(form.findViewById(R.id.editequipment_txb_warrantyperiod));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.value_dialog_field)).setText(months);
        AppStart.tapShown(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * O13 on a phone: the service order's "Service tasks" lists its equipment, whose row lists the office's tasks in rows as wide
     * as the pane, under the labelled hide-completed toggle and the toolbar (no Add, Sort, Report or Filter: the tasks act on none);
     * a task's shown, worded status button marks it done.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void serviceTaskStatusSetFromItsRowButton() throws Exception {
        device.server.execute("UPDATE Ordre SET OrdreType = 12 WHERE IdOrdre = 20001");     // a service order
        device.server.execute("INSERT INTO OrderTask (ID_OrderTask, FR_Ordre, FR_Installation, TaskListName, TaskName, TaskStatus, Comment)"
                + " VALUES (?, ?, ?, ?, ?, 0, '')", 380001, 20001, 7001, "Årlig kontroll", "Termografer hovedtavle");
        Activity main = device.register();
        openOrder(main, "24017");
        menuRow(main, "Service tasks");
        AppStart.tapShownRow(OrdersTestData.find(main.getWindow().getDecorView(), ListView.class), "Hovedtavle bakeri");     // a phone shows it in the tab's content
        OrdersTestData.settle();
        View tasks = OrdersTestData.active(main, FragmentType.ORDER_SERVICE_TASK_DATA_LIST).getView();
        AppStart.draw(main);
        View task = AppStart.shownRow(OrdersTestData.find(tasks, ExpandableListView.class), "Termografer hovedtavle");
        assertEquals(tasks.getWidth(), task.getWidth());
        assertTrue(AppStart.worded(task, R.id.action_order_service_tasks));
        assertTrue(AppStart.worded(AppStart.shownRow(OrdersTestData.find(tasks, ExpandableListView.class), "Årlig kontroll"), R.id.action_order_service_tasks));
        assertEquals("Hide completed tasks", AppStart.visibleTexts(tasks.findViewById(R.id.hide_completed)).get(0));
        assertTrue(AppStart.visibleTexts(tasks.findViewById(R.id.toolBar)).toString(), java.util.Collections.disjoint(AppStart.visibleTexts(tasks.findViewById(R.id.toolBar)), java.util.Arrays.asList("Report", "Filter", "Add", "Sort")));     // the tasks act on none (no 901, no sort fields)

        AppStart.tapShown(task.findViewById(R.id.action_order_service_tasks));
        OrdersTestData.settle();
        assertEquals("1", OrdersTestData.scalar("SELECT TaskStatus FROM OrderTask WHERE ID_OrderTask = 380001"));

        AppStart.tapShownRow(OrdersTestData.find(tasks, ExpandableListView.class), "Termografer hovedtavle");
        OrdersTestData.settle();
        View form = AppStart.shown(shown(main, FragmentType.EDIT_SERVICE_TASK), FragmentType.EDIT_SERVICE_TASK).getView();     // the task's form: its fields labelled
        assertEquals("Measured value", AppStart.visibleTexts(form.findViewById(R.id.measuring_model)).get(0));
        assertEquals("Comment", AppStart.visibleTexts(form.findViewById(R.id.comment)).get(0));
        assertTrue(AppStart.worded(form.findViewById(R.id.view_order_edit_service_task_2), R.id.icon));     // the picture field's circle
    }

    /**
     * E1 on a phone: the equipment search's category buttons read whole in their scrolling row, "All" marked at first; on the rows as the sync leaves them (no second to fourth
     * address line, a scanning value on one unit only), "All" finds a unit by a part of its name and by its scanned equipment number (the office shows equipment numbers); the unit's
     * row reads its serial and its scanning value alike ("Serial number:", "Scanning value:"), its name's column wide enough for "Varmepumpe"; a typed serial is found under "Serial number", not "Equipment name".
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void equipmentSearchFiltersByTheTappedCategory() throws Exception {
        device.server.execute("UPDATE Settings SET DisplayEquipmentNumber = 1");
        device.server.execute("UPDATE Installation SET ScanningValue = 'QR-7002-VP' WHERE ID_Installation = 7002");
        Activity main = device.register();
        mainItem(main, "Equipment");
        OrdersTestData.settle();
        com.velreza.handyman.ui.fragment.GenericFragment equipment = OrdersTestData.active(main, FragmentType.EQUIPMENT_DATA_LIST);
        AppStart.tapShown(equipment.getView().findViewById(2131493026));     // the bar's Search opens the search, "All" chosen
        assertEquals("All", category(equipment, null));
        android.widget.TextView text = equipment.getView().findViewById(R.id.searchText);
        text.setText("Varme");
        OrdersTestData.settle();
        assertEquals(List.of("ANL-7002 - Varmepumpe resepsjon"), AppStart.visibleTexts(equipment.getView()).stream().filter(t -> t.contains(" - ")).toList());
        assertTrue(AppStart.visibleTexts(equipment.getView()).toString(), AppStart.visibleTexts(equipment.getView()).containsAll(List.of("Serial number:MI-35-88213", "Scanning value:QR-7002-VP")));
        AppStart.draw(main);     // laid out at the phone's width, the scanning value beside them: the name's column holds its longest word whole
        android.widget.TextView name = AppStart.shownRow(AppStart.first(equipment.getView(), ListView.class), "ANL-7002").findViewById(R.id.item_text1);
        assertTrue(name.getWidth() + " px", name.getPaint().measureText("Varmepumpe") <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
        AppStart.scan(main, equipment.getView().findViewById(R.id.barcodescanner), "ANL-7001");     // the scanner app answers with the unit's equipment number
        OrdersTestData.settle();
        assertEquals("ANL-7001", text.getText().toString());
        assertEquals(List.of("ANL-7001 - Hovedtavle bakeri"), AppStart.visibleTexts(equipment.getView()).stream().filter(t -> t.contains(" - ")).toList());
        text.setText("SG-2019");
        assertEquals("Equipment name", category(equipment, "Equipment name"));     // no name holds it
        assertTrue(!AppStart.visibleTexts(equipment.getView()).contains("ANL-7001 - Hovedtavle bakeri"));
        assertEquals("Serial number", category(equipment, "Serial number"));     // the unit's serial does
        assertTrue(AppStart.visibleTexts(equipment.getView()).contains("ANL-7001 - Hovedtavle bakeri"));
    }

    /**
     * E6 on a phone: the order's equipment list shows Sort alone (no Cancel), its rows' texts apart; the service tasks' Print opens the equipment report of the service order; its worded Options open the
     * two labelled toggles, and with "Only discrepancies" on, the report leaves out the done task and keeps the discrepancy; with "Show action plan" on, it shows the action date.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void equipmentReportFollowsItsOptions() throws Exception {
        device.server.execute("UPDATE Ordre SET OrdreType = 12 WHERE IdOrdre = 20001");     // a service order
        device.server.execute("INSERT INTO OrderTask (ID_OrderTask, FR_Ordre, FR_Installation, TaskListName, TaskName, TaskStatus, Comment) VALUES (?, ?, ?, ?, ?, ?, ''),"
                + " (?, ?, ?, ?, ?, ?, '')", 380001, 20001, 7001, "Årlig kontroll", "Termografer hovedtavle", 1, 380002, 20001, 7001, "Årlig kontroll", "Sjekk jordfeilbryter", 2);
        Activity main = device.register();
        openOrder(main, "24017");
        menuRow(main, "Service tasks");
        assertEquals(List.of("Sort"), AppStart.visibleTexts(OrdersTestData.active(main, FragmentType.ORDER_EQUIPMENT_DATA_LIST).getView().findViewById(R.id.toolBar)));     // the order's equipment list: no Cancel (nothing to cancel)
        AppStart.draw(main);
        assertEquals(null, AppStart.rowsRunTogether(OrdersTestData.find(main.getWindow().getDecorView(), ListView.class)));     // name, serial and tasks apart
        AppStart.tapShownRow(OrdersTestData.find(main.getWindow().getDecorView(), ListView.class), "Hovedtavle bakeri");
        OrdersTestData.settle();
        AppStart.tap(OrdersTestData.active(main, FragmentType.ORDER_SERVICE_TASK_DATA_LIST).getView(), R.id.toolbar_print_button);
        OrdersTestData.settle();
        Activity screen = shown(main, FragmentType.ORDER_EQUIPMENT_REPORT);
        String all = report(screen);
        assertTrue(all, all.contains("Termografer hovedtavle") && all.contains("Sjekk jordfeilbryter") && !all.contains("Action date"));
        View report = OrdersTestData.active(screen, FragmentType.ORDER_EQUIPMENT_REPORT).getView();
        assertEquals("Options", ((android.widget.TextView) report.findViewById(R.id.areport_toolbar_btn_009d)).getText().toString());
        AppStart.tap(report, R.id.areport_toolbar_btn_009d);
        OrdersTestData.settle();
        View toggles = OrdersTestData.active(screen, FragmentType.FORM).getView();
        assertEquals(List.of("Only discrepancies", "Show action plan"), List.of(AppStart.visibleTexts(toggles.findViewById(R.id.ToggleField1)).get(0),
                AppStart.visibleTexts(toggles.findViewById(R.id.ToggleField2)).get(0)));
        AppStart.tapShown(toggles.findViewById(R.id.ToggleField1));
        AppStart.tapShown(toggles.findViewById(R.id.ToggleField2));
        AppStart.tap(toggles, NavigationBarView.BACK_BUTTON_ID);     // back keeps the choice
        OrdersTestData.settle();
        String discrepancies = report(screen);
        assertTrue(discrepancies, !discrepancies.contains("Termografer hovedtavle") && discrepancies.contains("Sjekk jordfeilbryter")
                && discrepancies.contains("Action date"));
    }

    /** O14: on a phone, the order menu's finish button (34), as wide as its icon and word, opens the finish form of the synced order. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void finishFormOpensForASyncedOrder() throws Exception {
        Activity main = device.register();
        openOrder(main, "24017");
        List<String> errors = AppStart.logErrors();
        android.widget.TextView finish = OrdersTestData.active(main, FragmentType.ORDER_MENU).getView().findViewById(FINISH_BUTTON);
        AppStart.draw(main);
        assertTrue(finish.getWidth() + " of " + finish.getMinWidth(), finish.isShown() && finish.getWidth() >= finish.getMinWidth());
        finish.performClick();
        OrdersTestData.settle();

        Activity screen = shown(main, FragmentType.ORDER_FINISH_FORM);
        assertTrue(AppStart.visibleTexts(screen).toString(), AppStart.visibleTexts(screen).contains("Finish order"));
        assertTrue(AppStart.visibleTexts(screen).toString(), AppStart.visibleTexts(screen).contains("No materials registered"));
        assertEquals(Collections.emptyList(), errors);
    }

    /** R1: the order menu's report button (2) opens the order report of the synced order without errors. */
    @Test
    public void orderReportOpensForASyncedOrder() throws Exception {
        Activity main = device.register();
        openOrder(main, "24017");
        List<String> errors = AppStart.logErrors();
        assertTrue(AppStart.visibleTexts(OrdersTestData.active(main, FragmentType.ORDER_MENU).getView()).contains("Report"));
        OrdersTestData.active(main, FragmentType.ORDER_MENU).getView().findViewById(REPORT_BUTTON).performClick();
        OrdersTestData.settle();

        Activity screen = shown(main, FragmentType.ORDER_REPORT);
        String html = report(screen);
        assertTrue(html, html.contains("Bryggen Bakeri AS") && html.contains("Sjekk kurs 4-7"));
        assertEquals(View.GONE, OrdersTestData.active(screen, FragmentType.ORDER_REPORT).getView().findViewById(R.id.areport_toolbar_btn_009d).getVisibility());     // Options is the equipment report's
        assertEquals(Collections.emptyList(), errors);
    }

    /** K1: main menu "Customers" lists the customers the sync brought, each row's number, name and address apart and its extra squares (contacts, addresses, equipment) worded. */
    @Test
    public void customerListShowsTheSyncedCustomers() throws Exception {
        Activity main = device.register();
        mainItem(main, "Customers");

        assertNotNull(OrdersTestData.active(main, FragmentType.CUSTOMER_DATA_LIST));
        OrdersTestData.settle();
        String rows = texts(main.findViewById(CENTRE)).toString();
        assertTrue(rows, rows.contains("Nordnes Barnehage") && rows.contains("Lars Vik") && rows.contains("Voss Hotell AS"));
        ListView list = OrdersTestData.find(main.findViewById(CENTRE), ListView.class);
        AppStart.draw(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.ViewGroup squares = list.getChildAt(i).findViewById(R.id.cr_items_label);
            for (int j = 0; squares != null && j < squares.getChildCount(); j++) {
                assertTrue(texts(list.getChildAt(i)).toString(), AppStart.pictureColours(squares.getChildAt(j)).size() > 1);
            }
            assertEquals(null, AppStart.runTogether(list.getChildAt(i).findViewById(R.id.list_row_group)));
            assertTrue(texts(list.getChildAt(i)).toString(), AppStart.worded(list.getChildAt(i), R.id.action_order_list_5));
        }
    }
}
