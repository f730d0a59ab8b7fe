package com.velreza.handyman.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

/** O2: a customer picked from the order list's "+" opens the order wizard, whose save writes a new order. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderWizardTest {

    @Test
    public void pickedCustomerOpensTheWizardAndSavingWritesTheOrder() throws Exception {
        OrdersTestData.freshRegistered();
        OrdersTestData.insertCustomer(900, "Ola Hansen", "Storgata 1");
        Activity activity = OrdersTestData.openFromMainMenu(100006);

        CustomerPickerModel customer = new CustomerPickerModel(900L, "Ola Hansen", 0, 0, 0);
        OrdersTestData.click(activity, FragmentType.ORDER_DATA_LIST, new ActionModel(492, customer, (Serializable) null, (Serializable) null));
        List<String> texts = AppStart.visibleTexts(activity);
        assertNotNull(texts.toString(), OrdersTestData.active(activity, FragmentType.ORDER_WIZARD));
        assertTrue(texts.toString(), texts.toString().contains("Ola Hansen"));

        // The wizard's pages have no toolbar (Next/Finish) in this build's layouts: save as its Finish does.
        OrdersTestData.saveForm(OrdersTestData.active(activity, FragmentType.ORDER_WIZARD));

        assertEquals("1", OrdersTestData.scalar("SELECT COUNT(*) FROM Ordre WHERE KundeNummer = 900"));
        assertEquals("Ola Hansen", OrdersTestData.scalar("SELECT KundeNavn FROM Ordre WHERE KundeNummer = 900"));
    }
}
