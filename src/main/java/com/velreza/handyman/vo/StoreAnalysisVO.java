/*
 * Extends EgetLagerVO with one extra double, itemCountToPurchase, which may be fractional and
 * starts at 0.0.
 */
package com.velreza.handyman.vo;

public class StoreAnalysisVO extends EgetLagerVO {

    private double itemCountToPurchase;

    public void setItemCountToPurchase(double itemCountToPurchase) {
        this.itemCountToPurchase = itemCountToPurchase;
    }

    public double getItemCountToPurchase() {
        return itemCountToPurchase;
    }

}
