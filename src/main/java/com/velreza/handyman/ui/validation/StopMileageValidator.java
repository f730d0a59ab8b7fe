package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.EditNumberFieldModel;

/**
 * The stop reading must be at least the start reading; equal readings pass.
 */
public class StopMileageValidator implements Validator<Number> {
    private EditNumberFieldModel startMileage;

    public StopMileageValidator(EditNumberFieldModel startMileage) {
        this.startMileage = startMileage;
    }

    @Override
    public boolean validate(Number value) {
        // Expects both the value and the start field's value to be non-null.
        return value.doubleValue() >= startMileage.getValue().doubleValue();
    }
}
