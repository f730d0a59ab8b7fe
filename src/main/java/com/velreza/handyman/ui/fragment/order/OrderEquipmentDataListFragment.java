/*
 * Shows the equipment, service tasks or materials of one order as a searchable, sortable data
 * list, picking the data source and sort fields by the equipment type passed in the fragment
 * arguments. The order id and type are read once in initAttributes, and every later method relies
 * on them. The toolbar exposes a report button for service orders, and row clicks go through a
 * nested click listener provider. That provider opens the equipment form, the service task list,
 * the report, or the material list. Picking materials stores the chosen equipment in the app
 * config, and the matching result clears it again and closes this screen.
 */
package com.velreza.handyman.ui.fragment.order;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.OrderEquipmentDataListBLL;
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
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment class for Data List controlled Equipment List within Order
 */
public class OrderEquipmentDataListFragment extends ADataListFragment {

    /**
     * Business-logic object that supplies the list data, the order number and the order itself for
     * the id read from the arguments.
     */
    protected OrderEquipmentDataListBLL equipmentBLL = new OrderEquipmentDataListBLL();
    private long orderId;
    private EquipmentType equipmentType;

    public enum EquipmentType {
        EQUIPMENT,
        SERVICE_TASK,
        MATERIALS
    }

    @Override
    public void initAttributes() {
        super.initAttributes();
        // A missing "IdOrder" argument yields 0, which is then passed unchecked to every data
        // call.
        orderId = getArguments().getLong("IdOrder", 0L);
        equipmentType = (EquipmentType) getArguments()
                .getSerializable("com.velreza.handyman.EQUIPMENT_TYPE");
        // With no type argument the list falls back to EQUIPMENT, so the default branches of the
        // switches below serve both an explicit EQUIPMENT and a missing argument.
        equipmentType = (equipmentType == null ? EquipmentType.EQUIPMENT
                : equipmentType);
        switch (equipmentType) {
            case MATERIALS:
                navigationBarTitle = getString(2131165380);
                break;
            case SERVICE_TASK:
                navigationBarTitle = getString(2131165380);
                break;
            default:
                navigationBarTitle = getString(2131165380);
                break;
        }

        // The back button is labelled with the order number, so the order must be resolvable from
        // orderId before the screen is shown.
        navigationBarBackButtonLabel = equipmentBLL.getOrderNumber(orderId);
    }

    @Override
    public SearchCategoryModel getDefaultSearchFilterButton() {
        return SearchCategoryModel.ORDER_INSTALLATION;
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean isSearchActive) {
        // The search-active variant is used when a search is running, so the header count reads
        // differently for filtered and unfiltered results.
        return isSearchActive ? getSearchPluralArray(
                2131165784,
                2131165785)
                : getPluralArray(
                2131165784,
                2131165785);
    }


