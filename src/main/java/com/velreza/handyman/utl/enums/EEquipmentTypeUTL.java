/*
 * Distinguishes equipment from site with codes 0 and 1.
 */
package com.velreza.handyman.utl.enums;

public enum EEquipmentTypeUTL {
	EQUIPMENT (0),
	SITE (1);

	private int code;
	private EEquipmentTypeUTL( int code ) {
		this.code = code;
	}	
	
	public int getCode() {
		return code;
	}
	/**
	 * Any other code returns null, so callers must handle a missing type.
	 */
	public static EEquipmentTypeUTL valueOf( int code ) {
		EEquipmentTypeUTL tpe;
		switch( code ) {
		case 0 : tpe = EQUIPMENT; break;
		case 1 : tpe = SITE; break;
		default: tpe = null; break;
		}
		return tpe;
	}	
}
