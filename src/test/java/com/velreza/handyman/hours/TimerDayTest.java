package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.bll.TimersNextActionBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.timers.TimersStartDayPasswordFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T1 start of the day with the TMS password and the day end at the last location, T3 the "next action" choice after a timer. */
@RunWith(RobolectricTestRunner.class)
public class TimerDayTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * T1: with the office's TMS licence, day password and default travel salary code, Start day
     * opens the day form, whose start opens the start-timer form; its order picker and start make
     * the start-day and travel timers.
     */
    @Test
    public void startDayStartsATravelTimer() throws Exception {
        device.server.execute("UPDATE Settings SET LisensInfo = 33 | 16, TMSSettings = 1, TMSStartDayPassw = 'day1', TMSRestrictAccessType = 2,"
                + " TMSDefaultSalCodeTravel = 3");
        device.server.execute("UPDATE Lonnsart SET Maskineier = 1");
        Activity main = device.register();
        HoursData.settle();
        TimersStartDayPasswordFragment screen = AppStart.find(main, TimersStartDayPasswordFragment.class);
        assertNotNull("start-day screen not shown: " + AppStart.visibleTexts(main), screen);
        HoursData.enter(screen, R.id.etPassw, "day1");
        HoursData.click(screen, R.id.btnStartDay);
        Activity host = AppStart.follow(main, FragmentType.TIMERS_START_END_DAY_TIMER);
        HoursData.click(HoursData.form(host, R.layout.screen_timers_day_end), R.id.form_field_next_action_button);
        host = AppStart.follow(host, FragmentType.TIMERS_START_TIMER);
        FormFragment timer = HoursData.form(host, R.layout.start_timer);
        HoursData.click(timer, R.id.button_orderNumber);
        HoursData.tapListRow(AppStart.shown(host, FragmentType.ORDER_DATA_LIST).getView(), "24017 - Feilsøking jordfeil");
        HoursData.click(timer, R.id.button_ok);

        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 20001 AND FR_SalaryCode = 3 AND FR_Employee = 101"));
        assertEquals(2, HoursData.count("SELECT count(*) FROM TimerEvent"));
    }

    @Test
    public void endOfDayTakesTheLastLocationWhenChosen() throws Exception {
        HoursData.start();
        HoursData.salaryCode(13, "Work timer", 0, HoursData.values("WorkTimerAllowed", 1));
        HoursData.settings("TMSSettings", 256 | 512);    // the day end needs a position; the last one may be reused
        HoursData.lastKnownLocation(59.9176, 10.5627);
        Activity main = AppStart.launch();

        // what action 100136 passes to form 2130903187
        FormFragment end = HoursData.open(main, FragmentType.TIMERS_START_END_DAY_TIMER,
                BaseClickListenerProvider.getFormParameters(2130903187, null, null, null, FormControlModel.Mode.END, null, "End day"), FormFragment.class);
        Activity host = end.getActivity();
        HoursData.click(end, R.id.form_field_place_value);
        HoursData.click(HoursData.form(host, R.layout.form_reuse_location), R.id.reuse_layout_use_last_location_button);
        assertTrue("the choice closes the subscreen", end.isAdded());
        HoursData.click(end, R.id.form_field_end_action_button);

        // an END_DAY (8) event at the last location
        assertEquals(1, HoursData.count("SELECT count(*) FROM TimerEvent WHERE TimerType = 8 AND Latitude = 59917600 AND Longitude = 10562700"));
    }

    @Test
    public void nextActionOffersOnlyTimersWithASalaryCode() throws Exception {
        HoursData.start();
        HoursData.salaryCode(13, "Work timer", 0, HoursData.values("WorkTimerAllowed", 1));
        SalaryCodeCacheBLL.getInstance().invalidate();
        TimersNextActionBLL bll = new TimersNextActionBLL();
        FormScreenModel form = bll.getFormScreenModel(new FormControlModel(2130903197, 1L));
        RadioGroupFieldModel choice = (RadioGroupFieldModel) form.getFieldFromId(R.id.rgNextAction);

        assertEquals(2, choice.getOptions().size());
        assertEquals(FormControlModel.Mode.WORK, bll.getNextAction(form));
        assertTrue(choice.setValueById(4));
        assertEquals(FormControlModel.Mode.END, bll.getNextAction(form));
    }
}
