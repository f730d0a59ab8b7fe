/*
 * Holds the icon, label, action, background and button id of one button; the shorter constructors
 * delegate to the full one and pass null for the parts they omit.
 */
package com.velreza.handyman.ui.model;

/**
 * Class containing models for buttons (icon, label, action and background)
 */
public class ActionButton extends AModel {
	private Icon icon;
	private Label label;
	private ActionModel actionModel;
	private Background background;
	private String buttonId;

	/**
	 * Every field stays null.
	 */
	public ActionButton() {
	}

	public ActionButton(Icon icon, ActionModel actionModel) {
		// Label, background and button id are null.
		this(icon, null, actionModel, null, null);
	}

	public ActionButton(Icon icon) {
		this(icon, null, null, null, null);
	}

	/**
	 * Each argument is stored exactly as given, and any of them may be null.
	 */
	public ActionButton(Icon icon, Label label, ActionModel actionModel, Background background, String buttonId) {
		this.icon = icon;
		this.label = label;
		this.actionModel = actionModel;
		this.background = background;
		this.buttonId = buttonId;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public ActionModel getActionModel() {
		return actionModel;
	}

	public void setActionModel(ActionModel actionModel) {
		this.actionModel = actionModel;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

}
