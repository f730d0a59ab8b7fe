/*
 * Names the price basis with codes 0–2, exposed through DatabaseEnum's getCode and converted back
 * by valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EPriceBasisUTL implements DatabaseEnum
{
	NET_PRICE(0),
	CUSTOMER_PRICE(1),
	LIST_PRICE(2);
	
	private int code;
	
	private EPriceBasisUTL(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return code;
	}
	
	/**
	 * Codes outside 0–2 give null.
	 */
	public static EPriceBasisUTL valueOf(int code)
	{
		EPriceBasisUTL priceBasis;
		
		switch (code)
		{
			case 0:
				priceBasis = NET_PRICE;
				break;
				
			case 1:
				priceBasis = CUSTOMER_PRICE;
				break;
				
			case 2:
				priceBasis = LIST_PRICE;
				break;
				
			default:
				priceBasis = null;
				break;
		}
		
		return priceBasis;
	}
}
