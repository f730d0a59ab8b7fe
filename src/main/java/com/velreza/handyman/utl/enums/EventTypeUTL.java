package com.velreza.handyman.utl.enums;

/**
 * Enum for event types. The type determines what triggers an event
 */
public enum EventTypeUTL {
	/**
	 * Event is triggered manually
	 */
	MANUAL(0),
	/**
	 * Event is triggered at specific date/time
	 */
	SPECIFIC_DATETIME(1),
	/**
	 * Event is triggered relative to when the order was created
	 */
	RELATIVE_TO_ORDER_CREATE(2),
	/**
	 * Event is triggered relative to when the order was started
	 */
	RELATIVE_TO_ORDER_START(3),
	/**
	 * Event is triggered by order creation event
	 */
	ON_ORDER_CREATE(4),
	/**
	 * Event is triggered by order start event
	 */
	ON_ORDER_START(5),
	/**
	 * Event is triggered by order finish event
	 */
	ON_ORDER_FINISH(6),
	/**
	 * Event is triggered relative to an earlier event
	 */
	RELATIVE_TO_PREVIOUS_EVENT(7),
	/**
	 * A "placeholder" value for unknown data
	 */
	UNKNOWN(-1);
	
	private int code;

	EventTypeUTL(int code) {
		this.code = code;
	}
	
	/**
	 * Unknown ids map to UNKNOWN instead of null, so any int yields a constant. UNKNOWN holds -1,
	 * but -1 reaches it only through the default branch, not its own case.
	 */
	public static EventTypeUTL valueOf(int id) {
		switch (id) {
			case 0: return MANUAL;
			case 1: return SPECIFIC_DATETIME;
			case 2: return RELATIVE_TO_ORDER_CREATE;
			case 3: return RELATIVE_TO_ORDER_START;
			case 4: return ON_ORDER_CREATE;
			case 5: return ON_ORDER_START;
			case 6: return ON_ORDER_FINISH;
			case 7: return RELATIVE_TO_PREVIOUS_EVENT;
			default: return UNKNOWN;
		}
	}
}
