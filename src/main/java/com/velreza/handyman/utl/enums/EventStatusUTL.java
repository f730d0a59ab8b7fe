/*
 * Maps each event status to its integer code from 0 to 4, and maps the code back to the status.
 */
package com.velreza.handyman.utl.enums;

/**
 * Enum for event finished status
 */
public enum EventStatusUTL {
	/**
	 *  value: 0
	 */
	ACTIVE(0),
	/**
	 *  value: 1
	 */
	FINISHED(1),
	/**
	 * value: 2
	 */
	DISMISSED(2),
	/**
	 * value: 3
	 */
	STOPPED(3),
	/**
	 * value: 4
	 */
	DISABLED(4);

	private int code;

	EventStatusUTL(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Unknown codes, such as 5 or -1, return null rather than a default status, so callers must
	 * check the result for null.
	 */
	public static EventStatusUTL valueOf(int status) {
		switch (status) {
			case 0:
				return ACTIVE;
			case 1:
				return FINISHED;
			case 2:
				return DISMISSED;
			case 3:
				return STOPPED;
			case 4:
				return DISABLED;
			default:
				return null;
		}
	}
}
