package com.velreza.handyman.hours;

import static org.junit.Assert.assertTrue;

import com.velreza.handyman.bll.HoursAndCostsReportBLL;
import com.velreza.handyman.bll.TimersReportBLL;
import com.velreza.handyman.ui.fragment.AReportFragment;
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

    @Test
    public void timersReportHoldsTheDaysWork() throws Exception {
        HoursData.start();
        Date start = new Date(System.currentTimeMillis() - 2 * 3_600_000L);
        HoursData.insert("Timer", HoursData.values("IdTimer", 1, "Type", 1, "FR_SalaryCode", 10, "FR_Order", HoursData.ORDER,
                "FR_Employee", HoursData.EMPLOYEE, "OrdreNummer", "4711", "KundeNavn", "Customer 4711",
                "StartTime", DateUTL.getDbDateTimeString(start),
                "StopTime", DateUTL.getDbDateTimeString(new Date(start.getTime() + 90 * 60_000L))));

        TimersReportBLL bll = new TimersReportBLL();
        TimersReportBLL.TimerReportResult report = bll.getTimerReport(new DateRange(start, new Date()), 0);
        String html = AReportFragment.generateReport(bll, bll.getXsltSource(0), report.getReportXml()).getHtmlReport();

        assertTrue(html, html.contains("4711"));
        assertTrue(html, html.contains("1:30") || html.contains("1.5"));
    }
}
