/*
 * Sets up the material search that is opened from an order: which sources it offers, and one extra
 * popup action. loadSources builds the source list once and keeps it in availableSources. Each
 * source is added only when its condition holds, and the order of the checks is the order of the
 * list. The mode methods always return false and the purchase order id is always 0, so the base
 * search runs with neither mode on. Clicks go through OrderMaterialSearchClickListenerProvider,
 * which handles action 914 itself and passes every other action to the base provider.
 */
package com.velreza.handyman.ui.fragment.order;

import android.support.compat.R;
import android.view.Gravity;
import android.view.View;

import com.velreza.handyman.bll.caches.ItemsGroupsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMaterialSearchFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.vo.SettingsVO;

import java.util.ArrayList;
import java.util.List;

public class OrderMaterialSearchFragment extends AMaterialSearchFragment {

	@Override
	protected void loadSources() {
		// The list is built only while availableSources is null, so later calls keep the first
		// result even if settings or item counts change afterwards.
		if (availableSources == null) {
			SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
			List<MaterialSourceUTL> sources = new ArrayList<MaterialSourceUTL>();
			// A store number of zero or less leaves this store out; the same rule applies to the
			// main store on the next check.
			if (settings.getLagerNr() > 0)
				sources.add(MaterialSourceUTL.OWN_STORE);
			if (settings.getHovedlager() > 0)
				sources.add(MaterialSourceUTL.DEPARTMENT_STORE);
			// SUPPLIER and FAVOURITE are added with no condition, so the list always holds at
			// least these two.
			sources.add(MaterialSourceUTL.SUPPLIER);
			sources.add(MaterialSourceUTL.FAVOURITE);
			// PURCHASE and PACKAGE need an editable screen and at least one matching item on this
			// order; each check queries materialsSearchBll with orderId.
			if (!isReadOnly() && materialsSearchBll.getItemsCount(MaterialSourceUTL.PURCHASE, orderId) > 0)
				sources.add(MaterialSourceUTL.PURCHASE);
			if (!isReadOnly() && materialsSearchBll.getItemsCount(MaterialSourceUTL.PACKAGE, orderId) > 0)
				sources.add(MaterialSourceUTL.PACKAGE);
			// Item groups are offered only when the item group cache holds at least one group.
			if (ItemsGroupsCacheBLL.getInstance().getItemGroupCount() > 0)
				sources.add(MaterialSourceUTL.ITEM_GROUPS);

			this.availableSources = sources;
		}
	}

	@Override
	protected boolean isPurchasingMode() {
		return false;
	}

	@Override
	protected boolean isStoreMode() {
		return false;
	}

	@Override
	protected long getPurchaseOrderId() {
		return 0;
	}

	@Override
	protected void saveMaterials(boolean itemsAlreadyOnOrder) {
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new OrderMaterialSearchClickListenerProvider(this);
	}

	protected class OrderMaterialSearchClickListenerProvider extends MaterialSearchClickListenerProvider {

		public OrderMaterialSearchClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener listener = null;

			// Action 914 opens a popup with two entries, actions 428 and 429. Clicks on those
			// entries go through this fragment's clickListenerProvider, so they are resolved by
			// this same getClickListener.
			switch (actionModel.getId()) {
				case 914:
					listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final List<MenuItem> menuItems = new ArrayList<MenuItem>();

							MenuItem menuItem = new MenuItem();
							menuItem.setItemAction(new ActionModel(428));
							menuItem.addLabel(R.id.title, new Label(2131165649));
							menuItems.add(menuItem);
							menuItem = new MenuItem();
							menuItem.setItemAction(new ActionModel(429));
							menuItem.addLabel(R.id.title, new Label(2131165648));
							menuItems.add(menuItem);

							final ContextMenuPopupWindow menu = new ContextMenuPopupWindow(getGenericActivity(), menuItems,
									clickListenerProvider);
							// With NO_GRAVITY and offsets 0,0, the popup is placed at the top-left
							// of the activity's content view.
							menu.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
						}
					};
					break;

				// Every action id other than 914 gets the base search provider's listener.
				default:
					listener = super.getClickListener(actionModel);
			}

			return listener;
		}
	}
}
