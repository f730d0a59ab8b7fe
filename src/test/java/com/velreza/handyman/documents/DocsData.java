package com.velreza.handyman.documents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderDocumentDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderMenuFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.DatabaseHelper;

/** Test rows for the checklist, document, equipment and report tests (parameterised inserts). */
final class DocsData {

    private DocsData() {
    }

    static Database db() {
        return DatabaseHelper.getWritableDatabase();
    }

    static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            String column = (String) columnsAndValues[i];
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else {
                values.put(column, value.toString());
            }
        }
        if (db().insert(table, null, values) == -1) {
            throw new IllegalStateException("insert into " + table + " failed: " + values);
        }
    }

    /** An order of employee 7 at a work address. */
    static void order(long id, String customer, String address, String postcode, String place) {
        insert("Ordre", "IdOrdre", id, "IdAns", 7, "Hovedeier", 7, "Ordrenummer", String.valueOf(id), "KundeNummer", 300,
                "KundeNavn", customer, "Arbeidssted", "Hovedtavle", "Adresse1", address, "Postnr", postcode,
                "Poststed", place, "ArbAdresse2", address, "ArbPostnr", postcode, "ArbPoststed", place,
                "OrdreDato", "2026-12-01 08:00:00", "StartDato", "2026-12-01 08:00:00", "Melding", "Bytte sikringsskap");
    }

    /** Customer 300 at Storgata 1 with no addresses, contacts or sites; the sync writes every text column, empty when unset. */
    static void customer() {
        insert("Kunde", "KundeNummer", 300, "KundeNavn", "Berg Elektro AS", "IdBaksystem", "K300", "Adresse1", "Storgata 1",
                "Postnr", "0155", "Poststed", "Oslo", "Addresses", new byte[0], "Contacts", new byte[0], "Installations", new byte[0],
                "Kontakt", "", "Adresse2", "", "Telefon1", "", "Telefon2", "", "Kategori", "", "Gatenummer", "", "Kommentar", "",
                "ePostAdresse", "", "AdresseNavn", "", "Orgnummer", "", "Adresse3", "", "Adresse4", "", "Land", "");
    }

    /** The first column of the first row (the test's own read, numbers only in the SQL). */
    static String text(String sql) {
        Cursor cursor = db().rawQuery(sql);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Starts the app and opens a screen as a click listener does (GenericActivity.startFragment);
     * returns the activity that shows it (the main activity, or the DialogActivity it started).
     */
    static Activity open(FragmentType type, Bundle attributes) throws Exception {
        GenericActivity main = (GenericActivity) AppStart.launch();
        main.startFragment(main.getActiveFragment(FragmentLocation.TAB_CONTENT), type, attributes);
        settle();
        return follow(main);
    }

    /** Runs the main looper while background loading (AsyncTask, threads) finishes. */
    static void settle() throws InterruptedException {
        AppStart.settle(7);
    }

    /** The newest active fragment of that type (a wizard's current step), or null. */
    static GenericFragment active(Activity activity, FragmentType type) {
        GenericFragment found = null;
        for (GenericFragment fragment : ((GenericActivity) activity).getActiveFragments()) {
            if (fragment.getType() == type) {
                found = fragment;
            }
        }
        return found;
    }

    /** Taps a shown button of a form's toolbar (a wizard's Next or Finish), as the user does. */
    static void tap(GenericFragment form, int buttonId) throws InterruptedException {
        android.view.View toolBar = form.getView().findViewById(com.velreza.handyman.R.id.toolBar);
        android.view.View button = toolBar == null ? null : toolBar.findViewById(buttonId);
        if (button == null || !button.isShown()) {
            throw new AssertionError("toolbar button " + buttonId + " not shown in " + form.getType());
        }
        com.velreza.handyman.AppStart.tappable(button, buttonId).performClick();
        settle();
    }

    /** The DialogActivity an activity has just started, built and shown; else the activity itself. */
    static Activity follow(Activity activity) throws InterruptedException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
            return activity;
        }
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, next).setup().visible().get();
        settle();
        return dialog;
    }

    /** Opens order 24017's documents from the main menu's order list and its order menu (item 107), as the user does. */
    static OrderDocumentDataListFragment openOrderDocuments(Activity main) throws Exception {
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100006));
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(main)).contains("24017"), "the order list");
        OrderDataListFragment orders = AppStart.find(main, OrderDataListFragment.class);
        orders.executeAction(0, orders.getItem(0, 0).getItemId() == 20001 ? 0 : 1, null);     // the row of 24017
        AppStart.runUntil(() -> AppStart.find(main, OrderMenuFragment.class) != null, "the order's menu");
        OrderMenuFragment menu = AppStart.find(main, OrderMenuFragment.class);
        menu.executeAction(menu.getMenuItemById(107), null);
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(main)).contains("Kursfortegnelse"), "the order's documents");
        return AppStart.find(main, OrderDocumentDataListFragment.class);
    }
}
