package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;

/**
 * Ignores the passed value and checks the picker button's state instead. It passes only when the
 * subscreen data, its picked model and the picked-items list all exist and the list is non-empty.
 */
public class ButtonMultiPickerEmptyValidator implements Validator {

	private ButtonFieldModel pickerButton;
	
	public ButtonMultiPickerEmptyValidator(ButtonFieldModel pickerButton) {
		this.pickerButton = pickerButton;
	}
	
	@Override
	public boolean validate(Object value) {
		return (pickerButton.getSubscreenData() != null) 
				&& (pickerButton.getSubscreenData().getPickedModel() != null) 
				&& (pickerButton.getSubscreenData().getPickedModel().getPickedItems() != null)
				&& (!pickerButton.getSubscreenData().getPickedModel().getPickedItems().isEmpty());
	}
}
