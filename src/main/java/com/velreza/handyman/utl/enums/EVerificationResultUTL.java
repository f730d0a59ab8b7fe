/*
 * Maps verification outcomes to the result codes -1 and 1.
 */
package com.velreza.handyman.utl.enums;

public enum EVerificationResultUTL
{
	FAILURE(-1), SUCCESS(1);

	private int result;

	EVerificationResultUTL(int result)
	{
		this.result = result;
	}

	public int getResult()
	{
		return result;
	}

	/**
	 * Any status other than -1 or 1, including 0, returns null.
	 */
	public static EVerificationResultUTL valueOf(int status)
	{
		switch (status)
		{
		case -1:
			return FAILURE;
		case 1:
			return SUCCESS;
		default:
			return null;
		}
	}
}
