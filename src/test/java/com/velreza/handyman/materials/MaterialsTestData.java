package com.velreza.handyman.materials;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the materials, purchase-order and quote tests: rows, settings, opening screens. */
final class MaterialsTestData {

    private MaterialsTestData() {
    }

    /** A fresh, registered database for employee 101 with the given licence bits and van store. */
    static void freshDevice(int licence, long storeNo) throws Exception {
        TestApp.freshDatabase();
        TestApp.register(101);
        insert("Ansatte", "IdAns", 101, "Navn", "Kari Nilsen", "IdBaksystem", "101");
        settings("LisensInfo", licence, "LagerNr", storeNo);
    }

    /** Updates the Settings row: name, value, name, value... */
    static void settings(Object... pairs) {
        DatabaseHelper.getWritableDatabase().update("Settings", values(pairs), null, null);
        SettingsCacheBLL.getInstance().invalidate();
    }

    /** Inserts a row (name, value, ...) into table and returns its row id. */
    static long insert(String table, Object... pairs) {
        return DatabaseHelper.getWritableDatabase().insert(table, null, values(pairs));
    }

    static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /** One value of the first row of a query (tests pass only their own numbers), as text; null when no row. */
    static String scalar(String sql) {
        android.database.Cursor cursor = DatabaseHelper.getWritableDatabase().rawQuery(sql);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** A stock line of the van's own store (store 11, counting allowed). */
    static void ownStoreItem(String article, String description, double quantity) {
        if (scalar("SELECT count(*) FROM Lager WHERE LagerNr = 11").equals("0")) {
            insert("Lager", "LagerNr", 11, "LagerNavn", "Bil Kari", "IdBaksystem", "L11", "VisLager", 1, "TellingTillatt", 1,
                    "VisAntallVedTelling", 1);
        }
        insert("EgetLager", "VareNummer", article, "Beskrivelse", description, "Enhet", "STK", "Pris", 49.0,
                "KostPris", 20.0, "Beholdning", quantity, "Lagerstyres", 1);
    }

    /** A quote of employee 101 for a customer, in status 0. */
    static void quote(long id, String name) {
        insert("QuoteOrder", "ID_QuoteOrder", id, "Name", name, "FR_Ansatte", 101, "FR_AnsattResponsible", 101,
                "CustomerName", "Fjordlys Kunde", "WorkplaceAddress1", "Storgata 1", "WorkplaceTown", "Bergen",
                "CreateDate", "2026-12-03 08:00:00", "ValidUntil", "2027-01-03 00:00:00", "PricingType", 2);
    }

    /**
     * Saves the reception form (2130903152) of a purchase order as the confirm screen does (918),
     * into the own store (destination 0), an order, or the main store (-999888).
     */
    static void receive(long purchaseOrderId, long destination, boolean complete) throws Exception {
        com.velreza.handyman.bll.form.IFormListBLL form = com.velreza.handyman.bll.form.FormBLLFactory.getFormBLL(2130903152);
        com.velreza.handyman.ui.model.form.FormControlModel control =
                new com.velreza.handyman.ui.model.form.FormControlModel(2130903152, purchaseOrderId, destination, 0);
        control.setMode(com.velreza.handyman.ui.model.form.FormControlModel.Mode.ADD);
        control.addParameters(java.util.Collections.singletonMap("com.velreza.handyman.PARAM_PURCHASE_RECEPTION_COMPLETE", complete));
        form.save(form.getFormScreenModel(control), control);
    }

    /**
     * A wholesaler (Grossist 50) with its GrossistFTP row 60 pointing at a stand-in web service on
     * 127.0.0.1:port: web-service format formatVs, order format format.
     */
    static void wholesaler(int port, int formatVs, int format, String user, String password, String customerNo) {
        insert("Grossist", "ID_Grossist", 50, "Navn", "Grossist AS", "IdBaksystem", "G50");
        insert("GrossistFTP", "IDGrossistFTP", 60, "Navn", "Grossist AS web", "FR_Grossist", 50, "Kundenr", customerNo,
                "VSKundeNr", customerNo, "VSBrukerID", user, "VSPassord", password, "VSServerIP", "127.0.0.1:" + port,
                "VSKommando", "/WholesalerService.asmx", "FR_Filformat_VS", formatVs, "FR_Filformat", format,
                "FR_Filformat_Pakkseddel", format);
    }

    /** A sent-or-not purchase order with one line. */
    static void purchaseOrder(long id, int sent, long lineId, String article, double quantity) {
        insert("Bestilling", "IdBestilling", id, "Navn", "PO " + id, "Sendt", sent, "UnikID", "U-" + id,
                "BestilltDato", "2026-12-02 10:00:00");
        insert("BestillingVare", "IdBestillingVare", lineId, "IdBestilling", id, "VareNummer", article, "FR_Grossist", 50,
                "Beskrivelse", "Vare " + article, "Enhet", "STK", "Antall", quantity, "Pris", 100.0);
    }

    /** Two of article 7770001 on a quote, at price and cost each; pricesSynced 1 once the server priced it. */
    static void quoteMaterial(long id, long quoteId, double price, double cost, int pricesSynced) {
        insert("QuoteOrderMaterial", "ID_QuoteOrderMaterial", id, "FR_QuoteOrder", quoteId, "ItemNr", "7770001",
                "Description", "Varmekabel 10m", "Quantity", 2.0, "Unit", "STK", "Price", price, "Cost", cost,
                "CreationDate", "2026-12-03 09:00:00", "PricesSynced", pricesSynced);
    }

    /** An order owned by employee 101 (IdOrdre = Ordrenummer = id). */
    static void order(long id) {
        insert("Ordre", "IdOrdre", id, "Ordrenummer", String.valueOf(id), "IdAns", 101, "Tilstand", 5, "Hovedeier", 1,
                "KundeNavn", "Fjordlys Kunde", "Arbeidssted", "Storgata 1", "OrdreDato", "2026-12-01 08:00:00",
                "StartDato", "2026-12-01 08:00:00");
    }

    /**
     * Starts the app, then opens a screen as a click listener does (GenericActivity.startFragment);
     * a dialog-located screen is followed into the DialogActivity the app starts for it.
     */
    static Activity open(FragmentType type, Bundle arguments) throws Exception {
        Activity main = AppStart.launch();
        return openFrom(main, type, arguments);
    }

    static Activity openFrom(Activity current, FragmentType type, Bundle arguments) throws InterruptedException {
        return openFrom(current, type, arguments, 1);
    }

    /** As openFrom, for a screen the caller starts for a result (its request code). */
    static Activity openFrom(Activity current, FragmentType type, Bundle arguments, int requestCode) throws InterruptedException {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts (the launch) are not this screen's
        }
        callerOn(current).startFragmentForResult(type, arguments, requestCode);
        AppStart.idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
            settle();
            return current;
        }
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, next).setup().visible().get();
        settle();
        return dialog;
    }

    /** The screen shown on the activity (the last added GenericFragment), which starts the next one. */
    static GenericFragment callerOn(Activity activity) {
        GenericFragment caller = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GenericFragment && fragment.isAdded()) {
                caller = (GenericFragment) fragment;
            }
        }
        return caller;
    }

    /**
     * Runs a row or button action of the shown screen of that type (its click listener), then
     * follows a screen it opens in a dialog activity; returns the activity then shown.
     */
    static Activity click(Activity activity, FragmentType on, com.velreza.handyman.ui.model.ActionModel action) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts are not this click's
        }
        active(activity, on).getClickListener(action).onClick(null);
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
            return activity;
        }
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, next).setup().visible().get();
        settle();
        return dialog;
    }

    /** The shown screen of that type on the activity, or null. */
    static GenericFragment active(Activity activity, FragmentType type) {
        for (GenericFragment fragment : ((com.velreza.handyman.ui.activity.GenericActivity) activity).getActiveFragments()) {
            if (fragment.getType() == type) {
                return fragment;
            }
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GenericFragment && fragment.isAdded() && ((GenericFragment) fragment).getType() == type) {
                return (GenericFragment) fragment;
            }
        }
        return null;
    }

    /** Saves a form screen as its OK/Finish button does (its BLL's save with the screen's models). */
    static void saveForm(GenericFragment form) throws Exception {
        com.velreza.handyman.bll.form.IFormListBLL bll = (com.velreza.handyman.bll.form.IFormListBLL) field(form, "formBLL");
        bll.save((com.velreza.handyman.ui.model.form.FormScreenModel) field(form, "formScreenModel"),
                (com.velreza.handyman.ui.model.form.FormControlModel) field(form, "controlModel"));
        settle();
    }

    private static Object field(Object owner, String name) throws Exception {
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

    /** A customer (Kunde) with one address and one contact. */
    static void customer(long number, String name) {
        insert("Kunde", "KundeNummer", number, "KundeNavn", name, "Adresse1", "Storgata 1", "Postnr", "5003", "Poststed", "Bergen",
                "IdBaksystem", "K" + number,
                // packed as the sync stores them: row count, then tab-separated fields per CR-ended row
                "Addresses", "1\rLillegata\t2\tVerksted\t\t5004\tBergen\t\t\tNorge\t0\t0\r".getBytes(java.nio.charset.Charset.forName("windows-1252")),
                "Contacts", "1\rPer Olsen\t22334455\t99887766\tper@example.com\r".getBytes(java.nio.charset.Charset.forName("windows-1252")));
    }

    /** Lets background tasks (the lists load in AsyncTasks) finish and their results reach the screen. */
    static void settle() throws InterruptedException {
        AppStart.settle(15);
    }

    static String texts(Activity activity) {
        return String.join(" | ", AppStart.visibleTexts(activity));
    }
}
