/*
 * Shows a customer's contacts sorted only by name and saves edited contacts through the customer
 * BLL.
 */
package com.velreza.handyman.ui.fragment.customers;

import com.velreza.handyman.bll.CustomerDataListBLL;
import com.velreza.handyman.bll.EquipmentPickerDataListBLL;
import com.velreza.handyman.ui.fragment.AContactsFragment;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.ContactVO;

import java.util.Arrays;
import java.util.List;

public class CustomerContactsFragment extends AContactsFragment {

	private CustomerDataListBLL customerBLL = new CustomerDataListBLL();
	private long customerId;
	private long fromOrder;

	@Override
	public void initAttributes() {
		super.initAttributes();
		customerId = getArguments().getLong("com.velreza.handyman.CUSTOMER_ID", 0);
		fromOrder = getArguments().getLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", 0);
	}

	@Override
	protected void saveContact(ContactVO contact) {
		customerBLL.saveContact(contact);
	}

	@Override
	public DataListModel createDataModel() throws HandymanException {
		// The listed customer is resolved from both CUSTOMER_ID and CUSTOMER_FROM_ORDER, each
		// defaulting to 0 when missing.
		return customerBLL.getContactsDataList(dataListController.getDataListParameters(), EquipmentPickerDataListBLL.getCustomerId(customerId, fromOrder));
	}

	@Override
	public List<SortFieldModel> getSorterFields() {
		return Arrays.asList(new SortFieldModel[] { SortFieldModel.CONTACT_NAME });
	}

}
