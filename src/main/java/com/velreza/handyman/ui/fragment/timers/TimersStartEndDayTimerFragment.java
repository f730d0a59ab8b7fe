/*
 * Runs the start/end-day timer form and, when needed, fills the place field from GPS. When the BLL
 * requires GPS for the root layout, a location request starts; status and location callbacks feed
 * the BLL and refresh the form. onDestroy terminates a request that has not delivered yet, and the
 * next onViewCreated starts it again. Saving in start mode chains to the start-timer form and
 * finishes once that form returns RESULT_OK; saving in any other mode returns the result at once.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersStartEndDayTimerBLL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.map.GpsUTL;

public class TimersStartEndDayTimerFragment extends FormFragment implements GpsUTL.LocationListener {

    private GpsUTL.GPSLocationListener gpsListener;

    /**
     * Set in onDestroy when a pending request had to be terminated, so that the next onViewCreated
     * starts a new request.
     */
    boolean gpsListenerTerminated = false;

    @Override
    public void onLocationChanged(LocationModel locationModel) {
        // Cleared first so that onDestroy does not terminate a listener that has already delivered
        // a location.
        gpsListener = null;
        ((TimersStartEndDayTimerBLL) formBLL).updateGpsPositionFromBackgroundThread(formScreenModel, controlModel, locationModel);
        updateAndValidate(0);
    }

    @Override
    public void onStatusChanged(int gpsStatus) {
        ((TimersStartEndDayTimerBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, true);
        updateView(R.id.form_field_place_value);
    }

    @Override
    public void onException(HandymanException e) {
        showErrorDialog(e);
    }

    @Override
    public GenericFragment getPermissionHandler() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results with request code 215 are forwarded to GpsUTL together with the pending
        // listener.
        if (215 == requestCode) {
            GpsUTL.handlePermissionsResult(gpsListener, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The replacement request is created before the base view setup runs.
        if (gpsListenerTerminated) {
            // re-create listener
            gpsListener = GpsUTL.getLocation(this);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initScreen(int newRootLayoutId) {
        super.initScreen(newRootLayoutId);

        if (((TimersStartEndDayTimerBLL) formBLL).isGpsRequired(controlModel)) {

            // A request starts, and the status is set to false, only when the root layout itself
            // is initialized, not a different layout.
            if (controlModel.getRootLayoutId() == newRootLayoutId) {
                gpsListener = GpsUTL.getLocation(this);

                ((TimersStartEndDayTimerBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false);
                updateAndValidate(0);

            }
        }
    }


    @Override
    public void onDestroy() {
        gpsListenerTerminated = false;

        // Only a listener that is still pending is terminated. The flag is reset first, so it
        // reflects this destroy only.
        if (gpsListener != null) {
            gpsListener.terminate();
            gpsListenerTerminated = true;
        }
        super.onDestroy();
    }

    @Override
    protected void onSynchronousSave(SaveStatus status, FormControlModel controlModel) {
        if (((TimersStartEndDayTimerBLL) formBLL).isStartMode(controlModel)) {
            Bundle extras = new Bundle();
            FormControlModel startTimerControlModel = new FormControlModel(R.layout.start_timer);
            // Chains to start_timer using the mode from getNextAction, the same ids and the
            // start-day date as START_DAY_TIME; the result comes back under request code 69.
            startTimerControlModel.setMode(((TimersStartEndDayTimerBLL) formBLL).getNextAction(formScreenModel));
            startTimerControlModel.setSecondaryId(controlModel.getSecondaryId());
            startTimerControlModel.setThirdId(controlModel.getThirdId());
            startTimerControlModel.addParameter("com.velreza.handyman.START_DAY_TIME", ((TimersStartEndDayTimerBLL) formBLL).getStartDayDate(formScreenModel));
            extras.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", startTimerControlModel);
            extras.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ((TimersStartEndDayTimerBLL) formBLL).getTitle(controlModel));
            startFragmentForResult(FragmentType.TIMERS_START_TIMER, extras, 69);

        } else {
            setResultAndFinish(controlModel);
        }
    }

    @Override
    protected void updateAndValidate(int changedModelId) {
        super.updateAndValidate(changedModelId);
        // The use-last-location button applies the stored location and finishes at once with
        // RESULT_OK and the fragment's own arguments.
        if (changedModelId == R.id.reuse_layout_use_last_location_button) {
            ((TimersStartEndDayTimerBLL) formBLL).applyLastUsedLocation(controlModel);
            finish(Activity.RESULT_OK, getArguments());
        }
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {

        if (69 == requestCode) {

            // Any other result code leaves this form open.
            if (resultCode == Activity.RESULT_OK) {
                setResultAndFinish();
            }

        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

}
