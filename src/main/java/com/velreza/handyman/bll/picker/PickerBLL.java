package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;

import java.util.List;
import java.util.Set;

/**
 * Business logic behind one picker type. PickerBLLFactory picks the implementation from the picker
 * type in the parameters.
 */
public interface PickerBLL {
	
	/**
	 * Passed to modifyGroup to choose how the given items are applied to the group.
	 */
	public enum Modification { ADD, REPLACE };

	/**
	 * Returns a list of items which have to be selected by default.
	 *   
	 * @pickerParameters pickerParameters parameters for the picker which contains the selected items
	 * @pickerModel pickerModel model for the picker
	 * @defaultPickerIfEmpty whether or not the default values should be returned if no element of data has been passed.
	 */
	public abstract List<Long> getDefaultItems(PickerParameters pickerParameters, ExpandableDataListModel pickerModel, boolean defaultPickerIfEmpty);
	
	/**
	 * Gets the model for the picker by using the picker parameters 
	 * @param pickerParameters parameters for the picker which contains the selected items
	 * @param pickerModel model for the picker
	 * @param itemsToSelect list of items which have to be selected 
	 * @param additionalItemIds a list of ids which have to be checked
	 * @param pickerListController parameters for the data list
	 * @return the picker data model
	 */
	public abstract ExpandableDataListModel getPickerItems(PickerParameters pickerParameters, ExpandableDataListModel pickerModel, 
			List<DataModel> itemsToSelect, Set<Long> additionalItemIds, DataListController.DataListParameters pickerListController);
	
	/**
	 * Returns the item count and default items for the given parameters and model, bundled as a
	 * PickerState.
	 */
	public PickerState getPickerState(PickerParameters parameters, ExpandableDataListModel pickerModel);
	
	/**
	 * Gets the list of selected items by matching them with the picker data source  
	 * @param pickerParameters parameters for the picker
	 * @param pickerModel the picker model where the selected items should be searched for
	 */
	public abstract List<DataModel> getSelectedItems(PickerParameters pickerParameters, ExpandableDataListModel pickerModel, List<Long> itemsToSelect);
	
	/**
	 * Applies the items to the group with the given id, according to the modification, and returns
	 * the resulting model.
	 */
	public abstract ExpandableDataListModel modifyGroup(PickerParameters pickerParameters,
            ExpandableDataListModel pickerModel, long groupId, List<DataModel> items, Modification modification);

}
