/*
 * Adds the order-level columns of an order contact to the inherited contact fields (id, name,
 * telephone, mobile, email and type). Each one is stored unchanged by its setter.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EContactTypeUTL;

/**
 * One contact person of an order (OrderContact row).
 */
public class OrderContactVO extends ContactVO {

    /**
     * Separate from the inherited id, which the parent class uses for a position in the customer's
     * contacts blob.
     */
    private long orderContactId;
    private long orderId;
    /**
     * customerId and customerName are stored independently; nothing here keeps the name in step
     * with the id.
     */
    private long customerId;
    private String customerName;
    private String role;
    private String comment;
    /**
     * Of type EContactTypeUTL, separate from the inherited type field of type
     * ECustomerContactTypeUTL; setting one leaves the other unchanged.
     */
    private EContactTypeUTL contactType;

    public long getOrderContactId() {
        return orderContactId;
    }

    public void setOrderContactId(long orderContactId) {
        this.orderContactId = orderContactId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public EContactTypeUTL getContactType() {
        return contactType;
    }

    public void setContactType(EContactTypeUTL contactType) {
        this.contactType = contactType;
    }
}
