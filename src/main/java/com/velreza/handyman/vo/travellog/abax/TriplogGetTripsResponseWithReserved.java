/*
 * Models the triplog_fGetTrips_WithReservedResponse XML element for Simple XML, holding one
 * triplog_fGetTrips_WithReservedResult child. It has the same shape as the plain GetTrips response
 * but uses the WithReserved result type.
 */
package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "triplog_fGetTrips_WithReservedResponse")
public class TriplogGetTripsResponseWithReserved implements IVO {

	private static final long serialVersionUID = 2681417950823094966L;

	/**
	 * No required flag is given, so Simple XML treats this child as mandatory and deserialization
	 * fails without it.
	 */
	@Element(name = "triplog_fGetTrips_WithReservedResult")
	private TriplogGetTripsWithReservedResult triplogGetTripsWithReservedResult;

	/**
	 * @return the triplog_fGetTrips_WithReservedResult
	 */
	public TriplogGetTripsWithReservedResult getTriplogGetTripsWithReservedResult() {
		return triplogGetTripsWithReservedResult;
	}

	/**
	 * @param triplog_fGetTrips_WithReservedResult
	 *            the triplog_fGetTrips_WithReservedResult to set
	 */
	public void setTriplogGetTripsWithReservedResult(TriplogGetTripsWithReservedResult triplog_fGetTrips_WithReservedResult) {
		this.triplogGetTripsWithReservedResult = triplog_fGetTrips_WithReservedResult;
	}
}
