/*
 * Runs a synchronisation through a bound SyncService and shows its progress as bytes received and
 * sent, a status text, an elapsed-time clock and a cycling progress bar. A start goes from
 * startSync or the start button through a permission request to startService, which resets state
 * and calls startServiceReal to claim the service's run flag, store the sync settings and bind.
 * Listener callbacks store text in fields, post Runnables to a Handler for the views, and may
 * block on waitLatch until a dialog answer counts it down. syncFinished or a confirmed cancel ends
 * in doCleanUp, which unbinds, restores the buttons and records the outcome.
 */
package com.velreza.handyman.ui.fragment.synchronize;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.SettingsPVL;
import com.velreza.handyman.dal.TimerPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.ServiceListener;
import com.velreza.handyman.sync.SyncService;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.event.SyncFinishedEvent;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.form.AFieldView;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.AlarmReceiver;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.ApplicationUTL;
import com.velreza.handyman.utl.EventWarningReceiver;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

import java.util.Date;
import java.util.concurrent.CountDownLatch;

/**
 * Displays main synchronisation screen
 *
 */
public class SynchroniseFragment extends FormFragment implements ServiceListener {

    /**
     * Checks if synchronization is currently running
     */
    private static volatile boolean syncRunning = false;

    //View control
    private TextView bytesReceived;
    private TextView bytesSent;
    private TextView syncStatus;
    private TextView syncDuration;
    private ProgressBar progressBarSync;
    private ButtonFieldView startSync;
    private ButtonFieldView cancelButton;
    private ButtonFieldView settingsButton;

    //Field models
    private ButtonFieldModel settingsModel;

    //screen action state
    private CountDownLatch waitLatch;
    /**
     * Result of the pick-user screen, written by handleResults for request code 26 and returned by
     * displayPickUserDialog once its latch opens.
     */
    private Bundle displayPickUserDialogBundle;
    /**
     * Texts written by listener callbacks and read by the posted Runnables that update the
     * matching views.
     */
    private String messageBoxText;
    private String textStatus;
    private String textBytesReceived;
    private String textBytesSent;

    //Synchronisation service parameters
    private SyncService syncService;
    private ServiceConnection mConnection;
    /**
     * Navigation-bar back-button label restored by doCleanUp; the back button is shown again only
     * when this is non-empty.
     */
    private String syncBackButton = "";
    /**
     * Sync type code from the arguments; 0 stores a normal sync, any other code is mapped through
     * ESyncTypeUTL.valueOf.
     */
    private int syncSyncType;
    private long syncAktiverOrdre;
    private int syncAktiverOrdreDeltager;
    /**
     * Set when syncFinished receives result code 3; doCleanUp turns it into after-action 1 on
     * success.
     */
    private boolean showStoreMovementsReception = false;
    /**
     * True once syncFinished reports a code from 1 to 999999; reset by every startService.
     */
    private boolean syncFinishedSuccess = false;
    /**
     * When set, the next startSync skips the display reset and the start, then clears it.
     */
    private boolean noStartSyncOnResume = false;
    private String syncSjekkVarenummer;
    /**
     * When true, a successful sync finishes this fragment with a result instead of broadcasting
     * SyncFinishedEvent.
     */
    private boolean syncFinishAfterDone;

