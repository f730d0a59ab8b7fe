package com.velreza.handyman.vo.travellog.guard;

import com.google.gson.annotations.SerializedName;

// All the fields in this class must be of complex type to be able to be nullable!
public class GuardUpdateTrip {

	/**
	 * With Gson's default settings, null fields are left out of the output, so only the values set
	 * here are sent.
	 */
	@SerializedName("user_id")
	private Long userId;
	private String comment;
	private Double diet;
	/**
	 * tools, trailer, offroad and closed are sent as numbers, while GuardTrip reads them as
	 * Boolean.
	 */
	private Long tools;
	private Long trailer;
	private Long offroad;
	private Integer passengers;
	private Double toll;

	@SerializedName("toll_comment")
	private String tollComment;

	/**
	 * "private" is a Java keyword, hence the serialized name.
	 */
	@SerializedName("private")
	private Integer privateTrip;
	private Long closed;
	
	/**
	 * Integer here, while GuardTrip reads distance_private as Long.
	 */
	@SerializedName("distance_private")
	private Integer distancePrivate;
	
	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @param diet
	 *            the diet to set
	 */
	public void setDiet(Double diet) {
		this.diet = diet;
	}

	/**
	 * @param tools
	 *            the tools to set
	 */
	public void setTools(Long tools) {
		this.tools = tools;
	}

	/**
	 * @param trailer
	 *            the trailer to set
	 */
	public void setTrailer(Long trailer) {
		this.trailer = trailer;
	}

	/**
	 * @param offroad
	 *            the offroad to set
	 */
	public void setOffroad(Long offroad) {
		this.offroad = offroad;
	}

	/**
	 * @param passengers
	 *            the passengers to set
	 */
	public void setPassengers(Integer passengers) {
		this.passengers = passengers;
	}

	/**
	 * @param toll
	 *            the toll to set
	 */
	public void setToll(Double toll) {
		this.toll = toll;
	}

	/**
	 * @param tollComment
	 *            the tollComment to set
	 */
	public void setTollComment(String tollComment) {
		this.tollComment = tollComment;
	}

	/**
	 * @param privateTrip
	 *            the privateTrip to set
	 */
	public void setPrivateTrip(Integer privateTrip) {
		this.privateTrip = privateTrip;
	}

	/**
	 * @param closed
	 *            the closed to set
	 */
	public void setClosed(Long closed) {
		this.closed = closed;
	}

	/**
	 * @param distancePrivate the distancePrivate to set
	 */
	public void setDistancePrivate(Integer distancePrivate) {
		this.distancePrivate = distancePrivate;
	}
}
