/*
 * Shows orders as an expandable, grouped list with filter buttons, search and sorting, and starts
 * every order-related flow from that list. initAttributes reads the list flags from the fragment
 * arguments. createDataModel and updateOrderDataModel both pass those flags to OrderDataListBLL
 * through getOrderParameters, so a full reload and a single-row refresh use the same filtering.
 * The inner click listener provider turns action ids into listeners, and most of them open another
 * screen under a request code. handleResults dispatches on that code to refresh, delete, or chain
 * the next step: customer picker, then equipment picker, then order wizard. Broadcast receivers
 * are registered in onResume and unregistered in onPause, so they are active only while the
 * fragment is resumed.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.compat.R;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreza.handyman.bll.EquipmentPickerDataListBLL;
import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.CategoryCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.PurchaseHelperBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.dal.OfflineDocumentPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.fragment.AExpandableDataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import com.velreza.handyman.ui.model.form.EquipmentPickerModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.ui.view.NotePopupWindow;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EEquipmentHistoryType;
import com.velreza.handyman.utl.enums.EOrderListGroupingUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.vo.CategoryVO;
import com.velreza.handyman.vo.KnownOrderVerificationVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsLocalVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fields below hold the list flags and BLL instance shared by the data-model builders, the
 * toolbar logic and the click listeners. The inherited dataListController, toolBar and
 * equipmentHistoryVO are read throughout.
 */
public class OrderDataListFragment extends AExpandableDataListFragment {

    /**
     * One BLL instance per fragment handles list building, extra-folder membership, deletion,
     * last-used tracking and free-order changes.
     */
    protected OrderDataListBLL                  orderBLL                      = new OrderDataListBLL();
    /**
     * Set only in initAttributes and never null afterwards, because a missing argument falls back
     * to NORMAL. RUSH suppresses the FOLDERED filter button.
     */
    protected OrderDataListBLL.Mode             mode;
    /**
     * These five flags are passed in this exact order, after mode and a constant false, to
     * OrderDataListParameters. showLockedOrders also drives validateSelected, which rejects a
     * locked selection when it is false.
     */
    protected boolean                           showFinishedOrders            = true;
    protected boolean                           showLockedOrders              = true;
    protected boolean                           showFreeOrders                = true;
    protected boolean                           showOnlyFolderedOrders        = false;
    protected boolean                           showOrdersExcludedFromCalendar = true;


    /**
     * Runs after super.initAttributes(), so any back-button label already set by the base is kept;
     * that label is only filled here when it is still blank. The fragment must have been created
     * with an arguments Bundle, because every read below dereferences getArguments() directly.
     */
    @Override
    public void initAttributes() {
        super.initAttributes();

        // Bundle.getSerializable returns null for an absent key, which is why the next line
        // substitutes NORMAL.
        mode = (OrderDataListBLL.Mode) getArguments().getSerializable("com.velreza.handyman.MODE");
        mode = mode != null ? mode : OrderDataListBLL.Mode.NORMAL;
        // With no arguments, the defaults show finished, locked, free and calendar-excluded orders
        // and do not restrict the list to foldered ones, which means everything is listed.
        showFinishedOrders = getArguments().getBoolean("SHOW_FINISHED_ORDERS", true);
        showLockedOrders = getArguments().getBoolean("SHOW_LOCKED_ORDERS", true);
        showFreeOrders = getArguments().getBoolean("SHOW_FREE_ORDERS", true);
        showOnlyFolderedOrders = getArguments().getBoolean("SHOW_FOLDERED_ORDERS", false);
        showOrdersExcludedFromCalendar = getArguments().getBoolean("SHOW_ORDERS_EXCLUDED_FROM_CALENDAR", true);
        // The title is one of two string resources, chosen by whether the list is acting as a
        // picker.
        navigationBarTitle = getString(dataListController.isPickerMode() ? 2131165270 : 2131166337);

        // Parsed from the same arguments. The equipment-history click listeners later read
        // getIdInstallation() from it, and the broadcast receiver replaces it after a sync.
        equipmentHistoryVO = parseEquipmentData(getArguments());

        // A caller-supplied label wins; only a blank label is replaced by the picker or normal
        // default.
        if (StringUTL.isBlank(navigationBarBackButtonLabel)) {
            if (dataListController.isPickerMode()) {
                navigationBarBackButtonLabel = getString(2131165417);
            } else {
                navigationBarBackButtonLabel = getString(2131166320);
            }
        }
    }

    /**
     * Picks a singular/plural string resource pair for the info-header count. The choice follows
     * the id of the checked filter button: two specific ids select their own pairs, and any other
     * id, or a null filter model, keeps the default pair. The pair is then expanded through the
     * search or the normal plural helper depending on searchActive.
     */
    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        int singularResourceId = 2131165245;
        int pluralResourceId = 2131165246;

        // Each branch repeats the null check on the filter model before calling getChecked(), so a
        // list without a filter model falls through to the default pair.
        if ((dataListController.getFilterModel() != null) && (2131493014 == dataListController.getFilterModel().getChecked())) {
            singularResourceId = 2131165251;
            pluralResourceId = 2131165252;
        } else if ((dataListController.getFilterModel() != null) && (2131493015 == dataListController.getFilterModel().getChecked())) {
            singularResourceId = 2131165253;
            pluralResourceId = 2131165254;
        }

