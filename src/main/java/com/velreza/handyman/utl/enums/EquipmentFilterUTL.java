/*
 * Maps the equipment filter to the codes 1 and 2.
 */
package com.velreza.handyman.utl.enums;

public enum EquipmentFilterUTL
{
	ALL(1), MY(2);

	private int code;

	EquipmentFilterUTL(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Any status other than 1 or 2, including 0, gives null.
	 */
	public static EquipmentFilterUTL valueOf(int status)
	{
		switch (status)
		{
		case 1:
			return ALL;
		case 2:
			return MY;
		default:
			return null;
		}
	}
}
