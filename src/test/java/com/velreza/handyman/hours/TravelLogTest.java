package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonObject;
import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.sync.SyncService;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * G3: order 24017's hours and costs (orders → its row → item 103), the travel-log button (931),
 * the login (G1) and the order's trip list; a trip ticked and Use trips (action 464 → hours and
 * costs, Mode ADD_FROM_TRIPS) becomes a travel-time, a mileage and a parking row of the order, and
 * the trip is marked used at the provider's stand-in (TravelLogService.updateTrip).
 */
@RunWith(DeviceHttpRunner.class)
@Config(shadows = TravelLogTest.OfficeGeocoder.class)
public class TravelLogTest {

    /** The device's geocoder as a stand-in: it finds the office's address (the seed's Kaigata 4, Bergen) at 60.375 N, 5.25 E. */
    @Implements(Geocoder.class)
    public static class OfficeGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            Address office = new Address(Locale.ROOT);
            office.setLatitude(60.375);
            office.setLongitude(5.25);
            return name.contains("Kaigata 4") ? List.of(office) : List.of();
        }
    }

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @AfterClass
    public static void stopProviders() {
        TravelLogStandIns.stop();
    }

    /**
     * Logs in from order 24017's hours and costs (tripList); bookTrip, once per trip, ticks the trip
     * from one place to the other in the trip list and taps Use trips; on the trip form enters 120 on Other costs' parking (salary code
     * 5, the office's travel-log parking code), then types 9 km and takes Calculate distance's Use
     * trip distance back (Update location first: the office's coordinates stored; then its worded
     * straight-line and route distance from the office each fill the distance, the road longer; GuardSystems' worded round-trip toggle
     * ticks and unticks; the office's address labelled); books it as
     * travel time (3) and mileage (4) and hands the result back to the list,
     * as Android does; then waits until the provider's stand-in shows the trip used and the
     * background sync the save started has ended; returns the route distance (the list stays shown
     * for the next trip).
     */
    private Activity tripList(String login, String password, String customer) throws Exception {
        Activity main = TravelLogStandIns.register(device, "UPDATE Lonnsart SET ABAXParkering = 1 WHERE IdLonn = 5");
        TravelLogStandIns.menuItem(main, FragmentType.MAIN_MENU, 6);
        AppStart.tapRow(AppStart.shown(main, FragmentType.ORDER_DATA_LIST), 20001);
        HoursData.settle();
        TravelLogStandIns.menuItem(main, FragmentType.ORDER_MENU, 103);
        AppStart.tap(AppStart.shown(main, FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST).getView(), R.id.id_track_button);
        TravelLogStandIns.logIn(main, login, password, customer);
        return AppStart.follow(main, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
    }

    private double bookTrip(Activity listHost, String from, String to, BooleanSupplier markedUsed) throws Exception {
        GenericFragment list = AppStart.shown(listHost, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
        HoursData.settle();

        AppStart.tapShown(HoursData.row(list.getView(), from, to).findViewById(2131494114));     // the row's tick box
        AppStart.tap(list.getView(), 2131493917);     // Use trips
        HoursData.settle();
        Activity formHost = AppStart.openStarted(listHost);
        Activity host = formHost != null ? formHost : listHost;
        OrderHoursAndCostAddFragment form = AppStart.find(host, OrderHoursAndCostAddFragment.class);
        assertTrue(AppStart.visibleTexts(form.getView()).toString(),
                AppStart.visibleTexts(HoursData.field(form, R.id.journal_entry_other_costs_dialog_model)).contains("Other costs"));
        HoursData.click(form, R.id.journal_entry_other_costs_dialog_model);
        FormFragment costs = HoursData.form(host, R.layout.form_other_costs);
        assertTrue(AppStart.visibleTexts(costs.getView()).toString(), AppStart.visibleTexts(costs.getView()).containsAll(List.of("Parking", "Amount")));
        HoursData.enter(costs, R.id.parkingAmountField, 120.0);
        HoursData.press(costs, NavigationBarView.BACK_BUTTON_ID);
        HoursData.enter(form, R.id.hours_and_costs_distance_edit, 9.0);
        HoursData.click(form, R.id.hours_and_costs_car_select_button);
        FormFragment calculate = HoursData.form(host, R.layout.all_calculate_distance);
        assertTrue(AppStart.visibleTexts(calculate.getView()).toString(), AppStart.visibleTexts(calculate.getView()).containsAll(List.of("Use trip distance", "Update location")));
        HoursData.click(calculate, R.id.updateCurrentLocationButton);
        AppStart.runUntil(() -> HoursData.count("SELECT AvdLatitude * 1000 + AvdLongitude FROM Settings") == 60375000L * 1000 + 5250000, "the office's coordinates stored");
        double line = fromOffice(calculate, R.id.linearDistanceOfficeToTripStop, "Straight-line distance from the office", form);
        calculate = HoursData.form(host, R.layout.all_calculate_distance);
        double route = fromOffice(calculate, R.id.fromOfficeButton, "Route distance from the office", form);     // GuardSystems: Google's distance matrix (stand-in)
        assertTrue(line + " km by air, " + route + " by road", line < route);
        calculate = HoursData.form(host, R.layout.all_calculate_distance);
        if (TravelLogServiceUTL.isGuardSystem()) {
            officeButton(calculate, R.id.calculateRoundtripSwitch, "Round trip");     // its round-trip toggle: tapped, checked; tapped again, not (Use trip's 5.1 km stays single)
            for (boolean checked : new boolean[] {true, false}) {
                HoursData.click(calculate, R.id.calculateRoundtripSwitch);
                assertEquals(checked, ((android.widget.Checkable) HoursData.field(calculate, R.id.calculateRoundtripSwitch).findViewById(R.id.label_toggle_on_off)).isChecked());
            }
        }
        assertEquals(List.of("Office address"), AppStart.visibleTexts(AppStart.tappable(HoursData.field(calculate, R.id.officeAddressLabel), R.id.officeAddressLabel)));     // above the address block
        HoursData.click(calculate, TravelLogServiceUTL.isGuardSystem() ? R.id.fromOfficeButton : R.id.useTripButton);     // back on the form with the trip's 5.1 km (GuardSystems: the road distance)
        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 3L);
        HoursData.enter(form, R.id.form_hours_and_cost_add_ds_button, 4L);
        HoursData.save(form);
        if (formHost != null) {
            AppStart.deliverResult(listHost, formHost);
        }
        AppStart.runUntil(markedUsed, "the trip marked used at the provider");
        // the save started a background sync: let it end, or the next test's full sync waits 30 s for it
        AppStart.runUntil(() -> !SyncService.syncRunning.get(), "the background sync the save started");
        return route;
    }

    /** A Calculate distance button (or toggle) that measures from the office, as the office's coordinates leave it: shown, sized, enabled, worded. */
    private static void officeButton(FormFragment calculate, int button, String word) throws Exception {
        AppStart.draw(calculate.getActivity());
        assertEquals(List.of(word), AppStart.visibleTexts(AppStart.tappable(HoursData.field(calculate, button), button)));
        assertTrue(word, HoursData.field(calculate, button).isEnabled());
    }

    /**
     * Taps that button, which goes back to the trip form with the distance the provider gave in its distance field; returns the
     * distance shown there (a new one), Calculate distance opened again.
     */
    private static double fromOffice(FormFragment calculate, int button, String word, OrderHoursAndCostAddFragment form) throws Exception {
        officeButton(calculate, button, word);
        List<String> before = AppStart.visibleTexts(HoursData.field(form, R.id.hours_and_costs_distance_edit));
        HoursData.click(calculate, button);
        List<String> distance = AppStart.visibleTexts(HoursData.field(form, R.id.hours_and_costs_distance_edit));
        assertTrue(before + " -> " + distance, distance.get(0).equals("km") && !distance.equals(before) && Double.parseDouble(distance.get(1)) > 0);
        HoursData.click(form, R.id.hours_and_costs_car_select_button);
        return Double.parseDouble(distance.get(1));
    }

    private static void assertBookedOnOrder() {
        // trip Storgata 1 - Trondheimsveien 100: 12 minutes, 5.1 km (both data files); parking 120 from Other costs
        assertEquals(12, HoursData.count("SELECT round(Antall * 60) FROM TidAnnet WHERE Ordrenummer = 20001 AND IdLonn = 3"));
        assertEquals(51, HoursData.count("SELECT round(Antall * 10) FROM TidAnnet WHERE Ordrenummer = 20001 AND IdLonn = 4"));
        assertEquals(120, HoursData.count("SELECT Antall FROM TidAnnet WHERE Ordrenummer = 20001 AND IdLonn = 5"));
    }

    @Test
    public void abaxTripIsBookedAndMarkedUsed() throws Exception {
        bookTrip(tripList("abax-driver", "abax-pass", ""), "Storgata 1", "Trondheimsveien 100",
                () -> TravelLogStandIns.abax.getTrip(900103).reserved);

        assertBookedOnOrder();
        assertTrue(TravelLogStandIns.abax.getTrip(900103).comment, TravelLogStandIns.abax.getTrip(900103).comment.contains("24017"));
    }

    @Test
    public void guardTripIsBookedAndMarkedUsed() throws Exception {
        Activity list = tripList("guard-driver", "guard-pass", "1001");
        double route = bookTrip(list, "Storgata 1", "Trondheimsveien 100", () -> used(7003));
        double second = bookTrip(list, "Trondheimsveien 100", "Sandakerveien 24", () -> used(7004));     // the next trip, from the same list

        double[] routes = {route, second};
        for (int i = 0; i < routes.length; i++) {     // each road distance booked as its own trip's mileage (the device numbers its rows -1, -2, ...)
            assertEquals(Math.round(routes[i] * 10), HoursData.count("SELECT round(Antall * 10) FROM TidAnnet WHERE Ordrenummer = 20001 AND IdLonn = 4 ORDER BY IdTid DESC LIMIT 1 OFFSET " + i));
        }
        JsonObject trip = TravelLogStandIns.guard.getTrip(7003);
        assertTrue(trip.toString(), trip.has("comment") && trip.get("comment").getAsString().contains("24017"));
    }

    private static boolean used(int trip) {
        return TravelLogStandIns.guard.getTrip(trip).getAsJsonArray("tags").toString().contains("\"used\"");
    }
}
