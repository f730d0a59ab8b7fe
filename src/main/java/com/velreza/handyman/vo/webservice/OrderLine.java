/*
 * Describes one order line of a delivery-info result: warehouse, article number, quantities,
 * delivery date and a validity marker. The fields have package access, so classes in this package
 * can read them without the accessors.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="OrderLine")
public class OrderLine implements IVO
{
	private static final long serialVersionUID = 1703942394718272439L;
	
	/**
	 * Validity is kept as raw text, not a boolean.
	 */
	@Element(name="Valid", required=false)
	String valid;
	@Element(name="WareHouseId", required=false)
	String wareHouseId;
	@Element(name="ArticleNumber", required=false)
	String articleNumber;
	/**
	 * Available quantity arrives as text while OrderQuantity is a long, so callers parse it
	 * themselves and get null when it is absent.
	 */
	@Element(name="AvailableQuantity", required=false)
	String availableQuantity;
	/**
	 * Primitive long, so an absent OrderQuantity reads as 0.
	 */
	@Element(name="OrderQuantity", required=false)
	long orderQuantity;
	@Element(name="DeliveryDate", required=false)
	String deliveryDate;

	public String getValid()
	{
		return valid;
	}

	public void setValid(String valid)
	{
		this.valid = valid;
	}

	public String getWareHouseId()
	{
		return wareHouseId;
	}

	public void setWareHouseId(String wareHouseId)
	{
		this.wareHouseId = wareHouseId;
	}

	public String getArticleNumber()
	{
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber)
	{
		this.articleNumber = articleNumber;
	}

	public String getAvailableQuantity()
	{
		return availableQuantity;
	}

	public void setAvailableQuantity(String availableQuantity)
	{
		this.availableQuantity = availableQuantity;
	}

	public long getOrderQuantity()
	{
		return orderQuantity;
	}

	public void setOrderQuantity(long orderQuantity)
	{
		this.orderQuantity = orderQuantity;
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
