/*
 * Keeps four maps keyed by integer id for a bar's buttons: labels, icons, click actions and
 * long-click actions. Each add method puts into its map and returns the value that id held before,
 * or null, so adding with an existing id replaces the old entry. Each remove method returns the
 * value it removed. The map getters return the live maps, so callers can change them directly, and
 * clear empties all four maps.
 */
package com.velreza.handyman.ui.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Class containing labels, icons, click and long click actions of bar buttons, keyed by id.
 */
public class BarModel extends AModel {
	/**
	 * Created with the object and never reassigned, so none of the four maps is ever null.
	 */
	private Map<Integer, Label> labelsMap = new HashMap<Integer, Label>();
	private Map<Integer, Icon> iconsMap = new HashMap<Integer, Icon>();
	private Map<Integer, ActionModel> actionsMap = new HashMap<Integer, ActionModel>();
	private Map<Integer, ActionModel> longClickActionsMap = new HashMap<Integer, ActionModel>();

	public Map<Integer, Label> getLabelsMap() {
		return labelsMap;
	}

	/**
	 * HashMap accepts a null label, so getLabel returns null both for a stored null and for an
	 * unknown id.
	 */
	public Label addLabel(int labelId, Label label) {
		return labelsMap.put(labelId, label);
	}

	public Label getLabel(int labelId) {
		return labelsMap.get(labelId);
	}

	public Label removeLabel(int labelId) {
		return labelsMap.remove(labelId);
	}

	public Map<Integer, Icon> getIconsMap() {
		return iconsMap;
	}

	public Icon addIcon(int id, Icon icon) {
		return iconsMap.put(id, icon);
	}

	public Icon getIcon(int iconId) {
		return iconsMap.get(iconId);
	}

	public Icon removeIcon(int iconId) {
		return iconsMap.remove(iconId);
	}

	/**
	 * The icon is keyed by its own getIconId(), so it replaces any icon already stored under that
	 * id.
	 */
	public Icon addIcon(Icon icon) {
		return iconsMap.put(icon.getIconId(), icon);
	}

	public Map<Integer, ActionModel> getActionsMap() {
		return actionsMap;
	}

	public ActionModel addAction(int buttonId, ActionModel action) {
		return actionsMap.put(buttonId, action);
	}

	public ActionModel removeAction(int buttonId) {
		return actionsMap.remove(buttonId);
	}

	public Map<Integer, ActionModel> getLongClickActionsMap() {
		return longClickActionsMap;
	}

	public ActionModel addLongClickAction(int viewId, ActionModel action) {
		return longClickActionsMap.put(viewId, action);
	}

	public ActionModel removeLongClickAction(int viewId) {
		return longClickActionsMap.remove(viewId);
	}

	public void clear() {
		labelsMap.clear();
		iconsMap.clear();
		actionsMap.clear();
		longClickActionsMap.clear();
	}

}
