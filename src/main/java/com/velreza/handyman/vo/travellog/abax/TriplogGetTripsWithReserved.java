package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Same fields and namespace as TriplogGetTrips. Only the root name differs, and that alone selects
 * the with-reserved call.
 */
@Root(name = "triplog_fGetTrips_WithReserved")
public class TriplogGetTripsWithReserved implements IVO {

	private static final long serialVersionUID = -2766673221873817720L;

	/**
	 * A required attribute: writing fails if setXmlns is given null.
	 */
	@Attribute(required = true, name = "xmlns")
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile";

	@Element(required = false, name = "pSessionID")
	private String pSessionID;

	@Element(required = false, name = "pFromTime")
	private long pFromTime;

	/**
	 * Primitive fields are always written. An unset pFromTime or pMaxNumberOfTrips goes out as 0,
	 * and a short caps the count at 32767.
	 */
	@Element(required = false, name = "pMaxNumberOfTrips")
	private short pMaxNumberOfTrips;

	/**
	 * @return the xmlns
	 */
	public String getXmlns() {
		return xmlns;
	}

	/**
	 * @param xmlns
	 *            the xmlns to set
	 */
	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	/**
	 * @return the pSessionID
	 */
	public String getpSessionID() {
		return pSessionID;
	}

	/**
	 * @param pSessionID
	 *            the pSessionID to set
	 */
	public void setpSessionID(String pSessionID) {
		this.pSessionID = pSessionID;
	}

	/**
	 * @return the pFromTime
	 */
	public long getpFromTime() {
		return pFromTime;
	}

	/**
	 * @param pFromTime
	 *            the pFromTime to set
	 */
	public void setpFromTime(long pFromTime) {
		this.pFromTime = pFromTime;
	}

	/**
	 * @return the pMaxNumberOfTrips
	 */
	public short getpMaxNumberOfTrips() {
		return pMaxNumberOfTrips;
	}

	/**
	 * @param pMaxNumberOfTrips
	 *            the pMaxNumberOfTrips to set
	 */
	public void setpMaxNumberOfTrips(short pMaxNumberOfTrips) {
		this.pMaxNumberOfTrips = pMaxNumberOfTrips;
	}
}
