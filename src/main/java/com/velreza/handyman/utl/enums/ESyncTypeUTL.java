/*
 * Identifies a kind of synchronisation by an integer code from 0 to 19 and converts codes back to
 * constants. It also marks which kinds count as short syncs that run without UI. For every code
 * from 0 to 19, getCode and valueOf undo each other.
 */
package com.velreza.handyman.utl.enums;

public enum ESyncTypeUTL
{
	Normal(0), AktiverDeltager(1), AktiverOrdre(2), VaresjekkOrdre(3), VaresjekkLager(4), OppgaveStatusEndret(
			5), TaskTimerStatus(6), TMSTimerChanged(7), KnownOrderVerification(8), KnownOrderAdd(9), FindCustomer(
			10), RushOrder(11), GetDocument(12), GetEquipmentHistory(13), GetErpOrderNumber(
			14), EventStatusChange(15), EventGetStatus(16), GetCircuitLists(17), AddEventsToNewOrder(
			18), GetPricingInfo(19);
	private int code;

	ESyncTypeUTL(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	/**
	 * Code 0 has no case of its own. It falls to the default, as any unknown code does (for
	 * example 42 or -1), and yields Normal, so the result is never null.
	 */
	public static ESyncTypeUTL valueOf(int code)
	{
		switch (code)
		{
		case 1:
			return AktiverDeltager;
		case 2:
			return AktiverOrdre;
		case 3:
			return VaresjekkOrdre;
		case 4:
			return VaresjekkLager;
		case 5:
			return OppgaveStatusEndret;
		case 6:
			return TaskTimerStatus;
		case 7:
			return TMSTimerChanged;
		case 8:
			return KnownOrderVerification;
		case 9:
			return KnownOrderAdd;
		case 10:
			return FindCustomer;
		case 11:
			return RushOrder;
		case 12:
			return GetDocument;
		case 13:
			return GetEquipmentHistory;
		case 14:
			return GetErpOrderNumber;
		case 15:
			return EventStatusChange;
		case 16:
			return EventGetStatus;
		case 17:
			return GetCircuitLists;
		case 18:
			return AddEventsToNewOrder;
		case 19:
			return GetPricingInfo;
		default:
			return Normal;
		}
	}

	/**
	 * Returns if sync is a no-UI short sync.
	 *
	 * @return true for status and timer change syncs, false otherwise
	 */
	public boolean isNoUIShortSync()
	{
		// Only OppgaveStatusEndret, TaskTimerStatus and TMSTimerChanged (codes 5, 6 and 7) count
		// as no-UI short syncs. Every other constant, Normal included, gets false.
		switch (this)
		{
		case OppgaveStatusEndret:
		case TaskTimerStatus:
		case TMSTimerChanged:
			return true;
		default:
			return false;
		}
	}
}
