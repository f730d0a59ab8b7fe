/*
 * Builds, updates and saves a two-step wizard form that adds an equipment installation, optionally
 * together with an installation order. disassemble builds the equipment step (type, category,
 * name, origin, number, placement) and the general step (status, installed date, picture,
 * customer, order toggle, participants), combines them, then runs the updaters that need fields
 * from both steps. validate reruns those updaters when a controlling field changes, so visibility,
 * validators and prefilled values follow the current picks. assemble reads visible fields into an
 * EquipmentVO, and saveInstallation uses the type's materials or the toggle to decide whether to
 * also build an order.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.dal.OrderChecklistAddPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.InstallationBackofficeIdValidator;
import com.velreza.handyman.ui.validation.NotNullValidator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderLestUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.utl.enums.OriginUTL;
import com.velreza.handyman.vo.CategoryVO;
import com.velreza.handyman.vo.ChecklistDefaultVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.EquipmentTypeMaterialVO;
import com.velreza.handyman.vo.EquipmentTypeVO;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsLocalVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the shared installation form logic to plain equipment: assemble always stamps the
 * EEquipmentTypeUTL.EQUIPMENT type on the result, and saving may add an installation order.
 */
public class EquipmentWizardFormListBLL extends AInstallationFormListBLL
{

    /**
     * Used only by saveInstallation, to add standard checklists to a created order that is not
     * marked installed.
     */
    private OrderWizardFormListBLL orderWizardBLL = new OrderWizardFormListBLL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException
    {

        // A new form starts from the defaults set up in disassemble: first equipment type
        // selected, origin taken from settings, status INSTALLED.
        return disassemble(null, controlModel);
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException
    {
        // changedId is unboxed for the switch, so it must not be null; ids not listed here skip
        // straight to the superclass validation.
        switch (changedId)
        {
            // The type updater runs first because it may select a new category; the category
            // updater then decides the order toggle from that new category and the type's
            // materials.
            case R.id.field_equipment_equipment_equipment_type:
                updateEquipmentTypeDependant(screenModel, controlModel);
                updateCategoryDependant(screenModel, controlModel);
                break;
            case R.id.field_category_button:
                updateCategoryDependant(screenModel, controlModel);
            break;
            // Origin drives both whether the number field or its description is shown and whether
            // the installed date is required.
            case R.id.field_equipment_origin:
                updateNumber(screenModel, controlModel);
                updateInstalledDate(screenModel, controlModel);
            break;
            case R.id.field_equipment_status:
                updateInstalledDate(screenModel, controlModel);
            break;
        }
        // The superclass validates only after the dependent fields above have been shown, hidden
        // or refilled.
        return super.validate(screenModel, changedId, controlModel);
    }

    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException
    {

        // The superclass fills the fields shared by all installations; the cast relies on it
        // returning an EquipmentVO for this form.
        EquipmentVO equipment = (EquipmentVO) super.assemble(model, controlModel);
        equipment.setEquipmentType(EEquipmentTypeUTL.EQUIPMENT);

        ButtonFieldModel equipmentTypeModel = (ButtonFieldModel) model.getFieldFromId(R.id.field_equipment_equipment_equipment_type);
        // The picker is hidden when no equipment types exist, and then no type, manufacturer,
        // model or warranty is set here.
        if (equipmentTypeModel.isVisible())
        {
            equipment.setFrEquipmentType(PickerUTL.getSelectedId(equipmentTypeModel));
            DataModel selectedEquipmentType = PickerUTL.getSelectedItem(equipmentTypeModel);
            if (selectedEquipmentType != null)
            {
                // The item content was set to the EquipmentTypeVO when the picker was built, so
                // manufacturer, model and warranty are copied from the chosen type rather than
                // typed in.
                EquipmentTypeVO equipmentType = (EquipmentTypeVO) selectedEquipmentType.getItemContent();
                if (equipmentType != null)
                {
                    equipment.setManufacturer(equipmentType.getManufacturer());

                    equipment.setModel(equipmentType.getModel());
                    equipment.setWarrantyPeriod((int)equipmentType.getWarrantyPeriod());
                }
            }
        }

        ButtonFieldModel statusModel = (ButtonFieldModel) model.getFieldFromId(R.id.field_equipment_status);
        // The status picker offers only NEW and INSTALLED, so the selected id maps to one of those
        // two values.
        InstallationStatusUTL status = InstallationStatusUTL.valueOf((int) PickerUTL.getSelectedId(statusModel));
        equipment.setInstallationStatus(status);

        EditDateTimeFieldModel installedDateModel = (EditDateTimeFieldModel) model.getFieldFromId(R.id.field_equipment_installed_date);
        // The date is hidden when status is NEW, so a new installation gets no installed date from
        // this form.
        if (installedDateModel.isVisible()) equipment.setInstalledDate(installedDateModel.getValue());

        RadioGroupFieldModel originModel = (RadioGroupFieldModel) model.getFieldFromId(R.id.field_equipment_origin);
        // Origin is read without a visibility check; it is preset from settings when the form is
        // built, so a value is expected here.
        OriginUTL origin = OriginUTL.valueOf((int) originModel.getValue().getId());
        equipment.setInstallationOrigin(origin);

        EditStringFieldModel numberModel = (EditStringFieldModel) model.getFieldFromId(R.id.field_equipment_equipment_number);
        // The typed number is stored as the back-system id only when updateNumber left the field
        // visible.
        if (numberModel.isVisible()) equipment.setIdBaksystem(numberModel.getValue());

        EditStringFieldModel placedModel = (EditStringFieldModel) model.getFieldFromId(R.id.field_equipment_equipment_placed);
        if (placedModel.isVisible()) equipment.setEquipmentPlaced(placedModel.getValue());

        EditStringFieldModel servesModel = (EditStringFieldModel) model.getFieldFromId(R.id.field_equipment_equipment_serves);
        if (servesModel.isVisible()) equipment.setEquipmentServes(servesModel.getValue());

        return equipment;
    }

    @Override
    protected Long saveInstallation(FormScreenModel screenModel, FormControlModel controlModel, EquipmentVO installation, FileVO pictureFile) throws HandymanException
    {
        // An order is created when the chosen type has materials, or when the toggle is both
        // visible and switched on.
        boolean createOrder = false;
        List<EquipmentTypeMaterialVO> equipmentMaterials = null;
        ButtonFieldModel equipmentTypeModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_equipment_equipment_equipment_type);
        ToggleFieldModel createInstallationOrderModel = (ToggleFieldModel) screenModel.getFieldFromId(R.id.field_equipment_create_installation_order);

        if (equipmentTypeModel.isVisible())
        {
            long equipmentTypeId = PickerUTL.getSelectedId(equipmentTypeModel);
            // The result is used without a null check, so an empty list is expected when the type
            // has no materials.
            equipmentMaterials = equipmentPVL.getEquipmentTypeMaterials(equipmentTypeId);

            if (!equipmentMaterials.isEmpty()) createOrder = true;
        }

        // updateCategoryDependant hides the toggle whenever the type has materials, so in that
        // case only the materials decide.
        if (createInstallationOrderModel.isVisible() && createInstallationOrderModel.getValue())
        {
            createOrder = true;
        }

        long savedId;
        if (createOrder)
        {
            // The parent site may be null; createInstallationOrder then leaves the order's address
            // fields unset.
            EquipmentVO parentSite = getParentSite(installation.getIdInstallation());

            OrdreVO order = createInstallationOrder(installation, parentSite);

            List<MateriellVO> materials = null;
            // When the order comes only from the toggle, materials stay null and just the order is
            // inserted with the installation.
            if (equipmentMaterials != null && !equipmentMaterials.isEmpty())
            {
                materials = getMaterials(equipmentMaterials, order);
            }

            long installationId = equipmentPVL.insertInstallation(installation, pictureFile, order, materials, equipmentMaterials);

            // Compared with equals, so a null status counts as not installed.
            boolean installed = InstallationStatusUTL.INSTALLED.equals(installation.getInstallationStatus());

            // The installation id returned by the insert is needed first, because checklists on
            // the else branch are linked to it.
            if(installed){
                ABaseDAL.endreTilstand(order.getIdOrdre(), 1, 0);
            }
            else{
                // Standard checklists are added only without the hours-and-costs client license,
                // and before the state change below.
                if(!_settingsCacheBLL.hasHoursAndCostsClientLicense()){
                    orderWizardBLL.insertStandardChecklistsForOrder(order, installationId);
                }
                // Installed orders get 1 and others get -1 as the second argument of the state
                // change.
                ABaseDAL.endreTilstand(order.getIdOrdre(), -1, 0);
            }
            savedId = installationId;
        }
        else
        {
            // Without an order the installation is inserted alone, with its picture file.
            savedId = equipmentPVL.insertInstallation(installation, pictureFile);
        }

        return savedId;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException
    {
        // Each step is built separately; the number and type updaters already ran inside the first
        // step because they touch only its fields.
        FormScreenModel addEquipmentModel = getAddEquipmentModel(controlModel);
        FormScreenModel generalModel = getGeneralModel(controlModel);
        FormScreenModel screenModel = combineWizardSteps(controlModel, addEquipmentModel, generalModel);

        // These two updaters must run after combining: the date depends on status (general step)
        // and origin (equipment step), and the toggle is in the general step while category and
        // type are in the equipment step.
        updateInstalledDate(screenModel, controlModel);
        updateCategoryDependant(screenModel, controlModel);

        return screenModel;
    }

    private FormScreenModel getAddEquipmentModel(FormControlModel controlModel)
    {

        FormScreenModel screenModel = new FormScreenModel(R.layout.wizard_add_equipment);

        // Equipment type
        LabelFieldModel equipmentTypeLabel = new LabelFieldModel();
        screenModel.addField(R.id.field_equipment_equipment_equipment_type_label, equipmentTypeLabel);

        List<DataModel> equipmentTypeItems = new ArrayList<>();
        List<EquipmentTypeVO> equipmentTypes = equipmentPVL.getEquipmentTypes();
        for (EquipmentTypeVO equipmentType : equipmentTypes)
        {
            DataModel equipmentTypeItem = new DataModel(equipmentType.getIdEquipmentType(), FormatterUTL.getEquipmentTypeName(equipmentType));
            equipmentTypeItem.setItemContent(equipmentType);
            equipmentTypeItems.add(equipmentTypeItem);
        }
        ButtonFieldModel equipmentTypeModel = PickerUTL.getPicker(equipmentTypeItems);
        // With no equipment types the picker and its label are hidden, which makes assemble,
        // saving and the toggle logic skip type-based values; otherwise the first type is
        // preselected.
        if (equipmentTypeItems.isEmpty())
        {
            equipmentTypeModel.setVisibility(EVisibility.GONE);
            equipmentTypeLabel.setVisibility(EVisibility.GONE);
        }
        else
        {
            PickerUTL.selectItem(equipmentTypeModel, equipmentTypeItems.get(0).getItemId());
        }
        screenModel.addField(R.id.field_equipment_equipment_equipment_type, equipmentTypeModel);

        // Category
        addCategory(screenModel, controlModel);

        // Name
        addName(screenModel, controlModel);

        // Origin
        SettingsVO setting = _settingsCacheBLL.getSettings();
        List<Option> originOptions = new ArrayList<>();
        // Option ids are the OriginUTL codes, which updateNumber, updateInstalledDate and assemble
        // compare against.
        originOptions.add(new Option(OriginUTL.OWN_EQUIPMENT.getCode(), R.string.str_own_equipment, new Icon(R.drawable.ic_action_camera)));
        originOptions.add(new Option(OriginUTL.PREINSTALLED.getCode(), R.string.str_preinstalled, new Icon(R.drawable.ic_action_edit)));
        RadioGroupFieldModel originModel = new RadioGroupFieldModel(originOptions);
        // The default origin comes from the shared settings, so the initial number visibility and
        // date requirement follow that setting.
        originModel.setValueById(setting.getInstallationOrigin().getCode());
        screenModel.addField(R.id.field_equipment_origin, originModel);

        // Number
        EditStringFieldModel numberModel = new EditStringFieldModel();
        // The back-office id validator is attached only when settings demand unique installation
        // ids.
        if(SettingsCacheBLL.getInstance().getSettings().isUniqueInstallationIdB()) {
            numberModel.addValidator(new InstallationBackofficeIdValidator());
        }
        screenModel.addField(R.id.field_equipment_equipment_number, numberModel);

        // Origin description
        LabelFieldModel originDescription = new LabelFieldModel();
        screenModel.addField(R.id.field_equipment_origin_description, originDescription);

        // Placed
        EditStringFieldModel equipmentPlaced = new EditStringFieldModel(AEditFieldModel.LineMode.MULTILINE);
        screenModel.addField(R.id.field_equipment_equipment_placed, equipmentPlaced);

        // Serves
        EditStringFieldModel equipmentServes = new EditStringFieldModel(AEditFieldModel.LineMode.MULTILINE);
        screenModel.addField(R.id.field_equipment_equipment_serves, equipmentServes);

        // Run here so the fresh form already shows or hides the number and carries the first
        // type's category, name and number prefixes.
        updateNumber(screenModel, controlModel);
        updateEquipmentTypeDependant(screenModel, controlModel);

        return screenModel;
    }

    private FormScreenModel getGeneralModel(FormControlModel controlModel)
    {

        FormScreenModel screenModel = new FormScreenModel(R.layout.wizard_installation_general);

        // Status
        List<DataModel> statusItems = new ArrayList<>();
        statusItems.add(new DataModel(InstallationStatusUTL.NEW.getCode(), getString(R.string.status_new)));
        statusItems.add(new DataModel(InstallationStatusUTL.INSTALLED.getCode(), getString(R.string.status_installed)));
        // INSTALLED is preselected, so the installed date starts visible.
        ButtonFieldModel statusModel = PickerUTL.getPicker(statusItems, false);
        PickerUTL.selectItem(statusModel, InstallationStatusUTL.INSTALLED.getCode());
        screenModel.addField(R.id.field_equipment_status, statusModel);

        // Installed date
        EditDateTimeFieldModel installedDateModel = new EditDateTimeFieldModel();
        installedDateModel.setMode(DateTimeMode.DATE);
        // Not required at field level; updateInstalledDate adds a NotNullValidator instead when
        // the origin is own equipment.
        installedDateModel.setRequired(false);
        screenModel.addField(R.id.field_equipment_installed_date, installedDateModel);

        addPictureButton(screenModel, controlModel);

        addBelongsToButton(screenModel, controlModel, true, false);

        addCustomer(screenModel, controlModel, false);

        ToggleFieldModel createInstallationOrderModel = new ToggleFieldModel();
        // Starts hidden; only updateCategoryDependant can make it visible.
        createInstallationOrderModel.setVisibility(EVisibility.GONE);
        screenModel.addField(R.id.field_equipment_create_installation_order, createInstallationOrderModel);

        // Participants are picked with a label about employee access to the equipment.
        addPreferredParticipantsButton(screenModel, controlModel, getString(R.string.str_employee_access_to_equipment));

        return screenModel;
    }

    private void updateEquipmentTypeDependant(FormScreenModel screenModel, FormControlModel controlModel)
    {

        ButtonFieldModel equipmentTypeModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_equipment_equipment_equipment_type);

        if (equipmentTypeModel.isVisible())
        {
            DataModel equipmentTypeItem = PickerUTL.getSelectedItem(equipmentTypeModel);
            // Nothing changes when no item is selected or the item carries no EquipmentTypeVO.
            if (equipmentTypeItem != null && equipmentTypeItem.getItemContent() != null)
            {
                EquipmentTypeVO equipmentType = (EquipmentTypeVO) equipmentTypeItem.getItemContent();

                // A category id of 0 means the type has none, so the user's current category is
                // kept.
                if (equipmentType.getFrKategori() != 0L)
                {
                    ButtonFieldModel categoryModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_category_button);
                    PickerUTL.selectItem(categoryModel, equipmentType.getFrKategori());
                    categoryModel.setDirty(true);
                }

                EditStringFieldModel nameModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.field_name_edit);
                // A non-blank prefix overwrites whatever name was typed; with a blank prefix the
                // current name stays, but the field is still marked dirty so the view refreshes.
                if (!StringUTL.isBlank(equipmentType.getPrefixEquipmentName()))
                {
                    nameModel.setValue(equipmentType.getPrefixEquipmentName());
                }
                nameModel.setDirty(true);

                EditStringFieldModel numberModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.field_equipment_equipment_number);
                // Same rule as the name: a non-blank number prefix replaces the current number.
                if (!StringUTL.isBlank(equipmentType.getPrefixEquipmentNumber()))
                {
                    numberModel.setValue(equipmentType.getPrefixEquipmentNumber());
                }
                numberModel.setDirty(true);
            }
        }
    }

    private void updateCategoryDependant(FormScreenModel screenModel, FormControlModel controlModel)
    {

        ButtonFieldModel categoryModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_category_button);
        ButtonFieldModel equipmentTypeModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_equipment_equipment_equipment_type);
        ToggleFieldModel createInstallationOrderModel = (ToggleFieldModel) screenModel.getFieldFromId(R.id.field_equipment_create_installation_order);

        // Hidden first so that every path below that does not re-show it leaves it hidden.
        createInstallationOrderModel.setVisibility(EVisibility.GONE);
        // if equipment type selected, installation order creation depends only on materials (see saveInstallation)
        if (equipmentTypeModel.isVisible())
        {
            long equipmentTypeId = PickerUTL.getSelectedId(equipmentTypeModel);
            List<EquipmentTypeMaterialVO> equipmentMaterials = equipmentPVL.getEquipmentTypeMaterials(equipmentTypeId);
            // A type with materials always creates an order on save, so the toggle stays hidden
            // and this returns before the dirty mark at the end.
            if(!equipmentMaterials.isEmpty()){
                return;
            }
        }

        if (categoryModel.isVisible())
        {
            DataModel categoryItem = PickerUTL.getSelectedItem(categoryModel);
            // Only an id above 0 is treated as a picked category.
            if (categoryItem != null && categoryItem.getItemId()>0)
            {
                // The toggle is shown only if installation-order default checklists exist for this
                // category and settings allow creating installation orders; otherwise it stays
                // hidden.
                List<ChecklistDefaultVO> defaultChecklists = OrderChecklistAddPVL.getDefaultChecklistsForInstallation(0, EOrderTypeUTL.INSTALLATION_ORDER, categoryItem.getItemId());
                if (!defaultChecklists.isEmpty() && _settingsCacheBLL.getSettings().isOrderAllowToCreateInstallationOrders())
                {
                    createInstallationOrderModel.setVisibility(EVisibility.VISIBLE);
                }
            }
        }
        createInstallationOrderModel.setDirty(true);
    }

    private void updateNumber(FormScreenModel screenModel, FormControlModel controlModel)
    {

        RadioGroupFieldModel originModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.field_equipment_origin);
        EditStringFieldModel numberModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.field_equipment_equipment_number);
        LabelFieldModel originDescription = (LabelFieldModel) screenModel.getFieldFromId(R.id.field_equipment_origin_description);

        SettingsVO setting = _settingsCacheBLL.getSettings();

        // Reduces to: visible when there is no number template, or when only-own is set and origin
        // is PREINSTALLED. Example: template on, only-own on, origin OWN_EQUIPMENT gives hidden;
        // same with PREINSTALLED gives visible.
        boolean visibleNumber = !(setting.isInstallationNumberTemplate() && (!setting.isInstallationNumberTemplate() || !setting.isInstallationNumberOnlyOwn() || originModel.getValue().getId() != OriginUTL.PREINSTALLED.getCode()));
        numberModel.setVisibility(visibleNumber ? EVisibility.VISIBLE : EVisibility.GONE);
        numberModel.setDirty(true);

        // Exactly one of number field and origin description is shown at a time.
        originDescription.setVisibility(visibleNumber ? EVisibility.GONE : EVisibility.VISIBLE);
        originDescription.setDirty(true);
    }

    private void updateInstalledDate(FormScreenModel screenModel, FormControlModel controlModel)
    {

        ButtonFieldModel statusModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_equipment_status);
        EditDateTimeFieldModel installedDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.field_equipment_installed_date);

        // For NEW the date is hidden and all its validators are removed, so a hidden empty date
        // can never fail validation.
        if (PickerUTL.getSelectedId(statusModel) == InstallationStatusUTL.NEW.getCode())
        {
            installedDateModel.clearValidators();
            installedDateModel.setVisibility(EVisibility.GONE);
        }
        else
        {
            RadioGroupFieldModel originModel = (RadioGroupFieldModel) screenModel.getFieldFromId(R.id.field_equipment_origin);

            // Own equipment must have a date; other origins may leave it empty.
            if(originModel.getValue().getId() == OriginUTL.OWN_EQUIPMENT.getCode()){
                installedDateModel.addOrReplaceValidator(new NotNullValidator());
            }
            else{
                installedDateModel.clearValidators();
            }

            installedDateModel.setVisibility(EVisibility.VISIBLE);
        }

        installedDateModel.setDirty(true);
    }

    /**
     * Builds an unsaved OrdreVO; its id comes from the local record-id counter, and the current
     * employee, from the settings cache, is set as the responsible person.
     */
    private OrdreVO createInstallationOrder(EquipmentVO equipment, EquipmentVO parentSite) {

        // employee data
        long employeeId = _settingsCacheBLL.getEmployeeId();
        EmployeeVO employee = _employeeCacheBLL.getEmployeeById(employeeId);

        OrdreVO order = new OrdreVO();

        // basic data
        order.setIdOrdre(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_ORDER));
        order.setOrdreType(EOrderTypeUTL.INSTALLATION_ORDER);
        order.setPrioritet(_categoryCacheBLL.getPriorityCategoryNewOrder());
        order.setTilstand(EOrdreTilstandUTL.KL_TA_NY_USP);
        order.setElementer(_settingsCacheBLL.getSettings().getElementerVanlig());
        order.setLest(EOrderLestUTL.eOL_Activated.getCode());
        order.setIdAns(employeeId);
        // Start, finish and order dates all come from DateUTL's defaults for new orders.
        order.setStartDato(DateUTL.getNewOrderStartDate());
        order.setFerdigDato(DateUTL.getNewOrderFinishDate());
        order.setOrdreDato(DateUTL.getNewOrderDate());

        // kunde data
        order.setKundeNummer(equipment.getFrKunde());
        order.setKundeNavn(equipment.getKundeNavn());
        order.setFirmakunde(true);
        order.setFRAvdeling(_settingsCacheBLL.getSettings().getFRAvdeling());

        // parent site data
        if (parentSite != null)
        {
            order.setAdresse1(parentSite.getAdresse1());
            order.setAdresse2(parentSite.getAdresse2());
            order.setAdresse3(parentSite.getAdresse3());
            order.setAdresse4(parentSite.getAdresse4());
            order.setGateNummer(parentSite.getGatenummer());
            order.setLand(parentSite.getLand());
            order.setPostnr(parentSite.getPostnummer());
            order.setPoststed(parentSite.getPoststed());
            order.setAdresseNavn(parentSite.getAdresseNavn());
            order.setLatitude(parentSite.getLatitude());
            order.setLongitude(parentSite.getLongitude());
            // Work site fields reuse the same parent site values as the order's own address
            // fields.
            order.setArbeidssted(parentSite.getAdresse1());
            order.setArbGateNummer(parentSite.getGatenummer());
            order.setArbAdresse2(parentSite.getAdresse2());
            order.setArbAdresse3(parentSite.getAdresse3());
            order.setArbAdresse4(parentSite.getAdresse4());
            order.setArbLand(parentSite.getLand());
            order.setArbPostnr(parentSite.getPostnummer());
            order.setArbPoststed(parentSite.getPoststed());
            order.setArbAdresseNavn(parentSite.getAdresseNavn());
        }

        // ansvarlig data
        order.setHovedeier(true);
        // Marked as main owner, but the order is kept out of the calendar.
        order.setShowIncalendar(false);
        order.setNavnHovedansvarlig(FormatterUTL.getEmployeeName(employee));

        // order category
        long orderCategoryId = _settingsCacheBLL.getSettings().getOrderCategoryHistoricalIO();
        order.setOrdreKategori(orderCategoryId);
        CategoryVO category = _categoryCacheBLL.getCategory(orderCategoryId);
        if (category != null)
        {
            // Category flags are stored as numbers; any nonzero value becomes true.
            order.setKB1(category.getKB1() != 0);
            order.setKB2(category.getKB2() != 0);
            order.setFase(category.getFase());
            order.setKBInputKreves(category.getKBInputKreves());
            // These defaults must be set before getMaterials runs, since materials fall back to
            // the order's standard KB1, KB2 and Fase values.
            order.setStdKB1(category.getStd_KB1());
            order.setStdKB2(category.getStd_KB2());
            order.setStdFase(category.getStd_Fase());
            order.setVerdierKB1(category.getVerdier_KB1());
            order.setVerdierKB2(category.getVerdier_KB2());
            order.setVerdierFase(category.getVerdier_Fase());
        }

        return order;
    }

    /**
     * Turns each equipment-type material into a new MateriellVO for the order, each with its own
     * id from the local material counter; an empty input gives an empty list.
     */
    private List<MateriellVO> getMaterials(List<EquipmentTypeMaterialVO> equipmentMaterials, OrdreVO order) {
        List<MateriellVO> materials = new ArrayList<>();
        for (EquipmentTypeMaterialVO equipmentMaterial : equipmentMaterials)
        {
            MateriellVO material = new MateriellVO();

            material.setIdMatr(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_MATERIAL));

            material.setVarenummer(equipmentMaterial.getVareNr());
            material.setVarenummer2(equipmentMaterial.getVareNr2());
            material.setBeskrivelse(equipmentMaterial.getBeskrivelse());
            material.setAntall(equipmentMaterial.getAntall());
            material.setMvaSats(equipmentMaterial.getMvaSats());
            material.setEnhet(equipmentMaterial.getEnhet());
            material.setPris(equipmentMaterial.getPris());
            material.setInnPris(equipmentMaterial.getInnPris());
            material.setPrisMVA(equipmentMaterial.getPrisMva());
            // Boolean flags on the type material are stored as 1 or 0 on the material.
            material.setAvtaltPris(equipmentMaterial.isAvtaltPris() ? 1L : 0L);
            material.setFrGrossist(equipmentMaterial.getFrGrossist());
            material.setIdAns(_settingsCacheBLL.getEmployeeId());
            material.setPlannedQuantity(equipmentMaterial.getPlannedQuantity());
            material.setVaregruppe(equipmentMaterial.getVareGruppe());
            material.setReferanse(equipmentMaterial.getReferanse());
            material.setSerienummer(equipmentMaterial.getSerienummer());
            material.setSerienummerKreves(equipmentMaterial.isSerienummerKreves() ? 1L : 0L);

            // New materials start with installed, replace id and replacement cause all 0.
            material.setInnstalled(0L);
            material.setInnstalledReplaceID(0L);
            material.setInnstalledReplacementCause(0L);

            SettingsLocalVO localSettings = SettingsLocalCacheBLL.getInstance().getSettingsLocal();
            // A non-blank local setting wins; a blank one falls back to the order's standard
            // value, for example an empty local KB1 takes the order's StdKB1.
            material.setKB1(StringUTL.isBlank(localSettings.getKB1()) ? order.getStdKB1() : localSettings.getKB1());
            material.setKB2(StringUTL.isBlank(localSettings.getKB2()) ? order.getStdKB2() : localSettings.getKB2());
            material.setFase(StringUTL.isBlank(localSettings.getFase()) ? order.getStdFase() : localSettings.getFase());

            // The stock location comes from the type material, and picking starts as not finished.
            material.setLagerNr(equipmentMaterial.getfR_Lager());
            material.setPlukkFerdig(false);

            materials.add(material);
        }
        return materials;
    }

    @Override
    public boolean isAsynchronousSaving()
    {

        // Returns false, so this form reports that its save does not run asynchronously.
        return false;
    }
}
