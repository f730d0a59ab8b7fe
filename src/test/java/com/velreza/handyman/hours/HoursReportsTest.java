package com.velreza.handyman.hours;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.HoursAndCostsReportBLL;
import com.velreza.handyman.bll.TimersReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.main.HoursAndCostsReportFragment;
import com.velreza.handyman.ui.fragment.timers.TimersReportFragment;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.Employee;
import com.velreza.handyman.utl.DateUTL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;

/** H5 hours and costs report, T4 timers report: the report data holds the registered values. */
@RunWith(RobolectricTestRunner.class)
public class HoursReportsTest {

    @Test
    public void hoursReportHoldsTheEmployeesHours() throws Exception {
        HoursData.start();
        HoursData.hours(41, 10, 7.5, new Date());

        HoursAndCostsReportBLL bll = new HoursAndCostsReportBLL();
        String xml = bll.getHoursAndCostsXml(new DateRange(new Date(System.currentTimeMillis() - 86_400_000L), new Date()),
                Collections.singletonList(new Employee(HoursData.EMPLOYEE, "Kari Nilsen", "E7")), 0, 0);
        // as the report screen (AReportFragment.initReport) turns it into HTML with the raw XSLT
        String html = AReportFragment.generateReport(bll, bll.getXsltSource(0), xml).getHtmlReport();

        assertTrue(html, html.contains("Kari Nilsen"));
        assertTrue(html, html.contains("Normal time"));
        assertTrue(html, html.contains("7.5") || html.contains("7,5"));
    }

    /** H5 filter: the period picked on the range subscreen (form 2130903164) is the one the report shows. */
    @Test
    public void pickedPeriodReachesTheHoursReport() throws Exception {
        HoursData.start();
        HoursData.salaryCode(12, "Overtime", 0, null);
        HoursData.hours(42, 12, 2.0, new Date(System.currentTimeMillis() - 7 * 86_400_000L));
        Activity main = AppStart.launch();
        HoursAndCostsReportFragment report = HoursData.open(main, FragmentType.HOURS_AND_COSTS_REPORT, new Bundle(), HoursAndCostsReportFragment.class);
        AppStart.runUntil(() -> html(report) != null, "the report's HTML");     // built in a background task
        assertFalse(html(report), html(report).contains("Overtime")); // this week

        Activity host = report.getActivity();
        HoursData.press(report, R.id.hours_and_costs_report_v_date_range_picker);
        FormFragment range = HoursData.form(host, 2130903164);
        HoursData.enter(range, R.id.PickerDateRange, 5L); // previous week
        HoursData.press(range, NavigationBarView.BACK_BUTTON_ID);

        AppStart.runUntil(() -> String.valueOf(html(report)).contains("Overtime"), "the previous week's report");
    }

    /** T4 filter: the period picked on the range subscreen (DATA_RANGE_FORM) is the one the report shows. */
    @Test
    public void pickedPeriodReachesTheTimersReport() throws Exception {
        HoursData.start();
        for (int type : new int[] {4, 5}) {     // a work timer's start and stop events, as the timers keep them
            HoursData.insert("TimerEvent", HoursData.values("TimerType", type, "FR_Salarycode", 10, "FR_Order", HoursData.ORDER,
                    "FR_Employee", HoursData.EMPLOYEE, "OrdreNummer", "4711", "KundeNavn", "Customer 4711", "Date", DateUTL.getDbDateTimeString(new Date())));
        }
        AppConfigUTL.getInstance().setTimerReportRangeOption(2); // last choice: last week
        Activity main = AppStart.launch();
        TimersReportFragment report = HoursData.open(main, FragmentType.TIMERS_REPORT, new Bundle(), TimersReportFragment.class);

        Activity host = report.getActivity();
        HoursData.press(report, 2131493021); // toolbar filter (954)
        FormFragment range = HoursData.form(host, 2130903166);
        HoursData.text(range.getView(), "Today").performClick(); // the radio option
        HoursData.press(range, NavigationBarView.BACK_BUTTON_ID);

        AppStart.runUntil(() -> String.valueOf(html(report)).contains("4711"), "today's timers report");
    }

    /** The HTML the report's WebView was given last, or null before it has any. */
    static String html(Fragment report) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) report.getView().findViewById(R.id.wv_report)).getLastLoadDataWithBaseURL();
        return loaded != null ? loaded.data : null;
    }
}
