/*
 * Shows one checklist's items as an expandable, grouped list for an order and lets the user change
 * items inline or in a separate edit form, saving each change in the background. The arguments
 * read in initAttributes drive the rest: timer mode, the equipment id and the order-specific-file
 * flag decide which toolbar buttons appear, whether the screen is in view mode and how items are
 * saved. Edits arrive through actions handled by the nested listener provider, and through
 * handleResults and onSave when forms started for a result return. Both paths go through
 * saveChecklistItem and, once every item is filled, through signature recording or
 * finishChecklistEditing. The changed and needLockUpdate flags build up across edits and are only
 * read when editing finishes.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.compat.R;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.bll.OrderChecklistAddBLL;
import com.velreza.handyman.bll.OrderChecklistDetailsBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.dal.OSCChecklistPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.ChecklistListItemModel;
import com.velreza.handyman.ui.model.ChecklistModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ChecklistPickerModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ButtonView;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.ChecklistEditingResultUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders, view of details of the order, checklist detail data fragment view
 */
public class OrderChecklistDetailsDataListFragment extends AExpandableDataListFragment {

	/**
	 * Identifiers read from the fragment arguments in initAttributes; each is 0 when its argument
	 * is missing, and an equipmentId of 0 hides the equipment-related toolbar buttons.
	 */
	private long orderId;
	private long checklistId;
	private long checklistType;
	private long equipmentId;

	/**
	 * One business-logic instance for the fragment's lifetime, used for every load, refresh,
	 * navigation, signature check and save.
	 */
	private OrderChecklistDetailsBLL checklistDetailsBll = new OrderChecklistDetailsBLL();

	/**
	 * In timer mode the signature toolbar button is shown, and a fully filled checklist goes
	 * through signature recording instead of finishing at once.
	 */
	private boolean timerMode;
	/**
	 * Recomputed after a customer signature is saved (request 45). When true, action 481 ignores
	 * taps and the item form opens in VIEW mode.
	 */
	private boolean viewMode;
	/**
	 * When true, the flag is passed to every load and save call and to the item form, and finish
	 * saves the order-specific checklist data on a background task before closing.
	 */
	private boolean orderSpecificChecklistFile;

	/**
	 * True, if checklist was completely filled before entering this fragment
	 */
	private boolean checklistFinishedWhenScreenEntered;

	/**
	 * True, if some data in screen was updated
	 */
	private boolean changed;

	/**
	 * True, if some data should cause order lock update
	 */
	private boolean needLockUpdate;

	/**
	 * Created with the fragment, registered in onResume and unregistered in onPause, so it only
	 * listens while the fragment is resumed.
	 */
	private BroadcastReceiver receiver = getEquipmentHistoryReceiver();

	@Override
	protected int getLayoutId() {
		return 2130903043;
	}

	/**
	 * Reads every screen parameter from the arguments bundle, which must be present. viewMode is
	 * derived from the other values, so it has to be computed after them.
	 */
	@Override
	public void initAttributes() {
		super.initAttributes();

		orderId = getArguments().getLong("IdOrder", 0);
		checklistId = getArguments().getLong("checklistId", 0);
		checklistType = getArguments().getLong("checklistType", 0);
		equipmentId = getArguments().getLong("com.velreza.handyman.EQUIPMENT_ID", 0);
		timerMode = getArguments().getBoolean("TimerMode", false);
		checklistFinishedWhenScreenEntered = getArguments().getBoolean("checklistFinished", false);
		orderSpecificChecklistFile = getArguments().getBoolean("OrderSpecificChecklistFile", false);
		viewMode = checklistDetailsBll.isViewMode(orderId, checklistId, timerMode, orderSpecificChecklistFile);
	}

