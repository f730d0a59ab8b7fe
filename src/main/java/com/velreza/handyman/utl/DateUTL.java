package com.velreza.handyman.utl;

import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.vo.SalaryCodeVO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Dates are stored in the database as text in the form
 * yyyy-MM-dd HH:mm:ss (local wall-clock time); the sync layer moves that text through
 * getDbDateTimeFormatWithUTC, so the wall-clock time is kept unchanged. Dates shown to the user
 * use the day.month.year forms below.
 */
public class DateUTL {

	public static final String DB_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DB_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DB_TIME_FORMAT = "HH:mm:ss";
	public static final String XSLT_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String XSLT_DATE_TIME_FORMAT_WITH_OFFSET = "yyyy-MM-dd'T'HH:mm:ssXXX";
	public static final String CL_DATE_FORMAT = "yyyy-MM-dd";

	public static final String DATE_FORMAT = "dd.MM.yyyy";
	public static final String SHORT_DATE_FORMAT = "dd.MM";
	public static final String TIME_FORMAT = "HH:mm";
	public static final String DATE_TIME_FORMAT = DATE_FORMAT + " " + TIME_FORMAT;
	public static final String DATE_TIME_FORMAT_INCL_SECS = DATE_FORMAT + " HH:mm:ss";
	public static final String SHORT_DATE_TIME_FORMAT = SHORT_DATE_FORMAT + " " + TIME_FORMAT;
	public static final String FILENAME_DATE_TIME_FORMAT = "yyyyMMdd_HHmmss";
	public static final String DATE_TIME_ID_FORMAT = "yyyyMMddHHmmssSSS";

	/**
	 * Patterns tried, in order, when database or service text is read back into a date.
	 */
	private static final String[] PARSE_FORMATS = {
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			XSLT_DATE_TIME_FORMAT_WITH_OFFSET,
			"yyyy-MM-dd'T'HH:mm:ss.SSS",
			XSLT_DATE_TIME_FORMAT,
			"yyyy-MM-dd HH:mm:ss.SSS",
			DB_DATE_TIME_FORMAT,
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd'T'HH:mm",
			DB_DATE_FORMAT,
			DATE_TIME_FORMAT_INCL_SECS,
			DATE_TIME_FORMAT,
			DATE_FORMAT
	};

	private static final ThreadSafeSimpleDateFormat dbDateTimeFormat = new ThreadSafeSimpleDateFormat(DB_DATE_TIME_FORMAT);

	/**
	 * Component sets for getTimeComponents; the capacity is the number of components returned,
	 * from the largest unit down to minutes.
	 */
	public enum MaxComponent {
		MINUTE(1),
		HOUR(2),
		DAY(3);

		private final int capacity;

		MaxComponent(int capacity) {
			this.capacity = capacity;
		}

		public int getCapacity() {
			return capacity;
		}
	}

	// ---------------------------------------------------------------- formatting

