/*
 * Order elements coded as distinct power-of-two bits after ALLE_ORIGINALE at 0, so a set of
 * elements fits in one int mask.
 */
package com.velreza.handyman.utl.enums;

public enum EElementerUTL {
	ALLE_ORIGINALE (0),
	ORDRE_INFO (1),
	KUNDE (2),
	BESKRIVELSE (4),
	MATERIELL (8),
	TID (16),
	SLUTTKONTROLL (32),
	MELDING (64),
	DOKUMENTER (128),
	ANLEGG (256),
	SERVICE_TASKS (512),
	INNST_HISTORY (1024),
	APPOINTMENTS (2048);


	
	private int code;
	private EElementerUTL( int code ) {
		this.code = code;
	}	
	
	public int getCode() {
		return code;
	}
}
