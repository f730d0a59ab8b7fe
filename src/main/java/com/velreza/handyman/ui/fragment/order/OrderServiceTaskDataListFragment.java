/*
 * Lists the service tasks of one installation within one order and lets the user act on them. The
 * list comes from serviceTasksBll and is rebuilt whenever the "hide completed" toggle changes.
 * Toolbar buttons and list rows send action ids to ServiceTasksClickListenerProvider, which opens
 * forms, the order menu, the equipment report or the order wizard, each with a request code.
 * handleResults and onSave handle the returns: they open a newly created order or quote, ask for
 * the order's real start date when needed, and refresh the list. The equipment history receiver
 * and the error receiver are registered in onResume and removed in onPause.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.OrderServiceTasksBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.view.form.ToggleFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.ServiceTaskListVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows list of tasks for equipment.
 */
public class OrderServiceTaskDataListFragment extends AExpandableDataListFragment {
	/**
	 * Provides the equipment lookup, the task list, status changes and the check for the real
	 * start date dialog.
	 */
	private OrderServiceTasksBLL serviceTasksBll = new OrderServiceTasksBLL();

	/**
	 * Read from the arguments, and 0 when missing. It is used for the list data, the equipment
	 * lookup, the toolbar actions and the wizard parameters.
	 */
	private long installationId;

	private long orderId;

	/**
	 * Created when the fragment is constructed, but it listens only between onResume and onPause.
	 */
	private BroadcastReceiver receiver = getEquipmentHistoryReceiver();

	private ToggleFieldView hideCompleted;

	@Override
	public void initAttributes() {
		super.initAttributes();
		installationId = getArguments().getLong("com.velreza.handyman.PARAM_INSTALLATION_ID", 0);
		orderId = getArguments().getLong("com.velreza.handyman.PARAM_ORDER_ID", 0);
	}

	@Override
	protected void initView(View rootView) {
		// createDataModel reads this toggle's value, so the toggle gets its model and listener
		// here, before super.initView.
		hideCompleted = (ToggleFieldView) findViewById(2131494392);
		hideCompleted.setFieldModel(new ToggleFieldModel());
		hideCompleted.setFieldChangedListener(new FieldChangedListener() {
			@Override
			public void onFieldUpdated(Bundle bundle) {
				// Any change of the toggle refreshes the list, so tasks are shown or hidden using
				// the new value.
				dataListController.updateViews();
			}

			@Override
			public void onFieldActionDone() {

			}

		});
		hideCompleted.updateView();

		super.initView(rootView);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();

		// The buttons are bound to action 925 (repair order wizard), action 44 with orderId
		// (equipment report) and action 530 with installationId. Action 530 is not in this class's
		// switch, so the base provider handles it.
		toolBar.setOnClickListener(2131493001,
				clickListenerProvider.getClickListener(new ActionModel(925)));
		toolBar.setOnClickListener(2131493022,
				clickListenerProvider.getClickListener(new ActionModel(44, orderId)));
		toolBar.setOnClickListener(2131493004,
				clickListenerProvider.getClickListener(new ActionModel(530, installationId)));

		boolean isOrderCreationAvailable;
		isOrderCreationAvailable = showCreateRepairOrderButton();
		toolBar.getToolbarModel().addButton(2131493001,
				isOrderCreationAvailable ? EVisibility.VISIBLE : EVisibility.GONE);
		// Both quote settings must be true. In addition, the quote button is shown only when
		// repair order creation is also available.
		boolean isQuoteAvailable = SettingsCacheBLL.getInstance().getSettings().isQuoteCreateAllowed()
				&& SettingsCacheBLL.getInstance().getSettings().isQuoteAllowedOnRepairOrders();
		toolBar.setOnClickListener(2131493002,
				clickListenerProvider.getClickListener(new ActionModel(936)));
		toolBar.getToolbarModel().getButton(2131493002)
				.setVisibility((isOrderCreationAvailable && isQuoteAvailable) ? EVisibility.VISIBLE : EVisibility.GONE);

		// Applies the visibility changes made above to the toolbar view.
		toolBar.updateView();
	}

	/**
	 * Returns true only if adding orders is allowed and the equipment exists with a status other
	 * than PAUSED, HISTORICAL or NEW. Even then, equipment of type SITE is excluded when orders
	 * may be created on equipment only. For example, active SITE equipment with that setting on
	 * gives false, and the same equipment with the setting off gives true.
	 */
	private boolean showCreateRepairOrderButton() {
		boolean isOrderCreationAvailable;
		if (SettingsCacheBLL.getInstance().isAddNewOrderAllowed()) {
			InstallationVO installation = serviceTasksBll.getEquipment(installationId);
			isOrderCreationAvailable = (installation != null)
					&& (installation.getInstallationStatus() != InstallationStatusUTL.PAUSED.getCode())
					&& (installation.getInstallationStatus() != InstallationStatusUTL.HISTORICAL.getCode())
					&& (installation.getInstallationStatus() != InstallationStatusUTL.NEW.getCode())
					&& !((installation.getEquipmentType() == EEquipmentTypeUTL.SITE) && (SettingsCacheBLL.getInstance()
							.getSettings().isCreateOrdersOnEquipmentOnly()));
		} else {
			isOrderCreationAvailable = false;
		}
		return isOrderCreationAvailable;
	}

