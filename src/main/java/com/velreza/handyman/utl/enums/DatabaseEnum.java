/*
 * Contract for enums stored as integer codes, read through getCode().
 */
package com.velreza.handyman.utl.enums;

public interface DatabaseEnum {
	public int getCode();
}
