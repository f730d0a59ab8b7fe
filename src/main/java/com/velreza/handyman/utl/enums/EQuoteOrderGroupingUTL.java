/*
 * Numbers the groupings from 0, so GROUPING_n has code n-1 (GROUPING_3 is 2), while NONE takes -1.
 */
package com.velreza.handyman.utl.enums;

public enum EQuoteOrderGroupingUTL implements DatabaseEnum
{
	NONE(-1),
	GROUPING_1(0),
	GROUPING_2(1),
	GROUPING_3(2);
	
	private int code;
	
	private EQuoteOrderGroupingUTL(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * -1 maps to NONE rather than null; other codes outside -1 to 2 give null.
	 */
	public static EQuoteOrderGroupingUTL valueOf(int code)
	{
		EQuoteOrderGroupingUTL quoteOrderGrouping;
		
		switch (code)
		{
			case -1:
				quoteOrderGrouping = EQuoteOrderGroupingUTL.NONE;
				break;
				
			case 0:
				quoteOrderGrouping = EQuoteOrderGroupingUTL.GROUPING_1;
				break;
				
			case 1:
				quoteOrderGrouping = EQuoteOrderGroupingUTL.GROUPING_2;
				break;
				
			case 2:
				quoteOrderGrouping = EQuoteOrderGroupingUTL.GROUPING_3;
				break;
				
			default:
				quoteOrderGrouping = null;
				break;
		}
		
		return quoteOrderGrouping;
	}
}
