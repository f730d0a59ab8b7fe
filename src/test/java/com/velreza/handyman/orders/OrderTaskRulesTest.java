/*
 * Checks order rules on a fresh registered database holding order 501. The tests cover task status
 * changes from the appointment list, the minute precision of a changed event date, which Kategori
 * rows the reject form offers, and which warnings the finish form shows. Each test inserts its
 * rows directly with ContentValues and drives the screens by calling a fragment's click listener
 * or a BLL method through OrdersTestData. The results are read back either with scalar SQL queries
 * or from the form's FormScreenModel, which is taken from a private field by reflection.
 */
package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.velreza.handyman.bll.OrderEventsDataListBLL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/** Rules under O11/O12/O15: task status changes, event dates, and which reasons a rejection offers. */
@RunWith(RobolectricTestRunner.class)
public class OrderTaskRulesTest {

    /**
     * Runs before each test, so appointments, events, reasons and tasks from one test never reach
     * another.
     */
    @Before
    public void order() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertOrder(501, "Ola Hansen", "Storgata 1");
    }

    /**
     * Inserts an Appointment of employee 7 on order 501 with the given status code and text dates
     * in "yyyy-MM-dd HH:mm:ss" form; the Subject is "Visit " plus the id, so 71 gives "Visit 71".
     */
    private static void appointment(long id, int status, String start, String finish) {
        ContentValues a = new ContentValues();
        a.put("ID_Appointment", id);
        a.put("FR_Ansatt", OrdersTestData.EMPLOYEE);
        a.put("FR_Ordre", 501);
        a.put("Subject", "Visit " + id);
        a.put("Location", "Storgata 1");
        a.put("Description", "");
        a.put("TaskStatus", status);
        a.put("StartDate", start);
        a.put("FinishDate", finish);
        OrdersTestData.insert("Appointment", a);
    }

    /** Starting a not-active task moves it to now, keeping its length; pausing a started one keeps its dates. */
    @Test
    public void taskStatusChangeMovesOnlyTasksThatStartNow() throws Exception {
        // Appointment 71 is not active and lasts two hours, 08:00 to 10:00, which is 120 minutes.
        // Appointment 72 is started and lasts one hour.
        appointment(71, EAppointmentStatusUTL.eAS_NotActive.getCode(), "2027-01-10 08:00:00", "2027-01-10 10:00:00");
        appointment(72, EAppointmentStatusUTL.eAS_Started.getCode(), "2027-01-11 08:00:00", "2027-01-11 09:00:00");
        AppConfigUTL.getInstance().setMenuItems("2;3;4;5;6;7");
        Activity activity = OrdersTestData.openFromMainMenu(100002);

        // Action 434 carries the appointment id and the target status; click calls the list
        // fragment's listener with a null view and then settles.
        OrdersTestData.click(activity, FragmentType.ORDER_APPOINTMENT_DATA_LIST, new ActionModel(434, 71L, EAppointmentStatusUTL.eAS_Started));
        OrdersTestData.click(activity, FragmentType.ORDER_APPOINTMENT_DATA_LIST, new ActionModel(434, 72L, EAppointmentStatusUTL.eAS_Paused));

        // Today's date in the same "yyyy-MM-dd" form as the stored dates, so the moved start date
        // can be checked by prefix.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        // scalar returns text, so the stored status code is compared as the string "1".
        assertEquals("1", OrdersTestData.scalar("SELECT TaskStatus FROM Appointment WHERE ID_Appointment = 71"));
        assertTrue(OrdersTestData.scalar("SELECT StartDate FROM Appointment WHERE ID_Appointment = 71"),
                OrdersTestData.scalar("SELECT StartDate FROM Appointment WHERE ID_Appointment = 71").startsWith(today));
        // julianday gives days as a real number; times 1440 gives minutes. For 08:00 to 10:00 that
        // is 0.08333 × 1440 = 120, and round with CAST drops any floating-point remainder, so the
        // length kept after the move must still be 120.
        assertEquals("120", OrdersTestData.scalar("SELECT CAST(round((julianday(FinishDate) - julianday(StartDate)) * 1440) AS INTEGER) FROM Appointment WHERE ID_Appointment = 71"));
        // Pausing appointment 72 stores status "2" and leaves its start date at 2027-01-11 08:00.
        assertEquals("2", OrdersTestData.scalar("SELECT TaskStatus FROM Appointment WHERE ID_Appointment = 72"));
        assertTrue(OrdersTestData.scalar("SELECT StartDate FROM Appointment WHERE ID_Appointment = 72"),
                OrdersTestData.scalar("SELECT StartDate FROM Appointment WHERE ID_Appointment = 72").startsWith("2027-01-11 08:00"));
    }

    /** A changed event date is stored rounded to the minute. */
    @Test
    public void eventDateChangeIsStoredToTheMinute() throws Exception {
        ContentValues e = new ContentValues();
        e.put("ID_OrderEvent", 81);
        e.put("FR_Order", 501);
        e.put("EventName", "Inspection due");
        e.put("SpecificEventTime", "2026-12-20 12:00:00");
        OrdersTestData.insert("OrderEvent", e);

        // The BLL is called directly without any screen, with 09:30:41, a time that has seconds to
        // drop.
        new OrderEventsDataListBLL().updateEventDate(81, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-21 09:30:41"));

        String stored = OrdersTestData.scalar("SELECT SpecificEventTime FROM OrderEvent WHERE ID_OrderEvent = 81");
        // The prefix "09:3" accepts either 09:30 or 09:31, whichever way the minute is rounded,
        // while the next check requires the 41 seconds to be gone.
        assertTrue(stored, stored.startsWith("2026-12-21 09:3"));
        assertFalse(stored, stored.contains(":41"));
    }

    /** The reject form of an order offers the order reject reasons only (not quote or event reasons). */
    @Test
    public void orderRejectOffersOnlyOrderRejectReasons() throws Exception {
        // Each pair is {ID_Kategori, Kategoritype}: 61 and 64 have type 11, 62 has type 22 and 63
        // has type 21, so only 61 and 64 are expected as order reject reasons.
        for (int[] c : new int[][] {{61, 11}, {62, 22}, {63, 21}, {64, 11}}) {
            ContentValues reason = new ContentValues();
            reason.put("ID_Kategori", c[0]);
            reason.put("Kategoritype", c[1]);
            reason.put("Navn", "Reason " + c[0]);
            OrdersTestData.insert("Kategori", reason);
        }
        Activity activity = OrdersTestData.openFromMainMenu(100006);
        // Action 403 with order id 501 on the order list opens the REJECT form.
        OrdersTestData.click(activity, FragmentType.ORDER_DATA_LIST, new ActionModel(403, 501L));

        GenericFragment form = OrdersTestData.active(activity, FragmentType.REJECT);
        // field walks up the fragment's class chain to read the private formScreenModel, from
        // which the reject-reason field is taken.
        ButtonFieldModel reasons = (ButtonFieldModel) ((FormScreenModel) OrdersTestData.field(form, "formScreenModel"))
                .getFieldFromId(com.velreza.handyman.R.id.rejectReason);
        // The ids are copied and sorted so the comparison ignores the order in which the picker
        // lists them.
        java.util.List<Long> ids = new java.util.ArrayList<>(PickerUTL.getPickerModel(reasons).getItemIds());
        java.util.Collections.sort(ids);
        assertEquals(Arrays.asList(61L, 64L), ids);
    }

    /** The finish form warns about unfinished service tasks and participants who have not finished. */
    @Test
    public void finishFormWarnsAboutOpenWork() throws Exception {
        // AndreDeltagere "8;" lists one other participant, which is why the label checked below
        // starts with "1 ".
        ContentValues participants = new ContentValues();
        participants.put("AndreDeltagere", "8;");
        OrdersTestData.db().update("Ordre", participants, "IdOrdre = 501", null);
        // The service task is inserted with only an id, its order and a name, which the finish
        // form is expected to count as unfinished.
        ContentValues task = new ContentValues();
        task.put("ID_OrderTask", 41);
        task.put("FR_Ordre", 501);
        task.put("TaskName", "Clean the filter");
        OrdersTestData.insert("OrderTask", task);
        Activity activity = OrdersTestData.openOrderMenu();
        // Action 34 on the order menu opens ORDER_FINISH_FORM.
        OrdersTestData.click(activity, FragmentType.ORDER_MENU, new ActionModel(34));

        FormScreenModel screen = (FormScreenModel) OrdersTestData.field(OrdersTestData.active(activity, FragmentType.ORDER_FINISH_FORM), "formScreenModel");
        assertEquals(com.velreza.handyman.ui.model.EVisibility.VISIBLE, screen.getFieldFromId(com.velreza.handyman.R.id.btnUnfinishedServiceTasksWarning).getVisibility());
        assertEquals(com.velreza.handyman.ui.model.EVisibility.VISIBLE, screen.getFieldFromId(com.velreza.handyman.R.id.btnOtherParticipantsNotFinishedWarning).getVisibility());
        assertTrue(((ButtonFieldModel) screen.getFieldFromId(com.velreza.handyman.R.id.btnOtherParticipantsNotFinishedWarning)).getLabel().getText().startsWith("1 "));
        // The test inserts no purchase order, so this warning must not be VISIBLE; checking "not
        // VISIBLE" lets any hidden state pass.
        assertFalse(com.velreza.handyman.ui.model.EVisibility.VISIBLE.equals(screen.getFieldFromId(com.velreza.handyman.R.id.btnSentPurchaseOrderWarning).getVisibility()));
    }
}
