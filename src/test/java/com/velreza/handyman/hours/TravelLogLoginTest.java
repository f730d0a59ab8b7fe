package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G1: on a device the office gave the GPS travel-log licence and ABAX salary codes, the main
 * menu's travel log (item 11) opens the login form; OK checks the user at the providers'
 * stand-ins (GuardSystems first, then ABAX), stores the credentials and the provider that took them
 * and opens the trip list.
 */
@RunWith(DeviceHttpRunner.class)
public class TravelLogLoginTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @AfterClass
    public static void stopProviders() {
        TravelLogStandIns.stop();
    }

    /** Registers the device, opens main item 11 and fills and confirms the login form (2130903202) as a person does. */
    private void logIn(String login, String password, String customer) throws Exception {
        Activity main = TravelLogStandIns.register(device);
        TravelLogStandIns.menuItem(main, FragmentType.MAIN_MENU, 11);
        // as on a device, the main screen is paused while the form shows and gets its result before it resumes
        android.app.Instrumentation lifecycle = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        lifecycle.callActivityOnPause(main);
        TravelLogStandIns.logIn(main, login, password, customer, "wrong-pass");     // a typo first: refused, the form stays
        lifecycle.callActivityOnResume(main);
        AppStart.follow(main, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);     // the login's OK (request 187) opens the trip list
    }

    @Test
    public void guardLoginIsCheckedAndStored() throws Exception {
        logIn("guard-driver", "guard-pass", "1001");

        assertEquals(1001, AppConfigUTL.getInstance().getGpsTravelLogCustomerId());
        assertTrue(TravelLogServiceUTL.isGuardSystem());
    }

    @Test
    public void abaxLoginIsCheckedAndStored() throws Exception {
        // GuardSystems (asked first) does not know the user; ABAX does
        logIn("abax-driver", "abax-pass", "");

        assertEquals("abax-pass", AppConfigUTL.getInstance().getGpsTravelLogPassword());
        assertFalse(TravelLogServiceUTL.isGuardSystem());
        assertFalse(AppConfigUTL.getInstance().isGuardsystemsTravelLog());
    }
}
