/*
 * Maps timer event types (day start and end, and the start and stop of travel, work and breaks) to
 * codes 1 through 8 and back.
 */
package com.velreza.handyman.utl.enums;

public enum TimerEventTypeUTL {
	START_DAY(1),
	START_TRAVEL(2),
	STOP_TRAVEL(3),
	START_WORK(4),
	STOP_WORK(5),
	START_BREAK(6),
	STOP_BREAK(7),
	END_DAY(8);
	
	private int type;

	private TimerEventTypeUTL(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * The parameter holds a type code; unmatched codes such as 0 or 9 return null.
	 */
	public static TimerEventTypeUTL valueOf(int status) {
		TimerEventTypeUTL t = null;
		
		switch (status) {
		case 1: t = START_DAY; break;
		case 2: t = START_TRAVEL; break;
		case 3: t = STOP_TRAVEL; break;
		case 4: t = START_WORK; break;
		case 5: t = STOP_WORK; break;
		case 6: t = START_BREAK; break;
		case 7: t = STOP_BREAK; break;
		case 8: t = END_DAY; break;
		}
		
		return t;
	}
}
