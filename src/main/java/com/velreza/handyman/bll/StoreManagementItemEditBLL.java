/*
 * Builds, validates and saves the edit form for one EgetLagerVO record, the item kept in the own
 * store. getFormScreenModel picks a source record by mode: an existing row, a material search hit
 * or a findItem lookup. disassemble turns that record into a FormScreenModel with a root page and
 * one child subscreen. validate reacts to single field changes by recalculating the total label,
 * the min/max enablement and the linked range validators. assemble walks the root and child models
 * back into a fresh EgetLagerVO, and save writes it through _ownStorePVL, booking stock movements
 * only when the mode is not EDIT.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.EgetLagerPVL;
import com.velreza.handyman.dal.MaterialsPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.ui.validation.WarningParameterValidator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Relies on the inherited _settingsCacheBLL and _storeCacheBLL, so which fields are visible and
 * editable depends on those settings at the time the form is built.
 */
public class StoreManagementItemEditBLL extends AMaterialBLL {

    /**
     * One data-access instance serves every step: loading the record, reading the summed amount
     * for the total label, the insert or update in save, and the stock movements.
     */
    private EgetLagerPVL _ownStorePVL = new EgetLagerPVL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel)
            throws HandymanException {
        // Stays null in ADD with a blank article number and in unlisted modes; getPageModel then
        // falls back to an empty string, 0 or false for every field.
        EgetLagerVO storeVO = null;
        // The control model carries the lookup key: the content string is the article number and
        // the secondary id is the supplier used with it.
        String articleNr = controlModel.getContentString();
        long fkSupplier = controlModel.getSecondaryId();
        MateriellVO matVO;

        switch (controlModel.getMode()) {
            case EDIT:
                // EDIT reads the stored row by article number and supplier; the page later locks
                // the item number, supplier and amount in this mode.
                storeVO = _ownStorePVL.getEgetLager(articleNr, fkSupplier);
                break;
            case ADD_INITIALIZED_PRISLISTE:
                // The four ADD_INITIALIZED_* modes differ only in the MaterialSourceUTL source
                // searched. Each hit is copied into a new EgetLagerVO, so a null hit still yields
                // an empty, non-null record.
                matVO = new MaterialsPVL().getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.SUPPLIER);
                storeVO = mapMaterialItemToOwnStoreItem(matVO);
                break;
            case ADD_INITIALIZED_DEPARTMENT_STORE:
                matVO = new MaterialsPVL().getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.DEPARTMENT_STORE);
                storeVO = mapMaterialItemToOwnStoreItem(matVO);
                break;
            case ADD_INITIALIZED_OWN_STORE:
                matVO = new MaterialsPVL().getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.OWN_STORE);
                storeVO = mapMaterialItemToOwnStoreItem(matVO);
                break;
            case ADD_INITIALIZED_FAVORITTVARE:
                matVO = new MaterialsPVL().getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.FAVOURITE);
                storeVO = mapMaterialItemToOwnStoreItem(matVO);
                break;
           case ADD:
                // A non-blank number is pre-filled through findItem. Passing false keeps a record
                // holding only the typed number when nothing is found, so the item-number field
                // still shows it.
                if (!StringUTL.isBlank(articleNr)) {
                    storeVO = GetFromFindItem(articleNr, false);
                }
                break;
            default:
                break;
        }

        // Building the page also stores the other-supplier amount parameter that validate reads
        // later.
        return disassemble(storeVO, controlModel);
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer changedId,
                            FormControlModel controlModel) throws HandymanException {
        // changedId is the id of the field that just changed; the switch unboxes it, so it must
        // not be null.
        switch (changedId) {
            case 2131493866:
                // Item-number changes only update the warning flag and the info-bar message. This
                // is the only branch that returns false; every other change returns true.
                ValidateItemNr(formScreenModel, controlModel);
                return false;
            case 2131493869:
                // Recomputes the total from the parameter stored by getPageModel plus the newly
                // typed amount, e.g. 10 elsewhere and 4 typed gives the label text followed by " :
                // 14.0".
                Double otherSupplierAmount =
                        (Double) controlModel.getParameter(
                                "com.velreza.handyman.PICK_OTHER_SUPPLIER_AMOUNT");
                LabelFieldModel totalAmount = (LabelFieldModel)
                        formScreenModel.getFieldFromId(2131493870);
                EditNumberFieldModel amount = (EditNumberFieldModel)
                        formScreenModel.getFieldFromId(2131493869);
                double amountValue = amount.getValue().doubleValue();
                double otherSupplierAmountTotal = otherSupplierAmount + amountValue;
                totalAmount.setLabel(new Label(ResourceUTL.getString(2131165342) + " : " + otherSupplierAmountTotal));
                totalAmount.setDirty(true);
                break;
            case 2131493871:
                // Toggling stock control re-evaluates whether min and max can be edited.
                UpdateMinMaxFields(formScreenModel, controlModel);
                break;

            case 2131493872:
                // A new minimum moves the lower bound of the maximum's range, so the maximum's
                // validator is rebuilt; the next case does the reverse when the maximum changes.
                UpdateMaxValidator(formScreenModel, controlModel);
            break;

            case 2131493873:
                UpdateMinValidator(formScreenModel,controlModel);
            break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {
        // These defaults keep the summary well-formed when a field is absent: empty strings and an
        // amount of 0.
        String itemNr = "";
        String unit = "";
        String description = "";
        double amount = 0;
        EditStringFieldModel itemNrModel = (EditStringFieldModel) screenModel.
                getFieldFromId(2131493866);
        if(itemNrModel != null){
            itemNr = itemNrModel.getValue();
        }
        EditStringFieldModel unitModel = (EditStringFieldModel) screenModel.
                getFieldFromId(2131493876);
        if (unitModel != null) {
            unit = unitModel.getValue();
        }
        EditStringFieldModel descModel = (EditStringFieldModel) screenModel.
                getFieldFromId(2131493867);
        if (descModel != null) {
            description = descModel.getValue();
        }
        EditNumberFieldModel instockModel = (EditNumberFieldModel) screenModel.
                getFieldFromId(2131493869);
        if (instockModel != null) {
            amount = instockModel.getValue().doubleValue();
        }
        // The format resource receives the item number, the description (null becomes empty) and
        // one string joining NumberUTL.format(amount) and the unit with a space. The result
        // replaces the content string, which getFormScreenModel otherwise reads as the article
        // number.
        String formatString = getString(2131165644);
        String lastAdded = String.format(formatString, itemNr, (description == null) ? "" : description, String.format("%1$s %2$s", NumberUTL.format(amount), unit));
        controlModel.setContentString(lastAdded);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel)
            throws HandymanException {
        LoggerUTL.d(getClass(), "Saving Own Store item record");

        // assemble builds a fresh VO only from the root and child form fields.
        EgetLagerVO ownStoreVO = (EgetLagerVO) assemble(screenModel, controlModel);

        // EDIT updates the existing row; every other mode, including the ADD_INITIALIZED_* ones,
        // inserts.
        if (controlModel.getMode() == FormControlModel.Mode.EDIT) {
            _ownStorePVL.update(ownStoreVO);
        } else {
            _ownStorePVL.insert(ownStoreVO);
        }

        // New records book their starting amount as a movement into the store returned by
        // getLagerNr(). EDIT skips this, and its amount field is disabled.
        if (!controlModel.getMode().equals(FormControlModel.Mode.EDIT)) {
            _ownStorePVL.insertStoreMovement(
                    ownStoreVO.getVareNummer(),
                    ownStoreVO.getfR_Grossist(),
                    ownStoreVO.getBeholdning(),
                    _settingsCacheBLL.getSettings().getLagerNr());
            // When the from-store picker is visible and a store id above 0 is selected, the same
            // amount is booked out of that store. For example, amount 5 with store 7 chosen gives
            // +5 into getLagerNr() and -5 from store 7.
            ButtonFieldModel fromModel = (ButtonFieldModel) screenModel.getFieldFromId(
                    2131493875);
            long selectedId = PickerUTL.getSelectedId(fromModel);
            if (fromModel != null && fromModel.getVisibility() == EVisibility.VISIBLE &&
                    selectedId > 0){
                _ownStorePVL.insertStoreMovement(
                        ownStoreVO.getVareNummer(),
                        ownStoreVO.getfR_Grossist(),
                        - ownStoreVO.getBeholdning(),
                        selectedId);
            }
        }
    }

    /**
     * Copies each known field of the given model into vo, then recurses into the child models so
     * that unit, pack size, prices and VAT from the subscreen land in the same record. Keys not
     * listed, such as the total label and the buttons, are ignored.
     */
    private IVO mapModelToFields(FormScreenModel model, EgetLagerVO vo) {
        Set<Integer> fieldsKeys = model.getFieldsKeys();
        for (Integer fieldKey : fieldsKeys) {
            AFieldModel fieldModel = model.getFieldFromId(fieldKey);
            switch (fieldKey) {
                case 2131493866:
                    EditStringFieldModel itemNrModel = (EditStringFieldModel) fieldModel;
                    if (itemNrModel != null) {
                        vo.setVareNummer(itemNrModel.getValue());
                    }
                    break;

                case 2131493867:
                    EditStringFieldModel descriptionModel =  (EditStringFieldModel) fieldModel;
                    if (descriptionModel != null) {
                        vo.setBeskrivelse(descriptionModel.getValue());
                    }
                    break;

                case 2131493868:
                    ButtonFieldModel supplierModel = (ButtonFieldModel)fieldModel;
                    DataModel supplier = PickerUTL.getSelectedItem(supplierModel);
                    if (supplier != null) {
                        // Only a selected picker item overwrites fR_Grossist; with nothing
                        // selected the VO keeps its default.
                        vo.setfR_Grossist(supplier.getItemId());
                    }
                    break;

                case 2131493869:
                    EditNumberFieldModel instockModel = (EditNumberFieldModel)fieldModel;
                    if (instockModel != null) {
                        vo.setBeholdning(instockModel.getValue().doubleValue());
                    }
                    break;

                case 2131493871:
                    ToggleFieldModel stockControlledModel = (ToggleFieldModel) fieldModel;
                    // Writes 1 or 0, and 0 when the toggle model is missing, so a stored 3 (shown
                    // as on because bit 0 is set) is saved back as 1.
                    long stockControlledValue = 0;
                    if (stockControlledModel != null) {
                        stockControlledValue = stockControlledModel.getValue() ? 1L:0L;
                    }
                    vo.setLagerstyres(stockControlledValue);
                    break;

                case 2131493872:
                    EditNumberFieldModel minModel =  (EditNumberFieldModel) fieldModel;
                    if (minModel != null) {
                        // Min and max are stored as whole numbers through longValue.
                        vo.setBeholdningMin(minModel.getValue().longValue());
                    }
                    break;

                case 2131493873:
                    EditNumberFieldModel maxModel = (EditNumberFieldModel) fieldModel;
                    if(maxModel != null){
                        vo.setBeholdningMaks(maxModel.getValue().longValue());
                    }
                    break;

                case 2131493876:
                    EditStringFieldModel unitModel = (EditStringFieldModel) fieldModel;
                    if(unitModel != null){
                        vo.setEnhet(unitModel.getValue());
                    }
                    break;

                case 2131493877:
                    EditNumberFieldModel packSizeModel = (EditNumberFieldModel) fieldModel;
                    if(packSizeModel != null){
                        vo.setBestillingsEnhet(packSizeModel.getValue().doubleValue());
                    }
                    break;

                case 2131493879:
                    EditNumberFieldModel custPriceModel = (EditNumberFieldModel) fieldModel;
                    if(custPriceModel != null){
                        vo.setPris(custPriceModel.getValue().doubleValue());
                    }
                    break;

                case 2131493880:
                    EditNumberFieldModel costPriceModel = (EditNumberFieldModel) fieldModel;
                    if(costPriceModel != null){
                        vo.setKostPris(costPriceModel.getValue().doubleValue());
                    }
                    break;

                case 2131493881:
                    EditNumberFieldModel vatModel = (EditNumberFieldModel) fieldModel;
                    if (vatModel != null) {
                        double vatValue = vatModel.getValue().doubleValue();
                        // a zero rate is stored as -1 (item without VAT)
                        if (vatValue == 0)
                            vatValue = -1.0;
                        // getOtherModel shows negative rates as 0, so a stored -1 appears as 0 on
                        // screen and is written back as -1 on save.
                        vo.setmVASats(vatValue);
                    }
                    break;
                default:
                    break;
            }
        }

        // The recursion handles any depth, though getPageModel attaches one child model.
        Collection<FormScreenModel> formScreenModels = model.getChildModels().values();
        for (FormScreenModel childModel : formScreenModels) {
            mapModelToFields(childModel, vo);
        }
        return vo;
    }

    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel)
            throws HandymanException {
        // A new VO on each call means nothing carries over between saves.
        EgetLagerVO ownStoreVO = new EgetLagerVO();
        return mapModelToFields(model, ownStoreVO);
    }

    private FormScreenModel getPageModel(EgetLagerVO ownStoreVO,
                                         FormControlModel controlModel) {
        // The other-supplier amount parameter is written to controlModel while this page is built,
        // so validate depends on this having run first.
        FormScreenModel rootModel = new FormScreenModel(2130903193);

        boolean viewMode = isViewMode(controlModel);

        EditStringFieldModel iteNrModel = new EditStringFieldModel(ownStoreVO != null ? ownStoreVO.getVareNummer() : "");
        // The item number is editable only in plain ADD; EDIT and the ADD_INITIALIZED_* modes keep
        // the number that identifies the record.
        iteNrModel.setEnabled(!viewMode && controlModel.getMode().equals(FormControlModel.Mode.ADD));
        // The validator gets controlModel, the same object ValidateItemNr later sets
        // PARAM_SHOW_WARNING on.
        iteNrModel.addValidator(new WarningParameterValidator(controlModel));
        rootModel.addField(2131493866, iteNrModel);

        EditStringFieldModel descrModel = new EditStringFieldModel(ownStoreVO != null ? ownStoreVO.getBeskrivelse(): "");
        descrModel.setEnabled(!viewMode);
        descrModel.setDictionaryType(EDictionaryTypeUTL.MATERIAL);
        rootModel.addField(2131493867, descrModel);

        // The picker is hidden when the store cache says to ignore suppliers, or preset to
        // getForetrukketGrossist() when the preferred wholesaler is in use, or else set to the
        // record's fR_Grossist (0 without a record). The setEnabled call after these branches sets
        // the final editable state in all three cases.
        ButtonFieldModel supplierModel = PickerUTL.getPicker(PickerUTL.getSupplierPickerParameters(true, false));
        if (_storeCacheBLL.isIgnoreSupplierInOwnStore()) {
            supplierModel.setVisibility(EVisibility.GONE);
        } else if (_settingsCacheBLL.isUsePreferredWholesaler()) {
            PickerUTL.selectItem(supplierModel, _settingsCacheBLL.getSettings().getForetrukketGrossist());
            supplierModel.setEnabled(false);
        } else {
            PickerUTL.selectItem(supplierModel, ownStoreVO != null ? ownStoreVO.getfR_Grossist() : 0);
        }
        supplierModel.setEnabled(!viewMode && controlModel.getMode().equals(FormControlModel.Mode.ADD));
        rootModel.addField(2131493868, supplierModel);

        EditNumberFieldModel amount = new EditNumberFieldModel(ownStoreVO != null ? ownStoreVO.getBeholdning(): 0.0d);
        // Amount is locked in EDIT, matching save, which books movements only outside EDIT.
        amount.setEnabled(!viewMode && !controlModel.getMode().equals(FormControlModel.Mode.EDIT));
        rootModel.addField(2131493869, amount);

        // getTotalAmount is queried with the record's number and supplier. The sum is kept both as
        // a control parameter for validate and in the label, e.g. 2.5 elsewhere plus this record's
        // 0 shows " : 2.5".
        double otherSupplierAmount = 0.0d;
        if (ownStoreVO != null) {
            otherSupplierAmount = _ownStorePVL.getTotalAmount(ownStoreVO.getVareNummer(), ownStoreVO.getfR_Grossist());
        }

        controlModel.addParameter("com.velreza.handyman.PICK_OTHER_SUPPLIER_AMOUNT", otherSupplierAmount);
        double otherSupplierAmountTotal = otherSupplierAmount + (ownStoreVO != null ? ownStoreVO.getBeholdning(): 0.0d);
        LabelFieldModel totalAmount = new LabelFieldModel<>(new Label(ResourceUTL.getString(2131165342) + " : "
                + otherSupplierAmountTotal));
        // The total is hidden when the sum elsewhere is exactly 0, and again below when
        // isOppdatLager is off; either condition alone hides it.
        if (otherSupplierAmount == 0) {
            totalAmount.setVisibility(EVisibility.GONE);
        }
        rootModel.addField(2131493870, totalAmount);

        // Group 1 gathers the five fields above; the fields added later get no group.
        rootModel.addToGroup(1, 2131493866);
        rootModel.addToGroup(1, 2131493867);
        rootModel.addToGroup(1, 2131493868);
        rootModel.addToGroup(1, 2131493869);
        rootModel.addToGroup(1, 2131493870);


        ToggleFieldModel stockControlled = new ToggleFieldModel(
                ownStoreVO != null && (ownStoreVO.getLagerstyres() & 0x1) > 0);
        stockControlled.setEnabled(!viewMode && _settingsCacheBLL.getSettings().isOppdatLager());
        if (!_settingsCacheBLL.getSettings().isOppdatLager()) {
            totalAmount.setVisibility(EVisibility.GONE);
        }
        rootModel.addField(2131493871, stockControlled);

        EditNumberFieldModel minimum = new EditNumberFieldModel(ownStoreVO != null ? ownStoreVO.getBeholdningMin(): 0L);
        minimum.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
        minimum.setEnabled(!viewMode);
        rootModel.addField(2131493872, minimum);

        EditNumberFieldModel maximum = new EditNumberFieldModel(ownStoreVO != null ? ownStoreVO.getBeholdningMaks(): 0L);
        maximum.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
        maximum.setEnabled(!viewMode);
        rootModel.addField(2131493873, maximum);

        // Min and max must both be in the model before these calls, since each looks up the other;
        // UpdateMinMaxFields also needs the toggle added above.
        UpdateMaxValidator(rootModel, controlModel);
        UpdateMinValidator(rootModel, controlModel);
        UpdateMinMaxFields(rootModel, controlModel);

        ButtonFieldModel otherModel = new ButtonFieldModel<>(
                new ButtonFieldModel.SubscreenData(2130903194));
        rootModel.addField(2131493874, otherModel);
        // The subscreen's fields live in a child model, which mapModelToFields reaches by
        // recursion when saving.
        rootModel.addChildModel(getOtherModel(ownStoreVO, rootModel, controlModel));

        ButtonFieldModel fromToPicker = PickerUTL.getPicker();

        // Hiding the picker in EDIT matches save, which only reads it outside EDIT and books the
        // outgoing movement only when the picker is visible.
        if (controlModel.getMode().equals(FormControlModel.Mode.EDIT)) {
            fromToPicker.setVisibility(EVisibility.GONE);
        } else {
            setFromPickerValues(fromToPicker, controlModel.getMode());
        }
        rootModel.addField(2131493875, fromToPicker);

        // Modes other than EDIT, ADD and VIEW, the ADD_INITIALIZED_* ones included, get the same
        // title as EDIT.
        int title = 0;
        switch (controlModel.getMode()) {
            case EDIT:
                title = 2131165507;
                break;
            case ADD:
                title = 2131165229;
                break;
            case VIEW:
                title = 2131165587;
                break;
            default:
                title = 2131165507;
                break;
        }

        initNavigationBar(rootModel, title,
                2131166328);

        rootModel.setToolBarModel(getToolbarModel(controlModel));
        return rootModel;
    }

    @Override
    protected void initNavigationBar(FormScreenModel formScreenModel, int screenTitleId, int backButtonTitleId) {
        // Reuses an existing navigation bar or creates and attaches one, then sets the title and
        // left-button text from resources and flags the bar as changed.
        NavigationBarModel navigationBarModel = null;
        if (formScreenModel.getNavigationBarModel() == null) {
            navigationBarModel = new NavigationBarModel();
            formScreenModel.setNavigationBarModel(navigationBarModel);
        }else{
            navigationBarModel = formScreenModel.getNavigationBarModel();
        }

        navigationBarModel.setTitle(ResourceUTL.getString(screenTitleId));
        navigationBarModel.setLeftButtonText(ResourceUTL.getString(backButtonTitleId));
        navigationBarModel.setChanged(true);
    }

    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel)
            throws HandymanException {
        return getPageModel((EgetLagerVO) vo, controlModel);
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        // Returns true for every screen state and mode.
        return true;
    }

    private ToolbarModel getToolbarModel(FormControlModel controlModel) {
        ToolbarModel tm = new ToolbarModel();
        // The middle button is added only in plain ADD; the first and last are always visible.
        tm.addButton(2131492991, EVisibility.VISIBLE);
        if (controlModel.getMode() == FormControlModel.Mode.ADD) {
            tm.addButton(2131493012, EVisibility.VISIBLE);
        }
        tm.addButton(2131493043, EVisibility.VISIBLE);
        return tm;
    }

    private void UpdateMinMaxFields(FormScreenModel screenModel, FormControlModel controlModel){
        EditNumberFieldModel minField = (EditNumberFieldModel)
                screenModel.getFieldFromId(2131493872);
        EditNumberFieldModel maxField = (EditNumberFieldModel)
                screenModel.getFieldFromId(2131493873);
        ToggleFieldModel stockControlled = (ToggleFieldModel)
                screenModel.getFieldFromId(2131493871);
        // Min and max are editable only when the toggle is on, the toggle itself is enabled, and
        // the mode is not VIEW. All three fields must exist on the model passed in, since the
        // results are dereferenced without checks.
        boolean enabled = stockControlled.getValue() && stockControlled.isEnabled() &&
                !FormControlModel.Mode.VIEW.equals(controlModel.getMode());

        minField.setEnabled(enabled);
        maxField.setEnabled(enabled);
        minField.setDirty(true);
        maxField.setDirty(true);
    }

    private void UpdateMaxValidator(FormScreenModel screenModel, FormControlModel controlModel){
        EditNumberFieldModel minField = (EditNumberFieldModel)
                screenModel.getFieldFromId(2131493872);
        EditNumberFieldModel maxField = (EditNumberFieldModel)
                screenModel.getFieldFromId(2131493873);

        maxField.setDirty(true);
        maxField.clearValidators();
        // Clearing first drops the old bound; the maximum must then lie between the current
        // minimum and Long.MAX_VALUE.
        maxField.addOrReplaceValidator(
                new RangeValidator(minField.getValue(), Long.MAX_VALUE));
    }

    private void UpdateMinValidator(FormScreenModel screenModel, FormControlModel controlModel){
        EditNumberFieldModel minField = (EditNumberFieldModel)
                screenModel.getFieldFromId(2131493872);
        EditNumberFieldModel maxField = (EditNumberFieldModel)
                screenModel.getFieldFromId(2131493873);

        minField.setDirty(true);
        minField.clearValidators();
        // The minimum's range runs from 0 to the current maximum, so with a maximum of 10 the
        // range is 0 to 10.
        minField.addOrReplaceValidator(new RangeValidator(0, maxField.getValue()));
    }

    private FormScreenModel getOtherModel(EgetLagerVO ownStoreVO,
                                          FormScreenModel screenModel,
                                          FormControlModel controlModel) {

        // Builds the subscreen whose layout id matches the SubscreenData given to the button on
        // the root page.
        FormScreenModel model = new FormScreenModel(2130903194);
        boolean viewMode = isViewMode(controlModel);

        EditStringFieldModel unitModel = new EditStringFieldModel(ownStoreVO != null ?
                ownStoreVO.getEnhet(): "");
        unitModel.setEnabled(!viewMode);
        model.addField(2131493876, unitModel);

        EditNumberFieldModel packageSize = new EditNumberFieldModel(ownStoreVO != null ?
                ownStoreVO.getBestillingsEnhet(): 0.0d);
        // Pack size, like the stock-control toggle, is editable only when isOppdatLager is on.
        packageSize.setEnabled(!viewMode && _settingsCacheBLL.getSettings().isOppdatLager());
        model.addField(2131493877, packageSize);

        EditNumberFieldModel customerPrice = new EditNumberFieldModel(ownStoreVO != null ?
                ownStoreVO.getPris(): 0.0d);
        customerPrice.setEnabled(!viewMode);
        model.addField(2131493879, customerPrice);

        EditNumberFieldModel costPrice = new EditNumberFieldModel(ownStoreVO != null ?
                ownStoreVO.getKostPris(): 0.0d);
        costPrice.setEnabled(!viewMode);
        model.addField(2131493880, costPrice);

        double vatValue;
        if (ownStoreVO != null) {
            vatValue = ownStoreVO.getmVASats();
        } else {
            vatValue = 0;
        }

        // Negative stored rates, such as the -1 that mapModelToFields writes for 0, are shown as
        // 0.
        if (vatValue < 0.0d) vatValue = 0.0d;
        EditNumberFieldModel vat = new EditNumberFieldModel(vatValue);
        vat.setEnabled(!viewMode);
        model.addField(2131493881, vat);

        return model;
    }

    private void setFromPickerValues(ButtonFieldModel fromToPicker,
                                     FormControlModel.Mode mode) {
        List<DataModel> listModels =
                _storeCacheBLL.getAddRemoveStores(_settingsCacheBLL.getSettings(), true);

        // Fills group 0 with the stores from getAddRemoveStores and preselects id 0. A listed
        // store matching getHovedlager is selected instead; otherwise 0 stays, and save then books
        // no outgoing movement.
        PickerUTL.setItemsToGroup(fromToPicker, 0L, listModels);
        PickerUTL.selectItem(fromToPicker, 0L);
        for (DataModel model : listModels) {
            if (model.getItemId() == _settingsCacheBLL.getSettings().getHovedlager()) {
                PickerUTL.selectItem(fromToPicker, model.getItemId());
            }
        }
    }

    /**
     * Returns false only when the item field holds a number that MaterialUTL treats as
     * miscellaneous; it returns true when the field is absent.
     */
    boolean isItemNrInSettingsBounds(FormScreenModel screenModel, FormControlModel controlModel) {
        boolean result = true;
        EditStringFieldModel itemNr = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493866);
        if (itemNr != null) {
            String itemNrValue = itemNr.getValue();
            if (MaterialUTL.isMiscelaneousItem(itemNrValue)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Checks the typed number against the selected supplier; returns false when either field is
     * absent.
     */
    public boolean isSameItemInStore(FormScreenModel screenModel, FormControlModel controlModel) {
        EditStringFieldModel itemNr = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493866);
        ButtonFieldModel supplierNr = (ButtonFieldModel)
                screenModel.getFieldFromId(2131493868);
        boolean sameItemInStore = false;
        if (itemNr != null && supplierNr != null) {
            String itemNrValue = itemNr.getValue();
            long fkSupplier = PickerUTL.getSelectedId(supplierNr);
            sameItemInStore = isSameItemInStore(itemNrValue, fkSupplier);
        }

        return sameItemInStore;
    }

    /**
     * Static, so it can be called without a form; any positive count from getItemCount for the
     * pair counts as a duplicate.
     */
    public static boolean isSameItemInStore(String itemNrValue, long fkSupplier) {
        return EgetLagerPVL.getItemCount(itemNrValue, fkSupplier) > 0;
    }

    /**
     * The miscellaneous check takes precedence over the duplicate check. Either one sets the
     * warning flag with its own message, and passing both clears the flag and the message.
     */
    private void ValidateItemNr(FormScreenModel screenModel, FormControlModel controlModel) {
        if (!isItemNrInSettingsBounds(screenModel, controlModel)) {
            controlModel.addParameter("com.velreza.handyman.PARAM_SHOW_WARNING", true);
            screenModel.getUserMessageModel()
                    .setInfoBarMessage(ResourceUTL
                            .getString(2131165545));
        } else if (isSameItemInStore(screenModel, controlModel)) {
            controlModel.addParameter("com.velreza.handyman.PARAM_SHOW_WARNING", true);
            screenModel.getUserMessageModel()
                    .setInfoBarMessage(ResourceUTL
                            .getString(2131165510));
        } else {
            controlModel.addParameter("com.velreza.handyman.PARAM_SHOW_WARNING", false);
            screenModel.getUserMessageModel().setInfoBarMessage("");
        }
    }

    /**
     * The item number is always written; the other fields are filled only when findItem found a
     * match, because passing true makes GetFromFindItem return null otherwise. Amount, limits and
     * the toggle are left untouched.
     */
    public void updateFormFromScannedValue(FormScreenModel screenModel, String articleNr){
        EgetLagerVO ownStoreVO = GetFromFindItem(articleNr, true);

        //set Item number
        EditStringFieldModel itemNrModel = (EditStringFieldModel) screenModel.
                getFieldFromId(2131493866);
        if(itemNrModel != null){
            itemNrModel.setValue(articleNr);
            itemNrModel.setDirty(true);
        }

        if(ownStoreVO != null){
            //set Description
            EditStringFieldModel descriptionModel = (EditStringFieldModel) screenModel.
                    getFieldFromId(2131493867);
            if (descriptionModel != null) {
                descriptionModel.setValue(ownStoreVO.getBeskrivelse());
                descriptionModel.setDirty(true);
            }

            //Supplier
            ButtonFieldModel supplierModel = (ButtonFieldModel) screenModel.
                    getFieldFromId(2131493868);
            if(supplierModel != null){
                PickerUTL.selectItem(supplierModel, ownStoreVO.getfR_Grossist());
                supplierModel.setDirty(true);
            }

            //unit
            EditStringFieldModel unitModel = (EditStringFieldModel) screenModel.
                    getFieldFromId(2131493876);
            if(unitModel !=null){
                unitModel.setValue(ownStoreVO.getEnhet());
                unitModel.setDirty(true);
            }

            //package size
            EditNumberFieldModel packagesizeModel = (EditNumberFieldModel) screenModel.
                    getFieldFromId(2131493877);
            if(packagesizeModel != null){
                packagesizeModel.setValue(ownStoreVO.getBestillingsEnhet());
                packagesizeModel.setDirty(true);
            }

            //customer price
            EditNumberFieldModel customerpriceModel = (EditNumberFieldModel) screenModel.
                    getFieldFromId(2131493879);
            if(customerpriceModel != null){
                customerpriceModel.setValue(ownStoreVO.getPris());
                customerpriceModel.setDirty(true);
            }

            //cost price
            EditNumberFieldModel costpriceModel = (EditNumberFieldModel) screenModel.
                    getFieldFromId(2131493880);
            if(costpriceModel != null){
                costpriceModel.setValue(ownStoreVO.getKostPris());
                costpriceModel.setDirty(true);
            }

            //vat
            EditNumberFieldModel vatModel = (EditNumberFieldModel) screenModel.
                    getFieldFromId(2131493881);
            if(vatModel != null){
                vatModel.setValue(ownStoreVO.getmVASats());
                vatModel.setDirty(true);
            }
        }
    }

    /**
     * Starts a record holding only the article number and copies description, unit, prices and the
     * other looked-up values when findItem has a match. With no match, the flag chooses between
     * null and that bare record.
     */
    private EgetLagerVO GetFromFindItem(String articleNr, boolean returnNullIfNotFound){
        EgetLagerVO ownStoreVO = new EgetLagerVO();
        ownStoreVO.setVareNummer(articleNr);

        // Supplier 0 is passed here; the supplier of any hit is copied into fR_Grossist below.
        FindItemVO findItemVO = findItem(articleNr, 0L, false, false);
        if(findItemVO == null){
            if(returnNullIfNotFound) {
                ownStoreVO = null;
            }
        } else {
            ownStoreVO.setBeskrivelse(findItemVO.getBeskrivelse());
            ownStoreVO.setBestillingsEnhet(findItemVO.getBestillingsEnhet());
            ownStoreVO.setEnhet(findItemVO.getEnhet());
            ownStoreVO.setfR_Grossist(findItemVO.getfR_Grossist());
            ownStoreVO.setKostPris(findItemVO.getKostPris());
            ownStoreVO.setmVASats(findItemVO.getMVASats());
            ownStoreVO.setPris(findItemVO.getPris());
            ownStoreVO.setuRL(findItemVO.getUrl());
            ownStoreVO.setVareGruppe(findItemVO.getVareGruppe());
            ownStoreVO.setVareNummer2(findItemVO.getVareNummer2());
        }
        return ownStoreVO;
    }

    /**
     * Copies a material search hit into a new record; null input yields an empty EgetLagerVO
     * rather than null. Amount, limits and the stock-control value are never set here.
     */
    protected EgetLagerVO mapMaterialItemToOwnStoreItem(MateriellVO materialItem) {
        EgetLagerVO ownStoreItem = new EgetLagerVO();
        if (materialItem != null) {
            ownStoreItem.setVareNummer(materialItem.getVarenummer());
            ownStoreItem.setfR_Grossist(materialItem.getFrGrossist());
            ownStoreItem.setBeskrivelse(materialItem.getBeskrivelse());
            ownStoreItem.setEnhet(materialItem.getEnhet());
            ownStoreItem.setPris(materialItem.getPris());
            ownStoreItem.setmVASats(materialItem.getMvaSats());
            ownStoreItem.setBestillingsEnhet(materialItem.getBestillingsEnhet());
            ownStoreItem.setVareNummer2(materialItem.getVarenummer2());
            ownStoreItem.setKostPris(materialItem.getKostPris());
            ownStoreItem.setuRL(materialItem.getUrl());
            ownStoreItem.setVareGruppe(materialItem.getVaregruppe());
        }
        return ownStoreItem;
    }
}
