package com.velreza.handyman.utl.enums;

/**
 * Tells whether an event warning is about an upcoming deadline or about a deadline that has passed.
 */
public enum EventWarningDialogModeUTL {
	/**
	 * We are currently approaching (or past) the time which we want a warning about.
	 */
	WARNING,
	/**
	 * An event timeframe has expired and a deadline has passed
	 */
	DEADLINE
}
