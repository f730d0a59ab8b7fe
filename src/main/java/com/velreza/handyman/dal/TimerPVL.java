/*
 * Reads and writes timer data through the Timer table and timer views, on the shared ABaseDAL
 * helpers. Reads map rows with TimerRowMapper or TMSTimerDayDurationsRowMapper. Each delete and
 * insert here invalidates TimerCacheBLL after writing, so the next cached read sees the change.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.BooleanMapper;
import com.velreza.handyman.dal.mapper.TMSTimerDayDurationsRowMapper;
import com.velreza.handyman.dal.mapper.TimerRowMapper;
import com.velreza.handyman.vo.TMSTimerDayDurationsVO;
import com.velreza.handyman.vo.TimerVO;

import java.util.List;

public class TimerPVL extends ABaseDAL {

	/**
	 * Keeps only today's start-day row that comes first by StartTime and
	 * deletes every other Type 4 row.
	 */
	private String _DB_CLEAR_STARTDAYTIMERS = "DELETE FROM Timer WHERE Type = 4"
			+ " AND idTimer NOT IN "
			+ "(SELECT idTimer FROM (SELECT idTimer FROM TMSTimerGetStartDayTimer "
			+ "ORDER BY StartTime ASC LIMIT 1))";

	public TMSTimerDayDurationsVO getTimerDayDurations() {
		return queryForObject(new Criteria("TMSTimerDayDurationsView", null),
				new TMSTimerDayDurationsRowMapper());
	}

	public List<TimerVO> getRunningTimers() {
		return queryForList(new Criteria("TMSTimerGetRunningTimer", null),
				new TimerRowMapper());
	}

	public boolean isTimerRunningOnNonExistingOrder() {
		// Only the first row of the running-timer view is mapped.
		String query = "SELECT (TMSTimerGetRunningTimer.FR_Order = Ordre.IdOrdre) AS TimerOrderExistsOnPDA FROM TMSTimerGetRunningTimer LEFT JOIN Ordre ON TMSTimerGetRunningTimer.FR_Order = Ordre.IdOrdre";
		Boolean isTimer = queryForObject(query, new BooleanMapper());
		// Returns true only when the mapper reads false. No row gives null, and so false.
		return isTimer != null && isTimer == false;
	}

	public TimerVO getStartDayTimer() {
		TimerVO vo = null;
		List<TimerVO> startDayTimer = queryForList(new Criteria(
				"TMSTimerGetStartDayTimer", null), new TimerRowMapper());
		// With more than one start-day row, the extra Type 4 rows are deleted first. The view is
		// then read again, so the result reflects the database after the delete.
		if (startDayTimer.size() > 1) {
			executeRawQuery(_DB_CLEAR_STARTDAYTIMERS);
		}
		startDayTimer = queryForList(new Criteria("TMSTimerGetStartDayTimer",
				null), new TimerRowMapper());
		// A timer is returned only when exactly one row remains. Otherwise the result is null.
		if (startDayTimer != null && startDayTimer.size() == 1) {
			vo = startDayTimer.get(0);
		}
		return vo;
	}

	public int deleteStartDayTimer() {
		// Removes every Type 4 row. The empty argument array means there is nothing to bind.
		final int retValue = delete("Timer", "Type = 4", new String[0]);
		TimerCacheBLL.getInstance().invalidate();
		return retValue;
	}

	public int deleteTimer(final long timerId) {
		// The id is bound to the placeholder as its decimal string.
		final int retValue = delete("Timer", "IdTimer = ?",
				new String[] { "" + timerId });
		TimerCacheBLL.getInstance().invalidate();
		return retValue;
	}

	public long saveTimer(final TimerVO timer) {
		final long retValue = insert("Timer", "", new TimerRowMapper()
				.getContentValues(timer));
		TimerCacheBLL.getInstance().invalidate();
		return retValue;
	}

}
