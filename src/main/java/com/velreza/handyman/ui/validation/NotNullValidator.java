/*
 * Passes any non-null value of any type, including empty strings.
 */
package com.velreza.handyman.ui.validation;

/**
 * Not null validator
 */
public class NotNullValidator<T> implements Validator<T> {

	@Override
	public boolean validate(T value) {
		return value != null;
	}

}
