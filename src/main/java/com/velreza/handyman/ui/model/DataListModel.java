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
 * Model used for frame (item list)
 * <p>
 * <h3>Note:</h3>
 * <ul>
 * <li>Please note that if addItem method was used to add an item to the list it might be stored under a surrogate
 * key instead of its itemId. It happens in case of itemId of two DataModel entries on the list are equals.
 * This key can be obtained (or reverse obtained) by getSurrogateKey (or getItemBySurrogateKey) methods </li>
 * <li>all items can be retrieved by getAllItems method. It returns all extra items and data items</li>
 * <li>extra and non extra items might be added using addExtraItem/s and addItem/s methods</li>
 * <li>Use replaceItem to replace instance of the given DataModel type. Please note that value of replacing item
 * will be truly replaced just in case when there are instances of DataModel with given item id</li>
 * </ul>
 **/
public class DataListModel extends AModel {

    /**
     * Stores extra items, which are kept on item list
     **/
    protected Map<Long, DataModel> extraItems = Collections.synchronizedMap(new LinkedHashMap<Long, DataModel>());

    /**
     * Stores non extra items (which can be located in item list)
     **/
    protected Map<Long, DataModel> dataItems = Collections.synchronizedMap(new LinkedHashMap<Long, DataModel>());

    /**
     * Stores the last surrogate key of any added item (no matter if it is extra or non extra item)
     **/
    protected long lastSurrogateKey;

    /**
     * Stores item ids which items were marked as selected
     **/
    private Set<Long> selectedItemIds = Collections.synchronizedSet(new LinkedHashSet<Long>());

    /**
     * A set of surrogate keys and item ids. It fills when there are DataModel instances with the same item id
     **/
    protected Map<Long, Long> surrogateKeyMapping = Collections.synchronizedMap(new LinkedHashMap<Long, Long>());

    /**
     * Flags whether surrogate keys should be used (if there are items with the same item ids)
     **/
    protected boolean surrogateKeys;

    /**
     * Stores total numbers of items. Important in case when fetching data by paging
     **/
    private int totalQuantity = -1;

    /**
     * Value of selected items
     **/
    private int selectedQuantity = -1;

    /**
     * Stores value of filter options
     **/
    private Map<Integer, Boolean> filterOptions = new HashMap<Integer, Boolean>();

    /**
     * Flag for showing filter min frame
     **/
    private boolean showFilter = true;

    /**
     * Flag for indicating that data retrieving may last longer
     **/
    private boolean slowDataRetrieving;

    public DataListModel() {
    }

