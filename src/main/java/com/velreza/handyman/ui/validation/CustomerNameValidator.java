package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.utl.StringUTL;

/**
 * Limits the combined length of this name and a second name field. Blank parts count as zero.
 */
public class CustomerNameValidator implements Validator<String> {

	private EditStringFieldModel otherName;

	public CustomerNameValidator(EditStringFieldModel otherName) {
		this.otherName = otherName;
	}
	
	@Override
	public boolean validate(String value) {
		boolean validatedValue = false;
		int nameLegth = 0;

		nameLegth += StringUTL.isBlank(value) ? 0 : value.length();
		if (otherName != null) {
			nameLegth += StringUTL.isBlank(otherName.getValue()) ? 0
					: otherName.getValue().length();
			// Marks the other field dirty on every call, as a side effect of validating.
			otherName.setDirty(true);
		}

		// The limit is strict: lengths 25 and 14 sum to 39 and pass, while 25 and 15 sum to 40 and
		// fail.
		validatedValue = nameLegth < 40 ? true : false;
		return validatedValue;
	}
}
