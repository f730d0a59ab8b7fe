/*
 * Shared picker logic: a subclass supplies getPickerModel, which builds the full grouped item
 * model, and each public method here rebuilds that model before working on it. getPickerItems runs
 * the main path. It copies the list's checked filter into the picker parameters and builds the
 * model. It then filters by search text while lifting high-priority items into a leading group,
 * and sorts each group. Finally it sets titles, search matches, and checked, marked and selected
 * state. Sorting can ignore, or order numerically by, a 'prefix - name' part of item names.
 */
package com.velreza.handyman.bll.picker;

import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class APickerBLL extends ABaseBLL implements PickerBLL {

    /**
     * Matches 'prefix - name' where the prefix holds no hyphen; group 1 is the prefix and group 2
     * the rest. '12 - Pipe' gives '12' and 'Pipe', while 'A-B - C' doesn't match because the
     * prefix would contain a hyphen.
     */
    protected Pattern namePattern = Pattern.compile("^([^-]*)[ ][-][ ](.*)$");

    @Override
    public ExpandableDataListModel getPickerItems(PickerParameters pickerParameters, ExpandableDataListModel pickerModel,
                                                  List<DataModel> selectedItems, Set<Long> checkedItems,
                                                  DataListController.DataListParameters dataListParameters) {
        // The checked filter is written into pickerParameters before the model is built so
        // getPickerModel can see it; without a filter model the previously set filter stays.
        if (dataListParameters.getFilterModel() != null) {
            pickerParameters.setSelectedFilter(dataListParameters.getFilterModel().getChecked());
        }
        ExpandableDataListModel allPickerItems = getPickerModel(pickerParameters, pickerModel);
        // Only an ASC sort order sorts ascending; any other value, null included, sorts
        // descending.
        ExpandableDataListModel resultModel = filterItems(pickerParameters, allPickerItems, dataListParameters.getSearchModel().getSearchString(),
                dataListParameters.getSortField(), SortOrderModel.ASC.equals(dataListParameters.getSortOrder()));
        resultModel = setTitleAndSelect(pickerParameters, resultModel, selectedItems, checkedItems, dataListParameters.getSearchModel());
        return resultModel;
    }

    @Override
    public List<DataModel> getSelectedItems(PickerParameters pickerParameters, ExpandableDataListModel pickerModel,
                                            List<Long> selectedIds) {
        ExpandableDataListModel allPickerItems = getPickerModel(pickerParameters, pickerModel);
        return getSelectedItemsFromModel(allPickerItems, selectedIds);
    }

    @Override
    public PickerState getPickerState(PickerParameters pickerParameters, ExpandableDataListModel pickerModel) {
        ExpandableDataListModel pickerDataListModel = getPickerModel(pickerParameters, pickerModel);
        // The cast picks the constructor overload that takes a List<Long>; no default selection is
        // reported here.
        return new PickerState(getItemsCount(pickerDataListModel), (List<Long>) null);
    }

    @Override
    public ExpandableDataListModel modifyGroup(PickerParameters pickerParameters, ExpandableDataListModel pickerModel,
                                               long itemId, List<DataModel> itemsToAdd, Modification modification) {
        // This base offers no group modification and always throws unless a subclass overrides it.
        throw new UnsupportedOperationException("This method is not supported");
    }

    @Override
    public List<Long> getDefaultItems(PickerParameters pickerParameters, ExpandableDataListModel pickerModel,
                                      boolean allowSelectExtraItem) {
        ExpandableDataListModel pickerDataListModel = getPickerModel(pickerParameters, pickerModel);
        return getFirstItemId(pickerDataListModel, allowSelectExtraItem);
    }

    /**
     * Returns at most one id: the first item of the first group that has items. It scans
     * getAllGroups when allowSelectExtraItem is set and getGroups otherwise, and returns an empty
     * list when no group has items.
     */
    protected List<Long> getFirstItemId(ExpandableDataListModel pickerModel, boolean allowSelectExtraItem) {
        List<Long> defaultIds = new ArrayList<>();
        List<DataModel> allGroups;
        if (allowSelectExtraItem) {
            allGroups = pickerModel.getAllGroups();
        } else {
            allGroups = pickerModel.getGroups();
        }
        for (DataModel group : allGroups) {
            List<DataModel> items = pickerModel.getItemsForGroup(group.getItemId());
            if (!items.isEmpty()) {
                defaultIds.add(items.get(0).getItemId());
                break;
            }
        }
        return defaultIds;
    }

    /**
     * Builds a new model and leaves the given model's id sets untouched. Each group loses its
     * high-priority items, is text-filtered and sorted, and is dropped with its selected and
     * header-less ids if nothing is left. Surviving high-priority items go into a new group with
     * id 0, placed first, selected and without a header. Example: group A holds Drill and Saw, Saw
     * is high priority, and the filter is 'sa'. A ends empty and is dropped, and group 0 holds
     * Saw.
     */
    protected ExpandableDataListModel filterItems(PickerParameters pickerParameters, ExpandableDataListModel pickerModel,
                                                  String filterString, SortFieldModel sortFieldModel, boolean ascending) {

        ExpandableDataListModel filteredPickerModel = new ExpandableDataListModel();
        // Copies, so group ids can be removed and added without changing the source model.
        Set<Long> selectedGroups = new HashSet<>(pickerModel.getSelectedGroupIds());
        Set<Long> groupsWithoutHeader = new HashSet<>(pickerModel.getGroupWithoutHeaderIds());
        Map<DataModel, List<DataModel>> groupsMap = new LinkedHashMap<>();
        List<DataModel> itemsWithHighPriority = new LinkedList<>();
        for (DataModel group : pickerModel.getAllGroups()) {
            List<DataModel> items = pickerModel.getItemsForGroup(group.getItemId());
            // Runs before text filtering and removes these items from the group's list itself, so
            // they can't appear twice.
            List<DataModel> itemsWithHighPriority2 = removeItemsWithHighPriority(items, pickerParameters.getItemIdsWithHighPriority());
            itemsWithHighPriority.addAll(filterItems(itemsWithHighPriority2, filterString));
            items = filterItems(items, filterString);
            items = sortItems(items, sortFieldModel, ascending);
            if (!items.isEmpty()) {
                groupsMap.put(group, items);
            } else {
                selectedGroups.remove(group.getItemId());
                groupsWithoutHeader.remove(group.getItemId());
            }
        }

        if (!itemsWithHighPriority.isEmpty()) {
            DataModel extraGroup = new DataModel(0l);
            filteredPickerModel.addGroup(extraGroup);
            filteredPickerModel.addItemsToGroup(extraGroup.getItemId(), sortItems(itemsWithHighPriority, sortFieldModel, ascending));
            selectedGroups.add(extraGroup.getItemId());
            groupsWithoutHeader.add(extraGroup.getItemId());
        }

        for (Entry<DataModel, List<DataModel>> entry : groupsMap.entrySet()) {
            filteredPickerModel.addGroup(entry.getKey());
            filteredPickerModel.addItemsToGroup(entry.getKey().getItemId(), entry.getValue());

        }
        filteredPickerModel.addSelectedGroupIds(selectedGroups);
        filteredPickerModel.addGroupWithoutHeaderIds(groupsWithoutHeader);

        // The total counts every item of the unfiltered model, not the items left after filtering.
        filteredPickerModel.setTotalQuantity(pickerModel.getAllItems().size());
        filteredPickerModel.setShowFilter(pickerModel.isShowFilter());

        return filteredPickerModel;
    }

    /**
     * Case-insensitive substring match on item names, lowering case with the default locale. A
     * blank filter or a null list returns the very same list, so later sorting reorders it in
     * place.
     */
    protected List<DataModel> filterItems(List<DataModel> items, String filterString) {
        if (StringUTL.isBlank(filterString) || items == null) {
            return items;
        }
        String lowerCasefilterString = filterString.toLowerCase();
        List<DataModel> filteredItems = new LinkedList<>();
        for (DataModel item : items) {
            if (item.getItemName().toLowerCase().contains(lowerCasefilterString)) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Moves matching items out of the given list through its iterator, so that list must support
     * removal, and returns them in their original order. An empty id set removes nothing and
     * yields an empty list.
     */
    private List<DataModel> removeItemsWithHighPriority(List<DataModel> items, Set<Long> itemIdsWithHighPriority) {
        List<DataModel> itemsWithHighPriority = new LinkedList<>();
        if (!itemIdsWithHighPriority.isEmpty()) {
            Iterator<DataModel> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                DataModel dataModel = itemIterator.next();
                if (itemIdsWithHighPriority.contains(dataModel.getItemId())) {
                    itemsWithHighPriority.add(dataModel);
                    itemIterator.remove();
                }
            }
        }
        return itemsWithHighPriority;
    }

    /**
     * Sorts the given list in place and returns it. PICKER_NUMBER_PREFIX orders by numeric prefix,
     * NO_SORTING keeps the order, and PICKER_NAME_WITHOUTPREFIXCHECK uses plain name order. Any
     * other value, null included, ignores prefixes only when every name has one.
     */
    protected List<DataModel> sortItems(List<DataModel> items, SortFieldModel sortFieldModel, boolean ascending) {
        boolean withoutPrefix = false;
        boolean numberPrefix = false;
        if (SortFieldModel.PICKER_NUMBER_PREFIX.equals(sortFieldModel)) {
            numberPrefix = true;
        } else if (SortFieldModel.NO_SORTING.equals(sortFieldModel) || SortFieldModel.PICKER_NAME_WITHOUTPREFIXCHECK.equals(sortFieldModel)) {
            // no prefix check for these sort fields
        } else {
            // sort without prefix only if every item name has a "prefix - name" form
            withoutPrefix = true;
            // One name without the 'prefix - name' form switches the whole list to plain name
            // order, so mixed names are compared consistently; an empty list has nothing to sort.
            for (DataModel item : items) {
                Matcher m = namePattern.matcher(item.getItemName());
                if (!m.find()) {
                    withoutPrefix = false;
                    break;
                }
            }
        }

        if (!SortFieldModel.NO_SORTING.equals(sortFieldModel)) {
            // Collections.sort is stable, so items with equal names keep their filtered order.
            Collections.sort(items, new ItemNameComparator(withoutPrefix, numberPrefix, ascending));
        }

        return items;
    }

    /**
     * Changes the given model in place and returns it. selectedItems may be null, but checkedItems
     * and searchModel are dereferenced and must not be.
     */
    protected ExpandableDataListModel setTitleAndSelect(PickerParameters pickerParameters,
                                                        ExpandableDataListModel pickerModel, List<DataModel> selectedItems, Set<Long> checkedItems, SearchModel searchModel) {
        Map<Long, DataModel> selected = new HashMap<>();
        if (selectedItems != null) {
            for (DataModel item : selectedItems) {
                selected.put(item.getItemId(), item);
            }
        }

        // Cleared first so ids selected in an earlier pass don't carry over.
        pickerModel.clearSelectedItemsIds();
        for (DataModel pickerItem : pickerModel.getAllItems()) {
            // An item without a title label gets its name as title; an existing title is kept.
            if (pickerItem.getLabelsMap().get(R.id.title) == null) {
                pickerItem.addLabel(R.id.title, new Label(pickerItem.getItemName()));
            }

            // With a search string, the title label is handed to the search category's matcher
            // together with that string.
            if (!StringUTL.isBlank(searchModel.getSearchString())) {
                List<Label> fields = new ArrayList<>();

                addField(fields, pickerItem.getLabelsMap().get(R.id.title));

                SearchCategoryModel searchCategoryModel = searchModel.getSearchCategory();

                searchCategoryModel.getMatcher().match(
                        fields, searchModel.getSearchString());
            }

            boolean checked = checkedItems.contains(pickerItem.getItemId());
            boolean selectedItemsAvailable = selected.get(pickerItem.getItemId()) != null;
            // Only multi-pickers get a checked flag, set when the item is selected or already
            // checked; the marked flag reflects selectedItems alone.
            if (pickerParameters.isMultiPicker()) {
                pickerItem.setChecked(selectedItemsAvailable || checked);
            }
            pickerItem.setMarked(selectedItemsAvailable);
            // A selected item also marks its group as selected, if the item belongs to one.
            if (selectedItemsAvailable) {
                pickerModel.addSelectedItemId(pickerItem.getItemId());
                DataModel group = pickerModel.getGroupForItem(pickerItem.getItemId());
                if (group != null) {
                    pickerModel.addSelectedGroupId(group.getItemId());
                }
            }
        }
        return pickerModel;
    }

    /**
     * Returns items in model order, not in selectedIds order; a null model or a null id list gives
     * an empty list. Each item is checked with a linear contains, so cost grows with items times
     * ids.
     */
    protected List<DataModel> getSelectedItemsFromModel(ExpandableDataListModel pickerModel, List<Long> selectedIds) {
        List<DataModel> selectedItems = new LinkedList<>();
        if (pickerModel != null && selectedIds != null) {
            for (DataModel item : pickerModel.getAllItems()) {
                if (selectedIds.contains(item.getItemId())) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Counts getItems rather than the getAllItems used elsewhere; a null model counts as 0.
     */
    protected int getItemsCount(ExpandableDataListModel pickerModel) {
        return pickerModel != null ? pickerModel.getItems().size() : 0;
    }

    /**
     * Subclasses build the complete, unfiltered model here. Every public method above calls it
     * anew and passes the caller's pickerModel through.
     */
    protected abstract ExpandableDataListModel getPickerModel(PickerParameters pickerParameters, ExpandableDataListModel pickerModel);


    /**
     * Compares item names in one of three modes; for descending order the operands are swapped
     * rather than the result negated.
     */
    protected class ItemNameComparator implements Comparator<DataModel> {

        private boolean withoutPrefix;
        private boolean numberPrefix;
        private boolean ascending;

        public ItemNameComparator(boolean withoutPrefix, boolean numberPrefix, boolean ascending) {
            this.withoutPrefix = withoutPrefix;
            this.numberPrefix = numberPrefix;
            this.ascending = ascending;
        }

        @Override
        public int compare(DataModel o1, DataModel o2) {
            DataModel firstItem = ascending ? o1 : o2;
            DataModel secondItem = ascending ? o2 : o1;

            int result;
            // Compares only the part after ' - ', ignoring case: '2 - pipe' sorts before '1 -
            // Valve' because 'pipe' precedes 'Valve'.
            if (withoutPrefix) {
                String name1 = firstItem.getItemName();
                Matcher m1 = namePattern.matcher(name1);
                if (m1.find()) {
                    name1 = m1.group(2);
                }

                String name2 = secondItem.getItemName();
                Matcher m2 = namePattern.matcher(name2);
                if (m2.find()) {
                    name2 = m2.group(2);
                }
                result = name1.compareToIgnoreCase(name2);
            } else if (numberPrefix) {
                Long prefix1 = null;
                String name1 = firstItem.getItemName();
                Matcher m1 = namePattern.matcher(name1);
                if (m1.find()) {
                    prefix1 = NumberUTL.getLong(m1.group(1));
                    name1 = m1.group(2);
                }

                if (prefix1 == null) {
                    prefix1 = Long.MIN_VALUE;
                }

                Long prefix2 = null;
                String name2 = secondItem.getItemName();
                Matcher m2 = namePattern.matcher(name2);
                if (m2.find()) {
                    prefix2 = NumberUTL.getLong(m2.group(1));
                    name2 = m2.group(2);
                }

                if (prefix2 == null) {
                    prefix2 = Long.MIN_VALUE;
                }

                result = prefix1.compareTo(prefix2);
                if (result == 0) {
                    result = name1.compareToIgnoreCase(name2);
                }
            } else {
                // Plain case-sensitive String order, so 'Zebra' comes before 'apple'.
                result = firstItem.getItemName().compareTo(secondItem.getItemName());
            }
            return result;
        }
    }

}
