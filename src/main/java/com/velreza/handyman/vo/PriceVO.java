/*
 * Plain holder pairing a grouping string with a price and a cost. Nothing links the two numbers,
 * and an unset one reads as 0.0.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Price and cost that apply to one grouping value.
 */
public class PriceVO implements IVO {

    /**
     * Stays null until set. This class does no lookup or matching by it.
     */
    private String grouping;
    private double price;
    private double cost;

    public String getGrouping() {
        return grouping;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }
}
