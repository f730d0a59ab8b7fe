/*
 * Plain holder for one order's id and display name. Both fields are filled only through the
 * setters and start at 0 and null, and nothing here checks them.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Id and display name of one order.
 */
public class OrderInfoVO implements IVO {

    private long orderId;
    private String orderName;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }
}
