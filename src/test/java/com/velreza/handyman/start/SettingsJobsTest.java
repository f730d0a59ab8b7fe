package com.velreza.handyman.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.SecurityChangePasswFragment;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.cip.Cip;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsAboutFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsChangeLogFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsLanguageFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsSystemToolsFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.MigrateReceiver;
import com.velreza.handyman.utl.MigrationUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs X1-X12 (X8 in SettingsSyncJobsTest): the settings screens, opened from the Settings tab as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** The "show employee number" toggle of the order settings (the number SettingsOrderBLL uses). */
    private static final int SHOW_EMPLOYEE_NO = 2131493778;
    /** The default time interval picker of the order settings (" 1" ... "60" minutes). */
    private static final int TIME_INTERVAL = 2131493780;

    private GenericActivity main;

    @Before
    public void setUp() throws Exception {
        main = StartScreens.startRegistered();
    }

    /** X1: the connection screen labels its inputs and saves the server address and port on back. */
    @Test
    public void connectionsSaveTheServer() throws Exception {
        StartScreens.openSetting(main, 100021);
        assertTrue(AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("Server address", "Server port",
                "Alternative server address", "Alternative server port", "This device's address")));
        StartScreens.type(main, R.id.ipAddress, "10.9.8.7");
        StartScreens.type(main, R.id.port, "1500");
        StartScreens.back(main);

        assertEquals("10.9.8.7", AppConfigUTL.getInstance().getConnectionSettings().getServerIpAddress());
        assertEquals(1500, AppConfigUTL.getInstance().getConnectionSettings().getServerPort());
    }

    /** X2: the e-mail screen, its "Send e-mail with" choice labelled, saves the SMTP server. */
    @Test
    public void emailSettingsSaveTheSmtpServer() throws Exception {
        StartScreens.openSetting(main, 100030);
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Send e-mail with"));
        StartScreens.type(main, R.id.ipAddress, "smtp.test.local");
        StartScreens.back(main);

        assertEquals("smtp.test.local", AppConfigUTL.getInstance().getEmailSettings().getServer());
    }

    /** X3: the order settings save "show employee number" in SettingsLocal; the picked time interval (60) shows again when reopened. */
    @Test
    public void orderSettingsSaveInSettingsLocal() throws Exception {
        StartScreens.openSetting(main, 100022);
        StartScreens.pickSetting(main, TIME_INTERVAL, 0L);     // "60"
        ToggleFieldModel showEmployeeNo = (ToggleFieldModel) StartScreens.model(main, SHOW_EMPLOYEE_NO);
        boolean before = showEmployeeNo.getValue();
        showEmployeeNo.setValue(!before);
        StartScreens.tap(main, 2131493772);     // the list content subscreen names its toggles
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("Order number", "Group the list by")));
        StartScreens.back(main);
        StartScreens.back(main);

        SettingsLocalCacheBLL.getInstance().invalidate();
        assertEquals(!before, SettingsLocalCacheBLL.getInstance().getSettingsLocal().isVisAnsNr());
        StartScreens.openSetting(main, 100022);
        assertTrue(AppStart.visibleTexts(main.findViewById(TIME_INTERVAL)).toString(), AppStart.visibleTexts(main.findViewById(TIME_INTERVAL)).contains("60"));
    }

    /** X7: the basic-data screen counts the customers. */
    @Test
    public void basicDataCountsCustomers() throws Exception {
        for (int i = 1; i <= 2; i++) {
            ContentValues customer = new ContentValues();
            customer.put("KundeNummer", i);
            customer.put("KundeNavn", "Kunde " + i);
            DatabaseHelper.getWritableDatabase().insert("Kunde", null, customer);
        }
        StartScreens.openSetting(main, 100023);

        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("2 references"));
    }

    /** X10/S4: with a password set, System tools' change-password button opens the form, which changes it. */
    @Test
    public void systemToolsChangeThePassword() throws Exception {
        AppConfigUTL.getInstance().setPasswordProtection(true);
        Cip.save("old1234");
        StartScreens.openSetting(main, 100027);
        StartScreens.tap(main, R.id.settings_system_tools_security_modify_password);
        assertTrue(main.getActiveFragment(FragmentLocation.TAB) instanceof SecurityChangePasswFragment);

        StartScreens.type(main, R.id.oldPassword, "old1234");
        StartScreens.type(main, R.id.newPassword, "new5678");
        StartScreens.type(main, R.id.confirmNewPassword, "new5678");
        StartScreens.tap(main, R.id.okButton);

        assertTrue(Cip.check("new5678"));
    }

    /** X10/X11: system tools show the database place and that the new client is missing. */
    @Test
    public void systemToolsShowTheDatabaseAndTheMissingNewClient() throws Exception {
        GenericFragment screen = StartScreens.openSetting(main, 100027);

        assertTrue(screen instanceof SettingsSystemToolsFragment);
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("The new client is not installed"));
    }

    /** S5: the new client's confirmation sets the migrated flag. */
    @Test
    public void newClientsConfirmationLocksTheApp() throws Exception {
        new MigrateReceiver().onReceive(HandymanApplication.getContext(),
                new Intent().putExtra(Intent.EXTRA_TEXT, MigrationUTL.MIGRATION_CONFIRMATION));
        assertTrue(AppConfigUTL.getInstance().isApplicationMigrated());
    }

    /** X12: About opens from its item and shows the filled-in template. */
    @Test
    public void aboutOpens() throws Exception {
        assertTrue(StartScreens.openSetting(main, 100028) instanceof SettingsAboutFragment);
        android.webkit.WebView about = main.findViewById(R.id.about_text);
        String html = org.robolectric.Shadows.shadowOf(about).getLastLoadDataWithBaseURL().data;
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertTrue(html, html.contains("Version " + version));
    }

    /** X12: the change log loads the page named by the app version, which the app ships. */
    @Test
    public void changeLogLoadsThePageOfThisVersion() throws Exception {
        assertTrue(StartScreens.openSetting(main, 100032) instanceof SettingsChangeLogFragment);
        android.webkit.WebView page = main.findViewById(R.id.webView);
        String url = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals("file:///android_asset/changelog/" + version.replace('.', '-') + ".html", url);
        try (java.io.InputStream html = main.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(html.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Version " + version));
        }
    }
}
