/*
 * Builds category picker models for five category types from the category cache. The offered
 * categories go into group 0 of a default picker model, and some types add extra items in an extra
 * group. getPickerState reports the item count together with the first checked item as the default
 * selection.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.CategoryPickerParameters;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.PickerUTL;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CategoryPickerBLL extends APickerBLL {

    public enum CategoryType {
        ORDER_CATEGORY,
        ORDER_EXTRA_1,
        ORDER_EXTRA_2,
        REPLACEMENT_CAUSES,
        EQUIPMENTS
    }
    
	/**
	 * Unlike the base, this reports a default selection: the first checked item only, or an empty
	 * list when no item is checked.
	 */
	@Override
	public PickerState getPickerState(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
		ExpandableDataListModel pickerDataListModel = getPickerModel(pickerParameters, pickerModel);

		List<Long> defaultSelectedItems = new LinkedList<Long>();
        for (DataModel item : pickerDataListModel.getAllItems()) {
            if (item.isChecked()) {
            	defaultSelectedItems.add(item.getItemId());
            	break;
            }
        }

		return new PickerState(getItemsCount(pickerDataListModel), defaultSelectedItems);
	}

	@Override
    protected ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
        CategoryPickerParameters categoryPickerParameters = (CategoryPickerParameters)pickerParameters;

        List<DataModel> categories = null;
		List<DataModel> extraItems = null;
        // EQUIPMENTS and both extra types only load their list; ORDER_EXTRA_2 is the last case, so
        // it needs no break.
        switch (categoryPickerParameters.getCategoryType()) {
        case REPLACEMENT_CAUSES:
        	categories = _categoryCacheBLL.getCategoryReplacementCauses();
			extraItems = new ArrayList<>();
			// Extra entry with id -1 and text from a string resource, added through the extra
			// group below.
			extraItems.add(new DataModel(-1, getString(2131166360)));
            break;
        case ORDER_CATEGORY:
        	categories = _categoryCacheBLL.getCategoryPickerItemsNewOrder();
			// A required id of 0 adds the same id -1 extra entry; a null required id neither adds
			// an entry nor inserts a category.
			if (categoryPickerParameters.getRequiredId() != null && categoryPickerParameters.getRequiredId() == 0) {
				extraItems = new ArrayList<>();
				extraItems.add(new DataModel(-1, getString(2131166360)));
			}
        	if (categoryPickerParameters.getRequiredId() != null && categoryPickerParameters.getRequiredId() != 0) {
        		// a required category missing from the offered ones is put first
        		boolean isCategoryNeeded = true;
        		for (DataModel item : categories) {
        			if (item.getItemId() ==  categoryPickerParameters.getRequiredId().longValue()) {
        				isCategoryNeeded = false;
        				break;
        			}
        		}

        		if (isCategoryNeeded) {
        			// The required category is looked up among all available order categories and
        			// inserted at index 0 of the list from the cache; if it isn't found there,
        			// nothing is added.
        			List<DataModel> categoryRequiredItems = _categoryCacheBLL.getAllAvailableCategoryOrderItems();
        			for (DataModel item : categoryRequiredItems) {
            			if (item.getItemId() ==  categoryPickerParameters.getRequiredId().longValue()) {
            				categories.add(0, item);
            				break;
            			}
            		}
        		}
        	}
        	break;
        case ORDER_EXTRA_1:
        	categories = _categoryCacheBLL.getCategoryExtraOrder1PickerItemsNewOrder();
        	break;
        case EQUIPMENTS:
        	categories = _categoryCacheBLL.getCategoryEquipments();
            break;
        case ORDER_EXTRA_2:
        	categories = _categoryCacheBLL.getCategoryExtraOrder2PickerItemsNewOrder();
        }

        ExpandableDataListModel categoryPickerModel = PickerUTL.getDefaultPickerModel();
        // A null category list adds no items to group 0.
        if (categories != null) {
		    categoryPickerModel.addItemsToGroup(0, categories);
        }

		if (extraItems != null) {
		    // Extra items go in through PickerUTL.addExtraGroup rather than into group 0.
		    PickerUTL.addExtraGroup(categoryPickerModel, extraItems);
		}

        return categoryPickerModel;
    }

}
