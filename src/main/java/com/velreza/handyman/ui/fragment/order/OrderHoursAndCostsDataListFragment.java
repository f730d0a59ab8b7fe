/*
 * Shows the hours and cost entries of one order as a list that can be filtered and sorted, and
 * builds the toolbar, info bar and click actions around it. Arguments read in initAttributes set
 * the order and the starting flags. List data, counts and labels come from an
 * OrderHoursAndCostDataListBLL, and order, settings and license state come from cache singletons.
 * When the order has a quote order and quote creation is allowed, two filter buttons switch
 * between the common and the quote view, and the view binder, sort fields, filter items and
 * buttons all follow that choice. Click actions start other screens with request codes, and
 * handleResults reads their results, sometimes firing further actions to chain steps such as
 * copying quote items one after another.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderHoursAndCostDataListBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.IncomeCategoryCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.OrdreVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderHoursAndCostsDataListFragment extends ADataListFragment {

    /**
     * Order whose entries are listed; every cache and BLL lookup in this class is keyed on it.
     */
    private long orderId;

    /**
     * Estimated hours passed in by the caller; it is only formatted by the BLL for the info bar.
     */
    private double estimatedHours;

    /**
     * One-shot flag: updateSearchFilter copies it into the search checkbox once and then clears
     * it, so later filter refreshes do not force the checkbox back on.
     */
    private boolean showOnlyZeroEntries;

    private OrderHoursAndCostDataListBLL bll;

    /**
     * Keeps the starting value of showOnlyZeroEntries after that field is cleared, so
     * checkZeroItems can still close the screen when no zero-quantity entries remain.
     */
    private boolean autoCloseWhenNoZeroEntries;

    public OrderHoursAndCostsDataListFragment() {
        // The BLL is created here rather than in initAttributes because initAttributes already
        // needs it to look up the order number.
        bll = new OrderHoursAndCostDataListBLL();
    }

    @Override
    protected int getLayoutId() {
        return 2130903386;
    }

    @Override
    protected boolean updateViewsOnResult(int requestCode, int resultCode) {
        // Results for any request code other than 66 return true at once; only request code 66 is
        // handed to the base class to decide.
        if (requestCode != 66) {
            return true;
        }
        return super.updateViewsOnResult(requestCode, resultCode);
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // All three values come from the fragment arguments, so the fragment must be created with
        // a bundle holding these keys.
        orderId = getArguments().getLong("IdOrder");
        estimatedHours = getArguments().getDouble("estimatedHours");
        showOnlyZeroEntries = getArguments().getBoolean("ShowOnlyZeroEntries");

        // Captured before updateSearchFilter resets showOnlyZeroEntries to false.
        autoCloseWhenNoZeroEntries = showOnlyZeroEntries;

        navigationBarTitle = getString(2131166333);
        // The back button label shows the order number taken from the BLL, not a fixed string.
        navigationBarBackButtonLabel = bll.getOrderNumber(orderId);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
        // An order counts as having a quote only if it points to a quote order (non-zero id) and
        // the settings allow quote creation; the same test is repeated in createDataModel,
        // isQuoteTabSelected and getFilterButtons.
        boolean existsQuote = order.getFrQuoteOrder() != 0 && SettingsCacheBLL.getInstance().getSettings().isQuoteCreateAllowed();

        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_add_button),
                showAddButton() ? EVisibility.VISIBLE : EVisibility.GONE);

        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_add_multiple_button),
                showAddMultipleButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.setOnClickListener(R.id.id_add_multiple_button, clickListenerProvider.getClickListener(new ActionModel(905)));
        toolBar.setOnClickListener(R.id.id_sign_hours_button, clickListenerProvider.getClickListener(new ActionModel(919)));
        toolBar.setOnClickListener(R.id.id_track_button, clickListenerProvider.getClickListener(new ActionModel(931)));
        toolBar.setOnClickListener(R.id.id_move_button, clickListenerProvider.getClickListener(new ActionModel(564)));

        // A known quick list id makes the save button go straight to action 548 with that list;
        // with id 0 it opens the quick list picker (action 920) instead, and the picked id comes
        // back through request 198.
        long quickListId =  bll.getQuickListId();
        if (quickListId != 0) {
            toolBar.setOnClickListener(R.id.id_save_as_quick_list_button, clickListenerProvider.getClickListener(new ActionModel(548, quickListId)));
        } else {
            toolBar.setOnClickListener(R.id.id_save_as_quick_list_button, clickListenerProvider.getClickListener(new ActionModel(920)));
        }

        // Hidden at first; createDataModel sets its real visibility once the BLL has loaded data
        // and can tell whether signing applies.
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_sign_hours_button), EVisibility.GONE);

        // Shown only when there is no quote, the BLL allows quick lists and the order is not
        // locked.
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_save_as_quick_list_button),
        !existsQuote && bll.showQuickListButton() && !ABaseBLL.isLocked(orderId) ? EVisibility.VISIBLE : EVisibility.GONE);

        // The track button is hidden when GPS travel logging is off, the salary code check fails
        // or the order is locked. With a quote it becomes INVISIBLE rather than GONE, so it still
        // holds its place in the toolbar.
        if (!SettingsCacheBLL.getInstance().hasGpsTravelLog() || !SalaryCodeCacheBLL.getInstance().hasABAXSalaryCode() || OrderHoursAndCostDataListBLL.isLocked(orderId)) {
            dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_track_button),
                    existsQuote ? EVisibility.INVISIBLE : EVisibility.GONE);
        }
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_move_button),
                showMoveButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.updateView();
        // Sort fields are refreshed here because getSorterFields gives different lists for the
        // quote and common views.
        dataListController.updateSortFields();
    }

    @Override
    public void updateToolBar() {
        super.updateToolBar();
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_move_button),
                showMoveButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_add_multiple_button),
                showAddMultipleButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_add_button),
                showAddButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.updateView();
    }

    private boolean showMoveButton() {
        // The null check on the data list model must come first, because
        // getFirstItemForCopyToOrder reads the model without checking it.
        return isQuoteTabSelected() && dataListController.getDataListModel() != null && getFirstItemForCopyToOrder() != null;
    }

    private DataModel getFirstItemForCopyToOrder() {
        // Item content is used as a "copied" flag: null means the item takes no part in copying,
        // false means it still has to be copied, and true is set by handleResults after a copy
        // succeeds.
        for (DataModel dataModel : dataListController.getDataListModel().getAllItems()) {
            Boolean quoteAdded =  (Boolean) dataModel.getItemContent();
            if (quoteAdded != null && !quoteAdded) {
                return dataModel;
            }
        }
        return null;
    }

    @Override
    public void onPostUpdate() {
        super.onPostUpdate();
        // Button visibility depends on the loaded items (move button) and on the filter state, so
        // the toolbar is rebuilt after each data update.
        updateToolBar();
    }

    @Override
    protected boolean isUpdateInfoBarDuringInitialization() {
        // The info bar needs the search model's filter ids, so it is not filled during
        // initialization.
        return  false;
    }

    @Override
    public void updateInfoBar() {
        super.updateInfoBar();

        LoggerUTL.d(getClass(), "Update info bar");
        // The base class may not have created an info bar for this screen; nothing is filled in
        // that case.
        if (infoBar == null) {
            return;
        }

        infoBar.getInfoModel().addLabel(R.id.header_hoursToday, new Label(bll.getRegisteredHoursToday()));

        // A null result from the BLL gives a null label, which clears that header instead of
        // showing stale text.
        String estimatedHours = bll.getEstimatedHours(this.estimatedHours);
        Label label = null;
        if (estimatedHours != null) {
            label = new Label(estimatedHours);
        }
        infoBar.getInfoModel().addLabel(R.id.header_hoursEstimated, label);

        // Set hours registered for the order
        long salaryCodeId = dataListController.getSearchPanel().getSearchModel().getSecondSearchFilterId();
        // The search model uses -1 for "no filter", while the BLL queries use 0, so both ids are
        // mapped. For example, no salary code picked and employee 12 picked leads to
        // getHoursRegisteredOnOrder(orderId, 0, 12).
        if (salaryCodeId == -1) {
            salaryCodeId = 0;
        }
        long employeeId = dataListController.getSearchPanel().getSearchModel().getSearchFilterId();
        if (employeeId == -1) {
            employeeId = 0;
        }
        infoBar.getInfoModel().addLabel(R.id.header_hoursOnOrder, new Label(
                bll.getHoursRegisteredOnOrder(orderId, salaryCodeId, employeeId)));

        // Distance uses the same mapped filters as the hours total; a null result clears the
        // header the same way as the estimated hours.
        String distance = bll.getDistanceRegisteredOnOrder(orderId, salaryCodeId, employeeId);
        label = null;
        if (distance != null) {
            label = new Label(distance);
        }
        infoBar.getInfoModel().addLabel(R.id.header_distance, label);
        infoBar.invalidate();
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        // The search variant is used while a search is active, so the count text can differ from
        // the plain list.
        return searchActive ? getSearchPluralArray(2131165416, 2131165418)
                : getPluralArray(2131165416, 2131165418);
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        // The binder row layout depends on the view: the quote view uses its own row layout.
        return new DataListViewBinder(isQuoteTabSelected() ? 2130903303
                : 2130903293) {
            @Override
            protected void clear(TextView textView) {
                super.clear(textView);
                // Text views that the binder clears are also hidden, so empty fields take no space
                // in the row.
                textView.setVisibility(View.GONE);
            }
        };
    }

    private boolean isQuoteTabSelected() {
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
        // Short-circuit order matters: the filter model is checked for null before getChecked is
        // called, since no filter buttons exist when the order has no quote.
        return order.getFrQuoteOrder() != 0
                && SettingsCacheBLL.getInstance().getSettings().isQuoteCreateAllowed()
                && dataListController.getFilterModel() != null
                && FilterButtonModel.HOURS_AND_COSTS_QUOTE_ORDER.getId() == dataListController.getFilterModel().getChecked();
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // The list parameters from the controller carry the current sort, filter and search state
        // into the BLL query.
        DataListModel dataListModel = bll.getOrderHoursAndCost(dataListController.getDataListParameters(), orderId);

        OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
        boolean existsQuote = order.getFrQuoteOrder() != 0 && SettingsCacheBLL.getInstance().getSettings().isQuoteCreateAllowed();

        // Set after the query because isSignButtonVisible reflects what the BLL has just loaded.
        // With no sign permission but an existing quote, the button is INVISIBLE; otherwise it is
        // GONE.
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.id_sign_hours_button),
                                                bll.isSignButtonVisible() ? EVisibility.VISIBLE
                                                        : existsQuote ? EVisibility.INVISIBLE : EVisibility.GONE);
        return dataListModel;
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        if (isQuoteTabSelected()) {
            // The quote view offers a single sort field: income category when any categories
            // exist, otherwise salary code.
            return Arrays.asList(IncomeCategoryCacheBLL.getInstance().existsIncomeCategories() ? SortFieldModel.HOURS_COSTS_QUOTE_HOURS_COSTS_INCOME_CATEGORY
                    : SortFieldModel.HOURS_COSTS_QUOTE_HOURS_COSTS_SALARY_CODE);
        } else {
            // The employee number sort field is offered only when the local setting shows employee
            // numbers.
            return SettingsLocalCacheBLL.getInstance().showEmployeeNo() ? Arrays.asList(SortFieldModel.HOURS_COSTS_DATE,
                    SortFieldModel.HOURS_COSTS_SALARY_CODE, SortFieldModel.HOURS_COSTS_NAME, SortFieldModel.HOURS_COSTS_EMPLOYEE_ID, SortFieldModel.HOURS_COSTS_EMPLOYEE_NAME) :
                    Arrays.asList(SortFieldModel.HOURS_COSTS_DATE,
                            SortFieldModel.HOURS_COSTS_SALARY_CODE, SortFieldModel.HOURS_COSTS_NAME, SortFieldModel.HOURS_COSTS_EMPLOYEE_NAME);
        }
    }

    @Override
    public void onFilterChanged() {
        super.onFilterChanged();
        // After a tab switch, the binder, sort fields, checkbox and toolbar must all be rebuilt,
        // because each of them depends on isQuoteTabSelected.
        updateViewBinder();
        dataListController.updateSortFields();
        dataListController.getSearchPanel().setSearchCheckboxValue(false); // clean checkbox
        updateToolBar(); // add move button if needed
    }

    @Override
    public boolean showAddButton() {
        // Adding is blocked both in the quote view and for locked orders; showAddMultipleButton
        // builds on this result.
        return !isQuoteTabSelected() && !ABaseBLL.isLocked(orderId);
    }

    @Override
    public String getFilteringPostfix() {
        return "_Hours_and_costs";
    }

    private boolean showAddMultipleButton() {
        boolean hasLicense = SettingsCacheBLL.getInstance().hasMultiHoursCosts();
        // The multi-entry button also needs the multiple hours/costs license; without it the
        // button is never shown.
        return !hasLicense ? false : showAddButton();
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        return Collections.emptyList();
    }

    @Override
    public List<PickerItemModel> getFilterItems() {
        // The quote view has no employee filter, so null is returned; the second filter always
        // lists salary codes, taken from the quote or the order.
        return isQuoteTabSelected() ? null : bll.getAvailableEmployees(orderId);
    }

    @Override
    public List<PickerItemModel> getSecondFilterItems() {
        return isQuoteTabSelected() ? bll.getAvailableSalaryCodesForQuote(orderId) : bll.getAvailableSalaryCodes(orderId);
    }

    @Override
    public String getFilterCheckboxLabel() {
        return getString(isQuoteTabSelected() ? 2131166509 : 2131166102);
    }

    @Override
    public void updateSearchFilter() {
        super.updateSearchFilter();
        if (dataListController.getSearchPanel() == null) {
            return;
        }
        // Only the pickers and the checkbox are used for searching here; the free-text field and
        // the barcode scanner are turned off.
        dataListController.getSearchPanel().setShowBarcodeScannerButton(false);
        dataListController.getSearchPanel().setShowSearchField(false);
        dataListController.getSearchPanel().enableSecondCancelButton();
        // Sets the checkbox only on the first call after creation, then clears the flag;
        // autoCloseWhenNoZeroEntries keeps the value.
        if (showOnlyZeroEntries) {
            dataListController.getSearchPanel().setSearchCheckboxValue(showOnlyZeroEntries);
            showOnlyZeroEntries = false;
        }
    }

    @Override
    public List<FilterButtonModel> getFilterButtons() {
        List<FilterButtonModel> buttons = new ArrayList<FilterButtonModel>();
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
        // Without a quote the list is empty, so no tab buttons appear and isQuoteTabSelected stays
        // false.
        if (order.getFrQuoteOrder() != 0 && SettingsCacheBLL.getInstance().getSettings().isQuoteCreateAllowed()) {
            buttons.add(FilterButtonModel.HOURS_AND_COSTS_COMMON_ORDER);
            buttons.add(FilterButtonModel.HOURS_AND_COSTS_QUOTE_ORDER);
        }
        return buttons;
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // Result of the copy form started by action 565. The copied item is marked true so
        // getFirstItemForCopyToOrder skips it, and action 564 then opens the next uncopied item.
        // The chain ends when no item with false content is left or the form is not confirmed.
        if (requestCode == 206 && resultCode == Activity.RESULT_OK && data != null) {
            FormControlModel controlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
            if (controlModel != null) {
                long quoteOrderHoursAndCostsId = controlModel.getPrimaryId();
                DataModel item = dataListController.getDataListModel().getItem(quoteOrderHoursAndCostsId);
                if (item != null) {
                    // Mark the item as copied and continue with the next one
                    item.setItemContent(true);
                    executeAction(new ActionModel(564));
                }
            }
        }

        // Result of the login form started by action 931; after a successful login the GPS travel
        // log list opens, just as it would have with stored credentials.
        if (requestCode == 187 && resultCode == Activity.RESULT_OK) {
            Bundle attributes = new Bundle();
            attributes.putLong("ORDER_ID", orderId);
            startFragment(FragmentType.GPS_TRAVEL_LOG_DATA_LIST, attributes);
        }

        // Result of the quick list picker from action 920; the picked list id is passed on to
        // action 548, which opens the quick list add screen with request 131.
        if (requestCode == 198 && resultCode == Activity.RESULT_OK && data != null) {
            PickerModel pickerModel = (PickerModel)data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
            if (pickerModel != null) {
                executeAction(new ActionModel(548, pickerModel.getPickedId()));
            }
        }

        if (requestCode == 92 && resultCode == Activity.RESULT_OK) {
            // Dialog attributes are read by index in the order action 412 stored them: index 0 is
            // the entry id, index 1 its date.
            long hoursAndCostId = (Long) getDialogAttribute(data, 0);
            Date hoursAndCostDate = (Date) getDialogAttribute(data, 1);
            bll.deleteHoursAndCost(hoursAndCostId, hoursAndCostDate);
            removeSelectedItem();
            // Deleting may remove the last zero-quantity entry, which closes the screen when it
            // was opened in that mode.
            checkZeroItems();
            dataListController.updateViews();
        }

        // Request 131 comes from the quick list add screen; after either result the list is
        // reloaded.
        if ((requestCode == 126 || requestCode == 131)  && resultCode == Activity.RESULT_OK) {
            dataListController.updateViews();
        }

        // The base class gets every result too, after the handling above.
        super.handleResults(requestCode, resultCode, data);
    }

    @Override
    public void onSave(SaveStatus saveStatus, int requestCode, FormControlModel controlModel) {
        super.onSave(saveStatus, requestCode, controlModel);
        // Request 36 is used by actions 55 and 10 (when its first boolean attribute is false);
        // saving there may clear the last zero entry.
        if (requestCode == 36) {
            checkZeroItems();
        }
    }

    private void checkZeroItems() {
        // Closes the screen only when it was opened to show zero entries and the BLL counts none
        // left for the order.
        if (autoCloseWhenNoZeroEntries && bll.getZeroQuantityItemsCount(orderId) == 0) {
            finish();
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new HoursAndCostDataListClickListenerProvider(this);
    }

    /**
     * Maps action ids to click listeners. Many of them start screens for a result whose request
     * code is then handled in handleResults; unknown ids fall through to the base provider.
     */
    protected class HoursAndCostDataListClickListenerProvider extends DataListClickListenerProvider {
        public HoursAndCostDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            switch (actionModel.getId()) {
                case 10:
                    // The request code depends on the action's first boolean attribute: 38 when
                    // true, 36 when false. Only 36 triggers checkZeroItems in onSave.
                    return new StartFragmentForResultClickListener(FragmentType.ORDER_HOURS_AND_COSTS_ADD, getBoolean(actionModel, 0) ? 38 : 36) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                case 29:
                    return new StartFragmentClickListener(FragmentType.TIMERS_START_TIMER_SIMPLE) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903191, null, getLong(actionModel, 0), getLong(actionModel, 1),
                                    (FormControlModel.Mode) getSerializable(actionModel, 2), null,
                                    OrderHoursAndCostsDataListFragment.this.getNavigationBarTitle());
                        }
                    };
                case 55:
                    return new StartFragmentForResultClickListener(FragmentType.FORM, 36) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903161, getLong(actionModel, 0), getLong(actionModel, 1), null, FormControlModel.Mode.VIEW);
                        }
                    };
                case 411:
                    return new StartFragmentForResultClickListener(FragmentType.FORM, 37) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                case 412: {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry id and date are stored as dialog attributes in this order;
                            // handleResults reads them back by index under request 92.
                            OrderHoursAndCostsDataListFragment.this.showConfirmationDialog(getString(2131166221), 92,
                                    new Serializable[] {getLong(actionModel, 0), getDate(actionModel, 1)});
                        }
                    };
                }
                case 548:
                    return new StartFragmentForResultClickListener(FragmentType.QUICK_LIST_ADD_DATA_LIST, 131) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IdOrder", orderId);
                            bundle.putSerializable("com.velreza.handyman.QUICK_LIST_ID", getLong(actionModel, 0));
                            return bundle;
                        }
                    };
                case 562: {
                    return new StartFragmentForResultClickListener(FragmentType.FORM, 37) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                }
                case 564: {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each press copies one item only: it takes the first item still
                            // marked false and re-sends that item's copy action as action 565, so
                            // the result comes back under request 206.
                            DataModel item = getFirstItemForCopyToOrder();
                            if (item == null){
                                return;
                            }
                            ActionModel copyInChainActionModel = item.getActionsMap().get(R.id.id_copy_to_order_button);
                            // Items without a copy-to-order action are not handled; the chain
                            // stops silently.
                            if (copyInChainActionModel == null) {
                                return;
                            }
                            ActionModel moveInChainActionModel = new ActionModel(565, copyInChainActionModel.getBundle(), copyInChainActionModel.getAttributes());
                            OrderHoursAndCostsDataListFragment.this.executeAction(moveInChainActionModel);
                        }
                    };
                }
                case 565: {
                    return new StartFragmentForResultClickListener(FragmentType.FORM, 206) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                }
                case 901:
                    return new StartFragmentForResultClickListener(FragmentType.ORDER_HOURS_AND_COSTS_ADD, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903132, null, orderId, null, FormControlModel.Mode.ADD);
                        }
                    };
                case 905:
                    return new StartFragmentForResultClickListener(FragmentType.ORDER_HOURS_AND_COSTS_ADD, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903132, null, orderId, null, FormControlModel.Mode.ADD_MULTIPLE);
                        }
                    };
                case 919:
                    return new StartFragmentClickListener(FragmentType.SIGN_WEEK_REPORT);
                case 920:
                    // Opens the quick list list in picker mode so that it returns a choice under
                    // request 198 instead of acting as a normal list.
                    return new StartFragmentForResultClickListener(FragmentType.QUICK_LISTS_DATA_LIST, 198) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("picker-mode", true);
                            return bundle;
                        }
                    };
                case 921: {
                    return new StartFragmentClickListener(FragmentType.HOURS_AND_COSTS_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("IdOrder", orderId);
                            return bundle;
                        }
                    };
                }
                case 931: {
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without stored credentials the login form opens first, and the
                            // travel log is opened later from handleResults under request 187.
                            if (AppConfigUTL.getInstance().hasGpsTravelLogCredentials()) {
                                Bundle attributes = new Bundle();
                                attributes.putLong("ORDER_ID", orderId);
                                OrderHoursAndCostsDataListFragment.this.startFragment(FragmentType.GPS_TRAVEL_LOG_DATA_LIST, attributes);
                            } else {
                                OrderHoursAndCostsDataListFragment.this.startFragmentForResult(FragmentType.LOGIN_PASSWORD_FORM, getFormParameters(2130903202),
                                        187);
                            }
                        }
                    };
                }
                default:
                    return super.getClickListener(actionModel);
            }
        }
    }
}
