package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.view.NavigationBarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * H4: hours saved from the hours form on two days of this week, on a salary code the order's category makes signable, and
 * synchronised from the Sync tab: the office's time list holds them and sends them back, so the hours-and-costs submenu still
 * offers signing (item 48); the week report opens on her and
 * its toolbar shows Sign, Back and Email (Email starts the mail); its sign button's signature form, signed on the pad (its OK), settled and named, stores the signature on the week,
 * which the next sync takes to the office and keeps signed on the device (nothing left to sign).
 */
@RunWith(RobolectricTestRunner.class)
public class SignWeekTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")     // the screen where the signed form kept laying out
    public void weekIsSigned() throws Exception {
        ShadowChoreographer.setPaused(true);     // frames come as the clock moves: a form that keeps laying out is seen, not waited on forever
        device.server.execute("UPDATE Kategori SET StdLonnsArt = ? WHERE ID_Kategori = 1", "1\r2\t1\t1\r");     // service orders: code 2 signable
        Activity main = device.register();
        java.util.Calendar day = java.util.Calendar.getInstance();
        Activity orders = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 41, FragmentType.ORDER_DATA_LIST);     // H1: the order's hours form
        HoursData.tapListRow(AppStart.shown(orders, FragmentType.ORDER_DATA_LIST).getView(), "24017 - Feilsøking jordfeil");
        FormFragment hours = HoursData.form(AppStart.follow(orders, FragmentType.ORDER_HOURS_AND_COSTS_ADD), 2130903132);
        for (int i = 0; i < 2; i++) {     // hours on two days of this week, each saved
            HoursData.enter(hours, R.id.date, day.getTime());
            HoursData.enter(hours, R.id.form_hours_and_cost_add_sc_button, 2L);
            HoursData.enter(hours, R.id.amountNumberField, 7.5);
            HoursData.save(hours);
            day.add(java.util.Calendar.DAY_OF_MONTH, day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.MONDAY ? 1 : -1);
        }
        HoursData.press(hours, R.id.action_cancel);
        AppStart.syncFromTab(main, "kari123");
        assertEquals(2, HoursData.count("SELECT count(*) FROM Timeliste WHERE IdAns = 101 AND Signable = 1 AND FR_SignedHours = 0"));
        assertEquals(2, device.server.scalar("SELECT count(*) FROM Timeliste WHERE IdAns = 101 AND Signable = 1 AND FR_SignedHours = 0"));
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_menu_group);
        com.velreza.handyman.ui.fragment.AMenuFragment menu = AppStart.submenu(main, 3, FragmentType.HOURS_AND_COSTS_MENU);
        assertTrue(AppStart.visibleTexts(menu.getView()).toString(), AppStart.visibleTexts(menu.getView()).contains("Sign week report"));     // item 48 still shown
        Activity report = AppStart.submenuItem(main, menu, 48, FragmentType.SIGN_WEEK_REPORT);
        assertTrue(AppStart.visibleTexts(report).toString(), AppStart.visibleTexts(report).contains("Sign registrations"));
        android.view.View bar = AppStart.shown(report, FragmentType.SIGN_WEEK_REPORT).getView().findViewById(R.id.toolBar);
        assertEquals("[Sign, Back, Email]", AppStart.visibleTexts(bar).toString());     // the shown toolbar buttons, each worded
        AppStart.tap(bar, R.id.bt_email);
        assertNotNull(org.robolectric.Shadows.shadowOf(report).getNextStartedActivity());     // the mail

        HoursData.press(AppStart.shown(report, FragmentType.SIGN_WEEK_REPORT), R.id.tbSignReport);
        Activity host = AppStart.follow(report, FragmentType.EDIT_SIGNATURE_FORM);
        FormFragment form = HoursData.form(host, R.layout.sm_edit_week_signature);
        AppStart.sign(host, form.getView());
        HoursData.enter(form, R.id.fragment_week_signature_name, "Kari Nilsen");
        HoursData.press(form, NavigationBarView.BACK_BUTTON_ID); // leaving the signature form saves it

        assertEquals(1, HoursData.count("SELECT count(*) FROM SignedHours WHERE FR_Ansatt = 101 AND SignatureName = 'Kari Nilsen'"));
        AppStart.tap(bar, R.id.tbGoBack);
        assertTrue(report.isFinishing() || AppStart.shown(report, FragmentType.SIGN_WEEK_REPORT) == null);     // the report closed

        AppStart.syncFromTab(main, "kari123");     // the signed week to the office, and back with the office's id
        String signed = "SELECT count(*) FROM Timeliste t JOIN SignedHours s ON s.ID_SignedHours = t.FR_SignedHours JOIN TidAnnet h"
                + " ON h.LokalID = t.LokalId AND h.FR_SignedHours = s.ID_SignedHours WHERE s.ID_SignedHours > 0 AND s.SignatureName = 'Kari Nilsen' AND t.Signable = 1";
        assertEquals(2, HoursData.count(signed));
        assertEquals(2, device.server.scalar(signed));
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_menu_group);
        assertFalse(AppStart.visibleTexts(AppStart.submenu(main, 3, FragmentType.HOURS_AND_COSTS_MENU).getView()).contains("Sign week report"));
    }

    /** H4: a signable line of this week that the office's time list gives an income category shows that category on the week report. */
    @Test
    public void weekReportShowsTheIncomeCategory() throws Exception {
        device.server.execute("INSERT INTO IncomeCategory (ID_IncomeCategory, IdBaksystem, Name) VALUES (7, 'IC7', 'Installasjon')");
        device.server.execute("INSERT INTO Timeliste (IdOrdre, Dato, IdAns, Antall, LokalId, IdLonn, Ordrenummer, KundeNavn, Signable, FR_IncomeCategory)"
                + " VALUES (20001, ?, 101, 7.5, 'office-1', 2, '24017', 'Fjordlys', 1, 7)", com.velreza.handyman.utl.DateUTL.getDbDateTimeString(new java.util.Date()));
        Activity main = device.register();
        Activity report = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 48, FragmentType.SIGN_WEEK_REPORT);
        android.support.v4.app.Fragment shown = AppStart.shown(report, FragmentType.SIGN_WEEK_REPORT);
        AppStart.runUntil(() -> HoursReportsTest.html(shown) != null, "the week report's HTML");
        String html = HoursReportsTest.html(shown);
        assertTrue(html, html.contains("Overtid 50%"));
        assertTrue(html, html.contains("IC7 Installasjon"));     // the income category column, not the salary code again
    }
}
