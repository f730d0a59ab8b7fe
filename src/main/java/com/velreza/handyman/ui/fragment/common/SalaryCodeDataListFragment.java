/*
 * Shows salary codes in a searchable expandable list, narrowed by an order id, an employee id, a
 * filter value and extra picker items read from the arguments, and returns the picked code to the
 * caller. initAttributes has to run before createDataModel, because the query uses the fields it
 * fills. After each update, the selected groups are expanded, as is the only group when there is
 * just one. Tapping an item bound to action 511 writes its id and text into the caller's
 * PickerModel and finishes with RESULT_OK.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SalaryCodeDataListBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;

import java.util.ArrayList;
import java.util.List;

public class SalaryCodeDataListFragment extends AExpandableDataListFragment {
	private SalaryCodeDataListBLL salaryCodeBll = new SalaryCodeDataListBLL();
	private long orderId;
	private long employeeId;
	private ESalaryCodeFilterUTL salaryCodeFilter;
	private ArrayList<PickerModel> extraItems;
	
	@Override
	public void initAttributes() {
		super.initAttributes();
		// Missing ids default to 0; a missing filter or extra-items list stays null and is passed
		// to the query as is.
		orderId = getArguments().getLong("IdOrder", 0);
		employeeId = getArguments().getLong("idEmployee", 0);
		salaryCodeFilter = (ESalaryCodeFilterUTL)getArguments().getSerializable("com.velreza.handyman.FILTER");
		extraItems = (ArrayList<PickerModel>)getArguments().getSerializable("com.velreza.handyman.EXTRA_ITEMS");
		// Values already set are kept; the defaults apply only when they are still null.
		if (navigationBarTitle == null) {
			navigationBarTitle = getString(R.string.salarycodes);
		}
		if (navigationBarBackButtonLabel == null) {
			navigationBarBackButtonLabel = getString(R.string.cancel);
		}
	}

	@Override
	public ExpandableDataListModel createDataModel() throws HandymanException {
		return salaryCodeBll.getSalaryCodesData(dataListController.getDataListParameters(), orderId, employeeId, salaryCodeFilter, extraItems);
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean filterOn) {
		return new String[]{};
	}

	@Override
	public boolean hasSearch() {
		return true;
	}
	
	@Override
	public List<SortFieldModel> getSorterFields() {
		return new ArrayList<SortFieldModel>();
	}

	@Override
	public void updateSearchFilter() {
		super.updateSearchFilter();
		// The search panel may not exist; when it does, its barcode scanner button is hidden.
		if (dataListController.getSearchPanel() != null) {
			dataListController.getSearchPanel().setShowBarcodeScannerButton(false);
		}
	}
	
	@Override
	protected ExpandableDataListViewBinder getViewBinder() {
		return new ExpandableDataListViewBinder(R.layout.expandable_list_item_2) {
			@Override
			protected void clear(TextView textView) {
				// Unbound text views are also set to GONE, so an empty field takes up no space in
				// the row.
				super.clear(textView);
				textView.setVisibility(View.GONE);
			}
			
			@Override
			protected void bindGroupSizeLabel(View view, DataModel dataModel, int groupPosition, int groupSize) {
				// The group count is drawn only when there are at least two groups and this group
				// is not listed as header-less; with a single group no count appears.
				if (	(dataListController.getDataListModel().getGroupQuantity() > 1) 
						&& !(dataListController.getDataListModel().getGroupWithoutHeaderIds().contains(dataModel.getItemId()))) {
					super.bindGroupSizeLabel(view, dataModel, groupPosition, groupSize);
				}
			}
		};
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.list_main;
	}
	
	@Override
	protected boolean showTimerButton() {
		return false;
	}
	
	@Override
	public List<FilterButtonModel> getFilterButtons() {
		List<FilterButtonModel> buttonModels = new ArrayList<FilterButtonModel>();
		// The flat and tree view buttons are offered only when the data model asks for a filter;
		// otherwise the list is empty.
		if (dataListController.getDataListModel().isShowFilter()) {
			buttonModels.add(FilterButtonModel.SALARY_CODES_FLAT_VIEW);
			buttonModels.add(FilterButtonModel.SALARY_CODES_TREE_VIEW);
		}
		return  buttonModels;
	}
	
	@Override
	public void onPostUpdate() {
		super.onPostUpdate();
		 // Groups the data model marks as selected are reopened after every refresh.
		 for (Long id : (dataListController.getDataListModel()).getSelectedGroupIds()) {
		 	getList().expandGroup(id);
		 }
		 // With exactly one group, position 0 is expanded so its codes show without a tap.
		 if ((dataListController.getDataListModel()).getGroupQuantity() == 1)  {
		 	getList().expandGroup(0);
		}
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new SalaryCodeClickListenerProvider(this);
	}
	
	protected class SalaryCodeClickListenerProvider extends ExpandableDataListClickListenerProvider {

		public SalaryCodeClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}
		
		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener onClickListener = null;
			switch (actionModel.getId()) {
			// Action 511 carries the code's id in column 0 and its display text in column 1.
			case 511:
				onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The caller must have put a PickerModel under RESULT_PICKER_MODEL; it is
						// filled in and returned in the same arguments bundle.
						Bundle params = SalaryCodeDataListFragment.this.getArguments();
						PickerModel pickerModel = (PickerModel)SalaryCodeDataListFragment.this.getArguments().getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
						pickerModel.setPickedId(getLong(actionModel, 0));
						pickerModel.setPickedContent(getString(actionModel, 1));
						
						params.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", pickerModel);
						SalaryCodeDataListFragment.this.finish(Activity.RESULT_OK, params);
					}
				};
				break;
			// All other actions keep the expandable list's default handling.
			default:
				onClickListener = super.getClickListener(actionModel);
				break;
			}
			return onClickListener;
		}
	}
}
