/*
 * Holds eight long counters about a store as a plain IVO carrier. Each value goes in through its
 * setter and comes back unchanged from its getter, with no validation and no derived values.
 * Nothing checks that the counters agree with one another, so GrossValue may exceed GrossMaxValue,
 * or LessThan0 may exceed StockControlledItems, without complaint. A fresh instance reports 0 for
 * every counter until it is set.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class OwnStoreInfoVO implements IVO {
    /**
     * Field names start with a capital letter, so each setter below assigns the field by its bare
     * name; the lower-case parameter differs in case and does not shadow it.
     */
    private long StockControlledItems;
    private long TemporaryItems;
    private long GrossValue;
    private long GrossMaxValue;
    private long LessThanMax;
    private long LessThanMin;
    private long LessThan0;
    private long GreaterThanEqualMax;

    public long getStockControlledItems() {
        return StockControlledItems;
    }

    public void setStockControlledItems(long stockControlledItems) {
        StockControlledItems = stockControlledItems;
    }

    public long getTemporaryItems() {
        return TemporaryItems;
    }

    public void setTemporaryItems(long temporaryItems) {
        TemporaryItems = temporaryItems;
    }

    public long getGrossValue() {
        return GrossValue;
    }

    public void setGrossValue(long grossValue) {
        GrossValue = grossValue;
    }

    public long getGrossMaxValue() {
        return GrossMaxValue;
    }

    public void setGrossMaxValue(long grossMaxValue) {
        GrossMaxValue = grossMaxValue;
    }

    public long getLessThanMax() {
        return LessThanMax;
    }

    public void setLessThanMax(long lessThanMax) {
        LessThanMax = lessThanMax;
    }

    public long getLessThanMin() {
        return LessThanMin;
    }

    public void setLessThanMin(long lessThanMin) {
        LessThanMin = lessThanMin;
    }

    public long getLessThan0() {
        return LessThan0;
    }

    public void setLessThan0(long lessThan0) {
        LessThan0 = lessThan0;
    }

    public long getGreaterThanEqualMax() {
        return GreaterThanEqualMax;
    }

    public void setGreaterThanEqualMax(long greaterThanEqualMax) {
        GreaterThanEqualMax = greaterThanEqualMax;
    }
}
