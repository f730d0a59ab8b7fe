/*
 * Maps send states to the codes 0 to 3, and maps each code back to its state.
 */
package com.velreza.handyman.utl.enums;

public enum SendStatusUTL {
	NOT_SENT(0), SENT(1), SENT_AND_FINISHED(2), SENT_WITH_AUTO_UPDATE(3);

	private int code;

	SendStatusUTL(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any code outside 0 to 3, such as -1, returns null rather than NOT_SENT.
	 */
	public static SendStatusUTL valueOf(int status) {
		switch (status) {
			case 0:
				return NOT_SENT;
			case 1:
				return SENT;
			case 2:
				return SENT_AND_FINISHED;
			case 3:
				return SENT_WITH_AUTO_UPDATE;
			default:
				return null;
		}
	}
}
