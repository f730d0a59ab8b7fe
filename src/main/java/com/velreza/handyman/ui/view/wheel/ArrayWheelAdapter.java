package com.velreza.handyman.ui.view.wheel;

/**
 * Wheel adapter showing the items of an array.
 *
 * @param <T> the element type; the wheel shows each element's toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;
	private int length;

	/**
	 * @param items  the items to show
	 * @param length the maximum length of an item's text
	 */
	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
