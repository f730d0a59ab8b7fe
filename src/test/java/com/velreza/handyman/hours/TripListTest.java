package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.main.GpsTravelLogTripDetailsFragment;
import com.velreza.handyman.ui.view.NavigationBarView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G2: on a device the office gave the GPS travel-log licence, the main menu's travel log (item 11)
 * lists the logged-in user's unused trips from the provider's stand-in (abax-data.txt /
 * guard-data.txt, days moved to today), and no one else's; a row's map button (28) opens the
 * trip's details, where an ABAX trip's purpose is saved and a GuardSystems trip is given away.
 */
@RunWith(DeviceHttpRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)     // text widths as drawn
public class TripListTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    private Activity listHost;
    private GenericFragment list;

    @AfterClass
    public static void stopProviders() {
        TravelLogStandIns.stop();
    }

    /** Opens the travel log from the main menu (after the login form when one shows) and returns its texts. */
    private List<String> travelLog(Activity main, String... login) throws Exception {
        TravelLogStandIns.menuItem(main, FragmentType.MAIN_MENU, 11);
        if (login.length > 0) {
            TravelLogStandIns.logIn(main, login[0], login[1], login[2]);
        }
        listHost = AppStart.follow(main, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
        list = AppStart.shown(listHost, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
        HoursData.settle();
        return AppStart.visibleTexts(list.getView());
    }

    /** The details of the trip between these places, opened by its row's arrow button (action 28), which must show. */
    private GpsTravelLogTripDetailsFragment details(String from, String to) throws Exception {
        AppStart.tap(HoursData.row(list.getView(), from, to), 2131494107);
        HoursData.settle();
        Activity details = AppStart.openStarted(listHost);
        return AppStart.find(details != null ? details : listHost, GpsTravelLogTripDetailsFragment.class);
    }

    @Test
    public void abaxTripListShowsTheUsersTrips() throws Exception {
        Activity main = TravelLogStandIns.register(device);
        TravelLogStandIns.abax.getTrip(900103).passengers.add(new String[] {"Ola Nordmann", null});     // a passenger ABAX sends without a distance
        List<String> texts = travelLog(main, "abax-driver", "abax-pass", "");

        // today's trips 900103 and 900104 of abax-driver; 900105 is used, 900201 another user's
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Trondheimsveien 100")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Sandakerveien 24")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("Lysaker torg 2")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("Drammensveien 30")));
        assertFalse(texts.toString(), texts.contains("Report"));     // the toolbar's action 921 button acts only on hours and costs
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, "Filter"));     // the trip filter (466) only
        assertTrue(texts.toString(), java.util.Collections.disjoint(AppStart.visibleTexts(list.getView().findViewById(R.id.toolBar)), List.of("Add", "Sort")));     // the trips have no Add (901) and no sort fields

        GpsTravelLogTripDetailsFragment form = details("Trondheimsveien 100", "Sandakerveien 24");
        assertTrue(AppStart.visibleTexts(form.getView()).toString(),
                AppStart.visibleTexts(form.getView()).stream().anyMatch(t -> t.contains("Sandakerveien 24")));

        // trip 900104's purpose typed and saved with the toolbar's Save: stored with the trip at ABAX
        AppStart.firstEditText(HoursData.field(form, R.id.purpose)).setText("Material pickup");
        HoursData.press(form, R.id.button_order_documents_edit);
        assertEquals("Material pickup", TravelLogStandIns.abax.getTrip(900104).comment);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void guardTripListShowsTheUsersTripsAndATripIsReleased() throws Exception {
        // the office sends the user's GuardSystems token: no login form
        List<String> texts = travelLog(TravelLogStandIns.register(device, "UPDATE Settings SET ElectronicTravelLogToken = 'tok-501-a7f3'"));

        // today's trips 7003 to 7005 of guard-driver; 7006 has no driver, 7101 is another user's
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Storgata 1")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Lysaker torg 2")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("Drammensveien 30")));
        assertEquals(null, AppStart.runTogether(HoursData.row(list.getView(), "Lysaker torg 2").findViewById(R.id.list_row_group)));     // from and to read apart
        // at phone size the toolbar's "Trips without driver" reads whole, and the bar's timer and search buttons carry their words
        android.widget.TextView driverless = list.getView().findViewById(R.id.gps_travel_log_toolbar_btn_041f);
        java.lang.reflect.Field search = com.velreza.handyman.ui.view.ButtonView.class.getDeclaredField("icon");
        search.setAccessible(true);
        float text = driverless.getPaint().measureText(driverless.getText().toString());
        long timer = AppStart.colours(((android.graphics.drawable.BitmapDrawable) list.getView().findViewById(NavigationBarView.TIMER_BUTTON_ID).getBackground().getCurrent()).getBitmap()).size();
        long searchWord = AppStart.colours((android.graphics.Bitmap) search.get(list.getView().findViewById(NavigationBarView.NEXT_BUTTON_ID))).size();
        assertTrue(driverless.getWidth() + " px for " + text + " px of text, timer " + timer + " and search " + searchWord + " colours",
                driverless.getWidth() >= text && timer > 1 && searchWord > 1);

        // trip 7004's details, the assign button (the user's own trip: "remove"), confirmed
        GpsTravelLogTripDetailsFragment form = details("Trondheimsveien 100", "Sandakerveien 24");
        HoursData.click(form, R.id.assign_trip);
        Activity confirm = AppStart.openStarted(form.getActivity());
        confirm.findViewById(R.id.yes).performClick();
        AppStart.deliverResult(form.getActivity(), confirm);
        HoursData.settle();

        assertEquals(0, TravelLogStandIns.guard.getTrip(7004).get("user_id").getAsLong());
    }

    /**
     * G2 ranges: the filter (toolbar 466) picked Week, Month, then Year lists the GuardSystems trips
     * since Monday, the 1st and 1 January: of 7002, 7007 and 7008, a day, ten and forty days back.
     */
    @Test
    public void guardTripRangesShowTheirTrips() throws Exception {
        travelLog(TravelLogStandIns.register(device, "UPDATE Settings SET ElectronicTravelLogToken = 'tok-501-a7f3'"));
        LocalDate today = LocalDate.now();
        Map<String, Integer> daysBack = Map.of("Kirkeveien 64", 1, "Bygdoy alle 5", 10, "Holmenkollveien 140", 40);
        for (String range : new String[] {"Week", "Month", "Year"}) {
            LocalDate from = range.equals("Week") ? today.with(DayOfWeek.MONDAY) : range.equals("Month") ? today.withDayOfMonth(1) : today.withDayOfYear(1);
            AppStart.tap(list.getView(), 2131493021);
            Activity host = AppStart.follow(listHost, FragmentType.FORM);
            FormFragment filter = HoursData.form(host, 2130903201);
            AppStart.tapShown(HoursData.text(filter.getView(), range));
            HoursData.press(filter, NavigationBarView.BACK_BUTTON_ID);
            if (host != listHost) {
                AppStart.deliverResult(listHost, host);
            }
            AppStart.runUntil(() -> AppStart.shown(listHost, FragmentType.GPS_TRAVEL_LOG_DATA_LIST) != null, "the list back after the filter's save");
            HoursData.settle();
            list = AppStart.shown(listHost, FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
            List<String> texts = new java.util.ArrayList<>(AppStart.visibleTexts(list.getView()));
            android.widget.ListView rows = AppStart.first(list.getView(), android.widget.ListView.class);
            rows.setSelection(rows.getCount() - 1);     // scrolled to the end, the oldest day's rows show too
            AppStart.idle();
            texts.addAll(AppStart.visibleTexts(list.getView()));
            daysBack.forEach((place, days) -> assertEquals(range + ": " + texts, !today.minusDays(days).isBefore(from),
                    texts.stream().anyMatch(t -> t.contains(place))));
        }
    }
}
