/*
 * Returns the time registrations from TMSReportView whose StartTime falls on whole calendar days
 * from the day of `from` through the day of `to`, both days included.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.TimeRegistrationRowMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.vo.TimeRegistrationVO;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimersReportPVL extends ABaseDAL {

	public List<TimeRegistrationVO> getTimeRegistrations(Date from, Date to) {
		final Criteria criteria = new Criteria("TMSReportView", null);

		// The bounds are widened to full days in the default time zone. For example, `from` at
		// 14:30 becomes 00:00:00 that day, and `to` at 09:10 becomes 23:59:59 that day.
		// Milliseconds are not reset.
		Calendar fromDate = Calendar.getInstance();
		fromDate.setTime(from);
		fromDate.set(Calendar.HOUR_OF_DAY, 0);
		fromDate.set(Calendar.MINUTE, 0);
		fromDate.set(Calendar.SECOND, 0);

		Calendar toDate = Calendar.getInstance();
		toDate.setTime(to);
		toDate.set(Calendar.HOUR_OF_DAY, 23);
		toDate.set(Calendar.MINUTE, 59);
		toDate.set(Calendar.SECOND, 59);

		// Both bounds are compared as text produced by DateUTL.getDbDateTimeString.
		criteria.add(Criteria.getGreatOrEqualThan("StartTime", DateUTL
				.getDbDateTimeString(fromDate.getTime())));
		criteria.add(Criteria.getLessOrEqualThan("StartTime", DateUTL
				.getDbDateTimeString(toDate.getTime())));
		return queryForList(criteria, new TimeRegistrationRowMapper());
	}

}
