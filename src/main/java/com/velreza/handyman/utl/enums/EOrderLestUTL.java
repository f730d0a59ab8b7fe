/*
 * Gives the four constants codes 0–3 through getCode; no lookup from code back to constant exists
 * here.
 */
package com.velreza.handyman.utl.enums;

public enum EOrderLestUTL
{
	eOL_NotActivated(0),
	eOL_Activated(1),
	eOL_Deleted(2),
	eOL_Rejected(3);
	
	private int code;
	
	private EOrderLestUTL(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
}
