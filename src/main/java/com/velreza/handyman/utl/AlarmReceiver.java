/*
 * Reminds the user to register hours. A repeating broadcast reaches onReceive, which asks
 * displayDayAlarm first and asks displayWeekAlarm only when that yields no text. Both checks read
 * cached settings, sum hours through AlarmReceiverPVL filtered by the clause from
 * getHoursTypeQuery, and keep throttling state in AppConfigUTL between ticks: last reminder times,
 * displayed times and sync-alarm flags. A non-blank message cancels the repeating alarm and opens
 * the time-input reminder dialog. setAlarm and cancelAlarm build the same broadcast PendingIntent,
 * so a cancel matches what was scheduled.
 */
package com.velreza.handyman.utl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.AlarmReceiverPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncBackground;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.vo.SettingsVO;

import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Data access used for the daily and weekly hour totals and their unsynced parts.
	 */
	AlarmReceiverPVL alarmPVL = new AlarmReceiverPVL();

	@Override
	public void onReceive(Context context, Intent intent) {
		LoggerUTL.i(getClass(), "TimeInputAlarm"); //$NON-NLS-1$
		// Nothing is checked or shown while a sync runs or after migration. The alarm keeps
		// repeating, so the check simply happens again on a later tick.
		if (SynchroniseFragment.isSyncRunning() || SyncBackground.isSyncRunning() || AppConfigUTL.getInstance().isApplicationMigrated()) {
			return;
		}
		String dayAlarmText = displayDayAlarm();
		String weekAlarmText = null;
		// A day reminder takes priority. The week check runs, with its state side effects, only
		// when the day check returned nothing.
		if (StringUTL.isBlank(dayAlarmText)) {
			weekAlarmText = displayWeekAlarm();
		}
		if (!StringUTL.isBlank(dayAlarmText) || !StringUTL.isBlank(weekAlarmText)) {
			// The repeating alarm is stopped once a dialog is shown, so the same reminder does not
			// reappear every minute until setAlarm is called again.
			cancelAlarm(HandymanApplication.getContext());
			Bundle arguments = new Bundle();
			arguments.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(R.layout.fragment_time_input_reminder));
			arguments.putSerializable("com.velreza.handyman.TIME_INPUT_DIALOG_TOP_TEXT", (dayAlarmText != null ? dayAlarmText : weekAlarmText));
			arguments.putSerializable("com.velreza.handyman.PLAY_SOUND", Boolean.TRUE);
			// Since displayDayAlarm returns either null or a message, a non-null day text marks
			// this as a day reminder. Otherwise the week text was used.
			arguments.putSerializable("com.velreza.handyman.TIME_INPUT_DIALOG_DAY_OR_WEEK_REMINDER", (dayAlarmText != null ? Boolean.TRUE : Boolean.FALSE));
			ApplicationUTL.startFragmentDialog(context, FragmentType.TIME_INPUT_REMINDER, arguments, true);
		}
	}

	/**
	 * Sets the alarm.
	 * 
	 * @param context
	 *            the context
	 */
	public static void setAlarm(final Context context) {
		LoggerUTL.i(AlarmReceiver.class, "AlarmReceiver.setAlarm"); //$NON-NLS-1$
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmReceiver.class);
		// Request code 0 and no flags give the same PendingIntent identity that cancelAlarm
		// rebuilds, which is what lets the cancel find this alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// The first broadcast comes 60,000 ms from now and then repeats every 60,000 ms, waking
		// the device if needed.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60), (1000 * 60), pi);
	}

	/**
	 * Cancel alarm.
	 * 
	 * @param context
	 *            the context
	 */
	public static void cancelAlarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// This must match setAlarm's intent and request code, or AlarmManager.cancel would find no
		// alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	/**
	 * Builds an SQL fragment that ORs together one HoursType test per enabled reminder type. For
	 * example, with normal and overtime enabled it yields " AND (Lonnsart.HoursType = <normal
	 * code> OR Lonnsart.HoursType = <overtime code>)". With none enabled it returns an empty
	 * string, so no type filter applies.
	 */
	private String getHoursTypeQuery() {
		String hoursType = "";

		if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderTypeNormal()) {
			hoursType += "Lonnsart.HoursType = " + EHoursTypeUTL.NORMALTIME.getCode();
		}
		if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderTypeHoliday()) {
			if (!StringUTL.isBlank(hoursType)) {
				hoursType += " OR ";
			}
			hoursType += ("Lonnsart.HoursType = " + EHoursTypeUTL.HOLIDAY.getCode());
		}
		if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderTypeOvertime()) {
			if (!StringUTL.isBlank(hoursType)) {
				hoursType += " OR ";
			}
			hoursType += ("Lonnsart.HoursType = " + EHoursTypeUTL.OVERTIME.getCode());
		}
		if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderTypeSickleave()) {
			if (!StringUTL.isBlank(hoursType)) {
				hoursType += " OR ";
			}
			hoursType += ("Lonnsart.HoursType = " + EHoursTypeUTL.SICKLEAVE.getCode());
		}

		// The leading AND assumes the fragment is appended after existing conditions. The
		// parentheses keep the ORs from binding to them.
		if (!StringUTL.isBlank(hoursType)) {
			hoursType = (" AND " + "(" + hoursType + ")");
		}

		return hoursType;
	}

	private String getStringForDayCheck(double hoursForADay) {
		String text = SettingsCacheBLL.getInstance().getSettings().getTimeReminderDayMessage();
		if (StringUTL.isBlank(text)) {
			text = ResourceUTL.getString(R.string.Fill_in_hours);
		}
		// Only the first "@" in the configured or default text is replaced, by the hours formatted
		// through DateUTL.
		return text.replaceFirst("@", DateUTL.getTimeStringOrQuantity(hoursForADay, false));
	}

	private String getStringForWeekCheck(double hoursForTheWeek) {
		String text = SettingsCacheBLL.getInstance().getSettings().getTimeReminderWeekMessage();
		if (StringUTL.isBlank(text)) {
			text = ResourceUTL.getString(R.string.Fill_in_hours_week);
		}
		return text.replaceFirst("@", DateUTL.getTimeStringOrQuantity(hoursForTheWeek, false));
	}

	@SuppressWarnings("deprecation")
	private String displayDayAlarm() {
		SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
		boolean allOK = true;

		// The day inspected is the previous one: now minus 24 hours, carried by dayToInspect.
		Calendar dayToInspect = Calendar.getInstance();
		Date now = new Date();
		dayToInspect.setTime(now);

		dayToInspect.get(Calendar.DAY_OF_WEEK);
		dayToInspect.add(Calendar.HOUR, -24);

		// A disabled Sunday is skipped back to Saturday, and if Saturday is also disabled, back to
		// Friday. Running on Monday with both weekend days off therefore inspects Friday. The
		// Saturday skip happens only after a Sunday skip.
		if (dayToInspect.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !settings.isTimeReminderDailySunday()) {
			dayToInspect.add(Calendar.HOUR, -24);
			if (dayToInspect.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && !settings.isTimeReminderDailySaturday()) {
				dayToInspect.add(Calendar.HOUR, -24);
			}
		}

		int dayOfWeek = dayToInspect.get(Calendar.DAY_OF_WEEK);

		// Check if time from last reminder has expired:
		long lastReminderTime = AppConfigUTL.getInstance().getLastDayReminderTime();
		// The repeat-after setting is a time of day used as a duration. For example, 01:30 becomes
		// 3,600,000 + 1,800,000 = 5,400,000 ms, and no day reminder is produced until that long
		// after the last reminder time.
		if (lastReminderTime > 0 && settings.getTimeReminderRepeatAfter() != null) {
			Calendar timeRepeatAfter = Calendar.getInstance();
			timeRepeatAfter.setTime(settings.getTimeReminderRepeatAfter());
			long timeReminderRepeatAfter = (timeRepeatAfter.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000) + (timeRepeatAfter.get(Calendar.MINUTE) * 60 * 1000);
			long currentHoursAndMinutes = new Date().getTime();
			if (currentHoursAndMinutes < lastReminderTime + timeReminderRepeatAfter) {
				return null;
			}
		}

		// check if it is not after 00.00, if so display the message again
		long lastReminderDislayedTime = AppConfigUTL.getInstance().getLastDayReminderDisplayedTime();
		// Once the day has been marked as handled, no further day check runs until
		// DateUTL.compareDate no longer reports the stored time and now as equal.
		if (lastReminderDislayedTime != 0) {
			Date lastReminderDislayedTimeDate = new Date(lastReminderDislayedTime);
			// If currentDate and last reminder displayed is the same day, dont show alarm:
			if (DateUTL.compareDate(lastReminderDislayedTimeDate, new Date()) == 0) {
				return null;
			}
		}

		// Only remind when active and the inspected weekday is enabled
		if (!settings.isTimeReminderActivate()
				|| !((settings.isTimeReminderDailyMonday() && dayOfWeek == Calendar.MONDAY) || (settings.isTimeReminderDailyTuesday() && dayOfWeek == Calendar.TUESDAY)
						|| (settings.isTimeReminderDailyWednesday() && dayOfWeek == Calendar.WEDNESDAY) || (settings.isTimeReminderDailyThursday() && dayOfWeek == Calendar.THURSDAY)
						|| (settings.isTimeReminderDailyFriday() && dayOfWeek == Calendar.FRIDAY) || (settings.isTimeReminderDailySaturday() && dayOfWeek == Calendar.SATURDAY) || (settings
						.isTimeReminderDailySunday() && dayOfWeek == Calendar.SUNDAY))) {
			return null;
		}

		// Together, these two comparisons keep the reminder within the configured first and last
		// daily reminder times.
		if (!DateUTL.compareTimes(new Date(), settings.getTimeReminderFirstTime())) {
			return null;
		}
		if (!DateUTL.compareTimes(settings.getTimeReminderLastTime(), new Date())) {
			return null;
		}

		double hoursForADay = alarmPVL.getHoursForDay(getHoursTypeQuery(), new Date(dayToInspect.getTimeInMillis()));
		// The minimum is stored in minutes, so dividing by 60 gives hours. For example, 450
		// minutes makes a 7.5-hour threshold, and 7.0 logged hours triggers the message. The sync
		// flag is cleared so a later sync reminder can be raised again.
		if (hoursForADay < ((1.00 * settings.getTimeReminderDayMinimumHours()) / 60)) {
			AppConfigUTL.getInstance().setTimeReminderDaySyncAlarm(false);
			return getStringForDayCheck(hoursForADay);
		}

		// With a sync message configured and the sync flag already raised, nothing more is done.
		// The day is still marked as displayed below.
		if (!StringUTL.isBlank(settings.getTimeReminderSyncMessage()) && AppConfigUTL.getInstance().getTimeReminderDaySyncAlarm()) {

		} else if (!StringUTL.isBlank(settings.getTimeReminderSyncMessage())) {
			// Enough hours but some not yet synced raises the flag once. It also stores a
			// last-sync-failed time backdated by the user's postpone minutes.
			if ((alarmPVL.getHoursForDayUnsynced(getHoursTypeQuery(), new Date(dayToInspect.getTimeInMillis())) > 0.0)
					&& !AppConfigUTL.getInstance().getTimeReminderDaySyncAlarm()) {
				AppConfigUTL.getInstance().setTimeReminderDaySyncAlarm(true);
				AppConfigUTL.getInstance().setLastSyncFailedDate(new Date().getTime() - (AppConfigUTL.getInstance().getLastUserPostponeSyncRequestMinutes() * 60 * 1000));
				allOK = false;
			}
		}

		// The day is recorded as handled only when no sync alarm was raised on this tick.
		if (allOK) {
			AppConfigUTL.getInstance().setLastDayReminderDisplayedTime(new Date().getTime());
		}

		// The shortfall above is the only path that returns text. The sync reminder is signalled
		// only through AppConfigUTL state.
		return null;
	}

	@SuppressWarnings("deprecation")
	private String displayWeekAlarm() {
		String reminderMessage = null;
		SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();

		// Unlike the day check, the week check uses today's weekday, not the previous day.
		int dayOfWeek = DateUTL.getDayOfWeek();

		// Check if time from last reminder has expired:
		long lastReminderTime = AppConfigUTL.getInstance().getLastWeekReminderTime();
		if (lastReminderTime > 0 && settings.getTimeReminderRepeatAfter() != null) {
			Calendar timeRepeatAfter = Calendar.getInstance();
			timeRepeatAfter.setTime(settings.getTimeReminderRepeatAfter());
			long timeReminderRepeatAfter = (timeRepeatAfter.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000) + (timeRepeatAfter.get(Calendar.MINUTE) * 60 * 1000);
			long currentHoursAndMinutes = new Date().getTime();
			if (currentHoursAndMinutes < lastReminderTime + timeReminderRepeatAfter) {
				return null;
			}
		}

		// At most one week reminder is shown per week number, using the stored week-displayed
		// time.
		long lastReminderDislayedTime = AppConfigUTL.getInstance().getLastWeekReminderDisplayedTime();
		// Dont show reminder again, if already shown this week:
		if (lastReminderDislayedTime != 0 && DateUTL.getWeekNumber(new Date(lastReminderDislayedTime)) == DateUTL.getWeekNumber(new Date())) {
			return null;
		}

		// Only remind when active and on the configured last reminder day
		if (!settings.isTimeReminderActivate() || dayOfWeek != settings.getTimeReminderWeekLastReminderDay()) {
			// The reminder fires only on the configured last reminder day.
			return null;
		}

		if (!DateUTL.compareTimes(new Date(), settings.getTimeReminderFirstTime())) {
			return null;
		}
		if (!DateUTL.compareTimes(settings.getTimeReminderWeekLastReminderTime(), new Date())) {
			return null;
		}

		double hoursForTheWeek = alarmPVL.getHoursForWeek(getHoursTypeQuery());

		// The weekly minimum is also in minutes. For example, 2,250 minutes gives 37.5 hours. On a
		// shortfall, the day reminder time is set to now and the week sync flag is cleared before
		// the message is returned.
		if (hoursForTheWeek < ((1.00 * settings.getTimeReminderWeekMinimumHours()) / 60)) {
			AppConfigUTL.getInstance().setLastDayReminderTime(new Date().getTime());
			AppConfigUTL.getInstance().setTimeReminderWeekSyncAlarm(false);
			return getStringForWeekCheck(hoursForTheWeek);
		}

		// The sync branch mirrors the day check: the week sync flag is raised once while unsynced
		// weekly hours exist, with the same backdated failed-sync time.
		if (!StringUTL.isBlank(settings.getTimeReminderSyncMessage()) && AppConfigUTL.getInstance().getTimeReminderWeekSyncAlarm()) {

		} else if (!StringUTL.isBlank(settings.getTimeReminderSyncMessage())) {
			if ((alarmPVL.getHoursForWeekUnsynced(getHoursTypeQuery()) > 0.0) && !AppConfigUTL.getInstance().getTimeReminderWeekSyncAlarm()) {
				AppConfigUTL.getInstance().setTimeReminderWeekSyncAlarm(true);
				AppConfigUTL.getInstance().setLastSyncFailedDate(new Date().getTime() - (AppConfigUTL.getInstance().getLastUserPostponeSyncRequestMinutes() * 60 * 1000));
			}
		}

		// reminderMessage is never assigned, so every path past the shortfall check returns null.
		return reminderMessage;
	}
}
