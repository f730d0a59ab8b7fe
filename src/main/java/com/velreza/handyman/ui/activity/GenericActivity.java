/*
 * Serves as the base activity for the app's screens, hosting fragments in layout frames or, for
 * dialog locations, in a separate DialogActivity started by Intent. Results travel back through
 * mainCallStack's onFragmentResult callback when parent and child share this activity, or through
 * onActivityResult when the child ran in another activity. Save notifications for a fragment that
 * is not on screen are queued in postSaveParameters and delivered when that fragment gets a
 * result. The static instance, set on resume, backs the static dialog, permission and visibility
 * helpers. Runtime permission callbacks sit in a static map keyed by request code, and NFC
 * foreground dispatch is on only between onResume and onPause.
 */
package com.velreza.handyman.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.compat.R;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.event.GenericBroadcastReceiverEvent;
import com.velreza.handyman.ui.event.GenericEvent;
import com.velreza.handyman.ui.event.SyncFinishedEvent;
import com.velreza.handyman.ui.fragment.FragmentFactory;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.AFragmentPopupWindow;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.ui.view.ViewClickVelocityController;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.ApplicationUTL;
import com.velreza.handyman.utl.Constants;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MessageUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.FrameSize;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements FragmentCallStack.OnFragmentResultHandler so mainCallStack can report finished child
 * fragments back through onFragmentResult. Subclasses customise it through no-op or default hooks
 * such as initForRestoring, initAttributes, initView, refresh, getActivityLayoutId, the four
 * animation getters, onActivityRestarted and getRestartActivityState.
 */
public abstract class GenericActivity extends FragmentActivity implements FragmentCallStack.OnFragmentResultHandler, Constants {
    /**
     * Only updateInstance assigns this, from onResume and onActivityResult, so it holds the last
     * activity that resumed or received a result and is null until one has. isPermissionGranted,
     * runWithPermissions and isApplicationActive dereference it.
     */
    private static GenericActivity instance;

    /**
     * Static and synchronized, so every activity shares one map. Keys are the callback's own
     * request code without the offset that runWithPermissions adds; putting a second callback
     * under the same code replaces the first, and onRequestPermissionsResult removes the entry
     * when the answer arrives.
     */
    private static Map<Integer, PermissionCallback> permissionCallbacks = Collections.synchronizedMap(new LinkedHashMap<Integer, PermissionCallback>());

    /**
     * Set by the setContentView(View) overloads; getContentView falls back to the window's decor
     * view while this is null.
     */
    private View contentView;
    protected InputMethodManager inputMethodManager;

    /**
     * One receiver per activity, registered in onCreate and holding every listener added with
     * registerEvent. The registerReceiver and unregisterReceiver overrides keep its registered
     * flag current, which onDestroy checks before unregistering.
     */
    private GenericBroadcastReceiverEvent receiver = new GenericBroadcastReceiverEvent();
    protected AppConfigUTL config = AppConfigUTL.getInstance();

    /**
     * Tracks parent and child fragments loaded in this activity's frames together with their
     * locations and request codes. It is written into the saved-state Bundle as a Serializable and
     * replaced from it on restore.
     */
    protected FragmentCallStack mainCallStack = new FragmentCallStack();
    /**
     * Kept in the order windows were added; onBackPressed dismisses only the last one, so the most
     * recently opened popup closes first.
     */
    private List<AFragmentPopupWindow> popupWindows = new ArrayList<>();
    /**
     * Save results waiting for their caller fragment to be shown
     */
    private List<SaveParameters> postSaveParameters = Collections.synchronizedList(new LinkedList<SaveParameters>());
    /**
     * NFC adapter
     */
    private NfcAdapter mNfcAdapter;
    /**
     * If true then activity should restart
     */
    private boolean needRestartActivity;
    /**
     * True while a fragment change is pending
     */
    public volatile boolean changedFragment;
    /**
     * Save last click time
     */
    protected ViewClickVelocityController fragmentActionController = new ViewClickVelocityController(400L);
    /**
     * Flag which indicates that application is visible for user
     */
    private volatile boolean visible;

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoggerUTL.i(getClass(), "onCreate");
        super.onCreate(savedInstanceState);
        // When a subclass returns false none of the setup below runs, leaving the receiver
        // unregistered and inputMethodManager and mNfcAdapter null; onDestroy's isRegistred check
        // and the null checks in hideVirtualKeyboard, onResume and onPause allow for that.
        if (initForRestoring(savedInstanceState)) {
            // Uses the backward pair of animations for the entering activity, the same pair
            // getRemoveFragmentTransaction uses when a fragment is removed.
            overridePendingTransition(getCloseEnterAnimation(), getOpenExitAnimation());
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            // initAttributes runs before the layout is set, and initView after it, so only
            // initView can rely on findViewById.
            initAttributes();
            setContentView(getActivityLayoutId());
            initView();

            // The layout is checked for a view with this id; when present, the main frame is
            // resized to NORMAL if the configuration allows minimizing the menu, otherwise to BIG,
            // which is MATCH_PARENT width.
            boolean splitMode = findViewById(2131494418) != null;
            if (splitMode) {
                setFrameSize(AppConfigUTL.getInstance().isAllowMinimizeMenu() ? FrameSize.NORMAL : FrameSize.BIG);
            }

            // Goes through the override below, so the receiver's registered flag becomes true.
            registerReceiver(receiver, GenericEvent.getDefaultIntentFilter());
            // A locale change only sets needRestartActivity; the actual restart happens on the
            // next onResume.
            registerEvent("LocaleChangedEvent", new GenericEvent() {
                @Override
                public void execute() {
                    LoggerUTL.d(getClass(), "Locale changed");
                    needRestartActivity = true;
                }
            });

            // The NFC lookup runs on API 10 and later only, and the adapter can also be null on
            // devices without NFC, which is why onResume and onPause test it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Intent result = super.registerReceiver(receiver, filter);
        if (receiver != null && receiver instanceof GenericBroadcastReceiverEvent) {
            ((GenericBroadcastReceiverEvent) receiver).setRegistred(true);
        }

        return result;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // Same bookkeeping as the two-argument overload, for registrations with a permission and a
        // handler.
        Intent result = super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        if (receiver != null && receiver instanceof GenericBroadcastReceiverEvent) {
            ((GenericBroadcastReceiverEvent) receiver).setRegistred(true);
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // super runs first; unregistering a receiver that is not registered throws
        // IllegalArgumentException, in which case the flag stays as it was.
        super.unregisterReceiver(receiver);
        if (receiver != null && receiver instanceof GenericBroadcastReceiverEvent) {
            ((GenericBroadcastReceiverEvent) receiver).setRegistred(false);
        }
    }

    /**
     * Return false to skip the layout, receiver and NFC setup in onCreate.
     */
    protected boolean initForRestoring(Bundle savedInstanceState) {
        return true;
    }

    protected void setWindowContentView(int layoutResID) {
        // Calls the platform method directly, so contentView keeps its previous value and
        // getContentView may return the decor view instead.
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The inflated layout comes from getActivityLayoutId(), and passing the view through
        // setContentView(View) records it in contentView.
        setContentView(getLayoutInflater().inflate(getActivityLayoutId(), null));
    }

    @Override
    public void setContentView(View view) {
        // Recorded before super so getContentView and hideVirtualKeyboard use the same root the
        // window shows.
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(view, params);
    }

    /**
     * Restore the activity state saved before a restart unless it is a quick start
     *
     * @param savedInstanceState
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Saved restart state is applied only when the launch intent does not carry a true
        // QUICK_START extra.
        if (!getIntent().getBooleanExtra("com.velreza.handyman.QUICK_START", false)) {
            Bundle bundle = getIntent().getBundleExtra("com.velreza.handyman.RESTART_ACTIVITY_STATE");
            if (bundle != null) {
                // The extra is removed before the callback so a later onPostCreate on this same
                // Intent object does not apply the state again.
                getIntent().removeExtra("com.velreza.handyman.RESTART_ACTIVITY_STATE");
                onActivityRestarted(bundle);
            }
        }
    }

    /**
     * Get the last resumed activity
     *
     * @return GenericActivity
     */
    public static GenericActivity getInstance() {
        // Static, so it can be called from code with no activity reference; callers must handle
        // null before any activity has resumed.
        return instance;
    }

    /**
     * Receives the Bundle that restart(true) stored through getRestartActivityState; default does
     * nothing.
     */
    protected void onActivityRestarted(Bundle bundle) {}

    public boolean supportTwoFrames() {
        return config.supportTwoFrames();
    }

    public boolean supportThreeFrames() {
        return config.supportThreeFrames();
    }

    protected void setFrameSize(FrameSize frameSize) {
        // Resolves the frame by a fixed view id; the layout must contain it, since the
        // two-argument overload reads its layout params without a null check.
        View mainFrame = findViewById(2131493059);
        setFrameSize(mainFrame, frameSize);
    }

    /**
     * set frame size
     *
     * @param frameSize
     */
    protected void setFrameSize(View frame, FrameSize frameSize) {
        // frame must already be laid out in a parent, since getLayoutParams can return null before
        // that and the switch writes into params.
        ViewGroup.LayoutParams params = frame.getLayoutParams();

        // Only the width changes. NORMAL and SMALL take fixed sizes from the configuration, BIG
        // fills the parent, and INVISIBLE sets width 0 so the frame stays in the hierarchy but
        // takes no space. A null frameSize throws from the switch.
        switch (frameSize) {
            case NORMAL:
                params.width = config.getNormalMenuSize();
                break;
            case SMALL:
                params.width = config.getSmallMenuSize();
                break;
            case BIG:
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case INVISIBLE:
                params.width = 0;
                break;
        }

        // Reassigning the params requests a new layout pass so the new width takes effect.
        frame.setLayoutParams(params);
        frame.invalidate();
    }

    /**
     * Override this method to initialize attributes
     */
    protected void initAttributes() {
    }

    /**
     * Override this method to initialize the view
     */
    public void initView() {
        //nothing to do
    }

    /**
     * register event button for receiver
     */
    @SuppressWarnings("SameParameterValue")
    protected void registerEvent(String actionName, GenericEvent event) {
        // Listeners are held by the activity's single receiver and keyed by action name.
        receiver.addEventListener(actionName, event);
    }

    /**
     * on save instance state
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LoggerUTL.d(getClass(), "onSaveInstanceState");
        // Stored under the same key onRestoreInstanceState reads back; the call stack must stay
        // Serializable for this to work.
        outState.putSerializable("com.velreza.handyman.MAIN_FRAGMENT_CALL_STACK", mainCallStack);

        //only after all steps
        super.onSaveInstanceState(outState);
    }

    /**
     * on restore instance state
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LoggerUTL.i(getClass(), "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and onStart and replaces the stack created by the field initialiser
        // with the one saved in onSaveInstanceState.
        mainCallStack = (FragmentCallStack) savedInstanceState.getSerializable("com.velreza.handyman.MAIN_FRAGMENT_CALL_STACK");
    }

    public void restart() {
        // Keeps the restart state by default.
        restart(true);
    }

    /**
     * restart activity
     */
    public void restart(boolean stateRequired) {
        // The relaunch uses the package's launcher intent rather than this activity's class, so
        // the app comes back through its entry activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (stateRequired) {
            // Filled by getRestartActivityState and read back by onPostCreate under the same key.
            intent.putExtra("com.velreza.handyman.RESTART_ACTIVITY_STATE", getRestartActivityState());
        }
        // Marks the relaunch as a quick start for onPostCreate.
        intent.putExtra("com.velreza.handyman.QUICK_START", true);
        // FragmentPool is a process-wide singleton, so it is cleared here along with the call
        // stack; otherwise fragments from this instance would remain pooled for the relaunched
        // one.
        clearStacks();

        final int PENDING_INTENT_ID = 0;
        // FLAG_ONE_SHOT lets the PendingIntent fire only once; request code 0 means it replaces
        // any earlier one-shot restart intent with a matching Intent.
        PendingIntent pi = PendingIntent.getActivity(this, PENDING_INTENT_ID, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The relaunch is scheduled 100 ms ahead in wall-clock time so this activity can finish
        // first; AlarmManager.RTC does not wake a sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pi);
        finish();
        SecurityUTL.applicationStarted();
    }

    protected void clearStacks() {
        // Clears the per-activity record of parent and child fragments.
        mainCallStack.clear();
        FragmentPool.getInstance().clear();
    }

    /**
     * Get bundle with restart activity state
     *
     * @return
     */
    protected Bundle getRestartActivityState() {
        // Default is empty; subclasses put whatever onActivityRestarted needs after the relaunch.
        return new Bundle();
    }

    /**
     * called on destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoggerUTL.i(getClass(), "destroyed");

        //unregister receiver
        if (receiver != null && receiver.isRegistred()) {
            unregisterReceiver(receiver);
        }

        //release saving parameters
        for (Iterator<SaveParameters> iterator = postSaveParameters.iterator(); iterator.hasNext(); ) {
            SaveParameters saveParameters = iterator.next();
            // getInstance() is the last resumed activity, which can differ from the one being
            // destroyed, so the tag lookup runs in that activity's fragment manager.
            GenericActivity.getInstance().notifyCaller(saveParameters, false);
            iterator.remove();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        // instance is updated before super.onResume so static helpers called during resume already
        // see this activity; visible stays true until onPause.
        updateInstance();
        visible = true;
        super.onResume();

        // The flag is cleared before restart() so the request is handled once; refresh runs only
        // when no restart is needed.
        if (needRestartActivity) {
            needRestartActivity = false;
            restart();
        } else {
            refresh();
        }

        // Foreground dispatch is enabled only when the adapter exists and NFC is switched on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 && mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            IntentFilter[] intentFilters = null;
            android.content.IntentFilter ndefIntent = new android.content.IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // addDataType throws MalformedMimeTypeException for a bad type; if that happens
                // intentFilters stays null and dispatch is still enabled with only the NfcF tech
                // list.
                ndefIntent.addDataType("*/*");
                intentFilters = new android.content.IntentFilter[]{ndefIntent};
            } catch (Exception e) {
                //do nothing
            }

