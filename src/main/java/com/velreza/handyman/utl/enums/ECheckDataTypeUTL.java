/*
 * Data types a checklist line can hold, codes 0 to 7 matching the constructor arguments in
 * declaration order.
 */
package com.velreza.handyman.utl.enums;

/** Sjekklistelinje data typer
 * 	Korresponderer med definisjonen i begrepqueryen cl_datatype
 */
public enum ECheckDataTypeUTL {
	SjekkDataTypeOverskrift (0),
	SjekkDataTypeUtfort (1),
	SjekkDataTypeJaNei (2),
	SjekkDataTypeOKAvvik (3),
	SjekkDataTypeTekst (4),
	SjekkDataTypeListe (5),
	SjekkDataTypeTall (6),
	SjekkDataTypeDato (7);

	private int code;

	private ECheckDataTypeUTL( int code ) {
		this.code = code;
	}

	/**
	 * Codes map one to one onto the constants; 6 gives SjekkDataTypeTall, while anything outside 0
	 * to 7, such as 8, returns null.
	 */
	public static ECheckDataTypeUTL valueOf(int code) {
		ECheckDataTypeUTL tpe;
		switch (code) {
			case 0 : tpe = SjekkDataTypeOverskrift; break;
			case 1 : tpe = SjekkDataTypeUtfort; break;
			case 2 : tpe = SjekkDataTypeJaNei; break;
			case 3 : tpe = SjekkDataTypeOKAvvik; break;
			case 4 : tpe = SjekkDataTypeTekst; break;
			case 5 : tpe = SjekkDataTypeListe; break;
			case 6 : tpe = SjekkDataTypeTall; break;
			case 7 : tpe = SjekkDataTypeDato; break;
			default: tpe = null; break;
		}
	    return tpe;
	}
}
