package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Merge request. It carries two numeric trip IDs and a separate pGPSTripIDs string.
 */
@Root(name = "fMergeTrips")
public class MergeTrips implements IVO {

	private static final long serialVersionUID = 3746400323140751238L;

	@Attribute(name = "xmlns", required = true)
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile";
	@Element(name = "pSessionID", required = false)
	private String sessionID;
	/**
	 * Both IDs are primitive longs and are always written, as 0 if not set. The service receives
	 * them even when only pGPSTripIDs is filled.
	 */
	@Element(name = "pGPSTripID_01", required = false)
	private long GPSTripID_01;
	@Element(name = "pGPSTripID_02", required = false)
	private long GPSTripID_02;
	/**
	 * Omitted from the XML when null.
	 */
	@Element(name = "pGPSTripIDs", required = false)
	private String GPSTripIDs;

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
	 * @return the gPSTripID_01
	 */
	public long getGPSTripID_01() {
		return GPSTripID_01;
	}

	/**
	 * @param gPSTripID_01 the gPSTripID_01 to set
	 */
	public void setGPSTripID_01(long gPSTripID_01) {
		// The parameter starts with a lower-case g, so this bare assignment targets the field.
		GPSTripID_01 = gPSTripID_01;
	}

	/**
	 * @return the gPSTripID_02
	 */
	public long getGPSTripID_02() {
		return GPSTripID_02;
	}

	/**
	 * @param gPSTripID_02 the gPSTripID_02 to set
	 */
	public void setGPSTripID_02(long gPSTripID_02) {
		GPSTripID_02 = gPSTripID_02;
	}

	/**
	 * @return the gPSTripIDs
	 */
	public String getGPSTripIDs() {
		return GPSTripIDs;
	}

	/**
	 * @param gPSTripIDs the gPSTripIDs to set
	 */
	public void setGPSTripIDs(String gPSTripIDs) {
		GPSTripIDs = gPSTripIDs;
	}

}
