package com.velreza.handyman.bll;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.RingtonePickerBLL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.SeekBarFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EventWarningReceiver;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ReminderTimeUTL;
import com.velreza.handyman.utl.enums.CalendarNotificationUTL;
import com.velreza.handyman.utl.enums.DisableEventNotificationPeriodUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Settings form for notifications: calendar notifications and their reminder time, a pause of the
 * event notifications for a period, and the ringtone and volume of the event alarm. Every value is
 * kept in AppConfigUTL.
 */
public class SettingsNotificationsBLL extends AFormListBLL
{
	/**
	 * A pause ends at this hour of its last day.
	 */
	private static final int PAUSE_END_HOUR = 8;

	/**
	 * Returns the moment the pause of the event notifications ends, or null when the notifications
	 * are not paused. An unlimited pause never ends, and a pause whose end has passed counts as no
	 * pause.
	 */
	public static Date getDisableEventNotificationsEndDate()
	{
		AppConfigUTL config = AppConfigUTL.getInstance();
		DisableEventNotificationPeriodUTL period = config.getDisableEventNotificationPeriod();
		if (period == null || period == DisableEventNotificationPeriodUTL.NOT_DISABLED)
		{
			return null;
		}
		if (period == DisableEventNotificationPeriodUTL.UNLIMITED)
		{
			return new Date(Long.MAX_VALUE);
		}
		Date endDate = config.getDisableEventNotificationDate();
		if (endDate == null || !new Date().before(endDate))
		{
			return null;
		}
		return endDate;
	}

	/**
	 * The period in force now: NOT_DISABLED once a pause has ended.
	 */
	private static DisableEventNotificationPeriodUTL getActivePeriod()
	{
		return getDisableEventNotificationsEndDate() != null
				? AppConfigUTL.getInstance().getDisableEventNotificationPeriod()
				: DisableEventNotificationPeriodUTL.NOT_DISABLED;
	}

	/**
	 * Days a limited period lasts; 0 for NOT_DISABLED and UNLIMITED.
	 */
	private static int getPeriodDays(DisableEventNotificationPeriodUTL period)
	{
		switch (period)
		{
			case DAY_1: return 1;
			case DAY_2: return 2;
			case DAY_3: return 3;
			case DAY_4: return 4;
			case WEEK_1: return 7;
			case WEEK_2: return 14;
			case WEEK_3: return 21;
			case WEEK_4: return 28;
			default: return 0;
		}
	}

