/*
 * Store and ordering settings form: tapping own_store asks for confirmation under request 86, and
 * an OK for that request sets the BLL's update-own-store flag and starts a normal sync. A
 * cancelled result for request 21 clears the flag again.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SettingsStoreOrderingBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

public class SettingsStoreAndOrderingFragment extends SettingsFormFragment {

    @Override
    protected void updateAndValidate(int modelId) {
        switch (modelId) {
            case R.id.own_store:
                // For own_store the base update is skipped; only the confirmation result acts on
                // the tap.
                showConfirmationDialog(getString(2131165898), 86);
                break;
            default:
                super.updateAndValidate(modelId);
        }
    }

    private SettingsStoreOrderingBLL getBLL() {
        return (SettingsStoreOrderingBLL) formBLL;
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {

        if (requestCode == 86) {
            if (resultCode == Activity.RESULT_OK) {
                getBLL().setUpdateOwnStoreFlag(true);
                SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getString(
                        2131165483), ESyncTypeUTL.Normal, null, 0, 0);
            }
        } else if (requestCode == 21) {
            if (resultCode == Activity.RESULT_CANCELED) {
                getBLL().setUpdateOwnStoreFlag(false);
            }
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

}
