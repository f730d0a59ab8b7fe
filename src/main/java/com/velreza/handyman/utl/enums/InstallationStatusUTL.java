/*
 * Maps installation states to the codes 0 to 3, and maps each code back to its state.
 */
package com.velreza.handyman.utl.enums;

public enum InstallationStatusUTL {
	NEW(0), INSTALLED(1), PAUSED(2), HISTORICAL(3);

	private int code;

	InstallationStatusUTL(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any status outside 0 to 3 yields null rather than a default state.
	 */
	public static InstallationStatusUTL valueOf(int status) {
		switch (status) {
			case 0:
				return NEW;
			case 1:
				return INSTALLED;
			case 2:
				return PAUSED;
			case 3:
				return HISTORICAL;
			default:
				return null;
		}
	}
}
