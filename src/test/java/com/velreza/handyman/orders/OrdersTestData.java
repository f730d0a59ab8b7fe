package com.velreza.handyman.orders;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shared setup of the order tests: a registered device (employee 7), orders and customers in the DB. */
final class OrdersTestData {

    static final long EMPLOYEE = 7;

    private OrdersTestData() {
    }

    /** A fresh, registered database. */
    static Database freshRegistered() throws Exception {
        Database db = TestApp.freshDatabase();
        TestApp.register(EMPLOYEE);
        // The user's order-list columns (Settings → order): order number, work address, customer.
        ContentValues columns = new ContentValues();
        columns.put("VisFelterOrdreliste", 1 | 4 | 8);
        db.update("SettingsLocal", columns, null, null);
        ContentValues employee = new ContentValues();
        employee.put("IdAns", EMPLOYEE);
        employee.put("Navn", "Kari Nilsen");
        employee.put("IdBaksystem", "E7");
        db.insert("Ansatte", null, employee);
        return db;
    }

    static Database db() {
        return DatabaseHelper.getWritableDatabase();
    }

    /** A customer order of customer 900 (Ordrenummer "A-id"), shown in the calendar. */
    static ContentValues order(long id, String customer, String workplace) {
        ContentValues v = new ContentValues();
        v.put("IdOrdre", id);
        v.put("IdAns", EMPLOYEE);
        v.put("Ordrenummer", "A-" + id);
        v.put("Hovedeier", 1);
        v.put("Tilstand", 11); // as received from the office (TA_KL_TA)
        v.put("KundeNummer", 900);
        v.put("KundeNavn", customer);
        v.put("Arbeidssted", workplace);
        v.put("ShowIncalendar", 1);
        v.put("OrdreDato", "2026-12-01 08:00:00");
        v.put("StartDato", "2026-12-02 08:00:00");
        return v;
    }

    static long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    static long insertOrder(long id, String customer, String workplace) {
        return insert("Ordre", order(id, customer, workplace));
    }

    static void insertCustomer(long number, String name, String address) {
        ContentValues v = new ContentValues();
        // The sync writes every text column, empty when the office has no value.
        for (String column : new String[] {"Kontakt", "Adresse2", "Telefon1", "Telefon2", "Kategori", "Gatenummer",
                "Kommentar", "ePostAdresse", "AdresseNavn", "Orgnummer", "Adresse3", "Adresse4", "Land"}) {
            v.put(column, "");
        }
        v.put("KundeNummer", number);
        v.put("KundeNavn", name);
        v.put("Adresse1", address);
        v.put("Postnr", "0150");
        v.put("Poststed", "Oslo");
        v.put("IdBaksystem", "K" + number);
        // Packed as the sync stores them: row count, then tab-separated fields per CR-ended row.
        v.put("Addresses", blob("1\rLillegata\t2\tVerksted\t\t0151\tOslo\t\t\tNorge\t0\t0\r"));
        v.put("Contacts", blob("1\rPer Olsen\t22334455\t99887766\tper@example.com\r"));
        insert("Kunde", v);
    }

    /** Installation 31 of customer 900 under contract 5 ("C5 - Full", service and repair) with its SLA 6 "Gold". */
    static void insertInstallationWithContract() {
        ContentValues installation = new ContentValues();
        installation.put("ID_Installation", 31);
        installation.put("InstallationName", "Heat pump");
        installation.put("FR_Kunde", 900);
        installation.put("KundeNavn", "Ola Hansen");
        insert("Installation", installation);
        ContentValues contract = new ContentValues();
        contract.put("ID_Contract", 5);
        contract.put("IdBaksystem", "C5");
        contract.put("ContractName", "Full");
        contract.put("Description", "Parts and labour included");
        contract.put("IncludesService", 1);
        contract.put("IncludesRepair", 1);
        insert("Contract", contract);
        ContentValues link = new ContentValues();
        link.put("FR_Installation", 31);
        link.put("FR_Contract", 5);
        insert("InstallationContract", link);
        ContentValues sla = new ContentValues();
        sla.put("ID_InstallationServiceLevel", 6);
        sla.put("FR_Installation", 31);
        sla.put("FR_Contract", 5);
        sla.put("Name", "Gold");
        sla.put("TimeFrom", 8 * 3600);
        sla.put("TimeTo", 16 * 3600);
        sla.put("RequestResponseTime", 4 * 3600);
        insert("InstallationSLA", sla);
    }

    static byte[] blob(String text) {
        return text.getBytes(java.nio.charset.Charset.forName("windows-1252"));
    }

