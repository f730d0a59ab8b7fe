/*
 * A value dialog whose value is a signed count of minutes, entered as text like "-1:30" and
 * displayed through DateUTL.getTimeString. updateValue parses text with getMinutes; increment and
 * decrement move the value by the current unit, starting at 1, with buttons from 1h down to 1m.
 * TimeRangeFilter rewrites each keystroke: digits typed at the end of the text shift left across
 * the colon like a clock display, and edits outside the min/max providers are rejected. Besides
 * returning replacement text, the filter also sets the dialog value and innerTextValue as side
 * effects.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;

import com.velreza.handyman.ui.model.form.TimeValueModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeInputDialog extends AValueInputDialog<Long> {
	/**
	 * Shared static list of step buttons in minutes; getDefaultButtons returns this same list to
	 * every dialog.
	 */
	public static final List<TimeValueModel> DEFAULT_TIME_UNITS = new ArrayList<>();
	/**
	 * Groups: 1 sign, 2 leading zeros, 3 hour digits, 4 colon plus first minute digit, 5 that
	 * digit, 6 remaining minute digits.
	 */
	private static final Pattern            timeShiftPattern    = Pattern.compile("([-])?(0*)([0-9]*)([:]([0-9]))([0-9]*)");
	/**
	 * A colon followed by three digits, meaning the minutes part is too long.
	 */
	private static final Pattern            minutesPattern      = Pattern.compile("[:]\\d{3}");

	static {
		DEFAULT_TIME_UNITS.add(new TimeValueModel("1h", 60L));
		DEFAULT_TIME_UNITS.add(new TimeValueModel("30m", 30L));
		DEFAULT_TIME_UNITS.add(new TimeValueModel("15m", 15L));
		DEFAULT_TIME_UNITS.add(new TimeValueModel("5m", 5L));
		DEFAULT_TIME_UNITS.add(new TimeValueModel("1m", 1L));
	}

	public TimeInputDialog(Context context) {
		super(context);
	}

	public TimeInputDialog(Context context, int theme) {
		super(context, theme);
	}

	public TimeInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void updateValue(String inputString) {
		try {
			// Empty text, a lone ":" or a lone "-" is incomplete entry and clears the value, as
			// does unparsable text.
			value = (inputString == null || inputString.length() == 0 || ":".equals(inputString) || "-".equals(inputString)) ? null :
					getMinutes(inputString);
		} catch (NumberFormatException e) {
			value = null;
		}
	}

	private Long getMinutes(String inputString) {
		String[] split;
		// The sign is stripped before splitting and multiplied back into the result.
		long minus = inputString.startsWith("-") ? -1 : 1;
		if (minus == 1)
			split = inputString.split(":");
		else
			split = inputString.substring(1).split(":");
		// Cases: "90" gives 90; "2:" splits to ["2"] and gives 120; ":30" gives 30; "-1:30" gives
		// (60+30)*-1 = -90; "-:" splits to nothing and gives null.
		return split.length == 0 ? null : split.length == 1 ?
				inputString.indexOf(":") < 0 ? Long.valueOf(split[0]) * minus : Long.valueOf(split[0]) * minus * 60 :
				split[0].length() == 0 ? Long.valueOf(split[1]) * minus : (Long.valueOf(split[0]) * 60 + Long.valueOf(split[1])) * minus;
	}

	@Override
	protected Long getInitialUnitValue() {
		return 1L;
	}

	@Override
	protected Long getInitialValue() {
		return 0L;
	}

	@Override
	protected void setValue() {
		// A null value is kept only when the dialog is nullable; otherwise it becomes 0.
		if (value == null && !nullable)
			value = getInitialValue();
		super.setValue();
	}

	@Override
	protected String getString(Long minutes) {
		return DateUTL.getTimeString(minutes);
	}

	@Override
	protected List<TimeValueModel> getDefaultButtons() {
		return DEFAULT_TIME_UNITS;
	}

	@Override
	protected InputFilter[] getInputFilters() {
		return new InputFilter[]{new TimeRangeFilter(minValueProvider, maxValueProvider)};
	}

	@Override
	protected int getInputType() {
		Long minValue = getMinValue();
		// The signed keyboard is offered only when negatives are allowed, that is with no minimum
		// or a negative one.
		return InputType.TYPE_CLASS_NUMBER | ((minValue == null || minValue < 0) ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0);
	}

	@Override
	protected void increment() {
		// Drops text kept from typing so the displayed text is rebuilt from the new value.
		innerTextValue = null;
		// A null value counts as 0; e.g. 45 with unit 15 becomes 60.
		setValue(unitValue + (value == null ? 0L : value));
	}

	@Override
	protected void decrement() {
		innerTextValue = null;
		setValue((value == null ? 0L : value) - unitValue);
	}

	@Override
	protected Long getNormalizedValue(Long value) {
		// Null means no correction is needed; an out-of-range value maps to the bound it crossed,
		// e.g. 700 with max 600 gives getMaxValue().
		return value == null ? null :
				(value >= (minValueProvider == null ? Long.MIN_VALUE : minValueProvider.getValue()) &&
						value <= (maxValueProvider == null ? Long.MAX_VALUE : maxValueProvider.getValue())) ?
						null : value >= (minValueProvider == null ? Long.MIN_VALUE : minValueProvider.getValue()) ? getMaxValue() : getMinValue();
	}

	protected class TimeRangeFilter extends AValueRangeFilter {

		TimeRangeFilter(ValueInputDialog.ValueProvider<Long> minValueProvider, ValueInputDialog.ValueProvider<Long> maxValueProvider) {
			super(minValueProvider, maxValueProvider);
		}

		/**
		 * Only a single digit is shifted, otherwise null. Examples: "5"+"3" gives "5:3"; "1:2"+"3"
		 * gives "1:23"; "1:23"+"4" gives "12:34"; "0:12"+"3" becomes "01:23" and then loses its
		 * leading zero to give "1:23".
		 */
		private String shiftDigitsLeft(String sourceString, String inputChar) {
			String match = null;
			if (inputChar.length() == 1 && inputChar.matches("-?\\d+(\\.\\d+)?")) {
				match = sourceString;
				if (!sourceString.contains(":")) {
					match = match + ":" + inputChar;
				} else {
					int startMinutes = sourceString.indexOf(":");
					if (startMinutes > sourceString.length() - 3)
						match = match + inputChar;
					else {
						match = match + inputChar;
						Matcher matcher = timeShiftPattern.matcher(match);
						if (matcher.matches()) {
							String zero = matcher.group(2);
							String hours = matcher.group(4);
							String minutesFirstDigit = matcher.group(5);
							match = match.replace(hours, minutesFirstDigit + ":");
							if ("0".equals(zero)) // remove the zero in the hours
								match = match.replaceFirst("0", "");
						}
					}
				}
			}
			return match;
		}

		@Override
		public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
			String result = getResultString(source.toString(), sourceStart, sourceEnd, dest.toString(), destStart, destEnd);
			// The number, leading-zero and minus checks run in order, and the first non-null
			// answer decides the edit.
			CharSequence valid = checkNumbers(source);
			if (valid != null)
				return valid;
			valid = removeLeadingZero(result);
			if (valid != null)
				return valid;
			valid = checkMinus(source, dest.toString(), destStart, result);
			if (valid != null)
				return valid;

			innerTextValue = null;
			// True when the edit replaces the whole text, e.g. typing over a full selection.
			boolean replaceAll = (destEnd - destStart) >= dest.toString().length();
			boolean inEndPosition = destStart == dest.toString().length();

			// if the field was not empty and the cursor is in the end
			if (!StringUTL.isBlank(dest.toString()) && inEndPosition) {
				String match = shiftDigitsLeft(dest.toString(), source.toString());
				if (match != null) {
					valid = "";
					Long newValue = null;
					try {
						newValue = getMinutes(match);
					} catch (NumberFormatException e) {
						// Shifted text that cannot be parsed drops the keystroke.
						return valid;
					}
					if (inRange(filterMinValueProvider, filterMaxValueProvider, newValue)) {
						innerTextValue = match;
						setValue(newValue);
						return match;
					} else if (replaceAll)
						return "0:0" + source.toString();
				}
			}

			// Three-digit minutes are refused; a single typed character is written straight into
			// the field as the new minutes.
			valid = removeRedundantMinutes(result, source.toString());
			if (valid != null)
				return valid;

			if (replaceAll && source.length() == 1) {
				// Replacing everything with one character restarts entry: "-" gives "-0:00" and
				// digit 7 gives "0:07".
				valid = "-".contentEquals(source) ? "-0:00" : "0:0" + source;
			} else {
				valid = "";
				try {
					Long newValue = getMinutes(result);
					// Null accepts the edit unchanged; "" rejects it, as it also does when parsing
					// fails.
					valid = inRange(filterMinValueProvider, filterMaxValueProvider, newValue) ? null : "";
				} catch (NumberFormatException e) {
				}
			}
			return valid;
		}

		private boolean inRange(ValueInputDialog.ValueProvider<Long> minValueProvider, ValueInputDialog.ValueProvider<Long> maxValueProvider,
								long newValue) {
			// Negative values are checked only against the minimum, and others only against the
			// maximum; e.g. with min -60 and max 120, -90 and 150 fail while 90 passes.
			return newValue < 0 ? newValue >= (minValueProvider == null ? Long.MIN_VALUE : minValueProvider.getValue()) : !(newValue >
					(maxValueProvider == null ? Long.MAX_VALUE : maxValueProvider.getValue()));
		}

		//Check for input if we have more than 2 digits in the minutes and remove the redundant minute value
		protected String removeRedundantMinutes(String result, String inputString) {
			String match = null;
			Matcher matcher = minutesPattern.matcher(result);
			if (matcher.find()) {
				if (inputString.length() == 1) {
					// E.g. result "1:234" with input "4" sets the field to "1:4" and moves the
					// cursor to the end; the original edit is then dropped with "".
					valueField.setText(result.replace(matcher.group(0), ":" + inputString));
					valueField.setSelection(valueField.getText().length(), valueField.getText().length());
				}
				match = "";
			}
			return match;
		}
	}
}
