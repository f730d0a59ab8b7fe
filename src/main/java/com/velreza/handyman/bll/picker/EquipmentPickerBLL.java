/*
 * Lists the equipment of one order from the order cache, adding an extra group with a "none" item
 * whose id is -1.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.picker.parameters.EquipmentPickerParameters;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;

public class EquipmentPickerBLL extends APickerBLL
{
	/**
	 * Builds the full model just to count its items. The -1 id it reports as selected is the id of
	 * the "none" item added in getPickerModel.
	 */
	@Override
	public PickerState getPickerState(final PickerParameters pickerParameters, final ExpandableDataListModel pickerModel)
	{
		return new PickerState(getItemsCount(getPickerModel(pickerParameters, pickerModel)), -1L);
	}

	@Override
	protected ExpandableDataListModel getPickerModel(final PickerParameters pickerParameters,
													 final ExpandableDataListModel pickerModel)
	{
		final EquipmentPickerParameters equipmentPickerParameters = (EquipmentPickerParameters)pickerParameters;
		final ExpandableDataListModel equipmentPickerModel = PickerUTL.getDefaultPickerModel(OrderCacheBLL.getInstance().getEquipments(
				equipmentPickerParameters.getOrderId()));
		// The extra group is added every time, even when the order has no equipment.
		PickerUTL.addExtraGroup(equipmentPickerModel,
								new DataModel(-1L, getString(2131166360)));
		return equipmentPickerModel;
	}
}
