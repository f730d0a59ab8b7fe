/*
 * Shows a form whose sync button and toolbar action button both get their listener for action id
 * 822 from one click-listener provider. That listener adds result type 26 to the fragment
 * arguments, reports RESULT_OK with that bundle and closes the form. Other action ids go to the
 * parent form provider.
 */
package com.velreza.handyman.ui.fragment.synchronize;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;

public class SyncPostponeFragment extends FormFragment {

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The sync button may be missing from the layout, so the listener is attached only when
        // the lookup finds it.
        ButtonFieldView mButtonField = (ButtonFieldView) findViewById(R.id.sync_button);
        if (mButtonField != null)
            mButtonField.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(822)));
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        if (toolBar != null) {
            toolBar.setOnClickListener(R.id.btn_item_action, clickListenerProvider.getClickListener(new ActionModel(822)));
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new SyncPostponeClickListenerProvider(this);
    }

    protected class SyncPostponeClickListenerProvider extends FormClickListenerProvider {
        public SyncPostponeClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel actionModel) {
            switch (actionModel.getId()) {
                case 822:
                    // Returns the form arguments with the sync result type and closes the form
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = SyncPostponeFragment.this.getFragmentArguments();
                            // The result type is added to the bundle from getFragmentArguments,
                            // and that bundle is then handed back as the result data.
                            data.putSerializable("com.velreza.handyman.FORM_RESULT_TYPE", 26);
                            SyncPostponeFragment.this.setResult(Activity.RESULT_OK, data);
                            SyncPostponeFragment.this.finish();
                        }
                    };
            }

            // Any action id other than 822 falls through to the default form listeners.
            return super.getClickListener(actionModel);
        }
    }
}
