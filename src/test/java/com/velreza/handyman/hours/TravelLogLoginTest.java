package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velreza.handyman.DeviceHttpRunner;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.GpsTravelLogLoginBLL;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * G1: the travel-log login form checks the user at the providers' stand-ins (GuardSystems first,
 * then ABAX) and stores the credentials and the provider that took them.
 */
@RunWith(DeviceHttpRunner.class)
public class TravelLogLoginTest {

    @Before
    public void startProviders() throws Exception {
        HoursData.start();
        TravelLogStandIns.start();
    }

    @AfterClass
    public static void stopProviders() {
        TravelLogStandIns.stop();
    }

    /** Fills and saves the login form (2130903202) as a person does. */
    private static void logIn(String login, String password, String customer) throws Exception {
        GpsTravelLogLoginBLL bll = new GpsTravelLogLoginBLL();
        FormControlModel control = new FormControlModel(2130903202);
        FormScreenModel form = bll.getFormScreenModel(control);
        form.getFieldFromId(R.id.field_gps_travel_log_login).setValue(login);
        form.getFieldFromId(R.id.field_gps_travel_log_password).setValue(password);
        form.getFieldFromId(R.id.field_gps_travel_log_customer_id).setValue(customer);
        bll.save(form, control);
    }

    @Test
    public void guardLoginIsCheckedAndStored() throws Exception {
        logIn("guard-driver", "guard-pass", "1001");

        assertEquals("guard-driver", AppConfigUTL.getInstance().getGpsTravelLogLogin());
        assertEquals(1001, AppConfigUTL.getInstance().getGpsTravelLogCustomerId());
        assertTrue(TravelLogServiceUTL.isGuardSystem());
    }

    @Test
    public void abaxLoginIsCheckedAndStored() throws Exception {
        // GuardSystems (asked first) does not know the user; ABAX does
        logIn("abax-driver", "abax-pass", "");

        assertEquals("abax-driver", AppConfigUTL.getInstance().getGpsTravelLogLogin());
        assertEquals("abax-pass", AppConfigUTL.getInstance().getGpsTravelLogPassword());
        assertFalse(TravelLogServiceUTL.isGuardSystem());
        assertFalse(AppConfigUTL.getInstance().isGuardsystemsTravelLog());
    }

    @Test
    public void refusedLoginIsReportedAndNotStored() throws Exception {
        try {
            logIn("abax-driver", "wrong-pass", "");
            fail("a refused login was accepted");
        } catch (HandymanException e) {
            assertEquals(HandymanExceptionTypeUTL.AUTHENTICATION_FAILED, e.getExceptionType());
        }
        assertEquals("", AppConfigUTL.getInstance().getGpsTravelLogLogin());
    }
}
