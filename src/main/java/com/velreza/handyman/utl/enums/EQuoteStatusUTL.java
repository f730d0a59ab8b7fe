/*
 * Pairs quote statuses with codes 0–3 through DatabaseEnum's getCode; valueOf(int) turns a stored
 * code back into its status.
 */
package com.velreza.handyman.utl.enums;

public enum EQuoteStatusUTL implements DatabaseEnum
{
	QUOTE(0),
	ACCEPTED(1),
	REJECTED(2),
	SENT(3);
	
	private int code;
	
	private EQuoteStatusUTL(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * Codes outside 0–3 give null.
	 */
	public static EQuoteStatusUTL valueOf(int code)
	{
		EQuoteStatusUTL quoteStatus;
		
		switch (code)
		{
			case 0:
				quoteStatus = EQuoteStatusUTL.QUOTE;
				break;
				
			case 1:
				quoteStatus = EQuoteStatusUTL.ACCEPTED;
				break;
				
			case 2:
				quoteStatus = EQuoteStatusUTL.REJECTED;
				break;
				
			case 3:
				quoteStatus = EQuoteStatusUTL.SENT;
				break;
				
			default:
				quoteStatus = null;
				break;
		}
		
		return quoteStatus;
	}
}
