/*
 * Editing form for a circuit list that adds action 807, which saves the form and then opens the
 * circuit list report. The nested provider replaces the base form provider and passes every other
 * action id back to it. If saving fails, an error dialog is shown and the report is not opened.
 */
package com.velreza.handyman.ui.fragment.common;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

public class CircuitListEditFragment extends FormFragment {

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new CircuitListEditClickListenerProvider(this);
    }

    protected class CircuitListEditClickListenerProvider extends FormClickListenerProvider {

        /**
         * Constructor for CircuitListEditClickListenerProvider
         */
        public CircuitListEditClickListenerProvider(GenericFragment genericFragment) {
            super(genericFragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;
            switch (actionModel.getId()) {
                case (807):

                    clickListener = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.CIRCUIT_LIST_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle fragmentAttributes = getFragmentArguments();
                            // The report gets its order id from the form's secondary id, and no
                            // document id is passed.
                            fragmentAttributes.putLong("IdOrder", controlModel.getSecondaryId());
                            fragmentAttributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166336));
                            fragmentAttributes.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(2131166218));
                            return fragmentAttributes;
                        }

                        @Override
                        public void onClick(View v) {
                            // The save runs before super.onClick, so the report opens only after
                            // it succeeds; a HandymanException is shown as is, and any other
                            // runtime exception is wrapped as UNKNOWN_RUNTIME_EXCEPTION before it
                            // is shown.
                            try {
                                formBLL.save(formScreenModel, controlModel);
                                super.onClick(v);
                            } catch (HandymanException e) {
                                showErrorDialog(e);
                            } catch (RuntimeException e) {
                                showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                            }
                        }
                    };
                    break;
                default:
                    clickListener = super.getClickListener(actionModel);
            }
            return clickListener;
        }
    }
}
