/*
 * Serves as the root main menu. It supplies the menu data and a click-listener provider that maps
 * menu action ids to fragments, and it turns each returned result into the next step.
 * handleResults reads the request code and returned extras, then opens another fragment, queues a
 * synchronised action, starts the circuit-list short sync, or executes an ActionModel that the
 * inner provider converts into a listener. The single-permit semaphore serialises the queued
 * actions: a background task takes the permit before launching, onResume gives it back and onPause
 * tries to take it. The order picked under request 159 is kept in a field and reused by later
 * picture, file, circuit-list and link results. The two receivers registered in onResume and
 * removed in onPause finish the circuit-list sync.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.MenuMenuBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.EurolinkUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.MasterlinkUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.enums.EDocumentTypeUTL;
import com.velreza.handyman.utl.enums.FrameSize;
import com.velreza.handyman.vo.shortsync.GetCircuitLists;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.simpleframework.xml.core.Persister;

public class MainMenuFragment extends AMenuFragment {

    /**
     * Set by the document-type picker result (request 159) and 0 until then. Read later by the
     * picture (17, 24), file (172) and circuit-list (170) results and by
     * addMasterEuroLinkToDocuments. The 158 branch declares a local of the same name and leaves
     * this field unchanged.
     */
    private long orderId = 0;
    /**
     * True only from the start of the circuit-list short sync until the first success or error
     * broadcast. Both receivers do nothing while it is false, so a sync broadcast not started here
     * opens no picker and no error dialog.
     */
    private boolean shortSyncGetCircuitListsStarted = false;
    /**
     * One permit, so at most one synchronised action can pass acquire before the next onResume
     * hands the permit back.
     */
    private Semaphore synchronisedActionLock = new Semaphore(1);

    @Override
    protected void initNavigationBar() {
        // The base bar is built first; then it is marked as root and its expand button is set from
        // the current menu size.
        super.initNavigationBar();
        navigationBar.setRoot(true);
        updateExpandButton(getCurrentMenuSize());
    }

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    protected IMenuBLL getMenuBLL() {
        return new MenuMenuBLL();
    }

    @Override
    protected boolean showIndicators() {
        return true;
    }

    @Override
    protected boolean updateMenuOnResume() {
        return true;
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // A new provider bound to this fragment, so its listeners can call this fragment's start
        // methods and position helpers.
        return new MainMenuClickListenerProvider(this);
    }

    /**
     * The first four if blocks are tested one after another, not as a chain, so several can match.
     * Only the 158 check is paired with the else. Example: request 168 with SUBMENU_FRAGMENT_TYPE
     * X, request code 5 and no location calls startFragmentForResult(X, data, 5).
     */
    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        if(requestCode == 187 && resultCode == Activity.RESULT_OK) {
            startFragment(FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
        }
        // Request 197 returns a picked quick list, whose id is passed on as QUICK_LIST_ID.
        if (requestCode == 197 && resultCode == Activity.RESULT_OK && data != null) {
            PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
            if (pickerModel != null) {
                long pickedId = pickerModel.getPickedId();
                Bundle arguments = new Bundle();
                arguments.putLong("com.velreza.handyman.QUICK_LIST_ID", pickedId);

                startFragment(FragmentType.QUICK_LIST_ADD_DATA_LIST, arguments);
            }
        }
        // 166, 167 and 168 are the request codes the hours-and-costs, materials and documents
        // submenu listeners use. The returned bundle names the fragment to open next.
        if ((166 == requestCode
                || 167 == requestCode
                || 168 == requestCode)
        && resultCode == Activity.RESULT_OK) {
            FragmentType fragmentType = (FragmentType) data.getSerializable("com.velreza.handyman.SUBMENU_FRAGMENT_TYPE");
            if(fragmentType != null) {
                // Instead of opening the login form here, this queues the action that starts it
                // for result 187. The return means no later branch, not even the superclass call,
                // sees this result.
                if(fragmentType == FragmentType.LOGIN_PASSWORD_FORM) {
                    addSynchronisedAction(ESynchronisedAction.startGpsTravelLogLogin);
                    return;
                }
                // The routing keys are removed so that only the remaining extras reach the target
                // fragment as its arguments.
                data.remove("com.velreza.handyman.SUBMENU_FRAGMENT_TYPE");
                int fragmentRequestCode = data.getInt("com.velreza.handyman.SUBMENU_FRAGMENT_REQUEST_CODE", 0);
                data.remove("com.velreza.handyman.SUBMENU_FRAGMENT_REQUEST_CODE");
                FragmentLocation fragmentLocation = (FragmentLocation) data.getSerializable("com.velreza.handyman.SUBMENU_FRAGMENT_LOCATION");
                data.remove("com.velreza.handyman.SUBMENU_FRAGMENT_LOCATION");
                // A request code of 0, the default when the key is absent, means the next fragment
                // is started without expecting a result.
                if(fragmentRequestCode != 0) {
                    if(fragmentLocation != null) {
                        startFragmentForResult(fragmentType, fragmentLocation, data, fragmentRequestCode);
                    }
                    else {
                        startFragmentForResult(fragmentType, data, fragmentRequestCode);
                    }
                }
                else {
                    if(fragmentLocation != null) {
                        startFragment(fragmentType, fragmentLocation, data);
                    }
                    else {
                        startFragment(fragmentType, data);
                    }
                }
            }
        }
        // Request 158 returns a picked order, which opens the material search with that order as
        // IdOrder.
        if(158 == requestCode
                && Activity.RESULT_OK == resultCode) {
            PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
            long orderId = pickerModel.getPickedId();
            LoggerUTL.d(getClass(), "Selected Order: " + orderId);

            Bundle parameters = new Bundle();
            parameters.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166320));
            parameters.putSerializable("IdOrder", orderId);
            startFragment(FragmentType.ORDER_MATERIAL_SEARCH, parameters);
        }
        else {
            // Reached for every request code except 158, including codes already handled above,
            // unless the login branch returned. So the superclass sees those results as well.
            super.handleResults(requestCode, resultCode, data);
            // The Masterlink app result is checked first and the Eurolink app only when that gives
            // a blank path. Any non-blank path is added as a document, and the request-code switch
            // below is skipped.
            String masterEuroLinkFile = MasterlinkUTL.fileChangedinMasterlinkApp(requestCode, resultCode, data);
            if(StringUTL.isBlank(masterEuroLinkFile)) {
                masterEuroLinkFile = EurolinkUTL.fileChangedinEurolinkApp(requestCode, resultCode, data);
            }
            if(!StringUTL.isBlank(masterEuroLinkFile)) {
                addMasterEuroLinkToDocuments(masterEuroLinkFile);
            }
            else {
                switch (requestCode) {
                    // 17 and 24 are the camera and gallery requests started by
                    // addSynchronisedAction. The picture path goes into action 858 with sketch
                    // mode false, tied to the order stored by the earlier 159 result.
                    case 17:
                    case 24:
                        if (Activity.RESULT_OK == resultCode) {
                            executeAction(new ActionModel(858, this.orderId, data.getString("com.velreza.handyman.PICTURE_FILE_PATH"), false));
                        }
                        break;
                    // Request 159 returns the picked order and a document type. The order is
                    // stored before dispatching, because every follow-up action reads it from the
                    // field.
                    case 159:
                        if (Activity.RESULT_OK == resultCode) {
                            PickerModel pickerModel = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                            this.orderId = pickerModel.getPickedId();
                            LoggerUTL.d(getClass(), "Selected Order: " + orderId);

                            EDocumentTypeUTL fileType = (EDocumentTypeUTL) data.getSerializable("com.velreza.handyman.DOCUMENT_TYPE");
                            switch (fileType) {
                                case PICTURE:
                                    boolean sketchMode = data.getBoolean("com.velreza.handyman.SKETCH_MODE");
                                    // Without sketch mode, GalleryMode chooses between the gallery
                                    // and the camera action. Either way, the result returns as 24
                                    // or 17.
                                    if(!sketchMode) {
                                        boolean galleryMode = data.getBoolean("GalleryMode");
                                        if(galleryMode) {
                                            addSynchronisedAction(ESynchronisedAction.addPictureFromGallery);
                                        }
                                        else {
                                            addSynchronisedAction(ESynchronisedAction.takePicture);
                                        }
                                    }
                                    else {
                                        // Sketch mode creates a template file and opens the
                                        // document form at once, passing true for the provider's
                                        // sketch flag at index 2. A failed template creation only
                                        // shows the error.
                                        try {
                                            String sketchFilePath = PictureUTL.createSketchTemplate();
                                            executeAction(new ActionModel(858, this.orderId, sketchFilePath, true));
                                        }
                                        catch (HandymanException exception) {
                                            showErrorDialog(exception);
                                        }
                                    }
                                    break;
                                case OTHER:
                                    addSynchronisedAction(ESynchronisedAction.addFileFromStorage);
                                    break;
                                case KURSFORTEGNELSE:
                                    // A circuit list from the server shows a progress dialog and
                                    // sets the flag before the sync starts; the success or error
                                    // receiver closes the dialog. Otherwise action 425 opens the
                                    // document form with false as its IS_FROM_SERVER value.
                                    boolean isFromServer = data.getBoolean("com.velreza.handyman.CIRCUIT_LIST_FROM_SERVER", false);
                                    if(isFromServer) {
                                        progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
                                        progressDialogForSync.show();
                                        shortSyncGetCircuitListsStarted = true;
                                        SyncUtilities.StartShortSyncGetCircuitLists(this, this.orderId);
                                    }
                                    else {
                                        executeAction(new ActionModel(425, this.orderId, false));
                                    }
                                    break;
                                case MASTERLINK:
                                    addSynchronisedAction(ESynchronisedAction.addMasterlink);
                                    break;
                                case EUROLINK:
                                    addSynchronisedAction(ESynchronisedAction.addEurolink);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Request 172 returns a document URI from the system picker.
                    // FileUTL.createFile gets a file path from it, and only the success callback
                    // executes action 860, using orderId as it stands when the callback runs.
                    case 172:
                        if (Activity.RESULT_OK == resultCode) {
                            Uri documentUri = data.getParcelable("com.velreza.handyman.DATA_URI");
                            FileUTL.createFile(documentUri, getGenericActivity(), new FileUTL.FileCreationListener() {
                                @Override
                                public void onFileCreated(String filePath) {
                                    executeAction(new ActionModel(860, orderId, filePath));
                                }

                                @Override
                                public void onError(HandymanException exception) {
                                    showErrorDialog(exception);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                // Request 170 returns the circuit list picked through action 926. The list ids
                // come back in the result bundle and are applied to the order stored by the 159
                // result.
                if (170 == requestCode &&
                        Activity.RESULT_OK == resultCode && data != null) {
                    PickerModel model = (PickerModel) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                    String circuitListIds = data.getString("IdCircuitLists");

                    usePickedCircuitList(model.getPickedId(), circuitListIds, this.orderId);
                }
                // Only reached when neither link app returned a file path.
                getGenericActivity().changedFragment = false;
            }
        }
    }

    /**
     * Uses the small menu size only when the activity is a MainTabActivity whose current frame
     * size is SMALL. Any other activity, or a larger frame, uses the normal size.
     */
    private int getLeftMenuSize() {
        GenericActivity activity = getGenericActivity();
        return activity instanceof MainTabActivity &&
               ((MainTabActivity)activity).getCurrentMenuSize() == FrameSize.SMALL ? AppConfigUTL.getInstance().getSmallMenuSize() : AppConfigUTL.getInstance().getNormalMenuSize();
    }

    /**
     * Places a popup submenu next to the tapped item. Horizontal is the left menu width; vertical
     * is the item's vertical centre measured below the top padding. Example: top 400 in window,
     * padding 50, height 80 gives 400 - 50 + 40 = 390.
     */
    private Bundle getSubMenuPositionAttribute(View view) {
        Bundle result = new Bundle();
        int location[] = new int[2];
        view.getLocationInWindow(location);
        int height = view.getHeight();

        result.putInt("com.velreza.handyman.POPUP_SUBMENU_POSITION_HORIZONTAL", getLeftMenuSize());
        result.putInt("com.velreza.handyman.POPUP_SUBMENU_POSITION_VERTICAL", location[1] - AppConfigUTL.getTopPadding(view) + height / 2);
        return result;
    }

    /**
     * Adds the file returned by a link app as a document of the current order through action 14 in
     * ADD mode. It passes 35, the same request code the provider's document-form listeners use. A
     * blank path does nothing.
     */
    private void addMasterEuroLinkToDocuments(String filePath) {
        if(!StringUTL.isBlank(filePath)) {
            executeAction(new ActionModel(
                    14,
                    0L,
                    orderId,
                    0L,
                    FormControlModel.Mode.ADD,
                    getString(2131165229),
                    getString(2131166320),
                    filePath,
                    null,
                    35,
                    null,
                    0L));
        }
    }

    // Runs the action off the UI thread once the lock is free; onResume releases the lock again.
    private void addSynchronisedAction(final ESynchronisedAction action) {
       new Task<Void, Void, Void>() {
           @Override
           protected Void doInBackground(Void... params) {
               try {
                   synchronisedActionLock.acquire();
               } catch (Exception e) {
                   showErrorDialog(new HandymanException(e));
               }

               // Each case opens a screen whose result comes back through handleResults. The
               // camera uses 17, the gallery 24, the document picker 172 and login 187. The link
               // apps are recognised by the link-file checks rather than by request code.
               switch (action) {
                   case takePicture:
                       Intent takePictureIntent = new Intent(getGenericActivity(), TakePictureActivity.class);
                       // PostResizing is set for both the camera and the gallery launch. Only the
                       // gallery launch adds GalleryMode.
                       takePictureIntent.putExtra("PostResizing", true);

                       startActivityForResult(takePictureIntent, 17);
                       break;
                   case addPictureFromGallery:
                       Intent takePictureFromGalleryIntent = new Intent(getGenericActivity(), TakePictureActivity.class);
                       takePictureFromGalleryIntent.putExtra("GalleryMode", true);
                       takePictureFromGalleryIntent.putExtra("PostResizing", true);

                       startActivityForResult(takePictureFromGalleryIntent, 24);
                       break;
                   case addFileFromStorage:
                       Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                       openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                       openDocumentIntent.setType("*/*");

                       startActivityForResult(openDocumentIntent, 172);
                       break;
                   case addMasterlink:
                       MasterlinkUTL.launchMasterlink(null, MainMenuFragment.this, "", false);
                       break;
                   case addEurolink:
                       EurolinkUTL.launchEurolink(null, MainMenuFragment.this, "", false);
                       break;
                   case startGpsTravelLogLogin:
                       // Builds the same login form parameters as the travel log menu item, so
                       // both paths end in the 187 result that opens the travel log list.
                       Bundle parameters = BaseClickListenerProvider.getFormParameters(2130903202);
                       startFragmentForResult(FragmentType.LOGIN_PASSWORD_FORM, parameters, 187);
                       break;
               }

               return null;
           }
       }.executeTask();
    }

    @Override
    public void onResume() {
        try {
            // Releases only when no permit is free, which keeps the count at one. A blind release
            // after a failed tryAcquire in onPause would raise it to two and let two actions run
            // together.
            if(synchronisedActionLock.availablePermits() == 0) {
                synchronisedActionLock.release();
            }
        } catch (Exception e) {
        }
        // Both receivers are registered on every resume and paired with the unregister calls in
        // onPause.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.velreza.handyman.ui.GET_CIRCUIT_LISTS_BROADCAST_ACTION");
        registerReceiver(getCircuitListsReceiver, intent);
        IntentFilter intentError = new IntentFilter();
        intentError.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, intentError);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Holds the lock while paused so no synchronised action starts in the background.
        try {
            // When an action already holds the permit, tryAcquire just returns false. Either way,
            // no permit is free while the fragment is paused.
            synchronisedActionLock.tryAcquire();
        } catch (Exception e) {
        }
        unregisterReceiver(getCircuitListsReceiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    /**
     * Handles a successful circuit-list sync only while the flag is set. It clears the flag and
     * the dialog first, so later broadcasts are ignored.
     */
    private BroadcastReceiver getCircuitListsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(MainMenuFragment.this.shortSyncGetCircuitListsStarted == true) {
                MainMenuFragment.this.shortSyncGetCircuitListsStarted = false;

                if (MainMenuFragment.this.progressDialogForSync != null) {
                    MainMenuFragment.this.progressDialogForSync.dismiss();
                    MainMenuFragment.this.progressDialogForSync = null;
                }
                try {
                    String result = intent.getStringExtra("com.velreza.handyman.PARAM_GET_CIRCUIT_LISTS");
                    // The broadcast carries XML that the Simple XML Persister reads into
                    // GetCircuitLists. A parse failure goes to the generic error dialog below.
                    GetCircuitLists circuitLists = new Persister().read(GetCircuitLists.class, result);
                    if(circuitLists.getCircuitLists().size() > 0) {
                        // The raw XML string, not the parsed object, is passed as action 926. The
                        // provider puts it under IdCircuitLists for the server circuit-list
                        // picker.
                        MainMenuFragment.this.executeAction(new ActionModel(926, result));
                    }
                    else {
                        showErrorDialog(new HandymanException(HandymanExceptionTypeUTL.CIRCUIT_LIST_FROM_SERVER_NO_CIRCUITS));
                    }
                }
                catch (Exception e) {
                    showErrorDialog(new HandymanException(e));
                }
            }
        }
    };

    @Override
    protected BroadcastReceiver getShortSyncErrorReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (shortSyncGetCircuitListsStarted == true) {
                    shortSyncGetCircuitListsStarted = false;
                    if (progressDialogForSync != null) {
                        progressDialogForSync.dismiss();
                        progressDialogForSync = null;
                    }
                    showErrorDialog(getString(2131165804));
                }
            }
        };
    }

    /**
     * Maps action ids to click listeners, and ids not matched here fall back to the base provider.
     * Positional getters read ActionModel values in the order they were built: action 858 holds
     * the order at index 0, the path at index 1 and the sketch flag at index 2.
     */
    protected class MainMenuClickListenerProvider extends BaseClickListenerProvider {

        public MainMenuClickListenerProvider(GenericFragment fragment){
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener result;

            switch (actionModel.getId()) {
                case 100002:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.ORDER_APPOINTMENT_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            // The appointment list receives this fragment's own arguments with the
                            // button label added.
                            Bundle parameters = MainMenuFragment.this.getFragmentArguments();
                            parameters.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", MainMenuClickListenerProvider.getString(2131166320));
                            return parameters;
                        }
                    };
                    break;
                case 100001:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.RUSH_ORDER_DATA_LIST);
                    break;
                case 100006:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.ORDER_DATA_LIST);
                    break;
                case 100007:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.CUSTOMER_DATA_LIST);
                    break;
                case 100008:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.EQUIPMENT_DATA_LIST);
                    break;
                case 100009:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.ORDER_EVENTS_DATA_LIST) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = new Bundle();
                            parameters.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", MainMenuClickListenerProvider.getString(2131166320));
                            return parameters;
                        }
                    };
                    break;
                case 100010:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.QUOTE_DATA_LIST);
                    break;
                case 100043:
                    result = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A stored authentication token or saved credentials open the travel
                            // log list straight away. Otherwise the login form is started for 187,
                            // whose success opens the list from handleResults.
                            if(SettingsCacheBLL.getInstance().hasGpsTravelLogAuthenticationToken() || AppConfigUTL.getInstance().hasGpsTravelLogCredentials()) {
                                MainMenuFragment.this.startFragment(FragmentType.GPS_TRAVEL_LOG_DATA_LIST);
                            }
                            else {
                                Bundle parameters = BaseClickListenerProvider.getFormParameters(2130903202);
                                MainMenuFragment.this.startFragmentForResult(FragmentType.LOGIN_PASSWORD_FORM, parameters, 187);
                            }
                        }
                    };
                    break;
                case 858:
                    // All three document cases open the same form with request code 35 in ADD mode
                    // for the order at index 0. They differ only in the file type and extra flags
                    // they pass.
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            boolean isSketchMode = MainMenuClickListenerProvider.this.getBoolean(actionModel, 2);
                            Map<String, Serializable> controlModelParameterMap = new HashMap<String, Serializable>();
                            if(isSketchMode) {
                                controlModelParameterMap.put("com.velreza.handyman.SKETCH_MODE", true);
                            }
                            controlModelParameterMap.put("com.velreza.handyman.FROM_MENU", true);
                            controlModelParameterMap.put("com.velreza.handyman.FILE_TYPE", EDocumentTypeUTL.PICTURE);
                            return BaseClickListenerProvider.getFormParameters(2130903123,
                                    null,
                                    MainMenuClickListenerProvider.this.getLong(actionModel, 0),
                                    null,
                                    FormControlModel.Mode.ADD,
                                    MainMenuClickListenerProvider.getString(2131165229),
                                    MainMenuClickListenerProvider.getString(2131166320),
                                    controlModelParameterMap,
                                    MainMenuClickListenerProvider.this.getString(actionModel, 1));
                        }
                    };
                    break;
                case 860:
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            String filePath = MainMenuClickListenerProvider.this.getString(actionModel, 1);
                            // The file type is taken from the path of the file copied from the
                            // picked URI, and the file name is passed without its extension.
                            EDocumentTypeUTL fileType = EDocumentTypeUTL.resolve(filePath);
                            Map<String, Serializable> controlModelParameterMap = new HashMap<String, Serializable>();
                            controlModelParameterMap.put("com.velreza.handyman.FROM_MENU", true);
                            controlModelParameterMap.put("com.velreza.handyman.FILE_NAME", FileUTL.getFileNameWithoutExtension(filePath));
                            controlModelParameterMap.put("com.velreza.handyman.FILE_TYPE", fileType);
                            return BaseClickListenerProvider.getFormParameters(2130903123,
                                    null,
                                    MainMenuClickListenerProvider.this.getLong(actionModel, 0),
                                    null,
                                    FormControlModel.Mode.ADD,
                                    MainMenuClickListenerProvider.getString(2131165229),
                                    MainMenuClickListenerProvider.getString(2131166320),
                                    controlModelParameterMap,
                                    filePath);
                        }
                    };
                    break;
                case 425:
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EDIT_DOCUMENTS_FORM, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            Map<String, Serializable> controlModelParameterMap = new HashMap<String, Serializable>();
                            controlModelParameterMap.put("com.velreza.handyman.FROM_MENU", true);
                            controlModelParameterMap.put("com.velreza.handyman.IS_FROM_SERVER", MainMenuClickListenerProvider.this.getBoolean(actionModel, 1));
                            controlModelParameterMap.put("com.velreza.handyman.FILE_TYPE", EDocumentTypeUTL.KURSFORTEGNELSE);
                            return BaseClickListenerProvider.getFormParameters(2130903123,
                                    null,
                                    MainMenuClickListenerProvider.this.getLong(actionModel, 0),
                                    null,
                                    FormControlModel.Mode.ADD,
                                    MainMenuClickListenerProvider.getString(2131165229),
                                    MainMenuClickListenerProvider.getString(2131166320),
                                    controlModelParameterMap, null);
                        }
                    };
                    break;
                case 100003:
                    // In popup mode a submenu opens as dialog content, placed by
                    // getSubMenuPositionAttribute from the tapped view; otherwise it opens as tab
                    // content. Its result returns as 166, 167 or 168.
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.HOURS_AND_COSTS_MENU, MainMenuFragment.this.isPopupSubMenu() ? FragmentLocation.DIALOG_CONTENT : FragmentLocation.TAB_CONTENT, 166) {
                        @Override
                        protected Bundle getAttributes(View view) {
                            return MainMenuFragment.this.getSubMenuPositionAttribute(view);
                        }
                    };
                    break;
                case 100004:
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.MATERIALS_MENU, MainMenuFragment.this.isPopupSubMenu() ? FragmentLocation.DIALOG_CONTENT : FragmentLocation.TAB_CONTENT, 167) {
                        @Override
                        protected Bundle getAttributes(View view) {
                            return MainMenuFragment.this.getSubMenuPositionAttribute(view);
                        }
                    };
                    break;
                case 100005:
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.DOCUMENTS_MENU, MainMenuFragment.this.isPopupSubMenu() ? FragmentLocation.DIALOG_CONTENT : FragmentLocation.TAB_CONTENT, 168) {
                        @Override
                        protected Bundle getAttributes(View view) {
                            return MainMenuFragment.this.getSubMenuPositionAttribute(view);
                        }
                    };
                    break;
                case 926:
                    // Index 0 holds the circuit-list XML from the sync. The list opens in picker
                    // mode, and its pick returns as request 170.
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.CIRCUIT_LISTS_FROM_SERVER_DATA_LIST, 170) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle parameters = new Bundle();
                            parameters.putSerializable("IdCircuitLists", MainMenuClickListenerProvider.this.getString(actionModel, 0));
                            parameters.putSerializable("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", MainMenuFragment.this.getNavigationBarTitle());
                            parameters.putSerializable("picker-mode", true);
                            return parameters;
                        }
                    };
                    break;
                default:
                    result = super.getClickListener(actionModel);
            }
            return result;
        }
    }

    /**
     * Each value matches exactly one case of the switch in addSynchronisedAction.
     */
    enum ESynchronisedAction {
        takePicture,
        addPictureFromGallery,
        addFileFromStorage,
        addMasterlink,
        addEurolink,
        startGpsTravelLogLogin
    }
}
