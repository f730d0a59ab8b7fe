/*
 * Builds the supplier picker from the wholesaler cache's list, optionally limited to suppliers
 * usable in quotes, and can add a none entry with id 0 as an extra group.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.bll.picker.parameters.SupplierPickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;

import java.util.List;

/**
 * Supplier picker BLL
 */
public class SupplierPickerBLL extends APickerBLL {
	
	
	@Override
	protected ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
		
		SupplierPickerParameters castedParameters = (SupplierPickerParameters) pickerParameters;
		
		List<DataModel> suppliers = _wholesalerCacheBLL.getWholesalerList(castedParameters.isShowOnlyMayBeUsedInQuotes());
		
		// The incoming model is replaced by a new default model built from the list.
		pickerModel = PickerUTL.getDefaultPickerModel(suppliers);
		
		if(castedParameters.isAddNoneItem())
			PickerUTL.addExtraGroup(pickerModel, new DataModel(0L, getString(2131166360)));

		return pickerModel;
	}
	

	
}
