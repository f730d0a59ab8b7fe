/*
 * Checks the rules behind the start and settings screens by calling the business classes directly,
 * with no screen opened. Each test starts from a new device and a fresh database, and
 * TestApp.register turns it into a registered one where needed. The helpers write columns into
 * every row of the Settings table and invalidate SettingsCacheBLL, since the cached settings would
 * otherwise hide the change. Menu rules are read through MenuMenuBLL, SettingsMenuBLL and
 * LicenseUTL, password rules through SecurityUTL, Cip and SettingsConnectionsBLL.
 */
package com.velreza.handyman.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.MenuMenuBLL;
import com.velreza.handyman.bll.SecurityLoginBLL;
import com.velreza.handyman.bll.SettingsConnectionsBLL;
import com.velreza.handyman.bll.SettingsMenuBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.LicenseUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.cip.Cip;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The rules the start and settings jobs rest on: lock, licences, password timing, sync password. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts unregistered; tests that need a registered device call
        // TestApp.register(1).
        StartScreens.newDevice();
        TestApp.freshDatabase();
    }

    /** Unregistered: locked, and only Connections, Language, System tools, About and Change log stay usable. */
    @Test
    public void unregisteredDeviceIsLockedExceptTheSafeSettings() throws Exception {
        assertTrue(SettingsCacheBLL.getInstance().isApplicationLocked());
        List<Integer> enabled = new ArrayList<>();
        for (MenuItem item : new SettingsMenuBLL().getMenuItems()) {
            if (item.isEnabled()) {
                enabled.add(item.getId());
            }
        }
        // Sorting makes the check independent of the order in which the settings menu lists its
        // items.
        assertEquals(List.of(21, 25, 27, 28, 32), enabled.stream().sorted().toList());

        TestApp.register(1);
        assertFalse(SettingsCacheBLL.getInstance().isApplicationLocked());
    }

    /** TMS on and the day not started: a start-day password locks the app (FULL, or WITHPASSW until unlocked). */
    @Test
    public void tmsDayNotStartedLocksTheApp() throws Exception {
        TestApp.register(1);
        // An empty start-day password leaves the app unlocked even with TMS on and access type 1.
        setSettings("TMSSettings", 1, "TMSRestrictAccessType", 1, "TMSStartDayPassw", "");
        assertFalse(SettingsCacheBLL.getInstance().isApplicationLocked());

        setSettings("TMSSettings", 1, "TMSRestrictAccessType", 1, "TMSStartDayPassw", "1234");
        assertTrue(SettingsCacheBLL.getInstance().isApplicationLocked());

        // Access type 2 also locks, and clearing the lock flag unlocks it.
        setSettings("TMSSettings", 1, "TMSRestrictAccessType", 2, "TMSStartDayPassw", "1234");
        assertTrue(SettingsCacheBLL.getInstance().isApplicationLocked());
        SettingsCacheBLL.getInstance().setApplicationLockedFlag(false);
        assertFalse(SettingsCacheBLL.getInstance().isApplicationLocked());
    }

    /** Licence bits: no service licence hides item 8; the hours-and-costs client licence hides item 4. */
    @Test
    public void licencesHideMainMenuItems() throws Exception {
        TestApp.register(1);
        // With no licence bits set, item 8 is removed.
        assertFalse(applyMenuLicense().containsKey(8));

        setLicenceBits(32);
        assertTrue(applyMenuLicense().containsKey(8));
        assertTrue(applyMenuLicense().containsKey(4));

        // 32 | 512 = 544 keeps bit 32 and adds bit 512, which removes item 4.
        setLicenceBits(32 | 512);
        assertFalse(applyMenuLicense().containsKey(4));
    }

    /** Hours-and-costs client licence: Customers is left out of the main menu until a menu order is configured. */
    @Test
    public void clientLicenceStartsWithCustomersDisabled() throws Exception {
        TestApp.register(1);
        setLicenceBits(512);
        assertFalse(mainMenuIds().contains(7));

        // A configured order "7;6;3;" brings item 7 back and sets the first three ids in that
        // order.
        AppConfigUTL.getInstance().setMenuItems("7;6;3;");
        assertEquals(List.of(7, 6, 3), mainMenuIds().subList(0, 3));
    }

    /** The event log item shows only while events exist. */
    @Test
    public void eventLogItemOnlyWithEvents() throws Exception {
        TestApp.register(1);
        assertFalse(mainMenuIds().contains(9));

        ContentValues event = new ContentValues();
        event.put("ID_OrderEvent", 1);
        event.put("FR_Order", 501);
        // A single OrderEvent row is enough for item 9 to appear.
        DatabaseHelper.getWritableDatabase().insert("OrderEvent", null, event);
        assertTrue(mainMenuIds().contains(9));
    }

    /** With protection on, a configuration file that turns it off only takes effect at the next login. */
    @Test
    public void configurationFileTurnsProtectionOffAtTheNextLogin() throws Exception {
        AppConfigUTL.getInstance().setPasswordProtection(true);
        Cip.save("secret7");
        File file = File.createTempFile("conf", ".xml");
        Files.write(file.toPath(), "<DeviceConfiguration><SecuritySettings><PasswordProtection>false</PasswordProtection></SecuritySettings></DeviceConfiguration>"
                .getBytes(StandardCharsets.UTF_8));
        // The file turns protection off, while the device has it on with a stored password.
        AppStart.provideConfigurationFile(file);

        // After the launch the removal is only pending: protection stays on and is flagged for
        // removal.
        AppStart.launch();
        assertTrue(AppConfigUTL.getInstance().isPasswordProtection());
        assertTrue(AppConfigUTL.getInstance().isRemovePasswordProtection());

        // Saving the login applies the pending removal; null arguments are enough for this.
        new SecurityLoginBLL().save(null, null);
        assertFalse(AppConfigUTL.getInstance().isPasswordProtection());
    }

    /** The password is asked at start and again only after 30 minutes in the background. */
    @Test
    public void passwordDialogAfterStartAndAfterThirtyMinutes() throws Exception {
        AppConfigUTL config = AppConfigUTL.getInstance();
        config.setAskPermissionsOnStartup(false);
        config.setPasswordProtection(true);
        Cip.save("secret7");

        // The first check after a start asks for the password; an immediate second check does not.
        SecurityUTL.applicationStarted();
        assertTrue(SecurityUTL.displayPasswordDialog());
        assertFalse(SecurityUTL.displayPasswordDialog());

        // A last access 29 minutes ago stays under the 30-minute limit; 31 minutes ago passes it.
        config.setAppLastAccessTime(System.currentTimeMillis() - 29 * 60 * 1000L);
        assertFalse(SecurityUTL.displayPasswordDialog());
        config.setAppLastAccessTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        assertTrue(SecurityUTL.displayPasswordDialog());
    }

    /** A password needs at least four characters. */
    @Test
    public void passwordRulesNeedFourCharacters() {
        // Three characters fail the rules; four pass.
        assertFalse(SecurityUTL.doesPasswordValidateAgainstRules("ab1"));
        assertTrue(SecurityUTL.doesPasswordValidateAgainstRules("ab1#"));
    }

    /** A server-set sync password locks the connection fields; it or the day/month code unlocks them. */
    @Test
    public void syncPasswordLocksTheConnectionFields() throws Exception {
        TestApp.register(1);
        ContentValues values = new ContentValues();
        values.put("SyncPassword", "geheim");
        DatabaseHelper.getWritableDatabase().update("Settings", values, null, null);
        // Invalidating makes the next read see the new SyncPassword.
        SettingsCacheBLL.getInstance().invalidate();

        assertFalse(unlockWith("wrong"));
        assertTrue(unlockWith("geheim"));
        Calendar now = Calendar.getInstance();
        // The day/month code is "f104" followed by day and month, two digits each; e.g. on 5 March
        // it is "f1040503". Calendar.MONTH counts from 0, hence the +1.
        assertTrue(unlockWith(String.format(Locale.ROOT, "f104%02d%02d",
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1)));
    }

    /**
     * Builds a fresh connection form on each call, so an earlier unlock does not carry over; it
     * checks the form starts locked, enters the password, validates as the sync-password field
     * would and reports whether the address field became enabled.
     */
    private static boolean unlockWith(String password) throws Exception {
        SettingsConnectionsBLL bll = new SettingsConnectionsBLL();
        FormControlModel control = new FormControlModel(2130903171);
        FormScreenModel form = bll.getFormScreenModel(control);
        assertFalse(form.getFieldFromId(R.id.ipAddress).isEnabled());
        FormScreenModel entered = form;
        ((EditStringFieldModel) entered.getFieldFromId(R.id.password)).setValue(password);
        bll.validate(entered, R.id.syncPassword, control);
        return entered.getFieldFromId(R.id.ipAddress).isEnabled();
    }

    /**
     * Writes three columns into every Settings row, invalidates the cache and reloads the settings
     * at once.
     */
    private static void setSettings(String column1, int value1, String column2, int value2, String column3, String value3) {
        ContentValues values = new ContentValues();
        values.put(column1, value1);
        values.put(column2, value2);
        values.put(column3, value3);
        DatabaseHelper.getWritableDatabase().update("Settings", values, null, null);
        SettingsCacheBLL.getInstance().invalidate();
        SettingsCacheBLL.getInstance().getSettings();
    }

    /**
     * Replaces the LisensInfo mask in every Settings row; invalidating makes the next read see it.
     */
    private static void setLicenceBits(int bits) {
        ContentValues values = new ContentValues();
        values.put("LisensInfo", bits);
        DatabaseHelper.getWritableDatabase().update("Settings", values, null, null);
        SettingsCacheBLL.getInstance().invalidate();
    }

    /**
     * Keeps the ids in the order MenuMenuBLL returns them, which the menu-order check relies on.
     */
    private static List<Integer> mainMenuIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (MenuItem item : new MenuMenuBLL().getMenuItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Passes a map of items 1 to 11 through LicenseUTL; the tests check which keys remain.
     */
    private static Map<Integer, MenuItem> applyMenuLicense() {
        Map<Integer, MenuItem> items = new HashMap<>();
        for (int id = 1; id <= 11; id++) {
            MenuItem item = new MenuItem();
            item.setId(id);
            items.put(id, item);
        }
        return LicenseUTL.applyMenuLicense(EMenuTypeUTL.MENU, items);
    }
}
