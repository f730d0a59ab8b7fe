/*
 * Picker button field whose value is the single picked PickerItemModel. Selecting by id, selecting
 * by item and reading back all go through the inherited value. Item lists are handed to initMap at
 * construction, and setSelectedId resolves an id through getItemWithId before storing the result.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This model is for picker button which has to pick single item.
 */
public class SingleChoicePickerButtonFieldModel extends APickerButtonFieldModel<PickerItemModel> {
	
	public SingleChoicePickerButtonFieldModel(Icon icon, Label title, List<PickerItemModel> pickerItems,
			List<PickerItemModel> specialItems) {
		super(icon, title);
		initMap(pickerItems, specialItems);
	}

	public SingleChoicePickerButtonFieldModel(List<PickerItemModel> pickerItems) {
		// The short form passes a null icon and title and an empty special-item list.
		this(null, null, pickerItems, new ArrayList<PickerItemModel>());
	}

	public void setSelectedId(Long id){
		setSelectedItem(getItemWithId(id));
	}
	
	public void setSelectedItem(PickerItemModel selectedItem){
		setValue(selectedItem);
	}
	
	public PickerItemModel getSelectedItem() {
		return getValue();
	}
	
	/**
	 * Returns null when nothing is selected, so callers that unbox to long must check first.
	 */
	public Long getSelectedId(){
		return getValue()!=null?getValue().getId():null;
	}
	
	@Override
	public FieldModelType getModelType() {
		return FieldModelType.SINGLE_CHOICE_PICKER_BUTTON;
	}
	
}