    /** One value of the first row, as text; null when there is no row (tests pass only their own numbers). */
    static String scalar(String sql) {
        Cursor cursor = db().rawQuery(sql);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Runs the main looper and lets the app's background list tasks finish. */
    static void settle() throws InterruptedException {
        AppStart.settle(12);
    }

    /** The active fragment of the given type, or null. */
    static GenericFragment active(Activity activity, FragmentType type) {
        List<GenericFragment> fragments = ((GenericActivity) activity).getActiveFragments();
        for (GenericFragment fragment : fragments) {
            if (fragment.getType() == type) {
                return fragment;
            }
        }
        return null;
    }

    /** Clicks an action of the active fragment of the given type, as its button or row would. */
    static void click(Activity activity, FragmentType on, ActionModel action) throws InterruptedException {
        active(activity, on).getClickListener(action).onClick(null);
        settle();
    }

    /** Starts the app and opens a main menu item (e.g. 100006 orders). */
    static Activity openFromMainMenu(int item) throws Exception {
        Activity activity = AppStart.launch();
        click(activity, FragmentType.MAIN_MENU, new ActionModel(item));
        return activity;
    }

    /** The texts of each row of the first expandable list on screen, as its adapter draws them. */
    static List<String> rows(Activity activity) {
        ExpandableListView list = find(activity.getWindow().getDecorView(), ExpandableListView.class);
        List<String> rows = new ArrayList<>();
        if (list == null) {
            android.widget.ListView plain = find(activity.getWindow().getDecorView(), android.widget.ListView.class);
            for (int i = 0; i < plain.getAdapter().getCount(); i++) {
                List<String> texts = new ArrayList<>();
                texts(plain.getAdapter().getView(i, null, plain), texts);
                rows.add(String.join(" | ", texts));
            }
            return rows;
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                List<String> texts = new ArrayList<>();
                texts(adapter.getChildView(g, c, false, null, list), texts);
                rows.add(String.join(" | ", texts));
            }
        }
        return rows;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves a shown form through its own BLL with the screen and control models the FormFragment holds. */
    static void saveForm(GenericFragment form) throws Exception {
        com.velreza.handyman.bll.form.IFormListBLL bll = (com.velreza.handyman.bll.form.IFormListBLL) field(form, "formBLL");
        bll.save((com.velreza.handyman.ui.model.form.FormScreenModel) field(form, "formScreenModel"),
                (com.velreza.handyman.ui.model.form.FormControlModel) field(form, "controlModel"));
        settle();
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Starts the app, opens the order list and the order menu of the first row. */
    static Activity openOrderMenu() throws Exception {
        Activity activity = openFromMainMenu(100006);
        ((com.velreza.handyman.ui.fragment.AExpandableDataListFragment) active(activity, FragmentType.ORDER_DATA_LIST)).executeAction(0, 0, null);
        settle();
        return activity;
    }

    /** Picks a menu item as the user taps it: the shown item of that id in the menu of the given type. */
    static void menuItem(Activity activity, FragmentType menu, int itemId) throws InterruptedException {
        com.velreza.handyman.ui.fragment.AMenuFragment fragment = (com.velreza.handyman.ui.fragment.AMenuFragment) active(activity, menu);
        com.velreza.handyman.ui.model.MenuItem item = fragment.getMenuItemById(itemId);
        if (item == null) {
            throw new AssertionError("menu item " + itemId + " not shown in " + menu);
        }
        fragment.executeAction(item, null);
        settle();
    }

    /** The field model of a shown form, as the user edits it. */
    @SuppressWarnings("unchecked")
    static void enter(GenericFragment form, int fieldId, Object value) throws Exception {
        com.velreza.handyman.ui.model.form.AFieldModel model =
                ((com.velreza.handyman.ui.model.form.FormScreenModel) field(form, "formScreenModel")).getFieldFromId(fieldId);
        model.setValue(value);
        model.setDirty(true);
    }

    /** The fragment type of the last screen the app opened in a dialog activity, or null. */
    static FragmentType startedDialogFragment() {
        FragmentType type = null;
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        for (android.content.Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            if (intent.hasExtra("com.velreza.handyman.FRAGMENT_TYPE")) {
                type = (FragmentType) intent.getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE");
            }
        }
        return type;
    }

    /** Taps the first row of a list screen, as the user does. */
    static void tapFirstRow(Activity activity, FragmentType list) throws InterruptedException {
        GenericFragment fragment = active(activity, list);
        if (fragment instanceof com.velreza.handyman.ui.fragment.AExpandableDataListFragment) {
            ((com.velreza.handyman.ui.fragment.AExpandableDataListFragment) fragment).executeAction(0, 0, null);
        } else {
            ((com.velreza.handyman.ui.fragment.ADataListFragment) fragment).executeAction(0, null);
        }
        settle();
    }

    /** Taps the (first) row of the list that shows this text, as the user does. */
    static void tapRow(Activity activity, FragmentType type, String text) throws InterruptedException {
        android.widget.ListView list = find(active(activity, type).getView(), android.widget.ListView.class);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            List<String> texts = AppStart.visibleTexts(view);
            if (String.join(" | ", texts).contains(text) && (!(list instanceof ExpandableListView)
                    || ExpandableListView.getPackedPositionType(((ExpandableListView) list).getExpandableListPosition(row)) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)) {
                list.performItemClick(view, row, list.getAdapter().getItemId(row));
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows(activity));
    }

    /** In the order wizard: Next through the pages, then Finish, as the toolbar shows them. */
    static void nextUntilFinish(Activity activity) throws InterruptedException {
        for (int page = 0; !tapWizardButton(activity, com.velreza.handyman.R.id.button_purchase_order_send_2); page++) {
            if (page >= 8 || !tapWizardButton(activity, com.velreza.handyman.R.id.button_purchase_order_send)) {
                throw new AssertionError("page " + page + " has neither Next nor Finish: " + AppStart.visibleTexts(activity));
            }
        }
    }

    /** Taps a shown toolbar button of the wizard's current page; false when the page has none. */
    private static boolean tapWizardButton(Activity activity, int id) throws InterruptedException {
        View button = active(activity, FragmentType.ORDER_WIZARD).getView().findViewById(com.velreza.handyman.R.id.toolBar).findViewById(id);
        if (button == null || !button.isShown()) {
            return false;
        }
        AppStart.tappable(button, id).performClick();
        settle();
        return true;
    }
}
