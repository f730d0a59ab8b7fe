/*
 * Runs the goods-reception form for a purchase order or packing list, and builds the lists of
 * order lines or synced store movements to be received. disassemble lays out the form, and the
 * control model's secondary id picks the destination: 0 for the store, -999888 for the main store,
 * or any other value for an order. getSaveConfirmation asks up to two questions and stores the
 * answers as control-model parameters. save then books each line's pending quantity (AntallBruk,
 * written earlier by updateAntallBruk) into the order, the store or a store movement, updates the
 * received flags and the sync copy, and deletes the order if asked. If those parameters were never
 * set, save reads both as false.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.dal.EgetLagerPVL;
import com.velreza.handyman.dal.MaterialsPVL;
import com.velreza.handyman.dal.PicklistPVL;
import com.velreza.handyman.dal.PurchaseOrderSendPVL;
import com.velreza.handyman.dal.StoreMovementPVL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.GroupingsImpl;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PurchaseOrderItemInfoModel;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.SyncBestillingVO;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseOrderReceptionBLL extends AMaterialBLL {

    /**
     * The four data-access objects are created once in the constructor and reused by every call on
     * this instance.
     */
    private PurchaseOrderSendPVL purchasePvl;
    private StoreMovementPVL storeMovementPvl;
    private MaterialsPVL materialPVL;
    private PicklistPVL picklistPVL;

    public PurchaseOrderReceptionBLL() {
        purchasePvl = new PurchaseOrderSendPVL();
        storeMovementPvl = new StoreMovementPVL();
        materialPVL = new MaterialsPVL();
        picklistPVL = new PicklistPVL();
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // The form is always built from the control model alone; disassemble never reads the value
        // object.
        return disassemble(null, controlModel);
    }

    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {
        // Adds nothing to the base behaviour; kept as an override point.
        super.preSave(screenModel, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

        // The primary id is the purchase order id, and the third id is turned into the receive
        // type through valueOf(int); disassemble and getSaveConfirmation read the type the same
        // way.
        long idBestilling = controlModel.getPrimaryId();
        EPurchaseOrderReceiveTypeUTL type = EPurchaseOrderReceiveTypeUTL.valueOf((int) controlModel.getThirdId());
        BestillingVO purchaseOrder = purchasePvl.getPurchaseOrder(idBestilling, type);

        // Unboxing the toggle value throws if the field or its value is null; disassemble always
        // adds this toggle with an initial value of false.
        boolean createNeedlistToggle = (Boolean) screenModel.getFieldFromId(R.id.create_needlist_toggle).getValue();
        // Stays 0 when no needlist is made, and needlist items are only added when it is above 0.
        long needListID = 0;
        if (createNeedlistToggle) {
            EditStringFieldModel needlistName = (EditStringFieldModel) screenModel.getFieldFromId(R.id.needlist_name_text);
            String name;
            // A missing name or reference field falls back to an empty string instead of failing.
            if (needlistName != null) {
                name = needlistName.getValue();
            } else {
                name = "";
            }
            EditStringFieldModel referenceName = (EditStringFieldModel) screenModel.getFieldFromId(R.id.reference);
            String s;
            if (referenceName != null) {
                s = referenceName.getValue();
            } else {
                s = "";
            }
            needListID = picklistPVL.createNeedlist(name, s);
        }


        // Only lines not yet fully received (Mottatt != 1) and with a positive AntallBruk are
        // booked; the rest are written back unchanged.
        List<BestillingVareVO> bestillingVares = purchasePvl.getBestillingVares(idBestilling, type);
        for (BestillingVareVO bestillingVareVO : bestillingVares) {
            if (bestillingVareVO.getMottatt() != 1 && bestillingVareVO.getAntallBruk() > 0) {
                // RestAntall collects the quantity received so far. Example: Antall 10, RestAntall
                // 4, AntallBruk 3 gives RestAntall 7 and Mottatt stays 0; a later reception of 3
                // brings it to 10 and sets Mottatt to 1.
                bestillingVareVO.setRestAntall(bestillingVareVO.getRestAntall() + bestillingVareVO.getAntallBruk());
                bestillingVareVO.setMottatt(bestillingVareVO.getRestAntall() >= bestillingVareVO.getAntall() ? 1 : 0);
                // -999888 marks reception into the main store
                if (controlModel.getSecondaryId() != 0 && controlModel.getSecondaryId() != -999888L) {
                    // Reception into an order: the KB1, KB2 and phase groupings are read from the
                    // form fields that addGroupings created.
                    Groupings groupings = new GroupingsImpl();
                    saveGroupings(screenModel, controlModel, groupings);
                    // Unlike the needlist code above, this cast has no null check, so the
                    // reference field must exist on the form.
                    String ref = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.reference)).getValue();
                    // If the item number is not found, a default built from the order line is used
                    // so the material still gets the order's wholesale price.
                    FindItemVO findItemVO = findItem(bestillingVareVO.getVareNummer(), 0, true, false);
                    if (findItemVO == null)
                        findItemVO = getDefaultFindItem(bestillingVareVO);
                    // A material entry is only inserted when the line is not already on the order,
                    // so no duplicate material row is created.
                    if (bestillingVareVO.getItemAlreadyOnOrder() == 0) {
                        MateriellVO material = createMaterialEntry(bestillingVareVO,
                                findItemVO, controlModel.getSecondaryId(),
                                groupings.getKB1(), groupings.getKB2(),
                                groupings.getFase(),
                                _settingsCacheBLL.getSettings().getIdAns(),
                                ref);
                        materialPVL.insert(material);
                    }
                } else {
                    // Packing lists change only the line counts here; the store and store
                    // movements are left untouched.
                    if (type != EPurchaseOrderReceiveTypeUTL.PACKING_LIST) {
                        if (controlModel.getSecondaryId() == 0) {
                            MaterialUTL.updateStoreFromPurchaseOrder(bestillingVareVO);
                        } else if (controlModel.getSecondaryId() == -999888L) {
                            // Books AntallBruk as a movement into the main store taken from the
                            // cached settings.
                            EgetLagerPVL.insertStoreMovement(
                                    MaterialUTL.convertBestillingVareVO_to_EgetLagerVO(bestillingVareVO),
                                    bestillingVareVO.getAntallBruk(),
                                    SettingsCacheBLL.getInstance().getSettings().getHovedlager(),
                                    1L);
                        }
                        // Needlist items are added for each booked line on the store paths once a
                        // needlist has been created.
                        if (needListID > 0 && (controlModel.getSecondaryId() == 0 || controlModel.getSecondaryId() == -999888L)) {
                            createNeedlistItem(bestillingVareVO, needListID);
                        }
                    }
                }
                // Reset so the same quantity is not booked again on a later save.
                bestillingVareVO.setAntallBruk(0);
            }
        }
        // Writes back every line that was loaded, including those that were skipped.
        purchasePvl.updateBestillingVares(bestillingVares, type);
        // Set by getSaveConfirmation; when absent the order is marked as partly received.
        boolean isCompleted = (Boolean) controlModel.getParameter("com.velreza.handyman.PARAM_PURCHASE_RECEPTION_COMPLETE", false);
        EMottattInfo eMottatt;
        if (isCompleted) {
            eMottatt = EMottattInfo.eMottatt;
        } else {
            eMottatt = EMottattInfo.eDelvisMottatt;
        }
        purchaseOrder.setAlleMottatt(eMottatt);
        purchasePvl.updateAllReceivedFlag(purchaseOrder.getIdBestilling(), eMottatt, type);
        // The sync copy is refreshed after the flag update, so it carries the new received status
        // and line counts.
        updateSyncMottak(purchaseOrder, bestillingVares);

        // Deletion comes last, after all updates to the order and its sync copy.
        boolean shouldDelete = (Boolean) controlModel.getParameter("com.velreza.handyman.PARAM_DELETE_PURCHASE_ORDER", false);
        if (shouldDelete) {
            purchasePvl.deletePurchaseOrder(controlModel.getPrimaryId(), type);
        }
    }

    /**
     * Fallback item for order lines not found by item number; the VAT rate is set to -1.0 rather
     * than looked up.
     */
    private FindItemVO getDefaultFindItem(BestillingVareVO bestillingVareVO) {
        FindItemVO findItemVO = new FindItemVO();
        findItemVO.setVareNummer(bestillingVareVO.getVareNummer());
        findItemVO.setMVASats(-1.0);
        findItemVO.setfR_Grossist(bestillingVareVO.getFrGrossist()); // use same price as in purchase order
        return findItemVO;
    }

    /**
     * Looks up a sync record by the order's unique id and updates it if one exists, otherwise
     * inserts a new one. In both cases the ordered date is set to now, and the lines are relinked
     * to the sync record's id before they are written.
     */
    private void updateSyncMottak(BestillingVO bestilling, List<BestillingVareVO> bestillingVares) {
        SyncBestillingVO syncMottak = purchasePvl.getSyncMottak(bestilling.getUnikID());
        if (syncMottak != null) {
            // update
            copyBestillingToSyncMottak(bestilling, syncMottak);
            syncMottak.setBestiltDato(new Date());
            purchasePvl.updateSyncMottak(syncMottak);
            convertBestillingVaresToSyncMottakVares(bestillingVares, syncMottak.getIdBestilling());
            purchasePvl.updateSyncMottakVares(bestillingVares);
        } else {
            // insert
            syncMottak = createSyncMottak(bestilling);
            syncMottak.setBestiltDato(new Date());
            purchasePvl.insertSyncMottak(syncMottak);
            convertBestillingVaresToSyncMottakVares(bestillingVares, syncMottak.getIdBestilling());
            purchasePvl.insertSyncMottakVares(bestillingVares);
        }

    }

    /**
     * Only a change to the needlist toggle has its own handling, and the method always returns
     * true. changedId is unboxed by the switch, so a null id would throw.
     */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel)
            throws HandymanException {
        super.validate(screenModel, changedId, controlModel);
        switch (changedId) {
            case R.id.create_needlist_toggle: {
                // the needlist name is only editable while the toggle is on
                boolean createNeedlistToggle = (Boolean) screenModel.getFieldFromId(R.id.create_needlist_toggle).getValue();
                EditStringFieldModel needlistName = (EditStringFieldModel) screenModel.getFieldFromId(R.id.needlist_name_text);
                if (needlistName != null) {
                    // Marked dirty so the changed enabled state is pushed to the view.
                    needlistName.setEnabled(createNeedlistToggle);
                    needlistName.setDirty(true);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        // No value object is built; save reads the form fields directly.
        return null;
    }

    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

        // Each call builds a new screen model, so nothing typed earlier is kept.
        FormScreenModel root = new FormScreenModel(R.layout.form_purchase_order_send);

        NavigationBarModel navigationBar = new NavigationBarModel();
        navigationBar.setTitle(getString(R.string.goods_reception));
        navigationBar.setLeftButtonText(getString(R.string.reception));
        navigationBar.setChanged(true);
        root.setNavigationBarModel(navigationBar);

        EPurchaseOrderReceiveTypeUTL receptionType = EPurchaseOrderReceiveTypeUTL.valueOf((int) controlModel.getThirdId());

        // Order button
        String destinationLabel;
        int destinationIconId;
        long id = controlModel.getSecondaryId();
        // Example: secondary id 0 shows the store label and icon, -999888 shows "manually in
        // stock", and 42 shows "order" followed by the label of order 42.
        if (id == -999888L) {
            destinationIconId = R.drawable.ic_consumed;
            destinationLabel = getString(R.string.manually_in_stock);
        } else if (id == 0) {
            destinationIconId = R.drawable.ic_add_to_store;
            destinationLabel = getString(R.string.store);
        } else {
            destinationIconId = R.drawable.ic_material;
            destinationLabel = getLabel("%s %s", getString(R.string.order), getOrderLabel(controlModel.getSecondaryId()));
        }
        ButtonFieldModel<String> orderModel = new ButtonFieldModel<String>();
        orderModel.setLabel(new Label(destinationLabel));
        orderModel.setIcon(new Icon(destinationIconId));
        // Disabled, so the destination is only shown; it is fixed by the control model.
        orderModel.setEnabled(false);
        root.addField(R.id.destination_button, orderModel);


        EditStringFieldModel reference = new EditStringFieldModel();
        reference.setDictionaryType(EDictionaryTypeUTL.GENERAL);
        root.addField(R.id.reference, reference);

        LabelFieldModel message = new LabelFieldModel<String>();
        // The message is shown only when receiving into an order.
        message.setVisibility(controlModel.getSecondaryId() != 0 &&
                controlModel.getSecondaryId() != -999888L ?
                EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.message, message);

        // The needlist controls are hidden for order destinations and for packing lists, matching
        // save, which adds needlist items only on the store paths and never for packing lists.
        boolean hideNeedList = (controlModel.getSecondaryId() != 0 && controlModel.getSecondaryId() != -999888L ||
                EPurchaseOrderReceiveTypeUTL.PACKING_LIST.equals(receptionType));
        ToggleFieldModel needlistToggle = new ToggleFieldModel(false);
        needlistToggle.setVisibility(hideNeedList ? EVisibility.GONE : EVisibility.VISIBLE);
        root.addField(R.id.create_needlist_toggle, needlistToggle);

        EditStringFieldModel needlistName = new EditStringFieldModel();
        // Starts disabled; validate enables it while the toggle is on.
        needlistName.setEnabled(false);
        needlistName.setVisibility(hideNeedList ? EVisibility.GONE : EVisibility.VISIBLE);
        if (!hideNeedList) {
            // The default needlist name uses the local store number for destination 0 and the main
            // store number for -999888.
            long storeID = 0;
            if (controlModel.getSecondaryId() == 0) {
                storeID = SettingsCacheBLL.getInstance().getSettings().getLagerNr();
            } else if (controlModel.getSecondaryId() == -999888L) {
                storeID = SettingsCacheBLL.getInstance().getSettings().getHovedlager();
            }
            needlistName.setValue(getNeedlistName(storeID));
        }
        root.addField(R.id.needlist_name_text, needlistName);

        // orderId is 0 for both store destinations, so the groupings are treated as having no
        // order behind them.
        long orderId = getOrderId(root, controlModel);
        addGroupings(root, controlModel, getOrderGroupings(orderId), orderId != 0, getString(R.string.goods_reception), true);

        ButtonFieldModel<String> confirmButton = new ButtonFieldModel<String>();
        confirmButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        root.addField(R.id.apply_item_button, confirmButton);

        return root;
    }


    @Override
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        long id = controlModel.getSecondaryId();
        // Maps both store sentinels to 0, so only a real order id is passed on.
        if ((id == 0) || (id == -999888L))
            id = 0;
        return id;
    }

    /**
     * The four sync types list store movements, and every other type lists purchase order lines.
     */
    public DataListModel getDataList(long purchaseOrderId, long orderId, EPurchaseOrderReceiveTypeUTL type) {

        if (isStoreMovement(type)) {
            return getDataListStoreMovement(type);
        } else {
            return getDataListPurchaseOrder(purchaseOrderId, orderId, type);
        }
    }

    /**
     * Picks the movement query for each sync type; any other type yields null.
     */
    private List<EgetLagerVO> getStoreMovements(EPurchaseOrderReceiveTypeUTL type) {

        List<EgetLagerVO> smAddedInOffice;
        switch (type) {
            case RECEPTION_SYNC_ADDED_IN_OFFICE:
                smAddedInOffice = storeMovementPvl.getSMAddedInOffice();
                break;
            case RECEPTION_SYNC_TAKEN_IN_OFFICE:
                smAddedInOffice = storeMovementPvl.getSMTakenInOffice();
                break;
            case RECEPTION_SYNC_ADDED_BY_OTHER_PDA:
                smAddedInOffice = storeMovementPvl.getSMAddedByOtherUser();
                break;
            case RECEPTION_SYNC_TAKEN_BY_OTHER_PDA:
                smAddedInOffice = storeMovementPvl.getSMTakenByOtherUser();
                break;
            default:
                smAddedInOffice = null;
        }
        return smAddedInOffice;
    }

    public DataListModel getDataListStoreMovement(EPurchaseOrderReceiveTypeUTL type) {

        DataListModel modelList = new DataListModel();
        List<EgetLagerVO> smItemList = getStoreMovements(type);
        storeMovementPvl.getSMAddedInOffice();
        for (EgetLagerVO smItem : smItemList) {
            // Movements are keyed by the item's hashCode because the list items carry no id of
            // their own.
            DataModel itemModel = new DataModel(smItem.hashCode());
            PurchaseOrderItemInfoModel itemInfo = new PurchaseOrderItemInfoModel();
            itemInfo.setType(type);
            itemInfo.setQuantity(smItem.getBeholdning());
            itemModel.setItemContent(itemInfo);

            itemModel.addLabel(R.id.item_number, new Label(smItem.getVareNummer()));
            itemModel.addLabel(R.id.item_description, new Label(smItem.getBeskrivelse()));

            // Math.abs shows the size of the movement, so a holding of -3 is shown as 3.
            Label amountLabel = new Label(NumberUTL.format(Math.abs(smItem.getBeholdning())));
            amountLabel.setTypeface(Typeface.BOLD);
            itemModel.addLabel(R.id.item_quantity_label, amountLabel);

            itemModel.addIconGroup(R.id.item_status_icons, getStatusIconsStoreMovement(smItem));
            itemModel.addIconToGroup(-1, new Icon(R.drawable.ic_status_unknown, 2131493282));

            modelList.addItem(itemModel);
        }

        // The total is the number of rows, not the sum of their quantities.
        modelList.setTotalQuantity(smItemList.size());
        return modelList;
    }

    public DataListModel getDataListPurchaseOrder(long purchaseOrderId, long orderId, EPurchaseOrderReceiveTypeUTL type) {

        List<BestillingVareVO> purchaseOrderDetailsList = purchasePvl.getItemsForReception(purchaseOrderId, type);
        BestillingVO pOrder = purchasePvl.getPurchaseOrder(purchaseOrderId, type);
        DataListModel modelList = new DataListModel();

        for (BestillingVareVO purchaseOrderDetails : purchaseOrderDetailsList) {

            long itemId;
            // Packing list lines use their hashCode as the row id, and other types use the line's
            // own IdBestillingVare.
            if (EPurchaseOrderReceiveTypeUTL.PACKING_LIST.equals(type))
                itemId = purchaseOrderDetails.hashCode();
            else
                itemId = purchaseOrderDetails.getIdBestillingVare();
            DataModel purchaseOrderDetailsModel = new DataModel(itemId);
            // The item content carries the quantity still to receive, Antall minus RestAntall: for
            // example 10 - 4 = 6.
            purchaseOrderDetailsModel.setItemContent(new PurchaseOrderItemInfoModel(itemId, purchaseOrderDetails.getIdBestilling(),
                    purchaseOrderDetails.getLinjeNummer(), type,
                    (purchaseOrderDetails.getAntall() - purchaseOrderDetails.getRestAntall())));
            // Every line starts selected, so a save with no changes offers all of them.
            purchaseOrderDetailsModel.setChecked(true);

            purchaseOrderDetailsModel.addLabel(R.id.item_number, new Label(purchaseOrderDetails.getVareNummer()));
            purchaseOrderDetailsModel.addLabel(R.id.item_description, new Label(purchaseOrderDetails.getBeskrivelse()));

            Label amountLabel;
            double antallToReceive;
            // Label cases, for example with Antall 10: if RestAntall is 0 and no packing slip is
            // received, it shows "10". With a packing slip of 8 and RestAntall 2, it shows
            // "6/8(10)", and "6/10" when the slip matches the order. With no slip and RestAntall
            // 4, it shows "6/10".
            if ((purchaseOrderDetails.getRestAntall() == 0) && !pOrder.isPakkseddelMottatt()) {
                // Show latest amount for the total amount.
                antallToReceive = purchaseOrderDetails.getAntall();
                amountLabel = new Label(NumberUTL.format(antallToReceive));
            } else {
                if (pOrder.isPakkseddelMottatt()) {
                    antallToReceive = purchaseOrderDetails.getAntallPakkseddel() - purchaseOrderDetails.getRestAntall();

                    boolean adjusted = purchaseOrderDetails.getAntallPakkseddel() != purchaseOrderDetails.getAntall();
                    if (adjusted) {
                        amountLabel = new Label(String.format("%1$s/%2$s(%3$s)",
                                NumberUTL.format(antallToReceive),
                                NumberUTL.format(purchaseOrderDetails.getAntallPakkseddel()),
                                NumberUTL.format(purchaseOrderDetails.getAntall())));
                    } else {
                        amountLabel = new Label(String.format("%1$s/%2$s",
                                NumberUTL.format(antallToReceive),
                                NumberUTL.format(purchaseOrderDetails.getAntall())));
                    }
                } else {
                    antallToReceive = (purchaseOrderDetails.getAntall() - purchaseOrderDetails.getRestAntall());
                    amountLabel = new Label(String.format("%1$s/%2$s",
                            NumberUTL.format(antallToReceive),
                            NumberUTL.format(purchaseOrderDetails.getAntall())));
                }
            }
            amountLabel.setTypeface(Typeface.BOLD);
            purchaseOrderDetailsModel.addLabel(R.id.item_quantity_label, amountLabel);

            purchaseOrderDetailsModel.addIconGroup(R.id.item_status_icons, getStatusIcons(purchaseOrderDetails));

            // add action for quantity
            addChangeQuantityAction(purchaseOrderDetails, antallToReceive, purchaseOrderDetailsModel);

            // 455: toggle the selection of the item
            ActionModel toggleAction = new ActionModel(455, itemId, antallToReceive, purchaseOrderDetails.getVareNummer());
            // Tapping the row fires the toggle action with the same id and quantity as the
            // quantity action.
            purchaseOrderDetailsModel.setItemAction(toggleAction);

            populateIcons(purchaseOrderDetails, purchaseOrderDetailsModel);

            modelList.addItem(purchaseOrderDetailsModel);

        }
        modelList.setTotalQuantity(purchaseOrderDetailsList.size());
        return modelList;
    }

    /**
     * Both status icon builders return empty lists, so rows get no status icons from them.
     */
    private List<Icon> getStatusIcons(BestillingVareVO purchaseOrderDetails) {

        return new ArrayList<>();
    }

    private List<Icon> getStatusIconsStoreMovement(EgetLagerVO ownStoreItem) {

        return new ArrayList<>();
    }

    /**
     * The quantity action carries the row id, the proposed quantity, the item number and the
     * formatted unit, so the quantity dialog can show them.
     */
    private void addChangeQuantityAction(BestillingVareVO purchaseOrderDetails, Double antallToReceive,
                                         DataModel purchaseOrderDetailsModel) {
        // 452: change the quantity of the item
        ActionModel action = new ActionModel(452,
                purchaseOrderDetailsModel.getItemId(),
                antallToReceive,
                purchaseOrderDetails.getVareNummer(),
                MaterialUTL.formatUnit(purchaseOrderDetails.getEnhet()));
        purchaseOrderDetailsModel.addAction(2131494107, action);
    }


    /**
     * Adds the same unknown-status icon to icon group -1 for every line; the order line itself is
     * not read.
     */
    private void populateIcons(BestillingVareVO bestillingVareVO, DataModel purchaseOrderModel) {

        Icon icon = new Icon(R.drawable.ic_status_unknown, 2131493282);
        purchaseOrderModel.addIconToGroup(-1, icon);
    }

    /**
     * Each item's content must be a PurchaseOrderItemInfoModel, otherwise the cast throws. The
     * chosen quantities are stored as AntallBruk, which save books later.
     */
    public void updateAntallBruk(List<DataModel> dataModelItems) {
        List<PurchaseOrderItemInfoModel> itemsInfo = new ArrayList<>();
        for (DataModel item : dataModelItems) {
            itemsInfo.add((PurchaseOrderItemInfoModel) item.getItemContent());
        }
        purchasePvl.updateAntallBruk(itemsInfo);
    }

    public boolean isPartialReception(FormControlModel controlModel, EPurchaseOrderReceiveTypeUTL type) {
        return purchasePvl.isPartialReception(controlModel.getPrimaryId(), type);
    }

    public void clearAntallBruk(long idBestilling, EPurchaseOrderReceiveTypeUTL type) {
        purchasePvl.clearAntallBruk(idBestilling, type);
    }

    /**
     * These four sync types show store movements instead of purchase order lines.
     */
    public static boolean isStoreMovement(EPurchaseOrderReceiveTypeUTL type) {
        return (type == EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_ADDED_IN_OFFICE ||
                type == EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_TAKEN_IN_OFFICE ||
                type == EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_ADDED_BY_OTHER_PDA ||
                type == EPurchaseOrderReceiveTypeUTL.RECEPTION_SYNC_TAKEN_BY_OTHER_PDA);
    }

    /**
     * Applies each synced movement to the store and then deletes them all. The delete type is 0
     * for office movements and 1 for those from another device, and greaterAmount is true for
     * added movements and false for taken ones. Any other type keeps 0 and false.
     */
    public void saveStoreMovements(EPurchaseOrderReceiveTypeUTL type) {

        List<EgetLagerVO> storeMovements = getStoreMovements(type);
        for (EgetLagerVO storeMovementVO : storeMovements) {
            MaterialUTL.updateStore(storeMovementVO);
        }
        // then delete details from these tables

        long deleteType = 0;
        boolean greaterAmount = false;
        switch (type) {
            case RECEPTION_SYNC_ADDED_IN_OFFICE:
                deleteType = 0L;
                greaterAmount = true;
                break;
            case RECEPTION_SYNC_TAKEN_IN_OFFICE:
                deleteType = 0L;
                greaterAmount = false;
                break;
            case RECEPTION_SYNC_ADDED_BY_OTHER_PDA:
                deleteType = 1L;
                greaterAmount = true;
                break;
            case RECEPTION_SYNC_TAKEN_BY_OTHER_PDA:
                deleteType = 1L;
                greaterAmount = false;
                break;
        }
        storeMovementPvl.deleteAll(deleteType, greaterAmount);
    }

    /**
     * Question flow: on the first call the base check runs first, and if it raises nothing a
     * partial reception gets question 2. Otherwise the reception is marked complete; packing lists
     * are then flagged for deletion at once, and purchase orders get question 3. A yes to question
     * 2 leads to question 3 for purchase orders and to deletion for packing lists. The answer to
     * question 3 sets the delete flag. Any other previous id falls through to the base check.
     */
    @Override
    public SaveConfirmation getSaveConfirmation(FormScreenModel screenModel, FormControlModel controlModel, FormFragment.SaveType saveType, SaveConfirmation previousConfirmation) throws HandymanException {

        EPurchaseOrderReceiveTypeUTL type;
        SaveConfirmation confirmation;
        if (previousConfirmation != null) {
            // The answer is read as yes only when the previous question's status is OK.
            boolean isFinished = SaveConfirmation.Status.OK.equals(previousConfirmation.getStatus());
            switch (previousConfirmation.getId()) {

                // answer to "are all order items received?"
                case 2:
                    // The receive type is the attribute that was passed when question 2 was built.
                    type = (EPurchaseOrderReceiveTypeUTL) previousConfirmation.getAttributes()[0];
                    controlModel.addParameter("com.velreza.handyman.PARAM_PURCHASE_RECEPTION_COMPLETE", isFinished);
                    if (isFinished && type == EPurchaseOrderReceiveTypeUTL.PURCHASE_ORDER) {
                        return new SaveConfirmation(3,
                                saveType, getString(R.string.is_purchase_order_completed),
                                getString(R.string.goods_reception), true, type);
                    } else if (isFinished && type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST) {
                        controlModel.addParameter("com.velreza.handyman.PARAM_DELETE_PURCHASE_ORDER", true);
                    }
                    // After the answer has been read into the parameters, the answered question is
                    // set to OK and no further question is returned.
                    previousConfirmation.setStatus(SaveConfirmation.Status.OK);
                    return null;

                // answer to "is the purchase order completed?"
                case 3:
                    controlModel.addParameter("com.velreza.handyman.PARAM_DELETE_PURCHASE_ORDER", isFinished);
                    previousConfirmation.setStatus(SaveConfirmation.Status.OK);
                    return null;
            }
        }

        confirmation = super.getSaveConfirmation(screenModel, controlModel, saveType, previousConfirmation);
        if (confirmation == null) {
            // Reached only when the base class raised no question of its own.
            type = EPurchaseOrderReceiveTypeUTL.valueOf((int) controlModel.getThirdId());
            if (isPartialReception(controlModel, type)) {
                return new SaveConfirmation(2,
                        saveType, getString(R.string.partial_reception),
                        getString(R.string.goods_reception), true, type);
            } else {
                controlModel.addParameter("com.velreza.handyman.PARAM_PURCHASE_RECEPTION_COMPLETE", true);
                if (type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST) {
                    controlModel.addParameter("com.velreza.handyman.PARAM_DELETE_PURCHASE_ORDER", true);
                } else {
                    return new SaveConfirmation(3,
                            saveType, getString(R.string.is_purchase_order_completed),
                            getString(R.string.goods_reception), true, type);
                }
            }
        } else {
            return confirmation;
        }
        return null;
    }
}
