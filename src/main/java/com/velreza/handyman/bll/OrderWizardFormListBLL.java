package com.velreza.handyman.bll;

import com.velreza.handyman.bll.caches.CategoryCacheBLL;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.form.AOrderFormListBLL;
import com.velreza.handyman.bll.picker.parameters.InstallationSlaPickerParameters;
import com.velreza.handyman.dal.CustomerDataListPVL;
import com.velreza.handyman.dal.EquipmentDataListPVL;
import com.velreza.handyman.dal.OrderAppointmentPVL;
import com.velreza.handyman.dal.OrderChecklistAddPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.ParticipantModel;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.CustomerNameValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.CountryUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderLestUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.utl.enums.EParticipantStatusUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderDocumentDetailsUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderPricingTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteStatusUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.CategoryVO;
import com.velreza.handyman.vo.ChecklistDefaultVO;
import com.velreza.handyman.vo.ContactVO;
import com.velreza.handyman.vo.ContractVO;
import com.velreza.handyman.vo.CustomerVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.InstallationSlaVO;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteOrderVO;
import com.velreza.handyman.vo.SettingsLocalVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The caches (_settingsCacheBLL, _categoryCacheBLL, _orderCacheBLL and others), the PVLs not
 * declared here and helpers such as getContract, isQuoteMode, isRepairOrder and combineWizardSteps
 * are inherited, so their behaviour is defined outside this class.
 */
public class OrderWizardFormListBLL extends AOrderFormListBLL {

    /**
     * Per-instance data-access objects: customers are read through _customerPVL, default
     * checklists are read and inserted through _checklistAddPVL, and the other two are used for
     * installation, SLA and contract-description lookups and for calendar appointments.
     */
    private CustomerDataListPVL _customerPVL = new CustomerDataListPVL();
    private OrderChecklistAddPVL _checklistAddPVL = new OrderChecklistAddPVL();
    /**
     * Used for installation objects, installation SLAs and contract descriptions; contract lists
     * and equipment records come from the inherited equipmentPVL instead.
     */
    private EquipmentDataListPVL equipmentDataListPVL = new EquipmentDataListPVL();
    /**
     * Only used by save, and only when the new order is to be shown in the calendar.
     */
    private OrderAppointmentPVL orderAppointmentPVL = new OrderAppointmentPVL();

    /**
     * Creates the value object for a new order or quote from the wizard's pages. Defaults are
     * applied in a fixed order and later steps overwrite earlier ones: first the priority from the
     * category cache or repair defaults, then the mapped form fields, then fields copied from a
     * source order, then state, installation, settings values and dates.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        OrdreVO orderVO;
        // In quote mode a QuoteOrderVO is created. mapModelToFields casts to it for the quote-page
        // fields, so those fields must only occur in quote mode.
        if (isQuoteMode(controlModel)) {
            orderVO = new QuoteOrderVO();
        } else {
            orderVO = new OrdreVO();
        }
        // The order type parameter is optional; when it is absent the value object keeps its
        // default type.
        EOrderTypeUTL orderType = (EOrderTypeUTL) controlModel.getParameter("com.velreza.handyman.PARAM_ORDER_TYPE");
        if (orderType != null) {
            orderVO.setOrdreType(orderType);
        }
        orderVO.setPrioritet(_categoryCacheBLL.getPriorityCategoryNewOrder());
        // For repair orders the contract's defaults win. The installation's defaults are consulted
        // only when getContract returns null, not when a contract exists but has zero or blank
        // defaults.
        if (isRepairOrder(controlModel)) { // Repair order
            ContractVO contract = getContract(model, controlModel);
            if (contract != null) {
                // A priority of 0 means the contract has no default, so the category-cache value
                // from the previous step stays.
                if (contract.getDefaultCategory10RO() != 0) {
                    orderVO.setPrioritet(contract.getDefaultCategory10RO());
                }
                if (!StringUTL.isBlank(contract.getDefaultMeldingRO())) {
                    orderVO.setMelding(contract.getDefaultMeldingRO());
                }
            } else {
                InstallationVO installationVO = (InstallationVO) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
                if (installationVO != null) {
                    if (installationVO.getDefaultCategory10RO() != 0) {
                        orderVO.setPrioritet(installationVO.getDefaultCategory10RO());
                    }
                    if (!StringUTL.isBlank(installationVO.getDefaultMeldingRO())) {
                        orderVO.setMelding(installationVO.getDefaultMeldingRO());
                    }
                }
            }
        }
        // Mapping the form runs before copyOrderData, so for the fields copyOrderData sets
        // (priority, grouping labels, department, second customer, contact email and the rest) the
        // source order's values replace anything the form supplied.
        mapModelToFields(model, controlModel, orderVO);
        copyOrderData(orderVO, getSourceOrder(controlModel));
        String knownOrderNumber = (String) controlModel.getParameter("KnownOrderNumber");
        // With no known order number the order gets the KL_TA_NY_USP state. With one it gets
        // KL_TA_NY_SP and keeps the number; save later uses this state to decide whether to add
        // checklists.
        if (StringUTL.isBlank(knownOrderNumber)) {
            orderVO.setTilstand(EOrdreTilstandUTL.KL_TA_NY_USP);
        } else {
            orderVO.setTilstand(EOrdreTilstandUTL.KL_TA_NY_SP);
            orderVO.setOrdrenummer(knownOrderNumber);
        }
        // The Long parameter is unboxed only after the null check, so an order without an
        // installation keeps its default installation reference.
        Long idInstallation = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID");
        if (idInstallation != null) {
            orderVO.setFRInstallation(idInstallation.longValue());
        }
        orderVO.setElementer(_settingsCacheBLL.getSettings().getElementerVanlig());
        // New orders are always marked with the activated code of the read-status enum.
        orderVO.setLest(EOrderLestUTL.eOL_Activated.getCode());
        orderVO.setIdAns(_settingsCacheBLL.getEmployeeId());

        // Dates are set last; for quotes only the order date is set, see mapDates.
        mapDates(orderVO, controlModel);

        return orderVO;
    }

    /**
     * Copies category, department, grouping labels, second-customer data, priority, elements and
     * contact email from the order the new one is based on. When there is no source order nothing
     * is copied and the form-mapped values stay.
     */
    private void copyOrderData(OrdreVO order, OrdreVO sourceOrder) {
        if (sourceOrder != null) {
            order.setLabelKBHeading(sourceOrder.getLabelKBHeading());
            order.setLabelKB1(sourceOrder.getLabelKB1());
            order.setLabelKB2(sourceOrder.getLabelKB2());
            order.setLabelFase(sourceOrder.getLabelFase());
            order.setKundeKategori(sourceOrder.getKundeKategori());
            order.setFRAvdeling(sourceOrder.getFRAvdeling());
            order.setSecondaryCustomerLocked(sourceOrder.isSecondaryCustomerLocked());
            order.setFrCustomer2(sourceOrder.getFrCustomer2());
            order.setC2_KundeIdBaksystem(sourceOrder.getC2_KundeIdBaksystem());
            order.setC2_Firmakunde(sourceOrder.isC2_Firmakunde());
            order.setC2_KundeKommentar(sourceOrder.getC2_KundeKommentar());
            order.setC2_OrgNummer(sourceOrder.getC2_OrgNummer());
            order.setC2_KundeNavn(sourceOrder.getC2_KundeNavn());
            order.setC2_Kontakt(sourceOrder.getC2_Kontakt());
            order.setC2_Telefon1(sourceOrder.getC2_Telefon1());
            order.setC2_Telefon2(sourceOrder.getC2_Telefon2());
            order.setC2_ePostAdresse(sourceOrder.getC2_ePostAdresse());
            order.setC2_AdresseNavn(sourceOrder.getC2_AdresseNavn());
            order.setC2_Adresse1(sourceOrder.getC2_Adresse1());
            order.setC2_Gatenummer(sourceOrder.getC2_Gatenummer());
            order.setC2_Adresse2(sourceOrder.getC2_Adresse2());
            order.setC2_PostNr(sourceOrder.getC2_PostNr());
            order.setC2_Poststed(sourceOrder.getC2_Poststed());
            order.setC2_Adresse3(sourceOrder.getC2_Adresse3());
            order.setC2_Adresse4(sourceOrder.getC2_Adresse4());
            order.setC2_Land(sourceOrder.getC2_Land());
            order.setC2_Latitude(sourceOrder.getC2_Latitude());
            order.setC2_Longitude(sourceOrder.getC2_Longitude());

            order.setC2_KundeKategori(sourceOrder.getC2_KundeKategori());

            order.setPrioritet(sourceOrder.getPrioritet());
            order.setElementer(sourceOrder.getElementer());
            order.setContactEmail(sourceOrder.getContactEmail());
        }

    }

    /**
     * Builds the linked wizard pages for a new order. getFormScreenModel passes a null vo, and
     * every builder below then falls back to defaults from the contract, installation, source
     * order or last-used settings.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        OrdreVO orderVO = (OrdreVO) vo;

        FormScreenModel customerInfo = null;
        FormScreenModel workLocation = null;
        FormScreenModel customerAddress = null;

        // Check for installation
        long idInstallation = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID", 0L);
        // The installation object is fetched once and stored as a parameter. getContract,
        // getDefaultCategory and its siblings, getCustomerNumberFromInstallation and
        // mapAddressesAndDefaultDataFromInstallation all read it from there.
        if (idInstallation != 0L) {
            InstallationVO installation = equipmentDataListPVL.getInstallation(idInstallation);
            controlModel.addParameter("com.velreza.handyman.PARAM_INSTALLATION_VO", installation);
        }
        // A secondary id of 0 means no existing customer, order or installation was given, so the
        // customer info, work location and address entry pages are built.
        if (controlModel.getSecondaryId() == 0L) {
            customerInfo = getCustomerInfo(controlModel);
            workLocation = getCustomerWorkLocation(controlModel);
            customerAddress = getCustomerAddress(controlModel);
        }

        FormScreenModel defectClassificationModel = null;
        // The contract and SLA page is built only when the wizard's root layout is that page's
        // layout; otherwise the same secondary-id test as above builds the customer pages again.
        if (controlModel.getRootLayoutId() == 2130903120) {
            defectClassificationModel = getDefectClassificationPageModel(orderVO, controlModel);
        } else if (controlModel.getSecondaryId() == 0) {
            customerInfo = getCustomerInfo(controlModel);
            workLocation = getCustomerWorkLocation(controlModel);
            customerAddress = getCustomerAddress(controlModel);
        }

        FormScreenModel generalInfoModelStep1 = getGeneralInfoPageModel(orderVO, controlModel);
        FormScreenModel invoiceModelStep2 = null;
        FormScreenModel finalizeModelStep3 = null;
        FormScreenModel quoteStep = null;
        // In quote mode the quote page replaces both the invoicing and the finalize page. The
        // recipient fields are prefilled from the customer held in the general info page's
        // customer picker.
        if (isQuoteMode(controlModel)) {
            CustomerPickerModel customerModel = null;
            ButtonFieldModel customerButton = (ButtonFieldModel) generalInfoModelStep1.getFieldFromId(2131493492);
            // The customer button is read from the general info page built just above; when it is
            // missing, customerModel stays null and getRecipientContact returns no contact.
            if (customerButton != null) {
                customerModel = (CustomerPickerModel) customerButton.getSubscreenData().getPickedModel();
            }
            quoteStep = getQuotePageModel(orderVO, customerModel, controlModel);
        } else {
            Object orderType = controlModel.getParameter("com.velreza.handyman.PARAM_ORDER_TYPE");
            // Whether invoicing is shown depends on the order type and on the matching settings
            // flag. For example, a repair order is shown invoicing only if
            // isWizardPageRepairOrderInvoicing is set. An order whose type is neither repair nor
            // installation, including a null type, uses the work-order flag.
            boolean showInvoicing = (EOrderTypeUTL.REPAIR_ORDER.equals(orderType) && (SettingsCacheBLL.getInstance().getSettings().isWizardPageRepairOrderInvoicing())) ||
                    (EOrderTypeUTL.INSTALLATION_ORDER.equals(orderType) && (SettingsCacheBLL.getInstance().getSettings().isWizardPageInstallationInvoicing())) ||
                    ((!EOrderTypeUTL.REPAIR_ORDER.equals(orderType) && !EOrderTypeUTL.INSTALLATION_ORDER.equals(orderType)) && (SettingsCacheBLL.getInstance().getSettings().isWizardPageWorkOrderInvoicing()));
            // Step 2 Invoicing
            if (showInvoicing) {
                // When invoicing is hidden, invoiceModelStep2 stays null and the finalize page is
                // told so through showInvoicing.
                invoiceModelStep2 = getInvoicingPageModel(orderVO, controlModel);
            }
            // Step 3 Finalize
            finalizeModelStep3 = getFinalizePageModel(orderVO, controlModel, showInvoicing, getSourceOrder(controlModel));

            // Participants
            FormScreenModel participantsModel = getParticipantsPageModel(orderVO, controlModel);
            // The participants page is a child of the finalize page, not a step of its own.
            // updateParticipantButton relies on this when it looks the child up by layout id.
            finalizeModelStep3.addChildModel(participantsModel);
        }

        // Combine steps
        FormScreenModel rootModel = combineWizardSteps(controlModel, customerInfo, workLocation, customerAddress, defectClassificationModel, generalInfoModelStep1, invoiceModelStep2, finalizeModelStep3, quoteStep);

        // Runs on the combined root so the terms-of-payment picker gets the default from the
        // initially selected category; updateTermsOfPayment does nothing when the field is not
        // found.
        if (isQuoteMode(controlModel)) {
            updateTermsOfPayment(rootModel, controlModel);
        }

        return rootModel;
    }

    /**
     * Returns the source order when the source-order parameter is non-zero, otherwise the order
     * that was passed in. The general info pickers use this so that a new order based on another
     * one starts with that order's values.
     */
    private OrdreVO getOrder(FormControlModel controlModel, OrdreVO order) {
        Long sourceOrderId = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_SOURCE_ORDER_ID", 0L);
        return (sourceOrderId != 0L) ? getSourceOrder(controlModel) : order;
    }

