/*
 * Lists one customer's addresses, with no add or sort controls, and turns a row tap into either a
 * map view or the start of a new order. For an address tap, the row's contacts are looked up. With
 * more than one contact, a contacts picker opens and handleResults continues once a contact is
 * chosen. Otherwise the single contact, or -2 when there is none, is used at once. Both paths end
 * in createOrder, which returns the chosen address and contact to the caller with RESULT_OK.
 * temporaryCustomerContactId holds the chosen contact between the tap and createOrder.
 */
package com.velreza.handyman.ui.fragment.customers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.CustomerDataListBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.ContactVO;

import java.util.ArrayList;
import java.util.List;

public class CustomerAddressesFragment extends ADataListFragment {

	private CustomerDataListBLL customerBLL = new CustomerDataListBLL();
	/**
	 * Both ids default to 0 when the argument is absent and are passed together to the address
	 * query.
	 */
	private long customerId;
	private long fromOrder;
	// -2 means no contact chosen yet
	private long temporaryCustomerContactId = -2L;

	@Override
	public void initAttributes() {
		super.initAttributes();
		customerId = getArguments().getLong("com.velreza.handyman.CUSTOMER_ID", 0);
		fromOrder = getArguments().getLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", 0);
		// string resources: picker title / plain list title
		navigationBarTitle = getString(dataListController.isPickerMode() ? 2131166023 : 2131166018);
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
		// No quantity templates, so the info header has none to fill whether or not a search is
		// active.
		return new String[] {};
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		// row layout resource
		return new DataListViewBinder(2130903287);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		// Combines the controller's current list parameters with the customer and order read in
		// initAttributes.
		return customerBLL.getAddressesDataList(dataListController.getDataListParameters(), customerId, fromOrder);
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		// Empty, in line with showSortButton returning false.
		return new ArrayList<SortFieldModel>();
	}

	@Override
	public boolean showAddButton() {
		return false;
	}

	@Override
	public boolean showSortButton() {
		return false;
	}

	private void resetContact() {
		// Called at the start of every address tap, so a contact chosen for an earlier row cannot
		// leak into the next order.
		temporaryCustomerContactId = -2L;
	}

	private void createOrder(long customerId, long customerAddressId) {
		// Writes into the fragment's own arguments, so the result also carries CUSTOMER_ID and
		// CUSTOMER_FROM_ORDER next to the new keys.
		Bundle attributes = getArguments();
		attributes.putBoolean("com.velreza.handyman.CREATE_ORDER", true);
		attributes.putLong("com.velreza.handyman.CUSTOMER_ADDRESS_ID", customerAddressId);
		// Reads the field, so callers must set temporaryCustomerContactId before calling; -2 means
		// no contact.
		attributes.putLong("com.velreza.handyman.CUSTOMER_CONTACT_ID", temporaryCustomerContactId);
		finish(Activity.RESULT_OK, attributes);
	}

	@Override
	public void handleResults(int requestCode, int resultCode, final Bundle data) {
		super.handleResults(requestCode, resultCode, data);
		// 143: a contact was picked for the new order
		if (requestCode == 143 && resultCode == Activity.RESULT_OK) {
			PickerModel pickerModel = (PickerModel)data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
			// The address id comes back through the result data, defaulting to -2 when it is
			// absent.
			temporaryCustomerContactId = pickerModel.getPickedId();
			long customerId = data.getLong("com.velreza.handyman.CUSTOMER_ID", 0);
			long customerAddressId = data.getLong("com.velreza.handyman.CUSTOMER_ADDRESS_ID", -2L);
			createOrder(customerId, customerAddressId);
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new CustomerAddressesClickListenerProvider(this);
	}

	protected class CustomerAddressesClickListenerProvider extends DataListClickListenerProvider {

		public CustomerAddressesClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener l;
			switch (actionModel.getId()) {
			case 1: // show address on map
				l = new StartFragmentClickListener(FragmentType.MAP) {
					@Override
					protected Bundle getAttributes() {
						// Action values by index: 0 is the address model, 1 a string and 2 a long,
						// all handed to getGoogleMapAttributes.
						Bundle attributes = customerBLL.getGoogleMapAttributes((AddressModel) getSerializable(actionModel, 0), getString(actionModel, 1), getLong(actionModel, 2));
						attributes.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
						return attributes;
					}

					@Override
					public void onClick(View v) {
						// The tap is silently ignored without a network or Play services.
						if (hasNetwork() && isGooglePlayServicesAvailable()) {
							super.onClick(v);
						}
					}
				};
				break;
			case 11: // address selected
				resetContact();
				// Action values 0, 2 and 3 hold customer, order and address ids.
				final long cId = getLong(actionModel, 0);
				final long orderId = getLong(actionModel, 2);
				final long selectedCustomerAddressId = getLong(actionModel, 3);
				// Contacts are fetched while the listener is built, not when the row is clicked.
				List<ContactVO> contacts = customerBLL.getContacts(cId, orderId);
				if (contacts.size() > 1) {
					l = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dispatches to case 486 below, passing customer id and address id as
							// values 0 and 1.
							executeAction(new ActionModel(486, cId, selectedCustomerAddressId));
						}
					};
				} else {
					// No contacts, or one contact whose id is -1, leaves -2. For example, a single
					// contact with id 7 makes the order use contact 7.
					long contactId = -2L;
					if (contacts.size() > 0) {
						ContactVO c = contacts.get(0);
						if (c.getId() != -1L) {
							contactId = c.getId();
						}
					}
					final long rowContactId = contactId;
					l = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Set before createOrder because that method reads the field.
							temporaryCustomerContactId = rowContactId;
							createOrder(cId, selectedCustomerAddressId);
						}
					};
				}
				break;
			case 486: // pick a contact of the address
				// Request code 143 is the one handleResults checks for the picked contact.
				l = new StartFragmentForResultClickListener(FragmentType.CUSTOMER_CONTACTS, 143) {
					@Override
					protected Bundle getAttributes() {
						Bundle bundle = new Bundle();
						bundle.putSerializable("com.velreza.handyman.CUSTOMER_ID", getLong(actionModel, 0));
						bundle.putSerializable("com.velreza.handyman.CUSTOMER_ADDRESS_ID", getLong(actionModel, 1));
						bundle.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
						bundle.putSerializable("picker-mode", true);
						return bundle;
					}
				};
				break;
			default:
				// Any other action id falls back to the base data-list handling.
				l = super.getClickListener(actionModel);
			}
			return l;
		}

	}

}
