/*
 * Holds one line's supplier check outcome as public mutable fields without XML bindings, mixing a
 * BigDecimal stock level with long quantities and an alternate Article.
 */
package com.velreza.handyman.vo.webservice;

import java.io.Serializable;
import java.math.BigDecimal;

public class CheckEntry implements Serializable
{
	public long bestillingVareId;
	public boolean unknownArticle;
	public boolean applyAlternate;
	public BigDecimal stockLevel;
	public String warehouseId;
	public String deliveryDate;
	public String storename;
	public Article alternate;
	public long packageSize;
	public long quantityForDelivery;
	public long leadTime;
}
