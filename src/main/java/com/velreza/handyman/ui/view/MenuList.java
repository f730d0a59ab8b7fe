/*
 * Contract for views that show a list of menu items supplied by the caller.
 */
package com.velreza.handyman.ui.view;

import com.velreza.handyman.ui.model.MenuItem;

import java.util.List;

public interface MenuList {

	void setMenuItems(List<MenuItem> menuItems);

}
