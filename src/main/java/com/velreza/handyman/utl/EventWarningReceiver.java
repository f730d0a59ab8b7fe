/*
 * Schedules a repeating system alarm for each order event and, when one fires, shows at most one
 * event warning dialog at a time. setEventAlarms rebuilds the in-memory alarm map from the event
 * store, keeps a previously scheduled later time and cancels alarms for events no longer listed.
 * onReceive drops alarms for deleted events or while notifications are paused, then either starts
 * DialogActivity or, when a dialog is already open, cancels the alarm and queues the event in
 * AppConfigUTL. checkNextEvent clears the open flag and shows the next queued event, so until it
 * runs every later alarm is queued. A restore broadcast from setRestoreEventAlarms runs
 * setEventAlarms again when the pause ends.
 */
package com.velreza.handyman.utl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SettingsNotificationsBLL;
import com.velreza.handyman.dal.OrderEventsPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncBackground;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.ui.model.EventNotificationModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.enums.EventWarningDialogModeUTL;
import com.velreza.handyman.vo.EventVO;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventWarningReceiver extends BroadcastReceiver {

	/**
	 * Time and PendingIntent of each scheduled alarm, keyed by event id; it lives only in process
	 * memory, so removeEventAlarm rebuilds the PendingIntent from the id when no entry exists.
	 */
	private static final Map<Long, Alarm> alarms = Collections.synchronizedMap(new HashMap<Long, Alarm>());
	private static final Object warningDialogLock = new Object();
	/**
	 * True from the moment a dialog is started until checkNextEvent; checked and set under
	 * warningDialogLock so two alarms cannot both open a dialog.
	 */
	private static volatile boolean warningDialogIsOpen;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// DO NOTHING WHEN APPLICATION IS MIGRATED
		if (AppConfigUTL.getInstance().isApplicationMigrated()) {
			return;
		}

		// The restore broadcast carries only this flag and reschedules every event alarm.
		boolean restore = intent.getBooleanExtra("com.velreza.handyman.RESTORE", false);
		if (restore) {
			EventWarningReceiver.setEventAlarms(context);
		} else if (!SynchroniseFragment.isSyncRunning() && !SyncBackground.isSyncRunning()) {
			long eventId = intent.getLongExtra("com.velreza.handyman.ID", 0L);
			// True selects warning mode, false deadline mode.
			boolean warning = intent.getBooleanExtra("com.velreza.handyman.MODE", true);
			boolean playSound = intent.getBooleanExtra("com.velreza.handyman.PLAY_SOUND", true);

			LoggerUTL.d(EventWarningReceiver.class, "Received event for EventWarningDialog: eventId = " + eventId);

			boolean exists = OrderEventsPVL.getInstance().getEvent(eventId) != null;
			if (!exists) {
				// REMOVE ALARMS FOR DELETED EVENTS
				removeEventAlarm(eventId, context);
			} else if (SettingsNotificationsBLL.getDisableEventNotificationsEndDate() != null) {
				// REMOVE ALARMS FOR DISABLED EVENTS
				removeEventAlarm(eventId, context);
			} else {
				synchronized (warningDialogLock) {
					if (warningDialogIsOpen) {
						// Another dialog is showing, so this alarm is cancelled and the event
						// waits in the queue.
						waitEventAlarm(eventId, warning, context);
					} else {
						// REMOVE ALREADY STARTED ALARMS FOR ONCE EVENT NOTIFICATION
						EventWarningReceiver.removeEventAlarm(eventId, context);

						// Set before starting the activity so a concurrent firing takes the queue
						// branch.
						warningDialogIsOpen = true;

						context.startActivity(getEventIntent(eventId, warning, context, playSound));
					}
				}
			}
		}
	}

	private static Intent getEventIntent(long evenId, boolean warning, Context context, boolean playSound) {

		Bundle attributes = new Bundle();
		FormControlModel controlModel = new FormControlModel(R.layout.dialog_activity, evenId);
		// The boolean is passed to the dialog as WARNING or DEADLINE mode.
		controlModel.addParameter("com.velreza.handyman.MODE", warning ? EventWarningDialogModeUTL.WARNING : EventWarningDialogModeUTL.DEADLINE);
		attributes.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
		attributes.putSerializable("com.velreza.handyman.PLAY_SOUND", playSound);

		attributes.putBoolean("com.velreza.handyman.POPUP_MODE", true);
		attributes.putBoolean("com.velreza.handyman.OUTSIDE_TOUCHABLE", false);
		attributes.putBoolean("com.velreza.handyman.RELOAD_ON_ROTATION", false);
		attributes.putBoolean("com.velreza.handyman.ANIMATION_REQUIRED", true);

		Intent dialog = new Intent(context, DialogActivity.class);
		dialog.putExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES", attributes);
		dialog.putExtra("com.velreza.handyman.FRAGMENT_TYPE", FragmentType.EVENT_WARNING_DIALOG);
		dialog.putExtra("com.velreza.handyman.FRAGMENT_LOCATION", FragmentLocation.DIALOG_CONTENT);
		dialog.putExtra("com.velreza.handyman.SHOW_WHEN_LOCKED", true);
		// NEW_TASK is required because the activity is started from a receiver or application
		// context, not an activity.
		dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		return dialog;
	}

	public static void setRestoreEventAlarms(Context context) {
		Date endDate = SettingsNotificationsBLL.getDisableEventNotificationsEndDate();
		if (endDate != null) {
			Calendar time = Calendar.getInstance();
			time.set(Calendar.HOUR_OF_DAY, 8);

			Intent intent = new Intent(context, EventWarningReceiver.class);
			intent.putExtra("com.velreza.handyman.RESTORE", true);
			// Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the earlier
			// restore alarm rather than adding one.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			am.set(AlarmManager.RTC_WAKEUP, endDate.getTime(), sender);
		}
	}

	public static void setEventAlarms(Context context) {
		// DO NOT SET ANY EVENT ALARMS WHEN NOTIFICATION IS DISABLED
		//noinspection deprecation
		if (SettingsNotificationsBLL.getDisableEventNotificationsEndDate() == null) {

			LoggerUTL.i(EventWarningReceiver.class, "EventWarningReceiver.setEventAlarms");

			// Snapshot then clear, so after this pass the map holds only events scheduled now.
			Map<Long, Alarm> previousAlarms = new HashMap<>(alarms);
			alarms.clear();

			List<EventVO> events = OrderEventsPVL.getInstance().getEvents(0L);
			events = EventUTL.sortEventsByTime(events, new EventUTL.StatusChangeAvailabilityEventFilter());

			// Upcoming and warning events alarm at event time minus the warning; deadline events
			// alarm at the event time itself.
			List<EventVO> eventsWarning = EventUTL.getEventsUpcoming(events);
			eventsWarning.addAll(EventUTL.getEventsWarning(events));
			List<EventVO> eventsDeadline = EventUTL.getEventsDeadline(events);

			for (EventVO event : eventsWarning) {
				// Removing matched entries leaves only stale alarms in previousAlarms for the
				// cancel loop below.
				Alarm previousAlarm = previousAlarms.remove(event.getIdOrderEvent());
				// Passing the old time keeps an alarm from moving earlier: a computed 10:00 with a
				// previous 10:05 stays at 10:05.
				setEventAlarm(event, null, context, true, previousAlarm != null ? previousAlarm.getTime() : null );
			}
			for (EventVO event : eventsDeadline) {
				Alarm previousAlarm = previousAlarms.remove(event.getIdOrderEvent());
				setEventAlarm(event, null, context, false, previousAlarm != null ? previousAlarm.getTime() : null );
			}

			for (Alarm alarm : previousAlarms.values()) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(alarm.getIntent());
			}
		}
	}

	/**
	 * Only alarms tracked in the map are cancelled.
	 */
	public static void removeEventAlarms(Context context) {

		Map<Long, Alarm> previousAlarms = new HashMap<>(alarms);
		alarms.clear();

		for (Alarm alarm : previousAlarms.values()) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(alarm.getIntent());
		}
	}

	/**
	 * With addSeconds null the time comes from the event; otherwise it is now plus addSeconds.
	 */
	private static void setEventAlarm(EventVO event, Integer addSeconds, Context context, boolean warningEnabled,
										Calendar previousTime) {

		LoggerUTL.i(EventWarningReceiver.class, "EventWarningReceiver.setEventAlarm: eventId = " + event.getIdOrderEvent());

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar time = Calendar.getInstance();
		if (addSeconds == null) {
			time.setTime(event.getCalculatedEventTime());
			// Warning is in seconds: an event at 14:00:00 with warning 900 gives 13:45:00.
			time.add(Calendar.SECOND, warningEnabled ? -event.getWarning() : 0);

			// MOVE ALARM TIME WHICH IS ALREADY PAST INTO THE NEAR FUTURE
			Calendar now = Calendar.getInstance();
			// Truncated to the minute before the past check; a time at or before now becomes now
			// plus 5 s, so at 13:50:20 it fires at 13:50:25.
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
			if (!now.before(time)) {
				now.add(Calendar.SECOND, 5);
				time = now;
			}
		} else {
			time.add(Calendar.SECOND, addSeconds);
		}

		// Applies after either branch, so the result is never earlier than previousTime.
		if (previousTime != null) {
			if (previousTime.after(time)) {
				time = previousTime;
			}
		}

		Long eventId = event.getIdOrderEvent();
		Intent intent = new Intent(context, EventWarningReceiver.class);
		intent.putExtra("com.velreza.handyman.ID", event.getIdOrderEvent());
		intent.putExtra("com.velreza.handyman.MODE", warningEnabled);
		intent.putExtra("com.velreza.handyman.PLAY_SOUND", true);

		// The same event id always yields the same request code, so FLAG_UPDATE_CURRENT refreshes
		// the extras and setRepeating replaces the earlier alarm.
		PendingIntent pendingIntent = getPendingIntent(context, intent, eventId);
		alarms.put(event.getIdOrderEvent(), new Alarm(time, pendingIntent));
		// Repeats every 60000 ms until cancelled; RTC_WAKEUP wakes the device, and on recent
		// Android versions repeating alarms are inexact.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), 1000 * 60 , pendingIntent);
	}

	private static PendingIntent getPendingIntent(Context context, Intent intent, Long eventId) {
		// PendingIntent matching ignores extras, so a bare intent with the same component and
		// request code matches the stored one for cancel.
		return PendingIntent.getBroadcast(context, eventId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void removeEventAlarm(long eventId, Context context) {
		Alarm alarm = alarms.remove(eventId);
		PendingIntent pendingIntent = alarm != null ? alarm.getIntent()
				: getPendingIntent(context, new Intent(context, EventWarningReceiver.class), eventId);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Reschedules from the event's own time; warning mode is kept only when the event is in
	 * warning or upcoming state and ignoreWarning is false, and with no previous time the alarm
	 * may move earlier.
	 */
	public static void updateEventAlarm(long eventId, Context context, boolean ignoreWarning) {
		//noinspection deprecation  //DO NOT SET ANY EVENT ALARMS WHEN NOTIFICATION IS DISABLED
		if (SettingsNotificationsBLL.getDisableEventNotificationsEndDate() == null) {
			removeEventAlarm(eventId, context);

			EventVO event = EventUTL.getEvent(OrderEventsPVL.getInstance().getTemplateForEvent(eventId), eventId);

			if (event != null) {
				boolean beforeDeadline = EventUTL.isInWarningState(event) || EventUTL.isInUpcomingState(event);
				setEventAlarm(event, null, context, beforeDeadline && !ignoreWarning, null);
			} else {
				LoggerUTL.e(EventWarningReceiver.class, "Event is not exists: eventId = " + eventId);
			}
		}
	}

	/**
	 * Reschedules the event in deadline mode to fire seconds from now, for example 300 gives five
	 * minutes after the call.
	 */
	public static void updateEventAlarm(long eventId, int seconds, Context context) {
		//noinspection deprecation  //DO NOT SET ANY EVENT ALARMS WHEN NOTIFICATION IS DISABLED
		if (SettingsNotificationsBLL.getDisableEventNotificationsEndDate() == null) {
			removeEventAlarm(eventId, context);

			EventVO event = EventUTL.getEvent(OrderEventsPVL.getInstance().getTemplateForEvent(eventId), eventId);

			if (event != null) {
				setEventAlarm(event, seconds, context, false, null);
			} else {
				LoggerUTL.e(EventWarningReceiver.class, "Event is not exists: eventId = " + eventId);
			}
		}
	}

	public static void waitEventAlarm(long eventId, boolean warning, Context context) {
		Alarm alarm = alarms.get(eventId);
		// Untracked ids are neither cancelled nor queued.
		if (alarm != null) {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(alarm.getIntent());

			List<EventNotificationModel> events = AppConfigUTL.getInstance().getEventNotifications();
            // Queued events are stored with playSound false, and the duplicate check relies on the
            // model's equals.
            EventNotificationModel newEvent = new EventNotificationModel(eventId, warning, false);
			if (!events.contains(newEvent)) {
				events.add(newEvent);
				LoggerUTL.d(EventWarningReceiver.class, "Update events: " + events.toString());
				// The changed list is written back through setEventNotifications; the queue lives
				// in AppConfigUTL, not in this class.
				AppConfigUTL.getInstance().setEventNotifications(events);
			} else {
				LoggerUTL.w(EventWarningReceiver.class, "Ignore event duplicate: " + newEvent.toString());
			}
		}
	}

	public static void checkNextEvent() {
		synchronized (warningDialogLock) {
			// Cleared first so that an empty queue leaves no dialog marked open.
			warningDialogIsOpen = false;
			List<EventNotificationModel> events = AppConfigUTL.getInstance().getEventNotifications();
			if (!events.isEmpty()) {
				// REMOVE EVENT FROM HOLDING LIST
				EventNotificationModel eventNotification = events.remove(0);
				AppConfigUTL.getInstance().setEventNotifications(events);

				// Marked open again before the next dialog starts, so firings meanwhile go to the
				// queue.
				warningDialogIsOpen = true;
				Context context = HandymanApplication.getContext();
				context.startActivity(getEventIntent(eventNotification.getEventId(), eventNotification
						.isWarning(), context, eventNotification.isPlaySound()));
			}
		}
	}

	/**
	 * Keeps the scheduled time for the previous-time comparison in setEventAlarms and the
	 * PendingIntent needed to cancel the alarm.
	 */
	private static class Alarm {

		private Calendar time;
		private PendingIntent intent;

		private Alarm(Calendar time, PendingIntent intent) {
			this.time = time;
			this.intent = intent;
		}

		private Calendar getTime() {
			return time;
		}

		private PendingIntent getIntent() {
			return intent;
		}
	}
}
