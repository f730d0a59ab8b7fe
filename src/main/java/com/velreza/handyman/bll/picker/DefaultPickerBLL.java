/*
 * Passes the picker model through unchanged and edits group contents in place. REPLACE clears the
 * group and then adds the items, ADD appends them, and any other modification leaves the model as
 * it is.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;

import java.util.List;

public class DefaultPickerBLL extends APickerBLL
{
	@Override
	protected ExpandableDataListModel getPickerModel(final PickerParameters pickerParameters,
													 final ExpandableDataListModel pickerModel)
	{
		return pickerModel;
	}

	/**
	 * Changes the given pickerModel itself and returns that same instance rather than a copy.
	 */
	@Override
	public ExpandableDataListModel modifyGroup(final PickerParameters pickerParameters,
											   final ExpandableDataListModel pickerModel,
											   final long groupId,
											   final List<DataModel> items,
											   final PickerBLL.Modification modification)
	{
		switch (modification)
		{
			case REPLACE:
				pickerModel.clearGroup(groupId);
				pickerModel.addItemsToGroup(groupId, items);
				break;
			case ADD:
				pickerModel.addItemsToGroup(groupId, items);
				break;
			default:
				break;
		}

		return pickerModel;
	}
}
