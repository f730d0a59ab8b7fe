/*
 * Fixed reminder lead times, each pairing a length in minutes with a string resource for its
 * label.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.R;

public enum ReminderTimeUTL {
    MINUTES_5(5, R.string.minutes_5),
    MINUTES_15(15, R.string.minutes_15),
    MINUTES_30(30, R.string.minutes_30),
    HOURS_1(60, R.string.hours_1);


    private int minutes;
    private int descriptionId;

    private ReminderTimeUTL(int minutes, int descriptionId){
	this.minutes = minutes;
	this.descriptionId = descriptionId;
    }

    public int getMinutes() {
	return minutes;
    }

    public int getDescriptionId() {
	return descriptionId;
    }

    /**
     * Maps a minute count back to its constant; any other count, such as 45, gives null.
     */
    public static ReminderTimeUTL valueOf(int minutes) {
	ReminderTimeUTL utl = null;
	switch (minutes) {
	    case 5:
		utl = MINUTES_5;
		break;
	    case 15:
		utl = MINUTES_15;
		break;
	    case 30:
		utl = MINUTES_30;
		break;
	    case 60:
		utl = HOURS_1;
		break;
	}
	return utl;
    }
}
