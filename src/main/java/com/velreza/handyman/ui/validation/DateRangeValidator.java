package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;

import java.util.Date;

/**
 * Checks a date against a paired date-time field so the two form a range. With primary set, this
 * value is the start and must not be after the other date. Otherwise it is the end and must not be
 * before it.
 */
public class DateRangeValidator implements Validator<Date> {
	private EditDateTimeFieldModel dateModel;
	private boolean primary;
	private boolean nullable;

	public DateRangeValidator(EditDateTimeFieldModel dateModel, boolean primary) {
		this.dateModel = dateModel;
		this.primary = primary;
	}


	public DateRangeValidator(EditDateTimeFieldModel dateModel, boolean primary, boolean nullable) {
		this.dateModel = dateModel;
		this.primary = primary;
		this.nullable = nullable;
	}

	@Override
	public boolean validate(Date value) {
		boolean validatedValue = false;

		// Every branch marks the paired model dirty. A null value passes only when nullable is
		// set, and if the paired field is empty any value passes.
		if (value == null) {
			updateModel();
			validatedValue = nullable;
		} else if (dateModel.getValue() == null) {
			updateModel();
			validatedValue = true;
		} else {
			updateModel();
			// Equal dates pass in both roles.
			validatedValue = primary ? (value.equals(dateModel.getValue()) || value
					.before(dateModel.getValue())) : (value
					.equals(dateModel.getValue()) || value.after(dateModel
					.getValue()));
		}

		return validatedValue;
	}

	private void updateModel(){
		dateModel.setDirty(true);	
	}
}
