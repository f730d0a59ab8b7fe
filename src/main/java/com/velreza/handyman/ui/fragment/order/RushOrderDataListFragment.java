/*
 * Shows the order list limited to rush orders, reusing the order list's filters and changing only
 * the mode and the navigation labels.
 */
package com.velreza.handyman.ui.fragment.order;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.utl.HandymanException;

public class RushOrderDataListFragment extends OrderDataListFragment {

	@Override
	public void initAttributes() {
		super.initAttributes();
		// Set after super.initAttributes, so RUSH overrides any mode the parent assigned.
		mode = OrderDataListBLL.Mode.RUSH;
		navigationBarTitle = getString(R.string.rush_order);
		navigationBarBackButtonLabel = getString(R.string.order);
	}

	@Override
	public ExpandableDataListModel createDataModel() throws HandymanException {
		// The mode is fixed to RUSH, and the next argument is always false. The remaining filter
		// flags come from the parent fragment's current state.
		OrderDataListBLL.OrderDataListParameters orderDataListParameters = new OrderDataListBLL.OrderDataListParameters(OrderDataListBLL.Mode.RUSH, false,
				showFinishedOrders, showLockedOrders, showFreeOrders, showOnlyFolderedOrders, showOrdersExcludedFromCalendar);
		return orderBLL.getDataList(dataListController.getDataListParameters(), orderDataListParameters, null);
	}
}