    /**
     * The lookup goes through the inherited getOrder(long) on every call, so each caller gets a
     * fresh lookup rather than a cached value. Null is returned when the parameter is absent or 0.
     */
    private OrdreVO getSourceOrder(FormControlModel controlModel) {
        Long sourceOrderId = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_SOURCE_ORDER_ID", 0L);
        return (sourceOrderId != 0L) ? getOrder(sourceOrderId.longValue()) : null;
    }

    /**
     * Builds the page with the customer's defect description, the contract picker and its
     * description, and the SLA picker with its two info labels. The installation id parameter must
     * be set, because it is unboxed when contracts are read and when the SLA picker parameters are
     * built.
     */
    private FormScreenModel getDefectClassificationPageModel(OrdreVO order, FormControlModel controlModel) {
        FormScreenModel defectClassificationPageModel = new FormScreenModel(2130903120);

        NavigationBarModel navigationBar = new NavigationBarModel();
        navigationBar.setTitle(getString(2131165782));
        // A caller can override the left navigation button's text through a parameter; a blank or
        // missing value falls back to the resource string.
        if (!StringUTL.isBlank((String) controlModel.getParameter("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL"))) {
            navigationBar.setLeftButtonText((String) controlModel.getParameter("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL"));
        } else {
            navigationBar.setLeftButtonText(getString(2131165380));
        }
        navigationBar.setChanged(true);
        defectClassificationPageModel.setNavigationBarModel(navigationBar);

        InstallationVO parameter = (InstallationVO) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");

        EditStringFieldModel customersDescriptionModel = new EditStringFieldModel(AEditFieldModel.LineMode.MULTILINE);

        customersDescriptionModel.setDictionaryType(EDictionaryTypeUTL.CUSTOMER_DESCRIPTION);
        defectClassificationPageModel.addField(2131493430, customersDescriptionModel);
        LabelFieldModel<String> contractLabelModel = new LabelFieldModel<String>();
        defectClassificationPageModel.addField(2131493431, contractLabelModel);
        Long idInstallation = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID");
        List<DataModel> contracts = getContracts(idInstallation);
        List<DataModel> extraItems = new ArrayList<DataModel>();
        long defaultContractId = 0;
        boolean contractEnabled = false;
        OrdreVO sourceOrder = getSourceOrder(controlModel);
        // Contract picker rules. With no contracts, id 0 is preselected and the picker stays
        // disabled. With exactly one, that contract is preselected and the picker stays disabled.
        // With two or more, an extra item with id 0 is offered, the picker is enabled, the source
        // order's contract is preselected if there is one, and the empty-picker validator forces a
        // choice.
        if (!contracts.isEmpty()) {
            if (contracts.size() == 1) {
                defaultContractId = contracts.get(0).getItemId();
            } else {
                extraItems.add(new DataModel(0L, getString(2131166681)));
                contractEnabled = true;
                if (sourceOrder != null) {
                    defaultContractId = sourceOrder.getFrContractId();
                }
            }
        }
        // The extra items are passed apart from the contract list; the true flag is passed to
        // PickerUTL.getPicker along with them.
        ButtonFieldModel contractButton = PickerUTL.getPicker(contracts, extraItems, true);
        PickerUTL.selectItem(contractButton, defaultContractId);
        contractButton.setEnabled(contractEnabled);
        if (contractEnabled) {
            contractButton.addValidator(new ButtonPickerEmptyValidator(contractButton));
        }
        defectClassificationPageModel.addField(2131493411, contractButton);

        EditStringFieldModel contractDescriptionModel = new EditStringFieldModel();
        contractDescriptionModel.setEnabled(false);
        defectClassificationPageModel.addField(2131493432, contractDescriptionModel);

        // The contract picker and its description share group 1 of the page, while the SLA fields
        // below go into group 0.
        defectClassificationPageModel.addToGroup(1, 2131493411);
        defectClassificationPageModel.addToGroup(1, 2131493432);

        // The contract label and description take the picker's visibility as it is right after
        // construction; updateContractDependent may later hide the description when the contract
        // has none.
        contractLabelModel.setVisibility(contractButton.getVisibility());
        contractDescriptionModel.setVisibility(contractButton.getVisibility());

        LabelFieldModel<String> slaLabelModel = new LabelFieldModel<String>();
        defectClassificationPageModel.addField(2131493412, slaLabelModel);
        // The SLA picker is built from the installation id and the contract currently selected on
        // this page. For that reason the contract picker must already be on the page before
        // getContractId is called.
        ButtonFieldModel serviceLevelAgreementModel = PickerUTL
                .getPicker(PickerUTL.getInstallationSlaParameters(idInstallation.longValue(), getContractId(defectClassificationPageModel)));
        // When the order is based on another one, that order's SLA is preselected.
        if (sourceOrder != null) {
            PickerUTL.selectItem(serviceLevelAgreementModel, sourceOrder.getFRInstallationServiceLevel());
        }
        defectClassificationPageModel.addField(2131493413, serviceLevelAgreementModel);
        defectClassificationPageModel.addToGroup(0, 2131493413);

        LabelFieldModel<String> slaInfoModel = new LabelFieldModel<String>();
        defectClassificationPageModel.addField(2131493414, slaInfoModel);
        defectClassificationPageModel.addToGroup(0, 2131493414);

        LabelFieldModel<String> slaBasicDataModel = new LabelFieldModel<String>();
        defectClassificationPageModel.addField(2131493415, slaBasicDataModel);
        defectClassificationPageModel.addToGroup(0, 2131493415);

        // Both updates look fields up by id, so they must run after every field above has been
        // added.
        updateContractDependent(defectClassificationPageModel, controlModel);
        updateContractInstance(defectClassificationPageModel, controlModel);

        return defectClassificationPageModel;
    }

    /**
     * Called when the page is built and whenever the contract picker changes. It points the SLA
     * picker at the selected contract, reloads it, picks its default, decides whether a choice is
     * required, refreshes the SLA info labels and shows or hides the contract description.
     */
    private void updateContractDependent(FormScreenModel screenModel, FormControlModel controlModel) {
        long idInstallation = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID");

        ButtonFieldModel serviceLevelAgreementModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493413);

        InstallationSlaPickerParameters pickerParameters = (InstallationSlaPickerParameters) PickerUTL.getPickerParameters(serviceLevelAgreementModel);
        // The picker parameters are changed in place, and invalidate then forces the SLA list to
        // be rebuilt for the new contract.
        pickerParameters.setContractId(getContractId(screenModel));

        PickerUTL.invalidate(serviceLevelAgreementModel);
        PickerUTL.selectDefaultItem(serviceLevelAgreementModel);

        LabelFieldModel<String> slaLabelModel = (LabelFieldModel<String>) screenModel.getFieldFromId(2131493412);
        // A list with exactly one SLA leaves nothing to choose, so the picker is disabled. With
        // zero or several entries it stays enabled.
        serviceLevelAgreementModel.setEnabled(PickerUTL.getSize(serviceLevelAgreementModel)!=1);
        // The empty-picker validator is added only while the user can and must choose; otherwise
        // all validators are cleared so a hidden or fixed picker cannot block the wizard.
        if (serviceLevelAgreementModel.isVisible() && serviceLevelAgreementModel.isEnabled()) {
            serviceLevelAgreementModel.addValidator(new ButtonPickerEmptyValidator(serviceLevelAgreementModel));
        } else {
            serviceLevelAgreementModel.clearValidators();
        }
        slaLabelModel.setVisibility(serviceLevelAgreementModel.getVisibility());
        serviceLevelAgreementModel.setDirty(true);
        slaLabelModel.setDirty(true);

        // The info labels are filled from the SLA now selected, which may have just changed
        // through selectDefaultItem.
        updateSLAData(screenModel, equipmentDataListPVL.getInstallationSla(Long.valueOf(PickerUTL.getSelectedId(serviceLevelAgreementModel))));

