/*
 * Drives the settings screens end to end under Robolectric on a device that the SyncedDevice rule
 * brings to a synced state, each test getting its main activity from device.register(). Each test
 * acts as a user would, with clicks, typed text and raw touch events on list rows, then waits with
 * StartScreens.settle or AppStart.runUntil before it checks visible texts, stored configuration,
 * toasts, started intents or database rows. Forms that may open as their own activity are found
 * with AppStart.openStarted, and their answer is fed back to the caller with
 * AppStart.deliverResult after the answering click. The class qualifiers give a wide landscape
 * screen; the migration test overrides them with a phone size.
 */
package com.velreza.handyman.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.standin.FtpStandIn;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.StartupActivity;
import com.velreza.handyman.ui.fragment.settings.DownloadDatabaseFragment;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.ui.view.MenuListView;
import com.velreza.handyman.ui.view.SortableMenuListView;
import com.velreza.handyman.utl.MigrationUTL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** X1 sync-password unlock, X8 configure menu, X10 system tools, X11 migration: settings jobs on a device registered by a full sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SettingsSyncJobsTest {

    /**
     * Server rows are changed through device.server before register() is called, and the tests
     * rely on the changed values reaching the device through that registration.
     */
    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** X1: the lock icon opens the password screen; the office's sync password unlocks the server fields. */
    @Test
    public void syncPasswordUnlocksTheConnectionFields() throws Exception {
        // The sync password is set on the server side before registration, so the connection
        // screen opens with its server address field disabled.
        device.server.execute("UPDATE Settings SET SyncPassword = ?", "laas42");
        GenericActivity main = (GenericActivity) device.register();
        StartScreens.openSetting(main, 100021);
        assertTrue(AppStart.visibleTexts(main).contains("Basic data"));   // settings item 23's title (string 2131166321)
        // firstEditText takes the editable view out of the compound field view that carries this
        // id.
        EditText address = AppStart.firstEditText(main.findViewById(R.id.ipAddress));
        assertFalse(address.isEnabled());

        // The button inside the sync-password field opens the password form, either as a separate
        // activity or inside main; both cases are handled below.
        main.findViewById(R.id.syncPassword).findViewById(R.id.field_button).performClick();
        StartScreens.settle();
        Activity opened = AppStart.openStarted(main);
        // When no activity was started, the form's views are looked up in the main activity
        // itself.
        Activity form = opened != null ? opened : main;
        StartScreens.type(form, R.id.password, "laas42");
        form.findViewById(R.id.confirmButton).performClick();
        StartScreens.settle();
        // A separately started form hands its answer back only when its result is delivered to
        // main; without this step the fields would stay disabled.
        if (opened != null) {
            AppStart.deliverResult(main, opened);
        }
        StartScreens.settle();

        // The field is looked up again after the unlock instead of reusing the earlier reference.
        assertTrue(AppStart.firstEditText(main.findViewById(R.id.ipAddress)).isEnabled());
    }

    /** X11 (on a phone): with the new client installed, Migrate runs a sync, asks for confirmation and hands the client the database and settings. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void migrateSyncsConfirmsAndHandsTheClientItsData() throws Exception {
        // The client package has to be known to the package manager before the System tools screen
        // opens, since that screen reports whether the client is installed.
        newClientInstalled();
        GenericActivity main = (GenericActivity) device.register();
        StartScreens.openSetting(main, 100027);
        // on a phone the form takes the window, beside no narrow menu strip
        assertEquals(main.getWindow().getDecorView().getWidth(), main.findViewById(R.id.settings_fragment_migrateButton).getWidth());

        main.findViewById(R.id.settings_fragment_migrateButton).performClick();
        StartScreens.settle();
        // Migrate starts with a sync, which finishSync drives to its end with the given password.
        AppStart.finishSync(main, "kari123");
        // The first other dialog is the sync's result; delivering it lets the migration go on to
        // its confirmation question.
        AppStart.deliverResult(main, AppStart.otherDialogs().get(0));     // the sync's OK (request 21)
        Activity confirm = AppStart.openStarted(main);
        // Drains Robolectric's queue of started activities, so that after the confirmation the
        // next started intent seen is the client's start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the starts before this one
        }
        assertTrue(AppStart.visibleTexts(confirm).toString(), AppStart.visibleTexts(confirm).contains("Move the data to the new client now? This app is locked afterwards."));   // the question of request 216 (string 2131166589)
        // Clicking yes only records the answer; the following deliverResult passes it to main,
        // which continues the migration.
        confirm.findViewById(R.id.yes).performClick();
        AppStart.deliverResult(main, confirm);
        // The hand-over runs after the looper turns, so the test waits until an activity start is
        // queued.
        AppStart.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "the new client's start");

        // The client's intent carries content URIs into the app_Temp directory for the database
        // and the settings file, and a MigrationData flag.
        Intent client = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MigrationUTL.HANDYMAN_UI_PACKAGE_NAME, client.getComponent().getPackageName());
        assertTrue(client.getBooleanExtra("MigrationData", false));
        Uri database = client.getParcelableExtra("HandymanDatabase");
        Uri settings = client.getParcelableExtra("Settings");
        assertEquals("content://com.velreza.no/app_dirs/app_Temp/Handyman.sqlite", String.valueOf(database));
        assertEquals("content://com.velreza.no/app_dirs/app_Temp/Settings.xml", String.valueOf(settings));
    }

    /** X10: System tools shows no second sync button; Move DB moves the database, Download DB installs the company's snapshot from the support FTP, asked for by a finger on its row's arrow. */
    @Test
    public void systemToolsMoveAndDownloadTheDatabase() throws Exception {
        // The FTP server serves files from a fresh temporary directory on port 21; the finally
        // block stops it and restores the Environment field, so later tests see neither.
        FtpStandIn ftp = new FtpStandIn(Files.createTempDirectory("ftp-standin").toFile()).start(21);
        File androidData = Environment.getDataDirectory();
        try {
            // Points the database download at the local FTP host; commit() writes synchronously,
            // so the value is stored before the screen reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("KEY_DOWNLOAD_FTP_HOST", "127.0.0.1").commit();
            // External storage is reported as mounted for the move and download steps.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // as on a device, the app's data directory (with its databases) lies under Android's data directory
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", RuntimeEnvironment.getApplication().getDataDir().getParentFile());
            // Renames customer 5002 on the server before registration so that the query after the
            // move can check that this row came along.
            device.server.execute("UPDATE Kunde SET KundeNavn = ? WHERE KundeNummer = ?", "Lars Vik Elektro", 5002);
            GenericActivity main = (GenericActivity) device.register();
            StartScreens.openSetting(main, 100027);
            // Collects the texts of the tool buttons' common parent, which is the whole System
            // tools panel.
            java.util.List<String> tools = AppStart.visibleTexts((android.view.View) main.findViewById(R.id.settings_system_member).getParent());
            assertFalse(tools.toString(), tools.contains("Synchronise"));     // no second sync button beside Migrate (X11's own)

            // The old location is kept so that the test can check afterwards that the file left
            // it.
            String before = AppConfigUTL.getInstance().getDatabaseLocation();
            main.findViewById(R.id.settings_system_tools_database_move).performClick();
            // Move asks first; the yes click plus deliverResult starts the move, and the toast is
            // awaited because the move ends later.
            Activity confirm = AppStart.openStarted(main);
            confirm.findViewById(R.id.yes).performClick();
            AppStart.deliverResult(main, confirm);
            String moved = RuntimeEnvironment.getApplication().getString(R.string.toast_database_moved);
            AppStart.runUntil(() -> moved.equals(ShadowToast.getTextOfLatestToast()), "the move to end");
            assertTrue(new File(AppConfigUTL.getInstance().getDatabaseLocation()).exists());
            assertFalse(new File(before).exists());
            // The query runs through DatabaseHelper, now at the new location, so the synced name
            // proves the data moved with the file.
            assertEquals("Lars Vik Elektro", text("SELECT KundeNavn FROM Kunde WHERE KundeNummer = 5002"));

            // Places a zipped copy of the current database under support/DownloadToPDA on the FTP
            // server; the list later shows the date part of its name.
            snapshot(ftp.file("support/DownloadToPDA/Fjordlys Elektro AS-2026-12-16.zip"));
            main.findViewById(R.id.settings_system_tools_download_test_data).performClick();
            StartScreens.settle();
            // As with the password form, the download list may open as its own activity or inside
            // main.
            Activity opened = AppStart.openStarted(main);
            Activity list = opened != null ? opened : main;
            // The list fills once the FTP listing has arrived, so the test waits for the
            // snapshot's name to show.
            AppStart.runUntil(() -> AppStart.visibleTexts(list).toString().contains("2026-12-16"), "the snapshot in the list");
            List<String> buttons = AppStart.visibleTexts(AppStart.find(list, DownloadDatabaseFragment.class).getToolBar());
            // disjoint is true when the toolbar shows none of these generic buttons.
            assertTrue(buttons.toString(), java.util.Collections.disjoint(buttons, java.util.Arrays.asList("Add", "Cancel", "Filter", "Report", "Sort")));     // none would act here
            ListView rows = AppStart.find(list, DownloadDatabaseFragment.class).getList();
            // Drawing lays out the rows so their window positions and sizes are real before the
            // touch is aimed.
            AppStart.draw(list);
            View arrow = ((android.view.ViewGroup) rows.getChildAt(0).findViewById(R.id.list_row_group)).getChildAt(1);     // the row's grey arrow, beside the file's name
            int[] at = new int[2];
            int[] origin = new int[2];
            AppStart.tappable(arrow, 0).getLocationInWindow(at);
            rows.getLocationInWindow(origin);
            // Touch coordinates are relative to the list, so the arrow's window position minus the
            // list's, plus half its size, gives its centre; e.g. arrow at x 900, list at x 300,
            // arrow 40 wide gives x = 620.
            float x = at[0] - origin[0] + arrow.getWidth() / 2f;
            float y = at[1] - origin[1] + arrow.getHeight() / 2f;
            long now = android.os.SystemClock.uptimeMillis();
            // A real down/up pair through the list, instead of performClick, lets the row's own
            // touch handling decide what the tap does.
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));     // a finger on the arrow: the row asks
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Runs the posted click handling before the confirmation is looked for.
            AppStart.idle();
            confirm = AppStart.openStarted(list);
            assertNotNull("the arrow's tap asked nothing", confirm);
            // As with Move, the yes click is passed to the list through deliverResult, and the
            // success toast marks the end of the download.
            confirm.findViewById(R.id.yes).performClick();
            AppStart.deliverResult(list, confirm);
            String done = RuntimeEnvironment.getApplication().getString(R.string.fragment_download_database_correctly);
            AppStart.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), "the downloaded database");
            // Customer 5001 was renamed only in the snapshot, so this name shows the downloaded
            // file replaced the device's database.
            assertEquals("Bryggen Bakeri snapshot", text("SELECT KundeNavn FROM Kunde WHERE KundeNummer = 5001"));
        } finally {
            // Runs even when an assertion fails, since the Environment field is static and would
            // otherwise leak into other tests.
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", androidData);
            ftp.stop();
        }
    }

    /** The company's snapshot on the support FTP: the device's database with one customer renamed, zipped. */
    private static void snapshot(File zip) throws Exception {
        File copy = File.createTempFile("snapshot", ".sqlite");
        // Copies the live database file so that the rename below changes only the copy.
        Files.copy(DatabaseHelper.getDatabaseFile().toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase database = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The renamed customer marks the copy, so a later query can tell it apart from the
        // device's own data.
        database.execSQL("UPDATE Kunde SET KundeNavn = ? WHERE KundeNummer = ?", new Object[] {"Bryggen Bakeri snapshot", 5001});
        database.close();
        // The folder path under the FTP root may not exist yet.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive holds one entry, Handyman.sqlite, containing the changed copy's bytes.
            out.putNextEntry(new ZipEntry("Handyman.sqlite"));
            Files.copy(copy.toPath(), out);
            out.closeEntry();
        }
    }

    /**
     * X9: choosing Norsk stores the language and restarts the app from its launcher; the new start's
     * main menu reads Norwegian (values-no).
     */
    @Test
    public void languageChangeRestartsInTheChosenLanguage() throws Exception {
        GenericActivity main = (GenericActivity) device.register();
        StartScreens.openSetting(main, 100025);
        assertTrue(AppStart.visibleTexts(main).contains("Norsk"));
        // The language change ends the process with System.exit; a SecurityManager whose checkExit
        // throws turns that into an exception the test catches, while its empty checkPermission
        // allows everything else.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            main.findViewById(R.id.language_norsk).performClick();
        } catch (SecurityException expected) {
            // the app ends its process after starting the restart
        } finally {
            // The earlier manager is put back whether or not the exit happened, so no other code
            // runs under the throwing manager.
            System.setSecurityManager(before);
        }

        // The stored language and the restart intent were both in place before the exit, so they
        // can be checked after the exception.
        assertEquals("no", AppConfigUTL.getInstance().getLanguage());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        // A fresh launch reads the stored language, so the main menu shows its Norwegian title.
        Activity restarted = AppStart.launch();
        assertTrue(AppStart.visibleTexts(restarted).toString(), AppStart.visibleTexts(restarted).contains("Ordrer"));
    }

    /**
     * X8 (Settings, Menu): the rows take the pane's width, the toggle reads its label and each row's handle shows its
     * picture; Materials dragged by its handle to the top and Events unticked, the main menu shows it (Manage stock) first and
     * no Events.
     */
    @Test
    public void configureMenuDragAndUntickReachTheMainMenu() throws Exception {
        GenericActivity main = (GenericActivity) device.register();
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_settings);
        // The Settings tab shows a menu list; its Menu row opens the sortable list of main-menu
        // items.
        AppStart.tapShownRow(AppStart.first(main.findViewById(R.id.fragment_menu), MenuListView.class), "Menu");
        StartScreens.settle();
        SortableMenuListView list = AppStart.first(main.getWindow().getDecorView(), SortableMenuListView.class);
        View materials = AppStart.shownRow(list, "Materials");
        // The row's width equals the content frame's, so the rows fill the pane.
        assertEquals(main.findViewById(R.id.contentFrame).getWidth(), materials.getWidth());
        List<String> toggle = AppStart.visibleTexts(main.findViewById(R.id.allowMinimize));
        assertTrue(toggle.toString(), toggle.contains("Allow minimising the menu"));
        ImageView handle = materials.findViewById(R.id.sortable_menu_drag_handle);
        assertNotNull("the drag handle shows no picture", handle.getDrawable());

        int[] at = new int[2];
        int[] origin = new int[2];
        AppStart.tappable(handle, R.id.sortable_menu_drag_handle).getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The handle's centre in list coordinates, found as for the download arrow.
        int x = at[0] - origin[0] + handle.getWidth() / 2;
        int y = at[1] - origin[1] + handle.getHeight() / 2;
        // The finger's offset within the row; moving the finger to this y puts the row's top at
        // the list's top, e.g. handle centre at y 350 in a row whose top is 320 gives 30, and a
        // move to y 30 brings the row's top to 0.
        int top = y - materials.getTop();     // the finger's place in the row, which then lies first
        long now = android.os.SystemClock.uptimeMillis();
        // Down, move and up 100 ms apart drag the row through the list's own touch handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, top, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, top, 0));
        StartScreens.settle();
        // Unticking Events removes it from the main menu.
        AppStart.tapShown(AppStart.shownRow(list, "Events").findViewById(R.id.sortable_menu_checkbox));
        // Switching to the menu tab shows the main menu built from the changed settings.
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_menu_group);
        StartScreens.settle();

        List<String> menu = AppStart.visibleTexts(AppStart.first(main.findViewById(R.id.fragment_menu), MenuListView.class));
        assertEquals(menu.toString(), "Manage stock", menu.get(0));
        assertFalse(menu.toString(), menu.contains("Events"));
    }

    /**
     * Returns the first column of the first row, or null when the query finds no rows;
     * try-with-resources closes the cursor.
     */
    private static String text(String sql) {
        try (Cursor cursor = DatabaseHelper.getWritableDatabase().rawQuery(sql)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Registers the client package with Robolectric's package manager, with a MainActivity that
     * has a MAIN/LAUNCHER filter, so lookups of its launch activity find it.
     */
    private static void newClientInstalled() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo client = new PackageInfo();
        client.packageName = MigrationUTL.HANDYMAN_UI_PACKAGE_NAME;
        client.applicationInfo = new android.content.pm.ApplicationInfo();
        client.applicationInfo.packageName = client.packageName;
        shadowOf(pm).installPackage(client);
        android.content.ComponentName launcher = new android.content.ComponentName(client.packageName, client.packageName + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }
}
