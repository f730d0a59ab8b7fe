package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G1: on a device the office gave the GPS travel-log licence and ABAX salary codes, the main
 * menu's travel log (item 11) opens the login form; OK checks the user at the providers'
 * stand-ins (GuardSystems first, then ABAX) and stores the credentials and the provider that took them.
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
        TravelLogStandIns.start();
        device.server.execute("UPDATE Settings SET LisensInfo = 33 | 256");
        device.server.execute("UPDATE Lonnsart SET ABAX = 1 WHERE IdLonn IN (3, 4)");
        Activity main = device.register();
        AMenuFragment menu = null;
        for (GenericFragment fragment : ((GenericActivity) main).getActiveFragments()) {
            menu = fragment.getType() == FragmentType.MAIN_MENU ? (AMenuFragment) fragment : menu;
        }
        assertNotNull("travel log not in the main menu", menu.getMenuItemById(11));
        menu.executeAction(menu.getMenuItemById(11), null);
        HoursData.settle();
        Activity dialog = AppStart.openStarted(main);
        FormFragment form = HoursData.form(dialog != null ? dialog : main, R.layout.form_login_password_full_page);
        HoursData.enter(form, R.id.field_gps_travel_log_login, login);
        HoursData.enter(form, R.id.field_gps_travel_log_password, password);
        HoursData.enter(form, R.id.field_gps_travel_log_customer_id, customer);
        HoursData.click(form, R.id.field_btn_save);
        AppStart.runUntil(() -> login.equals(AppConfigUTL.getInstance().getGpsTravelLogLogin()), "the login stored");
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