        EditStringFieldModel contractDescriptionModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493432);
        // The description field is checked for null because this method only needs the SLA fields
        // to exist.
        if (contractDescriptionModel != null) {
            String contractDescriptionString = equipmentDataListPVL.getContractDescription(getContractId(screenModel));
            // A blank description hides the field instead of showing an empty box.
            if (StringUTL.isBlank(contractDescriptionString)) {
                contractDescriptionModel.setVisibility(EVisibility.GONE);
            } else {
                contractDescriptionModel.setValue(contractDescriptionString);
                contractDescriptionModel.setVisibility(EVisibility.VISIBLE);
            }
            contractDescriptionModel.setDirty(true);
        }

    }

    /**
     * Runs after a contract change on the contract page: contract defaults feed the category
     * pickers, and the customer reference, requisition and main-order fields are refreshed through
     * inherited helpers. The source order is passed, so its values still take precedence where it
     * exists.
     */
    private void updateCategoryAndCustomerInfoForContract(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
        updateOrderCategoryPicker(screenModel, controlModel, order);
        updateOrderCategoryExtra1Picker(screenModel, controlModel, order);
        updateOrderCategoryExtra2Picker(screenModel, controlModel, order);
        updateCustomerReference(screenModel, controlModel, order);
        updateCustomerRequisition(screenModel, controlModel, order);
        updateMainOrder(screenModel, controlModel, order);
    }

    /**
     * Turns the installation's contracts into picker items keyed by contract id, named with
     * FormatterUTL.getContractName. An installation without contracts gives an empty list, which
     * the contract page handles.
     */
    private List<DataModel> getContracts(long installationId) {
        List<DataModel> contracts = new ArrayList<DataModel>();
        for (ContractVO contract : equipmentPVL.getContracts(installationId)) {
            contracts.add(new DataModel(contract.getIdContract(), FormatterUTL.getContractName(contract)));
        }
        return contracts;
    }

    /**
     * Builds the general info step: order or quote name, customer button, person in charge, three
     * category pickers and the customer reference, requisition and main-order fields.
     */
    private FormScreenModel getGeneralInfoPageModel(OrdreVO orderVO, FormControlModel controlModel) {
        FormScreenModel generalInfoPageModel = new FormScreenModel(2130903129);

        addGeneralInfoNavModel(orderVO, generalInfoPageModel, controlModel);
        // Quotes use a resource string as the name label; orders use the configured terminology
        // for an order.
        String orderLabel = isQuoteMode(controlModel) ? getString(2131166654) : _terminologyCacheBLL.getOrderName();
        EditStringFieldModel orderName = new EditStringFieldModel(new Label(orderLabel));
        orderName.setDictionaryType(EDictionaryTypeUTL.ORDER_NAME);
        generalInfoPageModel.addField(2131493470, orderName);
        addCustomerList(orderVO, generalInfoPageModel, controlModel);
        // A blank terminology entry falls back to a resource string;
        // getPersonInChargeWarningMessage uses the same fallback.
        String personInCharge = _terminologyCacheBLL.getSaksbehandler();
        if (StringUTL.isBlank(personInCharge)) {
            personInCharge = getString(2131165373);
        }
        generalInfoPageModel.addField(2131493468, new LabelFieldModel<String>(new Label(personInCharge)));
        // getOrder is passed so that the person in charge and the category pickers default from
        // the source order when there is one.
        generalInfoPageModel.addField(2131493469, getOfficialInChargePickerModel(getOrder(controlModel, orderVO), controlModel));
        addOrderCategoryModel(getOrder(controlModel, orderVO), generalInfoPageModel, controlModel);
        addOrderCategoryExtra1Model(getOrder(controlModel, orderVO), generalInfoPageModel, controlModel);
        addOrderCategoryExtra2Model(getOrder(controlModel, orderVO), generalInfoPageModel, controlModel);
        addCustomerRefModel(getOrder(controlModel, orderVO), generalInfoPageModel, false, controlModel);
        addCustomerReqModel(getOrder(controlModel, orderVO), generalInfoPageModel, false, controlModel);
        addMainOrderModel(getOrder(controlModel, orderVO), generalInfoPageModel, false, controlModel);

        // An empty page becomes null, so the step combiner receives no page for this step.
        if (generalInfoPageModel.isEmpty()) {
            generalInfoPageModel = null;
        }

        return generalInfoPageModel;
    }

    /**
     * Adds the disabled customer button. With an order given, that order's customer is used.
     * Otherwise the customer-from-order parameter selects the source: 1 means the customer of the
     * order whose id is the secondary id; 2 means the customer of the installation object in the
     * parameters; anything else means the secondary id is the customer id.
     */
    private void addCustomerList(OrdreVO orderVO, FormScreenModel generalInfoPageModel, FormControlModel controlModel) {
        long customerId;
        String contentString;
        long pickerFromOrder = 0;
        if (orderVO != null) {
            customerId = orderVO.getKundeNummer();
            contentString = orderVO.getKundeNavn();
        } else { 
            pickerFromOrder = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER", 0L);
            if (pickerFromOrder == 1) {
                customerId = getCustomerNumberFromOrder(controlModel.getSecondaryId());
            } else if (pickerFromOrder== 2) {
                customerId = getCustomerNumberFromInstallation(controlModel);
                // In mode 2 without an installation id parameter, the secondary id is stored as
                // the installation id, so later reads of the parameter find it.
                long idInstallation = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID", 0L);
                if (idInstallation == 0L) {
                    controlModel.removeParameter("com.velreza.handyman.PARAM_INSTALLATION_ID");
                    controlModel.addParameter("com.velreza.handyman.PARAM_INSTALLATION_ID", controlModel.getSecondaryId());
                }
            } else {
                customerId = controlModel.getSecondaryId();
            } 
            // The button label comes from the control model's content string, not from a customer
            // lookup.
            contentString = controlModel.getContentString();
        }
        // The button opens the customer list with creation of new items turned off.
        ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
        subscreenData.setFragment(FragmentType.CUSTOMER_DATA_LIST);
        Map<String, Serializable> customerExtras = new HashMap<String, Serializable>();
        customerExtras.put("com.velreza.handyman.NEW_ITEM_AVAILABLE", false);
        subscreenData.setExtras(customerExtras);
        // The picked model carries the from-order mode and the preselected address and contact
        // ids; mapCustomerAndAddress and getRecipientContact read them back when the order is
        // assembled.
        subscreenData.setPickedModel(new CustomerPickerModel(customerId, contentString, pickerFromOrder, 
                getCustomerAddressId(controlModel), getCustomerContactId(controlModel)));
        
        ButtonFieldModel customerModel = new ButtonFieldModel(new Label(contentString), subscreenData);
        generalInfoPageModel.addField(2131493492, customerModel);
        controlModel.getParameter("com.velreza.handyman.PARAM_ORDER_TYPE");
        // The customer is fixed by how the wizard was started, so the button is always disabled
        // here.
        customerModel.setEnabled(false);
    }

    /**
     * Returns -2 when no address id was passed. mapCustomerToOrder then finds no matching address,
     * unless one has id -2, and falls back to the customer's own address.
     */
    private long getCustomerAddressId(FormControlModel controlModel) {
        Long customerAddress = (Long) controlModel.getParameter("com.velreza.handyman.CUSTOMER_ADDRESS_ID");
        return customerAddress == null ? -2 : customerAddress.longValue();
    }
    /**
     * Same rule as getCustomerAddressId, but for the contact id parameter: -2 when absent, so the
     * customer's main contact fields are used.
     */
    private long getCustomerContactId(FormControlModel controlModel) {
        Long customerAddress = (Long) controlModel.getParameter("com.velreza.handyman.CUSTOMER_CONTACT_ID");
        return customerAddress == null ? -2 : customerAddress.longValue();
    }

   
    /**
     * Returns 0 when the order is not in the order cache.
     */
    private long getCustomerNumberFromOrder(long orderId) {
        OrdreVO order = _orderCacheBLL.getOrder(orderId);
        long customerNbr = 0L;
        if  (order != null) {
            customerNbr = order.getKundeNummer();
        }
        return customerNbr;
    }

    /**
     * Reads the customer reference of the installation object stored by disassemble; returns 0
     * when no installation object is present.
     */
    private long getCustomerNumberFromInstallation(FormControlModel controlModel) {
        InstallationVO installationVO = (InstallationVO) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
        long customerNbr = 0L;
        if (installationVO != null) {
            customerNbr = installationVO.getFrKunde();
        }
        return customerNbr;
    }

    /**
     * Adds the main category label and picker. The label is hidden whenever the picker is hidden,
     * so a label is never shown without its picker.
     */
    protected void addOrderCategoryModel(OrdreVO order, FormScreenModel rootModel, FormControlModel controlModel) {
        long category = getDefaultCategory(rootModel, controlModel, order);

        // The label text comes from settings, with a resource string when it is blank.
        String category1Label = _settingsVO.getCategory1Label();
        if (StringUTL.isBlank(category1Label)) {
            category1Label = getString(2131165358);
        }
        AFieldModel categoryLabelModel = new LabelFieldModel<String>(new Label(category1Label));
        ButtonFieldModel orderCategories = getOrderCategoryPicker(category, false);
        rootModel.addField(2131493456, categoryLabelModel);
        rootModel.addField(2131493457, orderCategories);

        updateVisibility(orderCategories.isVisible(), categoryLabelModel);
    }

    /**
     * Default main category, first non-zero wins. The order's own category comes first; failing
     * that, for a repair order, the contract default, then the installation default; failing that,
     * the last category used. Example: no order, repair order, contract default 0, installation
     * default 7 gives 7; a work order always gives the last-used value.
     */
    private long getDefaultCategory(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
        long category=0;
        if (order != null) {
            category = order.getOrdreKategori();
        } else {
            if (isRepairOrder(controlModel)) {
                ContractVO contract = getContract(screenModel, controlModel);
                if (contract != null && contract.getDefaultCategory1RO() != 0) {
                    category = contract.getDefaultCategory1RO();
                } else {
                    InstallationVO installationVO = (InstallationVO) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
                    // This branch also runs when a contract exists but has no default, unlike in
                    // assemble, where a contract shuts out the installation defaults.
                    if (installationVO != null && installationVO.getDefaultCategory1RO() != 0) {
                        category = installationVO.getDefaultCategory1RO();
                    }
                }
            } 
            if (category == 0) {
                category = _settingsLocalCacheBLL.getSettingsLocal().getSistOrdreKategori();
            }
        }
        return category;
    }
    /**
     * Reselects the main category after a contract change using the same default chain; the picker
     * must already exist on the given page.
     */
    private void updateOrderCategoryPicker(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
        long category = getDefaultCategory(screenModel, controlModel, order);
        ButtonFieldModel orderCategories = (ButtonFieldModel) screenModel.getFieldFromId(2131493457);
        PickerUTL.selectItem(orderCategories, category);
    }

    /**
     * Adds the first extra category label and picker, with the same label-follows-picker
     * visibility rule as the main category.
     */
    protected void addOrderCategoryExtra1Model(OrdreVO orderVO, FormScreenModel rootModel, FormControlModel controlModel) {
        long categoryExtra1 = getDefaultCategoryExtra1(rootModel, controlModel, orderVO);
        String category0Label = _settingsVO.getCategory0Label();
        if (StringUTL.isBlank(category0Label)) {
            category0Label = getString(2131165590);
        }
        LabelFieldModel<String> category0LabelModel = new LabelFieldModel<String>(new Label(category0Label));
        ButtonFieldModel extra1 = getOrderExtra1Picker(categoryExtra1);
        rootModel.addField(2131493458, category0LabelModel);
        rootModel.addField(2131493459, extra1);

        updateVisibility(extra1.isVisible(), category0LabelModel);
    }

    /**
     * Same default chain as getDefaultCategory, using the category-0 defaults of the contract and
     * installation and the last-used category-0 value.
     */
    private long getDefaultCategoryExtra1(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
        long categoryExtra1 = 0;
        if (order != null) {
            categoryExtra1 = order.getOrdreKategori0();
        } else {
            if (isRepairOrder(controlModel)) {
                ContractVO contract = getContract(screenModel, controlModel);
                if (contract != null && contract.getDefaultCategory0RO() != 0) {
                    categoryExtra1 = contract.getDefaultCategory0RO();
                } else {
                    InstallationVO installationVO = (InstallationVO) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
                    if (installationVO != null && installationVO.getDefaultCategory0RO() != 0) {
                        categoryExtra1 = installationVO.getDefaultCategory0RO();
                    }
                }
            } 
            if (categoryExtra1 == 0) {
                categoryExtra1 = _settingsLocalCacheBLL.getSettingsLocal().getSistOrdreKategori_0();
            }
        }
        return categoryExtra1;
    }

    /**
     * Reselects the first extra category after a contract change.
     */
    private void updateOrderCategoryExtra1Picker(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
        long categoryExtra1 = getDefaultCategoryExtra1(screenModel, controlModel, order);
        ButtonFieldModel extra1 = (ButtonFieldModel) screenModel.getFieldFromId(2131493459);
        PickerUTL.selectItem(extra1, categoryExtra1);
    }

    /**
     * Adds the second extra category label and picker, with the label hidden when the picker is
     * hidden.
     */
    protected void addOrderCategoryExtra2Model(OrdreVO orderVO, FormScreenModel rootModel, FormControlModel controlModel) {
        long categoryExtra2 = getDefaultCategoryExtra2(rootModel, controlModel, orderVO);
        String category999Label = _settingsVO.getCategory999Label();
        if (StringUTL.isBlank(category999Label)) {
            category999Label = getString(2131165591);
        }
        LabelFieldModel<String> category999LabelModel = new LabelFieldModel<String>(new Label(category999Label));
        ButtonFieldModel extra2 = getOrderExtra2Picker(categoryExtra2);
        rootModel.addField(2131493460, category999LabelModel);
        rootModel.addField(2131493461, extra2);

        updateVisibility(extra2.isVisible(), category999LabelModel);
    }

    /**
     * Same default chain as getDefaultCategory, using the category-999 values of the order,
     * contract, installation and last-used settings.
     */
    private long getDefaultCategoryExtra2(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
        long categoryExtra2 = 0;
        if (order != null) {
            categoryExtra2 = order.getOrdreKategori999();
        } else {
            if (isRepairOrder(controlModel)) {
                ContractVO contract = getContract(screenModel, controlModel);
                if (contract != null && contract.getDefaultCategory999RO() != 0) {
                    categoryExtra2 = contract.getDefaultCategory999RO();
                } else {
                    InstallationVO installationVO = (InstallationVO) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
                    if (installationVO != null && installationVO.getDefaultCategory999RO() != 0) {
                        categoryExtra2 = installationVO.getDefaultCategory999RO();
                    }
                }
            } 
            if (categoryExtra2 == 0) {
                categoryExtra2 = _settingsLocalCacheBLL.getSettingsLocal().getSistOrdreKategori_999(); 
            }
        }
        return categoryExtra2;
    }

    /**
     * Reselects the second extra category after a contract change.
     */
    private void updateOrderCategoryExtra2Picker(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
        long categoryExtra2 = getDefaultCategoryExtra2(screenModel, controlModel, order);
        ButtonFieldModel extra2 = (ButtonFieldModel) screenModel.getFieldFromId(2131493461);
        PickerUTL.selectItem(extra2, categoryExtra2);
    }
    
    /**
     * Builds the invoicing step; the price fields get their defaults from the source order when
     * there is one.
     */
    private FormScreenModel getInvoicingPageModel(OrdreVO orderVO, FormControlModel controlModel) {
        FormScreenModel invoicingModel = new FormScreenModel(2130903139);

        addInvoicingNavModel(orderVO, invoicingModel);
        addPriceModel(orderVO, invoicingModel, getSourceOrder(controlModel));
        addCostTypes(orderVO, invoicingModel);

        return invoicingModel;
    }


    /**
     * Builds the finalize step: the participants button and four toggles in group 0. Each toggle
     * is hidden when its feature is not allowed by settings.
     */
    private FormScreenModel getFinalizePageModel(OrdreVO orderVO, FormControlModel controlModel, boolean showInvoicing, OrdreVO sourceOrder) {
        FormScreenModel finalizeModel = new FormScreenModel(2130903124);

        addFinalizeNavModel(orderVO, finalizeModel, showInvoicing);

        // The button opens the participants page as a sub screen; that page is attached to this
        // one as a child by disassemble.
        ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
        subscreenData.setSubScreenId(2130903141);
        ButtonFieldModel participantsModel = new ButtonFieldModel(subscreenData);
        finalizeModel.addField(2131493451, participantsModel);

        // The plan-at-office toggle; mapModelToFields reads it together with the free-order
        // toggle.
        finalizeModel.addField(2131493452, new ToggleFieldModel());
        finalizeModel.addToGroup(0, 2131493452);

        ToggleFieldModel freeOrderModel = new ToggleFieldModel();
        // The free-order toggle is shown only when settings allow free orders.
        if (!_settingsCacheBLL.showFreeOrders()) {
            freeOrderModel.setVisibility(EVisibility.GONE);
        }
        finalizeModel.addField(2131493453, freeOrderModel);
        finalizeModel.addToGroup(0, 2131493453);

        // This toggle means "exclude from calendar", so a source order shown in the calendar
        // starts it off, and one hidden from the calendar starts it on. Without a source order it
        // starts off. mapModelToFields stores the inverse as the show-in-calendar flag.
        ToggleFieldModel calendarModel = new ToggleFieldModel(sourceOrder != null ? !sourceOrder.getShowIncalendar() : false);
        // Hidden unless calendar display is allowed and the resource planner licence is present.
        if (!_settingsCacheBLL.showInCalendarAllowed() || !_settingsCacheBLL.hasResourcePlannerLicence()) {
            calendarModel.setVisibility(EVisibility.GONE);
        }
        finalizeModel.addField(2131493454, calendarModel);
        finalizeModel.addToGroup(0, 2131493454);

        // The next-synchronisation toggle is mapped to 1 or 0 for the order confirmation flag, and
        // is hidden unless order confirmation is allowed.
        ToggleFieldModel nextSynchModel = new ToggleFieldModel();
        if (!_settingsCacheBLL.isOrderConfirmationAllowed()) {
            nextSynchModel.setVisibility(EVisibility.GONE);
        }
        finalizeModel.addField(2131493455, nextSynchModel);
        finalizeModel.addToGroup(0, 2131493455);

        return finalizeModel;
    }

    /**
     * Builds the quote step: price type, price or grouping fields, valid-until date, recipient
     * name, email and phone, terms of payment and document detail level. The recipient fields are
     * prefilled from the customer picked on the general info page.
     */
    private FormScreenModel getQuotePageModel(OrdreVO orderVO, CustomerPickerModel customerModel, FormControlModel controlModel) {
        FormScreenModel quoteModel = new FormScreenModel(2130903142);
        addQuoteNavModel(orderVO, quoteModel);

        // The groupings name goes into the label of the "fixed price from groupings" option, with
        // a resource string when the terminology entry is blank.
        String groupingsName = _terminologyCacheBLL.getKBHeading();
        if (StringUTL.isBlank(groupingsName)) {
            groupingsName = getString(2131165598);
        }
        
        List<Option> priceTypes = new ArrayList<Option>();
        Option fixedPrice = new Option(EQuoteOrderPricingTypeUTL.FIXED_PRICE.getCode(), getString(2131165363));
        Option fixedPriceFromGroupings = new Option(EQuoteOrderPricingTypeUTL.FIXED_PRICE_FROM_GROUPINGS.getCode(), getString(2131166544, groupingsName));
        Option runningExpenses = new Option(EQuoteOrderPricingTypeUTL.RUNNING_COSTS.getCode(), getString(2131166678));
        priceTypes.add(fixedPrice);
        priceTypes.add(fixedPriceFromGroupings);
        priceTypes.add(runningExpenses);

        // Fixed price is the preselected price type.
        RadioGroupFieldModel quotePriceTypeModel = new RadioGroupFieldModel(fixedPrice, priceTypes);
        quoteModel.addField(2131493574, quotePriceTypeModel);

        // Quote price
        LabelFieldModel priceLabel = new LabelFieldModel();
        quoteModel.addField(2131493575, priceLabel);

        // Quote grouping for pricing
        List<DataModel> groupingsForPricing = new ArrayList<DataModel>();
        // The pricing grouping picker offers the three groupings under their configured labels and
        // starts on the first.
        groupingsForPricing.add(new DataModel(EQuoteOrderGroupingUTL.GROUPING_1.getCode(), GroupingsUTL.getKB1Label(null)));
        groupingsForPricing.add(new DataModel(EQuoteOrderGroupingUTL.GROUPING_2.getCode(), GroupingsUTL.getKB2Label(null)));
        groupingsForPricing.add(new DataModel(EQuoteOrderGroupingUTL.GROUPING_3.getCode(), GroupingsUTL.getKB3Label(null)));
        ButtonFieldModel quoteGroupingsButtonModel = PickerUTL.getPicker(groupingsForPricing);
        quoteModel.addField(2131493576, quoteGroupingsButtonModel);
        PickerUTL.selectItem(quoteGroupingsButtonModel, EQuoteOrderGroupingUTL.GROUPING_1.getCode());

        // Quote price quote total field
        EditNumberFieldModel quotePriceQuoteTotalModel = new EditNumberFieldModel();
        quoteModel.addField(2131493577, quotePriceQuoteTotalModel);

        // Must run after the radio group, price label, grouping picker and total field are on the
        // page, because it looks all four up by id to set their initial visibility.
        updateQuotePriceTypeDependent(quoteModel, controlModel);
        
        // Quote valid until date
        Calendar validUntilDate = Calendar.getInstance();
        validUntilDate.set(Calendar.HOUR_OF_DAY, 0);
        validUntilDate.set(Calendar.MINUTE, 0);
        validUntilDate.set(Calendar.SECOND, 0);
        Date today = validUntilDate.getTime();
        // Adding to DAY_OF_WEEK with Calendar.add moves the date forward by whole days, so the
        // default is midnight 60 days from today.
        validUntilDate.add(Calendar.DAY_OF_WEEK, 60);
        EditDateTimeFieldModel quoteValidUntil = new EditDateTimeFieldModel(validUntilDate.getTime(), DateTimeMode.DATE);
        quoteValidUntil.setMinValue(today);
        quoteModel.addField(2131493579, quoteValidUntil);
        
        // Quote recipient name
        ContactVO recipientContact = getRecipientContact(customerModel, controlModel);
        EditStringFieldModel quoteName = new EditStringFieldModel((recipientContact != null) ? recipientContact.getName() : "");
        quoteModel.addField(2131493581, quoteName);
        quoteModel.addToGroup(1, 2131493581);

        // Quote recipient email
        EditStringFieldModel quoteEmail = new EditStringFieldModel((recipientContact != null) ? recipientContact.getEmail() : "");
        quoteModel.addField(2131493582, quoteEmail);
        quoteModel.addToGroup(1, 2131493582);

        // Quote recipient phone
        EditStringFieldModel quotePhone = new EditStringFieldModel((recipientContact != null) ? StringUTL.isBlank(recipientContact.getTelephone()) ? recipientContact.getMobile() : recipientContact.getTelephone() : "");
        quoteModel.addField(2131493583, quotePhone);
        quoteModel.addToGroup(1, 2131493583);

        // Terms of payment
        ButtonFieldModel termsOfPaymentButton = getTermsOfPaymentPickerModel();
        quoteModel.addField(2131493585, termsOfPaymentButton);

        // Document details
        List<DataModel> documentDetailsItems = new ArrayList<DataModel>();
        documentDetailsItems.add(new DataModel(EQuoteOrderDocumentDetailsUTL.GRAND_TOTAL.getCode(), getString(2131166499)));
        documentDetailsItems.add(new DataModel(EQuoteOrderDocumentDetailsUTL.TOTALS_AND_GRAND_TOTAL.getCode(), getString(2131166498)));
        documentDetailsItems.add(new DataModel(EQuoteOrderDocumentDetailsUTL.ALL_DETAILS_AND_TOTALS_AND_GRAND_TOTAL.getCode(), getString(2131166454)));
        ButtonFieldModel documentDetailsButton = PickerUTL.getPicker(documentDetailsItems);
        quoteModel.addField(2131493587, documentDetailsButton);
        PickerUTL.selectItem(documentDetailsButton, EQuoteOrderDocumentDetailsUTL.GRAND_TOTAL.getCode());
        
        return quoteModel;
    }

    /**
     * Shows the fields that fit the selected price type. Fixed price shows the price label and the
     * total field; fixed price from groupings shows the price label, with another text, and the
     * grouping picker; running costs hides all three.
     */
    private void updateQuotePriceTypeDependent(FormScreenModel screenModel, FormControlModel controlModel) {
        RadioGroupFieldModel quotePriceTypeModel = (RadioGroupFieldModel) screenModel.getFieldFromId(2131493574);
        LabelFieldModel priceLabel = (LabelFieldModel) screenModel.getFieldFromId(2131493575);
        ButtonFieldModel quoteGroupingsButtonModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493576);
        EditNumberFieldModel quotePriceQuoteTotalModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493577);
        
        // The radio option ids are the pricing type codes, so the selected id maps straight back
        // to the enum.
        EQuoteOrderPricingTypeUTL priceType = EQuoteOrderPricingTypeUTL.valueOf((int) quotePriceTypeModel.getValue().getId());
        switch (priceType) {
        case FIXED_PRICE:
            {
                priceLabel.setVisibility(EVisibility.VISIBLE);
                priceLabel.setLabel(new Label(2131165364));
                quoteGroupingsButtonModel.setVisibility(EVisibility.GONE);
                quotePriceQuoteTotalModel.setVisibility(EVisibility.VISIBLE);
            }
            break;
        case FIXED_PRICE_FROM_GROUPINGS:
            {
                priceLabel.setVisibility(EVisibility.VISIBLE);
                priceLabel.setLabel(new Label(2131166547));
                quoteGroupingsButtonModel.setVisibility(EVisibility.VISIBLE);
                quotePriceQuoteTotalModel.setVisibility(EVisibility.GONE);
            }
            break;
        case RUNNING_COSTS:
            {
                priceLabel.setVisibility(EVisibility.GONE);
                quoteGroupingsButtonModel.setVisibility(EVisibility.GONE);
                quotePriceQuoteTotalModel.setVisibility(EVisibility.GONE);
            }
            break;
        }
        // The three fields are marked dirty whatever the branch, so the view redraws them after
        // each change.
        priceLabel.setDirty(true);
        quoteGroupingsButtonModel.setDirty(true);
        quotePriceQuoteTotalModel.setDirty(true);
    }
    
    /**
     * Builds the participants page: main participant picker, new participant picker and a list
     * that starts with the main participant only.
     */
    private FormScreenModel getParticipantsPageModel(OrdreVO orderVO, FormControlModel controlModel) {
        List<ParticipantModel> currentOrderParticipants = OrderCacheBLL.getNewParticipants(orderVO);

        FormScreenModel finalizeModel = new FormScreenModel(2130903141);

        String mainParticipant = _terminologyCacheBLL.getHovedansvarlig();
        // Falls back to a resource string when the terminology entry is null or empty.
        if (mainParticipant == null || mainParticipant.length() == 0) {
            mainParticipant = getString(2131165376);
        }
        finalizeModel.addField(2131493502, new LabelFieldModel<String>(new Label(mainParticipant)));
        ButtonFieldModel mainParticipantModel = getMainParticipantPickerModel(orderVO, currentOrderParticipants);
        finalizeModel.addField(2131493503, mainParticipantModel);
        finalizeModel.addField(2131493504, new LabelFieldModel<String>(new Label(2131165370)));
        finalizeModel.addField(2131493505, getNewParticipantPickerModel(orderVO));
        // The list is built from the main participant picker's selection, so that picker must be
        // created first.
        List<ListItemButtonFieldModel<ParticipantModel>> participants = getParticipants(mainParticipantModel);
        finalizeModel.addField(2131493506, new ListFieldModel(participants));
        // Refreshes the new-participant picker against the list just added.
        updateNewParticipantsPicker(finalizeModel);

        return finalizeModel;
    }

    /**
     * Returns a one-item list holding the main participant, marked as received with no
     * registration and not deletable. The main participant picker must have a selected item, since
     * its name and id are read without a null check.
     */
    private List<ListItemButtonFieldModel<ParticipantModel>> getParticipants(ButtonFieldModel mainParticipantModel) {
        DataModel mainParticipantDataModel = PickerUTL.getSelectedItem(mainParticipantModel);

        // Main participant 
        List<ListItemButtonFieldModel<ParticipantModel>> participants = new ArrayList<ListItemButtonFieldModel<ParticipantModel>>();
        String label = mainParticipantDataModel.getItemName();
        ParticipantModel newParticipant = new ParticipantModel(mainParticipantDataModel.getItemId(), EParticipantStatusUTL.RECEIVED_NO_REGISTRATION_YET, false, true);
        ListItemButtonFieldModel<ParticipantModel> item = new ListItemButtonFieldModel<ParticipantModel>(new Label(label));
        item.setId(newParticipant.getId());
        item.setValue(newParticipant);
        item.setDeleteable(false);
        participants.add(item);

        return participants;
    }

    /**
     * A new wizard has no existing order, so the pages are built from defaults alone.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        return disassemble(null, controlModel);
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        boolean validationResult = true;

        switch (screenModel.getLayoutId()) {
        // On this page only a change of field 2131493139 has an effect: it copies the work
        // location from the previous step into the address fields.
        case 2130903077:
            switch (changedId) {
            case 2131493139:
                copyAddressFromWorkLocation(screenModel);
                break;
            }
            break;
        // Same address copy on this page, plus keeping the customer button label in step with the
        // name fields and switching labels and validators when the business toggle changes.
        case 2130903082:
            switch (changedId) {
            case 2131493139:
                copyAddressFromWorkLocation(screenModel);
                break;
            case 2131493151:
                initCustomerButton(screenModel);
                break;
            // For a business customer only the name field is required, through BlankValidator.
            // Otherwise each of the two name fields gets a CustomerNameValidator tied to the
            // other.
            case 2131493187:
                ToggleFieldModel business = (ToggleFieldModel) screenModel.getFieldFromId(2131493187);
                EditStringFieldModel name = (EditStringFieldModel)screenModel.getFieldFromId(2131493151);
                EditStringFieldModel vat = (EditStringFieldModel)screenModel.getFieldFromId(2131493188);
                if (business.getValue()) {
                    name.setLabel(new Label(2131166206));
                    vat.setLabel(new Label(2131165718));
                    name.clearValidators();
                    vat.clearValidators();
                    name.addOrReplaceValidator(new BlankValidator());
                } else {
                    name.setLabel(new Label(2131166255));
                    vat.setLabel(new Label(2131166144));
                    name.addOrReplaceValidator(new CustomerNameValidator(vat));
                    vat.addOrReplaceValidator(new CustomerNameValidator(name));
                }
                name.setDirty(true);
                vat.setDirty(true);
                break;
            case 2131493188:
                    initCustomerButton(screenModel);
                break;
            }
            break;
        // A contract change first rebuilds the SLA picker and contract description, then updates
        // the contract instance, then re-derives categories and customer fields from the new
        // contract's defaults.
        case 2130903120:
            switch (changedId) {
            case 2131493411:
                updateContractDependent(screenModel, controlModel);
                updateContractInstance(screenModel, controlModel);
                updateCategoryAndCustomerInfoForContract(screenModel, controlModel, getSourceOrder(controlModel));
                break;
            // Picking another SLA only refreshes the two SLA info labels.
            case 2131493413:
                ButtonFieldModel slaPicker = (ButtonFieldModel) screenModel.getFieldFromId(2131493413);
                updateSLAData(screenModel, Long.valueOf(PickerUTL.getSelectedId(slaPicker)));
                break;
            }
            break;

        case 2130903129:
            switch (changedId) {
            // After a customer is picked, the button label shows the pick, and a wizard started on
            // the customer entry page moves its root to the general info page.
            case 2131493492:
                updateCustomerButton(screenModel, changedId);
                updateBackButtonBehaviour(screenModel, controlModel);
                break;
            // A category change may bring a different default for the quote's terms of payment.
            case 2131493457:
                updateTermsOfPayment(screenModel, controlModel);
                break;
            // A new person in charge may make a selected free order invalid.
            case 2131493469:
                checkFreeOrder(screenModel, controlModel);
                break;
            }
            break;

        // The cases fall through on purpose. Changing the participants button relabels it, then
        // reapplies plan-at-office and free-order handling. Changing plan-at-office reapplies
        // free-order handling as well.
        case 2130903124:
            switch (changedId) {
            case 2131493451:
                updateParticipantButton(screenModel, false);
                // fall through
            case 2131493452:
                handlePlanAtOffice(screenModel);
                // fall through
            case 2131493453:
                handleFreeOrder(screenModel);
                break;
            }
            break;

        case 2130903139:
            switch (changedId) {
            case 2131493493:
                updatePriceTypeDependents(screenModel, changedId, controlModel);
                break;
            }
            break;

        case 2130903142:
            switch (changedId) {
            case 2131493574:
                updateQuotePriceTypeDependent(screenModel, controlModel);
                break;
            }
            break;

        // Participant changes keep the main participant picker, the new participant picker and the
        // list consistent with each other.
        case 2130903141:
            switch (changedId) {
            case 2131493503:
                validationResult &= validateMainParticipant(screenModel);
                break;

            case 2131493505:
                validationResult &= validateNewParticipant(screenModel);
                updateNewParticipantsPicker(screenModel);
                break;

            case 2131493506:
                populateMainParticipants(screenModel, controlModel);
                updateNewParticipantsPicker(screenModel);
                break;
            }
            break;
        }

        // Child pages get the same changed id, so a change on the participants child page is also
        // handled when validation starts at the finalize page.
        Collection<FormScreenModel> children = screenModel.getChildModels().values();
        for (FormScreenModel childModel : children) {
            validationResult &= validate(childModel, changedId, controlModel);
        }

        return validationResult;
    }

    /**
     * Fills the two SLA info labels from the selected SLA and hides them when none is selected.
     * The start and end times are treated as seconds, with only the time of day kept. Example: a
     * start of 30600 gives (30600 % 86400) / 3600 = 8 hours and (30600 % 3600) / 60 = 30 minutes,
     * so 8:30.
     */
    public static void updateSLAData(FormScreenModel screenModel, InstallationSlaVO selected) {
        LabelFieldModel slaInfo = (LabelFieldModel) screenModel.getFieldFromId(2131493414);

        final int hoursFrom = selected == null ? 0 : (int) ((selected.getTimeFrom() % 86400L) / 3600L);
        final int minutesFrom = selected == null ? 0 : (int) ((selected.getTimeFrom() % 3600L) / 60L);
        final int hoursTo = selected == null ? 0 : (int) ((selected.getTimeTo() % 86400L) / 3600L);
        final int minutesTo = selected == null ? 0 : (int) ((selected.getTimeTo() % 3600L) / 60L);
        String label = ResourceUTL.getString(2131165389, hoursFrom, minutesFrom, hoursTo, minutesTo);
        slaInfo.setLabel(new Label(label));
        slaInfo.setVisibility(selected == null ? EVisibility.GONE : EVisibility.VISIBLE);
        slaInfo.setDirty(true);

        // The response time is shown in hours: 7200 seconds gives 2.
        double responseHours = selected == null ? 0 : selected.getRequestResponseTime() / 3600L;
        String responseTime = ResourceUTL.getString(2131165390, NumberUTL.format(responseHours));
        LabelFieldModel<String> slaBasicDataModel = (LabelFieldModel) screenModel.getFieldFromId(2131493415);
        slaBasicDataModel.setLabel(new Label(responseTime));
        slaBasicDataModel.setVisibility(selected == null ? EVisibility.GONE : EVisibility.VISIBLE);
        slaBasicDataModel.setDirty(true);

    }

    /**
     * A null id hides the SLA labels; otherwise the SLA is looked up first.
     */
    private void updateSLAData(FormScreenModel screenModel, Long idInstallationSla) {
        updateSLAData(screenModel, (idInstallationSla == null) ? null : equipmentDataListPVL.getInstallationSla(idInstallationSla));
    }

    /**
     * Rebuilds the customer button label while the name fields are typed. The button is three
     * getNextStep hops from this page, so the step order set by combineWizardSteps must keep that
     * distance. A business customer shows the name field alone. Otherwise the second field, a
     * comma and the first field are joined, so "X" and "Y" give "X, Y".
     */
    private void initCustomerButton(FormScreenModel model) {
        ButtonFieldModel customerButton = (ButtonFieldModel) model.getNextStep().getNextStep().getNextStep().getFieldFromId(2131493492);
        ToggleFieldModel business = (ToggleFieldModel) model.getFieldFromId(2131493187);
        EditStringFieldModel name = (EditStringFieldModel) model.getFieldFromId(2131493151);
        EditStringFieldModel vat = (EditStringFieldModel) model.getFieldFromId(2131493188);
        String customerName;
        if (business.getValue()) {
            customerName = name.getValue();
        } else {
            customerName = vat.getValue() + ", " + name.getValue(); 
        }
        customerButton.setLabel(new Label(customerName));
    }

    /**
     * Copies every work-location field from the previous step into the matching address field of
     * this page; the country goes through its country code.
     */
    private void copyAddressFromWorkLocation(FormScreenModel addressModel) {
        FormScreenModel workLocationModel = addressModel.getPrevStep();
        EditStringFieldModel workLocationName = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493176);
        EditStringFieldModel workLocationAddress = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493177);
        EditStringFieldModel workLocationStreetNo = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493178);
        EditStringFieldModel workLocationAddress2 = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493179);
        EditStringFieldModel workLocationAddress3 = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493180);
        EditStringFieldModel workLocationPostcode = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493181);
        EditStringFieldModel workLocationTown = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493182);
        ButtonFieldModel workLocationCountry = (ButtonFieldModel) workLocationModel.getFieldFromId(2131493183);
        EditStringFieldModel workLocationAddress4 = (EditStringFieldModel) workLocationModel.getFieldFromId(2131493184);
        EditStringFieldModel addressName = (EditStringFieldModel) addressModel.getFieldFromId(2131493140);
        EditStringFieldModel addressAddress = (EditStringFieldModel) addressModel.getFieldFromId(2131493141);
        EditStringFieldModel addressStreetNo = (EditStringFieldModel) addressModel.getFieldFromId(2131493142);
        EditStringFieldModel addressAddress2 = (EditStringFieldModel) addressModel.getFieldFromId(2131493143);
        EditStringFieldModel addressAddress3 = (EditStringFieldModel) addressModel.getFieldFromId(2131493144);
        EditStringFieldModel addressPostcode = (EditStringFieldModel) addressModel.getFieldFromId(2131493145);
        EditStringFieldModel addressTown = (EditStringFieldModel) addressModel.getFieldFromId(2131493146);
        ButtonFieldModel addressCountry = (ButtonFieldModel) addressModel.getFieldFromId(2131493147);
        EditStringFieldModel addressAddress4 = (EditStringFieldModel) addressModel.getFieldFromId(2131493148);

        addressName.setValue(workLocationName.getValue());
        addressName.setDirty(true);
        addressAddress.setValue(workLocationAddress.getValue());
        addressStreetNo.setValue(workLocationStreetNo.getValue());
        addressAddress2.setValue(workLocationAddress2.getValue());
        addressAddress3.setValue(workLocationAddress3.getValue());
        addressPostcode.setValue(workLocationPostcode.getValue());
        addressTown.setValue(workLocationTown.getValue());
        CountryUTL.selectCountry(addressCountry, CountryUTL.getCountryCode(workLocationCountry));
        addressAddress4.setValue(workLocationAddress4.getValue());

    }

    /**
     * Relabels the customer button only when a customer id other than 0 has been picked.
     */
    private void updateCustomerButton(FormScreenModel screenModel, int changedId) {
        ButtonFieldModel customerButton = (ButtonFieldModel) screenModel.getFieldFromId(changedId);
        if (customerButton.getSubscreenData().getPickedModel().getPickedId() != 0L) {
            customerButton.setLabel(new Label(customerButton.getSubscreenData().getPickedModel().getPickedContent()));
            customerButton.setDirty(true);
        }
    }

    /**
     * Once a customer is picked on a wizard whose root is the customer entry page, the root moves
     * to the general info page and the left navigation button gets another text.
     */
    private void updateBackButtonBehaviour(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel customerButton = (ButtonFieldModel) screenModel.getFieldFromId(2131493492);
        if (controlModel.getRootLayoutId() == 2130903082 &&
                customerButton.getSubscreenData().getPickedModel().getPickedId() != 0L) {
            controlModel.setRootLayoutId(2130903129);
            screenModel.getNavigationBarModel().setLeftButtonText(getString(2131166337));
        }        
    }

    /**
     * Returns the quote terms of payment linked to the selected main category, or 0 when no
     * category is selected, the category is unknown or the page has no category picker.
     */
    private long getDefaultTermsOfPayment(FormScreenModel screenModel) {
        long termsOfPayment = 0;
        ButtonFieldModel categoryButton = (ButtonFieldModel) screenModel.getFieldFromId(2131493457);
        long selectedCategory = PickerUTL.getSelectedId(categoryButton);
        if (selectedCategory != 0) {
            CategoryVO category = _categoryCacheBLL.getCategory(selectedCategory);
            if (category != null) {
                termsOfPayment = category.getFrQuoteOrderTermsOfPayment();
            }
        }
        return termsOfPayment;
    }

    /**
     * Only in quote mode and only on a page that holds the terms picker. A default of 0 leaves the
     * user's current choice alone.
     */
    private void updateTermsOfPayment(FormScreenModel screenModel, FormControlModel controlModel) {
        if (isQuoteMode(controlModel)) {
            ButtonFieldModel termsOfPayment = (ButtonFieldModel) screenModel.getFieldFromId(2131493585);
            if (termsOfPayment != null) { // Only the quote screen has this field
                long defaultTermsOfPayment = getDefaultTermsOfPayment(screenModel);
                if (defaultTermsOfPayment != 0) {
                    PickerUTL.selectItem(termsOfPayment, defaultTermsOfPayment);
                    termsOfPayment.setDirty(true);
                }
            }
        }
    }

    /**
     * Turning plan-at-office on clears and disables the free-order and exclude-calendar toggles
     * and disables the participants button. Turning it off enables all three again. defaultEnabled
     * is false, so the participants button is enabled exactly when plan-at-office is off.
     */
    private void handlePlanAtOffice(FormScreenModel screenModel) {
        boolean defaultEnabled = false;
        ToggleFieldModel planAtOffice = (ToggleFieldModel) screenModel.getFieldFromId(2131493452);
        ToggleFieldModel freeOrder = (ToggleFieldModel) screenModel.getFieldFromId(2131493453);
        ToggleFieldModel excludeCalendar = (ToggleFieldModel) screenModel.getFieldFromId(2131493454);
        boolean checked = planAtOffice.getValue();
        if (checked) {
            freeOrder.setValue(false);
            excludeCalendar.setValue(false);
        }
        freeOrder.setEnabled(!checked);
        excludeCalendar.setEnabled(!checked);
        updateParticipantButton(screenModel, checked);
        enableParticipants(screenModel, !checked ? true : defaultEnabled);
        freeOrder.setDirty(true);
        excludeCalendar.setDirty(true);
    }

    /**
     * Fails, and turns the free order off, when the free-order toggle is enabled and on while the
     * selected person in charge has id 0. Every other case, including no selection, counts as
     * success.
     */
    public boolean isPersonInChargeSuccess(FormScreenModel screenModel) {
        ToggleFieldModel freeOrder = (ToggleFieldModel) screenModel.getFieldFromId(2131493453);
        ButtonFieldModel personInChargeSCP = (ButtonFieldModel) screenModel.getFieldFromId(2131493469);
        DataModel personInCharge = PickerUTL.getSelectedItem(personInChargeSCP);
        boolean success = true;
        if (freeOrder.isEnabled() && freeOrder.getValue() && personInCharge != null && personInCharge.getItemId() == 0L) {
            freeOrder.setValue(false);
            freeOrder.setDirty(true);
            success = false;
        } 
        return success;
    }

    /**
     * Builds the warning about a missing person in charge, with the same terminology fallback as
     * the general info label.
     */
    public String getPersonInChargeWarningMessage() {
        String personInCharge = _terminologyCacheBLL.getSaksbehandler();
        return getString(2131166638, StringUTL.isBlank(personInCharge) ? getString(2131165373) : personInCharge);
    }

    /**
     * Not applied in quote mode. When the person-in-charge check turns the free order off, the
     * participants button is re-enabled through handleFreeOrder.
     */
    private void checkFreeOrder(FormScreenModel screenModel, FormControlModel controlModel) {
        if (!isQuoteMode(controlModel) && !isPersonInChargeSuccess(screenModel)) {
            handleFreeOrder(screenModel);
        } 
    }
    
    /**
     * When the free-order toggle can be changed, the participants button is enabled only while the
     * toggle is off. A disabled toggle, as set by plan-at-office, leaves the button alone.
     */
    private void handleFreeOrder(FormScreenModel screenModel) {
        ToggleFieldModel freeOrder = (ToggleFieldModel) screenModel.getFieldFromId(2131493453);
        if (freeOrder.isEnabled()) {
            enableParticipants(screenModel, !freeOrder.getValue());
        }
    }

    /**
     * Marked dirty so the view redraws the button's new state.
     */
    private void enableParticipants(FormScreenModel screenModel, boolean enabled) {
        ButtonFieldModel participants = (ButtonFieldModel) screenModel.getFieldFromId(2131493451);
        participants.setEnabled(enabled);
        participants.setDirty(true);
    }

    /**
     * Sets the participants button text. With plan-at-office on, it shows the participants text
     * with the plan-at-office text in brackets. With one participant who is the current employee,
     * it shows a single resource string. Otherwise it shows the count, for example 3 participants
     * give the participants text followed by "(3)". The participants child page must be attached
     * to this page.
     */
    private void updateParticipantButton(FormScreenModel screenModel, boolean planAtTheOffice) {
        ButtonFieldModel pickerModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493451);

        ListFieldModel participantsList = (ListFieldModel) screenModel.getChildFormScreenModel(2130903141).getFieldFromId(2131493506);
        List<ListItemButtonFieldModel<Object>> items = participantsList.getElements();
        int size = participantsList.getElements().size();
        String labelText;
        if (planAtTheOffice) {
            labelText = ResourceUTL.getString(2131165370) + " (" + ResourceUTL.getString(2131165372) + ")";
        } else if (size == 1 && items.get(0).getId() == _settingsCacheBLL.getEmployeeId()) {
            labelText = getString(2131165683);
        } else {
            labelText = getString(2131165370) + " (" + size + ")";
        }
        pickerModel.setLabel(new Label(labelText));
    }

    /**
     * Assembles the order or quote from all pages, gives it an id, stores the last-used categories
     * and person in charge, and inserts it.
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        OrdreVO order = (OrdreVO) assemble(screenModel, controlModel);

        Long modelId = controlModel.getPrimaryId();
        // An existing primary id is reused; otherwise the next local id is taken from the quote or
        // order counter and written back to the control model, so a repeated save keeps the same
        // id.
        if (modelId != null && modelId != 0L) {
            order.setIdOrdre(modelId);
        } else {
            order.setIdOrdre(_settingsLocalCacheBLL.getNextRecordId(isQuoteMode(controlModel) ? ESettingsLocalUTL.LAST_ID_QUOTE : ESettingsLocalUTL.LAST_ID_ORDER));
            controlModel.setPrimaryId(order.getIdOrdre());
        }

        // Runs before the insert so the next wizard defaults to the categories chosen here.
        updateSistValues(order);

        // Quotes are stored with quote status, the person in charge as the responsible employee
        // and the current department; these casts hold because assemble created a QuoteOrderVO in
        // quote mode.
        if (isQuoteMode(controlModel)) {
            ((QuoteOrderVO)order).setStatus(EQuoteStatusUTL.QUOTE);
            ((QuoteOrderVO)order).setFrAnsattResponsible(order.getSaksbehandler());
            ((QuoteOrderVO)order).setFrDepartment(SettingsCacheBLL.getInstance().getDepartmentId());
            quotePVL.insertQuote(QuoteCacheBLL.convert((QuoteOrderVO)order));
            _settingsLocalCacheBLL.setLastUsedQuote(order.getIdOrdre());
        } else {
            _orderPVL.insertOrder(order);
            // An appointment is created only when the order is to be shown in the calendar, which
            // is the inverse of the exclude-calendar toggle.
            if (order.getShowIncalendar()) {
                orderAppointmentPVL.createNewAppointment(order);
            }

            // Standard checklists are added only when all three hold: there is no hours-and-costs
            // client licence; the order is not in the KL_TA_NY_SP state, or its known number came
            // with the flag parameter; and the current user is the main owner or the order is
            // free.
            boolean knownOrderNumberFromGetERP = (Boolean) controlModel.getParameter("KnownOrderNumberGetERP", false);
            if (!_settingsCacheBLL.hasHoursAndCostsClientLicense() &&
                    ((order.getTilstand() != EOrdreTilstandUTL.KL_TA_NY_SP) ||knownOrderNumberFromGetERP) &&
                    (order.isHovedeier() || order.getLedig() != 0L)) {
                insertStandardChecklistsForOrder(order, (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID"));
            }

            // The known order number is remembered only when one was given.
            _settingsLocalCacheBLL.setLastUsedOrder(order.getIdOrdre());
            String knownOrderNumber = (String) controlModel.getParameter("KnownOrderNumber");
            if (!StringUTL.isBlank(knownOrderNumber)) {
                _settingsLocalCacheBLL.setLastUsedKnownOrderNumber(knownOrderNumber);
            }
        }
    }

    /**
     * Writes the three chosen categories to the local settings, so getDefaultCategory and its
     * siblings offer them next time, and stores the person in charge for the last-used picker.
     */
    private void updateSistValues(OrdreVO order) {
        SettingsLocalVO settingsLocal = _settingsLocalCacheBLL.getSettingsLocal();
        settingsLocal.setSistOrdreKategori(order.getOrdreKategori());
        settingsLocal.setSistOrdreKategori_0(order.getOrdreKategori0());
        settingsLocal.setSistOrdreKategori_999(order.getOrdreKategori999());
        _settingsLocalCacheBLL.updateSettingsLocal(settingsLocal);

        // Store person in charge for "last used" picker type
        AppConfigUTL.getInstance().setLastUsedOfficialInCharge(order.getSaksbehandler());
    }

    /**
     * Copies the values of this page's fields into the order, dispatching on field id, then does
     * the same for each child page and each following step. The quote-page cases cast to
     * QuoteOrderVO, so they only work on the value object assemble creates in quote mode.
     */
    private IVO mapModelToFields(FormScreenModel model, FormControlModel controlModel, OrdreVO orderVO) {
        Set<Integer> fieldsKeys = model.getFieldsKeys();
        for (Integer fieldKey : fieldsKeys) {
            switch (fieldKey) {
            case 2131493470:
                EditStringFieldModel orderName = (EditStringFieldModel) model.getFieldFromId(2131493470);
                orderVO.setOrderName(orderName.getValue());
                break;
            case 2131493469:
                ButtonFieldModel personInChargeSCP = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                DataModel personInCharge = PickerUTL.getSelectedItem(personInChargeSCP);
                if (personInCharge != null) {
                    orderVO.setSaksbehandler(personInCharge.getItemId());
                }
                break;
            case 2131493140:
                EditStringFieldModel addressName = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setAdresseNavn(addressName.getValue());
                break;
            case 2131493141:
                EditStringFieldModel addressAddress = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setAdresse1(addressAddress.getValue());
                break;
            case 2131493142:
                EditStringFieldModel addressStreetNo = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setGateNummer(addressStreetNo.getValue());
                break;
            case 2131493143:
                EditStringFieldModel addressAddress2 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setAdresse2(addressAddress2.getValue());
                break;
            // The third and fourth address lines are mapped only when settings enable them;
            // otherwise the order keeps its previous values for them.
            case 2131493144:
                if (_settingsCacheBLL.isUseAddress34()) {
                    EditStringFieldModel addressAddress3 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                    orderVO.setAdresse3(addressAddress3.getValue());    
                }
                break;
            case 2131493145:
                EditStringFieldModel addressPostcode = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setPostnr(addressPostcode.getValue());
                break;
            case 2131493146:
                EditStringFieldModel addressTown = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setPoststed(addressTown.getValue());
                break;
            case 2131493147:
                ButtonFieldModel addressCountry = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setLand(CountryUTL.getCountryCode(addressCountry));
                break;
            case 2131493148:
                if (_settingsCacheBLL.isUseAddress34()) {
                    EditStringFieldModel addressAddress4 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                    orderVO.setAdresse4(addressAddress4.getValue());
                }
                break;
            case 2131493160:
                EditStringFieldModel contactName = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setKontakt(contactName.getValue());
                break;
            case 2131493161:
                EditStringFieldModel contactTel1 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setTelefon1(contactTel1.getValue());
                break;
            case 2131493162:
                EditStringFieldModel contactTel2 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setTelefon2(contactTel2.getValue());
                break;
            case 2131493176:
                EditStringFieldModel workLocationName = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setArbAdresseNavn(workLocationName.getValue());
                break;
            case 2131493177:
                EditStringFieldModel workLocationAddress = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setArbeidssted(workLocationAddress.getValue());
                break;
            case 2131493178:
                EditStringFieldModel workLocationStreetNo = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setArbGateNummer(workLocationStreetNo.getValue());
                break;
            case 2131493179:
                EditStringFieldModel workLocationAddress2 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setArbAdresse2(workLocationAddress2.getValue());
                break;
            case 2131493180:
                if (_settingsCacheBLL.isUseAddress34()) {
                    EditStringFieldModel workLocationAddress3 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                    orderVO.setArbAdresse3(workLocationAddress3.getValue());
                }
                break;
            case 2131493181:
                EditStringFieldModel workLocationPostcode = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setArbPostnr(workLocationPostcode.getValue());
                break;
            case 2131493182:
                EditStringFieldModel workLocationTown = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setArbPoststed(workLocationTown.getValue());
                break;
            case 2131493183:
                ButtonFieldModel workLocationCountry = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setArbLand(CountryUTL.getCountryCode(workLocationCountry));
                break;
            case 2131493184:
                if (_settingsCacheBLL.isUseAddress34()) {
                    EditStringFieldModel workLocationAddress4 = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                    orderVO.setArbAdresse4(workLocationAddress4.getValue());
                }
                break;
            case 2131493189:
                EditStringFieldModel email = (EditStringFieldModel)model.getFieldFromId(fieldKey);
                orderVO.setePostAdresse(email.getValue());
                break;
            // For a business customer the name field is the customer name and the second field is
            // the organisation number. For others the name is built as "second, first", as in
            // initCustomerButton, and no organisation number is set.
            case 2131493187:
                ToggleFieldModel business = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setFirmakunde(business.getValue());
                EditStringFieldModel name = (EditStringFieldModel) model.getFieldFromId(2131493151);
                EditStringFieldModel vat = (EditStringFieldModel)model.getFieldFromId(2131493188);
                if (orderVO.getFirmakunde()) {
                    orderVO.setKundeNavn(name.getValue());
                    orderVO.setOrgNummer(vat.getValue());
                } else {
                    orderVO.setKundeNavn(vat.getValue() + ", " + name.getValue());
                }
                break;
            case 2131493471:
                mapCustomerRef(model, orderVO);
                break;
            case 2131493472:
                mapRequisition(model, orderVO);
                break;
            case 2131493473:
                mapMainOrder(model, orderVO);
                break;
            // A hidden contract picker leaves the order's contract unset; the same rule applies to
            // the SLA below.
            case 2131493411:
                ButtonFieldModel contractModel = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                if (contractModel.isVisible()) {
                    orderVO.setFrContractId(PickerUTL.getSelectedId(contractModel));
                }
                break;
            case 2131493413:
                ButtonFieldModel slaModel = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                if (slaModel.isVisible()) {
                    orderVO.setFRInstallationServiceLevel(PickerUTL.getSelectedId(slaModel));
                }
                break;
            case 2131493190:
                EditStringFieldModel contactEmail = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setContactEmail(contactEmail.getValue());
                break;
            case 2131493430:
                EditStringFieldModel customerDescription = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setCustomerDefectDescription(customerDescription.getValue());
                break;
            // The customer and its addresses come from the picked model, with the precedence
            // explained at mapCustomerAndAddress.
            case 2131493492:
                ButtonFieldModel button = (ButtonFieldModel)model.getFieldFromId(fieldKey);
                mapCustomerAndAddress((CustomerPickerModel)button.getSubscreenData().getPickedModel(), controlModel, orderVO);
                break;
            case 2131493493:
                mapInvoicingType((ButtonFieldModel) model.getFieldFromId(fieldKey), orderVO);
                break;
            case 2131493494:
                mapInvoicingPrice((EditNumberFieldModel) model.getFieldFromId(fieldKey), orderVO);
                break;
            case 2131493496:
                ToggleFieldModel agreedWork = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setInvoiceCostTypeAgreedWork(agreedWork.getValue());
                break;
            case 2131493497:
                ToggleFieldModel additions = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setInvoiceCostTypeAdditions(additions.getValue());
                break;
            case 2131493498:
                ToggleFieldModel changes = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setInvoiceCostTypeChanges(changes.getValue());
                break;
            case 2131493499:
                ToggleFieldModel rework = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setInvoiceCostTypeRework(rework.getValue());
                break;
            case 2131493500:
                ToggleFieldModel warranty = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setInvoiceCostTypeWarranty(warranty.getValue());
                break;
            // The source order is passed to the inherited category mapping as well.
            case 2131493457:
                mapCategory((ButtonFieldModel) model.getFieldFromId(fieldKey), orderVO, getSourceOrder(controlModel));
                break;
            case 2131493459:
                mapCategoryExtra1((ButtonFieldModel) model.getFieldFromId(fieldKey), orderVO);
                break;
            case 2131493461:
                mapCategoryExtra2((ButtonFieldModel) model.getFieldFromId(fieldKey), orderVO);
                break;
            // The confirmation toggle is stored as 1 or 0.
            case 2131493455:
                ToggleFieldModel confNextSynch = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setLagOrdrebekreftelse(confNextSynch.getValue() ? 1L: 0L);
                break;
            case 2131493506:
                mapParticpantsList(model, fieldKey, orderVO, controlModel);
                break;
            // With plan-at-office or free order on, the order has no main owner, its participant
            // names are cleared and the PlanAtOffice parameter is set for later steps. A free
            // order also sets both free flags to 1.
            case 2131493452:
                ToggleFieldModel planAtOffice = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                ToggleFieldModel freeOrder = (ToggleFieldModel) model.getFieldFromId(2131493453);
                if (planAtOffice.getValue() || freeOrder.getValue()) {
                    orderVO.setHovedeier(false);
                    orderVO.setNavnHovedansvarlig("");
                    orderVO.setNyeDeltagere("");
                    controlModel.addParameter("PlanAtOffice", true);
                }
                if (freeOrder.getValue()) {
                    orderVO.setLedig(1L);
                    orderVO.setLagLedigOrdre(1L);
                }
                ButtonFieldModel mainParticipantSCP = (ButtonFieldModel) model.getFieldFromId(2131493503);
                DataModel mainParticipant = PickerUTL.getSelectedItem(mainParticipantSCP);
                // The order is marked as main-owned only when the selected main participant is the
                // machine owner and neither toggle is on; save uses this flag to decide about
                // checklists.
                if (mainParticipant != null && _settingsCacheBLL.isMachineOwnerId(mainParticipant.getItemId()) && !freeOrder.getValue() && !planAtOffice.getValue()) {
                    orderVO.setHovedeier(true);
                } else {
                    orderVO.setHovedeier(false);
                }
                break;
            // The toggle means exclude, so the stored show-in-calendar flag is its inverse.
            case 2131493454:
                ToggleFieldModel excludeCalendar = (ToggleFieldModel) model.getFieldFromId(fieldKey);
                orderVO.setShowIncalendar(!excludeCalendar.getValue());
                break;
            case 2131493581:
                EditStringFieldModel quoteName = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                QuoteOrderVO quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setRecipientName(quoteName.getValue());
                break;
            case 2131493582:
                EditStringFieldModel quoteEmail  = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setRecipientEmail(quoteEmail.getValue());
                break;
            case 2131493583:
                EditStringFieldModel quotePhone = (EditStringFieldModel) model.getFieldFromId(fieldKey);
                quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setRecipientPhone(quotePhone.getValue());
                break;
            case 2131493579:
                EditDateTimeFieldModel validUntilDate = (EditDateTimeFieldModel) model.getFieldFromId(fieldKey);
                quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setValidUntil(validUntilDate.getValue());
                break;
            case 2131493585:
                ButtonFieldModel termsOfPayment = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setFrTermsOfPayment(PickerUTL.getSelectedId(termsOfPayment));
                break;
            case 2131493587:
                ButtonFieldModel documentDetailsButton = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setDocumentDetails(EQuoteOrderDocumentDetailsUTL.valueOf((int) PickerUTL.getSelectedId(documentDetailsButton)));
                break;
            case 2131493574:
                RadioGroupFieldModel quotePriceTypeModel = (RadioGroupFieldModel) model.getFieldFromId(fieldKey);
                EQuoteOrderPricingTypeUTL priceType = EQuoteOrderPricingTypeUTL.valueOf((int) quotePriceTypeModel.getValue().getId());
                quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setPricingType(priceType);
                break;
            // A visible grouping picker sets the pricing grouping, switches on the flag for that
            // grouping (KB1, KB2 or phase) and sets the KB-input-required flag. A hidden picker
            // stores NONE.
            case 2131493576:
                ButtonFieldModel groupingsButton = (ButtonFieldModel) model.getFieldFromId(fieldKey);
                quoteOrderVO = (QuoteOrderVO) orderVO;
                if (groupingsButton.isVisible()) {
                    EQuoteOrderGroupingUTL groupingForPricing = EQuoteOrderGroupingUTL.valueOf((int) PickerUTL.getSelectedId(groupingsButton));
                    quoteOrderVO.setGroupingForPricing(groupingForPricing);
                    switch (groupingForPricing) {
                    case GROUPING_1:
                        orderVO.setKB1(true);
                        break;
                    case GROUPING_2:
                        orderVO.setKB2(true);
                        break;
                    case GROUPING_3:
                        orderVO.setFase(1L);
                        break;
                    }
                    orderVO.setKBInputKreves(1L);
                } else {
                    quoteOrderVO.setGroupingForPricing(EQuoteOrderGroupingUTL.NONE);
                }
                break;
            // Only a visible, non-null total becomes the fixed price; otherwise 0.0 is stored.
            case 2131493577:
                EditNumberFieldModel quotePriceQuoteTotalModel = (EditNumberFieldModel) model.getFieldFromId(fieldKey);
                quoteOrderVO = (QuoteOrderVO) orderVO;
                quoteOrderVO.setFixedPrice(quotePriceQuoteTotalModel.isVisible() && quotePriceQuoteTotalModel.getValue() != null ? quotePriceQuoteTotalModel.getValue().doubleValue() : 0.0);
                break;
            }
        }

        // Child pages, such as participants under finalize, are mapped into the same order.
        Collection<FormScreenModel> formScreenModels = model.getChildModels().values();
        for (FormScreenModel childModel : formScreenModels) {
            mapModelToFields(childModel, controlModel, orderVO);
        }

        // Each following step is mapped too, so a single call on the first step fills the order
        // from the whole wizard.
        while (model.getNextStep() != null) {
            model = model.getNextStep();
            mapModelToFields(model, controlModel, orderVO);
        }

        return orderVO;
    }

    /**
     * Chooses where the customer and addresses come from, first match wins. From-order mode 1
     * copies them from the order whose id is the secondary id. Mode 2, or any non-zero
     * installation id, takes them from the installation. Otherwise a non-zero picked customer id
     * is read through the customer PVL. A picked id of 0 in the last case leaves the order's
     * customer unset.
     */
    private void mapCustomerAndAddress(CustomerPickerModel customerModel, FormControlModel controlModel, OrdreVO orderVO) {
        long selectedCustomerId = customerModel.getPickedId();
        long fromOrder = customerModel.getFromOrder();
        long installationId = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID", 0L);
        long addressId = customerModel.getAddressId();
        long contactId = customerModel.getContactId();
        if (fromOrder == 1L) { // Customer information from order
            OrdreVO srcOrder = _orderCacheBLL.getOrder(controlModel.getSecondaryId());
            mapOrderAddressToOrder(orderVO, srcOrder);
        } else if (fromOrder == 2L || installationId != 0L) {
            // Customer information from installation or site 
            mapAddressesAndDefaultDataFromInstallation(orderVO, controlModel, addressId, contactId);
        } else if (selectedCustomerId != 0L) {
            CustomerVO customerVO = _customerPVL.getCustomerByCustomerId(selectedCustomerId);
            orderVO.setKundeNummer(selectedCustomerId);
            // The work address is copied from the customer only when the local "copy address to
            // new order" setting is non-zero.
            mapCustomerToOrder(orderVO, customerVO, _settingsLocalCacheBLL.getSettingsLocal().getKopierAdresseNyOrdre() != 0L, addressId, contactId);
        }
    }

    /**
     * Uses the same precedence as mapCustomerAndAddress. From an order, the order's contact fields
     * are used. From an installation or site, there is no contact. For a picked customer, the
     * contact whose id matches the picked contact id is used, otherwise the customer's own contact
     * fields. Returns null when nothing is found.
     */
    private ContactVO getRecipientContact(CustomerPickerModel customerModel, FormControlModel controlModel) {
        if (customerModel == null) {
            return null;
        }
        long selectedCustomerId = customerModel.getPickedId();
        long fromOrder = customerModel.getFromOrder();
        long installationId = (Long) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID", 0L);
        long addressId = customerModel.getAddressId();
        long contactId = customerModel.getContactId();
        if (fromOrder == 1L) { // Customer information from order
            OrdreVO srcOrder = _orderCacheBLL.getOrder(controlModel.getSecondaryId());
            if (srcOrder != null) {
                ContactVO contact = new ContactVO();
                contact.setName(srcOrder.getKontakt());
                contact.setTelephone(srcOrder.getTelefon1());
                contact.setMobile(srcOrder.getTelefon2());
                contact.setEmail(srcOrder.getePostAdresse());
                return contact;
            }
        } else if (fromOrder == 2L || installationId != 0L) {
            // Customer information from installation or site gives no recipient contact
        } else if (selectedCustomerId != 0L) {
            CustomerVO customer = _customerPVL.getCustomerByCustomerId(selectedCustomerId);
            if (customer != null) {
                ContactVO contact = null;
                for (ContactVO v : CustomerDataListBLL.getCustomerContacts(customer)) {
                    if (v.getId() == contactId) {
                        contact = v;
                        break;
                    }
                }
                if (contact == null) {
                    contact = new ContactVO();
                    contact.setName(customer.getKontakt());
                    contact.setTelephone(customer.getTelefon1());
                    contact.setMobile(customer.getTelefon2());
                    contact.setEmail(customer.getePostAdresse());
                }
                return contact;
            }
        }
        return null;
    }

    /**
     * Takes the customer from the installation object in the parameters. The customer's address
     * does not become the work address; the site's address does. When the customer record is
     * missing, the site also supplies the customer address.
     */
    private void mapAddressesAndDefaultDataFromInstallation(OrdreVO orderVO, FormControlModel controlModel, long addressId, long contactId) {
        InstallationVO installationVO = (InstallationVO) controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
        if (installationVO != null) {
            CustomerVO customerVO = _customerPVL.getCustomerByCustomerId(installationVO.getFrKunde());
            orderVO.setKundeNummer(installationVO.getFrKunde());

            if (customerVO != null) {
                mapCustomerToOrder(orderVO, customerVO, false, addressId, contactId);
            }
            mapInstallationAddressAndDefaultDataToOrder(orderVO, installationVO, customerVO == null);
        }

    }

    /**
     * Quotes get only an order date; orders also get the default start and finish dates from
     * DateUTL.
     */
    private void mapDates(OrdreVO orderVO, FormControlModel controlModel) {
        if (!isQuoteMode(controlModel)) {
            orderVO.setStartDato(DateUTL.getNewOrderStartDate());
            orderVO.setFerdigDato(DateUTL.getNewOrderFinishDate());
        }
        orderVO.setOrdreDato(DateUTL.getNewOrderDate());
    }
    
    /**
     * Gathers the default checklists for the new order and inserts them. The category's list comes
     * from the checklist PVL, or, when that is empty, from the category's stored checklist data.
     * The installation's list is merged in, and mapChecklists decides who gets each one.
     */
    public void insertStandardChecklistsForOrder(OrdreVO orderVO, Long installationId) {
        List<ChecklistDefaultVO> categoryChecklists = _checklistAddPVL.getDefaultChecklistsForCategory(orderVO.getOrdreKategori());
        if (categoryChecklists.isEmpty()) { 
            CategoryVO category = CategoryCacheBLL.getInstance().getCategory(orderVO.getOrdreKategori());
            if (category !=null) {
                categoryChecklists = getDefaultChecklistsFromBlob(category.getStdSjekklister());
            }
        }
        // Keyed by checklist type, so an installation checklist replaces a category one of the
        // same type. LinkedHashMap keeps the position of the first insert, so the replacement
        // keeps the category list's order.
        Map<Long, ChecklistDefaultVO> defaultChecklists = new LinkedHashMap<Long, ChecklistDefaultVO>();
        for (ChecklistDefaultVO categoryChecklist : categoryChecklists) {
            defaultChecklists.put(categoryChecklist.getFrSluttkontrollType(), categoryChecklist);
        }
        
        // Installation checklists are looked up with the order type and the installation's
        // category, which is 0 when the equipment record is missing.
        if (installationId != null && installationId != 0L) {
            EquipmentVO installation = equipmentPVL.getEquipment(installationId);
            long installationCategoryId;
            if (installation != null) {
                installationCategoryId = installation.getFrKategori(); 
            } else {
                installationCategoryId = 0L;
            }
            Object orderType =  orderVO.getOrdreType();
            List<ChecklistDefaultVO> installationChecklists = OrderChecklistAddPVL.getDefaultChecklistsForInstallation(installationId, (orderType!=null)?(EOrderTypeUTL) orderType : null, installationCategoryId);
            for (ChecklistDefaultVO installationChecklist : installationChecklists) {
                defaultChecklists.put(installationChecklist.getFrSluttkontrollType(), installationChecklist);
            }
        }
        // Nothing is inserted when neither source gave a checklist.
        if (!defaultChecklists.isEmpty()) {
            List<NewChecklistVO> checkLists = mapChecklists(new ArrayList<ChecklistDefaultVO>(defaultChecklists.values()), orderVO, true);
            _checklistAddPVL.insertChecklists(checkLists);
        }
        
    }

    /**
     * Reads the parsed strings in groups of four per checklist: type id, a flag stored as
     * can-be-deleted, name, and a signature-required flag. A flag is true when its text is not
     * blank and not "0". For example, 8 strings give 2 checklists. The type must parse as a long,
     * and the count must be a multiple of four, or a parse or index exception is thrown.
     */
    public static List<ChecklistDefaultVO> getDefaultChecklistsFromBlob(byte[] checkListBlob) {
        List<ChecklistDefaultVO> defaultChecklists = new ArrayList<ChecklistDefaultVO>();
        List<String> checklistStrings = BlobParserUTL.parseData(checkListBlob, true);
        for (int index = 0; index < checklistStrings.size();) {
            ChecklistDefaultVO checklistDefault = new ChecklistDefaultVO();
            String checklistType = checklistStrings.get(index++);
            checklistDefault.setFrSluttkontrollType(Long.parseLong(checklistType));
            String deleteNotAllowed = checklistStrings.get(index++);
            checklistDefault.setCanDeleted(!StringUTL.isBlank(deleteNotAllowed) && !deleteNotAllowed.equals("0"));
            String name = checklistStrings.get(index++);
            checklistDefault.setName(name);
            String signRequired = checklistStrings.get(index++);
            checklistDefault.setSignatureRequired(!StringUTL.isBlank(signRequired) && !signRequired.equals("0") ? true : false);
            defaultChecklists.add(checklistDefault);
        }
        return defaultChecklists;
    }
    
    /**
     * Each call takes a new checklist id from the local counter. The checklist is assigned to the
     * current employee only when the order is main-owned, otherwise to 0. Its name is the default
     * name, followed by a space and the inherited new-checklist suffix when that is not blank.
     */
    private static NewChecklistVO mapChecklists_getDefaultChecklist(ChecklistDefaultVO defaultChecklist, OrdreVO orderVO) {
        NewChecklistVO checklist = new NewChecklistVO();
        checklist.setIdSluttkontrollReg(SettingsLocalCacheBLL.getInstance().getNextRecordId(ESettingsLocalUTL.LAST_ID_CHECKLIST));
        checklist.setFrAnsatt(orderVO.isHovedeier() ? SettingsCacheBLL.getInstance().getEmployeeId(): 0L);
        checklist.setOrdreNummer(orderVO.getIdOrdre());
        checklist.setFrInstallation(orderVO.getFRInstallation());
        checklist.setEndret(true);
        checklist.setFrSluttkontrollType(defaultChecklist.getFrSluttkontrollType());
        checklist.setKanIkkeSlettes(defaultChecklist.isCanDeleted());
        String checklistName = getNameForNewChecklist();
        checklist.setNavn(new StringBuilder().append(defaultChecklist.getName()).append(StringUTL.isBlank(checklistName) ? "" : " " + checklistName).toString());
        checklist.setKundeSignaturKreves(defaultChecklist.isSignatureRequired());
        return checklist;
    }

    /**
     * A checklist meant for all participants gives one copy per participant found in the employee
     * cache, assigned to that participant and named after them. Any other checklist gives one
     * copy, only when addForMain is set and the order is main-owned or free.
     */
    public static List<NewChecklistVO> mapChecklists(List<ChecklistDefaultVO> defaultChecklists, OrdreVO orderVO, boolean addForMain) {
        List<NewChecklistVO> checklists = new ArrayList<NewChecklistVO>();
        for (ChecklistDefaultVO defaultChecklist : defaultChecklists) {
            if (defaultChecklist.isAddToAllHMMParticipants()) {
                List<ParticipantModel> orderParticipants = OrderCacheBLL.getParticipants(orderVO);
                if (orderParticipants == null) {
                    break;
                }
                for (ParticipantModel participant : orderParticipants) {
                    NewChecklistVO checklist =  mapChecklists_getDefaultChecklist(defaultChecklist, orderVO);
                    EmployeeVO employee = EmployeeCacheBLL.getInstance().getEmployeeById(participant.getId());
                    if (employee != null) {
                        checklist.setFrAnsatt(participant.getId());    
                        String checklistName = getNameForNewChecklist();
                        checklist.setNavn(new StringBuilder().append(employee.getNavn()).append(StringUTL.isBlank(checklistName) ? "" : " " + checklistName).toString());
                        checklists.add(checklist); 
                    }
                }
            } else if (addForMain && (orderVO.isHovedeier() || orderVO.getLedig() != 0L)) {                                
                checklists.add(mapChecklists_getDefaultChecklist(defaultChecklist, orderVO));
            }
        }
        return checklists;
    }

    /**
     * Copies the customer's identity into the order, with contact and address taken from the
     * entries whose ids match, or from the customer's own fields when no entry matches. A null
     * customer changes nothing.
     */
    private void mapCustomerToOrder(OrdreVO orderVO, CustomerVO customerVO, boolean copyWorkAddress, long addressId, long contactId) {
        if (customerVO != null) {
            ContactVO contact = null;
            for (ContactVO selectedContact : CustomerDataListBLL.getCustomerContacts(customerVO)) {
                if (selectedContact.getId() == contactId) {
                    contact = selectedContact;
                    break;
                }
            }
            AddressModel address = null;
            for (AddressModel selectedAddress : CustomerDataListBLL.getCustomerAddresses(customerVO)) {
                if (selectedAddress.getId() == addressId) {
                    address = selectedAddress;
                    break;
                }
            }
            orderVO.setKundeIdBaksystem(customerVO.getIdBaksystem());
            orderVO.setKundeNavn(customerVO.getKundeNavn());
            orderVO.setKundeKommentar(customerVO.getKommentar());
            orderVO.setFirmakunde(customerVO.isFirmakunde());
            
            if (contact != null) {
                orderVO.setKontakt(contact.getName());
                orderVO.setTelefon1(contact.getTelephone());
                orderVO.setTelefon2(contact.getMobile());
                // With a matching contact, the order's email address still comes from the
                // customer, while the contact email comes from the contact.
                orderVO.setePostAdresse(customerVO.getePostAdresse());
                orderVO.setContactEmail(contact.getEmail());
            } else {
                orderVO.setKontakt(customerVO.getKontakt());
                orderVO.setTelefon1(customerVO.getTelefon1());
                orderVO.setTelefon2(customerVO.getTelefon2());
                orderVO.setePostAdresse(customerVO.getePostAdresse());
                orderVO.setContactEmail(customerVO.getePostAdresse());
            } 
            if (address != null) {
                orderVO.setAdresse1(address.getAddress1());
                orderVO.setGateNummer(address.getStreetNo());
                orderVO.setAdresse2(address.getAddress2());
                orderVO.setAdresse3(address.getAddress3());
                orderVO.setAdresse4(address.getAddress4());
                orderVO.setLand(address.getState());
                orderVO.setPostnr(address.getPostNr());
                orderVO.setPoststed(address.getPostalPlace());
                orderVO.setAdresseNavn(address.getAddressName());
                orderVO.setLatitude(address.getLatitude());
                orderVO.setLongitude(address.getLongitude());

            } else {
                orderVO.setAdresse1(customerVO.getAdresse1());
                orderVO.setGateNummer(customerVO.getGatenummer());
                orderVO.setAdresse2(customerVO.getAdresse2());
                orderVO.setAdresse3(customerVO.getAdresse3());
                orderVO.setAdresse4(customerVO.getAdresse4());
                orderVO.setLand(customerVO.getLand());
                orderVO.setPostnr(customerVO.getPostnr());
                orderVO.setPoststed(customerVO.getPoststed());
                orderVO.setAdresseNavn(customerVO.getAdresseNavn());
                orderVO.setLatitude(customerVO.getLatitude());
                orderVO.setLongitude(customerVO.getLongitude());
            }

            // The work address is filled from the same address source only when requested;
            // otherwise the work-address fields are left as they are.
            if (copyWorkAddress) {
                if (address != null) {
                    orderVO.setArbeidssted(address.getAddress1());
                    orderVO.setArbGateNummer(address.getStreetNo());
                    orderVO.setArbAdresse2(address.getAddress2());
                    orderVO.setArbAdresse3(address.getAddress3());
                    orderVO.setArbAdresse4(address.getAddress4());
                    orderVO.setArbLand(address.getState());
                    orderVO.setArbPostnr(address.getPostNr());
                    orderVO.setArbPoststed(address.getPostalPlace());
                    orderVO.setArbAdresseNavn(address.getAddressName());
                    orderVO.setArbLatitude(address.getLatitude());
                    orderVO.setArbLongitude(address.getLongitude());
                } else {
                    orderVO.setArbeidssted(customerVO.getAdresse1());
                    orderVO.setArbGateNummer(customerVO.getGatenummer());
                    orderVO.setArbAdresse2(customerVO.getAdresse2());
                    orderVO.setArbAdresse3(customerVO.getAdresse3());
                    orderVO.setArbAdresse4(customerVO.getAdresse4());
                    orderVO.setArbLand(customerVO.getLand());
                    orderVO.setArbPostnr(customerVO.getPostnr());
                    orderVO.setArbPoststed(customerVO.getPoststed());
                    orderVO.setArbAdresseNavn(customerVO.getAdresseNavn());
                    orderVO.setArbLatitude(customerVO.getLatitude());
                    orderVO.setArbLongitude(customerVO.getLongitude());
                }
            }
        }
    }

    /**
     * Copies customer identity, address, contact and company data from an existing order. The work
     * address is copied only when the local copy-address setting is non-zero. A null source order
     * changes nothing.
     */
    private void mapOrderAddressToOrder(OrdreVO destOrderVO, OrdreVO srcOrderVO) {
        if (srcOrderVO != null) {
            destOrderVO.setKundeNummer(srcOrderVO.getKundeNummer());
            destOrderVO.setKundeIdBaksystem(srcOrderVO.getKundeIdBaksystem());
            destOrderVO.setKundeNavn(srcOrderVO.getKundeNavn());
            destOrderVO.setAdresse1(srcOrderVO.getAdresse1());
            destOrderVO.setAdresse2(srcOrderVO.getAdresse2());
            destOrderVO.setAdresse3(srcOrderVO.getAdresse3());
            destOrderVO.setAdresse4(srcOrderVO.getAdresse4());
            destOrderVO.setLand(srcOrderVO.getLand());
            destOrderVO.setGateNummer(srcOrderVO.getGateNummer());
            destOrderVO.setPostnr(srcOrderVO.getPostnr());
            destOrderVO.setPoststed(srcOrderVO.getPoststed());
            destOrderVO.setKontakt(srcOrderVO.getKontakt());
            destOrderVO.setTelefon1(srcOrderVO.getTelefon1());
            destOrderVO.setTelefon2(srcOrderVO.getTelefon2());
            destOrderVO.setePostAdresse(srcOrderVO.getePostAdresse());
            destOrderVO.setKundeKommentar(srcOrderVO.getKundeKommentar());
            destOrderVO.setAdresseNavn(srcOrderVO.getAdresseNavn());
            destOrderVO.setLatitude(srcOrderVO.getLatitude());
            destOrderVO.setLongitude(srcOrderVO.getLongitude());
            destOrderVO.setFirmakunde(srcOrderVO.getFirmakunde());
            destOrderVO.setOrgNummer(srcOrderVO.getOrgNummer());

            if (_settingsLocalCacheBLL.getSettingsLocal().getKopierAdresseNyOrdre() != 0L) { // Check setting for "Copy work address from customer address in new orders"
                destOrderVO.setArbeidssted(srcOrderVO.getArbeidssted());
                destOrderVO.setArbGateNummer(srcOrderVO.getArbGateNummer());
                destOrderVO.setArbAdresse2(srcOrderVO.getArbAdresse2());
                destOrderVO.setArbAdresse3(srcOrderVO.getArbAdresse3());
                destOrderVO.setArbAdresse4(srcOrderVO.getArbAdresse4());
                destOrderVO.setArbLand(srcOrderVO.getArbLand());
                destOrderVO.setArbPostnr(srcOrderVO.getArbPostnr());
                destOrderVO.setArbPoststed(srcOrderVO.getArbPoststed());
                destOrderVO.setArbAdresseNavn(srcOrderVO.getArbAdresseNavn());
                destOrderVO.setArbLatitude(srcOrderVO.getArbLatitude());
                destOrderVO.setArbLongitude(srcOrderVO.getArbLongitude());
            }
        }
    }

    /**
     * Walks up the installation parents until it finds one of type SITE. It returns null when an
     * id is 0 or an installation is not found. Each step is a separate lookup.
     */
    protected InstallationVO getParentSite(long installationId) {
        if (installationId != 0L) {
            InstallationVO installation = equipmentDataListPVL.getInstallation(installationId);
            if (installation != null) {
                if (EEquipmentTypeUTL.SITE.equals(installation.getEquipmentType())) {
                    return installation;
                }
                return getParentSite(installation.getfR_Installation());
            }
        }
        return null;
    }
  
    /**
     * Equipment is replaced by its parent site before addresses are copied; other types are used
     * as they are. When no site is found, the order is left unchanged.
     */
    private void mapInstallationAddressAndDefaultDataToOrder(OrdreVO destOrderVO, InstallationVO installationVO, boolean copyCustomerAddress) {
        InstallationVO site = installationVO;
        if (EEquipmentTypeUTL.EQUIPMENT.equals(installationVO.getEquipmentType())) {
            site = getParentSite(installationVO.getfR_Installation());
        }
 
        if (site !=null ) {
            if (copyCustomerAddress) {
             // Use site data for customer information when customer is not specified
                destOrderVO.setKundeNavn(site.getKundeNavn());
                destOrderVO.setAdresse1(site.getAdresse1());
                destOrderVO.setAdresse2(site.getAdresse2());
                destOrderVO.setAdresse3(site.getAdresse3());
                destOrderVO.setAdresse4(site.getAdresse4());
                destOrderVO.setGateNummer(site.getGatenummer());
                destOrderVO.setLand(site.getLand());
                destOrderVO.setPostnr(site.getPostnummer());
                destOrderVO.setPoststed(site.getPoststed());
                destOrderVO.setAdresseNavn(site.getAdresseNavn());
                destOrderVO.setLatitude(site.getLatitude());
                destOrderVO.setLongitude(site.getLongitude());
                // A customer taken from a site is always treated as a business customer.
                destOrderVO.setFirmakunde(true);
            }
            destOrderVO.setArbeidssted(site.getAdresse1());
            destOrderVO.setArbGateNummer(site.getGatenummer());
            destOrderVO.setArbAdresse2(site.getAdresse2());
            destOrderVO.setArbAdresse3(site.getAdresse3());
            destOrderVO.setArbAdresse4(site.getAdresse4());
            destOrderVO.setArbLand(site.getLand());
            destOrderVO.setArbPostnr(site.getPostnummer());
            destOrderVO.setArbPoststed(site.getPoststed());
            destOrderVO.setArbAdresseNavn(site.getAdresseNavn());
        } 
    }
    
    /**
     * Reports that the form is built synchronously.
     */
    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }
   
    /**
     * Returns 0 when the page has no first extra category picker.
     */
    public long getCategoryExtra1Selected(FormScreenModel screenModel) {
        ButtonFieldModel extra1 = (ButtonFieldModel) screenModel.getFieldFromId(2131493459);
        return extra1 == null ? 0L : PickerUTL.getSelectedId(extra1);
    }

    /**
     * Finds the back-office id of the chosen customer by running the usual customer mapping into a
     * throw-away order. It returns an empty string when the page has no customer button or nothing
     * has been picked.
     */
    public String getCustomerBackofficeId(FormScreenModel screenModel, FormControlModel controlModel) {
        String backofficeId;
        ButtonFieldModel customerButton = (ButtonFieldModel) screenModel.getFieldFromId(2131493492);
        if (customerButton == null) {
            backofficeId = "";
        } else {
            CustomerPickerModel customerModel = (CustomerPickerModel) customerButton.getSubscreenData().getPickedModel();
            if (customerModel == null) {
                backofficeId = "";
            } else {
                OrdreVO orderVO = new OrdreVO();
                mapCustomerAndAddress(customerModel, controlModel, orderVO);
                backofficeId = orderVO.getKundeIdBaksystem();
            } 
        }
        return backofficeId;
    }

    /**
     * Reports that saving runs synchronously.
     */
    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }


}
