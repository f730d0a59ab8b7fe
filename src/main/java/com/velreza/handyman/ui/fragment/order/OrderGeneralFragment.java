/*
 * Order general form with a toolbar icon that opens the order's groupings list. Clicking the icon
 * saves the groupings part of the form, then starts the groupings list with request code 144,
 * passing the order id, the quote mode and which grouping types are available. When that request
 * returns, the form's groupings are reloaded into the screen model and the views redrawn, whatever
 * the result code was.
 */
package com.velreza.handyman.ui.fragment.order;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderGeneralFormListBLL;
import com.velreza.handyman.bll.OrderGeneralFormListBLL.OrderGeneralSaveType;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.HandymanException;

public class OrderGeneralFragment extends FormFragment {

    protected void initToolBar() {
        super.initToolBar();
        // Action 813 is resolved through the provider below, so the icon gets the save-then-open
        // listener; updateView redraws the toolbar once the listener is set.
        toolBar.setOnClickListener(R.id.toolbarIcon,
                clickListenerProvider.
                    getClickListener(new ActionModel(813)));
        toolBar.updateView();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // The result code is not checked, so a cancelled return from the groupings list also
        // reloads the groupings; every other request code goes to the parent.
        if (requestCode == 144){
            OrderGeneralFormListBLL orderGeneralFormBLL = new OrderGeneralFormListBLL();
            orderGeneralFormBLL.updateGroupings(formScreenModel, controlModel);
            updateViews(formScreenModel);
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new OrderGeneralClickListenerProvider(this);
    }


    protected class OrderGeneralClickListenerProvider extends FormClickListenerProvider {

        public OrderGeneralClickListenerProvider(GenericFragment genericFragment) {
            super(genericFragment);
        }

        @Override
        public OnClickListener getClickListener(
                final ActionModel actionModel) {
            OnClickListener listener;
            int actionId = actionModel.getId();
            switch (actionId) {
                case 813:
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.ORDER_GENERAL_EDIT_GROUPINGS_DATA_LIST,
                            144) {
                        @Override
                        protected Bundle getAttributes() {
                            // Starts from the fragment arguments and adds the keys the groupings
                            // list reads in its initAttributes; the casts require formBLL to be an
                            // OrderGeneralFormListBLL.
                            Bundle bundle = getFragmentArguments();
                            bundle.putLong("IdOrder",
                                    controlModel.getPrimaryId());
                            bundle.putBoolean("com.velreza.handyman.QUOTE_MODE",
                                    ((AFormListBLL) formBLL).isQuoteMode(controlModel));
                            // Availability is computed from formScreenModel at the moment the list
                            // is opened.
                            bundle.putBoolean("com.velreza.handyman.SHOW_GROUPING_1",
                                    ((OrderGeneralFormListBLL)formBLL).isGrouping1Available(formScreenModel));
                            bundle.putBoolean("com.velreza.handyman.SHOW_GROUPING_2",
                                    ((OrderGeneralFormListBLL)formBLL).isGrouping2Available(formScreenModel));
                            bundle.putBoolean("com.velreza.handyman.SHOW_GROUPING_3",
                                    ((OrderGeneralFormListBLL)formBLL).isGrouping3Available(formScreenModel));
                            return bundle;
                        }

                        @Override
                        public void onClick(View v) {
                            // Save the groupings before opening the groupings list
                            OrderGeneralFormListBLL orderGeneralFormBLL = new OrderGeneralFormListBLL();
                            // A failed save only shows an error dialog; super.onClick still runs
                            // afterwards and opens the list.
                            try {
                                orderGeneralFormBLL.save(formScreenModel, controlModel,
                                        OrderGeneralSaveType.Groupings);
                            } catch (HandymanException e) {
                                showErrorDialog(e);
                            }
                            super.onClick(v);
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }

    }
}
