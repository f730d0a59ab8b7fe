/*
 * Extends the pick result with context for groupings: order and quote ids, a checklist id, the
 * string values kB1, kB2 and fase, a back button label, a read-only switch, a mandatory-flag
 * switch, a SalaryCodeVO, and a long hoursCostRegistrationSC. Every member is a plain getter and
 * setter pair with no checks between them.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.vo.SalaryCodeVO;

public class PickerModelGroupings extends PickerModel {
    /**
     * kB1, kB2 and fase start as empty strings rather than null, so readers get "" until a setter
     * runs. A setter can still store null.
     */
    private String kB1 = "";
    private String kB2 = "";
    private String fase = "";
    private String backButtonLabel;
    /**
     * Boxed, so an order or quote id that was never set reads as null, unlike checklistID and
     * hoursCostRegistrationSC, which start at 0.
     */
    private Long orderId;
    private Long quoteId;
    private long checklistID;
    private boolean readOnlyMode = false;
    private long hoursCostRegistrationSC = 0;
    /**
     * Starts true while readOnlyMode starts false, so a fresh instance has the mandatory flag on
     * and read-only mode off.
     */
    private boolean useMandatoryFlag = true;
    /**
     * Package-private rather than private, so other classes in this package can read or set it
     * without the accessors.
     */
    SalaryCodeVO scForGroupings = null;


    public void setOrderId(Long value) {
        orderId = value;
    }

    public Long getOrderId() {
        return orderId;
    }
    public void setQuoteId(Long quoteId) {
        this.quoteId = quoteId;
    }
    public Long getQuoteId() {
        return quoteId;
    }

    public void setkB1(String value) {
        kB1 = value;
    }

    public String getkB1() {
        return kB1;
    }

    public void setkB2(String value) {
        kB2 = value;
    }

    public String getkB2() {
        return kB2;
    }

    public void setFase(String value) {
        fase = value;
    }

    public String getFase() {
        return fase;
    }

    public void setBackButtonLabel(String value) {
        backButtonLabel = value;
    }

    public String getBackButtonLabel() {
        return backButtonLabel;
    }

    public void setChecklistID(long value) {
        checklistID = value;
    }

    public long getChecklistID() {
        return checklistID;
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    public void setHoursCostRegistrationSC(long hoursCostRegistrationSC) {
        this.hoursCostRegistrationSC = hoursCostRegistrationSC;
    }
    public long getHoursCostRegistrationSC() {
        return hoursCostRegistrationSC;
    }

    public boolean isUseMandatoryFlag() {
        return useMandatoryFlag;
    }

    public void setUseMandatoryFlag(boolean useMandatoryFlag) {
        this.useMandatoryFlag = useMandatoryFlag;
    }

    public SalaryCodeVO getScForGroupings() {
        return this.scForGroupings;
    }

    public void setScForGroupings(SalaryCodeVO scForGroupings) {
        this.scForGroupings = scForGroupings;
    }
}
