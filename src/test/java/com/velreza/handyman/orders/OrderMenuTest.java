/*
 * Checks that tapping the first row of the orders list opens the order menu for that order. The
 * test seeds a fresh registered database with order 501 and opens the list from main-menu item
 * 100006. It then runs the row action on the list fragment for group 0, child 0, lets the app
 * settle, and looks for the order number "A-501", which OrdersTestData builds as "A-" plus the id.
 */
package com.velreza.handyman.orders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** O5: an order row opens the order menu of that order. */
@RunWith(RobolectricTestRunner.class)
public class OrderMenuTest {

    @Test
    public void orderRowOpensTheOrderMenu() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertOrder(501, "Ola Hansen", "Storgata 1");
        Activity activity = OrdersTestData.openFromMainMenu(100006);

        ((AExpandableDataListFragment) OrdersTestData.active(activity, FragmentType.ORDER_DATA_LIST)).executeAction(0, 0, null);
        // The row action finishes on the main looper and in the app's background list tasks, so
        // the order menu is only active after this runs.
        OrdersTestData.settle();

        // The texts on screen serve as the failure message, so a failed assertion shows what was
        // displayed instead.
        List<String> texts = AppStart.visibleTexts(activity);
        assertNotNull(texts.toString(), OrdersTestData.active(activity, FragmentType.ORDER_MENU));
        assertTrue(texts.toString(), texts.toString().contains("A-501"));
    }
}
