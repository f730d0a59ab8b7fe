/*
 * Builds the row list for the items of one quick list and deletes single items. getQuickListItems
 * reads item info from QuickListPVL by quick list id. For each item it adds labels for salary
 * code, an optional income category, the employee and the quantity, plus two icons with matching
 * actions and a row action keyed by the item id. The settings caches inherited from ADataListBLL
 * decide whether the employee label gets a name and how the quantity is formatted.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.QuickListPVL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.QuickListItemInfoVO;

import java.util.List;

/**
 * Handles business logic for all quick list items
 */
public class QuickListEditBLL extends ADataListBLL {

	private QuickListPVL quickListPVL = new QuickListPVL();

	public QuickListEditBLL() {

	}

	public DataListModel getQuickListItems(long quickListId) {

		final DataListModel dataListModel = new DataListModel();
		final List<QuickListItemInfoVO> quickListItems = quickListPVL.getQuickListItems(quickListId);

		for (QuickListItemInfoVO quickListItem : quickListItems) {

			DataModel dataModel = new DataModel(quickListItem.getIdQuickListItem());
			dataModel.addLabel(2131494236, new Label(FormatterUTL.getSalaryCodeName(quickListItem)));

			// An income category id of 0 means the item has none, so that label is left out.
			if(quickListItem.getFrIncomeCategory() != 0) {
				dataModel.addLabel(2131494181, new Label(FormatterUTL.getIncomeCategoryName(quickListItem)));
			}

			String employeeName = null;
			// The employee label stays null for items belonging to the employee id in the settings
			// cache. Otherwise it holds the name, prefixed with the employee id when
			// showEmployeeNo is on; for example, id 12 gives "12 - " followed by the name.
			boolean hasCurrentEmployee = (quickListItem.getFrAnsatt() == _settingsCacheBLL.getEmployeeId());
			if (!hasCurrentEmployee) {
				if (_settingsLocalCacheBLL.showEmployeeNo()) {
					employeeName = quickListItem.getAnsattId() + " - " + quickListItem.getNavn();
				} else {
					employeeName = quickListItem.getNavn();
				}
			}
			// The label is added even when employeeName is null, so every row has this label key.
			dataModel.addLabel(2131493810, new Label(employeeName));

			// format amount according to settings
			String amountString;
			// Time formatting is used only when hours-and-minutes input is on, the unit is TIME
			// and the hours type code is below ADDITIONAL_HOURS. Every other item uses plain
			// number formatting. Inside this branch isInHoursAndMinutes is always true, because
			// the condition already checked the setting.
			if (_settingsCacheBLL.isHoursAndMinutesInput() &&
					ESalaryCodeUnitUTL.TIME.equals(quickListItem.getEnhet()) &&
					quickListItem.getHoursType().getCode() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode()) {
				boolean isInHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
				amountString = DateUTL.getTimeStringOrQuantity(quickListItem.getQuantity(), isInHoursAndMinutes);
			} else {
				amountString = NumberUTL.format(quickListItem.getQuantity());
			}
			dataModel.addLabel(2131493977, new Label(amountString));

			dataModel.addIconToGroup(R.id.basic_actions, new Icon(2130837748, 2131492876));
			dataModel.addIconToGroup(R.id.basic_actions, new Icon(2130837750, 2131492879));
			dataModel.addAction(2131492876, new ActionModel(471, quickListItem.getIdQuickListItem()));
			dataModel.addAction(2131492879, new ActionModel(472, quickListItem.getIdQuickListItem()));
			// The same action object serves as both the row's item action and the list_item
			// action.
			ActionModel itemAction = new ActionModel(473, quickListItem.getIdQuickListItem());
			dataModel.setItemAction(itemAction);
			dataModel.addAction(R.id.list_item, itemAction);

			dataListModel.addItem(dataModel);
		}

		// No item is skipped in the loop, so the total equals the number of rows added.
		dataListModel.setTotalQuantity(quickListItems.size());

		return dataListModel;
	}

	/**
	 * Returns true only when at least one row was deleted for the id.
	 */
	public boolean deleteQuickListItem(long idQuickListItem) {
		int count = quickListPVL.deleteQuickListItem(idQuickListItem);
		return count > 0;
	}

}
