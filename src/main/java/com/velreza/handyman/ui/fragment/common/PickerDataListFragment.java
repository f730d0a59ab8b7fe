/*
 * Shows a list of items, possibly grouped, from which the user picks one item or, in multi-pick
 * mode, several, and returns the result to the caller. initAttributes reads the picker parameters,
 * the source model and any earlier result from the fragment arguments and obtains a PickerBLL.
 * createDataModel asks that PickerBLL for the items, passing the ids held in checkedItems.
 * checkedItems is the shared selection state: row clicks, setChecked, select-all and clear each
 * update it, and in multi-pick mode they also update the list model's selected quantity.
 * onPickItems writes the map's values back into the arguments as the result, and short mode
 * shrinks the layout and hides the header, search field and navigation bar.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.picker.PickerBLL;
import com.velreza.handyman.bll.picker.PickerBLLFactory;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.adapter.CheckableExpandableDataListViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.SearchPanelView;
import com.velreza.handyman.utl.HandymanException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PickerDataListFragment extends AExpandableDataListFragment {

	/**
	 * Checked items keyed by item id; the LinkedHashMap keeps each id at the position of its first
	 * check, which is the order onPickItems returns them in, and checking an id again replaces the
	 * entry instead of adding a second one.
	 */
	private Map<Long, DataModel> checkedItems = new LinkedHashMap<Long, DataModel>();
	private PickerParameters pickerParameters;
	private ExpandableDataListModel pickerModel;
	private PickerModel defaultPickerModel;
	private PickerBLL pickerBLL;

	@Override
	public void initAttributes() {
		super.initAttributes();
		// Most overrides below dereference pickerParameters without a null check, so the arguments
		// must carry it.
		pickerParameters = (PickerParameters) getArguments()
				.getSerializable("com.velreza.handyman.PICKER_PARAMETERS");
		pickerModel = (ExpandableDataListModel) getArguments()
				.getSerializable("com.velreza.handyman.PICKER_MODEL");
		defaultPickerModel = (PickerModel) getArguments()
				.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
		// The business layer is chosen from the parameters, so they must be read before this line.
		pickerBLL = PickerBLLFactory.getPickerBLL(pickerParameters);
	}

	@Override
	protected View getFragmentView(LayoutInflater inflater, ViewGroup container) {
		final View view = super.getFragmentView(inflater, container);
		if (pickerParameters.isShortMode()) {
			// The resize is posted to a later pass of the main thread's message loop, so it runs
			// after this method has returned the view rather than during its creation.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// The root, list and progress bar wrap their content instead of keeping their
					// set height; the list and progress bar also drop any ABOVE rule so they no
					// longer reach down to the toolbar.
					updateHeight(view, false);
					updateHeight(view.findViewById(getListId()), true);
					updateHeight(view.findViewById(getProgressBarId()), true);
					view.findViewById(R.id.fragment_data_list_header).setVisibility(View.GONE);
					
					if (toolBar != null) {
						// In multi-pick mode the toolbar stays but moves from the parent's bottom
						// edge to directly below the list; in single-pick mode it is hidden, since
						// initToolBar hides its OK, clear and select-all buttons there anyway.
						if (pickerParameters.isMultiPicker()) {
							ViewGroup.LayoutParams layoutView = toolBar.getLayoutParams();
							if (layoutView instanceof RelativeLayout.LayoutParams) {
								((RelativeLayout.LayoutParams) layoutView).addRule(
										RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
								((RelativeLayout.LayoutParams) layoutView).addRule(
										RelativeLayout.BELOW, R.id.list);
							}
							toolBar.getToolbarModel()
									.getButton(2131493006)
									.setVisibility(EVisibility.GONE);
							toolBar.updateView();
						} else {
							toolBar.setVisibility(View.GONE);
						}
					}
					
					// Padding and the row title's minimum height are cleared so the short picker
					// takes only the space its content needs.
					view.findViewById(R.id.fragment_data_list_coords).setPadding(0, 0, 0, 0);
					view.findViewById(R.id.rowTitle).setMinimumHeight(0);
				}
			});
		}
		return view;
	}

	@Override
	protected void initNavigationBar() {
	    // Short mode has no navigation bar; otherwise the default setup runs.
	    if (!pickerParameters.isShortMode()) {
	        super.initNavigationBar();
	    }
	}
	
	/**
	 * Does nothing for a null view, which findViewById returns when the id is not in this layout.
	 */
	private void updateHeight(View view, boolean setAbove) {
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if (setAbove && layoutParams instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams) layoutParams).addRule(
						RelativeLayout.ABOVE, 0);
			}
			view.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		ToolbarModel toolbarModel = toolBar.getToolbarModel();
		ButtonModel btnOk = toolbarModel.getButton(R.id.forRegistrere);
		ButtonModel btnClear = toolbarModel.getButton(R.id.clear);
		ButtonModel btnSelectAll = toolbarModel.getButton(R.id.selectall);

		// The OK, clear and select-all buttons exist only for multi-pick; a single pick completes
		// straight from the row click.
		btnOk.setVisibility(pickerParameters.isMultiPicker() ? EVisibility.VISIBLE
				: EVisibility.GONE);
		btnClear.setVisibility(pickerParameters.isMultiPicker() ? EVisibility.VISIBLE
				: EVisibility.GONE);
		btnSelectAll.setVisibility(pickerParameters.isMultiPicker() ? EVisibility.VISIBLE
				: EVisibility.GONE);

		// Listeners come from the provider built in getClickListenerProvider, which maps action
		// 918 to onPickItems, 927 to clearSelection and 928 to selectAllItems.
		toolBar.setOnClickListener(R.id.forRegistrere,
				clickListenerProvider.getClickListener(new ActionModel(
						918)));
		toolBar.setOnClickListener(R.id.clear,
				clickListenerProvider.getClickListener(new ActionModel(
						927)));
		toolBar.setOnClickListener(R.id.selectall,
				clickListenerProvider.getClickListener(new ActionModel(
						928)));

		toolBar.updateView();
	}

	@Override
	public void updateSearchFilter() {
		super.updateSearchFilter();
		// The barcode button is always hidden in the picker, and short mode also hides the search
		// field; both steps are skipped when there is no search panel.
		if (dataListController.getSearchPanel() != null) {
			dataListController.getSearchPanel().setShowBarcodeScannerButton(false);
			if (pickerParameters.isShortMode()) {
				dataListController.getSearchPanel().setShowSearchField(false);
			}
		}
	}

	@Override
	protected ExpandableDataListViewBinder getViewBinder() {
		// Without parameters the binder falls back to the default item and group layouts with menu
		// mode off.
		return pickerParameters != null ? getPickerViewBinder(
				pickerParameters.getChildLayoutId(),
				pickerParameters.getGroupLayoutId(),
				pickerParameters.isMenuMode())
				: getPickerViewBinder(R.layout.item_picker,
						R.layout.group_header_common_large, false);
	}

	private ExpandableDataListViewBinder getPickerViewBinder(int itemId,
															 int groupItemId, boolean menuMode) {
		ExpandableDataListViewBinder res = new CheckableExpandableDataListViewBinder(
				itemId, groupItemId, menuMode) {
			@Override
			protected void clear(TextView view) {
				// Besides being cleared, the text view is hidden, so empty labels take no space.
				super.clear(view);
				view.setVisibility(View.GONE);
			}

			@Override
			protected void bindGroupSizeLabel(View groupView, DataModel group, int groupItem, int groupsize) {
				ExpandableDataListModel dataModel = dataListController.getDataListModel();
				// The size label is drawn only when there is more than one group and this group is
				// not listed as having no header; a list with a single group never shows a count.
				if (dataModel.getGroupQuantity() > 1 && !dataModel.getGroupWithoutHeaderIds().contains(group.getItemId())) {
					super.bindGroupSizeLabel(groupView, group, groupItem, groupsize);
				}
			}

			@Override
			public void bindChildView(View view, DataModel group,
									  DataModel child, int groupPos, int childPos) {
				super.bindChildView(view, group, child, groupPos, childPos);
				// Rows that have a checkbox show it only in multi-pick mode; rows without one are
				// left alone.
				View cb = view.findViewById(getCheckboxId());
				if (cb != null) {
					cb.setVisibility(pickerParameters.isMultiPicker() ? View.VISIBLE
							: View.GONE);
				}
			}
		};
		res.setClickTimeout(100L);
		res.setPickerMode(true);
		return res;
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean searching) {
		// Short mode returns an empty template array; otherwise the single and plural templates
		// from the parameters are used, in their search variant while searching.
		if (pickerParameters.isShortMode()) {
			return new String[] {};
		}

		return searching ? getSearchPluralArray(
				pickerParameters.getHeaderQuantityTemplateSingle(),
				pickerParameters.getHeaderQuantityTemplateMultiple())
				: getPluralArray(pickerParameters
						.getHeaderQuantityTemplateSingle(), pickerParameters
						.getHeaderQuantityTemplateMultiple());
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		SearchPanelView searchPanelView = dataListController.getSearchPanel();
		if (searchPanelView != null) {
			searchPanelView.activate();
			searchPanelView.disableCancelButtons();
			searchPanelView.setTitle(pickerParameters.getTitle());
		}
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		// A null sorter list becomes an empty one, and showSortButton hides the sort button both
		// in that case and when the list is empty.
		return pickerParameters.getSorterFields() != null ? pickerParameters
				.getSorterFields() : new ArrayList<SortFieldModel>();
	}

	@Override
	public boolean showSortButton() {
		return pickerParameters.getSorterFields() != null
				&& !pickerParameters.getSorterFields().isEmpty();
	}

	@Override
	public String getSortingPostfix() {
		return pickerParameters.getPickerType().toString();
	}

	@Override
	public boolean hasSearch() {
		return true;
	}

	@Override
	public void updateToolBar() {
		super.updateToolBar();
		int defaultFilter = pickerParameters.getSelectedFilter();
		// A selected filter of 0 means no filter is preset; a preset one is checked only when the
		// list shows filters, and the panel is redrawn to show it.
		if (defaultFilter != 0 && dataListController.getDataListModel().isShowFilter()) {
			dataListController.getFilterModel().setChecked(defaultFilter);
			dataListController.getFilterPanel().updateView();
		}
	}

	@Override
	public List<FilterButtonModel> getFilterButtons() {
		// Filter buttons come from the parameters only when they exist and the current list model
		// is present and shows filters; otherwise an empty list is returned.
		return pickerParameters.getFilterButtons() != null && dataListController.getDataListModel() != null
				&& dataListController.getDataListModel().isShowFilter()
				? pickerParameters.getFilterButtons() : new ArrayList<FilterButtonModel>();
	}

	@Override
	public ExpandableDataListModel createDataModel()
			throws HandymanException {
		// Items from an earlier result, or null when there is none, go to the business layer
		// together with the ids checked so far.
		List<DataModel> pickedItems = defaultPickerModel != null ? defaultPickerModel.getPickedItems() : null;
		return pickerBLL.getPickerItems(pickerParameters, pickerModel,
				pickedItems, checkedItems.keySet(), dataListController.getDataListParameters());
	}
	
	@Override
	public void updateListView() {
		super.updateListView();
		// After each list update the model's checked items are added to checkedItems; nothing is
		// removed here, so earlier selections stay.
		select(dataListController.getDataListModel().getCheckedItems());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_picker;
	}

	@Override
	protected int getListId() {
		return R.id.list;
	}

	@Override
	protected ExpandableListView.OnChildClickListener getPickerListener() {
		return new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				DataModel data = getItem(groupPosition, childPosition);
				// A non-null message from validateSelected blocks the pick and is shown as a short
				// toast.
				String validateMessage = validateSelected(data);
				if (validateMessage != null) {
					Toast.makeText(getGenericActivity(), validateMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					// Multi-pick toggles the row, mirrors the change in checkedItems and refreshes
					// the header count; single pick hands the item to onPickItem at once.
					if (pickerParameters.isMultiPicker()) {
						data.setChecked(!data.isChecked());
						if (data.isChecked()) {
							select(data);
						} else {
							removeSelection(data.getItemId());
						}
						dataListController.updateInfoHeader();
					} else {
						onPickItem(data);
					}
				}
				// Returning true marks the click as handled in every branch, including a failed
				// validation.
				return true;
			}
		};
	}

	/**
	 * In multi-pick mode the selected quantity is set to the map size; for example, checking ids
	 * 5, 7 and then 5 again gives 2, because the repeated id overwrites its entry.
	 */
	private void select(DataModel dataModel) {
		checkedItems.put(dataModel.getItemId(), dataModel);
		if (pickerParameters.isMultiPicker()) {
			dataListController.getDataListModel().setSelectedQuantity(checkedItems.size());
		}
	}

	private void select(List<DataModel> dataModels) {
		for (DataModel dataModel : dataModels) {
			checkedItems.put(dataModel.getItemId(), dataModel);
		}
		if (pickerParameters.isMultiPicker()) {
			dataListController.getDataListModel().setSelectedQuantity(checkedItems.size());
		}
	}

	/**
	 * Removing an id that is not checked leaves the map unchanged but still rewrites the count.
	 */
	private void removeSelection(long itemId) {
		checkedItems.remove(itemId);
		if (pickerParameters.isMultiPicker()) {
			dataListController.getDataListModel().setSelectedQuantity(checkedItems.size());
		}
	}

	@Override
	public void setChecked(long itemId, boolean checked) {
		super.setChecked(itemId, checked);
		if (checked) {
			// Checking looks the item up by id in the current list model before adding it; the
			// header is refreshed in both branches.
			DataModel dataModel = dataListController.getDataListModel().getItem(
					itemId);
			select(dataModel);
		} else {
			removeSelection(itemId);
		}
		dataListController.updateInfoHeader();
	}

	private void selectAllItems() {
		// Marks every item of the current model as checked and adds it, then redraws the rows so
		// their checkboxes match.
		for (DataModel dataModel : dataListController.getDataListModel().getItems()) {
			dataModel.setChecked(true);
			select(dataModel);
		}
		dataListController.invalidateViews();
		dataListController.updateInfoHeader();
	}

	private void clearSelection() {
		// Unchecks the model's checked items first, then everything still left in checkedItems,
		// including items not in the current model; the second loop walks a copy because
		// removeSelection changes the map during the loop.
		for (DataModel dataModel : dataListController.getDataListModel().getCheckedItems()) {
			dataModel.setChecked(false);
			removeSelection(dataModel.getItemId());
		}
		for (DataModel dataModel : new ArrayList<DataModel>(checkedItems.values())) {
			dataModel.setChecked(false);
			removeSelection(dataModel.getItemId());
		}
		dataListController.invalidateViews();
		dataListController.updateInfoHeader();
	}

	@Override
	protected PickerModel getPickerModel(Bundle bundle, DataModel pickedItem) {
		// The single picked item is wrapped in a one-element list and set as the result's picked
		// items.
		PickerModel res = super.getPickerModel(bundle, pickedItem);
		List<DataModel> items = new LinkedList<DataModel>();
		items.add(pickedItem);
		res.setPickedItems(items);
		return res;
	}

	private void onPickItems() {
		// The result goes back into the fragment's own arguments bundle, reusing any earlier
		// result model so its other fields carry over, and the screen finishes with RESULT_OK.
		Bundle bundle = getArguments();
		PickerModel pickerModel = defaultPickerModel;
		if (pickerModel == null) {
			pickerModel = new PickerModel();
		}
		pickerModel.setPickedItems(new ArrayList<DataModel>(checkedItems
				.values()));
		bundle.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL",
				pickerModel);
		finish(Activity.RESULT_OK, bundle);
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new PickerDataListClickListenerProvider(this);
	}

	protected class PickerDataListClickListenerProvider
			extends ExpandableDataListClickListenerProvider {

		public PickerDataListClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel actionModel) {
			View.OnClickListener res;
			switch (actionModel.getId()) {
			case 918:
				res = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPickItems();
					}
				};
				break;
			case 927:
				res = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearSelection();
					}
				};
				break;
			case 928:
				res = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectAllItems();
					}
				};
				break;
			// Actions not handled here get the parent provider's listener.
			default:
				res = super.getClickListener(actionModel);
			}
			return res;
		}
	}

}
