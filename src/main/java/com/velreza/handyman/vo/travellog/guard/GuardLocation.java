package com.velreza.handyman.vo.travellog.guard;

/**
 * Time is kept as the raw string, unparsed. Position and odometer may be null.
 */
public class GuardLocation {

	private String time;
	private String location;
	private GuardPosition position;
	private Double odometer;
	
	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the position
	 */
	public GuardPosition getPosition() {
		return position;
	}

	/**
	 * @return the odometer
	 */
	public Double getOdometer() {
		return odometer;
	}
}
