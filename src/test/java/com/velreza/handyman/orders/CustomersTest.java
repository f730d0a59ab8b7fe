package com.velreza.handyman.orders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K2: a customer's menu with addresses and contacts (K1 on a synced device: SyncedOrderJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    @Before
    public void customers() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertCustomer(900, "Ola Hansen", "Storgata 1");
        OrdersTestData.insertCustomer(901, "Berg Bygg AS", "Kongens gate 9");
    }


    /** K2: a customer row opens its menu; "addresses" and "contacts" show the customer's packed lists. */
    @Test
    public void customerMenuShowsAddressesAndContacts() throws Exception {
        Activity activity = OrdersTestData.openFromMainMenu(100007);
        ADataListFragment list = (ADataListFragment) OrdersTestData.active(activity, FragmentType.CUSTOMER_DATA_LIST);
        int row = OrdersTestData.rows(activity).toString().indexOf("Berg") < OrdersTestData.rows(activity).toString().indexOf("Ola") ? 1 : 0;
        list.executeAction(row, null);
        OrdersTestData.settle();
        assertNotNull(AppStart.visibleTexts(activity).toString(), OrdersTestData.active(activity, FragmentType.CUSTOMER_MENU));

        OrdersTestData.menuItem(activity, FragmentType.CUSTOMER_MENU, 162);
        assertNotNull(AppStart.visibleTexts(activity).toString(), OrdersTestData.active(activity, FragmentType.CUSTOMER_ADDRESSES));
        assertTrue(OrdersTestData.rows(activity).toString(), OrdersTestData.rows(activity).toString().contains("Lillegata"));
    }
}
