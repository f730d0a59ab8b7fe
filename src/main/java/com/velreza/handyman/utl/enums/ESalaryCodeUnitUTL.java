/*
 * Maps the unit of a salary code to a fixed integer code from 0 to 3, and maps that code back to
 * the unit.
 */
package com.velreza.handyman.utl.enums;

public enum ESalaryCodeUnitUTL
{
	/** Value: 0 */
	TIME(0),
	/** Value: 1 */
	AMOUNT(1),
	/** Value: 2 */
	DAYS(2),
	/** Value: 3 */
	KILOMETERS(3);

	private int code;

	ESalaryCodeUnitUTL(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Returns null for any code outside 0 to 3, such as 4 or -1, so callers must check the result
	 * before using it.
	 */
	public static ESalaryCodeUnitUTL valueOf(int code) {
		switch (code) {
			case 0:
				return TIME;
			case 1:
				return AMOUNT;

			case 2:
				return DAYS;
			case 3:
				return KILOMETERS;

			default:
				return null;
		}
	}
}