    /**
     * Receives view updates posted from the listener callbacks.
     */
    private final Handler mHandler = new Handler();
    /**
     * Runs mUpdateTimeTask; kept apart from mHandler so removeCallbacks on it touches only the
     * ticker.
     */
    private Handler progressHandler = new Handler();
    /**
     * Time-reminder setting captured when the sync starts; after success, the alarm is set or
     * cancelled only if the setting changed during the sync.
     */
    private boolean timeReminderActivateOld = false;
    private final long waitingTimeForOtherSync = 30000;//ms
    /**
     * Set when another run held the service flag; makes each ticker tick retry startServiceReal.
     */
    private boolean waitingForOtherSync = false;
    /**
     * Start of the 30000 ms wait for another sync, taken in startService before the first attempt.
     */
    private long startSyncTime;
    /**
     * True only for a fresh creation, so a fragment restored from saved state doesn't start a sync
     * by itself.
     */
    private boolean autoStartSync = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.autoStartSync = savedInstanceState == null;
        LoggerUTL.d(getClass(), "onCreate: auto start sync = " + this.autoStartSync);
        super.onCreate(savedInstanceState);
    }

    @Override
    /** {@inheritDoc} */
    public void initAttributes() {
        // Supplies the synchronise layout as form model only when the caller gave none, before
        // super.initAttributes() runs.
        if (getArguments().getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL") == null) {
            getArguments().putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL",
                    new FormControlModel(R.layout.view_form_synchronise));
        }
        super.initAttributes();
        // Absent values default to 0; the participant count is read from the key
        // "aktiverOrdreDeltager".
        syncSyncType = getArguments().getInt("syncSyncType", 0);
        syncAktiverOrdre = getArguments().getLong("syncAktiverOrdre", 0);
        syncAktiverOrdreDeltager = getArguments().getInt("aktiverOrdreDeltager", 0);
        syncBackButton = getArguments().getString("syncBackButton");
        // Normalised to empty so doCleanUp can call length() on it.
        if (syncBackButton == null) {
            syncBackButton = "";
        }

        // Empty when absent; passed to the stored sync settings only for a non-zero sync type.
        syncSjekkVarenummer = getArguments().getString("syncSjekkVarenummer");
        if (syncSjekkVarenummer == null) {
            syncSjekkVarenummer = "";
        }
        syncFinishAfterDone = getArguments().getBoolean("syncFinishAfterDone", false);

    }

    @Override
    /** {@inheritDoc} */
    protected void initView(View parentView) {
        super.initView(parentView);
        bytesReceived = (TextView) findViewById(R.id.txtBytesReceived);
        bytesSent = (TextView) findViewById(R.id.txtBytesSent);
        syncStatus = (TextView) findViewById(R.id.txtSyncStatus);
        syncDuration = (TextView) findViewById(R.id.txtSyncTime);
        progressBarSync = (ProgressBar) findViewById(R.id.progressBarSync);

        // Add buttons to button group
        startSync = (ButtonFieldView) findViewById(R.id.btnSyncStart);
        cancelButton = (ButtonFieldView) findViewById(R.id.btnSyncCancel);
        settingsButton = (ButtonFieldView) findViewById(R.id.btnSyncSettings);
        // The three buttons go into button group 0 of the form model.
        formScreenModel.addToGroup(0, R.id.btnSyncStart, FormFragment.GroupType.BUTTONS);
        formScreenModel.addToGroup(0, R.id.btnSyncCancel, FormFragment.GroupType.BUTTONS);
        formScreenModel.addToGroup(0, R.id.btnSyncSettings, FormFragment.GroupType.BUTTONS);

        // Add views to view container
        views.put(R.id.btnSyncStart, (AFieldView) findViewById(R.id.btnSyncStart));
        views.put(R.id.btnSyncCancel, (AFieldView) findViewById(R.id.btnSyncCancel));
        views.put(R.id.btnSyncSettings, (AFieldView) findViewById(R.id.btnSyncSettings));

        // Action ids 500, 501 and 502 are resolved to start, cancel and settings listeners by
        // SynchroniseClickListenerProvider.
        if (findViewById(R.id.btnSyncStart) != null) {
            findViewById(R.id.btnSyncStart).setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(500)));
        }
        if (findViewById(R.id.btnSyncCancel) != null) {
            findViewById(R.id.btnSyncCancel).setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(501)));
        }

        // Own model for the settings button, so doCleanUp can relabel it and refresh the view.
        settingsModel = new ButtonFieldModel<Integer>();
        settingsButton.setFieldModel(settingsModel);
        if (findViewById(R.id.btnSyncSettings) != null) {
            findViewById(R.id.btnSyncSettings).setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(502)));
        }

        // Keeps the screen on while the status view is showing.
        syncStatus.setKeepScreenOn(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts at once only on a fresh creation, see onCreate.
        if (autoStartSync) {
            LoggerUTL.d(getClass(), "onViewCreated: start sync");
            startSync();
        } else {
            LoggerUTL.d(getClass(), "onViewCreated: don't start auto sync");
        }
    }

    @Override
    public boolean isGesturesAllowed() {
        return false;
    }

    /**
     * Request code 26 matches the one displayPickUserDialog passes to startFragmentForResult;
     * storing the bundle before counting down lets the blocked callback return it.
     */
    @Override
    /** {@inheritDoc} */
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // Result of the pick user dialog
        if (requestCode == 26) {
            displayPickUserDialogBundle = data;
            if (waitLatch != null) {
                waitLatch.countDown();
            }
        }
    }

    @Override
    protected boolean showTimerButton() {
        return false;
    }

    /**
     * Acts only once initView has bound the views. The display reset and start are skipped while a
     * sync is flagged running or noStartSyncOnResume is set; that flag is cleared either way.
     */
    public void startSync() {
        if ((bytesReceived != null) && (syncStatus != null)) {
            // Reset sync display
            if (!syncRunning && !noStartSyncOnResume) {
                bytesReceived.setText("0 Kb");
                bytesSent.setText("0 Kb");
                syncStatus.setText("");
                progressBarSync.setVisibility(View.INVISIBLE);
                enableTabs(true);
                showStoreMovementsReception = false;
                // With a permission request pending, the start is left to
                // onRequestPermissionsResult.
                if (!requiredPermissions()) {    //requires permission and starts the service
                    startService();
                }
            }
            noStartSyncOnResume = false;
            super.onResume();
        }
    }

    /**
     * Clean ups after Sync
     */
    private void doCleanUp() {
        // Fragments needs to be refreshed in order to notify user that timer is not any more running (after sync)
        setRefreshAfterResume(FragmentType.TIMERS_GROUP);

        // Stops the sync in the bound service, stops the service, then unbinds; mConnection is
        // nulled so a later cleanup doesn't unbind it a second time.
        if (syncService != null) {
            syncService.stopSync();
        }
        Intent intent = new Intent(HandymanApplication.getContext(), SyncService.class);
        getApplicationContext().stopService(intent);
        if (mConnection != null) {
            getApplicationContext().unbindService(mConnection);
            mConnection = null;
        }

        progressBarSync.setVisibility(View.INVISIBLE);
        enableTabs(true);
        startSync.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        // The back button returns only when the caller supplied a label for it.
        if (syncBackButton.length() > 0) {
            initNavigationBar(getString(R.string.nav_synchronize), syncBackButton, false);
            formScreenModel.getNavigationBarModel().setBackButtonVisible(true);
        }

        // After-action code: 0 none, 2 when a timer runs on an order that doesn't exist, else 1
        // when store movements were flagged; only a successful sync sets a non-zero code, and 2
        // wins over 1.
        int afterAction = 0;
        if (syncFinishedSuccess) {
            if (new TimerPVL().isTimerRunningOnNonExistingOrder()) {
                afterAction = 2;
            } else if (showStoreMovementsReception) {
                afterAction = 1;
            }
        }

        // A successful sync with syncFinishAfterDone closes this fragment, returning its arguments
        // with the after-action code added under SYNC_AFTER_ACTION.
        if (syncFinishedSuccess && syncFinishAfterDone) {

            settingsModel.setLabel(new Label(R.string.btn_settings));
            settingsButton.updateView();

            startSync.setVisibility(View.GONE);
            if (syncFinishAfterDone) {
                Bundle bundleExit = getArguments();
                bundleExit.putInt("com.velreza.handyman.SYNC_AFTER_ACTION", afterAction);
                finish(Activity.RESULT_OK, bundleExit);
            }
        }
        settingsButton.setVisibility(View.VISIBLE);
        // Clearing the flag also ends mUpdateTimeTask, which reposts itself only while it is set.
        syncRunning = false;
        // Set on every cleanup, whatever the outcome.
        SettingsCacheBLL.getInstance().setApplicationLockedFlag(true);

        // The broadcast is sent only when the fragment doesn't finish itself and the sync
        // succeeded.
        if (!syncFinishAfterDone) {
            if (syncFinishedSuccess) {
                sendBroadcast(new SyncFinishedEvent(afterAction));
            }
        }

        // Success stores the sync time and clears the failure date; failure stores the current
        // time in milliseconds as failure date.
        if (syncFinishedSuccess) {
            AppConfigUTL.getInstance().setLastFullSynchronizationTime(new Date());
            AppConfigUTL.getInstance().setLastSyncFailedDate(0);
            // Tabs are reset only for a tab-hosted fragment inside MainTabActivity while the app
            // is in the foreground.
            if (getLocation() == FragmentLocation.TAB) {
                GenericActivity activity = getGenericActivity();
                if (activity instanceof MainTabActivity) {
                    if (!ApplicationUTL.isApplicationSentToBackground()) {
                        ((MainTabActivity) activity).resetTabs();
                    }
                }
            }
            // Example: reminder off at start and on after the sync sets the alarm; on at start and
            // off after cancels it; no change leaves the alarm as is.
            if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderActivate() != timeReminderActivateOld) {
                if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderActivate()) {
                    AlarmReceiver.setAlarm(HandymanApplication.getContext());
                } else {
                    AlarmReceiver.cancelAlarm(HandymanApplication.getContext());
                }
            }

            // Set the event notification warnings
            EventWarningReceiver.setEventAlarms(HandymanApplication.getContext());
        } else {
            AppConfigUTL.getInstance().setLastSyncFailedDate(new Date().getTime());
        }
    }

    private void startServiceReal() {
        // Cleared so a successful attempt stops the ticker's retries; a failed attempt sets it
        // again below.
        waitingForOtherSync = false;

        // If another SyncService run is flagged, this only shows a message and sets
        // waitingForOtherSync. mUpdateTimeTask then calls back here every 100 ms. Once 30000 ms
        // have passed since startSyncTime, the new run starts even if the other is still flagged.
        // A clear flag is claimed in the same step, so a waiting background sync can't start beside this one.
        if (!SyncService.syncRunning.compareAndSet(false, true) && (System.currentTimeMillis() - startSyncTime) < waitingTimeForOtherSync) {
            // notificationMessage acts only while syncRunning is set, and startService sets it
            // after this call returns, so the message shows from the ticker's retries on.
            notificationMessage(getString(R.string.sync_running));
            waitingForOtherSync = true;
        } else {
            // Type 0 stores a normal sync with an empty item number and zero order ids; other
            // types store the values from the arguments.
            if (syncSyncType == 0) {
                SettingsPVL settingsPVL = new SettingsPVL();
                settingsPVL.updateSyncSettings(ESyncTypeUTL.Normal, "", 0, 0);
            } else {
                SettingsPVL settingsPVL = new SettingsPVL();
                settingsPVL.updateSyncSettings(ESyncTypeUTL.valueOf(syncSyncType), syncSjekkVarenummer, syncAktiverOrdre, syncAktiverOrdreDeltager);
            }
            // On connection the fragment registers itself as listener before starting the service,
            // so its callbacks go to this screen; the start keeps the service alive until
            // doCleanUp stops it.
            mConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    SyncService.LocalBinder binder = (SyncService.LocalBinder) service;
                    syncService = binder.getService();
                    syncService.setListener(SynchroniseFragment.this);

                    Intent msgIntent = new Intent(HandymanApplication.getContext(), SyncService.class);
                    HandymanApplication.getContext().startService(msgIntent);
                }

                // Nothing happens on disconnect; syncService keeps its last reference.
                public void onServiceDisconnected(ComponentName className) {
                }
            };

            Intent intent = new Intent(HandymanApplication.getContext(), SyncService.class);
            // BIND_AUTO_CREATE creates the service if it isn't running.
            getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Callers start the service directly only when this returns false; otherwise the start is left
     * to onRequestPermissionsResult for code 210.
     */
    private boolean requiredPermissions() {
        return super.requestPermissions(210,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 210) {
            // Starts for request 210 whatever the grant results are.
            startService();
        }
    }

    /**
     * Resets the run state, makes the first start attempt, switches the buttons to running mode
     * and restarts the ticker.
     */
    private void startService() {
        syncFinishedSuccess = false;
        syncService = null;

        // Snapshot compared in doCleanUp to decide whether the reminder alarm must change.
        timeReminderActivateOld = SettingsCacheBLL.getInstance().getSettings().isTimeReminderActivate();
        AppConfigUTL.getInstance().setLastSyncFailedDate(0);

        startSyncTime = System.currentTimeMillis();
        startServiceReal();

        startSync.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        syncRunning = true;
        settingsButton.setVisibility(View.GONE);
        progressBarSync.setVisibility(View.VISIBLE);
        enableTabs(false);
        progressBarSync.setProgress(0);
        // Removing pending ticks first keeps a single ticker chain; startTime 0 makes the first
        // tick the clock's zero point, posted after 200 ms.
        progressHandler.removeCallbacks(mUpdateTimeTask);
        startTime = 0;
        progressHandler.postDelayed(mUpdateTimeTask, 200);

        updateViews(formScreenModel);
    }

    @Override
    /** {@inheritDoc} */
    public void notificationMessage(String message) {
        // A null message keeps the current status and wraps it in the wait text once; the check
        // uses the wait string minus its first four characters so an already wrapped status isn't
        // wrapped again.
        if (syncRunning) {
            String mess = textStatus;

            if (message == null) {
                if (!mess.contains(getString(R.string.sync_wait).substring(4))) {
                    String strMsg = getString(R.string.sync_wait);
                    mess = String.format(strMsg, mess);
                }
            } else {
                mess = message;
            }
            textStatus = mess;

            // Posts the view update, then blocks while a latch is open.
            mHandler.post(mUpdateStatus);
            waitForLatch();
        }
    }

    private String addEventWarningToFinalMessage(String finalMessage) {
        String returnValue = finalMessage;

        // The event warning is added only when a sync of type AddEventsToNewOrder did not succeed.
        if (!syncFinishedSuccess && (syncSyncType == ESyncTypeUTL.AddEventsToNewOrder.getCode())) {
            returnValue = returnValue + "\n\n" + getString(R.string.sync_finished_event_warning);
        }

        return returnValue;
    }

    @Override
    public void syncFinished(int success, String message) {
        // Codes 1 to 999999 count as success; 0, negatives and 1000000 or more don't. The flag is
        // set before the warning check, so a successful run gets no warning.
        if (success != 0 && success < 1000000) {
            syncFinishedSuccess = true;
        }
        String notificationMessageWithEventWarning = addEventWarningToFinalMessage(message);
        LoggerUTL.s(getClass(), "Sync finished : " + notificationMessageWithEventWarning);
        // The final message is shown while syncRunning is still set, before the posted cleanup
        // clears it.
        notificationMessage(notificationMessageWithEventWarning);
        // Code 3 is a success that also flags store movements, giving after-action 1 in doCleanUp.
        if (success == 3) {
            showStoreMovementsReception = true;
        }
        mHandler.post(syncFinishedRunnable);
    }

    @Override
    /** {@inheritDoc} */
    public void bytesReceived(int bytesReceived) {
        // Whole kilobytes by integer division: 1536 bytes gives "1 Kb", 1023 gives "0 Kb".
        textBytesReceived = Integer.toString(bytesReceived / 1024) + " Kb";
        mHandler.post(mUpdatebytesReceived);
        waitForLatch();
    }

    @Override
    /** {@inheritDoc} */
    public void bytesSent(int bytesSent) {
        textBytesSent = Integer.toString(bytesSent / 1024) + " Kb";
        mHandler.post(mUpdatebytesSent);
        waitForLatch();
    }

    /**
     * Opens the pick-user screen on the UI thread with the user bytes as content, then blocks
     * until handleResults for code 26 counts the new latch down, and returns the bundle it stored.
     */
    @Override
    /** {@inheritDoc} */
    public Bundle displayPickUserDialog(final byte[] users) {
        noStartSyncOnResume = false;
        getGenericActivity().runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   Bundle bundle = new Bundle();
                                                   FormControlModel formModel = new FormControlModel(
                                                           R.layout.view_form_synchronise_pick_user);
                                                   formModel.setContentData(users);
                                                   bundle.putSerializable(
                                                           "com.velreza.handyman.FORM_CONTROL_MODEL",
                                                           formModel);
                                                   startFragmentForResult(FragmentType.SYNCHRONISE_PICK_USER, bundle,
                                                           26);
                                               }
                                           }
        );
        waitLatch = new CountDownLatch(1);
        waitForLatch();
        return displayPickUserDialogBundle;
    }

    /**
     * Shows the message in a dialog that can't be cancelled and blocks until OK counts the latch
     * down; always returns 0.
     */
    @Override
    public int displayMessageBox(String mess, int buts, int timeout) {
        messageBoxText = mess;
        waitLatch = new CountDownLatch(1);
        mHandler.post(displayMessageBoxUI);
        waitForLatch();
        return 0;
    }

    @Override
    public void articleRequestResponseReceived(String data) {
        //Do nothing
    }

    @Override
    public void knownOrderVerification(String data) {
        //Do nothing
    }

    @Override
    public void getDocument(String data) {
        //Do nothing
    }

    @Override
    public void findCustomer(String data) {
        //Do nothing
    }

    @Override
    public void getERPNumber(String data) {
        //Do nothing
    }

    @Override
    public void changeEvent(String data) {
        //Do nothing
    }

    @Override
    public void refreshEvents(String data) {
        //Do nothing
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new SynchroniseClickListenerProvider(this);
    }

    /**
     * Provides click listeners for {@link SynchroniseFragment}.
     *
     */
    protected class SynchroniseClickListenerProvider extends FormFragment.FormClickListenerProvider {

        public SynchroniseClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        /**
         * Maps action ids to listeners; unknown ids go to the form's own provider.
         */
        @Override
        public View.OnClickListener getClickListener(ActionModel actionModel) {
            final View.OnClickListener listener;

            switch (actionModel.getId()) {
                case 500:
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Unlike startSync, the start button doesn't reset the byte counters
                            // and status first.
                            if (!requiredPermissions()) {    //requires permission and starts the service
                                startService();
                            }
                        }
                    };
                    break;
                case 501:
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // With no service connected yet the run ends at once; otherwise the
                            // user confirms first. Both paths count the latch down so a blocked
                            // callback resumes.
                            if (syncService == null) {
                                notificationMessage(getString(R.string.sync_cancelled_fatal));
                                doCleanUp();
                                if (waitLatch != null) {
                                    waitLatch.countDown();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SynchroniseFragment.this.getGenericActivity());
                                builder.setMessage(getString(R.string.sync_cancel_warning))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                String textStatus = addEventWarningToFinalMessage(getString(R.string.sync_cancelled_fatal));
                                                // Set directly because dialog clicks run on the UI
                                                // thread.
                                                syncStatus.setText(textStatus);

                                                doCleanUp();
                                                if (waitLatch != null) {
                                                    waitLatch.countDown();
                                                }
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (waitLatch != null) {
                                                    waitLatch.countDown();
                                                }
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                                // A fresh latch is made after the dialog shows, so listener
                                // callbacks block in waitForLatch until the user answers yes or
                                // no.
                                waitLatch = new CountDownLatch(1);
                            }
                        }
                    };
                    break;
                case 502:
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // After a successful sync of a non-normal type the button closes the
                            // fragment; otherwise it opens the settings form in the dialog area.
                            if (syncFinishedSuccess && syncSyncType != ESyncTypeUTL.Normal.getCode()) {
                                SynchroniseFragment.this.finish();
                            } else {
                                Bundle bundleSettings = new Bundle();
                                bundleSettings.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                        getString(R.string.nav_settings));
                                bundleSettings.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL",
                                        new FormControlModel(R.layout.form_settings));
                                SynchroniseFragment.this.startFragment(FragmentType.FORM, FragmentLocation.DIALOG_CONTENT,
                                        bundleSettings);
                            }
                        }
                    };
                    break;
                default: {
                    listener = super.getClickListener(actionModel);
                    break;
                }
            }

            return listener;
        }
    }

    final Runnable mUpdatebytesSent = new Runnable() {
        @Override
        public void run() {
            bytesSent.setText(textBytesSent);
        }
    };

    /**
     * Clock zero point for the elapsed-time field; 0 means unset, filled on the ticker's first
     * run.
     */
    private long startTime;

    /**
     * Timer will fire every tenth of second.
     * It will update timer field on screen and start service if previous synchronisation is already finished
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // The ticker stops when syncRunning is cleared; while waiting for another sync each
            // tick retries the start.
            if (syncRunning) {
                if (waitingForOtherSync) {
                    startServiceReal();
                }
                // The bar cycles 0 to 100 one step per tick: 100 becomes 101 and wraps to 0, about
                // ten seconds per cycle at 100 ms ticks.
                int progress = progressBarSync.getProgress();
                progress++;
                if (progress > 100) {
                    progress = 0;
                }
                progressBarSync.setProgress(progress);

                //update the elapsed time field
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // Example: 125000 ms elapsed gives 125 s, 2 minutes and 5 seconds, shown as
                // "02:05"; minutes aren't capped, so 3700 s shows "61:40".
                int secondsTotal = (int) ((System.currentTimeMillis() - startTime) / 1000);
                int minutesTotal = secondsTotal / 60;
                int secondsLeft = secondsTotal % 60;

                syncDuration.setText(String.format("%02d:%02d", minutesTotal, secondsLeft));

                //continue with the next time change
                progressHandler.postDelayed(mUpdateTimeTask, 100);
            }
        }
    };

    final Runnable mUpdateStatus = new Runnable() {
        @Override
        public void run() {
            syncStatus.setText("                                                                                                                          ");
            syncStatus.setText(textStatus);
        }
    };

    final Runnable syncFinishedRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs cleanup through the handler so the views are changed from its thread.
            doCleanUp();
        }
    };

    final Runnable mUpdatebytesReceived = new Runnable() {
        @Override
        public void run() {
            bytesReceived.setText(textBytesReceived);
        }
    };

    final Runnable displayMessageBoxUI = new Runnable() {
        @Override
        public void run() {
            // The dialog can't be dismissed without OK, and OK is the only thing here that counts
            // the latch down.
            AlertDialog.Builder builder = new AlertDialog.Builder(getGenericActivity());
            builder.setMessage(messageBoxText);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (waitLatch != null) {
                        waitLatch.countDown();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }
    };

    final Runnable displayCancelMessageBoxUI = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Returns at once when no latch exists or the current one is already counted down; an
     * interruption is logged and the call returns.
     */
    private void waitForLatch() {
        try {
            if (waitLatch != null) {
                waitLatch.await();
            }
        } catch (InterruptedException e) {
            LoggerUTL.e(SynchroniseFragment.class, e);
        }
    }

    /**
     * Checks if synchronization is currently running.
     *
     * @return true if running, false otherwise.
     */
    public static boolean isSyncRunning() {
        // Static, so readable without an instance; set in startService and cleared in doCleanUp.
        return syncRunning;
    }

    @Override
    public void getCircuitLists(String data) {
        //Do nothing
    }

    @Override
    public void getEquipmentHistory(String data) {
        //Do nothing
    }

    @Override
    public void getPricingInfo(String data) {
        //Do nothing
    }
}