	/**
	 * Wires four toolbar buttons to action ids handled by ChecklistDetailsClickListenerProvider.
	 * The signature button shows only in timer mode, the equipment buttons only with a non-zero
	 * equipmentId, and the quote button also needs both quote settings. updateToolbarLocal runs
	 * last so the signature icon matches the signatures already stored.
	 */
	@Override
	protected void initToolBar() {
		super.initToolBar();

		toolBar.setOnClickListener(2131493003, clickListenerProvider.getClickListener(new ActionModel(203)));
		toolBar.getToolbarModel().getButton(2131493003).setVisibility(timerMode ? EVisibility.VISIBLE : EVisibility.GONE);

		// new repair order
		toolBar.setOnClickListener(2131493001, clickListenerProvider.getClickListener(new ActionModel(925)));
		toolBar.getToolbarModel().getButton(2131493001).setVisibility(equipmentId != 0 ? EVisibility.VISIBLE : EVisibility.GONE);

		boolean quoteAllowed = SettingsCacheBLL.getInstance().getSettings().isQuoteCreateAllowed() && SettingsCacheBLL.getInstance().getSettings().isQuoteAllowedOnRepairOrders();
		// quote
		toolBar.setOnClickListener(2131493002, clickListenerProvider.getClickListener(new ActionModel(936)));
		toolBar.getToolbarModel().getButton(2131493002).setVisibility(equipmentId != 0 && quoteAllowed ? EVisibility.VISIBLE : EVisibility.GONE);

		// Action 529 has no case in this fragment's provider, so its listener comes from the base
		// provider through the default branch, carrying equipmentId and checklistType as
		// parameters.
		toolBar.setOnClickListener(2131493004, clickListenerProvider.getClickListener(new ActionModel(529, equipmentId, checklistType)));
		toolBar.getToolbarModel().getButton(2131493004).setVisibility(equipmentId != 0 ? EVisibility.VISIBLE : EVisibility.GONE);

		// The toolbar is hidden completely when the screen is neither in timer mode nor tied to
		// equipment.
		toolBar.setVisibility(timerMode || equipmentId != 0 ? View.VISIBLE : View.GONE);
		toolBar.updateView();
		updateToolbarLocal();
	}

	/**
	 * Toolbar changes solely related to timer mode
	 */
	protected void updateToolbarLocal() {
		// Also called after each signature form returns, so the icon switches as soon as either
		// signature exists. The first icon is used only while both signatures are missing.
		if (timerMode) {
			boolean existsChecklistUserSignature = OrderChecklistAddBLL.hasChecklistUserSignature(checklistId);
			boolean existsChecklistCustomerSignature = OrderChecklistAddBLL.hasChecklistCustomerSignature(checklistId);

			ButtonView addSignatureButton = (ButtonView) toolBar.findViewById(2131493003);

			addSignatureButton.setIcon(!existsChecklistUserSignature && !existsChecklistCustomerSignature ? 2130838057 : 2130838058);
			toolBar.updateView();
		}
	}

	@Override
	public ExpandableDataListModel createDataModel() throws HandymanException {
		// Loads the grouped items using the same four values that decided viewMode in
		// initAttributes.
		return checklistDetailsBll.getChecklistsItems(orderId, checklistId, timerMode, orderSpecificChecklistFile);
	}

	@Override
	protected ExpandableDataListViewBinder getViewBinder() {
		// Besides the base clear, clearing a row's text view also hides it.
		ExpandableDataListViewBinder viewBinder = new ExpandableDataListViewBinder(2130903275, 2130903276) {
			@Override
			protected void clear(TextView textView1) {
				super.clear(textView1);
				textView1.setVisibility(View.GONE);
			}
		};
		viewBinder.setClickTimeout(10L);
		return viewBinder;
	}


	/**
	 * Group expansion is applied only when no group is expanded, so later refreshes keep the
	 * user's expand and collapse state.
	 */
	@Override
	public void onPostUpdate() {
		super.onPostUpdate();

		// Expand groups only in case, that none of the sectors are expanded
		if (getList().getExpandedGroups().isEmpty()) {
			// A checklist-collapse setting of 0 expands every group; any other value expands only
			// groups without a parent. The model's selected group ids are applied afterwards.
			if (SettingsLocalCacheBLL.getInstance().getSettingsLocal().getChecklistCollapseGroups() == 0) {
				getList().expandAllGroups();
			}
			else {
				getList().expandGroupsWithoutParent();
			}
			getList().setExpandedGroups(dataListController.getDataListModel().getSelectedGroupIds());
		}
	}

	@Override
	protected boolean showTimerButton() {
		// Hides the base timer button while this screen itself runs in timer mode.
		return super.showTimerButton() && !timerMode;
	}

	@Override
	public void onBackPressed() {
		// Back navigation goes through finishChecklistEditing, so the caller gets the changed and
		// finished result bundle.
		finishChecklistEditing();
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		super.handleResults(requestCode, resultCode, data);

		// Request 109 is the confirmation chain started by showConfirmationDialogs. While messages
		// remain, the next one is shown. After the last, dialog attributes 0, 1 and 2 (item id,
		// field id, unconfirmed value, in the order they were passed) are applied to the item,
		// which is then saved.
		if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
			if (hasMessageInChain(data)) {
				showNextConfirmation(data);
			}
			else {
				long modelId = (long) getDialogAttribute(data, 0);
				int fieldId = (int) getDialogAttribute(data, 1);
				Object value = getDialogAttribute(data, 2);
				ChecklistModel model = getChecklistItemById(modelId);
				model = checklistDetailsBll.setValueToModel(null, model, fieldId, value);
				saveItem(model);
			}
		}

