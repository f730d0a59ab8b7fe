package com.velreza.handyman.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.PickerDataListFragment;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Y4 sync reminder after a failed sync (SYNC_POSTPONE, request 113): "Remind me in" kept on Back, then Synchronise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class AfterSyncTest {

    /** The Menu tab's button in MainTabFragment. */
    private static final int MENU_TAB_BUTTON = 2131492924;     // the Menu tab (tab_menu_group)
    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Test
    public void afterAFailedSyncTheNextScreenOffersToSyncAgain() throws Exception {
        Activity main = AppStart.launch();
        AppStart.syncFromTab(main, "wrong");
        // the reminder waits for the postpone period (5 minutes unless the user chose another)
        AppConfigUTL.getInstance().setLastSyncFailedDate(System.currentTimeMillis() - 6 * 60000L);

        Activity postpone = reminder(main);
        assertNotNull("the sync reminder opens", postpone);
        assertTrue(SyncSetup.shows(postpone, FragmentType.SYNC_POSTPONE));
        assertTrue(AppStart.visibleTexts(postpone).toString(), AppStart.visibleTexts(postpone).containsAll(java.util.Arrays.asList("Remind me in", "Synchronise")));
        AppStart.tap(postpone.getWindow().getDecorView(), R.id.PriceUnitPickerField);     // "Remind me in": 15 minutes, then Back
        Activity picker = AppStart.openStarted(postpone);
        AppStart.tapRow(AppStart.find(picker, PickerDataListFragment.class), 15);
        AppStart.deliverResult(postpone, picker);
        postpone.onBackPressed();
        AppStart.settle(2);
        AppStart.deliverResult(main, postpone);     // it saved and closed
        assertEquals(15, AppConfigUTL.getInstance().getLastUserPostponeSyncRequestMinutes());
        AppConfigUTL.getInstance().setLastSyncFailedDate(System.currentTimeMillis() - 11 * 60000L);
        assertNull("no reminder before 15 minutes", reminder(main));
        AppConfigUTL.getInstance().setLastSyncFailedDate(System.currentTimeMillis() - 16 * 60000L);
        postpone = reminder(main);
        assertTrue(SyncSetup.shows(postpone, FragmentType.SYNC_POSTPONE));
        AppStart.tap(postpone.getWindow().getDecorView(), R.id.sync_button);
        AppStart.deliverResult(main, postpone);
        AppStart.finishSync(main, "kari123");

        assertTrue("the reminder's sync registered the device", SettingsCacheBLL.getInstance().getSettings().getIdKl() != 0);
        assertEquals(0, AppConfigUTL.getInstance().getLastSyncFailedDate());
    }

    /** The Settings tab, then the Menu tab (a screen shown asks about the failed sync): the reminder opened, or null. */
    private static Activity reminder(Activity main) throws Exception {
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_settings);
        AppStart.tap(main.getWindow().getDecorView(), MENU_TAB_BUTTON);
        AppStart.idle();
        return AppStart.openStarted(main);
    }
}
