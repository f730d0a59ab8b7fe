/*
 * Contract for building menu items from variadic parameters, attaching indicators to them, and
 * filling the indicators of one sub-menu item; building and populating may throw
 * HandymanException.
 */
package com.velreza.handyman.bll.interfaces;

import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;

import java.util.List;

public interface IMenuBLL
{
	public List<MenuItem> getMenuItems(Object...parameters) throws HandymanException;
	
	public List<MenuItem> getMenuItemsWithIndicators(List<MenuItem> menuItems);
	
	public void populateIndicators(MenuItem subMenuItem, Object...parameters) throws HandymanException;
}
