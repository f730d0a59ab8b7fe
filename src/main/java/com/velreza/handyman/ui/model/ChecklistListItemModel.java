package com.velreza.handyman.ui.model;

/**
 * Class containing a checklist list item value and its dependency value
 */
public class ChecklistListItemModel extends AModel {
	/**
	 * Has no setters; both values are fixed at construction and may be null.
	 */
	private String value;
	private String dependencyValue;

	public ChecklistListItemModel(String value, String dependencyValue) {
		this.value = value;
		this.dependencyValue = dependencyValue;
	}

	public String getValue() {
		return value;
	}

	public String getDependencyValue() {
		return dependencyValue;
	}
}
