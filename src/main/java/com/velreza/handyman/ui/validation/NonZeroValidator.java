package com.velreza.handyman.ui.validation;

import com.velreza.handyman.utl.StringUTL;

/**
 * Fails null, a blank string form, or a value whose double equals zero, so 0.0 and 0 both fail.
 */
public class NonZeroValidator implements Validator<Number> {

	@Override
	public boolean validate(Number value) {

		if ((value == null) || StringUTL.isBlank(value.toString()) || value.doubleValue() == 0.0) {
			return false;
		}
		return true;
	}

}
