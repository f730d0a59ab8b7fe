/*
 * Builds the picker label from how many items are selected, using one resource string for exactly
 * one item and another for any other count, wrapped in angle brackets; the description is never
 * changed.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.ResourceUTL;

import java.util.List;

public class MultiEmployeeLabelFormatter implements PickerLabelFormatter {
	
	
	@Override
	public Label formatLabel(List<DataModel> selectedItems, PickerParameters parameters, Label originalLabel) {
		// A null list counts as zero, so it takes the second resource string.
		int size = (selectedItems != null ? selectedItems.size() : 0);

		String label =  "< " + ( size == 1 ? ResourceUTL.getString(2131165819, size) 
				: ResourceUTL.getString(2131165820, size)) + " >";
		return DefaultPickerLabelFormatter.getLabel(label, originalLabel);
	}

	@Override
	public Label formatDescription(List<DataModel> selectedItems, PickerParameters parameters, Label originalLabel) {
		// don't change the original description
		return null; 
	}
}
