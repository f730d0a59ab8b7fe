package com.velreza.handyman.bll;

import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.util.List;
import java.util.Map;

public class ConfigureMenuMenuBLL extends AXmlMenuBLL {
	
	public ConfigureMenuMenuBLL() {
		super(EMenuTypeUTL.CONFIGURE_MENU);
	}
	
	/**
	 * This changes the caller's map: entries 1 and 10 are removed from it directly.
	 */
	@Override
	public List<MenuItem> buildMenu(Map<Integer, MenuItem> menuItemsToChooseFrom, Object... params) throws HandymanException {
		//Item 1 is never offered in this menu.
		menuItemsToChooseFrom.remove(Integer.valueOf(1));

		//Item 10 is only offered when quote creation is allowed.
		if (!_settingsCacheBLL.getSettings().isQuoteCreateAllowed()) {
			menuItemsToChooseFrom.remove(Integer.valueOf(10));
		}

		//set the menu with changing the visibility information
		String menuItemsList = AppConfigUTL.getInstance().getMenuItems();
		List<MenuItem> menuItems = getActiveMenu(menuItemsToChooseFrom, menuItemsList, true);

		return menuItems;
	}
	
}
