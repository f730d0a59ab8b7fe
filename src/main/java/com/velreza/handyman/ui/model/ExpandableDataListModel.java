package com.velreza.handyman.ui.model;

import com.velreza.handyman.sync.LoggerUTL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A data list model like {@link DataListModel} which supports a grouping of the items.
 */
public class ExpandableDataListModel extends DataListModel {

    /**
     * Once surrogateKeys is set, these maps are keyed by surrogate key; before that they are keyed
     * by item id. Insertion order gives the group order used by getItemIds and getNextItemId.
     */
    private Map<Long, DataModel> extraGroupItems = Collections.synchronizedMap(new LinkedHashMap<Long, DataModel>());
    private Map<Long, DataModel> groupItems = Collections.synchronizedMap(new LinkedHashMap<Long, DataModel>());
    private Map<Long, List<Long>> groupChildMapping = Collections.synchronizedMap(new LinkedHashMap<Long, List<Long>>());
    private Map<Long, Long> childGroupMapping = Collections.synchronizedMap(new HashMap<Long, Long>());
    private Set<Long> selectedGroupIds = Collections.synchronizedSet(new LinkedHashSet<Long>());
    private Set<Long> groupWithoutHeaderIds = Collections.synchronizedSet(new LinkedHashSet<Long>());

    public ExpandableDataListModel() {

    }

    // ---------------------- Item management -----------------------------------------------------

    @Override
    public DataModel removeItem(long itemId) {
        // delete item and remove the mapping to group
        Long id = surrogateKeys ? getDataSurrogateKey(itemId) : itemId;
        // The item's link to its group is dropped first; the item itself is removed after that.
        if (childGroupMapping.containsKey(id)) {
            Long groupId = childGroupMapping.remove(id);
            List<Long> children = groupChildMapping.get(groupId);
            children.remove(id);
        }
        return super.removeItem(itemId);
    }

    /**
     * Remove all items from given group.
     *
     * @param groupId
     * @return The removed items
     */
    public List<DataModel> clearGroup(long groupId) {
        // The items are gathered before any removal, so the caller still gets the removed models
        // back. An unknown or empty group returns an empty list.
        List<DataModel> items = getItemsForGroup(groupId);
        if (!items.isEmpty()) {
            for (DataModel item : items) {
                removeItem(item.getItemId());
            }
        }

        return items;
    }

    public boolean containsGroup(long groupId) {
        Long id = surrogateKeys ? getSurrogateKey(groupId) : groupId;
        return groupItems.containsKey(id);
    }

    /**
     * Get main groups
     *
     * @return
     */
    public List<DataModel> getGroups() {
        return new ArrayList<>(groupItems.values());
    }

    /**
     * Get all extra groups
     *
     * @return
     */
    public List<DataModel> getExtraGroups() {
        return new ArrayList<>(extraGroupItems.values());
    }

    /**
     * Get all groups, extra groups first.
     *
     * @return
     */
    public List<DataModel> getAllGroups() {
        // Extra groups always come before main groups in this list.
        List<DataModel> groups = new ArrayList<>(extraGroupItems.values());
        groups.addAll(groupItems.values());
        return groups;
    }

    public DataModel getExtraGroup(long groupId) {
        Long id = surrogateKeys ? getSurrogateKey(groupId) : groupId;
        // A null key returns null without a map lookup.
        return id != null ? extraGroupItems.get(id) : null;
    }

    /**
     * Add a group to the model.
     *
     * @param group
     */
    public void addGroup(DataModel group) {
        // With surrogate keys, each group gets a fresh key, so duplicate item ids are allowed.
        // Without them, an id already used by a main or extra group switches the whole model to
        // surrogate keys and retries.
        if (surrogateKeys) {
            long id = ++lastSurrogateKey;
            group.surrogateKey = id;
            groupItems.put(id, group);
            surrogateKeyMapping.put(id, group.getItemId());
        } else if (group == null || groupItems.get(group.getItemId()) != null || extraGroupItems.get(group.getItemId()) != null) {
            LoggerUTL.d(getClass(), "Group ids are not unique. Surrogate keys were generated");
            generateSurrogateKeys();
            addGroup(group);
        } else {
            groupItems.put(group.getItemId(), group);
        }
    }

    /**
     * Add groups to the model
     *
     * @param groups
     */
    public void addGroups(Collection<DataModel> groups) {
        for (DataModel group : groups) {
            addGroup(group);
        }
    }

