/*
 * Plain holder for one signed hours record. It keeps its own id, the frAnsatt and frOrdre ids, a
 * week with its date range, and the signature with the signer's name and date. Getters return what
 * the setters stored, with nothing computed or checked.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;
import java.util.Date;

/**
 * One signature of an employee's hours on an order for one week.
 */
public class SignedHoursVO implements IVO {

    private long idSignedHours;
    private long frAnsatt;
    private long frOrdre;
    /**
     * weekNo is stored apart from dateFrom and dateTo, and nothing here keeps the week and the
     * range in step.
     */
    private long weekNo;
    /**
     * Each Date is a mutable object held by reference, so changing it after the set also changes
     * this record.
     */
    private Date dateFrom;
    private Date dateTo;
    /**
     * The array reference is stored and returned as given, not copied, so a caller's change to the
     * bytes shows through here.
     */
    private byte[] signature;
    private Date signatureDate;
    private String signatureName;

    public long getIdSignedHours() {
        return idSignedHours;
    }

    public void setIdSignedHours(long idSignedHours) {
        this.idSignedHours = idSignedHours;
    }

    public long getFrAnsatt() {
        return frAnsatt;
    }

    public void setFrAnsatt(long frAnsatt) {
        this.frAnsatt = frAnsatt;
    }

    public long getFrOrdre() {
        return frOrdre;
    }

    public void setFrOrdre(long frOrdre) {
        this.frOrdre = frOrdre;
    }

    public long getWeekNo() {
        return weekNo;
    }

    public void setWeekNo(long weekNo) {
        this.weekNo = weekNo;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public Date getSignatureDate() {
        return signatureDate;
    }

    public void setSignatureDate(Date signatureDate) {
        this.signatureDate = signatureDate;
    }

    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }
}
