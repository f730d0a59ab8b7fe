/*
 * A SaveConfirmation that also carries an order id, fixed in the constructor and read back through
 * getOrderId.
 */
package com.velreza.handyman.bll.form;

import com.velreza.handyman.ui.fragment.common.FormFragment;

public class OrderRealStartDataConfirmation extends SaveConfirmation {
	private long orderId;
	
	/**
	 * Uses the protected two-argument superclass constructor, so message, title and attributes
	 * stay null and yesNoButtons is false.
	 */
	public OrderRealStartDataConfirmation(int id, FormFragment.SaveType saveType, long orderId) {
		super(id, saveType);
		this.orderId = orderId;
	}
	
	public long getOrderId() {
		return orderId;
	}
}
