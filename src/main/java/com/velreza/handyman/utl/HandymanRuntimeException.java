/*
 * An unchecked exception with no type category, only no-argument and message-with-cause
 * constructors.
 */
package com.velreza.handyman.utl;

public class HandymanRuntimeException extends RuntimeException {

	public HandymanRuntimeException() {
		super();
	}
	
	public HandymanRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
