/*
 * Lists the purchase orders of one order, whose id comes in the argument bundle, split by a status
 * filter and sorted by date or name. Rows are loaded through PurchaseOrderDataListBLL with the
 * controller's current list parameters. The nested click-listener provider turns each action id
 * into a screen start, dialog or toast, most of them tagged with a request code. Results return
 * through handleResults and onSave, which delete or receive orders, switch the checked filter and
 * refresh the controller. Each refresh also re-runs setScreenTitle, which reads the filter model
 * without a null check, so that model must exist before any refresh.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.compat.R;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.velreza.handyman.bll.PurchaseOrderDataListBLL;
import com.velreza.handyman.bll.PurchaseOrderReceptionBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseOrderDataListFragment extends ADataListFragment {
	/**
	 * Both BLL instances are built once in the constructor and shared by the data load, the result
	 * handlers and the accept listener.
	 */
	private PurchaseOrderDataListBLL purchaseOrderBll;
	private PurchaseOrderReceptionBLL receptionBll;
	/**
	 * Read from the "IdOrder" argument, defaulting to 0 when it is absent; used as the query key
	 * and as the parent id when action 901 adds a purchase order.
	 */
	private long orderId;
	/**
	 * Stays null unless a non-blank filter name came in the arguments; only initView reads it.
	 */
	private FilterButtonModel filterPreselection;
	
	public PurchaseOrderDataListFragment() {
		super();
		purchaseOrderBll = new PurchaseOrderDataListBLL();
		receptionBll = new PurchaseOrderReceptionBLL();
	}
	
	@Override
	protected DataListController<DataListModel> getInitialDataLisController() {
		// The controller is subclassed so that every list refresh also recomputes the navigation
		// bar title; the title is set before the base refresh runs.
		return new DataListController<DataListModel>(this) {
			@Override
			public void updateViews() {
				PurchaseOrderDataListFragment.this.setScreenTitle();
				super.updateViews();
			}
		};
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// argument bundle.
		orderId = getArguments().getLong("IdOrder", 0L);
		String filterPreselectionExtra = getArguments().getString("com.velreza.handyman.PRESELECTED_FILTER_BUTTON");
		if (!StringUTL.isBlank(filterPreselectionExtra)) {
			// The extra holds a FilterButtonModel name resolved by valueOf; a missing or blank
			// extra keeps the default checked filter.
			filterPreselection = FilterButtonModel.valueOf(filterPreselectionExtra);
		}
		navigationBarTitle = this.getString(2131165482);
	}

	@Override
	protected void initView(View contentView) {
		/* applies the preselected filter, if one was passed */
		if (filterPreselection != null && dataListController.getFilterModel() != null) {
			// Runs before super.initView so the base setup already sees the preselected filter as
			// checked.
			dataListController.getFilterModel().setChecked(filterPreselection.getId());
		}
		
		super.initView(contentView);
		
		// Called after the base initialisation, once the filter model and navigation bar are in
		// place.
		setScreenTitle();
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		
		/* Hides the toolbar button unless there is a store license
		 * and purchasing is allowed
		 */
		if (toolBar != null) {
			// Both settings must hold for the button to show; for example, a store license without
			// purchasing permission gives GONE.
			toolBar.getToolbarModel().getButton(2131493005)
					.setVisibility(SettingsCacheBLL.getInstance().hasStoreLicense() && 
					SettingsCacheBLL.getInstance().isPurchasingAllowed() ? 
					EVisibility.VISIBLE : 
					EVisibility.GONE);
		}
	}
	
	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean isSearchModeOn) {
		// The same pair of quantity templates is returned whether or not search mode is on.
		return this.getPluralArray(2131165866, 2131165867);
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new DataListViewBinder(2130903309);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		// Every reload combines the controller's current list parameters with the fixed orderId.
		return purchaseOrderBll.getDataList(dataListController.getDataListParameters(), orderId);
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		// Arrays.asList gives a fixed-size list, so callers cannot add sort fields to it.
		final List<SortFieldModel> sortFields = Arrays.asList(
				SortFieldModel.PURCHASE_ORDER_LIST_DATE,
				SortFieldModel.PURCHASE_ORDER_LIST_NAME);		
		
		return sortFields;
	}

	@Override
	public List<FilterButtonModel> getFilterButtons() {
		final List<FilterButtonModel> filterButtons = new ArrayList<FilterButtonModel>();
		
		// Any one of a non-zero LagerNr, isPurchaseToCompanyStore or isHPCBestillingOrdre enables
		// the store-related filters.
		final boolean isPurchaseOrderToStoreEnabled = SettingsCacheBLL.getInstance().getSettings().getLagerNr() != 0
				|| SettingsCacheBLL.getInstance().getSettings().isPurchaseToCompanyStore()
				|| SettingsCacheBLL.getInstance().getSettings().isHPCBestillingOrdre();
		
		if (isPurchaseOrderToStoreEnabled)
			filterButtons.add(FilterButtonModel.NOT_SENT_PURCHASE_ORDER);
		// With store purchasing enabled, the buttons are NOT_SENT, RECEIVE and FINISHED in that
		// order; otherwise RECEIVE is the only one.
		filterButtons.add(FilterButtonModel.RECEIVE_PURCHASE_ORDER);
		if (isPurchaseOrderToStoreEnabled)
			filterButtons.add(FilterButtonModel.FINISHED_PURCHASE_ORDER);
		
		return filterButtons;
	}

	@Override
	protected int getLayoutId() {
		return 2130903054;
	}

	/**
	 * The screen title depends on the currently selected filter (ToDo, Sent, Finished)
	 */
	private void setScreenTitle() {
		String screenTitle = null;
		
		// Compares the checked id with the button ids; any other id, FINISHED included, falls
		// through to the last branch.
		if (dataListController.getFilterModel().getChecked() == FilterButtonModel.NOT_SENT_PURCHASE_ORDER.getId()) {
			/* ToDo */			
			screenTitle = this.getString(2131165530);
			/* Removes the last character so the word can be displayed
			 * in singular. */
			screenTitle = screenTitle.substring(0, screenTitle.length() - 1);
		} else if (dataListController.getFilterModel().getChecked() == FilterButtonModel.RECEIVE_PURCHASE_ORDER.getId()) {
			/* Sent */
			screenTitle = this.getString(2131165869);
		} else {
			/* Finished */
			screenTitle = this.getString(2131165873);
		}
		
		// The label is stored under the title id on every call, and the bar is invalidated so it
		// redraws with the new text.
		navigationBar.getBarModel().addLabel(android.support.compat.R.id.title, new Label(screenTitle));
		navigationBar.invalidate();
	}
	
	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);
		
		// Code 88 is sent by action 445 together with the purchase order id, so dialog attribute 0
		// is that id as a Long.
		if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
			long purchaseOrderId = (Long) getDialogAttribute(data, 0);
			
			// Deletes in storage first, then drops the selected row locally and reloads the list.
			purchaseOrderBll.deletePurchaseOrder(purchaseOrderId);
			removeSelectedItem();
			dataListController.updateViews();
		}
		
		if (requestCode == 89 && resultCode == Activity.RESULT_OK) {
			// Code 89 is sent by getStoreMovementsClickListener, whose dialog carries the receive
			// type as attribute 0.
			EPurchaseOrderReceiveTypeUTL poReception = (EPurchaseOrderReceiveTypeUTL) getDialogAttribute(data, 0);
			
			receptionBll.saveStoreMovements(poReception);
			removeSelectedItem();
			dataListController.updateViews();
		}
		
		// Code 53 comes from the send screen, 52 from the details screen (actions 25 and 453) and
		// 51 from the material search (action 443); all three reload the list whatever the result.
		if (requestCode == 53 
				|| requestCode == 52 
				|| requestCode == 51) {
			
			// A cancelled result or missing extras skips the filter switch and the sync, and goes
			// straight to the refresh.
			if (resultCode == Activity.RESULT_OK && data != null) {
				final boolean isPurchaseOrderSent = data.getBoolean("PurchaseOrderSent", false);
				
				/* Checks whether a purchase order was sent */
				if (isPurchaseOrderSent) {
					// Example: sent but not finished switches to the RECEIVE filter, while sent
					// and finished leaves the current filter checked.
					final boolean isPurchaseOrderSentAndFinished = data.getBoolean("PurchaseOrderSentAndFinished", false);
					/* Checks whether the purchase order was sent and
					 * finished at once.
					 */
					if (!isPurchaseOrderSentAndFinished) {
						/* Changes to the 'sent' filter in the data list */
						dataListController.getFilterModel().setChecked(FilterButtonModel.RECEIVE_PURCHASE_ORDER.getId());
					}
					
					/* When the config is enabled, the mobile client is
					 * synchronized after sending a purchase order.
					 */
					if (SettingsCacheBLL.getInstance().autoSync_AutoSyncAfterPurchaseOrder()) {
						// A Normal sync is started inside the dialog content area, with an empty
						// string and zero values for the remaining arguments.
						SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, 
								getString(2131165482), 
								ESyncTypeUTL.Normal, "", 0L, 0);
					}
				}
			}
			
			// The refresh also re-runs setScreenTitle through the controller override, so a filter
			// switch made above shows up in the title.
			dataListController.updateViews();
		}
		
		/* Updates the list after returning from the confirmation
		 * screens.
		 */
		if (requestCode == 54) {
			// Code 54 is used both by the confirm-materials screen (action 454) and by the confirm
			// screen opened from getAcceptPurchaseOrderListener.
			dataListController.updateViews();
		}
	}

	@Override
	public void onSave(SaveStatus status, int requestCode, FormControlModel formControlModel) {
		// Code 35 is the add form (action 901) and 37 the copy form (action 444); the edit form's
		// code 36 does not count, so saving an edit neither switches the filter nor opens the
		// search.
		final boolean isPurchaseOrderSaveSuccessful = (requestCode == 35 
				|| requestCode == 37)
				&& SaveStatus.Status.OK.equals(status.getStatus());
		
		if (isPurchaseOrderSaveSuccessful) {
			/* Changes to the 'to do' filter whenever a new or copied
			 * purchase order is saved to put focus on it.
			 */
			dataListController.getFilterModel().setChecked(FilterButtonModel.NOT_SENT_PURCHASE_ORDER.getId());
		}
		
		// The filter is switched before the base save handling, so that handling already sees the
		// not-sent filter checked.
		super.onSave(status, requestCode, formControlModel);
		
		if (isPurchaseOrderSaveSuccessful) {
			/* After saving the purchase order, the user is redirected
			 * to the material search to add materials to it.
			 */
			final long poId = formControlModel.getPrimaryId();
			// Looks up the parent order id of the saved purchase order, which the material search
			// needs.
			final long savedOrderId = purchaseOrderBll.getOrderId(poId);
			
			// Index 0 holds the purchase order id and index 1 the order id, matching what the case
			// 443 listener reads.
			final ActionModel addMaterialAction = new ActionModel(
					443,
					Long.valueOf(poId), Long.valueOf(savedOrderId));
			
			// Fires the 443 listener directly with a null view; it starts the material search with
			// code 51, whose result is handled in handleResults.
			getClickListenerProvider().getClickListener(addMaterialAction).onClick(null);
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		// A new provider is built on every call.
		return new PurchaseOrderDataListClickListenerProvider(this);
	}
	
	/**
	 * Maps action ids to click listeners; ids not listed here go to the base provider.
	 */
	protected class PurchaseOrderDataListClickListenerProvider extends DataListClickListenerProvider {

		public PurchaseOrderDataListClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}
		
		@Override
		public OnClickListener getClickListener(ActionModel actionModel) {
			/* Gets the action id */
			final int actionId = actionModel.getId();
			
			OnClickListener clickListener = null;
			
			switch (actionId) {
			// In the form actions, the action model holds the purchase order id at index 0 and the
			// order id at index 1.
			case 23:
				/* Edit Purchase Order */
				clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 
						36) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903151, 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0), 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 1), 
								null, FormControlModel.Mode.EDIT, null, Integer.valueOf(2131165482));
					}
				};
				break;
			case 25:
				/* Opens the purchase order details UI */
				clickListener = getOpenPurchaseOrderDetailsScreen(actionModel, false);
				break;
			case 453:
				/* Opens the purchase order details UI and lets it open
				 * its next screen automatically */
				clickListener = getOpenPurchaseOrderDetailsScreen(actionModel, true);
				break;
			// Starts the form without a request code, so returning from it triggers none of the
			// result handling here.
			case 208:
				clickListener = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.FORM) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903153, 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0), 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 1), null, null);
					}
				};
				break;
			case 442:
				/* Opens the screen to send a purchase order */
				clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_SEND, 
						53) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903155, 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0), 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 1), null, null, 
								null, Integer.valueOf(2131165482));
					}
				};
				break;
			// Shows a message only and starts no screen.
			case 457:
				/* 'Shows Purchase Order not confirmed' */
				clickListener = new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Toast.makeText(PurchaseOrderDataListFragment.this.getGenericActivity(), 
								2131165872, 
								Toast.LENGTH_LONG).show();
					}
				};
				break;
			// Adding uses a null primary id and this fragment's orderId as the parent, in ADD
			// mode.
			case 901:
				/* Opens the form to add a new purchase order */
				clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 
						35) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903151, 
								null, Long.valueOf(PurchaseOrderDataListFragment.this.orderId), null, FormControlModel.Mode.ADD, null, 
								Integer.valueOf(2131165482));
					}
				};
				break;
			// Opens the same form as the edit action but in COPY mode, with code 37 so that onSave
			// opens the material search afterwards.
			case 444:
				/* Creates a copy of a purchase order. */
				clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 
						37) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903151, 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0), 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 1), 
								null, FormControlModel.Mode.COPY, null, Integer.valueOf(2131165482));
					}
				};
				break;
			// Index 2 holds an integer receive-type code; store-movement types get a confirmation
			// dialog (code 89), while the others open the confirm screen (code 54).
			case 446: {
				/* Confirms a purchase order */
				final long purchaseOrderId = getLong(actionModel, 0);
				final long orderId = getLong(actionModel, 1);
				final EPurchaseOrderReceiveTypeUTL poType = EPurchaseOrderReceiveTypeUTL.valueOf(getInteger(actionModel, 2).intValue());
				
				if (PurchaseOrderReceptionBLL.isStoreMovement(poType)) {
					clickListener = getStoreMovementsClickListener(poType);
				} else {
					clickListener = getAcceptPurchaseOrderListener(purchaseOrderId, orderId, poType);
				}				
				break;
			}
			// The dialog carries the purchase order id so that handleResults can delete it under
			// code 88.
			case 445:
				/* Asks before deleting a purchase order */
				clickListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PurchaseOrderDataListFragment.this.showConfirmationDialog(getString(2131166221), 
								88, PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0));
					}
				};
				break;
			// Also reached from onSave after a purchase order is added or copied.
			case 443:
				/* Open the material search screen. */
				clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_MATERIAL_SEARCH, 
						51) {
					@Override
					protected Bundle getAttributes() {
						Bundle materialSearchExtras = new Bundle();
						materialSearchExtras.putSerializable("IdOrder", 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 1));
						materialSearchExtras.putSerializable("IdPurchaseOrder", 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0));
						materialSearchExtras.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", 
								getString(2131165482));
						return materialSearchExtras;
					}
				};
				break;
			// Besides the two ids, index 2 gives the title string and index 3 the receive type
			// object passed to the screen.
			case 454:
				/* Open the screen to confirm materials. */
				clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_CONFIRM_MATERIALS_DATA_LIST, 
						54) {
					@Override
					protected Bundle getAttributes() {
						Bundle materialSearchExtras = new Bundle();
						materialSearchExtras.putSerializable("com.velreza.handyman.FORM_NAV_BAR_TITLE", 
								PurchaseOrderDataListClickListenerProvider.this.getString(actionModel, 2));
						materialSearchExtras.putSerializable("IdPurchaseOrder", 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0));
						materialSearchExtras.putSerializable("IdOrder", 
								PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 1));
						materialSearchExtras.putSerializable("PurchaseOrderReceiveType",  
								(Serializable) PurchaseOrderDataListClickListenerProvider.this.getObject(actionModel, 3));
						return materialSearchExtras;
					}
				};
				break;
			default:		
				clickListener = super.getClickListener(actionModel);
				break;
			}
			
			return clickListener;
		}
		
		/**
		 * Builds a listener that opens the confirm screen with the purchase order id, the order id
		 * and the receive type's code as a Long.
		 */
		private OnClickListener getAcceptPurchaseOrderListener(final long purchaseOrderId, final long orderId, 
				final EPurchaseOrderReceiveTypeUTL poType) {
			return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_CONFIRM, 
					54) {
				@Override
				protected Bundle getAttributes() {
					return BaseClickListenerProvider.getFormParameters(2130903152, Long.valueOf(purchaseOrderId), Long.valueOf(orderId),
							Long.valueOf(poType.getCode()), null);
				}

				@Override
				public void onClick(View v) {
					/* When a PO is confirmed as 'received' the
					 * 'quantityReceived' (AntallBruk) is considered to
					 * be equal to 'quantityOrdered' (Antall).
					 */
					PurchaseOrderDataListFragment.this.purchaseOrderBll.setAntallBrukAsAntall(purchaseOrderId, poType);
					
					// The quantities are updated before the base click starts the screen, so the
					// confirm screen opens on already preset data.
					super.onClick(v);
				}
			};
		}
		
		/**
		 * The receive type travels with the dialog and comes back as attribute 0 under code 89.
		 */
		private OnClickListener getStoreMovementsClickListener(final EPurchaseOrderReceiveTypeUTL poType) {
			return new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PurchaseOrderDataListFragment.this.showConfirmationDialog(getString(2131165515), 
							89, poType);
				}
			};
		}
		
		/**
		 * Actions 25 and 453 both use this listener and differ only in autoOpenScreen; the row's
		 * boolean at index 2 makes the screen read-only.
		 */
		private OnClickListener getOpenPurchaseOrderDetailsScreen(final ActionModel actionModel, final boolean autoOpenScreen) {
			return new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_DETAILS_DATA_LIST, 
					52) {
				@Override
				protected Bundle getAttributes() {
					final long purchaseId = PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 0);
					final long orderId = PurchaseOrderDataListClickListenerProvider.this.getLong(actionModel, 1);
					final boolean readOnly = PurchaseOrderDataListClickListenerProvider.this.getBoolean(actionModel, 2);
					
					Bundle purchaseOrderDetailsExtras = new Bundle();
					purchaseOrderDetailsExtras.putLong("IdPurchaseOrder", purchaseId);
					purchaseOrderDetailsExtras.putLong("IdOrder", orderId);
					purchaseOrderDetailsExtras.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", 
							getString(2131165482));					
					// The read-only key is only added when it is true, so a false flag leaves it
					// out of the bundle.
					if (readOnly) {
						purchaseOrderDetailsExtras.putBoolean("com.velreza.handyman.READ_ONLY_EXTRA", readOnly);
					}
					
					/* Tells the details screen whether to open
					 * automatically.
					 */
					purchaseOrderDetailsExtras.putBoolean("com.velreza.handyman.AUTO_OPEN_SCREEN", autoOpenScreen);
					
					return purchaseOrderDetailsExtras;
				}
			};
		}
		
	}

}
