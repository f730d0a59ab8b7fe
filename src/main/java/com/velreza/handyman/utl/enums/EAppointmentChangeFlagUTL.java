package com.velreza.handyman.utl.enums;

/**
 * Enum used to mark changes when appointment is saved. With this value there will be an information requested to server
 */
public enum EAppointmentChangeFlagUTL {
	/**
	 * There is no valueOf(int) here; only constant-to-code is provided.
	 */
	eAppointmentNotChanged(0),
	eAppointmentChanged(1),
	eAppointmentDeleted(2),
	eAppointmentNew(3);

	private int code;

	private EAppointmentChangeFlagUTL(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