		// Request 13 comes back from the item edit form opened by action 26. A cancelled form or a
		// missing bundle is only logged.
		if (requestCode == 13) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				boolean allItemsFilled = false;

				// Extract the new values
				FormControlModel formControlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
				ChecklistModel model = (ChecklistModel) formControlModel.getParameter("com.velreza.handyman.FORM_ITEM_MODEL");
				Boolean changed = (Boolean) formControlModel.getParameter("com.velreza.handyman.FORM_CHANGED");
				// A missing FORM_CHANGED parameter counts as unchanged.
				changed = changed == null ? false : changed;

				boolean showSetOrderRealStartDateDialog = false;

				if (changed) {
					// This only ever moves the field from false to true. needLockUpdate is OR-ed,
					// so one changed item with getFyllesUtForst() above 0 keeps it set until
					// editing finishes.
					this.changed = changed;
					this.needLockUpdate |= (model.getFyllesUtForst() > 0);

					// Save the model to the data list and database if it has been changed
					allItemsFilled = saveChecklistItem(model);

					// Check whether the real start date of an order has to be set
					long orderId = checklistDetailsBll.getOrderForRealStartDateDialogChecklist(model, null);

					// A non-zero order id means the real start date dialog is needed. The local
					// flag set next later forces the UPDATE branch, so no next or previous form
					// opens over the dialog.
					if (orderId != 0) {
						// The flag is taken into consideration in the code which follows
						showSetOrderRealStartDateDialog(orderId, true);
						showSetOrderRealStartDateDialog = true;
					}
				}

				ChecklistEditingResultUTL resultType = (ChecklistEditingResultUTL) formControlModel.getParameter("com.velreza.handyman.FORM_RESULT_TYPE");

				// Show next item editing, if previous or next button has been pressed
				if (resultType == ChecklistEditingResultUTL.PREVIOUS) {
					// by definition there can not be done AllItemsFilled in PREVIOUS direction
					allItemsFilled = false;
				}
				else if (resultType == ChecklistEditingResultUTL.NEXT) {
					// FORM_ITEM_INDEX is the 1-based position computed in action 26, so itemIndex
					// - 1 is the current item's 0-based index and the start point for getNextItem.
					int itemIndex = data.getInt("com.velreza.handyman.FORM_ITEM_INDEX", -1);

					// if current item is the last one, and all items are already filled do nothing
					// we are at form finish current point (more exactly item with index itemIndex - 1)
					DataModel dataModel = null;

					// When itemIndex equals the number of children and everything is filled, no
					// next item is looked up. Otherwise a non-null result from getNextItem clears
					// allItemsFilled, so the finish path below runs only when there is nothing
					// left to step to.
					if(!(itemIndex == getAllChildren().size() && allItemsFilled)) {
						// get next item, by start index itemIndex - 1
						dataModel = checklistDetailsBll.getNextItem(getAllChildren(), itemIndex - 1, viewMode);
					}

					// if all items are not filled - set allItemsFilled to false
					if (dataModel != null) {
						allItemsFilled = false;
					}
				}

