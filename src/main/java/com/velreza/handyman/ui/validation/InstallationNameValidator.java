package com.velreza.handyman.ui.validation;

import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.utl.StringUTL;

/**
 * Requires a non-blank name whose trimmed form EquipmentPVL reports as a unique installation name.
 */
public class InstallationNameValidator implements Validator<String>{

	@Override
	public boolean validate(String value) {
		return !StringUTL.isBlank(value) && EquipmentPVL.getInstance().isUniqueInstallationName(value.trim());
	}


}