    /**
     * Generate surrogate keys
     */
    @Override
    protected void generateSurrogateKeys() {
        // The flag is set before re-adding, so the re-adds below take the surrogate branch instead
        // of recursing back here.
        surrogateKeys = true;
        // re-add all data models with a surrogate key
        List<DataModel> extraGroups = getExtraGroups();
        List<DataModel> groups = getGroups();
        groupItems.clear();
        extraGroupItems.clear();
        addExtraGroups(extraGroups);
        addGroups(groups);

        // The child-to-group links are copied before clearing, because the re-adds below rebuild
        // both mappings from this copy.
        Map<Long, Long> childMapping = new HashMap<>(childGroupMapping);
        childGroupMapping.clear();
        groupChildMapping.clear();
        // Extra items are re-added before main items, which keeps their relative order.
        List<DataModel> items = getExtraItems();
        items.addAll(getItems());
        extraItems.clear();
        dataItems.clear();

        for (DataModel item : items) {
            addItemToGroup(childMapping.get(item.getItemId()), item);
        }

    }

    /**
     * Add a extra group to the model.
     *
     * @param group
     */
    public void addExtraGroup(DataModel group) {
        if (surrogateKeys) {
            long id = ++lastSurrogateKey;
            group.surrogateKey = id;
            extraGroupItems.put(id, group);
            surrogateKeyMapping.put(id, group.getItemId());
        } else if (group == null || groupItems.get(group.getItemId()) != null || extraGroupItems.get(group.getItemId()) != null) {
            LoggerUTL.d(getClass(), "Group ids are not unique. Surrogate keys were generated");
            generateSurrogateKeys();
            addExtraGroup(group);
        } else {
            extraGroupItems.put(group.getItemId(), group);
        }
    }

    /**
     * Add extra groups to the model
     *
     * @param groups
     */
    public void addExtraGroups(Collection<DataModel> groups) {
        for (DataModel group : groups) {
            addExtraGroup(group);
        }
    }

    /**
     * Get all items for a group.
     *
     * @param groupId
     * @return
     */
    public List<DataModel> getItemsForGroup(long groupId) {
        Long id = surrogateKeys ? getSurrogateKey(groupId) : groupId;
        List<DataModel> items = new ArrayList<>();
        if (groupChildMapping.containsKey(id)) {
            for (Long itemId : groupChildMapping.get(id)) {
                if (surrogateKeys) {
                    items.add(getItemBySurrogateKey(itemId));
                } else {
                    items.add(getItem(itemId));
                }
            }
        }
        return items;
    }

    /**
     * Add an item the list contained within the group.
     *
     * @param groupId
     * @param item
     */
    public void addItemToGroup(long groupId, DataModel item) {
        Long id = surrogateKeys ? getSurrogateKey(groupId) : groupId;
        boolean mainGroup = groupItems.containsKey(id);
        if (mainGroup || extraGroupItems.containsKey(id)) {
            // add item to the data list model
            DataListModel.AddStatus status;
            if (mainGroup) {
                status = addItem(item);
            } else {
                status = addExtraItem(item);
            }

            // If adding the item switched the model to surrogate keys, the group key found above
            // is stale and must be looked up again.
            if (AddStatus.ADDED_NOT_UNIQUE_WITH_ID_GENERATION.equals(status)) {
                id = surrogateKeys ? getSurrogateKey(groupId) : groupId;
            }

            List<Long> childIds = groupChildMapping.get(id);
            if (childIds == null) {
                childIds = new ArrayList<>();
                groupChildMapping.put(id, childIds);
            }
            // The child is stored under the same kind of key as its group, so both mappings stay
            // in step.
            Long itemId = surrogateKeys ? item.getSurrogateKey() : item.getItemId();
            childIds.add(itemId);
            childGroupMapping.put(itemId, id);
        } else {
            // An id that is neither a main nor an extra group is rejected, and the item is not
            // added.
            throw new IllegalArgumentException("Group doesn't exists.");
        }

    }

    /**
     * Add a collection of items to the group.
     *
     * @param groupId
     * @param items
     */
    public void addItemsToGroup(long groupId, Collection<DataModel> items) {
        for (DataModel item : items) {
            addItemToGroup(groupId, item);
        }
    }

    /**
     * Get a list of item ids for a group.
     *
     * @param groupId
     * @return
     */
    public List<Long> getItemIdsForGroup(long groupId) {
        Long id = surrogateKeys ? getSurrogateKey(groupId) : groupId;
        return groupChildMapping.containsKey(id) ? new ArrayList<>(groupChildMapping.get(id)) : new ArrayList<Long>();
    }

