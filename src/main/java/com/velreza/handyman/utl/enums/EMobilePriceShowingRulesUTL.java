/*
 * Turns a code 0–2 into the rule that sets which prices are shown.
 */
package com.velreza.handyman.utl.enums;

public enum EMobilePriceShowingRulesUTL
{
hidePrices(0),
	showCustomerPrice(1),
	showCustomerAndCostPrice(2);
	
	private int code;
	
	private EMobilePriceShowingRulesUTL(int code)
	{
		this.code = code;
	}
	
	/**
	 * An unrecognised code, e.g. 9, falls to default and gives showCustomerAndCostPrice, the same
	 * as 2, so the result is never null.
	 */
	public static EMobilePriceShowingRulesUTL valueOf(int code)
	{
		EMobilePriceShowingRulesUTL value;
		
		switch(code)
		{
			case 0:
				value = EMobilePriceShowingRulesUTL.hidePrices;
				break;
				
			case 1:
				value = EMobilePriceShowingRulesUTL.showCustomerPrice;
				break;
				
			case 2:
				value = EMobilePriceShowingRulesUTL.showCustomerAndCostPrice;
				break;
				
			default:
				value = EMobilePriceShowingRulesUTL.showCustomerAndCostPrice;
				break;
		}
		
		return value;
	}
}
