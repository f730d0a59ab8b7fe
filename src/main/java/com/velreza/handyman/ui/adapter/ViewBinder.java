package com.velreza.handyman.ui.adapter;

import android.view.View;

/**
 * Defines procedures for working with views
 * @param <T> - by which class view binder should be created
 */
public interface ViewBinder<T> {

	/**
	 * returns layout id by which view will be inflated
	 * @return - layout id by which the view will be inflated
	 */
	public int getViewLayoutId();
	
	/**
	 * bind view with some object to which you want to provide from view representation
	 * @param view - each view is bind by this method
	 * @param object - object which is suitable for this view
	 * @param position - position of the item
	 */
	public void bindView(View view, T object, int position);
	
}
