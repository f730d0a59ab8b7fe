/*
 * Shows a list of customers, either loaded from local data or taken from a fixed list passed in
 * the arguments, and lets the user pick one or act on one through menus. A server search button
 * starts a short sync. The broadcast receiver then loads the matching customers and reopens this
 * fragment type as a dialog picker. handleResults takes that pick, stores the customer locally and
 * either returns it or selects it in the list. A pick may first go through address or contact
 * steps, and onPickFinished then returns it, starts a new site, picks equipment or creates an
 * order. The receivers are registered in onResume and unregistered in onPause, so results only
 * arrive while the fragment is resumed.
 */
package com.velreza.handyman.ui.fragment.customers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.CustomerDataListBLL;
import com.velreza.handyman.bll.EquipmentPickerDataListBLL;
import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.bll.caches.InstallationCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.CustomerDataModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.ui.view.NotePopupWindow;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.ContactVO;
import com.velreza.handyman.vo.CustomerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Customer list on top of the customer-selectable base, which supplies the picker flow, the
 * temporary address and contact ids, and helpers such as createOrder, pickEquipment and
 * getFormParameters.
 */
public class CustomerDataListFragment extends ACustomerSelectableDataListFragment 
{	
	private CustomerDataListBLL			customerBLL					= new CustomerDataListBLL();
	protected OrderDataListBLL			orderBLL					= new OrderDataListBLL();
	/**
	 * Defaults to true but is replaced from the arguments in initAttributes; it is passed to the
	 * BLL when the local list is built.
	 */
	private boolean						newItemAvailable			= true;
	private boolean						customerWithEquipments		= false;
	/**
	 * When non-null, the fragment works on this fixed list: createDataModel builds from it, and
	 * search and the sort button are turned off.
	 */
	private List<CustomerVO>			customersFromServer;
	private boolean						quoteMode;
	/**
	 * Set in handleResults after a server pick, then used by exactly one later createDataModel
	 * call and cleared there.
	 */
	private Long						requiredCustomerId;
	
