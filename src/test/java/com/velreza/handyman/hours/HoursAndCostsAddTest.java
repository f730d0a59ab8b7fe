package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** H1: the hours form from the main menu and its info subscreen (the salary-code pick on the user's path: orders.PickerJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class HoursAndCostsAddTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /**
     * H1 from the main menu (H&C item 41, then the order): the form's toolbar shows Cancel and Save only;
     * its info subscreen's OK hands the typed info back to the entry, its Cancel drops a later change;
     * Save stores the line and the toolbar's Cancel closes the form.
     */
    @Test
    public void infoSubscreenOkKeepsTheTextCancelDropsIt() throws Exception {
        Activity main = device.register();
        Activity orders = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 41, FragmentType.ORDER_DATA_LIST);
        HoursData.tapListRow(AppStart.shown(orders, FragmentType.ORDER_DATA_LIST).getView(), "24017 - Feilsøking jordfeil");
        Activity host = AppStart.follow(orders, FragmentType.ORDER_HOURS_AND_COSTS_ADD);
        FormFragment form = HoursData.form(host, 2130903132);
        assertTrue(AppStart.visibleTexts(form.getView()).containsAll(Arrays.asList("Employee", "Date", "Salary code")));
        assertEquals(Arrays.asList("Cancel", "Save"), AppStart.shownButtons(form.getToolBar()));
        HoursData.enter(form, R.id.form_hours_and_cost_add_sc_button, 2L);
        HoursData.enter(form, R.id.amountNumberField, 7.5);

        HoursData.subscreen(form, R.id.hours_and_costs_info_model, R.layout.form_info, R.id.action_ok, R.id.infoField, "Lamp fitted");
        HoursData.subscreen(form, R.id.hours_and_costs_info_model, R.layout.form_info, R.id.action_cancel, R.id.infoField, "Dropped");
        HoursData.save(form);
        HoursData.press(form, R.id.action_cancel);

        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet WHERE Info = 'Lamp fitted' AND Ordrenummer = 20001"));
        assertNull(AppStart.shown(host, FragmentType.ORDER_HOURS_AND_COSTS_ADD));
    }
}
