/*
 * Drives a form screen that acts on one piece of material in one of three modes, ADD, REMOVE or
 * REPLACE, and writes the result as new material records. disassemble builds the screen from the
 * record named by the control model's primary id, records the mode in processingMode and stores
 * the categorized flag, initial quantity and unit as control parameters. validate and
 * updateDestroyModel keep the screen consistent as the user edits. save calls assemble to turn the
 * screen into a fresh MateriellVO, may add a linked wastage record, inserts both and, when
 * replacing, books a store movement. processingMode and those parameters are set only in
 * disassemble, so it must run before validate, assemble or save on the same instance.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.bll.picker.CategoryPickerBLL;
import com.velreza.handyman.bll.picker.StorePickerBLL;
import com.velreza.handyman.bll.picker.parameters.StorePickerParameters;
import com.velreza.handyman.dal.StorePVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.BlankNumberValidator;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.ButtonPickerIdValidator;
import com.velreza.handyman.ui.validation.ButtonPickerNotSameValueValidator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MaterialMovementVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The control model's ids carry the context. A positive primary id is a material row, and a
 * negative one is an installed-material row found by its absolute value. A secondary id of 1 marks
 * category mode, and the third id is the order number.
 */
public class MaterialInstalledHandlingBLL extends AMaterialBLL {

    /**
     * Stays ADD only until disassemble copies controlModel.getMode() into it. From then on
     * assemble, save and updateDestroyModel branch on this value.
     */
    private FormControlModel.Mode processingMode = FormControlModel.Mode.ADD;
    /**
     * Store data access that save uses to insert the store movement booked against the old store
     * in REPLACE mode.
     */
    private StorePVL storePvl = new StorePVL();

