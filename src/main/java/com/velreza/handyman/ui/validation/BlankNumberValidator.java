package com.velreza.handyman.ui.validation;

import com.velreza.handyman.utl.StringUTL;

/**
 * Passes a number unless it is null or its toString form is blank; zero passes.
 */
public class BlankNumberValidator implements Validator<Number> {

	@Override
	public boolean validate(Number value) {

		if ((value == null) || StringUTL.isBlank(value.toString())) {
			return false;
		}

		return true;
	}

}
