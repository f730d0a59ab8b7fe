/*
 * Shows the menu for one customer, titled with the customer's name and filled with items from
 * CustomerMenuMenuBLL for the customer and order. Each entry opens its sub-screen for a result,
 * with request codes 139, 140 and 141. When any of them returns, handleResults closes this menu.
 * An addresses result with RESULT_OK is passed on with its data, so an order started from an
 * address reaches this menu's caller.
 */
package com.velreza.handyman.ui.fragment.customers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.CustomerMenuMenuBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;

import java.util.List;

public class CustomerMenuFragment extends AMenuFragment {

	/**
	 * Both default to 0 when the argument is missing.
	 */
	private long customerId;
	private long fromOrder;

	public void initAttributes() {
		super.initAttributes();
		customerId = getArguments().getLong("com.velreza.handyman.CUSTOMER_ID", 0);
		fromOrder = getArguments().getLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", 0);
	}

	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		// title string resource
		initNavigationBar(((CustomerMenuMenuBLL)menuBLL).getCustomerName(customerId), getString(2131166338));
	}

	@Override
	protected IMenuBLL getMenuBLL() {
		return new CustomerMenuMenuBLL();
	}

	@Override
	protected List<MenuItem> getMenuItems() throws HandymanException {
		// Items depend on both the customer and the order the menu was opened from.
		return menuBLL.getMenuItems(customerId, fromOrder);
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);
		// 139: equipment, 141: contacts
		if (requestCode == 139 || requestCode == 141) {
			finish();
		}
		// 140: addresses, may return a new order
		if (requestCode == 140) {
			if (resultCode == Activity.RESULT_OK) {
				// Forwards the addresses screen's bundle unchanged, including CREATE_ORDER,
				// address id and contact id when an order was started.
				finish(Activity.RESULT_OK, data);
			} else {
				finish();
			}
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new CustomerMenuClickListenerProvider(this);
	}

	protected class CustomerMenuClickListenerProvider extends BaseClickListenerProvider {

		public CustomerMenuClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener l;
			switch (actionModel.getId()) {
			case 100161: // equipment
				l = new StartFragmentForResultClickListener(FragmentType.EQUIPMENT_DATA_LIST, 139) {
					@Override
					protected Bundle getAttributes() {
						// Starts from this menu's arguments, so CUSTOMER_FROM_ORDER travels along,
						// then sets the customer id explicitly.
						Bundle attributes = getFragmentArguments();
						attributes.putLong("com.velreza.handyman.CUSTOMER_ID", customerId);
						attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarBackButtonLabel());
						return attributes;
					}
				};
				break;
			case 100162: // addresses
				// Request code 140 is the only one whose result data handleResults passes on.
				l = new StartFragmentForResultClickListener(FragmentType.CUSTOMER_ADDRESSES, 140) {
					@Override
					protected Bundle getAttributes() {
						Bundle attributes = getFragmentArguments();
						attributes.putLong("com.velreza.handyman.CUSTOMER_ID", customerId);
						attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarBackButtonLabel());
						return attributes;
					}
				};
				break;
			case 100163: // contacts
				l = new StartFragmentForResultClickListener(FragmentType.CUSTOMER_CONTACTS, 141) {
					@Override
					protected Bundle getAttributes() {
						Bundle attributes = getFragmentArguments();
						attributes.putLong("com.velreza.handyman.CUSTOMER_ID", customerId);
						attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarBackButtonLabel());
						return attributes;
					}
				};
				break;
			default:
				// Ids other than the three menu entries go to the base provider.
				l = super.getClickListener(actionModel);
			}
			return l;
		}

	}

}
