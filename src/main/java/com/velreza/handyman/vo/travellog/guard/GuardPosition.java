package com.velreza.handyman.vo.travellog.guard;

/**
 * Boxed, so a missing coordinate is null, not 0.0.
 */
public class GuardPosition {

	private Double latitude;
	private Double longitude;

	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}

}
