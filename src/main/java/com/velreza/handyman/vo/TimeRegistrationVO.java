/*
 * Plain holder for one timers-report registration. It keeps its type, salary code and description,
 * start and stop times, duration, order number, customer name and two flags. Every value comes
 * from a setter, and no getter derives anything from another field.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.TimeRegistrationTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;
import java.util.Date;

/**
 * One registration of a timers report: its type, salary code, times and order.
 */
public class TimeRegistrationVO implements IVO {

    /**
     * Null until set, since an unset enum field has no default constant.
     */
    private TimeRegistrationTypeUTL type;
    private long salaryCodeID;
    private String salaryCodeDescription;
    /**
     * Both Dates are mutable objects held by reference, so later changes to them reach this
     * object.
     */
    private Date startTime;
    private Date stopTime;
    /**
     * Stored as given and not computed from startTime and stopTime, so it can disagree with them.
     */
    private double duration;
    /**
     * A string, unlike the long order ids in the other holders, so it is kept as text.
     */
    private String orderNumber;
    private String customerName;
    /**
     * Both flags are independent and start false; nothing here ties currentlyRunning to a missing
     * stopTime.
     */
    private boolean includeInDayTotal;
    private boolean currentlyRunning;

    public TimeRegistrationTypeUTL getType() {
        return type;
    }

    public void setType(TimeRegistrationTypeUTL type) {
        this.type = type;
    }

    public long getSalaryCodeID() {
        return salaryCodeID;
    }

    public void setSalaryCodeID(long salaryCodeID) {
        this.salaryCodeID = salaryCodeID;
    }

    public String getSalaryCodeDescription() {
        return salaryCodeDescription;
    }

    public void setSalaryCodeDescription(String salaryCodeDescription) {
        this.salaryCodeDescription = salaryCodeDescription;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStopTime() {
        return stopTime;
    }

    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public boolean isIncludeInDayTotal() {
        return includeInDayTotal;
    }

    public void setIncludeInDayTotal(boolean includeInDayTotal) {
        this.includeInDayTotal = includeInDayTotal;
    }

    public boolean isCurrentlyRunning() {
        return currentlyRunning;
    }

    public void setCurrentlyRunning(boolean currentlyRunning) {
        this.currentlyRunning = currentlyRunning;
    }
}
