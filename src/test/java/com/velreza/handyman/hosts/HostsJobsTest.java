/*
 * Drives the app's jobs that talk to outside hosts (geocoding, the support FTP and a wholesaler's
 * FTP) against local servers, then checks what reached those servers, the database and the screen.
 * Each test first points a host setting or database row at the local server through HostsTestData,
 * then triggers the job through a screen, a form logic object or a utility call. Background work
 * is waited for with HostsTestData.until, which idles the main looper between polls. Each local
 * server is stopped in a finally block, so a failing test does not leave its port bound.
 */
package com.velreza.handyman.hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.bll.form.FormBLLFactory;
import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.standin.FtpStandIn;
import com.velreza.handyman.standin.GoogleServer;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.ErrorDialogFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs that reach outside hosts, against the stand-ins: O7 geocoding, X10 support FTP, Z2 error upload, P4 wholesaler FTP. */
@RunWith(DeviceHttpRunner.class)
public class HostsJobsTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * Names passed to HostsTestData.call, which prefixes them with com.velreza.handyman to load
     * the other test areas' data helpers.
     */
    private static final String ORDERS = "orders.OrdersTestData";
    private static final String MATERIALS = "materials.MaterialsTestData";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the app state left by one test does not carry into the next.
        TestApp.reset();
    }

    /** O7: a GPS fix on an order without work address is geocoded by the web service and saved with its coordinates. */
    @Test
    public void gpsFixFillsTheWorkAddressFromGeocoding() throws Exception {
        GoogleServer google = new GoogleServer();
        // The server is started on port 0 rather than a fixed port, so the geocoding URL below is
        // built from getPort().
        google.start(0);
        try {
            HostsTestData.call(ORDERS, "freshRegistered");
            HostsTestData.call(ORDERS, "insertCustomer", 900L, "Ola Hansen", "Storgata 1");
            HostsTestData.call(ORDERS, "insertOrder", 501L, "Ola Hansen", "");
            // Blanks every work-address column of order 501, so the order has no work address when
            // the GPS fix arrives.
            android.content.ContentValues noWorkplace = new android.content.ContentValues();    // empty, as the sync stores it
            for (String column : new String[] {"ePostAdresse", "ArbAdresseNavn", "ArbAdresse2", "ArbAdresse3", "ArbAdresse4",
                    "ArbGateNummer", "ArbPostnr", "ArbPoststed", "ArbLand"}) {
                noWorkplace.put(column, "");
            }
            DatabaseHelper.getWritableDatabase().update("Ordre", noWorkplace, "IdOrdre = ?", new String[] {"501"});
            HostsTestData.host("KEY_GEOCODING_URL", "http://127.0.0.1:" + google.getPort() + "/maps/api/geocode/");
            // Granting both location permissions lets GpsUTL.getLocation register for updates,
            // which the simulated fix below needs.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            Activity activity = (Activity) HostsTestData.call(ORDERS, "openOrderMenu");
            HostsTestData.call(ORDERS, "menuItem", activity, FragmentType.ORDER_MENU, 109);
            GenericFragment form = (GenericFragment) HostsTestData.call(ORDERS, "active", activity, FragmentType.ORDER_EDIT_CUSTOMER);
            assertNotNull(form);

            // what the work-address GPS button starts (its progress mask needs a laid-out window, see the report)
            com.velreza.handyman.utl.map.GpsUTL.getLocation((com.velreza.handyman.utl.map.GpsUTL.LocationListener) form);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(59.9176);
            fix.setLongitude(10.5627);
            fix.setTime(System.currentTimeMillis());
            // The shadow LocationManager hands this fix to the listener that getLocation
            // registered, and that listener is the form.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Polls until the customer form logic no longer reports the work address as required,
            // which happens once the geocoding reply has filled the screen model; only then is the
            // form saved.
            HostsTestData.until(() -> !((com.velreza.handyman.bll.CustomerEditFormListBLL) FormBLLFactory.getFormBLL(2130903078))
                    .isWorkAddressRequired(screen(form)), "the geocoded work address");
            HostsTestData.call(ORDERS, "saveForm", form);

            // The coordinates are stored as degrees times one million: 59.9176 becomes 59917600
            // and 10.5627 becomes 10562700.
            assertEquals("Kirkeveien|64|1344|Haslum|59917600|10562700", HostsTestData.call(ORDERS, "scalar",
                    "SELECT Arbeidssted || '|' || ArbGateNummer || '|' || ArbPostnr || '|' || ArbPoststed || '|' || ArbLatitude || '|' || ArbLongitude FROM Ordre WHERE IdOrdre = 501"));
        } finally {
            google.stop();
        }
    }

    /**
     * Reads the form's private screen model; the field is looked up on FormFragment, where it is
     * declared, and reflection errors become unchecked so the method can be called inside the
     * BooleanSupplier lambda.
     */
    private static FormScreenModel screen(GenericFragment form) {
        try {
            java.lang.reflect.Field field = com.velreza.handyman.ui.fragment.common.FormFragment.class.getDeclaredField("formScreenModel");
            field.setAccessible(true);
            return (FormScreenModel) field.get(form);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** X10: System tools (Settings item 27) uploads the zipped database with a ticket number into EJ<ticket> on the support FTP and says so. */
    @Test
    public void systemToolsUploadsTheDatabaseWithATicketNumber() throws Exception {
        FtpStandIn ftp = HostsTestData.ftp();
        try {
            GenericActivity main = (GenericActivity) device.register();
            // Only the host is set, because HostsTestData.ftp always listens on port 21, the app's
            // fixed FTP port.
            HostsTestData.host("KEY_SUPPORT_FTP_HOST", "127.0.0.1");
            AppStart.tap(main.getWindow().getDecorView(), R.id.tab_settings);
            AppStart.idle();
            // Opens System tools on the settings tab the same way its menu entry does.
            main.getActiveFragment(FragmentLocation.TAB).executeAction(new ActionModel(100027));
            AppStart.idle();

            main.findViewById(R.id.settings_system_tools_upload_database_button).performClick();
            // The dialog shown by the upload button is the latest one Robolectric recorded.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
            assertTrue(AppStart.visibleTexts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("I have a ticket number from support", "Ticket number")));
            // Runs the queued work so the dialog has been updated after the checkbox change before
            // the positions of its views are read.
            AppStart.idle();
            android.view.View label = dialog.findViewById(R.id.label);     // "Ticket number" stands between the checkbox and its field
            // Checks the vertical order: the checkbox ends above the label, and the label ends
            // above the ticket field.
            assertTrue(dialog.findViewById(R.id.checkbox).getBottom() <= label.getTop() && label.getBottom() <= dialog.findViewById(R.id.ticket_number).getTop());
            ((EditText) dialog.findViewById(R.id.ticket_number)).setText("4711");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The zip's file name is not known in advance, so the check only needs the folder
            // listing to end in ".zip".
            HostsTestData.until(() -> list(ftp, "support/EJ4711").endsWith(".zip"), "the upload in EJ4711");
            // The toast text is a CharSequence; converting it with String.valueOf makes equals
            // compare text, and also gives "null" before any toast has been shown.
            HostsTestData.until(() -> "The upload is complete".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the success toast");
        } finally {
            ftp.stop();
        }
    }

    /** Z2: the error dialog's shown Details, upload and the confirmation's Yes put the error text under notify. */
    @Test
    public void errorDialogUploadsTheErrorTextToSupport() throws Exception {
        FtpStandIn ftp = HostsTestData.ftp();
        try {
            HostsTestData.call(MATERIALS, "freshDevice", 1, 11L);
            HostsTestData.host("KEY_SUPPORT_FTP_HOST", "127.0.0.1");
            Bundle error = new Bundle();     // as GenericActivity.showErrorDialog fills it
            error.putString("com.velreza.handyman.DIALOG_TITLE", "Feil");
            error.putString("com.velreza.handyman.DIALOG_MESSAGE", "Kunne ikke lagre timer");
            error.putString("com.velreza.handyman.DETAILS_DETAILS_MESSAGE", "SQLiteException: no such column X");
            error.putBoolean("com.velreza.handyman.DIALOG_SHOW_UPLOAD", true);
            // Opens the error dialog with the bundle built above, as its activity would receive
            // it.
            Activity dialog = (Activity) HostsTestData.call(MATERIALS, "open", FragmentType.ERROR_DIALOG, error);
            ErrorDialogFragment fragment = com.velreza.handyman.AppStart.find(dialog, ErrorDialogFragment.class);
            assertNotNull(fragment);

            AppStart.tapShown(dialog.findViewById(R.id.error_dialog_details_title));
            AppStart.tapShown(dialog.findViewById(R.id.error_dialog_upload_button_container));
            // Tapping upload starts a confirmation activity, which is opened here so its buttons
            // can be tapped.
            Activity confirm = com.velreza.handyman.AppStart.openStarted(dialog);
            AppStart.tapShown(confirm.findViewById(R.id.yes));    // "send with the database"
            // Hands the confirmation's result back to the dialog, whose result handler then starts
            // the upload.
            AppStart.deliverResult(dialog, confirm);
            // A "databases" entry can also appear under notify, so it is removed from the listing;
            // any name left over is the uploaded notification text.
            HostsTestData.until(() -> list(ftp, "support/notify").replace("databases", "").trim().length() > 0, "the notification upload");
            File sent = ftp.file("support/notify/" + list(ftp, "support/notify").replace("databases", "").trim());
            String text = new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8);
            // The text is passed as the assertion message, so a failure shows what was actually
            // uploaded.
            assertTrue(text, text.contains("Kunne ikke lagre timer") && text.contains("no such column X"));
        } finally {
            ftp.stop();
        }
    }

    /**
     * Z2 when the database cannot be zipped (a folder holds the place of its upload.zip): the upload
     * with the database stops with a file error, which the error dialog's task reports, instead of
     * opening the FTP for a zip that is not there.
     */
    @Test
    public void anUnzippedDatabaseStopsTheUploadWithAFileError() throws Exception {
        HostsTestData.call(MATERIALS, "freshDevice", 1, 11L);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // A directory now sits where upload.zip would be written, so the database cannot be zipped
        // there.
        assertTrue(new File(files, "upload.zip/in-use").mkdirs());
        HostsTestData.host("KEY_SUPPORT_FTP_HOST", "127.0.0.1");
        // The FTP server is running, so the expected failure comes from the missing zip and not
        // from an unreachable host.
        FtpStandIn ftp = HostsTestData.ftp();
        try {
            // The files directory is the one that holds the blocking upload.zip directory.
            SyncUtilities.uploadSupportNotificationWithDatabaseToFTP("Kunne ikke lagre timer", null, files, null);
            fail("uploaded without a zip");
        } catch (HandymanException e) {
            // Only a HandymanException of the file-saving type passes; any other exception fails
            // the test.
            assertEquals(HandymanExceptionTypeUTL.FILE_SAVING_EXCEPTION, e.getExceptionType());
        } finally {
            ftp.stop();
        }
    }

    /** P4: an EFO/NELFO 3.0 order is written as a file and uploaded into the wholesaler's FTP order folder. */
    @Test
    public void purchaseOrderFileIsUploadedToTheWholesalersFtp() throws Exception {
        FtpStandIn ftp = HostsTestData.ftp();
        try {
            HostsTestData.call(MATERIALS, "freshDevice", 1, 11L);
            HostsTestData.call(MATERIALS, "wholesaler", 0, 0, 3, "", "", "1234567");
            android.content.ContentValues server = new android.content.ContentValues();
            server.put("ServerIP", "127.0.0.1");
            server.put("BrukerID", "nelfo-ftp");
            server.put("Passord", "nelfo-pass");
            server.put("Katalog", "ordre");
            // Points wholesaler FTP row 60 at the local server, with its login and its "ordre"
            // order folder.
            DatabaseHelper.getWritableDatabase().update("GrossistFTP", server, "IDGrossistFTP = ?", new String[] {"60"});
            // Creates purchase order 701 with item number 1400100, which the uploaded file is
            // later checked for.
            HostsTestData.call(MATERIALS, "purchaseOrder", 701L, 0, 711L, "1400100", 20.0);

            IFormListBLL form = FormBLLFactory.getFormBLL(2130903155);
            // A control for order 701 in ADD mode, so the form builds a new screen model for that
            // order.
            FormControlModel control = new FormControlModel(2130903155, 701);
            control.setMode(FormControlModel.Mode.ADD);
            FormScreenModel screen = form.getFormScreenModel(control);
            // Picks FTP row 60 in the form's field, and then runs validate for that field before
            // save, in the order the screen itself follows after a pick.
            PickerUTL.selectItem((ButtonFieldModel) screen.getFieldFromId(2131493657), 60L);
            form.validate(screen, 2131493657, control);
            form.save(screen, control);

            // Because list joins every name in the folder with spaces, equality also proves the
            // folder holds no other file.
            assertEquals("b1234567.U-701", list(ftp, "suppliers/nelfo/ordre"));
            // The order file is read as ISO-8859-1 rather than UTF-8.
            String file = new String(Files.readAllBytes(ftp.file("suppliers/nelfo/ordre/b1234567.U-701").toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(file, file.contains("1400100"));
            // After a successful upload the order is flagged as sent, so Sendt must read 1.
            assertEquals("1", count("SELECT Sendt FROM Bestilling WHERE IdBestilling = 701"));
        } finally {
            ftp.stop();
        }
    }

    /**
     * Joins the folder's file names with single spaces and turns the IOException into an unchecked
     * one, so it can be used inside the until conditions.
     */
    private static String list(FtpStandIn ftp, String folder) {
        try {
            return String.join(" ", ftp.list(folder));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs a single-value query through the materials helper and returns it as text; a null result
     * becomes "null".
     */
    private static String count(String sql) {
        try {
            return String.valueOf(HostsTestData.call(MATERIALS, "scalar", sql));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
