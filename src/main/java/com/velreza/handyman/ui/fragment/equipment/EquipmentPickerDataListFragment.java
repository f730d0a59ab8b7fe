/*
 * Lets the user pick one equipment item for a customer together with an order type, and hands both
 * back to the caller. Arguments read in initAttributes (customer id, source order, quote mode)
 * feed the BLL, which builds the order-type button model in initView and the filtered list in
 * createDataModel. Tapping a row goes through onPickItem, which keeps a single marked item. The
 * order-type button opens a subscreen whose answer returns through handleResults, and the toolbar
 * Next action packs the pick into the arguments bundle and finishes. The current order type, read
 * from the button model, decides whether Next is enabled and whether the list is shown at all.
 */
package com.velreza.handyman.ui.fragment.equipment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.EquipmentDataListBLL;
import com.velreza.handyman.bll.EquipmentPickerDataListBLL;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EquipmentPickerModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class EquipmentPickerDataListFragment extends EquipmentDataListFragment {

    /**
     * The row currently marked as picked. It is null until the user taps a row, and onPickItem
     * moves the marked flag whenever it is replaced.
     */
    private DataModel pickedItem;

    /**
     * Defaults to 0 when absent from the arguments; it is passed unchanged to the BLL for both the
     * order-type model and the data list.
     */
    private long fromOrder;

    /**
     * Defaults to 0 when absent; it is used the same way as fromOrder to scope the order types and
     * the equipment list.
     */
    private long pickedCustomerId;

    private ButtonFieldView orderTypePickerView;

    private ButtonFieldModel orderTypePickerModel;

    /**
     * When true, the quote title is shown and the BLL builds the order-type model in quote mode.
     */
    private boolean quoteMode;


    @Override
    public void initAttributes() {
        super.initAttributes();
        this.pickedCustomerId = getArguments().getLong("com.velreza.handyman.PICKED_CUSTOMER_ID", 0);
        this.fromOrder = getArguments().getLong("com.velreza.handyman.CUSTOMER_FROM_ORDER", 0);
        this.quoteMode = getArguments().getBoolean("com.velreza.handyman.QUOTE_MODE", false);
        this.navigationBarTitle = getString(quoteMode ? R.string.equipment_picker_data_list_quote_title : R.string.equipment_picker_data_list_title);
    }

    /**
     * Left empty so that no back-button label is set for this picker.
     */
    @Override
    protected void setBackButtonLabel() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.equipment_picker_data_list;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Binds Next to action 932, which EquipmentPickerClickListenerProvider handles by
        // returning the pick to the caller.
        getToolBar().setOnClickListener(R.id.toolbar_next, clickListenerProvider.getClickListener(new ActionModel(932)));
        // Delete and Next are shown only in picker mode; this layout has no Delete, as no action of the picker deletes.
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.toolbar_delete), dataListController.isPickerMode() ? EVisibility.VISIBLE : EVisibility.GONE);
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.toolbar_next), dataListController.isPickerMode() ? EVisibility.VISIBLE : EVisibility.GONE);
    }

    @Override
    protected EquipmentDataListBLL getEquipmentBLL() {
        // initView and createDataModel cast equipmentBLL to this subclass to reach its order-type
        // and data-list methods.
        return new EquipmentPickerDataListBLL();
    }

    @Override
    protected boolean showTimerButton() {
        return false;
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new EquipmentPickerClickListenerProvider(this);
    }

    @Override
    protected PickerModel getPickerModel(Bundle extra, DataModel pickedItem) {
        // Reuses the picker model the caller placed in the arguments when there is one, so the
        // fields it set travel back; otherwise it starts a fresh model.
        EquipmentPickerModel equipmentPickerModel = (EquipmentPickerModel) extra.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
        if (equipmentPickerModel == null) {
            equipmentPickerModel = new EquipmentPickerModel();
        }
        // With no pick, which Next allows for NORMAL orders, the id is 0 and the content is null.
        // For example, Next pressed with order type NORMAL and no row tapped returns pickedId 0.
        equipmentPickerModel.setPickedId(pickedItem != null ? pickedItem.getItemId() : 0);
        equipmentPickerModel.setPickedContent(pickedItem != null ? pickedItem.getItemName() : null);
        equipmentPickerModel.setOrderType(getOrderType());
        return equipmentPickerModel;
    }

    @Override
    protected void onPickItem(DataModel pickedItem) {
        // The previous pick is unmarked first so that at most one row carries the flag. Tapping
        // the same row again unmarks it and then marks it, so it stays picked.
        if (this.pickedItem != null) {
            this.pickedItem.setMarked(false);
        }
        this.pickedItem = pickedItem;
        pickedItem.setMarked(true);
        // A pick can enable Next when the order type is not NORMAL.
        updateNextButton();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle extra) {
        // The base class handles its own request codes first; this method then reacts only to OK
        // results for request code 5.
        super.handleResults(requestCode, resultCode, extra);
        // Cancelled pickers leave the order type unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    PickerModel pickerModel = (PickerModel) extra.getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
                    // A result without a field model id is dropped, and the button keeps its
                    // previous selection.
                    if (pickerModel != null && pickerModel.getFieldModelId() != null) {
                        // Stores the returned selection on the button model, where getOrderType
                        // reads it back through PickerUTL.getSelectedId.
                        this.orderTypePickerModel.getSubscreenData().setPickedModel(pickerModel);
                        PickerParameters pickerParameters = (PickerParameters) extra.getSerializable("com.velreza.handyman.PICKER_PARAMETERS");
                        if (pickerParameters != null) {
                            // The label is refreshed only when the subscreen also returned picker
                            // parameters; the selection is stored either way.
                            PickerUTL.updatePickerLabel(this.orderTypePickerModel, pickerParameters);
                        }
                        orderTypePickerView.updateView();
                        dataListController.updateViews();
                    }
                    break;
            }
        }
    }

    /**
     * Adds two picker actions: 52 opens the order-type subscreen and 932 returns the pick. Every
     * other id falls back to the equipment list provider.
     */
    protected class EquipmentPickerClickListenerProvider extends EquipmentDataListClickListenerProvider {
        public EquipmentPickerClickListenerProvider(GenericFragment activity) {
            super(activity);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener clickListener;

            switch (actionModel.getId()) {
                case 52:
                    clickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle extras = new Bundle();

                            PickerUTL.invalidate(orderTypePickerModel);
                            extras.putBoolean("picker-mode", orderTypePickerModel.getSubscreenData().isPickerMode());
                            // Packs the current selection tagged with the button view's id.
                            // handleResults later ignores a returned model whose field model id is
                            // null.
                            extras.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", FormFragment.getPickerModel(orderTypePickerModel, orderTypePickerView.getId()));

                            // Extras configured on the subscreen data are copied last, so a key
                            // that matches one set above overwrites it.
                            if (orderTypePickerModel.getSubscreenData().getExtras() != null) {
                                for (Map.Entry<String, ? extends Serializable> subscreenEntry : orderTypePickerModel.getSubscreenData().getExtras().entrySet()) {
                                    extras.putSerializable(subscreenEntry.getKey(), subscreenEntry.getValue());
                                }
                            }
                            // The overload with a location is used only when the subscreen data
                            // has one; both calls pass the subscreen's own request code.
                            if (orderTypePickerModel.getSubscreenData().getFragmentLocation() != null) {
                                startFragmentForResult(orderTypePickerModel.getSubscreenData().getFragment(), orderTypePickerModel.getSubscreenData().getFragmentLocation(),
                                        extras, orderTypePickerModel.getSubscreenData().getRequestCode());
                            } else {
                                startFragmentForResult(orderTypePickerModel.getSubscreenData().getFragment(), extras, orderTypePickerModel.getSubscreenData().getRequestCode());
                            }
                        }

                    };

                    break;
                case 932:
                    clickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The result is written into this fragment's own arguments bundle, so
                            // every incoming argument goes back to the caller along with it.
                            Bundle extra = getArguments();

                            // getPickerModel reads the caller's RESULT_PICKER_MODEL from this same
                            // bundle before the put replaces it.
                            extra.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", getPickerModel(extra, pickedItem));
                            finish(Activity.RESULT_OK, extra);
                        }
                    };

                    break;
                default:
                    clickListener = super.getClickListener(actionModel);
                    break;
            }
            return clickListener;
        }
    }

    @Override
    protected void initView(View view) {
        // The order-type view and model are set up before super.initView runs. getOrderType, used
        // by updateListView and createDataModel, reads orderTypePickerModel.
        this.orderTypePickerView = (ButtonFieldView) findViewById(R.id.equipment_data_list_order_type);
        // Built from the arguments read in initAttributes, so initAttributes has to run first.
        this.orderTypePickerModel = ((EquipmentPickerDataListBLL) equipmentBLL).getOrderTypeModel(pickedCustomerId, fromOrder, quoteMode);
        orderTypePickerView.setFieldModel(orderTypePickerModel);
        orderTypePickerView.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(52)));
        orderTypePickerView.setFieldChangedListener(new FieldChangedListener() {

            @Override
            public void onFieldUpdated(Bundle extras) {
                // Each change of order type re-evaluates the Next button and the list visibility
                // together.
                updateNextButton();
                updateListVisibility();
            }

            @Override
            public void onFieldActionDone() {
            }
        });
        super.initView(view);
    }

    private void updateNextButton() {
        boolean enabled;
        // Next is enabled for NORMAL orders even with no pick, and otherwise only once a row is
        // picked. For example, an order type other than NORMAL with no row tapped keeps Next
        // disabled.
        if (EOrderTypeUTL.NORMAL.equals(getOrderType()) || pickedItem != null) {
            enabled = true;
        } else {
            enabled = false;
        }
        toolBar.getToolbarModel().getButton(R.id.toolbar_next).setEnabled(enabled);
        toolBar.getToolbarModel().getButton(R.id.toolbar_next).setEnabledStyle(enabled);
        toolBar.updateView();
        toolBar.invalidate();
    }

    @Override
    public void updateListView() {
        // Each list reload re-applies the Next state and the visibility, so both follow the
        // current order type and pick.
        super.updateListView();
        updateNextButton();
        updateListVisibility();
    }

    private void updateListVisibility() {
        // NORMAL orders hide both the equipment list and the add-workflow-request button (which this layout
        // does not have, as no action of the picker adds one).
        getList().setVisibility(EOrderTypeUTL.NORMAL.equals(getOrderType()) ? View.GONE : View.VISIBLE);
        dataListController.setButtonVisibility(toolBar.getToolbarModel().getButton(R.id.toolbar_add_workflow_request), EOrderTypeUTL.NORMAL.equals(getOrderType()) ? EVisibility.GONE : EVisibility.VISIBLE);
    }

    private EOrderTypeUTL getOrderType() {
        // PickerUTL.getSelectedId is given -1 as its fallback, and EOrderTypeUTL.valueOf turns the
        // resulting id into the enum.
        return EOrderTypeUTL.valueOf(PickerUTL.getSelectedId(orderTypePickerModel, -1));
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        // The current order type is passed along with the customer, the source order and the base
        // class's filters, so a new order-type selection changes which equipment is loaded.
        return ((EquipmentPickerDataListBLL) equipmentBLL).getDataList(dataListController.getDataListParameters(), pickedCustomerId, fromOrder, equipmentId, equipmentExceptId, onlySites,
                onlyEquipments, buildTreeFromId, getOrderType());
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // Only name and address are offered as sort fields.
        return Arrays.asList(new SortFieldModel[]{SortFieldModel.EQUIPMENT_LIST_NAME, SortFieldModel.EQUIPMENT_LIST_ADDRESS});
    }

}
