/*
 * Boolean field for an on/off toggle with an optional Label. Every constructor first sets the
 * value to false.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Label;

/**
 * This model is used with an toggle.
 * Toggle (on, off).
 */
public class ToggleFieldModel extends LabelFieldModel<Boolean> {
	
	public ToggleFieldModel() {
		setValue(false);
	}
	
	public ToggleFieldModel(Label label) {
		super(label);
		setValue(false);
	}

	public ToggleFieldModel(Label label, Boolean value) {
		super(label);
		setValue(false);
		// The given value then replaces the false default.
		this.setValue(value);
	}

	public ToggleFieldModel(Boolean value) {
		setValue(false);
		this.setValue(value);
	}

	@Override
	public FieldModelType getModelType() {
		return FieldModelType.TOGGLE;
	}

}
