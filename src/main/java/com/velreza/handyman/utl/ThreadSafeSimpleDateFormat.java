/*
 * Formats and parses dates with one pattern while never sharing a SimpleDateFormat between
 * threads. With no zone set, each thread reuses its own formatter from a thread-local map keyed by
 * pattern, so repeated calls on one thread build it only once. Once setTimeZone stores a zone,
 * format and parse build a fresh formatter for each call with that zone and skip the cache, so
 * cached formatters keep their default zone.
 */
package com.velreza.handyman.utl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class makes SimpleDateFormat thread safe.
 * DateFormat classes are not synchronized.
 */
public class ThreadSafeSimpleDateFormat {

    public String format;

    // time zone chosen for this instance; null means the formatter's default
    private volatile TimeZone zone;

    // one formatter cache per thread
    private static final ThreadLocal<Map<String, SimpleDateFormat>> dateFormats =
        new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        public Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
        };

    public ThreadSafeSimpleDateFormat(String format) {
        this.format = format;
    }

    /**
     * The cache is keyed by pattern, so instances with the same pattern on one thread share one
     * formatter; setting a zone on it would leak to the others.
     */
    private SimpleDateFormat getDateFormat(String format) {
        Map<String, SimpleDateFormat> formatters =  dateFormats.get();
        SimpleDateFormat formatter = formatters.get(format);

        if (formatter == null) {
            formatter = new SimpleDateFormat(format);
            formatters.put(format, formatter);
        }
        return formatter;
    }

    public String format(Date date, TimeZone timeZone) {
        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        formatDate.setTimeZone(timeZone);
        return formatDate.format(date);
    }

    public String format(Date date) {
        // The volatile field is read once, so the null check and the call use the same zone.
        TimeZone tz = zone;
        if (tz != null) {
            return format(date, tz);
        }
        return getDateFormat(format).format(date);
    }

    public Date parse(String date) throws ParseException {
        TimeZone tz = zone;
        if (tz != null) {
            return parse(date, tz);
        }
        return getDateFormat(format).parse(date);
    }

    public Date parse(String date, TimeZone timeZone) throws ParseException {
        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        formatDate.setTimeZone(timeZone);
        return formatDate.parse(date);
    }

    public void setTimeZone(TimeZone tz) {
        // Applies to this instance only, on every thread.
        zone = tz;
    }
}
