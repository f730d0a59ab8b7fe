package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;

/**
 * Reads the picked id from the button's subscreen data and ignores the passed value. Missing
 * subscreen data or a missing picked model counts as no id.
 */
public class PickerIdValidator implements Validator {

	private ButtonFieldModel buttonFieldModel;

	public PickerIdValidator(ButtonFieldModel buttonFieldModel) {
		this.buttonFieldModel = buttonFieldModel;
	}
	
	@Override
	public boolean validate(Object value) {
		Long pickerId = null;
		if (buttonFieldModel.getSubscreenData() != null
				&& buttonFieldModel.getSubscreenData().getPickedModel() != null) {
			pickerId = buttonFieldModel.getSubscreenData().getPickedModel().getPickedId();
		}
		// Null, 0, -1 and -2 fail; any other id, such as 5 or -3, passes.
		return pickerId != null
				&& pickerId != 0 
				&& pickerId != -1
				&& pickerId != -2;
	}

}
