package com.velreza.handyman.hours;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SignWeekSignatureBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** H4: signing a week stores a SignedHours record and marks the week's signable hours with it. */
@RunWith(RobolectricTestRunner.class)
public class SignWeekTest {

    @Test
    public void signedWeekIsStoredAndMarksTheHours() throws Exception {
        HoursData.start();
        HoursData.hours(61, 10, 7.5, new Date());
        com.velreza.handyman.dal.dcl.DatabaseHelper.getWritableDatabase().execSQL("UPDATE Timeliste SET Signable = 1");
        // what the week report's sign action (815) passes to the signature form
        Map<String, Serializable> data = new HashMap<>();
        data.put("WeekNumber", 51L);
        data.put("FromDate", new Date(System.currentTimeMillis() - 3 * 86_400_000L));
        data.put("ToDate", new Date(System.currentTimeMillis() + 86_400_000L));
        Bundle parameters = BaseClickListenerProvider.getFormParameters(R.layout.sm_edit_week_signature, HoursData.ORDER, null,
                HoursData.EMPLOYEE, null, null, "Week 51", data);
        FormControlModel control = (FormControlModel) parameters.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
        SignWeekSignatureBLL bll = new SignWeekSignatureBLL();
        FormScreenModel form = bll.getFormScreenModel(control);

        ((DrawingFieldModel) form.getFieldFromId(bll.getSignatureId())).setValue(new ThumbnailFieldModel.PictureModel(new byte[] {1, 2, 3}));
        form.getFieldFromId(R.id.fragment_week_signature_name).setValue("Ola Kunde");
        bll.validate(form, R.id.fragment_week_signature_name, control);
        bll.save(form, control);

        assertEquals(1, HoursData.count("SELECT count(*) FROM SignedHours WHERE FR_Ordre = 500 AND FR_Ansatt = 7 AND WeekNo = 51"
                + " AND SignatureName = 'Ola Kunde'"));
        assertEquals(1, HoursData.count("SELECT count(*) FROM TidAnnet t JOIN SignedHours s ON s.ID_SignedHours = t.FR_SignedHours"));
    }
}
