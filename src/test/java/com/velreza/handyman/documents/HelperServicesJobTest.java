/*
 * Robolectric tests for four helper features: the support service's Message interface, barcode
 * scanning, the URL-opening activity and the static error dialog. Each test starts from what setUp
 * builds: a fresh database, a registration through TestApp.register(7) and order 501 for "Berg
 * Elektro AS". The assertions check what the code hands on: Messenger replies, intents recorded by
 * Robolectric shadows, toasts and database rows. Service requests are all sent first, and
 * DocsData.settle runs before any reply or row is checked.
 */
package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.support.SupportService;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.OpenUrlActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.utl.ScanUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Z2 error dialog, Z3 support service, Z4 scanning, Z7 URL opener. */
@RunWith(RobolectricTestRunner.class)
public class HelperServicesJobTest {

    /**
     * Robolectric's Application; shadowOf(app) reads intents started by code that is not tied to
     * an activity of the test, such as OpenUrlActivity's viewer and the static error dialog.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh database makes the SQL update and the database copy start from the same rows in
        // every run.
        TestApp.freshDatabase();
        TestApp.register(7);
        // Order 501 is the row the support SQL updates; without it the Melding check below would
        // fail.
        DocsData.order(501, "Berg Elektro AS", "Storgata 1", "0155", "Oslo");
    }

    /** Z3: the support tool's "run SQL" and "extract DB" requests, answered through the reply Messenger. */
    @Test
    public void supportServiceRunsSqlAndExtractsTheDatabase() throws Exception {
        // The service is created through Robolectric and its onBind binder is wrapped in a
        // Messenger, so requests take the same Message path a bound client uses.
        Messenger service = new Messenger(Robolectric.buildService(SupportService.class).create().get().onBind(new Intent()));
        final List<Message> replies = new ArrayList<>();
        // Replies arrive through a Handler on the main looper, so the list is read only after
        // DocsData.settle.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the framework recycles the original
                // once handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });

        // The statement travels in the bundle under the SQLQUERY key; replyTo tells the service
        // where to answer.
        Message sql = Message.obtain(null, 143045);
        Bundle data = new Bundle();
        data.putString("com.velreza.handyman.SQLQUERY", "UPDATE Ordre SET Melding = 'Sjekket av support' WHERE IdOrdre = 501");
        sql.setData(data);
        sql.replyTo = replyTo;
        service.send(sql);
        // A statement against a table that does not exist must fail: its reply carries arg1 -1,
        // and the service must still answer the extract request after it.
        Message bad = Message.obtain(null, 143045);
        Bundle badData = new Bundle();
        badData.putString("com.velreza.handyman.SQLQUERY", "UPDATE NoSuchTable SET x = 1");
        bad.setData(badData);
        bad.replyTo = replyTo;
        service.send(bad);
        // The extract request needs no bundle, only a reply target; its success is checked by the
        // reply and by the copied file.
        Message extract = Message.obtain(null, 143044);
        extract.replyTo = replyTo;
        service.send(extract);
        DocsData.settle();

        // Reading the row back shows the first statement really ran, not just that it was
        // acknowledged.
        assertEquals("Sjekket av support", DocsData.text("SELECT Melding FROM Ordre WHERE IdOrdre = 501"));
        // One reply per request, the failed one included.
        assertEquals(3, replies.size());
        // Replies are reduced to (what, arg1) pairs and searched in any order, so the test does
        // not depend on the order the service answers in.
        int[][] whatAndResult = new int[3][];
        for (int i = 0; i < 3; i++) {
            whatAndResult[i] = new int[]{replies.get(i).what, replies.get(i).arg1};
        }
        // Expected pairs: 144045 with 0 for the good SQL, 144045 with -1 for the bad SQL, 144044
        // with 0 for the extract.
        assertTrue(contains(whatAndResult, 144045, 0));
        assertTrue(contains(whatAndResult, 144045, -1));
        assertTrue(contains(whatAndResult, 144044, 0));
        // The copy is written as Handyman.sqlite in external storage; a length above zero shows
        // bytes were written.
        File copy = new File(Environment.getExternalStorageDirectory(), "Handyman.sqlite");
        assertTrue(copy.length() > 0);
    }