	/**
	 * Formats the date with the given SimpleDateFormat pattern; a null date gives "".
	 */
	public static String format(String format, Date date) {
		if (date == null || format == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Parses the text with the given pattern; text that does not parse gives null.
	 */
	public static Date getDate(String format, String value) {
		if (format == null || StringUTL.isBlank(value)) {
			return null;
		}
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setLenient(false);
			return dateFormat.parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The display pattern of a date/time field.
	 */
	public static String getFormat(DateTimeMode mode) {
		if (mode == null) {
			return DATE_TIME_FORMAT;
		}
		switch (mode) {
			case DATE:
				return DATE_FORMAT;
			case TIME:
				return TIME_FORMAT;
			default:
				return DATE_TIME_FORMAT;
		}
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getDbDateTimeString(Date date) {
		return format(DB_DATE_TIME_FORMAT, date);
	}

	/** yyyy-MM-dd */
	public static String getDbDateString(Date date) {
		return format(DB_DATE_FORMAT, date);
	}

	/** HH:mm:ss */
	public static String getDbTimeString(Date date) {
		return format(DB_TIME_FORMAT, date);
	}

	/**
	 * Checklist date states are stored in the database date-time form.
	 */
	public static String getDbChecklistDateTimeString(Date date) {
		return format(DB_DATE_TIME_FORMAT, date);
	}

	/**
	 * The database date-time format (yyyy-MM-dd HH:mm:ss), to be used with the UTC time zone.
	 */
	public static ThreadSafeSimpleDateFormat getDbDateTimeFormatWithUTC() {
		return new ThreadSafeSimpleDateFormat(DB_DATE_TIME_FORMAT);
	}

	/**
	 * The database date-time format (yyyy-MM-dd HH:mm:ss) in the local time zone.
	 */
	public static ThreadSafeSimpleDateFormat getDbDateTimeFormat2() {
		return dbDateTimeFormat;
	}

	/** dd.MM.yyyy */
	public static String getDateString(Date date) {
		return format(DATE_FORMAT, date);
	}

	/** dd.MM */
	public static String getShortDateString(Date date) {
		return format(SHORT_DATE_FORMAT, date);
	}

	/**
	 * dd.MM for a date in the current year, dd.MM.yyyy otherwise.
	 */
	public static String getDateStringWithOptionalYear(Date date) {
		if (date == null) {
			return "";
		}
		return getYear(date) == getYear(new Date()) ? getShortDateString(date) : getDateString(date);
	}

	/** dd.MM.yyyy HH:mm */
	public static String getDateTimeString(Date date) {
		return format(DATE_TIME_FORMAT, date);
	}

	/** dd.MM.yyyy HH:mm:ss */
	public static String getDateTimeStringInclSecs(Date date) {
		return format(DATE_TIME_FORMAT_INCL_SECS, date);
	}

	/** dd.MM HH:mm */
	public static String getShortDateTimeString(Date date) {
		return format(SHORT_DATE_TIME_FORMAT, date);
	}

	/** HH:mm */
	public static String getTimeString(Date date) {
		return format(TIME_FORMAT, date);
	}

	/**
	 * Minutes as hours and minutes: 90 gives "1:30", -90 gives "-1:30", 5 gives "0:05".
	 */
	public static String getTimeString(long minutes) {
		String sign = minutes < 0 ? "-" : "";
		long abs = Math.abs(minutes);
		return String.format(Locale.US, "%s%d:%02d", sign, abs / 60, abs % 60);
	}

	/**
	 * Hours as hours and minutes, rounded to whole minutes: 1.5 gives "1:30".
	 */
	public static String getTimeString(double hours) {
		return getTimeString(Math.round(hours * 60));
	}

	/**
	 * Hours shown as a time string ("1:30") when hours and minutes are used, else as a number.
	 */
	public static String getTimeStringOrQuantity(double hours, boolean inHoursAndMinutes) {
		return inHoursAndMinutes ? getTimeString(hours) : NumberUTL.format(hours);
	}

	/**
	 * Seconds as hours and minutes: 5400 gives "1:30".
	 */
	public static String getTimeStringInHoursAndMinutes2(long seconds) {
		return getTimeString(seconds / 60);
	}

	/**
	 * Inverse of getTimeString(long): "1:30" gives 90, "-1:30" gives -90, ":30" gives 30 and a
	 * bare number is taken as minutes. Blank or unreadable text gives null.
	 */
	public static Long getTimeByString(String value) {
		if (StringUTL.isBlank(value)) {
			return null;
		}
		String text = value.trim();
		long sign = 1;
		if (text.startsWith("-")) {
			sign = -1;
			text = text.substring(1);
		}
		try {
			int colon = text.indexOf(':');
			if (colon < 0) {
				return sign * Long.parseLong(text);
			}
			String hours = text.substring(0, colon);
			String minutes = text.substring(colon + 1);
			long result = (hours.length() == 0 ? 0 : Long.parseLong(hours)) * 60
					+ (minutes.length() == 0 ? 0 : Long.parseLong(minutes));
			return sign * result;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** yyyyMMdd_HHmmss */
	public static String getFilenameDateTimeString(Date date) {
		return format(FILENAME_DATE_TIME_FORMAT, date);
	}

	/** yyyyMMddHHmmssSSS */
	public static String getDateTimeId(Date date) {
		return format(DATE_TIME_ID_FORMAT, date);
	}

	/**
	 * XML Schema date-time with the local time zone offset, e.g. 2020-05-01T10:00:00+02:00.
	 */
	public static String getXsltDateTimeString(Date date) {
		return format(XSLT_DATE_TIME_FORMAT_WITH_OFFSET, date);
	}

	/**
	 * XML Schema date-time without a time zone offset, e.g. 2020-05-01T10:00:00.
	 */
	public static String getXsltDateTimeStringWithoutTimeShift(Date date) {
		return format(XSLT_DATE_TIME_FORMAT, date);
	}

	/**
	 * Dates of circuit list documents: yyyy-MM-dd.
	 */
	public static String getCLDateString2(Date date) {
		return format(CL_DATE_FORMAT, date);
	}

	/**
	 * Today's events show only the time, others the short date and time.
	 */
	public static String getEventStringForDate(Date date) {
		return isToday(date) ? getTimeString(date) : getShortDateTimeString(date);
	}

	/**
	 * The weekday name for a date within the coming week (today and the six days after it),
	 * otherwise null.
	 */
	public static String getDayNameForDate(Date date) {
		if (date == null) {
			return null;
		}
		Date today = RemoveTime(new Date());
		Calendar limit = Calendar.getInstance();
		limit.setTime(today);
		limit.add(Calendar.DAY_OF_MONTH, 7);
		Date day = RemoveTime(date);
		if (day.before(today) || !day.before(limit.getTime())) {
			return null;
		}
		return format("EEEE", date);
	}

	// ---------------------------------------------------------------- parsing

	/**
	 * Reads database or service text (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd'T'HH:mm:ss with or without
	 * offset, yyyy-MM-dd, dd.MM.yyyy ...). Blank or unreadable text gives null.
	 */
	public static Date getDateTime(String value) {
		if (StringUTL.isBlank(value)) {
			return null;
		}
		String text = value.trim();
		if (text.endsWith("Z")) {
			text = text.substring(0, text.length() - 1) + "+00:00";
		}
		for (String format : PARSE_FORMATS) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setLenient(false);
			java.text.ParsePosition position = new java.text.ParsePosition(0);
			Date date = dateFormat.parse(text, position);
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}

	/**
	 * Reads an XML Schema date-time as written by getXsltDateTimeString.
	 */
	public static Date getXsltDateTime(String value) {
		return getDateTime(value);
	}

	/**
	 * Reads a time of day stored by getDbTimeString (HH:mm:ss or HH:mm) as that time today;
	 * a full database date-time is read as it is. Blank or unreadable text gives null.
	 */
	public static Date getTime(String value) {
		if (StringUTL.isBlank(value)) {
			return null;
		}
		Date time = getDate(DB_TIME_FORMAT, value);
		if (time == null) {
			time = getDate(TIME_FORMAT, value);
		}
		if (time == null) {
			return getDateTime(value);
		}
		Calendar source = Calendar.getInstance();
		source.setTime(time);
		Calendar result = Calendar.getInstance();
		result.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, source.get(Calendar.SECOND));
		result.set(Calendar.MILLISECOND, 0);
		return result.getTime();
	}

	// ---------------------------------------------------------------- web services

	/**
	 * ABAX trip times: seconds since 1970-01-01 UTC. A null date gives null.
	 */
	public static Long toWebServiceTime(Date date) {
		return date == null ? null : date.getTime() / 1000;
	}

	/**
	 * Inverse of toWebServiceTime. A null value gives null.
	 */
	public static Date getWebServiceTime(Long seconds) {
		return seconds == null ? null : new Date(seconds * 1000);
	}

	/**
	 * Guard REST times: ISO 8601 in UTC, e.g. 2020-05-01T08:00:00Z. A null date gives null.
	 */
	public static String toRestServiceTime(Date date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(XSLT_DATE_TIME_FORMAT + "'Z'", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(date);
	}

	/**
	 * Reads an ISO 8601 time from the Guard REST service (Z or an offset, optional fraction).
	 */
	public static Date getRestDateTime(String value) {
		return getDateTime(value);
	}

	// ---------------------------------------------------------------- components and comparing

	private static Calendar getCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * A calendar with Monday as the first day of the week and ISO week numbering, set to the
	 * given date or to now when it is null.
	 */
	public static Calendar getNormalizedCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setMinimalDaysInFirstWeek(4);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	public static int getYear(Date date) {
		return getCalendar(date).get(Calendar.YEAR);
	}

	/** The month, 0 for January as in Calendar. */
	public static int getMonth(Date date) {
		return getCalendar(date).get(Calendar.MONTH);
	}

	/** The day of the month. */
	public static int getDay(Date date) {
		return getCalendar(date).get(Calendar.DAY_OF_MONTH);
	}

	public static int getHours(Date date) {
		return getCalendar(date).get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinutes(Date date) {
		return getCalendar(date).get(Calendar.MINUTE);
	}

	public static int getSeconds(Date date) {
		return getCalendar(date).get(Calendar.SECOND);
	}

	/** Today's day of the week as Calendar.MONDAY ... Calendar.SUNDAY. */
	public static int getDayOfWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** The ISO week number of the date. */
	public static int getWeekNumber(Date date) {
		return getNormalizedCalendar(date).get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * The year that the calendar's week belongs to: a late-December date in week 1 belongs to the
	 * following year, an early-January date in week 52 or 53 to the one before.
	 */
	public static int getWeekYear(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int week = calendar.get(Calendar.WEEK_OF_YEAR);
		if (calendar.get(Calendar.MONTH) == Calendar.JANUARY && week >= 52) {
			year--;
		} else if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER && week == 1) {
			year++;
		}
		return year;
	}

	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		return compareDate(date1, date2) == 0;
	}

	public static boolean isToday(Date date) {
		return isSameDay(date, new Date());
	}

	/**
	 * Compares the calendar days only, ignoring the time. A null date comes before any date.
	 */
	public static int compareDate(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return date1 == date2 ? 0 : (date1 == null ? -1 : 1);
		}
		return RemoveTime(date1).compareTo(RemoveTime(date2));
	}

	/**
	 * True when the time of day of the first date is at or after that of the second; the date
	 * parts are ignored. A null date gives true.
	 */
	public static boolean compareTimes(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return true;
		}
		Calendar c1 = getCalendar(date1);
		Calendar c2 = getCalendar(date2);
		int minutes1 = c1.get(Calendar.HOUR_OF_DAY) * 60 + c1.get(Calendar.MINUTE);
		int minutes2 = c2.get(Calendar.HOUR_OF_DAY) * 60 + c2.get(Calendar.MINUTE);
		return minutes1 >= minutes2;
	}

	/**
	 * True when both are null or both fall on the same day.
	 */
	public static boolean equals(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return date1 == date2;
		}
		return compareDate(date1, date2) == 0;
	}

	// ---------------------------------------------------------------- changing dates

	/**
	 * The date with seconds and milliseconds cleared.
	 */
	public static Date roundToMinutes(Date date) {
		if (date == null) {
			return null;
		}
		return roundToMinutes(getCalendar(date)).getTime();
	}

	/**
	 * Clears seconds and milliseconds of the calendar and returns it.
	 */
	public static Calendar roundToMinutes(Calendar calendar) {
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Date RemoveSeconds(Date date) {
		return roundToMinutes(date);
	}

	public static Date RemoveMiliSeconds(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = getCalendar(date);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The start (00:00:00.000) of the date's day.
	 */
	public static Date RemoveTime(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = getCalendar(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Sets the seconds of the given date in place (milliseconds are cleared too).
	 */
	public static void setSeconds(Date date, int seconds) {
		if (date == null) {
			return;
		}
		Calendar calendar = getCalendar(date);
		calendar.set(Calendar.SECOND, seconds);
		calendar.set(Calendar.MILLISECOND, 0);
		date.setTime(calendar.getTimeInMillis());
	}

	/**
	 * Minutes as hours: 90 gives 1.5. Null gives 0.
	 */
	public static double getInHours(Long minutes) {
		return minutes == null ? 0 : minutes / 60.0;
	}

	/**
	 * Splits a duration in seconds into components from the largest unit down to minutes:
	 * HOUR gives [hours, minutes], DAY gives [days, hours, minutes], MINUTE gives [minutes].
	 */
	public static List<Long> getTimeComponents(long seconds, MaxComponent maxComponent) {
		long minutes = seconds / 60;
		List<Long> result = new ArrayList<>();
		switch (maxComponent) {
			case DAY:
				result.add(minutes / (24 * 60));
				result.add((minutes / 60) % 24);
				result.add(minutes % 60);
				break;
			case HOUR:
				result.add(minutes / 60);
				result.add(minutes % 60);
				break;
			default:
				result.add(minutes);
				break;
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * Minutes from start to stop (negative when stop is earlier). A null date gives 0.
	 */
	public static double getTimeDifferenceInMinutes(Date start, Date stop) {
		if (start == null || stop == null) {
			return 0;
		}
		return (stop.getTime() - start.getTime()) / 60000.0;
	}

	/**
	 * Hours from start to stop with the given number of decimals. A null date gives 0.
	 */
	public static Number getTimeDifferenceInHours(Date start, Date stop, int scale) {
		if (start == null || stop == null) {
			return 0;
		}
		return BigDecimal.valueOf(stop.getTime() - start.getTime())
				.divide(BigDecimal.valueOf(3600000L), scale, RoundingMode.HALF_UP);
	}

	/**
	 * Rounds minutes up to the salary code's timer rounding (in minutes); no rounding when the
	 * salary code has none.
	 */
	public static double roundMinutesBySalaryCode(double minutes, SalaryCodeVO salaryCode) {
		if (salaryCode == null || salaryCode.timerRounding() <= 0) {
			return minutes;
		}
		long rounding = salaryCode.timerRounding();
		return Math.ceil(minutes / rounding) * rounding;
	}

	// ---------------------------------------------------------------- new orders

	/** A new order starts now, to the minute. */
	public static Date getNewOrderStartDate() {
		return roundToMinutes(new Date());
	}

	/** A new order is due at the end of today. */
	public static Date getNewOrderFinishDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		roundToMinutes(calendar);
		return calendar.getTime();
	}

	/** The order date of a new order is now, to the minute. */
	public static Date getNewOrderDate() {
		return roundToMinutes(new Date());
	}

	// ---------------------------------------------------------------- weeks and months

	public static Date getFirstDayOfGivenWeek(Date date) {
		Calendar calendar = getNormalizedCalendar(date);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return RemoveTime(calendar.getTime());
	}

	/** The Sunday of the week that starts on the given Monday (or contains the given day). */
	public static Date getLastDayOfGivenWeek(Date date) {
		Calendar calendar = getNormalizedCalendar(getFirstDayOfGivenWeek(date));
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		return calendar.getTime();
	}

	public static Date getFirstDayOfGivenMonth(Date date) {
		Calendar calendar = getNormalizedCalendar(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return RemoveTime(calendar.getTime());
	}

	public static Date getLastDayOfGivenMonth(Date date) {
		Calendar calendar = getNormalizedCalendar(RemoveTime(date));
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/** Monday to Sunday of the current week. */
	public static DateRange getThisWeek() {
		Date from = getFirstDayOfGivenWeek(new Date());
		return new DateRange(from, getLastDayOfGivenWeek(from));
	}

	/** Monday to Sunday of the week before the current one. */
	public static DateRange getPreviousWeek() {
		Calendar calendar = getNormalizedCalendar(getFirstDayOfGivenWeek(new Date()));
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		Date from = calendar.getTime();
		return new DateRange(from, getLastDayOfGivenWeek(from));
	}

	/** The given number of weeks back from today: today minus 7 * weeks - 1 days up to today. */
	public static DateRange getLastWeeksRange(int weeks) {
		Date to = RemoveTime(new Date());
		Calendar calendar = getNormalizedCalendar(to);
		calendar.add(Calendar.DAY_OF_MONTH, -(7 * weeks - 1));
		return new DateRange(calendar.getTime(), to);
	}
}
