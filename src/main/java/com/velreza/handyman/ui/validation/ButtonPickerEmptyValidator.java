package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;

public class ButtonPickerEmptyValidator implements Validator<Object> {

	private ButtonFieldModel pickerButton;
	/**
	 * The one-argument constructor leaves this false, so id 0 fails.
	 */
	private boolean zeroAllowed;
	
	public ButtonPickerEmptyValidator(ButtonFieldModel pickerButton) {
		this.pickerButton = pickerButton;
	}
	
	/**
	 * @param pickerButton
	 * @param zeroAllowed true if a picked item with id 0 is valid
	 */
	public ButtonPickerEmptyValidator(ButtonFieldModel pickerButton, boolean zeroAllowed) {
		this.pickerButton = pickerButton;
		this.zeroAllowed = zeroAllowed;
	}
	
	@Override
	public boolean validate(Object value) {
		// The passed value is ignored. Only the first picked item is checked: id 0 fails unless
		// zeroAllowed is set, and id -1 always fails. That item must be a DataModel, or the implicit cast
		// throws.
		return (pickerButton.getSubscreenData() != null) 
				&& (pickerButton.getSubscreenData().getPickedModel() != null) 
				&& (pickerButton.getSubscreenData().getPickedModel().getPickedItems() != null)
				&& (!pickerButton.getSubscreenData().getPickedModel().getPickedItems().isEmpty())
				&& (zeroAllowed || pickerButton.getSubscreenData().getPickedModel().getPickedItems().get(0).getItemId()!=0)
				&& (pickerButton.getSubscreenData().getPickedModel().getPickedItems().get(0).getItemId()!=-1);
	}
}
