/*
 * Describes one row of a list: an item id and name, int-keyed maps of labels, icon groups,
 * indicator groups and actions, click and long-click actions, checked and marked flags, and a
 * Serializable payload. Callers choose the int keys. The add methods either replace an entry or
 * append to a per-key list that is created on first use. The package's list model sets
 * surrogateKey when item ids repeat.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModel extends AModel {

    /**
     * Id of the represented item
     **/
    private long itemId;
    private String itemName;

    /**
     * The maps are created empty, and the getters return them directly, so changes a caller makes
     * to a returned map alter this model.
     */
    private Map<Integer, Label> labelsMap = new HashMap<Integer, Label>();
    private Map<Integer, List<Icon>> iconGroupsMap = new HashMap<Integer, List<Icon>>();

    private Map<Integer, List<Indicator>> indicatorsMap = new HashMap<Integer, List<Indicator>>();

    private Map<Integer, ActionModel> actionsMap = new HashMap<Integer, ActionModel>();

    private ActionModel itemAction, itemLongClickAction;

    private boolean checked;

    private boolean marked;

    /**
     * Package-private, so the list model in this package can set it; it stays 0 until then and,
     * unlike itemId, has no public setter.
     */
    long surrogateKey;

    /**
     * Serializable object that can be stored in the DataModel
     */
    private Serializable itemContent;


    public DataModel() {
    }

    public DataModel(long itemId) {
        this.itemId = itemId;
    }

    public DataModel(long itemId, String itemName) {
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public long getSurrogateKey() {
        return surrogateKey;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Map<Integer, Label> getLabelsMap() {
        return labelsMap;
    }

    /**
     * Replaces any label under the same key and returns the previous one, or null if there was
     * none.
     */
    public Label addLabel(int key, Label label) {
        return labelsMap.put(key, label);
    }

    public Map<Integer, List<Icon>> getIconGroupsMap() {
        return iconGroupsMap;
    }

    public List<Icon> addIconGroup(int key, List<Icon> iconGroup) {
        return iconGroupsMap.put(key, iconGroup);
    }

    /**
     * Creates the group list on first use, so icons accumulate per key; adding the same icon twice
     * keeps both entries.
     */
    public void addIconToGroup(int key, Icon icon) {
        List<Icon> iconGroup = iconGroupsMap.get(key);
        if (iconGroup == null) {
            iconGroup = new ArrayList<Icon>();
            iconGroupsMap.put(key, iconGroup);
        }
        iconGroup.add(icon);
    }

    /**
     * Scans the group in insertion order and returns the first icon with a matching id; returns
     * null when either the group or the icon is missing.
     */
    public Icon getIcon(int groupId, int iconId) {
        final List<Icon> iconGroup = iconGroupsMap.get(groupId);
        if (iconGroup != null) {
            for (Icon icon : iconGroup) {
                if (icon.getIconId() == iconId)
                    return icon;
            }
        }
        return null;
    }

    public Map<Integer, List<Indicator>> getIndicatorsMap() {
        return indicatorsMap;
    }

    /**
     * Follows the same lazy-creation pattern as addIconToGroup, keyed separately in indicatorsMap.
     */
    public void addIndicatorToGroup(int key, Indicator indicator) {
        List<Indicator> indicatorGroup = indicatorsMap.get(key);
        if (indicatorGroup == null) {
            indicatorGroup = new ArrayList<Indicator>();
            indicatorsMap.put(key, indicatorGroup);
        }
        indicatorGroup.add(indicator);
    }

    public Map<Integer, ActionModel> getActionsMap() {
        return actionsMap;
    }

    /**
     * Replaces any action under the same key and returns the previous one, or null.
     */
    public ActionModel addAction(int key, ActionModel action) {
        return actionsMap.put(key, action);
    }

    public ActionModel getItemAction() {
        return itemAction;
    }

    public void setItemAction(ActionModel newItemAction) {
        this.itemAction = newItemAction;
    }

    public ActionModel getItemLongClickAction() {
        return itemLongClickAction;
    }

    public void setItemLongClickAction(ActionModel itemLongClickAction) {
        this.itemLongClickAction = itemLongClickAction;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public Serializable getItemContent() {
        return itemContent;
    }

    public void setItemContent(Serializable itemContent) {
        this.itemContent = itemContent;
    }
}