	@Override
	public void initAttributes() 
	{
		super.initAttributes();
		// Every getArguments() call here expects the arguments bundle to be set; without one these
		// lines throw a NullPointerException.
		newItemAvailable = (getArguments().getBoolean("com.velreza.handyman.NEW_ITEM_AVAILABLE", true));
		customerWithEquipments = getArguments().getBoolean("com.velreza.handyman.CUSTOMER_WITH_EQUIPMENTS", false);
		// Unchecked cast of the serializable extra; a null result means local mode.
		customersFromServer = (List<CustomerVO>) getArguments().getSerializable("com.velreza.handyman.CUSTOMERS");
		boolean showCustomersFromServer = (customersFromServer != null);
		quoteMode = getArguments().getBoolean("com.velreza.handyman.QUOTE_MODE",false);
		
		navigationBarTitle = getString(dataListController.isPickerMode()? 2131165386: 2131166338);
        // Quote mode decides the back label first; otherwise it depends on picker mode and, in
        // picker mode, on whether a fixed server list was passed in.
        if(quoteMode)
        	navigationBarBackButtonLabel = getString(2131166665);
        else
        	navigationBarBackButtonLabel = getString(dataListController.isPickerMode()? showCustomersFromServer? 2131166338: 2131166337: 2131166320);
	}
	
	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean filterActive) 
	{
		// An active filter uses the search wording of the same plural pair, so the header count
		// reads as a search result.
		return filterActive? getSearchPluralArray(2131165261, 2131165260): getPluralArray(2131165261, 2131165260);
	}

	@Override
	protected DataListViewBinder getViewBinder() 
	{
		return new DataListViewBinder(2130903288);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException 
	{
		DataListModel dataListModel;
		if (customersFromServer==null) {
			dataListModel = customerBLL.getDataList(dataListController.getDataListParameters(), newItemAvailable, requiredCustomerId, customerWithEquipments);
			// Clearing here means the required customer only shapes the first reload after a
			// server pick, not later refreshes.
			requiredCustomerId=null;
		} else {
			// The fixed list ignores the list parameters, newItemAvailable, requiredCustomerId and
			// customerWithEquipments.
			dataListModel = customerBLL.getDataList(customersFromServer);
		}
		return dataListModel;
	}
	
	@Override
	public List<SortFieldModel> getSorterFields() 
	{
		return Arrays.asList(SortFieldModel.CUSTOMER_NUMBER, SortFieldModel.CUSTOMER_NAME, SortFieldModel.CUSTOMER_ADDRESS);
	}
	
	@Override
	public boolean hasSearch() 
	{
		// Search is offered only in local mode; a fixed server list cannot be searched.
		return customersFromServer==null;
	}

	@Override
	public boolean showSortButton() 
	{
		return customersFromServer==null;
	}

	@Override
	public List<SearchCategoryModel> getSearchFilterButtons() 
	{
		return Arrays.asList(SearchCategoryModel.CUSTOMER_CATEGORY);
	}

	@Override
	public SearchCategoryModel getDefaultSearchFilterButton() 
	{
		return SearchCategoryModel.CUSTOMER_CATEGORY;
	}
	
	@Override
    public void updateSearchFilter() 
	{
        super.updateSearchFilter();
        
        if (dataListController.getSearchPanel() != null)
        {
        	// When customers with equipments are listed, null is passed instead of a label for the
        	// server search button.
        	dataListController.getSearchPanel().setShowSearchOnServerButton(customerWithEquipments? null: getString(2131166683));
	        dataListController.getSearchPanel().setSearchOnServerButtonOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					String searchText = dataListController.getSearchPanel().getSearchString();
					// Blank search text only shows a toast and starts no sync; when hasNetwork()
					// is false nothing more happens here.
					if(StringUTL.isBlank(searchText))
						Toast.makeText(getGenericActivity(), 2131166522, Toast.LENGTH_SHORT).show();
					else if (hasNetwork())
					{
						// The dialog is kept in a field so the broadcast receiver can dismiss it
						// when the sync result arrives.
						progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
						progressDialogForSync.show();				
						// The sync runs in the background; its result comes back through the
						// FIND_CUSTOMER broadcast handled by the receiver below.
						SyncUtilities.StartShortSyncFindCustomer(CustomerDataListFragment.this, searchText);
					}
				}
			});
        }
	}
	
	@Override
	public boolean showAddButton() 
	{
		return false;
	}
	
	@Override
	protected boolean updateViewsOnResult(int requestCode, int resultCode) 
	{
		// Only request code 66 uses the base decision; every other code returns true.
		return requestCode != 66 ? true : super.updateViewsOnResult(requestCode, resultCode);
	}
	
	@Override
	protected void onPickItem(DataModel dataModel) 
	{
		long customerId = dataModel.getItemId();
		long fromOrder = ((CustomerDataModel)dataModel).getFromOrder();
		// Checked in order: a required address goes first, then a required contact with extra
		// contacts, then a direct pick. The actions carry 0 as their last attribute, where
		// getAddSiteListener passes the clicked view's id.
		if(addressRequired && ((CustomerDataModel)dataModel).isHasAddress())
			executeAction(new ActionModel(488, customerId, fromOrder, null, null, Integer.valueOf(0)));
		else if(contactRequired && ((CustomerDataModel)dataModel).hasAdditionalContacts())
			executeAction(new ActionModel(486, customerId, fromOrder, null, null, Integer.valueOf(0)));
		else
		{
			if(((CustomerDataModel)dataModel).getContacts()!=null && ((CustomerDataModel)dataModel).getContacts().size()>0)
			{
				// Only the first contact is looked at; an id of -1 is skipped, so
				// temporaryCustomerContactId keeps whatever value it had before.
				ContactVO emptyContact = ((CustomerDataModel)dataModel).getContacts().get(0);
				if(emptyContact.getId()!=-1)
					temporaryCustomerContactId = emptyContact.getId();
			}
			super.onPickItem(dataModel);
		}
	}
	
	private void showCustomerPicker(List<CustomerVO> customers)
	{
		// The list is copied into an ArrayList so it can be put into a Bundle as a Serializable by
		// the action 215 listener.
		executeAction(new ActionModel(215, new ArrayList<CustomerVO>(customers)));
	}

	/**
	 * Handles the FIND_CUSTOMER broadcast: it dismisses the progress dialog and loads customers
	 * using the string extra. A non-empty result opens the dialog picker, an empty or null result
	 * shows a toast, and a HandymanException shows an error dialog.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Nulling the field after dismissing stops a later broadcast from dismissing the same
			// dialog twice.
			if(progressDialogForSync != null)
			{
				progressDialogForSync.dismiss();
				progressDialogForSync = null;
			}
			
			try
			{
				List<CustomerVO> customers = customerBLL.getCustomers(intent.getStringExtra("com.velreza.handyman.PARAM_KNOWN_FIND_CUSTOMER"));
				if(customers != null && !customers.isEmpty())
					showCustomerPicker(customers);
				else
					Toast.makeText(getGenericActivity(), 2131166616, Toast.LENGTH_SHORT).show();
			}
			catch(HandymanException ex)
			{
				showErrorDialog(ex);
			}
		}
	};
	
	@Override
	public void onResume() 
	{
		IntentFilter customerFilter = new IntentFilter();
		customerFilter.addAction("com.velreza.handyman.ui.FIND_CUSTOMER_BROADCAST_ACTION");
		// Each receiver registered here is unregistered in onPause; errorReceiver comes from the
		// base class and reports sync errors.
		registerReceiver(receiver, customerFilter);
		IntentFilter errorFilter = new IntentFilter();
		errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
		registerReceiver(errorReceiver, errorFilter);
		super.onResume();
	}

	@Override
	public void onPause() 
	{
		unregisterReceiver(receiver);
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

	@Override
	protected PickerModel getPickerModel(Bundle message, DataModel dataModel) 
	{
		// A picker model returned in the message is reused so its other fields are kept; otherwise
		// a new one is filled in.
		CustomerPickerModel pickerModel = (CustomerPickerModel)message.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
		if (pickerModel == null)
			pickerModel = new CustomerPickerModel();
		CustomerDataModel customerModel = (CustomerDataModel)dataModel;
		pickerModel.setPickedId(customerModel.getItemId());
		pickerModel.setPickedContent(customerModel.getItemName());
		pickerModel.setFromOrder(customerModel.getFromOrder());
		// The address and contact ids come from the temporary fields filled by earlier address or
		// contact steps, or by handleResults for request codes 138 and 140.
		pickerModel.setAddressId(temporaryCustomerAddressId);
		pickerModel.setContactId(temporaryCustomerContactId);
		pickerModel.setHasEquipments(customerModel.isHasEquipments());
		return pickerModel;
	}
	
	@Override
	protected void openItemMenu(FormControlModel formControlModel) 
	{
		// Action 487 is mapped below to the order menu, opened for result with request code 11
		// after the last used order is recorded.
		executeAction(new ActionModel(487, formControlModel.getPrimaryId()));
	}
	
	@Override
	public void handleResults(int requestCode, int resultCode, Bundle message) 
	{
		// Request code 61 is the dialog picker opened by action 215 with the customers found on
		// the server.
		if(requestCode == 61 && resultCode == Activity.RESULT_OK && message!= null)
		{
			CustomerPickerModel pickerModel = (CustomerPickerModel)message.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
			CustomerVO customer = null;
			List<CustomerVO> customers = (List<CustomerVO>)message.getSerializable("com.velreza.handyman.CUSTOMERS");
			
			// Matches by customer number; if several entries match, the last one wins.
			for(CustomerVO cust : customers)
				if(cust.getKundeNummer() == pickerModel.getPickedId())
					customer = cust;
			
			if(customer != null)
			{
				// The customer is stored locally first; the return value tells whether it was not
				// there before.
				boolean isNew = customerBLL.addCustomer(customer);
				if(dataListController.isPickerMode())
					super.onPickItem(new CustomerDataModel(customer.getKundeNummer(), customer.getKundeNavn()));
				else
				{
					// Makes the next createDataModel load include this customer; the id is cleared
					// there after one use.
					requiredCustomerId = customer.getKundeNummer();
					if(isNew)
						dataListController.updateViews();
					else
					{
						// For a customer already in the list, the row is selected and redrawn when
						// its position is above 0; otherwise the whole list is reloaded.
						int index = getList().getPositionById(customer.getKundeNummer());
						if(index > 0)
						{
							getList().setSelectedPositionById(customer.getKundeNummer());
							getList().invalidateViews();
						}
						else
							dataListController.updateViews();
					}
				}
			}
		}
		else
		{
			// Request code 138 comes from the customer menu and 140 from the customer addresses
			// screen, both opened from the click listener provider.
			if((requestCode == 138 || requestCode == 140) && resultCode == Activity.RESULT_OK)
			{
				if(message.getBoolean("com.velreza.handyman.CREATE_ORDER", false))
				{
					long customerId = message.getLong("com.velreza.handyman.CUSTOMER_ID", 0);
					// -2 is the fallback when the result carries no address or contact id.
					temporaryCustomerAddressId = message.getLong("com.velreza.handyman.CUSTOMER_ADDRESS_ID", -2);
					temporaryCustomerContactId = message.getLong("com.velreza.handyman.CUSTOMER_CONTACT_ID", -2);
					DataModel dataModel = dataListController.getDataListModel().getItem(customerId);
					// Name and order origin are read from attributes 1 and 2 of the item's first
					// context menu action.
					ActionModel action = dataModel.getActionsMap().get(R.id.context_menu_action_1);
					long fromOrder = (Long)action.getAttributes().get(2);
					String customerName = (String)action.getAttributes().get(1);
					CustomerDataModel customerModel = getCustomerModel(customerId, fromOrder);
					// Equipment is picked only if the customer has equipments and applicable
					// installations; quote mode is passed as false here. Otherwise an order is
					// created if settings allow it, or an error is shown.
					if (customerModel!=null && customerModel.isHasEquipments() && EquipmentPickerDataListBLL.hasApplicableInstallations(customerId, fromOrder, false)) {
						pickEquipment(customerId, fromOrder, null, customerName);
					} else {
						if (SettingsCacheBLL.getInstance().getSettings().isOrderAllowToCreateWorkOrders()) {
							createOrder(customerId, fromOrder, null, customerName);
						} else {
							showErrorDialog(getString(2131166489));
						}
			        }
				}
				
			}
			// The base class still handles every result that is not request code 61, including 138
			// and 140 after the work above.
			super.handleResults(requestCode, resultCode, message);
			
			if(requestCode == 46 && resultCode == Activity.RESULT_OK && message != null)
			{
				//a new installation was created
				InstallationCacheBLL.getInstance().invalidate();
				dataListController.updateViews();
				
				FormControlModel complaintModel = (FormControlModel)message.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
				if(complaintModel != null)
				{
					//open the created installation
					Long complaintId = (Long)complaintModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID");
					// A null or 0 id opens nothing; any other id opens the installation through
					// action 20, which shows the equipment form in view mode.
					if(complaintId != null && complaintId != 0)
						executeAction(new ActionModel(20, complaintId));
				}
			}
		}
	}
	
	@Override
	protected CustomerDataModel getCustomerModel(long customerId, long fromOrder) 
	{
		DataListModel dataListModel = dataListController.getDataListModel();
		// With surrogate keys, one customer id can map to several entries, so the entry whose
		// order origin equals fromOrder is searched for. If none matches, null is returned.
		if(dataListModel.isSurrogateKeys())
		{
			//several entries may share the customer id; pick the one with the matching order origin
			CustomerDataModel dataModel;
			for(Long key : dataListModel.getAllSurrogateKeys(customerId))
				if((dataModel = (CustomerDataModel)dataListModel.getItemBySurrogateKey(key)).getFromOrder() == fromOrder)
					return dataModel;
		}
		else
		{
			return (CustomerDataModel)dataListModel.getItem(customerId);
		}
		return null;
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider()
	{
		// The provider resolves each ActionModel id used by executeAction and the list rows into a
		// click listener.
		return new CustomerDataListClickListenerProvider(this);
	}
	
	protected class CustomerDataListClickListenerProvider extends ACustomerSelectableDataListFragment.ACustomerSelectableDataListClickListenerProvider
	{
		public CustomerDataListClickListenerProvider(GenericFragment fragment)
		{
			super(fragment);
		}
		
		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel)
		{
			// Unknown ids fall through to the base provider's listeners.
			switch (actionModel.getId()) 
			{
				case 1:
					return new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.MAP)
					{
						@Override
						protected Bundle getAttributes()
						{
							// Attributes 0 and 1 of the action are passed to the BLL to build the
							// map fragment's arguments.
							Bundle attributes = customerBLL.getGoogleMapAttributes(getLong(actionModel, 0), getLong(actionModel, 1));
							attributes.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
							return attributes;
						}

						@Override
						public void onClick(View view)
						{
							// The map opens only when there is a network and Google Play services
							// are available; otherwise the click does nothing here.
							if(hasNetwork() && isGooglePlayServicesAvailable())
								super.onClick(view);
						}
					};
		
				case 12:
				{
					// Attribute 1 picks the target screen. Equipments, addresses and contacts use
					// request codes 139, 140 and 141, and any other type opens the customer menu
					// with 138.
					CustomerDataListBLL.EMenuActionType actionType = (CustomerDataListBLL.EMenuActionType)getSerializable(actionModel, 1);
					switch (actionType) 
					{
						case Equipments:
							return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EQUIPMENT_DATA_LIST, 139)
							{
								@Override
								protected Bundle getAttributes()
								{
									Bundle attributes = getFragmentArguments();
									long customerId = getLong(actionModel, 0);
									attributes.putLong("com.velreza.handyman.CUSTOMER_ID", customerId);
									attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
									return attributes;
								}
							};
	
						case Addresses:
							return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CUSTOMER_ADDRESSES, 140)
							{
								@Override
								protected Bundle getAttributes()
								{
									Bundle attributes = getFragmentArguments();
									long customerId = getLong(actionModel, 0);
									attributes.putLong("com.velreza.handyman.CUSTOMER_ID", customerId);
									attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
									return attributes;
								}
							};
	
						case Contacts:
							return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CUSTOMER_CONTACTS, 141)
							{
								@Override
								protected Bundle getAttributes()
								{
									Bundle attributes = getFragmentArguments();
									long customerId = getLong(actionModel, 0);
									attributes.putLong("com.velreza.handyman.CUSTOMER_ID", customerId);
									attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
									return attributes;
								}
							};
	
						default:
							return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CUSTOMER_MENU, 138)
							{
								@Override
								protected Bundle getAttributes()
								{
									Bundle attributes = getFragmentArguments();
									long customerId = getLong(actionModel, 0);
									attributes.putLong("com.velreza.handyman.CUSTOMER_ID", customerId);
									attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
									return attributes;
								}
							};
					}
				}
	
				case 20:
					return new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.EQUIPMENT_EDIT)
					{
						@Override
						protected Bundle getAttributes()
						{
							return getFormParameters(2130903089, getLong(actionModel, 0), null, null, FormControlModel.Mode.VIEW);
						}
					};
				case 202:
					return new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							//show the context menu of the item
							new ContextMenuPopupWindow(getGenericActivity(), 
									(List<com.velreza.handyman.ui.model.MenuItem>)getObject(actionModel, 0), 
									clickListenerProvider)
									.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
						}
					};
				case 205:
					return new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							new NotePopupWindow(getGenericActivity(), 
									CustomerDataListClickListenerProvider.this.getString(actionModel, 0))
									.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
						}
					};
				case 487:
					return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_MENU, 11)
					{
						@Override
						protected Bundle getAttributes()
						{
							Bundle attributes = getFragmentArguments();
							attributes.putSerializable("IdOrder", getLong(actionModel, 0));
							attributes.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
							return attributes;
						}
						
						@Override
						public void onClick(View view) 
						{
							// The order is recorded as last used before the base click opens the
							// order menu.
							orderBLL.setLastUsedOrder(getLong(actionModel, 0));
							super.onClick(view);
						}
					};
				case 215:
					// Opens this fragment type again as a dialog in picker mode with a fixed
					// customer list, so it runs without search or sort. Its pick returns as
					// request code 61.
					return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CUSTOMER_DATA_LIST, FragmentLocation.DIALOG_CONTENT, 61)
					{
						@Override
						protected Bundle getAttributes()
						{
							Bundle attributes = new Bundle();
							attributes.putBoolean("picker-mode", true);
							attributes.putSerializable("com.velreza.handyman.CUSTOMERS", getSerializable(actionModel, 0));
							return attributes;
						}
					};
				
				case 516:
				{
					return getAddSiteListener(actionModel);
				}

				case 514:
					return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.INSTALLATION_WIZARD_FORM, 46)
					{
						@Override
						protected Bundle getAttributes()
						{
							long customerId = getLong(actionModel, 0);
							Map<String, Serializable> parameters = new HashMap<String, Serializable>();
							// Besides the customer id, the wizard gets the temporary address and
							// attributes 1 and 2 as the selected customer id and order origin; its
							// result returns as request code 46.
							parameters.put("com.velreza.handyman.CUSTOMER_ADDRESS_ID", temporaryCustomerAddressId);
							parameters.put("com.velreza.handyman.PARAM_CUSTOMER_ID", getLong(actionModel, 1));
							parameters.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", getLong(actionModel, 2));
							return getFormParameters(2130903185, null, Long.valueOf(customerId), null, null, null, getNavigationBarTitle(), parameters);
						}
					};

				default:
					return super.getClickListener(actionModel);
			}
		}
		
		private View.OnClickListener getAddSiteListener(final ActionModel actionModel)
		{
			// The temporary address and contact are reset when the listener is built, not when it
			// is clicked.
			resetAddressAndContact();
			final long customerId = getLong(actionModel, 0);
			final long selectedCustomerId = getLong(actionModel, 1);
			final long fromOrder = getLong(actionModel, 2);
			// The customer entry is looked up by the selected id and order origin, so
			// surrogate-key lists resolve to the right row.
			CustomerDataModel data = getCustomerModel(selectedCustomerId, fromOrder);
			if(data.isHasAddress())
			{
				// A customer with addresses first goes through the address step, with the clicked
				// view's id as the last attribute. Without addresses, action 514 opens the
				// installation wizard directly.
				return new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						executeAction(new ActionModel(488, customerId, fromOrder, null, null, Integer.valueOf(view.getId())));
					}
				};
			}
			else
			{
				return new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						executeAction(new ActionModel(514, customerId, selectedCustomerId, fromOrder));
					}
				};
			}
		}
	}

	@Override
	protected void onPickFinished(long customerId, long fromOrder, Serializable extraParameters, String customerName, boolean customerHasEquipments, int positiveButtonAction, boolean quoteMode) 
	{
		// Action 0 returns the customer as the pick, the second context menu action starts a new
		// site, and any other action leads to equipment picking or order creation.
		switch(positiveButtonAction)
		{
			case 0:
				super.onPickItem(dataListController.getDataListModel().getItem(customerId));
				break;
			case R.id.context_menu_action_2:
				createNewSite(customerId);
				break;
			default:
				// Unlike handleResults, this path passes the caller's quoteMode to the
				// installation check.
				if (customerHasEquipments && EquipmentPickerDataListBLL.hasApplicableInstallations(customerId, fromOrder, quoteMode)) {
					pickEquipment(customerId, fromOrder, extraParameters, customerName);
				} else {
					if (SettingsCacheBLL.getInstance().getSettings().isOrderAllowToCreateWorkOrders()) {
						createOrder(customerId, fromOrder, extraParameters, customerName);						
					} else {
						showErrorDialog(getString(2131166489));
					}		        	
		        }
				break;
		}
	}
	
	private void createNewSite(long customerId)
	{
		DataModel dataModel = dataListController.getDataListModel().getItem(customerId);
		// Attributes 1 and 2 of the item's second context menu action become the selected customer
		// id and order origin of action 514, which the wizard listener reads as attributes 1 and
		// 2.
		ActionModel action = dataModel.getActionsMap().get(R.id.context_menu_action_2);
		executeAction(new ActionModel(514, customerId, action.getAttributes().get(1), action.getAttributes().get(2)));
	}
}
