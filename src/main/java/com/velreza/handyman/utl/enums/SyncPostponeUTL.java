package com.velreza.handyman.utl.enums;

/**
 * Options available for postponing synchronization. The code of each time
 * option is the postponement in minutes. SyncPostponeUTL.OPTION_NETWORK_AVAILABLE
 * is not a time and cannot be compared to currentTime.
 */
public enum SyncPostponeUTL {

	OPTION_5MINUTES(5),
	OPTION_15MINUTES(15),
	OPTION_1HOUR(60),
	OPTION_4HOUR(240),
	/**
	 * Code 1 here is a marker, not one minute. Because it shares the minutes lookup in valueOf, no
	 * time option may use 1.
	 */
	OPTION_NETWORK_AVAILABLE(1);

	private int code;

	SyncPostponeUTL(int minutes) {
		this.code = minutes;
	}

	/**
	 * Accepts only the exact codes declared above. Any other minute count returns null.
	 */
	public static SyncPostponeUTL valueOf(int minutes) {
		switch (minutes) {
			case 1:
				return OPTION_NETWORK_AVAILABLE;
			case 5:
				return OPTION_5MINUTES;
			case 15:
				return OPTION_15MINUTES;
			case 60:
				return OPTION_1HOUR;
			case 240:
				return OPTION_4HOUR;
			default:
				return null;
		}
	}

	public int getCode() {
		return code;
	}


}
