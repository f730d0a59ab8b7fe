package com.velreza.handyman.vo.travellog.guard;

import com.google.gson.annotations.SerializedName;

/**
 * Body with only user_id. Under Gson's defaults, a null userId gives an empty object.
 */
public class GuardUserId {

	@SerializedName("user_id")
	private Long userId;

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
