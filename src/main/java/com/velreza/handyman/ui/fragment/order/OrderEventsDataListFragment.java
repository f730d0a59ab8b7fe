/*
 * Shows an expandable list of events, either for one order (orderId from the fragment arguments)
 * or for all orders when orderId is 0. Status and date changes all go through updateEvent. With a
 * connection, it keeps the change in eventChangeRequest, shows a progress dialog and starts a
 * short sync. The outcome then arrives as a broadcast: statusChangeReceiver applies the change on
 * success, and the receiver from getShortSyncErrorReceiver applies it locally on failure. The
 * refresh action either starts a refresh sync, answered by refreshReceiver, or asks for a full
 * sync through request code 169. An info bar showing the time since the last sync is redrawn every
 * minute while the view exists.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderEventsDataListBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.EventChangeRequest;
import com.velreza.handyman.ui.model.EventChangeResponse;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.ui.view.NotePopupWindow;
import com.velreza.handyman.utl.EventWarningReceiver;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class OrderEventsDataListFragment extends AExpandableDataListFragment {

    /**
     * Business layer used for every data operation here: building the list model, reading and
     * recording sync times, storing event dates and building sync request strings.
     */
    private OrderEventsDataListBLL eventsDataListBLL = new OrderEventsDataListBLL();
    /**
     * 0 means the list is not limited to one order. It also selects the filter postfix and the
     * sync time shown in the info bar, and it scopes the refresh request.
     */
    private long orderId;
    /**
     * Pending change sent to the server. It is set only on the online path of updateEvent, and
     * both result receivers read it and then set it back to null. Null means no change is waiting
     * for a sync result.
     */
    private EventChangeRequest eventChangeRequest;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * updateInfoBarTask runs on that looper.
     */
    private Handler handler = new Handler();
    /**
     * Set true in onViewCreated and false in onDestroy; it is volatile so the task sees the latest
     * value.
     */
    private volatile boolean updatingStarted;

    private Runnable updateInfoBarTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself only while both checks pass. Once the flag is false or
            // the fragment is detached, the chain stops, and only onViewCreated starts it again.
            if (updatingStarted && isAdded()) {
                updateInfoBar();
                // Scheduled against uptime, not wall-clock time: 60000 ms after this run, so the
                // "time since last sync" label moves forward once a minute.
                handler.postAtTime(this, SystemClock.uptimeMillis() + 60000L);
            }
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissed here because the refresh action showed it. It is set to null so later
            // receivers do not dismiss it a second time.
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }

            String response = intent.getStringExtra("com.velreza.handyman.PARAM_REFRESH_EVENTS");
            // A "FullSync" answer means a refresh alone is not enough. The user is asked to
            // confirm, and a positive result with code 169 reaches handleResults, which starts the
            // full sync.
            if ("FullSync".equals(response)) {
                showConfirmationDialog(getString(R.string.dialog_message_unsynchronized_data_exists), true, 169);
            } else {
                // On a normal refresh, alarms are rebuilt from the refreshed events, and the sync
                // time for this orderId is recorded before the views redraw so the info bar data
                // is current. The order cache is then invalidated so order screens reload.
                EventWarningReceiver.setEventAlarms(HandymanApplication.getContext());
                eventsDataListBLL.updateLastSynchronizationTime(orderId);
                dataListController.updateViews();
                OrderCacheBLL.getInstance().invalidate();
            }
        }
    };

    private BroadcastReceiver statusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }

            String response = intent.getStringExtra("com.velreza.handyman.PARAM_CHANGE_EVENT");
            try {
                // The extra holds XML that Simple XML's Persister maps onto EventChangeResponse;
                // any parse failure ends in the catch block, which shows the raw response.
                EventChangeResponse eventChangeResponse = new Persister().read(EventChangeResponse.class, response);

                switch (eventChangeResponse.getErrorCode()) {
                    // Error code 0 is success. The change is then stored on the device from the
                    // saved request, but the alarm update for a date change uses the event id from
                    // the response.
                    case 0:
                        if (null != eventChangeRequest) {
                            if (eventChangeRequest.isChangeDate()) {
                                eventsDataListBLL.updateEventDate(eventChangeRequest.getEventId(), eventChangeRequest.getEventDate());
                                EventWarningReceiver.updateEventAlarm(eventChangeResponse.getEventId(), getGenericActivity(), false);
                            } else {
                                // A status change is stored on the device, removes the event's own
                                // alarm and then updates the alarms that depend on its new status.
                                OrderEventsDataListBLL.updateEventStatus(
                                        eventChangeRequest.getEventId(),
                                        eventChangeRequest.getOrderId(),
                                        eventChangeRequest.getEventStatus(),
                                        eventChangeRequest.getReasonForDismissal(),
                                        getGenericActivity());
                            }
                        }
                        break;
                    // Any non-zero code shows the code itself as the dialog message and leaves
                    // local data as it was, so the event keeps its previous status or date.
                    default:
                        showErrorDialog(
                                getString(R.string.sync_error_title),
                                eventChangeResponse.getErrorCode() + "",
                                "");
                        break;
                }
            } catch (Exception e) {
                showErrorDialog(getString(R.string.sync_read_error, response, ""));
            }

            // Cleared after every outcome, including parse errors, so a later sync error broadcast
            // cannot replay this change.
            eventChangeRequest = null;
            dataListController.updateViews();

            //Should we show set real start date dialog after status change
            long orderIdForRealStartDate = eventsDataListBLL.getOrderForRealStartDateDialog(orderId);
            // 0 means no order is waiting for its real start date; any other value is the id of
            // the order whose dialog is opened.
            if (orderIdForRealStartDate != 0) {
                showSetOrderRealStartDateDialog(orderIdForRealStartDate, true);
            }
        }
    };

    /**
     * Builds the receiver for a failed short sync. If a change was pending, it is applied locally
     * just as the offline path in updateEvent does, so the user's action is kept and can be
     * synchronized later. The toast is shown even when no change was pending.
     */
    protected BroadcastReceiver getShortSyncErrorReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (progressDialogForSync != null) {
                    progressDialogForSync.dismiss();
                    progressDialogForSync = null;
                }
                if (eventChangeRequest != null) {
                    changeEvent(eventChangeRequest.getEventId(),
                            eventChangeRequest.getOrderId(),
                            eventChangeRequest.getEventStatus(),
                            eventChangeRequest.getReasonForDismissal(),
                            eventChangeRequest.getEventDate(),
                            eventChangeRequest.isChangeDate());
                    // Cleared right after the local apply so the same request is not applied
                    // twice.
                    eventChangeRequest = null;

                    //Should we show set real start date dialog after status change
                    long orderIdForRealStartDate = eventsDataListBLL.getOrderForRealStartDateDialog(orderId);
                    if (orderIdForRealStartDate != 0) {
                        showSetOrderRealStartDateDialog(orderIdForRealStartDate, true);
                    }
                }

                Toast.makeText(getGenericActivity(), R.string.error_occurred_sync, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Without an "IdOrder" argument this stays 0, which selects the list of all orders'
        // events.
        orderId = getArguments().getLong("IdOrder", 0);
        navigationBarTitle = getString(R.string.events);
    }

    @Override
    protected int getListId() {
        return R.id.listId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data_list;
    }

    @Override
    public String getFilteringPostfix() {
        // Filter settings for the order-scoped list are kept apart from those for the full list by
        // this suffix.
        return orderId == 0 ? "" : "_Order";
    }

    @Override
    public int getDefaultFilter() {
        return FilterButtonModel.EVENTS_TREE_VIEW.getId();
    }

    @Override
    public boolean isNewItemHasHighestPriority() {
        return false;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Makes the toolbar button with this id visible and binds it to action 518, the refresh
        // handled in OrderEventsDataListClickListenerProvider. updateView redraws the toolbar with
        // both changes.
        getToolBar().getToolbarModel().getButton(2131493021).setVisibility(EVisibility.VISIBLE);
        getToolBar().setOnClickListener(2131493021, clickListenerProvider.getClickListener(new ActionModel(518)));
        getToolBar().updateView();
    }

    @Override
    protected void updateInfoBarClickListener() {
        // infoBar may not exist yet; the binder is then set on a later call.
        if (
            null != infoBar) {
            infoBar.setViewBinder(new BarViewBinder(R.layout.info_bar));
            infoBar.getViewBinder().setClickListenerProvider(clickListenerProvider);
        }
    }

    @Override
    public void updateInfoBar() {
        // Cleared first so each one-minute refresh replaces the previous label and icon instead of
        // adding to them.
        infoBar.getInfoModel().clear();
        OrderEventsDataListBLL.EventSynchronizationInfo synchronizationInfo = eventsDataListBLL.getLastSynchronizationTime(orderId);
        Label label = new Label(synchronizationInfo.getTimeSinceLastSync());

        // An expired sync time shows red text plus the attention icon. Otherwise the header color
        // is used and the icon is GONE, so it takes no space.
        label.setTextColor(synchronizationInfo.isExpired() ? getResources().getColor(R.color.splash_red) : getResources().getColor(R.color.splash_header_text_color));
        infoBar.getInfoModel().addLabel(R.id.label, label);
        infoBar.getInfoModel().addIcon(R.id.icon,
                new Icon(R.drawable.attention, synchronizationInfo.isExpired() ? EVisibility.VISIBLE : EVisibility.GONE));
        infoBar.invalidate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag must be set before the first run, or the task's check would fail and nothing
        // would be scheduled.
        updatingStarted = true;
        updateInfoBarTask.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updatingStarted = false;
    }

    @Override
    protected ExpandableDataListViewBinder getViewBinder() {
        return new ExpandableDataListViewBinder(R.layout.item_event, false) {

            @Override
            protected void clear(TextView separatorTime) {
                super.clear(separatorTime);
                // Event rows never show the separator time, even after the base class clears it.
                separatorTime.setVisibility(View.GONE);
            }

            @Override
            protected void bindGroupSizeLabel(View view, DataModel group, int groupIndex, int groupChildrenCount) {
                // Groups listed as having no header get no size label; all others use the base
                // behavior.
                if (!dataListController.getDataListModel().getGroupWithoutHeaderIds().contains(group.getItemId())) {
                    super.bindGroupSizeLabel(view, group, groupIndex, groupChildrenCount);
                }
            }
        };
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        return getPluralArray(2131166533, 2131166532);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // An empty list: events have no sort fields, which matches showSortButton returning false.
        return Arrays.asList();
    }

    @Override
    public ExpandableDataListModel createDataModel() throws HandymanException {
        return eventsDataListBLL.getEventsModel(dataListController.getDataListParameters(), orderId);
    }

    @Override
    public boolean showAddButton() {
        return false;
    }

    @Override
    public boolean showSortButton() {
        return false;
    }

    @Override
    public List<FilterButtonModel> getFilterButtons() {
        // Only two view modes are offered, flat and tree. getDefaultFilter picks the tree view.
        List<FilterButtonModel> buttons = new ArrayList<FilterButtonModel>();
        buttons.add(FilterButtonModel.EVENTS_FLAT_VIEW);
        buttons.add(FilterButtonModel.EVENTS_TREE_VIEW);
        return buttons;
    }

    @Override
    public void onResume() {

        // Each action gets its own filter and receiver; onPause unregisters the same three
        // receivers.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velreza.handyman.ui.REFRESH_EVENTS_BROADCAST_ACTION");
        registerReceiver(refreshReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.velreza.handyman.ui.CHANGE_EVENT_BROADCAST_ACTION");
        registerReceiver(statusChangeReceiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, intentFilter);
        super.onResume();
        dataListController.updateViews();
    }

    @Override
    public void onPause() {
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(statusChangeReceiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    private void startFullSynchronization() {
        SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getNavigationBarTitle(), ESyncTypeUTL.Normal, "", 0, 0);
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // The base class handles its own request codes first; the checks below only add to it.
        super.handleResults(requestCode, resultCode, data);

        // Code 169 comes from the unsynchronized-data confirmation.
        if (requestCode == 169 && resultCode == Activity.RESULT_OK) {
            startFullSynchronization();
        }

        //Reject event
        if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
            // Code 115 is the reject form from action 49. The form model carries the event id as
            // its primary id, the event's order as its secondary id and the chosen reason. The
            // local orderId hides the field on purpose, since it belongs to the rejected event.
            dataListController.updateViews();
            FormControlModel controlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
            long eventId = controlModel.getPrimaryId();
            long orderId = controlModel.getSecondaryId();
            long reason = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_REASON");
            // A dismissal goes through updateEvent like any other status change, so it is synced
            // when online and stored locally otherwise.
            updateEvent(eventId, orderId, EventStatusUTL.DISMISSED, reason, null);
        }

        // Any result from code 21, even a cancel, redraws the list.
        if (requestCode == 21) {
            dataListController.updateViews();
        }
    }

    /**
     * A null eventStatus marks a date change. Action 519 passes null status with a date, so
     * changeStatus is false and changeDate becomes true on the offline path. Action 520 passes a
     * status and a null date.
     */
    private void updateEvent(long eventId, Long orderId, EventStatusUTL eventStatus, Long reasonForDismissal, Date eventDate) {
        boolean changeStatus = eventStatus != null;

        boolean networkIsAvailable = InternetUTL.isConnectedToInternet();
        if (networkIsAvailable) {
            progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
            progressDialogForSync.show();

            // Stored before the sync starts so that whichever receiver answers finds the request.
            // The receivers take the order id from this request, not from the orderId argument.
            eventChangeRequest = eventsDataListBLL.getEventChangeRequest(eventId, eventStatus, reasonForDismissal, eventDate);
            SyncUtilities.startShortSyncChangeEvent(this, FormatterUTL.getEventString(eventChangeRequest));
        } else {
            // Offline, the change is applied at once and a toast tells the user the device is
            // offline.
            changeEvent(eventId, orderId, eventStatus, reasonForDismissal, eventDate, !changeStatus);
            Toast.makeText(getGenericActivity(), R.string.internet_offline_dialog_part_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by the offline path of updateEvent and the sync error receiver. A date change stores
     * the new date and refreshes that event's alarm; otherwise the status, order and reason are
     * stored through the business layer.
     */
    private void changeEvent(long eventId, Long orderId, EventStatusUTL eventStatus, Long reasonForDismissal, Date eventDate, boolean changeDate) {
        if (changeDate) {
            eventsDataListBLL.updateEventDate(eventId, eventDate);
            EventWarningReceiver.updateEventAlarm(eventId, getGenericActivity(), false);
        } else {
            OrderEventsDataListBLL.updateEventStatus(eventId, orderId, eventStatus, reasonForDismissal, getGenericActivity());
        }
        dataListController.updateViews();
    }

    protected ClickListenerProvider getClickListenerProvider() {
        return new OrderEventsDataListClickListenerProvider(this);
    }

    /**
     * Maps action ids from the list and toolbar to this screen's click handlers; ids not listed
     * fall back to the base provider.
     */
    protected class OrderEventsDataListClickListenerProvider extends ExpandableDataListClickListenerProvider {

        public OrderEventsDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            switch (actionModel.getId()) {
                case 3: {
                    // Action 3 opens the order menu with request code 11 for the order id in
                    // parameter 0.
                    return new StartFragmentForResultClickListener(FragmentType.ORDER_MENU, 11) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle attributes = new Bundle();
                            attributes.putLong("IdOrder", getLong(actionModel, 0));
                            attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return attributes;
                        }

                        @Override
                        public void onClick(View v) {
                            // The order number is recorded before super.onClick starts the menu
                            // fragment.
                            eventsDataListBLL.setOrderNumber(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                }
                case 520: {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Parameters are event id, new status, an optional dismissal reason
                            // (null when absent) and the order id, in that order.
                            long eventId = getLong(actionModel, 0);
                            EventStatusUTL eventStatus = (EventStatusUTL) getSerializable(actionModel, 1);
                            Long reasonForDismissal = getLong(actionModel, 2, null);
                            long orderId = getLong(actionModel, 3);
                            updateEvent(eventId, orderId, eventStatus, reasonForDismissal, null);
                        }
                    };
                }
                case 49: {
                    // Opens the reject form with request code 115 for the event and order ids in
                    // parameters 0 and 1; the chosen reason comes back to handleResults.
                    return new StartFragmentForResultClickListener(FragmentType.REJECT, 115) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(
                                    2130903163,
                                    getLong(actionModel, 0),
                                    getLong(actionModel, 1),
                                    null,
                                    FormControlModel.Mode.EVENT,
                                    getString(R.string.reason),
                                    getNavigationBarTitle()
                            );
                        }
                    };
                }
                case 216: {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Shows the note text from parameter 0 in a popup at the top-left of
                            // the activity's content view.
                            NotePopupWindow notePopupWindow = new NotePopupWindow(getGenericActivity(),
                                    getString(actionModel, 0));
                            notePopupWindow.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                }
                case 519: {
                    return new DataModelDateTimeClickListener(getLong(actionModel, 0), DateTimeMode.DATETIME) {
                        @Override
                        public void onValueSet(Date value) {
                            super.onValueSet(value);
                            // Passing only the picked value with null status makes updateEvent
                            // treat this as a date change for this event id.
                            updateEvent(id, null, null, null, value);
                        }
                    };
                }
                case 518: {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unsynchronized local events make a refresh unsuitable, so the
                            // full-sync confirmation (code 169) is shown instead. Without a
                            // network, nothing is started here.
                            if (eventsDataListBLL.hasUnsynchronizedEvents()) {
                                showConfirmationDialog(getString(R.string.dialog_message_unsynchronized_data_exists), true, 169);
                            } else {
                                if (hasNetwork()) {
                                    progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
                                    progressDialogForSync.show();
                                    // The progress dialog stays open until refreshReceiver
                                    // dismisses it.
                                    SyncUtilities.startShortSyncRefreshEvents(OrderEventsDataListFragment.this, eventsDataListBLL.getRefreshEventsString(orderId));
                                }
                            }
                        }
                    };
                }
                case 903: {
                    // Opens a form with request code 64; handleResults here adds nothing for that
                    // code.
                    return new StartFragmentForResultClickListener(FragmentType.FORM, 64) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.
                                    getFormParameters(2130903098);
                        }
                    };
                }
                default:
                    return super.getClickListener(actionModel);
            }
        }
    }
}
