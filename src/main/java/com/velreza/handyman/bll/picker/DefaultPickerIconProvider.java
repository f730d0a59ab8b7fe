package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;

import java.util.List;

/**
 * Provider that gives no icon of its own, so the picker button keeps the icon its form set.
 */
public class DefaultPickerIconProvider implements PickerIconProvider
{
	@Override
	public Icon getIcon(final List<DataModel> selectedItems, final PickerParameters parameters)
	{
		// Null whatever the selection; PickerUTL.updatePickerLabel then leaves the button's icon as it is.
		return null;
	}
}
