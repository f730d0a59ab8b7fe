package com.velreza.handyman.ui.validation;

/**
 * Passes only a non-null Boolean equal to the validValue given at construction; null always fails.
 */
public class BooleanValidator implements Validator<Boolean> {
	
	private boolean validValue;
	
	public BooleanValidator(boolean validValue) {
		this.validValue = validValue;
	}

	@Override
	public boolean validate(Boolean value) {
		return value != null && value.booleanValue() == validValue;
	}
}
