/*
 * Builds the hours and costs submenu from the XML-defined items by removing entries that do not
 * apply and adjusting others in place. Which items remain depends on the multi hours-costs
 * setting, whether time lists wait to be signed and whether any quick list has items; timer items
 * get labels and icons from the salary code cache's timer state. populateIndicators clears an
 * item's indicators and, only for item 52, adds a quick list count indicator.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.dal.QuickListPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Logics for Hours and cost subscreen menu items
 * 
 */
public class HoursAndCostsMenuBLL extends AXmlMenuBLL {
	/**
	 * Each menu instance owns its own QuickListPVL, used by both buildMenu and the indicator code.
	 */
	private QuickListPVL quickListPVL = new QuickListPVL();
	
	public HoursAndCostsMenuBLL() {
		super(EMenuTypeUTL.HOURS_AND_COSTS);
	}

	@Override
	public List<MenuItem> buildMenu(Map<Integer, MenuItem> itemsMap, Object... params) throws HandymanException {
		// Item 42 stays only when settings allow multiple hours-costs.
		if (!_settingsCacheBLL.hasMultiHoursCosts()) 
			itemsMap.remove(42);

		// Item 44 is removed on every build.
		itemsMap.remove(44);
		
		// Label and icon for item 45 depend on whether a travel timer is active; items 46 and 47
		// follow the same pattern for work and break timers.
		if (_salaryCodeCacheBLL.isActiveTravelTimerExists()) {
			itemsMap.get(45).addLabel(getTitleId(), new Label(2131166339));
			itemsMap.get(45).addIcon(getIconId(), new Icon(2130837897));
		} else {
			itemsMap.get(45).addLabel(getTitleId(), new Label(2131166324));
			itemsMap.get(45).addIcon(getIconId(), new Icon(2130837895));
		}
		itemsMap.remove(45);
		
		if (_salaryCodeCacheBLL.isActiveWorkTimerExists()) {
			itemsMap.get(46).addLabel(getTitleId(), new Label(2131165275));
			itemsMap.get(46).addIcon(getIconId(), new Icon(2130837902));
		} else {
			itemsMap.get(46).addLabel(getTitleId(), new Label(2131166325));
			itemsMap.get(46).addIcon(getIconId(), new Icon(2130837900));
		}
		itemsMap.remove(46);

		if (_salaryCodeCacheBLL.isActiveBreakTimerExists()) {
			itemsMap.get(47).addLabel(getTitleId(), new Label(2131165340));
			itemsMap.get(47).addIcon(getIconId(), new Icon(2130837874));
		} else {
			itemsMap.get(47).addLabel(getTitleId(), new Label(2131165339));
			itemsMap.get(47).addIcon(getIconId(), new Icon(2130837872));
		}
		itemsMap.remove(47);

		// Item 48 is kept only while something is waiting to be signed.
		boolean somethingToBeSigned = new TimelistePVL().isSomethingToBeSigned();
		if(!somethingToBeSigned) 
			itemsMap.remove(48);
		
		// Item 51 is dropped when quick lists hold no items at all.
		if (quickListPVL.getQuickListItemsCount() == 0) {
			itemsMap.remove(51);
		} else {
			//If exactly one non-empty quick list, pass its id as attribute.
			List<Long> quickListIds = quickListPVL.getNotEmptyQuickListsIds();
			// Any count other than one, including zero non-empty lists, leaves the action with
			// null attributes.
			if(quickListIds.size() == 1) {
				List<Serializable> attributes = new ArrayList<Serializable>();
				attributes.add(quickListIds.get(0));
				itemsMap.get(51).getItemAction().setAttributes(attributes);
			} else {
				//If more than one not empty quick lists, then clear attributes by null
				itemsMap.get(51).getItemAction().setAttributes(null);
			}
		}

		// The returned order follows the map's iteration order.
		return new ArrayList<MenuItem>(itemsMap.values());
	}

	@Override
	public void populateIndicators(MenuItem menuItem, Object... params) throws HandymanException {
		// Clearing first means every item other than 52 leaves with no indicators.
		clearIndicators(menuItem);
		switch(menuItem.getId()){
			case 52:
				populateEditQuickListIndicators(menuItem, params);
				break;
		}
	}

	private void populateEditQuickListIndicators(MenuItem menuItem,	Object... params) {
		long quickListCount = quickListPVL.getQuickListsCount();
		// The indicator resource is chosen by whether any quick list exists, and the count is cast
		// to int; e.g. 3 lists gives the non-zero resource with value 3.
		addIndicator(menuItem, quickListCount > 0 ? 2131296394 : 2131296393, (int)quickListCount);		
	}
}
