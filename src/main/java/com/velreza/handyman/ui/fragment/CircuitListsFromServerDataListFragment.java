/*
 * Shows circuit lists for the ids passed in the "IdCircuitLists" argument, with the rows built by
 * CircuitListsFromServerDataListBLL from the list controller's current parameters. The string read
 * in initAttributes serves as the query for createDataModel and is also written into the bundle in
 * setResult, so the caller gets back the ids it passed. The add button is hidden, sorting is
 * turned off and no quantity header template is supplied.
 */
package com.velreza.handyman.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.CircuitListsFromServerDataListBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.utl.HandymanException;

import java.util.Collections;
import java.util.List;

public class CircuitListsFromServerDataListFragment extends ADataListFragment {
	/**
	 * The switch holds only a default, so every action, including 924, gets its listener from the
	 * inherited data-list provider.
	 */
	protected class CircuitListsFromServerClickListenerProvider extends ADataListFragment.DataListClickListenerProvider  {

		public CircuitListsFromServerClickListenerProvider(GenericFragment frag) {
			super(frag);
		}
		
		@Override
		public View.OnClickListener getClickListener(ActionModel action) {
			View.OnClickListener onClickListener;
			
			switch (action.getId()) {
				
			default:
				onClickListener = super.getClickListener(action);
				break;
			}
			return onClickListener;
		}
	}
	private CircuitListsFromServerDataListBLL circuitListsBLL = new CircuitListsFromServerDataListBLL();
	private String circuitLists;
	@Override
	public void initAttributes() {
		super.initAttributes();
		
		// Can be null when the argument is absent; it is passed unchanged to the BLL and back into
		// results.
		circuitLists = getArguments().getString("IdCircuitLists");
		navigationBarTitle = getString(R.string.circuit_lists_fragment_navigation_bar_title);
	}	
	
	@Override
	protected DataListViewBinder getViewBinder() {
		return new DataListViewBinder(R.layout.list_item_circuit);
	}
	
	@Override
	public DataListModel createDataModel() throws HandymanException {
		return circuitListsBLL.getCircuitDataModel(dataListController.getDataListParameters(), circuitLists);
	}
	
	@Override
	protected void initToolBar() {
		super.initToolBar();
		toolBar.getToolbarModel().getButton(R.id.bt_add).setVisibility(EVisibility.GONE);
		toolBar.setOnClickListener(2131493019, clickListenerProvider.getClickListener(new ActionModel(924)));
		toolBar.updateView();
	}
	
	@Override
	public void setResult(int resultCode, Bundle resultBundle) {
		// Expects a non-null bundle; the ids are added before calling super so they are part of
		// the result the base delivers.
		resultBundle.putString("IdCircuitLists", circuitLists);
		
		super.setResult(resultCode, resultBundle);
	}
	
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new CircuitListsFromServerClickListenerProvider(this);
	}

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        // Returns an empty array whether or not a search is active.
        return new String[]{};
    }

	@Override
	public List<SortFieldModel> getSorterFields() {
		return Collections.emptyList();
	}

	@Override
	public boolean showSortButton() {
		return false;
	}

}
