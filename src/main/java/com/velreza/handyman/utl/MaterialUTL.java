/*
 * Keeps the own-store stock table in step with goods received, materials used on or removed from
 * orders, purchase orders and manual stock entries. Each stock update looks up the stored row by
 * item number and supplier (supplier 0 when the ignore-supplier setting is on), merges the
 * incoming values with the stored ones, adds the change to the stored quantity and writes the row
 * back through StorePVL, in some paths also logging a movement through EgetLagerPVL. The
 * MateriellVO overload is the central path: the deleted-order, purchase-order and list helpers all
 * go through it, and it also builds the user message and can raise the automatic store-analysis
 * purchase order. The remaining helpers normalise unit text, detect miscellaneous item numbers and
 * round quantities up to purchase units.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.PurchaseHelperBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.caches.StoreCacheBLL;
import com.velreza.handyman.dal.BestillingVarePVL;
import com.velreza.handyman.dal.EgetLagerPVL;
import com.velreza.handyman.dal.OrderMaterialListPVL;
import com.velreza.handyman.dal.StorePVL;
import com.velreza.handyman.utl.enums.EFinnVareUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.MottakVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own; the settings are read from the cache singletons on each call, so a
 * changed setting takes effect on the next update.
 */
public class MaterialUTL {
    /**
     * Adds a supplier receipt to own stock and logs a movement for it. A null receipt or a zero
     * quantity returns without touching the database. The returned message is empty on every path
     * shown here.
     */
    public static String updateStore(MottakVO receivedFromSupplier) {
        String messageText = "";

        StorePVL storePVL = new StorePVL();

        if (receivedFromSupplier != null) {
            double amountToAdd = receivedFromSupplier.getAntall();

            if (amountToAdd == 0.0) {
                messageText = "";
            } else {
                // The supplier part of the key is 0 when the ignore-supplier setting is on, so
                // receipts from any supplier then merge into one stock row.
                EgetLagerVO existingItem = storePVL.getItemFromOwnStore(receivedFromSupplier.getVareNummer(), StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore() ? 0 : receivedFromSupplier.getFrGrossist());

                EgetLagerVO newItem = new EgetLagerVO();
                newItem.setVareNummer(receivedFromSupplier.getVareNummer());
                // When a row already exists, its texts, unit and supplier win over the receipt's
                // values, so a receipt never renames a stored item.
                newItem.setVareNummer2(existingItem != null ? existingItem.getVareNummer2() : receivedFromSupplier.getVareNummer2());
                newItem.setBeskrivelse(existingItem != null ? existingItem.getBeskrivelse() : receivedFromSupplier.getBeskrivelse());
                newItem.setEnhet(existingItem != null ? existingItem.getEnhet() : receivedFromSupplier.getEnhet());

                // Stock-control flag and min/max limits come only from the stored row; a new row
                // is left with the EgetLagerVO defaults.
                if (existingItem != null) {
                    newItem.setLagerstyres(existingItem.getLagerstyres());
                    newItem.setBeholdningMin(existingItem.getBeholdningMin());
                    newItem.setBeholdningMaks(existingItem.getBeholdningMaks());
                }

                if (StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore()) {
                    newItem.setfR_Grossist(0);
                } else {
                    newItem.setfR_Grossist(existingItem != null ? existingItem.getfR_Grossist() : receivedFromSupplier.getFrGrossist());
                }

                // Prices, VAT rate and order unit keep the stored value only when it is above
                // zero; zero counts as unset and the receipt's value is taken instead.
                newItem.setPris(existingItem != null && existingItem.getPris() > 0.0 ? existingItem.getPris() : receivedFromSupplier.getPris());
                newItem.setKostPris(existingItem != null && existingItem.getKostPris() > 0.0 ? existingItem.getKostPris() : receivedFromSupplier.getKostpris());
                newItem.setmVASats(existingItem != null && existingItem.getmVASats() > 0.0 ? existingItem.getmVASats() : receivedFromSupplier.getMvaSats());
                newItem.setBestillingsEnhet(existingItem != null && existingItem.getBestillingsEnhet() > 0.0 ? existingItem.getBestillingsEnhet() : receivedFromSupplier.getBestillingsEnhet());

                // The new stock is the stored stock plus the received amount. For example, 4 in
                // stock and 6 received gives 10, while a new row starts at 6.
                newItem.setBeholdning(existingItem != null ? existingItem.getBeholdning() + amountToAdd : amountToAdd);
                newItem.setDatoSistBrukt(DateUTL.getDbDateTimeString(new Date()));

                // A counted item also has the received amount added to its count quantity, so the
                // count stays in line with the new stock.
                if (existingItem != null && existingItem.getIsCounted()) {
                    newItem.setCountQuantity(existingItem.getCountQuantity() + amountToAdd);
                    newItem.setIsCounted(true);
                }

                // The second argument is true only when no stored row was found.
                storePVL.updateOwnStoreItem(newItem, existingItem == null);
                // The movement carries the positive received amount against the default store.
                EgetLagerPVL.insertStoreMovement(newItem, amountToAdd, SettingsCacheBLL.getInstance().getDefaultStore(), 1);

            }
        }

        return messageText;
    }

