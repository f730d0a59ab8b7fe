package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One e-mail address that an order report can be sent to, and whether it comes from the order itself.
 */
public class OrderEmailVO implements IVO {

    private long orderId;
    private String email;
    private boolean fromOrder;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isFromOrder() {
        return fromOrder;
    }

    public void setFromOrder(boolean fromOrder) {
        this.fromOrder = fromOrder;
    }
}