	@Override
	public ExpandableDataListModel createDataModel() throws HandymanException {
		// The toggle's current value is passed to the BLL so that it filters completed tasks.
		return serviceTasksBll.getServiceTasksItems(installationId, orderId, hideCompleted.getFieldModel().getValue());
	}

	@Override
	protected ExpandableDataListViewBinder getViewBinder() {
		return new ExpandableDataListViewBinder(2130903359, 2130903360);
	}

	@Override
	protected int getLayoutId() {
		return 2130903387;
	}

	protected class ServiceTasksClickListenerProvider extends ExpandableDataListClickListenerProvider {
		public ServiceTasksClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener listener = null;
			switch (actionModel.getId()) {
				// Action 27 opens the service task form for the id at index 0, using request 36,
				// which handleResults and onSave react to.
				case 27:
					listener = new StartFragmentForResultClickListener(FragmentType.EDIT_SERVICE_TASK,
							36) {
						@Override
						protected Bundle getAttributes() {
							return getFormParameters(2130903145, getLong(actionModel, 0), null, null, null);
						}
					};
					break;
				// Action 482 advances a task's status. It finds the child row by group id (index
				// 0) and child id (index 1). The edit form opens only when the BLL reports that a
				// subscreen is needed, and the list is refreshed in both cases.
				case 482:
					listener = new StartFragmentForResultClickListener(FragmentType.EDIT_SERVICE_TASK,
							36) {
						@Override
						protected Bundle getAttributes() {
							return getFormParameters(2130903145, getLong(actionModel, 1));
						}

						@Override
						public void onClick(View v) {
							DataModel serviceTaskModel = getChildById(getLong(actionModel, 0), getLong(actionModel, 1));
							ServiceTaskListVO serviceTask = (ServiceTaskListVO) serviceTaskModel.getItemContent();
							if (setNextStatus(serviceTask)) {
								super.onClick(v);
							}
							dataListController.updateViews();
						}
					};
					break;
				case 3:
					// Request 11 makes handleResults record the last used order when the menu
					// returns.
					listener = new StartFragmentForResultClickListener(FragmentType.ORDER_MENU, 11) {
						@Override
						protected Bundle getAttributes() {
							Bundle arguments = getFragmentArguments();
							arguments.putLong("IdOrder", getLong(actionModel, 0));
							arguments.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL
									.getString(2131165377));
							return arguments;
						}
					};
					break;
				case 925:
					// Actions 925 and 936 build the same wizard parameters, except that 936 also
					// sets QUOTE_MODE. handleResults reads that flag to decide whether the created
					// record opens as an order or as a quote.
					listener = new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD,
							165) {
						@Override
						protected Bundle getAttributes() {
							InstallationVO instVO = serviceTasksBll.getEquipment(installationId);
							String customerName = instVO == null ? "" : instVO.getKundeNavn();
							Map<String, Serializable> wizardParams = new HashMap<String, Serializable>();
							wizardParams.put("com.velreza.handyman.PARAM_ORDER_TYPE", EOrderTypeUTL.REPAIR_ORDER);
							wizardParams.put("com.velreza.handyman.PARAM_INSTALLATION_ID", installationId);
							wizardParams.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 2L);
							wizardParams.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
									ResourceUTL.getString(2131165377));
							return getFormParameters(2130903120, null, installationId, null, null, null,
									ResourceUTL.getString(2131165377), wizardParams, customerName);
						}
					};
					break;
				case 936:
					listener = new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD,
							165) {
						@Override
						protected Bundle getAttributes() {
							InstallationVO instVO = serviceTasksBll.getEquipment(installationId);
							String customerName = instVO == null ? "" : instVO.getKundeNavn();
							Map<String, Serializable> wizardParams = new HashMap<String, Serializable>();
							wizardParams.put("com.velreza.handyman.PARAM_ORDER_TYPE", EOrderTypeUTL.REPAIR_ORDER);
							wizardParams.put("com.velreza.handyman.PARAM_INSTALLATION_ID", installationId);
							wizardParams.put("com.velreza.handyman.QUOTE_MODE", true);
							wizardParams.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 2L);
							wizardParams.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
									ResourceUTL.getString(2131165377));
							return getFormParameters(2130903120, null, installationId, null, null, null,
									ResourceUTL.getString(2131165377), wizardParams, customerName);
						}
					};
					break;
				// Action 54 stores the quote id as the last used quote before the order menu opens
				// it.
				case 54:
					listener = new StartFragmentForResultClickListener(FragmentType.ORDER_MENU,
							203) {
						@Override
						protected Bundle getAttributes() {
							Bundle arguments = getFragmentArguments();
							arguments.putLong("IdQuote", getLong(actionModel, 0));
							arguments.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL
									.getString(2131165377));
							return arguments;
						}

						@Override
						public void onClick(View v) {
							SettingsLocalCacheBLL.getInstance().setLastUsedQuote(getLong(actionModel, 0));
							super.onClick(v);
						}
					};
					break;
				case 44:
					// Opened without a request code, so no result comes back to handleResults for
					// the report.
					listener = new StartFragmentClickListener(FragmentType.ORDER_EQUIPMENT_REPORT) {
						@Override
						protected Bundle getAttributes() {
							Bundle arguments = getFragmentArguments();
							arguments.putLong("IdOrder", getLong(actionModel, 0));
							arguments.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getResources().getString(
									2131165377));
							return arguments;
						}
					};
					break;
			}
			// Any action id not matched above falls back to the expandable list provider.
			if (listener == null) {
				listener = super.getClickListener(actionModel);
			}
			return listener;
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new ServiceTasksClickListenerProvider(this);
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
		return new String[] {};
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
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

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle bundle) {
		super.handleResults(requestCode, resultCode, bundle);
		// A successful wizard result with a non-zero primary id opens the new record. If
		// QUOTE_MODE is missing, it counts as false. For example, a quote wizard returning primary
		// id 12 runs action 54 with 12, and an order wizard runs action 3 with 12.
		if ((requestCode == 165) && (resultCode == Activity.RESULT_OK) && (bundle != null)) {
			FormControlModel formControlModel = (FormControlModel) bundle
					.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
			if ((formControlModel != null) && (formControlModel.getPrimaryId() != 0)) {
				boolean quoteMode = (Boolean) formControlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
				if (quoteMode) {
					executeAction(new ActionModel(54, formControlModel.getPrimaryId()));
				} else {
					executeAction(new ActionModel(3, formControlModel.getPrimaryId()));
				}
			}
		}

		// Whatever the result code, returning from the order menu stores this fragment's orderId
		// as the last used order.
		if (requestCode == 11) {
			SettingsLocalCacheBLL.getInstance().setLastUsedOrder(orderId);
		}
		// After a task form saves, the order from the secondary id is checked for the real start
		// date dialog, and the list is then refreshed.
		if ((35 == requestCode
				|| 36 == requestCode)
				&& Activity.RESULT_OK == resultCode) {
			FormControlModel formControlModel = (bundle == null) ? null : (FormControlModel) bundle
					.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
			if ((formControlModel != null) && (formControlModel.getSecondaryId() != 0)) {
				displayRealStartDayDialogIfNeeded(formControlModel.getSecondaryId());
			}

			dataListController.updateViews();
		}
	}

	/**
	 * The dialog check runs only when no subscreen was opened. If the form opened instead, its
	 * result reaches handleResults under request 36 and is checked there.
	 */
	private boolean setNextStatus(ServiceTaskListVO serviceTask) {
		boolean opendSubscreen = serviceTasksBll.setNextStatus(serviceTask);
		if (!opendSubscreen) {
			displayRealStartDayDialogIfNeeded(serviceTask.getFrOrder());
		}
		return opendSubscreen;
	}

	@Override
	public void onSave(SaveStatus status, int requestCode, FormControlModel controlModel) {
		// A successful save of a task form only refreshes the list; every other save goes to the
		// base handling.
		if (requestCode == 36
				&& SaveStatus.Status.OK.equals(status.getStatus())) {
			dataListController.updateViews();
		} else {
			super.onSave(status, requestCode, controlModel);
		}

	}

	/**
	 * The orderId parameter hides the field. The dialog is shown only when the BLL returns a
	 * non-zero order id for it.
	 */
	private void displayRealStartDayDialogIfNeeded(long orderId) {
		long orderForRealStartDate = serviceTasksBll.getOrderForRealStartDateDialog(orderId);
		if (orderForRealStartDate != 0) {
			showSetOrderRealStartDateDialog(orderForRealStartDate, true);
		}
	}

	@Override
	public void onResume() {
		// Each receiver registered here is unregistered in onPause, so the registrations stay
		// paired across resume and pause.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
		registerReceiver(receiver, filter);
		IntentFilter errorFilter = new IntentFilter();
		errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
		registerReceiver(errorReceiver, errorFilter);
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

}