    /**
     * Adds a manually entered stock line, using its getBeholdning value as the amount to add.
     * Blank or unset fields on inStore are filled in place from the stored row. Unlike the receipt
     * path, no movement is logged, and the message returned is always empty.
     */
    public static String updateStore(EgetLagerVO inStore) {
        boolean isNewItem = true;
        String messageText = "";

        StorePVL storePVL = new StorePVL();

        double amountToAdd = inStore.getBeholdning();

        // A zero amount skips the lookup and the write entirely.
        if (amountToAdd == 0.0) {
            messageText = "";
        } else {
            EgetLagerVO existingItem = storePVL.getItemFromOwnStore(inStore.getVareNummer(), StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore() ? 0 : inStore.getfR_Grossist());

            if (StringUTL.isBlank(inStore.getVareNummer2()) && existingItem != null) {
                inStore.setVareNummer2(existingItem.getVareNummer2());
            }

            if (StringUTL.isBlank(inStore.getBeskrivelse()) && existingItem != null) {
                inStore.setBeskrivelse(existingItem.getBeskrivelse());
            }

            if (StringUTL.isBlank(inStore.getEnhet()) && existingItem != null) {
                inStore.setEnhet(existingItem.getEnhet());
            }

            if (inStore.getPris() <= 0 && existingItem != null) {
                inStore.setPris(existingItem.getPris());
            }

            if (inStore.getKostPris() <= 0 && existingItem != null) {
                inStore.setKostPris(existingItem.getKostPris());
            }

            if (inStore.getmVASats() <= 0 && existingItem != null) {
                inStore.setmVASats(existingItem.getmVASats());
            }

            // An order unit of 1 or less counts as unset here, so a stored unit of, say, 10
            // replaces an incoming 1.
            if (inStore.getBestillingsEnhet() <= 1 && existingItem != null) {
                inStore.setBestillingsEnhet(existingItem.getBestillingsEnhet());
            }

            if (inStore.getLagerstyres() == 0 && existingItem != null) {
                inStore.setLagerstyres(existingItem.getLagerstyres());
            }

            if (inStore.getBeholdningMin() == 0 && existingItem != null) {
                inStore.setBeholdningMin(existingItem.getBeholdningMin());
            }

            if (inStore.getBeholdningMaks() == 0 && existingItem != null) {
                inStore.setBeholdningMaks(existingItem.getBeholdningMaks());
            }

            // inStore's own quantity is overwritten with the total, so after the call it holds the
            // stored stock plus the added amount instead of the amount that was passed in.
            inStore.setBeholdning(existingItem != null ? existingItem.getBeholdning() + amountToAdd : amountToAdd);
            inStore.setDatoSistBrukt(DateUTL.getDbDateTimeString(new Date()));

            if (existingItem != null && existingItem.getIsCounted()) {
                inStore.setCountQuantity(existingItem.getCountQuantity() + amountToAdd);
                inStore.setIsCounted(true);
            }

            // This evaluates to true only when no stored row was found, the same rule the other
            // paths use.
            storePVL.updateOwnStoreItem(inStore, existingItem != null ? false : isNewItem);
        }

        return messageText;
    }

