package com.velreza.handyman.ui.fragment.customers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.EquipmentPickerDataListBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.order.OrderDataListFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.CustomerDataModel;
import com.velreza.handyman.ui.model.form.EquipmentPickerModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.vo.ContactVO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for customer lists that start the new-order wizard. Customer, address, contact and
 * equipment steps chain through actions 11, 488, 486, 51 and 489, and their results come back
 * through handleResults.
 */
public abstract class ACustomerSelectableDataListFragment extends ADataListFragment {

	protected boolean contactRequired = true;
	protected boolean addressRequired = true;

	/**
	 * -2 means nothing has been picked yet. These two ids go into the order wizard parameters as
	 * they are, so -2 reaches the wizard when a step was skipped.
	 */
	protected long temporaryCustomerAddressId = -2;
	protected long temporaryCustomerContactId = -2;

	@Override
	public void initAttributes() {
		super.initAttributes();

		// Both flags default to true when the arguments omit the keys.
		contactRequired = getArguments().getBoolean("com.velreza.handyman.CONTACT_REQUIRED", true);
		addressRequired = getArguments().getBoolean("com.velreza.handyman.ADDRESS_REQUIRED", true);
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);

		/* handle choose equipment result */
		if (requestCode == 193 && resultCode == Activity.RESULT_OK) {
			// Request 193 is the equipment picker opened by action 51. The picked equipment is
			// passed at index 4 of action 489, where it decides the order type and the new order
			// id.
			EquipmentPickerModel result = (EquipmentPickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");

			// The equipment picker returns the customer under PICKED_CUSTOMER_ID. The address and
			// contact pickers use CUSTOMER_ID, matching the keys each one was started with.
			long customerId = data.getLong("com.velreza.handyman.PICKED_CUSTOMER_ID");
			long fromOrder = data.getLong("com.velreza.handyman.CUSTOMER_FROM_ORDER");
			Serializable customerExtra = data.getSerializable("com.velreza.handyman.CUSTOMER_EXTRA");
			String customerName = data.getString("com.velreza.handyman.CUSTOMER_NAME");

			/* execute action to create new order */
			executeAction(new ActionModel(489, customerId, fromOrder, customerExtra, customerName, result));
		}

		/* handle customer address result */
		if (requestCode == 142 && resultCode == Activity.RESULT_OK) {

			PickerModel model = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
			/* assign picked id */
			this.temporaryCustomerAddressId = model.getPickedId();

			// A missing key gives customer id 0 and fromOrder 0.
			long customerId = data.getLong("com.velreza.handyman.CUSTOMER_ID", 0);
			long fromOrder = data.getLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", 0);
			String customerName = data.getString("com.velreza.handyman.CUSTOMER_NAME");
			Serializable customerExtra = data.getSerializable("com.velreza.handyman.CUSTOMER_EXTRA");

			// The contact step is skipped when contacts are not required, when the pick came from
			// the quick-action button (field id quick_button_right_menu_item), or when the
			// customer has no additional contacts.
			CustomerDataModel customerModel = getCustomerModel(customerId, fromOrder);

			/* if action is not from quick action button and there is additional contacts then choose contact */
			if (customerModel != null && contactRequired && model.getFieldModelId() != R.id.quick_button_right_menu_item && customerModel.hasAdditionalContacts()) {
				/* execute action to choose customer contact */
				executeAction(new ActionModel(486, customerId, fromOrder, customerExtra, customerName, model.getFieldModelId()));
			} else {

				/* preselect the first contact of the customer */
				if (customerModel != null && customerModel.getContacts() != null && customerModel.getContacts().size() > 0) {
					ContactVO contact = customerModel.getContacts().get(0);
					// A first contact with id -1 is not preselected, so the contact id keeps its
					// current value (-2 after a reset).
					if (contact.getId() != -1L) {
						this.temporaryCustomerContactId = contact.getId();
					}
				}

				// The picker's field id is passed as viewId. The quote flag is read again from the
				// extra map, not from the picker result.
				onPickFinished(customerId, fromOrder, customerExtra, customerName, customerModel != null && customerModel.isHasEquipments(), model.getFieldModelId(),
						isQuoteMode(customerExtra));
			}
		}

		/* handle customer contact result */
		if (requestCode == 143 && resultCode == Activity.RESULT_OK) {

			PickerModel model = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
			/* assign picked id */
			this.temporaryCustomerContactId = model.getPickedId();

			long customerId = data.getLong("com.velreza.handyman.CUSTOMER_ID", 0);
			long fromOrder = data.getLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", 0);
			String customerName = data.getString("com.velreza.handyman.CUSTOMER_NAME");
			Serializable customerExtra = data.getSerializable("com.velreza.handyman.CUSTOMER_EXTRA");

			CustomerDataModel customerModel = getCustomerModel(customerId, fromOrder);

			onPickFinished(customerId, fromOrder, customerExtra, customerName, customerModel.isHasEquipments(), model.getFieldModelId(),
					isQuoteMode(customerExtra));
		}
	}

