package com.velreza.handyman.hours;

import android.app.Activity;
import android.content.Context;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.utl.AppConfigUTL;

import com.velreza.handyman.standin.AbaxServer;
import com.velreza.handyman.standin.GoogleServer;
import com.velreza.handyman.standin.GuardServer;
import com.velreza.handyman.standin.StandInData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

/**
 * The travel-log providers' stand-ins (ABAX, GuardSystems, Google), started once per test class
 * from their own data files, with the trips' days moved so the last one is today (the app asks
 * for recent trips only), and the app's host settings pointed at them.
 */
final class TravelLogStandIns {

    private static final Pattern DAY = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})T");

    static AbaxServer abax;
    static GuardServer guard;
    static GoogleServer google;

    private TravelLogStandIns() {
    }

    /** Starts the stand-ins (once) and points the "config" host settings at them. */
    static void start() throws Exception {
        if (abax == null) {
            abax = new AbaxServer(movedToToday("abax-data.txt"));
            abax.start(0);
            guard = new GuardServer(movedToToday("guard-data.txt"));
            guard.start(0);
            google = new GoogleServer();
            google.start(0);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("KEY_ABAX_URL", "http://127.0.0.1:" + abax.getPort() + "/ws/triplog/mobile/webservice.asmx")
                .putString("KEY_GUARD_URL", "http://127.0.0.1:" + guard.getPort() + "/")
                .putString("KEY_GOOGLE_URL", "http://127.0.0.1:" + google.getPort() + "/")
                .putString("KEY_GEOCODING_URL", "http://127.0.0.1:" + google.getPort() + "/maps/api/geocode/")
                .commit();
    }

    /**
     * The stand-ins started and the device registered by a sync, the office having given it the GPS
     * travel-log licence, its salary codes 3 (travel time) and 4 (km) for the travel log, and these
     * further changes (SQL on the office's data); returns the main screen.
     */
    static Activity register(SyncedDevice device, String... office) throws Exception {
        start();
        device.server.execute("UPDATE Settings SET LisensInfo = 33 | 256");
        device.server.execute("UPDATE Lonnsart SET ABAX = 1 WHERE IdLonn IN (3, 4)");
        for (String sql : office) {
            device.server.execute(sql);
        }
        return device.register();
    }

    /** Picks an item of the shown menu of that type (e.g. main menu 6 orders, 11 travel log; order menu 103) as a person taps it. */
    static void menuItem(Activity host, FragmentType menuType, int item) throws Exception {
        AMenuFragment menu = (AMenuFragment) AppStart.shown(host, menuType);
        if (menu.getMenuItemById(item) == null) {
            throw new AssertionError("item " + item + " not in " + menuType);
        }
        menu.executeAction(menu.getMenuItemById(item), null);
        HoursData.settle();
    }

    /**
     * Fills and confirms the travel-log login form (G1, form 2130903202) the caller opened, first
     * with each refused password (the providers' "Authentication failed" confirmed with OK, the
     * form staying), waits until the provider took the login and hands the form's result back to
     * the caller.
     */
    static void logIn(Activity caller, String login, String password, String customer, String... refused) throws Exception {
        Activity dialog = AppStart.openStarted(caller);
        FormFragment form = HoursData.form(dialog != null ? dialog : caller, R.layout.form_login_password_full_page);
        for (int i = 0; i <= refused.length; i++) {
            HoursData.enter(form, R.id.field_gps_travel_log_login, login);
            HoursData.enter(form, R.id.field_gps_travel_log_password, i < refused.length ? refused[i] : password);
            HoursData.enter(form, R.id.field_gps_travel_log_customer_id, customer);
            HoursData.click(form, R.id.field_btn_save);
            if (i < refused.length) {
                Activity error = AppStart.follow(form.getActivity(), FragmentType.ERROR_DIALOG);
                org.junit.Assert.assertTrue(AppStart.visibleTexts(error).toString(), AppStart.visibleTexts(error).contains("Authentication failed"));
                AppStart.tap(error.getWindow().getDecorView(), R.id.error_dialog_ok_button_container);
                form = HoursData.form(form.getActivity(), R.layout.form_login_password_full_page);     // still open
            }
        }
        AppStart.runUntil(() -> login.equals(AppConfigUTL.getInstance().getGpsTravelLogLogin()), "the login stored");
        if (dialog != null) {
            HoursData.settle();
            AppStart.deliverResult(caller, dialog);
        }
    }

    static void stop() {
        for (com.velreza.handyman.standin.HttpStandIn server : new com.velreza.handyman.standin.HttpStandIn[]{abax, guard, google}) {
            if (server != null) {
                server.stop();
            }
        }
        abax = null;
        guard = null;
        google = null;
    }

    /** A copy of a stand-in data file whose dates are shifted by whole days so that the latest is today. */
    private static String movedToToday(String name) throws Exception {
        List<String> lines = Files.readAllLines(new File(StandInData.SOURCE_DIR, name).toPath(), StandardCharsets.UTF_8);
        LocalDate latest = LocalDate.MIN;
        for (String line : lines) {
            Matcher day = DAY.matcher(line);
            while (!line.startsWith("#") && day.find()) {
                LocalDate date = LocalDate.parse(day.group(1));
                latest = date.isAfter(latest) ? date : latest;
            }
        }
        long shift = LocalDate.now().toEpochDay() - latest.toEpochDay();
        List<String> moved = new ArrayList<>();
        for (String line : lines) {
            StringBuffer text = new StringBuffer();
            Matcher day = DAY.matcher(line);
            while (!line.startsWith("#") && day.find()) {
                day.appendReplacement(text, LocalDate.parse(day.group(1)).plusDays(shift) + "T");
            }
            day.appendTail(text);
            moved.add(text.toString());
        }
        File copy = File.createTempFile(name.replace(".txt", "-"), ".txt");
        copy.deleteOnExit();
        Files.write(copy.toPath(), moved, StandardCharsets.UTF_8);
        return copy.getPath();
    }
}
