/*
 * Edits a store item in a form that can be filled from a barcode scan. Action 806 starts a scan
 * through ScanUTL with this fragment as the result target. handleResults takes the result under
 * request code 28, passes a non-blank barcode to the form BLL to update the form model, and then
 * revalidates. NFC is enabled for this screen.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.StoreManagementItemEditBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.StringUTL;

public class StoreManagementItemEditFragment extends FormFragment{
    @Override
    public void initAttributes() {
        super.initAttributes();
        // Set after the base attributes, so this value is applied last.
        setNfcEnabled(true);
    }

    @Override
    protected void initScreen(final int id)  {
        // Only delegates to the base form setup.
        super.initScreen(id);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new StoreManagementItemEditClickListenerProvider(this);
    }

    protected class StoreManagementItemEditClickListenerProvider extends FormClickListenerProvider {

        public StoreManagementItemEditClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel action) {
            View.OnClickListener listener;
            switch (action.getId()) {
                case 806:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment is passed so the scan result comes back to
                            // handleResults below.
                            ScanUTL.initiateScan(
                                    getGenericActivity(), fragment);
                        }
                    };
                    break;

                default:
                    listener = super.getClickListener(action);
                    break;
            }

            return listener;
        }
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle bundle) {
        if (requestCode == 28) {
            // Cancelled scans, a null bundle and results that ScanUTL reports as URL links are
            // ignored.
            if (resultCode == Activity.RESULT_OK && bundle != null && !ScanUTL.isURLLink(bundle, this)) {
                String barcodeInfo = bundle.getString("SCAN_RESULT");
                // A blank barcode leaves the form unchanged and skips revalidation.
                if(!StringUTL.isBlank(barcodeInfo)) {
                    ((StoreManagementItemEditBLL) formBLL).updateFormFromScannedValue(formScreenModel, barcodeInfo);
                    // Refreshes the form and validates it again after the BLL has written the
                    // scanned values into the model.
                    updateAndValidate(0);
                }
            }
        } else {
            // All other request codes go to the base form handling.
            super.handleResults(requestCode, resultCode, bundle);
        }

    }
}
