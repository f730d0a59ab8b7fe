package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.compat.R;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.velreza.handyman.bll.QuoteEditBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.dal.OfflineDocumentPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.FragmentManagerStrategy;
import com.velreza.handyman.ui.activity.FragmentPool;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.timers.TimersGroupFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.TimeValueModel;
import com.velreza.handyman.ui.model.form.ValueModel;
import com.velreza.handyman.ui.view.ButtonView;
import com.velreza.handyman.ui.view.DateTimeDialog;
import com.velreza.handyman.ui.view.InfoBarView;
import com.velreza.handyman.ui.view.MaskPopup;
import com.velreza.handyman.ui.view.NavigationBarView;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.ui.view.ProgressPopupWindow;
import com.velreza.handyman.ui.view.form.AValueInputDialog;
import com.velreza.handyman.ui.view.form.NumberInputDialog;
import com.velreza.handyman.ui.view.form.TimeInputDialog;
import com.velreza.handyman.ui.view.form.ToolbarView;
import com.velreza.handyman.ui.view.form.ValueInputDialog;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.BackgroundThread;
import com.velreza.handyman.utl.Constants;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.PdfHelperUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EEquipmentHistoryType;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.vo.OrderEmailVO;
import com.velreza.handyman.vo.shortsync.CircuitList;
import com.velreza.handyman.vo.shortsync.EquipmentHistory;
import com.velreza.handyman.vo.shortsync.GetCircuitLists;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

public abstract class GenericFragment extends Fragment implements Animation.AnimationListener, BackgroundThread.AnimationListener, Constants {
    /**
     * handleResults() passes ordinals of these values as integers, so order matters:
     * SyncQuoteNormal 0, SyncQuoteReport 1, SyncQuoteAccept 2. Reordering them changes the values
     * sent.
     */
    public enum SyncQuoteEnum {
        SyncQuoteNormal, SyncQuoteReport, SyncQuoteAccept
    }

    /*
     *  Fragment state
     */
    private volatile boolean created;
    private volatile boolean contentChanged;
    private FragmentLocation location;
    protected int layoutId;

    // reloads the fragment at its location after its content view has been changed
    private class ContentChangeTask implements Runnable {
        private GenericFragment fragment;
        private GenericActivity activity;
        private FragmentLocation taskLocation;

        /**
         * Activity and location are captured now, while the fragment is still attached. After
         * removeFragment() detaches it, getActivity() returns null.
         */
        private ContentChangeTask(GenericFragment contentFragment) {
            this.fragment = contentFragment;
            this.activity = contentFragment.getGenericActivity();
            this.taskLocation = contentFragment.getLocation();
        }

