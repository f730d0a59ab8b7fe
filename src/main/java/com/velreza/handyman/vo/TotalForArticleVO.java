/*
 * Plain holder for one article's quantity on one order before and after a change, keyed by
 * ordrenummer and varenummer.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Old and new total quantity of one article on one order.
 */
public class TotalForArticleVO implements IVO {

    private long ordrenummer;
    private String varenummer;
    /**
     * Both quantities are doubles, so fractions keep. The change itself is not stored; it is
     * newQuantity minus oldQuantity, for example 4.0 - 2.5 = 1.5.
     */
    private double oldQuantity;
    private double newQuantity;

    public long getOrdrenummer() {
        return ordrenummer;
    }

    public void setOrdrenummer(long ordrenummer) {
        this.ordrenummer = ordrenummer;
    }

    public String getVarenummer() {
        return varenummer;
    }

    public void setVarenummer(String varenummer) {
        this.varenummer = varenummer;
    }

    public double getOldQuantity() {
        return oldQuantity;
    }

    public void setOldQuantity(double oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    public double getNewQuantity() {
        return newQuantity;
    }

    public void setNewQuantity(double newQuantity) {
        this.newQuantity = newQuantity;
    }
}
