/*
 * Lists the delivery notes of one supplier, whose id arrives in the fragment arguments, and lets
 * the user open one. createDataModel asks MaterialReceiveBLL for the rows, combining the list
 * controller's current parameters with that supplier id. The toolbar offers word search under a
 * single ALL filter, with no add button. An action with id 17 starts the delivery note screen for
 * result, passing the supplier id and a file path taken from the action. A result with request
 * code 66 closes this list, and an update that yields no rows shows a long toast.
 */
package com.velreza.handyman.ui.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
 * Data list of the delivery notes of a supplier.
 */
public class MaterialSelectDeliveryNoteDataListFragment extends ADataListFragment {

    private MaterialReceiveBLL materialReceiveBLL = new MaterialReceiveBLL();
    /**
     * Read once in initAttributes and reused both for loading the list and for the bundle handed
     * to the delivery note screen.
     */
    private long supplierId;


    @Override
    public void initAttributes() {
        super.initAttributes();

        // Falls back to 0 when the argument is absent, and that 0 is then passed unchanged to the
        // data query and to the next screen.
        supplierId = getArguments().getLong("com.velreza.handyman.SUPPLIER_ID", 0);

        navigationBarTitle = getString(2131165761);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        // The search button is made visible before updateView so the redrawn toolbar includes it.
        toolBar.getToolbarModel().getButton(R.id.searchToolButton).setVisibility(EVisibility.VISIBLE);
        wordSearchToolButton();

        toolBar.updateView();
    }

    @Override
    public boolean showAddButton() {
        return false;
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean quantityChanged) {
        return getSearchPluralArray(2131165416,
                2131165418);
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903316);
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // Called for each reload; the controller's current list parameters go in alongside
        // supplierId, so results stay limited to the supplier picked earlier.
        return materialReceiveBLL.getDeliveryNotesDataList(dataListController.getDataListParameters(), supplierId);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // Only one sort option is offered, by delivery note name.
        final List<SortFieldModel> sortFieldList = new ArrayList<SortFieldModel>();
        sortFieldList.add(SortFieldModel.MATERIAL_DELIVERY_NOTE_NAME);
        return sortFieldList;
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();

        // Checked after super.onPostUpdate so the list already holds the new data; the toast
        // appears on every update that yields no rows, not just the first.
        if (getList().getDataItems().isEmpty()) {
            Toast.makeText(getGenericActivity(), getString(2131165544), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void handleResults(final int requestCode, final int resultCode, final Bundle data) {
        super.handleResults(requestCode, resultCode, data);

        // The base handling runs first for every result; only request code 66 also closes this
        // list, while other codes leave it open.
        if (66 == requestCode) {
            finish();
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new MaterialSelectDeliveryNoteClickListenerProvider(this);
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        return Arrays.asList(SearchCategoryModel.ALL);
    }

    @Override
    public SearchCategoryModel getDefaultSearchFilterButton() {
        return SearchCategoryModel.ALL;
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    /**
     * Returns click listeners of the screen.
     */
    protected class MaterialSelectDeliveryNoteClickListenerProvider extends DataListClickListenerProvider {

        public MaterialSelectDeliveryNoteClickListenerProvider(final GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {

            View.OnClickListener listener = null;

            // Only action id 17 gets its own listener; every other id falls through to the data
            // list's default listeners.
            switch (actionModel.getId()) {
                case 17:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.MATERIALS_DELIVERY_NOTE,
                            152) {
                        @Override
                        protected Bundle getAttributes() {
                            // The form parameters get supplierId in their second slot and nulls
                            // for the rest; the same id is also stored under the SUPPLIER_ID key.
                            final Bundle attrs = BaseClickListenerProvider.getFormParameters(2130903109,
                                    supplierId, null, null, null);
                            attrs.putLong("com.velreza.handyman.SUPPLIER_ID", supplierId);
                            // The file path is the first value carried by the tapped action model.
                            attrs.putString("com.velreza.handyman.FILE_PATH",
                                    MaterialSelectDeliveryNoteClickListenerProvider.this.getString(actionModel, 0));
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
