/*
 * Confirmation dialog that, after the base view setup, hides the whole icon container when both
 * the title text and the title icon are gone, so no empty header strip is left.
 */
package com.velreza.handyman.ui.fragment.common;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.ADialogFragment;

public class ConfirmMessageDialogFragment extends ADialogFragment {

    @Override
    protected void initView(View view) {
        super.initView(view);
        if ((titleView.getVisibility() == View.GONE) && (titleIconView.getVisibility() == View.GONE)) {
            findViewById(R.id.iconContainer).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2130903210;
    }
}
