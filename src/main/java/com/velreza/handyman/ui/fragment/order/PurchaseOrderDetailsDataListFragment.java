/*
 * Shows the lines of one purchase order as a sortable list and drives the supplier check and send
 * flow around it. The order and parent ids, the read-only flag and the auto-open flag come from
 * the fragment arguments. The supplier-check form saves a CheckSupplierResult through onSave,
 * which may raise alternate-article dialogs, and handleResults applies the dialog and screen
 * outcomes by request code. That stored result is shared by list creation, quantity edits and the
 * send action, and is set back to null once the send screen is started.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.PurchaseOrderDetailsBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.webservice.CheckEntry;
import com.velreza.handyman.vo.webservice.CheckSupplierResult;

import java.util.Arrays;
import java.util.List;

public class PurchaseOrderDetailsDataListFragment extends ADataListFragment {

	private PurchaseOrderDetailsBLL purchaseOrderBll = new PurchaseOrderDetailsBLL();

	private long purchaseOrderId;
	private long orderId;
	private boolean readOnly;
	private boolean autoOpenScreen;
	/**
	 * Set in onSave from the check form's parameter, passed to createDataModel, trimmed by
	 * quantity edits and set to null each time the send screen is launched; null means no check is
	 * pending.
	 */
	private CheckSupplierResult checkSupplierResult;
	/**
	 * Set when an item is copied and read once in afterUpdateView, which then opens the quantity
	 * picker for the selected item.
	 */
	private boolean openQuantityPickerAfterListUpdated;

	@Override
	public void initAttributes() {
		super.initAttributes();
		// Missing arguments fall back to id 0 and false.
		purchaseOrderId = this.getArguments().getLong("IdPurchaseOrder", 0);
		orderId = this.getArguments().getLong("IdOrder", 0);
		readOnly = this.getArguments().getBoolean("com.velreza.handyman.READ_ONLY_EXTRA", false);
		autoOpenScreen = this.getArguments().getBoolean("com.velreza.handyman.AUTO_OPEN_SCREEN", false);

		navigationBarTitle = getString(2131166358);
		// Starts cleared, so no picker opens on the first list refresh.
		openQuantityPickerAfterListUpdated = false;
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		
		// Both buttons are routed through the provider, so they reach the overridden switch below:
		// one sends, the other opens the supplier check form.
		toolBar.setOnClickListener(2131493045,
		        clickListenerProvider.getClickListener(new ActionModel(442)));
		toolBar.setOnClickListener(2131493044,
		        clickListenerProvider.getClickListener(new ActionModel(453)));
		
		toolBar.updateView();
	}
	
	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
		return getPluralArray(2131166220, 2131166224);
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new DataListViewBinder(2130903308);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		// Passes the current supplier result, which is null before any check and after the send
		// screen has been started.
		return purchaseOrderBll.getDataList(dataListController.getDataListParameters(), purchaseOrderId, orderId, readOnly,
		        checkSupplierResult);
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		return Arrays.asList(SortFieldModel.PURCHASE_ORDER_DETAILS_ARTICLE_NO,
		        SortFieldModel.PURCHASE_ORDER_DETAILS_DESCRIPTION);
	}

	@Override
	protected int getLayoutId() {
		return 2130903053;
	}

	@Override
	public void initDataList() {
		// In auto-open mode the check form is opened by firing the same listener the toolbar
		// button uses; if that button view is not found, nothing opens and the list is not
		// refreshed here either.
		if (autoOpenScreen) {
			// Open the check supplier form right away
			View view = findViewById(2131493044);
			if (view != null) {
				clickListenerProvider.getClickListener(new ActionModel(453)).onClick(view);
			}
		} else {
			dataListController.updateViews(true);
		}
	}

	@Override
	public void updateToolBar() {
		super.updateToolBar();
		toolBar.getToolbarModel().getButton(2131493005)
		        .setVisibility(readOnly ? EVisibility.GONE : EVisibility.VISIBLE);
		// Both send-related buttons share one visibility: hidden when read-only or when the order
		// is not sendable.
		EVisibility sendOrderVisibility = readOnly || !purchaseOrderBll.isPurchaseOrderSendable(purchaseOrderId) ? EVisibility.GONE
		        : EVisibility.VISIBLE;
		toolBar.getToolbarModel().getButton(2131493045)
		        .setVisibility(sendOrderVisibility);
		toolBar.getToolbarModel().getButton(2131493044)
		        .setVisibility(sendOrderVisibility);
		toolBar.updateView();
	}

	@Override
	public void updateInfoBar() {
		// Icons are cleared on every refresh, so the icon added in the else branch is only present
		// while the order is not sendable.
		infoBar.getInfoModel().getIconsMap().clear();
		// Index 0 is always shown; index 1 is shown only for a sendable order, otherwise a fixed
		// label and an icon replace it.
		String[] prices = purchaseOrderBll.getTotalPriceLabel(purchaseOrderId);
		infoBar.getInfoModel().addLabel(2131494070,
		        new Label(prices[0]));
		if (purchaseOrderBll.isPurchaseOrderSendable(purchaseOrderId)) {
			infoBar.getInfoModel().addLabel(2131494071,
			        new Label(prices[1]));
		} else {
			infoBar.getInfoModel().addIcon(2131493991,
			        new Icon(2130837825));
			infoBar.getInfoModel().addLabel(2131494071,
			        new Label(2131165872));
		}
		infoBar.invalidate();
	}

	@Override
	public void handleResults(int rc, int resultCode, Bundle arguments) {
		// Delete material from Purchase order
		if (rc == 87 && resultCode == Activity.RESULT_OK) {
			// Attribute 0 is the item id that action 451 passed to the confirmation dialog under
			// request code 87.
			long id = (Long) getDialogAttribute(arguments, 0);
			purchaseOrderBll.deleteMaterialFromPurchaseOrder(id);
			removeSelectedItem();
			dataListController.updateViews();
		}

		// Check supplier response
		if (rc == 101) {
			// Either answer opens the send screen and clears the result; only a confirmation first
			// writes every check entry back through the BLL.
			if (resultCode == Activity.RESULT_OK) {
				for (CheckEntry entry : checkSupplierResult.checkEntries.values()) {
					purchaseOrderBll.updateBestillingVare(entry);
				}
				executeAction(new ActionModel(485));
				checkSupplierResult = null;
			} else {
				executeAction(new ActionModel(485));
				checkSupplierResult = null;
			}
		}
		
		// Alternate article offered by the supplier
		if (rc == 104 && resultCode == Activity.RESULT_OK) {
			// Attribute 0 is the id that onSave passed with the alternate-article dialog; only the
			// first entry with that id is marked and saved.
			long bestillingVareId = (Long) getDialogAttribute(arguments, 0);
			for (CheckEntry entry : checkSupplierResult.checkEntries.values()) {
				if (entry.bestillingVareId == bestillingVareId) {
					entry.applyAlternate = true;
					purchaseOrderBll.updateAlternate(entry);
					break;
				}
			}
		}

		// Return form action after successful purchase order send
		if (rc == 53 && resultCode == Activity.RESULT_OK) {
			finish(Activity.RESULT_OK, arguments);
		}

		// Material search returned
		if (rc == 51) {
			// The material search can itself report that the order was sent, in which case this
			// fragment closes with its arguments instead of refreshing.
			if (arguments != null && arguments.getBoolean("PurchaseOrderSent", false)) {
				finish(Activity.RESULT_OK, arguments);
			} else {
				dataListController.updateViews();
			}
		}

		// Check supplier form returned
		if (rc == 56) {
			if (resultCode == Activity.RESULT_OK) {
				// After a successful check the list is hidden behind the progress bar, and
				// auto-open is turned off so a later cancel from the form does not close this
				// screen.
				getList().setVisibility(View.GONE);
				findViewById(getProgressBarId()).setVisibility(View.VISIBLE);
				autoOpenScreen = false;
			} else if (autoOpenScreen) {
				// A cancel while in auto-open mode closes the screen, since the list was never
				// shown.
				finish(Activity.RESULT_OK, arguments);
			}
		}

		// The base class still receives every result after the cases above.
		super.handleResults(rc, resultCode, arguments);
	}

	@Override
	public void onSave(SaveStatus saveStatus, int rc, FormControlModel model) {
		// The result may be absent, in which case none of the dialogs below are shown.
		checkSupplierResult = (CheckSupplierResult) model
		        .getParameter("com.velreza.handyman.PARAM_CHECK_SUPPLIER_RESULT");
		if (checkSupplierResult != null) {
			// A service error takes precedence over a web service fault; alternates are only
			// offered when neither is set.
			if (checkSupplierResult.serviceerror == true) {
				showErrorDialog(getString(2131165484));
			} else if (checkSupplierResult.fault != null) {
				// Show Web Service Fault details
				showErrorDialog(String.format("%s %s: %s", getString(2131165295),
				        checkSupplierResult.fault.getFaultcode(), checkSupplierResult.fault.getFaultstring()));
			} else {
				// One confirmation dialog is raised for each entry that has an alternate, each
				// carrying its own item id under request code 104.
				for (CheckEntry entry : checkSupplierResult.checkEntries.values()) {
					if (entry.alternate != null) {
						showConfirmationDialog(
						        purchaseOrderBll.getUpdateBestillingVareMessage(entry.bestillingVareId,
						                entry.alternate.getArticleNr(), entry.alternate.getArticleName()), true,
						        104, Long.valueOf(entry.bestillingVareId));
					}
				}
			}
		}
		super.onSave(saveStatus, rc, model);
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new PurchaseOrderDetailsClickListenerProvider(this);
	}

	/**
	 * Maps this screen's action ids to listeners and hands any other id to the base provider.
	 */
	protected class PurchaseOrderDetailsClickListenerProvider extends DataListClickListenerProvider {
		public PurchaseOrderDetailsClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener clickListener = null;
			switch (actionModel.getId()) {
			case 453:
				// Results of the check form come back under request code 56.
				clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 56) {
					@Override
					protected Bundle getAttributes() {
						return BaseClickListenerProvider.getFormParameters(2130903076, Long.valueOf(purchaseOrderId),
						        null, null, null);
					}
				};
				break;
			case 901:
				clickListener = new StartFragmentForResultClickListener(
				        FragmentType.PURCHASE_ORDER_MATERIAL_SEARCH, 51) {
					@Override
					protected Bundle getAttributes() {
						// Reuses the fragment's arguments and adds both ids and a button label
						// before opening the material search, whose result returns under code 51.
						Bundle dataListArgs = getFragmentArguments();
						dataListArgs.putLong("IdOrder", orderId);
						dataListArgs.putLong("IdPurchaseOrder", purchaseOrderId);
						dataListArgs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
						        getString(2131166337));
						return dataListArgs;
					}
				};
				break;
			case 451:
				// Asks before deleting; the item id from slot 0 of the action is returned with
				// request code 87.
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showConfirmationDialog(getString(2131166221),
						        87, getLong(actionModel, 0));
					}
				};
				break;
			case 485:
				clickListener = new StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_SEND,
				        53) {
					@Override
					protected Bundle getAttributes() {
						// The send screen gets a form model keyed by the purchase order id with
						// the order id as secondary id; its result returns under code 53.
						Bundle attributes = new Bundle();
						FormControlModel formControlModel = new FormControlModel(
						        2130903155);
						formControlModel.setPrimaryId(purchaseOrderId);
						formControlModel.setSecondaryId(orderId);
						attributes.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
						attributes.putSerializable(
						        "com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
						        getString(2131165482));
						return attributes;
					}
				};
				break;
			case 452:
				// Action slots used: 0 is the item id, 1 the initial quantity, 2 the article
				// number and 3 a string handed to the picker.
				clickListener = new InputNumberClickListener(EditNumberFieldModel.Mode.FLOAT_MODE,
				        getValueProvider(new Double(0)), null, getString(actionModel, 3),
				        new InitialValueProvider<Number>() {
					        @Override
					        public Number getInitialValue() {
						        return getDouble(actionModel, 1);
					        }
				        }) {

					long itemId = getLong(actionModel, 0);
					String vareNummer = getString(actionModel, 2);

					@Override
					public void onValueSet(Number value) {
						// Drops this item's check entry, so entries written back after a later
						// send confirmation no longer include it.
						removeCheckresult(itemId);
						purchaseOrderBll.updateItemQuantity(itemId, vareNummer,
						        purchaseOrderBll.adjustQuantity(value.doubleValue(), vareNummer));
						dataListController.updateViews();
					}

					@Override
					public void onValueCancel() {
						// nothing to do
					}
				};

				break;
			case 450:
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						long itemId = getLong(actionModel, 0);
						purchaseOrderBll.copyItemInPurchaseOrder(itemId);
						dataListController.updateViews();
						// The flag is read in afterUpdateView, which then opens the quantity
						// picker for the selected row.
						openQuantityPickerAfterListUpdated = true;
					}
				};
				break;
			case 442:
				// Send the purchase order, asking first if the supplier check needs confirming
				clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The BLL is only asked about confirmation when a result with entries
						// exists; otherwise the send screen opens directly.
						if (checkSupplierResult != null && checkSupplierResult.checkEntries != null) {
							if (purchaseOrderBll.needConfirmation(checkSupplierResult)) {
								showConfirmationDialog(getString(2131165890), true,
								        101);
							} else {
								executeAction(new ActionModel(485));
								checkSupplierResult = null;
							}
						} else {
							executeAction(new ActionModel(485));
							checkSupplierResult = null;
						}
					}
				};
				break;

			default:
				clickListener = super.getClickListener(actionModel);
				break;
			}
			return clickListener;
		}

		private void removeCheckresult(long itemId) {
			if (checkSupplierResult != null) {
				// Entries are keyed by the boxed item id; this does nothing when no check result
				// is held.
				checkSupplierResult.checkEntries.remove(Long.valueOf(itemId));
			}
		}

	}

	@Override
	public void afterUpdateView() {
		super.afterUpdateView();
		// Takes the first id from the selection set, looks up that item and runs the action stored
		// under the quantity button's id; the flag is cleared even when nothing is selected or
		// found, so the picker is tried at most once per copy.
		if (openQuantityPickerAfterListUpdated) {
			if ((!dataListController.getDataListModel().getSelectedItemIds().isEmpty())) {
				final DataModel dataModel = dataListController.getDataListModel().getItem(
				        (Long) dataListController.getDataListModel().getSelectedItemIds().toArray()[0]);
				if (dataModel != null) {

					ActionModel actionModel = dataModel.getActionsMap().get(
					        2131494107);
					if (actionModel != null) {
						executeAction(actionModel);
					}
				}
			}
			openQuantityPickerAfterListUpdated = false;
		}
	}

}
