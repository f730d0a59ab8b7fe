package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.utl.PickerUTL;

/**
 * Fails when two picker buttons hold the same selected id, as read by PickerUTL.getSelectedId. The
 * passed value is ignored.
 */
public class ButtonPickerNotSameValueValidator implements Validator {
	
	private ButtonFieldModel picker1;
	private ButtonFieldModel picker2;

	public ButtonPickerNotSameValueValidator(ButtonFieldModel picker1, ButtonFieldModel picker2) {
		this.picker1 = picker1;
		this.picker2 = picker2;
	}
	
	@Override
	public boolean validate(Object value) {
		boolean validatedValue = true;
		// If either picker is hidden the check is skipped and the result is true. For example,
		// equal ids 5 and 5 pass when picker2 is not visible.
		if(picker1.isVisible() && picker2.isVisible()){
			long picker1Value = PickerUTL.getSelectedId(picker1);
			long picker2Value = PickerUTL.getSelectedId(picker2);
			if(picker1Value == picker2Value){
				validatedValue = false;
			}
		}
		return validatedValue;
	}

}
