/*
 * Carries the details of one material line: ware number, supplier id, material id, unit, quantity
 * and whether the line can be checked. Quantity is the only value with a setter, so it is the only
 * one that can change after construction.
 */
package com.velreza.handyman.ui.model;

public class MaterialInfoModel extends AModel {

    private String wareNumber;
    private long supplierId;
    private double quantity;
    private long materialId;
    private String unit;
    private boolean checkable;

    /**
     * Leaves the ids and quantity at 0, the strings null and checkable false.
     */
    public MaterialInfoModel() {

    }

    public MaterialInfoModel(String wareNumber, long supplierId, double quantity, long materialId, String unit) {
        // Delegates with checkable set to false.
        this(wareNumber, supplierId, quantity, materialId, unit, false);
    }

    public MaterialInfoModel(String wareNumber, long supplierId, double quantity, long materialId, String unit, boolean checkable) {
        this.wareNumber = wareNumber;
        this.supplierId = supplierId;
        this.quantity = quantity;
        this.materialId = materialId;
        this.unit = unit;
        this.checkable = checkable;
    }

    public String getWareNumber() {
        return wareNumber;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public double getQuantity() {
        return quantity;
    }

    /**
     * Replaces the quantity in place, so every holder of this instance sees the new value.
     */
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public long getMaterialId() {
        return materialId;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isCheckable() {
        return checkable;
    }

}
