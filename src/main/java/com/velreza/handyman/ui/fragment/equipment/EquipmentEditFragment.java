/*
 * Drives an equipment edit form: toolbar buttons are bound to numbered actions, an inner provider
 * turns each action id into a click listener, and field changes, activity results, GPS callbacks
 * and sync broadcasts update the shared formScreenModel and controlModel through the
 * EquipmentEditBLL held in formBLL before views are refreshed. A GPS request lives in gpsListener
 * from the position button press until a location, an error or a second press ends it. Picker,
 * scanner, camera and image screens report back by request code to handleResults. Broadcast
 * receivers are registered in onResume and unregistered in onPause, so they only react while the
 * fragment is resumed.
 */
package com.velreza.handyman.ui.fragment.equipment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.AInstallationFormListBLL;
import com.velreza.handyman.bll.EquipmentEditBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.activity.TakePictureActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ItemPickerModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.ui.view.form.EditStringFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.map.GpsUTL;

/**
 * Implements GpsUTL.LocationListener so that GpsUTL.getLocation(this) reports back through
 * onLocationChanged, onStatusChanged and onException, and getPermissionHandler hands this fragment
 * to GpsUTL for permission requests.
 */
public class EquipmentEditFragment extends FormFragment implements GpsUTL.LocationListener {

    /**
     * Built while the fragment is constructed, then registered and unregistered together with the
     * other receivers in onResume and onPause.
     */
    private BroadcastReceiver equipmentHistoryReceiver = getEquipmentHistoryReceiver();
    /**
     * Non-null exactly while a GPS request started here is running; it is cleared on cancel, on a
     * location fix and on an exception, and finish uses it to decide whether a request must be
     * stopped.
     */
    private GpsUTL.GPSLocationListener gpsListener;


