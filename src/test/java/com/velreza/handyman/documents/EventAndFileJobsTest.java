package com.velreza.handyman.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;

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


/** Z6 event alarms: on a device registered by a full sync, on the office's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class EventAndFileJobsTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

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

    private int officeStatus(long event) {
        try {
            return ((Number) device.server.scalar("SELECT Status FROM OrderEvent WHERE ID_OrderEvent = ?", event)).intValue();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
