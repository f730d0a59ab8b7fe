/*
 * Checks that a second sync opens the timers next-action screen when a timer row is running on an
 * order. The first sync registers the device and loads the server's orders. A timer for order
 * 20003 is then written straight into the local database. After the second sync, one of the
 * dialogs that AppStart.otherDialogs returns must show TIMERS_NEXT_ACTION.
 */
package com.velreza.handyman.sync;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Y5 after-sync follow-ups: after-action 2 (a timer runs on an order the sync removed) opens the timers next-action screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class AfterSyncActionTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Test
    public void aTimerRunningOnAnOrderNoLongerOnTheDeviceOpensTheNextActionScreen() throws Exception {
        Activity main = AppStart.launch();
        AppStart.syncFromTab(main, "kari123");
        // The row goes straight into the local Timer table, bypassing any screen, so only the sync
        // that follows can react to it.
        ContentValues timer = new ContentValues();
        timer.put("StartTime", "2026-12-17 07:00:00");
        timer.put("FR_Order", 20003);
        timer.put("FR_Employee", 101);
        timer.put("Type", 1);
        DatabaseHelper.getWritableDatabase().insert("Timer", null, timer);

        AppStart.syncFromTab(main, "kari123");

        // Any matching dialog passes, whatever its position among the others.
        boolean nextAction = false;
        for (Activity dialog : AppStart.otherDialogs()) {
            nextAction |= SyncSetup.shows(dialog, FragmentType.TIMERS_NEXT_ACTION);
        }
        assertTrue(nextAction);
    }
}
