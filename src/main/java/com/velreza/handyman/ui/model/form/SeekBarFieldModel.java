/*
 * Integer field for a seek bar. The bounds default to 0 and 100 and are changed together through
 * setMinMaxValues.
 */
package com.velreza.handyman.ui.model.form;

public class SeekBarFieldModel extends LabelFieldModel<Integer> {

	private int minValue = 0;
	private int maxValue = 100;
	
	public SeekBarFieldModel() {
	}
	
	public SeekBarFieldModel(Integer value, int minValue, int maxValue) {
		this.setValue(value);
		setMinMaxValues(minValue, maxValue);
	}
	
	@Override
	public FieldModelType getModelType() {
		return FieldModelType.SEEK_BAR;
	}
	
	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}
	
	/**
	 * min equal to max is accepted. The current value is not checked against the new bounds.
	 */
	public void setMinMaxValues(int min, int max){
		if(min > max){
			throw new IllegalArgumentException("Max value less than min value");
		}
		this.minValue = min; 
		this.maxValue = max;
	}
	
}
