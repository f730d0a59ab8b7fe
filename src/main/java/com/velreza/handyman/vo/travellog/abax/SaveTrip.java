/*
 * Builds the save-trip request body: Simple XML writes a root element with a fixed namespace
 * attribute, the session ID and the nested Trip, whose annotated fields become child elements.
 */
package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "fSaveTrip")
public class SaveTrip implements IVO {

	private static final long serialVersionUID = 4943045758816973118L;

	/**
	 * Set inline and required, so every serialized request carries the namespace without a setter
	 * call.
	 */
	@Attribute(name = "xmlns", required = true)
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile";
	@Element(name = "pSessionID", required = false)
	private String sessionID;
	/**
	 * Optional, so a null trip is left out of the written XML.
	 */
	@Element(name = "pTrip", required = false)
	private Trip trip;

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
	 * @return the trip
	 */
	public Trip getTrip() {
		return trip;
	}

	/**
	 * @param trip the trip to set
	 */
	public void setTrip(Trip trip) {
		this.trip = trip;
	}
}