            // The PendingIntent targets this activity's class with FLAG_ACTIVITY_SINGLE_TOP, so a
            // discovered tag is delivered to the running instance through onNewIntent instead of
            // starting a new one.
            mNfcAdapter.enableForegroundDispatch(this,
                    PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP), 0), intentFilters,
                    new String[][]{new String[]{NfcF.class.getName()}});
        }
    }

    @Override
    protected void onPause() {
        // visible is cleared before super so isApplicationActive reports false as soon as pausing
        // starts.
        visible = false;
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1 && mNfcAdapter != null) {
            // The platform requires foreground dispatch to be disabled before the activity
            // finishes pausing.
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * update current instance
     */
    private void updateInstance() {
        // Called from onResume and onActivityResult so the static instance follows the activity
        // the user is returning to.
        instance = this;
    }

    /**
     * Override this method in sub-classes if You want to refresh the data on the screen
     */
    public void refresh() {
        //nothing to do
    }

    public void initNavigationBar(String titleLabel, String backButtonLabel, Integer backButtonIcon, String nextButtonLabel, Integer nextButtonIcon, boolean addLongBackButtonEvent) {
        // Looks up the bar by a fixed view id; the nine-argument overload does nothing when the
        // layout lacks it.
        NavigationBarView navigationBar = (NavigationBarView) findViewById(2131492989);
        initNavigationBar(navigationBar, titleLabel, backButtonLabel, backButtonIcon, nextButtonLabel, nextButtonIcon, addLongBackButtonEvent);
    }

    /**
     * Initialize navigation bar
     *
     * @param navigationBar
     * @param titleLabel
     * @param backButtonLabel
     * @param backButtonIcon
     * @param nextButtonLabel
     * @param nextButtonIcon
     */
    public void initNavigationBar(NavigationBarView navigationBar, String titleLabel, String backButtonLabel,
                                  Integer backButtonIcon, String nextButtonLabel, Integer nextButtonIcon, boolean addLongBackButtonEvent) {
        // Passes true for both visibility flags, so a label or icon already on the bar is kept
        // when no new one is given.
        initNavigationBar(navigationBar, titleLabel, backButtonLabel, backButtonIcon, true, nextButtonLabel, nextButtonIcon, true, addLongBackButtonEvent);
    }

    /**
     * Initialize navigation bar
     *
     * @param navigationBar
     * @param titleLabel
     * @param backButtonLabel
     * @param backButtonIcon
     * @param nextButtonLabel
     * @param nextButtonIcon
     * @param nextButtonVisible
     */
    public void initNavigationBar(NavigationBarView navigationBar, String titleLabel, String backButtonLabel,
                                  Integer backButtonIcon, boolean backButtonVisible, String nextButtonLabel, Integer nextButtonIcon, boolean nextButtonVisible, boolean addLongBackButtonEvent) {
        // A null bar is ignored. For each button the label and icon are handled separately: a
        // non-blank label or non-null icon is set; otherwise an existing one is kept when the
        // button is marked visible, or removed when it is not. The button gets its action if
        // either part ends up present.
        if (navigationBar != null) {
            BarModel barModel = navigationBar.getBarModel();

            if (!StringUTL.isBlank(titleLabel)) {
                // A blank title leaves any existing title label in place; nothing removes it.
                barModel.addLabel(R.id.title, new Label(titleLabel));
            }

            //back button
            boolean enableBackButton = false;
            // Example: label null, icon null, backButtonVisible true, and a back label left from
            // an earlier call; the label is kept, enableBackButton becomes true, the icon branch
            // removes nothing, and the click action is added.
            if (!StringUTL.isBlank(backButtonLabel)) {
                barModel.addLabel(2131494035, new Label(backButtonLabel));
                enableBackButton = true;

            } else if (backButtonVisible && barModel.getLabel(2131494035) != null) {
                enableBackButton = true;
            } else {
                barModel.removeLabel(2131494035);
            }

            if (backButtonIcon != null) {
                barModel.addIcon(2131494035, new Icon(backButtonIcon));
                enableBackButton = true;

            } else if (backButtonVisible && barModel.getIcon(2131494035) != null) {
                enableBackButton = true;
            } else {
                barModel.removeIcon(2131494035);
            }

            if (enableBackButton) {
                // Click action code 1301 and, when requested, long-click code 1302 are attached to
                // the back button; the next button uses 1303.
                barModel.addAction(2131494035, new ActionModel(1301));
                if (addLongBackButtonEvent) {
                    barModel.addLongClickAction(2131494035, new ActionModel(1302));
                }
            } else {
                // Both click and long-click actions are removed, so a button with neither label
                // nor icon no longer reacts.
                barModel.removeAction(2131494035);
                barModel.removeLongClickAction(2131494035);
            }

            //next button
            boolean enableNextButton = false;
            // The next button follows the same keep, set or remove rules as the back button but
            // has no long-click action.
            if (!StringUTL.isBlank(nextButtonLabel)) {
                barModel.addLabel(2131493026, new Label(nextButtonLabel));
                enableNextButton = true;

            } else if (nextButtonVisible && barModel.getLabel(2131493026) != null) {
                enableNextButton = true;
            } else {
                barModel.removeLabel(2131493026);
            }

            if (nextButtonIcon != null) {
                barModel.addIcon(2131493026, new Icon(nextButtonIcon));
                enableNextButton = true;

            } else if (nextButtonVisible && barModel.getIcon(2131493026) != null) {
                enableNextButton = true;
            } else {
                barModel.removeIcon(2131493026);
            }

            if (enableNextButton) {
                barModel.addAction(2131493026, new ActionModel(1303));
            } else {
                barModel.removeAction(2131493026);
            }

            // Redraws the bar from the updated BarModel.
            navigationBar.invalidate();
        }
    }

    /**
     * Only changes the visibility of the back button's existing icon and label; the click actions
     * stay registered. navigationBar must not be null here.
     */
    public void setBackButtonVisibility(NavigationBarView navigationBar, boolean visible) {
        BarModel barModel = navigationBar.getBarModel();
        Icon icon = barModel.getIcon(2131494035);
        if (icon != null) {
            icon.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
        }

        Label label = barModel.getLabel(2131494035);
        if (label != null) {
            label.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
        }

        navigationBar.invalidate();
    }

    /**
     * show confirmation dialog
     *
     * @param fragment
     * @param messageId
     * @param requestCode
     */
    @SuppressWarnings("SameParameterValue")
    public void showConfirmationDialog(GenericFragment fragment, String messageId, int requestCode) {
        // Passes an empty attribute array, so an empty DIALOG_ATTRIBUTES entry is still written,
        // unlike passing null.
        showConfirmationDialog(fragment, messageId, null, 0, false, null, requestCode, new Serializable[0]);
    }

    public void showConfirmationDialog(GenericFragment fragment, String messageId, int requestCode, Serializable... attributes) {
        showConfirmationDialog(fragment, messageId, null, 0, false, null, requestCode, attributes);
    }

    public void showConfirmationDialogWithCheckbox(GenericFragment fragment, String messageId, int requestCode, String checkboxMessage, Serializable... attributes) {
        showConfirmationDialogWithCheckbox(fragment, messageId, null, 0, false, null, requestCode, checkboxMessage, attributes);
    }

    public void showConfirmationDialog(GenericFragment fragment, String messageId, boolean yesNoPanel, int requestCode) {
        showConfirmationDialog(fragment, messageId, null, 0, yesNoPanel, null, requestCode, new Serializable[0]);
    }

    public void showConfirmationDialog(GenericFragment fragment, String messageId, boolean yesNoPanel, int requestCode, Serializable... attributes) {
        showConfirmationDialog(fragment, messageId, null, 0, yesNoPanel, null, requestCode, attributes);
    }

    /**
     * show confirmation dialog
     *
     * @param fragment
     * @param messageId
     * @param requestCode
     * @param attributes
     */
    public void showConfirmationDialog(GenericFragment fragment, String messageId, String title, boolean yesNoPanel, int requestCode, Serializable... attributes) {
        showConfirmationDialog(fragment, messageId, title, 0, yesNoPanel, null, requestCode, attributes);
    }

    /**
     * show confirmation dialog
     *
     * @param fragment
     * @param messageId
     * @param title
     * @param titleIcon
     * @param yesNoPanel
     * @param detailsButtonText
     * @param requestCode
     * @param attributes
     */
    public void showConfirmationDialog(GenericFragment fragment, String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, int requestCode, Serializable... attributes) {
        // All confirmation overloads end here. No location is given, so startFragmentForResult
        // picks one from the caller and the dialog type.
        startFragmentForResult(fragment, FragmentType.CONFIRM_MESSAGE_DIALOG, getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, attributes), requestCode);
    }

    public void showConfirmationDialogWithCheckbox(GenericFragment fragment, String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, int requestCode, String checkboxMessage, Serializable... attributes) {
        // The only confirmation path that sets a checkbox message; initial parameters are null, so
        // a fresh Bundle is used.
        startFragmentForResult(fragment, FragmentType.CONFIRM_MESSAGE_DIALOG,
                getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, checkboxMessage, null, attributes), requestCode);
    }

    /**
     * show confirmation dialog
     *
     * @param fragment
     * @param messageId
     * @param title
     * @param titleIcon
     * @param yesNoPanel
     * @param detailsButtonText
     * @param requestCode
     * @param initialParameters
     * @param attributes
     */
    @SuppressWarnings("SameParameterValue")
    public void showConfirmationDialog(GenericFragment fragment, String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, int requestCode, Bundle initialParameters, Serializable... attributes) {
        // initialParameters, when given, is the Bundle the dialog keys are written into.
        startFragmentForResult(fragment, FragmentType.CONFIRM_MESSAGE_DIALOG, getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, initialParameters, attributes), requestCode);
    }

    public static void showConfirmationDialogStatic(String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, int requestCode, Bundle initialParameters, Serializable... attributes) {
        // Has no caller fragment, so it starts DialogActivity directly from the application
        // context; FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
        // non-activity context.
        Intent intent = new Intent(HandymanApplication.getContext(), DialogActivity.class);

        intent.putExtra("com.velreza.handyman.FRAGMENT_TYPE", FragmentType.CONFIRM_MESSAGE_DIALOG);
        intent.putExtra("com.velreza.handyman.FRAGMENT_LOCATION", FragmentLocation.DIALOG);
        intent.putExtra("com.velreza.handyman.SHOW_WHEN_LOCKED", true);
        intent.putExtra("com.velreza.handyman.START_SYNC_AFTER", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // When attributes is null no FRAGMENT_ATTRIBUTES extra is added, so message and title are
        // not sent either; calling with no varargs passes an empty array, which is non-null.
        if (attributes != null) {
            Bundle bundle = getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, attributes);
            bundle.putBoolean("com.velreza.handyman.START_SYNC_AFTER", true);
            intent.putExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES", bundle);
        }
        HandymanApplication.getContext().startActivity(intent);

    }

    public void showChooseDialog(GenericFragment fragment, ArrayList<Option> options, String messageId, String title, int titleIcon,
                                 boolean yesNoPanel, String detailsButtonText, int requestCode, Bundle initialParameters, Serializable... attributes) {
        // The options list travels in the same Bundle as the message; ArrayList is used because
        // Bundle.putSerializable needs a Serializable.
        Bundle bundle = getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, initialParameters, attributes);
        bundle.putSerializable("com.velreza.handyman.DIALOG_OPTIONS", options);
        startFragmentForResult(fragment, FragmentType.CHOOSE_DIALOG, bundle, requestCode);
    }

    public void showConfirmationDialog(String messageId, boolean yesNoPanel, int requestCode) {
        // With a null caller no caller type or request code is added, so startFragmentForResult
        // sends the result to the activity itself.
        showConfirmationDialog(null, messageId, yesNoPanel, requestCode);
    }

    /**
     * get data attributes bundle for confirm message dialog
     *
     * @param messageId
     * @param title
     * @param titleIcon
     * @param yesNoPanel
     * @param detailsButtonText
     * @param attributes
     * @return
     */
    private static Bundle getDialogParameters(String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, Serializable... attributes) {
        // Convenience overload: no checkbox message and a fresh Bundle.
        return getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, null, attributes);
    }

    /**
     * get data attributes bundle for confirm message dialog
     *
     * @param messageId
     * @param title
     * @param titleIcon
     * @param yesNoPanel
     * @param detailsButtonText
     * @param initialParameters
     * @param attributes
     * @return
     */
    private static Bundle getDialogParameters(String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, Bundle initialParameters, Serializable... attributes) {
        // Adds a null checkbox message; initial parameters are passed on unchanged.
        return getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, null, initialParameters, attributes);
    }

    /**
     * get data attributes bundle for confirm message dialog
     *
     * @param messageId
     * @param title
     * @param titleIcon
     * @param yesNoPanel
     * @param detailsButtonText
     * @param checkboxMessage
     * @param initialParameters
     * @param attributes
     * @return
     */
    private static Bundle getDialogParameters(String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, String checkboxMessage, Bundle initialParameters, Serializable... attributes) {
        Bundle bundle;
        // initialParameters is modified in place and returned, so the caller's Bundle ends up
        // holding the dialog keys; earlier values under the same keys are overwritten.
        if (initialParameters != null) {
            bundle = initialParameters;
        } else {
            bundle = new Bundle();
        }
        // Every key is written even when its value is null, so null overwrites values already
        // present in initialParameters.
        bundle.putString("com.velreza.handyman.DIALOG_MESSAGE", messageId);
        bundle.putString("com.velreza.handyman.DIALOG_CHECKBOX_MESSAGE", checkboxMessage);
        bundle.putString("com.velreza.handyman.DIALOG_TITLE", title);
        bundle.putInt("com.velreza.handyman.DIALOG_ICON", titleIcon);
        bundle.putBoolean("com.velreza.handyman.DIALOG_YES_NO_BUTTONS", yesNoPanel);
        bundle.putString("com.velreza.handyman.DETAILS_DETAILS_MESSAGE", detailsButtonText);

        // A null attributes array leaves any earlier DIALOG_ATTRIBUTES value untouched.
        if (attributes != null) {
            bundle.putSerializable("com.velreza.handyman.DIALOG_ATTRIBUTES", attributes);

        }
        return bundle;
    }

    /**
     * show confirmation chain
     *
     * @param fragment
     * @param messages
     * @param yesNoPanel
     * @param requestCode
     * @param attributes
     */
    public void showConfirmationDialogChain(GenericFragment fragment, List<String> messages, boolean yesNoPanel, int requestCode, Serializable... attributes) {
        showConfirmationDialogChain(fragment, messages, null, 0, yesNoPanel, null, requestCode, attributes);
    }

    /**
     * show confirmation chain
     *
     * @param fragment
     * @param messages
     * @param title
     * @param yesNoPanel
     * @param detailsButtonText
     * @param requestCode
     * @param attributes
     */
    public void showConfirmationDialogChain(GenericFragment fragment, List<String> messages, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, int requestCode, Serializable... attributes) {
        // messages must hold at least one entry; the first is shown now and the rest go into the
        // chain. Example: messages ["A", "B", "C"] shows "A" with chain ["B", "C"]; an empty list
        // throws IndexOutOfBoundsException.
        Bundle bundle = getDialogParameters(messages.get(0), title, titleIcon, yesNoPanel, detailsButtonText, attributes);
        List<String> sublist = messages.subList(1, messages.size());
        //copy the sublist so it can be serialized
        bundle.putSerializable("com.velreza.handyman.DIALOG_MESSAGE_CHAIN", new ArrayList<String>(sublist));
        // The request code is stored in the Bundle as well as being passed to
        // startFragmentForResult.
        bundle.putInt("com.velreza.handyman.DIALOG_REQUEST_CODE", requestCode);

        startFragmentForResult(fragment, FragmentType.CONFIRM_MESSAGE_DIALOG, bundle, requestCode);
    }

    public void showMessageDialog(GenericFragment fragment, String messageId) {
        // Uses request code 84 when none is given.
        showMessageDialog(fragment, messageId, 84);
    }

    /**
     * show message dialog
     *
     * @param fragment
     * @param messageId
     * @param requestCode
     */
    public void showMessageDialog(GenericFragment fragment, String messageId, int requestCode) {
        // Message dialogs use the MESSAGE_DIALOG type but the same Bundle layout as confirmation
        // dialogs.
        showMessageDialog(fragment, messageId, null, 0, false, null, requestCode, new Serializable[0]);
    }

    public void showMessageDialog(GenericFragment fragment, String messageId, int requestCode, Serializable... attributes) {
        showMessageDialog(fragment, messageId, null, 0, false, null, requestCode, attributes);
    }

    public void showMessageDialog(GenericFragment fragment, String messageId, String title, int titleIcon, boolean yesNoPanel, String detailsButtonText, int requestCode, Serializable... attributes) {
        startFragmentForResult(fragment, FragmentType.MESSAGE_DIALOG, getDialogParameters(messageId, title, titleIcon, yesNoPanel, detailsButtonText, attributes), requestCode);
    }

    public void showErrorDialog(GenericFragment fragment, String messageId) {
        // No details or call stack, and the upload button shown.
        showErrorDialog(fragment, messageId, null, null, true);
    }

    /**
     * show error dialog
     *
     * @param fragment
     * @param messageId
     * @param details
     * @param callStackDetails
     */
    public void showErrorDialog(GenericFragment fragment, String messageId, String details, String callStackDetails, boolean showUploadButton) {
        // Uses request code 66 when none is given.
        showErrorDialog(fragment, messageId, details, callStackDetails, 66, showUploadButton);

    }

    public void showErrorDialog(GenericFragment fragment, HandymanException e) {
        // Details come from StringUTL.getDetailsMessage and the call stack is that of e itself,
        // whereas the overload with a request code uses the cause's stack and getLocalizedMessage.
        LoggerUTL.e(GenericActivity.class, e);
        showErrorDialog(fragment, MessageUTL.getErrorMessage(e), StringUTL.getDetailsMessage(e, true), StringUTL.getCallStackText(e), e.isShowUploadMessageInErrorDialog());
    }

    /**
     * show error dialog
     *
     * @param fragment
     * @param messageId
     * @param details
     * @param requestCode
     */
    public void showErrorDialog(GenericFragment fragment, String messageId, String details, int requestCode) {
        showErrorDialog(fragment, messageId, details, null, requestCode, true);
    }

    /**
     * show error dialog
     *
     * @param fragment
     * @param detailsMessage
     * @param callStackText
     * @param requestCode
     */
    public void showErrorDialog(GenericFragment fragment, String messageId, String detailsMessage, String callStackText, int requestCode, boolean showUploadButton) {
        // Error dialogs build their own Bundle with a fixed title string and icon; details and
        // call stack keys are written only when non-null.
        Bundle bundle = new Bundle();
        bundle.putString("com.velreza.handyman.DIALOG_TITLE", getString(2131165942));
        bundle.putInt("com.velreza.handyman.DIALOG_ICON", 2130838010);
        bundle.putString("com.velreza.handyman.DIALOG_MESSAGE", messageId);
        bundle.putBoolean("com.velreza.handyman.DIALOG_SHOW_UPLOAD", showUploadButton);
        if (detailsMessage != null) {
            bundle.putString("com.velreza.handyman.DETAILS_DETAILS_MESSAGE", detailsMessage);
        }
        if (callStackText != null) {
            bundle.putString("com.velreza.handyman.DIALOG_CALLSTACK", callStackText);
        }
        startFragmentForResult(fragment, FragmentType.ERROR_DIALOG, bundle, requestCode);
    }

    public void showErrorDialog(GenericFragment fragment, HandymanException e, int requestCode) {
        LoggerUTL.e(GenericActivity.class, "Error: " + e.getExceptionType().name() + System.getProperty("line.separator") + e.getMessage());

        // Uses the cause's stack trace when there is one, since that is where the underlying
        // failure was thrown.
        String callStackText = StringUTL.getCallStackText(e.getCause() != null ? e.getCause() : e);
        showErrorDialog(fragment, MessageUTL.getErrorMessage(e), e.getLocalizedMessage(), callStackText, requestCode, e.isShowUploadMessageInErrorDialog());
    }

    public void showErrorDialog(HandymanException e) {
        // No caller fragment, so the result goes to the activity.
        showErrorDialog(null, e);
    }

    public static void showStaticErrorDialog(HandymanException e) {
        // Logs the exception type and message before showing the dialog.
        LoggerUTL.e(GenericActivity.class, "Error: " + e.getExceptionType().name() + System.getProperty("line.separator") + e.getMessage());

        showStaticErrorDialog(MessageUTL.getErrorMessage(e), e.getLocalizedMessage());
    }

    public static void showStaticErrorDialog(String messageId, String detailsMessage) {
        // Static counterpart with no caller: the title is read through ResourceUTL because no
        // activity's getString is available.
        Bundle bundle = new Bundle();
        bundle.putString("com.velreza.handyman.DIALOG_TITLE", ResourceUTL.getString(2131165942));
        bundle.putInt("com.velreza.handyman.DIALOG_ICON", 2130838010);
        bundle.putString("com.velreza.handyman.DIALOG_MESSAGE", messageId);
        if (detailsMessage != null) {
            bundle.putString("com.velreza.handyman.DETAILS_DETAILS_MESSAGE", detailsMessage);
        }

        FragmentType fragmentType = FragmentType.ERROR_DIALOG;
        Context context = HandymanApplication.getContext();
        // The target class follows ERROR_DIALOG's default location; FLAG_ACTIVITY_NEW_TASK is
        // needed because the start comes from the application context.
        Intent intent = new Intent(context, getActivityForFragment(fragmentType.getDefaultFragmentLocation()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("com.velreza.handyman.FRAGMENT_TYPE", fragmentType);
        intent.putExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES", bundle);

        context.startActivity(intent);
    }

    /**
     * hide virtual keyboard
     */
    public void hideVirtualKeyboard() {
        // Skipped when onCreate did not initialise the manager; the window token comes from
        // getContentView.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
        }
    }

    /**
     * Default does nothing; subclasses override to take results sent to the activity.
     */
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        //nothing to do
    }

    /**
     * get activity layout identifier
     *
     * @return int
     */
    protected int getActivityLayoutId() {
        // Also used by setContentView(int), so overriding this changes what every
        // setContentView(int) call inflates.
        return 2130903407;
    }

    /**
     * check the phone orientation
     *
     * @return boolean
     */
    public boolean isPortraitMode() {
        // Square or undefined orientations count as not portrait.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Load fragment in activity frame
     *
     * @param fragmentLocation
     * @param fragment
     */
    public synchronized void loadFragment(FragmentLocation fragmentLocation, Fragment fragment) {
        // Forward navigation with animation.
        loadFragment(fragmentLocation, fragment, true);
    }

    /**
     * Load fragment in activity frame
     *
     * @param fragmentLocation
     * @param fragment
     */
    public synchronized void loadFragmentWithoutAnimation(FragmentLocation fragmentLocation, Fragment fragment) {
        // Forward navigation with no animation.
        loadFragment(fragmentLocation, fragment, true, false);
    }


    public synchronized void loadFragment(FragmentLocation fragmentLocation, Fragment fragment, boolean forward) {
        // Animated by default.
        loadFragment(fragmentLocation, fragment, forward, true);
    }

    /**
     * Load fragment in activity frame
     *
     * @param fragmentLocation
     * @param fragment
     * @param forward
     */
    public synchronized void loadFragment(FragmentLocation fragmentLocation, Fragment fragment, boolean forward, boolean withAnimation) {
        // The fragment type name becomes the transaction tag; notifyCaller finds caller fragments
        // by this same name, so only fragments built by the type system can be notified.
        String tag = null;
        if (fragment instanceof GenericFragment) {
            tag = ((GenericFragment) fragment).getType().name();
        }

        LoggerUTL.d(getClass(), "Load fragment: " + tag + ", add animation: " + withAnimation);
        // A new FragmentManagerStrategy is created for each call, so no state is kept between
        // loads.
        FragmentTransaction fragmentTransaction = getFragmentManagerStrategy().getFragmentTransaction(fragmentLocation, fragment, forward, withAnimation, tag);

        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            LoggerUTL.w(getClass(), e.getMessage());
            // commit throws IllegalStateException after the state has been saved. A new
            // transaction is built rather than reusing the one whose commit failed, and committed
            // allowing state loss so the fragment still appears.
            getFragmentManagerStrategy().getFragmentTransaction(fragmentLocation, fragment, forward, withAnimation, tag).commitAllowingStateLoss();
        }

        //set default fragment location
        if (fragment instanceof GenericFragment) {
            ((GenericFragment) fragment).setDefaultLocation(fragmentLocation);
        }
    }

    /**
     * Set animations for loading fragment
     *
     * @param transaction
     * @param fragmentLocation
     * @param fragment
     * @param forward
     * @return
     */
    protected FragmentTransaction getLoadFragmentTransaction(FragmentTransaction transaction, FragmentLocation fragmentLocation, Fragment fragment, boolean forward) {
        // Forward loads slide in with the open-enter and close-exit pair; backward loads use the
        // reverse pair. The four-argument form also sets the pop animations.
        if (forward) {
            return transaction.setCustomAnimations(getOpenEnterAnimation(), getCloseExitAnimation(), getOpenEnterAnimation(), getCloseExitAnimation());
        } else {
            return transaction.setCustomAnimations(getCloseEnterAnimation(), getOpenExitAnimation(), getCloseEnterAnimation(), getOpenExitAnimation());
        }
    }

    public synchronized void removeFragment(Fragment fragment, boolean withAnimation) {
        // Delegates to a new strategy instance.
        getFragmentManagerStrategy().removeFragment(fragment, withAnimation);
    }

    /**
     * Set animations for removing fragment
     *
     * @param transaction
     * @param fragment
     * @return
     */
    protected FragmentTransaction getRemoveFragmentTransaction(FragmentTransaction transaction, Fragment fragment) {
        // Removal always uses the backward pair, matching finish's reverse direction.
        return transaction.setCustomAnimations(getCloseEnterAnimation(), getOpenExitAnimation(), getCloseEnterAnimation(), getOpenExitAnimation());
    }

    public boolean containsFragment(FragmentLocation fragmentLocation) {
        // True only when the container for that location is a FrameLayout that currently has at
        // least one child view.
        View frameLayout = findViewById(FragmentManagerStrategy.getContainer(fragmentLocation, this));
        return frameLayout != null && frameLayout instanceof FrameLayout && ((FrameLayout) frameLayout).getChildCount() > 0;
    }

    /**
     * start fragment
     *
     * @param fragmentType
     * @param attributes
     */
    public void startFragment(GenericFragment caller, FragmentType fragmentType, Bundle attributes) {
        // Location is chosen later from the caller and type.
        startFragment(caller, fragmentType, null, attributes);
    }

    /**
     * start fragment
     *
     * @param fragmentType
     * @param fragmentLocation
     * @param attributes
     */
    public void startFragment(GenericFragment caller, FragmentType fragmentType, FragmentLocation fragmentLocation, Bundle attributes) {
        // Plain starts use request code 1.
        startFragmentForResult(caller, fragmentType, fragmentLocation, attributes, 1);
    }

    /**
     * Start new fragment for result
     *
     * @param fragmentType
     * @param attributes
     * @param requestCode
     */
    public void startFragmentForResult(GenericFragment caller, FragmentType fragmentType, Bundle attributes, int requestCode) {
        // Passes a null location so the overload below chooses one.
        startFragmentForResult(caller, fragmentType, null, attributes, requestCode);
    }

    /**
     * Start new fragment for result
     *
     * @param fragmentType
     * @param fragmentLocation fragment location, if null then location obtain fragment type
     * @param attributes
     * @param requestCode
     */
    public void startFragmentForResult(GenericFragment caller, FragmentType fragmentType, FragmentLocation fragmentLocation, Bundle attributes, int requestCode) {
        // The return value is ignored here; onBackPressed is the only caller that acts on it.
        fragmentActionController.needToHandleClick();

        boolean addToStack = false;
        // When no location is given, the caller lives in an AFragmentActivity and the type does
        // not default to DIALOG, the start is marked addToStack and, unless that activity is a
        // menu, moved to DIALOG_CONTENT. Example: a CENTER-type fragment started from a non-menu
        // AFragmentActivity opens in DialogActivity.
        if (fragmentLocation == null && caller != null && caller.getGenericActivity() instanceof AFragmentActivity && fragmentType.getDefaultFragmentLocation() != FragmentLocation.DIALOG) {
            addToStack = true;
            AFragmentActivity fragmentActivity = (AFragmentActivity) caller.getGenericActivity();
            if (!fragmentActivity.isMenu()) {
                fragmentLocation = FragmentLocation.DIALOG_CONTENT;
            }
        }

        // Otherwise a caller in the RIGHT frame keeps its child in RIGHT, and every other case
        // uses the type's default location.
        if (fragmentLocation == null) {
            if (caller != null && caller.getLocation() == FragmentLocation.RIGHT) {
                fragmentLocation = FragmentLocation.RIGHT;

            } else {
                fragmentLocation = fragmentType.getDefaultFragmentLocation();
            }
        }

        //call stack
        Bundle attr = attributes;
        // With a caller, the attributes Bundle is created if needed and carries the caller type
        // and request code; a Bundle passed in is modified in place.
        if (caller != null) {
            if (attr == null) {
                attr = new Bundle();
            }
            attr.putSerializable("com.velreza.handyman.CALLER_FRAGMENT_TYPE", caller.getType());
            attr.putInt("com.velreza.handyman.REQUEST_CODE", requestCode);
        }

        // DIALOG and DIALOG_CONTENT run in a separate activity; every other location loads into a
        // frame of this activity.
        if (isIntentRequired(fragmentLocation)) {
            // Starts not marked addToStack disable the opening animation.
            if (!addToStack) {
                if (attr == null) {
                    attr = new Bundle();
                }
                attr.putBoolean("com.velreza.handyman.ANIMATION_REQUIRED", false);
            }
            Intent intent = getIntentForFragment(fragmentType, fragmentLocation, attr);

            //for call stack
            if (caller != null) {
                // Parent id and type are added only when the caller is not attached;
                // onActivityResult uses them to find the pooled fragment and checks that the type
                // still matches before delivering.
                if (!caller.isAdded()) {
                    intent.putExtra("com.velreza.handyman.PARENT_FRAGMENT_ID", FragmentPool.getInstance().getFragmentId(caller));
                    intent.putExtra("com.velreza.handyman.PARENT_FRAGMENT_TYPE", caller.getType());
                }
                if (caller.getGenericActivity() instanceof DialogActivity) {
                    intent.putExtra("com.velreza.handyman.SHOW_WHEN_LOCKED", ((DialogActivity) caller.getGenericActivity()).isShowWhenLocked());
                }

                // The support FragmentActivity routes the result back to the caller fragment and
                // accepts only request codes that fit in the lower 16 bits.
                startActivityFromFragment(caller, intent, requestCode);
            } else {
                // Without a caller the result comes back to this activity.
                startActivityForResult(intent, requestCode);
            }

        } else {
            // Set before loading so onFragmentResult skips restoring the parent while this new
            // fragment is replacing it; finishFragment clears it.
            changedFragment = true;
            loadFrameForResult(caller, FragmentFactory.getFragment(fragmentType, attr), fragmentLocation, attr, requestCode);
        }
    }

    /**
     * Load frame for result
     *
     * @param parentFragment
     * @param fragment
     * @param fragmentLocation
     * @param attributes
     * @param requestCode      the result request code
     */
    protected synchronized void loadFrameForResult(GenericFragment parentFragment, GenericFragment fragment, FragmentLocation fragmentLocation, Bundle attributes, int requestCode) {
        //call stack
        mainCallStack.putFragment(parentFragment, fragment, fragmentLocation, requestCode);
        // Waiting saves for the type being loaded are discarded without delivery, because a fresh
        // instance of that type is replacing the one they were meant for. The call-stack entry is
        // recorded before the fragment loads.
        for (Iterator<SaveParameters> iterator = postSaveParameters.iterator(); iterator.hasNext(); ) {
            SaveParameters saveParameters = iterator.next();
            if (fragment.getType().equals(saveParameters.getCallerFragmentType())) {
                iterator.remove();
            }
        }

        loadFragment(fragmentLocation, fragment);
    }

    /**
     * Get Intent for fragment that execute in activity
     *
     * @param fragmentType
     * @param fragmentLocation
     * @param attributes
     * @return
     */
    public Intent getIntentForFragment(FragmentType fragmentType, FragmentLocation fragmentLocation, Bundle attributes) {
        // The type and location travel as Serializable extras; attributes are added only when
        // present.
        Intent intent = new Intent(this, getActivityForFragment(fragmentLocation));
        intent.putExtra("com.velreza.handyman.FRAGMENT_TYPE", fragmentType);
        intent.putExtra("com.velreza.handyman.FRAGMENT_LOCATION", fragmentLocation);

        if (attributes != null) {
            intent.putExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES", attributes);
        }

        return intent;
    }

    public boolean isIntentRequired(FragmentLocation fragmentLocation) {
        // The same two locations getActivityForFragment maps to DialogActivity.
        return FragmentLocation.DIALOG.equals(fragmentLocation) || FragmentLocation.DIALOG_CONTENT.equals(fragmentLocation);
    }

    private static Class getActivityForFragment(FragmentLocation fragmentLocation) {
        Class activity;
        // Returns DialogActivity for every location.
        if (FragmentLocation.DIALOG.equals(fragmentLocation) || FragmentLocation.DIALOG_CONTENT.equals(fragmentLocation)) {
            activity = DialogActivity.class;
        } else {
            activity = DialogActivity.class;
        }

        return activity;
    }

    /**
     * Notify state changed
     */
    public synchronized void notifyStateChanged() {
    }

    /**
     * Get fragment in activity frame by tag
     *
     * @param tag
     * @return
     */
    public synchronized Fragment getFragmentByTag(String tag) {
        // Tags are fragment type names set in loadFragment.
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * notify caller
     *
     * @param saveParameters
     */
    public synchronized void notifyCaller(SaveParameters saveParameters) {
        // Queues the save if the caller fragment is not currently shown.
        notifyCaller(saveParameters, true);
    }

    /**
     * notify caller
     *
     * @param saveParameters
     * @param needAddWaitingMessage keep the parameters for later handling if the caller fragment is not shown
     */
    protected synchronized void notifyCaller(final SaveParameters saveParameters, boolean needAddWaitingMessage) {
        // A save without a caller type is ignored entirely, not even queued.
        if (saveParameters.getCallerFragmentType() != null) {
            LoggerUTL.d(getClass(), "Notify fragment: " + saveParameters.getCallerFragmentType() + ", request code: " +
                    saveParameters.getRequestCode() + ", status: " + saveParameters.getStatus().getStatus());

            // Found by type name, since loadFragment tags each fragment with it.
            final Fragment fragment = getFragmentByTag(saveParameters.getCallerFragmentType().name());
            if (fragment != null) {

                // notifyCaller is synchronized and may be called off the UI thread, so delivery is
                // posted there; runOnUiThread runs at once when already on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFragmentSave((GenericFragment) fragment, saveParameters);
                    }
                });

            } else {
                // Queued saves are delivered by ResultHandler when the caller next receives a
                // result, dropped when a new fragment of that type loads, or handed on in
                // onDestroy.
                if (needAddWaitingMessage) {
                    LoggerUTL.d(getClass(), "Need post handling for saving");
                    postSaveParameters.add(saveParameters);
                }
            }
        }
    }

    /**
     * call on fragment save
     *
     * @param fragment
     * @param saveParameters
     */
    private synchronized void onFragmentSave(GenericFragment fragment, SaveParameters saveParameters) {
        // Only the ERROR status goes to onSaveException; every other status is treated as success
        // and goes to onSave.
        if (SaveStatus.Status.ERROR.equals(saveParameters.getStatus().getStatus())) {
            LoggerUTL.i(fragment.getClass(), "on save exception");
            fragment.onSaveException(saveParameters.getStatus(), saveParameters.getRequestCode(), saveParameters.getControlModel());

        } else {
            LoggerUTL.i(fragment.getClass(), "on save");
            fragment.onSave(saveParameters.getStatus(), saveParameters.getRequestCode(), saveParameters.getControlModel());
        }
    }

    /**
     * get close frame exit animation
     *
     * @return int
     */
    protected int getCloseExitAnimation() {
        // These four animation getters are paired as open-enter with close-exit for forward moves
        // and close-enter with open-exit for backward ones; subclasses may override them.
        return 2130968577;
    }

    /**
     * get close frame enter animation
     *
     * @return int
     */
    protected int getCloseEnterAnimation() {
        return 2130968576;
    }

    /**
     * get open frame exit animation
     *
     * @return int
     */
    protected int getOpenExitAnimation() {
        return 2130968579;
    }

    /**
     * get open frame enter animation
     *
     * @return int
     */
    protected int getOpenEnterAnimation() {
        return 2130968578;
    }

    protected Uri getDataUri(Bundle fragmentAttributes) {
        // fragmentAttributes must not be null.
        return fragmentAttributes.getParcelable("com.velreza.handyman.DATA_URI");
    }

    /**
     * on activity result
     *
     * @param requestCode
     * @param resultCode
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so the static instance is updated here first.
        updateInstance();
        //skip Dropbox callback
        if (data == null || !"com.dropbox.android.file_added".equals(data.getAction())) {
            //reading the result data may fail after returning from an external application
            boolean abnormalApplicationFinished = false;
            try {
                if (data != null) {
                    // The value is discarded; the call only forces the extras to be unparcelled so
                    // a failure is caught here rather than in the handling below.
                    data.getBundleExtra("com.velreza.handyman.FRAGMENT_RESULT_DATA");
                }
            } catch (Exception e) {
                LoggerUTL.w(getClass(), "Exception after returning from external application", e);
                abnormalApplicationFinished = true;
            }

            // After a failed read the whole result is dropped, including the super call.
            if (!abnormalApplicationFinished) {

                //post synchronization
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("com.velreza.handyman.FRAGMENT_RESULT_DATA");
                    if (bundle != null) {
                        // -1 is the default meaning no sync entry; any other id is broadcast as a
                        // SyncFinishedEvent before the result is handled.
                        int entryId = bundle.getInt("com.velreza.handyman.SYNC_AFTER_ACTION", -1);
                        if (entryId != -1) {
                            sendBroadcast(new SyncFinishedEvent(entryId));
                        }
                    }
                }

                boolean callSuper = true;
                if (data != null) {
                    // Set by startFragmentForResult only when the caller was not attached; -1
                    // means it was not set.
                    long parentFragmentId = data.getLongExtra("com.velreza.handyman.PARENT_FRAGMENT_ID", -1);

                    if (parentFragmentId != -1) {
                        GenericFragment fragment = FragmentPool.getInstance().getFragment(parentFragmentId);

                        if (fragment != null && fragment.getType().equals(data.getSerializableExtra("com.velreza.handyman.PARENT_FRAGMENT_TYPE"))) {
                            callSuper = false;
                            // startActivityFromFragment keeps its own index in the upper 16 bits; the
                            // fragment's request code is the lower 16, as FragmentActivity hands it on.
                            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
                        }
                    }
                }

                // Without a matching pooled parent the result goes through FragmentActivity's own
                // dispatch, which uses the upper bits of the request code.
                if (callSuper) {
                    super.onActivityResult(requestCode, resultCode, data);
                }

                // A successful result naming an active fragment type makes this activity rebuild
                // that fragment from the returned attributes and load it in CENTER, after the
                // normal result handling.
                if (resultCode == RESULT_OK && data != null) {
                    FragmentType fragmentType = (FragmentType) data.getSerializableExtra("com.velreza.handyman.ACTIVE_FRAGMENT_TYPE");
                    if (fragmentType != null) {
                        Bundle fragmentAttributes = data.getParcelableExtra("com.velreza.handyman.ACTIVE_FRAGMENT_ATTRIBUTES");
                        Fragment fragment = FragmentFactory.getFragment(fragmentType, fragmentAttributes);
                        loadFragment(FragmentLocation.CENTER, fragment);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes above 10000 come from runWithPermissions, which adds 10000 to the callback's own
        // code. Example: a callback with code 7 is requested as 10007 and looked up here under key
        // 7; codes up to 10000 go only to super.
        if (requestCode > 10000) {
            PermissionCallback callback = permissionCallbacks.remove(requestCode - 10000);
            if (callback != null) {
                //grant results are not sorted, so look at each of them
                boolean denied = false;
                // One denied permission is enough to report denial; an empty grantResults array
                // counts as granted.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        denied = true;
                        break;
                    }
                }
                if (denied) {
                    callback.onPermissionsDenied();

                } else {
                    callback.onPermissionsGranted();
                }
            }
        }
    }

    /**
     * are all given permissions granted
     *
     * @param allPermissions
     * @param grantResults
     * @param permissions
     * @return true if all given permissions are granted
     */
    public static boolean isPermissionsGranted(String[] allPermissions, int[] grantResults, String... permissions) {
        // grantResults must be parallel to allPermissions. A requested permission missing from
        // allPermissions returns false at once. Example: allPermissions [CAMERA, LOCATION] with
        // results [GRANTED, DENIED] gives true for CAMERA and false for both; no permissions gives
        // true.
        boolean result = true;

        for (String permission : permissions) {
            int index = Arrays.asList(allPermissions).indexOf(permission);
            if (index < 0) {
                return false;

            } else {
                result &= grantResults[index] == PackageManager.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    public static boolean isPermissionGranted(String permission) {
        // Uses the last resumed activity as context.
        return ContextCompat.checkSelfPermission(getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void runWithPermissions(PermissionCallback callback) {
        // Any permission not yet granted triggers a request for the whole list. The callback is
        // stored under its own code and the system request uses that code plus 10000; when none is
        // needed, or the list is null or empty, onPermissionsGranted runs at once on the calling
        // thread.
        boolean isNeedPermission = false;
        if (callback.getPermissions() != null && callback.getPermissions().length > 0) {
            for (String permission : callback.getPermissions()) {
                isNeedPermission |= ContextCompat.checkSelfPermission(getInstance(), permission) != PackageManager.PERMISSION_GRANTED;
            }

            if (isNeedPermission) {
                permissionCallbacks.put(callback.getRequestCode(), callback);
                ActivityCompat.requestPermissions(getInstance(), callback.getPermissions(), callback.getRequestCode() + 10000);

            } else {
                callback.onPermissionsGranted();
            }
        } else {
            callback.onPermissionsGranted();
        }
    }

    /**
     * request permission
     *
     * @param requestCode
     * @param permissions
     * @return true if any permission has to be requested
     */
    protected boolean requestPermissions(int requestCode, String... permissions) {
        // Uses the request code as given and registers no callback, so the answer reaches
        // subclasses only through onRequestPermissionsResult. Returns true only when a request was
        // actually started.
        boolean isNeedPermission = false;
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                isNeedPermission |= ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            }

            if (isNeedPermission) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        }
        return isNeedPermission;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets a 32-bit window pixel format once the window is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    public void setFragmentResult(GenericFragment fragment, int resultCode, Bundle data) {
        // When the call stack does not take the result, it is stored on this activity's own Intent
        // under FRAGMENT_RESULT_DATA and set as the activity result, which the calling activity
        // reads in onActivityResult.
        if (!mainCallStack.setResult(resultCode, data)) {
            Intent parentIntent = getIntent();
            parentIntent.putExtra("com.velreza.handyman.FRAGMENT_RESULT_DATA", data);
            setResult(resultCode, parentIntent);
        }
    }

    public void finishFragment(GenericFragment fragment) {
        // Clears the pending-change flag so the next onFragmentResult restores the screen. If the
        // call stack does not remove the fragment, the whole activity finishes.
        changedFragment = false;
        if (!mainCallStack.removeFragment(fragment, this)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after finish so the closing activity uses the forward
        // pair in reverse roles.
        overridePendingTransition(getOpenEnterAnimation(), getCloseExitAnimation());
    }

    /**
     * Add popup window
     *
     * @param popupWindow
     */
    public void addPopupWindow(AFragmentPopupWindow popupWindow) {
        // Registered popups are dismissed from onBackPressed, most recent first.
        popupWindows.add(popupWindow);
    }

    /**
     * Remove popup window
     *
     * @param popupWindow
     */
    public void removePopupWindow(AFragmentPopupWindow popupWindow) {
        // Windows should remove themselves when closed, or back presses would keep targeting them.
        popupWindows.remove(popupWindow);
    }

    /**
     * Back button pressed
     */
    @Override
    public void onBackPressed() {
        // Back presses are handled only when the controller allows it. The topmost popup is
        // cancelled first; with none open, the CENTER fragment handles back, and with no fragment
        // the activity finishes.
        if (fragmentActionController.needToHandleClick()) {
            if (!popupWindows.isEmpty()) {
                popupWindows.get(popupWindows.size() - 1).dismissCancel();

            } else {
                GenericFragment fragment = getFragmentForClosing();
                if (fragment != null) {
                    fragment.onBackPressed();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up only if onKeyDown started tracking it and the press was not
        // cancelled. Other keys are offered to the active fragments in RIGHT, CENTER, TAB,
        // TAB_CONTENT order, and the first that returns true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackPressed();
            return true;

        } else {
            //check in fragments
            for (GenericFragment fragment : getActiveFragments()) {
                if (fragment.onKeyUp(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracking is started so onKeyUp sees isTracking; returning true consumes the down
            // event, so the platform's default back handling does not run.
            event.startTracking();
            result = true;

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    protected GenericFragment getFragmentForClosing() {
        // Subclasses may point back handling at another frame.
        return getActiveFragment(FragmentLocation.CENTER);
    }

    public boolean isBigScreen() {
        return config.isBigScreen();
    }

    public boolean isScreenOn() {
        // A missing PowerManager is treated as screen on.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean result;

        if (powerManager != null) {
            result = powerManager.isScreenOn();
        } else {
            result = true;
        }

        return result;

    }

    public boolean isApplicationActive() {
        // Reads the visible flag of the static last-resumed activity, not of this one.
        return instance.visible;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data, GenericFragment parentFragment, FragmentLocation parentLocation, GenericFragment fragment, FragmentLocation fragmentLocation) {
        // Results are delivered to the parent synchronously. The screen is restored only when no
        // other fragment change is pending; afterHandleResult is then posted on this thread's
        // looper, so it runs after the current call returns.
        new ResultHandler(parentFragment, requestCode, resultCode, data).run();
        if (!changedFragment) {
            // Marks a change as pending so nested results arriving before finishFragment do not
            // restore the screen twice.
            changedFragment = true;

            onRestoreFragment(parentFragment, parentLocation, fragment, fragmentLocation);
            new Handler().post(new UpdateScreenTask(parentFragment, fragmentLocation, requestCode, resultCode, data));
        }
    }

    /**
     * Restore fragment on screen
     *
     * @param parentFragment
     * @param parentLocation
     * @param fragment
     * @param fragmentLocation
     */
    protected void onRestoreFragment(GenericFragment parentFragment, FragmentLocation parentLocation, GenericFragment fragment, FragmentLocation fragmentLocation) {
        // When parent and child share a container, the parent's saved view state is dropped and it
        // is loaded again with the backward animation; otherwise only the child is removed from
        // its own location.
        if (parentFragment != null && FragmentManagerStrategy.getContainer(parentLocation, this) == FragmentManagerStrategy.getContainer(fragmentLocation, this)) {
            parentFragment.removeViewState();
            loadFragment(parentLocation, parentFragment, false);

        } else {
            getFragmentManagerStrategy().removeFragmentByLocation(fragment, isBigScreen());
        }
    }

    /**
     * Get active fragment in activity frame
     *
     * @param fragmentLocation
     * @return
     */
    public synchronized GenericFragment getActiveFragment(FragmentLocation fragmentLocation) {
        // Delegates to a fresh strategy instance each call.
        return getFragmentManagerStrategy().getActiveFragment(fragmentLocation);
    }

    public synchronized GenericFragment getActiveFragment(int container) {
        return getFragmentManagerStrategy().getActiveFragment(container);
    }

    public List<GenericFragment> getActiveFragments() {
        // Order matters: onKeyUp offers keys in RIGHT, CENTER, TAB, TAB_CONTENT order, and empty
        // locations are skipped.
        List<GenericFragment> fragments = new ArrayList<>();
        GenericFragment fragment;

        fragment = getActiveFragment(FragmentLocation.RIGHT);
        if (fragment != null) {
            fragments.add(fragment);
        }
        fragment = getActiveFragment(FragmentLocation.CENTER);
        if (fragment != null) {
            fragments.add(fragment);
        }
        fragment = getActiveFragment(FragmentLocation.TAB);
        if (fragment != null) {
            fragments.add(fragment);
        }

        fragment = getActiveFragment(FragmentLocation.TAB_CONTENT);
        if (fragment != null) {
            fragments.add(fragment);
        }

        return fragments;
    }

    public FragmentManagerStrategy getFragmentManagerStrategy() {
        // A new strategy is built on every call and holds no state between calls.
        return new FragmentManagerStrategy(this);
    }

    public void finish(int resultCode, Intent intent) {
        // The result is set before finish so it is delivered to the caller.
        setResult(resultCode, intent);
        finish();
    }

    public View getContentView() {
        // Never null once the window exists.
        return contentView != null ? contentView : getWindow().getDecorView();
    }

    /**
     * Runs after a child fragment's result, as a posted task; default does nothing.
     */
    public void afterHandleResult(GenericFragment parentFragment, FragmentLocation parentLocation, int requestCode, int resultCode, Bundle data) {
        //do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Get host from fragment manager to support callback
     *
     * @return
     */
    public FragmentHostCallback getFragmentHost() {
        // Reads the fragment manager's private host field by reflection; returns null, with an
        // error logged, when the field is not found or cannot be read.
        FragmentHostCallback result = null;

        Field fragmentHost = getFragmentHostField(getSupportFragmentManager());
        if (fragmentHost != null) {
            try {
                result = (FragmentHostCallback) fragmentHost.get(getSupportFragmentManager());
                LoggerUTL.d(getClass(), "Get FragmentHostCallback from fragment manager");
            } catch (IllegalAccessException e) {
                LoggerUTL.e(getClass(), "Cannot get FragmentHostCallback from fragment manager");
            }

        } else {
            LoggerUTL.e(getClass(), "Cannot get FragmentHostCallback from fragment manager");
        }

        return result;
    }

    /**
     * get the FragmentHostCallback field of the fragment manager
     *
     * @param fragmentManager
     * @return
     */
    private Field getFragmentHostField(FragmentManager fragmentManager) {
        Field result = null;

        // Only fields declared on the manager's concrete class are scanned, and the field type
        // must equal FragmentHostCallback exactly; the first match is made accessible and used.
        for (Field field : fragmentManager.getClass().getDeclaredFields()) {
            if (FragmentHostCallback.class.equals(field.getType())) {
                result = field;
                field.setAccessible(true);
                break;
            }
        }
        return result;
    }

    /**
     * Start password dialog
     */
    public void startPasswordDialog() {
        Bundle bundle = new Bundle();
        // The form layout id is wrapped in a FormControlModel and passed as the dialog's control
        // model.
        bundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(2130903168));
        // Shown as a standalone dialog over a blurred copy of the current screen.
        ApplicationUTL.startFragmentDialog(this, FragmentType.SECURITY_LOGIN, bundle, getBackground(), false, true);
    }

    /**
     * Start change password dialog
     *
     * @param parentFragment
     */
    public void startChangePasswordDialog(GenericFragment parentFragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(2130903167));

        // With a parent fragment the dialog goes through startFragment, so its result returns to
        // that parent; otherwise it opens standalone like the login dialog.
        if (parentFragment != null) {
            startFragment(parentFragment, FragmentType.SECURITY_CHANGE_PASSW, bundle);
        } else {
            ApplicationUTL.startFragmentDialog(this, FragmentType.SECURITY_CHANGE_PASSW, bundle, getBackground(), false, true);
        }
    }

    private Bitmap getBackground() {
        Bitmap background = null;
        // Blurring runs only on API 17 and later, and only once the root view has a width;
        // otherwise null is returned and the dialog has no background image. The tint is white at
        // alpha 102, which is 40% of 255.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View view = findViewById(android.R.id.content).getRootView();
            if (view.getWidth() > 0) {
                background = PictureUTL.blur(view, 0.1f, 4, Color.argb(102, 255, 255, 255));
            }
        }

        return background;
    }

    /**
     * Start application lock dialog
     */
    public void startApplicationLockDialog() {
        Bundle bundle = new Bundle();
        // Opened standalone over the blurred screen, like the password dialog.
        bundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(2130903074));
        ApplicationUTL.startFragmentDialog(this, FragmentType.APPLICATION_LOCK, bundle, getBackground(), false, true);
    }

    /**
     * Save parameters
     */
    public static class SaveParameters {
        /**
         * Holds one save outcome until it can be delivered. The getters are private, yet the
         * enclosing activity can call them because Java lets an outer class reach a nested class's
         * private members.
         */
        private SaveStatus status;
        private int requestCode;
        private FragmentType callerFragmentType;
        private FormControlModel controlModel;

        /**
         * fragmentType is the type of the caller fragment; notifyCaller uses its name as the tag
         * lookup key.
         */
        public SaveParameters(SaveStatus status, int requestCode, FragmentType fragmentType, FormControlModel controlModel) {
            this.status = status;
            this.requestCode = requestCode;
            this.callerFragmentType = fragmentType;
            this.controlModel = controlModel;
        }

        private SaveStatus getStatus() {
            return status;
        }

        private int getRequestCode() {
            return requestCode;
        }

        private FragmentType getCallerFragmentType() {
            return callerFragmentType;
        }

        private FormControlModel getControlModel() {
            return controlModel;
        }
    }

    /**
     * Result handling, call it for each result from any fragment
     */
    private class ResultHandler implements Runnable {
        /**
         * Runs synchronously in onFragmentResult, not posted; it delivers the result to the parent
         * and then any saves waiting for that parent's type.
         */
        private GenericFragment parentFragment;
        private int requestCode;
        private int resultCode;
        private Bundle data;

        private ResultHandler(GenericFragment parentFragment, int requestCode, int resultCode, Bundle data) {
            this.parentFragment = parentFragment;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void run() {
            if (parentFragment != null) {
                //set inner fragment host
                LoggerUTL.d(getClass(), "Handle result: " + parentFragment.getType().name());
                // The inner fragment host is set before handleResults runs.
                parentFragment.setInnerFragmentHost();
                parentFragment.handleResults(requestCode, resultCode, data);

                //check prepared needSave fragment
                synchronized (GenericActivity.this) {
                    for (Iterator<SaveParameters> iterator = postSaveParameters.iterator(); iterator.hasNext(); ) {
                        SaveParameters saveParameters = iterator.next();
                        // Matching saves are removed and delivered on the current thread instead
                        // of through runOnUiThread, since the parent is already handling its
                        // result here.
                        if (parentFragment.getType().equals(saveParameters.getCallerFragmentType())) {
                            iterator.remove();
                            onFragmentSave(parentFragment, saveParameters);
                        }
                    }
                }
            }
        }
    }

    /**
     * update screen
     */
    private class UpdateScreenTask implements Runnable {
        /**
         * Carries the values for afterHandleResult until the posted task runs.
         */
        private GenericFragment parentFragment;
        private FragmentLocation fragmentLocation;
        private int requestCode;
        private int resultCode;
        private Bundle data;

        private UpdateScreenTask(GenericFragment parentFragment, FragmentLocation fragmentLocation, int requestCode, int resultCode, Bundle data) {
            this.parentFragment = parentFragment;
            this.fragmentLocation = fragmentLocation;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void run() {
            // The child fragment's location is passed as the location argument.
            afterHandleResult(parentFragment, fragmentLocation, requestCode, resultCode, data);
        }
    }
}
