/*
 * Holds one error message string, exposed read-only and null when unset.
 */
package com.velreza.handyman.vo.travellog.guard;

public class GuardError {

	private String message;

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
}
