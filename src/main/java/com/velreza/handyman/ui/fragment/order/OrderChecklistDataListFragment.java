/*
 * Shows the checklists of one order, of an equipment history or of an order-specific checklist
 * file as a searchable data list, and turns each user action on it into forms, signature screens,
 * reports or business-layer calls. Launch arguments supply the order id and an optional checklist
 * file path in initAttributes. That path then decides in several places whether picker mode, the
 * menu, the add button and the signature form flags apply. Click actions become listeners through
 * the inner provider, and the screens it opens report back through handleResults or onSave by
 * request code, which update checklist state and refresh the list. Leaving an order-specific
 * checklist saves it on a background task before the base finish runs.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.compat.R;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.bll.OrderChecklistAddBLL;
import com.velreza.handyman.bll.OrderChecklistDataListBLL;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.dal.OSCChecklistPVL;
import com.velreza.handyman.dal.OfflineDocumentPVL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.IndeterminateProgressDialog;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.enums.EEquipmentHistoryType;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.OrdreVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the order id and file path for the fragment's lifetime, and creates one list business
 * object and one add business object per fragment instance.
 */
public class OrderChecklistDataListFragment extends ADataListFragment {
    /**
     * Zero means no order: the mandatory-point check and the finished handling skip their work,
     * and the add button stays hidden.
     */
    private long orderId;
    private OrderChecklistDataListBLL checklistBLL = new OrderChecklistDataListBLL();
    public OrderChecklistAddBLL checklistAddBll = new OrderChecklistAddBLL();
    /**
     * Set when the add-checklist screen returns OK and consumed by the next onPostUpdate. Because
     * it is volatile, a write is visible to other threads that read it.
     */
    private volatile boolean newChecklistCreated = false;
    /**
     * A non-blank path switches the fragment into order-specific checklist mode (see
     * isOrderSpecificChecklist). A null or blank path means the normal order checklist list.
     */
    private String orderSpecificChecklistFilePath;

    @Override
    public void initAttributes() {
        // A missing argument yields 0, which the rest of the class treats as no order.
        orderId = getArguments().getLong("IdOrder", 0L);
        orderSpecificChecklistFilePath = getArguments().getString("OrderSpecificChecklistFilePath");

        equipmentHistoryVO = parseEquipmentData(getArguments());

        if (!StringUTL.isBlank(orderSpecificChecklistFilePath)) {
            // An order-specific checklist is never opened in picker mode
            getArguments().putBoolean("picker-mode", false);
        }

        // Runs after the picker flag has been forced off, so the argument is already false while
        // the base initialization runs. The label and title defaults below run after it and only
        // fill values that are still blank.
        super.initAttributes();

        if (StringUTL.isBlank(navigationBarBackButtonLabel)) {
            // The back button falls back to the order number looked up for orderId.
            navigationBarBackButtonLabel = checklistBLL.getOrderNumber(orderId);
        }

        if (StringUTL.isBlank(navigationBarTitle)) {
            navigationBarTitle = getString(2131166335);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The menu stays disabled while an order-specific checklist is shown, and finish
        // re-enables it after saving. This call comes before the base onViewCreated, so the
        // setting is in place when that runs.
        enableMenu(!isOrderSpecificChecklist());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The toolbar button is wired to action 536, which the provider turns into a refresh of
        // the cached equipment history. The button is visible only in equipment-history mode.
        toolBar.setOnClickListener(2131493007, clickListenerProvider.getClickListener(
                new ActionModel(536)));
        toolBar.getToolbarModel().addButton(2131493007,
                isEquipmentHistoryMode() ? EVisibility.VISIBLE : EVisibility.GONE);

        // Add button visibility depends on the order state, so it is computed here and again after
        // every result in handleResults.
        updateAddButton();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);

        // Show alert for mandatory points after checklist opened
        checkMandatoryPoints();
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        return getPluralArray(2131165809, 2131165810);
    }

