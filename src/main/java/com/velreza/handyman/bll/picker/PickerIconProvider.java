/*
 * Supplies a picker's icon from its selected items and parameters; every implementation must be
 * serializable.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;

import java.io.Serializable;
import java.util.List;

public interface PickerIconProvider extends Serializable {
	
	public Icon getIcon(List<DataModel> selectedItems, PickerParameters parameters); 

}
