/*
 * Lists suppliers as the first step of receiving material and forwards the chosen one to the
 * delivery note list. Rows come from MaterialReceiveBLL using only the list controller's
 * parameters. Word search is offered under a single ALL filter, sorting is by supplier name, and
 * adding is disabled. An action with id 18 starts the delivery note list for result with request
 * code 151, handing it a bundle plus the supplier id taken from the action. After each update, a
 * total of exactly one supplier triggers action 0 automatically.
 */
package com.velreza.handyman.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.MaterialReceiveBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.utl.HandymanException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data list of suppliers.
 */
public class MaterialSelectSupplierDataListFragment extends ADataListFragment {

    private MaterialReceiveBLL materialReceiveBLL = new MaterialReceiveBLL();

    @Override
    public void initAttributes() {
        super.initAttributes();

        navigationBarTitle = getString(2131165760);
        navigationBarBackButtonLabel = getString(2131165403);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        toolBar.getToolbarModel().getButton(R.id.searchToolButton).setVisibility(EVisibility.VISIBLE);
        wordSearchToolButton();

        toolBar.updateView();
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean quantityChanged) {
        return getSearchPluralArray(2131165416,
                2131165418);
    }

    @Override
    public boolean showAddButton() {
        return false;
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903316);
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // Unlike the delivery note list, no supplier or other extra filter is passed, so only the
        // controller's parameters limit the result.
        return materialReceiveBLL.getSuppliersDataList(dataListController.getDataListParameters());
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        final List<SortFieldModel> sortFieldList = new ArrayList<SortFieldModel>();
        sortFieldList.add(SortFieldModel.MATERIAL_SUPPLIER_NAME);
        return sortFieldList;
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();

        // A single supplier is selected right away
        if (dataListController.getDataListModel().getTotalQuantity() == 1) {
            executeAction(0, null);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new MaterialSelectSupplierClickListenerProvider(this);
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        return Arrays.asList(SearchCategoryModel.ALL);
    }

    /**
     * Returns click listeners of the screen.
     */
    protected class MaterialSelectSupplierClickListenerProvider extends DataListClickListenerProvider {

        public MaterialSelectSupplierClickListenerProvider(final GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {

            View.OnClickListener listener = null;

            // Only action id 18 is handled here; other ids use the data list defaults.
            switch (actionModel.getId()) {
                case 18:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.MATERIALS_SELECT_DELIVERY_NOTE_DATA_LIST,
                            151) {
                        @Override
                        protected Bundle getAttributes() {
                            // Starts from the bundle returned by getFragmentArguments, so whatever
                            // it holds is passed along with the two keys added here.
                            final Bundle attrs = MaterialSelectSupplierDataListFragment.this.getFragmentArguments();
                            // The supplier id is the first value of the tapped action model; the
                            // delivery note list reads it back with 0 as its default.
                            attrs.putLong("com.velreza.handyman.SUPPLIER_ID",
                                    MaterialSelectSupplierClickListenerProvider.this.getLong(actionModel, 0));
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                    MaterialSelectSupplierClickListenerProvider.getString(2131165652));
                            return attrs;
                        }
                    };
                    break;

                default:
                    listener = super.getClickListener(actionModel);
                    break;
            }

            return listener;
        }
    }

}
