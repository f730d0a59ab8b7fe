package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request that marks one trip as used, with an optional comment.
 */
@Root(name = "fMarkTrip_Used")
public class MarkTripUsed implements IVO {

	private static final long serialVersionUID = -7325967699205716316L;

	@Attribute(name = "xmlns", required = true)
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile";
	/**
	 * Left out of the XML when null.
	 */
	@Element(name = "pComment", required = false)
	private String comment;
	@Element(name = "pSessionID", required = false)
	private String sessionID;
	/**
	 * The element is pTripID here, not pGPSTripID as in the distance and merge requests. It is
	 * always sent, as 0 if unset.
	 */
	@Element(name = "pTripID", required = false)
	private long tripID;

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
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

}
