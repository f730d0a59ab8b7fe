package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Trip entries sit directly under pTrips with no further wrapper because of inline=true.
 */
@Root(name = "pTrips")
public class Trips implements IVO {

	private static final long serialVersionUID = -1906383529270435118L;

	/**
	 * Starts as an empty list, but setTrips(null) can still make it null.
	 */
	@ElementList(entry = "Trip", inline = true, required = false)
	private List<Trip> trips = new ArrayList<Trip>();

	/**
	 * @return the trips
	 */
	public List<Trip> getTrips() {
		return trips;
	}

	/**
	 * @param trips the trips to set
	 */
	public void setTrips(List<Trip> trips) {
		this.trips = trips;
	}
}
