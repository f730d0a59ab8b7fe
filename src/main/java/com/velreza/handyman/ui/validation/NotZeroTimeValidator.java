package com.velreza.handyman.ui.validation;

/**
 * Passes a non-null Long other than zero; negative values pass.
 */
public class NotZeroTimeValidator implements Validator<java.lang.Long>{

	@Override
	public boolean validate(Long value) {
		
		return (value != null)
				&& (value!=0);
	}

}
