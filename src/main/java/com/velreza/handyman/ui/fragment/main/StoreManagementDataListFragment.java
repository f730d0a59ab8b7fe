/*
 * Lists the store's items, filtered by a single-choice picker and by search text, and routes
 * toolbar and row actions to other store screens. initView calls initPanels, which wires the
 * search panel to the controller's update callback. It then calls updatePanels, which fills the
 * picker from the BLL, preselects the first entry and resets the list model to an empty one.
 * createDataModel later queries the BLL with the selected filter, the search text and any pending
 * scanned code. A scan result stores its code in scannedCode, which the next createDataModel uses
 * once and clears. The inner controller builds the info header text from the model's total
 * quantity and newItemsNumber.
 */
package com.velreza.handyman.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.StoreManagementItemListBLL;
import com.velreza.handyman.bll.caches.PurchaseHelperBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.CheckableDataListViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.adapter.HighlightsProvider;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.SingleChoicePickerButtonFieldModel;
import com.velreza.handyman.ui.view.HighlightedTextView;
import com.velreza.handyman.ui.view.ListSearchPanelView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.enums.EStoreManagementFilterUTL;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Data list of the store items. Sets up the search filter panel and the click listeners for the buttons
 * inside the toolbar. Initializes fragment attributes.
 *
 */
public class StoreManagementDataListFragment extends ADataListFragment {
    /**
     * Assigned in initPanels; read by createDataModel, the highlights provider, the 916 report
     * listener and the info header focus logic. The highlights provider checks for null because
     * this stays null until initPanels runs.
     */
    protected ListSearchPanelView materialsSearchFilter;
    protected StoreManagementItemListBLL storeManagementBLL = new StoreManagementItemListBLL();
    /**
     * When non-zero, getInfoHeaderQuantityTemplateResource switches to the generic two-item label,
     * and updateInfoHeader passes this value as the second format argument.
     */
    protected int newItemsNumber;
    /**
     * Filled by handleResults from a scan; createDataModel passes it once as the article number
     * and then resets it, so later reloads search normally.
     */
    String scannedCode = "";

    @Override
    protected DataListController<DataListModel> getInitialDataLisController() {
        // updatePanels casts this controller back to StoreManagementDataListController to call
        // resetDataListModel, so this must keep returning that type.
        return new StoreManagementDataListController(this);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new StoreManagementDataListClickListenerProvider(this);
    }

    /**
     * Here we can override default fragments attributes or set a new one.
     * Enables NFC for this fragment.
     */
    @Override
    public void initAttributes() {
        super.initAttributes();
        // Set after the base attributes, so this value is applied last.
        setNfcEnabled(true);
    }

    /**
     * Binds the toolbar buttons to the action ids handled in the click listener provider below
     * (914, 916, 917); 910 has no case there and falls through to the base provider, 904 (the sort
     * popup) to the list controller.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setOnClickListener(R.id.toolbarNavBarButton, clickListenerProvider.getClickListener(new ActionModel(914)));
        toolBar.setOnClickListener(R.id.toolbarActionButton, clickListenerProvider.getClickListener(new ActionModel(910)));
        toolBar.setOnClickListener(R.id.toolbarPurchaseAnalysisButton, clickListenerProvider.getClickListener(new ActionModel(917)));
        toolBar.setOnClickListener(R.id.toolbarTeamFilterButton, clickListenerProvider.getClickListener(new ActionModel(916)));
        toolBar.setOnClickListener(R.id.toolbarSorterButton, clickListenerProvider.getClickListener(new ActionModel(904)));

        //Only show purchase analysis if user is allowed
        boolean purchaseAllowed=storeManagementBLL.isPurchasingAllowed();
        // GONE rather than hidden, so a user without purchasing rights gets no gap where the
        // button would be.
        toolBar.getToolbarModel().getButton(R.id.toolbarPurchaseAnalysisButton).setVisibility(purchaseAllowed?EVisibility.VISIBLE:EVisibility.GONE);

        // Applies the visibility change made to the toolbar model above.
        toolBar.updateView();
    }

    /**
     * The list handles no 901; new store items come from the New store item button (914).
     */
    @Override
    public boolean showAddButton() {
        return false;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // initPanels must run first, because updatePanels casts the field model that initPanels
        // installs.
        initPanels();
        updatePanels();
    }

