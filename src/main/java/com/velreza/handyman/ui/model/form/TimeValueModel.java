package com.velreza.handyman.ui.model.form;

/**
 * Special value model for time values.
 */
public class TimeValueModel extends ValueModel<Long> {
	
	/**
	 * The time is held as a Long, so the value may be null.
	 */
	public TimeValueModel(String label, Long value) {
		super(label, value);
	}
	
}
