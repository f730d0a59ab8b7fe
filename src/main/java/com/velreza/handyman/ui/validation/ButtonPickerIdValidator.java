package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;

/**
 * Checks the picker button's first picked item rather than the passed value, which is ignored.
 */
public class ButtonPickerIdValidator implements Validator {

	private ButtonFieldModel buttonFieldModel;

	public ButtonPickerIdValidator(ButtonFieldModel buttonFieldModel) {
		this.buttonFieldModel = buttonFieldModel;
	}
	
	@Override
	public boolean validate(Object value) {
		// Each step guards the next against null. The chain fails on a missing or empty list, and
		// when the first item's id is 0, -1 or -2. Only the first item is inspected, so later
		// items never affect the result.
		return (buttonFieldModel.getSubscreenData() != null)
				&& (buttonFieldModel.getSubscreenData().getPickedModel() != null) 
				&& (buttonFieldModel.getSubscreenData().getPickedModel().getPickedItems() != null)
				&& (!buttonFieldModel.getSubscreenData().getPickedModel().getPickedItems().isEmpty())
				&& (buttonFieldModel.getSubscreenData().getPickedModel().getPickedItems().get(0).getItemId()!=0)
				&& (buttonFieldModel.getSubscreenData().getPickedModel().getPickedItems().get(0).getItemId()!=-1)
				&& (buttonFieldModel.getSubscreenData().getPickedModel().getPickedItems().get(0).getItemId()!=-2);
	}

}
