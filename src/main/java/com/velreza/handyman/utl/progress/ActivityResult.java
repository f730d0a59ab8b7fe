package com.velreza.handyman.utl.progress;

import com.velreza.handyman.utl.HandymanException;

/**
 * An object to hold information about the result of an activity. This is needed to show information in the main thread if an error occurs in a background thread.
 * 
 */
public class ActivityResult {

	/**
	 * Stays null when the activity succeeded; the constructor stores whatever it is given, so null
	 * is the only success marker.
	 */
	private HandymanException exception;
	
	/**
	 * Creates an activity result
	 * 
	 * @param exception the exception, null if none
	 */
	public ActivityResult(HandymanException exception) {
		this.exception = exception;
	}
	
	/**
	 * @return the exception
	 */
	public HandymanException getException() {
		return this.exception;
	}

}
