/*
 * Converts a stored unit code into its constant, 0 to KILOMETER and 1 to MILE. Any other code
 * gives null.
 */
package com.velreza.handyman.utl.enums;

public enum EMileageUnitUTL
{
	KILOMETER(0),
	MILE(1);
	
	private int code;
	
	private EMileageUnitUTL(int code)
	{
		this.code = code;
	}
	
	public static EMileageUnitUTL valueOf(int code)
	{
		EMileageUnitUTL mileageUnit;
		
		switch(code)
		{
		case 0:
			mileageUnit = EMileageUnitUTL.KILOMETER;
			break;
			
		case 1:
			mileageUnit = EMileageUnitUTL.MILE;
			break;
			
		default:
			mileageUnit = null;
			break;
		}
		
		return mileageUnit;
	}
}
