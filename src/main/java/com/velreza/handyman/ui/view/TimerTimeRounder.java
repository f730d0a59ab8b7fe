/*
 * Turns a stored time in seconds into the seconds to show, replacing marker values with the
 * elapsed time of a running timer taken from TimerCacheBLL. When isTmsAndContinuousTimersInUse is
 * true only the -999 marker is resolved and every other value, -998 included, is returned as is.
 * Otherwise -998 is resolved from the running break timer. needIncrement is false for both
 * markers.
 */
package com.velreza.handyman.ui.view;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;

import java.util.Date;

// -999 marks the time of the currently running timer
public class TimerTimeRounder implements TimerView.TimeRounder {

	/**
	 * Marks the time of the running break timer.
	 */
	public static final long TIME_IN_SECONDS_BREAK_TIMER = -998;

	@Override
	public boolean needIncrement(long timeInSeconds) {
		// True for ordinary values, false for either marker.
		return (timeInSeconds != -999L
				&& timeInSeconds != TimerTimeRounder.TIME_IN_SECONDS_BREAK_TIMER);

	}

	@Override
	public long roundTime(long timeInSeconds) {
		long result;
		if (SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse()) {
			result = timeInSeconds;
			if (timeInSeconds == -999L) {
				if (TimerCacheBLL.getInstance().getRunningTimer() != null) {
					// Elapsed milliseconds divided by 1000 and truncated; a timer started 90500 ms
					// ago gives 90.
					result = (new Date().getTime() - TimerCacheBLL
							.getInstance().getRunningTimer().getStartTime()
							.getTime()) / 1000;
				} else {
					// The running-timer marker with no running timer shows 0.
					result = 0;
				}
			}

		} else {

			if (timeInSeconds == -999L
					&& (TimerCacheBLL.getInstance().getRunningTimer() != null)) {
				Date now = new Date();
				result = (now.getTime() - TimerCacheBLL.getInstance()
						.getRunningTimer().getStartTime().getTime()) / 1000;
			} else if (timeInSeconds == TimerTimeRounder.TIME_IN_SECONDS_BREAK_TIMER
					&& (TimerCacheBLL.getInstance().getRunningTimer(
							TimerTypeUTL.BREAK) != null)) {
				Date now = new Date();
				result = (now.getTime() - TimerCacheBLL.getInstance()
						.getRunningTimer(TimerTypeUTL.BREAK).getStartTime()
						.getTime()) / 1000;
			} else if (timeInSeconds == -999L) {
				result = 0;
			} else {
				result = timeInSeconds;
			}
		}
		return result;
	}
}
