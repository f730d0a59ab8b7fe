package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Route from the office location to a trip: its cost, distance in metres and driving time in
 * seconds. Missing elements read as 0.
 */
@Root(name = "fGetRouteDistance_Trip_LocationResult")
public class GetRouteDistanceResult implements IVO {

	private static final long serialVersionUID = -5179940237165302881L;

	@Element(name = "pStatus", required = false)
	private boolean status;
	@Element(name = "pCost", required = false)
	private double cost;
	@Element(name = "pDistance", required = false)
	private long distance;
	@Element(name = "pTime", required = false)
	private long time;

	/**
	 * @return the status
	 */
	public boolean isStatus() {
		return status;
	}

	/**
	 * @return the cost
	 */
	public double getCost() {
		return cost;
	}

	/**
	 * @return the distance
	 */
	public long getDistance() {
		return distance;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}
}
