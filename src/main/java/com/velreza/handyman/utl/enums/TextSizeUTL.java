/*
 * Pairs each text size option with a size value and a display-name string resource, and finds an
 * option by its size.
 */
package com.velreza.handyman.utl.enums;

import com.velreza.handyman.R;

public enum TextSizeUTL {
	TINY(14, R.string.text_size_tiny),
	SMALL(18, R.string.text_size_small),
	NORMAL(21, R.string.text_size_generic),
	LARGE(24, R.string.text_size_large),
	HUGE(27, R.string.text_size_huge);	

	private int size;
	private int nameId;

	private TextSizeUTL(int size, int nameId) {
		this.size = size;
		this.nameId = nameId;
	}

	/**
	 * Returns the size value, the same number getSize gives, as an int.
	 */
	public int getId() {
		return size;
	}

	public float getSize() {
		return size;
	}

	public int getNameId() {
		return nameId;
	}

	/**
	 * Sizes other than the five listed return null.
	 */
	public static TextSizeUTL valueOf(int size) {
		TextSizeUTL s = null;

		switch (size) {
		case 14:
			s = TINY;
			break;
		case 18:
			s = SMALL;
			break;
		case 21:
			s = NORMAL;
			break;
		case 24:
			s = LARGE;
			break;
		case 27:
			s = HUGE;
			break;
		}

		return s;
	}
}
