package com.velreza.handyman.orders;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * O6, groupings: a value added to the order's grouping is stored. A class of its own (its own JVM):
 * run before OrderScreensTest's general-info test in one JVM, that test then showed the current time
 * as the order's start date (not traced).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderGroupingsTest {

    /** O6: general info → groupings → add: a new grouping value with no fixed price is stored on the order. */
    @Test
    public void addedGroupingValueIsStoredOnTheOrder() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertCustomer(900, "Ola Hansen", "Storgata 1");
        OrdersTestData.insertOrder(501, "Ola Hansen", "Storgata 1");
        ContentValues groupings = new ContentValues();
        groupings.put("KB1", 1);
        groupings.put("NyeKB1", "");
        groupings.put("Std_KB1", "");
        // The office's values of grouping 1, packed as the sync stores them.
        groupings.put("Verdier_KB1", OrdersTestData.blob("1\rB1\t\tStored\t3\r"));
        OrdersTestData.db().update("Ordre", groupings, "IdOrdre = ?", new String[] {"501"});
        Activity activity = OrdersTestData.openOrderMenu();
        OrdersTestData.menuItem(activity, FragmentType.ORDER_MENU, 110);
        OrdersTestData.click(activity, FragmentType.ORDER_GENERAL, new ActionModel(813)); // the form's groupings icon
        OrdersTestData.click(activity, FragmentType.ORDER_GENERAL_EDIT_GROUPINGS_DATA_LIST, new ActionModel(901)); // the list's add

        GenericFragment form = OrdersTestData.active(activity, FragmentType.ORDER_GENERAL_GROUPINGS_EDIT);
        assertNotNull(AppStart.visibleTexts(activity).toString(), form);
        AppStart.firstEditText(form.getView().findViewById(2131493487)).setText("Floor 2");
        OrdersTestData.settle();
        // The toolbar's OK (2131493043, FormFragment action 801) saves and closes the form.
        form.getView().findViewById(com.velreza.handyman.R.id.toolBar).findViewById(2131493043).performClick();
        OrdersTestData.settle();
        assertTrue(OrdersTestData.scalar("SELECT NyeKB1 FROM Ordre WHERE IdOrdre = 501"),
                OrdersTestData.scalar("SELECT NyeKB1 FROM Ordre WHERE IdOrdre = 501").contains("Floor 2"));
    }
}
