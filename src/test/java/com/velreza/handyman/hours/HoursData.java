/*
 * Shared fixture and screen helpers for the hours tests. The data helpers write rows straight into
 * the local database through DatabaseHelper. start gives a fresh database registered to EMPLOYEE,
 * with one order and salary code 10, and count reads back the first column of a query's first row.
 * The screen helpers find fragments in the support fragment manager and reach private members of
 * FormFragment and AFieldView by reflection, so they set field values the way a value dialog does.
 * Every press or tap ends with settle, so that AsyncTask work and its results reach the screen
 * before a test asserts.
 */
package com.velreza.handyman.hours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;

import android.view.View;

import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.view.form.AFieldView;
import com.velreza.handyman.utl.PickerUTL;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test data and screen helpers of the hours, timers and travel-log tests. */
final class HoursData {

    /**
     * These ids are shared by the seeded rows and the tests' queries: ORDER is the IdOrdre of the
     * order whose number is "4711".
     */
    static final long EMPLOYEE = 7;
    static final long ORDER = 500;

    private HoursData() {
    }

    /** A fresh, registered database with the device's employee, one order and one hours salary code (id 10). */
    static Database start() throws Exception {
        // The fresh database must exist before register and the inserts, so that every row goes
        // into it.
        Database db = TestApp.freshDatabase();
        TestApp.register(EMPLOYEE);
        employee(EMPLOYEE, "Kari Nilsen");
        order(ORDER, "4711", EMPLOYEE);
        salaryCode(10, "Normal time", 0, null);
        return db;
    }

    static void employee(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("IdAns", id);
        values.put("Navn", name);
        // The back-system id is derived from the id, so 7 becomes "E7".
        values.put("IdBaksystem", "E" + id);
        insert("Ansatte", values);
    }

    static void order(long id, String number, long employeeId) {
        ContentValues values = new ContentValues();
        values.put("IdOrdre", id);
        values.put("Ordrenummer", number);
        values.put("IdAns", employeeId);
        values.put("Hovedeier", employeeId);
        values.put("KundeNavn", "Customer " + number);
        values.put("Arbeidssted", "Site " + number);
        values.put("Tilstand", 0);
        insert("Ordre", values);
    }

    /** A salary code of the machine owner; unit 0 = hours, 3 = kilometres. */
    static void salaryCode(long id, String name, int unit, ContentValues extra) {
        ContentValues values = new ContentValues();
        values.put("IdLonn", id);
        values.put("Beskrivelse", name);
        values.put("Enhet", unit);
        values.put("IdBaksystem", "L" + id);
        // Maskineier 1 marks an owner code, which the owner-code rule test depends on.
        values.put("Maskineier", 1);
        if (extra != null) {
            // Extra columns are applied after the defaults, so they add new columns or override
            // defaults, such as a daily maximum.
            values.putAll(extra);
        }
        insert("Lonnsart", values);
    }