    @Override
    public void initAttributes() {
        super.initAttributes();

        // NFC is turned on here only if the form already starts in edit mode; a later switch to
        // edit mode through action 818 calls activateNfc instead.
        if (((EquipmentEditBLL) formBLL).isEditMode(controlModel)) {
            setNfcEnabled(true);
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        // Without a toolbar no buttons are bound; the history and NFC actions carry the
        // equipment's primary id so their listeners know which equipment to act on.
        if (this.toolBar != null) {
            this.toolBar.setOnClickListener(R.id.scr_form_editequipment_btn_save, this.getClickListenerProvider().getClickListener(new ActionModel(803)));
            this.toolBar.setOnClickListener(R.id.scr_form_editequipment_btn_changeequipement, this.getClickListenerProvider().getClickListener(new ActionModel(818)));
            this.toolBar.setOnClickListener(R.id.scr_form_editequipment_btn_showpicture, this.getClickListenerProvider().getClickListener(new ActionModel(517)));
            this.toolBar.setOnClickListener(R.id.buttonEquipmentHistory, this.getClickListenerProvider().getClickListener(new ActionModel(527, controlModel.getPrimaryId())));
            this.toolBar.setOnClickListener(R.id.buttonWriteNfcTag, this.getClickListenerProvider().getClickListener(new ActionModel(570, controlModel.getPrimaryId())));
            this.toolBar.updateView();
        }
    }

    @Override
    protected void updateAndValidate(int changedModelId) {
        // GPS-Form
        if (changedModelId == R.id.buttonGetCurrentPosition) {
            // The position button toggles: with no running request it starts one, otherwise it
            // cancels it; the retrieving flag is set before getLocation, and onStatusChanged later
            // switches the updating status to true.
            if (gpsListener == null) {
                ((EquipmentEditBLL) formBLL).setStartedGpsRetrieving(controlModel, true);
                gpsListener = GpsUTL.getLocation(this);
                ((EquipmentEditBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false);
                updateView(R.id.buttonGetCurrentPosition);
            } else {
                ((EquipmentEditBLL) formBLL).setStartedGpsRetrieving(controlModel, false);
                // Terminating and then nulling the listener makes the next press start a fresh
                // request rather than cancel again.
                gpsListener.terminate();
                gpsListener = null;
                ((EquipmentEditBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false);
                Toast.makeText(getGenericActivity(), getString(R.string.gpsCancelled), Toast.LENGTH_SHORT).show();
                updateView(R.id.buttonGetCurrentPosition);
            }

        } else {
            // Moving opens the equipment list as a picker built from this equipment, excluding its
            // own id, for the customer of the order with the secondary id; the pick comes back as
            // request 160.
            if (changedModelId == R.id.buttonMoveEquipment) {
                Bundle attributes = getFragmentArguments();
                attributes.putLong("com.velreza.handyman.CUSTOMER_ID", OrderCacheBLL.getInstance().getOrder(controlModel.getSecondaryId()).getKundeNummer());
                attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                attributes.putBoolean("picker-mode", true);
                attributes.putLong("com.velreza.handyman.EQUIPMENT_EXCEPT_ID", controlModel.getPrimaryId());
                attributes.putLong("BUILD_TREE_FROM_ID", controlModel.getPrimaryId());
                startFragmentForResult(FragmentType.EQUIPMENT_DATA_LIST, attributes, 160);

            }

            // The superclass runs for every change, the move included; afterwards the FORM_STATUS
            // parameter left by the BLL decides whether to open the picture viewer (858) or the
            // camera (810).
            super.updateAndValidate(changedModelId);
            EquipmentEditBLL.Status status = (EquipmentEditBLL.Status) controlModel.getParameter("com.velreza.handyman.FORM_STATUS");
            switch (status) {
                case OPEN_PICTURE:
                    executeAction(new ActionModel(858));
                    break;
                case TAKE_PICTURE:
                    executeAction(new ActionModel(810));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void finish(int resultCode, Bundle extras) {

        // Stopping goes through the cancel branch of updateAndValidate, so the listener is
        // terminated, the flags reset and the cancel toast shown before the fragment closes.
        if (gpsListener != null) {
            // Stop a running GPS request
            updateAndValidate(R.id.buttonGetCurrentPosition);
        }
        super.finish(resultCode, extras);

    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle extras) {
        // Request 139 comes from the picker of action 801; only a picked id above zero replaces
        // the current equipment.
        if (requestCode == 139) {
            if (resultCode == Activity.RESULT_OK) {
                final PickerModel pickerModel = (PickerModel) extras.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                if (pickerModel != null && pickerModel.getPickedId() > 0) {
                    // The no-argument Handler posts to the current thread's looper, so the
                    // replacement runs after handleResults has returned.
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        public void run() {
                            // The order's equipment link is moved from the old primary id to the
                            // picked one, and the order cache is invalidated so later reads reload
                            // it before the form is rebuilt for the new id and validated with id
                            // 0.
                            OrderPVL orderPVL = new OrderPVL();
                            orderPVL.updateOrderEquipment(controlModel.getSecondaryId(), pickerModel.getPickedId(), controlModel.getPrimaryId());
                            OrderCacheBLL.getInstance().invalidate();
                            controlModel.setPrimaryId(pickerModel.getPickedId());
                            initializeFormScreenModel();
                            updateAndValidate(0);
                        }
                    });
                }
            }
        } else if (requestCode == 28) {
            // Request 28 is a scan result; a scan that ScanUTL recognises as a URL link is not
            // written into the form.
            if (resultCode == Activity.RESULT_OK && extras != null && !ScanUTL.isURLLink(extras, this)) {
                String scannedCode = extras.getString("SCAN_RESULT");
                // On this layout a focused serial number field receives the scan
                boolean updateSerialNumber = false;
                // On layout 2130903095 with the field view 2131493290 focused, the code goes into
                // field 2131493290; in every other case it goes into field 2131493291.
                int currentScreenId = formScreenModel.getLayoutId();
                if (currentScreenId == 2130903095) {
                    EditStringFieldView serialNumberView = (EditStringFieldView) views.get(2131493290);
                    if (serialNumberView != null && serialNumberView.hasFocus()) {
                        updateSerialNumber = true;
                    }
                }
                EditStringFieldModel valueModel = (EditStringFieldModel) formScreenModel.getFieldFromId(updateSerialNumber ? 2131493290 : 2131493291);
                if (valueModel != null) {
                    valueModel.setValue(scannedCode);
                    valueModel.setDirty(true);
                    updateAndValidate(updateSerialNumber ? 2131493290 : 2131493291);
                    // Only outside layout 2130903095 does a scan also auto-click field 2131493245
                    // and validate it.
                    if (currentScreenId != 2130903095) {
                        formScreenModel.getFieldFromId(2131493245).setAutoClick(true);
                        updateAndValidate(2131493245);
                    }
                }
            }
        } else if (requestCode == 160) {
            // Request 160 comes from the move picker: the picked id becomes the move button's
            // value with the installation name as description, and the field is marked dirty so it
            // counts as changed, while only that button's view is refreshed.
            if (resultCode == Activity.RESULT_OK) {
                final PickerModel pickerModel = (PickerModel) extras.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                ButtonFieldModel parentField = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.buttonMoveEquipment);
                if (pickerModel != null && parentField != null) {
                    parentField.setValue(pickerModel.getPickedId());
                    parentField.setDescription(new Label(((EquipmentEditBLL) formBLL).getInstallationName(pickerModel.getPickedId())));
                    parentField.setDirty(true);
                    updateView(R.id.buttonMoveEquipment);
                }
            }
        } else if (requestCode == 17) {
            // Request 17 comes from the camera started by action 810; the new path is stored and
            // the image screen (858) is then opened to show it.
            if (resultCode == Activity.RESULT_OK) {
                String filePath = extras.getString("com.velreza.handyman.PICTURE_FILE_PATH");
                updateViews(formScreenModel);
                updatePictureFile(filePath);

                executeAction(new ActionModel(858));
            }
        } else if (requestCode == 48) {
            // Request 48 comes from the image screen: a deleted flag clears the stored path,
            // otherwise the picked content becomes the new path.
            if (resultCode == Activity.RESULT_OK && extras != null) {
                if (extras.getBoolean("com.velreza.handyman.DELETED_EXTRA", false)) {
                    updatePictureFile(null);
                } else {
                    ItemPickerModel model = (ItemPickerModel) extras.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                    String imagePath = model.getPickedContent();
                    updatePictureFile(imagePath);
                }
            }
        } else if (requestCode == 175 ||
                requestCode == 177 ||
                requestCode == 178) {
            // The Fragment will continue processing this Request
        } else {
            // Request codes not handled here fall through to the superclass.
            super.handleResults(requestCode, resultCode, extras);
        }
    }

    /**
     * A null path clears the picture; the FORM_CHANGED flag is set so the form counts as changed,
     * and the picture button is rebuilt before every view is refreshed.
     */
    private void updatePictureFile(String filePath) {
        controlModel.addParameter("com.velreza.handyman.FORM_CHANGED", true);
        AInstallationFormListBLL.setPicturePath(controlModel, filePath);

        ((EquipmentEditBLL) formBLL).updatePictureButton(formScreenModel, controlModel);
        updateViews(formScreenModel);

    }

    @SuppressLint("NewApi")
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 215 is forwarded to GpsUTL together with the current listener, after the
        // superclass has seen it.
        if (requestCode == 215) {
            GpsUTL.handlePermissionsResult(gpsListener, permissions, grantResults);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // Each call creates a new provider, so every toolbar button is bound through its own
        // provider instance.
        return new EquipmentEditClickListenerProvider(this);
    }

    protected class EquipmentEditClickListenerProvider extends FormClickListenerProvider {

        public EquipmentEditClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener;
            // Action ids not listed here fall back to the form provider's listeners.
            switch (actionModel.getId()) {
                // The camera activity is started from this fragment so its result reaches
                // handleResults as request 17.
                case 810:
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            // Take picture from service task
                            LoggerUTL.i(getClass(), "Init taking picture from service task item");
                            Intent intent = new Intent(getGenericActivity(), TakePictureActivity.class);
                            EquipmentEditFragment.this.startActivityForResult(intent, 17);
                        }
                    };
                    break;

                // The image screen opens in edit mode only when the control model is in EDIT mode,
                // and in view mode otherwise; its result arrives as request 48.
                case 858:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.IMAGE, 48) {
                        @Override
                        protected Bundle getAttributes() {
                            ImageFragment.ImageEditMode mode = FormControlModel.Mode.EDIT.equals(controlModel.getMode()) ? ImageFragment.ImageEditMode.EDIT : ImageFragment.ImageEditMode.VIEW;
                            return AInstallationFormListBLL.getEditPictureExtras(formScreenModel, controlModel, mode);
                        }
                    };
                    break;
                case 801:
                    // Unlike the move picker, this one does not exclude the current equipment, and
                    // it restricts the list to equipment when the settings allow orders on
                    // equipment only; the pick arrives as request 139.
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.EQUIPMENT_DATA_LIST, 139) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle attributes = getFragmentArguments();
                            attributes.putLong("com.velreza.handyman.CUSTOMER_ID", OrderCacheBLL.getInstance().getOrder(controlModel.getSecondaryId()).getKundeNummer());
                            attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            attributes.putBoolean("picker-mode", true);
                            attributes.putLong("BUILD_TREE_FROM_ID", controlModel.getPrimaryId());
                            if (SettingsCacheBLL.getInstance().getSettings().isCreateOrdersOnEquipmentOnly()) {
                                attributes.putBoolean("EQUIPMENT_LIST_ONLY_EQUIMENTS", true);
                            }
                            return attributes;
                        }
                    };
                    break;
                case 818:
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            ((EquipmentEditBLL) formBLL).setEditMode(formScreenModel, controlModel);
                            updateViews(formScreenModel);
                            getToolBar().updateView();
                            activateNfc();
                        }
                    };
                    break;
                case 803: {
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            onSavePressed(SaveType.FORM);
                        }
                    };
                    break;
                }
                case 517: {
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            // The progress dialog stays open until getDocumentReceiver gets the
                            // document broadcast and dismisses it.
                            progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
                            progressDialogForSync.show();
                            SyncUtilities.StartShortSyncGetDocument(EquipmentEditFragment.this, String.valueOf(controlModel.getPrimaryId()));
                        }
                    };
                    break;
                }
                case 570:
                    listener = new View.OnClickListener() {
                        public void onClick(View v) {
                            // The equipment id is read back from the action's first parameter, set
                            // in initToolBar, and the NFC writing form opens as a
                            // touch-dismissable popup through DialogActivity, started without
                            // waiting for a result.
                            Bundle arguments = BaseClickListenerProvider.getFormParameters(R.layout.form_equipment_write_nfc_tag, getLong(actionModel, 0), ((EquipmentEditBLL) formBLL).getEquipmentNfcParameters(formScreenModel, controlModel));
                            arguments.putBoolean("com.velreza.handyman.POPUP_MODE", true);
                            arguments.putBoolean("com.velreza.handyman.OUTSIDE_TOUCHABLE", true);
                            arguments.putBoolean("com.velreza.handyman.RELOAD_ON_ROTATION", false);
                            arguments.putBoolean("com.velreza.handyman.ANIMATION_REQUIRED", true);

                            Intent intent = new Intent(getGenericActivity(), DialogActivity.class);
                            intent.putExtra("com.velreza.handyman.FRAGMENT_ATTRIBUTES", arguments);
                            intent.putExtra("com.velreza.handyman.FRAGMENT_TYPE", FragmentType.EQUIPMENT_WRITE_NFC_TAG_DIALOG);
                            intent.putExtra("com.velreza.handyman.FRAGMENT_LOCATION", FragmentLocation.DIALOG_CONTENT);
                            getGenericActivity().startActivity(intent);
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
                    break;
            }
            return listener;
        }


    }

    @Override
    public void onLocationChanged(LocationModel location) {
        // The listener is cleared first so a later button press starts a new request; the BLL
        // stores the location before the form is validated with id 0.
        gpsListener = null;
        ((EquipmentEditBLL) formBLL).updateGpsPositionFromBackgroundThread(formScreenModel, controlModel, location);
        updateAndValidate(0);
        String message = getString(R.string.gpsFixed);
        showMessage(message);
    }

    @Override
    public void onStatusChanged(int status) {
        ((EquipmentEditBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, true);
        updateView(R.id.buttonGetCurrentPosition);
    }

    @Override
    public void onException(HandymanException e) {
        // Error handling resets the state the same way a cancel does, then shows the error dialog
        // with code 150.
        gpsListener = null;
        ((EquipmentEditBLL) formBLL).setStartedGpsRetrieving(controlModel, false);
        ((EquipmentEditBLL) formBLL).updateGpsPositionUpdatingStatus(formScreenModel, controlModel, false);
        updateView(R.id.buttonGetCurrentPosition);
        updateAndValidate(0);
        showErrorDialog(e, 150);
    }

    @Override
    public GenericFragment getPermissionHandler() {
        return this;
    }


    private void showMessage(String message) {
        Toast.makeText(getGenericActivity(), message, Toast.LENGTH_LONG).show();
    }

    /* RECEIVERS */

    private BroadcastReceiver getDocumentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog opened by action 517 is dismissed before the document is processed, so it
            // closes even when processing throws.
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }
            try {
                // Set the installation picture path (if any)
                ((EquipmentEditBLL) formBLL).pictureReceived(formScreenModel, controlModel, intent.getStringExtra("com.velreza.handyman.PARAM_KNOWN_GET_DOCUMENT"));
                updateViews(formScreenModel);

                getToolBar().updateView();
                executeAction(new ActionModel(858));

            } catch (HandymanException e) {
                showErrorDialog(e);
            }
        }
    };

    @Override
    public void onResume() {
        // Listen for sync-intents
        IntentFilter getDocumentFilter = new IntentFilter();
        getDocumentFilter.addAction("com.velreza.handyman.ui.GET_DOCUMENT_BROADCAST_ACTION");
        // Receivers are registered before the superclass resumes, and each one is unregistered
        // again in onPause.
        registerReceiver(getDocumentReceiver, getDocumentFilter);

        // Listen for sync-intents
        IntentFilter getHistoryFilter = new IntentFilter();
        getHistoryFilter.addAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
        registerReceiver(equipmentHistoryReceiver, getHistoryFilter);

        // Listen for sync-intents
        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(getDocumentReceiver);
        unregisterReceiver(equipmentHistoryReceiver);
        unregisterReceiver(errorReceiver);

        super.onPause();
    }
}
