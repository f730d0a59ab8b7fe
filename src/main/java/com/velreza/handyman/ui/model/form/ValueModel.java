package com.velreza.handyman.ui.model.form;

import java.io.Serializable;

/**
 * Base value holder model. Holds a label and a value.
 *
 */
public abstract class ValueModel<ValueType> implements Serializable {
	
	/**
	 * There are no setters, so the label and value are fixed once the object is constructed.
	 */
	private String label;
	private ValueType value;
	
	public ValueModel(String label, ValueType value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}
	
	public ValueType getValue() {
		return value;
	}
	
}
