package com.velreza.handyman.ui.validation;

import com.velreza.handyman.utl.StringUTL;

public class NotZeroNumberValidator implements Validator<Number> {

	@Override
	public boolean validate(Number value) {
		boolean validatedValue = true;

		// Null, blank toString or a zero doubleValue fail.
		validatedValue = (value != null)
				&& !StringUTL.isBlank(value.toString())
				&& (value.doubleValue() != 0.0);

		return validatedValue;
	}
}
