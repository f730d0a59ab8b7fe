package com.velreza.handyman.materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.TestApp;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job Q1: the quote list (Q2 in orders.CustomersTest, Q3 and Q4 on a synced device: SyncedQuoteJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** Q1: main item 10 opens the quote list with the device's quotes; a new quote's map, report, accept, reject and delete buttons carry their words. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quoteListShowsQuotes() throws Exception {
        MaterialsTestData.freshDevice(1, 11);
        MaterialsTestData.quote(-5, "Ny varmekabel bad");

        Activity screen = MaterialsTestData.open(FragmentType.QUOTE_DATA_LIST, new Bundle());

        String texts = MaterialsTestData.texts(screen);
        assertTrue(texts, texts.contains("Fjordlys Kunde"));
        for (int button : new int[] {R.id.datalist_button_schedule, R.id.datalist_button_workcomplete, R.id.datalist_button_incoming_payment,
                R.id.datalist_button_quoteaccepted, R.id.datalist_button_orderaccepted}) {
            assertTrue(screen.getResources().getResourceEntryName(button), AppStart.worded(screen.getWindow().getDecorView(), button));
        }
        View row = AppStart.shownRow(AppStart.first(screen.getWindow().getDecorView(), android.widget.AbsListView.class), "Fjordlys Kunde");
        assertEquals(null, AppStart.runTogether(row.findViewById(R.id.list_row_group)));     // number and name, customer, place and date apart
    }
}
