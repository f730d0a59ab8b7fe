/*
 * Picker parameters that add a store id, an item number, an amount and two show flags to the base
 * PickerParameters. Each setter stores its value as given and its getter returns it, with no
 * checks or derived values. Readers of these parameters must therefore handle the defaults noted
 * on the fields.
 */
package com.velreza.handyman.bll.picker.parameters;

public class StorePickerParameters extends PickerParameters {
    /**
     * The id reads 0 and the amount 0 until set; the item number stays null and both flags stay
     * false unless set.
     */
    private long storeId;
    private String itemNumber;
    private double amount;
    private boolean showUnknownStoreItems;
    private boolean showDiscardItem;

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * No range check: a negative, zero or NaN amount is kept as given.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isShowUnknownStoreItems() {
        return showUnknownStoreItems;
    }

    public void setShowUnknownStoreItems(boolean showUnknownStoreItems) {
        this.showUnknownStoreItems = showUnknownStoreItems;
    }

    public boolean isShowDiscardItem() {
        return showDiscardItem;
    }

    public void setShowDiscardItem(boolean showDiscardItem) {
        this.showDiscardItem = showDiscardItem;
    }
}
