/*
 * Assigns each order-list field its own bit in a long, so a set of fields is one mask built with
 * OR and tested with AND. For example, eOrderList_Ordre | eOrderList_Dato = 0x11 = 17.
 */
package com.velreza.handyman.utl.enums;

public enum EOrderListDataUTL
{
	eOrderList_Ordre(0x0000000000000001l),
	eOrderList_ArbNavn(0x0000000000000002l),
	eOrderList_ArbAdr(0x0000000000000004l),
	eOrderList_Kunde(0x0000000000000008l),
	eOrderList_Dato(0x0000000000000010l),
	eOrderList_Kontakt(0x0000000000000020l),
	eOrderList_Beskr(0x0000000000000040l),
	eOrderList_Equipment(0x0000000000000080l),
	eOrderList_SlackDates(0x0000000000000100l);
	
	private long code;
	
	private EOrderListDataUTL(long code)
	{
		this.code = code;
	}
	
	public long getCode()
	{
		return code;
	}
}
