package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.sync.SyncService;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.timers.TimersReportFragment;
import com.velreza.handyman.ui.fragment.timers.TimersStartDayPasswordFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** T1 start of the day with the TMS password and the day end at the last location, T3 the timer popup and the "next action" choice after a reject. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerDayTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    /** T1: the day started with its password makes the start-day and travel timers (startDay). */
    @Test
    public void startDayStartsATravelTimer() throws Exception {
        startDay(1);

        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 20001 AND FR_SalaryCode = 3 AND FR_Employee = 101"));
        assertEquals(2, HoursData.count("SELECT count(*) FROM TimerEvent"));
    }

    /**
     * T3: after the day's start, order 24017's row timer action (209) shows the popup of timers for
     * that order; its work entry opens the start-timer form on that order, whose start makes the
     * running timer a work timer. Rejecting the order (the office's reject reason) while it runs asks
     * what comes next, offering only timers with a salary code; Travel opens the start-timer form
     * in travel mode, whose start makes the running timer a travel timer.
     */
    @Test
    public void timerPopupAndNextActionAfterReject() throws Exception {
        device.server.execute("INSERT INTO Kategori (ID_Kategori, Kategoritype, IdBaksystem, Navn) VALUES (211001, 11, 'AVV', 'Kunden ikke hjemme')");
        startDay(1 | 4);    // timed to the second: work may start in the travel timer's first minute
        Activity main = AppStart.launch();
        AppStart.find(main, MainMenuFragment.class).executeAction(new ActionModel(100006));
        HoursData.settle();
        GenericFragment list = AppStart.shown(main, FragmentType.ORDER_DATA_LIST);
        AppStart.runUntil(() -> listLoaded(list), "the order list");
        AppStart.choose(list, AppStart.rowAction(list, 20001, 209), 100134);
        FormFragment timer = HoursData.form(AppStart.follow(main, FragmentType.TIMERS_START_TIMER), R.layout.start_timer);
        HoursData.enter(timer, R.id.button_salaryCode, 1L);
        HoursData.click(timer, R.id.button_ok);
        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 20001 AND Type = 1 AND FR_SalaryCode = 1"));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts (the registration's pick-user form) are not the reject's
        }
        AppStart.choose(list, AppStart.rowAction(list, 20001, 202), 403);
        Activity host = AppStart.follow(main, FragmentType.TIMERS_NEXT_ACTION);
        FormFragment next = HoursData.form(host, R.layout.form_timers_next_action);
        java.util.List<String> shown = AppStart.visibleTexts(next.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Travel", "Work", "End day", "Confirm")) && !shown.contains("Break"));   // no break salary code
        HoursData.text(next.getView(), "Travel").performClick();
        HoursData.click(next, R.id.btnConfirm);
        HoursData.settle();
        timer = HoursData.form(AppStart.follow(host, FragmentType.TIMERS_START_TIMER), R.layout.start_timer);
        HoursData.click(timer, R.id.button_orderNumber);
        Activity picker = AppStart.openStarted(timer.getActivity());
        HoursData.settle();
        HoursData.tapListRow(AppStart.shown(picker, FragmentType.ORDER_DATA_LIST).getView(), "24018 - Stikkontakter stue/kjøkken,NORM");
        AppStart.deliverResult(timer.getActivity(), picker);
        HoursData.click(timer, R.id.button_ok);

        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 20002 AND Type = 0 AND FR_SalaryCode = 3"));
    }

    /**
     * T1 with tasks activated by the timers (AutoTimerTaskActivation 3) and task status changes sent
     * at once (AutoSyncInnstillinger 16): the day's travel on 24017 activates its task and sends its
     * record; a work timer then started on 24018, whose one task is finished, leaves no task
     * active, and the record sent for that has the same eight tab-ended fields as a task's.
     */
    @Test
    public void aTimerOnAnOrderWithoutAnOpenTaskSendsAWholeTaskStatusRecord() throws Exception {
        device.server.execute("UPDATE Settings SET AutoTimerTaskActivation = 3, AutoSyncInnstillinger = 16");
        device.server.execute("INSERT INTO Appointment (ID_Appointment, FR_Ansatt, StartDate, FinishDate, Subject, FR_Ordre, TaskStatus) VALUES "
                + "(190002, 101, '2026-12-15 08:00:00', '2026-12-15 09:00:00', 'Befaring', 20002, 3)");     // 24018's one task, finished
        startDay(1 | 4);
        AppStart.runUntil(() -> office("SELECT count(*) FROM SrvMessage WHERE SyncType = 5").equals("1"), "the task's record at the office");
        Activity main = AppStart.launch();
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_timers);     // the Timers tab's Start work
        HoursData.settle();
        AppStart.tapShownRow(AppStart.first(AppStart.shown(main, FragmentType.TIMERS_MENU).getView(), ListView.class), "Start work");
        HoursData.settle();
        Activity host = AppStart.follow(main, FragmentType.TIMERS_START_TIMER);
        FormFragment timer = HoursData.form(host, R.layout.start_timer);
        HoursData.click(timer, R.id.button_orderNumber);
        HoursData.tapListRow(AppStart.shown(host, FragmentType.ORDER_DATA_LIST).getView(), "24018 - Stikkontakter stue/kjøkken,NORM");
        HoursData.enter(timer, R.id.button_salaryCode, 1L);
        HoursData.click(timer, R.id.button_ok);
        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 20002 AND Type = 1"));
        assertEquals(0, HoursData.count("SELECT count(*) FROM Appointment WHERE TaskStatus = 5"));

        AppStart.runUntil(() -> office("SELECT count(*) FROM SrvMessage WHERE SyncType = 5").equals("2"), "the second record at the office");
        String task = office("SELECT Tekst FROM SrvMessage WHERE SyncType = 5 ORDER BY rowid LIMIT 1");
        String none = office("SELECT Tekst FROM SrvMessage WHERE SyncType = 5 ORDER BY rowid DESC LIMIT 1");
        assertTrue(task, task.contains("\t190001\t"));
        assertEquals(task.split("\t", -1).length, none.split("\t", -1).length);
    }

    private String office(String sql) {
        try {
            return String.valueOf(device.server.scalar(sql));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * T4 after T1's day end: the day's travel on order 24017, ended with the End day row of the
     * Timers tab's menu (each timer named, no unset time on its order and report rows), is still in
     * the timers report the start screen's Timers report button opens on Today, ended, once the
     * day's Timer rows are gone.
     */
    @Test
    public void todaysTimersReportShowsTheEndedDay() throws Exception {
        startDay(1 | 4);
        Activity main = AppStart.launch();
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_timers);     // the Timers tab
        HoursData.settle();
        ListView menu = AppStart.first(AppStart.shown(main, FragmentType.TIMERS_MENU).getView(), ListView.class);
        AppStart.draw(main);
        List<String> rows = AppStart.visibleTexts(menu).stream().filter(t -> !t.matches("\\d\\d \\d\\d")).collect(Collectors.toList());
        assertEquals(Arrays.asList("Start travel", "Start work", "End day", "Order", "Timer report"), rows);     // times left out
        assertTrue(AppStart.worded(AppStart.shownRow(menu, "Timer report"), R.id.icon));
        AppStart.tapShownRow(menu, "End day");
        HoursData.settle();
        Activity host = AppStart.follow(main, FragmentType.TIMERS_START_END_DAY_TIMER);
        HoursData.click(HoursData.form(host, R.layout.screen_timers_day_end), R.id.form_field_end_action_button);
        AppStart.finishSync(main, "kari123");     // the sync the day's end starts
        assertEquals(0, HoursData.count("SELECT count(*) FROM Timer"));

        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_timers);
        AppStart.runUntil(() -> AppStart.find(main, TimersStartDayPasswordFragment.class) != null, "the next day's start screen");
        HoursData.click(AppStart.find(main, TimersStartDayPasswordFragment.class), R.id.btnTimersReport);
        TimersReportFragment report = AppStart.find(AppStart.follow(main, FragmentType.TIMERS_REPORT), TimersReportFragment.class);
        assertTrue(AppStart.visibleTexts(report.getView()).toString(), AppStart.visibleTexts(report.getView()).contains("Today"));     // the period it opens on
        String running = RuntimeEnvironment.getApplication().getString(2131165209);
        AppStart.runUntil(() -> report.getView() != null && String.valueOf(HoursReportsTest.html(report)).contains("24017"), "the day's rows in the report");
        assertFalse(HoursReportsTest.html(report), HoursReportsTest.html(report).contains(running));     // the travel is shown ended
    }

    /**
     * T4 with simple timers (the office's TMS off): from the Timers tab a work timer (143) started
     * on 24017 and stopped, then a travel timer (142) started on 24018; the tab's Timers report
     * (132) on Today shows both, the travel one running.
     */
    @Test
    public void simpleTimersAreInTheTimersReport() throws Exception {
        Activity main = device.register();
        FormFragment work = simpleTimer(main, 143, 1L, "24017 - Feilsøking jordfeil");
        HoursData.click(work, R.id.button_StartTimer);
        HoursData.click(simpleTimer(main, 143, 0L, null), R.id.button_SaveTimerBreak);
        HoursData.click(simpleTimer(main, 142, 3L, "24018 - Stikkontakter stue/kjøkken,NORM"), R.id.button_StartTimer);
        assertEquals(1, HoursData.count("SELECT count(*) FROM Timer WHERE FR_Order = 20002 AND Type = 0"));

        simpleTimersMenu(main);
        TravelLogStandIns.menuItem(main, FragmentType.TIMERS_MENU_SIMPLE, 132);
        TimersReportFragment report = AppStart.find(AppStart.follow(main, FragmentType.TIMERS_REPORT), TimersReportFragment.class);
        String running = RuntimeEnvironment.getApplication().getString(2131165209);
        AppStart.runUntil(() -> report.getView() != null && String.valueOf(HoursReportsTest.html(report)).contains("24018"), "the day's timers in the report");
        String html = HoursReportsTest.html(report);
        assertTrue(html, html.contains("24017") && html.indexOf(running) == html.lastIndexOf(running) && html.contains(running));
    }

    /** The Timers tab's simple menu, Back pressed first while a screen (a started timer's order) covers the tab row. */
    private static void simpleTimersMenu(Activity main) throws Exception {
        for (int i = 0; i < 5 && !main.findViewById(R.id.tab_timers).isShown(); i++) {
            main.onBackPressed();
            HoursData.settle();
        }
        AppStart.tap(main.getWindow().getDecorView(), R.id.tab_timers);
        AppStart.runUntil(() -> AppStart.shown(main, FragmentType.TIMERS_MENU_SIMPLE) != null, "the simple timers menu");
    }

    /** A simple timer's form from the Timers tab item (142 travel, 143 work), its salary code and order picked where given. */
    private static FormFragment simpleTimer(Activity main, int item, long salaryCode, String order) throws Exception {
        simpleTimersMenu(main);
        TravelLogStandIns.menuItem(main, FragmentType.TIMERS_MENU_SIMPLE, item);
        Activity host = AppStart.follow(main, FragmentType.TIMERS_START_TIMER_SIMPLE);
        FormFragment timer = HoursData.form(host, R.layout.form_timers_start_timer_simple);
        if (order != null) {
            HoursData.click(timer, R.id.Order_PickerField);
            AppStart.runUntil(() -> AppStart.visibleTexts(AppStart.shown(host, FragmentType.ORDER_DATA_LIST).getView()).contains(order), "the order list");
            HoursData.tapListRow(AppStart.shown(host, FragmentType.ORDER_DATA_LIST).getView(), order);
            HoursData.enter(timer, R.id.button_SalaryCode, salaryCode);
        }
        return timer;
    }

    private static boolean listLoaded(GenericFragment list) {
        try {
            return AppStart.listModel(list) != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * T1: with the office's TMS licence, day password and default travel salary code, Start day
     * opens the day form, whose start opens the start-timer form; its order picker and start make
     * the start-day and travel timers.
     */
    private void startDay(int tmsSettings) throws Exception {
        device.server.execute("UPDATE Settings SET LisensInfo = 33 | 16, TMSSettings = ?, TMSStartDayPassw = 'day1', TMSRestrictAccessType = 2,"
                + " TMSDefaultSalCodeTravel = 3", tmsSettings);
        device.server.execute("UPDATE Lonnsart SET Maskineier = 1");
        Activity main = device.register();
        HoursData.settle();
        TimersStartDayPasswordFragment screen = AppStart.find(main, TimersStartDayPasswordFragment.class);
        assertNotNull("start-day screen not shown: " + AppStart.visibleTexts(main), screen);
        HoursData.enter(screen, R.id.etPassw, "day1");
        HoursData.click(screen, R.id.btnStartDay);
        Activity host = AppStart.follow(main, FragmentType.TIMERS_START_END_DAY_TIMER);
        assertTrue(AppStart.visibleTexts(host).toString(), AppStart.visibleTexts(host).contains("Start"));
        HoursData.click(HoursData.form(host, R.layout.screen_timers_day_end), R.id.form_field_next_action_button);
        host = AppStart.follow(host, FragmentType.TIMERS_START_TIMER);
        FormFragment timer = HoursData.form(host, R.layout.start_timer);
        HoursData.click(timer, R.id.button_orderNumber);
        HoursData.tapListRow(AppStart.shown(host, FragmentType.ORDER_DATA_LIST).getView(), "24017 - Feilsøking jordfeil");
        HoursData.click(timer, R.id.button_ok);
        AppStart.runUntil(() -> !SyncService.syncRunning.get(), "the background sync the timer's start started");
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
}
