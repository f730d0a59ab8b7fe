/*
 * Records why a signature is missing as a code 0–3, with NONE at 0, and converts a stored code
 * back with valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum ENoSignatureReasonUTL
{
	NONE(0), 
	TO_BE_SIGNED_LATER(1), 
	CUSTOMER_WAS_NOT_PRESENT(2), 
	CUSTOMER_REFUSED_TO_SIGN(3);
	
	private int code;	
	
	private ENoSignatureReasonUTL(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	/**
	 * Returns null for codes outside 0–3, so check the result before use.
	 */
	public static ENoSignatureReasonUTL valueOf(int code)
	{
		ENoSignatureReasonUTL reason;
		
		switch (code)
		{
			case 0:
				reason = NONE;
				break;
				
			case 1:
				reason = TO_BE_SIGNED_LATER;
				break;
				
			case 2:
				reason = CUSTOMER_WAS_NOT_PRESENT;
				break;
				
			case 3:
				reason = CUSTOMER_REFUSED_TO_SIGN;
				break;
				
			default:
				reason = null;
				break;
		}
		
		return reason;
	}
}
