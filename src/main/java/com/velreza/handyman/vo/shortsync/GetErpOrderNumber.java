/*
 * Carries an order number or an error text read from a GetErpOrderNumber XML reply; a missing
 * element leaves an empty string.
 */
package com.velreza.handyman.vo.shortsync;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetErpOrderNumber")
public class GetErpOrderNumber {
	@Element(name = "OrderNumber", required = false)
	private String orderNumber = "";
	@Element(name = "ErrorMessage", required = false)
	private String errorMessage = "";

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
