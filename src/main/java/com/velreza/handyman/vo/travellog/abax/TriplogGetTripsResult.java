package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Java names drop the leading "p" but the element names keep it, and renaming an element breaks
 * reading.
 */
@Root(name = "triplog_GetTripsResult")
public class TriplogGetTripsResult implements IVO {

	private static final long serialVersionUID = 2032710565728141134L;

	/**
	 * All elements are optional. Missing times and count read as 0, which looks the same as a real
	 * 0.
	 */
	@Element(required = false, name = "pFromTime")
	private long fromTime;

	@Element(required = false, name = "pToTime")
	private long toTime;

	@Element(required = false, name = "pNumberOfTrips")
	private long numberOfTrips;

	/**
	 * Stays null when pTrips is absent, so check it before reading the list.
	 */
	@Element(required = false, name = "pTrips")
	private Trips trips;

	/**
	 * @return the fromTime
	 */
	public long getFromTime() {
		return fromTime;
	}

	/**
	 * @param fromTime
	 *            the fromTime to set
	 */
	public void setFromTime(long fromTime) {
		this.fromTime = fromTime;
	}

	/**
	 * @return the toTime
	 */
	public long getToTime() {
		return toTime;
	}

	/**
	 * @param toTime
	 *            the toTime to set
	 */
	public void setToTime(long toTime) {
		this.toTime = toTime;
	}

	/**
	 * @return the numberOfTrips
	 */
	public long getNumberOfTrips() {
		return numberOfTrips;
	}

	/**
	 * @param numberOfTrips
	 *            the numberOfTrips to set
	 */
	public void setNumberOfTrips(long numberOfTrips) {
		this.numberOfTrips = numberOfTrips;
	}

	/**
	 * @return the trips
	 */
	public Trips getTrips() {
		return trips;
	}

	/**
	 * @param trips
	 *            the trips to set
	 */
	public void setTrips(Trips trips) {
		this.trips = trips;
	}

}
