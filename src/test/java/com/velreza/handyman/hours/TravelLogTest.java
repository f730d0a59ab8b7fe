package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.vo.travellog.TravelLogTrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

/**
 * G3, local part: trips picked in the travel log (action 493) become a travel-time and a distance
 * row of the order. (The provider stand-ins are not reachable yet: the hosts are still fixed.)
 */
@RunWith(RobolectricTestRunner.class)
public class TravelLogTest {

    @Test
    public void pickedTripBecomesTravelTimeAndDistance() throws Exception {
        HoursData.start();
        HoursData.salaryCode(20, "Travel time", 0, HoursData.values("ABAX", 1));
        HoursData.salaryCode(21, "Mileage", 3, HoursData.values("ABAX", 1));
        Activity main = AppStart.launch();
        TravelLogTrip trip = new TravelLogTrip();
        trip.setId(900101);
        trip.setStartTime(new Date(System.currentTimeMillis() - 36 * 60_000L));
        trip.setEndTime(new Date());
        trip.setDistance(23.4);
        ArrayList<TravelLogTrip> trips = new ArrayList<>();
        trips.add(trip);
        // what the trip list's action 493 passes
        FormControlModel control = new FormControlModel(2130903132);
        control.setSecondaryId(HoursData.ORDER);
        control.setMode(FormControlModel.Mode.ADD_FROM_TRIPS);
        control.addParameter("com.velreza.handyman.TRIPS", trips);
        Bundle parameters = new Bundle();
        parameters.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", control);
        OrderHoursAndCostAddFragment form = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD, parameters, OrderHoursAndCostAddFragment.class);

        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 20L);
        HoursData.enter(form, R.id.form_hours_and_cost_add_ds_button, 21L);
        HoursData.save(form);

        assertEquals(2, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Ordrenummer = 500"));
        assertEquals(36, HoursData.count("SELECT round(Antall * 60) FROM TidAnnet WHERE IdLonn = 20"));
        assertEquals(234, HoursData.count("SELECT round(Antall * 10) FROM TidAnnet WHERE IdLonn = 21"));
    }
}