    /**
     * Get a list of all item IDs within the list.
     *
     * @return
     */
    @Override
    public List<Long> getItemIds() {
        List<Long> itemIds = new ArrayList<>();
        // Only main groups are walked, in insertion order; children of extra groups are left out.
        // Surrogate keys are mapped back to the original ids.
        for (Long groupId : groupItems.keySet()) {
            List<Long> childIds = groupChildMapping.get(groupId);
            if (childIds != null) {
                if (surrogateKeys) {
                    for (Long childId : childIds) {
                        itemIds.add(surrogateKeyMapping.get(childId));
                    }
                } else {
                    itemIds.addAll(childIds);
                }
            }
        }
        return itemIds;
    }

    /**
     * Find the group for a given item.
     *
     * @param itemId
     * @return The group which contains the item or null.
     */
    public DataModel getGroupForItem(long itemId) {
        Long id = surrogateKeys ? getSurrogateKey(itemId) : itemId;
        // Only main groups are searched, so an item in an extra group returns null.
        return groupItems.get(childGroupMapping.get(id));
    }

    /**
     * Get the id of the object which is next to the given id. This method considers different groups.
     *
     * @param itemId
     * @return The id of the next item or null if the itemId is the last one.
     */
    public Long getNextItemId(long itemId) {
        // The next item is the following child in the same group, or else the first child of the
        // next main group. If that next group is empty, the result is null and later groups are
        // not searched.
        Long id = surrogateKeys ? getSurrogateKey(itemId) : itemId;
        long groupId = childGroupMapping.get(id);
        int childPosition = groupChildMapping.get(groupId).indexOf(id);
        Long idForSurrogateKey;
        if (childPosition < groupChildMapping.get(groupId).size() - 1) {
            idForSurrogateKey = getIdForSurrogateKey(groupChildMapping.get(groupId).get(childPosition + 1));
        } else {
            ArrayList<Long> groups = new ArrayList<>(groupItems.keySet());
            int groupPosition = groups.indexOf(groupId);
            if (groupPosition < groups.size() - 1) {
                List<Long> nextChildren = groupChildMapping.get(groups.get(groupPosition + 1));
                idForSurrogateKey = nextChildren != null && !nextChildren.isEmpty() ? getIdForSurrogateKey(nextChildren
                        .get(0)) : null;
            } else {
                idForSurrogateKey = null;
            }
        }

        return idForSurrogateKey;
    }

    /**
     * Get model's original id for the given surrogate key.
     *
     * @param surrogateKey
     * @return
     */
    public Long getIdForSurrogateKey(long surrogateKey) {
        // Without surrogate keys, the key is returned unchanged.
        return surrogateKeys ? surrogateKeyMapping.get(surrogateKey) : surrogateKey;
    }

    public void addSelectedGroupId(long groupId) {
        selectedGroupIds.add(groupId);
    }

    public void addSelectedGroupIds(Collection<Long> groupIds) {
        selectedGroupIds.addAll(groupIds);
    }

    public Set<Long> getSelectedGroupIds() {
        // Returns the live synchronized set, so changes made by the caller change the model.
        return selectedGroupIds;
    }

    public void clearSelectedGroupIds() {
        selectedGroupIds.clear();
    }

    /**
     * Add id of a group which should deliver view which doesn't contain a header.
     *
     * @param groupId
     */
    public void addGroupWithoutHeaderId(long groupId) {
        groupWithoutHeaderIds.add(groupId);
    }

    /**
     * Add ids of groups which should deliver view which doesn't contain a header.
     *
     * @param groupIds
     */
    public void addGroupWithoutHeaderIds(Collection<Long> groupIds) {
        groupWithoutHeaderIds.addAll(groupIds);
    }

    /**
     * Get ids of groups which doesn't have a header.
     *
     * @return ids.
     */
    public Set<Long> getGroupWithoutHeaderIds() {
        // Returns the live synchronized set, so changes made by the caller change the model.
        return groupWithoutHeaderIds;
    }

    /**
     * Get the total number of groups.
     *
     * @return
     */
    public int getGroupQuantity() {
        // Counts main groups only; extra groups are not included.
        return groupItems.size();
    }

    /**
     * Get ids of groups where selected items belong
     * @return
     */
    public Set<Long> getGroupsIdsForSelectedItems() {
        Set<Long> groups = new LinkedHashSet<>();
        for (Long itemId : getSelectedItemIds()) {
            List<Long> ids = new LinkedList<>();
            if (surrogateKeys) {
                // With surrogate keys, one original id can have several surrogate keys, so the
                // groups of all of them are collected. The LinkedHashSet removes duplicate group
                // ids and keeps the order in which they were first seen.
                ids.addAll(getAllSurrogateKeys(itemId));
            } else {
                ids.add(itemId);
            }
            Long groupId;
            for (Long id : ids) {
                groupId = childGroupMapping.get(id);
                if (groupId != null) {
                    groups.add(getIdForSurrogateKey(groupId));
                }
            }
        }

        return groups;
    }
}
