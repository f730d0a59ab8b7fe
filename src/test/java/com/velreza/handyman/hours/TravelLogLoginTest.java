package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.GpsTravelLogLoginBLL;
import com.velreza.handyman.standin.GuardServer;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G1: the travel-log login form checks the user at the provider (GuardSystems stand-in) and stores the credentials. */
@RunWith(RobolectricTestRunner.class)
public class TravelLogLoginTest {

    @Test
    public void loginIsCheckedAndStored() throws Exception {
        HoursData.start();
        GuardServer guard = new GuardServer();
        guard.start(0);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("KEY_GUARD_URL", "http://127.0.0.1:" + guard.getPort() + "/").commit();
            GpsTravelLogLoginBLL bll = new GpsTravelLogLoginBLL();
            FormControlModel control = new FormControlModel(2130903202);
            FormScreenModel form = bll.getFormScreenModel(control);
            form.getFieldFromId(R.id.field_gps_travel_log_login).setValue("guard-driver");
            form.getFieldFromId(R.id.field_gps_travel_log_password).setValue("guard-pass");
            form.getFieldFromId(R.id.field_gps_travel_log_customer_id).setValue("1001");

            bll.save(form, control);

            assertEquals("guard-driver", AppConfigUTL.getInstance().getGpsTravelLogLogin());
            assertEquals(1001, AppConfigUTL.getInstance().getGpsTravelLogCustomerId());
            assertTrue(TravelLogServiceUTL.isGuardSystem());
        } finally {
            guard.stop();
        }
    }
}
