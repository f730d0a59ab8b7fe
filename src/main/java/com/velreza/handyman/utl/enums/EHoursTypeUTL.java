/*
 * Maps hour-registration kinds to integer codes 0–5. getCode gives the code, and valueOf(int)
 * turns a stored code back into its constant.
 */
package com.velreza.handyman.utl.enums;

public enum EHoursTypeUTL 
{
	NORMALTIME(0),
	OVERTIME(1),
	HOLIDAY(2), 
	SICKLEAVE(3),
	ADDITIONAL_HOURS(4),
	ADDITIONAL_AMOUNT(5);
	
	private int code;
	
	private EHoursTypeUTL(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	/**
	 * Overloads the built-in valueOf(String). Any code outside 0–5, for example 6 or -1, yields
	 * null, so callers must check before use.
	 */
	public static EHoursTypeUTL valueOf(int code)
	{
		EHoursTypeUTL type;
		
		switch(code)
		{
			case 0:
				type = NORMALTIME;
				break;
				
			case 1:
				type = OVERTIME;
				break;
				
			case 2:
				type = HOLIDAY;
				break;
				
			case 3:
				type = SICKLEAVE;
				break;
				
			case 4:
				type = ADDITIONAL_HOURS;
				break;
				
			case 5:
				type = ADDITIONAL_AMOUNT;
				break;
				
			default:
				type = null;
				break;
		}
		
		return type;
	}
}
