/*
 * Contract for a customer price: price, price basis, cost, VAT rate and an agreed-price flag; the
 * discount and the three icon values have getters only.
 */
package com.velreza.handyman.vo.interfaces;

public interface CustomerPrice {

	double getPrice();

	double getPriceDiscount();

	double getPriceBasis();

	double getCost();

	boolean isAgreedPrice();

	double getVatRate();
	
	int getPriceOriginIcon();
	
	int getCostOriginIcon();
	
	int getPriceDiscountIcon();
	
	
	void setPrice(double price);
	
	void setPriceBasis(double priceBasis);
	
	void setCost(double cost);
	
	void setAgreedPrice(boolean agreedPrice);
	
	void setVatRate(double vatRate);
	
}
