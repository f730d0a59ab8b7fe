package com.velreza.handyman.ui.view;

import android.content.Context;

import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.model.MenuItem;

import java.util.List;

/**
 * Map location popup
 * Overrides {@link ContextMenuPopupWindow#onMaskClick()} so that a mask click does nothing
 */
public class MapLocationMenu extends ContextMenuPopupWindow {

	/**
	 * Notified after dismissCancel; may be null.
	 */
	private IMapLocationBackListener backListener;

	public MapLocationMenu(Context _context, List<MenuItem> _menuItems, ClickListenerProvider _provider, IMapLocationBackListener backListener) {
		super(_context, _menuItems, _provider);
		this.backListener = backListener;
	}

	/**
	 * Mask clicks are ignored
	 */
	@Override
	protected void onMaskClick() {
	}

	/**
	 * Dismiss the menu and notify the back listener
	 */
	@Override
	public void dismissCancel() {
		// The menu is dismissed before onBack runs.
		dismiss();
		if (backListener != null) {
			backListener.onBack();
		}
	}
	
	/**
	 * Callback for leaving the map location menu through dismissCancel.
	 */
	public interface IMapLocationBackListener {
		void onBack();
	}
}
