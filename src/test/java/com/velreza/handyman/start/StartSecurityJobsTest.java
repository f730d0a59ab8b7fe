package com.velreza.handyman.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.MenuMenuBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.activity.StartupActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.settings.SettingsConnectionsFragment;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.MigrateReceiver;
import com.velreza.handyman.utl.MigrationUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.cip.Cip;
import com.velreza.handyman.vo.ConnectionsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Jobs S1-S6: start, configuration file, app password, migration lock, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartSecurityJobsTest {

    /** The labels of the connection form's inputs (X1). */
    private static final List<String> CONNECTION_LABELS = Arrays.asList("Server address", "Server port",
            "Alternative server address", "Alternative server port", "This device's address");

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** S1: a new device starts on Settings > Connections and the main menu is locked. */
    @Test
    public void newDeviceStartsOnConnectionsWithTheMenuLocked() throws Exception {
        GenericActivity main = (GenericActivity) AppStart.launch();

        assertTrue(main.getActiveFragment(FragmentLocation.TAB) instanceof SettingsConnectionsFragment);
        assertTrue(AppStart.visibleTexts(main).containsAll(CONNECTION_LABELS));
        List<MenuItem> items = new MenuMenuBLL().getMenuItems();
        assertFalse(items.isEmpty());
        for (MenuItem item : items) {
            assertFalse("item " + item.getId(), item.isEnabled());
        }
    }

    /** S1/X1 on a phone: the first screen draws the labelled connection form across the window. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void newDeviceShowsTheLabelledConnectionsOnAPhone() throws Exception {
        Activity main = AppStart.launch();

        assertTrue(AppStart.visibleTexts(main).containsAll(CONNECTION_LABELS));
        assertTrue(main.findViewById(R.id.ipAddress).getWidth() > 0);
    }

    /** S2: the administrator's file sets the server and is deleted after the start. */
    @Test
    public void configurationFileSetsTheServerAndIsDeleted() throws Exception {
        File source = File.createTempFile("conf", ".xml");
        Files.write(source.toPath(), ("<DeviceConfiguration><SyncServer><Address>10.20.30.40</Address>"
                + "<Port>1400</Port></SyncServer></DeviceConfiguration>").getBytes(StandardCharsets.UTF_8));
        AppStart.provideConfigurationFile(source);

        AppStart.launch();

        ConnectionsModel connections = AppConfigUTL.getInstance().getConnectionSettings();
        assertEquals("10.20.30.40", connections.getServerIpAddress());
        assertEquals(1400, connections.getServerPort());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Handyman/HandymanConfiguration.xml").exists());
    }

    /** S3: with protection on, the start asks for the app password; a wrong one is refused, the right one accepted. */
    @Test
    public void startAsksForThePasswordAndAcceptsOnlyTheRightOne() throws Exception {
        setPassword(protectedDevice(), "secret7");

        AppStart.launch();
        Activity login = StartScreens.startedActivity();
        assertNotNull("password dialog", login);
        assertTrue(AppStart.visibleTexts(login).toString(), AppStart.visibleTexts(login).containsAll(Arrays.asList("App password", "Log in")));

        StartScreens.type(login, R.id.PASSWORD, "wrong99");
        StartScreens.tap(login, R.id.SECURITY_LOGIN);
        assertFalse(login.isFinishing());

        StartScreens.type(login, R.id.PASSWORD, "secret7");
        StartScreens.tap(login, R.id.SECURITY_LOGIN);

        assertTrue(login.isFinishing());
    }

    /** S4: protection on without a password forces the labelled set-password form, which stores the new one. */
    @Test
    public void setPasswordFormStoresTheNewPassword() throws Exception {
        Activity form = protectedDevice();
        assertNotNull("set-password dialog", form);
        assertEquals(FragmentType.SECURITY_CHANGE_PASSW, form.getIntent().getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE"));
        assertTrue(AppStart.visibleTexts(form).toString(),
                AppStart.visibleTexts(form).containsAll(Arrays.asList("New password", "Repeat the new password", "Save")));

        setPassword(form, "abcd12");

        assertTrue(SecurityUTL.existsPassword());
        assertTrue(Cip.check("abcd12"));
        assertFalse(Cip.check("abcd13"));
    }

    /** S5: once the new client confirms the migration, the start shows only the lock screen, with its text. */
    @Test
    public void migratedAppShowsTheLockScreen() throws Exception {
        device.register();
        new MigrateReceiver().onReceive(HandymanApplication.getContext(),
                new Intent().putExtra(Intent.EXTRA_TEXT, MigrationUTL.MIGRATION_CONFIRMATION));

        Activity main = AppStart.launch();
        Activity lock = StartScreens.startedActivity();

        assertNotNull("lock screen", lock);
        assertEquals(FragmentType.APPLICATION_LOCK, lock.getIntent().getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE"));
        assertTrue(main.isFinishing());
        List<String> texts = AppStart.visibleTexts(lock);
        assertTrue(texts.toString(), texts.contains("Open the new client") && texts.get(0).startsWith("This app is locked"));
    }

    /**
     * The administrator's file turns app-password protection on (S2) and a full sync registers the
     * device; after the permission request of the first start is answered, the next start opens
     * the set-password form (S4), which is returned.
     */
    private Activity protectedDevice() throws Exception {
        device.configure("<SecuritySettings><PasswordProtection>true</PasswordProtection></SecuritySettings>");
        StartScreens.answerFirstStart(device.register());
        AppStart.launch();
        return StartScreens.startedActivity();
    }

    /** Types the new password twice into the set-password form and confirms it. */
    private static void setPassword(Activity form, String password) throws Exception {
        StartScreens.type(form, R.id.newPassword, password);
        StartScreens.type(form, R.id.confirmNewPassword, password);
        StartScreens.tap(form, R.id.okButton);
    }

    /** S6: the main menu of a registered device counts rush orders and puts them first. */
    @Test
    public void mainMenuShowsRushOrdersFirstWithTheirCount() throws Exception {
        registeredDevice();
        ContentValues order = new ContentValues();
        order.put("IdOrdre", 501);
        order.put("IdAns", 1);
        order.put("Ordrenummer", "501");
        order.put("RushOrder", "2026-12-17 05:00:00");
        DatabaseHelper.getWritableDatabase().insert("Ordre", null, order);

        Activity main = AppStart.launch();

        List<String> texts = AppStart.visibleTexts(main);
        assertEquals("Rush orders", texts.get(0));
        assertTrue(texts.get(1), texts.get(1).startsWith("1 rush order, oldest 17.12"));
        List<MenuItem> items = new MenuMenuBLL().getMenuItems();
        assertEquals(1, items.get(0).getId());
        assertTrue(items.get(0).isEnabled());
    }

    /**
     * S1 after an update: the change log is due; a main screen turned (recreated) within its first
     * second does not crash the app, and the turned screen shows the change log.
     */
    @Test
    public void changeLogShowsOnAMainScreenTurnedAtOnce() throws Exception {
        registeredDevice();
        AppConfigUTL.getInstance().setApplicationVersion(1);     // an older version: this start follows an update
        TestApp.reset();
        Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppStart.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "the main screen");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        Robolectric.buildActivity(MainTabActivity.class, next).setup().visible().recreate();
        AppStart.settle(1);

        Intent shown;
        do {
            shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (shown != null && shown.getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE") != FragmentType.SETTINGS_CHANGE_LOG);
        assertNotNull("change log", shown);
        assertFalse(AppConfigUTL.getInstance().isShowChangeLog());
    }

    private static void registeredDevice() throws Exception {
        TestApp.freshDatabase();
        TestApp.register(1);
    }
}