        @Override
        public void run() {
            activity.loadFragment(taskLocation, fragment);

            // onContentChanged() is posted one more loop pass later, so it runs after the reload
            // instead of inside it. new Handler() binds to the looper of the thread running this
            // task, so setContentView() must be called on a looper thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    onContentChanged();
                }
            });
        }
    }

    /*
     *  Common attributes
     */
    // type
    protected FragmentType type = FragmentType.typeForClass(getClass().getName());

    private GenericFragment groupFragment;

    // layout
    protected ViewGroup fragmentContainer;
    protected View contentView;
    protected NavigationBarView navigationBar;
    protected ToolbarView toolBar;
    protected InfoBarView infoBar;

    // attributes
    protected String navigationBarTitle;
    protected String navigationBarBackButtonLabel;
    // handling button click
    protected ClickListenerProvider clickListenerProvider = getClickListenerProvider();

    // nfc
    private boolean nfcEnabled = false;

    private MaskPopup disabledMask;

    // refresh state
    private boolean refreshAfterResume;
    // animation
    private volatile boolean animationStarted;
    private final Object animationLock = new Object();

    // timer button
    private volatile boolean timerButtonEnabled = true;

    // equipment history
    protected EquipmentHistory equipmentHistoryVO;

    // broadcast receivers
    protected BroadcastReceiver errorReceiver = getShortSyncErrorReceiver();
    protected BroadcastReceiver nfcReceiver = new NFCBroadcastReceiver();
    public SyncQuoteEnum syncQuoteActual;
    public Dialog progressDialogForSync;

    /**
     * Field initializers run before this body, and this body runs before any subclass field
     * initializer. That includes getClickListenerProvider() and getShortSyncErrorReceiver(). So
     * overrides of those two methods and of initializeFragmentState() must not read subclass
     * fields. Anything they assign to a subclass field that has its own initializer is overwritten
     * once the subclass constructor continues.
     */
    protected GenericFragment() {
        initializeFragmentState();
    }

    /**
     * Called from the constructor. Override to initialize the state of the fragment.
     */
    protected void initializeFragmentState() {
        // do nothing
    }

    public GenericActivity getGenericActivity() {
        return (GenericActivity) getActivity();
    }

    /**
     * Returns whether the fragment should be reloaded when the device rotates.
     */
    public boolean reloadOnRotation() {
        // Requires arguments to be set, as do initAttributes() and isAnimationRequired(). A
        // missing key defaults to true.
        return getArguments().getBoolean("com.velreza.handyman.RELOAD_ON_ROTATION", true);
    }

    protected Application getApplication() {
        return getActivity().getApplication();
    }

    protected Context getApplicationContext() {
        return HandymanApplication.getContext();
    }

    /**
     * Returns copy of arguments passed to the fragment.
     *
     * @return arguments
     */
    public Bundle getFragmentArguments() {
        // The copy can be changed and passed to a new fragment without touching this fragment's
        // arguments.
        return new Bundle(getArguments());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getGenericActivity().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        getGenericActivity().unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        getGenericActivity().sendBroadcast(intent);
    }

    // /////////////////////
    // Lifecycle overrides
    // /////////////////////
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Views inflated for this fragment get a FragmentContext built from it instead of the bare
        // activity context.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(new FragmentContext(this));
    }

    /*
     *  Save state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LoggerUTL.d(getClass(), "onSaveInstanceState");

        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The location is saved with the state because getLocation() could otherwise only
            // rebuild it from the container id.
            outState.putSerializable("com.velreza.handyman.FRAGMENT_LOCATION", location);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LoggerUTL.d(getClass(), "onViewStateRestored");

        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // The location saved in onSaveInstanceState() is restored here, before getLocation()
            // needs it.
            location = (FragmentLocation) savedInstanceState.getSerializable("com.velreza.handyman.FRAGMENT_LOCATION");
        }
    }

    /**
     * Returns location of the fragment.
     *
     * @return location of the fragment.
     */
    public FragmentLocation getLocation() {
        if (location != null) {
            return location;
        } else {
            // getId() stays 0 until the fragment is placed in a container. Until then nothing is
            // cached and null is returned, so a later call tries again.
            if (getId() != 0) {
                location = FragmentManagerStrategy.getLocation(getId(), getGenericActivity());
            }

            return location;
        }
    }

    /**
     * Set location of the fragment.
     *
     * @param location
     */
    public void setDefaultLocation(FragmentLocation location) {
        this.location = location;
    }

    /**
     * Sets the FragmentHostCallback of the activity into the fragment when the fragment has no activity.
     */
    public void setInnerFragmentHost() {
        // This only acts while the fragment has no activity. It writes the host of
        // GenericActivity.getInstance() into the support Fragment's private host field, so
        // host-dependent calls such as getActivity() have a host to read. Failures are only
        // logged.
        if (getActivity() == null) {
            Field fragmentHost = getInnerFragmentHostField();

            if (fragmentHost != null) {
                try {
                    fragmentHost.set(this, GenericActivity.getInstance().getFragmentHost());

                    LoggerUTL.d(getClass(), "Updated FragmentHostCallback in fragment");
                } catch (IllegalAccessException e) {
                    LoggerUTL.e(getClass(), "Cannot update FragmentHostCallback in fragment");
                }
            } else {
                LoggerUTL.e(getClass(), "Cannot update FragmentHostCallback in fragment");
            }
        }
    }
    /*
     *  Removes the saved view state of the fragment.
     */
    public void removeViewState() {
        // This clears the first SparseArray field declared by the support Fragment class, so no
        // stored view-hierarchy state is re-applied when the view is next restored.
        Field savedViewStateField = getSavedViewStateField();

        try {
            savedViewStateField.set(this, null);

            LoggerUTL.d(getClass(), "Updated saved view state in fragment");
        } catch (IllegalAccessException e) {
            LoggerUTL.e(getClass(), "Cannot update saved view state");
        }
    }

    // get field with FragmentHostCallback from fragment
    private Field getInnerFragmentHostField() {
        Field fragmentHost = null;
        // getSuperclass() is the support Fragment class, and only its own declared fields are
        // scanned. The field is found by its type, and the first FragmentHostCallback field wins.
        Field[] fragmentFields = GenericFragment.class.getSuperclass().getDeclaredFields();

        for (Field field : fragmentFields) {
            if (FragmentHostCallback.class.equals(field.getType())) {
                fragmentHost = field;
                fragmentHost.setAccessible(true);

                break;
            }
        }

        return fragmentHost;
    }

    // get field with SparseArray from fragment
    @SuppressWarnings("rawtypes")
    private Field getSavedViewStateField() {
        Field savedViewState = null;
        // The field is found by its type alone, and the first SparseArray field declared by the
        // support Fragment class is used.
        Field[] fragmentFields = GenericFragment.class.getSuperclass().getDeclaredFields();

        for (Field field : fragmentFields) {
            if (SparseArray.class.equals(field.getType())) {
                savedViewState = field;
                savedViewState.setAccessible(true);

                break;
            }
        }

        return savedViewState;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        LoggerUTL.d(getClass(), "OnAttach: " + type.name());

        // Only MainTabActivity is told about attached fragments.
        if (getGenericActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getGenericActivity()).onFragmentAttach(this);
        }
    }

    /*
     * Method that creates the view and displays it in the UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoggerUTL.d(getClass(), "OnCreate: " + type.name());

        // The view is inflated only on the first call. Later calls return the same contentView, so
        // state held in its widgets survives a remove and reload of the fragment.
        if (!created) {
            created = true;

            initAttributes();

            fragmentContainer = container;
            contentView = getFragmentView(inflater, container);
        } else {
            // Check if view was previously attached and remove it from parent
            ViewParent parent = contentView.getParent();
            // A view can have only one parent, and adding it to the new container while it is
            // still attached to the old one throws IllegalStateException.
            if ((parent != null) && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(contentView);
            }

            // setContentView() sets this flag so that the next reload inflates the new layoutId
            // instead of reusing the old view. It is cleared right after so that later reloads
            // reuse the new view.
            if (contentChanged) {
                contentView = getFragmentView(inflater, container);

                contentChanged = false;
            }
        }

        return contentView;
    }

    /**
     * The locale is applied first, before super and before the init methods, so that strings and
     * views created during initialization use the configured language.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Handyman locale

        setHandymanLocale();
        /*
         *  Variable view is the same as the variable contentView.
         */
        super.onViewCreated(view, savedInstanceState);

        LoggerUTL.d(getClass(), "initialize views");

        onViewCreated();

        LoggerUTL.d(getClass(), "finished view initialization");
    }

    protected void setContentView(int layoutId) {
        LoggerUTL.d(getClass(), "Update fragment content: " + getResources().getResourceName(layoutId));

        this.layoutId = layoutId;

        // Order matters. The new layoutId and the flag must be set before the fragment is removed,
        // so that the onCreateView() triggered by the reload sees them. The reload is posted
        // rather than run directly so that it happens on a later loop pass, after the removal.
        contentChanged = true;

        // because fragment content was changed, remove the fragment and load it again
        getGenericActivity().removeFragment(this, false);

        // create fragment content on next runnable-handler loop
        new Handler().post(new ContentChangeTask(this));
    }

    protected void onContentChanged() {
        LoggerUTL.d(getClass(), "onContentChanged");
    }

    /*
     *  The method is called after {@link #onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)}, in which views are created.
     */
    protected void onViewCreated() {
        // Order matters: the navigation bar first, then the hook that may adjust it, then the
        // toolbar, info bar and finally the subclass views.
        initNavigationBar();
        postInitNavigationBar();
        initToolBar();
        initInfoBar();

        initView(contentView);

        // Ask about last failed sync.
        if (this.askUserToSyncIfLastSyncFailed() && (SyncUtilities.isLastSyncFailedPeriodAgo()) && InternetUTL.isConnectedToInternet()) {
            AppConfigUTL.getInstance().setLastSyncFailedDate(new Date().getTime());

            Bundle bundle = new Bundle();

            // The form model id and request code 113 must match what handleResults() expects for
            // this prompt.
            FormControlModel fcm = new FormControlModel(2130903195);
            bundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", fcm);

            this.startFragmentForResult(FragmentType.SYNC_POSTPONE, bundle, 113);
        }
    }

    /**
     * Returns whether the activity supports two frames.
     *
     * @return
     */
    protected boolean supportTwoFrames() {
        return getGenericActivity().supportTwoFrames();
    }

    /*
     *  Override this method if is not necessary to ask user to synchronize data if last syn failed.
     */
    public boolean askUserToSyncIfLastSyncFailed() {
        return true;
    }

    /**
     * Hides virtual keyboard and releases the animation lock.
     */
    @Override
    public void onDetach() {
        // Waiters on the animation lock are released here too, because a fragment detached
        // mid-animation may never get onAnimationEnd().
        super.onDetach();

        // Hide virtual keyboard from other fragments
        hideVirtualKeyboard();

        // release locks
        synchronized (getAnimationLock()) {
            animationStarted = false;

            LoggerUTL.d(getClass(), "Release animation lock");

            getAnimationLock().notifyAll();
        }

        LoggerUTL.d(getClass(), "OnDetach: " + type.name());
    }

    /**
     * Called when user presses Back key.
     */
    public void onBackPressed() {
        finish();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Forcefully finishes fragment.
     * This method removes fragment from location even without response.
     */
    public void forceFinish() {
        getGenericActivity().removeFragment(this, getGenericActivity().isBigScreen());
    }

    // ///////////////////////////////////
    // Common initialization (common views)
    // ///////////////////////////////////
    protected void initNavigationBar() {
        navigationBar = (NavigationBarView) findViewById(2131492989);
        if (navigationBar != null) {
            navigationBar.getViewBinder().setClickListenerProvider(clickListenerProvider);
        }
    }

    /**
     * Should be override when some labels or buttons should be changed or removed after init navigation bar.
     */
    protected void postInitNavigationBar() {
        // do nothing
    }

    protected void initToolBar() {
        toolBar = (ToolbarView) findViewById(2131492990);

        if ((getLocation() == FragmentLocation.RIGHT) && (toolBar != null)) {
            toolBar.setBackgroundResource(2130838109);
        }
    }

    /**
     * Needs to be override when tool bar should be invalidated.
     */
    public void invalidateToolBar() {
        // do nothing
    }

    /**
     * Needs to be override when content should be invalidated.
     */
    public void invalidateContent() {
        // do nothing
    }

    protected void initInfoBar() {
        infoBar = (InfoBarView) findViewById(2131493010);
    }

    /**
     * Get views from layout, set views attributes, set listeners (TouchListener etc.) and so on.
     */
    protected void initView(View contentView) {
        // do nothing
    }

    public void initAttributes() {
        // retrieve attributes
        LoggerUTL.i(getClass(), "initAttributes");
        this.navigationBarTitle = getArguments().getString("com.velreza.handyman.FORM_NAV_BAR_TITLE");
        this.navigationBarBackButtonLabel = getArguments().getString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL");
    }

    /**
     * Creates and returns click listener handler.
     *
     * @return click listener handler
     */
    protected ClickListenerProvider getClickListenerProvider() {
        return new BaseClickListenerProvider(this);
    }

    // ////////////////////////////
    // Common methods
    // ////////////////////////////

    /**
     * Returns an action click listener of the given {@code ActionModel}.
     */
    public View.OnClickListener getClickListener(ActionModel action) {
        return clickListenerProvider.getClickListener(action);
    }

    /**
     * Returns View inflated from the layout of the fragment.
     *
     * @param inflater
     * @param container
     * @return
     */
    protected View getFragmentView(LayoutInflater inflater, ViewGroup container) {
        // A layoutId of 0 means unset. setContentView() overrides the value from getLayoutId().
        if (layoutId == 0) {
            layoutId = getLayoutId();
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Searches given resource by id in the content view of the fragment, or else in the activity.
     *
     * @param id Resource id
     * @return View if view is found or else null
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Views not found in the fragment's own content fall back to the activity. A shared id
        // therefore resolves to the activity's view when this layout lacks it.
        View view = null;

        if (contentView != null) {
            view = contentView.findViewById(id);
        }

        if (view == null) {
            view = getActivity().findViewById(id);
        }

        return (T) view;
    }

    // ///////////////////////////////
    // Fragments start, close methods
    // ///////////////////////////////

    /**
     * Starts new fragment calling the fragment manager.
     *
     * @param fragmentType
     */
    public void startFragment(FragmentType fragmentType) {
        startFragment(fragmentType, (FragmentLocation) null);
    }

    /**
     * Starts new fragment calling the fragment manager.
     *
     * @param fragmentType
     * @param location:    location
     */
    public void startFragment(FragmentType fragmentType, FragmentLocation location) {
        startFragment(fragmentType, location, null);
    }

    /**
     * Starts new fragment calling the fragment manager.
     *
     * @param fragmentType
     * @param data
     */
    public void startFragment(FragmentType fragmentType, Bundle data) {
        // Plain starts use request code 1, so their results still reach handleResults() under that
        // code.
        startFragmentForResult(fragmentType, data, 1);
    }

    /**
     * Starts new fragment calling the fragment manager.
     *
     * @param fragmentType
     * @param data
     * @param location:    location
     */
    public void startFragment(FragmentType fragmentType, FragmentLocation location, Bundle data) {
        startFragmentForResult(fragmentType, location, data, 1);
    }

    /**
     * Starts new fragment whose result is returned with the given request code.
     *
     * @param fragmentType           type of the fragment
     * @param data                   data
     * @param requestCode  code identifies the request
     */
    public void startFragmentForResult(FragmentType fragmentType, Bundle data, int requestCode) {
        startFragmentForResult(fragmentType, null, data, requestCode);
    }

    /**
     * Starts new fragment whose result is returned with the given request code.
     *
     * @param fragmentType           type of the fragment
     * @param location               location
     * @param data                   data
     * @param requestCode the code identifies the request
     */
    public void startFragmentForResult(FragmentType fragmentType, FragmentLocation location, Bundle data, int requestCode) {

        // If the new fragment received this fragment's own arguments object, both fragments would
        // share and mutate one Bundle. The error is only shown, and the start still goes ahead.
        // Pass a copy, for example from getFragmentArguments().
        if ((data != null) && (data == getArguments())) {
            showErrorDialog("Don't use the same attributes for new fragment");
        }

        getGenericActivity().startFragmentForResult(this, fragmentType, location, data, requestCode);
    }

    /**
     * Loads given fragment as a nested fragment.
     *
     * @param location       : location
     * @param fragment:      fragment to be loaded
     */
    public synchronized void loadNestedFragment(FragmentLocation location, Fragment fragment) {
        String tag = null;

        if (fragment instanceof GenericFragment) {
            // get constant tag that is used by application as a name
            tag = ((GenericFragment) fragment).getType().name();
        }

        LoggerUTL.d(getClass(), "Load nested fragment: " + tag);

        // The tag is the fragment type's name, the same tag setRefreshAfterResume(FragmentType)
        // looks up. A non-GenericFragment child gets a null tag.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(FragmentManagerStrategy.getContainer(location, getGenericActivity()), fragment, tag);
        try {
            // commit() throws IllegalStateException once the host state has been saved. The retry
            // builds a fresh transaction rather than reusing the failed one, and it accepts that
            // the change may be lost on restore.
            transaction.commit();
        } catch (IllegalStateException ex) {
            // commit failed, repeat the transaction allowing state loss
            LoggerUTL.w(getClass(), ex.getMessage());

            FragmentTransaction transactionTmp = getChildFragmentManager().beginTransaction();
            transactionTmp.replace(FragmentManagerStrategy.getContainer(location, getGenericActivity()), fragment, tag);

            transactionTmp.commitAllowingStateLoss();
        }

        // commit only schedules the transaction, so on this thread the location is still set
        // before the child's views are created.
        if (fragment instanceof GenericFragment) {
            ((GenericFragment) fragment).setDefaultLocation(location);
        }
    }

    /**
     * Returns result to the calling fragment with the arguments of this fragment.
     *
     * @param resultCode the result code
     */
    public void setResult(int resultCode) {
        setResult(resultCode, getArguments());
    }

    /**
     * Returns result to the calling fragment.
     *
     * @param resultCode   the result code
     * @param resultData
     */
    public void setResult(int resultCode, Bundle resultData) {
        getGenericActivity().setFragmentResult(this, resultCode, resultData);
    }

    /**
     * Finishes fragment and returns results to the previous fragment.
     */
    public void finish() {
        getGenericActivity().finishFragment(this);
    }

    /**
     * Finishes fragment and returns results to the previous fragment.
     *
     * @param resultCode the result code
     */
    public void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * Finishes fragment and returns results to the previous fragment.
     *
     * @param resultCode   the result code
     * @param resultData
     */
    public void finish(int resultCode, Bundle resultData) {
        setResult(resultCode, resultData);
        finish();
    }

    // ///////////////////////////////////////
    // Methods for navigation bar initialization
    // ///////////////////////////////////////

    /**
     * Creates title. Back and next buttons are not shown.
     *
     * @param title Navigation bar title
     */
    public void initNavigationBar(String title) {
        initNavigationBar(title, null, false, false);
    }

    /**
     * Creates title and back button with long click event.
     *
     * @param title             Navigation bar title
     * @param backButtonLabel Back button label
     */
    public void initNavigationBar(String title, String backButtonLabel) {
        initNavigationBar(title, backButtonLabel, true);
    }

    /**
     * Creates title and back/next buttons.
     *
     * @param title             Navigation bar title
     * @param backButtonLabel Back button label
     * @param addLongBackButtonEvent Long click listener for back button
     */
    public void initNavigationBar(String title, String backButtonLabel, boolean addLongBackButtonEvent) {
        initNavigationBar(title, backButtonLabel, null, null, null, addLongBackButtonEvent);
    }

    /**
     * Creates title and back button. Next button is not shown.
     *
     * @param title             Navigation bar title
     * @param backButtonLabel Back button label
     * @param showBackButton whether or not back button should be displayed
     * @param addLongBackButtonEvent Long click listener for back button
     */
    public void initNavigationBar(String title, String backButtonLabel, boolean showBackButton, boolean addLongBackButtonEvent) {
        initNavigationBar(title, backButtonLabel, null, showBackButton, null, null, false, addLongBackButtonEvent);
    }

    /**
     * @param title                  Navigation bar title
     * @param backButtonLabel      Back button label
     * @param backButtonIcon      Back button background image
     * @param nextButtonLabel       Next button label
     * @param nextButtonIcon       Next button background image
     * @param addLongBackButtonEvent Long click listener for back button
     */
    public void initNavigationBar(String title, String backButtonLabel, Integer backButtonIcon, String nextButtonLabel, Integer nextButtonIcon,
                                  boolean addLongBackButtonEvent) {
        initNavigationBar(title, backButtonLabel, backButtonIcon, true, nextButtonLabel, nextButtonIcon, true, addLongBackButtonEvent);
    }

    /**
     * In the right location a non-blank back button label is replaced by the close label.
     *
     * @param title                  Navigation bar title
     * @param backButtonLabel      Back button label
     * @param backButtonIcon      Back button background image
     * @param showBackButton whether or not back button should be displayed
     * @param nextButtonLabel       Next button label
     * @param nextButtonIcon       Next button background image
     * @param showNextButton whether or not next button should be displayed
     * @param addLongBackButtonEvent Long click listener for back button
     */
    public void initNavigationBar(String title, String backButtonLabel, Integer backButtonIcon, boolean showBackButton,
                                  String nextButtonLabel, Integer nextButtonIcon, boolean showNextButton, boolean addLongBackButtonEvent) {
        NavigationBarView navigationBarView = (NavigationBarView) findViewById(2131492989);
        FragmentLocation location = getLocation();
        // In the RIGHT location, a non-blank back label is swapped for a fixed string resource. A
        // blank label stays as it is.
        getGenericActivity().initNavigationBar(navigationBarView, title,
                location == FragmentLocation.RIGHT && !StringUTL.isBlank(backButtonLabel) ? getString(2131166385) : backButtonLabel, backButtonIcon, showBackButton,
                nextButtonLabel, nextButtonIcon, showNextButton, addLongBackButtonEvent);

        setUpTimerButton(navigationBarView);

        // The RIGHT location also gets its own background on the main layout when that layout
        // exists.
        if (location == FragmentLocation.RIGHT) {
            View mainLayout = findViewById(2131494034);
            if (mainLayout != null) {
                mainLayout.setBackgroundResource(2130837955);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    protected void enableTimerButton(boolean enabled) {
        // The flag is stored before the update so updateTimerButton() applies it to the icon. When
        // disabled, the action is removed but the icon stays, greyed, as long as timer salary
        // codes exist.
        timerButtonEnabled = enabled;

        NavigationBarView navigationBarView = (NavigationBarView) findViewById(2131492989);

        if (navigationBarView != null) {
            if (enabled) {
                navigationBarView.getBarModel().addAction(2131494036, new ActionModel(209));
            } else {
                navigationBarView.getBarModel().removeAction(2131494036);
            }
        }

        updateTimerButton(navigationBarView);
    }

    protected void setUpTimerButton(NavigationBarView navigationBarView) {
        // The timer action is added only when a timer salary code exists. The icon is refreshed
        // either way.
        if (showTimerButton()) {
            navigationBarView.getBarModel().addAction(2131494036, new ActionModel(209));
        }

        updateTimerButton(navigationBarView);
    }

    void updateTimerButton(NavigationBarView navigationBarView) {
        if (navigationBarView != null) {
            BarModel barModel = navigationBarView.getBarModel();

            if (showTimerButton()) {
                // The icon depends on whether a timer is currently running, and it carries the
                // enabled state last set through enableTimerButton(). The else branch removes it
                // by the same id, boxed to match the map's Integer keys.
                Icon timerIcon = new Icon((TimerCacheBLL.getInstance().getRunningTimer() != null) ? 2130838095 : 2130838094, 2131494037);
                timerIcon.setEnabled(timerButtonEnabled);
                barModel.addIcon(timerIcon);
            } else {
                barModel.getIconsMap().remove(Integer.valueOf(2131494037));
            }

            navigationBarView.invalidate();
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // The timer icon is refreshed on every resume because a timer may have started or stopped
        // elsewhere.
        updateTimerButton(navigationBar);

        // The base class only resets the refresh flag here.
        if (this.isRefreshAfterResume()) {
            setRefreshAfterResume(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The NFC receiver lives from onStart() to onStop(). Only change nfcEnabled through
        // activateNfc() while started. Otherwise onStop() may unregister a receiver that was never
        // registered, which throws IllegalArgumentException.
        if (isNfcEnabled()) {
            registerNfcTagReceiver();
        }
    }

    private void registerNfcTagReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velreza.handyman.ui.NFC_TAG_RECEIVED_BROADCAST_ACTION");
        registerReceiver(nfcReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isNfcEnabled()) {
            unregisterReceiver(nfcReceiver);
        }
    }

    // ///////////////////////////////////////
    // Generic methods (application methods)
    // ///////////////////////////////////////

    /**
     * Notifies generic activity that the state of application was changed.
     */
    protected void notifyStateChanged() {
        if (getGenericActivity() != null) {
            getGenericActivity().notifyStateChanged();
        }
    }

    /**
     * Hides virtual keyboard.
     */
    public void hideVirtualKeyboard() {
        getGenericActivity().hideVirtualKeyboard();
    }

    // ///////////////////////////////////////
    // Dialogs
    // ///////////////////////////////////////

    /**
     * Shows error dialog.
     *
     * @param title Dialog message string
     */
    public void showErrorDialog(String title) {
        getGenericActivity().showErrorDialog(this, title);
    }

    /**
     * Shows error dialog.
     *
     * @param errorDialogHeader  Dialog header string
     * @param errorString  Error dialog string
     * @param requestCode
     */
    public void showErrorDialog(String errorDialogHeader, String errorString, int requestCode) {
        getGenericActivity().showErrorDialog(this, errorDialogHeader, errorString, requestCode);
    }

    /**
     * Shows error dialog.
     *
     * @param errorDialogHeader Dialog header string
     * @param errorString       Error details string
     * @param errorStack
     * @param showSendLog
     */
    public void showErrorDialog(String errorDialogHeader, String errorString, String errorStack, boolean showSendLog) {
        getGenericActivity().showErrorDialog(this, errorDialogHeader, errorString, errorStack, showSendLog);
    }

    /**
     * Shows enabled send button error dialog.
     *
     * @param errorDialogHeader Dialog header string
     * @param errorString       Error details string
     * @param errorStack        Stack of the error
     */
    public void showErrorDialog(String errorDialogHeader, String errorString, String errorStack) {
        showErrorDialog(errorDialogHeader, errorString, errorStack, true);
    }

    /**
     * Shows error dialog.
     *
     * @param handymanException
     *            Server exception
     */
    public void showErrorDialog(HandymanException handymanException) {
        getGenericActivity().showErrorDialog(this, handymanException);
    }

    /**
     * Shows error dialog.
     *
     * @param handymanException
     *            Server exception
     * @param requestCode
     */
    public void showErrorDialog(HandymanException handymanException, int requestCode) {
        getGenericActivity().showErrorDialog(this, handymanException, requestCode);
    }

    /**
     * Shows static error dialog
     *
     * @param handymanException
     *            Server exception
     */
    public static void showStaticErrorDialog(HandymanException handymanException) {
        GenericActivity.showStaticErrorDialog(handymanException);
    }

    // ///////////////////////////////////////
    // Timers operations
    // ///////////////////////////////////////

    protected boolean showTimerButton() {
        // if salary codes for timers exists, then show button, otherwise do not show it
        return SalaryCodeCacheBLL.getInstance().hasTimerSalaryCode();
    }

    /**
     * @param saveStatus
     *            Status of modified or created entity
     * @param requestCode
     *            Identifies modified or created order, equipment, ...
     * @param formControlModel
     *            Form definition with parameters
     */
    public void onSave(SaveStatus saveStatus, int requestCode, FormControlModel formControlModel) {
        // get order id and task id connected with timer
        Serializable orderIdStr = formControlModel.getParameter("IdOrder");
        // Both parameters must be stored as Long, or the casts below throw ClassCastException. A
        // missing one becomes 0.
        Serializable problemIdStr = formControlModel.getParameter("TASK_ID");

        // call timer dialog
        handleTimers(requestCode, ((orderIdStr == null) ? 0 : (Long) orderIdStr), ((problemIdStr == null) ? 0 : (Long) problemIdStr), false);
    }

    /**
     * Handles timers for order after order, task or comment is created.
     *
     * @param requestCode
     *            Identifies modified or created order, equipment, ...
     * @param orderId
     *            Order identifier connected with entity
     * @param problemId
     *            Task identifier connected with entity
     * @param discardTimerDialog
     *            Defines that timer dialog was discarded
     */
    protected void handleTimers(int requestCode, long orderId, long problemId, boolean discardTimerDialog) {
        // Codes 78, 79 and 80 each fire their own action with the navigation bar title and the
        // ids. The listener is called with a null view, so it must not rely on one. Other codes
        // are ignored.
        if (requestCode == 78) {

            View.OnClickListener clickListener = clickListenerProvider.getClickListener(new ActionModel(
                            100138, false, this.getNavigationBarTitle(), orderId,
                            true, problemId));

            if (clickListener != null) {
                clickListener.onClick(null);
            }
        } else if (requestCode == 79) {

            View.OnClickListener clickListener = clickListenerProvider.getClickListener(new ActionModel(
                            100139, false, this.getNavigationBarTitle(), orderId,
                            true, problemId));

            if (clickListener != null) {
                clickListener.onClick(null);
            }
        } else if (requestCode == 80) {

            View.OnClickListener clickListener = clickListenerProvider.getClickListener(new ActionModel(
                            100140, false, this.getNavigationBarTitle(), orderId,
                            true, problemId));

            if (clickListener != null) {
                clickListener.onClick(null);
            }
        } else if (requestCode == 75) {

            // The start-timer question is asked only when the dialog was not discarded and a work
            // timer salary code exists. Its answer returns under request code 83.
            if (!discardTimerDialog && SalaryCodeCacheBLL.getInstance().hasWorkTimerSalaryCode()) {

                // show start timer dialog
                showConfirmationDialog(getString(2131165282), true, 83);
            }

        }
    }
    // ///////////////////////////////////////
    // Navigation bar labels
    // ///////////////////////////////////////

    public String getNavigationBarTitle() {
        // The label map is keyed by view id, and the title is stored under the support compat
        // title id.
        return getNavigationBarLabelText(R.id.title);
    }

    public String getNavigationBarBackButtonLabel() {
        return getNavigationBarLabelText(2131494035);
    }

    public String getNavigationBarTitleArgument() {
        return navigationBarTitle;
    }

    public String getNavigationBarBackButtonLabelArgument() {
        return navigationBarBackButtonLabel;
    }

    private String getNavigationBarLabelText(int id) {
        NavigationBarView navigationBarView = (NavigationBarView) findViewById(2131492989);

        Label label = null;

        // Returns null when there is no navigation bar, no bar model or no label under the id.
        if ((navigationBarView != null) && (navigationBarView.getBarModel() != null)) {
            label = navigationBarView.getBarModel().getLabelsMap().get(id);
        }

        return (label != null) ? label.getText() : null;
    }

    // ///////////////////////////////////////
    // Confirmation dialogs
    // ///////////////////////////////////////

    /**
     * Shows confirm dialog.
     *
     * @param message     Title string
     * @param requestCode Results of the dialog are received locally
     */
    public void showConfirmationDialog(String message, int requestCode) {
        getGenericActivity().showConfirmationDialog(this, message, requestCode);
    }

    /**
     * Shows confirm dialog.
     *
     * @param message               Confirm dialog message string
     * @param requestCode           Results of the dialog are received locally
     * @param dialogAttributes       Additional values that are sent back with dialog result
     */
    public void showConfirmationDialog(String message, int requestCode, Serializable... dialogAttributes) {
        getGenericActivity().showConfirmationDialog(this, message, requestCode, dialogAttributes);
    }

    /**
     * Shows dialog with checkbox option.
     *
     * @param message         Message string
     * @param requestCode     Results of the dialog are received locally
     * @param checkboxMessage Message connected with checkbox
     * @param dialogAttributes Dialog parameters added as serializable
     */
    public void showConfirmationDialogWithCheckbox(String message, int requestCode, String checkboxMessage, Serializable... dialogAttributes) {
        getGenericActivity().showConfirmationDialogWithCheckbox(this, message, requestCode, checkboxMessage, dialogAttributes);
    }

    /**
     * Shows confirm dialog with buttons YES/NO or OK/CANCEL.
     *
     * @param message     Confirm dialog message string
     * @param okOrNoOnly  Defines whether YES/NO buttons are used instead of OK/CANCEL
     * @param requestCode Results of the dialog are received locally
     */
    public void showConfirmationDialog(String message, boolean okOrNoOnly, int requestCode) {
        getGenericActivity().showConfirmationDialog(this, message, okOrNoOnly, requestCode);
    }

    /**
     * Shows confirm dialog with buttons YES/NO or OK/CANCEL.
     *
     * @param message           Confirm dialog message string
     * @param okOrNoOnly        Defines whether YES/NO buttons are used instead of OK/CANCEL
     * @param requestCode       Results of the dialog are received locally
     * @param dialogAttributes Additional values that are sent back with dialog result
     */
    public void showConfirmationDialog(String message, boolean okOrNoOnly, int requestCode, Serializable... dialogAttributes) {
        getGenericActivity().showConfirmationDialog(this, message, okOrNoOnly, requestCode, dialogAttributes);
    }

    /**
     * Shows confirm dialog with buttons YES/NO or OK/CANCEL.
     *
     * @param message           Confirm dialog message string
     * @param title             message instead of default title
     * @param okOrNoOnly        Defines whether YES/NO buttons are used instead of OK/CANCEL
     * @param requestCode       Results of the dialog are received locally
     * @param dialogAttributes Additional values that are sent back with dialog result
     */
    public void showConfirmationDialog(String message, String title, boolean okOrNoOnly, int requestCode, Serializable... dialogAttributes) {
        getGenericActivity().showConfirmationDialog(this, message, title, okOrNoOnly, requestCode, dialogAttributes);
    }

    /**
     * Shows confirm dialog with buttons YES/NO or OK/CANCEL.
     *
     * @param message           Confirm dialog message string
     * @param title             message instead of default title
     * @param titleResID        instead of default title icon
     * @param okOrNoOnly        Defines whether YES/NO buttons are used instead of OK/CANCEL
     * @param details           Confirm dialog details string
     * @param requestCode       Results of the dialog are received locally
     * @param parameters        Some additional parameters
     * @param dialogAttributes Additional values that are sent back with dialog result
     */
    public void showConfirmationDialog(String message, String title, int titleResID, boolean okOrNoOnly, String details, int requestCode,
                                       Bundle parameters, Serializable... dialogAttributes) {
        getGenericActivity().showConfirmationDialog(this, message, title, titleResID, okOrNoOnly, details, requestCode, parameters,
                dialogAttributes);
    }

    // ///////////////////////////////////////
    // Choose dialogs
    // ///////////////////////////////////////

    /**
     * Shows choose dialog.
     *
     * @param options           List of options
     * @param message           Dialog message
     * @param title             Dialog title
     * @param titleResID        Title icon resource id
     * @param okOrNoOnly        Defines whether YES/NO buttons are used instead of OK/CANCEL
     * @param details           Additional header message
     * @param requestCode       Code of results that may be sent when starting new fragment
     * @param parameters        Some additional parameters
     * @param dialogAttributes Some additional parameters - for example orderID
     */
    public void showChooseDialog(ArrayList<Option> options, String message, String title, int titleResID, boolean okOrNoOnly, String details,
                                 int requestCode, Bundle parameters, Serializable... dialogAttributes) {
        getGenericActivity().showChooseDialog(this, options, message, title, titleResID, okOrNoOnly, details, requestCode, parameters,
                dialogAttributes);
    }

    /**
     * Shows message dialog.
     *
     * @param message Dialog message
     */
    public void showMessageDialog(String message) {
        getGenericActivity().showMessageDialog(this, message);
    }

    /**
     * Shows message dialog.
     *
     * @param message               Message text
     * @param requestCode Code of results that may be sent when starting new fragment
     */
    public void showMessageDialog(String message, int requestCode) {
        getGenericActivity().showMessageDialog(this, message, requestCode);
    }

    /**
     * Shows message dialog.
     *
     * @param message               Message text
     * @param requestCode Code of results that may be sent when starting new fragment
     * @param dialogAttributes Dialog parameters added as serializable
     */
    public void showMessageDialog(String message, int requestCode, Serializable... dialogAttributes) {
        getGenericActivity().showMessageDialog(this, message, requestCode, dialogAttributes);
    }

    // ///////////////////////////////////////
    // Confirmation dialog chains
    // ///////////////////////////////////////

    /**
     * Shows a chain of confirmation dialogs. For every string in the list of given messages, there will be a separate dialog.
     *
     * @param messages         List of messages, for each of which there will be a separate dialog
     * @param isYesNo          Set to true if the dialog(s) should have buttons yes/no, or false if there should be ok/cancel
     * @param requestCode Request code of the dialogs
     * @param dialogAttributes Additional values that are sent back with dialog result
     */
    public void showConfirmationDialogChain(List<String> messages, boolean isYesNo, int requestCode, Serializable... dialogAttributes) {
        getGenericActivity().showConfirmationDialogChain(this, messages, isYesNo, requestCode, dialogAttributes);
    }

    /**
     * Checks if the given dialog data bundle contains a chain of confirmation messages to show.
     *
     * @param data Results of the dialog
     * @return True if data contains at least one message. False, otherwise.
     */
    public boolean hasMessageInChain(Bundle data) {
        List<String> messages = getDialogMessageChain(data);
        // A missing chain (null) and an empty chain both count as no message.
        return (messages != null) && (!messages.isEmpty());
    }

    /**
     * Retrieves a list of the messages which should be shown in sequence of dialogs, as stored in the given dialog data bundle.
     *
     */
    @SuppressWarnings("unchecked")
    public List<String> getDialogMessageChain(Bundle data) {
        return (List<String>) data.getSerializable("com.velreza.handyman.DIALOG_MESSAGE_CHAIN");
    }

    /**
     * Retrieves the first message from the list of confirmation messages, and starts a new dialog with that message. Removes the first
     * message from the list of messages for the next dialogs.
     *
     */
    @SuppressWarnings("unchecked")
    public void showNextConfirmation(Bundle data) {
        List<String> messages = getDialogMessageChain(data);
        // Expects at least one message in the chain, as hasMessageInChain() reports. The passed
        // bundle itself is changed and becomes the arguments of the started dialog.
        data.putString("com.velreza.handyman.DIALOG_MESSAGE", messages.get(0));
        // Send the REMAINING list of messages in the data of the started dialog fragment
        List<String> messagesSubList = messages.subList(1, messages.size());
        // subList() is a view backed by the original list and is not Serializable, so it is copied
        // into a new ArrayList. Example: a chain of [x, y, z] shows x and passes on [y, z].
        data.putSerializable("com.velreza.handyman.DIALOG_MESSAGE_CHAIN", new ArrayList<String>(messagesSubList));
        // Start the new dialog to show the next message in the list
        startFragmentForResult(FragmentType.CONFIRM_MESSAGE_DIALOG, data, data.getInt("com.velreza.handyman.DIALOG_REQUEST_CODE", 0));
    }

    //--------------------------------------------------------------------------

    /**
     * Shows confirmation dialog for setting real start date of order visit according to visit date.
     *
     * @param idOrderForRealStartDateDialog
     *            Id of order
     * @param backgroundSync
     *            Is true when synchronization of data after this order save will be executed in background, if false then
     *            synchronization will block screen
     */
    public void showSetOrderRealStartDateDialog(long idOrderForRealStartDateDialog, boolean backgroundSync) {
        // backgroundSync true is sent as 0L and false as 1L.
        this.executeAction(new ActionModel(43, idOrderForRealStartDateDialog, backgroundSync ? 0L
                : 1L));
    }

    /**
     * Shows confirmation dialog for setting real start date of order visit according to visit date.
     *
     * @param idOrderForRealStartDateDialog
     *            Id of order
     * @param backgroundSync
     *            Is true when synchronization of data after this order save will be executed in background, if false then
     *            synchronization will block screen
     * @param confirmation
     *            Save dialog confirmation
     */
    public void showSetOrderRealStartDateDialog(long idOrderForRealStartDateDialog, boolean backgroundSync, SaveConfirmation confirmation) {
        // backgroundSync true is sent as 0L and false as 1L. The confirmation is passed along as a
        // fourth value.
        this.executeAction(new ActionModel(43, idOrderForRealStartDateDialog, backgroundSync ? 0L
                : 1L, confirmation));
    }

    /**
     * Executes action bind to widget.
     *
     * @param actionModel definition of action
     */
    public void executeAction(ActionModel actionModel) {
        executeAction(actionModel, null);
    }

    /**
     * Executes action bind to widget.
     *
     * @param actionModel definition of action
     * @param widget
     */
    public void executeAction(ActionModel actionModel, View widget) {
        // A null action or missing listener does nothing. Any exception from the listener is shown
        // as an error dialog and is not rethrown.
        if (actionModel != null) {
            try {
                View.OnClickListener clickListener = clickListenerProvider.getClickListener(actionModel);

                if (clickListener != null) {
                    clickListener.onClick(widget);
                }
            } catch (Exception e) {
                showErrorDialog(new HandymanException(e));
            }
        }
    }

    /**
     * Executes 'long click' action binded with widget.
     *
     * @param actionModel
     */
    public void executeLongClickAction(ActionModel actionModel) {
        executeLongClickAction(actionModel, null);
    }

    /**
     * Executes 'long click' action binded with widget.
     *
     * @param actionModel
     * @param widget
     */
    public void executeLongClickAction(ActionModel actionModel, View widget) {
        // A null action or missing listener does nothing. Any exception from the listener is shown
        // as an error dialog and is not rethrown.
        if (actionModel != null) {
            try {
                View.OnLongClickListener clickListener = clickListenerProvider.getLongClickListener(actionModel);

                if (clickListener != null) {
                    clickListener.onLongClick(widget);
                }
            } catch (Exception e) {
                showErrorDialog(new HandymanException(e));
            }
        }
    }

    // /////////////////////////////////////////////////////////////////
    // Progress dialogs methods
    // /////////////////////////////////////////////////////////////////

    /**
     * Opens transparent progress dialog.
     *
     * @return the popup window
     */
    public ProgressPopupWindow openProgressDialog() {
        ProgressPopupWindow pw = new ProgressPopupWindow(getGenericActivity());
        // The popup is not dismissed here. The caller must dismiss the returned window.
        pw.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
        return pw;
    }

    // /////////////////////////////////////////////////////////////////
    // Handle results for default fragments (defined in this class)
    // /////////////////////////////////////////////////////////////////

    /**
     * Handle result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle resultData = null;

        if (data != null) {
            // The result bundle comes from the dedicated result extra if present. Otherwise it is
            // all extras, or an empty bundle. Only a null Intent leads to a null resultData.
            resultData = data.getBundleExtra("com.velreza.handyman.FRAGMENT_RESULT_DATA");

            if (resultData == null) {
                resultData = (data.getExtras() != null) ? data.getExtras() : new Bundle();
            }

            // pass the data uri
            if (data.getData() != null) {
                // A returned data URI is always added, even when the dedicated result bundle was
                // used.
                resultData.putParcelable("com.velreza.handyman.DATA_URI", data.getData());
            }
        }

        handleResults(requestCode, resultCode, resultData);
    }

    /**
     * Request dynamically permission from his Activity.
     *
     * @param requestCode
     * @param permissions
     * @return whether any permission was requested
     */
    protected boolean requestPermissionsOnActivity(int requestCode, String... permissions) {
        boolean isRequestPermission = false;

        if ((permissions != null) && (permissions.length > 0)) {
            for (String permission : permissions) {
                // If any single permission is missing, the whole array is requested again,
                // including those already granted. A null or empty array requests nothing and
                // returns false.
                isRequestPermission |= ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED;
            }

            if (isRequestPermission) {
                // Requesting through the activity sends the grant result to the activity's
                // onRequestPermissionsResult(), not to this fragment's.
                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
            }
        }

        return isRequestPermission;
    }

    /**
     * Request dynamically permission from his Fragment.
     *
     * @param requestCode
     * @param permissions
     * @return whether any permission was requested
     */
    public boolean requestPermissions(int requestCode, String... permissions) {
        boolean isRequestPermission = false;

        if ((permissions != null) && (permissions.length > 0)) {
            for (String permission : permissions) {
                isRequestPermission |= ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED;
            }

            if (isRequestPermission) {
                // This calls the framework overload requestPermissions(String[], int), not this
                // method. The grant result therefore arrives in this fragment's
                // onRequestPermissionsResult().
                requestPermissions(permissions, requestCode);
            }
        }

        return isRequestPermission;
    }

    /**
     * Handle result.
     *
     * @param requestCode the code identifies the request
     * @param resultCode the code identifies result type
     * @param resultData data returned as a result
     */
    @SuppressWarnings("unchecked")
    public void handleResults(int requestCode, int resultCode, Bundle resultData) {
        FragmentLocation location = getLocation();

        // The finish-chain flag is propagated upward. Outside TAB and TAB_CONTENT the flag is
        // copied into this fragment's own arguments, which are returned as the result, so the
        // previous fragment receives it in turn. The chain therefore stops at the tab level.
        if (resultData != null &&
                resultData.getBoolean("com.velreza.handyman.FINISH_FRAGMENT_CHAIN", false) &&
                (location != FragmentLocation.TAB) &&
                (location != FragmentLocation.TAB_CONTENT)) {

            Bundle bundle = getArguments();
            bundle.putSerializable("com.velreza.handyman.FINISH_FRAGMENT_CHAIN", true);

            // The request-code handling below still runs after this finish.
            this.finish(Activity.RESULT_CANCELED, bundle);
        }

        // handle result depending on request code
        if (requestCode == 117) {
            // Each checked option's text becomes one recipient.
            if (resultCode == Activity.RESULT_OK && resultData != null) {

                ArrayList<Option> options = (ArrayList<Option>) resultData.getSerializable("com.velreza.handyman.DIALOG_SELECTED_OPTIONS");

                List<String> emailRecipients = new ArrayList<>();
                for (Option option : options) {
                    emailRecipients.add(option.getText());
                }

                this.sendEmail(emailRecipients, resultData.getString("com.velreza.handyman.EMAIL_CONTENT"), resultData.getString("com.velreza.handyman.EMAIL_SUBJECT"),
                        resultData.getString("com.velreza.handyman.EMAIL_TEXT"), resultData.getString("com.velreza.handyman.EMAIL_ATTACHMENT_FILE_NAME"),
                        (HashMap<String, String>) resultData.getSerializable("com.velreza.handyman.EMAIL_ATTACHMENTS"),
                        resultData.getString("com.velreza.handyman.EMAIL_TEMPORARY_DIRECTORY_NAME"));
            }

        } else if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK) {

                String articleRequestResponse = "";

                if (resultData != null) {
                    // The response is never null when passed on, because a missing one becomes an
                    // empty string.
                    articleRequestResponse = resultData.getString("com.velreza.handyman.PARAM_ARTICLE_REQUEST_RESPONSE");

                    if (articleRequestResponse == null) {
                        articleRequestResponse = "";
                    }
                }

                this.executeAction(new ActionModel(35, articleRequestResponse));
            }
        }
        else if (requestCode == 82) {
            updateTimerButton();
        } else if (requestCode == 113) {
            // Save last sync failed date
            if (resultData != null) {

                AppConfigUTL.getInstance().setLastSyncFailedDate(new Date().getTime());

                final int resultType = resultData.getInt("com.velreza.handyman.FORM_RESULT_TYPE", 0);

                // Only result type 26 switches to the synchronise tab, and only inside
                // MainTabActivity.
                if (26 == resultType) {
                    GenericActivity genericActivity = this.getGenericActivity();

                    if (genericActivity instanceof MainTabActivity) {
                        ((MainTabActivity) genericActivity)
                                .selectTab(FragmentType.SYNCHRONISE.name());
                    }
                }
            }
        }
        else if (requestCode == 71) {
            if (resultCode == Activity.RESULT_OK) {
                // Synchronisation starts on every RESULT_OK, whichever fragment is active in TAB.
                GenericFragment fragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB);

                if (fragment instanceof TimersGroupFragment) {
                    if (TimerCacheBLL.getInstance().getStartDayTimer() == null) {
                        ((TimersGroupFragment) fragment).loadStartDayPasswordScreen();
                    }
                } else {
                    // simulate reloading on resume
                    setRefreshAfterResume(FragmentType.TIMERS_GROUP);

                    updateTimerButton();
                }

                SyncUtilities.startSync(this);
            }
        }
        else if (requestCode == 72 || requestCode == 73 || requestCode == 74) {
            if (resultCode == Activity.RESULT_OK) {

                // Menu fragments update their list directly. Others mark the timer group fragments
                // to refresh on resume.
                if (this instanceof AMenuFragment) {
                    ((AMenuFragment) this).updateMenuList();
                } else {
                    // simulate reloading on resume
                    setRefreshAfterResume(FragmentType.TIMERS_GROUP);
                }

                updateTimerButton();
            }
        }
        else if (requestCode == 83) {

            // The start action is sent with order and task id 0, and it passes a null view to the
            // listener.
            if (resultCode == Activity.RESULT_OK) {
                // start timer confirmed

                View.OnClickListener clickListener = clickListenerProvider.getClickListener(new ActionModel(
                                100139, false, this.getNavigationBarTitle(), 0, true, 0));

                if (clickListener != null) {
                    clickListener.onClick(null);
                }

                updateTimerButton();
            }
        }
        else if (requestCode == 28) {
            if (resultCode == Activity.RESULT_CANCELED){
                Toast.makeText(getGenericActivity(), getString(2131166607), Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 518) {
            // Dialog attribute 0 must be a Long order key and attribute 1 a Boolean, in that
            // order, or the unboxing casts throw ClassCastException.
            long orderPrimaryKey = (long) getDialogAttribute(resultData, 0);
            boolean isCustomerSignature = (boolean) getDialogAttribute(resultData, 1);

            if (resultCode == Activity.RESULT_OK) {
                // adjust fixed price with zero amount of the quote
                QuoteEditBLL.adjustFixedPriceWithZeroAmount(orderPrimaryKey);
            }

            // This branch runs whatever the result code is. RESULT_OK only adds the price
            // adjustment before it.
            if (!isCustomerSignature) {
                this.executeAction(new ActionModel(57, orderPrimaryKey, isCustomerSignature));
            } else {
                this.executeAction(new ActionModel(551, orderPrimaryKey, true));
            }
        }
        else if (requestCode == 519) {
            // Attribute 0 must be a Long order key and attribute 1 a Boolean, or the unboxing
            // casts throw ClassCastException.
            long orderPrimaryKey = (long) getDialogAttribute(resultData, 0);
            boolean isCustomerSignature = (boolean) getDialogAttribute(resultData, 1);

            if (resultCode == Activity.RESULT_OK) {
                this.executeAction(new ActionModel(57, orderPrimaryKey, isCustomerSignature));
            }
        }
        else if (requestCode == 517) {
            // Attribute 0 must be a Long order key and attribute 1 a Boolean, or the unboxing
            // casts throw ClassCastException.
            long orderPrimaryKey = (long) getDialogAttribute(resultData, 0);
            boolean isCustomerSignature = (boolean) getDialogAttribute(resultData, 1);

            if (resultCode == Activity.RESULT_OK) {
                // A customer signature sends ordinal 2 (SyncQuoteAccept), otherwise ordinal 1
                // (SyncQuoteReport).
                this.executeAction(new ActionModel(556, orderPrimaryKey,
                                Integer.valueOf(isCustomerSignature ? SyncQuoteEnum.SyncQuoteAccept.ordinal() : SyncQuoteEnum.SyncQuoteReport.ordinal()))
                );
            } else {
                // On any result other than RESULT_OK, only the non-customer case continues with
                // action 57.
                if (!isCustomerSignature) {
                    this.executeAction(new ActionModel(57, orderPrimaryKey, isCustomerSignature));
                }
            }
        }

        /*
         *  Handle result
         */
        if ((resultCode == Activity.RESULT_OK) && (resultData != null)) {
            // handleTimers() is called with the same request code and discard set to true. For
            // code 75 this suppresses the start-timer dialog, while codes 78 to 80 still fire
            // their actions.
            if (resultData.getBoolean("com.velreza.handyman.TIMER_DISCARD", false)) {

                FormControlModel formControlModel = (FormControlModel) resultData.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");

                long orderId = 0;
                long problemId = 0;

                if (formControlModel != null) {
                    // A missing parameter defaults to 0L, and a present one must be a Long for the
                    // cast.
                    orderId = (long) formControlModel.getParameter("IdOrder", 0L);
                    problemId = (long) formControlModel.getParameter("TASK_ID", 0L);
                }

                // discard timer dialog
                handleTimers(requestCode, orderId, problemId, resultData.getBoolean("com.velreza.handyman.TIMER_DISCARD", false));
            }
        }
    }

    /**
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param resultData  incoming data
     */
    public boolean changeMenuSizeAfterHandleResult(int requestCode, int resultCode, Bundle resultData) {
        return true;
    }

    /**
     * Called after the result is handled.
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param resultData  incoming data
     */
    public void afterHandleResult(int requestCode, int resultCode, Bundle resultData) {

    }

    /**
     * Returns attribute of the dialog at the given index.
     *
     * @return attribute
     */
    public static Object getDialogAttribute(Bundle data, int index) {
        // Expects an Object[] stored under the attributes key. An index beyond it throws
        // ArrayIndexOutOfBoundsException.
        return ((Object[]) data.getSerializable("com.velreza.handyman.DIALOG_ATTRIBUTES"))[index];
    }

    // /////////////////////////////////////////////////////////////////
    // Helper methods making some common checks
    // /////////////////////////////////////////////////////////////////

    /**
     * Checks if internet connection exists. If there is no internet connection, alert is shown.
     *
     * @return true if internet connection exists
     */
    public boolean hasNetwork() {
        return hasNetwork(getString(2131166035));
    }

    /**
     * Checks if internet connection exists.
     *
     * @param errorMessage Message shown when there is no internet connection
     * @return true if internet connection exists
     */
    public boolean hasNetwork(String errorMessage) {
        // When offline, the message is shown and false is returned, so callers can simply stop.
        boolean hasNetwork = InternetUTL.isConnectedToInternet();
        if (!hasNetwork) {
            showErrorDialog(errorMessage);
        }
        return hasNetwork;
    }

    /**
     * Checks if GOOGLE PLAY services are available and shows message if they are not.
     */
    public boolean isGooglePlayServicesAvailable() {
        boolean isGoogleApiPlayServicesAvailable = true;
        // check if google play services is available
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getGenericActivity());

        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            isGoogleApiPlayServicesAvailable = false;

            // Recoverable problems show Google Play services' own error text, and others a fixed
            // message.
            if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayServicesAvailable)) {
                showErrorDialog(getString(2131166548),
                        GooglePlayServicesUtil.getErrorString(googlePlayServicesAvailable), null);
            } else {
                showErrorDialog(getString(2131166549));
            }
        }

        return isGoogleApiPlayServicesAvailable;
    }

    /**
     * Sends email. If several recipients can be chosen, a dialog for choosing the recipients is shown first.
     *
     * @param orderId          identifier of order
     * @param emailContent     html content of the email
     * @param mainRecipients   base list of email recipients
     * @param emailSubject     email subject
     * @param emailText        email text
     * @param emailAttachmentFileName name of attachment file
     * @param emailAttachments map with email attachments
     * @param tmpDirectoryName name of the directory for temporary files
     * @param isShowOrderEmails whether or not emails connected with order should be added
     */
    public void sendEmail(long orderId, String emailContent, List<String> mainRecipients,
                          String emailSubject, String emailText, String emailAttachmentFileName,
                          HashMap<String, String> emailAttachments, String tmpDirectoryName,
                          boolean isShowOrderEmails) {
        ArrayList<Option> emailsOfOrder = new ArrayList<Option>();
        List<String> emailRecipients = new ArrayList<String>();

        int index = 0;
        boolean addedUserEmail = false;

        if (mainRecipients != null) {
            emailRecipients.addAll(mainRecipients);

            for (String mainRecipient : mainRecipients) {
                // Option indexes number the main recipients first (0..n-1), and the order contacts
                // continue from n. Only contacts marked as coming from the order start checked.
                Option option = new Option(index++, mainRecipient);

                emailsOfOrder.add(option);
            }
        }

        if (isShowOrderEmails) {
            List<OrderEmailVO> orderEmailContacts = OrderCacheBLL.getInstance().getOrderEmailContacts(orderId);

            for (OrderEmailVO orderEmailVO : orderEmailContacts) {
                Option option = new Option(index++, orderEmailVO.getEmail());

                if (orderEmailVO.isFromOrder()) {
                    addedUserEmail = true;
                    option.setChecked(true);
                }

                emailsOfOrder.add(option);
                emailRecipients.add(orderEmailVO.getEmail());
            }
        }

        // in case of zero or one email view box with possibility to change recipient isn't show
        if ((emailRecipients.size() > 1) || (emailRecipients.size() > 0) && !addedUserEmail && isShowOrderEmails) {
            Bundle bundle = new Bundle();

            // These values travel through the choose dialog and come back under request code 117
            // in handleResults(), where the checked options become the recipients.
            bundle.putString("com.velreza.handyman.EMAIL_CONTENT", emailContent);
            bundle.putString("com.velreza.handyman.EMAIL_SUBJECT", emailSubject);
            bundle.putString("com.velreza.handyman.EMAIL_TEXT", emailText);
            bundle.putString("com.velreza.handyman.EMAIL_ATTACHMENT_FILE_NAME", emailAttachmentFileName);
            bundle.putSerializable("com.velreza.handyman.EMAIL_ATTACHMENTS", emailAttachments);
            bundle.putSerializable("com.velreza.handyman.EMAIL_TEMPORARY_DIRECTORY_NAME", tmpDirectoryName);

            showChooseDialog(emailsOfOrder, null, getString(2131166682), 0, false,
                    null, 117, bundle);
        } else {
            sendEmail(emailRecipients, emailContent, emailSubject, emailText, emailAttachmentFileName,
                    emailAttachments, tmpDirectoryName);
        }
    }

    /**
     * Sends email with pdf or html attachment depending on configuration.
     *
     * @param emailRecipients  email recipients
     * @param emailContent     html content of the email
     * @param emailSubject     email subject
     * @param emailText        email text
     * @param emailAttachmentFileName name of attachment file
     * @param emailAttachments map with email attachments
     * @param tmpDirectoryName         name of the directory for temporary files
     */
    private void sendEmail(List<String> emailRecipients, String emailContent, String emailSubject,
                           String emailText, String emailAttachmentFileName, HashMap<String, String> emailAttachments,
                           String tmpDirectoryName) {
        if (AppConfigUTL.getInstance().getSendAttachmentAsPDF()) {
            sendPdfEmail(emailRecipients, emailContent, emailSubject, emailText, emailAttachmentFileName, emailAttachments,
                    tmpDirectoryName);
        } else {
            sendHtmlEmail(emailRecipients, emailContent, emailSubject, emailText, emailAttachmentFileName, emailAttachments,
                    tmpDirectoryName);
        }
    }

    /**
     * Sends email with html attachment when external email client is used.
     *
     * @param emailRecipients   email recipients
     * @param emailContent      html content of the email
     * @param emailSubject      email subject
     * @param emailText         email text
     * @param emailAttachmentFileName  name of attachment file
     * @param emailAttachments  map with email attachments
     * @param tmpDirectoryName  name of the directory for temporary files
     */
    private void sendHtmlEmail(List<String> emailRecipients, String emailContent, String emailSubject,
                               String emailText, String emailAttachmentFileName, HashMap<String, String> emailAttachments,
                               String tmpDirectoryName) {
        try {
            // The HTML file is written only for an external client. The built-in sender gets the
            // content itself and a null file.
            this.sendEmail(emailRecipients, emailContent, emailSubject, emailText,
                    AppConfigUTL.getInstance().getUseExternalEmailClient() ?
                            getHtmlFile(emailContent, emailAttachmentFileName, tmpDirectoryName) : null,
                    emailAttachments);
        } catch (IOException e) {
            this.showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
        }
    }

    // send prepared email with attachment
    private void sendEmail(List<String> emailRecipients, String emailContent, String emailSubject, String emailText, File emailAttachment, HashMap<String, String> emailAttachments) {

        try {
            // create array of emails
            String[] emails = new String[emailRecipients.size()];

            emailRecipients.toArray(emails);

            if (AppConfigUTL.getInstance().getUseExternalEmailClient()) {
                InternetUTL.sendEmailUsingExternalApp(this,
                        null, emails, null, null, emailSubject, emailText, emailAttachment);
            } else {
                // The built-in sender also receives the PDF setting and the optional file. The
                // external app receives only the subject, text and file.
                InternetUTL.sendEmailInHandyman(emails, emailSubject, emailContent, emailAttachments,
                        getString(2131165411), this.getNavigationBarTitle(), this, AppConfigUTL.getInstance().getSendAttachmentAsPDF(), emailAttachment);
            }
        } catch (RuntimeException e) {
            this.showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
        }
    }

    private File getHtmlFile(String emailContent, String emailAttachmentFileName, String tmpDirectoryName) throws IOException {
        File emailAttachment = FileUTL.getTempFile(emailAttachmentFileName + ".html", tmpDirectoryName);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        FileUTL.writeToFile(emailContent.getBytes(), emailAttachment, false);

        return emailAttachment;
    }

    /**
     * Creates pdf attachment from the html content in background and sends the email.
     *
     * @param emailRecipients   email recipients
     * @param emailContent      html content of the email
     * @param emailSubject      email subject
     * @param emailText         email text
     * @param emailAttachmentFileName  name of attachment file
     * @param emailAttachments  map with email attachments
     * @param tmpDirectoryName  name of the directory for temporary files
     */
    private void sendPdfEmail(final List<String> emailRecipients, final String emailContent, final String emailSubject,
                              final String emailText, final String emailAttachmentFileName, final HashMap<String, String> emailAttachments,
                              final String tmpDirectoryName) {
        ProgressDialog waitCursor = new ProgressDialog(getActivity());
        waitCursor.setIndeterminate();

        new ProgressAsyncTask<Void, File>(waitCursor) {
            @Override
            protected File doInBackground(Void... params) {

                // The progress is a fixed 50 of 100 because the dialog is indeterminate.
                getProgressMonitor().onProgressChanged(getString(2131165461),
                        getString(2131166113), 50, 100);

                File attachmentPdf = null;

                try {
                    File emailAttachment = getHtmlFile(emailContent, emailAttachmentFileName, tmpDirectoryName);

                    // Example with the name "report": report.html, fixed_report.html and
                    // report.pdf are all created in the temp directory.
                    File fixedAttachment = FileUTL.getTempFile("fixed_" + emailAttachmentFileName + ".html", tmpDirectoryName);
                    File pdfFile = FileUTL.createTempFile(emailAttachmentFileName + ".pdf", tmpDirectoryName);

                    // Any IOException leaves the result null, which onPostExecute() reports as an
                    // error.
                    attachmentPdf = PdfHelperUTL.createPdfFromHtml(PdfHelperUTL.fixXML(emailAttachment, fixedAttachment), pdfFile);
                } catch (IOException e) {
                    // do nothing
                }

                return attachmentPdf;
            }

            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);

                if (result == null) {
                    showErrorDialog(new HandymanException("Cannot create pdf file", HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                } else {
                    // The content is sent empty here because the PDF already carries it as the
                    // attachment.
                    sendEmail(emailRecipients, "", emailSubject, emailText, result, emailAttachments);
                }
            }
        }.executeTask();
    }

    // ///////////////////////////////////////
    // Accessors
    // ///////////////////////////////////////
    public FragmentType getType() {
        return type;
    }

    public boolean isGesturesAllowed() {
        return true;
    }

    public NavigationBarView getNavigationBar() {
        return navigationBar;
    }

    public ToolbarView getToolBar() {
        return toolBar;
    }

    /**
     * Enables or disables tabs
     *
     * @param enabled whether tabs should be enabled
     */
    protected void enableTabs(boolean enabled) {
        GenericActivity activity = getGenericActivity();
        if (activity instanceof MainTabActivity) {
            ((MainTabActivity) activity).enableTabs(enabled);
        }
    }

    /**
     * Enables or disables menu
     *
     * @param enabled whether menu should be enabled
     */
    protected void enableMenu(boolean enabled) {
        GenericActivity activity = getGenericActivity();
        if (activity instanceof MainTabActivity) {
            ((MainTabActivity) activity).enableMenu(enabled);
        }
    }

    /**
     * Enables or disables the fragment.
     * If the argument is true, then mask popup window is removed; otherwise mask popup window is created.
     *
     * @param enabled Whether the fragment should be enabled or disabled
     */
    public void setEnabled(boolean enabled) {
        // Both directions are idempotent. A second disable does not stack masks, and enabling with
        // no mask does nothing.
        if (enabled) {
            if (disabledMask != null) {
                disabledMask.dismiss();
                disabledMask = null;
            }
        } else {
            if (disabledMask == null) {
                disabledMask = new MaskPopup(contentView);
                // The mask is pushed down by the top padding of contentView. It needs an attached
                // contentView.
                disabledMask.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, AppConfigUTL.getTopPadding(contentView));
            }
        }
    }

    public void onSaveException(SaveStatus status, int requestCode, FormControlModel controlModel) {
    }

    // ////////////////////////////////////////////////////////////////
    // Handlers
    // ////////////////////////////////////////////////////////////////

    protected abstract class AInputClickListener<Type, ValueModelType extends ValueModel<Type>> implements View.OnClickListener,
            ValueInputDialog.ValueInputChangedListener<Type> {
        protected ValueInputDialog.ValueProvider<Type> minValueProvider;
        protected ValueInputDialog.ValueProvider<Type> maxValueProvider;

        protected InitialValueProvider<Type> initialValueProvider;

        protected List<ValueModelType> buttons;

        protected int defaultButton;

        protected AInputClickListener() {
            // nothing here
        }

        public AInputClickListener(List<ValueModelType> buttons, int defaultButton) {
            this.buttons = buttons;
            this.defaultButton = defaultButton;
        }

        public AInputClickListener(List<ValueModelType> buttons, int defaultButton, InitialValueProvider<Type> initialValueProvider) {
            this.buttons = buttons;
            this.defaultButton = defaultButton;
            this.initialValueProvider = initialValueProvider;
        }


        public AInputClickListener(List<ValueModelType> buttons, int defaultButton, ValueInputDialog.ValueProvider<Type> minValueProvider,
                                   ValueInputDialog.ValueProvider<Type> maxValueProvider) {
            this(buttons, defaultButton);

            this.minValueProvider = minValueProvider;
            this.maxValueProvider = maxValueProvider;
        }

        public AInputClickListener(ValueInputDialog.ValueProvider<Type> minValueProvider, ValueInputDialog.ValueProvider<Type> maxValueProvider) {
            this.minValueProvider = minValueProvider;
            this.maxValueProvider = maxValueProvider;
        }

        public AInputClickListener(ValueInputDialog.ValueProvider<Type> minValueProvider, ValueInputDialog.ValueProvider<Type> maxValueProvider,
                                   InitialValueProvider<Type> initialValueProvider) {
            this.minValueProvider = minValueProvider;
            this.maxValueProvider = maxValueProvider;
            this.initialValueProvider = initialValueProvider;
        }

        @Override
        public void onClick(View v) {
            // The listener and limits are set before the initial value, and all of them before
            // show(), so the dialog opens already restricted and filled in. Null providers mean no
            // limit.
            ValueInputDialog<Type> dialog = getDialog();
            dialog.setValueInputChangedListener(this);
            dialog.setRestrictions(minValueProvider, maxValueProvider);

            Map<String, Object> params = getParameters();
            if (initialValueProvider != null) {
                dialog.setValue(initialValueProvider.getInitialValue());
            }

            dialog.show(params);
        }

        protected Map<String, Object> getParameters() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UNIT_BUTTONS", buttons);
            params.put("DEFAULT_UNIT_BUTTON", defaultButton);
            // Input dialogs from these listeners never accept an empty value.
            params.put("NULLABLE", false);

            return params;
        }

        @Override
        public void onValueSet(Type value) {
            // to be extended
        }

        @Override
        public void onValueCancel() {
            // to be extended
        }

        public void setInitialValueProvider(InitialValueProvider<Type> initialValueProvider) {
            this.initialValueProvider = initialValueProvider;
        }

        protected abstract ValueInputDialog<Type> getDialog();
    }

    public class InputNumberClickListener extends AInputClickListener<Number, NumberValueModel> {

        private EditNumberFieldModel.Mode mode;
        protected String unit;

        public InputNumberClickListener(EditNumberFieldModel.Mode mode) {
            super();

            this.mode = mode;

            // Float mode preselects unit button index 2 and integer mode index 3. Any other mode
            // leaves the buttons null and the default at 0.
            switch (mode) {
                case FLOAT_MODE:
                    buttons = NumberInputDialog.DEFAULT_FLOAT_UNITS;
                    defaultButton = 2;

                    break;
                case INTEGER_MODE:
                    buttons = NumberInputDialog.DEFAULT_INTEGER_UNITS;
                    defaultButton = 3;

                    break;
                default:
                    // nothing here
                    break;
            }
        }

        public InputNumberClickListener(EditNumberFieldModel.Mode mode, String unit) {
            this(mode);

            this.unit = unit;
        }

        public InputNumberClickListener(EditNumberFieldModel.Mode mode, List<NumberValueModel> buttons, int defaultButton) {
            this(mode, buttons, defaultButton, null);
        }

        public InputNumberClickListener(EditNumberFieldModel.Mode mode, List<NumberValueModel> buttons, int defaultButton, InitialValueProvider<Number> initialValueProvider) {
            super(buttons, defaultButton, initialValueProvider);

            this.mode = mode;
        }

        public InputNumberClickListener(EditNumberFieldModel.Mode mode, List<NumberValueModel> buttons, int defaultButton, ValueInputDialog.ValueProvider<Number> minValueProvider,
                                        ValueInputDialog.ValueProvider<Number> maxValueProvider) {
            this(mode, buttons, defaultButton);

            this.minValueProvider = minValueProvider;
            this.maxValueProvider = maxValueProvider;
        }

        public InputNumberClickListener(EditNumberFieldModel.Mode mode, ValueInputDialog.ValueProvider<Number> minValueProvider, ValueInputDialog.ValueProvider<Number> maxValueProvider, String unit) {
            super(minValueProvider, maxValueProvider);

            this.mode = mode;
            this.unit = unit;
        }

        public InputNumberClickListener(EditNumberFieldModel.Mode mode, ValueInputDialog.ValueProvider<Number> minValueProvider, ValueInputDialog.ValueProvider<Number> maxValueProvider, String unit, InitialValueProvider<Number> initialValueProvider) {
            super(minValueProvider, maxValueProvider, initialValueProvider);

            this.mode = mode;
            this.unit = unit;
        }

        @Override
        protected AValueInputDialog<Number> getDialog() {
            NumberInputDialog dialog = new NumberInputDialog(getGenericActivity());
            dialog.setMode(mode);

            // A blank unit leaves the dialog's own unit unchanged.
            if (!StringUTL.isBlank(unit)) {
                dialog.setUnit(unit);
            }

            return dialog;
        }

    }

    protected class InputDateTimeClickListener extends AInputClickListener<Date, ValueModel<Date>> {

        private DateTimeMode mode;

        public InputDateTimeClickListener(DateTimeMode mode) {
            super();

            this.mode = mode;
        }

        @Override
        protected ValueInputDialog<Date> getDialog() {
            return new DateTimeDialog(getGenericActivity());
        }

        @Override
        protected Map<String, Object> getParameters() {
            Map<String, Object> params = super.getParameters();

            params.put("DATE-FORMAT", DateUTL.getFormat(mode));

            return params;
        }

    }

    protected class InputTimeClickListener extends AInputClickListener<Long, TimeValueModel> {

        public InputTimeClickListener(List<TimeValueModel> buttons, int defaultButton, ValueInputDialog.ValueProvider<Long> minValueProvider, ValueInputDialog.ValueProvider<Long> maxValueProvider) {
            super(buttons, defaultButton, minValueProvider, maxValueProvider);
        }

        @Override
        protected AValueInputDialog<Long> getDialog() {
            return new TimeInputDialog(getGenericActivity());
        }

    }

    public interface InitialValueProvider<Type> {
        Type getInitialValue();
    }

    // //////////////////////////////////////////////////////////////
    /*
     * Methods for support nested fragments.
     */
    public GenericFragment getGroupFragment() {
        return groupFragment;
    }

    public void setGroupFragment(GenericFragment groupFragment) {
        this.groupFragment = groupFragment;
    }

    public void onLoadFragment(GenericFragment parentFragment, GenericFragment childFragment, FragmentLocation fragmentLocation, Bundle parameters, int requestCode) {

    }

    public void onRestoreFragment(GenericFragment parentFragment, FragmentLocation parentLocation, GenericFragment childFragment, FragmentLocation location) {

    }

    // //////////////////////////////////////////////////////////////

    /**
     * @return Identifier of layout
     */
    protected abstract int getLayoutId();

    // //////////////////////////////////////////////////////////////
    /**
     * Returns a provider of the given value, or null if the value is null.
     */
    protected <Type> ValueInputDialog.ValueProvider<Type> getValueProvider(final Type value) {
        // Returning null instead of a provider lets the dialog run without that limit.
        return (value == null) ? null : new AValueInputDialog.DefaultValueProvider<Type>(value);
    }

    // ///////////////////////////////////////////////////////////////////////
    /**
     * Updates signature button in toolbar.
     *
     * @param idOrder
     * @param actionModelId
     */
    protected void updateToolbarSignatureButton(long idOrder, int actionModelId) {

        // The order must be present in the cache, and toolBar must be set. The button shows only
        // when isHovedeier() is true.
        if (!OrderCacheBLL.getInstance().getOrder(idOrder).isHovedeier()){
            if (toolBar.getToolbarModel().getButton(2131494355) != null)
                toolBar.getToolbarModel().getButton(2131494355).setVisibility(EVisibility.GONE);
        }
        else {
            if (toolBar.getToolbarModel().getButton(2131494355) != null)
                toolBar.getToolbarModel().getButton(2131494355).setVisibility(EVisibility.VISIBLE);

            ButtonView toolbarButton = (ButtonView) toolBar.findViewById(2131494355);
            if (toolbarButton != null) {

                boolean hasUserSignature = !StringUTL.isBlank(OrderCacheBLL.getInstance().getOrder(idOrder).getSignaturDato());
                // A customer signature also counts when no date is present but the no-signature
                // reason code is above NONE's code.
                boolean hasCustomerSignature = !StringUTL.isBlank(OrderCacheBLL.getInstance().getOrder(idOrder).getSignaturDatoKunde()) ||
                        (OrderCacheBLL.getInstance().getOrder(idOrder).getKundeSignaturNoneReason() > ENoSignatureReasonUTL.NONE.getCode());

                int icon = hasUserSignature || hasCustomerSignature ?
                        2130838058 : 2130838057;

                toolbarButton.setIcon(icon);

                // The button is looked up through findViewById(), which also searches the
                // activity. When the checklist is locked, no new click listener is set.
                if (ABaseBLL.isLockedChecklist(idOrder)) {
                    // disable button
                    findViewById(2131494355).setEnabled(false);
                } else {
                    toolBar.setOnClickListener(2131494355,
                            clickListenerProvider.getClickListener(new ActionModel(actionModelId, hasUserSignature, hasCustomerSignature)));
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    /**
     * Searches the picked circuit list document, stores its content and creates checklist from it.
     *
     * @param idProblemList
     *            identifier of picked document
     * @param problemList
     *            circuit lists as xml
     * @param idOrder
     *            order identifier
     */
    protected void usePickedCircuitList(Long idProblemList, String problemList, long idOrder) {

        // check parameters - problem list and it's identifier
        if ((idProblemList == null) || (idProblemList == 0) || (StringUTL.isBlank(problemList))) {
            return;
        }

        GetCircuitLists getCircuitListVO = null;

        // create object from xml
        try {
            Persister serializer = new Persister();
            getCircuitListVO = serializer.read(GetCircuitLists.class, problemList);
        } catch (Exception e) {
            LoggerUTL.e(getClass(), "Problem parsing circuit list in usePickedCircuitList");

            return;
        }

        for (CircuitList circuitList : getCircuitListVO.getCircuitLists()) {

            // Only the first circuit list with the picked document id is used.
            if (circuitList.getiD_OrdreDokument() == idProblemList) {
                // store document of the picked circuit list

                byte[] documentContent = Base64.decode(circuitList.getDocumentContent(), Base64.DEFAULT);

                // The document is stored before the checklist action runs, because the action is
                // started right after.
                CircuitListPVL.setDocumentFromBytes(documentContent);

                // create checklist using the circuit list
                this.executeAction(new ActionModel(425, idOrder, true));

                return;
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    /**
     * Broadcast receiver for history data.
     */
    public class EquipmentHistoryBroadcastReceiver extends BroadcastReceiver {
        protected EquipmentHistoryBroadcastReceiver() {
        }

        /**
         * Executes action prepared to start after receiving equipment history data.
         *
         * @param actionModel
         * @throws HandymanException
         */
        protected void executeActionAfterReception(ActionModel actionModel) throws HandymanException {
            // Subclasses can override this to act on the received data instead of running the
            // action right away.
            executeAction(actionModel);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // dismiss progress dialog
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }

            try {

                // The progress dialog is dismissed before anything else, so it also closes on
                // every error path.
                String responseOfficeConnectorFilePath = intent.getStringExtra("com.velreza.handyman.PARAM_GET_EQUIPMENT_HISTORY");

                // check if responseOfficeConnectorFilePath
                if (StringUTL.isBlank(responseOfficeConnectorFilePath)) {
                    throw new HandymanException(getString(2131165804));
                }

                // The raw XML text is kept for the offline store. The object is parsed again from
                // the same file below.
                String arg_getEquipmentHistoryResponseXML = FileUTL.readAsString(responseOfficeConnectorFilePath);

                // check if responseOfficeConnectorStr was received
                if (StringUTL.isBlank(arg_getEquipmentHistoryResponseXML)) {
                    throw new HandymanException(getString(2131165804));
                }

                // Branch order decides the type: documents, then orders, then checklists, then the
                // two report kinds by data return type. The first match wins. The report branches
                // take the installation id from equipmentHistoryVO, or 0 when it is unset, not
                // from the response.
                EquipmentHistory getEquipmentHistoryDataVO = null;

                // create GetEquipmentHistoryResponseVO
                try {
                    Persister serializer = new Persister();
                    getEquipmentHistoryDataVO = serializer.read(EquipmentHistory.class, new File(responseOfficeConnectorFilePath));
                } catch (Exception ex) {
                    // unsupported response from server
                    throw new HandymanException(ex, HandymanExceptionTypeUTL.WRONG_RESPONSE_FORMAT);
                }

                // check if response was retrieved correctly
                if (getEquipmentHistoryDataVO == null) {
                    throw new HandymanException(HandymanExceptionTypeUTL.WRONG_RESPONSE_FORMAT);
                }

                // check if service returned an error
                if (!StringUTL.isBlank(getEquipmentHistoryDataVO.getErrorMessage())) {
                    throw new HandymanException(getEquipmentHistoryDataVO.getErrorMessage(), HandymanExceptionTypeUTL.SYNC_ERROR);
                }

                // distinguish type
                if (!getEquipmentHistoryDataVO.getDocuments().isEmpty()) {
                    OfflineDocumentPVL.addOfflineDocument(getEquipmentHistoryDataVO.getIdInstallation(), 0,
                            EEquipmentHistoryType.eDocuments, arg_getEquipmentHistoryResponseXML);

                    executeActionAfterReception(new ActionModel(534,
                                    responseOfficeConnectorFilePath));

                } else if (!getEquipmentHistoryDataVO.getOrders().isEmpty()) {
                    // create offline document
                    OfflineDocumentPVL.addOfflineDocument(getEquipmentHistoryDataVO.getIdInstallation(), 0,
                            EEquipmentHistoryType.valueOf((int) getEquipmentHistoryDataVO.getDataReturnType()),
                            arg_getEquipmentHistoryResponseXML);

                    // Conversion runs after the raw XML has been stored, so the stored copy is
                    // unconverted.
                    getEquipmentHistoryDataVO.convertDataFromXMLTypes();

                    executeActionAfterReception(new ActionModel(535,
                                    responseOfficeConnectorFilePath));

                } else if (!getEquipmentHistoryDataVO.getChecklists().isEmpty()) {
                    // create offline document
                    OfflineDocumentPVL.addOfflineDocument(getEquipmentHistoryDataVO.getIdInstallation(),
                            getEquipmentHistoryDataVO.getReport_ChecklistTypeID(), EEquipmentHistoryType.eChecklists,
                            arg_getEquipmentHistoryResponseXML);

                    getEquipmentHistoryDataVO.convertDataFromXMLTypes();

                    executeActionAfterReception(new ActionModel(536,
                                    responseOfficeConnectorFilePath));
                } else if ((getEquipmentHistoryDataVO.getDataReturnType() == EEquipmentHistoryType.eServiceReports_GetReport.getCode()) ||
                        (getEquipmentHistoryDataVO.getDataReturnType() == EEquipmentHistoryType.eOrders_GetReport.getCode())) {

                    // create offline document
                    OfflineDocumentPVL.addOfflineDocument(
                            (equipmentHistoryVO != null) ? equipmentHistoryVO.getIdInstallation() : 0,
                            getEquipmentHistoryDataVO.getReport_OrderID(),
                            EEquipmentHistoryType.valueOf((int) getEquipmentHistoryDataVO.getDataReturnType()),
                            arg_getEquipmentHistoryResponseXML);

                    startEquipmentHistoryReport_Order(getEquipmentHistoryDataVO.getReport_OrderID(),
                            EEquipmentHistoryType.valueOf((int) getEquipmentHistoryDataVO.getDataReturnType()),
                            responseOfficeConnectorFilePath);

                } else if (getEquipmentHistoryDataVO.getDataReturnType() == EEquipmentHistoryType.eChecklists_GetReport.getCode()) {

                    // create offline document
                    OfflineDocumentPVL.addOfflineDocument(
                            (equipmentHistoryVO != null) ? equipmentHistoryVO.getIdInstallation() : 0,
                            getEquipmentHistoryDataVO.getReport_ChecklistID(), EEquipmentHistoryType.eChecklists_GetReport,
                            arg_getEquipmentHistoryResponseXML);

                    startEquipmentHistoryReport_Checklist(responseOfficeConnectorFilePath);

                } else {

                    throw new HandymanException(HandymanExceptionTypeUTL.NO_HISTORY_FOUND_ON_SERVER);
                }

            } catch (HandymanException e) {
                // All failures, including server error messages and an empty history, end here as
                // one error dialog.
                showErrorDialog(e);
            }
        }
    }

    // //////////////////////////////////////////////////////////////
    // equipment history methods
    // //////////////////////////////////////////////////////////////

    /**
     * Returns receiver used to get equipments related data.
     *
     * @return
     */
    protected BroadcastReceiver getEquipmentHistoryReceiver() {

        // This is an anonymous subclass only because the receiver's constructor is protected.
        // Nothing is overridden.
        return new EquipmentHistoryBroadcastReceiver() {
            // use base receiver
        };
    }

    /**
     * Returns receiver handling error messages from broadcast.
     *
     * @return
     */
    protected BroadcastReceiver getShortSyncErrorReceiver() {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // dismiss progress dialog
                if (progressDialogForSync != null) {
                    progressDialogForSync.dismiss();
                    progressDialogForSync = null;
                }

                String arg_errorMessageStr = intent.getStringExtra("com.velreza.handyman.PARAM_ERROR_MESSAGE");
                // A missing sync type extra reads as 0. The error dialog is skipped for sync types
                // flagged as no-UI, and a blank message falls back to a fixed string resource.
                ESyncTypeUTL syncType = ESyncTypeUTL.valueOf(intent.getIntExtra("com.velreza.handyman.PARAM_SYNC_TYPE", 0));

                if (!syncType.isNoUIShortSync()) {
                    showErrorDialog(StringUTL.isBlank(arg_errorMessageStr) ?
                            getString(2131165804) : arg_errorMessageStr);
                }
            }
        };
    }

    // ///////////////////////////////////////////////////////////////////////
    /**
     * Starts equipment or order history report screen.
     *
     * @param idOrder
     *            identifier of order
     * @param historyType
     *            type of history
     * @param orderReportFile
     *            path to file with history data
     */
    public void startEquipmentHistoryReport_Order(long idOrder, EEquipmentHistoryType historyType, String orderReportFile) {
        // This works on a copy of the arguments, so this fragment's own Bundle stays unchanged and
        // the same-bundle check in startFragmentForResult() passes.
        Bundle bundle = getFragmentArguments();

        // put order id
        bundle.putLong("IdOrder", idOrder);
        // text displayed for back button
        bundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
        // report file path
        bundle.putString("OrderReportFile", orderReportFile);

        // distinguish history type - equipment history or order history
        if (EEquipmentHistoryType.eServiceReports_GetReport.equals(historyType)) {
            // equipment report fragment
            this.startFragment(FragmentType.ORDER_EQUIPMENT_REPORT, bundle);
        } else {
            // history with order report
            this.startFragment(FragmentType.ORDER_REPORT, bundle);
        }
    }

    public void startEquipmentHistoryReport_Checklist(String problemListReport_File) {

        long idOrder = 0;
        // Ids default to 0 when the file cannot be parsed.
        long checklistId = 0;
        long problemListType = 0;

        try {
            Persister serializer = new Persister();
            EquipmentHistory getEquipmentHistoryDataVO = serializer.read(EquipmentHistory.class, new File(problemListReport_File));

            idOrder = getEquipmentHistoryDataVO.getReport_OrderID();
            checklistId = getEquipmentHistoryDataVO.getReport_ChecklistID();
            problemListType = getEquipmentHistoryDataVO.getReport_ChecklistTypeID();
        } catch (Exception e) {
            showErrorDialog(new HandymanException(e));
        }

        // Like the order report, this starts from a copy of this fragment's arguments.
        Bundle parameters = getFragmentArguments();

        // put order id
        parameters.putLong("IdOrder", idOrder);
        // put checklist id
        parameters.putLong("checklistId", checklistId);
        // put checklist type
        parameters.putLong("checklistType", problemListType);
        // report file path
        parameters.putString("OrderReportFile", problemListReport_File);

        // checklist report fragment
        startFragment(FragmentType.CHECKLIST_REPORT, parameters);
    }

    protected EquipmentHistory parseEquipmentData(Bundle arguments) {

        try {
            // set equipment from file
            String path_equipmentHistoryFile = arguments.getString("EquipmentHistory");

            // Returns null when no file path is set or when parsing fails, after showing the
            // error.
            if (!StringUTL.isBlank(path_equipmentHistoryFile)) {
                return parseEquipmentData(path_equipmentHistoryFile);
            }
        } catch (HandymanException e) {
            showErrorDialog(e);
        }

        return null;
    }

    // Creates object EquipmentHistory from file.
    protected EquipmentHistory parseEquipmentData(String path_equipmentHistoryFile) throws HandymanException {
        try {
            Persister serializer = new Persister();
            EquipmentHistory equipment = serializer.read(EquipmentHistory.class, new File(path_equipmentHistoryFile));
            // Any read or parse failure, including one from the conversion, is rethrown as
            // HandymanException.
            equipment.convertDataFromXMLTypes();

            return equipment;
        } catch (Exception e) {
            throw new HandymanException(e);
        }
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * Returns whether equipment history data are set.
     *
     * @return
     */
    protected boolean isEquipmentHistoryMode() {
        return equipmentHistoryVO != null;
    }

    /**
     * Shows the date of the last update of the history data in the info bar.
     */
    protected void updateInfoBar_equipmentHistory() {
        // check if application is in history mode and info bar exist
        if (isEquipmentHistoryMode() && (infoBar != null)) {
            Date documentsDate = OfflineDocumentPVL.getOfflineDocumentsDate(equipmentHistoryVO.getIdInstallation(),
                    equipmentHistoryVO.getReport_ChecklistTypeID(),
                    EEquipmentHistoryType.valueOf((int) equipmentHistoryVO.getDataReturnType()));

            String labelText = getString(2131166571,
                    (documentsDate != null) ? DateUTL.getShortDateTimeString(documentsDate) : getString(2131166360));

            infoBar.getInfoModel().addLabel(2131494012, new Label(labelText));

            infoBar.invalidate();
        }
    }

    // ///////////////////////////////////////////////////////////////
    // NFC support
    // ///////////////////////////////////////////////////////////////
    public boolean isNfcEnabled() {
        return nfcEnabled;
    }

    public void setNfcEnabled(boolean nfcEnabled) {
        this.nfcEnabled = nfcEnabled;
    }

    public void activateNfc() {
        // The guard keeps repeated calls from registering the receiver twice. After this,
        // onStart() and onStop() take over the registration.
        if (!nfcEnabled) {
            nfcEnabled = true;
            registerNfcTagReceiver();
        }
    }

    protected class NFCBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String response = intent.getStringExtra("com.velreza.handyman.PARAM_NFC_TEXT");
            // Blank or missing NFC text is dropped without any result.
            if (!StringUTL.isBlank(response)) {
                Bundle data = new Bundle();
                data.putString("SCAN_RESULT", response);
                // In this class, code 28 only reacts to RESULT_CANCELED, so a scanned NFC text
                // takes effect only through subclass overrides of handleResults().
                GenericFragment.this.handleResults(28, Activity.RESULT_OK, data);
            }
        }
    }

    // ///////////////////////////////////////////////////////////////
    // Refresh
    // ///////////////////////////////////////////////////////////////
    public boolean isRefreshAfterResume() {
        return refreshAfterResume;
    }

    public void setRefreshAfterResume(boolean after) {
        refreshAfterResume = after;
    }

    /**
     * Sets refresh flag for fragments of the given type.
     *
     * @param fragmentType
     */
    public void setRefreshAfterResume(FragmentType fragmentType) {
        if (getGenericActivity() != null) {
            // Both the fragment under the type's tag and every pooled fragment of that type are
            // marked. Nothing happens while detached.
            GenericFragment fragment = (GenericFragment) getGenericActivity().getFragmentByTag(fragmentType.name());

            if (fragment != null) {
                fragment.setRefreshAfterResume(true);
            }

            List<GenericFragment> fragments = FragmentPool.getInstance().getFragments(fragmentType);

            for (GenericFragment f : fragments) {
                f.setRefreshAfterResume(true);
            }
        }
    }

    /**
     * Updates timer button of the main tab activity
     */
    protected void updateTimerButton() {
        GenericActivity activity = getGenericActivity();
        // Only MainTabActivity has a timer button to update.
        if (activity != null && activity instanceof MainTabActivity) {
            ((MainTabActivity) activity).updateTimerButton();
        }
    }

    protected boolean isBigScreen() {
        return AppConfigUTL.getInstance().isBigScreen();
    }

    protected boolean hasHighResolution() {
        return AppConfigUTL.getInstance().hasHighResolution();
    }

    // ///////////////////////////////////////////////////////////////
    // Animation
    // ///////////////////////////////////////////////////////////////

    /**
     * Creates animation for fragment.
     *
     * @param transit
     * @param enter
     * @return next animation
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        GenericActivity activity = getGenericActivity();

        // The listener is attached only to animations loaded here. Only those update
        // animationStarted and notify the lock. With nextAnim 0 or no activity, the superclass
        // decides.
        if ((activity != null) && (nextAnim != 0)) {
            LoggerUTL.d(getClass(), "Load animation: " + getResources().getResourceName(nextAnim));

            anim = AnimationUtils.loadAnimation(activity, nextAnim);

            if (anim != null) {
                anim.setAnimationListener(this);

                return anim;
            }
        }

        anim = super.onCreateAnimation(transit, enter, nextAnim);

        return anim;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        synchronized (getAnimationLock()) {
            // The flag is volatile so isAnimationStarted() can read it without the lock, but it is
            // written under the lock so that a waiter cannot miss the notifyAll() in
            // onAnimationEnd().
            animationStarted = true;

            LoggerUTL.d(getClass(), "Animation started");
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        synchronized (getAnimationLock()) {
            animationStarted = false;

            LoggerUTL.d(getClass(), "Animation ended");

            // notifyAll() wakes every thread waiting on getAnimationLock(), not just one.
            getAnimationLock().notifyAll();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // for future use
    }

    @Override
    public boolean isAnimationRequired() {
        // A missing key means the fragment is animated.
        return getArguments().getBoolean("com.velreza.handyman.ANIMATION_REQUIRED", true);
    }

    @Override
    public boolean isAnimationStarted() {
        return animationStarted;
    }

    @Override
    public Object getAnimationLock() {
        return animationLock;
    }

    public void updateOnResume() {
        // do nothing
    }

    // ///////////////////////////////////////////////////////////////
    // Language
    // ///////////////////////////////////////////////////////////////

    /**
     * Sets handyman locale
     */
    protected void setHandymanLocale() {
        // The activity's own Configuration object is changed in place and then applied both to the
        // activity resources and to the application resources. The JVM default locale is changed
        // too. This needs an attached activity.
        Locale locale = new Locale(AppConfigUTL.getInstance().getLanguage());

        Locale.setDefault(locale);

        // apply context with language
        Configuration config = getGenericActivity().getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getGenericActivity().getBaseContext().getResources().updateConfiguration(config, getGenericActivity().getBaseContext().getResources().getDisplayMetrics());
        getApplicationContext().getResources().updateConfiguration(config, getGenericActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    public void onNewIntent(Intent intent) {
    }

}