    /**
     * Puts the materials of an order back into stock. It runs only when the store licence is on
     * and a default store is set, conditions the per-item update checks again.
     */
    public static void updateStoreDeletedOrder(long idOrder) {
        if (SettingsCacheBLL.getInstance().getSettings().isLisensLager() && SettingsCacheBLL.getInstance().getDefaultStore() >= 1) {
            List<MateriellVO> matList = new OrderMaterialListPVL().getMaterials(idOrder);

            for (MateriellVO matVO : matList) {
                // This flips the sign on the loaded objects themselves. With previousAmount 0 the
                // update computes 0 minus the flipped quantity; a line of 3 becomes -3 here,
                // giving +3 back into stock.
                matVO.setAntall(-matVO.getAntall()); //change sign so the amount goes back to stock
                // No sync movement is logged for returns from a deleted order.
                updateStore(matVO, 0.0, false);
            }
        }

    }

    /**
     * Books the used quantity of a purchase-order line into stock through the central update and
     * logs a movement. A null line does nothing.
     */
    public static void updateStoreFromPurchaseOrder(BestillingVareVO purchaseOrderVO) {
        if (purchaseOrderVO != null) {
            MateriellVO materialItem = new MateriellVO();
            materialItem.setVarenummer(purchaseOrderVO.getVareNummer());
            materialItem.setVarenummer2(purchaseOrderVO.getVareNummer2());

            materialItem.setBeskrivelse(purchaseOrderVO.getBeskrivelse());
            materialItem.setEnhet(purchaseOrderVO.getEnhet());
            materialItem.setFrGrossist(purchaseOrderVO.getFrGrossist());

            materialItem.setPris(purchaseOrderVO.getPris());
            materialItem.setInnPris(purchaseOrderVO.getKostPris());

            materialItem.setMvaSats(purchaseOrderVO.getMvaSats());
            // The negative sign makes the central update add the amount, since it computes 0 minus
            // this value. A use of 5 is stored as -5 and adds 5 to stock.
            materialItem.setAntall(-purchaseOrderVO.getAntallBruk());
            // The central update skips items whose store number differs from the default store, so
            // the default store is set here.
            materialItem.setLagerNr(SettingsCacheBLL.getInstance().getDefaultStore());

            updateStore(materialItem, 0.0, true);

        }
    }


    /**
     * Copies the item identity, texts, prices, VAT rate, order unit, group and link of a
     * purchase-order line into a new stock row, or returns null for null input. The stock quantity
     * is not set here.
     */
    public static EgetLagerVO convertBestillingVareVO_to_EgetLagerVO(BestillingVareVO purchaseOrderVO) {
        EgetLagerVO voStore;

        if (purchaseOrderVO == null) {
            voStore = null;
        } else {
            voStore = new EgetLagerVO();

            voStore.setVareNummer(purchaseOrderVO.getVareNummer());
            voStore.setVareNummer2(purchaseOrderVO.getVareNummer2());
            voStore.setBeskrivelse(purchaseOrderVO.getBeskrivelse());
            voStore.setEnhet(purchaseOrderVO.getEnhet());
            voStore.setfR_Grossist(purchaseOrderVO.getFrGrossist());
            voStore.setPris(purchaseOrderVO.getPris());
            voStore.setmVASats(purchaseOrderVO.getMvaSats());
            voStore.setBestillingsEnhet(purchaseOrderVO.getBestillingsEnhet());


            voStore.setVareGruppe(purchaseOrderVO.getVareGruppe());
            voStore.setuRL(purchaseOrderVO.getUrl());

        }

        return voStore;
    }

    /**
     * Applies each material with previousAmount 0 and without sync movements, so each item's full
     * quantity is taken from stock.
     */
    public static void updateStore(List<MateriellVO> materialItems) {
        for (MateriellVO vo : materialItems) {
            updateStore(vo, 0.0, false);
        }
    }

