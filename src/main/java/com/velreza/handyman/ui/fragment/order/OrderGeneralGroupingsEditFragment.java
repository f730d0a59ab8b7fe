/*
 * Grouping edit form that turns on NFC and fills its text field with a scanned barcode value.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.utl.ScanUTL;

/**
 * Form for creating/editing an order grouping
 */
public class OrderGeneralGroupingsEditFragment extends FormFragment {

    @Override
    public void initAttributes() {
        super.initAttributes();

        setNfcEnabled(true);
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // Request 28 is handled as a scan result: a non-OK result, null data or a value ScanUTL
        // recognises as a URL link is ignored.
        if (requestCode == 28) {
            if ((resultCode == Activity.RESULT_OK)
                    && (data != null)
                    && (ScanUTL.isURLLink(data, this) == false)) {
                String barCodeValue = data.getString("SCAN_RESULT");
                EditStringFieldModel numberModel =
                        (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.editText);
                // Null when the form has no field with that id, in which case the scanned value is
                // dropped.
                if (numberModel != null) {
                    numberModel.setValue(barCodeValue);
                    // The value is set and marked dirty before updateAndValidate revalidates just
                    // that field.
                    numberModel.setDirty(true);
                    updateAndValidate(R.id.editText);
                }
            }
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }
}
