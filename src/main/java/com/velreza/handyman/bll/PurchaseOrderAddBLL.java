/*
 * Builds, fills and saves the form used to add, edit, copy or view a purchase order
 * (BestillingVO). getFormScreenModel loads the stored order for EDIT, COPY and VIEW, and passes it
 * (null otherwise) to disassemble. disassemble turns it into a name field, a type radio group, an
 * order picker and a person-in-charge picker. save runs assemble to read those fields back into a
 * VO, then updates or inserts it through PurchaseOrderAddPVL, and on COPY it also copies the
 * material lines. The chosen type is kept in the order id: 0 for own store, -999888 for department
 * store, and otherwise the picked order id.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.PurchaseHelperBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.PurchaseOrderAddPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.OrderIdValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseOrderAddBLL extends AFormListBLL {
    /**
     * The ids are used as Option ids in the type radio group and are compared with the selected
     * option's id, so they must stay distinct.
     */
    enum Type {
        OWN_STORE(0),
        DEPARTMENT_STORE(1),
        ORDER(2);

        private long id;

        Type(int id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }

    /**
     * Data access object for purchase orders and their material lines; it is created once per
     * instance and used by every load and save.
     */
    private PurchaseOrderAddPVL purchaseOrderPvl;

    public PurchaseOrderAddBLL() {
        purchaseOrderPvl = new PurchaseOrderAddPVL();
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // For ADD or any other mode the order stays null, and disassemble then builds a blank form
        // with default values.
        BestillingVO purchaseOrder = null;
        switch (controlModel.getMode()) {
            case EDIT:
            case COPY:
            case VIEW:
                purchaseOrder = purchaseOrderPvl.getPurchaseOrder(controlModel.getPrimaryId());
                break;
        }

        return disassemble(purchaseOrder, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // For EDIT, assemble updates the stored order. For ADD and COPY it returns a new or
        // reloaded VO that already carries a fresh id from PurchaseHelperBLL.
        BestillingVO purchaseOrder = (BestillingVO) assemble(screenModel, controlModel);

        if (FormControlModel.Mode.EDIT.equals(controlModel.getMode())) {
            purchaseOrderPvl.updatePurchaseOrder(purchaseOrder);
        } else {
            // The id returned by the insert becomes the control model's primary id, so later loads
            // of this form find the new record.
            long purchaseOrderId = purchaseOrderPvl.insertPurchaseOrder(purchaseOrder);

            if (FormControlModel.Mode.COPY.equals(controlModel.getMode())) {
                // The source is the order being copied (the old primary id, not yet overwritten).
                // The destination is the id that assemble set on the VO.
                copyPurchaseOrderMaterials(controlModel.getPrimaryId(), purchaseOrder.getIdBestilling());
            }

            controlModel.setPrimaryId(purchaseOrderId);
        }

        // Stores the selected person in charge in the app configuration after every save.
        AppConfigUTL.getInstance().setLastUsedOfficialInCharge(purchaseOrder.getSaksbehandler());
    }

    /**
     * Copies every material line to the destination order. It resets received flag, remaining
     * quantity, usage quantity and line number to zero, so the copy starts as an unreceived order.
     * An empty source list inserts nothing.
     */
    private void copyPurchaseOrderMaterials(long sourcePurchaseOrderId, long destinationPurchaseOrderId) {
        List<BestillingVareVO> oldMaterialList = purchaseOrderPvl.getPurchaseOrderMaterials(sourcePurchaseOrderId);
        if (!oldMaterialList.isEmpty()) {
            for (BestillingVareVO material : oldMaterialList) {
                material.setIdBestilling(destinationPurchaseOrderId);
                material.setMottatt(0L);
                material.setRestAntall(0D);
                material.setAntallBruk(0D);
                material.setLinjeNummer(0L);
            }
            purchaseOrderPvl.insertPurchaseOrderMaterials(oldMaterialList);
        }
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // Only two fields trigger work: the type picker and the order picker. Changes to any other
        // field are ignored.
        switch (changedId) {
            case R.id.fm_purchase_order_add_type_picker: {
                updateOrderPicker(screenModel);
                break;
            }
            case R.id.fm_purchase_order_add_order_picker: {
                updateOrderDependant(screenModel, controlModel);
                break;
            }
            default:
                break;
        }

        // Returns false in every case, whatever field changed.
        return false;
    }

    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        BestillingVO purchaseOrder;

        boolean editMode = FormControlModel.Mode.EDIT.equals(controlModel.getMode());
        boolean copyMode = FormControlModel.Mode.COPY.equals(controlModel.getMode());
        // EDIT and COPY reload the stored order, so values not shown on the form are kept and only
        // the form fields are overwritten.
        if (editMode || copyMode) {
            purchaseOrder = purchaseOrderPvl.getPurchaseOrder(controlModel.getPrimaryId());
        } else {
            purchaseOrder = new BestillingVO();
        }

        // New and copied orders get a fresh order id, an unsent status and a new unique id. An
        // edited order keeps its own.
        if (!editMode) {
            purchaseOrder.setIdBestilling(PurchaseHelperBLL.getNewPurchaseOrderId());
            purchaseOrder.setSendt(SendStatusUTL.NOT_SENT);
            purchaseOrder.setUnikID(PurchaseHelperBLL.getUniqueId());
        }
        // A copy also starts as not received.
        if (copyMode) {
            purchaseOrder.setSendt(SendStatusUTL.NOT_SENT);
            purchaseOrder.setAlleMottatt(EMottattInfo.eIkkeMottatt);
        }

        purchaseOrder.setNavn(((EditStringFieldModel) model.getFieldFromId(R.id.fm_purchase_order_add_name_edit)).getValue());

        RadioGroupFieldModel typeField = (RadioGroupFieldModel) model.getFieldFromId(R.id.fm_purchase_order_add_type_picker);
        long orderId;
        // Example: the department store option (id 1) gives order id -999888, and own store (id 0)
        // gives order id 0.
        if (Type.OWN_STORE.getId() == typeField.getValue().getId()) {
            orderId = 0;
        } else if (Type.DEPARTMENT_STORE.getId() == typeField.getValue().getId()) {
            // Department store purchases are marked with this special order id
            orderId = -999888;
        } else if (Type.ORDER.getId() == typeField.getValue().getId()) {
            // Takes the id last picked in the order list subscreen. This is 0 when nothing has
            // been picked.
            orderId = ((ButtonFieldModel) model.getFieldFromId(R.id.fm_purchase_order_add_order_picker)).getSubscreenData().getPickedModel().getPickedId();
        } else {
            // Any other option id falls back to 0, the own-store value.
            orderId = 0;
        }
        purchaseOrder.setIdOrdre(orderId);

        purchaseOrder.setSaksbehandler(PickerUTL.getSelectedId(((ButtonFieldModel<?>) model.getFieldFromId(R.id.fm_purchase_order_add_official_in_charge))));

        return purchaseOrder;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        BestillingVO purchaseOrder = (BestillingVO) vo;
        // The layout comes from the control model. The model is always new, so every call rebuilds
        // all fields from the VO.
        FormScreenModel model = new FormScreenModel(controlModel.getRootLayoutId());

        initNavigationBar(model, controlModel);

        EditStringFieldModel nameModel = new EditStringFieldModel(getPurchaseOrderName(purchaseOrder, controlModel.getMode()));
        nameModel.addValidator(new BlankValidator());
        model.addField(R.id.fm_purchase_order_add_name_edit, nameModel);

        RadioGroupFieldModel typeModel = getTypeModel(purchaseOrder);
        model.addField(R.id.fm_purchase_order_add_type_picker, typeModel);
        // The type picker and order picker share group 0.
        model.addToGroup(0, R.id.fm_purchase_order_add_type_picker);

        long orderId;
        // Without a stored order, the preset comes from the control model's secondary id.
        // updateOrderDependant also writes the picked id there.
        if (purchaseOrder == null) {
            orderId = controlModel.getSecondaryId();
        } else {
            orderId = purchaseOrder.getIdOrdre();
        }

        ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
        subscreenData.getPickedModel().setPickedId(orderId);
        ButtonFieldModel<ButtonFieldModel.SubscreenData> orderPickerModel = new ButtonFieldModel<>(new Label(getOrderLabel(orderId)), subscreenData);
        // The picker stays editable when no order is set, when copying, for a new order, or while
        // the order is unsent. An order that is linked and already sent cannot be relinked.
        orderPickerModel.setEnabled(orderId == 0
                || FormControlModel.Mode.COPY.equals(controlModel.getMode())
                || purchaseOrder == null
                || SendStatusUTL.NOT_SENT.equals(purchaseOrder.getSendt()));
        // With no order, the label becomes a "choose" placeholder and the picker opens by itself
        // while invalid. If order purchasing is the only type option, the form opens the picker at
        // once.
        if (orderId == 0) {
            orderPickerModel.setLabel(new Label("< " + getString(R.string.OrderChoose) + " >"));
            orderPickerModel.setAutoClickIfInvalid(true);
            if (_settingsCacheBLL.getSettings().isHPCBestillingOrdre() && typeModel.getOptions().size() == 1) {
                model.setAutoClickId(R.id.fm_purchase_order_add_order_picker);
            }
        }
        // The subscreen is the order data list, opened in purchasing mode through the extras map.
        orderPickerModel.getSubscreenData().setFragment(FragmentType.ORDER_DATA_LIST);
        Map<String, Serializable> orderPickerExtras = new HashMap<>();
        orderPickerExtras.put("com.velreza.handyman.MODE", OrderDataListBLL.Mode.PURCHASING);
        orderPickerModel.getSubscreenData().setExtras(orderPickerExtras);
        // OrderIdValidator checks the picked order id on this picker.
        orderPickerModel.addValidator(new OrderIdValidator(orderPickerModel));
        model.addField(R.id.fm_purchase_order_add_order_picker, orderPickerModel);
        model.addToGroup(0, R.id.fm_purchase_order_add_order_picker);
        // This must run after both the type field and the order field are added, because
        // updateOrderPicker reads both from the model.
        updateOrderPicker(model);

        ButtonFieldModel<?> chargingPicker = getPersonInChargePicker();
        if (purchaseOrder != null) {
            // Preselects the stored person in charge. New orders keep the picker's own default.
            PickerUTL.selectItem(chargingPicker, purchaseOrder.getSaksbehandler());
        }
        model.addField(R.id.fm_purchase_order_add_official_in_charge, chargingPicker);

        return model;
    }

    private RadioGroupFieldModel getTypeModel(BestillingVO purchaseOrder) {
        // isPopup is false only for a stored order whose send method is 4444. In that case own
        // store is always offered and every option is disabled, so the type cannot change.
        boolean isPopup = purchaseOrder == null || purchaseOrder.getSendeMetode() != 4444;

        List<Option> options = new ArrayList<>();

        // Own store is offered when a store number above zero is set, or when the type is locked.
        boolean ownStore = _settingsCacheBLL.getSettings().getLagerNr() > 0 || !isPopup;
        boolean departmentStore = _settingsCacheBLL.getSettings().isPurchaseToCompanyStore();
        boolean order = _settingsCacheBLL.getSettings().isHPCBestillingOrdre();

        if (ownStore) {
            Option option = new Option(Type.OWN_STORE.getId(), getString(R.string.FrontStore), new Icon(R.drawable.st_wrd_office));
            option.setEnabled(isPopup);
            options.add(option);
        }
        if (departmentStore) {
            Option option = new Option(Type.DEPARTMENT_STORE.getId(), getString(R.string.ShowDepartmentalCentralStore), new Icon(R.drawable.st_ldkt));
            option.setEnabled(isPopup);
            options.add(option);
        }
        if (order) {
            Option option = new Option(Type.ORDER.getId(), getString(R.string.ByOrder), new Icon(R.drawable.lmn_mail));
            option.setEnabled(isPopup);
            options.add(option);
        }

        RadioGroupFieldModel typeModel = new RadioGroupFieldModel(options);
        // The default may be null when no option is available. The group is then left without a
        // value.
        Long value = getDefaultType(purchaseOrder, options);
        if (value != null) {
            typeModel.setValueById(value);
        }
        // The group is visible whenever own store or department store is offered. When order is
        // the only type, the group is GONE and only the order picker shows.
        typeModel.setVisibility((
                ownStore
                || departmentStore
                || (
                        order
                        && (ownStore || departmentStore)
                )
        ) ? EVisibility.VISIBLE : EVisibility.GONE);
        return typeModel;
    }

    private String getPurchaseOrderName(BestillingVO purchaseOrder, FormControlModel.Mode mode) {
        // New, added and copied orders get the default name, so a copy does not keep the source's
        // name. EDIT and VIEW show the stored name.
        return purchaseOrder == null
                || FormControlModel.Mode.ADD.equals(mode)
                || FormControlModel.Mode.COPY.equals(mode) ?
                PurchaseHelperBLL.getDefaultPurchaseOrderName() :
                purchaseOrder.getNavn();
    }

    /**
     * For a stored order, the type is read back from the order id and send method. Example:
     * idOrdre -999888 gives DEPARTMENT_STORE, 0 gives OWN_STORE, and 57 gives ORDER. New orders
     * take the first offered option.
     */
    private Long getDefaultType(BestillingVO purchaseOrder, List<Option> options) {
        Long value;
        if (purchaseOrder != null) {
            if (purchaseOrder.getIdOrdre() == 0 || purchaseOrder.getSendeMetode() == 4444) {
                value = Type.OWN_STORE.getId();
            } else {
                if (purchaseOrder.getIdOrdre() == -999888) {
                    value = Type.DEPARTMENT_STORE.getId();
                } else {
                    value = Type.ORDER.getId();
                }
            }
        } else {
            if (!options.isEmpty()) {
                value = options.get(0).getId();
            } else {
                value = null;
            }
        }
        return value;
    }

    private void updateOrderPicker(FormScreenModel formScreenModel) {
        RadioGroupFieldModel typeField = (RadioGroupFieldModel) formScreenModel.getFieldFromId(R.id.fm_purchase_order_add_type_picker);
        // The picker shows when the type group is hidden or ORDER is selected. Both checks are
        // needed: a hidden group may still hold a non-order value.
        boolean isOrderPickerVisible = EVisibility.GONE.equals(typeField.getVisibility()) ||
                (typeField.getValue() != null && typeField.getValue().getId() == Type.ORDER.getId());
        AFieldModel orderPickerField = formScreenModel.getFieldFromId(R.id.fm_purchase_order_add_order_picker);
        // Marked dirty so the view picks up the visibility change.
        orderPickerField.setDirty(true);
        orderPickerField.setVisibility(isOrderPickerVisible ? EVisibility.VISIBLE : EVisibility.GONE);
    }

    private void updateOrderDependant(FormScreenModel formScreenModel, FormControlModel controlModel) {
        ButtonFieldModel<ButtonFieldModel.SubscreenData> orderPickerField =
                (ButtonFieldModel<ButtonFieldModel.SubscreenData>) formScreenModel.getFieldFromId(R.id.fm_purchase_order_add_order_picker);
        // The picked id is copied into the secondary id, where disassemble reads it again for a
        // new order whose form is rebuilt.
        controlModel.setSecondaryId(orderPickerField.getSubscreenData().getPickedModel().getPickedId());
        long orderId = controlModel.getSecondaryId();
        orderPickerField.setLabel(new Label(getOrderLabel(orderId)));
        if (orderId == 0) {
            // An id of 0 means nothing was picked, so the placeholder replaces the looked-up
            // label.
            orderPickerField.setLabel(new Label("< " + getString(R.string.OrderChoose) + " >"));
        }
        orderPickerField.getSubscreenData().getPickedModel().setPickedId(orderId);
        orderPickerField.setDirty(true);
        // Validating right after the pick updates the picker's validity for the new id.
        orderPickerField.validate();
    }

    private void initNavigationBar(FormScreenModel formScreenModel, FormControlModel controlModel) {
        NavigationBarModel navigationBarModel = formScreenModel.getNavigationBarModel();
        // An existing navigation bar is reused. A new one is created only when the model has none.
        if (navigationBarModel == null) {
            navigationBarModel = new NavigationBarModel();
            formScreenModel.setNavigationBarModel(navigationBarModel);
        }
        navigationBarModel.setTitle(getString(getTitleForMode(controlModel.getMode())));
        // Flagged as changed so the title for the current mode is shown.
        navigationBarModel.setChanged(true);
    }
}
