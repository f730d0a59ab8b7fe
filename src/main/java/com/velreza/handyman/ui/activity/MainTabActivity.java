/*
 * Hosts the main screen: a tab fragment with a side menu, a center content frame and an optional
 * right frame. The menu frame's size (NORMAL, SMALL, INVISIBLE or BIG) is kept in currentMenuSize,
 * with the user's last choice in preferableMenuSize. Opening a screen, closing one, swiping, the
 * menu key and rotation all recompute the size and pass it through changeMenuSize. That call
 * resizes the frames and notifies a MenuSizeChangeListener. Fragments at TAB and TAB_CONTENT are
 * tracked on menuCallStack; all other locations use the inherited mainCallStack. The activity also
 * rebuilds or restarts itself after state loss, forwards touches from a gesture overlay, and
 * broadcasts text read from NFC tags.
 */
package com.velreza.handyman.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.Collapsible;
import com.velreza.handyman.ui.fragment.FragmentFactory;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.MainTabFragment;
import com.velreza.handyman.ui.fragment.main.MainMenuFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsFormFragment;
import com.velreza.handyman.ui.fragment.settings.SettingsFragment;
import com.velreza.handyman.ui.fragment.synchronize.SynchroniseFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DatabaseUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.FrameSize;

import java.util.Arrays;

/*******************************************************************************
 * The Main Application Screen that contains 2 sub-screens: 1.Menu Tabs (Device,
 * settings...) 2.Content of the selected menu tab (when main menu is selected).
 * Or Content of screen started from main menu.
 *******************************************************************************/
