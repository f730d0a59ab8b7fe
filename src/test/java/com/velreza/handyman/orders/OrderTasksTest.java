package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O13 service tasks and O15 rejecting an order (O11, O16 in OrderListTest, O12 in EventAndFileJobsTest, O14 in SyncedOrderJobsTest, on a synced device). */
@RunWith(RobolectricTestRunner.class)
public class OrderTasksTest {

    @Before
    public void order() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertCustomer(900, "Ola Hansen", "Storgata 1");
        OrdersTestData.insertOrder(501, "Ola Hansen", "Storgata 1");
    }

    private static String texts(Activity activity) {
        return AppStart.visibleTexts(activity).toString();
    }

    /** O15: order list "reject" (403) opens the reject form; rejecting stores the reason and starts a sync. */
    @Test
    public void rejectingAnOrderStoresTheReasonAndSyncs() throws Exception {
        ContentValues reason = new ContentValues();
        reason.put("ID_Kategori", 61);
        reason.put("Kategoritype", 11);
        reason.put("Navn", "Customer not at home");
        OrdersTestData.insert("Kategori", reason);
        Activity activity = OrdersTestData.openFromMainMenu(100006);
        OrdersTestData.click(activity, FragmentType.ORDER_DATA_LIST, new ActionModel(403, 501L));

        GenericFragment form = OrdersTestData.active(activity, FragmentType.REJECT);
        assertNotNull(texts(activity), form);
        com.velreza.handyman.utl.PickerUTL.selectItem((com.velreza.handyman.ui.model.form.ButtonFieldModel)
                ((FormScreenModel) OrdersTestData.field(form, "formScreenModel")).getFieldFromId(com.velreza.handyman.R.id.rejectReason), 61L);
        OrdersTestData.click(activity, FragmentType.REJECT, new ActionModel(853));

        assertEquals("61", OrdersTestData.scalar("SELECT ReasonToReject FROM Ordre WHERE IdOrdre = 501"));
        assertEquals(FragmentType.SYNCHRONISE, OrdersTestData.startedDialogFragment());
    }

    /** O13: a service order's item 101 opens the service tasks of its installation; a task's row opens its form, its measured value and comment labelled. */
    @Test
    public void serviceOrderShowsItsServiceTasks() throws Exception {
        OrdersTestData.db().execSQL("DELETE FROM Ordre");
        ContentValues order = OrdersTestData.order(502, "Ola Hansen", "Storgata 1");
        order.put("OrdreType", 12);
        order.put("FR_Installation", 31);
        OrdersTestData.insert("Ordre", order);
        ContentValues installation = new ContentValues();
        installation.put("ID_Installation", 31);
        installation.put("InstallationName", "Heat pump");
        installation.put("FR_Kunde", 900);
        OrdersTestData.insert("Installation", installation);
        ContentValues task = new ContentValues();
        task.put("ID_OrderTask", 41);
        task.put("FR_Ordre", 502);
        task.put("FR_Installation", 31);
        task.put("TaskListName", "Yearly service");
        task.put("TaskName", "Clean the filter");
        task.put("Comment", "");
        OrdersTestData.insert("OrderTask", task);
        Activity activity = OrdersTestData.openOrderMenu();

        OrdersTestData.menuItem(activity, FragmentType.ORDER_MENU, 101);
        assertTrue(OrdersTestData.rows(activity).toString(), OrdersTestData.rows(activity).toString().contains("Heat pump | 1 task, 1 remaining"));
        OrdersTestData.tapFirstRow(activity, FragmentType.ORDER_EQUIPMENT_DATA_LIST);

        assertNotNull(texts(activity), OrdersTestData.active(activity, FragmentType.ORDER_SERVICE_TASK_DATA_LIST));
        assertTrue(OrdersTestData.rows(activity).toString(), OrdersTestData.rows(activity).toString().contains("Clean the filter"));
        OrdersTestData.tapFirstRow(activity, FragmentType.ORDER_SERVICE_TASK_DATA_LIST);
        android.view.View form = OrdersTestData.active(activity, FragmentType.EDIT_SERVICE_TASK).getView();
        assertEquals("Measured value", AppStart.visibleTexts(form.findViewById(com.velreza.handyman.R.id.measuring_model)).get(0));
        assertEquals("Comment", AppStart.visibleTexts(form.findViewById(com.velreza.handyman.R.id.comment)).get(0));
    }
}
