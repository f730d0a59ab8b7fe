/*
 * Plain holder of one appointment row. Each column is a field whose setter stores the value and
 * whose getter returns it, with no checks or conversion.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;
import java.util.Date;

/**
 * One row of the Appointment table: a calendar entry of an employee, optionally tied to an order.
 */
public class AppointmentVO implements IVO {

    private long idAppointment;
    /**
     * A long defaults to 0, so a frAnsatt or frOrdre that was never set reads as 0 rather than
     * empty.
     */
    private long frAnsatt;
    /**
     * The Date is kept by reference: the setter and getter share the caller's object, so changing
     * that Date later changes this appointment too. Nothing here requires finishDate to come after
     * startDate.
     */
    private Date startDate;
    private Date finishDate;
    private String subject;
    private String location;
    private String description;
    /**
     * changeFlag, poomOid and taskStatus are stored as given, and no value range is checked here.
     */
    private long changeFlag;
    private long poomOid;
    private long frOrdre;
    private long taskStatus;

    public long getIdAppointment() {
        return idAppointment;
    }

    public void setIdAppointment(long idAppointment) {
        this.idAppointment = idAppointment;
    }

    public long getFrAnsatt() {
        return frAnsatt;
    }

    public void setFrAnsatt(long frAnsatt) {
        this.frAnsatt = frAnsatt;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(long changeFlag) {
        this.changeFlag = changeFlag;
    }

    public long getPoomOid() {
        return poomOid;
    }

    public void setPoomOid(long poomOid) {
        this.poomOid = poomOid;
    }

    public long getFrOrdre() {
        return frOrdre;
    }

    public void setFrOrdre(long frOrdre) {
        this.frOrdre = frOrdre;
    }

    public long getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(long taskStatus) {
        this.taskStatus = taskStatus;
    }
}
