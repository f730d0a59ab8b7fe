/*
 * Extends PickerModel with customer-related data: the order the pick came from, the chosen address
 * and contact ids, and whether equipments exist.
 */
package com.velreza.handyman.ui.model.form;

public class CustomerPickerModel extends PickerModel {

    /**
     * Stays 0 unless the full constructor or setFromOrder sets it.
     */
    private long fromOrder = 0;
    /**
     * Both addressId and contactId stay at -2 unless the full constructor or a setter assigns
     * them.
     */
    private long addressId = -2;
    private long contactId = -2;
    private boolean hasEquipments;

    public CustomerPickerModel() {
        super();
    }

    /**
     * Sets only the picked id, so fromOrder stays 0 and addressId and contactId stay -2.
     */
    public CustomerPickerModel(Long pickedId) {
        super(pickedId);
    }

    public CustomerPickerModel(Long pickedId, String pickedContent, long fromOrder, long addressId, long contactId) {
        super(pickedId, pickedContent);
        this.fromOrder = fromOrder;
        this.addressId = addressId;
        this.contactId = contactId;
    }

    public long getFromOrder() {
        return fromOrder;
    }

    public void setFromOrder(long fromOrder) {
        this.fromOrder = fromOrder;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public boolean isHasEquipments() {
        return hasEquipments;
    }

    public void setHasEquipments(boolean hasEquipments) {
        this.hasEquipments = hasEquipments;
    }
}
