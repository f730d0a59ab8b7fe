/*
 * Plain holder of one income category: a numeric id, a text id, the name, default price and cost,
 * and a description, each stored unchanged by its setter.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One income category with its default price and cost.
 */
public class IncomeCategoryVO implements IVO {

    private long idIncomeCategory;
    /**
     * A String, unlike the long idIncomeCategory, so it reads null when unset where the long reads
     * 0.
     */
    private String idBaksystem;
    private String name;
    /**
     * price and cost are doubles kept independently; nothing here relates cost to price.
     */
    private double price;
    private double cost;
    private String description;

    public long getIdIncomeCategory() {
        return idIncomeCategory;
    }

    public void setIdIncomeCategory(long idIncomeCategory) {
        this.idIncomeCategory = idIncomeCategory;
    }

    public String getIdBaksystem() {
        return idBaksystem;
    }

    public void setIdBaksystem(String idBaksystem) {
        this.idBaksystem = idBaksystem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
