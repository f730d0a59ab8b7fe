/*
 * Holds one menu entry's state: an id, per-key maps of labels, icons, indicator groups and
 * actions, an enabled flag, a selected flag, opaque content and a main item action. Simple XML
 * maps the annotated fields, and the annotated constructor lets Simple build an instance from the
 * id, icon and label maps. Methods that read or change this state are synchronized on the item,
 * except equals and hashCode. The copy constructor and the getReadable methods share the same copy
 * helpers, so callers get fresh maps and never the internal ones. Equality and hashing rest on the
 * id alone.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root
public class MenuItem extends AModel {

    private static final long serialVersionUID = -6918126037973333457L;
    @Transient
    private final Object lock = new Object();
    /**
     * Stays -1 until set. Because equals and hashCode use only this value, two items that were
     * never given an id compare equal.
     */
    @Element(name = "id", required = false)
    private int id = -1;

    @ElementMap(entry = "labelEntry", key = "labelId", name = "labelsMap", required = false, value = "label")
    private final Map<Integer, Label> labelsMap = new HashMap<Integer, Label>();
    @ElementMap(entry = "iconEntry", key = "iconId", name = "iconsMap", required = false, value = "icon")
    private final Map<Integer, Icon> iconsMap = new HashMap<Integer, Icon>();
    /**
     * Indicator groups keyed by group id; a group's list may be null when it was copied from a
     * null entry. This map and actionsMap carry no Simple annotation, so the annotation-driven XML
     * mapping leaves them out.
     */
    private final Map<Integer, List<Indicator>> indicatorsMap = new HashMap<Integer, List<Indicator>>();
    private final Map<Integer, ActionModel> actionsMap = new HashMap<Integer, ActionModel>();
    @Element(name = "enabled", required = false)
    private boolean enabled = true;

    /**
     * Copied by reference in the copy constructor, so an original and its copy share the same
     * content object.
     */
    @Element(name = "content", required = false)
    private Serializable content;
    @Element(name = "itemAction", required = false)
    private ActionModel itemAction;
    @Element(name = "selected", required = false)
    private boolean selected;

    public MenuItem() {
        super();
    }

    /**
     * Simple uses this constructor to build the item from XML, matching the parameter annotations
     * to the field annotations by name. A null map is skipped and leaves the field empty.
     * Otherwise its entries are put in as the same Label and Icon objects, not clones.
     */
    public MenuItem(@Element(name = "id") final int id,
                    @ElementMap(name = "iconsMap") final Map<Integer, Icon> iconsMap,
                    @ElementMap(name = "labelsMap") final Map<Integer, Label> labelsMap) {
        super();
        this.id = id;
        if (iconsMap != null) {
            this.iconsMap.putAll(iconsMap);
        }
        if (labelsMap != null) {
            this.labelsMap.putAll(labelsMap);
        }
    }

    /**
     * Copies labels, icons, indicators, actions and the item action through their copy
     * constructors, so later edits to those maps in either item do not reach the other; the
     * content object is shared.
     */
    public MenuItem(final MenuItem item) {
        super();
        this.id = item.id;
        this.content = item.content;
        copyLabels(item.labelsMap, labelsMap);
        copyIcons(item.iconsMap, iconsMap);
        copyIndicators(item.indicatorsMap, indicatorsMap);
        copyActions(item.actionsMap, actionsMap);
        this.itemAction = item.itemAction != null ? new ActionModel(item.itemAction) : null;
        this.selected = item.selected;
    }

    private void copyLabels(final Map<Integer, Label> from, final Map<Integer, Label> to) {
        for (Map.Entry<Integer, Label> labelEntry : from.entrySet()) {
            to.put(labelEntry.getKey(), new Label(labelEntry.getValue()));
        }
    }

    private void copyIcons(final Map<Integer, Icon> from, final Map<Integer, Icon> to) {
        for (Map.Entry<Integer, Icon> iconEntry : from.entrySet()) {
            to.put(iconEntry.getKey(), new Icon(iconEntry.getValue()));
        }
    }

    /**
     * A key whose list is null stays null in the target rather than becoming an empty list. Each
     * non-null list is rebuilt with a copy of every indicator.
     */
    private void copyIndicators(final Map<Integer, List<Indicator>> from, final Map<Integer, List<Indicator>> to) {
        for (Map.Entry<Integer, List<Indicator>> indicatorsEntry : from.entrySet()) {
            List<Indicator> indicators = null;
            if (indicatorsEntry.getValue() != null) {
                indicators = new ArrayList<Indicator>();
                for (Indicator indicator : indicatorsEntry.getValue()) {
                    indicators.add(new Indicator(indicator));
                }
            }
            to.put(indicatorsEntry.getKey(), indicators);
        }
    }

    private void copyActions(final Map<Integer, ActionModel> from, final Map<Integer, ActionModel> to) {
        for (Map.Entry<Integer, ActionModel> actionEntry : from.entrySet()) {
            to.put(actionEntry.getKey(), new ActionModel(actionEntry.getValue()));
        }
    }

    public synchronized int getId() {
        return id;
    }

    public synchronized void setId(final int id) {
        this.id = id;
    }

    public synchronized Serializable getContent() {
        return content;
    }

    public synchronized void setContent(final Serializable content) {
        this.content = content;
    }

    public synchronized boolean isSelected() {
        return selected;
    }

    public synchronized void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns null while the item is disabled, even when an action is set. The nested isEnabled
     * call re-enters the monitor this thread already holds, which Java allows.
     */
    public synchronized ActionModel getItemAction() {
        return isEnabled() ? itemAction : null;
    }

    public synchronized void setItemAction(final ActionModel itemAction) {
        this.itemAction = itemAction;
    }

    /**
     * Hands back a new map filled with Label copies, so changes to the returned map do not alter
     * this item. addLabel and removeLabel change the real map.
     */
    public synchronized Map<Integer, Label> getReadableLabelsMap() {
        Map<Integer, Label> readableLabelsMap = new HashMap<Integer, Label>();
        copyLabels(labelsMap, readableLabelsMap);

        return readableLabelsMap;
    }

    /**
     * Stores the given label itself, not a copy, and returns the label it replaced for that id, or
     * null if there was none.
     */
    public synchronized Label addLabel(final int id, final Label label) {
        return labelsMap.put(id, label);
    }

    public synchronized Label removeLabel(final int id) {
        return labelsMap.remove(id);
    }

    public synchronized Map<Integer, Icon> getReadableIconsMap() {
        Map<Integer, Icon> readableIconsMap = new HashMap<Integer, Icon>();
        copyIcons(iconsMap, readableIconsMap);

        return readableIconsMap;
    }

    public synchronized Icon addIcon(final int id, final Icon icon) {
        return iconsMap.put(id, icon);
    }

    public synchronized Map<Integer, List<Indicator>> getReadableIndicatorsMap() {
        Map<Integer, List<Indicator>> readableIndicatorsMap = new HashMap<Integer, List<Indicator>>();
        copyIndicators(indicatorsMap, readableIndicatorsMap);

        return readableIndicatorsMap;
    }

    /**
     * Returns the removed list, or null when no group had that id.
     */
    public synchronized List<Indicator> removeIndicatorsGroup(final int indicatorId) {
        return indicatorsMap.remove(indicatorId);
    }

    /**
     * Creates the group's list on first use, including when the key is present with a null list,
     * and then appends; duplicates are kept. Example: adding two indicators to group 3 of an empty
     * item leaves one list of two under key 3.
     */
    public synchronized void addIndicatorToGroup(final int groupId, final Indicator indicator) {
        List<Indicator> indicators = indicatorsMap.get(groupId);
        if (indicators == null) {
            indicators = new ArrayList<Indicator>();
            indicatorsMap.put(groupId, indicators);
        }
        indicators.add(indicator);
    }

    public synchronized Map<Integer, ActionModel> getReadableActionsMap() {
        Map<Integer, ActionModel> readableActionsMap = new HashMap<Integer, ActionModel>();
        copyActions(actionsMap, readableActionsMap);

        return readableActionsMap;
    }

    public Object getLock() {
        return lock;
    }

    @Override
    public synchronized String toString() {
        // Example: id 7 and selected true give "Id: 7, Selected: true".
        return String.format("Id: %d, Selected: %s", id, selected);
    }

    @Override
    public boolean equals(final Object o) {
        // Equal when both are the same reference, or when they have exactly the same class and the
        // same id. An instance of a subclass never equals a plain MenuItem with the same id.
        boolean equal = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                equal = false;
            } else {
                MenuItem that = (MenuItem) o;
                if (id != that.id) {
                    equal = false;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the id.
        return id;
    }
}