	/**
	 * End of a limited period started now, at PAUSE_END_HOUR of its last day; null for a period
	 * without an end.
	 */
	private static Date getPeriodEndDate(DisableEventNotificationPeriodUTL period)
	{
		int days = period != null ? getPeriodDays(period) : 0;
		if (days == 0)
		{
			return null;
		}
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, days);
		end.set(Calendar.HOUR_OF_DAY, PAUSE_END_HOUR);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		return end.getTime();
	}

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel aFormControlModel) throws HandymanException
	{
		// No value object is needed: the screen is built from AppConfigUTL only.
		return disassemble(null, aFormControlModel);
	}

	@Override
	public boolean validate(FormScreenModel aScreenModel, Integer aChangedFieldId, FormControlModel aFormControlModel) throws HandymanException
	{
		if (aChangedFieldId != null)
		{
			switch (aChangedFieldId)
			{
				case R.id.settings_notifications_calendar_type:
					updateReminderTime(aScreenModel);
					break;

				case R.id.settings_notifications_disable_period:
					updatePauseEnd(aScreenModel);
					break;
			}
		}
		return true;
	}

	@Override
	public void save(FormScreenModel aScreenModel, FormControlModel aFormControlModel) throws HandymanException
	{
		AppConfigUTL config = AppConfigUTL.getInstance();

		CalendarNotificationUTL calendarType = CalendarNotificationUTL.valueOf((int) PickerUTL.getSelectedId(
				(ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_calendar_type)));
		if (calendarType != null)
		{
			config.setCalendarNotificationType(calendarType);
		}

		ReminderTimeUTL reminderTime = ReminderTimeUTL.valueOf((int) PickerUTL.getSelectedId(
				(ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_reminder_time)));
		if (reminderTime != null)
		{
			config.setCalendarReminderTime(reminderTime);
		}

		// The ringtone is stored as its URI; the extra item (id 0) stores "", which reads back as
		// the system's default alarm tone.
		long ringtoneId = PickerUTL.getSelectedId((ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_ringtone));
		Uri ringtoneUri = RingtonePickerBLL.getRingtoneUri(ringtoneId);
		config.setSelectedRingtone(ringtoneUri != null ? ringtoneUri.toString() : "");

		SeekBarFieldModel volume = (SeekBarFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_volume);
		if (volume.getValue() != null)
		{
			config.setNotificationVolume(volume.getValue());
		}

		// A pause is only (re)started when the chosen period differs from the one in force, so
		// saving the screen again does not move the end of a running pause.
		DisableEventNotificationPeriodUTL period = DisableEventNotificationPeriodUTL.valueOf((int) PickerUTL.getSelectedId(
				(ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_disable_period)));
		if (period != null && period != getActivePeriod())
		{
			Date endDate = getPeriodEndDate(period);
			if (endDate != null)
			{
				config.setDisableEventNotificationDate(endDate);
			}
			config.setDisableEventNotificationPeriod(period);

			Context context = HandymanApplication.getContext();
			if (getDisableEventNotificationsEndDate() != null)
			{
				// Paused: drop the event alarms and arm the one that restores them at the end.
				EventWarningReceiver.removeEventAlarms(context);
				EventWarningReceiver.setRestoreEventAlarms(context);
			}
			else
			{
				EventWarningReceiver.setEventAlarms(context);
			}
		}
	}

	public FormScreenModel disassemble(IVO aVO, FormControlModel aFormControlModel) throws HandymanException
	{
		AppConfigUTL config = AppConfigUTL.getInstance();
		FormScreenModel root = new FormScreenModel(aFormControlModel.getRootLayoutId());

		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(R.string.settings_notifications_title));
		nav.setLeftButtonText(getString(R.string.common_back));
		nav.setChanged(true);
		root.setNavigationBarModel(nav);

		// No toolbar buttons; the model lets back save the form (FormFragment.onSavePressed).
		ToolbarModel toolbar = new ToolbarModel();
		toolbar.setVisibility(EVisibility.GONE);
		root.setToolBarModel(toolbar);

		ButtonFieldModel calendarType = PickerUTL.getPicker(getCalendarNotificationTypes(), false);
		CalendarNotificationUTL selectedCalendarType = config.getCalendarNotificationType();
		if (selectedCalendarType != null)
		{
			PickerUTL.selectItem(calendarType, selectedCalendarType.getCode());
		}
		root.addField(R.id.settings_notifications_calendar_type, calendarType);

		ButtonFieldModel reminderTime = PickerUTL.getPicker(getReminderTimes(), false);
		ReminderTimeUTL selectedReminderTime = config.getCalendarReminderTime();
		if (selectedReminderTime != null)
		{
			PickerUTL.selectItem(reminderTime, selectedReminderTime.getMinutes());
		}
		root.addField(R.id.settings_notifications_reminder_time, reminderTime);

		ButtonFieldModel disablePeriod = PickerUTL.getPicker(getDisablePeriods(), false);
		PickerUTL.selectItem(disablePeriod, getActivePeriod().getCode());
		root.addField(R.id.settings_notifications_disable_period, disablePeriod);

		// R.id.unit shows the end of the pause; the fragment makes the line below it follow its
		// visibility.
		root.addField(R.id.unit, new LabelFieldModel<String>());

		ButtonFieldModel ringtone = PickerUTL.getPicker(PickerUTL.getRingtonePickerParameters());
		PickerUTL.selectItem(ringtone, RingtonePickerBLL.getRingtoneId(config.getSelectedRingtone()));
		root.addField(R.id.settings_notifications_ringtone, ringtone);

		// An unset volume (below 0) shows the alarm stream's current volume.
		AudioManager audioManager = (AudioManager) HandymanApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		int volume = config.getNotificationVolume();
		if (volume < 0)
		{
			volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		}
		root.addField(R.id.settings_notifications_volume,
				new SeekBarFieldModel(volume, 0, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)));

		updateReminderTime(root);
		updatePauseEnd(root);
		return root;
	}

	/**
	 * The reminder time is used only for APPOINTMENT_AND_ALARM, so it is shown only then.
	 */
	private void updateReminderTime(FormScreenModel aScreenModel)
	{
		ButtonFieldModel calendarType = (ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_calendar_type);
		ButtonFieldModel reminderTime = (ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_reminder_time);
		updateVisibility(PickerUTL.getSelectedId(calendarType) == CalendarNotificationUTL.APPOINTMENT_AND_ALARM.getCode(), reminderTime);
		reminderTime.setDirty(true);
	}

	/**
	 * Shows when the chosen pause ends: the stored end while that period is in force, else the end
	 * it would get if saved now. Hidden for periods without an end.
	 */
	private void updatePauseEnd(FormScreenModel aScreenModel)
	{
		ButtonFieldModel disablePeriod = (ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_notifications_disable_period);
		@SuppressWarnings("unchecked")
		LabelFieldModel<String> pauseEnd = (LabelFieldModel<String>) aScreenModel.getFieldFromId(R.id.unit);

		DisableEventNotificationPeriodUTL period = DisableEventNotificationPeriodUTL.valueOf((int) PickerUTL.getSelectedId(disablePeriod));
		Date endDate = (period != null && period == getActivePeriod()) ? getDisableEventNotificationsEndDate() : getPeriodEndDate(period);
		boolean limited = period != null && getPeriodDays(period) > 0 && endDate != null;

		pauseEnd.setLabel(new Label(limited ? DateUTL.getDateTimeString(endDate) : ""));
		updateVisibility(limited, pauseEnd);
		pauseEnd.setDirty(true);
	}

	private List<DataModel> getCalendarNotificationTypes()
	{
		List<DataModel> items = new ArrayList<DataModel>();
		items.add(new DataModel((long) CalendarNotificationUTL.NONE.getCode(), getString(R.string.settings_notifications_calendar_none)));
		items.add(new DataModel((long) CalendarNotificationUTL.APPOINTMENT_AND_ALARM.getCode(), getString(R.string.settings_notifications_calendar_appointment_and_alarm)));
		items.add(new DataModel((long) CalendarNotificationUTL.APPOINTMENT.getCode(), getString(R.string.settings_notifications_calendar_appointment)));
		return items;
	}

	private List<DataModel> getReminderTimes()
	{
		List<DataModel> items = new ArrayList<DataModel>();
		for (ReminderTimeUTL reminderTime : ReminderTimeUTL.values())
		{
			items.add(new DataModel((long) reminderTime.getMinutes(), getString(reminderTime.getDescriptionId())));
		}
		return items;
	}

	private List<DataModel> getDisablePeriods()
	{
		List<DataModel> items = new ArrayList<DataModel>();
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.NOT_DISABLED.getCode(), getString(R.string.settings_notifications_not_disabled)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.UNLIMITED.getCode(), getString(R.string.settings_notifications_unlimited)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.DAY_1.getCode(), getString(R.string.settings_notifications_1_day)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.DAY_2.getCode(), getString(R.string.settings_notifications_2_days)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.DAY_3.getCode(), getString(R.string.settings_notifications_3_days)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.DAY_4.getCode(), getString(R.string.settings_notifications_4_days)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.WEEK_1.getCode(), getString(R.string.settings_notifications_1_week)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.WEEK_2.getCode(), getString(R.string.settings_notifications_2_weeks)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.WEEK_3.getCode(), getString(R.string.settings_notifications_3_weeks)));
		items.add(new DataModel((long) DisableEventNotificationPeriodUTL.WEEK_4.getCode(), getString(R.string.settings_notifications_4_weeks)));
		return items;
	}

	@Override
	public boolean saveOnBack(FormScreenModel aFormScreenModel, FormControlModel aFormControlModel)
	{
		return true;
	}
}
