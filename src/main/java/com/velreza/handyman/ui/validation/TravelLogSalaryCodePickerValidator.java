/*
 * Passes when at least one of two picker buttons is visible and has a selection; the value passed
 * to validate is ignored.
 */
package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.utl.PickerUTL;

public class TravelLogSalaryCodePickerValidator implements Validator {

    private ButtonFieldModel primaryPickerButton;
    private ButtonFieldModel secondaryPickerButton;


    public TravelLogSalaryCodePickerValidator(ButtonFieldModel primaryPickerButton,ButtonFieldModel secondaryPickerButton) {
        this.primaryPickerButton = primaryPickerButton;
        this.secondaryPickerButton=secondaryPickerButton;

    }

    @Override
    public boolean validate(Object value) {
        // The secondary button is checked only when the primary one has no valid selection.
        return (hasValidValue(primaryPickerButton) || hasValidValue(secondaryPickerButton));
    }

    private boolean hasValidValue(ButtonFieldModel pickerButton) {

        boolean returnValue = false;
        // A null or hidden button never counts, and a selected id of 0 is treated as no choice.
        if (pickerButton != null && pickerButton.isVisible() && PickerUTL.getSelectedId(pickerButton) != 0L) {
            returnValue = true;

        }
        secondaryPickerButton.setDirty(true);
        return returnValue;
    }

}
