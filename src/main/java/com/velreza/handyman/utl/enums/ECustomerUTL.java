/*
 * Customer variants by integer code; -1 marks not yet initialized, 0 unknown.
 */
package com.velreza.handyman.utl.enums;

public enum ECustomerUTL {
	CUSTOMER_UNKNOWN_NOT_INITIALIZED(-1),
	CUSTOMER_UNKNOWN (0),
	CUSTOMER_GUARDSYSTEM(1),
	CUSTOMER_STULZ(2),
	CUSTOMER_ISS(3),
	;
	private int code;
	private ECustomerUTL( int code ) {
		this.code = code;
	}
}
