/*
 * Lists the stores from an article query response. initAttributes parses the XML string from the
 * arguments into a StoreList, and createDataModel turns it into the list model through
 * ArticleQueryResultDataListBLL. The controller shows the list only when the model has items and
 * shows the progress bar otherwise. Info header counts, the add button and sorting are turned off.
 */
package com.velreza.handyman.ui.fragment.common;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.ArticleQueryResultDataListBLL;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.itemrequest.StoreList;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class ArticleQueryResultDataListFragment extends ADataListFragment {

	/**
	 * Stays null when the response is blank or fails to parse, and createDataModel passes it to
	 * the BLL as is.
	 */
	private StoreList storeList;
	private ArticleQueryResultDataListBLL articleQueryResultDataListBLL = new ArticleQueryResultDataListBLL(); 
	
	protected DataListController<DataListModel> getInitialDataLisController() {
		return new DataListController<DataListModel>(this) {
			@Override
			protected void updateScreen(){
				super.updateScreen();
				ArticleQueryResultDataListFragment.this.getList().setVisibility(dataListModel.getQuantity() > 0 ? View.VISIBLE : View.GONE);
				// At quantity 0 the progress bar stays visible instead of an empty list.
				findViewById(ArticleQueryResultDataListFragment.this.getProgressBarId()).setVisibility(dataListModel.getQuantity() <= 0 ? View.VISIBLE : View.GONE);
		    }
		};
	}
	
	@Override
	public void initAttributes() {
		super.initAttributes();
		
		String response = getArguments().getString("com.velreza.handyman.PARAM_ARTICLE_REQUEST_RESPONSE");
		init(response);
		
		navigationBarTitle = getString(R.string.heading_artikkel_kontroll);
		navigationBarBackButtonLabel = getString(R.string.btn_tilbake_liten);
	}
	
	private void init(String response) {
		// A blank response skips parsing and leaves storeList null.
		if (!StringUTL.isBlank(response)) {
			try {
				Persister persister = new Persister();
				
				storeList = persister.read(StoreList.class, response);
			
			} catch (Exception e) {
				// A parse failure closes the screen without showing an error.
				finish();
			} 
		}
	}

	@Override
	public String[] getInfoHeaderQuantityTemplateResource(boolean isSearchActive) {
		// An empty array gives the info header no quantity text templates.
		return new String[] {};
	}

	@Override
	protected DataListViewBinder getViewBinder() {
		return new DataListViewBinder(R.layout.list_item_vare_resultat);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		return articleQueryResultDataListBLL.getDataListModel(storeList);
	}

	@Override
	public boolean showAddButton() {
		return false;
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
