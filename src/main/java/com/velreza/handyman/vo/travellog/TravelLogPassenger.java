package com.velreza.handyman.vo.travellog;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * A passenger on a travel log trip and the distance, in kilometres, that the passenger rode.
 */
public class TravelLogPassenger implements IVO {
	private String name;
	private double distance;

	public TravelLogPassenger() {
		// empty constructor
	}

	public TravelLogPassenger(String name, double distance) {
		this.name = name;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