    /**
     * Left empty; the list is filled through updatePanels and the search panel's update callback.
     */
    @Override
    protected void initDataList() {
    }

    /**
     * The search bar for the data list is initialized here.
     * There we can set the update callback, search field model.
     */
    protected void initPanels() {
        materialsSearchFilter = (ListSearchPanelView) findViewById(R.id.materialSearchFilter);
        // Search panel changes are passed to the controller's update callback, which reloads the
        // list.
        materialsSearchFilter.setUpdateCallback(dataListController.getUpdateCallback());
        materialsSearchFilter.setFieldModel(
                new SingleChoicePickerButtonFieldModel(Collections.<PickerItemModel>emptyList()));

        // Typing alone does not start a search.
        materialsSearchFilter.setSearchOnInput(false);
    }

    /**
     * Fills the search filter with the filter items, refreshes the views and resets the data list model.
     */
    protected void updatePanels() {
        // The picker gets its items and a selection first, so the filter id read by
        // createDataModel exists when the views refresh.
        updateSearchFilter(storeManagementBLL.getFilterItems());
        dataListController.updateViews();
        ((StoreManagementDataListController) dataListController).resetDataListModel();
    }

    /**
     * Sets the items of the search filter picker, preselects the first one and shows the filter.
     *
     * @param newItems the filter items
     */
    private void updateSearchFilter(List<PickerItemModel> newItems) {
        // This cast relies on initPanels having installed a SingleChoicePickerButtonFieldModel.
        SingleChoicePickerButtonFieldModel fieldModel = (SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel();
        fieldModel.setPickerItemModels(newItems);

        // With an empty item list, the previous selection is left untouched.
        if (newItems.size() > 0) {
            fieldModel.setSelectedItem(newItems.get(0));
        }

        fieldModel.setDirty(true);
        materialsSearchFilter.setVisibility(View.VISIBLE);
        materialsSearchFilter.updateView();
    }

    /**
     * Inner class to handle click interactions of the data list.
     */
    protected class StoreManagementDataListClickListenerProvider extends DataListClickListenerProvider {

        public StoreManagementDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel action) {
            // Every case builds its listener when it is requested, and ids without a case fall
            // back to the base list provider.
            View.OnClickListener listener;

            switch (action.getId()) {
                // Opens the add/return/destroy form with request code 57 and the action's own
                // bundle. If areAddRemoveStores(true) is false, this listener is replaced by one
                // that only shows a toast.
                case 458:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_ADD_RETURN_DESTROY, 57) {
                        @Override
                        protected Bundle getAttributes() {
                            return action.getBundle();
                        }
                    };
                    if (!storeManagementBLL.areAddRemoveStores(true)) {
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getGenericActivity(), getString(R.string.unsupported_operation), Toast.LENGTH_SHORT).show();
                            }
                        };
                    }
                    break;
                // Same as 458 but with request code 58, gated by areAddRemoveStores(false).
                case 459:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_ADD_RETURN_DESTROY, 58) {
                        @Override
                        protected Bundle getAttributes() {
                            return action.getBundle();
                        }
                    };
                    if (!storeManagementBLL.areAddRemoveStores(false)) {
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getGenericActivity(), getString(R.string.unsupported_operation), Toast.LENGTH_SHORT).show();
                            }
                        };
                    }
                    break;
                // Same form with request code 59; unlike 458 and 459, no permission check applies.
                case 460:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_ADD_RETURN_DESTROY, 59) {
                        @Override
                        protected Bundle getAttributes() {
                            return action.getBundle();
                        }
                    };
                    break;
                // Opens the article query with request code 60, passing the action's string
                // parameter at index 0.
                case 461:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ARTICLE_QUERY, 60) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903108
                                    , null, null, null, null, null, null, null, getString(action, 0));
                        }
                    };

                    break;
                // Edits an existing item in EDIT mode, with request code 36, the item's long id
                // from parameter index 1 and a string from index 0.
                case 462:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_EDIT, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903193
                                    , null, getLong(action, 1), null, FormControlModel.Mode.EDIT, null, null, null, getString(action, 0));
                        }
                    };

                    break;
                // Reached from handleResults when a scanned code is not in the own store. It opens
                // the same edit form in ADD mode with no id, passing the scanned code as the
                // string parameter.
                case 490: //Material not found in own store listener click
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_EDIT, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903193
                                    , null, null, null, FormControlModel.Mode.ADD, null, null, null, getString(action, 0));
                        }
                    };
                    break;
                // Opens the store material search with request code 35, with IdOrder fixed to 0
                // and the current navigation bar title as the form's button label.
                case 914:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.STORE_MATERIAL_SEARCH, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle b = getFragmentArguments();
                            b.putLong("IdOrder", 0L);
                            b.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return b;
                        }
                    };
                    break;
                // The filter passed to the report is read when the click happens, so it always
                // matches the picker's current selection.
                case 916:
                    listener = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.STORE_CONTENT_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle b = getFragmentArguments();
                            b.putSerializable("com.velreza.handyman.FILTER", EStoreManagementFilterUTL.valueOf(((SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel()).getSelectedId().intValue()));
                            return b;
                        }
                    };
                    break;
                case 917:
                    listener = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.PURCHASE_ORDER_DATA_LIST) {
                        // Written in onClick before the base click runs; getAttributes sends the
                        // value from the most recent analysis.
                        private long purchaseId;

                        @Override
                        protected Bundle getAttributes() {
                            Bundle b = getFragmentArguments();
                            b.putLong("IdPurchaseOrder", purchaseId);
                            b.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(R.string.analysis_purchase_orders_tab_caption));
                            b.putString("com.velreza.handyman.PRESELECTED_FILTER_BUTTON", FilterButtonModel.NOT_SENT_PURCHASE_ORDER.name());
                            return b;
                        }

                        @Override
                        public void onClick(View v) { //Run the store analysis before opening the purchase orders
                            // A result of 0 means no purchase order came out of the analysis. The
                            // user is then asked to set a minimum stock, and the purchase order
                            // list does not open.
                            purchaseId = PurchaseHelperBLL.performStoreAnalysis();
                            if (purchaseId != 0) {

                                // Opens the purchase order list with the "not sent" filter
                                // preselected, using the bundle built in getAttributes.
                                super.onClick(v);

                            } else {
                                showMessageDialog(getString(R.string.please_specify_a_minimum_stock));
                            }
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

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchFilter) {
        // With newItemsNumber non-zero, both the singular and plural slots hold the same generic
        // two-item label; otherwise the store's plural template pair is used.
        return newItemsNumber != 0 ? new String[]{getString(R.string.generic_label_two_items), getString(R.string.generic_label_two_items)} : getPluralArray(R.array.store_info_header_quantity_templates, R.array.store_info_header_quantity_latest_templates);
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        // Rows use the checkable item layout, with the arrow view and arrow holder ids supplied
        // below.
        return new CheckableDataListViewBinder(R.layout.item_checked
        ) {
            @Override
            protected int getArrowId() {
                return R.id.image_arrow;
            }

            @Override
            protected int getArrowHolderId() {
                return R.id.layout_arrow_icon_container;
            }

            @Override
            public void bindView(View view, DataModel data, int position) {
                super.bindView(view, data, position);

                // Descriptions wrap over several lines unless the BLL asks for single-line
                // display.
                if (!storeManagementBLL.IsDescriptionSingleLine()) {
                    HighlightedTextView descriptionTextView = (HighlightedTextView) view.findViewById(R.id.text_value);
                    descriptionTextView.setSingleLine(false);
                }

                MaterialInfoModel materialInfo = (MaterialInfoModel) data.getItemContent();
                // Rows whose content is null keep what the base binder set; otherwise the quantity
                // is formatted with NumberUTL into the quantity text.
                if (materialInfo != null) {
                    initLabel((TextView) view.findViewById(R.id.text_qty), new Label(NumberUTL.format(materialInfo.getQuantity())));

                }
            }

        };
    }

    protected class StoreManagementDataListController extends DataListController<DataListModel> {

        private StoreManagementDataListController(DataList<DataListModel> dataList) {
            super(dataList);
        }

        @Override
        public void updateInfoHeader() {
            // The search flag is only forwarded; in this fragment, the choice of templates depends
            // on newItemsNumber.
            boolean searchFilter = searchPanel != null && searchPanel.isPanelActivated();
            String[] resources = getInfoHeaderQuantityTemplateResource(searchFilter);
            // Index 1 is the plural template and index 0 the singular one. For example, a total of
            // 1 picks resources[0], while totals of 0, 5 or a null model pick resources[1].
            int resourceId = 1;
            if (dataListModel != null && dataListModel.getTotalQuantity() == 1) {
                resourceId = 0;
            }
            infoHeader.setQuantityText(String.format(resources[resourceId], dataListModel != null ? dataListModel.getTotalQuantity() : 0, newItemsNumber));
            ButtonModel sorterButtonModel = toolBar.getToolbarModel().getButton(R.id.toolbarSorterButton);
            // The sort summary appears in the header only while the sorter button is visible;
            // otherwise the header receives null.
            if (EVisibility.VISIBLE.equals(sorterButtonModel.getVisibility())) {
                infoHeader.update(this.sorterModel);
            } else {
                infoHeader.update(null);
            }


            // An empty list puts focus on the search panel so the user can start searching; a
            // non-empty list releases it.
            if (dataListModel != null && dataListModel.getTotalQuantity() > 0) {
                materialsSearchFilter.hideFocus();
            } else {
                materialsSearchFilter.focus();
            }

        }

        /**
         * Replaces the model with an empty one and redraws the header, which then shows 0 with the
         * plural template.
         */
        protected void resetDataListModel() {
            dataListModel = new DataListModel();
            updateInfoHeader();
        }


    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // The scanned code is taken and cleared before the query, so only this one load filters by
        // it.
        String articleNumber = scannedCode;
        scannedCode = "";
        return storeManagementBLL.getDataList(dataListController.getDataListParameters(),
                EStoreManagementFilterUTL.valueOf(((SingleChoicePickerButtonFieldModel) materialsSearchFilter.getFieldModel()).getSelectedId().intValue()),
                materialsSearchFilter.getSearchText(), articleNumber
        );
    }

    @Override
    public List<SortFieldModel> getSorterFields() {

        // The supplier sort is offered only in single-line description mode.
        if (storeManagementBLL.IsDescriptionSingleLine()) {
            return Arrays.asList(
                    SortFieldModel.STORE_ARTICLE_NO,
                    SortFieldModel.STORE_DESCRIPTION,
                    SortFieldModel.STORE_INSTOCK,
                    SortFieldModel.STORE_SUPPLIER);
        } else {
            return Arrays.asList(
                    SortFieldModel.STORE_ARTICLE_NO,
                    SortFieldModel.STORE_DESCRIPTION,
                    SortFieldModel.STORE_INSTOCK);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_management_data_list;
    }

    @Override
    protected boolean updateViewsOnResult(int requestCode, int resultCode) {
        // Only request code 66 is passed to the base decision; every other code returns true
        // without consulting it.
        if (requestCode == 66) {
            return super.updateViewsOnResult(requestCode, resultCode);
        }
        return true;
    }

    @Override
    public void updateListView() {
        // The view binder is rebuilt before each list update, ahead of the base refresh.
        updateViewBinder();
        super.updateListView();
    }

    @Override
    protected HighlightsProvider getHighlightsProvider() {
        return new HighlightsProvider() {

            @Override
            public List<String> getHighlights() {
                // Search words are split on single spaces, so "brass valve" highlights "brass" and
                // "valve".
                return materialsSearchFilter != null ? Arrays.asList(materialsSearchFilter.getSearchText().split(" ")) : Collections.<String>emptyList();
            }
        };
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {

        // Request code 28 carries the scan result under "SCAN_RESULT". Cancelled results, a null
        // bundle and results that ScanUTL treats as URL links are ignored.
        if (requestCode == 28) {
            if (resultCode == Activity.RESULT_OK && data != null && !ScanUTL.isURLLink(data, this)) {
                scannedCode = data.getString("SCAN_RESULT");
                // A known code reloads the list, and createDataModel consumes scannedCode. For an
                // unknown code, action 490 opens the add form, and scannedCode stays set until the
                // next load.
                if (storeManagementBLL.itemExistsInOwnStore(scannedCode)) {

                    dataListController.updateViews();
                } else {

                    executeAction(new ActionModel(490, scannedCode));
                }
            }
        } else {
            super.handleResults(requestCode, resultCode, data);
        }


    }


}
