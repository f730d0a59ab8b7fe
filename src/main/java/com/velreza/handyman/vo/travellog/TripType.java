/*
 * Trip categories, each paired with a fixed integer code.
 */
package com.velreza.handyman.vo.travellog;

public enum TripType {
	WORK(0), PRIVATE(1), COMMUTE(2);

	private int type;

	TripType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Maps a code back to its category, 0 to WORK, 1 to PRIVATE, 2 to COMMUTE; any other code,
	 * such as 7, returns null.
	 */
	public static TripType valueOf(int type) {
		TripType result;
		switch (type) {
		case 0:
			result = TripType.WORK;
			break;
		case 1:
			result = TripType.PRIVATE;
			break;
		case 2:
			result = TripType.COMMUTE;
			break;
		default:
			result = null;
		}
		return result;
	}
}
