/*
 * A form for one GPS travel log trip that runs two server calls in the background. Action 864
 * reads five numbers from its action model and asks the travel log service for the private
 * distance between two points; GpsTravelLogBLL then writes the answer into the form. Changing the
 * assign_trip field reassigns the trip to the current user or to user id 0, marks the trip for
 * deletion in the control model, resets the trip count and closes the form with a result. Both
 * tasks wrap either success or a HandymanException in the private Result holder and touch the UI
 * only while the fragment is still added.
 */
package com.velreza.handyman.ui.fragment.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.GpsTravelLogBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.vo.travellog.TripDistance;

public class GpsTravelLogTripDetailsFragment extends FormFragment {

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new GpsTravelLogTripDetailsClickListenerProvider(this);
	}

	protected class GpsTravelLogTripDetailsClickListenerProvider extends FormClickListenerProvider {

		public GpsTravelLogTripDetailsClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public OnClickListener getClickListener(final ActionModel actionModel) {
			OnClickListener clickListener;

			switch (actionModel.getId()) {
			case 864:
				clickListener = new OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Argument order matters: index 0 is the trip distance, followed by start
						// latitude, start longitude, end latitude and end longitude, matching
						// params[0] to params[4] in doInBackground.
						calculatePrivateDistance(getDouble(actionModel, 0), getDouble(actionModel, 1), getDouble(actionModel, 2), getDouble(actionModel, 3), getDouble(actionModel, 4));
					}
				};
				break;
			default:
				clickListener = super.getClickListener(actionModel);
				break;
			}
			return clickListener;
		}
	}

	private void calculatePrivateDistance(double tripDistance, double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
		// The service call runs in doInBackground, and onPostExecute applies the result to the
		// form.
		new ProgressAsyncTask<Double, Result>(new ProgressDialog(getGenericActivity(), false, true)) {

			@Override
			protected Result doInBackground(Double... params) {
				Result result;
				double tripDistance = params[0];
				double startLatitude = params[1];
				double startLongitude = params[2];
				double endLatitude = params[3];
				double endLongitude = params[4];

				// Progress is reported once, at 0 of 100, before the blocking call.
				getProgressMonitor().onProgressChanged(getString(R.string.general_progress_receiving_data_from_server_title), getString(R.string.general_progress_loading_data_message), 0, 100);
				try {
					TripDistance distance = GpsTravelLogBLL.getTravelLogService().getPrivateDistance(startLatitude, startLongitude, endLatitude, endLongitude);
					result = new Result(distance, tripDistance);
				} catch (HandymanException e) {
					result = new Result(e);
				} catch (RuntimeException e) {
					result = new Result(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				// If the fragment was detached while the call ran, all UI work is skipped,
				// including the base onPostExecute.
				if (isAdded()) {
					super.onPostExecute(result);
					if (result.exception != null) {
						showErrorDialog(result.exception);
					} else {
						// parameters carries the trip distance given to the task, paired with the
						// TripDistance returned by the service.
						updatePrivateDistance((TripDistance) result.content, (Double) result.parameters);
						updateAndValidate(0);
					}
				}
			}
		}.executeTask(tripDistance, startLatitude, startLongitude, endLatitude, endLongitude);
	}

	private void assignTrip(long tripId, boolean mine) {
		new ProgressAsyncTask<Object, Result>(new ProgressDialog(getGenericActivity(), false, true)) {

			@Override
			protected Result doInBackground(Object... params) {
				Result result;
				Long tripId = (Long) params[0];
				Boolean mine = (Boolean) params[1];
				// 0 is sent whenever the trip is not being taken by the current user; for example,
				// mine set to false leads to changeUser(tripId, 0).
				Long userId = (long) 0;

				getProgressMonitor().onProgressChanged(getString(R.string.general_progress_receiving_data_from_server_title), getString(R.string.general_progress_loading_data_message), 0, 100);
				try {
					if (mine) {
						userId = GpsTravelLogBLL.getTravelLogService().getUserId();
					}
					GpsTravelLogBLL.changeUser(tripId, userId);
					// The requested flag is kept as the content so the button label and
					// confirmation can follow the new owner.
					result = new Result(mine);
				} catch (HandymanException e) {
					result = new Result(e);
				} catch (RuntimeException e) {
					result = new Result(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				if (isAdded()) {
					super.onPostExecute(result);
					if (result.exception != null) {
						showErrorDialog(result.exception);
					} else {
						updateAssignButtonLabelAndConfirmation((Boolean) result.content);
						updateAndValidate(0);
						// After a successful reassignment the caller is told to delete the trip,
						// the cached count is reset and the form closes.
						controlModel.addParameter("com.velreza.handyman.DELETE_TRIP", true);
						GpsTravelLogBLL.resetTripCount();
						setResultAndFinish();
					}
				}
			}
		}.executeTask(tripId, mine);
	}

	private void updatePrivateDistance(TripDistance distance, double tripDistance) {
		((GpsTravelLogBLL) formBLL).updatePrivateDistance(formScreenModel, distance, tripDistance);
	}

	private void updateAssignButtonLabelAndConfirmation(boolean mine) {
		((GpsTravelLogBLL) formBLL).updateAssignButtonLabelAndConfirmation(formScreenModel, mine);
	}

	@Override
	protected void updateAndValidate(int changedModelId) {
		switch (changedModelId) {
		case R.id.assign_trip:
			ButtonFieldModel buttonFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.assign_trip);
			// The new owner flag is the inverse of the button's current value: a value of true
			// releases the trip, and false takes it for the current user.
			assignTrip(controlModel.getPrimaryId(), !(Boolean) buttonFieldModel.getValue());
			break;
		}
		// The tasks call this with 0, which matches no case, so only the base validation runs and
		// no new assignment starts.
		super.updateAndValidate(changedModelId);
	}

	/**
	 * Each constructor sets either content or exception, never both; only the two-argument form
	 * also sets parameters.
	 */
	private class Result {
		private Object parameters;

		private Object content;

		private HandymanException exception;

		public Result(Object content, Object parameters) {
			this.content = content;
			this.parameters = parameters;
		}

		public Result(Object content) {
			this.content = content;
		}

		public Result(HandymanException exception) {
			this.exception = exception;
		}
	}
}
