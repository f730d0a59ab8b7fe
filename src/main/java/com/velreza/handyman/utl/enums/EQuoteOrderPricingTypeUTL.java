/*
 * Pairs quote pricing types with codes 0–2, exposed through DatabaseEnum's getCode, and maps codes
 * back via valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EQuoteOrderPricingTypeUTL implements DatabaseEnum
{
	FIXED_PRICE(0),
	FIXED_PRICE_FROM_GROUPINGS(1),
	RUNNING_COSTS(2);
	
	private int code;
	
	private EQuoteOrderPricingTypeUTL(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * Any other code, e.g. 3, yields null.
	 */
	public static EQuoteOrderPricingTypeUTL valueOf(int code)
	{
		EQuoteOrderPricingTypeUTL type;
		
		switch (code)
		{
			case 0:
				type = EQuoteOrderPricingTypeUTL.FIXED_PRICE;
				break;
				
			case 1:
				type = EQuoteOrderPricingTypeUTL.FIXED_PRICE_FROM_GROUPINGS;
				break;
				
			case 2:
				type = EQuoteOrderPricingTypeUTL.RUNNING_COSTS;
				break;
				
			default:
				type = null;
				break;
		}
		
		return type;
	}
	
}
