/*
 * Builds the store picker from the store cache's list for the given store, item number and amount,
 * with optional unknown-store and discard entries. The static helpers fetch that same list from
 * StoreCacheBLL again on each call and test its shape or the end-of-life flag of its stores.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.caches.StoreCacheBLL;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.bll.picker.parameters.StorePickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.vo.StoreVO;

import java.util.List;

/**
 * Store picker BLL
 */
public class StorePickerBLL extends APickerBLL {
	
	
	@Override
	protected ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
		
		StorePickerParameters castedParameters = (StorePickerParameters) pickerParameters;
		
		List<DataModel> stores = _storeCacheBLL.getPickerStores(castedParameters.getStoreId(), false, castedParameters.getItemNumber(), castedParameters.getAmount());
		
		pickerModel = PickerUTL.getDefaultPickerModel(stores);
		
		// The unknown-store item is added as an extra group.
		if(castedParameters.isShowUnknownStoreItems())
			PickerUTL.addExtraGroup(pickerModel, _storeCacheBLL.getUnknownStoreItem());
		
		if (castedParameters.isShowDiscardItem()) {
			// Reuses the extra group with id -999888 if it is present; otherwise it creates one
			// with the no-argument addExtraGroup and fetches it by that id. The discard entry with
			// id 0 is then added to it.
			DataModel discardModel = pickerModel.getExtraGroup(-999888L);
			if (discardModel == null) {
				PickerUTL.addExtraGroup(pickerModel);
				discardModel = pickerModel.getExtraGroup(-999888L);
			}
			pickerModel.addItemToGroup(discardModel.getItemId(), new DataModel(0L, getString(2131165801)));
		}
		return pickerModel;
	}

	public static boolean storeHasItems(PickerParameters pickerParameters, boolean includeNoEndOfLife) {
		StorePickerParameters castedParameters = (StorePickerParameters) pickerParameters;
		List<DataModel> stores = StoreCacheBLL.getInstance().getPickerStores(castedParameters.getStoreId(), false, castedParameters.getItemNumber(), castedParameters.getAmount());
		// An empty list or a single entry with id 0 gives false; for example, [0] is false and [0,
		// 5] is true.
		if(stores.size() == 0 || (stores.size() == 1 && stores.get(0).getItemId() == 0)) {
			return false;
		}
		// When includeNoEndOfLife is set, a single entry with id -2 also gives false.
		if(includeNoEndOfLife && (stores.size() == 1 && stores.get(0).getItemId() == -2L)) {
			return false;
		}
		return true;
	}

	public static boolean storeHasOnlyNoEOL(PickerParameters pickerParameters) {
		StorePickerParameters castedParameters = (StorePickerParameters) pickerParameters;
		List<DataModel> stores = StoreCacheBLL.getInstance().getPickerStores(castedParameters.getStoreId(), false, castedParameters.getItemNumber(), castedParameters.getAmount());
		// True only when the list holds exactly one entry and its id is -2.
		if(stores.size() == 1 && stores.get(0).getItemId() == -2L) {
			return true;
		}
		return false;
	}

	public static boolean requiredValidation(PickerParameters pickerParameters) {
		StorePickerParameters castedParameters = (StorePickerParameters) pickerParameters;
		List<DataModel> stores = StoreCacheBLL.getInstance().getPickerStores(castedParameters.getStoreId(), false, castedParameters.getItemNumber(), castedParameters.getAmount());
		// Uses the same test as storeHasOnlyNoEOL: exactly one entry, with id -2.
		if(stores.size() == 1 && stores.get(0).getItemId() == -2L) {
			return true;
		}
		return false;
	}

	public static long getFirstEOLStore(PickerParameters pickerParameters) {
		StorePickerParameters castedParameters = (StorePickerParameters) pickerParameters;
		List<DataModel> stores = StoreCacheBLL.getInstance().getPickerStores(castedParameters.getStoreId(), false, castedParameters.getItemNumber(), castedParameters.getAmount());
		StoreCacheBLL castedStores = StoreCacheBLL.getInstance();
		// Returns the first store, in list order, whose cached StoreVO is end-of-life. Ids with no
		// StoreVO are skipped, and 0 means none was found.
		for (DataModel dataModel : stores) {
			StoreVO storeVO = castedStores.getStoreById(dataModel.getItemId());
			if (storeVO != null && storeVO.isEndOfLifeStore()) {
				return dataModel.getItemId();
			}
		}
		return 0;
	}
}
