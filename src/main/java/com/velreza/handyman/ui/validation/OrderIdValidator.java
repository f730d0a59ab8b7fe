package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;

/**
 * Ignores the passed value and checks the subscreen's picked model. It passes only when a picked
 * id exists and is not 0; negative ids pass.
 */
public class OrderIdValidator implements Validator {
	
	private ButtonFieldModel subscreen;

	public OrderIdValidator(ButtonFieldModel subscreen) {
		this.subscreen = subscreen;
	}
	
	@Override
	public boolean validate(Object value) {
		return (subscreen.getSubscreenData() != null)
				&& (subscreen.getSubscreenData().getPickedModel() != null) 
				&& (subscreen.getSubscreenData().getPickedModel().getPickedId() != null)
				&& (subscreen.getSubscreenData().getPickedModel().getPickedId()!=0);
	}

}
