/*
 * Uses codes 0, 10 and 11, the same numbers as the NORMAL, INSTALLATION_ORDER and REPAIR_ORDER ids
 * in EOrderTypeUTL, though no conversion between the two enums is defined here.
 */
package com.velreza.handyman.utl.enums;

public enum EQuoteOrderOrderTypeUTL implements DatabaseEnum
{
	FOR_WORK_ORDER(0),
	FOR_INSTALLATION_ORDER(10),
	FOR_REPAIR_ORDER(11);
	
	private int code;
	
	private EQuoteOrderOrderTypeUTL(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * The gaps are not filled: codes 1 through 9 return null.
	 */
	public static EQuoteOrderOrderTypeUTL valueOf(int code)
	{
		EQuoteOrderOrderTypeUTL type;
		
		switch(code)
		{
			case 0:
				type = EQuoteOrderOrderTypeUTL.FOR_WORK_ORDER;
				break;
				
			case 10:
				type = EQuoteOrderOrderTypeUTL.FOR_INSTALLATION_ORDER;
				break;
				
			case 11:
				type = EQuoteOrderOrderTypeUTL.FOR_REPAIR_ORDER;
				break;
				
			default:
				type = null;
				break;
		}
		
		return type;
	}
}