	/**
	 * This method returns the custom click listener provider.
	 */
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new ACustomerSelectableDataListClickListenerProvider(this);
	}

	/**
	 * Method returns true if customer is sent as parameter in quote mode.
	 */
	private boolean isQuoteMode(Serializable parameters) {
		// Only a Map extra can carry the quote flag. Any other Serializable, or null, counts as
		// not quote mode.
		if (parameters != null && parameters instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Serializable> parametersMap = (Map<String, Serializable>) parameters;
			if (parametersMap.containsKey("com.velreza.handyman.QUOTE_MODE")) {
				return (Boolean) parametersMap.get("com.velreza.handyman.QUOTE_MODE");
			}
		}
		return false;
	}

	/**
	 * Method returns on click listener for select equipment.
	 */
	protected OnClickListener getOpenEquipmentListener(final long customerId, final long fromOrder, final Serializable extraParameters,
			final String customerName, final boolean quoteMode) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// quoteMode goes at index 4, the slot action 51 reads with getBoolean(actionModel,
				// 4, false).
				executeAction(new ActionModel(51, customerId, fromOrder, extraParameters, customerName, quoteMode));
			}
		};
	}

	/**
	 * Method returns on click listener that creates new order.
	 */
	protected OnClickListener getCreateOrderListener(final long customerId, final long fromOrder, final Serializable extraParameters,
			final String customerName) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				executeAction(new ActionModel(489, customerId, fromOrder, extraParameters, customerName));
			}
		};
	}

	/**
	 * The listener from getAddOrderListener calls this when it is clicked. Picks left over from
	 * an earlier customer therefore do not reach a new order.
	 */
	protected void resetAddressAndContact() {
		this.temporaryCustomerAddressId = -2;
		this.temporaryCustomerContactId = -2;
	}

	/**
	 * This method is called when pick of customer, address, contact is finished.
	 */
	protected void onPickFinished(long customerId, long fromOrder, Serializable customerExtra, String customerName, boolean hasEquipments,
			int viewId, boolean quoteMode) {

		/* if customer has equipments apply process that using customer equipments */
		if (hasEquipments && EquipmentPickerDataListBLL.hasApplicableInstallations(customerId, fromOrder, quoteMode)) {
			// The equipment picker takes priority. It is offered even when work order creation is
			// disabled, as long as applicable installations exist.
			pickEquipment(customerId, fromOrder, customerExtra, customerName);
		} else if (SettingsCacheBLL.getInstance().getSettings().isOrderAllowToCreateWorkOrders()) {
			createOrder(customerId, fromOrder, customerExtra, customerName);
		} else {
			showErrorDialog(getString(2131166489));
		}
	}

	protected void pickEquipment(long customerId, long fromOrder, Serializable customerExtra, String customerName) {
		// The quote flag is read from the extra map and passed at index 4 for action 51.
		executeAction(new ActionModel(51, customerId, fromOrder, customerExtra, customerName, isQuoteMode(customerExtra)));
	}

	protected void createOrder(long customerId, long fromOrder, Serializable customerExtra, String customerName) {
		// Nothing is passed at index 4, so action 489 gets no equipment: order type null and new
		// order id built from 0.
		executeAction(new ActionModel(489, customerId, fromOrder, customerExtra, customerName));
	}

	protected abstract CustomerDataModel getCustomerModel(long customerId, long fromOrder);

	/**
	 * This class provides the click listeners for the customer selection steps of the order wizard.
	 */
	public class ACustomerSelectableDataListClickListenerProvider extends DataListClickListenerProvider {

		public ACustomerSelectableDataListClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public OnClickListener getClickListener(final ActionModel actionModel) {

			OnClickListener listener = null;
			// Unknown action ids fall back to the parent provider.
			switch (actionModel.getId()) {

			/* add order for concrete customer */
			case 11:
				listener = getAddOrderListener(actionModel);
				break;

			/* third step of order wizard */
			case 51:
				listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EQUIPMENT_PICKER_DATA_LIST, 193) {
					@Override
					protected Bundle getAttributes() {
						/* init arguments for equipment data list */
						Bundle arguments = new Bundle();
						arguments.putBoolean("picker-mode", true);
						arguments.putLong("com.velreza.handyman.PICKED_CUSTOMER_ID", getLong(actionModel, 0));
						arguments.putLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", getLong(actionModel, 1));
						arguments.putSerializable("com.velreza.handyman.CUSTOMER_EXTRA", getSerializable(actionModel, 2));
						arguments.putString("com.velreza.handyman.CUSTOMER_NAME", getString(actionModel, 3));
						arguments.putBoolean("com.velreza.handyman.QUOTE_MODE", getBoolean(actionModel, 4, false));
						arguments.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
						return arguments;
					}

					@Override
					public void onClick(View v) {
						// Installations are checked again at click time. When none apply, an error
						// is shown instead of the picker.
						if (EquipmentPickerDataListBLL.hasApplicableInstallations(getLong(actionModel, 0), getLong(actionModel, 1), getBoolean(
								actionModel, 4, false))) {
							super.onClick(v);
						} else {
							showErrorDialog(getString(2131166489));
						}
					}
				};
				break;

			/* first step of the order wizard, open Customer Addresses */
			case 488:

				listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CUSTOMER_ADDRESSES, 142) {
					@Override
					protected Bundle getAttributes() {
						long customerId = getLong(actionModel, 0);
						long fromOrder = getLong(actionModel, 1);
						Serializable customerExtra = getSerializable(actionModel, 2);
						String customerName = getString(actionModel, 3);
						// Index 4 holds the id of the clicked view (0 when there was no view).
						Integer changedViewId = getInteger(actionModel, 4);

						Bundle data = new Bundle();
						data.putSerializable("com.velreza.handyman.CUSTOMER_ID", customerId);
						data.putSerializable("com.velreza.handyman.CUSTOMER_FROM_ORDER", fromOrder);
						data.putSerializable("com.velreza.handyman.CUSTOMER_NAME", customerName);
						data.putSerializable("com.velreza.handyman.CUSTOMER_EXTRA", customerExtra);
						data.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());

						/* set picker mode on */
						data.putSerializable("picker-mode", true);

						// The view id is sent inside a PickerModel under RESULT_PICKER_MODEL, the
						// same key the request-142/143 result handler reads getFieldModelId from.
						if (changedViewId != null) {
							PickerModel pickerModel = new PickerModel();
							pickerModel.setFieldModelId(changedViewId);
							data.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);
						}
						return data;
					}
				};
				break;

			case 486:

				listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CUSTOMER_CONTACTS, 143) {
					@Override
					protected Bundle getAttributes() {
						long customerId = getLong(actionModel, 0);
						long fromOrder = getLong(actionModel, 1);
						Serializable customerExtra = getSerializable(actionModel, 2);
						String customerName = getString(actionModel, 3);
						Integer changedViewId = getInteger(actionModel, 4);

						Bundle data = new Bundle();
						data.putSerializable("com.velreza.handyman.CUSTOMER_ID", customerId);
						data.putSerializable("com.velreza.handyman.CUSTOMER_FROM_ORDER", fromOrder);
						data.putSerializable("com.velreza.handyman.CUSTOMER_NAME", customerName);
						data.putSerializable("com.velreza.handyman.CUSTOMER_EXTRA", customerExtra);
						data.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());

						/* set picker mode on */
						data.putSerializable("picker-mode", true);

						if (changedViewId != null) {
							PickerModel pickerModel = new PickerModel();
							pickerModel.setFieldModelId(changedViewId);
							data.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);
						}
						return data;
					}
				};
				break;

			/* fourth step of order wizard */
			case 489:

				listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 35) {
					@Override
					protected Bundle getAttributes() {
						long customerId = getLong(actionModel, 0);
						long fromOrder = getLong(actionModel, 1);
						Serializable customerExtra = getSerializable(actionModel, 2);
						String customerName = getString(actionModel, 3);

						// Index 4 is present only when the order comes from an equipment pick.
						// Otherwise it is null and orderType stays null.
						EquipmentPickerModel equipment = (EquipmentPickerModel) getSerializable(actionModel, 4, null);
						EOrderTypeUTL orderType = null;

						if (equipment != null) {
							orderType = equipment.getOrderType();
						}

						Map<String, Serializable> params = new HashMap<String, Serializable>();

						/* check if custom extra is Map and use Map for putting additional parameters */
						if (customerExtra != null && customerExtra instanceof Map) {
							@SuppressWarnings("unchecked")
							Map<String, Serializable> extraMap = (Map<String, Serializable>) customerExtra;
							// params then refers to the extra map itself, so the entries below are
							// added to that map and not to a copy.
							params = extraMap;
						}

						/* put flag for order from another order details */
						params.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", OrderDataListFragment.getFromOrderFlag(orderType, fromOrder));
						/* put address and contact */
						params.put("com.velreza.handyman.CUSTOMER_ADDRESS_ID", temporaryCustomerAddressId);
						// These are the ids collected by the address and contact steps, or -2 / a
						// preselected contact when those steps did not run.
						params.put("com.velreza.handyman.CUSTOMER_CONTACT_ID", temporaryCustomerContactId);
						/* if order type is installation or maintenance pass extra parameters for maintenance and installations */
						if (orderType != null && !EOrderTypeUTL.NORMAL.equals(orderType)) {
							/* pass orderType */
							params.put("com.velreza.handyman.PARAM_ORDER_TYPE", orderType);
							/* pass installationId */
							params.put("com.velreza.handyman.PARAM_INSTALLATION_ID", equipment.getPickedId());
						}
						params.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
						// With equipment, the new order id is derived from the picked installation
						// id. Without it, 0 is used together with the customer id.
						return BaseClickListenerProvider.getFormParameters(OrderDataListFragment.getNewOrderLayoutId(orderType), null,
								OrderDataListFragment.getNewOrderId(orderType, equipment != null ? equipment.getPickedId().longValue() : 0L,
										customerId), null, null, null,
								getNavigationBarTitle(), params, customerName);
					}
				};
				break;
			default:
				listener = super.getClickListener(actionModel);
				break;
			}
			return listener;
		}

		/**
		 * This method handles add order for concrete customer.
		 */
		private OnClickListener getAddOrderListener(final ActionModel actionModel) {

			/* contact to preselect when the listener is clicked */
			long preselectedContactId = -2;

			// Action 11 orders its arguments differently from the other actions: 0 is the id, 1
			// the name, 2 fromOrder and 3 the extra. The listeners below re-emit them in the
			// common order: id, fromOrder, extra, name.
			final long customerId = this.getLong(actionModel, 0);
			final String customerName = this.getString(actionModel, 1);
			final long fromOrder = this.getLong(actionModel, 2);
			final Serializable extraParameters = this.getSerializable(actionModel, 3);

			/* if parameters are map and have quote mode */
			boolean quoteMode = isQuoteMode(extraParameters);

			// The model is looked up once, when the listener is built. Its address, contact and
			// equipment flags decide which wizard step the click opens.
			CustomerDataModel customerModel = getCustomerModel(customerId, fromOrder);
			OnClickListener createOrderListener;

			/* if customer has addresses then show the list for customer addresses */
			if (customerModel != null && customerModel.isHasAddress()) {
				createOrderListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null view gives 0, which never equals the quick-action button id, so
						// the contact step can still follow.
						executeAction(new ActionModel(488, customerId, fromOrder, extraParameters,
								customerName, v != null ? v.getId() : 0));
					}
				};
			} else if (customerModel != null && customerModel.hasAdditionalContacts()) {
				createOrderListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						executeAction(new ActionModel(486, customerId, fromOrder, extraParameters, customerName,
								v != null ? v.getId() : 0));
					}
				};
			} else {

				/* preselect the first contact of the customer */
				if (customerModel != null && customerModel.getContacts() != null && customerModel.getContacts().size() > 0) {
					ContactVO contact = customerModel.getContacts().get(0);
					if (contact.getId() != -1L) {
						// The contact is preselected for the click, because the address
						// and contact pickers are skipped on this path.
						preselectedContactId = contact.getId();
					}
				}

				/* if customer has applicable equipments then open the equipment picker */
				if (customerModel != null && customerModel.isHasEquipments()
						&& EquipmentPickerDataListBLL.hasApplicableInstallations(customerId, fromOrder, quoteMode)) {
					createOrderListener = getOpenEquipmentListener(customerId, fromOrder, extraParameters, customerName, quoteMode);
				} else {
					/* otherwise redirect to new order wizard if creating work orders is allowed */
					if (SettingsCacheBLL.getInstance().getSettings().isOrderAllowToCreateWorkOrders()) {
						createOrderListener = getCreateOrderListener(customerId, fromOrder, extraParameters, customerName);
					} else {
						/* user is restricted to do any kind of work order */
						createOrderListener = new OnClickListener() {
							// Work order creation is disabled and no applicable equipment exists,
							// so clicking only shows the error.
							@Override
							public void onClick(View v) {
								showErrorDialog(getString(2131166489));
							}
						};
					}
				}
			}
			final OnClickListener pickListener = createOrderListener;
			final long firstContactId = preselectedContactId;
			return new OnClickListener() {
				@Override
				public void onClick(View v) {
					/* reset the temp variables */
					resetAddressAndContact();
					temporaryCustomerContactId = firstContactId;
					pickListener.onClick(v);
				}
			};
		}
	}
}
