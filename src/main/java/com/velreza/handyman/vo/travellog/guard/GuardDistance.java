package com.velreza.handyman.vo.travellog.guard;

/**
 * Boxed Longs stay null when absent; unboxing them without a check throws.
 */
public class GuardDistance {

	private Long distance;
	private Long duration;

	/**
	 * @return the distance
	 */
	public Long getDistance() {
		return distance;
	}

	/**
	 * @return the duration
	 */
	public Long getDuration() {
		return duration;
	}
}
