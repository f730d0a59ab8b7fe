package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request for the plain trip call. Simple XML writes the root under this exact name, so renaming
 * it changes which call is made.
 */
@Root(name = "triplog_GetTrips")
public class TriplogGetTrips implements IVO {

	private static final long serialVersionUID = -4319640396392098006L;

	/**
	 * A required attribute: Simple refuses to write the object if setXmlns is given null.
	 */
	@Attribute(required = true, name = "xmlns")
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile";

	@Element(required = false, name = "pSessionID")
	private String pSessionID;

	/**
	 * Primitive fields can't be null, so this element and pMaxNumberOfTrips are always written; an
	 * unset value goes out as 0.
	 */
	@Element(required = false, name = "pFromTime")
	private long pFromTime;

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