    @Override
    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(2130903301);
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        DataListModel result;
        // Each equipment type has its own query, all fed the current list parameters (search,
        // sort) from the controller and the same order id.
        switch (equipmentType) {
            case SERVICE_TASK:
                result = equipmentBLL.getServiceTaskEquipmentDataList(dataListController.getDataListParameters(), orderId);
                break;
            case MATERIALS:
                result = equipmentBLL.getMaterialEquipmentDataList(dataListController.getDataListParameters(), orderId);
                break;
            default:
                result = equipmentBLL.getEquipmentDataList(dataListController.getDataListParameters(), orderId);
                break;
        }
        return result;
    }

    @Override
    public void updateToolBar() {
        super.updateToolBar();
        // The report button shows only for service orders with more than one list entry; for
        // example a service order with quantity 1 hides it, and quantity 2 shows it.
        boolean showReport = EOrderTypeUTL.SERVICE_ORDER.equals(equipmentBLL.getOrder(orderId).getOrdreType())
                && (dataListController.getDataListModel().getQuantity() > 1);
        ToolbarModel toolbar = toolBar.getToolbarModel();
        toolbar.getButton(2131493022).setVisibility(showReport ? EVisibility.VISIBLE : EVisibility.GONE);
        // The listener is attached even when the button is hidden; action 44 carries orderId as
        // its first argument, which the report case of the provider reads back as "IdOrder".
        toolBar.setOnClickListener(2131493022,
                clickListenerProvider.getClickListener(new ActionModel(44, Long.valueOf(orderId))));
        toolBar.updateView();
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        List<SortFieldModel> result;
        // Sort options follow the type: service tasks can sort by finished state, materials only
        // by name, and equipment by last service and last repair.
        switch (equipmentType) {
            case SERVICE_TASK:
                result = Arrays.asList(SortFieldModel.ORDER_EQUIPMENT_LIST_NAME,
                        SortFieldModel.ORDER_EQUIPMENT_LIST_FINISHED);
                break;
            case MATERIALS:
                result = Arrays.asList(SortFieldModel.ORDER_EQUIPMENT_LIST_NAME);
                break;
            default:
                result = Arrays.asList(SortFieldModel.ORDER_EQUIPMENT_LIST_NAME,
                        SortFieldModel.ORDER_EQUIPMENT_LIST_LAST_SERVICE,
                        SortFieldModel.ORDER_EQUIPMENT_LIST_LAST_REPAIR);
                break;
        }

        return result;
    }

    @Override
    public boolean hasSearch() {
        return true;
    }

    @Override
    public List<SearchCategoryModel> getSearchFilterButtons() {
        // Search is enabled but no filter category buttons are offered, since this returns an
        // empty list.
        return Arrays.asList(new SearchCategoryModel[0]);
    }

    @Override
    protected int getLayoutId() {
        return 2130903048;
    }

    @Override
    protected boolean updateViewsOnResult(int requestCode, int resultCode) {
        boolean result;
        // Any other request code reports true without running the default update.
        if (requestCode != 66) {
            //only request 66 is passed on to the default view update
            result = true;
        } else {
            result = super.updateViewsOnResult(requestCode, resultCode);
        }

        return result;
    }

    @Override
    protected void openItemMenu(FormControlModel formControlModel) {
        Bundle additionalAttributes = new Bundle();
        // The tapped row's primary id is stored under the "IdOrder" key, and the current list
        // title becomes the back label of the opened screen.
        additionalAttributes.putLong("IdOrder", formControlModel.getPrimaryId());
        additionalAttributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
        executeAction(new ActionModel(3, additionalAttributes, Long.valueOf(formControlModel.getPrimaryId())));
    }


    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        // Request 163 is the code under which action 47 starts the material list, so this closes
        // the whole equipment list instead of refreshing it.
        if (requestCode == 163) {
            //orderMaterial have just been filled, clear stored IdEquipment
            AppConfigUTL.getInstance().setSelectedEquipmentFromOrderOrLastUsed(0L);
            finish();
        } else {
            super.handleResults(requestCode, resultCode, data);
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new OrderInstallationClickListenerProvider(this);
    }

    /**
     * Adds four order-specific actions, 20, 21, 44 and 47, to the data list click handling and
     * passes every other action id to the parent provider.
     */
    protected class OrderInstallationClickListenerProvider extends DataListClickListenerProvider {

        public OrderInstallationClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener result;
            switch (actionModel.getId()) {
                case 20:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.EQUIPMENT_EDIT) {
                        @Override
                        protected Bundle getAttributes() {
                            // Opens the equipment form in view mode, with the action's first
                            // argument as the record id and the order id as a related id.
                            Bundle result = BaseClickListenerProvider.getFormParameters(
                                    2130903089,
                                    OrderInstallationClickListenerProvider.this.getLong(actionModel, 0),
                                    Long.valueOf(orderId),
                                    Long.valueOf(1L), FormControlModel.Mode.VIEW);
                            result.putLong("IdOrder", orderId);
                            return result;
                        }

                    };
                    break;
                case 21:
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_SERVICE_TASK_DATA_LIST,
                            36) {
                        @Override
                        protected Bundle getAttributes() {
                            // Starts the service task list for result with request code 36,
                            // passing the installation id from argument 0 and the title from
                            // argument 1 on top of this fragment's own arguments.
                            Bundle result = OrderEquipmentDataListFragment.this.getFragmentArguments();
                            result.putLong("com.velreza.handyman.PARAM_INSTALLATION_ID",
                                    OrderInstallationClickListenerProvider.this.getLong(actionModel, 0));
                            result.putLong("com.velreza.handyman.PARAM_ORDER_ID", orderId);
                            result.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE",
                                    OrderInstallationClickListenerProvider.this.getString(actionModel, 1));
                            return result;
                        }
                    };
                    break;
                case 44:
                    result = new BaseClickListenerProvider.StartFragmentClickListener(FragmentType.ORDER_EQUIPMENT_REPORT) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle result = OrderEquipmentDataListFragment.this.getFragmentArguments();
                            // "IdOrder" is taken from the action's first argument, which
                            // updateToolBar fills with orderId.
                            result.putLong("IdOrder", OrderInstallationClickListenerProvider.this.getLong(actionModel, 0));
                            result.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                    OrderEquipmentDataListFragment.this.getNavigationBarTitle());
                            return result;
                        }
                    };
                    break;
                case 47:
                    result = new BaseClickListenerProvider.StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL_DATA_LIST,
                            163) {
                        @Override
                        protected Bundle getAttributes() {
                            Bundle result = OrderEquipmentDataListFragment.this.getFragmentArguments();
                            //pass orderId and equipmentId to fragment that should handle order material assignment
                            result.putLong("IdOrder", OrderInstallationClickListenerProvider.this.getLong(actionModel, 0));
                            result.putSerializable("com.velreza.handyman.PARAM_ORDER_TYPE",
                                    OrderInstallationClickListenerProvider.this.getSerializable(actionModel, 1));
                            result.putLong("com.velreza.handyman.EQUIPMENT_ID",
                                    OrderInstallationClickListenerProvider.this.getLong(actionModel, 2));
                            return result;
                        }

                        @Override
                        public void onClick(View v) {
                            // The equipment id is saved after the fragment start; handleResults
                            // resets it to 0 when result 163 comes back.
                            super.onClick(v);
                            long equipmentId = OrderInstallationClickListenerProvider.this.getLong(actionModel, 2);
                            AppConfigUTL.getInstance().setSelectedEquipmentFromOrderOrLastUsed(equipmentId);
                        }
                    };
                    break;
                default:
                    result = super.getClickListener(actionModel);
            }

            return result;
        }
    }

    @Override
    public boolean showAddButton() {
        boolean result;

        // Rows are only added through the actions above, so the list never shows an add button.
        result = false;

        return result;
    }
}
