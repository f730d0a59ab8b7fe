package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Collections;

/** T2 simple timers: a started work timer, when stopped, becomes an hours row of the order. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    @Test
    public void simpleWorkTimerStartedAndStoppedBooksHours() throws Exception {
        HoursData.start();
        HoursData.salaryCode(13, "Work timer", 0, HoursData.values("WorkTimerAllowed", 1));
        Activity main = AppStart.launch();

        FormFragment start = HoursData.open(main, FragmentType.TIMERS_START_TIMER_SIMPLE, timerForm(false), FormFragment.class);
        HoursData.enter(start, R.id.button_SalaryCode, 13L);
        HoursData.click(start, R.id.button_StartTimer);
        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 500 AND FR_SalaryCode = 13 AND Type = 1"));

        FormFragment stop = HoursData.open(main, FragmentType.TIMERS_START_TIMER_SIMPLE, timerForm(true), FormFragment.class);
        HoursData.click(stop, R.id.button_SaveTimerBreak);
        assertEquals(0, HoursData.count("SELECT count(*) FROM Timer"));
        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Ordrenummer = 500 AND IdLonn = 13"));
    }

    /** What simple-timer item 143 (action 100139, work) passes to form 2130903191. */
    private static Bundle timerForm(boolean stopMode) {
        return BaseClickListenerProvider.getFormParameters(2130903191, null, HoursData.ORDER, null, FormControlModel.Mode.WORK, null, "Work",
                Collections.<String, Serializable>singletonMap("STOP_MODE", stopMode));
    }
}
