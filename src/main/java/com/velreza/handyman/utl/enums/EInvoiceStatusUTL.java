/*
 * Pairs invoice states with codes 0–2 and turns a stored code back into its state through
 * valueOf(int).
 */
package com.velreza.handyman.utl.enums;

public enum EInvoiceStatusUTL
{
	NOT_INVOICED(0),
	PARTIALLY_INVOICED(1),
	FULLY_INVOICED(2);
	
	private int invoiceStatus;
	
	private EInvoiceStatusUTL(int invoiceStatus)
	{
		this.invoiceStatus = invoiceStatus;
	}
	
	public int getInvoiceStatus()
	{
		return this.invoiceStatus;
	}
	
	/**
	 * Never returns null: an unknown status such as 7 falls into default and reads as
	 * NOT_INVOICED, the same as 0.
	 */
	public static EInvoiceStatusUTL valueOf(int status)
	{
		EInvoiceStatusUTL invoiceStatus;
		
		switch(status)
		{
			case 0:
				invoiceStatus = EInvoiceStatusUTL.NOT_INVOICED;
				break;
				
			case 1:
				invoiceStatus = EInvoiceStatusUTL.PARTIALLY_INVOICED;
				break;
				
			case 2:
				invoiceStatus = EInvoiceStatusUTL.FULLY_INVOICED;
				break;
				
			default:
				invoiceStatus = EInvoiceStatusUTL.NOT_INVOICED;
				break;
		}
		
		return invoiceStatus;
	}
	
}
