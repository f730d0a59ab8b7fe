/*
 * A PickerModel that also carries an order type, which stays null until setOrderType is called.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.utl.enums.EOrderTypeUTL;

public class EquipmentPickerModel extends PickerModel {

    private EOrderTypeUTL orderType;

    public EOrderTypeUTL getOrderType() {
        return orderType;
    }

    public void setOrderType(EOrderTypeUTL orderType) {
        this.orderType = orderType;
    }

}
