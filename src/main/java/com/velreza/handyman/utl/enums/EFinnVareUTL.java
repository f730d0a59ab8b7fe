/*
 * Six constants coded 0 to 5 in declaration order, read through getCode; the enum offers no
 * reverse lookup.
 */
package com.velreza.handyman.utl.enums;

public enum EFinnVareUTL {
	eFVIkkeFunnet ( 0 ),
	eFVEgetLager  ( 1 ),
	eFVHovedlager ( 2 ),
	eFVGrossist   ( 3 ),
	eFVEgetHoved  ( 4 ),
	eFVEgetGrossist  ( 5 );

	private int code;
	private EFinnVareUTL( int code ) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	
}
