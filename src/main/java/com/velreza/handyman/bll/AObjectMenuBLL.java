package com.velreza.handyman.bll;

import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class builds object menu items and maps them to their attributes and/or their visibility
 * based on object attributes.
 * @param <Type>  object type
 */
public abstract class AObjectMenuBLL<Type> extends AXmlMenuBLL
{
	public AObjectMenuBLL(EMenuTypeUTL menuType)
	{
		super(menuType);
	}


	/**
	 * Build object menu tree
	 * @param itemsMap  menu items map
	 * @param params  variable length parameter array containing object id
	 * @return  list of menu items
	 * @throws HandymanException
	 */
	@Override
	public List<MenuItem> buildMenu(Map<Integer, MenuItem> itemsMap, Object... params) throws HandymanException
	{
		// params[0] must be a Long object id. The cast unboxes it, so a first parameter of another
		// type throws.
		long objectId = (long) params[0];
		Type object = getObject(objectId);
		Map<Integer, Boolean> hideMap = getHideMap(object);
		Map<Integer, List<Serializable>> attributes = getAttributes(object);
		hide(112, hideMap, itemsMap);
		// Item 101 is either removed or updated. Unlike hide, this needs the hide map to hold an
		// entry for 101 whenever the item is present.
		if (itemsMap.containsKey(101))
			if (hideMap.get(101).booleanValue())
				itemsMap.remove(101);
			else
				updateAttributes(101, attributes, itemsMap);
		hide(102, hideMap, itemsMap);
		// Attributes for 103 to 105 are applied before those items may be hidden. Item 108 is
		// hidden first, and updateAttributes skips it if it was removed.
		updateAttributes(103, attributes, itemsMap);
		updateAttributes(104, attributes, itemsMap);
		updateAttributes(105, attributes, itemsMap);
		hide(103, hideMap, itemsMap);
		hide(104, hideMap, itemsMap);
		hide(105, hideMap, itemsMap);
		hide(106, hideMap, itemsMap);
		hide(107, hideMap, itemsMap);
		hide(115, hideMap, itemsMap);
		hide(109, hideMap, itemsMap);
		hide(108, hideMap, itemsMap);
		updateAttributes(108, attributes, itemsMap);
		hide(110, hideMap, itemsMap);
		hide(111, hideMap, itemsMap);
		hide(116, hideMap, itemsMap);
		hide(117, hideMap, itemsMap);
		// Custom rules run last, on the items left after hiding.
		applyCustomRules(object, itemsMap);
		// Result order follows the iteration order of the given map.
		return new ArrayList<>(itemsMap.values());
	}


	/**
	 * Hide object menu item based on its object attributes
	 * @param id  menu item id
	 * @param hideMap  contains booleans indicating which items are hidden
	 * @param itemsMap  menu items map
	 */
	private void hide(int id, Map<Integer, Boolean> hideMap, Map<Integer, MenuItem> itemsMap)
	{
		// Items absent from the hide map, or mapped to null, stay visible.
		if (itemsMap.containsKey(id))
		{
			Boolean hide = hideMap.get(id);
			if (hide != null && hide) itemsMap.remove(id);
		}
	}


	/**
	 * Update menu item attributes from object attributes
	 * @param id  menu item id
	 * @param attributes  list of attributes from object
	 * @param itemsMap  menu items
	 */
	private void updateAttributes(int id, Map<Integer, List<Serializable>> attributes, Map<Integer, MenuItem> itemsMap)
	{
		// Does nothing unless both the menu item and attributes for that id exist.
		if (itemsMap.containsKey(id) && attributes.containsKey(id))
			itemsMap.get(id).getItemAction().setAttributes(attributes.get(id));
	}


	/**
	 * Get default object menu title
	 * @param objectId  object id
	 * @return  object menu title
	 */
	public abstract String getTitle(long objectId);


	/**
	 * Check if this object is considered to be locked and does not allow making changes
	 * @param objectId  object id
	 * @return  true if object is considered to be locked
	 */
	public abstract boolean isLockedObject(long objectId);


	/**
	 * Check if purchases based on this object are allowed
	 * @param objectId  object id
	 * @return  false if purchases based on this object are not allowed
	 */
	public abstract boolean isPurchasingOnOrderAllowed(long objectId);


	/**
	 * Check if "Finish" button should be showed
	 * @param objectId  object id
	 * @return  true if "Finish" button should be showed
	 */
	public abstract boolean showFinishButton(long objectId);


	protected abstract Type getObject(long id);


	protected abstract Map<Integer, Boolean> getHideMap(Type object);


	protected abstract Map<Integer, List<Serializable>> getAttributes(Type object);


	/**
	 * Update menuItemsMap by applying custom rules
	 * @param object  object the menu is built for
	 * @param menuItemsMap  menu items map
	 */
	protected abstract void applyCustomRules(Type object, Map<Integer, MenuItem> menuItemsMap);
}
