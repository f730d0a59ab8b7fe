/*
 * After each base form update, the line view copies the unit view's visibility, so the two are
 * shown or hidden together.
 */
package com.velreza.handyman.ui.fragment.settings;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.common.FormFragment;

public class SettingsNotificationsFragment extends FormFragment {

    @Override
    protected void updateAndValidate(int modelId) {
        super.updateAndValidate(modelId);

        //update 'horizontal line'
        findViewById(R.id.line).setVisibility(findViewById(R.id.unit).getVisibility());
    }

}
