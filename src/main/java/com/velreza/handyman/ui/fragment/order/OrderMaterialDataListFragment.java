/*
 * Shows the materials booked on one order as a searchable, sortable list. The list can have tabs
 * for common, installation and quote materials. initAttributes reads the order, order type,
 * equipment and flags from the fragment arguments and caches the linked quote id. createDataModel
 * passes these and the current display mode to the material BLL. The checked tab decides the row
 * layout, sort fields, checkbox label and which toolbar buttons show, so a tab change or a data
 * update re-runs the binder and toolbar refresh. Clicks become actions in the nested listener
 * provider, and forms those actions open report back through handleResults by request code.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.compat.R;
import android.view.Gravity;
import android.view.View;

import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.bll.OrderMaterialListBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.MaterialCategoryCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.PurchaseHelperBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EMaterialDisplayMode;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.view.InfoBarView;
import com.velreza.handyman.ui.view.ToolbarMenuPopupWindow;
import com.velreza.handyman.ui.view.TotalForArticlePopupWindow;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ScanUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.vo.OrdreVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * List fragment for one order's materials; the toolbar, tab filter and search panel all come from
 * ADataListFragment and its dataListController.
 */
public class OrderMaterialDataListFragment extends ADataListFragment {
    private OrderMaterialListBLL materialListBLL = new OrderMaterialListBLL();
    protected OrderDataListBLL orderBLL = new OrderDataListBLL();
    /**
     * Read from app config in the constructor; action 441 changes it and writes it back to app
     * config, so a later instance starts with the same choice.
     */
    private EMaterialDisplayMode displayMode;
    private long orderId;
    private EOrderTypeUTL orderType;
    private long equipmentId;
    /**
     * One-shot flag: updateSearchFilter copies it into the search checkbox once and then clears
     * it, so later refreshes keep whatever the user has set.
     */
    private boolean showOnlyZeroEntries;
    private boolean showOnlyUnfinishedEntries;
    /**
     * Id of the quote linked to the order, 0 when there is none; a non-zero value adds the quote
     * tab (if settings allow it) and makes getViewBinder choose the layout by tab.
     */
    private long quoteId;

    public OrderMaterialDataListFragment() {
        // Display mode comes from app config, not from the arguments, so it is set before
        // initAttributes runs.
        displayMode = AppConfigUTL.getInstance().getMaterialListDisplayMode();
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Missing arguments fall back to 0 or false, so the order and equipment ids are 0 when not
        // supplied.
        orderId = getArguments().getLong("IdOrder", 0);
        // Stays null when the argument is absent; needFiltering then reports no
        // common/installation tabs.
        orderType = (EOrderTypeUTL) getArguments().getSerializable("com.velreza.handyman.PARAM_ORDER_TYPE");
        showOnlyZeroEntries = getArguments().getBoolean("ShowOnlyZeroEntries", false);
        showOnlyUnfinishedEntries = getArguments().getBoolean("ShowOnlyUnfinishedEntries", false);
        equipmentId = getArguments().getLong("com.velreza.handyman.EQUIPMENT_ID", 0);
        navigationBarTitle = getString(2131166295);
        // Back button shows the order number the BLL looks up for orderId.
        navigationBarBackButtonLabel = materialListBLL.getOrderNumber(orderId);
        setNfcEnabled(true);
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
        // The quote id is read once here; isQuoteTabSelected re-reads the order from the cache on
        // every call.
        quoteId = order.getFrQuoteOrder();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ToolbarModel toolbarModel = toolBar.getToolbarModel();

        // Action 910 has no case in MaterialDataListClickListenerProvider, so the superclass
        // provider supplies its listener.
        toolBar.setOnClickListener(2131493012, clickListenerProvider.getClickListener(new ActionModel(910)));

        // A locked order hides the two add buttons here; updateToolBar later recomputes them
        // through showAddButton.
        boolean orderLocked = ABaseBLL.isLocked(orderId);
        toolbarModel.getButton(2131493005).setVisibility(orderLocked ? EVisibility.GONE : EVisibility.VISIBLE);
        toolbarModel.getButton(2131493012).setVisibility(orderLocked ? EVisibility.GONE : EVisibility.VISIBLE);

        toolBar.setOnClickListener(2131493030, clickListenerProvider.getClickListener(new ActionModel(567)));

        toolbarModel.getButton(2131493020).setVisibility(EVisibility.VISIBLE);
        toolBar.setOnClickListener(2131493020, clickListenerProvider.getClickListener(new ActionModel(911)));
        toolbarModel.getButton(2131493006).setVisibility(EVisibility.VISIBLE);
        toolBar.setOnClickListener(2131493029, clickListenerProvider.getClickListener(new ActionModel(912)));
        // Purchasing (action 912) needs both an unlocked order and the BLL's permission for this
        // order.
        toolBar.getToolbarModel().getButton(2131493029).setVisibility(!orderLocked && materialListBLL.isPurchasingOnOrderAllowed(orderId) ? EVisibility.VISIBLE : EVisibility.GONE);
        // The move button (action 567) shows only when the quote tab is checked and at least one
        // quote item is still unused.
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(2131493030), showMoveButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.updateView();

        // Sort fields depend on whether the quote tab is checked, see getSorterFields.
        dataListController.updateSortFields();
    }