    /**
     * Applies the change in a material line's quantity to own stock. previousAmount is the
     * quantity recorded before the change, and the signed difference moves stock. It returns an
     * empty message when the store licence is off, no default store is set, the item is null or
     * miscellaneous, the item belongs to another store, or the quantity did not change. Otherwise
     * it writes or deletes the stored row, may add to the store-analysis purchase order, may log a
     * movement, and returns the warning text from getMessageString.
     */
    public static String updateStore(MateriellVO materialItem, double previousAmount, boolean generateSyncStoreMovement) {
        StorePVL storePVL = new StorePVL();
        String messageText;

        if (!SettingsCacheBLL.getInstance().getSettings().isLisensLager() || SettingsCacheBLL.getInstance().getDefaultStore() < 1) {
            messageText = "";
        } else {
            if (materialItem == null || isMiscelaneousItem(materialItem.getVarenummer())) {
                messageText = "";
            } else {
                if (materialItem.getLagerNr() != SettingsCacheBLL.getInstance().getDefaultStore()) {
                    messageText = "";
                } else {
                    EgetLagerVO existingItem = storePVL.getItemFromOwnStore(materialItem.getVareNummer(), StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore() ? 0 : materialItem.getFrGrossist());

                    // Quantity of the item already on order, used both in the message and in the
                    // reorder check.
                    double itemPurchasedCount = storePVL.getOrderedItemCount(materialItem.getVareNummer(), StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore() ? 0 : materialItem.getFrGrossist());
                    EgetLagerVO newItem = new EgetLagerVO();

                    // A positive quantity takes goods out. For example, a line that went from 3 to
                    // 5 gives 3 - 5 = -2, so two more leave stock; a negative quantity puts goods
                    // back.
                    double newAmount = previousAmount - materialItem.getAntall();

                    // Zero change means nothing is written and no purchase order is touched.
                    if (newAmount == 0.0) {
                        messageText = "";
                    } else {

                        if (existingItem != null) {
                            // From here on newAmount is the resulting stock total, not the change.
                            newAmount = newAmount + existingItem.getBeholdning(); //add amount to existing stock
                        }

                        mapNewItem(materialItem, existingItem, newItem, newAmount);

                        // This runs before the row is written, so the message reflects the stored
                        // limits as they were at the time of the call.
                        messageText = getMessageString(existingItem, itemPurchasedCount, materialItem, previousAmount, newAmount);

                        if (existingItem != null && existingItem.getIsCounted()) {
                            // The count gets the change, not the total, so a counted quantity of 4
                            // with 2 taken out becomes 2.
                            handleCountedQuantity(existingItem, newItem, previousAmount - materialItem.getAntall());
                        }

                        // automatic purchase order when stock plus ordered amount falls below the minimum
                        if (SettingsLocalCacheBLL.getInstance().getSettingsLocal().getStoreAutomaticPurchaseOrder() > 0) {
                            // Without stock control the minimum stays 0, so a reorder happens only
                            // when stock plus ordered goes below zero.
                            double minValue = 0.0;

                            if (existingItem != null && existingItem.getLagerstyres() > 0) {
                                minValue = existingItem.getBeholdningMin();
                            }

                            // Without stock control the order just brings the total back to 0. For
                            // example, a stock of -3 with 1 on order gives 0 - (-3 + 1) = 2.
                            double amountToPurchase = minValue - (newAmount + itemPurchasedCount);

                            if (existingItem != null && existingItem.getLagerstyres() > 0) {
                                // With stock control the order fills up to the maximum. Min 5, max
                                // 20, stock 3 and nothing on order gives 20 - 3 = 17, which a
                                // purchase unit of 10 rounds up to 20 when package sizes are used.
                                amountToPurchase = existingItem.getBeholdningMaks() - (newAmount + itemPurchasedCount);
                            }

                            amountToPurchase = adjustQuantityWithPurchaseUnit(amountToPurchase, existingItem != null ? existingItem.getBestillingsEnhet() : 0.0);

                            if (newAmount + itemPurchasedCount < minValue) {
                                BestillingVarePVL purchasePvl = new BestillingVarePVL();

                                // 0 means no store-analysis purchase order exists yet.
                                long purchaseOrderId = PurchaseHelperBLL.getExistingStoreAnalysisPurchaseOrderPublic();
                                boolean updatedPO = false;

                                // When the open store-analysis order already has this item, only
                                // its amount is changed and no second line is added.
                                if (purchaseOrderId != 0 && purchasePvl.itemExistsInPurchaseOrderFromStoreAnalysisExists(materialItem.getVareNummer(), StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore() ? 0 : materialItem.getFrGrossist())) {
                                    purchasePvl.updatePurchaseOrderFromStoreAnalysisExistsItemAmount(materialItem.getVareNummer(), StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore() ? 0 : materialItem.getFrGrossist(), amountToPurchase);

                                    updatedPO = true;
                                }

                                if (purchaseOrderId == 0) {
                                    // A new store-analysis order is created only when none exists.
                                    // An existing order without this item keeps its id and gets a
                                    // new line below.
                                    purchaseOrderId = PurchaseHelperBLL.createPurchaseOrderForStoreAnalysis();
                                }

                                if (!updatedPO) {
                                    BestillingVareVO purchaseOrderMaterial = new BestillingVareVO();
                                    purchaseOrderMaterial.setIdBestilling(purchaseOrderId);
                                    purchaseOrderMaterial.setVareNummer(materialItem.getVarenummer());
                                    purchaseOrderMaterial.setFrGrossist(materialItem.getFrGrossist());
                                    purchaseOrderMaterial.setAntall(amountToPurchase);

                                    purchaseOrderMaterial.setMottatt(0L);
                                    purchaseOrderMaterial.setAntallBruk(0.0);
                                    // Marks the line as coming from own stock.
                                    purchaseOrderMaterial.setLagersted(EFinnVareUTL.eFVEgetLager.getCode());
                                    purchaseOrderMaterial.setRestAntall(0.0);
                                    purchaseOrderMaterial.setLinjeNummer(0L);
                                    purchaseOrderMaterial.setAntallPakkseddel(0.0);
                                    purchaseOrderMaterial.setOriginalVareNummer("");
                                    purchaseOrderMaterial.setBeskrivelse(materialItem.getBeskrivelse());
                                    purchaseOrderMaterial.setEnhet(materialItem.getEnhet());
                                    purchaseOrderMaterial.setPris(materialItem.getPris());
                                    // A VAT rate of -1 on the material is replaced with the
                                    // general VAT rate from the settings.
                                    purchaseOrderMaterial.setMvaSats(materialItem.getMvaSats() == -1 ? SettingsCacheBLL.getInstance().getSettings().getMVASats() : materialItem.getMvaSats());
                                    purchaseOrderMaterial.setBestillingsEnhet(materialItem.getBestillingsEnhet());
                                    purchaseOrderMaterial.setVareNummer2(materialItem.getVarenummer2());
                                    purchaseOrderMaterial.setVareGruppe(materialItem.getVaregruppe());
                                    purchaseOrderMaterial.setKostPris(materialItem.getInnPris());
                                    purchaseOrderMaterial.setUrl(materialItem.getUrl());

                                    List<BestillingVareVO> purchaseItems = new ArrayList<BestillingVareVO>();
                                    purchaseItems.add(purchaseOrderMaterial);

                                    purchasePvl.createPurchaseOrderMaterials(purchaseItems);
                                }
                            }
                        }

                        // A row that is not stock-controlled is deleted when its stock reaches
                        // exactly 0; stock-controlled rows are kept so their limits survive.
                        if (newAmount == 0.0 && existingItem != null && existingItem.getLagerstyres() == 0) {
                            storePVL.deleteOwnStoreItem(newItem);
                        } else {
                            storePVL.updateOwnStoreItem(newItem, existingItem == null);
                        }

                        if (generateSyncStoreMovement) {
                            // The movement logs the signed change as it affects stock, so a use of
                            // 5 is logged as -5.
                            EgetLagerPVL.insertStoreMovement(newItem, -materialItem.getAntall(), SettingsCacheBLL.getInstance().getDefaultStore(), 1);
                        }
                    }
                }
            }
        }
        return messageText;
    }

