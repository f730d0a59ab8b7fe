/*
 * Timer-start form screen that also acts as its own GPS location listener to fill in a position.
 * When the BLL reports GPS as required and the form's root layout is being set up, it requests a
 * location, marks the position as pending and refreshes the form. A status callback marks the
 * position as updating, and a delivered location is written into the model and revalidated.
 * onDestroy terminates a running request and sets a flag, so a later onViewCreated on the same
 * instance requests the location again. Each synchronous save starts background sync, and the
 * reuse-last-location button applies the previous location and closes the screen.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersStartTimerBLL;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.map.GpsUTL;

public class TimersStartTimerFragment extends FormFragment implements GpsUTL.LocationListener {
	/**
	 * Handle of the running location request; null when none is pending.
	 */
	private GpsUTL.GPSLocationListener gpsListener;
	/**
	 * Set by onDestroy only when it cut off a running request; onViewCreated checks it to start a
	 * new request.
	 */
	boolean gpsListenerTerminated = false;

	// *********************************************************** override UI callbacks ***********************************************************

	@Override
	public void onLocationChanged(LocationModel location) {
		// The request has delivered its result, so the handle is dropped and onDestroy has nothing
		// to terminate.
		gpsListener = null;
		((TimersStartTimerBLL) formBLL).updateGpsPositionFromBackgroundThread(formScreenModel, controlModel, location);

		// update the view
		updateAndValidate(0);
	}

	@Override
	public void onStatusChanged(int status) {
		// mark the GPS position as updating
		((TimersStartTimerBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, true);

		// update the view
		updateView(R.id.gpsPosition);
	}

	@Override
	public void onException(HandymanException he) {
		showErrorDialog(he);
	}

	@Override
	public GenericFragment getPermissionHandler() {
		return this;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only results for request code 215 are passed to GpsUTL along with the current listener;
		// all results still reach the superclass first.
		if (requestCode == 215) {
			GpsUTL.handlePermissionsResult(gpsListener, permissions, grantResults);
		}
	}

	// *********************************************************** override model callbacks ***********************************************************

	@Override
	protected void initScreen(int rootLayoutId) {
		super.initScreen(rootLayoutId);
		// The root-layout check keeps the GPS request to the form's main layout, so setting up any
		// other layout starts no extra request.
		if (((TimersStartTimerBLL) formBLL).isGpsRequired(controlModel) && (controlModel.getRootLayoutId() == rootLayoutId)) {
			// refresh GPS position automatically at the start of the fragment
			gpsListener = GpsUTL.getLocation(this);

			// mark the GPS position as pending
			((TimersStartTimerBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false);

			// refresh the model
			updateAndValidate(0);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (gpsListenerTerminated) {
			gpsListener = GpsUTL.getLocation(this);
		}

		// handle other callbacks
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Reset first so the flag shows only whether this destroy interrupted a request.
		gpsListenerTerminated = false;
		if (gpsListener != null) {
			gpsListener.terminate();
			gpsListenerTerminated = true;
		}

		// handle other callbacks
		super.onDestroy();
	}

	@Override
	protected void onSynchronousSave(SaveStatus status, FormControlModel controlModel) {
		super.onSynchronousSave(status, controlModel);

		// start background synchronization
		((TimersStartTimerBLL) formBLL).startBackgroundSync(controlModel, this);
	}

	@Override
	protected void updateAndValidate(int sourceViewId) {
		super.updateAndValidate(sourceViewId);

		// The base update runs first, so the model holds the latest values before the last
		// location is applied and the screen closes with its original arguments.
		if (sourceViewId == R.id.reuse_layout_use_last_location_button) {
			// apply the last used location and close the screen
			((TimersStartTimerBLL) formBLL).applyLastUsedLocation(controlModel);
			finish(Activity.RESULT_OK, getArguments());
		}

		// clear focus on the required info field
		if (sourceViewId != R.id.requiredInfoTextView) {
			// Skipped when the field itself triggered the update, so typing in it keeps focus;
			// findViewById can return null, hence the check.
			final View requiredInfoLayout = findViewById(R.id.requiredInfoTextView);
			if (requiredInfoLayout != null) {
				requiredInfoLayout.clearFocus();
			}
		}
	}
}
