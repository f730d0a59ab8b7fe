/*
 * Appointment edit form that handles request 121 itself, whatever the result code: it shows a
 * short toast, lets the form's business object refresh the control and screen models after the
 * order's real start date is set, and redraws the form. All other results go to FormFragment.
 */
package com.velreza.handyman.ui.fragment.order;

import android.os.Bundle;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderAppointmentEditBLL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.fragment.common.FormFragment;

public class OrderAppointmentEditFragment extends FormFragment {

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        if (requestCode == 121) {
            Toast.makeText(HandymanApplication.getContext(),R.string.appointment_order_status_changed_to_work_in_progress,Toast.LENGTH_SHORT).show();
            ((OrderAppointmentEditBLL) formBLL).updateAfterSetOrderRealStartDate(controlModel, formScreenModel);
            updateViews(formScreenModel);
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

}
