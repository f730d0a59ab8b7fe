/*
 * Holds the outcome of a pick: an optional id, text, a list of picked items, and the id of the
 * field the pick belongs to. Every field is boxed or a reference, so anything unset reads as null.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.DataModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickerModel implements Serializable {
    private Long pickedId;
    private String pickedContent;
    private ArrayList<DataModel> pickedItems;
    private Integer fieldModelId;



    public Integer getFieldModelId() {
        return fieldModelId;
    }

    public void setFieldModelId(Integer fieldModelId) {
        this.fieldModelId = fieldModelId;
    }

    public PickerModel () {
    }


    public PickerModel(Long pickedId) {
        this.pickedId = pickedId;
    }

    public PickerModel(Long pickedId, String pickedContent) {
        this.pickedId = pickedId;
        this.pickedContent = pickedContent;
    }

    public Long getPickedId() {
        return pickedId;
    }

    public void setPickedId(Long pickedId) {
        this.pickedId = pickedId;
    }

    public String getPickedContent() {
        return pickedContent;
    }

    public void setPickedContent(String pickedContent) {
        this.pickedContent = pickedContent;
    }

    public List<DataModel> getPickedItems() {
        return pickedItems;
    }
    public void setPickedItems(List<DataModel> pickedItems) {
        // Stores a copy, so later changes to the caller's list do not reach this model, and null
        // stays null. getPickedItems returns the stored list itself.
        this.pickedItems = pickedItems==null ? null : new ArrayList<>(pickedItems);
    }
}
