/*
 * On saving the form, starts the newer client when SettingsSystemToolsBLL reports it installed,
 * then closes the hosting activity whether or not anything was launched.
 */
package com.velreza.handyman.ui.fragment;

import com.velreza.handyman.bll.SettingsSystemToolsBLL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MigrationUTL;

public class ApplicationLockFragment extends FormFragment {

    @Override
    protected void saveFormData(boolean finishOnSave) throws HandymanException {

        if (SettingsSystemToolsBLL.isXamarinClientInstalled()) {
            startActivity(MigrationUTL.getNewClientLaunchIntent());
        }

        getActivity().finish();
    }
}
