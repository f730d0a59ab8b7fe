/*
 * Lets the user enter or scan an order number, check it against the server by a short sync, and
 * then either use the verified order or create a new one. Pressing verify, from the field or the
 * toolbar OK, shows a progress dialog and starts the sync. The reply comes back as a broadcast,
 * which the receiver turns into a verification result, stores in the control model under
 * KNOWN_ORDER_VERIFICATION and shows through the base verify subscreen. handleResults later reads
 * that result and the USE_ORDER and CREATE_ORDER flags to finish or to start the add sync. The
 * receivers are registered only between onResume and onPause.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderVerifyKnownNumberBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.enums.EVerificationResultUTL;
import com.velreza.handyman.vo.KnownOrderVerificationVO;

public class OrderVerifyKnownNumberFragment extends FormFragment {

    /**
     * Handles the verification reply. It closes the progress dialog first, so the screen is not
     * left blocked even when parsing fails and an error dialog is shown instead.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialogForSync != null) {
                progressDialogForSync.dismiss();
                progressDialogForSync = null;
            }

            try {
                KnownOrderVerificationVO result = ((OrderVerifyKnownNumberBLL)formBLL).parseVerifyMessage(intent
                        .getStringExtra("com.velreza.handyman.PARAM_KNOWN_ORDER_VERIFICATION"));
                // The order number is read from the field when the reply arrives, so editing the
                // field while waiting changes which number the result carries. A null result is
                // stored without a number.
                if (result != null) {
                    result.setOrderNumber(getOrderNumber());
                }
                controlModel.addParameter("KNOWN_ORDER_VERIFICATION", result);
                updateAndValidate(R.id.verifyButton);
                // Calls the base openSubscreen on purpose: this class's override would start
                // another sync and another wait for verifyButton instead of showing the result.
                OrderVerifyKnownNumberFragment.super.openSubscreen((ButtonFieldModel) formScreenModel.getFieldFromId(R.id.verifyButton), R.id.verifyButton);

            } catch (HandymanException ex) {
                showErrorDialog(ex);
            }
        }
    };

    /**
     * After the base validation, the use and create buttons each set their flag in the control
     * model and close the form with RESULT_OK and the original arguments.
     */
    @Override
    protected void updateAndValidate(int fieldModelId) {
        super.updateAndValidate(fieldModelId);

        if (fieldModelId == R.id.useOrderButton) {
            controlModel.addParameter("com.velreza.handyman.USE_ORDER", true);

            finish(Activity.RESULT_OK, getArguments());
        }

        if (fieldModelId == R.id.createOrderButton) {
            controlModel.addParameter("com.velreza.handyman.CREATE_ORDER", true);

            finish(Activity.RESULT_OK, getArguments());
        }
    }

    @Override
    protected void openSubscreen(ButtonFieldModel fieldModel, int fieldModelId) {
        // The verify button does not open its subscreen directly: it first fetches the result, and
        // the receiver opens the subscreen when the reply arrives.
        if (fieldModelId == R.id.verifyButton) {

            progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
            progressDialogForSync.show();

            SyncUtilities.StartShortSyncKnownOrderVerification(this, getOrderNumber());

        } else {
            super.openSubscreen(fieldModel, fieldModelId);
        }
    }

    /**
     * Reads the number straight from the form field, so callers get whatever is typed or scanned
     * at the time of the call.
     */
    private String getOrderNumber() {
        return ((EditStringFieldModel) formScreenModel.getFieldFromId(R.id.orderNumberField)).getValue();
    }

    /**
     * Records the verified order as the last used one and starts a KnownOrderAdd sync for its ID
     * in a dialog. It reads the verification result that the receiver or request 66 stored
     * earlier.
     */
    private void useOrder() {
        KnownOrderVerificationVO result = (KnownOrderVerificationVO) controlModel
                .getParameter("KNOWN_ORDER_VERIFICATION");
        ((OrderVerifyKnownNumberBLL) formBLL).setLastUsedOrder(result.getIdOrdre());

        SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getString(R.string.addUsedMaterialsOniPonit),
                ESyncTypeUTL.KnownOrderAdd, "", result.getIdOrdre(), 0);
    }

    /**
     * Receivers are registered here and removed in onPause, so replies that arrive while the
     * fragment is paused are not delivered to it.
     */
    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velreza.handyman.ui.KNOWN_ORDER_VERIFICATION_BROADCAST_ACTION");
        registerReceiver(receiver, filter);

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    @Override
    public void handleResults(int startId, int resultCode, Bundle data) {
        // Only requests 66 and 28 (a scan) skip the base result handling. Every other start ID goes to the
        // superclass first, and then the branches below also run.
        if (startId != 66 && startId != 28) {
            super.handleResults(startId, resultCode, data);
        }

        // Request 6: a cancel closes this form as cancelled too. Otherwise CREATE_ORDER is checked
        // before USE_ORDER, so create finishes at once, while use first starts the add sync
        // through useOrder.
        if (startId == 6) {
            if (resultCode == Activity.RESULT_CANCELED) {

                finish(Activity.RESULT_CANCELED, getArguments());
            } else {
                Boolean ret = (Boolean) controlModel.getParameter("com.velreza.handyman.CREATE_ORDER");
                if (ret != null && ret) {
                    finish(Activity.RESULT_OK, getArguments());
                } else {
                    ret = (Boolean) controlModel.getParameter("com.velreza.handyman.USE_ORDER");
                    if (ret != null && ret) {
                        useOrder();
                    }
                }
            }

        } else if (startId == 21) {
            // Request 21 stores the chosen order as last used, both in the BLL and as the last
            // known order number in the local settings cache. It then returns USE_ORDER in the
            // argument bundle with the incoming result code.
            KnownOrderVerificationVO result = (KnownOrderVerificationVO) controlModel
                    .getParameter("KNOWN_ORDER_VERIFICATION");
            ((OrderVerifyKnownNumberBLL) formBLL).setLastUsedOrder(result.getIdOrdre());

            SettingsLocalCacheBLL.getInstance().setLastUsedKnownOrderNumber(result.getOrderNumber());

            Bundle bundle =  getArguments();
            bundle.putBoolean("com.velreza.handyman.USE_ORDER", true);

            finish(resultCode, bundle);
        } else if (startId == 66) {
            // Request 66 goes on only when the settings allow a new order with an undefined known
            // ID: a FAILURE result for the typed number is stored and the verify subscreen opens
            // without any sync.
            if (SettingsCacheBLL.getInstance().getSettings().isAllowNewOrderWithKnownIDUndefined()) {
                KnownOrderVerificationVO result = new KnownOrderVerificationVO();
                result.setOrderNumber(getOrderNumber());
                result.setResult(EVerificationResultUTL.FAILURE);

                controlModel.addParameter("KNOWN_ORDER_VERIFICATION", result);
                super.openSubscreen((ButtonFieldModel) formScreenModel.getFieldFromId(R.id.verifyButton), R.id.verifyButton);
            }
        } else if (startId == 28) {
            // A scanned order number fills the number field, as typing it does. Cancelled scans
            // and links leave the form as it was.
            if (resultCode == Activity.RESULT_OK && data != null && !ScanUTL.isURLLink(data, this)) {
                EditStringFieldModel numberModel = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.orderNumberField);
                numberModel.setValue(data.getString("SCAN_RESULT"));
                numberModel.setDirty(true);
                updateAndValidate(R.id.orderNumberField);
            }
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        // OK runs the same verification as the check field.
        toolBar.setOnClickListener(R.id.okButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubscreen((ButtonFieldModel) formScreenModel.getFieldFromId(R.id.verifyButton), R.id.verifyButton);
            }
        });
        // Scan starts the barcode scanner (request 28), as a form's toolbar scan does.
        toolBar.setOnClickListener(R.id.scanButton, clickListenerProvider.getClickListener(getToolbarScanListenerModel()));

        toolBar.updateView();
    }
}
