/*
 * Builds the customer menu from the base class's configured items, removing entries that do not
 * apply to the loaded customer. buildMenu expects params[0] as the customer id and params[1] as
 * fromOrder, both Long; it drops item 161 when there is no equipment, and items 162 and 163 when
 * the addresses or contacts blob has at most one byte, matching the list's indicator checks.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.dal.CustomerDataListPVL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;
import com.velreza.handyman.vo.CustomerListVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerMenuMenuBLL extends AXmlMenuBLL {

    private CustomerDataListPVL customerPVL = new CustomerDataListPVL();

    public CustomerMenuMenuBLL() {
        super(EMenuTypeUTL.CUSTOMER_MENU);
    }

    @Override
    protected List<MenuItem> buildMenu(Map<Integer, MenuItem> itemsMap, Object... params) throws HandymanException {
        Long customerId = (Long) params[0];
        Long fromOrder = (Long) params[1];

        CustomerListVO customer = customerPVL.getCustomer(customerId, fromOrder);

        if(!customer.isEquipmentExists()){
            itemsMap.remove(Integer.valueOf(161));
        }
        if(customer.getAddresses().length <= 1){
            itemsMap.remove(Integer.valueOf(162));
        }
        if(customer.getContacts().length <= 1) {
            itemsMap.remove(Integer.valueOf(163));
        }

        // The items keep the iteration order of the map passed in by the base class.
        return new ArrayList<MenuItem>(itemsMap.values());
    }

    @Override
    public String getCustomerName(long customerId) {
        return customerPVL.getCustomerByCustomerId(customerId).getKundeNavn();
    }
}
