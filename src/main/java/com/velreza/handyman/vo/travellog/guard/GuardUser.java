package com.velreza.handyman.vo.travellog.guard;

import com.google.gson.annotations.SerializedName;

/**
 * key, algorithm and hawkId come back from the server and are kept exactly as given.
 */
public class GuardUser {
	private Long id;
	private String key;
	private String algorithm;

	@SerializedName("hawk_id")
	private String hawkId;

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the algorithm
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * @return the hawkId
	 */
	public String getHawkId() {
		return hawkId;
	}
}