    static void settings(String column, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof String) {
            values.put(column, (String) value);
        } else {
            values.put(column, ((Number) value).longValue());
        }
        // The update has no where clause, so it changes every row of Settings. Strings are stored
        // as text; any other Number is stored as a long, so 2.5 would be stored as 2.
        DatabaseHelper.getWritableDatabase().update("Settings", values, null, null);
    }

    /** Location allowed and GPS on, with a fix taken ten minutes ago (the "last location" the timers offer). */
    static void lastKnownLocation(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix time is now minus 600 000 ms, which is 10 × 60 × 1000.
        fix.setTime(System.currentTimeMillis() - 10 * 60 * 1000L);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    static void insert(String table, ContentValues values) {
        DatabaseHelper.getWritableDatabase().insert(table, null, values);
    }

    static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        // The arguments alternate between a name and a value. An odd count fails when reading
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof String) {
                values.put((String) pairs[i], (String) value);
            } else if (value instanceof Double) {
                values.put((String) pairs[i], (Double) value);
            } else {
                // Any Number that is neither String nor Double is stored as a long. For example,
                // values("Quantity", 7.5, "Position", 1) stores 7.5 as a double and 1 as 1L.
                values.put((String) pairs[i], ((Number) value).longValue());
            }
        }
        return values;
    }

    /** Opens a screen the way the app's click listeners do, from the shown main activity; returns its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(Activity main, FragmentType type, Bundle attributes, Class<T> fragmentClass) throws Exception {
        // Pending transactions are run first, so the fragment list below is up to date.
        AppStart.idle();
        GenericFragment caller = null;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // The first added tab-content fragment becomes the caller, and any later one replaces
            // it only if it is visible. The result is the last visible one, or the first one when
            // none is visible, or null when there is none.
            if (fragment instanceof GenericFragment && fragment.isAdded()
                    && ((GenericFragment) fragment).getLocation() == FragmentLocation.TAB_CONTENT
                    && (caller == null || fragment.isVisible())) {
                caller = (GenericFragment) fragment;
            }
        }
        ((GenericActivity) main).startFragmentForResult(caller, type, attributes, 1);
        settle();
        Activity host = main;
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When the fragment is not in main but an activity was started, that activity is built
        // from its intent and taken through setup, so the fragment is looked up there.
        if (shown(main, fragmentClass) == null && next != null && next.getComponent() != null) {
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            host = Robolectric.buildActivity(activityClass, next).setup().visible().get();
            AppStart.idle();
        }
        T shown = shown(host, fragmentClass);
        if (shown != null) {
            return shown;
        }
        // The error lists the host's visible texts to show what was on screen instead.
        throw new AssertionError("not shown: " + type + " in " + host + ": " + AppStart.visibleTexts(host));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(Activity host, Class<T> fragmentClass) {
        for (Fragment fragment : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            // Fragments that are still being removed are skipped, so a closing screen is not
            // returned.
            if (fragmentClass.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Lets background loads (AsyncTask threads) finish and their results reach the screen. */
    static void settle() throws InterruptedException {
        AppStart.settle(7);
    }

    /** The field view the form shows for a model id. */
    @SuppressWarnings("unchecked")
    static AFieldView field(FormFragment form, int id) throws Exception {
        // views is FormFragment's private map from a field's model id to its view.
        Field views = FormFragment.class.getDeclaredField("views");
        views.setAccessible(true);
        AFieldView view = ((Map<Integer, AFieldView>) views.get(form)).get(id);
        if (view == null) {
            throw new AssertionError("no field " + id);
        }
        return view;
    }

    /** What a value dialog does when the user confirms a value: model set, view updated, form told. */
    @SuppressWarnings("unchecked")
    static void enter(FormFragment form, int id, Object value) throws Exception {
        AFieldView view = field(form, id);
        AFieldModel model = view.getFieldModel();
        // Picker fields take the value as an item id, so value must be a Number; every other field
        // receives value as is, so its type must fit the model.
        if (model instanceof ButtonFieldModel) {
            PickerUTL.selectItem((ButtonFieldModel) model, ((Number) value).longValue());
        } else {
            model.setValue(value);
        }
        // The model is marked dirty and the view refreshed before the private listener is invoked,
        // so the form reacts to the new value as it would after a dialog.
        model.setDirty(true);
        view.updateView();
        Method notify = AFieldView.class.getDeclaredMethod("notifyFieldChangedListener");
        notify.setAccessible(true);
        notify.invoke(view);
        AppStart.idle();
    }

    /** Taps a field view of the form (a button field). */
    static void click(FormFragment form, int id) throws Exception {
        AppStart.tappable(field(form, id), id).performClick();
        settle();
    }

    /** The shown form (a subscreen too) whose screen is this layout. */
    static FormFragment form(Activity host, int layoutId) throws Exception {
        // Forms are matched by their screen model's layout id; a form without a model yet is
        // skipped, and the first match in fragment-manager order is returned.
        Field model = FormFragment.class.getDeclaredField("formScreenModel");
        model.setAccessible(true);
        for (Fragment fragment : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FormFragment && fragment.isAdded() && !fragment.isRemoving() && model.get(fragment) != null
                    && ((com.velreza.handyman.ui.model.form.FormScreenModel) model.get(fragment)).getLayoutId() == layoutId) {
                return (FormFragment) fragment;
            }
        }
        throw new AssertionError("form " + layoutId + " not shown: " + AppStart.visibleTexts(host));
    }

    /** Taps a view of the fragment's screen (a toolbar or navigation-bar button), then lets the screen settle. */
    static void press(Fragment fragment, int viewId) throws InterruptedException {
        // The fragment must already have a view, because the id is looked up in it.
        AppStart.tappable(fragment.getView().findViewById(viewId), viewId).performClick();
        settle();
    }

    /** Opens a form's subscreen by its button, enters values there (field id, value, ...) and presses the subscreen's OK or Cancel. */
    static void subscreen(FormFragment form, int buttonId, int layoutId, int okOrCancel, Object... idsAndValues) throws Exception {
        // The host is taken before the click because the subscreen is looked up in that same
        // activity.
        Activity host = form.getActivity();
        click(form, buttonId);
        FormFragment subscreen = form(host, layoutId);
        // The arguments alternate between an Integer field id and its value.
        for (int i = 0; i < idsAndValues.length; i += 2) {
            enter(subscreen, (Integer) idsAndValues[i], idsAndValues[i + 1]);
        }
        press(subscreen, okOrCancel);
    }

    /** Presses the form's toolbar save (add/OK) button. */
    static void save(FormFragment form) throws InterruptedException {
        View button = form.getActivity().findViewById(2131493043);
        // Uses the second toolbar id when the first view is missing or not shown.
        if (button == null || !button.isShown()) {
            button = form.getActivity().findViewById(2131493005);
        }
        AppStart.tappable(button, 2131493005).performClick();
        settle();
    }

    /** A stored hours row (TidAnnet and its Timeliste line, as a save writes them); returns its local id. */
    static String hours(long id, long salaryCode, double quantity, java.util.Date date) {
        // The local id comes from a fixed millisecond base plus id seconds, so id 32 gives 1 700
        // 000 032 000 ms and each id gets its own string.
        String localId = com.velreza.handyman.utl.DateUTL.getDbDateTimeString(new java.util.Date(1_700_000_000_000L + id * 1000));
        // TidAnnet refers to the order through Ordrenummer, while Timeliste uses IdOrdre. Both
        // rows share the same local id.
        insert("TidAnnet", values("IdTid", id, "Ordrenummer", ORDER, "IdAns", EMPLOYEE, "IdLonn", salaryCode,
                "Antall", quantity, "Dato", com.velreza.handyman.utl.DateUTL.getDbDateTimeString(date), "LokalID", localId));
        insert("Timeliste", values("IdOrdre", ORDER, "IdAns", EMPLOYEE, "IdLonn", salaryCode, "Antall", quantity,
                "Dato", com.velreza.handyman.utl.DateUTL.getDbDateTimeString(date), "LokalId", localId));
        return localId;
    }

    /** The list row (the view holding the row's click listener) that shows all these texts, e.g. a trip's two places. */
    static View row(View root, String... texts) {
        java.util.List<android.widget.TextView> all = new java.util.ArrayList<>();
        textViews(root, all);
        for (android.widget.TextView text : all) {
            // The text views are searched in depth-first order. The first text only has to be
            // contained, not equal, and texts must not be empty.
            if (text.getText().toString().contains(texts[0])) {
                View row = text;
                // Climbs to the nearest ancestor that has a click listener, or to the top of the
                // tree when there is none.
                while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                    row = (View) row.getParent();
                }
                java.util.List<android.widget.TextView> shown = new java.util.ArrayList<>();
                textViews(row, shown);
                // The row is returned only if every given text appears somewhere inside it;
                // otherwise the search moves to the next candidate.
                if (java.util.Arrays.stream(texts).allMatch(t -> shown.stream().anyMatch(v -> v.getText().toString().contains(t)))) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row with " + java.util.Arrays.toString(texts));
    }

    /** Taps the row of a list whose rows have no click listener of their own (e.g. a picker), as the list hands a tap on. */
    static void tapListRow(View root, String text) throws InterruptedException {
        View view = text(root, text);
        // The text must sit inside an AdapterView, because the loop climbs until the parent is
        // one.
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        // performItemClick passes the row's position and item id to the list's item click
        // listener, as a real tap would.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The view showing exactly this text (e.g. a radio button). */
    static View text(View root, String text) {
        java.util.List<android.widget.TextView> all = new java.util.ArrayList<>();
        textViews(root, all);
        // Needs an exact match and returns the first one in depth-first order.
        return all.stream().filter(v -> v.getText().toString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + text));
    }

    /**
     * Visits a parent before its children, so the collected list follows the on-screen tree order.
     */
    private static void textViews(View view, java.util.List<android.widget.TextView> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add((android.widget.TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                textViews(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static long count(String sql) {
        try (android.database.Cursor cursor = DatabaseHelper.getWritableDatabase().rawQuery(sql)) {
            // A query that returns no rows fails at getLong, so every query passed here must
            // return at least one row.
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
