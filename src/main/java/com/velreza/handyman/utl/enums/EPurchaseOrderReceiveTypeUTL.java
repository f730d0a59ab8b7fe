/*
 * Pairs the receive types with codes 0–6, and valueOf(int) returns a constant for every input.
 */
package com.velreza.handyman.utl.enums;

public enum EPurchaseOrderReceiveTypeUTL
{
	PURCHASE_ORDER(0),
	PACKING_LIST(1),
	RECEPTION_SYNC_ADDED_IN_OFFICE(2),
	RECEPTION_SYNC_TAKEN_IN_OFFICE(3),
	RECEPTION_SYNC_ADDED_BY_OTHER_PDA(4),
	RECEPTION_SYNC_TAKEN_BY_OTHER_PDA(5),
	NOT_RECEIVE(6);

	private int code;
	
	private EPurchaseOrderReceiveTypeUTL(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	/**
	 * Never returns null: both code 6 and any unknown code, such as 42, give NOT_RECEIVE. A bad
	 * stored code therefore cannot be told apart from a real 6.
	 */
	public static EPurchaseOrderReceiveTypeUTL valueOf(int code)
	{
		EPurchaseOrderReceiveTypeUTL purchaseOrderReceiveType;
		
		switch(code)
		{
			case 0:
				purchaseOrderReceiveType = PURCHASE_ORDER;
				break;
				
			case 1:
				purchaseOrderReceiveType = PACKING_LIST;
				break;
				
			case 2:
				purchaseOrderReceiveType = RECEPTION_SYNC_ADDED_IN_OFFICE;
				break;
				
			case 3:
				purchaseOrderReceiveType = RECEPTION_SYNC_TAKEN_IN_OFFICE;
				break;
				
			case 4:
				purchaseOrderReceiveType = RECEPTION_SYNC_ADDED_BY_OTHER_PDA;
				break;
				
			case 5:
				purchaseOrderReceiveType = RECEPTION_SYNC_TAKEN_BY_OTHER_PDA;
				break;
				
			case 6:
				purchaseOrderReceiveType = NOT_RECEIVE;
				break;
				
			default:
				purchaseOrderReceiveType = NOT_RECEIVE;
				break;
		}
		
		return purchaseOrderReceiveType;
	}
}
