/*
 * Turns a picker's selected items into its label and description, given the parameters and the
 * label currently shown; implementations must be serializable.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;

import java.io.Serializable;
import java.util.List;

public interface PickerLabelFormatter extends Serializable {
	
	public Label formatLabel(List<DataModel> selectedItems, PickerParameters parameters, Label originalLabel);

	public Label formatDescription(List<DataModel> selectedItems, PickerParameters parameters, Label originalLabel);

}
