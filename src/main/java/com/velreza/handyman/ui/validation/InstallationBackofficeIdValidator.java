package com.velreza.handyman.ui.validation;

import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.utl.StringUTL;

/**
 * Passes a blank id. Otherwise it asks EquipmentPVL whether the trimmed id is unique, so
 * surrounding spaces do not count.
 */
public class InstallationBackofficeIdValidator implements Validator<String>{

	@Override
	public boolean validate(String value) {
		// backoffice id is not mandatory
		return StringUTL.isBlank(value) || EquipmentPVL.getInstance().isUniqueInstallationBackofficeId(value.trim());
	}


}
