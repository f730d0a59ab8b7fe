package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request body for the route distance call. It has the same fields as GetLinearDistance; only the
 * root element name differs.
 */
@Root(name = "fGetRouteDistance_Trip_Location")
public class GetRouteDistance implements IVO {

	private static final long serialVersionUID = 5081240249392955829L;

	/**
	 * This attribute is written on every request. There is no setter, so the namespace can only be
	 * changed here.
	 */
	@Attribute(name = "xmlns", required = true)
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile"; 
	@Element(name = "pSessionID", required = false)
	private String sessionID;
	@Element(name = "pGPSTripID", required = false)
	private long tripID;
	/**
	 * Latitude and longitude are primitive doubles. They are always sent, as 0.0 if unset.
	 */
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
