/*
 * Gson reads the JSON key old_user into oldUserId; the boxed Long stays null when the key is
 * absent.
 */
package com.velreza.handyman.vo.travellog.guard;

import com.google.gson.annotations.SerializedName;

public class GuardUserResponse {

	@SerializedName("old_user")
	private Long oldUserId;

	/**
	 * @return the oldUserId
	 */
	public Long getOldUserId() {
		return oldUserId;
	}
}
