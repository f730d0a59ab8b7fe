package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.sync.SyncService;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.OpenDocumentActivity;
import com.velreza.handyman.ui.activity.ReceiveDataFromAnotherAppActivity;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderDocumentDataListFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;


/** Z6 event alarms, O12 events, C5 open a document, C6 files shared from other apps, R1 print: on a device registered by a full sync, on the office's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)     // the row buttons' pixels and the rows' text widths as drawn
public class EventAndFileJobsTest {

    /** The report button of an order row (action 2, ORDER_REPORT). */
    private static final int REPORT_BUTTON = 2131492907;

    /** The finish button of an event row (action 520 with FINISHED). */
    private static final int FINISH_EVENT_BUTTON = 2131492916;

    /** The date button of an event row (action 519, the date dialog). */
    private static final int DATE_EVENT_BUTTON = 2131492877;

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** FileProvider keeps its roots in a static, which would name an earlier test's data directory. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Z6: the alarm of the office's event 60001, due in an hour, fires and opens the warning with worded buttons; the alarm of
     * 60003 waits behind it; Done sends the event's new status to the office and opens 60003's warning, behind which 60004's waits.
     */
    @Test
    public void eventAlarmDoneSendsTheStatusChange() throws Exception {
        String inAnHour = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 3600_000));
        device.server.execute("UPDATE OrderEvent SET SpecificEventTime = ? WHERE ID_OrderEvent = 60001", inAnHour);     // a warning, not a deadline
        device.server.execute("INSERT INTO OrderEvent (ID_OrderEvent, FR_Order, Status, SpecificEventTime, Sequence, EventName, EventMayFinishByMainParticipant) "
                + "VALUES (60003, 20001, 0, ?, 3, 'Nøkler hentet', 1), (60004, 20001, 0, ?, 4, 'Kunden ringt', 1)", inAnHour, inAnHour);
        device.register();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        java.util.Map<Long, ShadowAlarmManager.ScheduledAlarm> byEvent = new java.util.HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            byEvent.put(shadowOf(scheduled.operation).getSavedIntent().getLongExtra("com.velreza.handyman.ID", 0), scheduled);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = byEvent.get(60001L);
        assertNotNull("the alarm of event 60001", alarm);
        // the ringtone the dialog plays must be known to Robolectric's media player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AppConfigUTL.getInstance().getSelectedRingtone())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        alarm.operation.send();
        AppStart.idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().visible().get();
        AppStart.idle();
        List<String> texts = AppStart.visibleTexts(dialog);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Kunden varslet", "Done", "Dismiss", "OK")));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        byEvent.get(60003L).operation.send();
        AppStart.idle();
        assertEquals("60003 waits behind the open warning", 0, warningsStarted());
        dialog.findViewById(R.id.field_button_done).performClick();
        AppStart.runUntil(() -> officeStatus(60001) != 0, "the event's status at the office");
        assertEquals(EventStatusUTL.FINISHED.getCode(), officeStatus(60001));
        DocsData.settle();      // the reply's broadcast closes the warning
        assertEquals("60003's warning", 1, warningsStarted());
        byEvent.get(60004L).operation.send();
        AppStart.idle();
        assertEquals("60004 waits behind 60003's warning", 0, warningsStarted());
    }

    /** R1: Print on order 24017's report hands the report to the installed print app as a content URI. */
    @Test
    public void orderReportPrintHandsTheReportToThePrintApp() throws Exception {
        PackageInfo printApp = new PackageInfo();
        printApp.packageName = "com.dynamixsoftware.printershare";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(printApp);
        Activity main = device.register();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100006));
        AppStart.runUntil(() -> main.findViewById(REPORT_BUTTON) != null, "the order rows' report button");
        assertTrue(AppStart.worded(main.getWindow().getDecorView(), REPORT_BUTTON));     // the button reads Report
        AppStart.tapShown(main.findViewById(REPORT_BUTTON));
        AppStart.runUntil(() -> main.findViewById(R.id.bt_print) != null && main.findViewById(R.id.bt_print).isShown(), "the report's print button");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the starts before this one
        }

        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("Email", "Print")));
        main.findViewById(R.id.bt_print).performClick();

        Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dynamixsoftware.printershare", print.getPackage());
        assertEquals("text/html", print.getType());
        assertTrue(String.valueOf(print.getData()), String.valueOf(print.getData()).startsWith("content://com.velreza.no/app_dirs/"));
    }

    /** C5: the office's .txt document on order 24017, tapped in the order's documents, opens in a viewer as a content URI that holds its text; the selected row's send-to-server button (507) is worded. */
    @Test
    public void orderTextDocumentOpensInAViewer() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        GenericActivity main = (GenericActivity) device.register();
        OrderDocumentDataListFragment documents = DocsData.openOrderDocuments(main);
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).containsAll(java.util.Arrays.asList("Take picture", "Add", "Sort")));
        AppStart.tapRow(documents, 50001);     // selects the row (its buttons show) ...
        assertTrue(AppStart.worded(documents.getView(), 2131492883));
        AppStart.tapRow(documents, 50001);     // ... a tap on the selected row opens its document
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;     // the newest start
        assertEquals(OpenDocumentActivity.class.getName(), main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the starts before the viewer's
        }

        Robolectric.buildActivity(OpenDocumentActivity.class, open).setup();
        AppStart.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "the viewer's start");

        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        try (InputStream text = main.getContentResolver().openInputStream(viewer.getData())) {
            assertEquals("Kurs 1-3: lys. Kurs 4-7: ovner (3x32A). Kurs 8: kjøl.", new String(text.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * O12: in the events list, event 60001's row and its group header read apart, its four buttons carry their words, and
     * its shown finish button sends the new status to the office and changes the device's row; the toolbar's Update brings an
     * event the office changed meanwhile to the device; a third event, selected, is dismissed from its row on the reason the form
     * preselects, "Customer is not at home".
     */
    @Test
    public void eventFinishedFromItsRowChangesOnTheDeviceAndAtTheOffice() throws Exception {
        device.server.execute("INSERT INTO Kategori (ID_Kategori, Kategoritype, IdBaksystem, Navn) VALUES (211003, 21, 'UTS', 'Utsatt')");     // a dismissal reason and a third event
        device.server.execute("INSERT INTO OrderEvent (ID_OrderEvent, FR_Order, Status, SpecificEventTime, Sequence, EventName, EventMayFinishByMainParticipant) "
                + "VALUES (60003, 20001, 0, '2026-12-18 14:00:00', 3, 'Nøkler hentet', 1)");
        Activity main = device.register();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100009));
        AppStart.runUntil(() -> main.findViewById(FINISH_EVENT_BUTTON) != null, "the event row's finish button");
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Kunden varslet"));
        ExpandableListView list = AppStart.first(main.getWindow().getDecorView(), ExpandableListView.class);
        AppStart.draw(main);
        assertEquals(null, AppStart.rowsRunTogether(list));     // the group header and the event's row
        for (int button : new int[] {FINISH_EVENT_BUTTON, 2131492915, 2131492880, 2131492895}) {     // finish, dismiss, description, order
            assertTrue(String.valueOf(button), AppStart.pictureColours(main.findViewById(button)).size() > 1);
        }
        assertEquals("Update", ((android.widget.TextView) AppStart.tappable(main.findViewById(2131493021), 2131493021)).getText().toString());     // the toolbar's refresh
        assertEquals("[Update, Filter]", AppStart.visibleTexts((android.view.View) main.findViewById(2131493021).getParent()).toString());     // no Add, Cancel or Report (921): the events act on none

        // Ola dismisses event 60002 at the office; the shown Update asks the office (EventGetStatus), which answers FullSync
        device.server.execute("UPDATE OrderEvent SET Status = 2, StatusChangedDate = datetime('now'), FR_StatusChangedBy = 102 WHERE ID_OrderEvent = 60002");
        AppStart.tapShown(main.findViewById(2131493021));
        Activity[] shown = new Activity[1];
        AppStart.runUntil(() -> (shown[0] = AppStart.openStarted(main)) != null, "the question to sync in full");
        AppStart.tap(shown[0].getWindow().getDecorView(), R.id.yes);
        AppStart.deliverResult(main, shown[0]);
        AppStart.runUntil(() -> (shown[0] = AppStart.openStarted(main)) != null, "the sync screen");
        AppStart.finishSync(shown[0], "kari123");
        assertEquals("2", DocsData.text("SELECT Status FROM OrderEvent WHERE ID_OrderEvent = 60002"));

        AppStart.tapShown(main.findViewById(FINISH_EVENT_BUTTON));
        AppStart.runUntil(() -> officeStatus(60001) != 0, "the event's status at the office");
        DocsData.settle();      // the reply's broadcast

        assertEquals(EventStatusUTL.FINISHED.getCode(), officeStatus(60001));
        assertEquals(String.valueOf(EventStatusUTL.FINISHED.getCode()), DocsData.text("SELECT Status FROM OrderEvent WHERE ID_OrderEvent = 60001"));
        // done today, the event stays listed without its finish button
        assertTrue(AppStart.visibleTexts(main).toString(), AppStart.visibleTexts(main).contains("Kunden varslet"));
        assertTrue(main.findViewById(FINISH_EVENT_BUTTON) == null || !main.findViewById(FINISH_EVENT_BUTTON).isShown());

        // event 60003 selected, its shown dismiss button: the form's Dismiss, enabled on the preselected reason, dismisses it at the office
        AppStart.tapShownRow(list, "Nøkler hentet");
        AppStart.draw(main);
        AppStart.tapShown(AppStart.shownRow(list, "Nøkler hentet").findViewById(2131492915));
        Activity form = AppStart.follow(main, com.velreza.handyman.ui.fragment.FragmentType.REJECT);
        assertTrue(AppStart.visibleTexts(form).toString(), AppStart.visibleTexts(form).contains("Customer is not at home") && form.findViewById(R.id.reject).isEnabled());
        AppStart.tap(form.getWindow().getDecorView(), R.id.reject);
        AppStart.runUntil(() -> officeStatus(60003) == EventStatusUTL.DISMISSED.getCode(), "the event dismissed at the office");
    }

    /** O12: an event's shown date button, a day on in the dialog and OK: the new time is kept at the office and on the device. */
    @Test
    public void eventMovedFromItsRowKeepsItsNewTimeOnTheDevice() throws Exception {
        device.server.execute("INSERT INTO OrderEvent (ID_OrderEvent, FR_Order, Status, SpecificEventTime, Sequence, EventName, EventType, DatesMayBeChangedByAllParticipants) "
                + "VALUES (60003, 20001, 0, '2026-12-18 14:00:00', 3, 'Nøkler hentet', 1, 1)");     // a timed event any participant may move
        Activity main = device.register();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100009));
        AppStart.runUntil(() -> main.findViewById(DATE_EVENT_BUTTON) != null, "the event row's date button");
        ExpandableListView list = AppStart.first(main.getWindow().getDecorView(), ExpandableListView.class);
        AppStart.draw(main);
        AppStart.tapShown(AppStart.shownRow(list, "Nøkler hentet").findViewById(DATE_EVENT_BUTTON));
        android.app.AlertDialog when = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppStart.tapShown(((android.view.ViewGroup) when.findViewById(R.id.wheels).getParent()).getChildAt(1));     // the date section's plus: the next day
        when.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.runUntil(() -> officeTime(60003).startsWith("2026-12-19 14:00"), "the event's new time at the office");
        DocsData.settle();      // the reply's broadcast

        assertEquals(officeTime(60003), DocsData.text("SELECT SpecificEventTime FROM OrderEvent WHERE ID_OrderEvent = 60003"));
    }

    /** C6: a PDF another app shares (ACTION_SEND) is stored, after order 24017 is picked, as a document of that order named without its last extension. */
    @Test
    public void sharedFileIsStoredOnThePickedOrder() throws Exception {
        device.register();
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tavleskjema.pdf.pdf");
        Files.write(shared.toPath(), "%PDF-1.4 skjema".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        Activity share = Robolectric.buildActivity(ReceiveDataFromAnotherAppActivity.class, send).setup().visible().get();
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(share)).contains("24017"), "the order picker");
        ExpandableListView rows = AppStart.find(share, OrderDataListFragment.class).getList();
        int row = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));     // the row of 24017
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        DocsData.settle();
        assertTrue(AppStart.visibleTexts(share).toString(), AppStart.visibleTexts(share).containsAll(java.util.Arrays.asList("Name", "Description")));
        share.findViewById(R.id.label_generic_activity).performClick();     // the navigation bar's back saves the new document
        DocsData.settle();
        AppStart.runUntil(() -> !SyncService.syncRunning.get(), "the background sync the picked order's activation started");

        assertEquals(String.valueOf(EDocumentTypeUTL.PDF.getCode()), DocsData.text("SELECT DocType FROM Document WHERE FR_Ordre = 20001 AND Name = 'tavleskjema.pdf'"));
        assertEquals("%PDF-1.4 skjema", DocsData.text("SELECT CAST(f.Content AS TEXT) FROM File f JOIN Document d ON d.FilePath = f.FilePath WHERE d.Name = 'tavleskjema.pdf'"));
    }

    /** The event warnings started since the last look; other started activities are passed over. */
    private static int warningsStarted() {
        int warnings = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && DialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                warnings++;
            }
        }
        return warnings;
    }

    private String officeTime(long event) {
        try {
            return String.valueOf(device.server.scalar("SELECT SpecificEventTime FROM OrderEvent WHERE ID_OrderEvent = ?", event));
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private int officeStatus(long event) {
        try {
            return ((Number) device.server.scalar("SELECT Status FROM OrderEvent WHERE ID_OrderEvent = ?", event)).intValue();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
