/*
 * Picks a print mode by its ordinal. byId returns e4444 for any id outside 0 to 4, such as 7.
 */
package com.velreza.handyman.utl.enums;

public enum EUtskriftMode
{
	eKontor, eUtskriftM, eKontorEmail, eKontorFTP, e4444;

	public static EUtskriftMode byId(long id)
	{
		for (EUtskriftMode enumValue : values())
		{
			if (enumValue.ordinal() == id)
			{
				return enumValue;
			}
		}
		return e4444;
	}
}
