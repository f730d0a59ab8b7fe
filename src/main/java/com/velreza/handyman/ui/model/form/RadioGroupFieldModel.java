/*
 * Holds a radio group's option list and the selected Option as the field value. setValueById
 * selects an option by matching its id, and getModelType reports RADIO_GROUP.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Option;

import java.util.List;

/**
 * This model is used with a radio group.
 */
public class RadioGroupFieldModel extends AFieldModel<Option> {
	
	private List<Option> options;
	private ValueFormatter formatter;
	
	public RadioGroupFieldModel() {
	}
	
	public RadioGroupFieldModel(List<Option> options) {
		this.options = options;
	}
	
	public RadioGroupFieldModel(Option value, List<Option> options) {
		super(value);
		this.options = options;
	}
	
	public List<Option> getOptions() {
		return options;
	}
	public void setOptions(List<Option> options) {
		this.options = options;
	}

	/**
	 * Scans options in list order, stores the first Option whose id equals id and returns true. If
	 * nothing matches it returns false and leaves the value unchanged. options must be set before
	 * calling.
	 */
	public boolean setValueById(long id) {
		boolean valueSetted;
		for (Option option : options) {
			 if(option.getId() == id){
				 this.setValue(option);
				 valueSetted = true;
				return valueSetted;
			}
		}
		valueSetted = false;
		return valueSetted;
	}

	public ValueFormatter getFormatter() {
		return formatter;
	}

	@Override
	public FieldModelType getModelType() {
		return FieldModelType.RADIO_GROUP;
	}

}
