/*
 * Holds the delivery details of one order as returned by the delivery-info call: customer, postal
 * code, order date, wanted and actual delivery dates, a collected marker and the order lines.
 * Every field is optional and the scalar ones are stored as raw text, so absent values are null
 * and no date or flag parsing happens here.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="GetDeliveryInfoResult")
public class GetDeliveryInfoResult implements IVO
{
	private static final long serialVersionUID = -6298792862519326609L;

	/**
	 * Actual delivery date text, kept apart from WantedDeliveryDate below.
	 */
	@Element(name="DeliveryDate", required=false)
	private String deliveryDate;
	@Element(name="CustomerNumber", required=false)
	private String customerNumber;
	@Element(name="WantedDeliveryDate", required=false)
	private String wantedDeliveryDate;
	/**
	 * Kept as a String rather than a boolean, so callers interpret its text themselves.
	 */
	@Element(name="DeliveryCollected", required=false)
	private String deliveryCollected;
	@Element(name="DeliveryPostalCode", required=false)
	private String deliveryPostalCode;
	@Element(name="OrderDate", required=false)
	private String orderDate;
	/**
	 * Null when the OrderLines element is absent, so callers must check it before calling
	 * getOrders.
	 */
	@Element(name="OrderLines", required=false)
	private OrderLines orderLines;

	public OrderLines getOrderLines()
	{
		return orderLines;
	}

	public void setOrderLines(OrderLines orderLines)
	{
		this.orderLines = orderLines;
	}

	public String getCustomerNumber()
	{
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber)
	{
		this.customerNumber = customerNumber;
	}

	public String getWantedDeliveryDate()
	{
		return wantedDeliveryDate;
	}

	public void setWantedDeliveryDate(String wantedDeliveryDate)
	{
		this.wantedDeliveryDate = wantedDeliveryDate;
	}

	public String getDeliveryCollected()
	{
		return deliveryCollected;
	}

	public void setDeliveryCollected(String deliveryCollected)
	{
		this.deliveryCollected = deliveryCollected;
	}

	public String getDeliveryPostalCode()
	{
		return deliveryPostalCode;
	}

	public void setDeliveryPostalCode(String deliveryPostalCode)
	{
		this.deliveryPostalCode = deliveryPostalCode;
	}

	public String getOrderDate()
	{
		return orderDate;
	}

	public void setOrderDate(String orderDate)
	{
		this.orderDate = orderDate;
	}

	public String getDeliveryDate()
	{
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate)
	{
		this.deliveryDate = deliveryDate;
	}

}