    /**
     * Fills newItem for the central update. Texts, unit, supplier, stock-control limits, order
     * unit, count state, link and group come from the stored row when one exists, otherwise from
     * the material; a new row gets stock-control values of 0 and is not counted. Prices and VAT
     * rate prefer the stored value only when it is above zero.
     */
    public static void mapNewItem(MateriellVO materialItem, EgetLagerVO existingItem, EgetLagerVO newItem, double newAmount) {
        long zero = 0L;

        newItem.setVareNummer(materialItem.getVareNummer());
        newItem.setVareNummer2(existingItem != null ? existingItem.getVareNummer2() : materialItem.getVarenummer2());
        newItem.setBeskrivelse(existingItem != null ? existingItem.getBeskrivelse() : materialItem.getBeskrivelse());
        newItem.setEnhet(existingItem != null ? existingItem.getEnhet() : materialItem.getEnhet());

        if (StoreCacheBLL.getInstance().isIgnoreSupplierInOwnStore()) {
            newItem.setfR_Grossist(0L);
        } else {
            newItem.setfR_Grossist(existingItem != null ? existingItem.getfR_Grossist() : materialItem.getFrGrossist());
        }

        newItem.setPris(existingItem != null && existingItem.getPris() > 0.0 ? existingItem.getPris() : materialItem.getPris());
        newItem.setKostPris(existingItem != null && existingItem.getKostPris() > 0.0 ? existingItem.getKostPris() : materialItem.getInnPris());
        newItem.setmVASats(existingItem != null && existingItem.getmVASats() > 0.0 ? existingItem.getmVASats() : materialItem.getMvaSats());

        newItem.setBeholdning(newAmount);
        newItem.setDatoSistBrukt(DateUTL.getDbDateTimeString(new Date()));

        newItem.setLagerstyres(existingItem != null ? existingItem.getLagerstyres() : 0L);
        newItem.setBeholdningMin(existingItem != null ? existingItem.getBeholdningMin() : 0L);
        newItem.setBeholdningMaks(existingItem != null ? existingItem.getBeholdningMaks() : zero);

        newItem.setBestillingsEnhet(existingItem != null ? existingItem.getBestillingsEnhet() : materialItem.getBestillingsEnhet());

        newItem.setIsCounted(existingItem != null ? existingItem.getIsCounted() : false);
        newItem.setCountQuantity(existingItem != null ? existingItem.getCountQuantity() : 0.0);

        newItem.setuRL(existingItem != null ? existingItem.getuRL() : materialItem.getUrl());
        newItem.setVareGruppe(existingItem != null ? existingItem.getVareGruppe() : materialItem.getVaregruppe());
    }

