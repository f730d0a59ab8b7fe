package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.sync.SyncService;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G3: order 24017's hours and costs (orders → its row → item 103), the travel-log button (931),
 * the login (G1) and the order's trip list; a trip tapped (action 493 → hours and costs, Mode
 * ADD_FROM_TRIPS) becomes a travel-time and a mileage row of the order, and the trip is marked
 * used at the provider's stand-in (TravelLogService.updateTrip).
 */
@RunWith(DeviceHttpRunner.class)
public class TravelLogTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @AfterClass
    public static void stopProviders() {
        TravelLogStandIns.stop();
    }

    /**
     * Logs in from order 24017's hours and costs, taps the trip from one place to the other in the
     * trip list, books it as travel time (3) and mileage (4) and hands the result back to the list,
     * as Android does; then waits until the provider's stand-in shows the trip used and the
     * background sync the save started has ended.
     */
    private void bookTrip(String login, String password, String customer, String from, String to,
                          BooleanSupplier markedUsed) throws Exception {
        Activity main = TravelLogStandIns.register(device);
        TravelLogStandIns.menuItem(main, FragmentType.MAIN_MENU, 6);
        AppStart.tapRow(AppStart.shown(main, FragmentType.ORDER_DATA_LIST), 20001);
        HoursData.settle();
        TravelLogStandIns.menuItem(main, FragmentType.ORDER_MENU, 103);
        AppStart.tap(AppStart.shown(main, FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST).getView(), R.id.id_track_button);
        TravelLogStandIns.logIn(main, login, password, customer);
        Activity listHost = AppStart.follow(main, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
        GenericFragment list = AppStart.shown(listHost, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
        HoursData.settle();

        HoursData.row(list.getView(), from, to).performClick();
        HoursData.settle();
        Activity formHost = AppStart.openStarted(listHost);
        OrderHoursAndCostAddFragment form = AppStart.find(formHost != null ? formHost : listHost, OrderHoursAndCostAddFragment.class);
        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 3L);
        HoursData.enter(form, R.id.form_hours_and_cost_add_ds_button, 4L);
        HoursData.save(form);
        if (formHost != null) {
            AppStart.deliverResult(listHost, formHost);
        }
        AppStart.runUntil(markedUsed, "the trip marked used at the provider");
        // the save started a background sync: let it end, or the next test's full sync waits 30 s for it
        AppStart.runUntil(() -> !SyncService.syncRunning.get(), "the background sync the save started");
    }

    private static void assertBookedOnOrder() {
        // trip Storgata 1 - Trondheimsveien 100: 12 minutes, 5.1 km (both data files)
        assertEquals(12, HoursData.count("SELECT round(Antall * 60) FROM TidAnnet WHERE Ordrenummer = 20001 AND IdLonn = 3"));
        assertEquals(51, HoursData.count("SELECT round(Antall * 10) FROM TidAnnet WHERE Ordrenummer = 20001 AND IdLonn = 4"));
    }

    @Test
    public void abaxTripIsBookedAndMarkedUsed() throws Exception {
        bookTrip("abax-driver", "abax-pass", "", "Storgata 1", "Trondheimsveien 100",
                () -> TravelLogStandIns.abax.getTrip(900103).reserved);

        assertBookedOnOrder();
        assertTrue(TravelLogStandIns.abax.getTrip(900103).comment, TravelLogStandIns.abax.getTrip(900103).comment.contains("24017"));
    }

    @Test
    public void guardTripIsBookedAndMarkedUsed() throws Exception {
        bookTrip("guard-driver", "guard-pass", "1001", "Storgata 1", "Trondheimsveien 100",
                () -> TravelLogStandIns.guard.getTrip(7003).getAsJsonArray("tags").toString().contains("\"used\""));

        assertBookedOnOrder();
        JsonObject trip = TravelLogStandIns.guard.getTrip(7003);
        assertTrue(trip.toString(), trip.has("comment") && trip.get("comment").getAsString().contains("24017"));
    }
}
