/*
 * Ordering states with codes 0, 2, 3 and 4; getCode widens the int to long.
 */
package com.velreza.handyman.utl.enums;

public enum EBestillUTL {
	eNormal (0),
	eSkalBestilles (2),
	eBestilt (3),
	eBestillingOK (4);

	private int code;
	private EBestillUTL( int code ) {
		this.code = code;
	}
	public long getCode() {
		return code;
	}
}
