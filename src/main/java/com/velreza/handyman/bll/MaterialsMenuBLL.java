/*
 * Trims the materials menu and fills in its status texts. buildMenu removes entries from the
 * caller's map in place, based on settings, licences and pending counts, attaches supplier data to
 * the delivery-note entry and returns the rest as a list. populateIndicators then sets description
 * text and badges for the purchase, reception and stocktaking entries. Both steps read their
 * counts through the one MaterialsPVL created in the constructor, along with the settings and
 * store caches from the base class.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.dal.MaterialsPVL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialsMenuBLL extends AXmlMenuBLL {

	private MaterialsPVL materialsPvl;

    public MaterialsMenuBLL() {

        super(EMenuTypeUTL.MATERIALS);

        materialsPvl = new MaterialsPVL();
    }

    @Override
    public List<MenuItem> buildMenu(Map<Integer, MenuItem> itemsMap, Object... params) throws HandymanException {

        // stocktaking
        if (_settingsCacheBLL.getSettings().getLagerNr() <= 0 || !(_storeCacheBLL.isStocktakingAllowedInOwnStore())) {
            itemsMap.remove(67);
        }

        // purchase
        if (!_settingsCacheBLL.isPurchasingAllowed() || _settingsCacheBLL.getSettings().getLagerNr() == 0 && !_settingsCacheBLL.getSettings().isPurchaseToCompanyStore() && !_settingsCacheBLL.getSettings().isHPCBestillingOrdre())
            itemsMap.remove(63);

        // reception
        if (!_settingsCacheBLL.hasStoreLicense()
        		|| (materialsPvl.getPurchaseOrdersToReceive() == 0
                && materialsPvl.getStoreMovementsToReceive() == 0
                && materialsPvl.getPackingListToReceive() == 0)) {
            // Entry 64 goes when there is no store licence, or when purchase orders, store
            // movements and packing lists to receive are all zero. The purchase check above relies
            // on && binding tighter than ||: 63 goes when purchasing is not allowed, or when the
            // store number is 0, isPurchaseToCompanyStore is false and isHPCBestillingOrdre is
            // false.
            itemsMap.remove(64);
        }

        // get delivery note
        List<Long> suppliersIds = materialsPvl.getSuppliersIds();
        // Key 65 must be in the map when this branch runs, because its action is fetched without a
        // check. The isEmpty test makes sure get(0) has an element.
        if (_settingsCacheBLL.getSettings().isLisensLager() && !suppliersIds.isEmpty())
        {
            // The order is count first, then first supplier id, so suppliers [17, 42] give [2,
            // 17].
            List<Serializable> getDeliveryNoteAttributes = new ArrayList<Serializable>();
            getDeliveryNoteAttributes.add(suppliersIds.size());
            getDeliveryNoteAttributes.add(suppliersIds.get(0));

            itemsMap.get(65).getItemAction().setAttributes(getDeliveryNoteAttributes);
        }
        else
        {
        	itemsMap.remove(65);
        }

        // transfer manual stocktake results
        if (!_settingsCacheBLL.getSettings().isLisensLager() || _settingsCacheBLL.getSettings().getLagerNr() == 0)
        {
        	// 66 and 68 share this condition. With a negative store number they stay while 67
        	// above is removed, because that check uses <= 0.
        	itemsMap.remove(66);
        }

        // finish stocktaking
        if (!_settingsCacheBLL.getSettings().isLisensLager() || _settingsCacheBLL.getSettings().getLagerNr() == 0)
        {
        	itemsMap.remove(68);
        }

        List<MenuItem> items = new ArrayList<MenuItem>(itemsMap.values());

        return items;
    }

    @Override
    public void populateIndicators(MenuItem menuItem, Object... params) throws HandymanException {

        clearIndicators(menuItem);

        switch (menuItem.getId()) {
            case 63:
                populatePurchaseOrderIndicators(menuItem, params);
                break;
            case 64:
                populateReceptionIndicators(menuItem, params);
                break;
            case 67:
                populateStocktakingIndicators(menuItem, params);
                break;
        }
    }

    private void populateStocktakingIndicators(MenuItem menuItem, Object[] params) {

        // Both keys must be present, since unboxing a missing value into int throws
        // NullPointerException. For example, 12 counted of 40 become the format arguments (12,
        // 40).
        Map<String, Integer> purchaseOrderInfo = materialsPvl.getOwnStoreStocktakingStatus();
        int countedItems = purchaseOrderInfo.get("CountedItems");
        int allItems = purchaseOrderInfo.get("AllItems");

        setDescriptionText(menuItem, getString(R.string.stocktaking_menu_item_description, countedItems, allItems));
    }

    private void populateReceptionIndicators(MenuItem menuItem, Object[] params) {

        int ordersToReceive = materialsPvl.getPurchaseOrdersToReceive();

        // Only purchase orders are counted here, so an entry kept only by store movements or
        // packing lists gets no text or badge. A count of 1 picks the singular string and 3 picks
        // the plural.
        if (ordersToReceive > 0) {

            setDescriptionText(menuItem, getString((ordersToReceive > 1 ? R.string.reception_menu_item_description_plural
                    : R.string.reception_menu_item_description_singular), ordersToReceive));

            addIndicator(menuItem, R.id.WarningTypeIconImageView, ordersToReceive);
        }
    }

    private void populatePurchaseOrderIndicators(MenuItem menuItem, Object[] params) {

        int purchaseOrders = (int)materialsPvl.getPurchaseOrderInfo().get("PurchaseOrders");

        if (purchaseOrders > 0) {
            setDescriptionText(menuItem, getString(R.string.purchase_order_menu_item_description, purchaseOrders));
        }
    }

}
