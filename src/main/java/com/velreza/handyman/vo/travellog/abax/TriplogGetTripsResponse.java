/*
 * Models the triplog_GetTripsResponse XML element for the Simple XML framework, wrapping one
 * triplog_GetTripsResult child that carries the returned trips.
 */
package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "triplog_GetTripsResponse")
public class TriplogGetTripsResponse implements IVO {

	private static final long serialVersionUID = -3365744406951415031L;

	/**
	 * The required flag is left at its default, so deserialization fails if the result element is
	 * missing.
	 */
	@Element(name = "triplog_GetTripsResult")
	private TriplogGetTripsResult triplogGetTripsResult;

	/**
	 * @return the triplog_GetTripsResult
	 */
	public TriplogGetTripsResult getTriplogGetTripsResult() {
		return triplogGetTripsResult;
	}

	/**
	 * @param triplogGetTripsResult
	 *            the triplog_GetTripsResult to set
	 */
	public void setTriplogGetTripsResult(TriplogGetTripsResult triplogGetTripsResult) {
		this.triplogGetTripsResult = triplogGetTripsResult;
	}
}
