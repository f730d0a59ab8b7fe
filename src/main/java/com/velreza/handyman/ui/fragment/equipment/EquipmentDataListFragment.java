/*
 * Lists a customer's installations, flat or as a tree, with search, sorting, filters and a picker
 * mode. initAttributes reads the customer, the node to open, an excluded id, the tree root and
 * which kinds to show from the arguments. createDataModel then loads either the full list or, once
 * per instance when the installation cache reports a large amount at top level, a stub after which
 * onPostUpdate opens the search panel. Opening a node starts another instance for request 118; a
 * child level can close itself with the CLOSE_CHILD flag, and handleResults in each parent then
 * closes or forwards picker results up the chain. The inner click provider maps action ids to
 * listeners, and several of the request codes those listeners start are handled in handleResults
 * or onSave.
 */
package com.velreza.handyman.ui.fragment.equipment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.compat.R;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.bll.EquipmentDataListBLL;
import com.velreza.handyman.bll.caches.InstallationCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.customers.ACustomerSelectableDataListFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.CustomerDataModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SearchCategoryModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances are nested: a level with a nonzero equipmentId was opened from a parent level through
 * action 32, and closing and picker results travel back through request 118.
 */
public class EquipmentDataListFragment extends ACustomerSelectableDataListFragment {

    /**
     * True until the first createDataModel call that takes the stub path, so the stub and the
     * automatic search panel appear at most once per instance.
     */
    private boolean checkAmount = true;
    
    /**
     * Is 0 when the argument is missing; setBackButtonLabel picks its text on whether this is
     * nonzero.
     */
    protected long customerId;
    /**
     * Nonzero only on a child level; the stub is skipped there, and several paths close the level
     * only when this is nonzero.
     */
    protected long equipmentId;
    protected long equipmentExceptId;
    protected long buildTreeFromId;
    protected boolean onlySites;
    protected boolean onlyEquipments;
    
    /**
     * getEquipmentBLL runs during construction, before any subclass field initializers, so an
     * override must not depend on the subclass's own fields.
     */
    protected EquipmentDataListBLL equipmentBLL = getEquipmentBLL();
    /**
     * Set by createDataModel on the stub path and cleared by onPostUpdate after it opens the
     * search panel.
     */
    private boolean openSearchPanel;
    
    protected EquipmentDataListBLL getEquipmentBLL() {
        return new EquipmentDataListBLL();
    }
    
    /**
     * Missing arguments default to 0 or false; a title that is already set is kept, and the back
     * label is chosen only after customerId is known.
     */
    @Override
    public void initAttributes() {
        super.initAttributes();
        customerId = getArguments().getLong("com.velreza.handyman.CUSTOMER_ID", 0);
        equipmentId = getArguments().getLong("com.velreza.handyman.EQUIPMENT_ID", 0);
        equipmentExceptId = getArguments().getLong("com.velreza.handyman.EQUIPMENT_EXCEPT_ID", 0);
        buildTreeFromId = getArguments().getLong("BUILD_TREE_FROM_ID", 0);
        onlySites = getArguments().getBoolean("EQUIPMENT_LIST_ONLY_SITES", false);
        onlyEquipments = getArguments().getBoolean("EQUIPMENT_LIST_ONLY_EQUIMENTS", false);
        if (StringUTL.isBlank(navigationBarTitle)) navigationBarTitle = getString(2131165380);
        setBackButtonLabel();
    }

    /**
     * Leaves a label that is already set; otherwise the resource depends on whether a customer id
     * was passed.
     */
    protected void setBackButtonLabel() {
        if (StringUTL.isBlank(navigationBarBackButtonLabel)) {
            if (customerId != 0) navigationBarBackButtonLabel = getString(2131166338);
            else navigationBarBackButtonLabel = getString(2131166320);
        }
    }
    
