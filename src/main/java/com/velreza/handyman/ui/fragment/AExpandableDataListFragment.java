/*
 * Shows grouped DataModel items in an expandable list and drives it through a DataListController,
 * which holds the list model and runs reloads, toolbar and search panel. The fragment answers the
 * controller's DataList callbacks, mostly with defaults that subclasses override. Setup creates
 * the controller in initializeFragmentState, then initView wires the controller's views, installs
 * the picker listener and requests the first reload. Each reload is wrapped by beforeUpdateView
 * and afterUpdateView, and updateListView rebuilds the groups while keeping scroll position,
 * expansion and selection. A click on a child is turned into a listener for the row's ActionModel
 * by the nested provider, and in picker mode the chosen child goes back to the caller as a
 * PickerModel.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.adapter.HighlightsProvider;
import com.velreza.handyman.ui.adapter.SeparableAdapter;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.ExpandableDataListView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The DataList defaults here turn off search, filters and filter buttons and turn on the add and
 * sort buttons, so a subclass only overrides what its screen needs.
 */
public abstract class AExpandableDataListFragment extends AExpandableListFragment implements DataListController.DataList<ExpandableDataListModel> {

	/**
	 * Set in initializeFragmentState; the methods below use it without a null check, so they must
	 * run after that call.
	 */
	protected DataListController<ExpandableDataListModel> dataListController;

	@Override
	protected void initializeFragmentState() {
		super.initializeFragmentState();
		// Goes through a factory hook so a subclass can supply its own controller.
		dataListController = getInitialDataLisController();

	}

	protected DataListController<ExpandableDataListModel> getInitialDataLisController() {
		return new DataListController<ExpandableDataListModel>(this);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// The controller's views must exist before initDataList starts the first reload, because
		// that reload calls back into this fragment.
		dataListController.initViews(view);
		initFragment();
		initDataList();
	}

	@Override
	public void initAttributes() {
		super.initAttributes();
		dataListController.initAttributes(getArguments());
	}

	@Override
	protected void initInfoBar() {
		super.initInfoBar();
		// The info bar gets this fragment's click provider before its optional first refresh, so
		// its items use the same action handling as the list rows.
		updateInfoBarClickListener();
		if (isUpdateInfoBarDuringInitialization()) {
			updateInfoBar();
		}
	}

	protected void updateInfoBarClickListener() {

		if (infoBar != null) {
			infoBar.getViewBinder().setClickListenerProvider(getClickListenerProvider());
		}
	}

	/**
	 * A subclass returns false to skip the info bar refresh during setup.
	 */
	protected boolean isUpdateInfoBarDuringInitialization() {
		return true;
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		dataListController.initToolbar();
	}

	// -------------------------- DataList implementation
	// --------------------------------

	@Override
	public List<PickerItemModel> getFilterItems() {
		return null;
	}

	@Override
	public List<PickerItemModel> getSecondFilterItems() {
		return null;
	}

	@Override
	public String getFilterCheckboxLabel() {
		return null;
	}

	@Override
	public boolean hasSearch() {
		return false;
	}

	@Override
	public String getScreenId() {

		// Defaults to the simple name of the concrete subclass, so each subclass gets its own
		// screen id.
		return getClass().getSimpleName();
	}

	@Override
	public String getSortingPostfix() {
		return "";
	}

	@Override
	public String getFilteringPostfix() {
		return "";
	}

	@Override
	public int getDefaultFilter() {
		return 0;
	}

	@Override
	public List<SearchCategoryModel> getSearchFilterButtons() {
		return Arrays.asList();
	}

	@Override
	public SearchCategoryModel getDefaultSearchFilterButton() {
		return SearchCategoryModel.ALL;
	}

	@Override
	public boolean isSearchFilter_SearchAfterEachLetter() {
		return true;
	}
	
	@Override
	public List<FilterButtonModel> getFilterButtons() {
		return Collections.emptyList();
	}

	protected void initFragment() {
		ExpandableListView.OnChildClickListener pickerListener = getPickerListener();
		// The listener is set only in picker mode, and a subclass can return null from
		// getPickerListener to keep the normal child click handling.
		if (dataListController.isPickerMode() && pickerListener != null) {
			getList().setOnChildClickListener(pickerListener);
		}
		// Asks the controller to preselect on its next update; handleResults sets this flag again
		// after each result.
		dataListController.setNeedPreselection(true);
	}

