package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.utl.PickerUTL;

/**
 * Fails when two technician pickers hold the same selected id, read through
 * PickerUTL.getSelectedId. The passed value is ignored.
 */
public class EquipmentTechnicianValidator implements Validator {

	private ButtonFieldModel pickerButton;
	private ButtonFieldModel secondTechnician;
	
	public EquipmentTechnicianValidator(ButtonFieldModel pickerButton, ButtonFieldModel secondTechnician) {
		this.pickerButton = pickerButton;
		this.secondTechnician = secondTechnician;
	}
	
	@Override
	public boolean validate(Object value) {
		// Visibility is not considered. With ids 7 and 7 the check fails, while 0 and 0 passes.
		long currentId = PickerUTL.getSelectedId(pickerButton);
		long secondId = PickerUTL.getSelectedId(secondTechnician);
		
		// both pickers must hold different ids, unless the id is 0
		return (currentId != secondId) || (currentId == 0);
	}

}