    /**
     * Adds the change to the stored count. A result of 0 or below clears the counted flag and
     * leaves the count copied by mapNewItem; for example, a count of 2 with 3 taken out gives -1
     * and the item is marked as not counted.
     */
    private static void handleCountedQuantity(EgetLagerVO existingItem, EgetLagerVO newItem, double newAmount) {
        double newCountedQuantity = existingItem.getCountQuantity() + newAmount;

        if (newCountedQuantity > 0) {
            newItem.setCountQuantity(newCountedQuantity);
        } else {
            newItem.setIsCounted(false);
        }
    }

    /**
     * Picks the user message for a stock change. A new item gets the new-item text, with the
     * ordered amount when some is on order. When a stored row exists or previousAmount is
     * non-zero, a later text replaces it: a take-out warning when stock plus ordered falls below
     * zero, otherwise a minimum-stock warning when the total is below the stored minimum. The
     * result is empty when none of these apply.
     */
    private static String getMessageString(EgetLagerVO existingItem, double itemPurchasedCount, MateriellVO materialItem, double previousAmount, double newAmount) {
        String messageText = "";
        String vareNummer = materialItem.getVareNummer();
        // newAmount minus previousAmount is the signed change; with no stored row, previous 0 and
        // a material quantity of -5, this gives 5.
        String quantityString = NumberUTL.format(newAmount - previousAmount);

        if (existingItem == null) {
            if (itemPurchasedCount == 0.0) {
                messageText = ResourceUTL.getString(R.string.MaterialUTL_StoreNewItemMessage, quantityString, vareNummer);
            } else {
                messageText = ResourceUTL.getString(R.string.MaterialUTL_StoreNewItemPurchasedMessage, quantityString, vareNummer, NumberUTL.format(itemPurchasedCount));
            }
        }

        if (existingItem != null || previousAmount != 0.0) {
            if (newAmount + itemPurchasedCount < 0.0) {
                if (itemPurchasedCount != 0.0) {
                    messageText = ResourceUTL.getString(R.string.MaterialUTL_TakeOutItemNotCountedItem, vareNummer, NumberUTL.format(itemPurchasedCount), NumberUTL.format(newAmount + itemPurchasedCount));
                } else {
                    messageText = ResourceUTL.getString(R.string.MaterialUTL_TakeOutItemMessage, vareNummer, NumberUTL.format(newAmount));

                }
            } else if (existingItem != null && newAmount + itemPurchasedCount < existingItem.getBeholdningMin()) {
                if (itemPurchasedCount != 0.0) {
                    messageText = ResourceUTL.getString(R.string.MaterialUTL_AlertMinimumInStockItemPurchasedMessage, vareNummer, NumberUTL.format(itemPurchasedCount), NumberUTL.format(newAmount + itemPurchasedCount), NumberUTL.format(existingItem.getBeholdningMin()));
                } else {
                    messageText = ResourceUTL.getString(R.string.MaterialUTL_AlertMinimumInStockItemMessage, vareNummer, NumberUTL.format(newAmount), NumberUTL.format(existingItem.getBeholdningMin()));
                }
            }
        }

        return messageText;
    }