    @Override
    public void updateToolBar() {
        super.updateToolBar();
        // Added only when more than 4 buttons fit; before layout getMaxToolbarButtons returns
        // Integer.MAX_VALUE, so the button starts visible.
        toolBar.getToolbarModel().addButton(2131493020, getMaxToolbarButtons() > 4 ? EVisibility.VISIBLE : EVisibility.GONE);
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(2131493030), showMoveButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(2131493012), showAddButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(2131493005), showAddButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.updateView();
    }


    @Override
    public boolean showAddButton() {
        // Adding is offered only outside the quote tab and only while the order is not locked.
        return !isQuoteTabSelected() && !ABaseBLL.isLocked(orderId);
    }

    private boolean showMoveButton() {
        // The null check on the data list model must come first because getFirstItemForCopyToOrder
        // iterates it.
        return isQuoteTabSelected() && dataListController.getDataListModel() != null && getFirstItemForCopyToOrder() != null;
    }


    @Override
    public String getFilteringPostfix() {
        return "_Materials";
    }

    private boolean isQuoteTabSelected() {
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
        SettingsCacheBLL settingsCacheBLL = SettingsCacheBLL.getInstance();
        // True only when the order has a quote, settings allow quote creation, a filter model
        // exists and its checked id equals the quote tab's id.
        return order.getFrQuoteOrder() != 0 && settingsCacheBLL.getSettings().isQuoteCreateAllowed() && dataListController.getFilterModel() != null && FilterButtonModel.MATERIAL_QUOTE_ORDER.getId() == dataListController.getFilterModel().getChecked();
    }

    /**
     * Returns the first list item whose content is Boolean false; items with null or true content
     * are skipped. handleResults sets content to true after a copy, so repeated calls walk through
     * the unused items and return null when none are left.
     */
    private DataModel getFirstItemForCopyToOrder() {
        DataModel result = null;
        for (DataModel dataModel : dataListController.getDataListModel().getAllItems()) {
            Boolean used = (Boolean) dataModel.getItemContent();
            if (used != null && !used) {
                result = dataModel;
                break;
            }
        }
        return result;
    }

    private int getMaxToolbarButtons() {
        int result;
        int toolbarWidth = toolBar.getWidth();
        // A width of 0 means the toolbar is not laid out yet, so no limit is applied.
        if (toolbarWidth == 0) {
            result = Integer.MAX_VALUE;
        } else {
            int buttonWidth = getResources().getDimensionPixelSize(2131230859);
            int filterButtonWidth = getResources().getDimensionPixelSize(2131230839);

            // Space taken by the filter tabs: visible tab count times tab width plus the panel's
            // left and right padding.
            int filterPanelWidth = dataListController.getFilterPanel().getRadioGroupModel().getVisibleButtonsCount() * filterButtonWidth + dataListController.getFilterPanel().getPaddingLeft() + dataListController.getFilterPanel().getPaddingRight();
            int freeWidth = toolbarWidth - filterPanelWidth;
            // Example: toolbar 1080 px, 3 tabs of 200 px with 20 px padding each side gives 640
            // px; 440 free px over 96 px buttons is 4.58, truncated to 4, so updateToolBar hides
            // the extra button.
            result = (int) (((double) freeWidth / buttonWidth));
        }
        return result;
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        // The search variant of the quantity text is used while a search is active; otherwise the
        // plain plural pair.
        return searchActive ? getSearchPluralArray(2131166220, 2131166224) :
                getPluralArray(2131166220, 2131166224);
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        int layoutId = 2130903298;
        // Without tabs and without a quote the default row layout is kept; otherwise the checked
        // tab picks it, and the common tab uses a different layout on installation orders than on
        // other types.
        if (this.needFiltering() || this.quoteId != 0) {
            if (FilterButtonModel.MATERIAL_COMMON_ORDER.getId() == dataListController.getFilterModel().getChecked()) {
                if(EOrderTypeUTL.INSTALLATION_ORDER.equals(orderType)){
                    layoutId = 2130903295;
                }else{
                    layoutId = 2130903298;
                }
            } else if (FilterButtonModel.MATERIAL_INSTALLATION_ORDER.getId() == dataListController.getFilterModel().getChecked()) {
                layoutId = 2130903296;
            } else if (FilterButtonModel.MATERIAL_QUOTE_ORDER.getId() == dataListController.getFilterModel().getChecked()) {
                layoutId = 2130903304;
            }
        }
        return new DataListViewBinder(layoutId);
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // Loads the list with the controller's current paging, sorting and search parameters plus
        // this fragment's order, quote, display mode, type, equipment and unfinished-only flag.
        return materialListBLL.getMaterials(this.dataListController.getDataListParameters(), this.orderId, quoteId, displayMode, orderType, this.equipmentId, showOnlyUnfinishedEntries);
    }


