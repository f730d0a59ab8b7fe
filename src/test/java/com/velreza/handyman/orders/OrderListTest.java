package com.velreza.handyman.orders;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** O1: main menu "Orders" lists the user's orders from the DB. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Test
    public void mainMenuOrdersShowsTheOrdersOfTheDatabase() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertOrder(501, "Ola Hansen", "Storgata 1");
        OrdersTestData.insertOrder(502, "Kari Berg", "Kongens gate 9");

        Activity activity = OrdersTestData.openFromMainMenu(100006);

        List<String> texts = AppStart.visibleTexts(activity);
        List<String> rows = OrdersTestData.rows(activity);
        
        assertTrue(texts.toString(), OrdersTestData.active(activity, FragmentType.ORDER_DATA_LIST) != null);
        assertTrue(texts.toString(), texts.contains("2 orders"));
        assertTrue(rows.toString(), rows.toString().contains("Ola Hansen"));
        assertTrue(rows.toString(), rows.toString().contains("Kari Berg"));
    }
}
