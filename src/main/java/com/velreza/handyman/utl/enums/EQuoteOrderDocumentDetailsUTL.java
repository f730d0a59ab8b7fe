/*
 * Stores the detail level of a quote document as codes 0–2 through DatabaseEnum's getCode and
 * reads codes back through valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EQuoteOrderDocumentDetailsUTL implements DatabaseEnum
{
	GRAND_TOTAL(0),
	TOTALS_AND_GRAND_TOTAL(1),
	ALL_DETAILS_AND_TOTALS_AND_GRAND_TOTAL(2);
	
	private int code;
	
	private EQuoteOrderDocumentDetailsUTL(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * Codes outside 0–2 return null.
	 */
	public static EQuoteOrderDocumentDetailsUTL valueOf(int code)
	{
		EQuoteOrderDocumentDetailsUTL type;
		
		switch (code)
		{
			case 0:
				type = EQuoteOrderDocumentDetailsUTL.GRAND_TOTAL;
				break;
				
			case 1:
				type = EQuoteOrderDocumentDetailsUTL.TOTALS_AND_GRAND_TOTAL;
				break;
				
			case 2:
				type = EQuoteOrderDocumentDetailsUTL.ALL_DETAILS_AND_TOTALS_AND_GRAND_TOTAL;
				break;
				
			default:
				type = null;
				break;
		}
		
		return type;
	}
}
