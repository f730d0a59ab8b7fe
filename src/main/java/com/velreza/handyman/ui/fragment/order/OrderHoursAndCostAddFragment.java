/*
 * A form screen for adding an hours-and-cost entry on an order, built on FormFragment, that adds
 * three background lookups started from updateAndValidate: geocoding the address held by the BLL,
 * and fetching the straight-line or the route distance from the office. Each lookup runs in a
 * ProgressAsyncTask behind a ProgressDialog. Its doInBackground wraps either the value or a
 * HandymanException in a small result holder. Its onPostExecute, only while the fragment is still
 * added, shows an error dialog or writes the value into the form through formBLL cast to
 * OrderHoursAndCostAddBLL. A custom click-listener provider routes two toolbar actions, one of
 * which ends in handleResults deleting the entry.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderHoursAndCostAddBLL;
import com.velreza.handyman.bll.OrderHoursAndCostDataListBLL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.view.MapLocationMenu;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;

import java.util.List;

public class OrderHoursAndCostAddFragment extends FormFragment {

    /**
     * Carries the outcome of the geocoding task from the worker thread to onPostExecute; each
     * constructor sets one field and leaves the other null, and onPostExecute checks the exception
     * first.
     */
    private class CoordinatesResult {
        private List<Address> addresses;
        private HandymanException exception;

        private CoordinatesResult(List<Address> addresses) {
            super();
            this.addresses = addresses;
        }

        private CoordinatesResult(HandymanException exception) {
            super();
            this.exception = exception;
        }

        public List<Address> getAddresses() {
            return addresses;
        }

        public HandymanException getException() {
            return exception;
        }
    }

    /**
     * Same either-value-or-exception holder for the distance tasks; the one-argument distance
     * constructor leaves duration at 0, and the exception constructor leaves distance at 0.0, so
     * callers must test getException before reading either number.
     */
    private class GetDistanceResult {
        private double distance;
        private long duration;

        private HandymanException exception;

        private GetDistanceResult(double distance) {
            super();
            this.distance = distance;
        }

        private GetDistanceResult(double distance, long duration) {
            super();
            this.distance = distance;
            this.duration = duration;
        }

        private GetDistanceResult(HandymanException exception) {
            super();
            this.exception = exception;
        }

        public double getDistance() {
            return distance;
        }

        public long getDuration() {
            return duration;
        }

        public HandymanException getException() {
            return exception;
        }
    }

    /**
     * Handed to the form through getClickListenerProvider; action ids it does not handle fall
     * through to FormClickListenerProvider so the standard form actions keep working.
     */
    protected class OrderHoursAndCostAddClickListenerProvider extends FormClickListenerProvider {

        public OrderHoursAndCostAddClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;

            switch (actionModel.getId()) {
                case 807:
                    // The report fragment is opened under request code 208, which handleResults
                    // consumes without passing on to the base class.
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(
                            FragmentType.HOURS_AND_COSTS_REPORT, 208);
                    break;
                case 817:
                    // The toolbar's Delete (edit mode) asks as the hours list's row delete (412)
                    // does; the entry is deleted in handleResults under request 92.
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmationDialog(getString(2131166221), 92);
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

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle extras) {
        switch (requestCode) {
            // Swallowing the report's result here keeps super.handleResults from acting on it;
            // nothing in this form changes when the report closes.
            case 208:
                break;
            // The entry and its time-sheet line (by the local id the form was opened with) go as
            // the list deletes them; the list reloads on the result.
            case 92:
                // A cancelled or dismissed confirmation leaves the entry stored and the form open.
                if (resultCode == Activity.RESULT_OK) {
                    new OrderHoursAndCostDataListBLL().deleteHoursAndCost(controlModel.getPrimaryId(),
                            DateUTL.getDateTime((String) controlModel.getParameter("com.velreza.handyman.LAST_LOCAL_ID")));
                    finish(Activity.RESULT_OK);
                }
                break;
            default:
                super.handleResults(requestCode, resultCode, extras);
                break;
        }
    }

    /**
     * The three lookup buttons only start asynchronous tasks here; their results arrive later on
     * the UI thread and either re-run validation for the office address or close the form.
     */
    @Override
    protected void updateAndValidate(int fieldId) {
        switch (fieldId) {
            case R.id.fromOfficeButton:
                getRouteDistanceFromOffice();
                break;
            case R.id.linearDistanceOfficeToTripStop:
                getLinearDistanceFromOffice();
                break;
            case R.id.updateCurrentLocationButton:
                getCoordinates();
                break;
        }

        // Base validation runs right after the task starts, so it sees the form as it was before
        // any lookup result is applied.
        super.updateAndValidate(fieldId);

        switch (fieldId) {
            // After base validation, this additional field id closes the form through
            // performBackClick.
            case 2131493555:
                performBackClick();
                break;
        }
    }

    /**
     * Saves the last stop date from the current model first, because super.resetFormScreenModel
     * builds a fresh model and the old field values are no longer used after it.
     */
    @Override
    protected FormScreenModel resetFormScreenModel() throws HandymanException {
        ((OrderHoursAndCostAddBLL) formBLL).saveLastStopDate(formScreenModel, controlModel);

        // When adding multiple entries, keep the selected employees for the next form
        List<Long> selectedIds = null;
        // The selected employee ids must be read from the old model before the base reset replaces
        // formScreenModel.
        if (FormControlModel.Mode.ADD_MULTIPLE.equals(controlModel.getMode())) {
            selectedIds = PickerUTL
                    .getSelectedIds((ButtonFieldModel) formScreenModel.getFieldFromId(R.id.group_order_employee_multiple_ans_id));
        }

        FormScreenModel newFormScreenModel = super.resetFormScreenModel();

        // A null or empty selection, or any mode other than ADD_MULTIPLE, leaves the new form's
        // employee picker at its reset state.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            ((OrderHoursAndCostAddBLL) formBLL).resetEmployeePicker(newFormScreenModel, controlModel, selectedIds);
        }

        return newFormScreenModel;
    }

    /**
     * Without a network connection no task is started and the form is left unchanged.
     */
    private void getCoordinates() {
        if (!hasNetwork()) {
            return;
        }

        new ProgressAsyncTask<Void, CoordinatesResult>(new ProgressDialog(getGenericActivity(), false, true)) {

            @Override
            protected CoordinatesResult doInBackground(Void... params) {
                // Progress is reported once as 0 of 100 with a message; the task sends no later
                // updates.
                getProgressMonitor().onProgressChanged(getString(R.string.s_progress),
                        getString(R.string.s_progress_retrieving_coordinates), 0L,
                        100L);
                try {
                    List<Address> addresses = MapUTL
                            .getAvailableAddresses(((OrderHoursAndCostAddBLL) formBLL).getAddress());
                    return new CoordinatesResult(addresses);
                } catch (HandymanException exception) {
                    return new CoordinatesResult(exception);
                }
            }

            @Override
            protected void onPostExecute(final CoordinatesResult result) {
                // If the fragment was detached while the lookup ran, the result is dropped without
                // touching views, dialogs or formBLL.
                if (isAdded()) {
                    super.onPostExecute(result);

                    if (result.getException() != null) {
                        showErrorDialog(result.getException());
                    } else if (result.getAddresses() != null && !result.getAddresses().isEmpty()) {
                        // A single match is applied directly; several matches are shown as a menu
                        // so the user picks one.
                        if (result.getAddresses().size() == 1) {
                            Address address = result.getAddresses().get(0);
                            // Coordinates are stored as microdegrees
                            ((OrderHoursAndCostAddBLL) formBLL).updateAddressCoordinates(
                                    (long) (address.getLatitude() * 1E06),
                                    (long) (address.getLongitude() * 1E06));
                            // Re-validating the office address field refreshes the form after the
                            // coordinates change; this id is not one of the three lookup buttons,
                            // so no new task starts.
                            updateAndValidate(R.id.officeAddress);
                        } else {
                            // The menu is shown with no long-click handling, anchored at the
                            // activity's content view at offset 0,0.
                            new MapLocationMenu(getGenericActivity(), MapUTL.buildMenu(result.getAddresses()),
                                    new ClickListenerProvider() {
                                        @Override
                                        public View.OnClickListener getClickListener(final ActionModel actionModel) {
                                            View.OnClickListener clickListener;

                                            switch (actionModel.getId()) {
                                                // Only action 430 selects an address; any other id
                                                // gets a null listener.
                                                case 430:
                                                    clickListener = new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Attributes hold latitude at index 0 and longitude
                                                            // at index 1 as Double; the cast truncates toward
                                                            // zero, so 48.8583701 becomes 48858370 and
                                                            // -2.2944813 becomes -2294481.
                                                            long latitude = (long) ((Double) actionModel.getAttributes()
                                                                    .get(0) * 1E06);
                                                            long longitude = (long) ((Double) actionModel
                                                                    .getAttributes().get(1) * 1E06);
                                                            ((OrderHoursAndCostAddBLL) formBLL)
                                                                    .updateAddressCoordinates(latitude, longitude);
                                                            updateAndValidate(R.id.officeAddress);
                                                        }
                                                    };
                                                    break;
                                                default:
                                                    clickListener = null;
                                            }
                                            return clickListener;
                                        }

                                        @Override
                                        public View.OnLongClickListener getLongClickListener(final ActionModel actionModel) {
                                            return null;
                                        }

                                    }, null).showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY,
                                            0, 0);
                        }
                    } else {
                        // Reached when the lookup returned null or an empty list; a short toast is
                        // shown and the coordinates stay as they were.
                        Toast.makeText(HandymanApplication.getContext(), R.string.exc_no_available_address,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.executeTask();
    }

    /**
     * Fetches only a distance, so the result keeps duration 0; on success the distance is written
     * into the form and the form closes.
     */
    private void getLinearDistanceFromOffice() {
        // The control model is passed to executeTask and arrives as params[0] for the BLL call.
        new ProgressAsyncTask<FormControlModel, GetDistanceResult>(
                new ProgressDialog(getGenericActivity(), false, true)) {

            @Override
            protected GetDistanceResult doInBackground(FormControlModel... params) {
                getProgressMonitor().onProgressChanged(getString(R.string.s_progress),
                        getString(R.string.s_progress_retrieving_linear_distance_from_office), 0L,
                        100L);
                try {
                    return new GetDistanceResult(
                            ((OrderHoursAndCostAddBLL) formBLL).getLinearDistanceFromOffice(params[0]));
                } catch (HandymanException exception) {
                    return new GetDistanceResult(exception);
                } catch (RuntimeException runtimeException) {
                    return new GetDistanceResult(
                            new HandymanException(runtimeException, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                }
            }

            @Override
            protected void onPostExecute(final GetDistanceResult result) {
                // A detached fragment drops the distance, so updateLinearDistance never touches a
                // form that is no longer shown.
                if (isAdded()) {
                    super.onPostExecute(result);

                    if (result.getException() != null) {
                        showErrorDialog(result.getException());
                    } else {
                        ((OrderHoursAndCostAddBLL) formBLL).updateLinearDistance(formScreenModel,
                                result.getDistance());
                        performBackClick();
                    }
                }
            }
        }.executeTask(controlModel);
    }

    /**
     * Same flow as the linear lookup, but the BLL returns a route result whose distance and
     * duration are both carried to updateRouteDistance.
     */
    private void getRouteDistanceFromOffice() {
        new ProgressAsyncTask<FormControlModel, GetDistanceResult>(
                new ProgressDialog(getGenericActivity(), false, true)) {

            @Override
            protected GetDistanceResult doInBackground(FormControlModel... params) {
                getProgressMonitor().onProgressChanged(getString(R.string.s_progress),
                        getString(R.string.s_progress_retrieving_route_distance_from_office), 0L,
                        100L);
                try {
                    OrderHoursAndCostAddBLL.RouteDistanceResult routeDistanceResult = ((OrderHoursAndCostAddBLL) formBLL)
                            .getRouteDistanceFromOffice(params[0]);
                    // The two-argument constructor keeps the route duration, which the linear
                    // lookup leaves at 0.
                    return new GetDistanceResult(routeDistanceResult.getDistance(), routeDistanceResult.getDuration());
                } catch (HandymanException exception) {
                    return new GetDistanceResult(exception);
                } catch (RuntimeException runtimeException) {
                    return new GetDistanceResult(
                            new HandymanException(runtimeException, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                }
            }

            @Override
            protected void onPostExecute(final GetDistanceResult result) {
                // As in the other tasks, the update and the closing back click happen only while
                // the fragment is attached.
                if (isAdded()) {
                    super.onPostExecute(result);

                    if (result.getException() != null) {
                        showErrorDialog(result.getException());
                    } else {
                        ((OrderHoursAndCostAddBLL) formBLL).updateRouteDistance(formScreenModel,
                                result.getDistance(), result.getDuration());
                        performBackClick();
                    }
                }
            }
        }.executeTask(controlModel);
    }

    /**
     * A new provider bound to this fragment is built on each call, so the action ids handled above
     * apply to whatever asks for listeners.
     */
    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new OrderHoursAndCostAddClickListenerProvider(this);
    }
}
