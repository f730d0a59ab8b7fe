/*
 * Dialog presentation kinds, normal, menu and popup, coded 0 to 2.
 */
package com.velreza.handyman.utl.enums;

public enum EDialogType {
	eNormal (0),
	eMenu (1),
	ePopup (2);
	
	private int code;
	private EDialogType( int code ) {
		this.code = code;
	}	
	
}
