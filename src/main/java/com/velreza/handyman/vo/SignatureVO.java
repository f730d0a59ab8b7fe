/*
 * Carries signature bytes, a date, a name and an ENoSignatureReasonUTL value, together with order,
 * quote and checklist ids and checklist names. All fields start unset, and every setter stores its
 * value unchanged.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class SignatureVO implements IVO
{
	private long orderId;
	private long quoteId;
	private long checklistId;
	/**
	 * The array is held by reference in both directions, so writing into the array returned by
	 * getSignature, or into one passed to setSignature, changes this object's signature.
	 */
	private byte [] signature;
	/**
	 * date is a mutable Date that is also shared, not copied. setDate names its parameter
	 * signingDate but stores it in date.
	 */
	private Date date;
	private String name;
	private ENoSignatureReasonUTL noSignatureReason;
	private String checklistName, checklistTypeName, text;

	public long getOrderId()
	{
		return orderId;
	}

	public void setOrderId(long orderId)
	{
		this.orderId = orderId;
	}

	public long getQuoteId()
	{
		return quoteId;
	}

	public void setQuoteId(long quoteId)
	{
		this.quoteId = quoteId;
	}

	public long getChecklistId()
	{
		return checklistId;
	}

	public void setChecklistId(long checklistId)
	{
		this.checklistId = checklistId;
	}

	public byte[] getSignature()
	{
		return signature;
	}

	public void setSignature(byte[] signature)
	{
		this.signature = signature;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date signingDate)
	{
		this.date = signingDate;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ENoSignatureReasonUTL getNoSignatureReason()
	{
		return noSignatureReason;
	}

	public void setNoSignatureReason(ENoSignatureReasonUTL noSignatureReason)
	{
		this.noSignatureReason = noSignatureReason;
	}

	public String getChecklistName()
	{
		return checklistName;
	}

	public void setChecklistName(String checklistName)
	{
		this.checklistName = checklistName;
	}

	public String getChecklistTypeName()
	{
		return checklistTypeName;
	}

	public void setChecklistTypeName(String checklistTypeName)
	{
		this.checklistTypeName = checklistTypeName;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
