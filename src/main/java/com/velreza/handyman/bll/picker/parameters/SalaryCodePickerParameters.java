/*
 * Carries the salary code picker's context: an order id, a quote id and a list of employee ids, a
 * filter value, flags for adding "none" and "last used" items, and an id to keep in the picker.
 */
package com.velreza.handyman.bll.picker.parameters;

import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;

import java.util.List;

public class SalaryCodePickerParameters extends PickerParameters {
    private long orderId;
    /**
     * The setter stores the caller's list reference without copying it.
     */
    private List<Long> employeeIds;
    private long quoteId;
    private ESalaryCodeFilterUTL filter;
    /**
     * Both flags default to false, so neither extra item is requested unless set.
     */
    private boolean addNoneItem;
    private boolean addLastUsedItem;

    /**
     * Primitive long, so 0 is read when no id has been set.
     */
    private long salaryCodeAlwaysInPickerId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public List<Long> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(List<Long> employeeIds) {
        this.employeeIds = employeeIds;
    }

    public long getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(long quoteId) {
        this.quoteId = quoteId;
    }

    public ESalaryCodeFilterUTL getFilter() {
        return filter;
    }

    public void setFilter(ESalaryCodeFilterUTL filter) {
        this.filter = filter;
    }

    public boolean isAddNoneItem() {
        return addNoneItem;
    }

    public void setAddNoneItem(boolean addNoneItem) {
        this.addNoneItem = addNoneItem;
    }

    public boolean isAddLastUsedItem() {
        return addLastUsedItem;
    }

    public void setAddLastUsedItem(boolean addLastUsedItem) {
        this.addLastUsedItem = addLastUsedItem;
    }

    public long getSalaryCodeAlwaysInPickerId() {
        return salaryCodeAlwaysInPickerId;
    }

    public void setSalaryCodeAlwaysInPickerId(long salaryCodeAlwaysInPickerId) {
        this.salaryCodeAlwaysInPickerId = salaryCodeAlwaysInPickerId;
    }
}
