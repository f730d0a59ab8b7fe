/*
 * Pairs each record-change kind with an integer code; getCode gives a constant's code, and
 * valueOf(int) turns a code back into its constant.
 */
package com.velreza.handyman.utl;

public enum EventRecordChangedUTL {

	NONE(0), STATUS_CHANGED(1), DATE_CHANGED(2);

	private int code;

	private EventRecordChangedUTL(int c) {
		code = c;
	}

	public int getCode() {
		return code;
	}

	public static EventRecordChangedUTL valueOf(int code) {

		EventRecordChangedUTL result;

		switch (code) {
		case 0:
			result = NONE;
			break;
		case 1:
			result = STATUS_CHANGED;
			break;

		case 2:
			result = DATE_CHANGED;
			break;
		// Any code other than 0, 1 or 2, such as 3 or -1, yields null, so callers must check the
		// result.
		default:
			result = null;
			break;
		}

		return result;
	}

}
