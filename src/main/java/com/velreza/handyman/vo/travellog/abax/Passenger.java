package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One passenger of a Trip, inside its pPassengers element. The distance travels as text.
 */
@Root(name = "Passenger")
public class Passenger implements IVO {

	private static final long serialVersionUID = 7310458129633580142L;

	/**
	 * Omitted from the XML when null, and null when the element is missing.
	 */
	@Element(name = "pFullName", required = false)
	private String fullName;
	@Element(name = "pDistance", required = false)
	private String distance;

	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
