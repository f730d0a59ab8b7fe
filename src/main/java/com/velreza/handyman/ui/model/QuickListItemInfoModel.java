/*
 * Carries the values of one quick list item: a quantity, a time-input flag, an hours-and-minutes
 * flag, salary code, income category and employee ids, start, stop and max dates, and a name.
 * Everything comes from the single constructor. Quantity is the only field with a setter, so the
 * rest stay as given.
 */
package com.velreza.handyman.ui.model;

import java.util.Date;

public class QuickListItemInfoModel extends AModel {

    private double quantity;
    private boolean timeInput;
    private boolean hoursAndMinutes;
    private long salaryCodeId;
    private long incomeCategoryId;
    private long employeeId;
    /**
     * The three Date fields keep the references passed in, and the getters return those same
     * objects, so a change made to one of them elsewhere shows through here. None of them is
     * checked for null.
     */
    private Date startDate;
    private Date stopDate;
    private Date maxDate;
    private String quickListItemName;

    public QuickListItemInfoModel(final double quantity, final boolean timeInput, final boolean hoursAndMinutes,
                                  final long salaryCodeId, final long incomeCategoryId, final long employeeId,
                                  final Date startDate, final Date stopDate, final Date maxDate, final String quickListItemName) {
        super();
        this.quantity = quantity;
        this.timeInput = timeInput;
        this.hoursAndMinutes = hoursAndMinutes;
        this.salaryCodeId = salaryCodeId;
        this.incomeCategoryId = incomeCategoryId;
        this.employeeId = employeeId;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.maxDate = maxDate;
        this.quickListItemName = quickListItemName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(final double quantity) {
        this.quantity = quantity;
    }

    public boolean isTimeInput() {
        return timeInput;
    }

    public boolean isHoursAndMinutes() {
        return hoursAndMinutes;
    }

    public long getSalaryCodeId() {
        return salaryCodeId;
    }

    public long getIncomeCategoryId() {
        return incomeCategoryId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getStopDate() {
        return stopDate;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public String getQuickListItemName() {
        return quickListItemName;
    }
}
