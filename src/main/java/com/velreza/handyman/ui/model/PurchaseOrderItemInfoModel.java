/*
 * Describes one purchase order line: its own id, the order id, the line number, a receive type and
 * a quantity. The ids and the line number are fixed once built, while type and quantity have
 * setters. The no-arg constructor leaves the ids and the quantity at zero and the type null.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;

public class PurchaseOrderItemInfoModel extends AModel {

    private long id;
    private long purchaseOrderId;
    private long lineNumber;
    private EPurchaseOrderReceiveTypeUTL type;
    /**
     * Kept as a double, so fractional quantities such as 2.5 are held exactly as given.
     */
    private double quantity;

    public PurchaseOrderItemInfoModel() {
        super();
    }

    public PurchaseOrderItemInfoModel(final long id, final long purchaseOrderId, final long lineNumber,
                                      final EPurchaseOrderReceiveTypeUTL type, final double quantity) {
        super();
        this.id = id;
        this.purchaseOrderId = purchaseOrderId;
        this.lineNumber = lineNumber;
        this.type = type;
        this.quantity = quantity;
    }

    public long getId() {
        return id;
    }

    public long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public long getLineNumber() {
        return lineNumber;
    }

    public EPurchaseOrderReceiveTypeUTL getType() {
        return type;
    }

    public void setType(final EPurchaseOrderReceiveTypeUTL type) {
        this.type = type;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(final double quantity) {
        this.quantity = quantity;
    }
}
