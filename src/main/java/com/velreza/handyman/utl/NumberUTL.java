/*
 * Converts between numbers and text. Parsing accepts either '.' or ',' as the decimal mark.
 * Display formats choose ',' or '.' from the configured app language, while getDbFloatFormat
 * always uses '.'. Every parse helper goes through getNumber and differs only in its result type
 * and fallback (null, 0 or a given default), and logs bad text instead of throwing.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.sync.LoggerUTL;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUTL {

    public static final Pattern numberPattern = Pattern.compile("([\\d]+)");
    private NumberUTL() {}

    /**
     * True for any configured language other than English, including a null language, since equals
     * on null is false.
     */
    private static boolean useCommaAsSeparator() {
	String language = AppConfigUTL.getInstance()
		.getLanguage();
	return !LanguageUTL.LANGUAGE_ENGLISH
		.getLanguage().equals(language);
    }

    /**
     * Storage format that ignores locale and app language: '.' as the decimal mark, at most four
     * decimals, no grouping and trailing zeros dropped, so 3.14159 gives "3.1416" and 2.0 gives
     * "2".
     */
    public static DecimalFormat getDbFloatFormat() {
	DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
	otherSymbols.setDecimalSeparator('.');
	otherSymbols.setMinusSign('-');
	return new DecimalFormat("0.####", otherSymbols);

    }

    public static DecimalFormat getFloatFormat() {
	DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
	// Same pattern as the storage format but with the app-language mark, so -1.5 gives "-1,5" when
	// the language is not English.
	otherSymbols.setDecimalSeparator(useCommaAsSeparator() ? ',' : '.');
	otherSymbols.setMinusSign('-');
	return new DecimalFormat("0.####", otherSymbols);
    }

    private static DecimalFormat getShortFloatFormat() {
	DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
	otherSymbols.setDecimalSeparator(useCommaAsSeparator() ? ',' : '.');
	otherSymbols.setMinusSign('-');
	// Two decimals at most, so 1.239 gives "1.24" or "1,24".
	return new DecimalFormat("0.##", otherSymbols);
    }

    public static String format(Integer value) {
	return value == null ? "" : value + "";
    }

    public static String format(Long value) {
	return value == null ? "" : value + "";
    }

    public static String format(Double value) {
	return value == null ? "" : getFloatFormat().format(value);
    }

    public static String format(String format, Double value) {
	return format(format, value, null);
    }

    public static String format(String format, Double value, Locale locale) {
	// A null value or blank pattern gives "". Otherwise the pattern is applied with the given
	// locale's symbols, or with the default locale's when locale is null.
	return value == null || StringUTL.isBlank(format) ? "" : locale != null ? new DecimalFormat(format, new DecimalFormatSymbols(locale))
		.format(value)
		: new DecimalFormat(format).format(value);
    }

    public static String formatAsDouble(String value) {
	// Round-trips text through getDouble and getFloatFormat; unparseable text becomes "" because
	// getDouble returns null.
	return format(getDouble(value));
    }

    public static String shortFormat(Double value) {
	return value == null ? "" : getShortFloatFormat().format(value);
    }

    public static Number getNumber(String value) throws ParseException {
	if (value == null || value.length() == 0) {
	    return null;
	}
	DecimalFormatSymbols symbols = new DecimalFormat().getDecimalFormatSymbols();
	// Both '.' and ',' become the default locale's decimal separator before parsing, so "1,5" and
	// "1.5" both give 1.5. Text with no leading number throws ParseException.
	return NumberFormat.getInstance().parse(value.replace('-', symbols.getMinusSign())
		.replace('.', symbols.getDecimalSeparator())
		.replace(',', symbols.getDecimalSeparator()));
    }

    public static Integer getInteger(String value) {
	Integer integer = null;
	try {
	    Number number = getNumber(value);
	    if (number != null) {
		// intValue truncates toward zero, so "2.7" gives 2.
		integer = number.intValue();
	    }
	} catch (ParseException e) {
	    LoggerUTL.w(NumberUTL.class, "Invalid number value");
	}
	return integer;
    }

    public static int getInt(String value) {
	Integer ret = getInteger(value);
	return ret == null ? 0 : ret;
    }

    public static Long getLong(String value) {
	Long l = null;
	try {
	    Number number = getNumber(value);
	    if (number != null) {
		l = number.longValue();
	    }
	} catch (ParseException e) {
	    LoggerUTL.w(NumberUTL.class, "Invalid number value");
	}
	return l;
    }

    public static double getdouble(String value) {
	Double returnValue = getDouble(value);
	return returnValue != null ? returnValue : 0;
    }

    public static Double getDouble(String value) {
	Double d = null;
	try {
	    Number number = getNumber(value);
	    if (number != null) {
		d = number.doubleValue();
	    }
	} catch (ParseException e) {
	    LoggerUTL.w(NumberUTL.class, "Invalid number value");
	}
	return d;
    }

    public static double getDouble(String value, double defaultValue) {
	try {
	    Number number = getNumber(value);
	    if (number != null) {
		defaultValue = number.doubleValue();
	    }
	} catch (ParseException e) {
	    LoggerUTL.w(NumberUTL.class, "Invalid number value");
	}
	return defaultValue;
    }

    /**
     * Returns the first run of digits, so "ab-42x7" gives 42. The result is null when there is no
     * digit or when the run overflows a long, and source must not be null.
     */
    public static Long extractNumber(String source) {
	Matcher numberMatcher = numberPattern.matcher(source);
	if (numberMatcher.find()) {
	    String numberString = numberMatcher.group(1);
	    try {
		return Long.parseLong(numberString);
	    } catch (NumberFormatException e) {
		LoggerUTL.d(NumberUTL.class, "Incorrect number: " + numberString);
	    }
	}
	return null;
    }
}
