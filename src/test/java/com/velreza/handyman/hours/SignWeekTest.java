package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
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
 * H4: with a week's hours the office marked signable (on a salary code Kari may register on her own
 * device), the hours-and-costs submenu offers signing (item 48); the week report opens on her and
 * its toolbar shows Sign, Back and Email (Email starts the mail); its sign button's signature form, signed on the pad (its OK), settled and named, stores the signature on the week.
 */
@RunWith(RobolectricTestRunner.class)
public class SignWeekTest {

    @Rule
    public final SyncedDevice device = new SyncedDevice();

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")     // the screen where the signed form kept laying out
    public void weekIsSigned() throws Exception {
        ShadowChoreographer.setPaused(true);     // frames come as the clock moves: a form that keeps laying out is seen, not waited on forever
        device.server.execute("UPDATE Lonnsart SET Maskineier = 1 WHERE IdLonn = 1");
        device.server.execute("INSERT INTO Timeliste (IdOrdre, Ordrenummer, IdAns, IdLonn, Antall, Dato, LokalId, Signable)"
                + " VALUES (20001, '24017', 101, 1, 7.5, date('now') || ' 00:00:00', 'SRV-T1', 1)");
        Activity main = device.register();
        Activity report = AppStart.submenuItem(main, 3, FragmentType.HOURS_AND_COSTS_MENU, 48, FragmentType.SIGN_WEEK_REPORT);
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
    }
}
