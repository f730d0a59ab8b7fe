/*
 * Shows menu items by wrapping them in a generic adapter built from the stored view binder. The
 * binder must be set before any call to setMenuItems, and each call replaces the list's adapter.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.velreza.handyman.ui.adapter.GenericAdapter;
import com.velreza.handyman.ui.adapter.MenuViewBinder;
import com.velreza.handyman.ui.model.MenuItem;

import java.util.List;

/**
 * List of menu items, each row bound by the MenuViewBinder. The view binder must be set before
 * setMenuItems is called.
 */
public class MenuListView extends ListView implements MenuList {

	private MenuViewBinder viewBinder;

	public MenuListView(Context context) {
		super(context);
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMenuItems(List<MenuItem> menuItems) {
		// Fails fast with IllegalStateException when no binder is set, so the current adapter
		// stays in place.
		if (viewBinder == null)
			throw new IllegalStateException("View binder is null.");
		// Each call builds a new adapter and passes the given list to it.
		setAdapter(new GenericAdapter<MenuItem>(getContext(), viewBinder, menuItems));
	}

	public MenuViewBinder getViewBinder() {
		return viewBinder;
	}

	/**
	 * Affects only later setMenuItems calls; an adapter already set keeps the binder reference it
	 * was built with.
	 */
	public void setViewBinder(MenuViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}
}
