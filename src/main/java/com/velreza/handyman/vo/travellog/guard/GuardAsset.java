/*
 * Gson maps the JSON key registration_id onto registrationId, which is exposed read-only through
 * its getter.
 */
package com.velreza.handyman.vo.travellog.guard;

import com.google.gson.annotations.SerializedName;

public class GuardAsset {

	@SerializedName("registration_id")
	private String registrationId;

	/**
	 * @return the registrationId
	 */
	public String getRegistrationId() {
		return registrationId;
	}

}
