package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.GpsTravelLogLoginBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.standin.AbaxServer;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.main.GpsTravelLogDataListFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** G2: the travel-log trip list shows the ABAX stand-in's trips of the logged-in user; a refused ABAX login is reported. */
@RunWith(DeviceHttpRunner.class)
public class TripListTest {

    private AbaxServer abax;

    /** The stand-in with abax-data.txt's users; its trips moved to today, the only day the app asks ABAX for. */
    @Before
    public void startAbax() throws Exception {
        HoursData.start();
        File data = File.createTempFile("abax-today", ".txt");
        data.deleteOnExit();
        Files.write(data.toPath(), String.join("\n",
                "user\tabax-driver\tabax-pass\t4711\tNO",
                "user\tabax-second\tsecond-pass\t4712\tNO",
                trip(4711, 900101, "07:05", "07:41", 23400, "Storgata 1, 0155 Oslo", "Kirkeveien 64, 1344 Haslum"),
                trip(4711, 900102, "11:20", "11:48", 21900, "Kirkeveien 64, 1344 Haslum", "Trondheimsveien 100, 0565 Oslo"),
                trip(4712, 900201, "08:00", "08:40", 41000, "Drammensveien 30, 3050 Mjondalen", "Sandakerveien 24, 0473 Oslo"))
                .getBytes(StandardCharsets.UTF_8));
        abax = new AbaxServer(data.getPath());
        abax.start(0);
        // Guard (asked first at login) is pointed here too, so no outside host is called; it refuses
        String url = "http://127.0.0.1:" + abax.getPort() + "/webservice.asmx";
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("KEY_ABAX_URL", url).putString("KEY_GUARD_URL", url + "/").commit();
        TravelLogServiceUTL.setGuardSystem(false);
    }

    /** A data-file trip line (abax-data.txt's format) of today, local time. */
    private static String trip(long user, long id, String from, String to, int metres, String start, String stop) {
        return String.join("\t", "trip", "" + user, "" + id, today(from), today(to), "" + metres,
                start, "59.9127", "10.7461", stop, "59.9176", "10.5627", "1", "", "0", "Car");
    }

    private static String today(String time) {
        return LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toString();
    }

    @After
    public void stopAbax() {
        abax.stop();
    }

    @Test
    public void tripListShowsTheUsersTrips() throws Exception {
        HoursData.settings("LisensInfo", 256);
        HoursData.salaryCode(20, "Travel time", 0, HoursData.values("ABAX", 1));
        SettingsCacheBLL.getInstance().invalidate();
        AppConfigUTL.getInstance().setGpsTravelLogLogin("abax-driver");
        AppConfigUTL.getInstance().setGpsTravelLogPassword("abax-pass");
        Activity main = AppStart.launch();

        GpsTravelLogDataListFragment list = HoursData.open(main, FragmentType.GPS_TRAVEL_LOG_DATA_LIST, new Bundle(), GpsTravelLogDataListFragment.class);
        HoursData.settle();

        List<String> texts = AppStart.visibleTexts(list.getActivity());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Storgata 1")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Trondheimsveien 100")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("Drammensveien 30")));
    }

    @Test
    public void refusedAbaxLoginIsReported() throws Exception {
        GpsTravelLogLoginBLL bll = new GpsTravelLogLoginBLL();
        FormControlModel control = new FormControlModel(2130903202);
        FormScreenModel form = bll.getFormScreenModel(control);
        form.getFieldFromId(R.id.field_gps_travel_log_login).setValue("abax-driver");
        form.getFieldFromId(R.id.field_gps_travel_log_password).setValue("wrong-pass");
        form.getFieldFromId(R.id.field_gps_travel_log_customer_id).setValue("");

        try {
            bll.save(form, control);
            fail("a refused login was accepted");
        } catch (HandymanException e) {
            assertEquals(HandymanExceptionTypeUTL.AUTHENTICATION_FAILED, e.getExceptionType());
        }
        assertEquals("", AppConfigUTL.getInstance().getGpsTravelLogLogin());
    }
}
