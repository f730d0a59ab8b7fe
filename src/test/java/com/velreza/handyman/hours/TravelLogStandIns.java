package com.velreza.handyman.hours;

import android.content.Context;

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
