/*
 * Amount-limit states coded 0 to 2, stored through the DatabaseEnum contract and read back with
 * valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EAmountLimitExceededStatus implements DatabaseEnum {
	AMOUNT_NOT_EXCEEDED (0),
	EXCEEDED_AND_WAITING_FOR_APPROVAL(1),
	EXCEEDED_AND_APPROVED(2);
	
	private int code;
	
	private EAmountLimitExceededStatus( int code ) {
		this.code = code;
	}
	
	@Override
	public int getCode() { return code; }

	/**
	 * Unknown codes return null rather than a default constant.
	 */
	public static EAmountLimitExceededStatus valueOf(int code) {
		EAmountLimitExceededStatus type;
		switch (code) {
			case 0: type = AMOUNT_NOT_EXCEEDED; break;
			case 1: type = EXCEEDED_AND_WAITING_FOR_APPROVAL; break;
			case 2: type = EXCEEDED_AND_APPROVED; break;
			default: type = null; break;
		}
		return type;
	}
}