    @Override
    public List<SortFieldModel> getSorterFields() {
        // The quote tab sorts by article number and description only; the other tabs also offer
        // the store field.
        return isQuoteTabSelected() ? Arrays.asList(SortFieldModel.MATERIALS_QUOTE_MATERIAL_ARTICLE_NO, SortFieldModel.MATERIALS_QUOTE_MATERIAL_DESCRIPTION) :
                Arrays.asList(SortFieldModel.MATERIALS_ARTICLE_NO, SortFieldModel.MATERIALS_DESCRIPTION, SortFieldModel.MATERIALS_STORE);
    }


    @Override
    public void updateListView() {
        // The binder is rebuilt before the list is redrawn so rows use the layout for the tab
        // checked right now.
        updateViewBinder();
        super.updateListView();
    }

    @Override
    public List<FilterButtonModel> getFilterButtons() {
        // Installation, repair and service orders get common and installation tabs. A usable quote
        // adds the quote tab, preceded by a common tab if none was added. Example: a repair order
        // with a quote yields three tabs, another order type with a quote yields common and quote,
        // and an empty list means no tab bar.
        List<FilterButtonModel> result = new ArrayList<>();
        if (needFiltering()) {
            result.add(FilterButtonModel.MATERIAL_COMMON_ORDER);
            result.add(FilterButtonModel.MATERIAL_INSTALLATION_ORDER);
        }
        if (quoteId != 0 && SettingsCacheBLL.getInstance().getSettings().isQuoteCreateAllowed()) {
            if (result.isEmpty()) {
                result.add(FilterButtonModel.MATERIAL_COMMON_ORDER);
            }
            result.add(FilterButtonModel.MATERIAL_QUOTE_ORDER);
        }
        return result;
    }

    /**
     * @return true if the order type shows separate common and installation material tabs
     */
    protected boolean needFiltering() {
        return orderType != null && (EOrderTypeUTL.INSTALLATION_ORDER.equals(orderType) || EOrderTypeUTL.REPAIR_ORDER.equals(orderType) || EOrderTypeUTL.SERVICE_ORDER.equals(orderType));
    }

    @Override
    protected int getLayoutId() {
        return 2130903049;
    }

