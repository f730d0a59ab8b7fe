/*
 * Lists orders and checklists waiting for a signature as checkable rows, with a sign button that
 * is enabled only while at least one row is checked. Pressing it (action 913) splits the checked
 * rows into order ids and checklist ids and opens the signature form as request 136. When that
 * form returns OK, a sync is started if an order was finished and the auto-sync setting is on;
 * otherwise the list finishes. Tapping a row (action 31) opens the order or checklist report.
 * updateToolBar runs after each data refresh and each check change, keeping the button state
 * current.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SignMultipleDataListBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.CheckableDataListViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.vo.SignLaterVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignMultipleDataListFragment extends ADataListFragment {
	protected SignMultipleDataListBLL signMultipleBLL = new SignMultipleDataListBLL();
	
	@Override
	public void initAttributes() {
		super.initAttributes();		
		navigationBarTitle = getString(R.string.signmultiple);
		navigationBarBackButtonLabel = getString(R.string.report_return);
	}
	
	@Override
	protected void initToolBar() {
		super.initToolBar();
		dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.sort), EVisibility.VISIBLE);
		// The sign toolbar button is bound to action 913, which the nested provider handles.
		toolBar.setOnClickListener(R.id.signmultiple, clickListenerProvider.getClickListener(new ActionModel(913)));
		updateToolBar();
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean filterOn) {
		return new String[]{};
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new CheckableDataListViewBinder(R.layout.list_checkable_item);
	}
	
	@Override
	public DataListModel createDataModel() throws HandymanException {
		return signMultipleBLL.getOrdersAndChecklistsForSign();
	}
	
	@Override
	public List<SortFieldModel> getSorterFields() {
		return new ArrayList<SortFieldModel>();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_item;
	}
	
	@Override
	public void onPostUpdate() {
		super.onPostUpdate();
		updateToolBar();
	}
	
	@Override
	public void setChecked(long position, boolean isChecked) {
		super.setChecked(position, isChecked);
		updateToolBar();
	}
	
	@Override
	public void updateToolBar() {
		// A null data model or zero checked rows leaves the button disabled.
		boolean enabled = dataListController.getDataListModel() != null && dataListController.getDataListModel().getCheckedItems().size() > 0;
		toolBar.getToolbarModel().getButton(R.id.signmultiple).setEnabledStyle(enabled);
		toolBar.updateView();
	}
	
	@Override
	public void handleResults(int fragmentType, int resultCode, Bundle resultData) {
		if (fragmentType == 136 && resultCode == Activity.RESULT_OK) {
			FormControlModel controlModel = (FormControlModel)resultData.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
			// If the form did not set ORDER_IS_FINISHED, the value is null and the list simply
			// finishes.
			Boolean orderItemIsUpdated = (Boolean) controlModel.getParameter("ORDER_IS_FINISHED");
			if (orderItemIsUpdated != null && orderItemIsUpdated && SettingsCacheBLL.getInstance().autoSync_OrderFinished()) {
				// A sync is started instead of finishing; a later result for request 21 finishes
				// the list below.
				SyncUtilities.startSync(this,FragmentLocation.DIALOG_CONTENT, getNavigationBarTitle(), ESyncTypeUTL.Normal, "",0, 0);
			} else {
				finish(Activity.RESULT_OK, getArguments());
			}
		}

		// This is a separate check, so a handled request 136 still reaches super.handleResults,
		// since 136 is not 21.
		if (fragmentType == 21) {
			finish(Activity.RESULT_OK, getArguments());
		} else {
			super.handleResults(fragmentType, resultCode, resultData);
		}
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new SignMultipleClickListenerProvider(this);
	}

	protected class SignMultipleClickListenerProvider extends DataListClickListenerProvider {
		public SignMultipleClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}
		
		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener onClickListener = null;
			switch (actionModel.getId()) {
			case 31: {
				// Column 0 holds the row type; any type other than ORDER is treated as a
				// checklist, and its id and name are read from columns 2 and 3.
				final SignLaterVO.TYPE signType = (SignLaterVO.TYPE)getSerializable(actionModel, 0);
				onClickListener = new StartFragmentClickListener(SignLaterVO.TYPE.ORDER.equals(signType) 
					? FragmentType.ORDER_REPORT : FragmentType.CHECKLIST_REPORT) {
					@Override
					protected Bundle getAttributes() {
						Bundle params = SignMultipleDataListFragment.this.getFragmentArguments();
						params.putLong("IdOrder", getLong(actionModel, 1));
						if (!SignLaterVO.TYPE.ORDER.equals(signType)) {
							params.putLong("checklistId", getLong(actionModel, 2));
							params.putString("checklistName", getString(actionModel, 3));
						}
						return params;
					}
				};
				break;
			}
			case 913:
				onClickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(
						FragmentType.EDIT_SIGNATURE_FORM, 136) {
					@Override
					protected Bundle getAttributes() {
						List<Long> orderItemsIds = new ArrayList<Long>();
						List<Long> checkListItemsIds = new ArrayList<Long>();

						// Every checked row's content must be a SignItemInfo for the cast below to
						// hold.
						Iterator<DataModel> checkedItemsIterator = dataListController.getDataListModel().getCheckedItems().iterator();

						while (checkedItemsIterator.hasNext()) {
							SignMultipleDataListBLL.SignItemInfo itemInfo = (SignMultipleDataListBLL.SignItemInfo) checkedItemsIterator.next().getItemContent();
							if (SignLaterVO.TYPE.ORDER.equals(itemInfo.getType())) {
								orderItemsIds.add(itemInfo.getId());
							} else {
								checkListItemsIds.add(itemInfo.getId());
							}

						}

						Map<String, Serializable> extraParams = new HashMap<String,Serializable>();
						
						// The lists were created as ArrayList, so these casts succeed and give
						// Serializable values for the map.
						extraParams.put("ORDER_ITEMS_IDS", (ArrayList<Long>) orderItemsIds);
						extraParams.put("CHECKLIST_ITEMS_IDS", (ArrayList<Long>) checkListItemsIds);

						// Only the layout and the two id lists are supplied; every other form slot
						// is null.
						return getFormParameters(R.layout.form_manageorder_signmultiple, null, null, null, null, null, null,
								 extraParams);
					}
				};
				break;
			default:
				onClickListener = super.getClickListener(actionModel);
				break;
			}
			return onClickListener;
		}
	}
}
