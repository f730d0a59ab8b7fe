package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.main.GpsTravelLogDataListFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G3: a trip picked in the order's trip list (tap → action 493 → hours and costs, Mode
 * ADD_FROM_TRIPS) becomes a travel-time and a mileage row of the order, and the trip is marked
 * used at the provider's stand-in (TravelLogService.updateTrip).
 */
@RunWith(DeviceHttpRunner.class)
public class TravelLogTest {

    @Before
    public void startProviders() throws Exception {
        HoursData.start();
        TravelLogStandIns.start();
        HoursData.settings("LisensInfo", 256);
        HoursData.salaryCode(20, "Travel time", 0, HoursData.values("ABAX", 1));
        HoursData.salaryCode(21, "Mileage", 3, HoursData.values("ABAX", 1));
    }

    @AfterClass
    public static void stopProviders() {
        TravelLogStandIns.stop();
    }

    /**
     * Opens the trip list of the order with these stored credentials, taps the trip from one place
     * to the other, books it as travel time (20) and mileage (21) and hands the result back to the
     * list, as Android does; then waits until the provider's stand-in shows the trip used.
     */
    private static void bookTrip(String login, String password, long customer, boolean guard,
                                 String from, String to, BooleanSupplier markedUsed) throws Exception {
        AppConfigUTL.getInstance().setGpsTravelLogLogin(login);
        AppConfigUTL.getInstance().setGpsTravelLogPassword(password);
        AppConfigUTL.getInstance().setGpsTravelLogCustomerId(customer);
        TravelLogServiceUTL.setGuardSystem(guard);
        Activity main = AppStart.launch();
        Bundle attributes = new Bundle();
        attributes.putLong("ORDER_ID", HoursData.ORDER);
        GpsTravelLogDataListFragment list = HoursData.open(main, FragmentType.GPS_TRAVEL_LOG_DATA_LIST, attributes, GpsTravelLogDataListFragment.class);
        HoursData.settle();
        Activity listHost = list.getActivity();

        HoursData.row(list.getView(), from, to).performClick();
        HoursData.settle();
        Activity formHost = AppStart.openStarted(listHost);
        OrderHoursAndCostAddFragment form = AppStart.find(formHost != null ? formHost : listHost, OrderHoursAndCostAddFragment.class);
        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 20L);
        HoursData.enter(form, R.id.form_hours_and_cost_add_ds_button, 21L);
        HoursData.save(form);
        if (formHost != null) {
            AppStart.deliverResult(listHost, formHost);
        }
        AppStart.runUntil(markedUsed, "the trip marked used at the provider");
    }

    private static void assertBookedOnOrder() {
        // trip Storgata 1 - Trondheimsveien 100: 12 minutes, 5.1 km (both data files)
        assertEquals(2, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Ordrenummer = 500"));
        assertEquals(12, HoursData.count("SELECT round(Antall * 60) FROM TidAnnet WHERE IdLonn = 20"));
        assertEquals(51, HoursData.count("SELECT round(Antall * 10) FROM TidAnnet WHERE IdLonn = 21"));
    }

    @Test
    public void abaxTripIsBookedAndMarkedUsed() throws Exception {
        bookTrip("abax-driver", "abax-pass", 0, false, "Storgata 1", "Trondheimsveien 100",
                () -> TravelLogStandIns.abax.getTrip(900103).reserved);

        assertBookedOnOrder();
        assertTrue(TravelLogStandIns.abax.getTrip(900103).comment, TravelLogStandIns.abax.getTrip(900103).comment.contains("4711"));
    }

    @Test
    public void guardTripIsBookedAndMarkedUsed() throws Exception {
        bookTrip("guard-driver", "guard-pass", 1001, true, "Storgata 1", "Trondheimsveien 100",
                () -> TravelLogStandIns.guard.getTrip(7003).getAsJsonArray("tags").toString().contains("\"used\""));

        assertBookedOnOrder();
        JsonObject trip = TravelLogStandIns.guard.getTrip(7003);
        assertTrue(trip.toString(), trip.has("comment") && trip.get("comment").getAsString().contains("4711"));
    }
}
