/*
 * Serializable state for a dialog header bar. It holds a list of buttons with their visibility, a
 * separate list of right-hand buttons that may be flagged always clickable, and an
 * id-to-ActionModel map. It also holds flags for enabling the right button and for closing after
 * OK, plus an overall visibility. The lists and the map are created once and returned directly, so
 * callers that change them change this model.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This model is for the dialog header bar.
 */
public class ToolbarModel implements Serializable {

	/**
	 * Stored and returned as given; nothing here derives it from the buttons.
	 */
	private int _firstInvalidId;
	private List<ButtonModel> buttons = new ArrayList<ButtonModel>();
	private boolean rightButtonEnabled;
	/**
	 * True if the dialog should be closed after OK button click.
	 */
	private boolean closeAfterOkClick = true;
	private List<ButtonStyleInfo> rightButtons = new ArrayList<ButtonStyleInfo>();
	/**
	 * Filled by callers through getActionMap; this class only creates it.
	 */
	private Map<Integer, ActionModel> actionMap = new HashMap<Integer, ActionModel>();
	
	private EVisibility visibility;

	/**
	 * Returns first invalid id.
	 * 
	 * @return
	 */
	public int getFirstInvalidId() {
		return _firstInvalidId;
	}

	/**
	 * Set first invalid button id.
	 * 
	 * @param firstInvalidId
	 */
	public void setFirstInvalidId(int firstInvalidId) {
		_firstInvalidId = firstInvalidId;
	}
	
	/**
	 * Return button with the given id
	 * @param buttonId 
	 * @return
	 */
	public ButtonModel getButton(int buttonId){
		// Linear search that returns the first button with a matching id, or null. Duplicate ids
		// are not rejected, so a later duplicate is never returned.
		for (ButtonModel button : buttons) {
			if(button.getId()==buttonId){
				return button;
			}
		}
		return null;
	}
	
	public List<ButtonModel> getButtons() {
		return buttons;
	}

	public boolean isRightButtonEnabled() {
		return rightButtonEnabled;
	}
	
	public void setRightButtonEnabled(boolean rightButtonEnabled) {
		this.rightButtonEnabled = rightButtonEnabled;
	}
		
	public List<ButtonStyleInfo> getRightButtons() {
		return rightButtons;
	}
		
	/**
	 * Appends without checking for an existing entry with the same id.
	 */
	public void addRightButton(int id, boolean alwaysClickable) {
		rightButtons.add(new ButtonStyleInfo(id, alwaysClickable));
	}

	
	public boolean isCloseAfterOkClick() {
		return closeAfterOkClick;
	}

	public void setCloseAfterOkClick(boolean closeAfterOkClick) {
		this.closeAfterOkClick = closeAfterOkClick;
	}

	public void addButton(int id, EVisibility visibility) {
		buttons.add(new ButtonModel(id, visibility));
	}
	
	public Map<Integer, ActionModel> getActionMap() {
		return actionMap;
	}

	public EVisibility getVisibility() {
		return visibility;
	}

	public void setVisibility(EVisibility visibility) {
		this.visibility = visibility;
	}

	/**
	 * This model holds information about special buttons with some style.
	 */
	public static class ButtonStyleInfo implements Serializable {
		/**
		 * Both values are fixed at construction because there are no setters.
		 */
		private int id;
		private boolean alwaysClickable;
		
		public ButtonStyleInfo(int id, boolean alwaysClikcable) {
			super();
			this.id = id;
			this.alwaysClickable = alwaysClikcable;
		}

		public int getId() {
			return id;
		}
		
		public boolean isAlwaysClickable() {
			return alwaysClickable;
		}
	}
	
}
