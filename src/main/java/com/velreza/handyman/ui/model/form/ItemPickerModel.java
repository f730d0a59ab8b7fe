package com.velreza.handyman.ui.model.form;

/**
 * Picker model that also carries the id and the path of the picked item (for example a picture
 * file).
 */
public class ItemPickerModel extends PickerModel {

    private long itemId;
    private String itemPath;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemPath() {
        return itemPath;
    }

    public void setItemPath(String itemPath) {
        this.itemPath = itemPath;
    }
}
