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
import android.widget.ListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.OpenDocumentActivity;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderDocumentDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderMenuFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.AppConfigUTL;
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


/** Z6 event alarms, C5 open a document, R1 print: on a device registered by a full sync, on the office's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class EventAndFileJobsTest {

    /** The report button of an order row (action 2, ORDER_REPORT). */
    private static final int REPORT_BUTTON = 2131492907;

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** FileProvider keeps its roots in a static, which would name an earlier test's data directory. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Z6: the alarm of the office's event 60001 fires; Done in its dialog sends the event's new status to the office. */
    @Test
    public void eventAlarmDoneSendsTheStatusChange() throws Exception {
        device.register();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getLongExtra("com.velreza.handyman.ID", 0) == 60001) {
                alarm = scheduled;
            }
        }
        assertNotNull("the alarm of event 60001", alarm);
        // the ringtone the dialog plays must be known to Robolectric's media player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AppConfigUTL.getInstance().getSelectedRingtone())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        alarm.operation.send();
        AppStart.idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, shown).setup().visible().get();
        AppStart.idle();
        dialog.findViewById(R.id.field_button_done).performClick();
        AppStart.runUntil(() -> officeStatus(60001) != 0, "the event's status at the office");
        assertEquals(EventStatusUTL.FINISHED.getCode(), officeStatus(60001));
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
        main.findViewById(REPORT_BUTTON).performClick();
        AppStart.runUntil(() -> main.findViewById(R.id.bt_print) != null && main.findViewById(R.id.bt_print).isShown(), "the report's print button");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the starts before this one
        }

        main.findViewById(R.id.bt_print).performClick();

        Intent print = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dynamixsoftware.printershare", print.getPackage());
        assertEquals("text/html", print.getType());
        assertTrue(String.valueOf(print.getData()), String.valueOf(print.getData()).startsWith("content://com.velreza.no/app_dirs/"));
    }

    /** C5: the office's .txt document on order 24017, tapped in the order's documents, goes to a viewer as a content URI. */
    @Test
    public void orderTextDocumentOpensInAViewer() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        device.server.execute("DELETE FROM Document WHERE IdDocument = ?", 200001);   // the .txt file alone on 24017: its row is the one preselected
        GenericActivity main = (GenericActivity) device.register();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100006));
        AppStart.runUntil(() -> String.join("\n", AppStart.visibleTexts(main)).contains("24017"), "the order list");
        AppStart.find(main, OrderDataListFragment.class).executeAction(0, 0, null);     // the row of 24017
        AppStart.runUntil(() -> AppStart.find(main, OrderMenuFragment.class) != null, "the order's menu");
        OrderMenuFragment menu = AppStart.find(main, OrderMenuFragment.class);
        menu.executeAction(menu.getMenuItemById(107), null);
        AppStart.runUntil(() -> AppStart.visibleTexts(main).contains("Kursfortegnelse hovedtavle"), "the order's documents");
        ListView rows = AppStart.find(main, OrderDocumentDataListFragment.class).getList();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        DocsData.settle();
        Intent open;
        do {    // earlier screens started for a result are not the document's
            open = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (open.getComponent() == null || !OpenDocumentActivity.class.getName().equals(open.getComponent().getClassName()));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the starts before this one
        }

        Robolectric.buildActivity(OpenDocumentActivity.class, open).setup();
        AppStart.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "the viewer's start");

        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertTrue(String.valueOf(viewer.getData()), String.valueOf(viewer.getData()).startsWith("content://com.velreza.no/app_dirs/"));
    }

    private int officeStatus(long event) {
        try {
            return ((Number) device.server.scalar("SELECT Status FROM OrderEvent WHERE ID_OrderEvent = ?", event)).intValue();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
