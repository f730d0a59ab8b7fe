/*
 * Pairs the three constants with codes 0–2 and maps a code back through valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EMottattInfo
{
	eIkkeMottatt(0),
	eMottatt(1),
	eDelvisMottatt(2);
	
	private int code;
	
	private EMottattInfo(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return code;
	}
	
	/**
	 * Unknown values such as -1 read as eIkkeMottatt, the same as 0, so no null is returned.
	 */
	public static EMottattInfo valueOf(int ret)
	{
		EMottattInfo answer;
		
		switch(ret)
		{
			case 0:
				answer = EMottattInfo.eIkkeMottatt;
				break;
				
			case 1:
				answer = EMottattInfo.eMottatt;
				break;
				
			case 2:
				answer = EMottattInfo.eDelvisMottatt;
				break;

			default:
				answer = EMottattInfo.eIkkeMottatt;
				break;
		}
		
		return answer;
	}
	
}
