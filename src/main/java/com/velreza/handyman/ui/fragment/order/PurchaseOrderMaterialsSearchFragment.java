/*
 * Lets the user pick materials from several sources and add them to one purchase order, whose id
 * comes from the "IdPurchaseOrder" argument. initAttributes reads that id, and loadSources builds
 * the list of sources once. Checked rows or edited quantities are written through
 * materialsSearchBll, and each write is followed by updateInfoBar and updateToolBar, so the cart
 * summary and the send button follow the stored order. The info bar's details action and the send
 * button open child screens. handleResults closes this screen with RESULT_OK once an order is
 * reported sent.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.compat.R;
import android.view.View;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.ADataListFragment;
import com.velreza.handyman.ui.fragment.AMaterialSearchFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.vo.PurchaseOrderShoppingCartVO;
import com.velreza.handyman.vo.SettingsVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseOrderMaterialsSearchFragment extends AMaterialSearchFragment {
    /**
     * Id of the currently edited purchase order.
     */
    protected long purchaseOrderId;

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Called after the inherited initialisation. A missing argument gives 0L, and that value
        // is still passed to every later BLL call unchanged.
        purchaseOrderId = getArguments().getLong("IdPurchaseOrder", 0L);
    }

    @Override
    protected void loadSources() {
        // The list is built only while availableSources is null, so repeated calls reuse the first
        // result.
        if (availableSources == null) {
            SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
            List<MaterialSourceUTL> sources = new ArrayList<MaterialSourceUTL>();
            // For example, both settings positive, zero package items and three order items give
            // OWN_STORE, DEPARTMENT_STORE, SUPPLIER, FAVOURITE, ORDER. SUPPLIER and FAVOURITE are
            // always present.
            if (settings.getLagerNr() > 0) {
                sources.add(MaterialSourceUTL.OWN_STORE);
            }
            if (settings.getHovedlager() > 0) {
                sources.add(MaterialSourceUTL.DEPARTMENT_STORE);
            }
            sources.add(MaterialSourceUTL.SUPPLIER);
            sources.add(MaterialSourceUTL.FAVOURITE);
            // The package and order sources are counted against orderId rather than
            // purchaseOrderId, and a source with no items is left out.
            if (materialsSearchBll.getItemsCount(MaterialSourceUTL.PACKAGE, orderId) > 0L) {
                sources.add(MaterialSourceUTL.PACKAGE);
            }
            if (materialsSearchBll.getItemsCount(MaterialSourceUTL.ORDER, orderId) > 0L) {
                sources.add(MaterialSourceUTL.ORDER);
            }
            availableSources = sources;
        }
    }

    @Override
    protected boolean isPurchasingMode() {
        return true;
    }

    @Override
    protected boolean isStoreMode() {
        return false;
    }

    @Override
    protected long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    @Override
    protected void saveMaterials(boolean itemsAlreadyOnOrder) {
        // Only checked rows are saved. With none checked, nothing is written and neither bar is
        // refreshed.
        List<DataModel> selectedItems = dataListController.getDataListModel().getCheckedItems();
        if (!selectedItems.isEmpty()) {
            ArrayList<MaterialInfoModel> infoModels = new ArrayList<MaterialInfoModel>(selectedItems.size());
            for (DataModel item : selectedItems) {
                // Each checked row must carry a MaterialInfoModel, or the cast throws
                // ClassCastException.
                infoModels.add((MaterialInfoModel) item.getItemContent());
            }
            materialsSearchBll.createPurchaseOrderMaterials(purchaseOrderId, infoModels, itemsAlreadyOnOrder);
            // Refreshing after the write makes the item count, the total and the send button
            // reflect the new cart.
            updateInfoBar();
            updateToolBar();
        }
    }

    @Override
    public void updateToolBar() {
        super.updateToolBar();
        // The button is shown only while the BLL reports the order sendable. GONE also frees its
        // layout space, and updateView is needed for the change to appear.
        boolean sendButtonVisible = materialsSearchBll.isPurchaseOrderSendable(purchaseOrderId);

        ButtonModel sendButton = toolBar.getToolbarModel().getButton(2131493045);
        sendButton.setVisibility(sendButtonVisible ? EVisibility.VISIBLE : EVisibility.GONE);
        toolBar.updateView();
    }

    @Override
    protected void initInfoBar() {
        super.initInfoBar();
        // Attaching the provider lets the info bar's action (id 25) resolve through
        // getClickListener below.
        infoBar.setViewBinder(new BarViewBinder(2130903269));
        infoBar.getViewBinder().setClickListenerProvider(getClickListenerProvider());
    }

    @Override
    public void updateInfoBar() {
        PurchaseOrderShoppingCartVO shoppingCart = materialsSearchBll.getPurchaseOrderShoppingCart(purchaseOrderId);
        long itemCount = 0;
        double totalPrice = 0;
        // A null cart leaves the count and the price at 0. Example: 4 items with 4 cost-priced
        // shows the total cost price, while 4 items with 3 cost-priced shows the total price.
        if (shoppingCart != null) {
            itemCount = shoppingCart.getNbrOfItems();
            // Use the cost price only when every item in the cart has one
            if (shoppingCart.getCostPriceItems() == shoppingCart.getNbrOfItems()) {
                totalPrice = shoppingCart.getTotalCostPrice();
            } else {
                totalPrice = shoppingCart.getTotalPrice();
            }
        }
        // Clearing first stops entries from earlier refreshes from piling up. The first icon
        // differs between an empty and a non-empty cart.
        infoBar.getInfoModel().clear();
        infoBar.getInfoModel().addIcon(R.id.icon,
                new Icon(itemCount == 0 ? 2130837938 : 2130837985));
        infoBar.getInfoModel().addLabel(2131493977, new Label(getString(2131165864, NumberUTL.format(Long.valueOf(itemCount)))));

        // An empty cart shows only the icon and the count label, with no total and no details
        // action.
        if (itemCount != 0) {
            infoBar.getInfoModel().addLabel(2131494074, new Label(NumberUTL.format(Double.valueOf(totalPrice))));
            infoBar.getInfoModel().addIcon(2131492950, new Icon(2130837831));
            // The action carries purchaseOrderId at index 0 and orderId at index 1, which case 25
            // reads back.
            infoBar.getInfoModel().addAction(2131494072, new ActionModel(
                    25, Long.valueOf(purchaseOrderId), Long.valueOf(orderId)));
        }
        infoBar.invalidate();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        // Result from the details list. If the order was sent there, this screen closes too and
        // passes the data on; otherwise the cart may have changed, so both bars are refreshed.
        if (requestCode == 52) {
            if (data != null && data.getBoolean("PurchaseOrderSent", false)) {
                finish(Activity.RESULT_OK, data);
            } else {
                updateInfoBar();
                updateToolBar();
            }
        }
        // Result from the send screen. Only RESULT_OK closes this screen, and any other result
        // leaves it as it is.
        if (requestCode == 53) {
            if (resultCode == Activity.RESULT_OK) {
                finish(Activity.RESULT_OK, data);
            }
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // A new provider is built on each call, bound to this fragment.
        return new PurchaseOrderMaterialSearchClickListenerProvider(this);
    }

    protected class PurchaseOrderMaterialSearchClickListenerProvider extends MaterialSearchClickListenerProvider {
        public PurchaseOrderMaterialSearchClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            // Action ids not handled here fall through to the inherited provider.
            switch (actionModel.getId()) {
                case 456:
                    // Index 0 of the action is used both to fetch the row and as the row key for
                    // the number editor. Its content must be a MaterialInfoModel, because the unit
                    // is read from it.
                    MaterialInfoModel materialInfo = (MaterialInfoModel) dataListController.getDataListModel()
                            .getItem(getLong(actionModel, 0))
                            .getItemContent();
                    return new ADataListFragment.DataModelNumberClickListener(getLong(actionModel, 0).longValue(),
                            EditNumberFieldModel.Mode.FLOAT_MODE, Integer.valueOf(0), null,
                            materialInfo.getUnit()) {
                        @Override
                        protected void setValueToModel(DataModel itemModel, Number value) {
                            MaterialInfoModel info = (MaterialInfoModel) itemModel.getItemContent();
                            // A null value or row content skips the write. Otherwise the entered
                            // quantity is first passed through adjustQuantity for that ware
                            // number, then stored on the purchase order.
                            if (info != null && value != null) {
                                materialsSearchBll.createPurchaseOrderMaterial(purchaseOrderId, info.getWareNumber(), info.getSupplierId(),
                                        materialsSearchBll.adjustQuantity(value.doubleValue(), info.getWareNumber()));
                                updateInfoBar();
                                updateToolBar();
                            }
                        }

                        @Override
                        protected Number getValueFromModel(DataModel itemModel) {
                            MaterialInfoModel info = (MaterialInfoModel) itemModel.getItemContent();
                            // Pre-fills the editor with the row's current quantity, or nothing
                            // when the row has no content.
                            return info != null ? Double.valueOf(info.getQuantity()) : null;
                        }
                    };
                case 914:
                    // Opens the material form in ADD mode with item id 0. The purchase order id
                    // travels in the extra parameter map, and the result comes back under request
                    // code 35.
                    return new StartFragmentForResultClickListener(FragmentType.ORDER_MATERIAL,
                            35) {
                        @Override
                        protected Bundle getAttributes() {
                            Map<String, Serializable> materialParameters = new HashMap<String, Serializable>();
                            materialParameters.put("com.velreza.handyman.PARAM_PURCHASE_ORDER_ID", purchaseOrderId);
                            return BaseClickListenerProvider.getFormParameters(
                                    2130903102, Long.valueOf(0L), Long.valueOf(orderId),
                                    null, FormControlModel.Mode.ADD, null, null, materialParameters);
                        }
                    };
                case 915:
                    return new StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_SEND,
                            53) {
                        @Override
                        protected Bundle getAttributes() {
                            // The send screen gets both ids and this screen's title, and its
                            // result is handled by the request code 53 branch above.
                            return BaseClickListenerProvider.getFormParameters(2130903155, Long.valueOf(purchaseOrderId),
                                    Long.valueOf(orderId), null, null, null, getNavigationBarTitle());
                        }
                    };
                case 25:
                    return new StartFragmentForResultClickListener(FragmentType.PURCHASE_ORDER_DETAILS_DATA_LIST,
                            52) {
                        @Override
                        protected Bundle getAttributes() {
                            // Starting from this fragment's own arguments carries them through,
                            // and the ids from the action replace the stored ones.
                            Bundle attributes = getFragmentArguments();
                            attributes.putLong("IdPurchaseOrder", getLong(actionModel, 0));
                            attributes.putLong("IdOrder", getLong(actionModel, 1));
                            attributes.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getNavigationBarTitle());
                            return attributes;
                        }
                    };
                default:
                    return super.getClickListener(actionModel);
            }
        }
    }
}