    /**
     * Built during field initialization by the inherited factory; onResume registers it and
     * onPause unregisters it, so it receives broadcasts only while the fragment is resumed.
     */
    private BroadcastReceiver receiver = getEquipmentHistoryReceiver();
    /**
     * The extra toolbar button is shown only in picker mode and dispatches action 902. The filter
     * panel's callback is wrapped so a switch to flat view on a child level closes that level
     * instead of just refreshing.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(2131492991),
                dataListController.isPickerMode() ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.setOnClickListener(2131492991, clickListenerProvider.getClickListener(new ActionModel(902)));
        if (dataListController.getFilterPanel() != null) dataListController.getFilterPanel().setUpdateCallback(new FilterUpdateCallbackWrapper(
                dataListController.getUpdateCallback()));
    }

    @Override
    public void onDestroy() {
        // Stores the flat or tree choice with the picker flag before the base class tears the
        // fragment down.
        equipmentBLL.storeInstallationListMode(dataListController.getFilterModel(), dataListController.isPickerMode());
        super.onDestroy();
    }
    
    /**
     * A search in progress selects the search variant of the count templates; both variants are
     * built from the same pair of resources.
     */
    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        return searchActive ? getSearchPluralArray(2131165784, 2131165785) : 
            getPluralArray(2131165784, 2131165785);
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903294);
    }

    /**
     * Example: first load at top level with a large cache loads the stub, sets openSearchPanel and
     * clears checkAmount; the next load, for example after a search, calls getDataList. A child
     * level has a nonzero equipmentId, so it always gets the full list.
     */
    @Override
    public DataListModel createDataModel() throws HandymanException {
        DataListModel model;
        if (checkAmount && InstallationCacheBLL.getInstance().isLargeAmountOfEquipments() && equipmentId == 0) {
            openSearchPanel = true;
            checkAmount = false;
            model = equipmentBLL.getDataListStub(dataListController.getDataListParameters(), customerId, equipmentId, 
                    equipmentExceptId, onlySites, onlyEquipments, buildTreeFromId, null);
        } else {
            model = equipmentBLL.getDataList(dataListController.getDataListParameters(), customerId, equipmentId, 
                    equipmentExceptId, onlySites, onlyEquipments, buildTreeFromId, null);
        }
        
        return model;
    }
    
    /**
     * Runs the base update first so the views exist, then clears the flag before opening the
     * search panel so the panel opens only once.
     */
    @Override
    public void onPostUpdate() {
        super.onPostUpdate();
        if (openSearchPanel) {
            openSearchPanel = false;
            dataListController.activateSearchPanel();
        }
    }
    
    @Override
    public List<SortFieldModel> getSorterFields() {
        return Arrays.asList(SortFieldModel.EQUIPMENT_LIST_NAME, SortFieldModel.EQUIPMENT_LIST_CUSTOMER, 
                SortFieldModel.EQUIPMENT_LIST_ADDRESS);
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    @Override
    public boolean showAddButton() {
        return SettingsCacheBLL.getInstance().isAllowEditEquipment();
    }

    @Override
    protected int getLayoutId() {
        return 2130903048;
    }

    /**
     * Only these request codes trigger the base refresh; 35 is the order wizard started by action
     * 489. Any other code returns false, so results such as 118 or 185 do not refresh the list
     * here.
     */
    @Override
    protected boolean updateViewsOnResult(int requestCode, int resultCode) {
        if (requestCode == 35
                || requestCode == 143
                || requestCode == 142
                || requestCode == 66) {
            return super.updateViewsOnResult(requestCode, resultCode);
        } else {
            return false;
        }
    }
    
    /**
     * The checked id of this pair is what FilterUpdateCallbackWrapper compares against to detect
     * flat view.
     */
    @Override
    public List<FilterButtonModel> getFilterButtons() {
        List<FilterButtonModel> models = new ArrayList<FilterButtonModel>();
        models.add(FilterButtonModel.INSTALLATION_FLAT_VIEW);
        models.add(FilterButtonModel.INSTALLATION_TREE_VIEW);
        return models;
    }
    
    /**
     * Keeps separate sort settings for picker use and for normal browsing.
     */
    @Override
    public String getSortingPostfix() {
        return dataListController.isPickerMode() ? "picker_mode" : "normal_mode";
    }

    @Override
    protected CustomerDataModel getCustomerModel(long customerId, long fromOrder) {
        return equipmentBLL.getCustomerModel(customerId, fromOrder);
    }

    /**
     * Handles three request families after the base class: 23 is the delete confirmation from
     * action 521, 46 and 47 are the installation wizards from actions 514 and 515, and 118 is a
     * child level of this list.
     */
    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
            // The dialog attribute at index 0 is the installation id passed to
            // showConfirmationDialog by action 521.
            long id = (Long) getDialogAttribute(data, 0);
            equipmentBLL.deleteInstallation(id);
            // The cache is invalidated before refreshing so counts and the large-amount check see
            // the deletion.
            InstallationCacheBLL.getInstance().invalidate();
            removeSelectedItem();
            dataListController.updateViews();
        }
        // Requires data because the wizard's form model is read from it.
        if ((requestCode == 46 || requestCode == 47)
                && resultCode == Activity.RESULT_OK
                && data != null) {
            InstallationCacheBLL.getInstance().invalidate();
            dataListController.updateViews();
            FormControlModel model = (FormControlModel) data.getSerializable("com.velreza.handyman.FORM_CONTROL_MODEL");
            if (model != null) {
                Long installationId = (Long) model.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID");
                // Example: a wizard returns installation id 57, and action 20 opens installation
                // 57 in view mode; 0 or a missing id opens nothing.
                if (installationId != null && installationId != 0) executeAction(new ActionModel(20, installationId));
            }
        }
        // A child level returned; data must be present because both flags are read from it.
        if (requestCode == 118 && data != null) {
            boolean closeChild = data.getBoolean("com.velreza.handyman.CLOSE_CHILD", false);
            // The child closed itself with CLOSE_CHILD. This level follows only if it is also a
            // child, so the close cascades up to the top level, which stays open.
            if (resultCode == Activity.RESULT_OK && closeChild) {
                if (equipmentId != 0) closeParentFragment();
            } else {
                // In picker mode an OK result, the picked item, is passed upward unchanged. A
                // cancel is passed upward only when the child set EquipmentPickerCloseAllWindows
                // through action 902, so leaving one level otherwise just returns to this one.
                if (dataListController.isPickerMode()) { 
                    if (resultCode == Activity.RESULT_OK) finish(Activity.RESULT_OK, data);
                    else if (resultCode == Activity.RESULT_CANCELED
                            && data.getBoolean("EquipmentPickerCloseAllWindows", false)) finish(Activity.RESULT_CANCELED, data);
                }
            }
        }
    }
    
    /**
     * The filter button is hidden in picker mode, so the flat or tree switch is offered only when
     * browsing.
     */
    @Override
    public boolean showFilterButton() {
        return !dataListController.isPickerMode();
    }
    
    /**
     * Request 185 is the form started by action 903. A changed filter closes a child level before
     * the base save handling runs, and a top-level instance stays open.
     */
    @Override
    public void onSave(SaveStatus status, int requestCode, FormControlModel model) {
        if (requestCode == 185 && model != null) {
            // The default of false keeps the unboxing below defined when the form did not set the
            // parameter.
            Boolean hasFilterChanged = (Boolean) model.getParameter("com.velreza.handyman.PARAM_FILTER_CHANGED", false);
            if (hasFilterChanged && equipmentId != 0) closeParentFragment();
        }
        super.onSave(status, requestCode, model);
    }
    
    /**
     * Sits between the filter panel and the controller's own callback. On a child level, flat view
     * means this level closes; otherwise the controller refreshes as usual.
     */
    private class FilterUpdateCallbackWrapper implements UpdateCallbackModel {
        private UpdateCallbackModel updateCallback;
        private FilterUpdateCallbackWrapper(UpdateCallbackModel updateCallback) {
            this.updateCallback = updateCallback;
        }
        @Override
        public void update() {
            // With no filter model the view counts as flat, so a child level with no filter closes
            // on any filter update.
            boolean flatView = dataListController.getFilterModel() != null ? 
                    dataListController.getFilterModel().getChecked() == FilterButtonModel.INSTALLATION_FLAT_VIEW.getId() : true; 
            if (flatView && equipmentId != 0) {
                // The mode is stored before closing so the level the user returns to opens in the
                // newly chosen mode.
                equipmentBLL.storeInstallationListMode(dataListController.getFilterModel(), dataListController.isPickerMode());
                closeParentFragment();
            } else {
                updateCallback.update();
            }
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new EquipmentDataListClickListenerProvider(this);
    }
    
    /**
     * Opens the order menu for the item's primary id; the quote flag decides whether that id is
     * passed as a quote or as an order.
     */
    @Override
    protected void openItemMenu(FormControlModel model) {
        Boolean quoteMode = (Boolean) model.getParameter("com.velreza.handyman.QUOTE_MODE", false);
        executeAction(new ActionModel(36, model.getPrimaryId(), quoteMode));
    }
    
    /**
     * Maps action ids to listeners for this list. Ids not handled here fall through to the base
     * provider, so adding a case here replaces any base handling of that id.
     */
    protected class EquipmentDataListClickListenerProvider extends ACustomerSelectableDataListClickListenerProvider {

        public EquipmentDataListClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener listener = null;
            switch (actionModel.getId()) {
                // Shows the map for the item only when a network and the play services are
                // available; otherwise the click does nothing.
                case 1:
                    listener = new StartFragmentClickListener(FragmentType.MAP) {
                        protected Bundle getAttributes() {
                            return equipmentBLL.getGoogleMapAttributes(getLong(actionModel, 0));
                        }
                        @Override
                        public void onClick(View v) {
                            if (hasNetwork() && isGooglePlayServicesAvailable()) super.onClick(v);
                        }
                    };
                    break;
                // Opens the item's equipment form in view mode only.
                case 20:
                    listener = new StartFragmentClickListener(FragmentType.EQUIPMENT_EDIT) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903089, getLong(actionModel, 0), null, null, FormControlModel.Mode.VIEW);
                        }
                    };
                    break;
                // Opens the node as a child level of this same fragment for request 118, so its
                // close and picker results arrive in handleResults.
                case 32:
                    listener = new StartFragmentForResultClickListener(FragmentType.EQUIPMENT_DATA_LIST, 118) {
                        @Override
                        protected Bundle getAttributes() {
                            // Adds the child's equipment id, its title from parameter 1, and this
                            // level's title as the back label to the bundle from
                            // getFragmentArguments.
                            Bundle bundle = getFragmentArguments();
                            bundle.putLong("com.velreza.handyman.EQUIPMENT_ID", getLong(actionModel, 0));
                            bundle.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(actionModel, 1));
                            bundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return bundle;
                        }
                        @Override
                        public void onClick(View v) {
                            // A leaf has no level to open: in picker mode the user gets a message,
                            // and outside picker mode the item's form is opened instead.
                            if (!equipmentBLL.hasChildren(getLong(actionModel, 0))) { 
                                if (dataListController.isPickerMode()) {
                                    Toast.makeText(getGenericActivity(), getString(2131165808), Toast.LENGTH_LONG).show();
                                } else {
                                    executeAction(new ActionModel(20, getLong(actionModel, 0)));
                                }
                            } else super.onClick(v);
                        }
                    };
                    break;
                // Starts the order menu for request 11; parameter 1 decides whether parameter 0 is
                // an order id or a quote id.
                case 36:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_MENU, 
                            11) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle bundle = getFragmentArguments();
                            boolean quoteMode = getBoolean(actionModel, 1);
                            if (quoteMode) bundle.putLong("IdQuote", getLong(actionModel, 0));
                            else bundle.putLong("IdOrder", getLong(actionModel, 0));
                            bundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return bundle;
                        }
                        @Override
                        public void onClick(View v) {
                            boolean quoteMode = getBoolean(actionModel, 1);
                            // Records the last used quote or order before the menu is started.
                            if (quoteMode) SettingsLocalCacheBLL.getInstance().setLastUsedQuote(getLong(actionModel, 0));
                            else SettingsLocalCacheBLL.getInstance().setLastUsedOrder(getLong(actionModel, 0));
                            super.onClick(v);
                        }
                    };
                    break;
                // Actions 432 and 433 differ only in the order type, repair or installation,
                // placed in the parameter map.
                case 432:
                    listener = getCreateNewOrderListener(actionModel, EOrderTypeUTL.REPAIR_ORDER);
                    break;
                case 433:
                    listener = getCreateNewOrderListener(actionModel, EOrderTypeUTL.INSTALLATION_ORDER);
                    break;
                // Pops up the two add choices, which dispatch 514 and 515; the items carry no
                // parameters.
                case 901:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<MenuItem> items = new ArrayList<MenuItem>();
                            MenuItem item = new MenuItem();
                            item.setItemAction(new ActionModel(514));
                            item.addIcon(R.id.icon, new Icon(2130838060));
                            item.addLabel(R.id.title, new Label(getString(2131166600)));
                            items.add(item);
                            
                            item = new MenuItem();
                            item.setItemAction(new ActionModel(515));
                            item.addIcon(R.id.icon, new Icon(2130837606));
                            item.addLabel(R.id.title, new Label(getString(2131166598)));
                            items.add(item);
                            new ContextMenuPopupWindow(getGenericActivity(), items, clickListenerProvider).showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                // Pops up the two quote choices and passes the customer id, installation id and
                // customer label on to actions 559 and 560 unchanged.
                case 557:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<MenuItem> items = new ArrayList<MenuItem>();
                            MenuItem item = new MenuItem();
                            Long createQuoteCustomerId = getLong(actionModel, 0);
                            Long createQuoteInstallationId = getLong(actionModel, 1);
                            String createQuoteCustomerLabel = getString(actionModel, 2);
                            item.setItemAction(new ActionModel(559, createQuoteCustomerId, createQuoteInstallationId, createQuoteCustomerLabel));
                            
                            item.addIcon(R.id.icon, new Icon(2130837886));
                            item.addLabel(R.id.title, new Label(getString(2131166671)));
                            items.add(item);
                            
                            item = new MenuItem();
                            item.setItemAction(new ActionModel(560, createQuoteCustomerId, createQuoteInstallationId, createQuoteCustomerLabel));
                            item.addIcon(R.id.icon, new Icon(2130837879));
                            item.addLabel(R.id.title, new Label(getString(2131166561)));
                            items.add(item);
                            new ContextMenuPopupWindow(getGenericActivity(), items, clickListenerProvider).showAtLocation(getGenericActivity().getContentView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    };
                    break;
                // The quote counterparts of 432 and 433; their map also sets QUOTE_MODE.
                case 559:
                    listener = getCreateNewQuoteListener(actionModel, EOrderTypeUTL.REPAIR_ORDER);
                    break;
                case 560:
                    listener = getCreateNewQuoteListener(actionModel, EOrderTypeUTL.INSTALLATION_ORDER);
                    break;
                // Starts the order wizard for request 35, which updateViewsOnResult refreshes on.
                // Parameter 1 is the order the customer came from, 2 is the map from
                // getCreateNewOrderListener or getCreateNewQuoteListener, and 3 is the customer
                // name.
                case 489:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_WIZARD, 
                            35) {
                        @Override
                        protected Bundle getAttributes() {
                            long fromOrder = getLong(actionModel, 1);
                            Serializable extraParameters = getSerializable(actionModel, 2);
                            String customerName = getString(actionModel, 3);
                            
                            EOrderTypeUTL orderType = null;
                            long installationId = 0;
                            // Order type and installation id are read only from a map; otherwise
                            // they stay null and 0.
                            if (extraParameters != null && extraParameters instanceof Map) {
                                orderType = (EOrderTypeUTL) ((Map<String, Serializable>) extraParameters).get("com.velreza.handyman.PARAM_ORDER_TYPE");
                                installationId = (Long) ((Map<String, Serializable>) extraParameters).get("com.velreza.handyman.PARAM_INSTALLATION_ID");
                            }
                            
                            Bundle bundle = new Bundle();
                            // The layout is chosen by order type, and the installation id fills
                            // the third constructor argument.
                            FormControlModel model = new FormControlModel(getNewOrderLayoutId(orderType), 0L, installationId);
                            model.addParameter("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", fromOrder);
                            model.setContentString(customerName);
                            bundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", model);
                            model.addParameter("com.velreza.handyman.CUSTOMER_ADDRESS_ID", temporaryCustomerAddressId);
                            model.addParameter("com.velreza.handyman.CUSTOMER_CONTACT_ID", temporaryCustomerContactId);
                            
                            // The whole extra map, including a QUOTE_MODE flag, is copied into the
                            // form's parameters after the fixed entries, so a key present in both
                            // takes the map's value.
                            if (extraParameters != null && extraParameters instanceof Map)
                                model.addParameters((Map<String, Serializable>) extraParameters);
                            
                            model.addParameter("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            bundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return bundle;
                        }
                    };
                    break;
                // Both add actions use the installation wizard; 514 and 515 use different layouts
                // and request codes 46 and 47, which handleResults uses to refresh and open the
                // new item.
                case 514:
                    listener = new StartFragmentForResultClickListener(FragmentType.INSTALLATION_WIZARD_FORM, 46) {
                        @Override
                        protected Bundle getAttributes() {
                            // Parameters 0 and 1 default to null, so an action built without
                            // parameters, such as the ones from the 901 popup, starts the wizard
                            // with no parent or customer.
                            Long parentId = getLong(actionModel, 0, null);
                            Long customerId = getLong(actionModel, 1, null);
                            return BaseClickListenerProvider.getFormParameters(2130903185, parentId, customerId, null, null, null, getNavigationBarTitle());
                        }
                    };
                    break;
                case 515:
                    listener = new StartFragmentForResultClickListener(FragmentType.INSTALLATION_WIZARD_FORM, 47) {
                        @Override
                        protected Bundle getAttributes() {
                            Long equipmentId = getLong(actionModel, 0, null);
                            Long customerId = getLong(actionModel, 1, null);
                            return BaseClickListenerProvider.getFormParameters(2130903090, equipmentId, customerId, null, null, null, getNavigationBarTitle());
                        }
                    };
                    break;
                // Asks the business layer first. Only an allowed delete shows the confirmation,
                // which carries the id under request 23; otherwise an error dialog is shown and
                // nothing is deleted.
                case 521:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (equipmentBLL.isDeleteAllowed(getLong(actionModel, 0))) {
                                showConfirmationDialog(getString(2131166221), 23, getLong(actionModel, 0));
                            } else {
                                showErrorDialog(getString(2131166622));
                            }
                        }
                    };
                    break;
                // Opens the filter form for request 185, whose result onSave uses to decide
                // whether a child level closes.
                case 903:
                    listener = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.FORM, 185) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(2130903093);
                        }
                    };
                    break;
                // Handles the picker close button. In picker mode it sets the flag that the 118
                // branch of handleResults checks, so each parent level also cancels, then finishes
                // this level as cancelled.
                case 902:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dataListController.isPickerMode()) 
                                getArguments().putBoolean("EquipmentPickerCloseAllWindows", true);
                            finish(Activity.RESULT_CANCELED);
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }
        
        /**
         * The ids and map are captured when the listener is built, not when it is clicked. The map
         * holds both the order type and the installation id, which getOpenEquipmentListener and
         * pickEquipment test for when routing to order creation.
         */
        private View.OnClickListener getCreateNewOrderListener(final ActionModel actionModel, final EOrderTypeUTL orderType) {
            long createOrderCustomerId = getLong(actionModel, 0);
            final long installationId = getLong(actionModel, 1);
            final String customerName = getString(actionModel, 2);
            final HashMap<String, Serializable> repairParams = new HashMap<String, Serializable>();
            repairParams.put("com.velreza.handyman.PARAM_ORDER_TYPE", orderType);
            repairParams.put("com.velreza.handyman.PARAM_INSTALLATION_ID", installationId);
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches action 11 with the installation id, the customer name, the
                    // constant 2L and the parameter map.
                    executeAction(new ActionModel(11, installationId, customerName, 2L, repairParams));
                }
            };
        }
        
        /**
         * Same as getCreateNewOrderListener, with QUOTE_MODE set to true in the map.
         */
        private View.OnClickListener getCreateNewQuoteListener(final ActionModel actionModel, final EOrderTypeUTL orderType) {
            long createOrderCustomerId = getLong(actionModel, 0);
            final long installationId = getLong(actionModel, 1);
            final String customerName = getString(actionModel, 2);
            final HashMap<String, Serializable> repairParams = new HashMap<String, Serializable>();
            repairParams.put("com.velreza.handyman.PARAM_ORDER_TYPE", orderType);
            repairParams.put("com.velreza.handyman.PARAM_INSTALLATION_ID", installationId);
            repairParams.put("com.velreza.handyman.QUOTE_MODE", true);
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeAction(new ActionModel(11, installationId, customerName, 2L, repairParams));
                }
            };
        }
        
        /**
         * REPAIR_ORDER gets its own form layout, and every other order type uses the default one.
         */
        private int getNewOrderLayoutId(EOrderTypeUTL orderType) {
            int layoutId = 2130903082;
            switch (orderType) {
                case REPAIR_ORDER:
                    layoutId = 2130903120;
                    break;
                default:
                    break;
            }
            return layoutId;
        }
    }
    
    /**
     * The default category returned by getDefaultSearchFilterButton is normally one of these four.
     */
    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        List<SearchCategoryModel> models = Arrays.asList(SearchCategoryModel.EQUIPMENT_NUMBER, SearchCategoryModel.EQUIPMENT_NAME, 
                SearchCategoryModel.EQUIPMENT_SERIAL_NUMBER, SearchCategoryModel.EQUIPMENT_ALL);
        return models;
    }

    /**
     * Read from app config, which beforeUpdateView updates, so the last used search category is
     * preselected next time.
     */
    @Override
    public SearchCategoryModel getDefaultSearchFilterButton() {
        return AppConfigUTL.getInstance().getDefaultSearchFilterForEquipment();
    }

    /**
     * Saves the current search category before each view update; if the panel, its model or the
     * category is missing, the stored default is left as it is.
     */
    @Override
    public void beforeUpdateView() {
        super.beforeUpdateView();
        if (dataListController.getSearchPanel() != null && dataListController.getSearchPanel().getSearchModel() != null) {
            SearchCategoryModel model = dataListController.getSearchPanel().getSearchModel().getSearchCategory();
            if (model != null) AppConfigUTL.getInstance().setDefaultSearchFilterForEquipment(
                    dataListController.getSearchPanel().getSearchModel().getSearchCategory());
        }
    }

    /**
     * Marks this fragment's own arguments with CLOSE_CHILD and returns them as an OK result, which
     * the parent's 118 branch reads in order to close itself too.
     */
    private void closeParentFragment() {
        Bundle bundle = getArguments();
        bundle.putBoolean("com.velreza.handyman.CLOSE_CHILD", true);
        finish(Activity.RESULT_OK, bundle);
    }
    
    /**
     * Registers both receivers before the base onResume; onPause unregisters the same pair, so
     * each registration is matched.
     */
    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velreza.handyman.ui.GET_EQUIPMENT_HISTORY_BROADCAST_ACTION");
        registerReceiver(receiver, filter);
        filter = new IntentFilter();
        filter.addAction("com.velreza.handyman.ui.SYNCHRONIZATION_ERROR_BROADCAST_ACTION");
        registerReceiver(errorReceiver, filter);
        super.onResume();
    }
    
    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        unregisterReceiver(errorReceiver);
        super.onPause();
    }
    
    /**
     * With onlyEquipments set, a disabled item is rejected with a message; returning null accepts
     * the selection.
     */
    @Override
    protected String validateSelected(DataModel dataModel) {
        return onlyEquipments && !dataModel.isEnabled() ? getString(2131166628) : null;
    }
    
    /**
     * A map holding both the order type and the installation id, as built by
     * getCreateNewOrderListener and getCreateNewQuoteListener, routes the click to order creation.
     * Any other extra parameters keep the base behaviour of opening the equipment.
     */
    @Override
    protected View.OnClickListener getOpenEquipmentListener(final long customerId, final long fromOrder, 
            Serializable extraParameters, final String customerName, final boolean quoteMode) {
        if (extraParameters != null && extraParameters instanceof Map 
                && ((Map) extraParameters).containsKey("com.velreza.handyman.PARAM_ORDER_TYPE") 
                && ((Map) extraParameters).containsKey("com.velreza.handyman.PARAM_INSTALLATION_ID")) {
            return getCreateOrderListener(customerId, fromOrder, extraParameters, customerName);
        } else {
            return super.getOpenEquipmentListener(customerId, fromOrder, extraParameters, customerName, quoteMode);
        }
    }
    
    /**
     * Uses the same test as getOpenEquipmentListener: a map with both keys creates the order at
     * once, and anything else falls back to the base picking flow.
     */
    @Override
    protected void pickEquipment(long customerId, long fromOrder, Serializable extraParameters, String customerName) {
        if (extraParameters != null && extraParameters instanceof Map 
                && ((Map) extraParameters).containsKey("com.velreza.handyman.PARAM_ORDER_TYPE") 
                && ((Map) extraParameters).containsKey("com.velreza.handyman.PARAM_INSTALLATION_ID")) {
            createOrder(customerId, fromOrder, extraParameters, customerName);
        } else {
            super.pickEquipment(customerId, fromOrder, extraParameters, customerName);
        }
    };
}
