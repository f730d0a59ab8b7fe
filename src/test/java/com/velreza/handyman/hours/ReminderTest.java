/*
 * Checks that the reminder alarm asks for hours only when yesterday's hours fall short. Each test
 * seeds the data, turns on the daily reminder, books hours on yesterday and calls the alarm
 * receiver directly, then looks at the activity the application was asked to start. With 4.0 hours
 * a dialog activity carrying the time-input reminder fragment is started, and each of its two
 * buttons is checked on a fresh instance. With 7.5 hours no activity is started.
 */
package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.utl.AlarmReceiver;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Date;

/** H6: the reminder alarm asks for hours (Remind later and Close, each shown once, close it) when yesterday's hours are below the minimum, not otherwise. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Taken once at class load, 86,400,000 ms (24 hours) before then, so the booked hours land on
     * the day before the alarm runs.
     */
    private static final Date YESTERDAY = new Date(System.currentTimeMillis() - 86_400_000L);

    /**
     * Must run after HoursData.start, since it writes into the data that call sets up.
     */
    private static void reminderSettings() {
        HoursData.settings("TimeReminderActivate", 1);
        // All seven days are on, so the reminder applies on whatever weekday the test runs.
        for (String day : new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            HoursData.settings("TimeReminderDaily" + day, 1);
        }
        // The window runs from 00:00 to 23:59, so the alarm's time of day falls inside it.
        HoursData.settings("TimeReminderFirstTime", "2000-01-01 00:00:00");
        HoursData.settings("TimeReminderLastTime", "2000-01-01 23:59:00");
        HoursData.settings("TimeReminderDayMinimumHours", 450);
        HoursData.settings("TimeReminderTypeNormal", 1);
        // Drops cached settings so the receiver reads the values just written.
        SettingsCacheBLL.getInstance().invalidate();
    }

    @Test
    public void missingHoursOpenTheReminder() throws Exception {
        HoursData.start();
        reminderSettings();
        HoursData.hours(71, 10, 4.0, YESTERDAY);

        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());

        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(FragmentType.TIME_INPUT_REMINDER, dialog.getSerializableExtra("com.velreza.handyman.FRAGMENT_TYPE"));
        Bundle attributes = dialog.getBundleExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES");
        // The prompt is read from the intent's own attributes, so the check below follows its
        // wording.
        String text = (String) attributes.getSerializable("com.velreza.handyman.TIME_INPUT_DIALOG_TOP_TEXT");
        // the ringtone the dialog plays must be known to Robolectric's media player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(AppConfigUTL.getInstance().getSelectedRingtone())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Lets the last assertion tell that the close time was stored during this test.
        long before = System.currentTimeMillis();
        for (int button : new int[] {R.id.buttonRemindLater, R.id.buttonClose}) {     // each choice worded and shown once; tapped, it closes the reminder
            // Each button gets a new activity from the same intent, because tapping finishes the
            // one shown.
            Activity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().visible().get();
            AppStart.idle();
            assertTrue(AppStart.visibleTexts(shown).toString(), AppStart.visibleTexts(shown).contains(text));
            String word = AppStart.visibleTexts(AppStart.tappable(shown.findViewById(button), button)).get(0);
            // A count of 1 means the button's wording is not repeated anywhere on the dialog.
            assertEquals(AppStart.visibleTexts(shown).toString(), 1, java.util.Collections.frequency(AppStart.visibleTexts(shown), word));
            AppStart.tapShown(shown.findViewById(button));
            assertTrue(word, shown.isFinishing());
        }
        assertTrue(AppConfigUTL.getInstance().getLastDayReminderDisplayedTime() >= before);     // Close: no more reminder that day
    }

    @Test
    public void enoughHoursGiveNoReminder() throws Exception {
        HoursData.start();
        reminderSettings();
        HoursData.hours(72, 10, 7.5, YESTERDAY);

        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());

        // Null means the receiver started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
