/*
 * Tests of the rules behind hours entry: who may use a salary code, daily quantity and count
 * limits, licence-gated menu items, and refused input. Most tests seed rows with HoursData.start
 * and call BLL classes directly. After changing rows, they invalidate SalaryCodeCacheBLL or
 * SettingsCacheBLL so the new rows are read. For checkValueRestrictions, a non-null result means
 * the entry is refused and null means it is accepted. Menu gating is read as the list of item ids
 * that a menu BLL returns.
 */
package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.GpsTravelLogLoginBLL;
import com.velreza.handyman.bll.QuickListAddBLL;
import com.velreza.handyman.bll.HoursAndCostsMenuBLL;
import com.velreza.handyman.bll.MenuMenuBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.order.OrderHoursAndCostAddFragment;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.vo.TidAnnetVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Date;

/** Rules the hours jobs rest on: who may use a salary code, quantity limits, refused input. */
@RunWith(RobolectricTestRunner.class)
public class HoursRulesTest {

    @Test
    public void ownerCodesAreForTheMachineOwnerOnly() throws Exception {
        HoursData.start();
        // Employee 8 exists locally but is not the registered employee.
        HoursData.employee(8, "Ola Hansen");
        // The cache is invalidated after the inserts, so its checks see the new employee and code.
        SalaryCodeCacheBLL.getInstance().invalidate();

        // Code 10 is an owner code: it is valid for the registered employee 7 and refused for
        // employee 8.
        assertTrue(SalaryCodeCacheBLL.getInstance().isSalaryCodeValid(10, HoursData.EMPLOYEE, -1, null, HoursData.ORDER));
        assertFalse(SalaryCodeCacheBLL.getInstance().isSalaryCodeValid(10, 8, -1, null, HoursData.ORDER));
    }

    @Test
    public void quantityAboveTheDailyMaximumIsRefused() throws Exception {
        HoursData.start();
        // This code allows 8.0 per day, and 6.0 is already stored today. Adding 3.0 gives 9.0,
        // which is refused, while adding 1.5 gives 7.5, which is accepted.
        HoursData.salaryCode(12, "Overtime", 0, HoursData.values("MaxQuantityPerDay", 8.0));
        HoursData.hours(51, 12, 6.0, new Date());
        SalaryCodeCacheBLL.getInstance().invalidate();
        QuickListAddBLL bll = new QuickListAddBLL();

        assertNotNull(bll.checkValueRestrictions(Collections.singletonMap(1L, entry(12, 3.0))));
        assertNull(bll.checkValueRestrictions(Collections.singletonMap(1L, entry(12, 1.5))));
    }

    /** The times-per-day limit counts the employee's time list of the day, also a line on an order no longer on the device. */
    @Test
    public void timesAboveTheDailyMaximumAreRefused() throws Exception {
        HoursData.start();
        HoursData.salaryCode(13, "Diett", 1, HoursData.values("MaxTimesPerDay", 1));
        // The existing line is on order 501, which has no Ordre row. It still uses up the single
        // time per day, so one more is refused.
        HoursData.insert("Timeliste", HoursData.values("IdOrdre", 501, "IdAns", HoursData.EMPLOYEE, "IdLonn", 13, "Antall", 1.0,
                "Dato", com.velreza.handyman.utl.DateUTL.getDbDateTimeString(new Date()), "LokalId", "office-1"));
        SalaryCodeCacheBLL.getInstance().invalidate();

        assertNotNull(new QuickListAddBLL().checkValueRestrictions(Collections.singletonMap(1L, entry(13, 1.0))));
    }

    /**
     * The entry is for today on ORDER by the registered employee, which is the day and employee
     * the stored lines are counted against.
     */
    private static TidAnnetVO entry(long salaryCode, double quantity) {
        TidAnnetVO vo = new TidAnnetVO();
        vo.setOrdrenummer(HoursData.ORDER);
        vo.setIdAns(HoursData.EMPLOYEE);
        vo.setIdLonn(salaryCode);
        vo.setAntall(quantity);
        vo.setDato(new Date());
        return vo;
    }

    /** H1's form keeps its save closed while no salary code is picked. */
    @Test
    public void hoursWithoutSalaryCodeAreNotSaved() throws Exception {
        HoursData.start();
        Activity main = AppStart.launch();
        OrderHoursAndCostAddFragment form = HoursData.open(main, FragmentType.ORDER_HOURS_AND_COSTS_ADD,
                BaseClickListenerProvider.getFormParameters(2130903132, null, HoursData.ORDER, null, FormControlModel.Mode.ADD),
                OrderHoursAndCostAddFragment.class);

        // Only the amount is entered, with no salary code picked.
        HoursData.enter(form, R.id.amountNumberField, 7.5);
        HoursData.save(form);

        // Saving must store nothing, so the table stays empty.
        assertEquals(0, HoursData.count("SELECT count(*) FROM TidAnnet"));
    }

    /** The multi-line H&C item 42 needs the MULTI_HOURS_COSTS licence bit (64). */
    @Test
    public void multipleHoursItemNeedsItsLicence() throws Exception {
        HoursData.start();
        // Item 42 must be absent before the licence bit is set.
        assertFalse(menuIds(new HoursAndCostsMenuBLL()).contains(42));

        // LisensInfo is written to every settings row, and the settings cache is then dropped so
        // the menu sees the new value.
        HoursData.settings("LisensInfo", 64);
        SettingsCacheBLL.getInstance().invalidate();
        assertTrue(menuIds(new HoursAndCostsMenuBLL()).contains(42));
    }

    /** Main item 11 (travel log) needs the GPS travel-log licence (256) and an ABAX salary code. */
    @Test
    public void travelLogItemNeedsLicenceAndAbaxSalaryCode() throws Exception {
        HoursData.start();
        HoursData.settings("LisensInfo", 256);
        SettingsCacheBLL.getInstance().invalidate();
        SalaryCodeCacheBLL.getInstance().invalidate();
        // The licence alone does not show item 11.
        assertFalse(menuIds(new MenuMenuBLL()).contains(11));

        // Adding a code with the ABAX column set to 1, then invalidating the cache again, makes
        // item 11 appear.
        HoursData.salaryCode(20, "Travel time", 0, HoursData.values("ABAX", 1));
        SalaryCodeCacheBLL.getInstance().invalidate();
        assertTrue(menuIds(new MenuMenuBLL()).contains(11));
    }

    private static List<Integer> menuIds(IMenuBLL menu) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // The ids are kept in the order the menu returns its items.
        for (MenuItem item : menu.getMenuItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /** G1's login form (2130903202) refuses an empty user name before any provider is asked. */
    @Test
    public void travelLogLoginRefusesABlankUserName() throws Exception {
        HoursData.start();
        GpsTravelLogLoginBLL bll = new GpsTravelLogLoginBLL();
        FormControlModel control = new FormControlModel(2130903202);
        // The screen model is built without any UI, so the field's validation is checked on its
        // own.
        FormScreenModel form = bll.getFormScreenModel(control);

        // An empty user name must be invalid, while any non-empty name passes.
        form.getFieldFromId(R.id.field_gps_travel_log_login).setValue("");
        assertFalse(form.getFieldFromId(R.id.field_gps_travel_log_login).isValid());
        form.getFieldFromId(R.id.field_gps_travel_log_login).setValue("abax-driver");
        assertTrue(form.getFieldFromId(R.id.field_gps_travel_log_login).isValid());
    }
}
