/*
 * Handles one form for the store add, return and destroy variants. initView binds both the OK
 * button and the confirm field to action 851. That listener passes the form screen and control
 * model to the form BLL's Confirm, then closes the fragment. Other action ids go to the base form
 * provider.
 */
package com.velreza.handyman.ui.fragment.main;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.StoreManagementItemAddReturnDestroyBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;

/**
 *This class is a specific form in which we have the same implementation for the 3 variants :
 * return,add, destroy
 */
public class StoreManagementItemAddReturnDestroyFragment extends FormFragment {

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ButtonFieldView buttonOk = (ButtonFieldView)findViewById(R.id.buttonOK);
        // Both controls get their own listener instance for the same action, so either confirms
        // the form.
        buttonOk.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(851)));
        findViewById(R.id.ConfirmButtonField).setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(851)));
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new StoreManagementItemAddReturnDestroyClickListenerProvider(this);
    }

    protected class StoreManagementItemAddReturnDestroyClickListenerProvider extends FormClickListenerProvider {

        public StoreManagementItemAddReturnDestroyClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel action) {
            View.OnClickListener listener;
            switch (action.getId()) {

                case 851:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((StoreManagementItemAddReturnDestroyBLL) formBLL).Confirm(formScreenModel, controlModel);
                            // finish runs right after Confirm returns, so nothing else is done
                            // with the form once it is confirmed.
                            finish();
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

}
