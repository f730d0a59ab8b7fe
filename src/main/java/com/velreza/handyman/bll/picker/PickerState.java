package com.velreza.handyman.bll.picker;

import java.util.Arrays;
import java.util.List;

/**
 * This class present some info about Picker content and state.
 *
 */
public class PickerState {
	
	/**
	 * Stays null when the varargs constructor gets no defaults, so callers must check for null.
	 */
	private List<Long>  defaultItems;
	private int         itemsCount;
	
	/**
	 *
	 * @param itemsCount number of items in underlying data set
	 * @param defaultItems default values (one or many)
	 */
	public PickerState(int itemsCount, Long... defaultItems) {
		this.itemsCount = itemsCount;
		// Null or empty varargs leave defaultItems null, not empty. Arrays.asList gives a
		// fixed-size list backed by the array.
		if (defaultItems != null &&  defaultItems.length > 0)
			this.defaultItems = Arrays.asList(defaultItems);
	}
	
	/**
	 *
	 * @param itemsCount number of items in underlying data set
	 * @param defaultItems default values (one or many)
	 */
	public PickerState(int itemsCount, List<Long> defaultItems) {
		this.itemsCount = itemsCount;
		// Stored as passed, without copying, and may be null.
		this.defaultItems = defaultItems;
	}
	/**
	 * @return the itemsCount
	 */
	public int getItemsCount() {
		return itemsCount;
	}
	/**
	 * @return the defaultItems
	 */
	public List<Long>  getDefaultItems() {
		return defaultItems;
	}
	
}
