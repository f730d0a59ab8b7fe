package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** O15 rejecting an order (O13 in SyncedOrderJobsTest; O11, O16 in OrderListTest, O12 in EventAndFileJobsTest, O14 in SyncedOrderJobsTest, on a synced device). */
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
}
