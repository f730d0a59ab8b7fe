/*
 * Lists the lines of a purchase order so the user can mark how much of each was received, then
 * confirms the reception. Row actions edit a line's quantity (452) or toggle it between zero and
 * the full amount (455). Both go through updateStatusIcon, which keeps the quantity, checked
 * state, status icon and quantity label in step. Back (918) either stores the quantities and opens
 * the confirm form as request 54, or, for a store movement, asks for confirmation as request 90
 * and then saves store movements. The order, purchase order and receive type come from the
 * fragment arguments read in initAttributes.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Checkable;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.PurchaseOrderReceptionBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PurchaseOrderItemInfoModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;

import java.util.Collections;
import java.util.List;

public class PurchaseOrderConfirmMaterialsDataListFragment extends ADataListFragment {

    private PurchaseOrderReceptionBLL confirmMaterialsBll = new PurchaseOrderReceptionBLL();

    /**
     * Set from the arguments in initAttributes; each is 0 when its argument is missing.
     */
    private long orderId;
    private long purchaseOrderId;
    /**
     * Decides both the row layout and whether Back saves store movements or opens the confirm
     * form.
     */
    private EPurchaseOrderReceiveTypeUTL receiveType;

    protected class PurchaseOrderConfirmClickListenerProvider extends
            ADataListFragment.DataListClickListenerProvider {

        public PurchaseOrderConfirmClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel actionModel) {
            View.OnClickListener ret;
            switch (actionModel.getId()) {

                // Number editor for one row: argument 0 is the row ID, 1 the quantity left to
                // receive and 3 the unit. The entered value cannot go below 0 and is passed
                // through updateStatusIcon rather than set directly.
                case 452:
                    final double leftToReceive = getDouble(actionModel, 1);
                    final String unit = getString(actionModel, 3);

                    ret = new DataModelNumberClickListener(getLong(actionModel, 0),
                            EditNumberFieldModel.Mode.FLOAT_MODE, unit) {

                        @Override
                        protected void setValueToModel(DataModel item, Number value) {
                            updateStatusIcon(item, value.doubleValue(), leftToReceive);
                        }

                        @Override
                        protected Number getValueFromModel(DataModel item) {
                            return ((PurchaseOrderItemInfoModel) item.getItemContent()).getQuantity();
                        }
                    };
                    ((DataModelNumberClickListener)ret).setMinValue(0.0);
                    break;

                case 918:
                    // Opens the confirm form as request 54. onSave closes this list when a save
                    // reports that same ID as its action.
                    ret = new BaseClickListenerProvider.StartFragmentForResultClickListener(
                            FragmentType.PURCHASE_ORDER_CONFIRM, 54) {

                        @Override
                        protected Bundle getAttributes() {
                            // The receive type is passed by its code, as a Long, in the same
                            // parameter list as the two IDs.
                            return BaseClickListenerProvider.getFormParameters(R.layout.fragment_purchase_order_materials_confirm,
                                    purchaseOrderId,
                                    orderId,
                                    Long.valueOf(receiveType.getCode()),
                                    FormControlModel.Mode.ADD, null, getNavigationBarTitle());
                        }

                        @Override
                        public void onClick(View v) {
                            //not a store movement: store the entered quantities and open the confirmation form
                            if (!PurchaseOrderReceptionBLL.isStoreMovement(receiveType)) {
                                // Quantities from all rows are stored through the BLL before the
                                // confirm form opens.
                                confirmMaterialsBll.updateAntallBruk(dataListController.getDataListModel().getAllItems());
                                super.onClick(v);
                            } else { //store movement
                                showConfirmationDialog(PurchaseOrderConfirmClickListenerProvider.getString(R.string.itemsAddWarning), 90);
                            }

                        }
                    };
                    break;

                case 455:
                    ret = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Toggles the row: a zero quantity becomes the full amount to receive,
                            // and any other quantity becomes zero. With 5 to receive, 0 turns into
                            // 5 (done) and 3 turns into 0 (not received).
                            long id = getLong(actionModel, 0);
                            final double qtnToReceive = getDouble(actionModel, 1);

                            DataModel dataItem = dataListController.getDataListModel().getItem(id);
                            double value = ((PurchaseOrderItemInfoModel) dataItem.getItemContent()).getQuantity() == 0 ? qtnToReceive : 0;

                            updateStatusIcon(dataItem, value, qtnToReceive);

                        }
                    };
                    break;

                default:
                    ret = super.getClickListener(actionModel);
                    break;
            }

            return ret;
        }
    }

    @Override
    public void initAttributes() {
        super.initAttributes();

        // The IDs default to 0 when missing; the receive type is read as a serializable enum.
        orderId = getArguments().getLong("IdOrder", 0L);
        purchaseOrderId = getArguments().getLong("IdPurchaseOrder", 0L);
        receiveType = (EPurchaseOrderReceiveTypeUTL) getArguments().getSerializable("PurchaseOrderReceiveType");

        navigationBarBackButtonLabel = getString(R.string.purchaseOrderBottomBarTitle);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        // No action of this list edits from the toolbar (a line's quantity is set on its row, 452;
        // Back carries 918), so Edit stays hidden.
        toolBar.getToolbarModel().getButton(R.id.btnEdit).setVisibility(EVisibility.GONE);
        toolBar.updateView();

        toolBar.setOnClickListener(R.id.btnToolbarBack,
                clickListenerProvider.getClickListener(new ActionModel(918)));
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean showCount) {
        return new String[] {
                getString(R.string.record_count_purchaseorder),
                getString(R.string.purchase_order_header_quantity_template)
        };
    }

    @Override
    protected DataListViewBinder getViewBinder() {
        // Store movements use their own row layout. On rows with a checkable add button, the
        // button shows the item's checked state, which updateStatusIcon sets for any non-zero
        // quantity.
        return new DataListViewBinder(PurchaseOrderReceptionBLL.isStoreMovement(receiveType) ? R.layout.item_store_movements : R.layout.item_store_movement_product) {
            @Override
            public void bindView(View view, DataModel item, int position) {
                super.bindView(view, item, position);
                final View editBtn = view.findViewById(R.id.material_store_add_btn);
                if (editBtn != null && editBtn instanceof Checkable) {
                    ((Checkable) editBtn).setChecked(item.isChecked());
                }
            }
        };
    }

    @Override
    public DataListModel createDataModel() throws HandymanException {
        return confirmMaterialsBll.getDataList(purchaseOrderId, orderId, receiveType);
    }

    @Override
    public List<SortFieldModel> getSorterFields() {
        // This list offers no sort fields; showSortButton also hides the button.
        return Collections.emptyList();
    }

    @Override
    public boolean showAddButton() {
        return false;
    }

    @Override
    public boolean showSortButton() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_purchase_order_materials;
    }

    /**
     * Keeps a row consistent with a new quantity: it is checked when the quantity is not zero, the
     * status icon in icon group -1 is replaced, and a quantity label is shown unless everything
     * has been received. With 4 left: 4 gives done and no label, 0 gives not done with label 0,
     * 2.5 gives partial with label 2.5. The doubles are compared exactly.
     */
    private void updateStatusIcon(DataModel dataItem, double value, double leftToReceive) {

        dataItem.setChecked(value != 0);
        ((PurchaseOrderItemInfoModel) dataItem.getItemContent()).setQuantity(value);

        if (value == leftToReceive) { //all fine
            dataItem.getLabelsMap().remove(R.id.lblQuantity);
            dataItem.getIconGroupsMap().get(-1).clear();
            dataItem.getIconGroupsMap().get(-1).add(
                    new Icon(R.drawable.icon_status_done, 2131493282));
        } else if (value == 0) { //not received
            dataItem.getIconGroupsMap().get(-1).clear();
            dataItem.getIconGroupsMap().get(-1).add(
                    new Icon(R.drawable.icon_status_not_done, 2131493282));

            dataItem.addLabel(R.id.lblQuantity,
                    new Label(NumberUTL.format(value)));
        } else { //partially received
            dataItem.getIconGroupsMap().get(-1).clear();
            dataItem.getIconGroupsMap().get(-1).add(
                    new Icon(R.drawable.icon_status_partial, 2131493282));

            dataItem.addLabel(R.id.lblQuantity,
                    new Label(NumberUTL.format(value)));
        }
    }

    @Override
    public void handleResults(int startId, int resultCode, Bundle data) {
        // Request 90 is the store movement confirmation: on OK the movements are saved and the
        // list closes, and the base handling still runs afterwards.
        if (startId == 90 && resultCode == Activity.RESULT_OK) {
            confirmMaterialsBll.saveStoreMovements(receiveType);
            finish(Activity.RESULT_OK, getArguments());
        }

        super.handleResults(startId, resultCode, data);
    }

    @Override
    public void onSave(SaveStatus saveStatus, int actionID, FormControlModel controlModel) {

        // Only a save with action 54, the ID the confirm form is started with, closes this list;
        // other saves do nothing here.
        if (actionID == 54) {
            finish(Activity.RESULT_OK);
        }
    }

    /**
     * Supplies the provider above, so actions 452, 455 and 918 get their own handlers and other
     * IDs fall back to the base provider.
     */
    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new PurchaseOrderConfirmClickListenerProvider(this);
    }
}
