/*
 * A MULTIPLE_CHOICE_PICKER_BUTTON field whose value is a set of picked items, with a second set
 * used to back up and restore the selection.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.PickerItemModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class MultiPickerButtonFieldModel extends APickerButtonFieldModel<Collection<PickerItemModel>> {

    private Collection<PickerItemModel> tempValue;
    private int[] unitResources;


    @Override
    protected void initMap(List<PickerItemModel> pickerItemModels, List<PickerItemModel> specialPickerItemModels) {
        super.initMap(pickerItemModels, specialPickerItemModels);
        this.setValue(new HashSet<PickerItemModel>());
        tempValue = new HashSet<>();
    }


    /**
     * Flips membership: an item already picked is removed, and any other is added. This relies on
     * the item's equals and hashCode in the HashSet.
     */
    public void toggleItem(PickerItemModel pickerItemModel) {
        if (this.getValue().contains(pickerItemModel)) {
            this.getValue().remove(pickerItemModel);
        } else {
            this.getValue().add(pickerItemModel);
        }
    }


    /**
     * Replaces the previous backup with the current picks. restoreValue copies them back, so edits
     * made in between can be undone.
     */
    public void backupValue() {
        tempValue.clear();
        tempValue.addAll(this.getValue());
    }


    public void restoreValue() {
        this.getValue().clear();
        this.getValue().addAll(tempValue);
    }

    public MultiPickerButtonFieldModel () {
        super();
    }


    @Override
    public FieldModelType getModelType() {
        return FieldModelType.MULTIPLE_CHOICE_PICKER_BUTTON;
    }

    public int [] getUnits() {
        return this.unitResources;
    }
}