    /** {@inheritDoc} */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // No VO is passed in, because disassemble loads the material itself from the control
        // model's primary id.
        return disassemble(null, controlModel);
    }

    /** {@inheritDoc} */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

        // Builds the main record first. assemble gives it a new record id, which the wastage
        // record below links to.
        final IVO materialVo = assemble(screenModel, controlModel);

        MateriellVO wastageMaterial = null;

        // If we're removing material, check whether a wastage entry is needed
        if (processingMode.equals(FormControlModel.Mode.REMOVE)) {

            // The destroy-or-store radio exists only in REMOVE mode. It is visible only when
            // updateDestroyModel found a nonzero difference on categorized material.
            RadioGroupFieldModel destroyModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.radioDestroy);
            if(destroyModel.isVisible()) {
                // Option id 0 is the first choice created in disassemble and is selected by
                // default. Choosing id 1 creates no wastage record.
                if(destroyModel.getValue() != null && destroyModel.getValue().getId() == 0) {
                    // Example: an initial quantity of 10 with 7 entered gives a wastage record
                    // with quantity -3. It is built by a second assemble call, so it gets its own
                    // record id.
                    wastageMaterial = getWastageMaterial(screenModel, controlModel);
                }
            }

        }

        // The instanceof check also rejects null. The two records point at each other through
        // FrRelatedMaterial, which works because assemble assigned both ids before either insert.
        if (materialVo != null && materialVo instanceof MateriellVO) {
            
            if(wastageMaterial != null){            
                ((MateriellVO) materialVo).setFrRelatedMaterial(wastageMaterial.getIdMatr());
            }
            
            materialsPVL.insert(((MateriellVO) materialVo));
        }

        if(wastageMaterial != null){
            
            if(materialVo != null) {
                wastageMaterial.setFrRelatedMaterial(((MateriellVO) materialVo).getIdMatr());
            }
            
            // The wastage record is inserted after the main record and carries the main record's
            // id as its related material.
            materialsPVL.insert(wastageMaterial);
        }

        if (processingMode.equals(FormControlModel.Mode.REPLACE)) {

            // Create store movement to the selected old store
            long storeNumber = PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(R.id.buttonOldStore));
            // Only a positive old-store id books a movement; a result of zero or below books none.
            if (storeNumber > 0) {
                // Math.abs keeps the movement quantity non-negative whatever sign the record
                // carries. For example, Antall 4 gives a movement of 4 into the chosen old store.
                storePvl.insertStoreMovement(createMaterialMovement(((MateriellVO) materialVo),
                                Math.abs(((MateriellVO) materialVo).getAntall()), storeNumber));
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public IVO assemble(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

        // Default is that the previous ID is the primary ID, unless the material comes from installed material
        long previousMatrID = controlModel.getPrimaryId();

        MateriellVO materialVo;
        // A positive primary id reuses a material row as the template. A negative id loads an
        // installed-material row by its absolute value, so -42 loads installed row 42.
        if (controlModel.getPrimaryId() > 0) {
            materialVo = materialsPVL.getMateriell(controlModel.getPrimaryId());
        }
        else {
            // For installed rows, the order number comes from the control model and the price data
            // from findItem. Both overwrite what the loaded row held.
            materialVo = materialsPVL.getMateriellInstalled(-controlModel.getPrimaryId());

            // Remember this old id
            previousMatrID = materialVo.getIdMatr();

            // Set the order number from model
            materialVo.setOrdrenummer(getOrderID(controlModel));

            // Fetch pricing of the item
            FindItemVO findItemVO = findItem(materialVo.getVarenummer(), 0L, true, false);

            // If findItem returns null, the price fields loaded with the installed row are kept as
            // they are.
            if (findItemVO != null) {
                materialVo.setVarenummer2(findItemVO.getVareNummer2());
                materialVo.setPris(findItemVO.getPris());
                materialVo.setInnPris(findItemVO.getKostPris());
                materialVo.setMvaSats(findItemVO.getMVASats());
                materialVo.setVaregruppe(findItemVO.getVareGruppe());
            }
        }

        // Set new unique id
        materialVo.setIdMatr(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_MATERIAL));

        // Read before the switch because REMOVE flips its sign. The cast assumes the quantity
        // field holds a Double.
        Double quantityToBeHandled = (Double)screenModel.getFieldFromId(R.id.quantityNumber).getValue(); 

        switch (processingMode) {
            // The store comes from the pickup picker. The wastage flag follows the toggle, which
            // disassemble always adds even when it is hidden.
            case ADD:
                // Set pick up id here for the store where the item is installed
                materialVo.setLagerNr(getPickedItemId(screenModel, R.id.buttonPickupId));

                // Wastage
                ToggleFieldModel wastageModel = (ToggleFieldModel)screenModel.getFieldFromId(R.id.toggleWastage);
                if(wastageModel != null) {
                    materialVo.setWastage(wastageModel.getValue());
                }
                
                break;
            case REMOVE:
                // Set pick up id here for the store the removed item goes to
                materialVo.setLagerNr(getPickedItemId(screenModel, R.id.buttonOldStore));

                // A removal is stored as a negative quantity, so removing 3 units stores Antall
                // -3.
                quantityToBeHandled = -quantityToBeHandled;
                break;

            // Links the new record to the one it replaces. That is the primary id for a material
            // row, or the installed row's own id captured above.
            case REPLACE:
                // Set replace id
                materialVo.setInnstalledReplaceID(previousMatrID);

                // Set the replacement id of the replacement cause picker
                materialVo.setInnstalledReplacementCause(getPickedItemId(screenModel, R.id.buttonReplacementCause));

                // Set pick up id here for the new store where the new item is installed
                materialVo.setLagerNr(getPickedItemId(screenModel, R.id.buttonPickupId));

                break;
        }
        
        // Every assembled record gets these values whatever the template row held: not installed,
        // not locked, stamped with the current time, owned by the current employee, and with no
        // planned quantity.
        materialVo.setAntall(quantityToBeHandled);
        materialVo.setInnstalled(0L);
        materialVo.setLocked(0L);
        materialVo.setDato(DateUTL.getDbDateTimeString(new Date()));
        materialVo.setIdAns(SettingsCacheBLL.getInstance().getEmployeeId());
        materialVo.setPlannedQuantity(0.0);
        
        // Determine if the item is automatically "picked"
        if (OrderCacheBLL.getInstance().getOrder(materialVo.getOrdrenummer()).getOrdreType() == EOrderTypeUTL.INSTALLATION_ORDER
                        && !isCategoryMode(controlModel)) {
            // Marked as picked only on installation orders outside category mode (secondary id 1).
            // Every other case, category mode included, stores false.
            materialVo.setPlukkFerdig(true);
        }
        else {
            materialVo.setPlukkFerdig(false);
        }

        // Get FRInstallation
        final ButtonFieldModel equipment = (ButtonFieldModel) screenModel.getFieldFromId(R.id.buttonEquipment);
        // Reads the equipment picker built in disassemble. A selected item with id 0 or below
        // stores 0, and no selection keeps the order's own FRInstallation.
        DataModel selectedEquipment = PickerUTL.getSelectedItem(equipment);
        
        // Save equipment method for groupings
        // -----------------------------------------------------------------------------------------------------------------
        if (selectedEquipment != null) {
            materialVo.setFRInstallation(selectedEquipment.getItemId() > 0 ? selectedEquipment.getItemId() : 0L);
        } else {
            // Keep the same equipment as on the order
            materialVo.setFRInstallation(OrderCacheBLL.getInstance().getOrder(materialVo.getOrdrenummer()).getFRInstallation());
        }

        // Groupings are saved last, after every field above has been filled in.
        saveGroupings(screenModel, controlModel, materialVo);        
        // -----------------------------------------------------------------------------------------------------------------
        
        return materialVo;
    }

    /**
     * Builds the wastage companion for a REMOVE. A full assemble (new record id, removal store and
     * negative quantity) is then overridden with store 0, the wastage flag, and the entered
     * quantity minus the initial quantity. With an initial 10 and 7 entered, the result is -3.
     */
    private MateriellVO getWastageMaterial(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

        MateriellVO material = (MateriellVO) assemble(screenModel, controlModel);

        // Find quantity before
        Double quantity = (Double)screenModel.getFieldFromId(R.id.quantityNumber).getValue();
        // disassemble stores this parameter in every mode except ADD. save reaches this method
        // only in REMOVE mode.
        double initialQuantity = (Double) controlModel.getParameter("com.velreza.handyman.INITIAL_QUANTITY");
        double newQuantity = quantity - initialQuantity;

        // Set pick up id for "scrap"
        material.setLagerNr(0L);

        // Set the diff quantity
        material.setAntall(newQuantity);

        // Set "wastage"
        material.setWastage(true);

        return material;
    }

    /**
     * Returns true when the picker is disabled or StorePickerBLL reports no store holding items
     * for its parameters. Callers then attach a ButtonPickerIdValidator to that picker.
     */
    private boolean isEmptyPickerForCategory(ButtonFieldModel pickerModel) {

        return !pickerModel.isEnabled() || !StorePickerBLL.storeHasItems(PickerUTL.getPickerParameters(pickerModel), true);
    }

    /** {@inheritDoc} */
    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

        // Caches the mode for the later validate, assemble and save calls on this instance.
        processingMode = controlModel.getMode();

        // Setup
        FormScreenModel formScreenModel = new FormScreenModel(R.layout.material_installed_handling_form_screen);

        MateriellVO materialVo;

        // Same sign rule as assemble: a negative id loads an installed row by its absolute id.
        if (controlModel.getPrimaryId() > 0) {
            materialVo = materialsPVL.getMateriell(controlModel.getPrimaryId());
        }
        else {
            materialVo = materialsPVL.getMateriellInstalled(-controlModel.getPrimaryId());
        }

        final NavigationBarModel navigationBar = new NavigationBarModel();
        final LabelFieldModel<Label> quantityLabelModel = new LabelFieldModel<Label>();
        final EditNumberFieldModel quantityNumberModel;
        String quantityLabelText = "";
        String navBarTitle = "";
        boolean initialValue = false;

        OrdreVO order = _orderCacheBLL.getOrder(getOrderID(controlModel));
        
        // The wastage toggle starts on for repair and service orders. It starts off for other
        // order types or when the order is not in the cache.
        if(order != null) {
            if((order.getOrdreType() == EOrderTypeUTL.REPAIR_ORDER) || (order.getOrdreType() == EOrderTypeUTL.SERVICE_ORDER)) {
                initialValue = true;
            }
        }
        
        ToggleFieldModel wastageModel = new ToggleFieldModel(initialValue);
        formScreenModel.addField(R.id.toggleWastage, wastageModel);
        
        // Check if item is categorized
        boolean categorizedMaterial = StorePVL.getCategoryForItem(materialVo.getVarenummer()) > 0 ? true : false;
        // An item counts as categorized when StorePVL returns a category above 0. Uncategorized
        // items hide the toggle here, and REMOVE and REPLACE hide it further down, so it can show
        // only in ADD.
        if(!categorizedMaterial) {
            wastageModel.setVisibility(EVisibility.GONE);
        }
        // Saved as a parameter so updateDestroyModel can read it during validate without looking
        // the item up again.
        controlModel.addParameter("com.velreza.handyman.CATEGORIZED", categorizedMaterial);

        switch (processingMode) {
            case ADD:

                quantityLabelText = ResourceUTL.getString(R.string.materialInstalledHandlingFormAddQuantityText);

                // Find stores with same item
                ButtonFieldModel pickerModelAdd = getStorePickerModel(materialVo, false, false, false);

                // The ADD picker has no discard entry, uses amount 0 as its quantity filter and
                // preselects the configured default store. It is hidden when disabled.
                formScreenModel.addField(R.id.buttonPickupId, pickerModelAdd);

                if (!pickerModelAdd.isEnabled()) {
                    pickerModelAdd.setVisibility(EVisibility.GONE);
                }
                else {
                    // Display El.No label
                    addLabelFieldModel(formScreenModel, R.id.textViewPickupId, R.string.elno);

                    if (isEmptyPickerForCategory(pickerModelAdd)) {
                        pickerModelAdd.addValidator(new ButtonPickerIdValidator(pickerModelAdd));
                    }
                }

                navBarTitle = ResourceUTL.getString(R.string.add);
                break;

            case REMOVE:

                quantityLabelText = ResourceUTL.getString(R.string.materialInstalledHandlingFormRemoveQuantityText);

                // Find stores with same item and that allows for (OOL) stores.
                ButtonFieldModel pickerModelRemove = getStorePickerModel(materialVo, true, true, true);

                // The REMOVE picker shows the discard entry for uncategorized items and passes
                // amount -9999999 to cover all stores. It prefers the first end-of-life store as
                // its default.
                formScreenModel.addField(R.id.buttonOldStore, pickerModelRemove);

                if (!pickerModelRemove.isEnabled()) {
                    pickerModelRemove.setVisibility(EVisibility.GONE);
                }
                else {
                    // Display out of order label
                    addLabelFieldModel(formScreenModel, R.id.textViewOldStore, R.string.outOfOrder);

                    if (isEmptyPickerForCategory(pickerModelRemove)) {
                        pickerModelRemove.addValidator(new ButtonPickerIdValidator(pickerModelRemove));
                    }
                }

                navBarTitle = ResourceUTL.getString(R.string.remove);
                
                // Destroy or store
                wastageModel.setVisibility(EVisibility.GONE); 
                // Option 0 (first, and the default) makes save add a wastage record for the
                // leftover quantity; option 1 does not. updateDestroyModel fills option 0's text
                // with the difference and the unit.
                List<Option> options = new ArrayList<Option>();
                Option option1 = new Option(0L, getString(R.string.materialInstalledHandlingFormWastageQuestion1));
                options.add(option1);
                Option option2 = new Option(1L, getString(R.string.materialInstalledHandlingFormWastageQuestion2));
                options.add(option2);
                
                final RadioGroupFieldModel radioDestroy = new RadioGroupFieldModel(option1, options);
                formScreenModel.addField(R.id.radioDestroy, radioDestroy);

                LabelFieldModel<String> taskLabelModel3 = new LabelFieldModel<String>(new Label(R.string.materialInstalledHandlingFormWastageQuestionText));
                formScreenModel.addField(R.id.taskDetailsLabelDestroy, taskLabelModel3);

                break;

            case REPLACE:
                
                quantityLabelText = ResourceUTL.getString(R.string.materialInstalledHandlingFormReplaceQuantityText);

                // Replacement cause picker
                ButtonFieldModel replacementCause = getReplacementCausePickerModel();

                // The cause picker and its label are added to the screen only when PickerUTL
                // returned it visible.
                if (replacementCause.isVisible()) {

                    addLabelFieldModel(formScreenModel, R.id.textViewReplacementCause, R.string.description);

                    // Picker model
                    formScreenModel.addField(R.id.buttonReplacementCause, replacementCause);
                }

                // Find stores with same item
                ButtonFieldModel pickerModelReplace = getStorePickerModel(materialVo, false, false, false);
                
                // Picks the new store for the replacing item, built with the same settings as the
                // ADD picker.
                formScreenModel.addField(R.id.buttonPickupId, pickerModelReplace);

                if (!pickerModelReplace.isEnabled()) {
                    pickerModelReplace.setVisibility(EVisibility.GONE);
                }
                else if (isEmptyPickerForCategory(pickerModelReplace)) {
                    pickerModelReplace.addValidator(new ButtonPickerIdValidator(pickerModelReplace));
                }

                // Find stores with same item and that allows for (OOL) stores
                ButtonFieldModel pickerModelReplace2 = getStorePickerModel(materialVo, true, true, true);

                // Picks the old store for the replaced item, built with the same settings as the
                // REMOVE picker. save books the movement into this store.
                formScreenModel.addField(R.id.buttonOldStore, pickerModelReplace2);
                
                if (!pickerModelReplace2.isEnabled()) {
                    pickerModelReplace2.setVisibility(EVisibility.GONE);
                } else {
                    // Display labels
                    addLabelFieldModel(formScreenModel, R.id.textViewPickupId, R.string.elno);
                    // Both store labels, the new-store one included, are added only when the
                    // old-store picker is enabled.
                    addLabelFieldModel(formScreenModel, R.id.textViewOldStore, R.string.outOfOrder);

                    if (isEmptyPickerForCategory(pickerModelReplace2)) {
                        pickerModelReplace2.addValidator(new ButtonPickerIdValidator(pickerModelReplace2));
                    }
                }

                // Make sure that old store and new store can't be the same
                pickerModelReplace.addValidator(new ButtonPickerNotSameValueValidator(pickerModelReplace, pickerModelReplace2));
                // Both pickers carry the same not-same check, so a clash is flagged whichever
                // picker the user changes. validate also marks the other picker dirty.
                pickerModelReplace2.addValidator(new ButtonPickerNotSameValueValidator(pickerModelReplace, pickerModelReplace2));

                navBarTitle = ResourceUTL.getString(R.string.replace);
                
                // Wastage
                wastageModel.setVisibility(EVisibility.GONE); 
                
                break;
        }

        navigationBar.setTitle(navBarTitle);
        navigationBar.setLeftButtonText(ResourceUTL.getString(R.string.modeSelectionCancelButtonText));
        navigationBar.setChanged(true);
        formScreenModel.setNavigationBarModel(navigationBar);

        // Set LabelFieldModel
        quantityLabelModel.setLabel(new Label(String.format(quantityLabelText, materialVo.getVarenummer(), materialVo.getBeskrivelse())));
        // The mode's quantity text is a format string, filled here with the item number and the
        // description.
        formScreenModel.addField(R.id.textViewQuantity, quantityLabelModel);

        // Set quantityNumberModel
        quantityNumberModel = new EditNumberFieldModel(new Label(R.string.quantity));
        quantityNumberModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
        quantityNumberModel.setMinValue(0d);

        // ADD starts at 1 with no upper bound. The other modes start at, and are capped by, the
        // record's current quantity, which is stored with its unit for the wastage logic.
        if (processingMode == FormControlModel.Mode.ADD) {
            quantityNumberModel.setMaxValue(null);
            quantityNumberModel.setValue(1);
        }
        else {
            quantityNumberModel.setMaxValue(materialVo.getAntall());
            quantityNumberModel.setValue(materialVo.getAntall());
            controlModel.addParameter("com.velreza.handyman.INITIAL_QUANTITY", materialVo.getAntall());
            controlModel.addParameter("com.velreza.handyman.UNIT", materialVo.getEnhet());
        }

        quantityNumberModel.addValidator(new BlankNumberValidator());
        quantityNumberModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
        setQuantityNumberFieldButtons(quantityNumberModel);
        formScreenModel.addField(R.id.quantityNumber, quantityNumberModel);
        // These fields are in place before updateDestroyModel runs further down. It reads the
        // quantity field and the INITIAL_QUANTITY parameter set just above.
        formScreenModel.addToGroup(0, R.id.quantityNumber);
        formScreenModel.addToGroup(0, R.id.toggleWastage);
        
        //
        // Equipment
        // ---------------------------------------------------------------------------------------------------------------------
        formScreenModel.addField(R.id.buttonEquipment, EquipmentUTL.getEquipmentModel(getOrderID(controlModel), materialVo.getFRInstallation()));
        // ---------------------------------------------------------------------------------------------------------------------
        
        updateDestroyModel(formScreenModel, controlModel);
        
        // Setup ok button
        ButtonFieldModel confirmButtonModel = new ButtonFieldModel();
        confirmButtonModel.setBehaviour(ButtonFieldModel.Behaviour.OK);
        formScreenModel.addField(R.id.okButton, confirmButtonModel);

        // Grouping fields are added last, with a back button label chosen from the control model's
        // mode.
        addGroupings(formScreenModel, controlModel, null, true, getString(getBackButtonLabel(controlModel.getMode())), true);

        return formScreenModel;
    }

    /** {@inheritDoc} */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {

        // Runs the update for the field that changed, then hands over to AMaterialBLL's validate
        // for the result.
        switch (changedId) {

            case R.id.quantityNumber:

                // A quantity edit changes the leftover amount, so the destroy choice's text and
                // visibility are recomputed.
                updateDestroyModel(screenModel, controlModel);
                break;

            case R.id.buttonPickupId:
                // Changing one store picker marks the other dirty, because each carries a not-same
                // validator that compares both.
                ButtonFieldModel destModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.buttonOldStore);
                if(destModel != null) {
                    destModel.setDirty(true);
                }
                
                break;
                
            case R.id.buttonOldStore:
                ButtonFieldModel srcModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.buttonPickupId);
                if(srcModel != null) {
                    srcModel.setDirty(true);
                }
                break;
                
            default:
                break;
        }

        return super.validate(screenModel, changedId, controlModel);
    }

    /**
     * Acts only in REMOVE mode, the only mode with the destroy radio. Example: an initial quantity
     * of 10 with 7 entered gives a difference of 3, so option 0 shows 3 and the unit and the
     * choice appears. Entering 10 gives 0 and hides it, and uncategorized material hides it too.
     */
    private void updateDestroyModel(FormScreenModel screenModel, FormControlModel controlModel) {

        if (processingMode == FormControlModel.Mode.REMOVE) {
            
            RadioGroupFieldModel destroyModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.radioDestroy);
            EditNumberFieldModel quantityModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.quantityNumber);
            LabelFieldModel destroyLabelModel = (LabelFieldModel) screenModel.getFieldFromId(R.id.taskDetailsLabelDestroy);
            
            double quantity = quantityModel.getValue().doubleValue();
            double initialQuantity = (Double) controlModel.getParameter("com.velreza.handyman.INITIAL_QUANTITY");
            double difference = initialQuantity - quantity;
            String unit = (String) controlModel.getParameter("com.velreza.handyman.UNIT");

            if(destroyModel.getOptions() != null) {
                if(destroyModel.getOptions().get(0) != null) {
                    destroyModel.getOptions().get(0).setText(getString(R.string.materialInstalledHandlingFormWastageQuestion1, NumberUTL.format(difference), unit));
                }
            }

            boolean categorizedMaterial = (Boolean) controlModel.getParameter("com.velreza.handyman.CATEGORIZED");
            
            // The radio and its label share one visibility. Either a zero difference or
            // uncategorized material sets both to GONE.
            EVisibility visibility = difference == 0 || !categorizedMaterial ? EVisibility.GONE : EVisibility.VISIBLE;
            destroyModel.setVisibility(visibility);
            destroyLabelModel.setVisibility(visibility);

            destroyModel.setDirty(true);
            destroyLabelModel.setDirty(true);
        }
    }

    /**
     * Builds a category picker over replacement causes. When visible, it gets an empty-selection
     * validator and starts with id -1 selected, so nothing is chosen at first.
     */
    private ButtonFieldModel getReplacementCausePickerModel() {
        // Replacement cause picker
        ButtonFieldModel pickerModel = PickerUTL.getPicker(PickerUTL
                        .getCategoryPickerParameters(CategoryPickerBLL.CategoryType.REPLACEMENT_CAUSES));

        if (pickerModel.isVisible()) {
            pickerModel.addValidator(new ButtonPickerEmptyValidator(pickerModel));

            // Default nothing is selected
            PickerUTL.selectItem(pickerModel, -1L);
        }

        return pickerModel;
    }

    /**
     * Adds step buttons in the order 100, 50, 10, 5 and 1. Default index 4 is the last entry, the
     * 1 button.
     */
    private void setQuantityNumberFieldButtons(EditNumberFieldModel quantityNumberModel) {

        final List<NumberValueModel> quantityButtons = new ArrayList<NumberValueModel>();

        quantityButtons.add(new NumberValueModel("100", 100F));
        quantityButtons.add(new NumberValueModel("50", 50F));
        quantityButtons.add(new NumberValueModel("10", 10F));
        quantityButtons.add(new NumberValueModel("5", 5F));
        quantityButtons.add(new NumberValueModel("1", 1F));

        quantityNumberModel.setUnitButtons(quantityButtons);
        quantityNumberModel.setDefaultUnitButton(4);
    }

    /**
     * Builds a store movement of type 0 that carries the item data of materiellVO, antal as the
     * stock quantity and pickerId as the store. The record's purchase price becomes the movement's
     * cost price, and the stock limit and ordering fields are set to 0.
     */
    private MaterialMovementVO createMaterialMovement(MateriellVO materiellVO, Double antal, Long pickerId) {

        MaterialMovementVO mmVO = new MaterialMovementVO();
        mmVO.setType(0L);
        mmVO.setVarenummer(materiellVO.getVarenummer());
        mmVO.setFrGrossist(materiellVO.getFrGrossist());
        mmVO.setBeskrivelse(materiellVO.getBeskrivelse());
        mmVO.setEnhet(materiellVO.getEnhet());
        mmVO.setPris(materiellVO.getPris());
        mmVO.setMvaSats(materiellVO.getMvaSats());
        mmVO.setBeholdning(antal);
        mmVO.setBeholdningMaks(0L);
        mmVO.setBeholdningMin(0L);
        mmVO.setLagerstyres(0L);
        mmVO.setBestillingsEnhet(0L);
        mmVO.setFrLager(pickerId);
        mmVO.setVarenummer2(materiellVO.getVarenummer2());
        mmVO.setVaregruppe(materiellVO.getVaregruppe());
        mmVO.setKostPris(materiellVO.getInnPris());
        // TODO: What to put in URL/foto?
        mmVO.setUrl("");

        return mmVO;
    }
    
    /** {@inheritDoc} */
    @Override
    public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel screenModel) {
        // Returns the order id only when it is nonzero and displayRealStartDateDialog returns true
        // for it. Every other case yields 0.
        long orderID = getOrderID(controlModel);
        if (orderID == 0) {
            orderID = 0;
        }
        else {
            if (!displayRealStartDateDialog(orderID, true)) {
                orderID = 0;
            }
        }
        return orderID;
    }

    private boolean isCategoryMode(FormControlModel controlModel) {
        // Category mode is signalled by a secondary id of exactly 1. assemble then stores the item
        // as not picked.
        return controlModel.getSecondaryId() == 1L;
    }
    
    @Override
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        
        // Public accessor for the order id, which this form takes from the control model's third
        // id.
        return getOrderID(controlModel);        
    }
    
    private long getOrderID(FormControlModel controlModel) {
        return controlModel.getThirdId();
    }

    /**
     * Builds a store picker for the material's item number. showDiscardItem adds a discard entry
     * for uncategorized items, and allCategoryStores passes amount -9999999 instead of 0.
     * useEOLStoreAsDefault swaps the default for the first end-of-life store.
     */
    protected ButtonFieldModel getStorePickerModel(MateriellVO materialVo, boolean showDiscardItem, boolean allCategoryStores, boolean useEOLStoreAsDefault) {
        
        long defaultStore = 0;
        
        // If default store isn't set yet
        if(defaultStore == 0) {
            // Uses 0 when no positive default store is configured, which leaves the preselection
            // to selectDefaultItem below.
            defaultStore = _settingsCacheBLL.getDefaultStore() > 0 ? _settingsCacheBLL.getDefaultStore() : 0;
        }
        
        // If going categorized routine, allow for all items, no matter what quantity Param.: -9999999 = all
        double amount = 0d;
        if(allCategoryStores) {
            amount = -9999999d;
        }
        
        StorePickerParameters storePickerParameters = (StorePickerParameters) PickerUTL.getStorePickerParameters(defaultStore, 
                        materialVo != null ? materialVo.getVarenummer() : null, amount, false);
        // The discard entry is added only for uncategorized items, or when there is no material to
        // check.
        if(showDiscardItem) {           
            // Don't show discard item to user if material is categorized
            if(materialVo != null ? StorePVL.getCategoryForItem(materialVo.getVarenummer()) == 0 : true) {
                storePickerParameters.setShowDiscardItem(true);
            }            
        }
        
        ButtonFieldModel storePickerModel = PickerUTL.getPicker(storePickerParameters);
        
        // Replaces the settings default with StorePickerBLL's first end-of-life store for these
        // parameters.
        if(useEOLStoreAsDefault) {

            // Check if default store has to be the first end of life store instead
            defaultStore = StorePickerBLL.getFirstEOLStore(storePickerParameters);
        }
        
        // When StorePickerBLL reports only non-EOL stores, the default becomes -2, overriding both
        // earlier choices.
        if(StorePickerBLL.storeHasOnlyNoEOL(storePickerParameters)) {
            defaultStore = -2L; 
        }
        
        // Any nonzero default, -2 included, is selected directly. A default of 0 leaves the choice
        // to selectDefaultItem.
        if (defaultStore != 0) {
            PickerUTL.selectItem(storePickerModel, defaultStore);
        } else {
            PickerUTL.selectDefaultItem(storePickerModel);
        }
        
        return storePickerModel;
    }
}