	protected ExpandableListView.OnChildClickListener getPickerListener() {
		return new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The click counts as handled only when clickController accepts it. An accepted
				// click is used up even when validation fails and only a toast is shown.
				boolean isHandled = false;
				if (clickController.needToHandleClick()) {
					DataModel selectedDataModel = getItem(groupPosition, childPosition);
					String validationError = validateSelected(selectedDataModel);
					if (validationError != null) {
						Toast.makeText(getGenericActivity(), validationError, Toast.LENGTH_SHORT).show();
					} else {
						onPickItem(selectedDataModel);
					}
					isHandled = true;
				}
				return isHandled;
			}

		};
	}

	/**
	 * Validation hook: null accepts the item, and a non-null message is shown as a toast and
	 * blocks the pick.
	 */
	protected String validateSelected(DataModel selectedDataModel) {
		return null;
	}

	protected void onPickItem(DataModel selectedDataModel) {
		// The picked model is written into the same arguments bundle the fragment was started
		// with, so the caller gets its own arguments back along with the result.
		Bundle attributes = getArguments();
		PickerModel pickerModel = getPickerModel(attributes, selectedDataModel);
		attributes.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);
		finish(Activity.RESULT_OK, attributes);
	}

	protected PickerModel getPickerModel(Bundle attributes, DataModel selectedDataModel) {
		// Reuses a PickerModel that the caller stored under the result key, which keeps its other
		// fields, and overwrites only the picked id and content. A new one is made when none was
		// stored.
		PickerModel pickerModel = (PickerModel) attributes.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
		if (pickerModel == null) {
			pickerModel = new PickerModel();
		}
		pickerModel.setPickedId(selectedDataModel.getItemId());
		pickerModel.setPickedContent(selectedDataModel.getItemName());
		return pickerModel;
	}

	protected void initDataList() {

		dataListController.updateViews(true);
	}

	@Override
	public GenericFragment getFragment() {
		return this;
	}

	protected boolean getFilterOption(ExpandableDataListModel model, int filterOptionId) {
		// A missing option id gives null here and counts as false.
		Boolean result = model.getFilterOptions().get(filterOptionId);
		return result == null ? false : result;
	}

	@Override
	protected ExpandableDataListViewBinder initViewBinder(ExpandableDataListViewBinder viewBinder) {
		super.initViewBinder(viewBinder);
		viewBinder.setHighlightsProvider(getHighlightsProvider());
		viewBinder.setClickListenerProvider(clickListenerProvider);
		// The binder gets picker mode as well, so rows can be drawn for picking.
		viewBinder.setPickerMode(dataListController.isPickerMode());
		return viewBinder;
	}

	protected HighlightsProvider getHighlightsProvider() {
		return dataListController.getDefaultHighlightsProvider();

	}

	@Override
	public void invalidateToolBar() {
		super.invalidateToolBar();
		// The base invalidation runs first, then the controller refreshes its toolbar parts; the
		// empty updateToolBar below is the DataList hook.
		dataListController.updateToolBar();
	}

	@Override
	public void updateToolBar() {
		// intentionally left empty
	}

	@Override
	public void updateInfoBar() {
		// intentionally left empty
	}

	@Override
	public void updateSearchFilter() {
		// intentionally left empty
	}

	@Override
	public void onFilterChanged() {
		// intentionally left empty
	}

	@Override
	public void onPostUpdate() {

		// Turns the timer button back on after beforeUpdateView turned it off for the reload.
		enableTimerButton(true);
		if (dataListController.getSearchPanel() != null) {
			// Search after each letter is turned off when the model reports slow retrieval; while
			// there is no model yet it stays on.
			dataListController.getSearchPanel().setSearchAfterEachLetter(
					dataListController.getDataListModel() == null
							|| !dataListController.getDataListModel().isSlowDataRetrieving());
		}

		// Runs only when no group is expanded, as on the first fill: all groups are expanded, then
		// the model's selected group ids are applied as the expanded set.
		if (getList().getExpandedGroups().isEmpty()) {
			getList().expandAllGroups();
			getList().setExpandedGroups(dataListController.getDataListModel().getSelectedGroupIds());
		}

	}

	@Override
	public boolean isNewItemHasHighestPriority() {
		return true;
	}

	@Override
	public boolean isSkipRemovingInitialIds() {
		return false;
	}

	@Override
	public void updateListView() {

		ExpandableDataListView listView = getList();
		listView.setVisibility(View.VISIBLE);

		// Scroll state is the first visible position plus the pixel offset of the top child, or 0
		// when the list has no children. Restoring both with setSelectionFromTop after the data
		// swap keeps the visible rows in place.
		int position = listView.getFirstVisiblePosition();
		View firstVisibleView = listView.getChildAt(0);
		int top = firstVisibleView == null ? 0 : firstVisibleView.getTop();
		Set<Long> expandedItems = listView.getExpandedGroups();

		// always expand the selected groups
		expandedItems.addAll(dataListController.getDataListModel().getSelectedGroupIds());
		// The saved expansion set is applied after the new data and before the scroll position is
		// restored.
		listView.setDataItems(getGroups(dataListController.getDataListModel()));
		listView.setExpandedGroups(expandedItems);
		listView.setSelectionFromTop(position, top);

		// Selects the first id, in the set's iteration order, that still exists in the model. Ids
		// of removed items are skipped, and if none is left the selection stays as it was.
		Set<Long> selectedItemIds = dataListController.getDataListModel().getSelectedItemIds();
		for (Long selectedId : selectedItemIds) {
			if (dataListController.getDataListModel().getItem(selectedId) != null) {
				setSelectedChild(selectedId);
				break;
			}
		}
	}

	/**
	 * Turns an item id into group and child positions. With surrogate keys the list looks up
	 * children by the surrogate key, so the id is converted first. An item without a group is
	 * ignored.
	 */
	private void setSelectedChild(long selectedId) {
		ExpandableDataListModel model = dataListController.getDataListModel();

		DataModel selectedGroup = model.getGroupForItem(selectedId);
		if (selectedGroup != null) {

			int groupPosition = getList().getGroupPosition(selectedGroup.getItemId());
			long selectedChildId = selectedId;
			if (model.isSurrogateKeys()) {
				selectedChildId = model.getSurrogateKey(selectedChildId);
			}
			int childPosition = getList().getChildPosition(groupPosition, selectedChildId);
			getList().setSelectedChild(groupPosition, childPosition);
		}

	}

	@Override
	public ExpandableDataListModel invalidateModel(ExpandableDataListModel model) throws HandymanException {
		return model;
	}

	/**
	 * Builds a singular/plural pair of format strings. Any %d is stripped from each resource and a
	 * single count placeholder is put in front; for example "item %d" becomes "item" and then "%d
	 * item".
	 */
	protected String[] getPluralArray(int singularResource, int pluralResource) {
		String singularString = getStringForPluralArray(singularResource);
		String pluralString = getStringForPluralArray(pluralResource);
		return new String[] { "%d " + singularString, "%d " + pluralString };
	}

	protected String[] getSearchPluralArray(int singularResource, int pluralResource) {
		String singularString = getStringForPluralArray(singularResource);
		String pluralString = getStringForPluralArray(pluralResource);
		// Two-count version of the pair: "%1$d/%2$d items" formatted with 3 and 10 gives "3/10
		// items".
		return new String[] { "%1$d/%2$d " + singularString, "%1$d/%2$d " + pluralString };
	}

	private String getStringForPluralArray(int stringResource) {
		return getString(stringResource).replace("%d", "").trim();
	}

	@Override
	protected boolean showTimerButton() {
		// The timer button is hidden while picking and whenever the arguments carry a nonzero
		// quote id.
		return super.showTimerButton() && !dataListController.isPickerMode() && !isQuoteMode();
	}

	protected boolean isQuoteMode() {
		// A missing IdQuote argument reads as 0, which means not in quote mode.
		long quoteId = getArguments().getLong("IdQuote", 0);
		return quoteId != 0;
	}

	@Override
	public boolean showAddButton() {
		return true;
	}

	@Override
	public boolean showSortButton() {
		return true;
	}

	@Override
	public boolean showFilterButton() {
		return false;
	}

	@Override
	public boolean isFilterApplied() {
		return false;
	}

	/**
	 * Hook: return true to force a full reload after handleResults for that request and result.
	 */
	protected boolean updateViewsOnResult(int requestCode, int resultCode) {
		return false;
	}

	protected void openItemMenu(FormControlModel controlModel) {
		// intentionally left empty
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key opens the search panel, and the key is still passed on to the base
			// handler.
			dataListController.activateSearchPanel();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public Set<Long> getInitialSelectedIds() {
		// A selected child id of 0 counts as no selection and gives an empty set. LinkedHashSet
		// keeps insertion order for the controller.
		long childId = getList().getSelectedChildId();
		Set<Long> initialIds = new LinkedHashSet<Long>();
		if (childId != 0) {
			initialIds.add(childId);
		}
		return initialIds;
	}

	@Override
	public void beforeUpdateView() {
		enableTimerButton(false);
		// The progress bar replaces the list only when there is nothing to show yet, so reloading
		// a filled list keeps its old rows on screen. updateListView makes the list visible again.
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			getList().setVisibility(View.GONE);
			findViewById(getProgressBarId()).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void afterUpdateView() {

		// Hidden in every case, whether or not beforeUpdateView showed it.
		findViewById(getProgressBarId()).setVisibility(View.GONE);
	}

	protected List<SeparableAdapter.Group<DataModel, DataModel>> getGroups(ExpandableDataListModel model) {
		List<SeparableAdapter.Group<DataModel, DataModel>> groups = new ArrayList<SeparableAdapter.Group<DataModel, DataModel>>();

		// Groups follow the order of model.getAllGroups. Each adapter group is keyed by the
		// group's item id and gets that group's item ids and items from the model.
		for (DataModel group : model.getAllGroups()) {
			List<DataModel> items = model.getItemsForGroup(group.getItemId());
			List<Long> itemIds = model.getItemIdsForGroup(group.getItemId());
			groups.add(new SeparableAdapter.Group<DataModel, DataModel>(group.getItemId(), group, itemIds, items));
		}

		return groups;
	}

	@Override
	protected void updateViewBinder() {
		// The binder is rebuilt through initViewBinder so highlights, click provider and picker
		// mode are set again, and then it is linked to the list both ways.
		viewBinder = initViewBinder(getViewBinder());
		getList().setViewBinder(viewBinder);
		viewBinder.setListView(getList());
	}

	@Override
	protected boolean onListGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returns false so the list expands or collapses the group as usual.
		return false;
	}

	@Override
	protected boolean onListChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// A tap on a row that needs a buttons panel runs its action only when that row is already
		// the selected child. Other rows run their action at once. The click is always reported as
		// handled.
		if (!getList().needButtonsPanel(groupPosition, childPosition)
				|| (getList().getSelectedGroupPosition() == groupPosition && getList().getSelectedChildPosition() == childPosition)) {
			executeAction(groupPosition, childPosition, v);
		}
		return true;
	}

	public void executeAction(int groupPosition, int childPosition, View v) {
		executeAction(getChildByPosition(groupPosition, childPosition), v);
	}

	public void executeAction(DataModel model, View v) {
		// A row with no action, or an action the provider has no listener for, does nothing.
		ActionModel action = model.getItemAction();
		if (action != null) {
			View.OnClickListener clickController = clickListenerProvider.getClickListener(action);
			if (clickController != null) {
				clickController.onClick(v);
			}
		}
	}

	protected DataModel getChildById(long groupId, long childId) {
		return getList().getChildById(groupId, childId);
	}

	protected DataModel getChildByPosition(int groupPosition, int childPosition) {
		return getList().getChildByPosition(groupPosition, childPosition);
	}

	@Override
	protected int getListId() {
		return R.id.expandable_list;
	}

	@Override
	public ExpandableDataListView getList() {
		return super.getList();
	}

	@SuppressWarnings("unchecked")
	public DataModel getItem(int groupPosition, int childPosition) {
		return getAdapter().getChild(groupPosition, childPosition);
	}

	public DataModel removeItemById(long itemId) {
		ExpandableDataListModel model = dataListController.getDataListModel();
		DataModel group = model.getGroupForItem(itemId);
		if (group == null) {
			return null;
		}
		int groupPosition = getList().getGroupPosition(group.getItemId());
		// Uses the same surrogate key mapping as setSelectedChild, and returns null when the item
		// has no group.
		long childId = model.isSurrogateKeys() ? model.getSurrogateKey(itemId) : itemId;
		int childPosition = getList().getChildPosition(groupPosition, childId);
		return removeItem(groupPosition, childPosition);
	}

	public DataModel removeItem(int groupPosition, int childPosition) {
		// first update selected position
		int selectedGroup = getList().getSelectedGroupPosition();
		int selectedChild = getList().getSelectedChildPosition();

		if (groupPosition == selectedGroup) {
			if (childPosition == selectedChild) {
				getList().setSelectedChild(-1, -1);
			} else if (childPosition < selectedChild) {
				// we remove item above, so shift selected position
				getList().setSelectedChild(groupPosition, selectedChild - 1);
			}
		} else {
			// removed item from another group, so reset the selection
			getList().setSelectedChild(-1, -1);
		}

		// get model, update caches etc
		DataModel removedModel = getList().removeDataItem(groupPosition, childPosition);
		// The list hands back the removed model, and the controller then drops it from its own
		// state.
		dataListController.removeItem(removedModel);
		return removedModel;
	}

	public void setChecked(long itemId, boolean check) {
		dataListController.setChecked(itemId, check);
		// Only redraws the rows; the data is not reloaded.
		getList().invalidateViews();
	}

	protected int getProgressBarId() {
		return R.id.ol_progress_bar;
	}

	protected List<DataModel> getAllChildren() {
		return dataListController.getDataListModel().getAllItems();
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle bundle) {
		super.handleResults(requestCode, resultCode, bundle);
		dataListController.handleResults(requestCode, resultCode, bundle);
		switch (requestCode) {
			// Request 35: on an OK result, a returned form control model with a nonzero primary id
			// is passed to the openItemMenu hook, which is empty in this class.
			case 35:
				if (resultCode == Activity.RESULT_OK && bundle != null) {
					FormControlModel controlModel = (FormControlModel) bundle.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
					if (controlModel != null && controlModel.getPrimaryId() != 0) {
						openItemMenu(controlModel);
					}
				}
				break;

		}
		// Preselection is turned on after every result, whether or not a reload follows.
		dataListController.setNeedPreselection(true);
		if (updateViewsOnResult(requestCode, resultCode)) {
			dataListController.updateViews(true);
		}

	}

	@Override
	public void onSave(SaveStatus saveStatus, int idTransaction, FormControlModel formControlModel) {
		super.onSave(saveStatus, idTransaction, formControlModel);
		if (SaveStatus.Status.OK.equals(saveStatus.getStatus())) {
			// Only a successful save reloads, and it calls the no-argument updateViews, unlike the
			// updateViews(true) calls elsewhere.
			dataListController.updateViews();
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		// Returns a new provider on each call.
		return new ExpandableDataListClickListenerProvider(this);
	}

	/**
	 * Resolves action ids in a fixed order: the cases here first, then the controller, then the
	 * base provider. A case here therefore takes priority over both.
	 */
	public class ExpandableDataListClickListenerProvider extends BaseClickListenerProvider {

		public ExpandableDataListClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener successOnClickListener = null;
			switch (actionModel.getId()) {
				// open the order menu
				case 3: {
					successOnClickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_MENU, 11) {

						@Override
						protected Bundle getAttributes() {
							return actionModel.getBundle();
						}

						@Override
						public void onClick(View view) {
							// The action's long value, 0 by default, is used as the order id. A
							// nonzero IdQuote in the action bundle is stored as the last used
							// quote instead of the order. The row is selected before the base
							// listener starts the menu.
							long orderId = getLong(actionModel, 0);
							long idQuote = 0;
							if (actionModel.getBundle() != null) {
								idQuote = actionModel.getBundle().getLong("IdQuote", 0);

							}
							if (idQuote != 0) {
								SettingsLocalCacheBLL.getInstance().setLastUsedQuote(idQuote);
							} else {
								SettingsLocalCacheBLL.getInstance().setLastUsedOrder(orderId);
							}
							setSelectedChild(orderId);
							super.onClick(view);
						};
					};
					break;
				}
				// open the order finish form
				case 34: {
					// The form opens as a dialog only when menu minimizing is disabled and the
					// platform is older than Ice Cream Sandwich; otherwise it opens in the center
					// location.
					boolean showAsDialog = !AppConfigUTL.getInstance().isAllowMinimizeMenu() && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
					FragmentLocation fragmentLocation = showAsDialog ? FragmentLocation.DIALOG_CONTENT : FragmentLocation.CENTER;
					successOnClickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_FINISH_FORM, fragmentLocation, 15) {

						@Override
						protected Bundle getAttributes() {
							// The form parameters use the action's long value as the id and the
							// current navigation bar title.
							return BaseClickListenerProvider.getFormParameters(2130903073, getLong(actionModel, 0), null, null, null, getString(2131165249),
									getNavigationBarTitle());
						}

						@Override
						public void onClick(View view) {
							// Stores the last used order before the form starts, as the other
							// order actions do.
							SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
							super.onClick(view);
						};
					};
					break;
				}
				// customer signature
				case 426: {
					successOnClickListener = new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 123) {

						@Override
						protected Bundle getAttributes() {
							// Unlike the employee signature case, this one passes an extra 1234L
							// argument to the form parameters.
							return BaseClickListenerProvider.getFormParameters(2130903148, getLong(actionModel, 0), null, 1234L, null,
									getString(2131165233), getNavigationBarTitle());
						}

						@Override
						public void onClick(View view) {
							SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
							super.onClick(view);
						};
					};
					break;
				}
				// employee signature
				case 427: {
					successOnClickListener = new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 124) {

						@Override
						protected Bundle getAttributes() {
							return BaseClickListenerProvider.getFormParameters(2130903118, getLong(actionModel, 0), null, null, null,
									getString(2131165232), getNavigationBarTitle());
						}

						@Override
						public void onClick(View view) {
							SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
							super.onClick(view);
						};
					};
					break;
				}

				// go back
				case 902: {
					successOnClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closes with RESULT_CANCELED, so a picker caller gets no picked
							// model.
							AExpandableDataListFragment.this.finish(Activity.RESULT_CANCELED);
						}
					};
					break;
				}
				// barcode search
				case 910: {
					successOnClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Starts a barcode scan from the host activity for the provider's
							// fragment.
							ScanUTL.initiateScan(getGenericActivity(), fragment);
						}
					};
					break;
				}
				default:
					// try to find ClickListener inside DataListController
					successOnClickListener = dataListController.getClickListener(actionModel);
					if (successOnClickListener == null) {
						// use default ClickListener if nothing found
						successOnClickListener = super.getClickListener(actionModel);
					}
					break;
			}
			return successOnClickListener;
		}
	}

	/**
	 * A date/time input tied to one model item by id. The initial value is read from the item's
	 * content, and a chosen value is written back before the rows are redrawn.
	 */
	public class DataModelDateTimeClickListener extends InputDateTimeClickListener {
		protected long id;

		public DataModelDateTimeClickListener(long id, DateTimeMode mode) {
			super(mode);
			setInitialValueProvider(new DataModelInitialDateTimeValueProvider());
			this.id = id;
		}

		protected class DataModelInitialDateTimeValueProvider implements InitialValueProvider<Date> {

			@Override
			public Date getInitialValue() {
				// The item is looked up when the value is needed, so it shows the model as it is
				// at that moment.
				return getValueFromModel(dataListController.getDataListModel().getItem(id));
			}

		}

		protected void setValueToModel(DataModel model, Date date) {
			model.setItemContent(date);
		}

		protected Date getValueFromModel(DataModel model) {
			Serializable itemContent = model.getItemContent();
			// Content that is missing or is not a Date gives null.
			if (itemContent != null && itemContent instanceof Date) {
				itemContent = (Date) itemContent;
			} else {
				itemContent = null;
			}
			return (Date) itemContent;

		}

		@Override
		public void onValueSet(Date date) {
			setValueToModel(dataListController.getDataListModel().getItem(id), date);

			// Only redraws the rows; the change is not reloaded or saved here.
			getList().invalidateViews();

		}

	}

}
