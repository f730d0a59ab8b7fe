/*
 * Models a Date field edited through a dialog. Its DateTimeMode, DATETIME by default, chooses the
 * display format through DateUTL. The field is required by default, and while required, setValue
 * and setRequired replace a missing value with the current time. It also carries an initial date
 * with a separate changed flag for callers to manage.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;

import java.util.Date;

public class EditDateTimeFieldModel extends AEditDialogFieldModel<Date> {

    private Date initialDate;
    private boolean initialDateChanged;
    private DateTimeMode mode = DateTimeMode.DATETIME;
    /**
     * While true, setValue turns null into the current time.
     */
    private boolean required = true;
    private boolean autoOpenDialogForRequired = true;

    public EditDateTimeFieldModel() {

    }

    public EditDateTimeFieldModel(Label label, Date value) {
        super(label, value);
    }

    public EditDateTimeFieldModel(DateTimeMode mode) {
        this.mode = mode;
    }

    public EditDateTimeFieldModel(Date value) {
        super(value);
    }

    public EditDateTimeFieldModel(Date value, DateTimeMode mode) {
        super(value);
        this.mode = mode;
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.EDIT_DATE_TIME;
    }

    public Date getInitialDate() {
        return initialDate;
    }

    public void setInitialDate(Date initialDate) {
        this.initialDate = initialDate;
    }

    public void setMode(DateTimeMode mode) {
        this.mode = mode;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Turning required on fills an empty value with the current time. Turning it off leaves the
     * current value as it is.
     */
    public void setRequired(boolean required) {
        this.required = required;

        if (required && getValue() == null) {
            this.setValue(new Date());
        }
    }

    /**
     * When required, null becomes new Date(), the time of this call, before it is passed to the
     * superclass.
     */
    @Override
    public void setValue(Date value) {
        if (this.required && value == null) {
            value = new Date();
        }
        super.setValue(value);
    }

    public boolean isAutoOpenDialogForRequired() {
        return autoOpenDialogForRequired;
    }

    /**
     * Derived from the current mode on each call, so it follows later setMode calls.
     */
    public String getFormat() {
        return DateUTL.getFormat(this.mode);
    }

    public boolean getInitialDateChanged() {
        return initialDateChanged;
    }

    public void setInitialDateChanged(boolean initialDateChanged) {
        this.initialDateChanged = initialDateChanged;
    }

}
