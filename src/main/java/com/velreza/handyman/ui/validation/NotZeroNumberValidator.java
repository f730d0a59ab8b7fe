package com.velreza.handyman.ui.validation;

import com.velreza.handyman.utl.StringUTL;

/**
 * Fails null, a blank string form, or a value whose double equals zero, such as 0 or 0L.
 */
public class NotZeroNumberValidator implements Validator<Number> {

	@Override
	public boolean validate(Number value) {
		return (value != null)
				&& !StringUTL.isBlank(value.toString())
				&& (value.doubleValue() != 0.0);
	}
}