    @Override
    protected boolean updateViewsOnResult(int requestCode, int resultCode) {
        // Only request 66 is judged by the superclass; every other result always asks for a view
        // update.
        return requestCode == 66 ? super.updateViewsOnResult(requestCode, resultCode) : true;
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();
        // Toolbar visibility depends on list content (unused quote items), so it is recomputed
        // after each data update.
        updateToolBar();
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        updateViewBinder();
        dataListController.updateSortFields();
        // The checkbox meaning differs per tab (see getFilterCheckboxLabel), so a tab change
        // clears it.
        dataListController.getSearchPanel().setSearchCheckboxValue(false);
        updateToolBar();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // Result of the form opened by action 568. The copied item is marked used, then action 567
        // runs again and opens the next unused quote item, so the copy repeats until none remain.
        if (requestCode == 206) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                FormControlModel quoteOrderControl = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                if (quoteOrderControl != null) {
                    long itemId = quoteOrderControl.getPrimaryId();
                    DataModel dataModel = dataListController.getDataListModel().getItem(itemId);
                    if (dataModel != null) {
                        dataModel.setItemContent(true);
                        ActionModel moveAction = new ActionModel(567);
                        executeAction(moveAction);
                    }
                }
            }
        }
        // Confirmation started by action 410; dialog attribute 0 is the material id passed there.
        // The material is deleted, its selection removed and the views refreshed.
        if (requestCode == 91) {
            if (resultCode == Activity.RESULT_OK) {
                long materialId = (Long) getDialogAttribute(data, 0);
                materialListBLL.deleteMaterial(materialId, true);
                removeSelectedItem();
                dataListController.updateViews();
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 28:
                    // A scan that is not a URL link becomes action 39 with the order id and
                    // scanned text; the return skips super.handleResults for this case.
                    if (data != null && !ScanUTL.isURLLink(data, this)) {
                        ActionModel scanAction = new ActionModel(39, orderId, data.getString("SCAN_RESULT"));
                        executeAction(scanAction);
                        return;
                    }
                    break;
                case 35:

                    // Result of the material search opened by action 901; its content string, when
                    // present, is added as a label to the info bar and the bar is redrawn.
                    FormControlModel formControlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");

                    InfoBarView infoBar = (InfoBarView) findViewById(2131493010);
                    if (infoBar != null && formControlModel != null && formControlModel.getContentString() != null) {
                        infoBar.getInfoModel().addLabel(2131494012, new Label(formControlModel.getContentString()));
                        infoBar.invalidate();
                    }
                    break;
            }
        }
        // Every path except the handled scan reaches the superclass, including requests 206 and
        // 91.
        super.handleResults(requestCode, resultCode, data);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new MaterialDataListClickListenerProvider(this);
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    @Override
    public void updateSearchFilter() {
        super.updateSearchFilter();

        if (dataListController.getSearchPanel() != null) {
            // The search panel here never offers the barcode scanner button, and it gets a second
            // cancel button.
            dataListController.getSearchPanel().setShowBarcodeScannerButton(false);
            dataListController.getSearchPanel().enableSecondCancelButton();

            if (showOnlyZeroEntries) {
                // Applies the zero-entries flag from the arguments once, then clears it.
                dataListController.getSearchPanel().setSearchCheckboxValue(showOnlyZeroEntries);
                showOnlyZeroEntries = false;
            }
        }
    }

    @Override
    public String getFilterCheckboxLabel() {
        // The checkbox label differs on the quote tab, matching the reset done in onFilterChanged.
        return getString(isQuoteTabSelected() ? 2131166509 : 2131166102);
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        // No search categories are offered.
        return Arrays.asList();
    }


    /**
     * Maps action ids to click listeners for this fragment. Listeners that start fragments pass a
     * request code that handleResults matches later, and any id not listed falls back to the
     * parent provider.
     */
    protected class MaterialDataListClickListenerProvider extends DataListClickListenerProvider {

        public MaterialDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;
            switch (actionModel.getId()) {
                case 9:
                    // Action 9 opens the order material fragment with the bundle carried by the
                    // action.
                    clickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                    break;
                case 440:
                    // Action 440: onClick first asks the BLL to change the quantity directly from
                    // attributes 0, 1 and 2. On success only the list is refreshed; otherwise the
                    // form opens with attribute 1 as the initial quantity and attribute 3 as the
                    // form mode.
                    clickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL, 39) {
                        @Override
                        protected Bundle getAttributes() {
                            HashMap<String, Serializable> initialValues = new HashMap<>();
                            initialValues.put("com.velreza.handyman.INITIAL_QUANTITY", MaterialDataListClickListenerProvider.this.getDouble(actionModel, 1));
                            return BaseClickListenerProvider.getFormParameters(2130903102, MaterialDataListClickListenerProvider.this.getLong(actionModel, 0),
                                    orderId, null, (FormControlModel.Mode) MaterialDataListClickListenerProvider.this.getSerializable(actionModel, 3),
                                    MaterialDataListClickListenerProvider.getString(2131166295),
                                    MaterialDataListClickListenerProvider.getString(2131166295),
                                    initialValues);
                        }

                        @Override
                        public void onClick(View v) {
                            if (materialListBLL.changeQuantity(MaterialDataListClickListenerProvider.this.getLong(actionModel, 0), MaterialDataListClickListenerProvider.this.getDouble(actionModel, 1), MaterialDataListClickListenerProvider.this.getDouble(actionModel, 2), false)) {
                                dataListController.updateViews();
                            } else {
                                super.onClick(v);
                            }
                        }
                    };
                    break;
                case 437:
                case 522:
                    // Actions 437 and 522 open the same form in ADD mode; only 522 passes 1 as the
                    // extra id, 437 passes null. The REMOVE (438/523) and REPLACE (439/524) pairs
                    // follow the same pattern.
                    clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 40) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903107, MaterialDataListClickListenerProvider.this.getLong(actionModel, 0), actionModel.getId() == 522 ? 1l : null,
                                    orderId, FormControlModel.Mode.ADD);
                        }
                    };

                    break;
                case 438:
                case 523:
                    clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 41) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903107, MaterialDataListClickListenerProvider.this.getLong(actionModel, 0),
                                    actionModel.getId() == 523 ? 1l : null, orderId, FormControlModel.Mode.REMOVE);
                        }
                    };

                    break;
                case 439:
                case 524:
                    clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 42) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903107, MaterialDataListClickListenerProvider.this.getLong(actionModel, 0),
                                    actionModel.getId() == 524 ? 1l : null, orderId, FormControlModel.Mode.REPLACE);
                        }
                    };
                    break;
                case 912:
                    // Action 912: building the attributes has side effects. It records the order
                    // as last used and creates a default purchase order, whose id is passed to the
                    // search fragment.
                    clickListener = new StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_MATERIAL_SEARCH, 51) {
                        @Override
                        protected Bundle getAttributes() {
                            orderBLL.setLastUsedOrder(orderId);
                            long idPurchaseOrder = PurchaseHelperBLL.createDefaultPurchaseOrder(orderId);
                            Bundle attributes = getFragmentArguments();
                            attributes.putLong("IdOrder", orderId);
                            attributes.putLong("IdPurchaseOrder", idPurchaseOrder);
                            attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", MaterialDataListClickListenerProvider.getString(2131166295));
                            return attributes;
                        }
                    };
                    break;
                case 567:
                    // Action 567 opens the first unused quote item through the add action stored
                    // on that item. Nothing happens when no unused item or no such action exists.
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataModel dataModel = getFirstItemForCopyToOrder();
                            if (dataModel != null) {
                                ActionModel addAction = dataModel.getActionsMap().get(2131492876);
                                if (addAction != null) {
                                    // Re-wrapped as action 568 so the form reports back with
                                    // request code 206, which marks the item used and continues
                                    // the chain.
                                    ActionModel action = new ActionModel(568,
                                            addAction.getBundle(), addAction.getAttributes());
                                    executeAction(action);
                                }
                            }
                        }
                    };
                    break;
                case 568:
                    // Request code 206 links this form to the copy handling in handleResults.
                    clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 206) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                    break;
                case 204:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action 204 shows the BLL's totals for the article identified by
                            // attributes 0, 1 and 2 in a popup at the content view's origin.
                            TotalForArticlePopupWindow articleTotalsPopupWindow = new TotalForArticlePopupWindow(getGenericActivity(),
                                    materialListBLL.getTotalForArticle(MaterialDataListClickListenerProvider.this.getLong(actionModel, 0),
                                            MaterialDataListClickListenerProvider.this.getString(actionModel, 1),
                                            MaterialDataListClickListenerProvider.this.getString(actionModel, 2)));
                            articleTotalsPopupWindow.showAtLocation(getGenericActivity().getContentView(),
                                    Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                case 911:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action 911 builds a menu with one entry per display mode, each
                            // firing action 441. The current mode gets a marker icon and the
                            // others an icon id of 0. Reference, employee name and category are
                            // left out on the quote tab, and category also needs existing
                            // categories.
                            List<MenuItem> items = new ArrayList<MenuItem>();
                            MenuItem item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.DESCRIPTION));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.DESCRIPTION.equals(displayMode) ? 2130837736 : 0));
                            item.addLabel(R.id.title, new Label(2131165226));
                            items.add(item);

                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.ARTICLE_NO_2));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.ARTICLE_NO_2.equals(displayMode) ? 2130837736 : 0));
                            item.addLabel(R.id.title, new Label(2131165477));
                            items.add(item);

                            if (!OrderMaterialDataListFragment.this.isQuoteTabSelected()) {
                                item = new MenuItem();
                                item.setItemAction(new ActionModel(441, EMaterialDisplayMode.REFERENCE));
                                item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.REFERENCE.equals(displayMode) ? 2130837736 : 0));
                                item.addLabel(R.id.title, new Label(2131165287));
                                items.add(item);
                            }

                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.DATE));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.DATE.equals(displayMode) ? 2130837736 : 0));
                            item.addLabel(R.id.title, new Label(2131166306));
                            items.add(item);

                            if (!OrderMaterialDataListFragment.this.isQuoteTabSelected()) {
                                item = new MenuItem();
                                item.setItemAction(new ActionModel(441, EMaterialDisplayMode.EMPLOYEE_NAME));
                                item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.EMPLOYEE_NAME.equals(displayMode) ? 2130837736 : 0));
                                item.addLabel(R.id.title, new Label(2131165654));
                                items.add(item);
                            }

                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.UNIT));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.UNIT.equals(displayMode) ? 2130837736 : 0));
                            item.addLabel(R.id.title, new Label(2131165478));
                            items.add(item);

                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.WHOLESALER));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.WHOLESALER.equals(displayMode) ? 2130837736 : 0));
                            item.addLabel(R.id.title, new Label(2131165285));
                            items.add(item);

                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.SERIAL_NO));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.SERIAL_NO.equals(displayMode) ? 2130837736 : 0));
                            item.addLabel(R.id.title, new Label(2131165291));
                            items.add(item);

                            if (!OrderMaterialDataListFragment.this.isQuoteTabSelected() && MaterialCategoryCacheBLL.getInstance().categoriesExists()) {
                                item = new MenuItem();
                                item.setItemAction(new ActionModel(441, EMaterialDisplayMode.CATEGORY));
                                item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.CATEGORY.equals(displayMode) ? 2130837736 : 0));
                                item.addLabel(R.id.title, new Label(2131165358));
                                items.add(item);
                            }

                            item = new MenuItem();
                            item.setItemAction(new ActionModel(441, EMaterialDisplayMode.EQUIPMENT));
                            item.addIcon(R.id.icon, new Icon(EMaterialDisplayMode.EQUIPMENT.equals(displayMode) ? 2130837736 : 0));
                            item.addLabel(R.id.title, new Label(2131165380));
                            items.add(item);

                            ToolbarMenuPopupWindow orderEditPopupWindow = new ToolbarMenuPopupWindow(getGenericActivity(),
                                    MaterialDataListClickListenerProvider.getString(2131166241), items, clickListenerProvider);
                            orderEditPopupWindow.showAsDropDown(toolBar);
                        }
                    };
                    break;
                case 441:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EMaterialDisplayMode materialTitleMode = (EMaterialDisplayMode) MaterialDataListClickListenerProvider.this.getObject(actionModel, 0);
                            // Choosing the current mode does nothing; a new mode is stored on the
                            // fragment, saved to app config and the list is reloaded.
                            if (!materialTitleMode.equals(displayMode)) {
                                displayMode = materialTitleMode;
                                AppConfigUTL.getInstance().setMaterialListDisplayMode(materialTitleMode);
                                dataListController.updateViews();
                            }
                        }
                    };
                    break;
                case 409:
                    clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };

                    break;
                case 563:
                    clickListener = new StartFragmentForResultClickListener(FragmentType.FORM, 37) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                    break;
                case 410:
                    clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Action 410 asks for confirmation with request code 91 and passes the
                            // material id as dialog attribute 0 for handleResults.
                            showConfirmationDialog(MaterialDataListClickListenerProvider.getString(2131166221),
                                    91, MaterialDataListClickListenerProvider.this.getLong(actionModel, 0));
                        }
                    };
                    break;
                case 56:
                    clickListener = new StartFragmentForResultClickListener(FragmentType.QUOTE_MATERIAL, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            // Action 56 opens a quote material in VIEW mode, keyed to this order's
                            // quoteId rather than orderId.
                            return BaseClickListenerProvider.getFormParameters(2130903162, MaterialDataListClickListenerProvider.this.getLong(actionModel, 0),
                                    quoteId, null, FormControlModel.Mode.VIEW);
                        }
                    };
                    break;
                case 901:
                    clickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL_SEARCH, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            // Action 901 opens the material search for this order and equipment;
                            // its result comes back as request code 35.
                            Bundle attributes = getFragmentArguments();
                            attributes.putLong("IdOrder", orderId);
                            attributes.putLong("com.velreza.handyman.EQUIPMENT_ID", equipmentId);
                            attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", MaterialDataListClickListenerProvider.getString(2131166295));
                            return attributes;
                        }
                    };
                    break;
                default:
                    // Ids not handled here, such as 910, use the parent provider's listener.
                    clickListener = super.getClickListener(actionModel);
            }
            return clickListener;
        }
    }

}
