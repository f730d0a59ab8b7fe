/*
 * Maps timer types to integer codes from -1 to 5 and back, with -1 reserved for ALL_NO_DAY.
 */
package com.velreza.handyman.utl.enums;

public enum TimerTypeUTL {
	ALL_NO_DAY(-1),
	TRAVEL(0),
	WORK(1),
	MILEAGE(2),
	BREAK(3),
	START_DAY(4),
	END_DAY(5);
	
	private int type;

	private TimerTypeUTL(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Codes outside -1 to 5 return null.
	 */
	public static TimerTypeUTL valueOf(int status) {
		TimerTypeUTL t = null;
		
		switch (status) {
		case -1: t = ALL_NO_DAY; break;
		case 0: t = TRAVEL; break;
		case 1: t = WORK; break;
		case 2: t = MILEAGE; break;
		case 3: t = BREAK; break;
		case 4: t = START_DAY; break;
		case 5: t = END_DAY; break;
		}
		
		return t;
	}
}
