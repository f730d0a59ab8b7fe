/*
 * Holds one mutable record: a long key, a long FR_Installation, a Name and ten further number
 * fields, eight of them longs and two doubles. Setters store values and getters return them
 * unchanged. Nothing checks ranges or links fields, so the order of calls does not matter.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class InstallationSlaVO implements IVO {
    
    private long ID_InstallationServiceLevel;
    private long FR_Installation;
    private String Name;
    /**
     * TimeFrom and TimeTo are separate longs with no check between them, so a TimeFrom larger than
     * TimeTo is stored as given.
     */
    private long TimeFrom;
    private long TimeTo;
    /**
     * Weekends, Holidays and RushOrder are longs rather than booleans, so they hold any whole
     * number and start at 0.
     */
    private long Weekends;
    private long Holidays;
    private long RequestResponseTime;
    private long TurnOutTime;
    /**
     * TurnOutFee and HourRateMarkup are doubles, so their values are binary approximations: 0.1 +
     * 0.2 is stored as 0.30000000000000004, not 0.3.
     */
    private double TurnOutFee;
    private long TimeToRepair;
    private double HourRateMarkup;
    private long RushOrder;

    public long getID_InstallationServiceLevel() {
        return ID_InstallationServiceLevel;
    }
    public void setID_InstallationServiceLevel(long iD_InstallationServiceLevel) {
        // Field and parameter differ only in the case of the first letter, so this bare assignment
        // targets the field. A parameter named ID_InstallationServiceLevel would shadow the field,
        // and the field would stay 0.
        ID_InstallationServiceLevel = iD_InstallationServiceLevel;
    }
    public long getFR_Installation() {
        return FR_Installation;
    }
    public void setFR_Installation(long fR_Installation) {
        FR_Installation = fR_Installation;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public long getTimeFrom() {
        return TimeFrom;
    }
    public void setTimeFrom(long timeFrom) {
        TimeFrom = timeFrom;
    }
    public long getTimeTo() {
        return TimeTo;
    }
    public void setTimeTo(long timeTo) {
        TimeTo = timeTo;
    }
    public long getWeekends() {
        return Weekends;
    }
    public void setWeekends(long weekends) {
        Weekends = weekends;
    }
    public long getHolidays() {
        return Holidays;
    }
    public void setHolidays(long holidays) {
        Holidays = holidays;
    }
    public long getRequestResponseTime() {
        return RequestResponseTime;
    }
    public void setRequestResponseTime(long requestResponseTime) {
        RequestResponseTime = requestResponseTime;
    }
    public long getTurnOutTime() {
        return TurnOutTime;
    }
    public void setTurnOutTime(long turnOutTime) {
        TurnOutTime = turnOutTime;
    }
    public double getTurnOutFee() {
        return TurnOutFee;
    }
    public void setTurnOutFee(double turnOutFee) {
        TurnOutFee = turnOutFee;
    }
    public long getTimeToRepair() {
        return TimeToRepair;
    }
    public void setTimeToRepair(long timeToRepair) {
        TimeToRepair = timeToRepair;
    }
    public double getHourRateMarkup() {
        return HourRateMarkup;
    }
    public void setHourRateMarkup(double hourRateMarkup) {
        HourRateMarkup = hourRateMarkup;
    }
    public long getRushOrder() {
        return RushOrder;
    }
    public void setRushOrder(long rushOrder) {
        RushOrder = rushOrder;
    }

}
