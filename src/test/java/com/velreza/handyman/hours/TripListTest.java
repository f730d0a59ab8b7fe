package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.standin.HttpStandIn;
import com.velreza.handyman.ui.fragment.main.GpsTravelLogDataListFragment;
import com.velreza.handyman.ui.fragment.main.GpsTravelLogTripDetailsFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G2: the travel-log trip list shows the logged-in user's unused trips from the provider's
 * stand-in (abax-data.txt / guard-data.txt, days moved to today), and no one else's; a trip's
 * details compute its private part and give the trip away.
 */
@RunWith(DeviceHttpRunner.class)
public class TripListTest {

    private GpsTravelLogDataListFragment list;

    @Before
    public void startProviders() throws Exception {
        HoursData.start();
        TravelLogStandIns.start();
        HoursData.settings("LisensInfo", 256);
        HoursData.salaryCode(20, "Travel time", 0, HoursData.values("ABAX", 1));
    }

    @AfterClass
    public static void stopProviders() {
        TravelLogStandIns.stop();
    }

    /** Opens the trip list with these stored credentials (as G1 leaves them) and returns its texts. */
    private List<String> tripList(String login, String password, long customer, boolean guard) throws Exception {
        SettingsCacheBLL.getInstance().invalidate();
        AppConfigUTL.getInstance().setGpsTravelLogLogin(login);
        AppConfigUTL.getInstance().setGpsTravelLogPassword(password);
        AppConfigUTL.getInstance().setGpsTravelLogCustomerId(customer);
        TravelLogServiceUTL.setGuardSystem(guard);
        Activity main = AppStart.launch();
        list = HoursData.open(main, FragmentType.GPS_TRAVEL_LOG_DATA_LIST, new Bundle(), GpsTravelLogDataListFragment.class);
        HoursData.settle();
        return AppStart.visibleTexts(list.getActivity());
    }

    @Test
    public void abaxTripListShowsTheUsersTrips() throws Exception {
        List<String> texts = tripList("abax-driver", "abax-pass", 0, false);

        // today's trips 900103 and 900104 of abax-driver; 900105 is used, 900201 another user's
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Trondheimsveien 100")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Sandakerveien 24")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("Lysaker torg 2")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("Drammensveien 30")));
    }

    @Test
    public void guardTripListShowsTheUsersTrips() throws Exception {
        List<String> texts = tripList("guard-driver", "guard-pass", 1001, true);

        // 7002 (yesterday) to 7005 of guard-driver; 7001 is used, 7006 has no driver, 7101 is another user's
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Kirkeveien 64")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Lysaker torg 2")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("Drammensveien 30")));

        // trip 7003's details (the row's map button, action 28): its private part is the trip's
        // 5.1 km less the road distance GuardSystems' Google proxy gives (air line x 1.3, guard-data.txt)
        Activity host = list.getActivity();
        HoursData.row(list.getView(), "Storgata 1", "Trondheimsveien 100").findViewById(2131494107).performClick();
        HoursData.settle();
        Activity details = AppStart.openStarted(host);
        GpsTravelLogTripDetailsFragment form = AppStart.find(details != null ? details : host, GpsTravelLogTripDetailsFragment.class);
        HoursData.field(form, R.id.private_distance).findViewById(R.id.field_button).performClick();
        HoursData.settle();
        double road = Math.round(1.3 * HttpStandIn.metres(59.9127, 10.7461, 59.9259, 10.7743)) / 1000.0;
        assertEquals(5.1 - road, ((Number) HoursData.field(form, R.id.private_distance).getFieldModel().getValue()).doubleValue(), 0.001);
    }

    @Test
    public void guardTripReleasedFromItsDetails() throws Exception {
        tripList("guard-driver", "guard-pass", 1001, true);

        // trip 7004's details, the assign button (shown for GuardSystems trips; the user's own trip: "remove"), confirmed
        Activity host = list.getActivity();
        HoursData.row(list.getView(), "Sandakerveien 24", "Trondheimsveien 100").findViewById(2131494107).performClick();
        HoursData.settle();
        Activity details = AppStart.openStarted(host);
        details = details != null ? details : host;
        GpsTravelLogTripDetailsFragment form = AppStart.find(details, GpsTravelLogTripDetailsFragment.class);
        HoursData.click(form, R.id.assign_trip);
        Activity confirm = AppStart.openStarted(details);
        confirm.findViewById(R.id.yes).performClick();
        AppStart.deliverResult(details, confirm);
        HoursData.settle();

        assertEquals(0, TravelLogStandIns.guard.getTrip(7004).get("user_id").getAsLong());
    }
}
