package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;

import com.velreza.handyman.bll.QuickListAddToOrderBLL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.vo.TidAnnetVO;

/**
 * Add component as quick list item.
 */
public class QuickListAddAdditionalFragment extends FormFragment {

    @Override
    protected void performBackClick() {
        // Nested layouts go back normally. Data is handed back only when leaving the root layout.
        if (getLayoutId() != getRootLayoutId()) {
            super.performBackClick();
        } else {
            // On the root screen the entered data is handed back as result
            final TidAnnetVO tidAnnet = new TidAnnetVO();
            ((QuickListAddToOrderBLL) formBLL).mapTidAnnet(tidAnnet, formScreenModel, controlModel, null);

            // The fragment's own arguments bundle is reused as the result. Every incoming argument
            // is returned together with PARAM_TID_ANNET, and the arguments must not be null.
            final Bundle extras = getArguments();
            extras.putSerializable("PARAM_TID_ANNET", tidAnnet);

            finish(Activity.RESULT_CANCELED, extras);
        }
    }

}