        return searchActive ? getSearchPluralArray(singularResourceId, pluralResourceId) : getPluralArray(singularResourceId, pluralResourceId);
    }

    @Override
    protected ExpandableDataListViewBinder getViewBinder() {
        // The anonymous binder changes two behaviours of the base binder: cleared text views are
        // hidden rather than left empty, and group headers show a composite size label.
        return new ExpandableDataListViewBinder(2130903302, false) {
            @Override
            protected void clear(TextView view) {
                super.clear(view);
                // Hiding the view after clearing it means a label with no content takes no space
                // in the row.
                view.setVisibility(View.GONE);
            }

            @Override
            protected void bindGroupSizeLabel(View view, DataModel group, int groupPosition, int size) {
                if (!dataListController.getDataListModel().getGroupWithoutHeaderIds().contains(group.getItemId())) {
                    int extraCount = (Integer) group.getItemContent();
                    String label = NumberUTL.format(Integer.valueOf(size));
                    if (extraCount > 0) {
                        label = label + "/" + NumberUTL.format(Integer.valueOf(extraCount)) + " " + getString(extraCount > 1 ? 2131166602
                                                                                                                              : 2131166198);
                    }
                    initLabel((TextView) view.findViewById(getGroupSizeId()), new Label(label));
                }
            }
        };
    }

    /**
     * Combines the controller's list parameters (search, sort, filter), this fragment's order
     * flags, and the equipment-history data into a single BLL call. Any HandymanException from the
     * BLL propagates to the caller.
     */
    @Override
    public ExpandableDataListModel createDataModel() throws HandymanException {
        return orderBLL.getDataList(dataListController.getDataListParameters(), getOrderParameters(), equipmentHistoryVO);
    }

    /**
     * A new parameter object is built on every call, so the flags are read as they are at that
     * moment. The second constructor argument is always false from this fragment.
     */
    private OrderDataListBLL.OrderDataListParameters getOrderParameters() {
        return new OrderDataListBLL.OrderDataListParameters(mode, false, showFinishedOrders, showLockedOrders, showFreeOrders, showOnlyFolderedOrders, showOrdersExcludedFromCalendar);
    }

    /**
     * In equipment-history mode there is only one sort field (see getSorterFields), so the sort
     * button is hidden.
     */
    @Override
    public boolean showSortButton() {
        return !isEquipmentHistoryMode();
    }

    /**
     * Builds the sort fields in display order from the local list-display settings, offering
     * sorting only on columns the user has chosen to show. Priority and received date are always
     * present outside equipment-history mode. For example, with order number and dates shown,
     * slack dates off, and no customer or location, the result is PRIORITY, ORDER_NUMBER,
     * ORDER_NAME, START_DATE, FINISH_DATE, RECEIVED_DATE.
     */
    @Override
    public List<SortFieldModel> getSorterFields() {
        SettingsLocalVO localSettings = SettingsLocalCacheBLL.getInstance().getSettingsLocal();
        List<SortFieldModel> sorterFields = new ArrayList<SortFieldModel>();

        if (!isEquipmentHistoryMode()) {

            sorterFields.add(SortFieldModel.ORDER_LIST_PRIORITY);

            if (localSettings.isOrderListShowOrderNumber()) {
                sorterFields.add(SortFieldModel.ORDER_LIST_ORDER_NUMBER);
                sorterFields.add(SortFieldModel.ORDER_LIST_ORDER_NAME);
            }

            if (localSettings.isOrderListShowCustomer()) {
                sorterFields.add(SortFieldModel.ORDER_LIST_CUSTOMER_NAME);
            }

            if (localSettings.isOrderListShowDates()) {
                // Slack dates replace start and finish dates; the two pairs are never offered
                // together.
                if (localSettings.isOrderListDisplaySlackDates()) {
                    sorterFields.add(SortFieldModel.ORDER_LIST_PRE_SLACK_DATE);
                    sorterFields.add(SortFieldModel.ORDER_LIST_POST_SLACK_DATE);
                } else {
                    sorterFields.add(SortFieldModel.ORDER_LIST_START_DATE);
                    sorterFields.add(SortFieldModel.ORDER_LIST_FINISH_DATE);
                }
            }

            // Either work-location setting adds the single location field, and it is added only
            // once even when both settings are on.
            if (localSettings.isOrderListShowWorkLocation() || localSettings.isOrderListShowWorkLocationName()) {
                sorterFields.add(SortFieldModel.ORDER_LIST_WORK_LOCATION);
            }

            sorterFields.add(SortFieldModel.ORDER_LIST_RECEIVED_DATE);

        } else {

            // Equipment history is sortable only by finish date.
            sorterFields.add(SortFieldModel.ORDER_LIST_FINISH_DATE);
        }

        return sorterFields;
    }

    @Override
    public List<PickerItemModel> getFilterItems() {
        // The category picker items come straight from the BLL, which makes the list's filter
        // categories the order categories.
        return orderBLL.getCategories();
    }

    /**
     * Returns an error message to block the selection, or null to accept it. A locked order is
     * rejected only when locked orders are hidden by the arguments; otherwise a locked order can
     * be selected.
     */
    @Override
    protected String validateSelected(DataModel selected) {
        if (!showLockedOrders && ABaseBLL.isLocked(selected.getItemId())) {
            return getString(2131166058);
        }

        return null;
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    /**
     * Before any data model exists, all three basic buttons are offered. Once data is loaded,
     * COMMON is always present. INTERNAL appears only when the option queried with 1 is set, and
     * FREE only when the option queried with 2 is set and the list is not a picker. For example, a
     * loaded picker list with only free orders gets just COMMON.
     */
    @Override
    public List<FilterButtonModel> getFilterButtons() {
        List<FilterButtonModel> filterButtons = new ArrayList<FilterButtonModel>();

        if (dataListController.getDataListModel() == null) {

            filterButtons.add(FilterButtonModel.COMMON_ORDER);
            filterButtons.add(FilterButtonModel.INTERNAL_ORDER);
            filterButtons.add(FilterButtonModel.FREE_ORDER);

        } else {

            filterButtons.add(FilterButtonModel.COMMON_ORDER);

            boolean hasInternals = getFilterOption(dataListController.getDataListModel(), 1);
            boolean hasFreeOrders = getFilterOption(dataListController.getDataListModel(), 2);

            if (hasInternals || hasFreeOrders) {

                if (hasInternals) {
                    filterButtons.add(FilterButtonModel.INTERNAL_ORDER);
                }

                if (hasFreeOrders && !dataListController.isPickerMode()) {
                    filterButtons.add(FilterButtonModel.FREE_ORDER);
                }
            }

            // FOLDERED is added last and only when the extra folder has content. Putting the first
            // order into the folder (action 503) or emptying it (action 504) therefore calls for a
            // toolbar invalidation so this button appears or disappears.
            if (!mode.equals(OrderDataListBLL.Mode.RUSH) && !isEquipmentHistoryMode() && !orderBLL.isExtraFolderEmpty(dataListController.getDataListModel())) {
                filterButtons.add(FilterButtonModel.FOLDERED_ORDER);
            }
        }

        return filterButtons;
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        // Four fixed search categories, with ALL last.
        return Arrays.asList(SearchCategoryModel.ORDER, SearchCategoryModel.CUSTOMER, SearchCategoryModel.ADDRESS, SearchCategoryModel.ALL);
    }


    /**
     * After the base handles the filter switch, the expanded-group set is cleared when grouping is
     * on and lists are collapsed by default. The new filter then starts fully collapsed, and
     * onPostUpdate's empty-set branch restores the default expansion.
     */
    @Override
    public void onFilterChanged() {
        super.onFilterChanged();

        AppConfigUTL config = AppConfigUTL.getInstance();
        // With grouping NONE there are no groups to collapse, so the expanded set is left alone.
        if (!EOrderListGroupingUTL.NONE.equals(config.getOrderListGrouping()) && config.isCollapseOrderListByDefault()) {
            getList().getExpandedGroups().clear();
        }
    }

    /**
     * Decides group expansion after a data update. With collapse-by-default and a non-blank search
     * string, every group is expanded so matches are visible, and super.onPostUpdate() is skipped
     * in that case. Otherwise, the expanded set is captured before super.onPostUpdate() runs. An
     * empty capture under collapse-by-default means the user has no expansion state yet, for
     * example after onFilterChanged cleared it. Without collapse-by-default, all groups are
     * expanded.
     */
    @Override
    public void onPostUpdate() {
        AppConfigUTL config = AppConfigUTL.getInstance();
        boolean collapseByDefault = !EOrderListGroupingUTL.NONE.equals(config.getOrderListGrouping()) && config.isCollapseOrderListByDefault();

        if (collapseByDefault && !StringUTL.isBlank(dataListController.getSearchPanel().getSearchString())) {
            getList().expandAllGroups();
        } else {

            // Copied into a new set so that later changes made by super.onPostUpdate() do not
            // alter the snapshot.
            final Set<Long> expandedGroups = new HashSet<Long>(getList().getExpandedGroups());

            super.onPostUpdate();

            if (collapseByDefault) {
                // Only an empty snapshot resets the view: collapse everything, then open
                // parentless groups and the groups the model marks as selected. A non-empty
                // snapshot leaves the user's expansion as super left it.
                if (expandedGroups.isEmpty()) {
                    getList().collapseAllGroups();
                    getList().expandGroupsWithoutParent();
                    getList().setExpandedGroups(dataListController.getDataListModel().getSelectedGroupIds());
                }
            } else {
                getList().expandAllGroups();
            }
        }
    }

    /**
     * Returns true only when the result carries a form model with a non-zero primary id, the order
     * is in the order cache, and its category exists and is flagged as having events. In that case
     * it starts the AddEventsToNewOrder sync in the dialog area. A false result tells the caller
     * to continue its own handling. The request-code-21 branch of handleResults later checks for
     * this sync type and opens the new order.
     */
    private boolean synchronizeNewOrder(Bundle resultData) {
        boolean startedSync = false;
        FormControlModel formControlModel = (FormControlModel) resultData.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");

        if ((formControlModel != null) && (formControlModel.getPrimaryId() != 0)) {
            long orderId = formControlModel.getPrimaryId();
            OrdreVO ordreVO = OrderCacheBLL.getInstance().getOrder(orderId);

            if (ordreVO != null) {
                CategoryVO categoryVO = CategoryCacheBLL.getInstance().getCategory(ordreVO.getOrdreKategori());

                if ((categoryVO != null) && categoryVO.isCategoryHasEvents()) {
                    startedSync = true;

                    SyncUtilities.startSync(this, FragmentLocation.DIALOG_CONTENT, getString(2131166337), ESyncTypeUTL.AddEventsToNewOrder, "", 0L, 0);
                }
            }
        }

        return startedSync;
    }

    /**
     * Dispatches results by request code. The request codes match those given to the listeners in
     * the provider and to the confirmation dialogs. Three paths return before super.handleResults
     * and all later steps: a started event sync after code 11 or 35, and a successful
     * AddEventsToNewOrder sync under code 21. Several codes are handled in more than one block
     * below, so the order of the blocks matters.
     */
    @Override
    public void handleResults(int requestCode, int resultCode, Bundle resultData) {

        // Code 11 comes back from a form that may ask to open the new order. If a sync starts, the
        // order's menu is opened later by the code-21 path instead of here.
        if ((requestCode == 11) && (resultCode == Activity.RESULT_OK) && (resultData != null)) {
            boolean openOrder = resultData.getBoolean("com.velreza.handyman.PARAM_OPEN_ORDER", false);

            if (openOrder) {

                if (synchronizeNewOrder(resultData)) {
                    return;
                }

                FormControlModel formControlModel = (FormControlModel) resultData.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");

                if ((formControlModel != null) && (formControlModel.getPrimaryId() != 0)) {
                    openItemMenu(formControlModel);
                }
            }
        }

        // Code 35 is the order wizard used by actions 550 and 492. When no sync starts, handling
        // falls through to super and the later blocks.
        if ((requestCode == 35) && (resultCode == Activity.RESULT_OK) && (resultData != null)) {

            if (synchronizeNewOrder(resultData)) {
                return;
            }
        } else if ((requestCode == 21) && (resultData != null)) {
            int syncType = resultData.getInt("syncSyncType", 0);
            if (syncType == ESyncTypeUTL.AddEventsToNewOrder.getCode() && resultCode == Activity.RESULT_OK) {

                openItemMenu(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getOrdreNr());
                return;
            }
        }

        // All other codes, and the non-returning cases above, reach the base handling before the
        // fragment-specific steps below.
        super.handleResults(requestCode, resultCode, resultData);

        // Code 95 is the delete confirmation chain built in showDeleteConfirmationDialogs. While
        // messages remain, the next one is shown. After the last one, the order is removed from
        // the extra folder if it is there, deleted, and the list is reloaded. Dialog attribute 0
        // holds the order id passed when the chain was created.
        if ((requestCode == 95) && (resultCode == Activity.RESULT_OK)) {

            if (hasMessageInChain(resultData)) {
                showNextConfirmation(resultData);
            } else {
                long orderId = (Long) getDialogAttribute(resultData, 0);
                if (orderBLL.isOrderInExtraFolder(orderId, dataListController.getDataListModel())) {
                    orderBLL.removeOrderFromExtraFolder(orderId);
                }
                orderBLL.deleteOrder(orderId);
                dataListController.updateViews();
            }
        }

        // Runs after every result that gets this far, so the sign-multiple button follows changes
        // made by any returning screen.
        updateToolbar_SignMultiple();

        // Code 162 is the map screen (actions 1 and 923). The picked order's menu is opened
        // through action 3 with the same Bundle shape that openItemMenu(long) builds.
        if ((requestCode == 162) && (resultCode == Activity.RESULT_OK)) {
            Long orderId = resultData.getLong("com.velreza.handyman.SELECTED_ID");
            LoggerUTL.d(getClass(), "Selected order: " + orderId);

            Bundle data = new Bundle();
            data.putLong("IdOrder", orderId);
            executeAction(new ActionModel(3, data, orderId));
        }

        // Code 135 is the sign-multiple list (action 908); a successful return reloads the list.
        if (requestCode == 135 && resultCode == Activity.RESULT_OK) {
            dataListController.updateViews();
        }

        // Code 134 is the known-number verification (action 907). USE_ORDER true only reloads the
        // list. Otherwise the returned form model must carry a KNOWN_ORDER_VERIFICATION value,
        // whose order number seeds the customer picker through action 901.
        if ((requestCode == 134) && (resultCode == Activity.RESULT_OK)) {
            boolean orderContinue = resultData.getBoolean("com.velreza.handyman.USE_ORDER");

            if (orderContinue) {

                dataListController.updateViews();
            } else {
                FormControlModel formControlModel = (FormControlModel) resultData.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                KnownOrderVerificationVO verificationVO = (KnownOrderVerificationVO) formControlModel.getParameter("KNOWN_ORDER_VERIFICATION");
                ActionModel action = new ActionModel(901, verificationVO.getOrderNumber());
                executeAction(action);
            }
        }

        // Code 164 is the confirmation from action 509, and dialog attribute 0 is the order id.
        // The order is marked last used, unfinished, and then only its row is rebuilt instead of
        // the whole list.
        if ((requestCode == 164) && (resultCode == Activity.RESULT_OK)) {
            long orderId = (Long) getDialogAttribute(resultData, 0);

            orderBLL.setLastUsedOrder(orderId);
            orderBLL.unFinishOrder(orderId);
            updateOrderDataModel(orderId);

        } else if ((requestCode == 82) && (resultCode == Activity.RESULT_OK)) {
            dataListController.updateViews();
        } else if ((requestCode == 199) && (resultCode == Activity.RESULT_OK)) {
            long orderId = (Long) getDialogAttribute(resultData, 0);
            executeAction(new ActionModel(550, Long.valueOf(orderId)));
        }

        // Codes 11, 21 and 51 force a full reload with updateViews(true) whatever the result code.
        // Code 51 is returned by both purchase-order screens.
        if ((11 == requestCode) || (21 == requestCode) || (51 == requestCode)) {
            dataListController.updateViews(true);
        } else if (15 == requestCode) {
            // A reload happens only when "RefreshOrderList" is present and true. The key is
            // checked as a serializable first, which separates an absent key from an explicit
            // false.
            if ((resultData != null) && (resultData.getSerializable("RefreshOrderList") != null) && resultData.getBoolean("RefreshOrderList")) {
                dataListController.updateViews(true);
            }
        } else if (5 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 5 is the customer picker (action 901). The picked model is moved under
                // CUSTOMER_PICKER_MODEL_EXTRA, so the same Bundle can be handed on as the
                // equipment picker's arguments by action 51. The code-193 branch reads that key
                // back from the equipment picker's result.
                CustomerPickerModel model = (CustomerPickerModel) resultData.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                resultData.remove("com.velreza.handyman.RESULT_PICKER_MODEL");
                resultData.putSerializable("com.velreza.handyman.CUSTOMER_PICKER_MODEL_EXTRA", model);

                // The chain continues with the equipment picker when the customer has equipment
                // with applicable installations. Otherwise it goes straight to the wizard (action
                // 492) without equipment, but only if settings allow creating work orders; if not,
                // an error dialog is shown.
                if (model.isHasEquipments() && EquipmentPickerDataListBLL.hasApplicableInstallations(model.getPickedId(), model.getFromOrder(), false)) {
                    executeAction(new ActionModel(51, resultData, model.getPickedId(), Long.valueOf(model.getFromOrder())));
                } else {
                    if (SettingsCacheBLL.getInstance().getSettings().isOrderAllowToCreateWorkOrders()) {
                        String knownOrderNumber = resultData.getString("KnownOrderNumber");
                        executeAction(new ActionModel(492, model, knownOrderNumber));
                    } else {
                        showErrorDialog(getString(2131166489));
                    }
                }
            }
        } else if (193 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 193 is the equipment picker. The wizard receives the customer model, the
                // known order number and the picked equipment, and action 492 uses the equipment's
                // order type to choose the layout and ids.
                EquipmentPickerModel model = (EquipmentPickerModel) resultData.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                CustomerPickerModel customerPickerModel = (CustomerPickerModel) resultData.getSerializable("com.velreza.handyman.CUSTOMER_PICKER_MODEL_EXTRA");
                String knownOrderNumber = resultData.getString("KnownOrderNumber");
                executeAction(new ActionModel(492, customerPickerModel, knownOrderNumber, model));
            }
        } else if (65 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 65 is the reject form opened by action 403. On success, the returned order
                // leaves the extra folder. The list is reloaded for any result code, including a
                // cancel.
                long activeOrder = resultData.getLong("ORDER_ID");
                if (orderBLL.isOrderInExtraFolder(activeOrder, dataListController.getDataListModel())) {
                    orderBLL.removeOrderFromExtraFolder(activeOrder);
                }
            }

            dataListController.updateViews();

        } else if (181 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Code 181 is the timers-next-action form. A non-zero returned id re-runs action
                // 403. Because 403 checks the running timer when the listener is built, the
                // follow-up opens the reject form once that order's timer is no longer running.
                FormControlModel formControlModel = (FormControlModel) resultData.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
                long idOrder = formControlModel != null ? formControlModel.getPrimaryId() : 0;
                if (idOrder != 0) {
                    executeAction(new ActionModel(403, Long.valueOf(idOrder)));
                }
            }
        }

        // Code 15 may also have forced a reload above. Here, a successful result with data
        // rebuilds only the row for "IdOrder", and a result without data reloads the whole list.
        if ((15 == requestCode) && (resultCode == Activity.RESULT_OK)) {

            if (resultData != null) {
                long orderId = resultData.getLong("IdOrder");
                updateOrderDataModel(orderId);
            } else {
                dataListController.updateViews();
            }
        }
    }

    /**
     * Saves from request codes 123 and 124 skip the base save handling. They drop the cached lock
     * for the saved order and rebuild only its row, so the row's lock state reflects the save.
     */
    @Override
    public void onSave(SaveStatus status, int requestCode, FormControlModel formControlModel) {

        if ((requestCode != 123) && (requestCode != 124)) {
            super.onSave(status, requestCode, formControlModel);
        } else {

            long orderId = formControlModel.getPrimaryId();

            orderBLL.invalidateOrderLock(orderId);

            updateOrderDataModel(orderId);
        }
    }

    /**
     * Opens an order's item menu through action 3, carrying the id both in a Bundle under
     * "IdOrder" and as the action's argument. Results of codes 11, 162 and 21 route here.
     */
    protected void openItemMenu(long orderId) {
        Bundle data = new Bundle();
        data.putLong("IdOrder", orderId);

        executeAction(new ActionModel(3, data, Long.valueOf(orderId)));
    }

    @Override
    protected void openItemMenu(FormControlModel formControlModel) {
        openItemMenu(formControlModel.getPrimaryId());
    }

    /**
     * Estimates how many toolbar buttons fit on each side once the filter panel's width is
     * subtracted. For example, a 1080 px toolbar with three visible 150 px filter buttons and 30
     * px of padding leaves 600 px; with a 120 px button dimension this gives 600 / 240 = 2.5,
     * truncated to 2. A filter panel wider than the toolbar gives a negative count, which hides
     * every button that depends on it.
     */
    private int getMaxToolbarButtonsOnOneSide() {
        int toolbarWidth = toolBar.getWidth();

        // Not laid out yet: place no limit on the buttons
        if (toolbarWidth == 0) {
            return Integer.MAX_VALUE;
        }

        int dimenWidth = getResources().getDimensionPixelSize(2131230859);
        int filterButtonWidth = getResources().getDimensionPixelSize(2131230839);

        int filterPanelWidth = dataListController.getFilterPanel().getRadioGroupModel().getVisibleButtonsCount() * filterButtonWidth + dataListController.getFilterPanel().getPaddingLeft() + dataListController.getFilterPanel().getPaddingRight();

        return (int) (1.0 * (toolbarWidth - filterPanelWidth) / (dimenWidth * 2));
    }

    /**
     * Under the new-order rule, 2 always shows the plain add button. Rule 0 shows it only when
     * more than one button fits per side; in that case the known-number button is shown too, and
     * the popup is used when exactly one fits. Pickers and equipment history never show it.
     */
    @Override
    public boolean showAddButton() {
        if (!dataListController.isPickerMode() && !isEquipmentHistoryMode()) {
            long opretOrdre = SettingsCacheBLL.getInstance().getSettings().getRegelNyeOrdre();

            return (opretOrdre == 2L)
                    || ((opretOrdre == 0L) && (getMaxToolbarButtonsOnOneSide() > 1));
        }
        return false;
    }

    /**
     * Mirrors showAddButton: rule 1 shows only the known-number button, and rule 0 shows it
     * alongside the plain add button when more than one fits per side.
     */
    protected boolean showAddKnownButton() {
        if (!dataListController.isPickerMode() && !isEquipmentHistoryMode()) {
            long opretOrdre = SettingsCacheBLL.getInstance().getSettings().getRegelNyeOrdre();

            return (opretOrdre == 1L)
                    || ((opretOrdre == 0L) && (getMaxToolbarButtonsOnOneSide() > 1));
        }

        return false;
    }

    /**
     * The popup (action 922) replaces the two add buttons only under rule 0 with exactly one slot.
     * With zero or fewer slots, none of the three add buttons appears.
     */
    protected boolean showAddPopupButton() {
        if (!dataListController.isPickerMode() && !isEquipmentHistoryMode()) {
            return SettingsCacheBLL.getInstance().getSettings().getRegelNyeOrdre() == 0L && getMaxToolbarButtonsOnOneSide() == 1;
        }

        return false;
    }

    /**
     * Shown only for a non-empty list outside picker and equipment-history modes, and only when
     * slots remain after the other buttons. With sign-multiple available, the required count
     * becomes 2. For example, 2 slots give 2 > 2, which is false, so the map is hidden; 3 slots
     * show it. Without sign-multiple, 2 slots are enough.
     */
    protected boolean showOrdersMapButton(ExpandableDataListModel model) {
        if (!dataListController.isPickerMode() && !isEquipmentHistoryMode() && model.getQuantity() > 0) {
            int currentButtons = getMaxToolbarButtonsOnOneSide();
            int otherButtons = orderBLL.isSignMultipleAvailable() ? 1 : 0;

            return currentButtons > ++otherButtons;
        }

        return false;
    }

    /**
     * Starts with the COMMON filter checked and wires the toolbar buttons to action ids: known
     * number (907), add popup (922), sign multiple (908), orders map (923) and the
     * equipment-history reload (536). The views are refreshed after this, so the initial check and
     * the sign-multiple visibility are visible at once.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();

        dataListController.getFilterPanel().getRadioGroupModel().setChecked(FilterButtonModel.COMMON_ORDER.getId());

        toolBar.setOnClickListener(2131493034, clickListenerProvider.getClickListener(new ActionModel(907)));

        toolBar.setOnClickListener(2131493035, clickListenerProvider.getClickListener(new ActionModel(922)));

        toolBar.setOnClickListener(2131493036, clickListenerProvider.getClickListener(new ActionModel(908)));

        toolBar.setOnClickListener(2131493037, clickListenerProvider.getClickListener(new ActionModel(923)));

        toolBar.setOnClickListener(2131493007, clickListenerProvider.getClickListener(new ActionModel(536)));

        dataListController.getFilterPanel().updateView();
        toolBar.updateView();
        updateToolbar_SignMultiple();
    }

    /**
     * Visibility is recomputed on every call because it depends on the toolbar's measured width
     * and on the current data model, and both can change between calls.
     */
    @Override
    public void updateToolBar() {
        super.updateToolBar();

        toolBar.getToolbarModel().addButton(2131493005, showAddButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.getToolbarModel().addButton(2131493034, showAddKnownButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.getToolbarModel().addButton(2131493035, showAddPopupButton() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.getToolbarModel().addButton(2131493037, showOrdersMapButton(dataListController.getDataListModel()) ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.getToolbarModel().addButton(2131493007, isEquipmentHistoryMode() ? EVisibility.VISIBLE : EVisibility.GONE);

        toolBar.updateView();
    }

    /**
     * After layout, the map button is hidden if it horizontally overlaps the other view. The
     * width-based rules in updateToolBar cannot detect this case.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        if (isOverlapping(2131493037, 2131494278)) {
            toolBar.getToolbarModel().getButton(2131493037).setVisibility(EVisibility.GONE);
            toolBar.updateView();
        }
    }

    /**
     * Tests only horizontal overlap, using each view's left and width within its parent; vertical
     * position is ignored. Edges that just touch do not count. For example, view1 at [100, 200)
     * and view2 at [200, 300): view1 is further left and its right edge of 200 is not past 200, so
     * the result is false.
     */
    private boolean isOverlapping(int view1, int view2) {
        int view1Left = findViewById(view1).getLeft();
        int view1Right = findViewById(view1).getLeft() + findViewById(view1).getWidth();
        int view2Left = findViewById(view2).getLeft();
        int view2Right = findViewById(view2).getLeft() + findViewById(view2).getWidth();

        final Rect bounds = new Rect();
        findViewById(view2).getGlobalVisibleRect(bounds);

        if (view1Left > view2Left) {
            if (view2Right <= view1Left) {
                return false;
            }
        } else {
            if (view1Right <= view2Left) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the same mode checks as the add buttons, plus BLL availability. The button's visibility
     * is set through the controller, and the toolbar view is refreshed right away.
     */
    protected void updateToolbar_SignMultiple() {
        boolean showSignMultipleButton = !dataListController.isPickerMode() && !isEquipmentHistoryMode() && orderBLL.isSignMultipleAvailable();

        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(2131493036), showSignMultipleButton ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.updateView();
    }

    @Override
    protected int getLayoutId() {
        return 2130903050;
    }

    @Override
    protected int getListId() {
        return 2131493011;
    }

    /**
     * Rebuilds one row with the current filters and merges it into the loaded model. A null item
     * means the order no longer qualifies under those filters or no longer exists, so its row is
     * removed instead.
     */
    private void updateOrderDataModel(long orderId) {
        DataModel newItemModel = orderBLL.getDataItem(orderId, dataListController.getDataListParameters(), getOrderParameters());
        if (newItemModel != null) {
            orderBLL.invalidateDataItem(dataListController.getDataListModel(), newItemModel);
            dataListController.invalidateViews();
        } else {
            removeItemById(orderId);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new OrderDataListClickListenerProvider(this);
    }

    /**
     * REPAIR_ORDER gets its own wizard layout; every other type, and null, use the default layout.
     */
    public static int getNewOrderLayoutId(EOrderTypeUTL orderType) {
        int layoutId = 2130903082;

        if (orderType != null) {
            switch (orderType) {
                case REPAIR_ORDER:
                    layoutId = 2130903120;
                    break;
                default:
                    break;
            }
        }

        return layoutId;
    }

    /**
     * Installation and repair orders force the from-order flag to 2. Every other type, and null,
     * keep the value passed in. For example, (REPAIR_ORDER, 0) returns 2, and (null, 1) returns 1.
     */
    public static long getFromOrderFlag(EOrderTypeUTL orderType, long fromOrder) {
        if (orderType != null) {
            switch (orderType) {
                case INSTALLATION_ORDER:
                case REPAIR_ORDER:
                    fromOrder = 2L;
                    break;
                default:
                    break;
            }
        }
        return fromOrder;
    }

    /**
     * For installation and repair orders, the installation id takes the place of the customer id.
     * For example, (REPAIR_ORDER, 77, 12) returns 77, and (NORMAL, 0, 12) returns 12.
     */
    public static long getNewOrderId(EOrderTypeUTL orderType, long installationOrderId, long customerId) {
        if (orderType != null) {
            switch (orderType) {
                case INSTALLATION_ORDER:
                case REPAIR_ORDER:
                    customerId = installationOrderId;
                    break;
                default:
                    break;
            }
        }

        return customerId;
    }

    /**
     * Maps action ids to click listeners for the toolbar, rows and popup menus; ids it does not
     * know go to the expandable-list provider. Each listener is built when requested, so
     * conditions tested outside onClick are fixed at that moment.
     */
    protected class OrderDataListClickListenerProvider extends ExpandableDataListClickListenerProvider {

        public OrderDataListClickListenerProvider(GenericFragment genericFragment) {
            super(genericFragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener onClickListener;

            switch (actionModel.getId()) {

                // A picker closes with RESULT_CANCELED so the caller receives no selection; a
                // normal list simply finishes.
                case 1301:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dataListController.isPickerMode()) {
                                finish(Activity.RESULT_CANCELED);
                            } else {
                                finish();
                            }
                        }
                    };
                    break;

                // Map for one order. Without network or Play services the click does nothing. The
                // selected order returns under code 162.
                case 1:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.MAP, 162) {
                        @Override
                        protected Bundle getAttributes() {
                            return orderBLL.getGoogleMapAttributes(getLong(actionModel, 0));
                        }

                        @Override
                        public void onClick(View v) {
                            if (hasNetwork() && isGooglePlayServicesAvailable()) {
                                orderBLL.setLastUsedOrder(getLong(actionModel, 0));
                                super.onClick(v);
                            }
                        }
                    };
                    break;

                case 404:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteConfirmationDialogs(getLong(actionModel, 0));
                        }
                    };
                    break;

                // Folder emptiness is read before the order is added. This way the toolbar is
                // invalidated only for the first order, the one that makes the FOLDERED filter
                // button appear.
                case 503:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long id = getLong(actionModel, 0);
                            boolean extraFolderWasEmpty = orderBLL.isExtraFolderEmpty(dataListController.getDataListModel());
                            orderBLL.putOrderInExtraFolder(id);
                            removeItemById(id);
                            if (extraFolderWasEmpty) {
                                invalidateToolBar();
                            }
                        }
                    };
                    break;

                // Emptiness is checked after removal. Once the folder is empty, the FOLDERED
                // button goes away, so the view switches back to COMMON, clears the expansion
                // state and reloads the list.
                case 504:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long id = getLong(actionModel, 0);
                            orderBLL.removeOrderFromExtraFolder(id);
                            removeItemById(id);

                            if (orderBLL.isExtraFolderEmpty(dataListController.getDataListModel())) {
                                dataListController.getFilterModel().setChecked(FilterButtonModel.COMMON_ORDER.getId());
                                getList().getExpandedGroups().clear();
                                dataListController.updateViews();

                                invalidateToolBar();
                            }
                        }
                    };
                    break;

                // The timers-next-action form (code 181) is the default. When no timer is running
                // for the order, the reject form (code 65) replaces it; this is decided when the
                // listener is created.
                case 403:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.TIMERS_NEXT_ACTION, 181) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider
                                    .getFormParameters(2130903197, getLong(actionModel, 0), null, null, null, null,
                                            getString(2131165256));
                        }
                    };

                    if (!TimerCacheBLL.getInstance().isTimerRunning(getLong(actionModel, 0).longValue())) {
                        onClickListener = new StartFragmentForResultClickListener(FragmentType.REJECT, 65) {
                            @Override
                            protected Bundle getAttributes() {
                                return BaseClickListenerProvider
                                        .getFormParameters(2130903163, getLong(actionModel, 0), null, null, FormControlModel.Mode.ORDER, getString(2131165256),
                                                getNavigationBarTitle());
                            }
                        };
                    }
                    break;

                // The confirmation returns under code 199 and leads to action 550.
                case 549:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfirmationDialog(getString(2131166650), true, 199, getLong(actionModel, 0));
                        }
                    };
                    break;

                // Records the order as last used, then opens the menu items carried in action
                // attribute 1. Action 512 opens the same kind of menu without recording the order.
                case 202:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderBLL.setLastUsedOrder(getLong(actionModel, 0));
                            new ContextMenuPopupWindow(getGenericActivity(), (List<MenuItem>) getObject(actionModel, 1), clickListenerProvider)
                                    .showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;

                case 512:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ContextMenuPopupWindow(getGenericActivity(), (List<MenuItem>) getObject(actionModel, 1), clickListenerProvider)
                                    .showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;

                // Deletes the installation's four cached document types so the next load cannot
                // reuse them, then runs action 528 with the installation id.
                case 536:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OfflineDocumentPVL.deleteOfflineDocument(equipmentHistoryVO.getIdInstallation(), EEquipmentHistoryType.eOrders);
                            OfflineDocumentPVL.deleteOfflineDocument(equipmentHistoryVO.getIdInstallation(), EEquipmentHistoryType.eServiceReports);
                            OfflineDocumentPVL.deleteOfflineDocument(equipmentHistoryVO.getIdInstallation(), EEquipmentHistoryType.eOrders_GetReport);
                            OfflineDocumentPVL.deleteOfflineDocument(equipmentHistoryVO.getIdInstallation(), EEquipmentHistoryType.eServiceReports_GetReport);

                            executeAction(new ActionModel(528, Long.valueOf(equipmentHistoryVO.getIdInstallation())));
                        }
                    };
                    break;

                case 201:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new NotePopupWindow(getGenericActivity(), getString(actionModel, 0))
                                    .showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;

                case 24:
                    onClickListener = getOpenPurchaseOrderListListener(actionModel);
                    break;

                case 447:
                    onClickListener = getAddPurchaseOrderListener(actionModel);
                    break;

                // The listener type is chosen at creation. In equipment-history mode, a cached
                // report is written to a temporary file and opened. With no cached report, a
                // progress dialog is shown and a short sync fetches it; the broadcast receiver
                // handles the result. In any other mode, the order report opens with the
                // fragment's arguments plus "IdOrder".
                case 2:
                    onClickListener = isEquipmentHistoryMode() ? new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long idOrder = getLong(actionModel, 0);
                            String content = OfflineDocumentPVL.getOfflineDocumentsContent(equipmentHistoryVO.getIdInstallation(), idOrder, EEquipmentHistoryType.eOrders_GetReport);
                            if (StringUTL.isBlank(content)) {
                                progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
                                progressDialogForSync.show();
                                SyncUtilities
                                        .StartShortSyncGetEquipmentHistory(OrderDataListFragment.this, 0L, EEquipmentHistoryType.eOrders_GetReport.getCode(), idOrder, 0L, 0L);
                            } else {
                                String orderEquipmentHistoryFile = FileUTL.createTemporaryFile(content.getBytes(), "local_equipment_history.xml");
                                startEquipmentHistoryReport_Order(idOrder, EEquipmentHistoryType.eOrders_GetReport, orderEquipmentHistoryFile);
                            }
                        }
                    } : new StartFragmentClickListener(FragmentType.ORDER_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle data = getFragmentArguments();
                            data.putLong("IdOrder", getLong(actionModel, 0));
                            return data;
                        }

                        @Override
                        public void onClick(View v) {
                            orderBLL.setLastUsedOrder(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                    break;

                // The verification result returns under code 134.
                case 907:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_VERIFY_KNOWN_NUMBER,
                            134) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903149);
                        }
                    };
                    break;

                // The confirmation returns under code 164, which unfinishes the order.
                case 509:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConfirmationDialog(getString(2131166114), true, 164, getLong(actionModel, 0));
                        }
                    };
                    break;

                // Opens the wizard seeded from an existing order, with the customer-from-order
                // flag set to 1. Order type and installation are passed only for non-NORMAL
                // orders, and the layout follows the order type. Results return under code 35.
                case 550:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            long orderId = getLong(actionModel, 0);
                            OrdreVO orderVO = orderBLL.getOrder(orderId);

                            Map<String, Serializable> map = new HashMap<>();
                            map.put("com.velreza.handyman.PARAM_SOURCE_ORDER_ID", orderId);
                            map.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 1L);

                            if (!EOrderTypeUTL.NORMAL.equals(orderVO.getOrdreType())) {
                                map.put("com.velreza.handyman.PARAM_ORDER_TYPE", orderVO.getOrdreType());
                                map.put("com.velreza.handyman.PARAM_INSTALLATION_ID", orderVO.getFRInstallation());
                            }
                            map.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());

                            return BaseClickListenerProvider.getFormParameters(
                                    OrderDataListFragment.getNewOrderLayoutId(orderVO.getOrdreType()), null, Long.valueOf(orderVO.getIdOrdre()),
                                    null, null, null, getNavigationBarTitle(), map, orderVO.getKundeNavn());
                        }
                    };
                    break;

                // Opens the wizard after the customer picker and, optionally, the equipment
                // picker. Without equipment, the type is null, so the layout, from-order flag and
                // id fall back to the customer's values. With a repair equipment pick of id 77 and
                // customer 12, the repair layout, flag 2 and id 77 are used. Attribute 2 defaults
                // to null when absent.
                case 492:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD,
                            35) {
                        @Override
                        protected Bundle getAttributes() {
                            CustomerPickerModel customerPickerModel = (CustomerPickerModel) getSerializable(actionModel, 0);
                            String knownOrderNumber = getString(actionModel, 1);
                            EquipmentPickerModel equipmentPickerModel = (EquipmentPickerModel) getSerializable(actionModel, 2, null);
                            EOrderTypeUTL orderType = equipmentPickerModel != null ? equipmentPickerModel.getOrderType() : null;

                            Map<String, Serializable> map = new HashMap<>();
                            map.put("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", OrderDataListFragment.getFromOrderFlag(orderType, customerPickerModel.getFromOrder()));
                            map.put("com.velreza.handyman.CUSTOMER_ADDRESS_ID", customerPickerModel.getAddressId());
                            map.put("com.velreza.handyman.CUSTOMER_CONTACT_ID", customerPickerModel.getContactId());
                            map.put("KnownOrderNumber", knownOrderNumber);

                            if (orderType != null && !EOrderTypeUTL.NORMAL.equals(orderType)) {
                                map.put("com.velreza.handyman.PARAM_ORDER_TYPE", orderType);
                                map.put("com.velreza.handyman.PARAM_INSTALLATION_ID", equipmentPickerModel.getPickedId());
                            }
                            map.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());

                            return BaseClickListenerProvider
                                    .getFormParameters(OrderDataListFragment.getNewOrderLayoutId(orderType), null,
                                            Long.valueOf(OrderDataListFragment.getNewOrderId(orderType, equipmentPickerModel != null ? equipmentPickerModel.getPickedId().longValue() : 0L, customerPickerModel.getPickedId().longValue())), null,
                                            null, null, getNavigationBarTitle(), map, customerPickerModel.getPickedContent());
                        }
                    };
                    break;

                // The order is made free and taken out of the extra folder. The view then switches
                // to the filter id that also selects the second alternative label pair in
                // getInfoHeaderQuantityTemplateResource, with preselection requested before the
                // reload.
                case 401:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long orderId = getLong(actionModel, 0);
                            orderBLL.setAsFree(orderId);
                            if (orderBLL.isOrderInExtraFolder(orderId, dataListController.getDataListModel())) {
                                orderBLL.removeOrderFromExtraFolder(orderId);
                            }

                            dataListController.getFilterModel().setChecked(2131493015);
                            dataListController.setNeedPreselection(true);
                            dataListController.updateViews();
                        }
                    };
                    break;

                // The filter is switched before activateFree runs, and the fragment is passed in
                // as its context. The reload then preselects within that filter.
                case 402:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataListController.getFilterModel().setChecked(2131493013);

                            orderBLL.activateFree(getLong(actionModel, 0), OrderDataListFragment.this);
                            dataListController.setNeedPreselection(true);
                            dataListController.updateViews();
                        }
                    };
                    break;

                // The list returns under code 135, which reloads this list.
                case 908:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.SIGN_MULTIPLE_DATA_LIST,
                            135);
                    break;

                // Builds a two-item popup that routes to action 901 (customer picker) and action
                // 907 (known number). The empty Bundle means 901 gets a blank known number and
                // sends null.
                case 922:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<MenuItem> items = new ArrayList<>();

                            MenuItem addOrderItem = new MenuItem();
                            addOrderItem.setItemAction(new ActionModel(901, new Bundle()));
                            addOrderItem.addIcon(R.id.icon, new Icon(2130837885));
                            addOrderItem.addLabel(R.id.title, new Label(getString(2131165360)));
                            items.add(addOrderItem);

                            MenuItem addKnownOrderItem = new MenuItem();
                            addKnownOrderItem.setItemAction(new ActionModel(907, new Bundle()));
                            addKnownOrderItem.addIcon(R.id.icon, new Icon(2130837885));
                            addKnownOrderItem.addLabel(R.id.title, new Label(getString(2131165361)));
                            items.add(addKnownOrderItem);

                            new ContextMenuPopupWindow(getGenericActivity(), items, clickListenerProvider)
                                    .showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;

                // Map of all orders in the loaded model, gated like action 1 on network and Play
                // services. The pick returns under code 162.
                case 923:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.MAP, 162) {
                        @Override
                        protected Bundle getAttributes() {
                            return orderBLL.getGoogleMapOrdersAttributes(dataListController.getDataListModel());
                        }

                        @Override
                        public void onClick(View v) {
                            if (hasNetwork() && isGooglePlayServicesAvailable()) {
                                super.onClick(v);
                            }
                        }
                    };
                    break;

                // Opens the customer list as a picker (code 5). When work orders are not allowed,
                // only customers with equipment are requested, which matches the error branch
                // under code 5. A blank known number is sent as null.
                case 901:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.CUSTOMER_DATA_LIST,
                            5) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = getFragmentArguments();
                            bundle.putBoolean("picker-mode", true);

                            bundle.putBoolean("com.velreza.handyman.CUSTOMER_WITH_EQUIPMENTS", !SettingsCacheBLL.getInstance().getSettings().isOrderAllowToCreateWorkOrders());

                            bundle.putString("KnownOrderNumber", !StringUTL.isBlank(getString(actionModel, 0)) ? getString(actionModel, 0) : null);

                            return bundle;
                        }
                    };
                    break;

                // Same cache-or-sync path as action 2's equipment-history branch, but for service
                // reports.
                case 50:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = OfflineDocumentPVL.getOfflineDocumentsContent(equipmentHistoryVO.getIdInstallation(), getLong(actionModel, 0),
                                    EEquipmentHistoryType.eServiceReports_GetReport);
                            if (StringUTL.isBlank(content)) {
                                progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
                                progressDialogForSync.show();
                                SyncUtilities.StartShortSyncGetEquipmentHistory(OrderDataListFragment.this, 0L,
                                        EEquipmentHistoryType.eServiceReports_GetReport.getCode(), getLong(actionModel, 0), 0L, 0L);
                            } else {
                                String purchaseOrderEquipmentHistoryFile = FileUTL.createTemporaryFile(content.getBytes(), "local_equipment_history.xml");
                                startEquipmentHistoryReport_Order(getLong(actionModel, 0), EEquipmentHistoryType.eServiceReports_GetReport,
                                        purchaseOrderEquipmentHistoryFile);
                            }
                        }
                    };
                    break;

                // Reuses the customer picker's result Bundle as its arguments, so the customer
                // model travels on to code 193. Installations are checked again at click time; if
                // none apply, an error dialog is shown.
                case 51:
                    onClickListener = new StartFragmentForResultClickListener(FragmentType.EQUIPMENT_PICKER_DATA_LIST,
                            193) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle data = actionModel.getBundle();
                            data.putBoolean("picker-mode", true);
                            data.putLong("com.velreza.handyman.PICKED_CUSTOMER_ID", getLong(actionModel, 0));
                            data.putLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", getLong(actionModel, 1));
                            data.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return data;
                        }

                        @Override
                        public void onClick(View v) {
                            if (EquipmentPickerDataListBLL.hasApplicableInstallations(getLong(actionModel, 0), getLong(actionModel, 1), false)) {
                                super.onClick(v);
                            } else {
                                showErrorDialog(getString(2131166489));
                            }
                        }
                    };
                    break;

                default:
                    onClickListener = super.getClickListener(actionModel);
            }

            return onClickListener;
        }

        /**
         * Whether the order is locked is checked once, when the listener is created. A locked
         * order gets a toast carrying the locked-order string resource. An unlocked one creates a
         * default purchase order on click and then opens the material search, which returns under
         * code 51.
         */
        private View.OnClickListener getAddPurchaseOrderListener(final ActionModel actionModel) {
            final long orderId = getLong(actionModel, 0);

            if (!ABaseBLL.isLocked(orderId)) {
                return new StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_MATERIAL_SEARCH, 51) {
                    // Per-listener state that starts at 0. It is assigned in onClick before
                    // super.onClick, so a later getAttributes call sends the new purchase order's
                    // id instead of 0.
                    long idNewPurchaseOrder = 0;

                    @Override
                    protected Bundle getAttributes() {
                        Bundle data = new Bundle();

                        data.putLong("IdOrder", orderId);
                        data.putLong("IdPurchaseOrder", idNewPurchaseOrder);
                        data.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166337));

                        return data;
                    }

                    @Override
                    public void onClick(View v) {
                        orderBLL.setLastUsedOrder(orderId);
                        idNewPurchaseOrder = PurchaseHelperBLL.createDefaultPurchaseOrder(orderId);
                        super.onClick(v);
                    }
                };
            }

            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getGenericActivity(), 2131166058, Toast.LENGTH_SHORT).show();
                }
            };
        }

        /**
         * Marks the order as last used on click. The purchase-order list returns under code 51,
         * which forces a reload of this list.
         */
        private View.OnClickListener getOpenPurchaseOrderListListener(final ActionModel actionModel) {
            final long orderId = getLong(actionModel, 0);
            return new StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_DATA_LIST, 51) {

                @Override
                protected Bundle getAttributes() {
                    Bundle data = new Bundle();

                    data.putLong("IdOrder", orderId);
                    data.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166337));

                    return data;
                }

                @Override
                public void onClick(View v) {
                    orderBLL.setLastUsedOrder(orderId);
                    super.onClick(v);
                }
            };
        }

    }

    /**
     * An order with a sent purchase order gets a single dialog with code 0, which handleResults
     * does not treat as a delete. Otherwise a chain of one or two messages is shown, ending in
     * code 95, which deletes the order. For example, unsynced materials plus a purchase-order
     * warning give two dialogs; neither condition gives just the plain confirmation.
     */
    private void showDeleteConfirmationDialogs(long orderId) {
        if (orderBLL.isPurchaseOrderSent(orderId)) {

            showConfirmationDialog(getString(2131166213), 0);

        } else {

            List<String> messages = new ArrayList<String>();
            if (orderBLL.isUnsyncedMaterialsAndHours(orderId)) {
                messages.add(getString(2131166219));
            }

            if (orderBLL.isPurchaseOrderWarning(orderId)) {
                messages.add(getString(2131166212));
            } else {
                messages.add(getString(2131166209));
            }

            showConfirmationDialogChain(messages, true, 95, orderId);
        }
    }

    /**
     * Receivers are registered before super.onResume() and unregistered before super.onPause().
     * Every register has a matching unregister, so broadcasts are handled only while the fragment
     * is resumed.
     */
    @Override
    public void onResume() {
        IntentFilter synchronizationErrorIntentFilter = new IntentFilter();
        synchronizationErrorIntentFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, synchronizationErrorIntentFilter);

        IntentFilter getEquipmentHistoryIntentFilter = new IntentFilter();
        getEquipmentHistoryIntentFilter.addAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
        registerReceiver(getEquipmentHistoryReceiver, getEquipmentHistoryIntentFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(getEquipmentHistoryReceiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }

    /**
     * The info bar is not refreshed during initialization; updateInfoBar adds the
     * equipment-history part whenever it is called later.
     */
    @Override
    protected boolean isUpdateInfoBarDuringInitialization() {
        return false;
    }

    @Override
    public void updateInfoBar() {
        super.updateInfoBar();
        updateInfoBar_equipmentHistory();
    }

    /**
     * Action 535 carries the file name of fetched equipment history in attribute 0. The history is
     * re-parsed from that file and the list reloaded; any other action goes to the base receiver.
     */
    private BroadcastReceiver getEquipmentHistoryReceiver = new EquipmentHistoryBroadcastReceiver() {
        @Override
        protected void executeActionAfterReception(ActionModel actionModel) throws HandymanException {
            if ((actionModel != null) && (actionModel.getId() == 535)) {
                String fileName = (String) actionModel.getAttributes().get(0);
                equipmentHistoryVO = parseEquipmentData(fileName);
                dataListController.updateViews();
            } else {
                super.executeActionAfterReception(actionModel);
            }
        }
    };
}
