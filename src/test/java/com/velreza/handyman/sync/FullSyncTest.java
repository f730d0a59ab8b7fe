/*
 * Runs full synchronisation on a landscape tablet, with native drawing so the menu bubbles' pixels
 * can be read. The main test moves a new device from Connections through a sync to the main menu.
 * It then checks the menu's counter texts, the local orders and the order list. Next it changes
 * the server's orders and quotes, syncs again and reads the colours of the counters' bubbles
 * through bubbleFills. The other tests check that a refused password registers nothing and leaves
 * the device locked. They also check that an hours line written locally reaches the server on the
 * next sync.
 */
package com.velreza.handyman.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Y1 full synchronisation and Y2 device registration with the user pick, from the Sync tab, and
 * the start a new device makes: Settings/Connections first, the main menu after a sync,
 * its counters' bubbles filled, an overdue quote's told apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // one sandbox for the class: the menu's bubbles drawn as a device draws them
public class FullSyncTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Test
    public void newDeviceSyncsAndThenStartsOnTheMainMenuWithTheServersOrders() throws Exception {
        // The list returned here must still be empty on the test's last line, so errors logged at
        // any step fail it.
        List<String> errors = AppStart.logErrors();
        // Orders 20001 and 20002 start two days ago and finish in two days. Neither date is today,
        // which is why the first menu text reads just "2 orders".
        device.server.execute("UPDATE Ordre SET StartDato = datetime('now', '-2 days'), FerdigDato = datetime('now', '+2 days') WHERE IdOrdre IN (20001, 20002)");
        device.server.execute("UPDATE Settings SET QuoteCreateAllowed = 1");     // the Quotes line
        device.server.execute("UPDATE QuoteOrder SET ValidUntil = datetime('now', '+30 days')");     // the seed's one quote, not overdue
        Activity first = AppStart.launch();
        // Before any sync, the first launch must land on the Connections settings.
        assertNotNull("a new device opens Connections", AppStart.find(first, SettingsConnectionsFragment.class));

        AppStart.syncFromTab(first, "kari123");

        long idKl = SettingsCacheBLL.getInstance().getSettings().getIdKl();
        // The device's IdKl must equal the server's SrvDevice row for employee 101. This shows the
        // sync registered this device under that employee, and the password used is stored for
        // later syncs.
        assertEquals(((Number) device.server.scalar("SELECT IdKl FROM SrvDevice WHERE IdAns = ?", 101)).longValue(), idKl);
        assertEquals("kari123", AppConfigUTL.getInstance().getConnectionSettings().getLastPassword());

        Activity again = AppStart.launch();
        MainMenuFragment menu = AppStart.find(again, MainMenuFragment.class);
        assertNotNull("after a sync the app starts on the main menu", menu);
        assertTrue(AppStart.visibleTexts(again).toString(), AppStart.visibleTexts(again).containsAll(List.of("2 orders", "1 quote")));     // nothing starts or finishes today
        List<String> numbers = new ArrayList<>();
        // The local Ordre table is read sorted by order number and the cursor is closed before the
        // comparison.
        Cursor orders = DatabaseHelper.getWritableDatabase().rawQuery("SELECT Ordrenummer FROM Ordre ORDER BY Ordrenummer");
        while (orders.moveToNext()) {
            numbers.add(orders.getString(0));
        }
        orders.close();
        assertEquals(Arrays.asList("24017", "24018"), numbers);
        menu.executeAction(new ActionModel(100006));
        // The texts are joined into one string so both order numbers can be searched for on each
        // poll until the list shows them.
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(again)).contains("24017")
                && String.join("\n", AppStart.visibleTexts(again)).contains("24018"), "the order list showing both orders");
        device.server.execute("UPDATE Ordre SET StartDato = datetime('now') WHERE IdOrdre = 20002");     // 24018 starts today; a second quote, overdue
        // The new quote 230002 copies quote 230001 but has ValidUntil one day in the past. After
        // the next sync this gives two quotes, one of them overdue.
        device.server.execute("INSERT INTO QuoteOrder (ID_QuoteOrder, FR_Kunde, FR_Ansatte, FR_AnsattResponsible, Name, Status, CreateDate, ValidUntil, FR_Department)"
                + " SELECT 230002, FR_Kunde, FR_Ansatte, FR_AnsattResponsible, 'Lys bad', Status, CreateDate, datetime('now', '-1 days'), FR_Department FROM QuoteOrder WHERE ID_QuoteOrder = 230001");
        AppStart.syncFromTab(again, "kari123");
        Activity third = AppStart.launch();
        // A new launch is needed to read the counters that the second sync changed.
        assertTrue(AppStart.visibleTexts(third).toString(), AppStart.visibleTexts(third).containsAll(List.of("2 orders, 1 start today", "2 quotes, 1 overdue")));
        ListView rows = AppStart.first(AppStart.find(third, MainMenuFragment.class).getView(), ListView.class);
        // Each row's counters view is drawn on its own. Index 0 holds the first bubble's fill and
        // index 1 the last one's. For the orders row only index 0 is checked.
        int[] startToday = bubbleFills(AppStart.shownRow(rows, "2 orders, 1 start today").findViewById(R.id.view_axml_menu));
        int[] quotes = bubbleFills(AppStart.shownRow(rows, "2 quotes, 1 overdue").findViewById(R.id.view_axml_menu));
        for (int fill : new int[] {startToday[0], quotes[0], quotes[1]}) {     // each bubble filled inside its orange rim, under its white number
            // Each fill must be opaque and differ from both the rim colour wz_orange_dark and the
            // white of the number.
            assertTrue(Integer.toHexString(fill), Color.alpha(fill) == 255 && fill != third.getResources().getColor(R.color.wz_orange_dark) && fill != Color.WHITE);
        }
        // The quotes' count bubble must match the orders' count bubble. The overdue bubble must
        // use a different fill.
        assertEquals("the quotes' count is filled as the orders' count", startToday[0], quotes[0]);
        assertTrue("the overdue quotes' bubble is told apart", quotes[0] != quotes[1]);
        assertEquals(Collections.emptyList(), errors);
    }

    /** The fill colours of the first and the last bubble a menu row's counters draw, read inside each one's rim at half height. */
    private static int[] bubbleFills(View counters) {
        // The view is drawn into an ARGB bitmap of its own size, and the middle pixel row is
        // scanned inward from both edges until the first fully opaque pixel, taken as the outer
        // rim. Stepping border width plus one pixel further in lands on the fill. For example,
        // with a 2-pixel border and opaque pixels from x=10 to x=90, the fills are read at x=13
        // and x=87.
        Bitmap drawn = Bitmap.createBitmap(counters.getWidth(), counters.getHeight(), Bitmap.Config.ARGB_8888);
        counters.draw(new Canvas(drawn));
        int y = drawn.getHeight() / 2;
        int inside = counters.getResources().getDimensionPixelSize(R.dimen.bubble_border_width) + 1;
        int left = 0;
        int right = drawn.getWidth() - 1;
        while (left < right && Color.alpha(drawn.getPixel(left, y)) < 255) {
            left++;
        }
        while (right > left && Color.alpha(drawn.getPixel(right, y)) < 255) {
            right--;
        }
        return new int[] {drawn.getPixel(left + inside, y), drawn.getPixel(right - inside, y)};
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheDeviceStaysLocked() throws Exception {
        Activity main = AppStart.launch();
        // The password given is one the server refuses.
        AppStart.syncFromTab(main, "kari124");

        // The device gets no IdKl, the cache reports the app as locked, the server gains no
        // SrvDevice row, and a failed-sync time above 0 is recorded.
        assertEquals(0, SettingsCacheBLL.getInstance().getSettings().getIdKl());
        assertTrue(SettingsCacheBLL.getInstance().isApplicationLocked());
        assertEquals(0, ((Number) device.server.scalar("SELECT COUNT(*) FROM SrvDevice")).intValue());
        assertTrue(AppConfigUTL.getInstance().getLastSyncFailedDate() > 0);
        // The Sync tab's start button must show exactly one text, "Start".
        assertEquals("the Sync tab's start button reads its word", Arrays.asList("Start"),
                AppStart.visibleTexts(AppStart.find(main, SynchroniseFragment.class).getView().findViewById(R.id.btnSyncStart)));
    }

    @Test
    public void aLocallyRegisteredHoursLineReachesTheServerOnTheNextSync() throws Exception {
        Activity main = AppStart.launch();
        AppStart.syncFromTab(main, "kari123");
        ContentValues hours = new ContentValues();
        // The line is stored locally with IdTid -1, on order 20002 for employee 101. The order's
        // Tilstand is set to 1 in the same step, before the second sync.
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

        // The server row is found by order number and Info text. Exactly one must exist, with
        // Antall 2.5 within 0.001 and a positive IdTid in place of the local -1.
        List<Map<String, Object>> rows = device.server.query("SELECT * FROM TidAnnet WHERE Ordrenummer = ? AND Info = ?",
                20002, "Stikkontakter kjøkken");
        assertEquals(1, rows.size());
        assertEquals(2.5, ((Number) rows.get(0).get("Antall")).doubleValue(), 0.001);
        assertTrue(((Number) rows.get(0).get("IdTid")).longValue() > 0);
    }
}
