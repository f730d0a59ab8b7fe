package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimerStartDayPasswordBLL;
import com.velreza.handyman.bll.TimersNextActionBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T1 start of the day with the TMS password, T3 the "next action" choice after a timer. */
@RunWith(RobolectricTestRunner.class)
public class TimerDayTest {

    @Test
    public void startDayPasswordUnlocksTheApp() throws Exception {
        HoursData.start();
        HoursData.settings("TMSSettings", 1 | 8);
        HoursData.settings("TMSStartDayPassw", "day1");
        HoursData.settings("TMSRestrictAccessType", 2);
        SettingsCacheBLL.getInstance().invalidate();
        SettingsCacheBLL.getInstance().setApplicationLockedFlag(true);
        assertTrue(SettingsCacheBLL.getInstance().isApplicationLocked());
        TimerStartDayPasswordBLL bll = new TimerStartDayPasswordBLL();
        FormControlModel control = new FormControlModel(2130903199);
        FormScreenModel form = bll.getFormScreenModel(control);
        assertEquals(EVisibility.VISIBLE, form.getFieldFromId(R.id.btnUnlock).getVisibility());

        form.getFieldFromId(R.id.etPassw).setValue("day2");
        bll.validate(form, R.id.etPassw, control);
        assertFalse(form.getFieldFromId(R.id.btnUnlock).isEnabled());
        form.getFieldFromId(R.id.etPassw).setValue("day1");
        bll.validate(form, R.id.etPassw, control);
        assertTrue(form.getFieldFromId(R.id.btnUnlock).isEnabled());

        bll.unlockButtonPressed(form);
        assertFalse(SettingsCacheBLL.getInstance().isApplicationLocked());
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
