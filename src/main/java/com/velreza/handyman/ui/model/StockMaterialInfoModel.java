/*
 * Extends MaterialInfoModel with a counted flag and an adjusted quantity, both plain mutable
 * values stored beside the inherited data.
 */
package com.velreza.handyman.ui.model;

/**
 * La info del modelo del material
 */
public class StockMaterialInfoModel extends MaterialInfoModel {

    private boolean counted;
    private double adjustedQuantity;

    public StockMaterialInfoModel() {
    }

    /**
     * The first five values go to MaterialInfoModel's constructor and the last two are stored
     * here; the no-argument form leaves counted false and adjustedQuantity 0.
     */
    public StockMaterialInfoModel(String wareNumber, long supplierId, double quantity, long materialId, String unit, boolean counted, double adjustedQuantity) {
        super(wareNumber, supplierId, quantity, materialId, unit);
        this.counted = counted;
        this.adjustedQuantity = adjustedQuantity;
    }

    public boolean isCounted() {
        return counted;
    }

    public void setCounted(boolean counted) {
        this.counted = counted;
    }

    public double getAdjustedQuantity() {
        return adjustedQuantity;
    }

    public void setAdjustedQuantity(double adjustedQuantity) {
        this.adjustedQuantity = adjustedQuantity;
    }
}
