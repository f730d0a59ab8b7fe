package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** H1: the hours form's info subscreen (the salary-code pick on the user's path: orders.PickerJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class HoursAndCostsAddTest {

    /** H1 info subscreen (form_info): its OK hands the typed info back to the entry, its Cancel drops a later change. */
    @Test
    public void infoSubscreenOkKeepsTheTextCancelDropsIt() throws Exception {
        HoursData.start();
        Activity main = AppStart.launch();
        Bundle parameters = BaseClickListenerProvider.getFormParameters(2130903132, null, HoursData.ORDER, null, FormControlModel.Mode.ADD);
        OrderHoursAndCostAddFragment form = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD, parameters, OrderHoursAndCostAddFragment.class);
        assertTrue(AppStart.visibleTexts(form.getView()).containsAll(Arrays.asList("Employee", "Date", "Salary code")));
        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 10L);
        HoursData.enter(form, R.id.amountNumberField, 7.5);

        HoursData.subscreen(form, R.id.hours_and_costs_info_model, R.layout.form_info, R.id.action_ok, R.id.infoField, "Lamp fitted");
        HoursData.subscreen(form, R.id.hours_and_costs_info_model, R.layout.form_info, R.id.action_cancel, R.id.infoField, "Dropped");
        HoursData.save(form);

        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Info = 'Lamp fitted'"));
    }
}
