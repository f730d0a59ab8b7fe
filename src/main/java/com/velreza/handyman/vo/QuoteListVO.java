/*
 * Adds one String, orderDescriptionLine, to QuoteVO; the constructor only calls QuoteVO's
 * no-argument constructor.
 */
package com.velreza.handyman.vo;

public class QuoteListVO extends QuoteVO {

	private String orderDescriptionLine;
	
	public QuoteListVO ()
	{
		super ();
	}

	public String getOrderDescriptionLine() {
		return orderDescriptionLine;
	}

	public void setOrderDescriptionLine(String orderDescriptionLine) {
		this.orderDescriptionLine = orderDescriptionLine;
	}

}
