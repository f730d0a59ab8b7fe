/*
 * Builds the list rows for one purchase order's lines and applies supplier check results to them.
 * getDataList reads the lines through the PurchaseOrderDetailsPVL field. For each line it looks up
 * an optional CheckEntry by the line id, and uses it to choose texts, colours, a quantity text, a
 * delivery text and status icons. Unless the list is read-only, it also adds copy, delete and
 * quantity-change actions. The other public methods write back through the same PVL;
 * needConfirmation reports whether a check result would change anything before updateAlternate or
 * updateBestillingVare applies it.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.PurchaseOrderDetailsPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.PurchaseOrderListItemVO;
import com.velreza.handyman.vo.PurchaseOrderShoppingCartVO;
import com.velreza.handyman.vo.webservice.CheckEntry;
import com.velreza.handyman.vo.webservice.CheckSupplierResult;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderDetailsBLL extends AMaterialBLL {

    /**
     * Every method here reads and writes order lines through this one PVL, created together with
     * the BLL instance.
     */
    private PurchaseOrderDetailsPVL purchaseOrderDetailsPvl = new PurchaseOrderDetailsPVL();

    /**
     * checkSupplierResult may be null, and then every row shows only the stored line data.
     * Otherwise its checkEntries map, keyed by line id, supplies per-line overrides; lines with no
     * entry are shown unchanged.
     */
    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, long purchaseOrderId, long orderId, boolean readOnly, CheckSupplierResult checkSupplierResult) {
        SortFieldModel sortingField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();

        // The last argument is true only when the settings hold a positive LagerNr. Sorting is
        // ascending only for SortOrderModel.ASC; any other order is passed as false.
        List<PurchaseOrderListItemVO> purchaseOrderDetailsList = purchaseOrderDetailsPvl.getPurchaseOrderDetails(purchaseOrderId,
                sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), SettingsCacheBLL.getInstance().getSettings().getLagerNr() > 0);
        DataListModel modelList = new DataListModel();

        for (PurchaseOrderListItemVO purchaseOrderDetails : purchaseOrderDetailsList) {
            DataModel purchaseOrderDetailsModel = new DataModel(purchaseOrderDetails.getIdBestillingVare());
            CheckEntry checkEntry = checkSupplierResult == null ? null : checkSupplierResult.checkEntries.get(purchaseOrderDetails.getIdBestillingVare());
            // Only a delivery date present on the entry counts as new, so a lead time alone never
            // sets the new-date icon.
            boolean newDeliveryDate = checkEntry != null && checkEntry.deliveryDate != null;

            String vareNummer = purchaseOrderDetails.getVareNummer();
            String description = purchaseOrderDetails.getBeskrivelse();
            int descriptionColor = 2130837577;
            // When an alternate is applied, its deliverable quantity sets the colour; otherwise
            // the entry's own quantityForDelivery does. Example: with 5 ordered, 5 or more
            // deliverable gives ok_color, 0 gives nok_color and 1 to 4 gives order_critical. The
            // >= test comes first, so 0 ordered with 0 deliverable gives ok_color.
            if (checkEntry != null && checkEntry.applyAlternate) {
                // Show details of the alternate
                vareNummer = String.valueOf(checkEntry.alternate.getArticleNr());
                description = checkEntry.alternate.getArticleName();
                if (checkEntry.alternate.getQuantityForDelivery() >= purchaseOrderDetails.getAntall()) {
                    descriptionColor = R.color.ok_color;
                } else if (checkEntry.alternate.getQuantityForDelivery() == 0) {
                    descriptionColor = R.color.nok_color;
                } else if (checkEntry.alternate.getQuantityForDelivery() < purchaseOrderDetails.getAntall()) {
                    descriptionColor = R.color.order_critical;
                }
            } else if (checkEntry != null) {
                if (checkEntry.quantityForDelivery >= purchaseOrderDetails.getAntall()) {
                    descriptionColor = R.color.ok_color;
                } else if (checkEntry.quantityForDelivery == 0) {
                    descriptionColor = R.color.nok_color;
                } else if (checkEntry.quantityForDelivery < purchaseOrderDetails.getAntall()) {
                    descriptionColor = R.color.order_critical;
                }
            }
            purchaseOrderDetailsModel.addLabel(R.id.TVMaterialNumber, new Label(vareNummer));
            Label descriptionLabel = new Label(description);
            descriptionLabel.setTextColor(getColor(descriptionColor));
            purchaseOrderDetailsModel.addLabel(R.id.TVName, descriptionLabel);
            String storename = purchaseOrderDetails.getGrossistNavn();
            int storecolor = 2130837577;
            // The unknown-article text takes priority over a supplier store name, except when an
            // alternate is applied. In that case a non-blank storename from the entry is still
            // shown.
            if (checkEntry != null && checkEntry.unknownArticle && !checkEntry.applyAlternate) {
                storename = getString(R.string.msgitemnotonsupplier);
                storecolor = R.color.alternate;
            } else if (checkEntry != null && !StringUTL.isBlank(checkEntry.storename)) {
                storename = checkEntry.storename;
                storecolor = R.color.alternate;
            }
            Label storeLabel = new Label(storename);
            storeLabel.setTextColor(storecolor);
            purchaseOrderDetailsModel.addLabel(R.id.TVStorename, storeLabel);
            // When the deliverable quantity differs from the ordered one, the text becomes
            // deliverable/ordered. When they match, it becomes stock/ordered if stock is positive
            // but below that quantity. Example: 5 ordered and 3 deliverable gives 3/5, and 5
            // ordered, 5 deliverable and 2 in stock gives 2/5. The unit is appended afterwards.
            String amount = NumberUTL.format(Double.valueOf(purchaseOrderDetails.getAntall()));
            if (checkEntry != null) {
                if (checkEntry.applyAlternate) {
                    // After updateAlternate has run for this entry, quantityForDelivery holds the
                    // alternate's deliverable quantity, so the number shown matches the alternate.
                    if (checkEntry.alternate.getQuantityForDelivery() != purchaseOrderDetails.getAntall()) {
                        amount = String.format("%1$s/%2$s", NumberUTL.format(Long.valueOf(checkEntry.quantityForDelivery)), amount);
                    } else if (checkEntry.alternate.getCurrentStock() > 0 && checkEntry.alternate.getCurrentStock() < checkEntry.alternate.getQuantityForDelivery()) {
                        amount = String.format("%1$s/%2$s", NumberUTL.format(Long.valueOf(checkEntry.alternate.getCurrentStock())), amount);
                    }
                } else if (checkEntry.quantityForDelivery != purchaseOrderDetails.getAntall()) {
                    amount = String.format("%1$s/%2$s", NumberUTL.format(Long.valueOf(checkEntry.quantityForDelivery)), amount);
                } else if (checkEntry.stockLevel.doubleValue() > 0 && checkEntry.stockLevel.doubleValue() < checkEntry.quantityForDelivery) {
                    amount = String.format("%1$s/%2$s", NumberUTL.format(Double.valueOf(checkEntry.stockLevel.doubleValue())), amount);
                }
            }
            if (!StringUTL.isBlank(purchaseOrderDetails.getEnhet())) {
                amount = amount + " " + MaterialUTL.formatUnit(purchaseOrderDetails.getEnhet());
            }
            Label amountLabel = new Label(amount);
            amountLabel.setTypeface(Typeface.BOLD);
            purchaseOrderDetailsModel.addLabel(R.id.TVQuantity, amountLabel);

            // The entry's date is used as it stands unless the line is short on delivery or stock
            // and has either a lead time or a date. Then a blank date is replaced by a lead-time
            // text. Example: 5 ordered, 3 deliverable, no date and leadTime 4 gives 4 followed by
            // the lead-days string.
            String deliveryDate = checkEntry != null ? checkEntry.deliveryDate : null;
            if (checkEntry != null &&
                    (checkEntry.quantityForDelivery < purchaseOrderDetails.getAntall() ||
                            purchaseOrderDetails.getStockLevel() < checkEntry.quantityForDelivery) &&
                    (checkEntry.leadTime != 0 || !StringUTL.isBlank(checkEntry.deliveryDate))) {
                if (!StringUTL.isBlank(checkEntry.deliveryDate)) {
                    deliveryDate = checkEntry.deliveryDate;
                } else {
                    deliveryDate = checkEntry.leadTime + " " + getString(R.string.ListStrLeaddays);
                }
            }
            // A row gets no delivery label when the text is blank, including when there is no
            // entry.
            if (!StringUTL.isBlank(deliveryDate)) {
                purchaseOrderDetailsModel.addLabel(R.id.TVDeliverydate, new Label(deliveryDate));
            }

            // In getStatusIcons, the alternate icon overrides the first stock icon and the
            // new-date icon overrides the second.
            purchaseOrderDetailsModel.addIconGroup(R.id.FLStoreIcons, getStatusIcons(purchaseOrderDetails, checkEntry != null && checkEntry.applyAlternate, newDeliveryDate));

            // Read-only rows get no buttons and no quantity action, so nothing on them can change
            // the line.
            if (!readOnly) {
                populateButtons(purchaseOrderDetails, purchaseOrderDetailsModel);
                addChangeQuantityAction(purchaseOrderDetails, purchaseOrderDetailsModel);
            }

            modelList.addItem(purchaseOrderDetailsModel);
        }
        // The total is the number of lines read for this order.
        modelList.setTotalQuantity(purchaseOrderDetailsList.size());

        return modelList;
    }

    /**
     * The action carries the line id, the current quantity, the article number and the formatted
     * unit, so the quantity input starts from the stored values. It is created disabled and set
     * both as the row's own action and on the numeric input.
     */
    private void addChangeQuantityAction(PurchaseOrderListItemVO purchaseOrderDetails, DataModel purchaseOrderDetailsModel) {
        ActionModel action = new ActionModel(452, Long.valueOf(purchaseOrderDetails.getIdBestillingVare()),
                Double.valueOf(purchaseOrderDetails.getAntall()), purchaseOrderDetails.getVareNummer(), MaterialUTL.formatUnit(purchaseOrderDetails.getEnhet()));
        action.setEnabled(false);
        purchaseOrderDetailsModel.setItemAction(action);
        purchaseOrderDetailsModel.addAction(R.id.ESNumericInputQuantity, action);
    }

    /**
     * Returns zero, one or two icons, first then second; a zero id means no icon. Stock icons are
     * chosen only when LagerNr is non-zero. LagerSted 1 gives a green dot if stock covers the
     * quantity and an orange one otherwise. LagerSted 2 gives the internet icon, 4 gives both
     * orange and internet, and any other value gives none.
     */
    private List<Icon> getStatusIcons(PurchaseOrderListItemVO purchaseOrderDetails, boolean alternateItem, boolean newDeliveryDate) {
        List<Icon> icons = new ArrayList<Icon>();
        int firstIconId = 0;
        int secondIconId = 0;

        if (SettingsCacheBLL.getInstance().getSettings().getLagerNr() != 0) {
            if (purchaseOrderDetails.getLagerSted() == 1) {
                if (purchaseOrderDetails.getStockLevel() >= purchaseOrderDetails.getAntall()) {
                    firstIconId = R.drawable.ic_dk_dot_green_light;
                } else {
                    firstIconId = R.drawable.ic_dk_dot_orange_light;
                }
            } else if (purchaseOrderDetails.getLagerSted() == 2) {
                firstIconId = R.drawable.ic_dk_internet_light;
            } else if (purchaseOrderDetails.getLagerSted() == 4) {
                firstIconId = R.drawable.ic_dk_dot_orange_light;
                secondIconId = R.drawable.ic_dk_internet_light;
            }
        }
        if (alternateItem) {
            firstIconId = R.drawable.ic_dk_alternate;
        }
        if (newDeliveryDate) {
            secondIconId = R.drawable.ic_dk_new_delivery_date;
        }
        if (firstIconId != 0) {
            icons.add(new Icon(firstIconId));
        }
        if (secondIconId != 0) {
            icons.add(new Icon(secondIconId));
        }
        return icons;
    }

    /**
     * Adds copy and delete buttons to the options group, each bound to an action that carries the
     * line id.
     */
    private void populateButtons(PurchaseOrderListItemVO purchaseOrderDetails, DataModel purchaseOrderDetailsModel) {
        purchaseOrderDetailsModel.addIconToGroup(R.id.FLItemOptionsButtons, new Icon(R.drawable.ic_dk_copy_prices_light, R.id.IBItemOptionCopy));
        purchaseOrderDetailsModel.addAction(R.id.IBItemOptionCopy, new ActionModel(450, Long.valueOf(purchaseOrderDetails.getIdBestillingVare())));

        purchaseOrderDetailsModel.addIconToGroup(R.id.FLItemOptionsButtons, new Icon(R.drawable.ic_dk_trash_light, R.id.IBItemOptionDelete));
        purchaseOrderDetailsModel.addAction(R.id.IBItemOptionDelete, new ActionModel(451, Long.valueOf(purchaseOrderDetails.getIdBestillingVare())));
    }

    /**
     * The amount goes through adjustQuantity with the article number before it is stored, so the
     * stored quantity can differ from the value passed in.
     */
    public void updateItemQuantity(long bestillingVareId, String vareNummer, double amount) {
        purchaseOrderDetailsPvl.updateItemQuantity(bestillingVareId, adjustQuantity(amount, vareNummer));
    }

    public void deleteMaterialFromPurchaseOrder(long bestillingVareId) {
        purchaseOrderDetailsPvl.deleteItem(bestillingVareId);
    }

    public void copyItemInPurchaseOrder(long bestillingVareId) {
        purchaseOrderDetailsPvl.copyItem(bestillingVareId);
    }

    /**
     * Returns the price text and a note about unpriced lines, which stays empty when not needed.
     * With no shopping cart, both strings are empty. Example: 4 lines all with cost price give the
     * latest-price-list label and the total cost price. If 1 line has no price, the result is the
     * price-from label with the total price, plus the singular note.
     */
    public String[] getTotalPriceLabel(long bestillingId) {
        // %.2f prints the total with two decimals in the default locale.
        String costLabel = "%s: %.2f";
        PurchaseOrderShoppingCartVO shoppingCart = purchaseOrderDetailsPvl.getPurchaseOrderShoppingCart(bestillingId);
        String priceString = "";
        String excluded = "";

        if (shoppingCart != null) {
            long noPrice = shoppingCart.getNoPriceItems();
            if (shoppingCart.getCostPriceItems() == shoppingCart.getNbrOfItems()) {
                priceString = String.format(costLabel, getString(R.string.SystemTextLatestpricelist), Double.valueOf(shoppingCart.getTotalCostPrice()));

            } else if (noPrice > 0) {
                // A count of exactly one picks the singular text; any higher count picks the
                // plural, which also receives the count.
                int i = noPrice == 1 ? R.string.ListInfoOrderNoPriceSingular : R.string.ListInfoOrderNoPricePlural;

                priceString = String.format(costLabel, getString(R.string.SystemTextPricefrom), Double.valueOf(shoppingCart.getTotalPrice()));
                excluded = getString(i, Long.valueOf(shoppingCart.getNoPriceItems()));
            } else {
                priceString = String.format(costLabel, getString(R.string.SystemTextPricefrom), Double.valueOf(shoppingCart.getTotalPrice()));
            }
        }
        return new String[]{priceString, excluded};
    }

    /**
     * Reads the stored line, so the message names its current article number and description next
     * to the proposed article.
     */
    public String getUpdateBestillingVareMessage(long bestillingVareId, String newArticleNr, String newArticleName) {
        BestillingVareVO bestillingVare = purchaseOrderDetailsPvl.getBestillingVare(bestillingVareId);
        return getString(R.string.msgconformalternate, bestillingVare.getVareNummer(), bestillingVare.getBeskrivelse(), newArticleNr, newArticleName);
    }

    /**
     * Deletes the line when nothing is deliverable, the article is unknown or stock is zero.
     * Otherwise it rewrites the quantity only if it differs, going through updateItemQuantity so
     * that adjustQuantity applies. When the quantities are equal, the line is left untouched.
     */
    public void updateBestillingVare(CheckEntry checkEntry) {
        BestillingVareVO bestillingVare = purchaseOrderDetailsPvl.getBestillingVare(checkEntry.bestillingVareId);
        if (checkEntry.quantityForDelivery == 0 || checkEntry.unknownArticle || checkEntry.stockLevel.doubleValue() == 0) {
            deleteMaterialFromPurchaseOrder(bestillingVare.getIdBestillingVare());
        } else if (checkEntry.quantityForDelivery != bestillingVare.getAntall()) {
            updateItemQuantity(bestillingVare.getIdBestillingVare(),
                    bestillingVare.getVareNummer(),
                    checkEntry.quantityForDelivery);
        }
    }

    /**
     * Returns true if any entry applies an alternate, changes the quantity, has nothing
     * deliverable or has zero stock; an empty map gives false. Every entry's stored line is read,
     * with no early exit. unknownArticle alone does not count here, unlike in
     * updateBestillingVare.
     */
    public boolean needConfirmation(CheckSupplierResult checkSupplierResult) {
        boolean confirmation = false;
        for (CheckEntry checkEntry : checkSupplierResult.checkEntries.values()) {
            BestillingVareVO bestillingVare = purchaseOrderDetailsPvl.getBestillingVare(checkEntry.bestillingVareId);
            confirmation |= checkEntry.applyAlternate;
            confirmation |= checkEntry.quantityForDelivery != bestillingVare.getAntall() ||
                                checkEntry.quantityForDelivery == 0 ||
                                checkEntry.stockLevel.doubleValue() == 0;
        }
        return confirmation;
    }

    /**
     * Writes the alternate's article number, name and sales package into the stored line through
     * the inherited bestillingVarePVL. It then copies the alternate's deliverable quantity into
     * the entry, so a later updateBestillingVare for this entry checks the line against the
     * alternate's quantity.
     */
    public void updateAlternate(CheckEntry checkEntry) {
        bestillingVarePVL.updateBestillingVare(checkEntry.bestillingVareId, String.valueOf(checkEntry.alternate.getArticleNr()),
                checkEntry.alternate.getArticleName(), checkEntry.alternate.getSalesPackage());
        checkEntry.quantityForDelivery = checkEntry.alternate.getQuantityForDelivery();
    }
}