public class MainTabActivity extends GenericActivity implements
        View.OnTouchListener {
    /**
     * Saved and restored with instance state and cleared in onDestroy. On restore it is copied
     * into restoreState.
     */
    private static volatile boolean applicationStarted = false;
    /**
     * Set on restore to the saved applicationStarted value. While true, the next onTabChanged
     * keeps the call stacks and the center fragment, then resets it to false.
     */
    private static volatile boolean restoreState = false;
    /**
     * The MainTabFragment that owns the tabs. Created in onCreate, or looked up at MAIN on
     * recreation; most tab operations delegate to it.
     */
    protected MainTabFragment fragment;
    protected GestureDetector gestureDetector;
    protected View gestureOverlay;
    protected View screenContainer;
    /**
     * currentMenuSize is the size last applied. preferableMenuSize is the size the user last
     * chose, or that rotation set, and it is used when a screen opens or closes.
     */
    protected FrameSize currentMenuSize = FrameSize.NORMAL;
    protected FrameSize preferableMenuSize = FrameSize.NORMAL;
    /**
     * Call stack for fragments shown at TAB or TAB_CONTENT. Results and finishes for those
     * locations go here instead of to mainCallStack.
     */
    protected FragmentCallStack menuCallStack = new FragmentCallStack();
    /**
     * True when the last change moved the menu to a higher FrameSize ordinal. changeMenuSize()
     * reads it to decide where SMALL goes next.
     */
    protected boolean increasingMenu;
    protected boolean showTabs = true;
    /**
     * postRestart and skipRestart are set together when state is restored with an empty
     * FragmentPool while this activity is not the top task. The first onResume only clears
     * skipRestart; the following onResume calls restart.
     */
    private volatile boolean postRestart = false;
    private volatile boolean skipRestart = false;
    /**
     * Set by SwipeListener when a fling changed the menu size. onTouch reads and clears it on
     * ACTION_UP, then sends nested views a cancel instead of the up event.
     */
    private volatile boolean actionPerformed = false;
    /**
     * While true, resetTabs only records postResetTabs, and onResume replays it.
     */
    private volatile boolean paused = false;
    private volatile boolean postResetTabs = false;
    /**
     * Recomputed asynchronously by updateGestures. Until that posted work runs, onTouch and
     * onKeyUp see the previous value.
     */
    private volatile boolean gesturesAllowed = true;
    private MenuSizeChangeListener menuSizeChangeListener;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass creates the activity first, so the frame views looked up below are
        // available.
        super.onCreate(savedInstanceState);
        // A fresh start creates and loads a new MainTabFragment. On recreation the fragment
        // manager already holds one at MAIN, so it is fetched instead of being created twice.
        if (savedInstanceState == null) {
            fragment = (MainTabFragment) FragmentFactory
                    .getFragment(FragmentType.MAIN_TAB);
            loadFragment(FragmentType.MAIN_TAB.getDefaultFragmentLocation(),
                    fragment);
        } else {
            fragment = (MainTabFragment) getActiveFragment(FragmentLocation.MAIN);
        }
        // The tab fragment is passed as the MenuSizeChangeListener, so it hears every size change
        // made through updateMenuSizeDependant.
        setMenuSizeChangeListener(fragment);
        gestureDetector = new GestureDetector(this, new SwipeListener());
        screenContainer = findViewById(R.id.screenContainer);
        gestureOverlay = findViewById(R.id.gestureOverlay);
        // Every touch on the overlay goes to onTouch. That method forwards it to screenContainer
        // and also feeds it to the swipe detector.
        gestureOverlay.setOnTouchListener(this);
        // The dialog is shown only when the upgrade error text is non-empty. It carries one
        // neutral button, which just cancels it.
        if (DatabaseUTL.getDBUpgradeErrorText().length() > 0) {
            AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
            warningDialogBuilder
                    .setMessage(DatabaseUTL.getDBUpgradeErrorText())
                    .setCancelable(true)
                    .setNeutralButton(
                            this.getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog warningDialog = warningDialogBuilder.create();
            warningDialog.show();
        }
    }

    @Override
    protected void onActivityRestarted(final Bundle activityState) {
        super.onActivityRestarted(activityState);
        final String currentTab = activityState
                .getString("com.velreza.handyman.CURRENT_TAB");
        final FragmentType currentMenu = (FragmentType) activityState
                .getSerializable("com.velreza.handyman.CURRENT_MENU");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.selectTab(FragmentType.SETTINGS.name(),
                        new MainTabFragment.TabChangeListener() {
                            @Override
                            public void onTabChanged() {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        GenericFragment contentFragment = getActiveFragment(FragmentLocation.TAB);
                                        if (contentFragment != null
                                                && contentFragment instanceof SettingsFragment) {
                                            contentFragment
                                                    .executeAction(new ActionModel(
                                                            100025));
                                        }
                                        if (!currentTab
                                                .equals(FragmentType.SETTINGS
                                                        .name())) {
                                            fragment.selectTab(
                                                    currentTab,
                                                    new MainTabFragment.TabChangeListener() {

                                                        @Override
                                                        public void onTabChanged() {
                                                            if (currentMenu != null
                                                                    && currentMenu
                                                                    .getDefaultActionId() != 0) {
                                                                new Handler()
                                                                        .post(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                GenericFragment menuContent = getActiveFragment(FragmentLocation.TAB_CONTENT);
                                                                                if (menuContent != null
                                                                                        && menuContent instanceof MainMenuFragment) {
                                                                                    menuContent
                                                                                            .executeAction(new ActionModel(
                                                                                                    currentMenu
                                                                                                            .getDefaultActionId()));
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    });
                                        }

                                    }
                                });
                            }
                        });
            }
        }
        , 300);
    }

    @Override
    protected void clearStacks() {
        // The menu stack is cleared before the inherited stacks, so no TAB or TAB_CONTENT entry
        // survives a full clear.
        menuCallStack.clear();
        super.clearStacks();
    }

    @Override
    protected Bundle getRestartActivityState() {
        // CURRENT_MENU is stored only when the MAIN_MENU tab is shown and exactly one menu screen
        // is on menuCallStack. Two nested menu screens, or any other tab, leave it out, and
        // onActivityRestarted then runs no default action.
        Bundle activityState = super.getRestartActivityState();
        String currentTab = fragment.getCurrentTabTag();
        activityState.putString("com.velreza.handyman.CURRENT_TAB", currentTab);
        if (currentTab.equals(FragmentType.MAIN_MENU.name())
                && menuCallStack.size() == 1) {
            activityState.putSerializable("com.velreza.handyman.CURRENT_MENU",
                    menuCallStack.getCurrentFragmentType());
        }
        return activityState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The call stack is stored with putSerializable, so FragmentCallStack must be
        // Serializable. Each key written here is read back in onRestoreInstanceState.
        LoggerUTL.d(getClass(), "onSaveInstanceState");
        outState.putSerializable("com.velreza.handyman.MENU_FRAGMENT_CALL_STACK",
                menuCallStack);
        outState.putSerializable("com.velreza.handyman.MENU_SIZE", currentMenuSize);
        outState.putBoolean("com.velreza.handyman.INCREASING_MENU", increasingMenu);
        outState.putBoolean("com.velreza.handyman.SHOW_TABS", showTabs);
        outState.putBoolean("com.velreza.handyman.APPLICATION_STARTED",
                applicationStarted);
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks at most 10 running tasks. It returns true when a task's top activity class name is a
     * suffix of this class's fully qualified name, and false when none matches.
     */
    private boolean isOnTheTop() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        LoggerUTL.d(getClass(), "All active tasks");
        for (ActivityManager.RunningTaskInfo info : activityManager.getRunningTasks(10)) {
            LoggerUTL.d(getClass(), "Task: topActivity=["
                    + info.topActivity.getClassName() + "]  baseActivity=["
                    + info.baseActivity.getClassName() + "]");
            if (getClass().getName().endsWith(
                    info.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LoggerUTL.i(getClass(), "onRestoreInstanceState");
        // The pool is checked before super restores anything, to capture whether the fragments
        // still exist from before the state was saved.
        boolean restartApplication = FragmentPool.isEmpty();
        LoggerUTL.d(getClass(),
                "OnRestoreInstance state: restart application="
                        + restartApplication);
        super.onRestoreInstanceState(savedInstanceState);
        // With an empty pool, a foreground activity restarts at once and skips the field restore
        // below. A background one restores normally but arms the delayed restart that onResume
        // carries out.
        if (restartApplication) {
            boolean onTheTop = isOnTheTop();
            LoggerUTL.d(getClass(), "OnRestoreInstance state: on the top = "
                    + onTheTop);
            if (onTheTop) {
                restart(false);
                return;
            } else {
                postRestart = true;
                skipRestart = true;
            }
        }
        menuCallStack = (FragmentCallStack) savedInstanceState
                .getSerializable("com.velreza.handyman.MENU_FRAGMENT_CALL_STACK");
        // The old size is kept so the listener is told about the change from the default size to
        // the restored one.
        FrameSize oldSize = currentMenuSize;
        currentMenuSize = (FrameSize) savedInstanceState
                .getSerializable("com.velreza.handyman.MENU_SIZE");
        increasingMenu = savedInstanceState
                .getBoolean("com.velreza.handyman.INCREASING_MENU");
        showTabs = savedInstanceState.getBoolean("com.velreza.handyman.SHOW_TABS");
        applicationStarted = savedInstanceState
                .getBoolean("com.velreza.handyman.APPLICATION_STARTED");
        // Only a restore of an activity that had started suppresses the stack clearing in the next
        // onTabChanged.
        restoreState = applicationStarted;
        // The effective size is passed, so listeners see BIG whenever minimization is disabled,
        // whatever size was saved.
        updateMenuSizeDependant(oldSize, getCurrentMenuSize());
        updateTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static flag is reset, so a later instance does not treat itself as already started
        // until it is set again.
        applicationStarted = false;
    }

    /**
     * @return Returns the applicationStarted
     */
    public static boolean isApplicationStarted() {
        return applicationStarted;
    }

    /**
     * @param applicationStarted Set the applicationStarted to set
     */
    public static void setApplicationStarted(boolean applicationStarted) {
        MainTabActivity.applicationStarted = applicationStarted;
    }

    /**
     * @return Returns the currentMenuSize when minimization enabled. Otherwise
     * returns BIG.
     */
    public FrameSize getCurrentMenuSize() {
        // For example, a SMALL menu with minimization disabled reports BIG; that is the size the
        // frames and listeners receive.
        return isAllowMinimizeMenu() ? currentMenuSize : FrameSize.BIG;
    }

    @Override
    public synchronized void loadFragment(FragmentLocation fragmentLocation,
                                          Fragment fragment) {
        // Gesture permission is recomputed after every two-argument load, because the newly shown
        // fragment may forbid swipes.
        super.loadFragment(fragmentLocation, fragment);
        updateGestures();
    }

    @Override
    public synchronized void loadFragment(FragmentLocation fragmentLocation,
                                          Fragment fragment, boolean applyChanges, boolean addToCallStack) {
        // With minimization disabled, CENTER hides the tabs and TAB or TAB_CONTENT shows them;
        // other locations leave showTabs as it was. With minimization enabled, the tabs are always
        // shown. The flag is pushed to the tab fragment before the transaction is built.
        if (!isAllowMinimizeMenu()) {
            switch (fragmentLocation) {
                case CENTER:
                    showTabs = false;
                    break;
                case TAB_CONTENT:
                case TAB:
                    showTabs = true;
                    break;
            }
        } else {
            showTabs = true;
        }
        updateTabs();
        super.loadFragment(fragmentLocation, fragment, applyChanges,
                addToCallStack);
    }

    private void updateTabs() {
        fragment.showTabs(showTabs);
    }

    @Override
    protected FragmentTransaction getLoadFragmentTransaction(
            FragmentTransaction fragmentTransaction,
            FragmentLocation fragmentLocation, Fragment fragment,
            boolean applyChanges) {
        // Custom animations apply only to TAB and TAB_CONTENT loads when minimization is allowed.
        // applyChanges picks the close-enter/open-exit pair, otherwise the open-enter/close-exit
        // pair is used. Any other load falls back to the superclass transaction.
        return isAllowMinimizeMenu()
                && (FragmentLocation.TAB == fragmentLocation
                || FragmentLocation.TAB_CONTENT == fragmentLocation) ? applyChanges ? fragmentTransaction
                .setCustomAnimations(getCloseEnterAnimation(),
                        getOpenExitAnimation(), getCloseEnterAnimation(),
                        getOpenExitAnimation())
                : fragmentTransaction.setCustomAnimations(
                getOpenEnterAnimation(), getCloseExitAnimation(),
                getOpenEnterAnimation(), getCloseExitAnimation())
                : super.getLoadFragmentTransaction(fragmentTransaction,
                fragmentLocation, fragment, applyChanges);
    }

    @Override
    protected FragmentTransaction getRemoveFragmentTransaction(
            FragmentTransaction fragmentTransaction, Fragment fragment) {
        // Only a GenericFragment reports its location. Any other fragment gets null, which routes
        // it to the superclass transaction.
        FragmentLocation fragmentLocation;
        if (fragment instanceof GenericFragment) {
            fragmentLocation = ((GenericFragment) fragment).getLocation();
        } else {
            fragmentLocation = null;
        }
        return isAllowMinimizeMenu()
                && fragmentLocation != null
                && (FragmentLocation.TAB == fragmentLocation || FragmentLocation.TAB_CONTENT == fragmentLocation) ? fragmentTransaction
                .setCustomAnimations(getOpenEnterAnimation(),
                        getCloseExitAnimation(), getOpenEnterAnimation(),
                        getCloseExitAnimation())
                : super.getRemoveFragmentTransaction(fragmentTransaction,
                fragment);
    }

    @Override
    public void startFragmentForResult(GenericFragment parentFragment,
                                       FragmentType fragmentType, FragmentLocation fragmentLocation,
                                       Bundle fragmentAttributes, int requestCode) {
        // The superclass starts the fragment first; this override then adjusts the frames around
        // the resolved location.
        super.startFragmentForResult(parentFragment, fragmentType,
                fragmentLocation, fragmentAttributes, requestCode);
        FragmentLocation location = fragmentLocation;
        // Without an explicit location, a child of a RIGHT parent also opens at RIGHT; otherwise
        // the type's default location is used.
        if (location == null) {
            if (parentFragment != null
                    && parentFragment.getLocation() == FragmentLocation.RIGHT) {
                location = FragmentLocation.RIGHT;
            } else {
                location = fragmentType.getDefaultFragmentLocation();
            }
        }
        // Layout changes apply only when the screen opens inside this activity instead of through
        // an intent.
        if (!this.isIntentRequired(location)) {
            LoggerUTL.d(getClass(), "Current menu size before starting new screen: " + currentMenuSize
                    + ", preferable: " + preferableMenuSize);
            LoggerUTL.d(getClass(), "Location: " + location + ", portrait mode: " + isPortraitMode()
                    + ", Allow to minimize: " + isAllowMinimizeMenu() + ", support two frames: " + supportTwoFrames());
            // TAB and TAB_CONTENT targets keep the menu at NORMAL. The portrait and landscape
            // branches compute the same result. With two frames it is preferableMenuSize. With
            // minimization but one frame, it is whichever of preferableMenuSize and SMALL has the
            // lower ordinal. With neither minimization nor two frames, it is INVISIBLE.
            FrameSize frameSize = FrameSize.NORMAL;
            if (!FragmentLocation.TAB.equals(location)
                    && !FragmentLocation.TAB_CONTENT.equals(location)) {
                if (isPortraitMode()) {
                    if (isAllowMinimizeMenu()) {
                        if (supportTwoFrames()) {
                            frameSize = preferableMenuSize;
                        } else {
                            frameSize = preferableMenuSize
                                    .ordinal() < FrameSize.SMALL.ordinal() ? preferableMenuSize
                                    : FrameSize.SMALL;
                        }
                    } else {
                        frameSize = supportTwoFrames() ? preferableMenuSize
                                : FrameSize.INVISIBLE;
                    }
                } else {
                    if (isAllowMinimizeMenu()) {
                        if (supportTwoFrames()) {
                            frameSize = preferableMenuSize;
                        } else {
                            frameSize = preferableMenuSize
                                    .ordinal() < FrameSize.SMALL.ordinal() ? preferableMenuSize
                                    : FrameSize.SMALL;
                        }
                    } else {
                        frameSize = supportTwoFrames() ? preferableMenuSize
                                : FrameSize.INVISIBLE;
                    }
                }
            }
            changeMenuSize(frameSize);
            // When the new location needs no right frame, the frame is hidden, and any fragment
            // still in it is force-finished and dropped from mainCallStack, so no hidden screen
            // stays on the stack.
            boolean rightFrameRequired = getFragmentManagerStrategy()
                    .isRightFrameRequired(location);
            showRightFrame(rightFrameRequired);
            if (!rightFrameRequired) {
                GenericFragment activeFragment = getActiveFragment(R.id.rightFrame);
                if (activeFragment != null) {
                    activeFragment.forceFinish();
                    mainCallStack.removeFragmentsFromRight();
                }
            }
            LoggerUTL.d(getClass(), "New menu size after starting new screen: " + currentMenuSize +
                    ", preferable: " + preferableMenuSize);
            // Posted, so the expand and back buttons are refreshed after the current message has
            // finished, with the final size and frame visibility.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    fragment.updateExpandButton(currentMenuSize);
                    updateBackButton();
                }
            });
        }
    }

    private void showRightFrame(boolean show) {
        if (show) {
            // With the right frame visible, the content frame is set to NORMAL to share the width.
            // When the frame is hidden, the content frame is set to BIG, and the divider's
            // visibility follows the frame's.
            setFrameSize(findViewById(R.id.contentFrame), FrameSize.NORMAL);
            findViewById(R.id.rightFrame).setVisibility(View.VISIBLE);
            findViewById(R.id.rightFrameDelimeter).setVisibility(
                    View.VISIBLE);
        } else {
            setFrameSize(findViewById(R.id.contentFrame), FrameSize.BIG);
            findViewById(R.id.rightFrame).setVisibility(View.GONE);
            findViewById(R.id.rightFrameDelimeter).setVisibility(
                    View.GONE);
        }
    }

    /**
     * The center fragment's back button is shown when the right frame is missing or not visible,
     * and hidden while the right frame is on screen. Nothing happens without a center fragment or
     * navigation bar.
     */
    public void updateBackButton() {
        GenericFragment centerFragment = getActiveFragment(FragmentLocation.CENTER);
        if (centerFragment != null) {
            NavigationBarView navigationBarView = centerFragment
                    .getNavigationBar();
            if (navigationBarView != null) {
                View rightFrame = findViewById(R.id.rightFrame);
                setBackButtonVisibility(
                        navigationBarView,
                        rightFrame == null || rightFrame.getVisibility() != View.VISIBLE);
            }
        }
    }

    @Override
    protected synchronized void loadFrameForResult(
            final GenericFragment parentFragment, final GenericFragment fragment,
            final FragmentLocation fragmentLocation, final Bundle fragmentAttributes,
            final int requestCode) {
        // TAB and TAB_CONTENT fragments are recorded on menuCallStack and loaded at once, without
        // touching mainCallStack.
        switch (fragmentLocation) {
            case TAB_CONTENT:
            case TAB:
                menuCallStack.putFragment(parentFragment, fragment,
                        fragmentLocation, requestCode);
                loadFragment(fragmentLocation, fragment);
                break;
            default:
                // For other locations a parent is assumed; its location decides whether the new
                // screen starts from the menu.
                final boolean parentFromTab = parentFragment.getLocation() == FragmentLocation.TAB
                        || parentFragment.getLocation() == FragmentLocation.TAB_CONTENT;
                // Opening a screen from the menu with minimization allowed first force-finishes
                // the current center screen.
                if (parentFromTab && isAllowMinimizeMenu()) {
                    GenericFragment centerFragment = getActiveFragment(FragmentLocation.CENTER);
                    if (centerFragment != null) {
                        centerFragment.forceFinish();
                    }
                }
                // Posted, so the force-finish has been handled. A screen opened from the menu then
                // starts on an empty mainCallStack before the superclass loads it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (parentFromTab) {
                            mainCallStack.clear();
                        }
                        MainTabActivity.super.loadFrameForResult(parentFragment, fragment,
                                fragmentLocation, fragmentAttributes,
                                requestCode);
                    }

                });
                break;
        }
        // The parent's group fragment, if any, is told about every load, including ones deferred
        // by the post above.
        if (parentFragment != null
                && parentFragment.getGroupFragment() != null) {
            parentFragment.getGroupFragment().onLoadFragment(parentFragment,
                    fragment, fragmentLocation, fragmentAttributes, requestCode);
        }
    }

    @Override
    public void setFragmentResult(GenericFragment fragment, int resultCode,
                                  Bundle resultData) {
        // Results from tab fragments are stored on menuCallStack; all others use the inherited
        // result path.
        if (fragment.getLocation() == FragmentLocation.TAB
                || fragment.getLocation() == FragmentLocation.TAB_CONTENT) {
            menuCallStack.setResult(resultCode, resultData);
        } else {
            super.setFragmentResult(fragment, resultCode, resultData);
        }
    }

    @Override
    public void finishFragment(GenericFragment fragment) {
        LoggerUTL.i(getClass(), "finishFragment " + fragment.getType() + " (finishFragment size): "
                + menuCallStack.size());
        changedFragment = false;
        if (fragment.getLocation() == FragmentLocation.TAB
                || fragment.getLocation() == FragmentLocation.TAB_CONTENT) {
            if (!menuCallStack.removeFragment(fragment, this)) {
                this.finish();
            }
        } else {
            super.finishFragment(fragment);
            if (fragment.getLocation() == FragmentLocation.CENTER) {
                GenericFragment rightFragment = getActiveFragment(R.id.rightFrame);
                if (rightFragment != null) {
                    rightFragment.forceFinish();
                    mainCallStack.removeFragmentsFromRight();
                }
            }
        }
    }

    @Override
    public void finish() {
        if (!SynchroniseFragment.isSyncRunning()) {
            super.finish();
        }
    }

    @Override
    protected void onRestoreFragment(GenericFragment parentFragment,
                                     FragmentLocation parentLocation, GenericFragment fragment,
                                     FragmentLocation fragmentLocation) {
        // The group fragment is notified before the superclass restores the fragment.
        if (parentFragment != null
                && parentFragment.getGroupFragment() != null) {
            parentFragment.getGroupFragment().onRestoreFragment(parentFragment,
                    parentLocation, fragment, fragmentLocation);
        }
        // Reads as (RIGHT and in contentFrame) or id 0. For example, a fragment saved as RIGHT but
        // placed in contentFrame, or one with no view id, is restored as CENTER; a RIGHT fragment
        // in rightFrame keeps RIGHT.
        super.onRestoreFragment(
                parentFragment,
                parentLocation,
                fragment,
                fragmentLocation == FragmentLocation.RIGHT
                        && fragment.getId() == R.id.contentFrame
                        || fragment.getId() == 0 ? FragmentLocation.CENTER
                        : fragmentLocation);
    }

    @Override
    public void afterHandleResult(final GenericFragment parentFragment,
                                  final FragmentLocation fragmentLocation, int requestCode,
                                  int resultCode, final Bundle resultData) {
        super.afterHandleResult(parentFragment, fragmentLocation, requestCode,
                resultCode, resultData);
        if (parentFragment == null
                ||
                (parentFragment
                        .changeMenuSizeAfterHandleResult(requestCode, resultCode,
                                resultData))) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Recomputes the menu size for the frame that just closed, then hides the
                    // right frame if it is visible but now empty.
                    changeMenuSize(getMenuSizeAfterBack(fragmentLocation));
                    GenericFragment rightFragment = getActiveFragment(FragmentLocation.RIGHT);
                    View rightFrame = findViewById(R.id.rightFrame);
                    if (rightFrame.getVisibility() == View.VISIBLE && rightFragment == null) {
                        showRightFrame(false);
                    }
                    updateBackButton();
                    updateGestures();
                    updateMenu();
                    // The restart keys are written by onConfigurationChanged when a right-type
                    // fragment must reopen in the right frame. The parent starts it again with the
                    // saved type, location, arguments and request code.
                    if (resultData != null) {
                        boolean restartFragment = resultData
                                .getBoolean("com.velreza.handyman.RESTART_RIGHT_FRAGMENT");
                        if (restartFragment) {
                            if (parentFragment != null) {
                                parentFragment
                                        .startFragmentForResult(
                                                (FragmentType) resultData
                                                        .getSerializable("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_TYPE"),
                                                (FragmentLocation) resultData
                                                        .getSerializable("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_LOCATION"),
                                                resultData
                                                        .getBundle("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_ARGUMENTS"),
                                                resultData
                                                        .getInt("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_REQUEST_CODE"));
                            }
                            // The keys are removed, so the same result bundle cannot trigger a
                            // second restart.
                            resultData
                                    .remove("com.velreza.handyman.RESTART_RIGHT_FRAGMENT");
                            resultData
                                    .remove("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_TYPE");
                            resultData
                                    .remove("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_LOCATION");
                            resultData
                                    .remove("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_ARGUMENTS");
                            resultData
                                    .remove("com.velreza.handyman.RESTART_RIGHT_FRAGMENT_REQUEST_CODE");
                        }
                    }
                }
            });
        }
        if (parentFragment != null) {
            parentFragment.afterHandleResult(requestCode, resultCode,
                    resultData);
        }
    }

    @Override
    public synchronized void notifyStateChanged() {
        // Both state notifications and saved-parameter callbacks refresh the menu fragment, so its
        // contents match the changed data.
        super.notifyStateChanged();
        updateMenu();
    }

    @Override
    protected synchronized void notifyCaller(SaveParameters saveParameters,
                                             boolean updatePostSavedParameters) {
        super.notifyCaller(saveParameters, updatePostSavedParameters);
        updateMenu();
    }

    /**
     * Only the fragment at TAB is refreshed; with no such fragment nothing happens.
     */
    private void updateMenu() {
        GenericFragment menuFragment = getActiveFragment(FragmentLocation.TAB);
        if (menuFragment != null) {
            menuFragment.updateOnResume();
        }
    }

    /**
     * Turns horizontal flings into menu size changes. onDown returns true so that onTouch reports
     * the down event as consumed and the overlay keeps receiving the rest of the gesture.
     */
    protected class SwipeListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The gesture is rejected when vertical drift exceeds 100 px. Otherwise it needs more
            // than 250 px horizontal travel and a horizontal speed above 200. For example, x 600
            // to 300 with dy 40 and velocityX -900 is a left swipe and shrinks the menu.
            if (Math.abs(e1.getY() - e2.getY()) > 100) {
                return false; // Invalid swipe
            } else if ((e1.getX() - e2.getX()) > 250
                    && Math.abs(velocityX) > 200) {
                actionPerformed = true;
                LoggerUTL.d(getClass(), "Swipe  to left");
                decreaseMenuSize();
            } else if ((e2.getX() - e1.getX()) > 250
                    && Math.abs(velocityX) > 200) {
                actionPerformed = true;
                LoggerUTL.d(getClass(), "Swipe to right");
                increaseMenuSize();
            }
            // False is returned even when a swipe was handled. onTouch learns of the swipe through
            // actionPerformed instead.
            return false; // Swipe processed
        }
    }

    /**
     * Both runnables are posted without delay, so they run in order. The first reads restoreState
     * before the second can reset it. With minimization allowed, a tab switch closes the center
     * screen, except on the first tab change after a restore.
     */
    public void onTabChanged() {
        if (isAllowMinimizeMenu()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!restoreState) {
                        final GenericFragment centerFragment = getActiveFragment(FragmentLocation.CENTER);
                        if (centerFragment != null) {
                            centerFragment.forceFinish();
                        }
                    }
                }
            });
        }
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The first tab change after a restore only consumes the flag. Later changes clear
                // menuCallStack, and clear mainCallStack unless the current main screen is a
                // settings form.
                if (restoreState) {
                    restoreState = false;
                } else {
                    FragmentType fragmentType = mainCallStack
                            .getCurrentFragmentType();
                    if (fragmentType != null
                            && isSettingsScreen(fragmentType)) {
                        // do nothing;
                    } else {
                        mainCallStack.clear();
                    }
                    menuCallStack.clear();
                }
                updateMenu();
            }
        });
    }

    /**
     * Loads the fragment type's class by name and tests whether it extends SettingsFormFragment. A
     * class that cannot be found counts as not a settings screen.
     */
    private boolean isSettingsScreen(FragmentType fragmentType) {
        try {
            Class<?> fragmentClass = Class.forName(fragmentType
                    .getClassName());
            return SettingsFormFragment.class.isAssignableFrom(fragmentClass);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Posted, so fragments loaded by the current transaction are visible. Gestures are allowed
     * only when minimization is allowed and every present fragment at TAB, CENTER and RIGHT allows
     * them. An absent fragment imposes no restriction.
     */
    public void updateGestures() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                GenericFragment tabFragment = getActiveFragment(FragmentLocation.TAB);
                GenericFragment centerFragment = getActiveFragment(FragmentLocation.CENTER);
                GenericFragment rightFragment = getActiveFragment(FragmentLocation.RIGHT);
                gesturesAllowed = isAllowMinimizeMenu();
                gesturesAllowed = tabFragment != null ? gesturesAllowed
                        && tabFragment.isGesturesAllowed() : gesturesAllowed;
                gesturesAllowed = centerFragment != null ? gesturesAllowed
                        && centerFragment.isGesturesAllowed() : gesturesAllowed;
                gesturesAllowed = rightFragment != null ? gesturesAllowed
                        && rightFragment.isGesturesAllowed() : gesturesAllowed;
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_UP && gesturesAllowed) {
            changeMenuSize();
        }
        return super.onKeyUp(keyCode, event);
    }

    /*******************************************************************************
     * Helps to capture swipe event. Does it before scrolling started. Otherwise
     * user see any scrolling to left of right inside fragment.
     *******************************************************************************/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With gestures allowed, every event except ACTION_UP is forwarded to screenContainer and
        // also fed to the detector. On ACTION_UP the detector runs first, so that actionPerformed
        // is set before it is read.
        boolean result;
        if (gesturesAllowed) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                // send event to nested fragments
                screenContainer.dispatchTouchEvent(event);
            }
            result = gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (actionPerformed) {// nothing to do with event. User perform
                    // action himself.
                    actionPerformed = false;
                    // send to nested fragment event cancellation event.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    screenContainer.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                } else {
                    // send event to nested fragments
                    result = screenContainer.dispatchTouchEvent(event);
                }
            }
        } else {
            // send event to nested fragments
            result = screenContainer.dispatchTouchEvent(event);
        }
        return result;
    }

    /**
     * Attach events of fragments other than the MainTabFragment are forwarded to it. Calls made
     * before that fragment is assigned are ignored.
     */
    public void onFragmentAttach(GenericFragment fragment) {
        if (!(fragment instanceof MainTabFragment)
                && this.fragment != null) {
            this.fragment.onExternalFragmentAttach(fragment);
        }
    }

    /**
     * beforeSizeChange runs synchronously before the frames are resized. onSizeChanged is posted
     * to run after the current message.
     */
    public interface MenuSizeChangeListener {
        void beforeSizeChange(FrameSize oldSize, FrameSize newSize);

        void onSizeChanged(FrameSize oldSize, FrameSize newSize);
    }

    public void updateTimerButton() {
        fragment.updateTimerButton();
    }

    /**
     * Prefers an AMenuFragment at TAB and falls back to TAB_CONTENT. The list is refreshed only if
     * the chosen fragment is an AMenuFragment.
     */
    public void updateMenuFragment() {
        GenericFragment menuFragment = getActiveFragment(FragmentLocation.TAB);
        if (menuFragment != null && menuFragment instanceof AMenuFragment) {
            // do nothing
        } else {
            menuFragment = getActiveFragment(FragmentLocation.TAB_CONTENT);
        }
        if (menuFragment != null && menuFragment instanceof AMenuFragment) {
            ((AMenuFragment) menuFragment).updateMenuList();
        }
    }

    @Override
    protected GenericFragment getFragmentForClosing() {
        // The order decides what back closes first: the right pane, then the superclass's choice,
        // then TAB_CONTENT, and finally TAB.
        GenericFragment fragment = getActiveFragment(FragmentLocation.RIGHT);
        if (fragment == null) {
            fragment = super.getFragmentForClosing();
        }
        if (fragment == null) {
            fragment = getActiveFragment(FragmentLocation.TAB_CONTENT);
        }
        if (fragment == null) {
            fragment = getActiveFragment(FragmentLocation.TAB);
        }
        return fragment;
    }

    /**
     * Closing a TAB or TAB_CONTENT screen keeps the current size. Otherwise both orientation
     * branches agree: with no center fragment left the menu returns to NORMAL. With a center
     * fragment left, it becomes preferableMenuSize with two frames, preferableMenuSize capped at
     * SMALL by ordinal with minimization and one frame, and INVISIBLE with neither. For example, a
     * one-frame landscape screen with minimization disabled and a center fragment left gives
     * INVISIBLE.
     */
    private FrameSize getMenuSizeAfterBack(FragmentLocation fragmentLocation) {
        FrameSize frameSize;
        LoggerUTL.d(getClass(), "Current menu size before closing screen: "
                + currentMenuSize + ", preferable: " + preferableMenuSize);
        boolean containsCenterFragment = containsFragment(FragmentLocation.CENTER);
        LoggerUTL.d(getClass(), "Portrait mode: " + isPortraitMode()
                + ", Allow to minimize: " + isAllowMinimizeMenu()
                + ", support two frames: " + supportTwoFrames()
                + ", contains center fragment: " + containsCenterFragment);
        if (FragmentLocation.TAB == fragmentLocation
                || FragmentLocation.TAB_CONTENT == fragmentLocation) {
            frameSize = currentMenuSize;
        } else if (isPortraitMode()) {
            if (isAllowMinimizeMenu()) {
                if (supportTwoFrames()) {
                    frameSize = containsCenterFragment ? preferableMenuSize : FrameSize.NORMAL;
                } else {
                    frameSize = containsCenterFragment ?
                            preferableMenuSize.ordinal() < FrameSize.SMALL.ordinal() ?
                                    preferableMenuSize : FrameSize.SMALL : FrameSize.NORMAL;
                }
            } else {
                if (supportTwoFrames()) {
                    frameSize = containsCenterFragment ? preferableMenuSize : FrameSize.NORMAL;
                } else {
                    frameSize = containsCenterFragment ? FrameSize.INVISIBLE : FrameSize.NORMAL;
                }
            }
        } else {
            if (isAllowMinimizeMenu()) {
                if (supportTwoFrames()) {
                    frameSize = containsCenterFragment ? preferableMenuSize : FrameSize.NORMAL;
                } else {
                    frameSize = containsCenterFragment ?
                            preferableMenuSize.ordinal() < FrameSize.SMALL.ordinal() ?
                                    preferableMenuSize : FrameSize.SMALL : FrameSize.NORMAL;
                }
            } else {
                if (supportTwoFrames()) {
                    frameSize = containsCenterFragment ? preferableMenuSize : FrameSize.NORMAL;
                } else {
                    frameSize = containsCenterFragment ? FrameSize.INVISIBLE : FrameSize.NORMAL;
                }
            }
        }
        LoggerUTL.d(getClass(), "New menu size after closing screen: "
                + frameSize + ", preferable: " + preferableMenuSize);
        return frameSize;
    }

    public void setMenuSizeChangeListener(MenuSizeChangeListener listener) {
        this.menuSizeChangeListener = listener;
    }

    private boolean isAllowMinimizeMenu() {
        // Reads the inherited config; enableMenu reads the same flag through
        // AppConfigUTL.getInstance().
        return this.config.isAllowMinimizeMenu();
    }

    /**
     * From NORMAL it goes to SMALL when minimization is allowed, to INVISIBLE when a center screen
     * exists, or else stays NORMAL. Any other size returns to NORMAL. The result becomes the
     * preferred size, and changeMenuSize runs even when the size is unchanged, so listeners are
     * still called.
     */
    public void toggleMenuSize() {
        FrameSize newSize;
        switch (currentMenuSize) {
            case NORMAL:
                if (isAllowMinimizeMenu()) {
                    newSize = FrameSize.SMALL;
                } else {
                    if (containsFragment(FragmentLocation.CENTER)) {
                        newSize = FrameSize.INVISIBLE;
                    } else {
                        newSize = FrameSize.NORMAL;
                    }
                }
                break;
            default:
                newSize = FrameSize.NORMAL;
                break;
        }
        preferableMenuSize = newSize;
        changeMenuSize(newSize);
    }

    /**
     * Change menu size AUTOMATICLY based on the current size and state
     */
    public void changeMenuSize() {
        FrameSize newSize;
        switch (currentMenuSize) {
            // NORMAL shrinks as in toggleMenuSize. From INVISIBLE it goes to SMALL with
            // minimization allowed, or to NORMAL without it.
            case NORMAL:
                if (isAllowMinimizeMenu()) {
                    newSize = FrameSize.SMALL;
                } else {
                    if (containsFragment(FragmentLocation.CENTER)) {
                        newSize = FrameSize.INVISIBLE;
                    } else {
                        newSize = FrameSize.NORMAL;
                    }
                }
                break;
            case INVISIBLE:
                if (isAllowMinimizeMenu()) {
                    newSize = FrameSize.SMALL;
                } else {
                    newSize = FrameSize.NORMAL;
                }
                break;
            case SMALL:
                // SMALL hides the menu only when minimization is disabled or the screen is not
                // big, the last change did not raise the ordinal, and a center screen exists.
                // Otherwise it opens to NORMAL, so a menu that just grew into SMALL keeps growing.
                if ((!isAllowMinimizeMenu() || !isBigScreen())
                        && !increasingMenu
                        && containsFragment(FragmentLocation.CENTER)) {
                    newSize = FrameSize.INVISIBLE;
                } else {
                    newSize = FrameSize.NORMAL;
                }
                break;
            default:
                newSize = FrameSize.NORMAL;
                break;
        }
        preferableMenuSize = newSize;
        changeMenuSize(newSize);
    }

    /**
     * Only INVISIBLE has two targets: SMALL with minimization allowed, otherwise NORMAL. Every
     * other size goes to NORMAL. The preferred size is always updated, but frames and listeners
     * change only when the size actually differs.
     */
    public void increaseMenuSize() {
        FrameSize newSize;
        switch (currentMenuSize) {
            case NORMAL:
                newSize = FrameSize.NORMAL;
                break;
            case INVISIBLE:
                if (isAllowMinimizeMenu()) {
                    newSize = FrameSize.SMALL;
                } else {
                    newSize = FrameSize.NORMAL;
                }
                break;
            case SMALL:
                newSize = FrameSize.NORMAL;
                break;
            default:
                newSize = FrameSize.NORMAL;
                break;
        }
        preferableMenuSize = newSize;
        if (!newSize.equals(currentMenuSize)) {
            changeMenuSize(newSize);
        }
    }

    /**
     * NORMAL shrinks as in toggleMenuSize, and INVISIBLE stays INVISIBLE. SMALL stays SMALL on a
     * big screen with minimization, or when no center screen exists; otherwise it becomes
     * INVISIBLE. Any other size, such as BIG, becomes NORMAL.
     */
    public void decreaseMenuSize() {
        FrameSize newSize;
        switch (currentMenuSize) {
            case NORMAL:
                if (isAllowMinimizeMenu()) {
                    newSize = FrameSize.SMALL;
                } else {
                    if (containsFragment(FragmentLocation.CENTER)) {
                        newSize = FrameSize.INVISIBLE;
                    } else {
                        newSize = FrameSize.NORMAL;
                    }
                }
                break;
            case INVISIBLE:
                newSize = FrameSize.INVISIBLE;
                break;
            case SMALL:
                if ((isAllowMinimizeMenu() && isBigScreen())
                        || !containsFragment(FragmentLocation.CENTER)) {
                    newSize = FrameSize.SMALL;
                } else {
                    newSize = FrameSize.INVISIBLE;
                }
                break;
            default:
                newSize = FrameSize.NORMAL;
                break;
        }
        preferableMenuSize = newSize;
        if (!newSize.equals(currentMenuSize)) {
            changeMenuSize(newSize);
        }
    }

    /**
     * The requested size is stored as given, even when minimization is disabled. The frames and
     * listeners receive the effective size from getCurrentMenuSize, together with the raw previous
     * size.
     */
    public void changeMenuSize(FrameSize newSize) {
        FrameSize oldSize = currentMenuSize;
        currentMenuSize = newSize;
        increasingMenu = currentMenuSize.ordinal() > oldSize.ordinal();
        updateMenuSizeDependant(oldSize, getCurrentMenuSize());
    }

    /**
     * Listeners hear about the change before the frames are resized, and again on a later message
     * once the resize has been requested.
     */
    private void updateMenuSizeDependant(final FrameSize oldSize, final FrameSize newSize) {
        if (menuSizeChangeListener != null) {
            menuSizeChangeListener.beforeSizeChange(oldSize, newSize);
        }
        setFrameSize(newSize);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (menuSizeChangeListener != null) {
                    menuSizeChangeListener.onSizeChanged(oldSize, newSize);
                }
            }
        });
    }

    public void enableTabs(boolean enable) {
        fragment.enableTabs(enable);
    }

    public void enableMenu(boolean enable) {
        // The request is ignored when the menu cannot be minimized.
        if (AppConfigUTL.getInstance().isAllowMinimizeMenu()) {
            fragment.setEnabled(enable);
        }
    }

    public void selectTab(String tag) {
        fragment.selectTab(tag);
    }

    /**
     * While paused, the reset is only flagged, and onResume performs it later. Otherwise the tabs
     * are rebuilt and selectTab is called with null. The TAB_CONTENT fragment's onResume is
     * posted, so it runs after that selection.
     */
    public void resetTabs() {
        if (paused) {
            LoggerUTL.d(getClass(), "Post reset tabs required");
            postResetTabs = true;
        } else {
            fragment.updateTabs();
            fragment.selectTab(null);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getActiveFragment(FragmentLocation.TAB_CONTENT).onResume();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerUTL.d(getClass(), "Current menu size before rotation: " + currentMenuSize
                + ", preferable: " + preferableMenuSize);
        // Only a TAB fragment that implements Collapsible can report itself collapsible; any other
        // fragment counts as not collapsible.
        boolean collapsible = false;
        GenericFragment tabFragment = getActiveFragment(FragmentLocation.TAB);
        if (tabFragment != null && tabFragment instanceof Collapsible) {
            collapsible = ((Collapsible) tabFragment).isCollapsible();
        }
        boolean containsCenterFragment = containsFragment(FragmentLocation.CENTER);
        FrameSize frameSize;
        LoggerUTL.d(getClass(), "Portrait mode: " + isPortraitMode() + ", Allow to minimize: "
                + isAllowMinimizeMenu() + ", support two frames: " + supportTwoFrames() +
                ", contains center fragment: " + containsCenterFragment + ", is collapsible: " + collapsible);
        // Portrait with minimization prefers SMALL, but applies SMALL only when the menu is
        // collapsible and a center screen exists. Portrait without minimization prefers INVISIBLE
        // and hides the menu only over a center screen. Landscape prefers NORMAL, and shrinks to
        // SMALL or INVISIBLE only on a single-frame layout showing a center screen.
        if (isPortraitMode()) {
            if (isAllowMinimizeMenu()) {
                preferableMenuSize = FrameSize.SMALL;
                frameSize = collapsible && containsCenterFragment ? FrameSize.SMALL : FrameSize.NORMAL;
            } else {
                preferableMenuSize = FrameSize.INVISIBLE;
                frameSize = containsCenterFragment ? FrameSize.INVISIBLE : FrameSize.NORMAL;
            }
        } else {
            preferableMenuSize = FrameSize.NORMAL;
            if (!supportTwoFrames() && containsCenterFragment) {
                frameSize = isAllowMinimizeMenu() ? FrameSize.SMALL
                        : FrameSize.INVISIBLE;
            } else {
                frameSize = FrameSize.NORMAL;
            }
        }
        changeMenuSize(frameSize);
        LoggerUTL.d(getClass(), "New menu size after rotation: " + currentMenuSize
                + ", preferable: " + preferableMenuSize);
        GenericFragment centerFragment = getActiveFragment(FragmentLocation.CENTER);
        // A RIGHT-type fragment shown in the center slot is finished with restart data when three
        // frames are supported. afterHandleResult then reopens it with the same type, arguments
        // and request code, this time in the right frame.
        if (centerFragment != null
                && centerFragment.getLocation() == FragmentLocation.RIGHT
                && this.supportThreeFrames()) {
            FragmentCallStack.CallInfo callInfo = mainCallStack
                    .getFragmentCallInfo(centerFragment);
            Bundle resultData = new Bundle();
            resultData.putBoolean("com.velreza.handyman.RESTART_RIGHT_FRAGMENT",
                    true);
            resultData.putSerializable(
                    "com.velreza.handyman.RESTART_RIGHT_FRAGMENT_TYPE",
                    centerFragment.getType());
            resultData.putSerializable(
                    "com.velreza.handyman.RESTART_RIGHT_FRAGMENT_LOCATION",
                    centerFragment.getLocation());
            resultData.putBundle(
                    "com.velreza.handyman.RESTART_RIGHT_FRAGMENT_ARGUMENTS",
                    centerFragment.getArguments());
            resultData.putInt(
                    "com.velreza.handyman.RESTART_RIGHT_FRAGMENT_REQUEST_CODE",
                    callInfo.getRequestCode());
            centerFragment.finish(Activity.RESULT_CANCELED, resultData);
            showRightFrame(false);
            updateBackButton();
        }
        GenericFragment rightFragment = getActiveFragment(R.id.rightFrame);
        // When three frames are no longer supported, a fragment in the right frame is closed. Its
        // parent starts it again, after setInnerFragmentHost is called, so the fragment reappears
        // in a layout the screen can show. Without call info, the fragment is only closed.
        if (rightFragment != null && !this.supportThreeFrames()) {
            FragmentCallStack.CallInfo callInfo = mainCallStack
                    .getFragmentCallInfo(rightFragment);
            rightFragment.forceFinish();
            showRightFrame(false);
            updateBackButton();
            if (callInfo != null) {
                GenericFragment parentFragment = callInfo.getParentFragment();
                parentFragment.setInnerFragmentHost();
                parentFragment.startFragmentForResult(
                        rightFragment.getType(),
                        rightFragment.getLocation(),
                        rightFragment.getArguments(),
                        callInfo.getRequestCode()
                );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // For request code 209, the app stops asking for permissions at startup, whatever the user
        // chose. A toast warns when the storage permissions were not granted.
        switch (requestCode) {
            case 209: {
                AppConfigUTL.getInstance().setAskPermissionsOnStartup(false);
                if (!isPermissionsGranted(permissions, grantResults,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, R.string.permission_not_granted,
                            Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoggerUTL.d(getClass(), "onResume state: postRestartActivity=" + postRestart +
                " , skipRestart=" + skipRestart);
        // A restart armed during restore is skipped on the first resume and performed on the next.
        // A restart returns early, so paused and the dialogs below are not touched.
        if (postRestart) {
            if (!skipRestart) {
                restart(false);
                return;
            } else {
                skipRestart = false;
            }
        }
        paused = false;
        // A tab reset requested while paused is replayed now that the activity is visible.
        if (postResetTabs) {
            LoggerUTL.d(getClass(), "Reset tabs after resume");
            postResetTabs = false;
            resetTabs();
        }

        // At most one password dialog is scheduled per resume, with the password check taking
        // precedence. Both are delayed by one second.
        if (SecurityUTL.displayPasswordDialog()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPasswordDialog();
                }
            }, 1000);
        } else if (SecurityUTL.displayChangePasswordDialog()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startChangePasswordDialog(null);
                }
            }, 1000);
        }
        SecurityUTL.applicationMovedToForeground();
        // A migrated application shows the lock dialog and finishes after one second. The finish
        // is still ignored while synchronisation runs.
        if (AppConfigUTL.getInstance().isApplicationMigrated()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startApplicationLockDialog();
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        // The flag is set before the superclass pauses, so a resetTabs call made during pausing is
        // deferred.
        paused = true;
        super.onPause();
        SecurityUTL.applicationMovedToBackground();
    }

    @SuppressLint("NewApi")
    @Override
    public void onNewIntent(Intent intent) {
        String text = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                try {
                    for (int i = 0; i < rawMsgs.length; i++) {
                        NdefRecord[] recs = ((NdefMessage) rawMsgs[i]).getRecords();
                        for (int j = 0; j < recs.length; j++) {
                            LoggerUTL.i(getClass(), "NFC tag received:" + recs[j].toString());
                            if (recs[j].getTnf() == NdefRecord.TNF_WELL_KNOWN &&
                                    Arrays.equals(recs[j].getType(), NdefRecord.RTD_TEXT)) {
                                byte[] payload = recs[j].getPayload();
                                // Bit 7 (128) of the status byte selects UTF-16 over UTF-8. The
                                // low six bits (octal 0077, which is 63) hold the language code
                                // length. For example, a status byte of 2 followed by "en" and
                                // "Hi" decodes as UTF-8 text "Hi", read from offset 3.
                                String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
                                int langCodeLen = payload[0] & 0077;

                                text = new String(payload, langCodeLen + 1,
                                        payload.length - langCodeLen - 1, textEncoding);
                            }
                        }
                    }
                } catch (Exception ex) {
                    LoggerUTL.e(getClass(), "Error parsing NFC tag");
                }
                // The error toast appears only when NDEF messages were present but no non-blank
                // text came out of them.
                if (StringUTL.isBlank(text)) {
                    Toast.makeText(this, getString(R.string.nfc_error_text), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Non-blank text is sent as a broadcast. Interested components get it under the
        // PARAM_NFC_TEXT extra instead of from this activity directly.
        if (!StringUTL.isBlank(text)) {
            LoggerUTL.i(getClass(), "NFC tag processed:" + text);
            Intent NFCData = new Intent();
            NFCData.putExtra("com.velreza.handyman.PARAM_NFC_TEXT", text);
            NFCData.setAction("com.velreza.handyman.ui.NFC_TAG_RECEIVED_BROADCAST_ACTION");
            sendBroadcast(NFCData);
        }
    }
}
