/*
 * Lists the contacts of an order or a quote. A nonzero "IdOrder" argument selects the order;
 * otherwise "IdQuote" is used. The same test picks which business object saves an edited contact,
 * so loading and saving always target the same owner.
 */
package com.velreza.handyman.ui.fragment.order;

import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.bll.QuoteDataListBLL;
import com.velreza.handyman.ui.fragment.AContactsFragment;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.ContactVO;

import java.util.Arrays;
import java.util.List;

public class OrderContactsFragment extends AContactsFragment {
	private long orderId;
	private long quoteId;
	
	private OrderDataListBLL orderBLL;
	private QuoteDataListBLL quoteBLL;

	public OrderContactsFragment() {
		super();
		orderBLL = new OrderDataListBLL();
		quoteBLL = new QuoteDataListBLL();
	}
	
	@Override
	public void initAttributes() {
		super.initAttributes();
		orderId = getArguments().getLong("IdOrder", 0);
		quoteId = getArguments().getLong("IdQuote", 0);
	}

	@Override
	protected void saveContact(ContactVO contact) {
		// When both ids are 0, saving and loading go to the quote business object, with quoteId 0.
		if (orderId != 0) {
			orderBLL.saveContact(contact);			
		} else {
			quoteBLL.saveContact(contact);
		}
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		DataListModel dataListModel;
		if (orderId != 0) {
			dataListModel = orderBLL.getContactsDataList(dataListController.getDataListParameters(), orderId);
		} else {
			dataListModel = quoteBLL.getContactsDataList(dataListController.getDataListParameters(), quoteId);
		}
		return dataListModel; 
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		// The contact list offers sorting by type, name, role and customer.
		return Arrays.asList(SortFieldModel.CONTACT_TYPE, SortFieldModel.CONTACT_NAME, SortFieldModel.CONTACT_ROLE, SortFieldModel.CONTACT_CUSTOMER);
	}
}
