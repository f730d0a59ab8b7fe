package com.velreza.handyman.ui.event;

import android.content.Intent;

/**
 * intent which will be broadcasted when some exception is thrown on some fragment 
 */
public class ExceptionEvent extends GenericEvent {

	/**
	 * Creates {@link ExceptionEvent}
	 * @param errorCode - error code to be inserted into intent
	 * @param e - exception whose message is inserted into intent
	 */
	public ExceptionEvent(int errorCode, Exception e) {
		//add to intent extra message that this is exception event
		putExtra("KEY_EVENT_TYPE", "ExceptionEvent");
		//add extra error code
		putExtra("KEY_ERROR_CODE", errorCode);
		//put the exception message
		if(e != null){
			// Only the message is stored, not the stack trace. A null exception leaves the trace
			// extra unset.
			putExtra("KEY_TRACE", e.getMessage());
		}
	}
	
	/**
	 * Creates {@link ExceptionEvent}
	 * @param o - this intent will be constructed from the passed intent fields
	 */
	public ExceptionEvent(Intent o) {
		super(o);
	}

	@Override
	public void execute() {
		// Runs on a copy built from this intent's fields. handleException has an empty body, so
		// nothing is handled yet.
		handleException(new ExceptionEvent(this));
	}
	
	/**
	 * Handles the passed exception event; currently does nothing
	 * @param exceptionEvent - exception event to handle
	 */
	private void handleException(ExceptionEvent exceptionEvent){
		
	}

}