				// The completion toast and finish flow fire only when the checklist becomes fully
				// filled on this screen. A checklist that was already complete on entry just keeps
				// navigating.
				if (allItemsFilled && !checklistFinishedWhenScreenEntered) {
					Toast.makeText(getGenericActivity(), getString(2131165571), Toast.LENGTH_LONG).show();

					// In timer mode the list is refreshed and signature recording may start before
					// finishing; otherwise editing ends at once.
					if (timerMode) {
						// if changes are done in edit (data list) fragment
						// refresh data in data list
						dataListController.invalidateViews();

						// Handle finished checklist
						handleChecklistFinished(model.getChecklistId());
					}
					else {
						// Finish the checklist editing activity
						finishChecklistEditing();
					}

				}
				else {
					// If changes are in individual edit forms (including step edit forms)
					// refresh data in data list
					dataListController.invalidateViews();

					// Override result type when showing the real start date dialog
					if(showSetOrderRealStartDateDialog) {
						resultType = ChecklistEditingResultUTL.UPDATE;
					}

					// Otherwise just edit next item
					switch (resultType) {
						// UPDATE and any other result type match no case and leave the user on the
						// list. For PREVIOUS and NEXT, the neighbour of the 0-based index
						// itemIndex - 1 is looked up, and its item action runs if it has one.
						case PREVIOUS:
						case NEXT: // For next also in case if they are not all items are filled
							int itemIndex = data.getInt("com.velreza.handyman.FORM_ITEM_INDEX", -1);
							DataModel dataModel;

							if (resultType == ChecklistEditingResultUTL.PREVIOUS) {
								dataModel = checklistDetailsBll.getPreviousItem(getAllChildren(), itemIndex - 1);
							}
							else {
								dataModel = checklistDetailsBll.getNextItem(getAllChildren(), itemIndex - 1, viewMode);
							}

							if (dataModel != null && dataModel.getItemAction() != null) {
								executeAction(dataModel.getItemAction(), null);
							}
							break;
					}
				}
			}
			else {
				LoggerUTL.d(getClass(), "Cancel editing");
			}
		}
	}

	/**
	 * Handles the two signature forms: request 44 from action 405 (user) and request 45 from
	 * action 406 (customer). After a successful save, the other signature starts if it is still
	 * required; otherwise editing finishes. Whatever the status, the list and the toolbar icon are
	 * refreshed.
	 */
	@Override
	public void onSave(SaveStatus status, int requestCode, FormControlModel formControlModel) {
		super.onSave(status, requestCode, formControlModel);

		boolean success = SaveStatus.Status.OK.equals(status.getStatus());

		// After checklist signed by user, ask customer for signature
		if (requestCode == 44) {
			if (success) {
				// This local checklistId hides the field of the same name.
				long checklistId = formControlModel.getSecondaryId();

				// If customer signature is required run customer signature recording
				if (checklistDetailsBll.needCustomerSignature(checklistId)) {
					clickListenerProvider.getClickListener(new ActionModel(406, orderId, checklistId)).onClick(null);
				}
				else {
					// Finish the checklist editing activity
					finishChecklistEditing();
				}
			}

			// If checklist details made changes on user signature, refresh data in data list
			dataListController.invalidateViews();
			updateToolbarLocal();
		}

		// After checklist signed by customer
		if (requestCode == 45) {
			if (success) {
				long checklistId = formControlModel.getSecondaryId();

				// If user signature is required run user signature recording
				if (checklistDetailsBll.needUserSignature(checklistId)) {
					clickListenerProvider.getClickListener(new ActionModel(405, orderId, checklistId)).onClick(null);
				}
				else {
					// Finish the checklist editing activity
					finishChecklistEditing();
				}
			}

			// View mode is recomputed here because a saved customer signature can change it;
			// request 44 does not recompute it.
			viewMode = checklistDetailsBll.isViewMode(orderId, checklistId, timerMode, orderSpecificChecklistFile);
			// In case that status cancel is returned from edit signature form
			// if checklist details made changes on customer signature, refresh data in data list
			dataListController.invalidateViews();
			updateToolbarLocal();
		}
	}

	@Override
	public ExpandableDataListModel invalidateModel(ExpandableDataListModel model) throws HandymanException {
		// Refreshing the already loaded model is delegated to updateChecklistsItems.
		return checklistDetailsBll.updateChecklistsItems(model);
	}

	private ChecklistModel getChecklistItemById(long modelId) {
		// Looks the id up in the currently loaded list model and returns null when it is not found
		// there.
		DataModel dataModel = dataListController.getDataListModel().getItem(modelId);
		return dataModel != null ? (ChecklistModel) dataModel.getItemContent() : null;
	}

	/**
	 * Handles a checklist that has just been finished: records missing signatures or finishes editing
	 * @param checklistId
	 */
	private void handleChecklistFinished(long checklistId) {
		// If user signature is required run user signature recording
		if (checklistDetailsBll.needUserSignature(checklistId)) {
			// The user signature is requested first. The customer signature starts from here only
			// when no user signature is needed; onSave then chains to the other signature after
			// each one is saved.
			clickListenerProvider.getClickListener(new ActionModel(405, orderId, checklistId)).onClick(null);
		}
		else {
			// If customer signature is required run customer signature recording
			if (checklistDetailsBll.needCustomerSignature(checklistId)) {
				clickListenerProvider.getClickListener(new ActionModel(406, orderId, checklistId)).onClick(null);
			}
			else {
				// Finish the checklist editing activity
				finishChecklistEditing();
			}
		}
	}

	/**
	 * Finishes checklist editing and passes related information back to fragment that called it
	 */
	private void finishChecklistEditing() {
		// Pass back result to the calling fragment
		boolean finished = checklistDetailsBll.areAllItemsFilled(dataListController.getDataListModel());
		// finished is computed from the in-memory list model, which saveChecklistItem updates
		// before starting its background save.
		Bundle data = new Bundle();
		data.putLong("checklistId", checklistId);
		data.putBoolean("com.velreza.handyman.FORM_CHANGED", changed);
		data.putBoolean("com.velreza.handyman.FORM_FINISHED", finished);

		Serializable pickerModelSerializable = getArguments().getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");

		// The picker model is updated only when the caller passed one. Outside timer mode
		// signatures are ignored, so finished true gives setFinished(true). In timer mode, a user
		// or customer signature that is still required gives false even when every item is filled.
		if(pickerModelSerializable != null && pickerModelSerializable instanceof ChecklistPickerModel) {
			// in case when checklists in picker are used, we additionally need to define if picker checklist item is finished
			// in timer mode it is finished only when items are filled and no signature is still required

			ChecklistPickerModel pickerModel = (ChecklistPickerModel)pickerModelSerializable;
			boolean userSigned = !timerMode ||
				(!checklistDetailsBll.needUserSignature(checklistId) &&
						!checklistDetailsBll.needCustomerSignature(checklistId));

			pickerModel.setFinished(finished && userSigned);
			data.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);

		}

		// The order lock is invalidated only when something changed and at least one changed item
		// had getFyllesUtForst() above 0.
		if (changed && needLockUpdate) {
			checklistDetailsBll.invalidateOrderLock(orderId);
		}

		// finish is overridden below, so with an order-specific file this also runs the background
		// save before the fragment closes.
		finish(Activity.RESULT_OK, data);
	}

	/**
	 * Builds one message per reported confirmation, in order; confirmation kinds other than the
	 * two handled add nothing. The item id, field id and unconfirmed value are passed along so
	 * handleResults (request 109) can apply the value once every message is confirmed.
	 */
	private void showConfirmationDialogs(OrderChecklistDetailsBLL.UpdateStatus status) {
		List<String> messages = new ArrayList<String>();

		for (OrderChecklistDetailsBLL.Confirmation confirmation : status.getConfirmations()) {
			switch (confirmation) {
				case NO_MATERIAL:
					messages.add(getString(2131166238));
					break;
				case NO_TIME:
					messages.add(getString(2131166239));
					break;
			}
		}

		showConfirmationDialogChain(messages, true, 109, status.getModel().getChecklistItemId(), status.getFieldId(), (Serializable) status.getUnconfirmedValue());
	}

	/**
	 * Shared save path for inline changes from actions 481 and 540 and for confirmed values. It
	 * repeats the completion handling of handleResults, then refreshes the list, schedules a
	 * scroll and may show the real start date dialog.
	 */
	private void saveItem(ChecklistModel checklistModel) {
		boolean allItemsFilled = saveChecklistItem(checklistModel);

		if (allItemsFilled && !checklistFinishedWhenScreenEntered) {
			Toast.makeText(getGenericActivity(), getString(2131165571), Toast.LENGTH_LONG).show();

			if (timerMode) {
				// if changes are done in edit (data list) fragment
				// refresh data in data list
				dataListController.invalidateViews();

				// Handle finished checklist
				handleChecklistFinished(checklistModel.getChecklistId());
			}
			else {
				// Finish the checklist editing activity
				finishChecklistEditing();
			}
		}

		// If changes are in individual edit forms (including step edit forms)
		// refresh data in data list
		dataListController.invalidateViews();

		// Scroll position
		final long checklistId = checklistModel.getChecklistItemId();

		// Posted to the list so positions are read after the refresh has been applied. If the
		// saved row is at or next to the last visible row and is not the final row, the list
		// scrolls to the model's next item id, or to the row just below when that id is null or
		// has a negative position. Example: saved row 9, last visible 10, count 20 scrolls onward.
		getList().post(new Runnable() {
			@Override
			public void run() {
				int oldPos = getList().getItemGlobalPosition(checklistId);
				int lastVisiblePos = getList().getLastVisiblePosition();

				// If the saved item is at the bottom of the visible area and not the last in the list
				if (oldPos >= 0 && oldPos + 1 >= lastVisiblePos && oldPos + 1 != getList().getCount()) {
					// Smooth scroll to the next item
					Long firstSelectedItemId = dataListController.getDataListModel().getNextItemId(checklistId);

					if (firstSelectedItemId != null) {
						int newPos = getList().getItemGlobalPosition(firstSelectedItemId);
						if (newPos < 0) {
							getList().smoothScrollToPosition(oldPos + 1);
						}
						else {
							getList().smoothScrollToPosition(newPos);
						}
					}
					else {
						getList().smoothScrollToPosition(oldPos + 1);
					}
				}
			}
		});

		// Check whether the real start date of an order has to be set
		long orderId = checklistDetailsBll.getOrderForRealStartDateDialogChecklist(checklistModel, null);

		if (orderId != 0) {
			showSetOrderRealStartDateDialog(orderId,true);
		}
	}

	/**
	 * Merges data from second model into first model
	 * @param model
	 * @param checklistModel
	 * @return model with checklistmodel checked data
	 */
	private ChecklistModel mergeModels(ChecklistModel model, ChecklistModel checklistModel) {
		// Only state, measuring value and info are copied; every other field of the first model
		// keeps its value.
		model.setState(checklistModel.getState());
		model.setMeasuringValue(checklistModel.getMeasuringValue());
		model.setInfo(checklistModel.getInfo());
		return model;
	}

	/**
	 * Saves the changed checklist item model
	 * @param model
	 */
	private boolean saveChecklistItem(final ChecklistModel model) {
		// The edited values are merged into the instance the list holds so the list shows them. An
		// item with no group is looked up under group id 0.
		DataModel dataModel = getChildById(model.getGroup() != null ? model.getGroup().getChecklistItemId() : 0, model.getChecklistItemId());
		mergeModels((ChecklistModel)dataModel.getItemContent(), model);

		LoggerUTL.d(getClass(), "Save model to database");

		// Dependent models and subitems are updated in the list model before areAllItemsFilled
		// runs, so the returned flag accounts for them.
		checklistDetailsBll.updateDependentModels(dataListController.getDataListModel(), model, orderSpecificChecklistFile);
		checklistDetailsBll.updateSubitems(dataListController.getDataListModel(), model, orderSpecificChecklistFile);
		boolean allItemsFilled = checklistDetailsBll.areAllItemsFilled(dataListController.getDataListModel());

		// Only the database write runs on the task; allItemsFilled is returned right away without
		// waiting for it.
		new Task<Object, Void, Void>() {
			@Override
			protected Void doInBackground(Object... params) {
				checklistDetailsBll.saveModel((ChecklistModel) params[0], timerMode, orderSpecificChecklistFile);
				return null;
			}
		}.executeTask(model);

		return allItemsFilled;
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		// Each call creates a new provider bound to this fragment; its action ids serve the
		// toolbar, the popup menus and row clicks.
		return new ChecklistDetailsClickListenerProvider(this);
	}

	/**
	 * Controller class to keep the onClick method sized reasonably
	 * 
	 */
	protected class ChecklistDetailsClickListenerProvider extends ExpandableDataListClickListenerProvider {

		public ChecklistDetailsClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			// Maps action ids to listeners; any id without a case falls back to the
			// expandable-list base provider. Parameters are read by position from the action
			// model, for example group id at 0 and child id at 1 for actions 26 and 481.
			switch (actionModel.getId()) {

				case 26:
					// Open the checklist item detail view and optionally continue with the next step
					return new StartFragmentForResultClickListener(FragmentType.ORDER_EDIT_CHECKLIST_DETAILS, 13) {
						@Override
						protected Bundle getAttributes() {
							DataModel itemModel = getChildById(getLong(actionModel, 0), getLong(actionModel, 1));

							// index ends as the 1-based position of the item in getItems(), for
							// example 3 for the third item, and handleResults reads it back as
							// FORM_ITEM_INDEX. If no id matches, it ends equal to the item count.
							int index = 0;
							for (DataModel itemModel1 : dataListController.getDataListModel().getItems()) {
								index++;
								if (itemModel1.getItemId() == itemModel.getItemId()) {
									break;
								}
							}
							int totalCount = dataListController.getDataListModel().getQuantity();

							Map<String, Serializable> attributes = new HashMap<>();
							attributes.put("com.velreza.handyman.FORM_ITEM_MODEL", itemModel.getItemContent());
							attributes.put("com.velreza.handyman.FORM_ITEM_INDEX", index);

							if (orderSpecificChecklistFile)
								attributes.put("OrderSpecificChecklistFile", true);

							return BaseClickListenerProvider.getFormParameters(2130903112, null, null, null, viewMode ? FormControlModel.Mode.VIEW : FormControlModel.Mode.EDIT, getString(2131165661, index, totalCount), getString(2131165322), attributes);
						}

						@Override
						public void onClick(View v) {
							DataModel itemModel = getChildById(getLong(actionModel, 0), getLong(actionModel, 1));
							ChecklistModel model = (ChecklistModel) itemModel.getItemContent();

							// For a non-editable item the click is swallowed and no form opens.
							if (checklistDetailsBll.isItemEditable(model)) {
								super.onClick(v);
							}
						}
					};

				case 540:
					return new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Parameters come from showListPopup: the model at 0 and the chosen
							// list value at 1, which becomes the item's state and is saved at
							// once.
							ChecklistModel model = (ChecklistModel)getSerializable(actionModel, 0);
							String newState = (String) getSerializable(actionModel, 1);
							model.setState(newState);
							saveItem(model);
						}
					};

				case 1301:
					return new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Finish the checklist editing activity
							finishChecklistEditing();
						}
					};

				case 203:
					return new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds a two-entry signature menu. Each entry shows its icon only
							// when that signature already exists (icon 0 otherwise).
							boolean existsChecklistUserSignature = OrderChecklistAddBLL.hasChecklistUserSignature(checklistId);
							boolean existsChecklistCustomerSignature = OrderChecklistAddBLL.hasChecklistCustomerSignature(checklistId);
							boolean needToFillItems = checklistDetailsBll.needToFillItemsForSignature(orderId, checklistId);
							ArrayList<MenuItem> list = new ArrayList<MenuItem>();

							MenuItem menuItem = new MenuItem();
							menuItem.setItemAction(new ActionModel(405, orderId, checklistId));
							menuItem.addIcon(R.id.icon, new Icon(existsChecklistUserSignature ? 2130837762 : 0));
							menuItem.addLabel(R.id.title, new Label(2131166222));
							list.add(menuItem);

							menuItem = new MenuItem();
							// While items still need filling before a signature, the customer
							// entry maps to action 214, which only shows a message; otherwise it
							// starts action 406.
							if (needToFillItems) {
								menuItem.setItemAction(new ActionModel(214));
							}
							else {
								menuItem.setItemAction(new ActionModel(406, orderId, checklistId));
							}
							menuItem.addIcon(R.id.icon, new Icon(existsChecklistCustomerSignature ? 2130837762 : 0));
							menuItem.addLabel(R.id.title, new Label(2131166305));
							list.add(menuItem);

							new ContextMenuPopupWindow(getGenericActivity(), list, clickListenerProvider).showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
						}
					};

				case 214:
					return new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(getGenericActivity(), 2131166490, Toast.LENGTH_LONG).show();
						}
					};

				case 405:
					// Both signature forms run with TIMER_MODE set and report to onSave as request
					// 44 here, or 45 for action 406.
					return new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 44) {
						@Override
						protected Bundle getAttributes() {
							Map<String, Serializable> attributes = new HashMap<String, Serializable>();
							attributes.put("TIMER_MODE", true);

							return BaseClickListenerProvider.getFormParameters(2130903115, getLong(actionModel, 0), getLong(actionModel, 1), Long.valueOf(1234), null, getString(2131165233), getString(2131166335), attributes);
						}
					};

				case 406:
					return new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 45) {
						@Override
						protected Bundle getAttributes() {
							Map<String, Serializable> attributes = new HashMap<String, Serializable>();
							attributes.put("TIMER_MODE", true);

							return BaseClickListenerProvider.getFormParameters(2130903111, getLong(actionModel, 0), getLong(actionModel, 1), null, null, getString(2131165232), getString(2131166335), attributes);
						}
					};

				case 481:

					return new View.OnClickListener() {
						public void onClick(View v) {

							// Taps are ignored in view mode. changed and needLockUpdate are set
							// before the next state is computed, so they stay set even when the
							// result is an error or the edit form opens instead.
							if (!viewMode) {
								long groupId = getLong(actionModel, 0);
								long childId = getLong(actionModel, 1);

								DataModel itemModel = getChildById(groupId, childId);
								ChecklistModel model = (ChecklistModel) itemModel.getItemContent();

								changed = true;
								needLockUpdate |= (model.getFyllesUtForst() > 0);

								// The returned status decides the outcome: save directly, open the
								// full edit form through action 26, show an error, ask for
								// confirmations or show a list popup. Any other status does
								// nothing.
								OrderChecklistDetailsBLL.UpdateStatus status = checklistDetailsBll.getNextState(model);

								switch (status.getStatus()) {
									case OK: {
										saveItem(model);
										break;
									}

									case OPEN_EDIT_ACTIVITY: {
										executeAction(new ActionModel(26, groupId, childId));
										break;
									}

									case NO_DESCRIPTION: {
										showErrorDialog(getString(2131166248));
										break;
									}
									case MATERIAL_QUANTITY_REQUIRED: {
										showErrorDialog(getString(2131166204));
										break;
									}

									case TIME_QUANTITY_REQUIRED: {
										showErrorDialog(getString(2131166205));
										break;
									}
									case NEED_CONFIRMATION: {
										showConfirmationDialogs(status);
										break;
									}
									case OPEN_LIST_POPUP: {
										showListPopup(model);
										break;
									}

									default: {
										break;
									}
								}
							}
						}
					};


				// Actions 925 and 936 both open the order wizard as request 35 for a repair order
				// on this equipment, using the customer name of the current order; 936 only adds
				// QUOTE_MODE.
				case 925: {
					return new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 35) {
						@Override
						protected Bundle getAttributes() {
							String customerName = OrderCacheBLL.getInstance().getOrder(orderId).getKundeNavn();

							Map<String, Serializable> attributes = new HashMap<String, Serializable>();
							attributes.put("com.velreza.handyman.PARAM_ORDER_TYPE", EOrderTypeUTL.REPAIR_ORDER);
							attributes.put("com.velreza.handyman.PARAM_INSTALLATION_ID", equipmentId);
							attributes.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 2L);
							attributes.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
							return BaseClickListenerProvider.getFormParameters(2130903120, null, equipmentId, null, null, null, getNavigationBarTitle(), attributes, customerName);
						}
					};
				}
				case 936: {
					return new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 35) {
						@Override
						protected Bundle getAttributes() {
							String customerName = OrderCacheBLL.getInstance().getOrder(orderId).getKundeNavn();

							Map<String, Serializable> attributes = new HashMap<String, Serializable>();
							attributes.put("com.velreza.handyman.PARAM_ORDER_TYPE", EOrderTypeUTL.REPAIR_ORDER);
							attributes.put("com.velreza.handyman.PARAM_INSTALLATION_ID", equipmentId);
							// quote mode
							attributes.put("com.velreza.handyman.QUOTE_MODE", true);
							attributes.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 2L);
							attributes.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());

							return BaseClickListenerProvider.getFormParameters(2130903120, null, equipmentId, null, null, null, getNavigationBarTitle(), attributes, customerName);
						}
					};
				}

				default:
					return super.getClickListener(actionModel);
			}
		}
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean isGroup) {
		// The list has no quantity header, no sort fields, and no add or sort button.
		return new String[0];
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
	public void finish() {

		// With an order-specific file, the finished state is read before the file is saved, then
		// both are written on a background task while a progress dialog is shown. The fragment
		// closes only in onPostExecute, after the work completes or its error has been reported.
		if (orderSpecificChecklistFile) {
			final Dialog progressDialog = new IndeterminateProgressDialog(getGenericActivity());

			progressDialog.show();

			new Task<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... param) {
					try {

						boolean isChecklistFinished = OSCChecklistPVL.areAllChecklistsFinished();

						OSCChecklistPVL.saveOSCChecklist();
						OSCChecklistPVL.setFinishedFlagInDB(isChecklistFinished);
					}
					catch (final HandymanException e) {
						showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.SAVE_EXCEPTION));
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					progressDialog.dismiss();
					// The qualified super call is needed because a plain super inside the
					// anonymous Task would refer to Task.
					OrderChecklistDetailsDataListFragment.super.finish();
				}
			}.executeTask();
		}
		else {
			super.finish();
		}
	}

	@Override
	public void onResume() {

		// Both receivers are registered before the base onResume runs and unregistered in onPause,
		// so registrations stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
		registerReceiver(receiver, filter);

		IntentFilter filterERROR = new IntentFilter();
		filterERROR.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
		registerReceiver(errorReceiver, filterERROR);
		super.onResume();
	}

	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

	private void showListPopup(ChecklistModel model) {
		// The first entry passes an empty string as the chosen value.
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();

		MenuItem item = new MenuItem();
		item.setItemAction(new ActionModel(540, model, ""));
		item.addLabel(R.id.title, new Label(getString(2131166360)));
		list.add(item);

		for (ChecklistListItemModel value : model.getListValues()) {
			item = new MenuItem();
			item.setItemAction(new ActionModel(540, model, value.getValue()));
			item.addLabel(R.id.title, new Label(value.getValue()));

			// If model has list dependency and value depends on previous selected values add it to the list
			if (!StringUTL.isBlank(value.getDependencyValue()) && model.getListDependencyModel() != null) {
				if (model.getListDependencyModel().getState().compareToIgnoreCase(value.getDependencyValue()) == 0) {
					list.add(item);
				}
			}
			else {
				list.add(item);
			}
		}
		new ContextMenuPopupWindow(getGenericActivity(), list, clickListenerProvider).showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
	}
}
