/*
 * Shows a document's circuits in a list the user can reorder by dragging, loads them from
 * DocumentCircuitListBLL and passes each swap back to the same object. initAttributes reads the
 * order and document ids from the fragment arguments, and the nested click listener provider later
 * copies them into the arguments of the report and forms it opens. That provider maps action ids
 * to listeners: one opens a report, three open forms for a result, and one asks for a delete
 * confirmation that handleResults acts on. Sorting, picking and the quantity header are turned
 * off.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.DocumentCircuitListBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.DynamicListView;
import com.velreza.handyman.utl.HandymanException;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CircuitDataListFragment extends ADataListFragment  {

    /**
     * Both ids fall back to 0 when the argument is missing, and they are forwarded unchanged to
     * the report and form fragments.
     */
    private long orderId;
    private long documentId;
    /**
     * Loading, swapping and deleting all use this one instance, which is created with the
     * fragment.
     */
    private DocumentCircuitListBLL circuitListBLL = new DocumentCircuitListBLL();

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Picking is off, and getPickerListener returns null to match.
        dataListController.setPickerMode(false);
        orderId = getArguments().getLong("IdOrder", 0);
        documentId = getArguments().getLong("IdDocument", 0);
        navigationBarTitle = getString(2131166178);
        navigationBarBackButtonLabel = getString(2131166363);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Each swap in the list view goes straight to the BLL, so the stored order follows the
        // drag.
        enableSwapping(new DynamicListView.ItemSwapListener() {
            @Override
            public void onSwap(DataModel modelOne, DataModel modelTwo) {
                circuitListBLL.swapCircuitLists(modelOne, modelTwo);
            }
        });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Action 916 is resolved by the nested provider to opening the circuit list report, and
        // updateView redraws the toolbar with that listener attached.
        toolBar.setOnClickListener(R.id.circuitList, clickListenerProvider.getClickListener(new ActionModel(916)));
        toolBar.updateView();
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean isFiltered) {
        // An empty array leaves the info header without quantity text, whether or not the list is
        // filtered.
        return new String[0];
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903284);
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        return circuitListBLL.getCircuits();
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        return Collections.emptyList();
    }

    @Override
    public boolean showSortButton() {
        return false;
    }

    @Override
    protected boolean updateViewsOnResult(int requestCode, int resultCode) {
        // only request code 66 goes through the default handling
        if (requestCode == 66) {
            // Every request code other than 66 returns true without the base refresh.
            return super.updateViewsOnResult(requestCode, resultCode);
        }

        return true;
    }

    @Override
    protected AdapterView.OnItemClickListener getPickerListener() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 2130903067;
    }

    @Override
    public DataModel removeSelectedItem() {
        // The base removal changes the data, and the controller then redraws so the list shows one
        // row fewer.
        DataModel result = super.removeSelectedItem();
        dataListController.updateViews();
        return result;
    }


    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // 98: delete confirmation
        if (requestCode == 98 && resultCode == Activity.RESULT_OK) {
            // The circuit id is dialog attribute 0, which the action 421 listener passed as the
            // last argument to showConfirmationDialog.
            String circuitNo = (String) getDialogAttribute(data, 0);
            // The circuit is deleted in the BLL first and then its row is removed, which keeps
            // storage and list in step.
            circuitListBLL.deleteCircuit(circuitNo);
            removeSelectedItem();
            dataListController.updateViews();
        }

        // 35: result of adding a circuit
        if (requestCode != 35) {
            // Every request code except 35 still reaches the base handling, including 98 after the
            // local delete above.
            super.handleResults(requestCode, resultCode, data);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new DocumentsDataListClickListenerProvider(this);
    }

    /**
     * Maps action ids to click listeners, and any id not listed goes to the base provider in the
     * default branch.
     */
    protected class DocumentsDataListClickListenerProvider extends DataListClickListenerProvider {

        public DocumentsDataListClickListenerProvider(GenericFragment genericFragment) {
            super(genericFragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;
            switch (actionModel.getId()) {
                case 916:
                    // Opens the report without waiting for a result, and passes the order id, the
                    // document id and two navigation bar strings.
                    clickListener = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.CIRCUIT_LIST_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle fragmentAttributes = getFragmentArguments();
                            fragmentAttributes.putLong("IdOrder", orderId);
                            fragmentAttributes.putLong("IdDocument", documentId);
                            fragmentAttributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166178));
                            fragmentAttributes.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(2131166218));
                            return fragmentAttributes;
                        }
                    };
                    break;
                case 16:
                    // Opens a synchronized form in edit mode under request code 36, with the
                    // circuit id taken from string 0 of the action.
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.SYNCHRONIZED_FORM, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
                            parameters.put("com.velreza.handyman.CIRCUIT_ID", getString(actionModel, 0));
                            return getFormParameters(2130903085, documentId, null, null, FormControlModel.Mode.EDIT, null, null, parameters);
                        }
                    };
                    break;
                case 901:
                    // Opens the form in add mode under request code 35, which handleResults keeps
                    // away from base handling.
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903085, documentId, null, getSelectedCircuitNo(), FormControlModel.Mode.ADD);
                        }
                    };
                    break;
                case 420:
                    // Copy mode uses request code 37 with the same layout and circuit id parameter
                    // as edit, and also passes the selected circuit number.
                    clickListener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM,
                            37) {
                        @Override
                        protected Bundle getAttributes() {
                            HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
                            parameters.put("com.velreza.handyman.CIRCUIT_ID", getString(actionModel, 0));

                            return getFormParameters(2130903085, documentId, null, getSelectedCircuitNo(),
                                    FormControlModel.Mode.COPY, null, null, parameters);
                        }
                    };
                    break;
                case 421:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 98 with the circuit id as the dialog attribute, which
                            // handleResults reads back when the user confirms.
                            showConfirmationDialog(getString(2131166221), 98, getString(actionModel, 0));
                        }
                    };
                    break;
                default:
                    clickListener = super.getClickListener(actionModel);
            }
            return clickListener;
        }
    }

    /**
     * Turns the zero-based selected row into a one-based number, so the third row (position 2)
     * gives 3.
     */
    private long getSelectedCircuitNo() {
        return getList().getSelectedPosition() + 1;
    }
}
