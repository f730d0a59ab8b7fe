package com.velreza.handyman.vo.travellog;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * A distance reported by a travel log service: distance in metres, duration in seconds, and the
 * route cost when the service gives one. Values that a service does not report stay 0.
 */
public class TripDistance implements IVO {
	private double cost;
	private long distance;
	private long duration;

	public TripDistance(long distance) {
		this.distance = distance;
	}

	public TripDistance(double cost, long distance, long duration) {
		this.cost = cost;
		this.distance = distance;
		this.duration = duration;
	}

	public double getCost() {
		return cost;
	}

	public long getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
