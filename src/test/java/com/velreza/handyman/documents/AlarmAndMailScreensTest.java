package com.velreza.handyman.documents;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.EventWarningReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

/** Z6 and Z1 on a registered device: the event alarm's dialog and the e-mail form show their buttons' words. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAndMailScreensTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** Z6: the alarm armed for the office's event on Kari's order opens the warning dialog with worded buttons. */
    @Test
    public void eventAlarmShowsTheWarningWithWordedButtons() throws Exception {
        device.register();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm event = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fires = shadowOf(alarm.operation).getSavedIntent();
            if (fires.getLongExtra("com.velreza.handyman.ID", 0L) == 60001L) {
                event = alarm;
            }
        }
        assertNotNull("alarm of event 60001", event);

        alarms.fireAlarm(event);
        AppStart.idle();
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        AppStart.idle();

        List<String> texts = AppStart.visibleTexts(dialog);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Kunden varslet", "Done", "Dismiss", "OK")));
    }

    /**
     * Z1: with the in-app sender set by the administrator's file (S2), the order list's report (2)
     * offers e-mail (952), whose form labels its fields and words its send button.
     */
    @Test
    public void orderReportMailFormShowsItsSendButton() throws Exception {
        device.configure("<EmailSettings><ExternalEmailClient>false</ExternalEmailClient></EmailSettings>");
        GenericActivity main = (GenericActivity) device.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(main, FragmentType.MAIN_MENU, new ActionModel(100006));
        ActionModel report = null;
        for (ActionModel action : ((AExpandableDataListFragment) active(main, FragmentType.ORDER_DATA_LIST)).getItem(0, 0).getActionsMap().values()) {
            report = action.getId() == 2 ? action : report;
        }
        click(main, FragmentType.ORDER_DATA_LIST, report);
        click(main, FragmentType.ORDER_REPORT, new ActionModel(952));

        assertNotNull("e-mail form", active(main, FragmentType.SEND_MAIL));
        List<String> texts = AppStart.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("To", "Subject", "Send")));
    }

    private static GenericFragment active(GenericActivity activity, FragmentType type) {
        for (GenericFragment fragment : activity.getActiveFragments()) {
            if (fragment.getType() == type) {
                return fragment;
            }
        }
        return null;
    }

    private static void click(GenericActivity activity, FragmentType on, ActionModel action) throws InterruptedException {
        active(activity, on).getClickListener(action).onClick(null);
        DocsData.settle();
    }
}
