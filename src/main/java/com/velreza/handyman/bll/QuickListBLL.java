/*
 * Builds the displayable list of quick lists and deletes quick lists. getQuickLists loads the
 * quick lists from QuickListPVL, sorted by the parameters' main sort field and direction. It turns
 * each one into a DataModel with a name label, an item-count label, three action icons and a row
 * action, all keyed by the quick list id, and collects them into a DataListModel. deleteQuickList
 * passes an id to the same data layer and reports success from the returned row count.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.QuickListPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.QuickListVO;

import java.util.List;

/**
 * Handles business logic for quick lists
 */
public class QuickListBLL extends ADataListBLL {

	private QuickListPVL quickListPVL = new QuickListPVL();

	public QuickListBLL() {

	}

	public DataListModel getQuickLists(DataListController.DataListParameters parameters) {

		boolean nonEmptyMode = parameters.isPickerMode();
		final DataListModel dataListModel = new DataListModel();

		// Ascending is requested only when the sort order equals SortOrderModel.ASC; any other
		// value, null included, passes false.
		List<QuickListVO> quickLists = quickListPVL.getQuickLists(parameters.getSortField().getMainSorting(), SortOrderModel.ASC.equals(parameters.getSortOrder()));

		for (QuickListVO quickList : quickLists) {

			// only nonempty quick lists are supported for picker mode
			if (nonEmptyMode && quickList.getItemsCount() == 0) {
				continue;
			}

			// A blank name is shown as a string resource instead, but the row action built below
			// still carries the raw name from the value object.
			String quickListName = StringUTL.isBlank(quickList.getName()) ? getString(2131166493) : quickList.getName();
			DataModel dataModel = new DataModel(quickList.getIdQuickList(), quickListName);
			dataModel.addLabel(2131493256, new Label(quickListName));
			dataModel.addLabel(2131493977, new Label(NumberUTL.format(quickList.getItemsCount())));
			// Each icon's second argument is the same id used as the action key below, which pairs
			// each icon with its action.
			dataModel.addIconToGroup(R.id.basic_actions, new Icon(2130837944, 2131492890));
			dataModel.addIconToGroup(R.id.basic_actions, new Icon(2130837748, 2131492876));
			dataModel.addIconToGroup(R.id.basic_actions, new Icon(2130837750, 2131492879));

			dataModel.addAction(2131492890, new ActionModel(544, quickList.getIdQuickList()));
			dataModel.addAction(2131492876, new ActionModel(545, quickList.getIdQuickList()));
			dataModel.addAction(2131492879, new ActionModel(546, quickList.getIdQuickList()));
			ActionModel itemAction = new ActionModel(547, quickList.getIdQuickList(), quickList.getName());
			dataModel.setItemAction(itemAction);
			dataModel.addAction(R.id.list_item, itemAction);

			dataListModel.addItem(dataModel);
		}

		// The total counts every loaded quick list, including those skipped in picker mode. For
		// example, 5 lists with 2 empty ones in picker mode give 3 items and a total of 5.
		dataListModel.setTotalQuantity(quickLists.size());

		return dataListModel;
	}

	/**
	 * Returns true only when the data layer reports at least one deleted row; a count of 0 means
	 * no row matched the id.
	 */
	public boolean deleteQuickList(long idQuickList) {
		int count = quickListPVL.deleteQuickList(idQuickList);
		return count > 0;
	}
}
