/*
 * Names where a material price came from, with codes 0–5. The code is exposed through
 * DatabaseEnum's getCode and read back by valueOf(int), and each origin can also report an icon
 * id.
 */
package com.velreza.handyman.utl.enums;

public enum EMaterialPriceOriginUTL implements DatabaseEnum
{
	CURRENT(0),
	CUSTOMER(1),
	CONTRACT(2),
	LIST_PRICE(3),
	CUSTOMER_GROUP(4),
	CONTRACT_GROUP(5);
	
	private int code;
	
	private EMaterialPriceOriginUTL(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return this.code;
	}
	
	/**
	 * Codes outside 0–5 return null.
	 */
	public static EMaterialPriceOriginUTL valueOf(int code)
	{
		EMaterialPriceOriginUTL materialPriceOrigin;
		
		switch (code)
		{
		case 0:
			materialPriceOrigin = EMaterialPriceOriginUTL.CURRENT;
			break;
			
		case 1:
			materialPriceOrigin = EMaterialPriceOriginUTL.CUSTOMER;
			break;
			
		case 2:
			materialPriceOrigin = EMaterialPriceOriginUTL.CONTRACT;
			break;
			
		case 3:
			materialPriceOrigin = EMaterialPriceOriginUTL.LIST_PRICE;
			break;
			
		case 4:
			materialPriceOrigin = EMaterialPriceOriginUTL.CUSTOMER_GROUP;
			break;
			
		case 5:
			materialPriceOrigin = EMaterialPriceOriginUTL.CONTRACT_GROUP;
			break;
			
		default:
			materialPriceOrigin = null;
			break;
		}
		
		return materialPriceOrigin;
	}
	
	// Drawable resource ids; 0 when the origin has no icon
	public int getIconForValue()
	{
		// CUSTOMER (1) and CUSTOMER_GROUP (4) share one id, and CONTRACT (2) and CONTRACT_GROUP
		// (5) share another. CURRENT and LIST_PRICE match no case and keep 0.
		int imageId = 0;
		
		switch(code)
		{
		case 1:
		case 4:
			imageId = 2130837875;
			break;
			
		case 2:
		case 5:
			imageId = 2130837746;
			break;
		}
		
		return imageId;
	}
}
