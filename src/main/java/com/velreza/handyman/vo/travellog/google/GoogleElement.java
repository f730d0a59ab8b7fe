package com.velreza.handyman.vo.travellog.google;

/**
 * Each element has its own status. Distance and duration stay null when absent.
 */
public class GoogleElement {

	private String status;
	private GoogleValue distance;
	private GoogleValue duration;

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the duration
	 */
	public GoogleValue getDuration() {
		return duration;
	}

	/**
	 * @return the distance
	 */
	public GoogleValue getDistance() {
		return distance;
	}
}
