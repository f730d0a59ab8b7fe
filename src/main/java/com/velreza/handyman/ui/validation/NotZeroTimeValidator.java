package com.velreza.handyman.ui.validation;

public class NotZeroTimeValidator implements Validator<java.lang.Long>{

	@Override
	public boolean validate(Long value) {
		
		// Null and 0 fail. Negative values pass.
		boolean validatedValue = (value != null)
				&& (value!=0);
		return validatedValue;
	}

}
