package com.velreza.handyman.vo.travellog.guard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every field is boxed, so any key missing from the reply is null. Unboxing without a check throws
 * NullPointerException.
 */
public class GuardTrip {

	private Long id;

	@SerializedName("user_id")
	private Long userId;
	private GuardLocation start;
	private GuardLocation end;
	/**
	 * distance is a Double while distancePrivate is a Long, so a fractional private distance won't
	 * parse.
	 */
	private Double distance;

	@SerializedName("distance_private")
	private Long distancePrivate;
	private Double duration;
	private String comment;
	private Double diet;
	/**
	 * Read here as Boolean, but GuardUpdateTrip writes tools, trailer, offroad and closed as Long.
	 */
	private Boolean tools;
	private Boolean trailer;
	private Boolean offroad;
	private Integer passengers;
	private Double toll;

	@SerializedName("toll_comment")
	private String tollComment;
	private GuardAsset asset;
	private Boolean closed;

	/**
	 * "private" is a Java keyword, hence the serialized name on a differently named field.
	 */
	@SerializedName("private")
	private Integer privateTrip;

	/**
	 * The JSON key is merged_logs. With Object as element type, Gson gives maps and primitives,
	 * not typed trips.
	 */
	@SerializedName("merged_logs")
	private List<Object> mergedTrips;
	private List<String> tags;

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * @return the start
	 */
	public GuardLocation getStart() {
		return start;
	}

	/**
	 * @return the end
	 */
	public GuardLocation getEnd() {
		return end;
	}

	/**
	 * @return the distance
	 */
	public Double getDistance() {
		return distance;
	}

	/**
	 * @return the distancePrivate
	 */
	public Long getDistancePrivate() {
		return distancePrivate;
	}

	/**
	 * @return the duration
	 */
	public Double getDuration() {
		return duration;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the diet
	 */
	public Double getDiet() {
		return diet;
	}

	/**
	 * @return the tools
	 */
	public Boolean getTools() {
		return tools;
	}

	/**
	 * @return the trailer
	 */
	public Boolean getTrailer() {
		return trailer;
	}

	/**
	 * @return the offroad
	 */
	public Boolean getOffroad() {
		return offroad;
	}

	/**
	 * @return the passengers
	 */
	public Integer getPassengers() {
		return passengers;
	}

	/**
	 * @return the toll
	 */
	public Double getToll() {
		return toll;
	}

	/**
	 * @return the tollComment
	 */
	public String getTollComment() {
		return tollComment;
	}

	/**
	 * @return the asset
	 */
	public GuardAsset getAsset() {
		return asset;
	}

	/**
	 * @return the privateTrip
	 */
	public Integer getPrivateTrip() {
		return privateTrip;
	}

	/**
	 * @return the closed
	 */
	public Boolean getClosed() {
		return closed;
	}

	/**
	 * @return the mergedTrips
	 */
	public List<Object> getMergedTrips() {
		return mergedTrips;
	}

	/**
	 * @return the tags
	 */
	public List<String> getTags() {
		return tags;
	}
}
