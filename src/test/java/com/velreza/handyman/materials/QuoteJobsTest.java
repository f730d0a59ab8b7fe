package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs Q1, Q2: quote list and create (Q3, Q4 on a synced device: SyncedQuoteJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Q1: main item 10 opens the quote list with the device's quotes. */
    @Test
    public void quoteListShowsQuotes() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.quote(-5, "Ny varmekabel bad");

        Activity screen = MaterialsTestData.open(FragmentType.QUOTE_DATA_LIST, new Bundle());

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("Fjordlys Kunde"));
    }


    /** Q2: the quote list's new-quote path (customer picked, 555) opens the wizard in quote mode, whose save writes a quote. */
    @Test
    public void newQuoteIsCreatedForACustomer() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.settings("QuoteCreateAllowed", 1, "Quote_AllowOnWorkOrders", 1, "Order_AllowToCreateWorkOrders", 1);
        MaterialsTestData.customer(900, "Ola Hansen");

        Activity list = MaterialsTestData.open(FragmentType.QUOTE_DATA_LIST, new Bundle());
        CustomerPickerModel customer = new CustomerPickerModel(900L, "Ola Hansen", 0, 0, 0);
        Activity wizard = MaterialsTestData.click(list, FragmentType.QUOTE_DATA_LIST, new ActionModel(555, customer, (Serializable) null));
        MaterialsTestData.saveForm(MaterialsTestData.active(wizard, FragmentType.ORDER_WIZARD));

        assertEquals("1", MaterialsTestData.scalar("SELECT count(*) FROM QuoteOrder WHERE FR_Kunde = 900"));
        assertEquals("0", MaterialsTestData.scalar("SELECT count(*) FROM Ordre"));
    }

}
