/*
 * Holds summary counts and totals for a purchase order as a plain bean. It has no constructor, so
 * every field starts at 0 until set.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class PurchaseOrderShoppingCartVO implements IVO {
	
	private long idBestilling;
	private long nbrOfItems;
	private long costPriceItems;
	private double totalPrice;
	private double totalCostPrice;
	private long noPriceItems;
	
	public long getIdBestilling() {
		return idBestilling;
	}
	public void setIdBestilling(long idBestilling) {
		this.idBestilling = idBestilling;
	}
	public long getNbrOfItems() {
		return nbrOfItems;
	}
	public void setNbrOfItems(long nbrOfItems) {
		this.nbrOfItems = nbrOfItems;
	}
	/**
	 * The field is a long and the setter takes a long, but this getter widens the value to double,
	 * so callers receive it as a floating-point number, for example 3.0 for 3.
	 */
	public double getCostPriceItems() {
		return costPriceItems;
	}
	public void setCostPriceItems(long costPriceItems) {
		this.costPriceItems = costPriceItems;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public double getTotalCostPrice() {
		return totalCostPrice;
	}
	public void setTotalCostPrice(double totalCostPrice) {
		this.totalCostPrice = totalCostPrice;
	}
	public long getNoPriceItems() {
		return noPriceItems;
	}
	public void setNoPriceItems(long noPriceItems) {
		this.noPriceItems = noPriceItems;
	}

}