    @Override
    protected int getLayoutId() {
        return 2130903044;
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903282);
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // Search and sort parameters come from the controller. The order id, the file path and the
        // equipment history data are all passed, and the BLL builds the list from them.
        return checklistBLL.getChecklists(dataListController.getDataListParameters(), orderId,
                orderSpecificChecklistFilePath, equipmentHistoryVO);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // Equipment history lists can be sorted only by name. showSortButton hides the sort button
        // in that mode as well.
        if (!isEquipmentHistoryMode()) {
            return Arrays.asList(SortFieldModel.CHECKLIST_NAME,
                    SortFieldModel.CHECKLIST_DATE, SortFieldModel.CHECKLIST_EMPLOYEE);
        } else {
            return Arrays.asList(SortFieldModel.CHECKLIST_NAME);
        }
    }

    private void checkMandatoryPoints() {
        // Shows the long warning toast only when three things hold: an order is set, its lock is
        // not free, and the BLL reports unfinished mandatory points. It is called after the view
        // is built and after a checklist is created or edited.
        if (orderId != 0 && !OrderLockCacheBLL.getInstance().getOrderLock(orderId).isFreeOrderLock()
                && checklistBLL.hasUnfinishedMandatoryPoints(orderId)) {
            Toast.makeText(getGenericActivity(), getString(2131166199),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decides the next step once a checklist form reports that it is completely filled, and only
     * for the user's own checklist. The employee signature is asked for first, then the customer
     * signature. The checklist is marked finished only when neither signature is needed. A zero
     * order id or checklist id does nothing.
     */
    private void handleChecklistFinished(long checklistId, boolean orderSpecificChecklist) {
        if (orderId != 0 && checklistId != 0) {
            //checklist pressed is user's, and is filled completely (all fields)

            if (checklistBLL.isUsersChecklist(orderId, checklistId, orderSpecificChecklist)) {
                if (checklistBLL.needsUserSignature(checklistId, orderSpecificChecklist)) {
                    // The signature screen answers through onSave under request 44 or 45, and the
                    // chain continues there.
                    showSignatureScreen(true, orderId, checklistId);
                } else if (checklistBLL.needsChecklistCustomerSignature(checklistId, orderSpecificChecklist)) {
                    showSignatureScreen(false, orderId, checklistId);
                } else {
                    checklistBLL.markChecklistAsFinished(checklistId, true, isOrderSpecificChecklist());
                }
            }
        }
    }

    private void showSignatureScreen(boolean employee, long orderId, long checklistId) {
        // Action 33 carries the employee flag as attribute 0 and the checklist id as attribute 2.
        // The provider reads these to choose the layout, the title and the request code.
        executeAction(new ActionModel(33, employee, orderId, checklistId));
    }

    private int getSignatureLayoutId(boolean employee) {
        return employee ? 2130903115 : 2130903111;
    }

    private int getSignatureNavBarId(boolean employee) {
        return employee ? 2131165233 : 2131165232;
    }

    private int getSignatureRequestCode(boolean employee) {
        // 44 and 45 are the request codes that onSave switches on for the employee and the
        // customer signature.
        return employee ? 44 : 45;
    }

    @Override
    public void onPostUpdate() {
        // Acts only on the refresh after a checklist was added, and only if something is selected.
        // The first selected item id is looked up and its action runs as if the row had been
        // clicked. A null lookup does nothing.
        if (newChecklistCreated && !dataListController.getDataListModel().getSelectedItemIds().isEmpty()) {
            DataModel dataModel = dataListController.getDataListModel().getItem(
                    (Long)dataListController.getDataListModel().getSelectedItemIds().toArray()[0]);
            if (dataModel != null) {
                executeAction(dataModel, null);
            }
        }
        // Cleared on every update, so the automatic open happens at most once for each added
        // checklist.
        newChecklistCreated = false;
    }

    private void updateAddButton() {
        ButtonModel addButton = toolBar.getToolbarModel().getButton(2131493005);

        // The add button shows only when all of these hold: an order is set, its checklists are
        // not locked, the order is not finished (by its state and its finished-not-signed flag),
        // getLedig() returns 0, and no order-specific file is open. In every other case it is
        // hidden.
        if (orderId != 0 && !ABaseBLL.isLockedChecklist(orderId) &&
                !OrderChecklistDataListBLL.isOrderFinished(
                        OrderCacheBLL.getInstance().getOrder(orderId).getTilstand(),
                        OrderCacheBLL.getInstance().getOrder(orderId).isFinishedNotSigned())
                && OrderCacheBLL.getInstance().getOrder(orderId).getLedig() == 0
                && !isOrderSpecificChecklist()) {
            dataListController.setButtonVisibility(addButton, EVisibility.VISIBLE);
        } else {
            dataListController.setButtonVisibility(addButton, EVisibility.GONE);
        }
        // The visibility change reaches the screen only after the toolbar view is updated.
        toolBar.updateView();
    }

    private void copyChecklist(long orderId, long checklistId, long employeeId, String name) {
        // The add BLL reports one of four statuses. OK refreshes the list and ERROR shows a toast.
        // A missing name or a name that is not unique both reopen the name form with the attempted
        // name.
        OrderChecklistAddBLL.Status status = checklistAddBll.copyChecklist(orderId, checklistId, employeeId, name);
        switch (status) {
            case OK:
                dataListController.updateViews();
                break;
            case ERROR:
                Toast.makeText(getGenericActivity(), getString(2131165570), Toast.LENGTH_LONG).show();
                break;
            case NAME_REQUIRED:
                openEditNameScreen(employeeId, name);
                break;
            case NOT_UNIQUE_NAME:
                openEditNameScreen(employeeId, name);
                break;
        }
    }

    private void openEditNameScreen(long employeeId, String name) {
        // Action 48 carries the field orderId, a zero checklist id, the employee id and the name
        // that was tried last.
        executeAction(new ActionModel(48, orderId, 0L, employeeId, name));
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // The base handling runs first. Each branch below then tests its own request code, and the
        // add button is recomputed at the end for any result.
        super.handleResults(requestCode, resultCode, data);
        // Groupings picker returned OK. For an order-specific checklist, the chosen groupings are
        // saved on the item at the selected list position. A negative position means nothing is
        // selected, and nothing is saved. The refresh for request 43 happens in the chain further
        // down.
        if (requestCode == 43 && resultCode == Activity.RESULT_OK) {
            if (isOrderSpecificChecklist()) {
                //set those groupings, which were checked in the PickerFragment
                PickerModelGroupings pickerModel = (PickerModelGroupings) data.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                if (pickerModel != null) {
                    int selectedPosition = getList().getSelectedPosition();
                    if (selectedPosition >= 0) {
                        DataModel item = getItem(selectedPosition);
                        OSCChecklistPVL.saveGroupings(item.getItemId(), pickerModel);
                    }
                }
            }
        }

        if (requestCode == 96 && resultCode == Activity.RESULT_OK) {
            // Deletion was confirmed in the dialog opened by action 407. Index 0 and index 1 match
            // the array built there: first the checklist id, then the order id. The local orderId
            // shadows the field here.
            long checklistId = (Long) getDialogAttribute(data, 0);
            long orderId = (Long) getDialogAttribute(data, 1);
            checklistBLL.deleteChecklist(checklistId, orderId);
            // The selected row is removed before the list is refreshed.
            removeSelectedItem();
            dataListController.updateViews();
        }

        if (17 == requestCode && resultCode == Activity.RESULT_OK) {
            long pictureId = data.getLong("com.velreza.handyman.PICTURE_ID", 0L);

            // The picture id goes into a different slot depending on the mode. In the normal list
            // it is the fourth attribute and the later slot is null. For an order-specific
            // checklist the fourth attribute is 0 and the picture id moves to the later slot. For
            // example, picture 7 gives (…, 7, …, null, …) in the normal list and (…, 0, …, 7, …)
            // in the order-specific mode.
            executeAction(new ActionModel(14, 0L, orderId,
                    isOrderSpecificChecklist() ? 0L : pictureId, FormControlModel.Mode.ADD, getString(2131165229),
                    getString(2131166335), data.getString("com.velreza.handyman.PICTURE_FILE_PATH"),
                    null, 19, isOrderSpecificChecklist() ? pictureId : null, 0L));
        }

        if (12 == requestCode && resultCode == Activity.RESULT_OK) {
            // A checklist was added. The lock cache is invalidated first, so the refresh and the
            // mandatory check do not use the cached lock. Then newChecklistCreated makes the next
            // onPostUpdate open the selected item.
            checklistBLL.invalidateOrderLock(orderId);
            dataListController.updateViews();

            // Show alert for mandatory points after checklist created
            checkMandatoryPoints();

            newChecklistCreated = true;
        } else if (16 == requestCode && resultCode == Activity.RESULT_OK) {
            checklistBLL.invalidateOrderLock(orderId);
            dataListController.updateViews();
            // Show alert for mandatory points after checklist edited
            checkMandatoryPoints();
        } else if (14 == requestCode) {
            // Returned from the checklist details list with any result code. A missing checklistId
            // gives 0, which handleChecklistFinished ignores. A finished form starts the signature
            // chain, and an unfinished one is marked as not finished.
            long checklistId = data.getLong("checklistId", 0L);
            boolean formFinished = data.getBoolean("com.velreza.handyman.FORM_FINISHED", false);

            if (formFinished) {
                handleChecklistFinished(checklistId, isOrderSpecificChecklist());
            } else {
                checklistBLL.markChecklistAsFinished(checklistId, false, isOrderSpecificChecklist());
            }

            dataListController.updateViews();
        } else if (43 == requestCode) {
            // Groupings picker closed with any result: the list is only refreshed.
            dataListController.updateViews();
        } else if (26 == requestCode && resultCode == Activity.RESULT_OK) {
            // Result of the copy name form. The control model's primary, secondary and third ids
            // are the order, checklist and employee ids that action 510 passed, and the name comes
            // back in the checklistName parameter. The copy is then retried with that name.
            FormControlModel controlModel = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
            String name = (String) controlModel.getParameter("checklistName");
            copyChecklist(controlModel.getPrimaryId(), controlModel.getSecondaryId(), controlModel.getThirdId(), name);
        }

        updateAddButton();
    }

    @Override
    public void onSave(SaveStatus saveStatus, int requestCode, FormControlModel controlModel) {
        // ok is false for any status other than OK. The signature branches then only refresh the
        // list.
        boolean ok = SaveStatus.Status.OK.equals(saveStatus.getStatus());
        switch (requestCode) {
        case 44:
            //if the signature had been successfully saved
            if (ok && controlModel != null) {
                // Employee signature saved. If the signature is present and the third id is not
                // 1234, a needed customer signature opens next. If the signature is present in any
                // other case, the full finished check runs. Without the signature, the checklist
                // is marked as not finished. Action 405 passes 1234, so a signature started from
                // the signature menu never moves on to the customer screen.
                long checklistId = controlModel.getSecondaryId();
                boolean checklistSignature = checklistBLL.hasChecklistUserSignature(
                        checklistId, isOrderSpecificChecklist());
                boolean serviceOrder = controlModel.getThirdId() == 1234;
                if (checklistSignature && !serviceOrder
                        && checklistBLL.needsChecklistCustomerSignature(checklistId, isOrderSpecificChecklist())) {
                    showSignatureScreen(false, orderId, checklistId);
                }
                else
                if (checklistSignature) {
                    checklistBLL.isChecklistFinished_FullCheck(orderId, checklistId, isOrderSpecificChecklist());
                }
                else {
                    checklistBLL.markChecklistAsFinished(controlModel.getSecondaryId(), false, isOrderSpecificChecklist());
                }
            }
            dataListController.updateViews();
            break;

        case 45:
            //if the signature had been successfully saved
            if (ok && controlModel != null) {
                // Customer signature saved. The lock cache is invalidated first. A present
                // customer signature triggers the full finished check, and a signature that is
                // still needed marks the checklist as not finished. If neither holds, only the
                // refresh below happens.
                checklistBLL.invalidateOrderLock(orderId);
                long checklistId = controlModel.getSecondaryId();
                boolean checklistCustomerSignature = checklistBLL.hasChecklistCustomerSignature(
                        checklistId, isOrderSpecificChecklist());
                if (checklistCustomerSignature) {
                    checklistBLL.isChecklistFinished_FullCheck(orderId, checklistId, isOrderSpecificChecklist());
                } else if (checklistBLL.needsChecklistCustomerSignature(checklistId, isOrderSpecificChecklist())) {
                    checklistBLL.markChecklistAsFinished(controlModel.getSecondaryId(), false, isOrderSpecificChecklist());
                }
            }
            dataListController.updateViews();
            break;
        case 123:
        // Requests 123 and 124 only invalidate the order lock cache. The list is not refreshed
        // here.
        case 124:
            checklistBLL.invalidateOrderLock(orderId);
            break;
        default:
            // Any other request code is handled by the base class.
            super.onSave(saveStatus, requestCode, controlModel);
            break;
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // Every click action in this list is resolved through the inner provider below.
        return new ChecklistDataListClickListenerProvider(this);
    }

    @Override
    public boolean hasSearch() {
        return true;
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
    public void finish() {
        // If this is an order specific checklist, then it must be saved before leaving.
        if (isOrderSpecificChecklist()) {
            // The dialog is shown on the calling thread before the task starts, and it is
            // dismissed in onPostExecute.
            final Dialog progressDialog = new IndeterminateProgressDialog(getGenericActivity());
            progressDialog.show();
            // Saving runs in doInBackground. The base finish runs only from onPostExecute, after
            // the save steps have completed or thrown.
            new Task<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        setResult(Activity.RESULT_OK);

                        // Determine whether all checklist items have been filled-out
                        boolean allChecklistsFinished = OSCChecklistPVL.areAllChecklistsFinished();

                        // Save the order specific checklist
                        OSCChecklistPVL.saveOSCChecklist();

                        // Save the "is finished" flag into checklist DB
                        OSCChecklistPVL.setFinishedFlagInDB(allChecklistsFinished);

                        // Invalidate cached checklist (called after setFinishedFlagInDB())
                        OSCChecklistPVL.invalidateCachedChecklist();
                    } catch (HandymanException ex) {
                        // A failing step skips the remaining steps. The error is wrapped as a save
                        // exception, and finishing still goes ahead in onPostExecute.
                        showErrorDialog(new HandymanException(ex, HandymanExceptionTypeUTL.SAVE_EXCEPTION));
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    progressDialog.dismiss();
                    // Re-enable the menu when leaving this fragment.
                    enableMenu(true);
                    // The outer class's super.finish is named explicitly because this code runs
                    // inside the anonymous task.
                    OrderChecklistDataListFragment.super.finish();
                }
            }.executeTask();
        } else {
            super.finish();
        }
    }

    private boolean isOrderSpecificChecklist() {
        // True for any non-blank path. A null, empty or blank path means the normal checklist
        // list.
        return !StringUTL.isBlank(orderSpecificChecklistFilePath);
    }

    /**
     * Action 536 replaces equipmentHistoryVO with data parsed from the first attribute string and
     * then refreshes the list. Any other action, or null, goes to the base receiver.
     */
    private BroadcastReceiver getEquipmentHistoryReceiver = new GenericFragment.EquipmentHistoryBroadcastReceiver() {
        @Override
        protected void executeActionAfterReception(ActionModel action) throws HandymanException {
            if (action != null && action.getId() == 536) {
                equipmentHistoryVO = OrderChecklistDataListFragment.this.
                        parseEquipmentData((String)action.getAttributes().get(0));
                dataListController.updateViews();
            } else {
                super.executeActionAfterReception(action);
            }
        }
    };

    @Override
    public void onResume() {
        IntentFilter getChecklistReportFilter = new IntentFilter();
        getChecklistReportFilter.addAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
        // Each receiver registered here is unregistered in onPause, so each resume adds exactly
        // one registration that the next pause removes.
        registerReceiver(getEquipmentHistoryReceiver, getChecklistReportFilter);

        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, errorFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(getEquipmentHistoryReceiver);
        unregisterReceiver(errorReceiver);

        super.onPause();
    }

    @Override
    public boolean showSortButton() {
        // The sort button is hidden in equipment-history mode, where getSorterFields offers only
        // the name.
        return !isEquipmentHistoryMode();
    }

    @Override
    protected boolean isUpdateInfoBarDuringInitialization() {
        return false;
    }

    @Override
    public void updateInfoBar() {
        super.updateInfoBar();
        // The equipment-history part of the info bar is updated after the base info bar.
        updateInfoBar_equipmentHistory();
    }

    /**
     * Maps action ids to click listeners, and ids not handled here fall through to the base
     * provider. Most request codes given to the for-result listeners come back through
     * handleResults or onSave.
     */
    protected class ChecklistDataListClickListenerProvider extends ADataListFragment.DataListClickListenerProvider {

        public ChecklistDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener result = null;
            switch (actionModel.getId()) {
            case 4:
                // Opens the checklist details list. Its result returns under request 14 with any
                // result code.
                result = new StartFragmentForResultClickListener(FragmentType.ORDER_CHECKLIST_DETAILS_DATA_LIST, 14) {
                    @Override
                    protected Bundle getAttributes() {
                        return actionModel.getBundle();
                    }
                };
                break;
            case 5:
                result = new StartFragmentForResultClickListener(FragmentType.FORM, 22) {
                    @Override
                    protected Bundle getAttributes() {
                        return actionModel.getBundle();
                    }
                };
                break;
            case 6:
                // Edit form: attribute 0 is the order id, attribute 1 is the checklist id, and
                // attribute 2 is the main-owner flag, passed as an extra parameter. The result
                // returns under request 16.
                result = new StartFragmentForResultClickListener(FragmentType.FORM, 16) {
                    @Override
                    protected Bundle getAttributes() {
                        Map<String, Serializable> extraParameters = new HashMap<String, Serializable>();
                        extraParameters.put("com.velreza.handyman.MAIN_OWNER", getBoolean(actionModel, 2));
                        return getFormParameters(2130903114, getLong(actionModel, 0),
                                getLong(actionModel, 1), null, FormControlModel.Mode.EDIT,
                                getString(2131165568), getNavigationBarTitle(), extraParameters);
                    }
                };
                break;
            case 510:
                // With timestamp naming on, the copy is made at once with a generated name.
                // Otherwise a dialog form in COPY mode asks for the name and returns under request
                // 26.
                if (AppConfigUTL.getInstance().isNameChecklistWithTimestamp()) {
                    // The copy gets a generated name, no name dialog is shown
                    result = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyChecklist(orderId, getLong(actionModel, 1), getLong(actionModel, 2),
                                    OrderChecklistDataListBLL.getNameForNewChecklist());
                        }
                    };
                } else {
                    result = new StartFragmentForResultClickListener(FragmentType.FORM, FragmentLocation.DIALOG_CONTENT, 26) {
                        @Override
                        protected Bundle getAttributes() {
                            // The suggested name is attribute 3, or attribute 4 when attribute 3
                            // is blank.
                            String name = getString(actionModel, 3);
                            if (StringUTL.isBlank(name)) {
                                name = getString(actionModel, 4);
                            }

                            long orderId = getLong(actionModel, 0);
                            // getOrder is dereferenced directly, so the order must be in the cache
                            // for this id.
                            OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);

                            Map<String, Serializable> extraParameters = new HashMap<String, Serializable>();
                            extraParameters.put("com.velreza.handyman.MAIN_OWNER", order.isHovedeier());
                            extraParameters.put("checklistName", name);
                            return getFormParameters(2130903114, orderId,
                                    getLong(actionModel, 1), getLong(actionModel, 2),
                                    FormControlModel.Mode.COPY, getString(2131166226),
                                    getNavigationBarTitle(), extraParameters);
                        }
                    };
                }
                break;
            case 7:
                if (!isEquipmentHistoryMode()) {
                    // Outside equipment-history mode, the checklist report opens directly. In that
                    // mode, the report is read from the offline document cache.
                    result = new StartFragmentClickListener(FragmentType.CHECKLIST_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            return actionModel.getBundle();
                        }
                    };
                } else {
                    result = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileContent = OfflineDocumentPVL.getOfflineDocumentsContent(
                                    equipmentHistoryVO.getIdInstallation(),
                                    actionModel.getBundle().getLong("checklistId"),
                                    EEquipmentHistoryType.eChecklists_GetReport);

                            // No cached report: a progress dialog is shown and kept in
                            // progressDialogForSync, and a short sync requests the report for this
                            // checklist id.
                            if (StringUTL.isBlank(fileContent)) {
                                progressDialogForSync = new IndeterminateProgressDialog(getGenericActivity());
                                progressDialogForSync.show();
                                SyncUtilities.StartShortSyncGetEquipmentHistory(
                                        OrderChecklistDataListFragment.this, 0L,
                                        EEquipmentHistoryType.eChecklists_GetReport.getCode(), 0L,
                                        actionModel.getBundle().getLong("checklistId"), 0L);
                            } else {
                                // A cached report is written to a temporary file, and the report
                                // opens from that file.
                                String filePath = FileUTL.createTemporaryFile(fileContent.getBytes(),
                                        "local_equipment_history.xml");
                                startEquipmentHistoryReport_Checklist(filePath);
                            }
                        }
                    };
                }
                break;
            case 541:
                result = new StartFragmentClickListener(FragmentType.ORDER_DOCUMENT_DATA_LIST) {
                    @Override
                    protected Bundle getAttributes() {
                        // The fragment arguments are reused and overwritten with this order, the
                        // chosen checklist, and the current title as the back-button label.
                        Bundle attributes = getFragmentArguments();
                        attributes.putLong("IdOrder", orderId);
                        attributes.putLong("checklistId", getLong(actionModel, 0));
                        attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                        return attributes;
                    }
                };
                break;
            case 8:
                result = new StartFragmentForResultClickListener(FragmentType.GROUPINGS, 43) {
                    @Override
                    protected Bundle getAttributes() {
                        return actionModel.getBundle();
                    }
                };
                break;
            case 407:
                result = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // The array order (checklist id, then order id) is the order in which
                       // handleResults reads the values back under request 96.
                       showConfirmationDialog(getString(2131166221),
                               96, new Serializable[] {getLong(actionModel, 0),
                               getLong(actionModel, 1) });
                    }
                };
                break;
            case 901:
                // Add-checklist screen for this order. An OK result under request 12 sets
                // newChecklistCreated.
                result = new StartFragmentForResultClickListener(FragmentType.ORDER_CHECKLIST_ADD_DATA_LIST, 12) {
                    @Override
                    protected Bundle getAttributes() {
                        Bundle attributes = getFragmentArguments();
                        attributes.putLong("IdOrder", orderId);
                        return attributes;
                    }
                };
                break;
            case 33:

                // Attribute 0 chooses between employee and customer for the request code, the
                // layout and the title, and attribute 2 is the checklist id. For example,
                // ActionModel(33, true, orderId, 7) from showSignatureScreen gives request 44, the
                // employee layout and checklist 7.
                result = new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM,
                        getSignatureRequestCode(getBoolean(actionModel, 0))) {
                    @Override
                    protected Bundle getAttributes() {
                        Map<String, Serializable> parametersForForm = new HashMap<String, Serializable>();
                        // Order-specific mode is passed to the signature form as an extra flag.
                        if (isOrderSpecificChecklist()) {
                            parametersForForm.put("OrderSpecificChecklistFile", true);
                        }
                        return getFormParameters(getSignatureLayoutId(getBoolean(actionModel, 0)), orderId, getLong(actionModel, 2),
                                null, null, getString(getSignatureNavBarId(getBoolean(actionModel, 0))),
                                getString(2131166335), parametersForForm);
                    }
                };
                break;
            case 203:
                result = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a two-item popup. The first item always leads to the employee
                        // signature (405). The second leads to the customer signature (406), or to
                        // the hint toast of 214 while items still need filling.
                        long orderId = getLong(actionModel, 0);
                        long checklistId = getLong(actionModel, 1);
                        boolean needToFillItems = checklistBLL.needToFillItemsForSignature(
                                orderId, checklistId, isOrderSpecificChecklist());
                        Date dateUser = getDate(actionModel, 2);
                        Date dateCustomer = getDate(actionModel, 3);
                        // Attribute 4 holds the no-signature reason code as a long, which is
                        // narrowed to int for the enum lookup.
                        ENoSignatureReasonUTL noSignatureReason = ENoSignatureReasonUTL.valueOf(getLong(actionModel, 4).intValue());

                        ArrayList<MenuItem> items =  new ArrayList<>();
                        MenuItem item = new MenuItem();
                        item.setItemAction(new ActionModel(405, orderId, checklistId));
                        // An icon resource is passed only when a user signature date exists;
                        // otherwise 0 is passed.
                        item.addIcon(R.id.icon, new Icon(dateUser != null ? 2130837762 : 0));
                        item.addLabel(R.id.title, new Label(2131166222));
                        items.add(item);

                        item = new MenuItem();
                        if (needToFillItems) {
                            item.setItemAction(new ActionModel(214));
                        } else {
                            item.setItemAction(new ActionModel(406, orderId, checklistId));
                        }

                        // The customer item gets the icon when a customer signature date exists or
                        // when a no-signature reason other than NONE is recorded.
                        item.addIcon(R.id.icon, new Icon(dateCustomer != null || !ENoSignatureReasonUTL.NONE.equals(noSignatureReason) ? 2130837762 : 0));
                        item.addLabel(R.id.title, new Label(2131166305));
                        items.add(item);

                        ContextMenuPopupWindow popupWindow = new ContextMenuPopupWindow(getGenericActivity(), items, clickListenerProvider);
                        // Shown at the top-left of the activity's content view, and the fragment's
                        // provider handles the item clicks.
                        popupWindow.showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                    }
                };
                break;
            case 214:
                result = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getGenericActivity(), 2131166490, Toast.LENGTH_LONG).show();
                    }
                };
                break;
            case 405:
                // Opens the employee signature with 1234 as the third id, which makes onSave skip
                // the automatic step to the customer signature.
                result = new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM,
                        getSignatureRequestCode(true)) {
                    @Override
                    protected Bundle getAttributes() {
                        Map<String, Serializable> parametersForForm = new HashMap<String, Serializable>();
                        if (isOrderSpecificChecklist()) {
                            parametersForForm.put("OrderSpecificChecklistFile", true);
                        }
                        return getFormParameters(getSignatureLayoutId(true), getLong(actionModel, 0),
                                getLong(actionModel, 1), 1234L, null, getString(getSignatureNavBarId(true)),
                                getString(2131166335), parametersForForm);
                    }
                };
                break;
            case 406:
                result = new BaseClickListenerProvider.StartFragmentForResultClickListener(
                        FragmentType.EDIT_SIGNATURE_FORM, getSignatureRequestCode(false)) {
                    @Override
                    protected Bundle getAttributes() {
                        Map<String, Serializable> parametersForForm = new HashMap<String, Serializable>();
                        if (isOrderSpecificChecklist()) {
                            parametersForForm.put("OrderSpecificChecklistFile", true);
                        }
                        return getFormParameters(getSignatureLayoutId(false), getLong(actionModel, 0),
                                getLong(actionModel, 1), null, null, getString(getSignatureNavBarId(false)),
                                getString(2131166335), parametersForForm);
                    }
                };
                break;
            case 536:
                // Drop the cached equipment history and request it again
                result = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both cached document kinds for the installation are deleted first.
                        // Action 529 then runs with the installation id and the report checklist
                        // type id.
                        OfflineDocumentPVL.deleteOfflineDocument(equipmentHistoryVO.getIdInstallation(), EEquipmentHistoryType.eChecklists);
                        OfflineDocumentPVL.deleteOfflineDocument(equipmentHistoryVO.getIdInstallation(), EEquipmentHistoryType.eChecklists_GetReport);
                        OrderChecklistDataListFragment.this.executeAction(new ActionModel(529,
                                equipmentHistoryVO.getIdInstallation(), equipmentHistoryVO.getReport_ChecklistTypeID()));
                    }
                };
                break;
            }

            // A null result means the id is not handled here, so the base provider supplies the
            // listener.
            return result == null ? super.getClickListener(actionModel) : result;
        }
    }
}
