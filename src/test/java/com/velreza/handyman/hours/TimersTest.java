/*
 * Robolectric tests that drive the order's timer forms through the HoursData helpers and check the
 * results in the Timer and TidAnnet tables. Each test first seeds data with HoursData.start and a
 * salary code, then calls AppStart.launch. It opens a form for HoursData.ORDER, which the SQL
 * checks as order 500, enters the fields and taps its buttons. It then counts the matching rows by
 * SQL. The simple-timer test opens one form bundle twice, from timerForm: once to start the timer
 * and once in stop mode.
 */
package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Collections;

/**
 * T2 timers: a started work timer, when stopped, becomes an hours row of the order; a mileage
 * timer starts from its start reading; a work timer takes the last location when the user chooses it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    @Test
    public void simpleWorkTimerStartedAndStoppedBooksHours() throws Exception {
        HoursData.start();
        // Salary code 13 carries WorkTimerAllowed = 1 and is the code entered on the start form
        // below.
        HoursData.salaryCode(13, "Work timer", 0, HoursData.values("WorkTimerAllowed", 1));
        Activity main = AppStart.launch();

        FormFragment start = HoursData.open(main, FragmentType.TIMERS_START_TIMER_SIMPLE, timerForm(false), FormFragment.class);
        assertTrue(AppStart.visibleTexts(start.getView()).containsAll(java.util.Arrays.asList("Salary code", "Start time")));
        HoursData.enter(start, R.id.button_SalaryCode, 13L);
        HoursData.click(start, R.id.button_StartTimer);
        // Starting a timer leaves exactly one Timer row tying order 500 to salary code 13.
        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 500 AND FR_SalaryCode = 13 AND Type = 1"));

        // The same form, reopened with STOP_MODE true, acts on the running timer instead of
        // starting a new one.
        FormFragment stop = HoursData.open(main, FragmentType.TIMERS_START_TIMER_SIMPLE, timerForm(true), FormFragment.class);
        HoursData.click(stop, R.id.button_SaveTimerBreak);
        // The count has no filter, so stopping must leave no Timer row of any kind, not only none
        // for code 13.
        assertEquals(0, HoursData.count("SELECT count(*) FROM Timer"));
        // The stopped timer's time is booked as one TidAnnet row for order 500 under the same
        // salary code.
        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Ordrenummer = 500 AND IdLonn = 13"));
    }

    @Test
    public void odometerTimerStartsFromTheStartReading() throws Exception {
        HoursData.start();
        HoursData.salaryCode(11, "Km", 3, HoursData.values("MileageAllowed", 1));
        Activity main = AppStart.launch();

        // what action 100141 passes to form 2130903198
        FormFragment form = HoursData.open(main, FragmentType.TIMERS_START_ODOMETER,
                BaseClickListenerProvider.getFormParameters(2130903198, null, null, null, null, "Mileage", "Back"), FormFragment.class);
        assertTrue(AppStart.visibleTexts(form.getView()).containsAll(java.util.Arrays.asList("Salary code", "Start mileage")));
        // the order list hands its pick back to the order button (request 5)
        PickerModel order = FormFragment.getPickerModel((ButtonFieldModel) HoursData.field(form, R.id.button_orderNumber).getFieldModel(), R.id.button_orderNumber);
        // The picker model comes from the order button's own field model, so the result handed
        // back matches what that button expects.
        order.setPickedId(HoursData.ORDER);
        Bundle picked = new Bundle();
        picked.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", order);
        form.handleResults(5, Activity.RESULT_OK, picked);
        HoursData.enter(form, R.id.button_salaryCode, 11L);
        // The SQL below compares StartMileage with 1200.5 exactly, so the fraction must be stored
        // unrounded.
        HoursData.enter(form, R.id.fieldStartMileage, 1200.5);
        HoursData.click(form, R.id.updateButton);

        // a running MILEAGE (type 2) timer
        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE Type = 2 AND FR_Order = 500 AND FR_SalaryCode = 11 AND StartMileage = 1200.5"));
    }

    @Test
    public void workTimerTakesTheLastLocationWhenChosen() throws Exception {
        HoursData.start();
        HoursData.salaryCode(13, "Work timer", 0, HoursData.values("WorkTimerAllowed", 1));
        HoursData.settings("TMSSettings", 2048 | 4096);    // work start needs a position; the last one may be reused
        HoursData.lastKnownLocation(59.9176, 10.5627);
        // The start timer's background sync needs the sync service to be served in the test.
        AppStart.serveSyncService();    // a started timer starts a background sync
        Activity main = AppStart.launch();

        // what action 100134 (work on order 500) passes to form 2130903189
        FormFragment start = HoursData.open(main, FragmentType.TIMERS_START_TIMER,
                BaseClickListenerProvider.getFormParameters(2130903189, null, HoursData.ORDER, null, FormControlModel.Mode.WORK, null, "Work"), FormFragment.class);
        HoursData.enter(start, R.id.button_salaryCode, 13L);
        Activity host = start.getActivity();
        HoursData.click(start, R.id.gpsPosition);
        // The reuse-location subscreen is looked up on the host activity, because the start
        // fragment does not contain it.
        HoursData.click(HoursData.form(host, R.layout.form_reuse_location), R.id.reuse_layout_use_last_location_button);
        assertTrue("the choice closes the subscreen", start.isAdded());
        HoursData.click(start, R.id.button_ok);

        // Coordinates are stored as degrees times 1,000,000: 59.9176 becomes 59917600 and 10.5627
        // becomes 10562700, the last location set above.
        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 500 AND Type = 1 AND Latitude = 59917600 AND Longitude = 10562700"));
    }

    /** What simple-timer item 143 (action 100139, work) passes to form 2130903191. */
    private static Bundle timerForm(boolean stopMode) {
        // The start and stop bundles differ only in the STOP_MODE extra.
        return BaseClickListenerProvider.getFormParameters(2130903191, null, HoursData.ORDER, null, FormControlModel.Mode.WORK, null, "Work",
                Collections.<String, Serializable>singletonMap("STOP_MODE", stopMode));
    }
}
