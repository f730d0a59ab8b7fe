/*
 * Gives each license feature one bit (1, 4, 16 … 512), so several features fit in one int mask
 * tested with AND; bits 2 and 8 are not used.
 */
package com.velreza.handyman.utl.enums;

public enum ELicenseInfoUTL
{
	LAGER(1), KART(4),
	TMS(16), SERVICE(32),
	MULTI_HOURS_COSTS(64),
	CIRCUIT_LIST(128),
	GPS_TRAVEL_LOG(256),
	HOURS_AND_COSTS_CLIENT(512);
	
	private int code;
	
	private ELicenseInfoUTL(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return this.code;
	}
}
