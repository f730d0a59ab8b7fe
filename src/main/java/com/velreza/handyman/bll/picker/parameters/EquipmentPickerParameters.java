/*
 * Picker parameters that add an order id to the base PickerParameters, stored and returned
 * unchanged.
 */
package com.velreza.handyman.bll.picker.parameters;

public class EquipmentPickerParameters extends PickerParameters {
    /**
     * Reads 0 until set.
     */
    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
