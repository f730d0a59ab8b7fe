/*
 * A context menu popup that differs from its base class only in its view binder, which binds items
 * through SimpleTimersMenuViewBinder and dismisses this popup when any menu item is clicked.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.view.View;

import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ContextMenuViewBinder;
import com.velreza.handyman.ui.adapter.SimpleTimersMenuViewBinder;
import com.velreza.handyman.ui.model.MenuItem;

import java.util.List;

public class SimpleTimersContextMenuPopupWindow extends ContextMenuPopupWindow {

	public SimpleTimersContextMenuPopupWindow(Context context, List<MenuItem> menuItems, ClickListenerProvider clickListenerProvider) {
		super(context, menuItems, clickListenerProvider);
	}

	/**
	 * Each call returns a new binder; the layout id and flag are passed to
	 * SimpleTimersMenuViewBinder unchanged.
	 */
	@Override
	protected ContextMenuViewBinder getViewBinder() {
		return new SimpleTimersMenuViewBinder(2130903354, true) {
			@Override
			protected void onMenuItemClick(View view) {
				SimpleTimersContextMenuPopupWindow.this.dismiss();
			}
		};
	}
}
