package com.velreza.handyman.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsConnectionsFragment;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Y1 full synchronisation and Y2 device registration with the user pick, from the Sync tab, and
 * the start a new device makes (issue 15): Settings/Connections first, the main menu after a sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class FullSyncTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Test
    public void newDeviceSyncsAndThenStartsOnTheMainMenuWithTheServersOrders() throws Exception {
        List<String> errors = AppStart.logErrors();
        device.server.execute("UPDATE Ordre SET StartDato = datetime('now', '-2 days'), FerdigDato = datetime('now', '+2 days') WHERE IdOrdre IN (20001, 20002)");
        device.server.execute("UPDATE Settings SET QuoteCreateAllowed = 1");     // the Quotes line
        device.server.execute("UPDATE QuoteOrder SET ValidUntil = datetime('now', '+30 days')");     // the seed's one quote, not overdue
        Activity first = AppStart.launch();
        assertNotNull("a new device opens Connections", AppStart.find(first, SettingsConnectionsFragment.class));

        AppStart.syncFromTab(first, "kari123");

        long idKl = SettingsCacheBLL.getInstance().getSettings().getIdKl();
        assertEquals(((Number) device.server.scalar("SELECT IdKl FROM SrvDevice WHERE IdAns = ?", 101)).longValue(), idKl);
        assertEquals("kari123", AppConfigUTL.getInstance().getConnectionSettings().getLastPassword());

        Activity again = AppStart.launch();
        MainMenuFragment menu = AppStart.find(again, MainMenuFragment.class);
        assertNotNull("after a sync the app starts on the main menu", menu);
        assertTrue(AppStart.visibleTexts(again).toString(), AppStart.visibleTexts(again).containsAll(List.of("2 orders", "1 quote")));     // nothing starts or finishes today
        List<String> numbers = new ArrayList<>();
        Cursor orders = DatabaseHelper.getWritableDatabase().rawQuery("SELECT Ordrenummer FROM Ordre ORDER BY Ordrenummer");
        while (orders.moveToNext()) {
            numbers.add(orders.getString(0));
        }
        orders.close();
        assertEquals(Arrays.asList("24017", "24018"), numbers);
        menu.executeAction(new ActionModel(100006));
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(again)).contains("24017")
                && String.join("\n", AppStart.visibleTexts(again)).contains("24018"), "the order list showing both orders");
        device.server.execute("UPDATE Ordre SET StartDato = datetime('now') WHERE IdOrdre = 20002");     // 24018 starts today; a second quote
        device.server.execute("INSERT INTO QuoteOrder (ID_QuoteOrder, FR_Kunde, FR_Ansatte, FR_AnsattResponsible, Name, Status, CreateDate, ValidUntil, FR_Department)"
                + " SELECT 230002, FR_Kunde, FR_Ansatte, FR_AnsattResponsible, 'Lys bad', Status, CreateDate, ValidUntil, FR_Department FROM QuoteOrder WHERE ID_QuoteOrder = 230001");
        AppStart.syncFromTab(again, "kari123");
        Activity third = AppStart.launch();
        assertTrue(AppStart.visibleTexts(third).toString(), AppStart.visibleTexts(third).containsAll(List.of("2 orders, 1 start today", "2 quotes")));
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheDeviceStaysLocked() throws Exception {
        Activity main = AppStart.launch();
        AppStart.syncFromTab(main, "kari124");

        assertEquals(0, SettingsCacheBLL.getInstance().getSettings().getIdKl());
        assertTrue(SettingsCacheBLL.getInstance().isApplicationLocked());
        assertEquals(0, ((Number) device.server.scalar("SELECT COUNT(*) FROM SrvDevice")).intValue());
        assertTrue(AppConfigUTL.getInstance().getLastSyncFailedDate() > 0);
        assertEquals("the Sync tab's start button reads its word", Arrays.asList("Start"),
                AppStart.visibleTexts(AppStart.find(main, SynchroniseFragment.class).getView().findViewById(R.id.btnSyncStart)));
    }

    @Test
    public void aLocallyRegisteredHoursLineReachesTheServerOnTheNextSync() throws Exception {
        Activity main = AppStart.launch();
        AppStart.syncFromTab(main, "kari123");
        ContentValues hours = new ContentValues();
        hours.put("IdTid", -1);
        hours.put("Ordrenummer", 20002);
        hours.put("IdAns", 101);
        hours.put("IdLonn", 1);
        hours.put("Dato", "2026-12-16 00:00:00");
        hours.put("Antall", 2.5);
        hours.put("Info", "Stikkontakter kjøkken");
        DatabaseHelper.getWritableDatabase().insert("TidAnnet", null, hours);
        ContentValues changed = new ContentValues();
        changed.put("Tilstand", 1);
        DatabaseHelper.getWritableDatabase().update("Ordre", changed, "IdOrdre = ?", new String[] {"20002"});

        AppStart.syncFromTab(main, "kari123");

        List<Map<String, Object>> rows = device.server.query("SELECT * FROM TidAnnet WHERE Ordrenummer = ? AND Info = ?",
                20002, "Stikkontakter kjøkken");
        assertEquals(1, rows.size());
        assertEquals(2.5, ((Number) rows.get(0).get("Antall")).doubleValue(), 0.001);
        assertTrue(((Number) rows.get(0).get("IdTid")).longValue() > 0);
    }
}
