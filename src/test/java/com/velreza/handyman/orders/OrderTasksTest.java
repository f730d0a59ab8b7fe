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
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O11, O12, O14, O15, O16: tasks, events, finishing, rejecting and signing an order. */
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

    /** O11: main menu "My tasks" (item 2, enabled in the user's menu) lists the user's appointments. */
    @Test
    public void myTasksListsTheUsersAppointments() throws Exception {
        ContentValues a = new ContentValues();
        a.put("ID_Appointment", 71);
        a.put("FR_Ansatt", OrdersTestData.EMPLOYEE);
        a.put("FR_Ordre", 501);
        a.put("Subject", "Service visit");
        a.put("Location", "Storgata 1");
        a.put("Description", "");
        a.put("StartDate", "2026-12-02 08:00:00");
        a.put("FinishDate", "2026-12-02 10:00:00");
        OrdersTestData.insert("Appointment", a);
        AppConfigUTL.getInstance().setMenuItems("2;3;4;5;6;7");

        Activity activity = OrdersTestData.openFromMainMenu(100002);

        assertNotNull(texts(activity), OrdersTestData.active(activity, FragmentType.ORDER_APPOINTMENT_DATA_LIST));
        assertTrue(OrdersTestData.rows(activity).toString(), OrdersTestData.rows(activity).toString().contains("A-501"));
    }

    /** O14: the order toolbar's Finish (34) opens the finish form; saving it finishes the order. */
    @Test
    public void finishFormFinishesTheOrder() throws Exception {
        Activity activity = OrdersTestData.openOrderMenu();
        OrdersTestData.click(activity, FragmentType.ORDER_MENU, new ActionModel(34));

        GenericFragment form = OrdersTestData.active(activity, FragmentType.ORDER_FINISH_FORM);
        assertNotNull(texts(activity), form);
        assertTrue(texts(activity), texts(activity).contains("Finish order"));
        OrdersTestData.saveForm(form);

        // The main owner's finish sets the finish date (FerdigKryss is set only for participants).
        assertNotNull(OrdersTestData.scalar("SELECT FerdigDato FROM Ordre WHERE IdOrdre = 501"));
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

    /** O16: signature popup "employee signature" (426) opens the signature form; a drawn signature is stored. */
    @Test
    public void employeeSignatureIsStoredOnTheOrder() throws Exception {
        Activity activity = OrdersTestData.openOrderMenu();
        OrdersTestData.click(activity, FragmentType.ORDER_MENU, new ActionModel(426, 501L));

        GenericFragment form = OrdersTestData.active(activity, FragmentType.EDIT_SIGNATURE_FORM);
        assertNotNull(texts(activity), form);
        assertTrue(texts(activity), texts(activity).contains("Employee signature"));
        FormScreenModel screen = (FormScreenModel) OrdersTestData.field(form, "formScreenModel");
        ((DrawingFieldModel) screen.getFieldFromId(com.velreza.handyman.R.id.orderUserSignature)).getValue().setImage(new byte[] {1, 2, 3});
        OrdersTestData.saveForm(form);

        assertEquals("3", OrdersTestData.scalar("SELECT length(Signatur) FROM Ordre WHERE IdOrdre = 501"));
    }

    /** O13: a service order's item 101 opens the service tasks of its installation. */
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
    }
}
