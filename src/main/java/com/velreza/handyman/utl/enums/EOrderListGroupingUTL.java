/*
 * Lists ways to group the order list, with contiguous codes 0–8 mapped both ways through getCode
 * and valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EOrderListGroupingUTL
{
	NONE(0),
	ORDER_CATEGORY(1), // Ordretype
	EXTRA_ORDER_CATEGORY_1(2), // Ordretype 2
	EXTRA_ORDER_CATEGORY_2(3), // Ordretype 3
	CUSTOMER(4), 
	EQUIPMENT(5), 
	MAIN_ORDER(6),
	START_DATE(7), 
	FINISH_DATE(8); 

	private int code;
	
	private EOrderListGroupingUTL(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	/**
	 * Returns null for any code outside 0–8, e.g. 9, so the caller must handle a stored grouping
	 * that no constant matches. NONE at code 0 is a real value, not this fallback.
	 */
	public static EOrderListGroupingUTL valueOf(int code)
	{
		EOrderListGroupingUTL orderListGrouping;
		
		switch(code)
		{
		case 0:
			orderListGrouping = EOrderListGroupingUTL.NONE;
			break;
			
		case 1:
			orderListGrouping = EOrderListGroupingUTL.ORDER_CATEGORY;
			break;
			
		case 2:
			orderListGrouping = EXTRA_ORDER_CATEGORY_1;
			break;
			
		case 3:
			orderListGrouping = EXTRA_ORDER_CATEGORY_2;
			break;
			
		case 4:
			orderListGrouping = EOrderListGroupingUTL.CUSTOMER;
			break;
			
		case 5:
			orderListGrouping = EOrderListGroupingUTL.EQUIPMENT;
			break;
			
		case 6:
			orderListGrouping = EOrderListGroupingUTL.MAIN_ORDER;
			break;
			
		case 7: 
			orderListGrouping = EOrderListGroupingUTL.START_DATE;
			break;
			
		case 8: 
			orderListGrouping = EOrderListGroupingUTL.FINISH_DATE;
			break;
			
		default:
			orderListGrouping = null;
			break;
		}
		
		return orderListGrouping;
	}
}
