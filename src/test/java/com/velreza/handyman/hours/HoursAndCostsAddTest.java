package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H1: hours entered on the order's add form with a salary code are saved as a TidAnnet row. */
@RunWith(RobolectricTestRunner.class)
public class HoursAndCostsAddTest {

    @Test
    public void hoursForAnOrderAreSavedWithTheSalaryCode() throws Exception {
        HoursData.start();
        Activity main = AppStart.launch();
        // as the order's H&C list (905) opens it: form 2130903132 for the order, ADD mode
        Bundle parameters = BaseClickListenerProvider.getFormParameters(2130903132, null, HoursData.ORDER, null, FormControlModel.Mode.ADD);
        OrderHoursAndCostAddFragment form = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD, parameters, OrderHoursAndCostAddFragment.class);

        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 10L);
        HoursData.enter(form, R.id.amountNumberField, 7.5);
        HoursData.save(form);

        try (Cursor row = DatabaseHelper.getWritableDatabase().rawQuery(
                "SELECT Ordrenummer, IdAns, IdLonn, Antall FROM TidAnnet")) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(HoursData.ORDER, row.getLong(0));
            assertEquals(HoursData.EMPLOYEE, row.getLong(1));
            assertEquals(10, row.getLong(2));
            assertEquals(7.5, row.getDouble(3), 0.001);
        }
    }

    /** H1 info subscreen (form_info): its OK hands the typed info back to the entry, its Cancel drops a later change. */
    @Test
    public void infoSubscreenOkKeepsTheTextCancelDropsIt() throws Exception {
        HoursData.start();
        Activity main = AppStart.launch();
        Bundle parameters = BaseClickListenerProvider.getFormParameters(2130903132, null, HoursData.ORDER, null, FormControlModel.Mode.ADD);
        OrderHoursAndCostAddFragment form = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD, parameters, OrderHoursAndCostAddFragment.class);
        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 10L);
        HoursData.enter(form, R.id.amountNumberField, 7.5);

        HoursData.subscreen(form, R.id.hours_and_costs_info_model, R.layout.form_info, R.id.action_ok, R.id.infoField, "Lamp fitted");
        HoursData.subscreen(form, R.id.hours_and_costs_info_model, R.layout.form_info, R.id.action_cancel, R.id.infoField, "Dropped");
        HoursData.save(form);

        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Info = 'Lamp fitted'"));
    }
}
