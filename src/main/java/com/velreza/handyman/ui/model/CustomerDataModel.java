/*
 * Extends DataModel with customer details. The customer id and name become the item id and name,
 * and the class adds a source order number, address and equipment flags, and a contact list.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.vo.ContactVO;

import java.util.List;

public class CustomerDataModel extends DataModel {

    /**
     * Stays 0 when the two-argument constructor is used; it has no setter, so it is fixed at
     * construction.
     */
    private long fromOrder = 0;
    private boolean hasAddress;
    private List<ContactVO> contacts;
    private boolean hasEquipments;

    public CustomerDataModel(long customerId, String customerName) {
        super(customerId, customerName);
    }

    public CustomerDataModel(long customerId, String customerName, long fromOrder) {
        super(customerId, customerName);
        this.fromOrder = fromOrder;
    }

    public long getFromOrder() {
        return fromOrder;
    }

    public boolean isHasAddress() {
        return hasAddress;
    }

    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public List<ContactVO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactVO> contacts) {
        this.contacts = contacts;
    }

    /**
     * True only for more than one contact: a list of 2 gives true, while null, empty or
     * single-entry lists give false.
     */
    public boolean hasAdditionalContacts(){
        return contacts != null && contacts.size() > 1;
    }

    public boolean isHasEquipments() {
        return hasEquipments;
    }

    public void setHasEquipments(boolean hasEquipments) {
        this.hasEquipments = hasEquipments;
    }
}
