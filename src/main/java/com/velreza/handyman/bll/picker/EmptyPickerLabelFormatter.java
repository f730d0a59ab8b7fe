/*
 * Both formatter methods always return null, whatever items are selected.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;

import java.util.List;

public class EmptyPickerLabelFormatter implements PickerLabelFormatter
{
	@Override
	public Label formatLabel(final List<DataModel> selectedItems, final PickerParameters pickerParameters, final Label label)
	{
		return null;
	}

	@Override
	public Label formatDescription(final List<DataModel> selectedItems, final PickerParameters pickerParameters, final Label label)
	{
		return null;
	}
}
