/*
 * Pairs each restriction level with the fixed integer code that getCode returns: 0, 1 or 2.
 */
package com.velreza.handyman.utl.enums;

public enum ETMSRestrictTypeUTL
{
	NONE(0), FULL(1), WITHPASSW(2);

	private int code;

	ETMSRestrictTypeUTL(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

}
