package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request body for the air-line distance call. The service only ever sees this root element name,
 * not the class name. The fields match GetRouteDistance.
 */
@Root(name = "fGetAirLineDistance_Trip_Location")
public class GetLinearDistance implements IVO {

	private static final long serialVersionUID = 8560352819516021895L;

	/**
	 * This attribute is required, so it is written on every request. The default value here is the
	 * only place the namespace is set.
	 */
	@Attribute(name = "xmlns", required = true)
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile";
	@Element(name = "pSessionID", required = false)
	private String sessionID;
	/**
	 * This is a primitive, so it is always written, as 0 if never set. Here required=false only
	 * matters when reading.
	 */
	@Element(name = "pGPSTripID", required = false)
	private long tripID;
	@Element(name = "pLocation_LAT", required = false)
	private double latitude;
	@Element(name = "pLocation_LON", required = false)
	private double longitude;

	/**
	 * @return the sessionID
	 */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * @param sessionID the sessionID to set
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * @return the tripID
	 */
	public long getTripID() {
		return tripID;
	}

	/**
	 * @param tripID the tripID to set
	 */
	public void setTripID(long tripID) {
		this.tripID = tripID;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
