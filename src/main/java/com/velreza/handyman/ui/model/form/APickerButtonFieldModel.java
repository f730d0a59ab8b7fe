/*
 * Holds the choices of a picker button and keeps them in two forms: a list plus an id-keyed map of
 * the regular items, and a separate list of special items. initMap rebuilds both from copies, sets
 * mapChanged, and drops the cached display list. getPickerItemModels then builds and caches the
 * display order: an optional pinned top item, then special items, then regular items, sorted or
 * not. getItemWithId and the contains methods look items up by id. A regular item is returned as a
 * fallback when the id is unknown.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.validation.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class APickerButtonFieldModel<T> extends ButtonFieldModel<T> {

    /**
     * Holds the same items as itemMap in caller order. With duplicate ids the list keeps every
     * item, but the map keeps only the last one.
     */
    protected List<PickerItemModel> pickerItems = new ArrayList<>();
    protected List<PickerItemModel> specialItems = new ArrayList<>();
    protected Label hint;
    protected Label pickerDialogTitle;

    /**
     * Set to true by every initMap call and cleared only through resetMapChanged.
     */
    protected boolean mapChanged = true;
    protected boolean _sorted = true;
    protected boolean ignorePrefixesForSorting = true;

    /**
     * While -1, no item is pinned. Otherwise the first regular item with this id is moved to the
     * top of the display list.
     */
    protected long _topID = -1;
    /**
     * The greedy first group makes group(1) everything after the last " - ". For example, "A7 -
     * Pump - Valve" gives "Valve".
     */
    protected Pattern namePattern = Pattern.compile("^.*[ ][-][ ](.*)$");

    /**
     * Insertion order matters because getItemWithId falls back to the first value in this map.
     */
    protected Map<Long, PickerItemModel> itemMap = new LinkedHashMap<>();
    /**
     * Cached result of getPickerItemModels, where null means rebuild. Only initMap resets it, so
     * setSorted alone does not change an already built list.
     */
    protected List<PickerItemModel> resultListItems = null;

    public APickerButtonFieldModel() {
    }

    public APickerButtonFieldModel(Icon icon, Label label, List<PickerItemModel> pickerItems) {
        this(icon, label, pickerItems, new ArrayList<PickerItemModel>());
    }

    protected APickerButtonFieldModel(Icon icon, Label label) {
        this(icon, label, new ArrayList<PickerItemModel>());
    }

    public APickerButtonFieldModel(Icon icon, Label label, List<PickerItemModel> pickerItems, List<PickerItemModel> specialItems) {
        super(icon, label);

        this.initMap(pickerItems, specialItems);
    }

    /**
     * Both inputs are copied before the fields are cleared because the setters pass
     * this.pickerItems or this.specialItems back in. Without the copy, clear() would empty the
     * source before addAll.
     */
    protected void initMap(List<PickerItemModel> pickerItems, List<PickerItemModel> specialItems) {
        this.itemMap.clear();
        this.resultListItems = null;
        List<PickerItemModel> pickerItemsCopy = new ArrayList<>();
        pickerItemsCopy.addAll(pickerItems);
        this.pickerItems.clear();

        for (PickerItemModel item : pickerItemsCopy) {
            this.itemMap.put(item.getId(), item);
        }
        this.pickerItems.addAll(pickerItemsCopy);

        List<PickerItemModel> specialItemsCopy = new ArrayList<>();
        specialItemsCopy.addAll(specialItems);
        this.specialItems.clear();
        this.specialItems.addAll(specialItemsCopy);

        this.mapChanged = true;
    }


    public void setPickerItemModels(List<PickerItemModel> pickerItems) {
        this.initMap(pickerItems, this.specialItems);
    }

    public List<PickerItemModel> getPickerItemModels() {
        if (this.resultListItems != null) {
            return this.resultListItems;
        }

        // Works on a copy so that removing the top item and sorting never touch pickerItems.
        List<PickerItemModel> pickerItemModels = new ArrayList<>(this.pickerItems);
        PickerItemModel topModel = null;
        if (this._topID != -1 && pickerItemModels.size() > 0) {
            for (int s = 0; s < pickerItemModels.size(); s++) {
                PickerItemModel model = pickerItemModels.get(s);
                if (model.getId() == this._topID) {
                    topModel = pickerItemModels.get(s);
                    pickerItemModels.remove(s);
                    break;
                }
            }
        }

        // The comparator sorts in descending order, so the list is reversed after appending the
        // specials. For regular items B, A and specials S1, S2 this gives [B, A, S1, S2] and then
        // [S2, S1, A, B]: specials first in reverse order, then items ascending.
        if (this._sorted) {
            boolean ignorePrefixesForSorting = false;

            // Prefix stripping is all or nothing. A single item without " - " turns it off for
            // every item, while an empty list leaves it on with no effect.
            if (this.ignorePrefixesForSorting) {
                ignorePrefixesForSorting = true;

                // prefixes are only ignored if every item has one
                for (PickerItemModel item : pickerItemModels) {
                    Matcher matcher = this.namePattern.matcher(item.getText());
                    if (!matcher.find()) {
                        ignorePrefixesForSorting = false;
                        break;
                    }
                }
            }

            Collections.sort(pickerItemModels, new PickerItemModelComparator(ignorePrefixesForSorting));
            pickerItemModels.addAll(this.specialItems);
            Collections.reverse(pickerItemModels);
        }
        else {
            // Unsorted mode puts the specials in front in their given order, followed by the
            // regular items in caller order.
            pickerItemModels.addAll(0, this.specialItems);
        }

        if (topModel != null) {
            pickerItemModels.add(0, topModel);
        }

        // The cached list itself is returned, so a caller that modifies it changes what later
        // calls return.
        this.resultListItems = pickerItemModels;

        return this.resultListItems;
    }

    public void setSpecialItem(List<PickerItemModel> specialItems) {
        initMap(this.pickerItems, specialItems);
    }

    /**
     * Tries the map first, then scans the special items, keeping the last one with a matching id.
     * If nothing matches, including a null id, it returns the first regular item. It returns null
     * only when there are no regular items.
     */
    public PickerItemModel getItemWithId(Long id) {
        PickerItemModel selection = null;
        if (id != null) {
            selection = this.itemMap.get(id);
        }
        if (selection == null && id != null && this.specialItems != null) {
            for (PickerItemModel item : specialItems) {
                if (item.getId() == id.longValue()) {
                    selection = item;
                }
            }
        }

        if (selection == null) {
            if (this.itemMap.isEmpty()) {
                selection = null;
            }
            else {
                selection = (PickerItemModel) this.itemMap.values().toArray()[0];
            }
        }

        return selection;
    }

    /**
     * The id check is needed because getItemWithId returns the first regular item for unknown ids.
     */
    public boolean containsItemWithId(long id) {
        PickerItemModel item = this.getItemWithId(id);
        return item != null && (item.getId() == id);
    }

    /**
     * The item must be non-null. The method is true only when the entry found for its id equals
     * it.
     */
    public boolean containsItem(PickerItemModel item) {
        PickerItemModel itemWithId = this.getItemWithId(item.getId());
        return itemWithId != null && itemWithId.equals(item);
    }

    /**
     * Each loop stops at its first failing validator. needNotification and valid are only
     * recomputed when their list is non-null, so otherwise they keep their previous values.
     */
    @Override
    public void validate() {
        if (notifiers != null) {
            needNotification = false;

            for (Validator<T> notifier : notifiers) {
                if (!notifier.validate(getValue())) {
                    needNotification = true;
                    break;
                }
            }
        }

        if (validators != null) {
            valid = true;

            for (Validator<T> validator : validators) {
                if (!validator.validate(getValue())) {
                    valid = false;
                    break;
                }
            }
        }
    }

    public void resetMapChanged() {
        mapChanged = false;
    }

    public void setSorted(boolean sorted) {
        _sorted = sorted;
    }

    public Label getHint() {
        return hint;
    }

    public Label getPickerDialogTitle() {
        return pickerDialogTitle;
    }

    /**
     * Compares display text in reverse natural String order, which is case-sensitive. In prefix
     * mode it compares only the part after the last " - ", and text without it is compared whole.
     */
    protected class PickerItemModelComparator implements Comparator<PickerItemModel> {

        private boolean withoutPrefix = false;

        public PickerItemModelComparator(boolean withoutPrefix) {
            this.withoutPrefix = withoutPrefix;
        }

        @Override
        public int compare(PickerItemModel o1, PickerItemModel o2) {
            int compareResult;

            if (this.withoutPrefix) {
                String name1 = o1.getText();
                Matcher newMatcher = namePattern.matcher(name1);

                if (newMatcher.find()) {
                    name1 = newMatcher.group(1);
                }

                String name2 = o2.getText();
                newMatcher = namePattern.matcher(name2);

                if (newMatcher.find()) {
                    name2 = newMatcher.group(1);
                }

                compareResult = name2.compareTo(name1);
            }
            else {
                compareResult = o2.getText().compareTo(o1.getText());
            }

            return compareResult;
        }
    }
}
