/*
 * Serializable bag of settings shared by every picker, which the specific parameter classes extend
 * with their own fields. It holds the picker type, single or multi selection, label and icon
 * helpers, header string templates, layout resources, high-priority item ids, a content handler,
 * filter buttons with a selected filter, and sort fields. Most fields are plain get/set pairs;
 * getSelectedFilter derives a default, setSorterFields copies its input, and some fields have no
 * setter in this class.
 */
package com.velreza.handyman.bll.picker.parameters;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.picker.DefaultPickerIconProvider;
import com.velreza.handyman.bll.picker.DefaultPickerLabelFormatter;
import com.velreza.handyman.bll.picker.PickerIconProvider;
import com.velreza.handyman.bll.picker.PickerLabelFormatter;
import com.velreza.handyman.bll.picker.PickerType;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.SortFieldModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PickerParameters implements Serializable {
    /**
     * Defaults to a single-selection DEFAULT picker with the default label formatter and icon
     * provider.
     */
    private PickerType pickerType = PickerType.DEFAULT;
    private boolean multiPicker;
    private PickerLabelFormatter labelFormatter = new DefaultPickerLabelFormatter();
    /**
     * Only a getter is offered here, so the icon provider stays the default instance.
     */
    private PickerIconProvider iconProvider = new DefaultPickerIconProvider();
    /**
     * String resource ids for the header text, one for a single selected item and one for several.
     */
    private int headerQuantityTemplateSingle = R.string.select_quantity_single;
    private int headerQuantityTemplateMultiple = R.string.select_quantity_multiple;
    /**
     * Layout resource ids for child rows and group headers; like menuMode, they have no setter in
     * this class and keep their initial values.
     */
    private int childLayoutId = R.layout.picker_list_item;
    private int groupLayoutId = R.layout.picker_item_header_list;
    /**
     * A LinkedHashSet keeps ids in insertion order and ignores repeated additions, so adding 5, 3,
     * 5 gives [5, 3].
     */
    private LinkedHashSet<Long> itemIdsWithHighPriority = new LinkedHashSet<>();
    private PickerContentHandler contentHandler;
    private boolean menuMode;
    private boolean hideWhenEmpty;
    private String title;
    private List<FilterButtonModel> filterButtons;
    /**
     * 0 means "not chosen"; getSelectedFilter then falls back to the first filter button.
     */
    private int selectedFilter;
    private ArrayList<SortFieldModel> sorterFields;
    private boolean viewMode;
    private boolean shortMode;

    public PickerType getPickerType() {
        return pickerType;
    }

    public void setPickerType(PickerType pickerType) {
        this.pickerType = pickerType;
    }

    public boolean isMultiPicker() {
        return multiPicker;
    }

    public void setMultiPicker(boolean multiPicker) {
        this.multiPicker = multiPicker;
    }

    public PickerLabelFormatter getLabelFormatter() {
        return labelFormatter;
    }

    public void setLabelFormatter(PickerLabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    public PickerIconProvider getIconProvider() {
        return iconProvider;
    }

    public int getHeaderQuantityTemplateSingle() {
        return headerQuantityTemplateSingle;
    }

    public void setHeaderQuantityTemplateSingle(int headerQuantityTemplateSingle) {
        this.headerQuantityTemplateSingle = headerQuantityTemplateSingle;
    }

    public int getHeaderQuantityTemplateMultiple() {
        return headerQuantityTemplateMultiple;
    }

    public void setHeaderQuantityTemplateMultiple(int headerQuantityTemplateMultiple) {
        this.headerQuantityTemplateMultiple = headerQuantityTemplateMultiple;
    }

    public List<SortFieldModel> getSorterFields() {
        return sorterFields;
    }

    public void setSorterFields(List<SortFieldModel> sorterFields) {
        // Copies the given list into a new ArrayList so later changes to the caller's list do not
        // reach this field; null clears it.
        this.sorterFields = (sorterFields==null) ? null : new ArrayList<SortFieldModel>(sorterFields);
    }

    public int getChildLayoutId() {
        return childLayoutId;
    }

    public int getGroupLayoutId() {
        return groupLayoutId;
    }

    public boolean isMenuMode() {
        return menuMode;
    }

    public void addItemIdWithHighPriority(long itemId) {
        itemIdsWithHighPriority.add(itemId);
    }

    /**
     * Returns the live set, so changes made by callers change these parameters.
     */
    public LinkedHashSet<Long> getItemIdsWithHighPriority() {
        return itemIdsWithHighPriority;
    }

    public boolean isHideWhenEmpty() {
        return hideWhenEmpty;
    }

    public void setHideWhenEmpty(boolean hideWhenEmpty) {
        this.hideWhenEmpty = hideWhenEmpty;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShortMode() {
        return shortMode;
    }

    public void setShortMode(boolean shortMode) {
        this.shortMode = shortMode;
    }

    public List<FilterButtonModel> getFilterButtons() {
        return filterButtons;
    }

    public void setFilterButtons(List<FilterButtonModel> filterButtons) {
        this.filterButtons = filterButtons;
    }

    public int getSelectedFilter() {
        // A nonzero stored value wins; otherwise the first filter button's id is used, and with no
        // buttons the stored 0 is returned. For example, with stored 0 and buttons whose ids are 7
        // and 9, the result is 7.
        return (selectedFilter != 0) ? selectedFilter : ((filterButtons != null && !filterButtons.isEmpty()) ? filterButtons.get(0).getId() : selectedFilter);
    }

    public void setSelectedFilter(int selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    public boolean isViewMode() {
        return viewMode;
    }

    public void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
    }

    public PickerContentHandler getContentHandler() {
        return contentHandler;
    }

    public void setContentHandler(PickerContentHandler contentHandler) {
        this.contentHandler = contentHandler;
    }
}
