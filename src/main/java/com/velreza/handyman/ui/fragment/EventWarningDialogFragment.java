package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.EventWarningDialogBLL;
import com.velreza.handyman.bll.OrderEventsDataListBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EventChangeRequest;
import com.velreza.handyman.ui.model.EventChangeResponse;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.EventWarningReceiver;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;
import com.velreza.handyman.utl.enums.EventWarningDialogModeUTL;

import org.simpleframework.xml.core.Persister;

/**
 * Alarm dialog for an order event. Back does nothing; it closes after the user postpones, accepts
 * or rejects, or when the app is in the background with the screen on.
 */
public class EventWarningDialogFragment extends ANotifyFormFragment {

    //---------------------------------------------------------------------------
    // Private Properties
    //---------------------------------------------------------------------------

    /**
     * Saves last Event Change Request made.
     */
    private EventChangeRequest eventChangeRequest;

    //---------------------------------------------------------------------------
    // Public methods
    //---------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Nothing happens on back pressed (Accept or reject event button needs to be clicked)
    }

    @Override
    protected void updateAndValidate(int controlId) {
        super.updateAndValidate(controlId);
        switch (controlId) {
            // The event warning dialog should be shown later
            case R.id.field_button_ok:
                // Reschedules with the default delay, then closes.
                EventWarningReceiver.updateEventAlarm(controlModel.getPrimaryId(), getGenericActivity(), true);
                finish();
                break;
            // The user acknowledges that he/she will fulfill this event (accept button clicked)
            case R.id.field_button_done:
                // The player is stopped first because on the online path the dialog stays open
                // until the server replies.
                releasePlayer();
                updateEvent(controlModel.getPrimaryId(), controlModel.getSecondaryId(), EventStatusUTL.FINISHED, null);
                break;
            // The user reject the event (reject button clicked)
            case R.id.field_button_dismiss:
                releasePlayer();
                EventWarningDialogBLL dialogBLL = (EventWarningDialogBLL) formBLL;
                // Action 49 is handled by EventWarningDialogClickListenerProvider, which opens the
                // reject screen with request code 115; the chosen reason comes back through
                // handleResults.
                if (dialogBLL.showDismissDialog()) {
                    // Start a dismiss order dialog
                    executeAction(new ActionModel(49, controlModel.getPrimaryId(), controlModel.getSecondaryId()));
                } else {
                    // Rejects the event and finishes the dialog
                    updateEvent(controlModel.getPrimaryId(), controlModel.getSecondaryId(), EventStatusUTL.DISMISSED, null);
                }
                break;
            // Only the player is released
            case 2131493313:
                releasePlayer();
                break;
            // The user delays the event alarm
            case R.id.field_button_postpone:
                // Postpones by the time chosen in the form, then closes.
                EventWarningReceiver.updateEventAlarm(controlModel.getPrimaryId(), ((EventWarningDialogBLL) formBLL).getPostponeTime(formScreenModel), getGenericActivity());
                finish();
                break;
            default:
                break;
        }
    }

    //---------------------------------------------------------------------------
    // Protected classes
    //---------------------------------------------------------------------------

    protected class EventWarningDialogClickListenerProvider extends FormFragment.FormClickListenerProvider {

        //---------------------------------------------------------------------------
        // Constructors
        //---------------------------------------------------------------------------

        public EventWarningDialogClickListenerProvider(GenericFragment callingFragment) {
            super(callingFragment);
        }

        //---------------------------------------------------------------------------
        // Public methods
        //---------------------------------------------------------------------------

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;
            switch (actionModel.getId()) {
                case 49:
                    // Opens the reject dialog for the event
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.REJECT, 115) {

                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(R.layout.screen_eventreject, getLong(actionModel, 0), getLong(actionModel, 1), null, FormControlModel.Mode.EVENT, getString(R.string.txt_eventreject_title), null);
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

    //---------------------------------------------------------------------------
    // Private methods
    //---------------------------------------------------------------------------

    /**
     * Update an event state:
     * - Request is sent when network is available,
     * - in the other case the results is saved to database.
     *
     * @param eventId - an id of the event
     * @param orderId - an id of the order
     * @param reasonForDismissal - a reason for dismissal
     * @param eventStatus - the new event status
     */
    private void updateEvent(long eventId, long orderId, EventStatusUTL eventStatus, Long reasonForDismissal) {
        // Online, the change goes to the server and the dialog waits for statusChangeReceiver or
        // the short sync error receiver; offline it is saved locally and the dialog closes at
        // once.
        boolean isConnectedToInternet = InternetUTL.isConnectedToInternet();
        if (isConnectedToInternet) {
            progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
            progressDialogForSync.show();
            // Kept so the error receiver can fall back to a local save with the same values.
            eventChangeRequest = ((EventWarningDialogBLL) formBLL).getEventChangeRequest(eventId, eventStatus, reasonForDismissal);
            SyncUtilities.startShortSyncChangeEvent(this, FormatterUTL.getEventString(eventChangeRequest));
        } else {
            changeEvent(eventId, orderId, eventStatus, reasonForDismissal);
            Toast.makeText(getGenericActivity(), R.string.txt_sync_orderrejected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Update an event state in a local database.
     *
     * @param eventId - an id of the event
     * @param orderId - an id of the order
     * @param reasonForDismissal - a reason for dismissal
     * @param eventStatus - the new event status
     */
    private void changeEvent(long eventId, long orderId, EventStatusUTL eventStatus, Long reasonForDismissal) {
        // Always closes the dialog after the local update.
        OrderEventsDataListBLL.updateEventStatus(eventId, orderId, eventStatus, reasonForDismissal, getGenericActivity());
        finish();
    }

    //---------------------------------------------------------------------------
    // Protected methods
    //---------------------------------------------------------------------------

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle resultAttributes) {
        // 115 is the reject screen started by action 49.
        if (requestCode == 115) {
            if (resultCode == Activity.RESULT_OK) {
                FormControlModel result = (FormControlModel) resultAttributes.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                long eventId = result.getPrimaryId();
                long orderId = result.getSecondaryId();
                // The reason must be present; a missing parameter unboxes null and throws
                // NullPointerException.
                long reasonForDismissal = (Long) result.getParameter("com.velreza.handyman.PARAM_REASON");
                updateEvent(eventId, orderId, EventStatusUTL.DISMISSED, reasonForDismissal);
            }
        } else if (requestCode != 66) {
            super.handleResults(requestCode, resultCode, resultAttributes);
        }
    }

    /**
     * If the application is not active and the screen is on - reschedule the alarm and finish the current fragment,
     * otherwise do nothing
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!getGenericActivity().isApplicationActive()) {
            if (getGenericActivity().isScreenOn()) {
                LoggerUTL.i(getClass(), "Screen is on. Close dialog");
                // Without a mode parameter the dialog counts as WARNING.
                EventWarningDialogModeUTL mode = (EventWarningDialogModeUTL) controlModel.getParameter("com.velreza.handyman.MODE", EventWarningDialogModeUTL.WARNING);
                if (EventWarningDialogModeUTL.DEADLINE.equals(mode)) {
                    // reschedule with a postpone time of 60
                    EventWarningReceiver.updateEventAlarm(controlModel.getPrimaryId(), 60, getGenericActivity());
                } else {
                    // Show the event warning later
                    EventWarningReceiver.updateEventAlarm(controlModel.getPrimaryId(), getGenericActivity(), true);
                }
                finish();
            } else {
                LoggerUTL.i(getClass(), "Screen is off. Don't close dialog");
            }
        } else {
            LoggerUTL.i(getClass(), "Application is active. Don't close dialog");
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new EventWarningDialogClickListenerProvider(this);
    }

    /**
     * It returns a receiver for a short synchronization error.
     * In the case when a progress dialog still exists, the progress dialog is closed.
     * A pending event change is saved to the local database.
     *
     * @return Broadcast receiver
     */
    @Override
    protected BroadcastReceiver getShortSyncErrorReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // May run after statusChangeReceiver has already dismissed and cleared these
                // fields, hence the null checks.
                if (progressDialogForSync != null) {
                    progressDialogForSync.dismiss();
                    progressDialogForSync = null;
                }
                if (eventChangeRequest != null) {
                    // A failed server update is stored locally instead, which also finishes the
                    // dialog.
                    changeEvent(eventChangeRequest.getEventId(), eventChangeRequest.getOrderId(), eventChangeRequest.getEventStatus(), eventChangeRequest.getReasonForDismissal());
                    eventChangeRequest = null;
                }
                Toast.makeText(getGenericActivity(), R.string.txt_sync_failed, Toast.LENGTH_SHORT).show();
            }
        };
    }

    //---------------------------------------------------------------------------
    // Broadcast receiver
    //---------------------------------------------------------------------------

    /**
     * A broadcast receiver that responds to the event state change request.
     * In the case of the successful server update (errorCode='0') the event warning dialog
     * is notified about a new state and reloads UI by finishing itself.
     */
    private BroadcastReceiver statusChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }
            String eventResponseStr = intent.getStringExtra("com.velreza.handyman.PARAM_CHANGE_EVENT");
            try {
                Persister serializer = new Persister();
                EventChangeResponse response = serializer.read(EventChangeResponse.class, eventResponseStr);
                // Any nonzero code leaves the dialog open with an error and stores nothing
                // locally.
                switch (response.getErrorCode()) {
                    case 0:
                        // The closing of the alarm notification with event informations
                        EventWarningReceiver.removeEventAlarm(response.getEventId(), context);
                        // Updating of dependant icons after the change of event state
                        if (eventChangeRequest != null) {
                            // Skipped when the request was already cleared by an earlier
                            // broadcast.
                            OrderEventsDataListBLL.updateEventDependantAlarms(eventChangeRequest.getEventId(), eventChangeRequest.getEventStatus(), getGenericActivity());
                        }
                        finish();
                        break;
                    default:
                        // Present an error dialog
                        showErrorDialog(getString(R.string.txt_syncfailed), response.getErrorCode() + "", "");
                        break;
                }
            } catch (Exception e) {
                // A reply that cannot be parsed is shown raw to the user.
                showErrorDialog(getString(R.string.txt_syncerrorinvalidserverreply), eventResponseStr, "");
            }
            // Cleared after every reply, so a later sync error cannot also store the change
            // locally.
            eventChangeRequest = null;
        }
    };

    //---------------------------------------------------------------------------
    // Base lifecycle methods
    //---------------------------------------------------------------------------

    /**
     * Every time new state and error receiver are registered.
     */
    @Override
    public void onResume() {
        // Registered on every resume and unregistered in onPause, so each receiver is registered
        // once while the dialog is visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velreza.handyman.ui.CHANGE_EVENT_BROADCAST_ACTION");
        registerReceiver(statusChangeReceiver, filter);

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);

        super.onResume();
    }

    /**
     * Unregisters both registered broadcast receivers.
     */
    @Override
    public void onPause() {
        unregisterReceiver(statusChangeReceiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    /**
     * Releases the player and retrieve next event
     */
    @Override
    public void finish() {
        releasePlayer();
        super.finish();
        // Runs after this dialog has closed so the next pending event can show its own warning.
        EventWarningReceiver.checkNextEvent();
    }
}