    /**
     * Formats the unit.
     *
     * @param originalUnit           the original unit string
     * @param changeStkToUnitToPurchase true will perform an additional change from stk to EA
     * @return the formatted unit string
     */
    public static String formatUnit(String originalUnit, boolean changeStkToUnitToPurchase) {
        // A blank unit becomes "EA". Matching ignores case, and any unit not listed is returned
        // unchanged in its own case.
        if (StringUTL.isBlank(originalUnit)) {
            originalUnit = "EA";
        } else {
            if ("l".equalsIgnoreCase(originalUnit)) {
                originalUnit = "LTR";
            } else if ("m".equalsIgnoreCase(originalUnit)) {
                originalUnit = "MTR";
            } else if ("000".equalsIgnoreCase(originalUnit)) {
                originalUnit = "EA";
            } else if ("stk".equalsIgnoreCase(originalUnit) && changeStkToUnitToPurchase) {
                originalUnit = "EA";
            }
        }

        return originalUnit;
    }

    public static String formatUnitForPurchase(String originalUnit) {
        return formatUnit(originalUnit, true);
    }

    public static String formatUnit(String originalUnit) {
        return formatUnit(originalUnit, false);
    }

    /**
     * A blank item counts as miscellaneous. With numeric item keys enabled, an item that parses as
     * 0 is also miscellaneous; a non-numeric item throws in parseInt and goes on to the range
     * check.
     */
    public static boolean isMiscelaneousItem(String item) {
        boolean isMiscItem = true;

        if (!StringUTL.isBlank(item)) {
            try {
                // with numeric item keys, item number 0 counts as a miscellaneous item
                if ((SettingsLocalCacheBLL.getInstance().getSettingsLocal().getVisTallKeysVarenr() > 0) && (Integer.parseInt(item) == 0)) {
                    return isMiscItem;
                }
            } catch (Exception ex) {
                //no worries
            }

            String miscItemMin = SettingsCacheBLL.getInstance().getSettings().getDivVareMin();
            String miscItemMax = SettingsCacheBLL.getInstance().getSettings().getDivVareMax();
            // An item is miscellaneous when both bounds are set, its length lies between the bound
            // lengths and it sorts between them ignoring case, or when it equals the configured
            // miscellaneous item number. For example, with bounds "9000" and "9999", "9500" is in
            // range, while "95" is too short.
            if (((StringUTL.isBlank(miscItemMin)) || (StringUTL.isBlank(miscItemMax)) || (miscItemMin.length() > item.length()) || (miscItemMax.length() < item.length()) || (miscItemMin.compareToIgnoreCase(item) > 0) || (miscItemMax.compareToIgnoreCase(item) < 0)) &&
                    (!SettingsCacheBLL.getInstance().getSettings().getEMVareNrDiv().equalsIgnoreCase(item))) {
                isMiscItem = false;
            }
        }

        return isMiscItem;
    }

    // cuts the unit text to at most 4 characters
    public static String cutUnitText(String aUnit) {
        // Blank or short units come back unchanged; "PAKKE" becomes "PAKK".
        if (StringUTL.isBlank(aUnit) || (aUnit.length() <= 4)) {
            return aUnit;

        } else {
            return aUnit.substring(0, 4);
        }
    }

    /**
     * When package sizes are enabled and the unit is above 1, the quantity is rounded up to a
     * whole multiple of the unit. For example, 17 with a unit of 10 gives ceil(1.7) * 10 = 20.
     * Negative quantities round toward zero, so -7 with a unit of 5 gives -5.
     */
    public static double adjustQuantityWithPurchaseUnit(double quantity, double unit) {
        double usedQuantity = quantity;

        if (SettingsCacheBLL.getInstance().getSettings().isUsePackageSize() && unit > 1) {
            usedQuantity = Math.ceil(quantity / unit) * unit;
        }
        return usedQuantity;
    }
}
