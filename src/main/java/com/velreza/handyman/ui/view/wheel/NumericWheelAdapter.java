/*
 * Maps a wheel index to the integer minValue plus that index over the inclusive range from
 * minValue to maxValue. Each value is printed with the optional format string or as plain decimal.
 * getMaximumLength estimates the widest text from the larger absolute bound, a minus sign and the
 * formatted last item.
 */
package com.velreza.handyman.ui.view.wheel;

import java.util.Locale;

/**
 * Wheel adapter for the whole numbers from a minimum to a maximum value, each shown with an
 * optional format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 0 maps to minValue, so with min 5 and max 10, index 3 gives 8.
			int value = minValue + index;
			return format != null ? String.format(Locale.getDefault(), format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both bounds count, so min 0 and max 59 give 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		// Adds one for the minus sign, so min -12 and max 5 give 2 + 1 = 3.
		if (minValue < 0) {
			maxLen++;
		}
		if (format != null) {
			// Only the last item's formatted text is measured, so with "%02d" over 0..9 the raw
			// length of 1 grows to 2.
			maxLen = Math.max(maxLen, getItem(getItemsCount() - 1).length());
		}
		return maxLen;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}
}
