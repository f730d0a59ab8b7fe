package com.velreza.handyman.hours;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velreza.handyman.AppStart;
import com.velreza.handyman.R;
import com.velreza.handyman.SyncedDevice;
import com.velreza.handyman.ui.fragment.FragmentType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H4: with a week's hours the office marked signable, the hours-and-costs submenu offers signing
 * (item 48) and the week report opens (its toolbar, with the sign button, prepared for loading).
 */
@RunWith(RobolectricTestRunner.class)
public class SignWeekTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Test
    public void weekReportOpens() throws Exception {
        device.server.execute("INSERT INTO Timeliste (IdOrdre, Ordrenummer, IdAns, IdLonn, Antall, Dato, LokalId, Signable)"
                + " VALUES (20001, '24017', 101, 1, 7.5, date('now') || ' 00:00:00', 'SRV-T1', 1)");
        Activity main = device.register();
        Activity report = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 48, FragmentType.SIGN_WEEK_REPORT);

        assertTrue(AppStart.visibleTexts(report).toString(), AppStart.visibleTexts(report).contains("Sign registrations"));
        assertNotNull(AppStart.shown(report, FragmentType.SIGN_WEEK_REPORT).getView().findViewById(R.id.tbSignReport));
    }
}
