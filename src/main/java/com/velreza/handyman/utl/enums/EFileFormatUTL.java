/*
 * Supplier file and web formats by integer code, from 1 to 19 with 2 unused; getCode stores a
 * format and valueOf(int) maps a code back to it.
 */
package com.velreza.handyman.utl.enums;

public enum EFileFormatUTL {
	/**
	 * Because code 2 is skipped, codes differ from positions; store getCode, not ordinal().
	 */
	eFF_EfoNelfo11 (1),
	eFF_EfoNelfo30 (3),
	eFF_Elgros (4),
	eFF_OtraLink (5),
	eFF_EfoNelfo40 (6),
	eFF_VvsXml (7),
	eFF_EfoNelfo40Xml (8),
	eFF_EDIFACT (9),
	eFF_SolarWEB (10),
	eFF_BrodreneDahlWEB (11),
	eFF_OnninenNoWEB (12),
	eFF_OnninenSeWEB (13),
	eFF_BerggardAmundsenWEB (14),
	eFF_ElektroskandiaWEB (15),
	eFF_EfoNelfo50 (16),
	eFF_Handyman (17),
	eFF_OtraWEB (18),
	eFF_AhlsellWEB (19);

	private int code;
	private EFileFormatUTL( int code ) {
		this.code = code;
	}	
	
	public int getCode() {
		return code;
	}
	/**
	 * Cases are not in numeric order, with 16 placed after 3, but each matches its constructor
	 * argument; 0, 2, negatives and anything above 19 return null, so callers must check before
	 * use.
	 */
	public static EFileFormatUTL valueOf( int code ) {
		EFileFormatUTL tpe;
		switch( code ) {
		case 1  : tpe = EFileFormatUTL.eFF_EfoNelfo11; break;
		case 3  : tpe = eFF_EfoNelfo30; break;
		case 16 : tpe = eFF_EfoNelfo50; break;
		case 4  : tpe = eFF_Elgros; break;
		case 5  : tpe = eFF_OtraLink; break;
		case 6  : tpe = eFF_EfoNelfo40; break;
		case 7  : tpe = eFF_VvsXml; break;
		case 8  : tpe = eFF_EfoNelfo40Xml; break;
		case 9  : tpe = eFF_EDIFACT; break;
		case 10 : tpe = eFF_SolarWEB; break;
		case 11 : tpe = eFF_BrodreneDahlWEB; break;
		case 12 : tpe = eFF_OnninenNoWEB; break;
		case 13 : tpe = eFF_OnninenSeWEB; break;
		case 14 : tpe = eFF_BerggardAmundsenWEB; break;
		case 15 : tpe = eFF_ElektroskandiaWEB; break;
		case 17 : tpe = eFF_Handyman; break;
		case 18 : tpe = eFF_OtraWEB; break;
		case 19 : tpe = eFF_AhlsellWEB; break;
		default: tpe = null; break;
		}
		return tpe;
	}	
	
}