    /**
     * Linear search: true at the first pair whose what and result both match, false when none does
     * or the array is empty.
     */
    private static boolean contains(int[][] pairs, int what, int result) {
        for (int[] pair : pairs) {
            if (pair[0] == what && pair[1] == result) {
                return true;
            }
        }
        return false;
    }

    /** Z4: the scan starts the ZXing intent; a scanned link is opened in a browser. */
    @Test
    public void scanStartsTheScannerAndOpensAScannedLink() throws Exception {
        GenericActivity main = (GenericActivity) AppStart.launch();
        GenericFragment fragment = main.getActiveFragment(FragmentLocation.TAB_CONTENT);
        // The scanner is installed first, so initiateScan starts the scan intent instead of
        // offering the install, the case RegisteredDeviceScreensTest covers.
        AppStart.installScanner(main);

        ScanUTL.initiateScan(main, fragment);

        // The scan is started for a result; getNextStartedActivityForResult takes it off the
        // shadow's queue.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        assertTrue(started.getStringExtra("SCAN_FORMATS").contains("EAN_13"));

        // isURLLink reads SCAN_RESULT: for this https address it returns true and starts
        // ACTION_VIEW with that address as data.
        Bundle result = new Bundle();
        result.putString("SCAN_RESULT", "https://example.org/anlegg/40");
        assertTrue(ScanUTL.isURLLink(result, fragment));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/anlegg/40", browser.getDataString());
        // Putting into the same Bundle replaces SCAN_RESULT; a 13-digit barcode number is not
        // taken as a link.
        result.putString("SCAN_RESULT", "7020001234567");
        assertTrue(!ScanUTL.isURLLink(result, fragment));
    }

    /** Z7: OpenUrlActivity hands the URL to a viewer and finishes; without a URL it only tells the user. */
    @Test
    public void openUrlActivityHandsTheUrlOn() throws Exception {
        Intent open = new Intent("com.velreza.handyman.actions.OPEN_URL");
        open.putExtra("com.velreza.handyman.URL", "https://example.org/instruks.pdf");
        // setup runs the activity's lifecycle, during which it starts the viewer with the URL
        // extra as data.
        Activity activity = Robolectric.buildActivity(OpenUrlActivity.class, open).setup().get();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/instruks.pdf"), view.getData());
        assertTrue(activity.isFinishing());

        // Without the URL extra nothing is started, a toast is shown, and the activity still
        // finishes.
        Activity blank = Robolectric.buildActivity(OpenUrlActivity.class, new Intent("com.velreza.handyman.actions.OPEN_URL")).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(blank.isFinishing());
    }

    /** Z2: an error is shown as ERROR_DIALOG in DialogActivity with its message and details (the upload to the support FTP is left out: its host is fixed in the code). */
    @Test
    public void errorDialogShowsMessageAndDetails() throws Exception {
        // Static and needs no activity; it starts DialogActivity with FRAGMENT_TYPE set to
        // ERROR_DIALOG.
        GenericActivity.showStaticErrorDialog("Kunne ikke lagre dokumentet", "java.io.IOException: disk full");

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentType.ERROR_DIALOG, shown.getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE"));
        // Robolectric records a started activity but does not launch it, so the captured intent is
        // used to build DialogActivity by hand.
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().visible().get();
        DocsData.settle();
        List<String> texts = AppStart.visibleTexts(dialog);
        assertTrue(texts.toString(), texts.contains("Kunne ikke lagre dokumentet"));
        // The details are checked on the joined text, since they may sit inside a longer string
        // instead of a view of their own.
        assertTrue(texts.toString(), texts.toString().contains("java.io.IOException: disk full"));
        assertTrue(texts.toString(), texts.contains("OK"));
    }
}
