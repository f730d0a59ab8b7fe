/*
 * Maps the sent state of a timer event to and from the codes 0 and 1.
 */
package com.velreza.handyman.utl.enums;

public enum TimerEventStatusUTL {
	NOT_SENT(0),
	SENT(1);
	
	private int status;
	
	private TimerEventStatusUTL(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return status;
	}

	/**
	 * Any code other than 0 or 1 yields null.
	 */
	public static TimerEventStatusUTL valueOf(int status) {
		TimerEventStatusUTL s = null;
		
		switch (status) {
		case 0: s = NOT_SENT; break;
		case 1: s = SENT; break;
		}
		
		return s;
	}
}
