/*
 * Maps the origin of equipment to code 0 or 1, and maps the code back to the origin.
 */
package com.velreza.handyman.utl.enums;

public enum OriginUTL {
	OWN_EQUIPMENT(0), PREINSTALLED(1);

	private int code;

	OriginUTL(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any code other than 0 or 1 returns null.
	 */
	public static OriginUTL valueOf(int origin) {
		switch (origin) {
			case 0:
				return OWN_EQUIPMENT;
			case 1:
				return PREINSTALLED;
			default:
				return null;
		}
	}
}
