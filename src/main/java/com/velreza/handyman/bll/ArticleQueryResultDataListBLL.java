/*
 * Turns a list of stores that hold an article into rows for the article query result screen.
 * getDataListModel builds one DataModel per store with name, owner and stock labels and an icon
 * chosen by store type. populateButtons then adds call and text buttons when the store has a phone
 * number and the device can place calls.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.itemrequest.Store;
import com.velreza.handyman.vo.itemrequest.StoreList;

public class ArticleQueryResultDataListBLL extends ADataListBLL {

	/**
	 * Returns an empty model when the list or its stores are null; rows get ids 0, 1, 2 and so on
	 * in list order, so an id matches the row's position.
	 */
	public DataListModel getDataListModel(StoreList storeList) {

		DataListModel dlm = new DataListModel();

		if (storeList != null && storeList.getStores() != null) {

			long dmId = 0;

			for (Store store : storeList.getStores()) {

				DataModel dm = new DataModel(dmId++);

				dm.addLabel(R.id.textview_article_query_result_item_title, new Label(store.getName()));
				dm.addLabel(R.id.textview_article_query_result_item_caption, new Label(store.getOwner()));
				// The stock level is inserted into the localized format string
				// label_title_stock_level.
				dm.addLabel(R.id.textview_article_query_result_item_stock, new Label(String.format(getString(R.string.label_title_stock_level), store.getStockLevel())));

				// Store types 0 and 1 get their own icon, type 2 gets none.
				if (store.getStoreType() != 2L) {

					// Any type other than 0 or 1 also falls through without an icon.
					if (store.getStoreType() == 0L) {

						dm.addIconToGroup(R.id.layout_article_query_result_item_icons, new Icon(R.drawable.ic_list_warehouse));

					} else if (store.getStoreType() == 1L) {

						dm.addIconToGroup(R.id.layout_article_query_result_item_icons, new Icon(R.drawable.ic_list_warehouse_bil));
					}
				}

				populateButtons(dm, store);

				dlm.addItem(dm);
			}
		}

		return dlm;
	}

	/**
	 * Both buttons go into one icon group and carry the store's phone number in their actions;
	 * with a blank number or no call capability the row gets no buttons.
	 */
	private void populateButtons(DataModel dataModel, Store store) {

		// Add call and text buttons when the store has a phone number and the device can make a call
		if (!StringUTL.isBlank(store.getPhone()) && InternetUTL.canMakeCall()) {
			dataModel.addIconToGroup(R.id.layout_article_query_result_item_buttons, new Icon(R.drawable.ic_button_calls, R.id.button_article_query_result_item_call));
			dataModel.addAction(R.id.button_article_query_result_item_call, new ActionModel(413, store.getPhone()));

			dataModel.addIconToGroup(R.id.layout_article_query_result_item_buttons, new Icon(R.drawable.ic_button_sms, R.id.button_article_query_result_item_text));
			dataModel.addAction(R.id.button_article_query_result_item_text, new ActionModel(414, store.getPhone()));
		}
	}
}