    /**
     * -1 means the total is unknown, and getTotalQuantity then falls back to the data item count.
     */
    public DataListModel(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    /**
     * Extra items come first, then data items, each in insertion order. The result is a copy.
     */
    public List<DataModel> getAllItems() {
        final List<DataModel> items = new ArrayList<>(extraItems.values());
        items.addAll(dataItems.values());
        return items;
    }

    public List<DataModel> getItems() {
        return new ArrayList<>(dataItems.values());
    }

    public List<DataModel> getExtraItems() {
        return new ArrayList<>(extraItems.values());
    }

    /**
     * Returns the first surrogate key mapped to itemId, in insertion order. Returns null when
     * surrogate keys are off or nothing matches. The Long value is unboxed against the primitive,
     * so ids are compared by value.
     */
    public Long getSurrogateKey(long itemId) {
        if (surrogateKeys) {
            for (Map.Entry<Long, Long> idEntry : surrogateKeyMapping.entrySet()) {
                if (idEntry.getValue() == itemId)
                    return idEntry.getKey();
            }
        }
        return null;
    }

    public List<Long> getAllSurrogateKeys(long itemId) {
        final List<Long> keys = new LinkedList<>();
        if (surrogateKeys) {
            for (Map.Entry<Long, Long> idEntry : surrogateKeyMapping.entrySet()) {
                if (idEntry.getValue() == itemId)
                    keys.add(idEntry.getKey());
            }
        }
        return keys;
    }

    /**
     * With surrogate keys this returns only the first item with that id. Use getAllSurrogateKeys
     * with getItemBySurrogateKey to reach the others.
     */
    public DataModel getItem(long itemId) {
        if (surrogateKeys) {
            final Long surrogateKey = getSurrogateKey(itemId);
            return surrogateKey != null ? getItemBySurrogateKey(surrogateKey) : null;
        } else {
            return getItemById(itemId);
        }
    }

    /**
     * Returns null whenever surrogate keys are off, even if some item's id equals the given key.
     */
    public DataModel getItemBySurrogateKey(long surrogateKey) {
        return surrogateKeys ? getItemById(surrogateKey) : null;
    }

    /**
     * When both maps hold the key, the data item wins over the extra item.
     */
    private DataModel getItemById(long itemId) {
        return dataItems.containsKey(itemId) ? dataItems.get(itemId) : extraItems.get(itemId);
    }

    /**
     * With surrogate keys the result covers extra and data items and may contain repeated ids.
     * Without them it holds data item ids only.
     */
    public List<Long> getItemIds() {
        return surrogateKeys ? new ArrayList<>(surrogateKeyMapping.values()) :
                new ArrayList<>(dataItems.keySet());
    }

    /**
     * A null item is rejected. The first id collision switches the whole list to surrogate keys,
     * and nothing in this class switches it back.
     */
    public AddStatus addItem(DataModel item) {

        AddStatus status;

        if (item == null) {
            status = AddStatus.NOT_ADDED;
        } else {
            if (surrogateKeys) {
                // surrogate keys are in use already, just add item with a surrogate key
                final long surrogatKey = ++lastSurrogateKey;
                item.surrogateKey = surrogatKey;
                dataItems.put(surrogatKey, item);

                // add reverse mapping of surrogate key
                surrogateKeyMapping.put(surrogatKey, item.getItemId());
                status = AddStatus.ADDED_NOT_UNIQUE;
            } else if (dataItems.get(item.getItemId()) != null || extraItems.get(item.getItemId()) != null) {

                // not unique new item id was taken, surrogate keys will be necessary
                LoggerUTL.d(getClass(), "Item ids are not unique. Surrogate keys were generated");
                // Rebuilds both maps with surrogate keys first. The flag is now set, so the
                // following addItem takes the surrogate branch and recursion stops after one
                // level. Example: with extra E and data D1, D2, a colliding item gets key 4 after
                // E=1, D1=2, D2=3.
                generateSurrogateKeys();

                // add item again, when keys were generated
                addItem(item);
                status = AddStatus.ADDED_NOT_UNIQUE_WITH_ID_GENERATION;
            } else {
                // just add an item
                dataItems.put(item.getItemId(), item);
                status = AddStatus.ADDED_UNIQUE;
            }
        }
        return status;

    }

    public void addItems(Collection<DataModel> items) {
        for (DataModel item : items)
            addItem(item);
    }

    /**
     * Same rules as addItem, but the item goes into extraItems. It uses the same surrogate counter
     * and reverse mapping.
     */
    public AddStatus addExtraItem(DataModel item) {
        AddStatus status;

        if (surrogateKeys) {
            // surrogate keys are in use already, just add item with a surrogate key
            final long surrogatKey = ++lastSurrogateKey;
            item.surrogateKey = surrogatKey;
            extraItems.put(surrogatKey, item);

            // add reverse mapping of surrogate key
            surrogateKeyMapping.put(surrogatKey, item.getItemId());
            status = AddStatus.ADDED_NOT_UNIQUE;
        } else if (item == null || dataItems.get(item.getItemId()) != null || extraItems.get(item.getItemId()) != null) {

            LoggerUTL.d(getClass(), "Item ids are not unique. Surrogate keys were generated");
            generateSurrogateKeys();

            // add item again, when surrogates were generated
            addExtraItem(item);
            status = AddStatus.ADDED_NOT_UNIQUE_WITH_ID_GENERATION;
        } else {
            extraItems.put(item.getItemId(), item);
            status = AddStatus.ADDED_UNIQUE;
        }
        return status;
    }

    public void addExtraItems(Collection<DataModel> items) {
        for (DataModel item : items)
            addExtraItem(item);
    }

    /**
     * The flag must be set before re-adding, so the add methods take the surrogate branch instead
     * of calling back here. Both maps are snapshot before clearing. Extras are re-added first and
     * so receive the lower keys.
     */
    protected void generateSurrogateKeys() {
        surrogateKeys = true;

        // generate surrogate keys
        final List<DataModel> extra = getExtraItems();
        final List<DataModel> items = getItems();
        extraItems.clear();
        dataItems.clear();
        addExtraItems(extra);
        addItems(items);
    }

    protected Long getDataSurrogateKey(long itemId) {
        for (Long key : getAllSurrogateKeys(itemId)) {
            if (dataItems.containsKey(key))
                return key;
        }
        return null;
    }

    /**
     * Affects data items only. With surrogate keys it replaces the first item with a matching id
     * and gives the new item that surrogate key. Returns false and adds nothing when no entry
     * matches.
     */
    public boolean replaceItem(DataModel item) {
        final Long surrogateKey = surrogateKeys ? getDataSurrogateKey(item.getItemId()) : Long.valueOf(item.getItemId());
        if (surrogateKey != null && dataItems.containsKey(surrogateKey)) {
            if (surrogateKeys)
                item.surrogateKey = surrogateKey;
            dataItems.put(surrogateKey, item);
            return true;
        }
        return false;
    }

    /**
     * totalQuantity is decremented only when it is known (not -1) and an item was actually
     * removed.
     */
    public DataModel removeItem(long itemId) {
        final Long surrogateKey = surrogateKeys ? getDataSurrogateKey(itemId) : Long.valueOf(itemId);
        DataModel removedItem = null;
        if (surrogateKey != null) {
            removedItem = dataItems.remove(surrogateKey);
            if (surrogateKeys)
                surrogateKeyMapping.remove(surrogateKey);

            if (totalQuantity != -1 && removedItem != null)
                totalQuantity--;
        }
        return removedItem;
    }

    /**
     * Only data items are inspected; checked extra items are never returned.
     */
    public List<DataModel> getCheckedItems() {
        final List<DataModel> checkedItems = new ArrayList<>();
        for (DataModel item : dataItems.values()) {
            if (item.isChecked())
                checkedItems.add(item);
        }
        return checkedItems;
    }

    public void addSelectedItemId(long itemId) {
        selectedItemIds.add(itemId);
    }

    public void addSelectedItemIds(Collection<Long> itemIds) {
        selectedItemIds.addAll(itemIds);
    }

    /**
     * Returns the live synchronized set, not a copy. Iterating it requires synchronizing on the
     * set.
     */
    public Set<Long> getSelectedItemIds() {
        return selectedItemIds;
    }

    public void clearSelectedItemsIds() {
        selectedItemIds.clear();
    }

    /**
     * Counts data items only; extra items are excluded.
     */
    public int getQuantity() {
        return dataItems.size();
    }

    /**
     * Any negative total counts as unknown. Example: a total of -1 with 20 data items reports 20.
     */
    public int getTotalQuantity() {
        return totalQuantity < 0 ? getQuantity() : totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public Map<Integer, Boolean> getFilterOptions() {
        return filterOptions;
    }

    /**
     * Returns the previous value for the key, or null if there was none.
     */
    public Boolean addFilterOption(int key, Boolean val) {
        return filterOptions.put(key, val);
    }

    public boolean isShowFilter() {
        return showFilter;
    }

    public void setShowFilter(boolean showFilter) {
        this.showFilter = showFilter;
    }

    public boolean isSurrogateKeys() {
        return surrogateKeys;
    }

    public boolean isSlowDataRetrieving() {
        return slowDataRetrieving;
    }

    public void setSlowDataRetrieving(boolean slowDataRetrieving) {
        this.slowDataRetrieving = slowDataRetrieving;
    }

    /**
     * ADDED_UNIQUE means the item is stored under its own id. ADDED_NOT_UNIQUE means it is stored
     * under a surrogate key. ADDED_NOT_UNIQUE_WITH_ID_GENERATION means this add switched the list
     * to surrogate keys.
     */
    public enum AddStatus {
        ADDED_UNIQUE,
        ADDED_NOT_UNIQUE,
        ADDED_NOT_UNIQUE_WITH_ID_GENERATION,
        NOT_ADDED
    }
}
