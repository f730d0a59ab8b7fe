/*
 * Adds two supplier picker flags, one for adding a "none" item and one for showing only suppliers
 * usable in quotes; both default to false.
 */
package com.velreza.handyman.bll.picker.parameters;

public class SupplierPickerParameters extends PickerParameters {
    private boolean addNoneItem;
    private boolean showOnlyMayBeUsedInQuotes;

    public boolean isAddNoneItem() {
        return addNoneItem;
    }

    public void setAddNoneItem(boolean addNoneItem) {
        this.addNoneItem = addNoneItem;
    }

    public boolean isShowOnlyMayBeUsedInQuotes() {
        return showOnlyMayBeUsedInQuotes;
    }

    public void setShowOnlyMayBeUsedInQuotes(boolean showOnlyMayBeUsedInQuotes) {
        this.showOnlyMayBeUsedInQuotes = showOnlyMayBeUsedInQuotes;
    }
}
