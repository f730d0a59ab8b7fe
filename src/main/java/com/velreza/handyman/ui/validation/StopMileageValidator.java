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
        // Expects the value to be non-null; an empty start field fails validation.
        return startMileage.getValue() != null
                && value.doubleValue() >= startMileage.getValue().doubleValue();
    }
}
