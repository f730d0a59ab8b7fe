/*
 * Re-arms alarms when this receiver fires. The one-minute time-input reminder is scheduled or
 * cancelled according to the cached activation setting, and then EventWarningReceiver sets its
 * event alarms again. All calls use the application context.
 */
package com.velreza.handyman.utl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;

public class AlarmBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LoggerUTL.i(getClass(), "BootTimeInputAlarm"); //$NON-NLS-1$
		// Cancelling when reminders are off stops any earlier repeating broadcast from continuing
		// to fire.
		if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderActivate()) {
			AlarmReceiver.setAlarm(HandymanApplication.getContext());
		} else {
			AlarmReceiver.cancelAlarm(HandymanApplication.getContext());
		}
		// Event alarms are re-set whatever the time-reminder setting is.
		EventWarningReceiver.setEventAlarms(HandymanApplication.getContext());
		EventWarningReceiver.setRestoreEventAlarms(HandymanApplication.getContext());
	}
}
