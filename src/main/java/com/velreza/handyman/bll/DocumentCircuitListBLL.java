/*
 * Turns a stored circuit list document into a main form page with two child pages (distribution
 * values and installation data), and reads edited pages back into it. The document is shared state
 * in CircuitListPVL: disassemble stores it, creating an empty one for the order when none exists,
 * assemble updates three of its parts, and getCircuits, swapCircuitLists and deleteCircuit edit
 * its circuit list in place. Those list methods call getDocument() without a null check, so a
 * document must be stored first, as getFormScreenModel does. Circuit rows are tied to circuits by
 * the hash of the circuit number.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.LastUsedTypeUTL;
import com.velreza.handyman.utl.LastUsedValueUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.circuit.CLCompany;
import com.velreza.handyman.vo.circuit.CLCustomer;
import com.velreza.handyman.vo.circuit.CLOrder;
import com.velreza.handyman.vo.circuit.Circuit;
import com.velreza.handyman.vo.circuit.CircuitList;
import com.velreza.handyman.vo.circuit.CircuitListDocument;
import com.velreza.handyman.vo.circuit.Installation;
import com.velreza.handyman.vo.circuit.ShortCircuitValue;
import com.velreza.handyman.vo.circuit.SiteAddress;
import com.velreza.handyman.vo.circuit.SiteData;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Form and list logic for one circuit list document; _orderCacheBLL, _settingsCacheBLL, getString
 * and saveCircuitList are not declared here and are inherited.
 */
public class DocumentCircuitListBLL extends AFormListBLL {

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // The stored document may be null, in which case disassemble shows default values and
        // stores a new empty document for the order.
        CircuitListDocument document = CircuitListPVL.getDocument();
        return disassemble(document, controlModel);
    }

    /**
     * Reorders two circuits after a drag, given their row models. Rows are matched to circuits by
     * comparing each item id with circuitNo.hashCode(), as getCircuits sets it. If either circuit
     * is not found, nothing changes.
     */
    public void swapCircuitLists(DataModel by, DataModel dragged) {
        List<Circuit> circuits = CircuitListPVL.getDocument().getCircuitList().getCircuits();

        Circuit byCircuit = null;
        Circuit draggedCircuit = null;
        for (Circuit circuit : circuits) {
            if (circuit.getCircuitNo().hashCode() == by.getItemId()) {
                byCircuit = circuit;
            }
            if (circuit.getCircuitNo().hashCode() == dragged.getItemId()) {
                draggedCircuit = circuit;
            }
        }

        if (byCircuit != null && draggedCircuit != null) {
            // Circuit numbers are swapped as well as positions, so numbers stay in list order
            // while the circuit contents move. Example: list [A "1", B "2"], B dragged onto A: A
            // becomes "2", B becomes "1", and the swap gives [B "1", A "2"].
            String circuitNoTemp = byCircuit.getCircuitNo();
            byCircuit.setCircuitNo(draggedCircuit.getCircuitNo());
            draggedCircuit.setCircuitNo(circuitNoTemp);
            // The swap happens in the stored list itself, so getCircuits and the saved document
            // both see the new order.
            Collections.swap(circuits, circuits.indexOf(byCircuit), circuits.indexOf(draggedCircuit));

            // The row models are updated without rebuilding the list: their number labels are
            // exchanged and each item id is recomputed from its new label. In the example, the row
            // passed as by shows "2" and gets id "2".hashCode(), matching A's new number, so a
            // later swap still finds the right circuit.
            String byNumber = by.getLabelsMap().get(R.id.itemNumberLabel).getText();
            String draggedNumber = dragged.getLabelsMap().get(R.id.itemNumberLabel).getText();
            by.getLabelsMap().get(R.id.itemNumberLabel).setText(draggedNumber);
            dragged.getLabelsMap().get(R.id.itemNumberLabel).setText(byNumber);
            by.setItemId(draggedNumber.hashCode());
            dragged.setItemId(byNumber.hashCode());

            // Buttons are rebuilt because their actions carry the circuit number, which has just
            // changed; the single flag is recomputed from the current list size.
            populateButtons(CircuitListPVL.getDocument().getCircuitList().getCircuits().size() == 1, byCircuit, by);
            populateButtons(CircuitListPVL.getDocument().getCircuitList().getCircuits().size() == 1, draggedCircuit, dragged);
        }
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // assemble returns the stored document updated in place (or a new one). Storing it back
        // makes it current before saveCircuitList is given the primary id.
        CircuitListPVL.setDocument((CircuitListDocument)assemble(screenModel, controlModel));
        // Save circuit list
        saveCircuitList(controlModel.getPrimaryId());
    }

    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {
        super.preSave(screenModel, controlModel);

        // The field may be absent (null) or hidden. Only a visible feeder cable value is recorded,
        // and the recorded values become the combo box options built in
        // getInstallationDataPageModel.
        ComboBoxFieldModel feederCableModel = (ComboBoxFieldModel)screenModel.getFieldFromId(R.id.circuitListFeederCableLengthField);
        if (feederCableModel != null && feederCableModel.isVisible()) {
            LastUsedValueUTL.addLastUsedValue(LastUsedTypeUTL.FEEDER_CABLE, feederCableModel.getValue());
        }
    }

    /**
     * Returns true for every changed field id, so validation here never holds back a save.
     */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // No fields to validate
        return true;
    }

    /**
     * controlModel is not used; the result is always a CircuitListDocument, which save relies on
     * when it casts.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        return assembleCircuitListDocument(model);
    }

    private CircuitListDocument assembleCircuitListDocument(FormScreenModel model) {
        // Starting from the stored document keeps its circuit list, company, order, customer and
        // site address; only installation, short-circuit values and site data are replaced from
        // the screens. With nothing stored, a new document is filled with just those three parts.
        CircuitListDocument circuitListDocument = CircuitListPVL.getDocument();
        if (circuitListDocument == null) {
            circuitListDocument = new CircuitListDocument();
        }

        circuitListDocument.setInstallation(assembleCircuitList(model));
        // The child pages are looked up by their layout ids, the same ids disassemble uses when it
        // attaches them as child models.
        circuitListDocument.setShortCircuitValue(assembleDistribution(model.getChildFormScreenModel(R.layout.document_circuit_list_distribution)));
        circuitListDocument.setSiteData(assembleInstallationData(model.getChildFormScreenModel(R.layout.document_circuit_list_installation_data)));

        return circuitListDocument;
    }

    /**
     * Reads the main page. Both dates go through DateUTL.getCLDateString2, and a null result is
     * stored as an empty string, so neither date is left null in the installation.
     */
    private Installation assembleCircuitList(FormScreenModel model) {
        Installation installation = new Installation();

        EditStringFieldModel installationNo = (EditStringFieldModel)model.getFieldFromId(R.id.circuitListInstallationNoField);
        installation.setInstallationNo(installationNo.getValue());

        EditStringFieldModel meterNo = (EditStringFieldModel)model.getFieldFromId(R.id.circuitListMeterNoField);
        installation.setMeterNo(meterNo.getValue());

        EditDateTimeFieldModel newInstallation = (EditDateTimeFieldModel)model.getFieldFromId(R.id.circuitListNewInstallationField);
        installation.setDateNewInstallation(DateUTL.getCLDateString2(newInstallation.getValue()));
        if (installation.getDateNewInstallation() == null) {
            installation.setDateNewInstallation("");
        }

        EditDateTimeFieldModel lastModified = (EditDateTimeFieldModel)model.getFieldFromId(R.id.circuitListLastModifiedField);
        installation.setDateLastChanged(DateUTL.getCLDateString2(lastModified.getValue()));
        if (installation.getDateLastChanged() == null) {
            installation.setDateLastChanged("");
        }

        return installation;
    }

    /**
     * Empty text and number fields become empty strings; numbers are kept via toString of the
     * field value. Each picker stores the selected IType id as a string, e.g. Calculated becomes
     * "3". With no selection, the type keeps whatever a new ShortCircuitValue starts with.
     */
    private ShortCircuitValue assembleDistribution(FormScreenModel model) {
        ShortCircuitValue distribution = new ShortCircuitValue();

        EditStringFieldModel circuitDistribution = (EditStringFieldModel)model.getFieldFromId(R.id.circuitListDistributionField);
        distribution.setDistribution(circuitDistribution.getValue() == null ? "" : circuitDistribution.getValue());

        EditStringFieldModel feedFrom = (EditStringFieldModel)model.getFieldFromId(R.id.circuitListFeedFromField);
        distribution.setFeedFrom(feedFrom.getValue() == null ? "" : feedFrom.getValue());

        EditNumberFieldModel Ikmax = (EditNumberFieldModel)model.getFieldFromId(R.id.circuitListIkMaxField);
        distribution.setIkMax(Ikmax.getValue() == null ? "" : Ikmax.getValue().toString());

        ButtonFieldModel IkmaxType = (ButtonFieldModel)model.getFieldFromId(R.id.circuitListIkMaxPickerField);
        DataModel selectedIkmaxType = PickerUTL.getSelectedItem(IkmaxType);
        if (selectedIkmaxType != null) {
            distribution.setIkMaxType(selectedIkmaxType.getItemId() + "");
        }

        EditNumberFieldModel Ikmin = (EditNumberFieldModel)model.getFieldFromId(R.id.circuitListIkMinField);
        distribution.setIkMin(Ikmin.getValue() == null ? "" : Ikmin.getValue().toString());

        ButtonFieldModel IkminType = (ButtonFieldModel)model.getFieldFromId(R.id.circuitListIkMinPickerField);
        DataModel selectedIkminType = PickerUTL.getSelectedItem(IkminType);
        if (selectedIkminType != null) {
            distribution.setIkMinType(selectedIkminType.getItemId() + "");
        }

        EditNumberFieldModel Ijmax = (EditNumberFieldModel)model.getFieldFromId(R.id.circuitListIjMaxField);
        distribution.setIjMax(Ijmax.getValue() == null ? "" : Ijmax.getValue().toString());

        ButtonFieldModel IjmaxType = (ButtonFieldModel)model.getFieldFromId(R.id.circuitListIjMaxPickerField);
        DataModel selectedIjmaxType = PickerUTL.getSelectedItem(IjmaxType);
        if (selectedIjmaxType != null) {
            distribution.setIjMaxType(selectedIjmaxType.getItemId() + "");
        }

        EditNumberFieldModel Ijmin = (EditNumberFieldModel)model.getFieldFromId(R.id.circuitListIjMinField);
        distribution.setIjMin(Ijmin.getValue() == null ? "" : Ijmin.getValue().toString());

        ButtonFieldModel IjminType = (ButtonFieldModel)model.getFieldFromId(R.id.circuitListIjMinPickerField);
        DataModel selectedIjminType = PickerUTL.getSelectedItem(IjminType);
        if (selectedIjminType != null) {
            distribution.setIjMinType(selectedIjminType.getItemId() + "");
        }

        return distribution;
    }

    /**
     * Null combo values are not set, leaving SiteData's initial values. Frequency falls back to
     * "50" when empty, and a blank feeder cable length is saved as "0", the same defaults
     * getInstallationDataPageModel shows.
     */
    private SiteData assembleInstallationData(FormScreenModel model) {
        SiteData installationData = new SiteData();

        ComboBoxFieldModel systemVoltage = (ComboBoxFieldModel)model.getFieldFromId(R.id.circuitListSystemVoltageField);
        if (systemVoltage.getValue() != null) {
            installationData.setSystemVoltage(systemVoltage.getValue());
        }

        EditNumberFieldModel frequency = (EditNumberFieldModel)model.getFieldFromId(R.id.circuitListSystemFrequencyField);
        installationData.setSystemFrequency(frequency.getValue() == null ? "50" : frequency.getValue().toString());

        ComboBoxFieldModel feederCable = (ComboBoxFieldModel)model.getFieldFromId(R.id.circuitListFeederCableLengthField);
        installationData.setFeedLine(StringUTL.isBlank(feederCable.getValue()) ? "0" : feederCable.getValue());

        ComboBoxFieldModel feederCableType = (ComboBoxFieldModel)model.getFieldFromId(R.id.circuitListFeederCableTypeField);
        if (feederCableType.getValue() != null) {
            installationData.setFeedLineType(feederCableType.getValue());
        }

        ComboBoxFieldModel distributionSystem = (ComboBoxFieldModel)model.getFieldFromId(R.id.circuitListDistributionSystemField);
        if (distributionSystem.getValue() != null) {
            installationData.setDistributingSystem(distributionSystem.getValue());
        }

        EditStringFieldModel frontProtection = (EditStringFieldModel)model.getFieldFromId(R.id.circuitListFrontProtectionField);
        installationData.setProtectionFront(frontProtection.getValue() == null ? "" : frontProtection.getValue());

        ComboBoxFieldModel earthElectrodeType = (ComboBoxFieldModel)model.getFieldFromId(R.id.circuitListElectrodeTypeField);
        if (earthElectrodeType.getValue() != null) {
            installationData.setEarthElectrodeType(earthElectrodeType.getValue());
        }

        EditStringFieldModel connectionPlace = (EditStringFieldModel)model.getFieldFromId(R.id.circuitListConnectionPlaceField);
        installationData.setConnectionPlace(connectionPlace.getValue() == null ? "" : connectionPlace.getValue());

        return installationData;
    }

    /**
     * Builds the main page and attaches the two child pages, each from its part of the document or
     * from defaults when vo is null. A non-null vo must be a CircuitListDocument, since each part
     * is read through a cast.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        FormScreenModel circuitListPage = getCircuitListPageModel(controlModel, vo == null ? null : ((CircuitListDocument)vo).getInstallation());
        circuitListPage.addChildModel(getDistributionPageModel(controlModel, vo == null ? null : ((CircuitListDocument)vo).getShortCircuitValue()));
        circuitListPage.addChildModel(getInstallationDataPageModel(controlModel, vo == null ? null : ((CircuitListDocument)vo).getSiteData()));

        // With no document, a new empty one is created from the order looked up by the secondary
        // id, so the list operations that follow have a circuit list to work on.
        if (vo == null) {
            CircuitListPVL.setDocument(createEmptyCircuitListDocument(_orderCacheBLL.getOrder(controlModel.getSecondaryId())));
        } else {
            CircuitListPVL.setDocument((CircuitListDocument)vo);
        }

        return circuitListPage;
    }

    /**
     * Seeds a new document with one circuit numbered "1", with the protection type taken from the
     * circuit-breaker string resource and characteristic B. The list therefore starts non-empty,
     * and its single row offers no delete action.
     */
    private CircuitListDocument createEmptyCircuitListDocument(OrdreVO order) throws HandymanException {
        CircuitListDocument circuitListDocument = new CircuitListDocument();

        CircuitList circuitList = new CircuitList();
        ArrayList<Circuit> circuits = new ArrayList<Circuit>();
        Circuit circuit = new Circuit();
        circuit.setCircuitNo("1");
        circuit.setProtectionType(getString(DocumentCircuitEditBLL.ProtectionType.CircuitBreaker.nameResourceId));
        circuit.setProtectionCharacteristic(DocumentCircuitEditBLL.CharacteristicType.B.name);
        circuits.add(circuit);
        circuitList.setCircuits(circuits);
        circuitListDocument.setCircuitList(circuitList);

        // Company details come from the cached settings; the order number, customer number and
        // site address come from the order.
        CLCompany clCompany = new CLCompany();
        SettingsVO settings = _settingsCacheBLL.getSettings();
        clCompany.setName(settings.getFirmaNavn());
        clCompany.setAddress1(settings.getAvdAdresse1());
        clCompany.setAddress2(settings.getAvdAdresse2());
        clCompany.setPostalArea(settings.getAvdPoststed());
        clCompany.setPostalCode(settings.getAvdPostnr());
        clCompany.setStreetNo(settings.getAvdGateNummer());
        circuitListDocument.setClCompany(clCompany);

        CLOrder clOrder = new CLOrder();
        // The numeric order id becomes text, e.g. 1234 gives "1234".
        clOrder.setOrderNo(Long.toString(order.getIdOrdre()));
        circuitListDocument.setClOrder(clOrder);

        CLCustomer clCustomer = new CLCustomer();
        clCustomer.setCustomerNo(order.getKundeIdBaksystem());
        circuitListDocument.setClCustomer(clCustomer);

        SiteAddress siteAddress = new SiteAddress();
        siteAddress.setName(order.getArbAdresseNavn());
        siteAddress.setAddress1(order.getArbeidssted());
        siteAddress.setAddress2(order.getArbAdresse2());
        siteAddress.setPostalArea(order.getArbPoststed());
        siteAddress.setPostalCode(order.getPostnr());
        siteAddress.setStreetNo(order.getArbGateNummer());
        circuitListDocument.setSiteAddress(siteAddress);

        // Empty objects are set so that a later disassemble of this document receives objects
        // rather than null for these three parts.
        Installation installation = new Installation();
        circuitListDocument.setInstallation(installation);

        ShortCircuitValue shortCircuitValue = new ShortCircuitValue();
        circuitListDocument.setShortCircuitValue(shortCircuitValue);

        SiteData siteData = new SiteData();
        circuitListDocument.setSiteData(siteData);

        return circuitListDocument;
    }

    /**
     * Main page: installation and meter number, two date fields, buttons opening the two child
     * pages and a button opening the circuit list screen.
     */
    private FormScreenModel getCircuitListPageModel(FormControlModel controlModel, Installation installation) {
        FormScreenModel circuitListPage = new FormScreenModel(R.layout.document_circuit_list);

        NavigationBarModel navBarModel = new NavigationBarModel();
        navBarModel.setTitle(getString(R.string.circuit_list_screen_title));
        navBarModel.setChanged(true);
        circuitListPage.setNavigationBarModel(navBarModel);

        circuitListPage.addField(R.id.circuitListInstallationNoField, new EditStringFieldModel(installation == null ? null : installation.getInstallationNo()));
        circuitListPage.addField(R.id.circuitListMeterNoField, new EditStringFieldModel(installation == null ? null : installation.getMeterNo()));
        // Stored dates are strings; DateUTL.getDateTime converts them back for the date fields,
        // which work in DATE mode and are marked not required.
        EditDateTimeFieldModel newInstallationModel = new EditDateTimeFieldModel(installation == null ? null : DateUTL.getDateTime(installation.getDateNewInstallation()), DateTimeMode.DATE);
        newInstallationModel.setRequired(false);
        circuitListPage.addField(R.id.circuitListNewInstallationField, newInstallationModel);
        EditDateTimeFieldModel lastModifiedModel = new EditDateTimeFieldModel(installation == null ? null : DateUTL.getDateTime(installation.getDateLastChanged()), DateTimeMode.DATE);
        lastModifiedModel.setRequired(false);
        circuitListPage.addField(R.id.circuitListLastModifiedField, lastModifiedModel);

        // This button and the distribution text field on the child page share the id
        // circuitListDistributionField but sit in different screen models; assemble reads the text
        // from the child page.
        ButtonFieldModel distribution = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.document_circuit_list_distribution));
        circuitListPage.addField(R.id.circuitListDistributionField, distribution);

        ButtonFieldModel installationData = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.document_circuit_list_installation_data));
        circuitListPage.addField(R.id.circuitListInstallationDataScreen, installationData);

        // The circuit list screen gets the secondary id as "IdOrder" (the id disassemble uses to
        // look up the order) and the primary id as "IdDocument".
        final ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData(FragmentType.CIRCUIT_DATA_LIST);
        Map<String, Serializable> extras = new HashMap<String, Serializable>();
        extras.put("IdOrder", controlModel.getSecondaryId());
        extras.put("IdDocument", controlModel.getPrimaryId());
        subscreenData.setExtras(extras);

        ButtonFieldModel circuits = new ButtonFieldModel(subscreenData);
        circuitListPage.addField(R.id.circuitListCircuitsScreen, circuits);

        return circuitListPage;
    }

    /**
     * Stored values are strings. A missing or blank value leaves the number field empty; otherwise
     * NumberUTL.getNumber parses it. A parse failure is rethrown as HandymanException of type
     * CIRCUIT_DOCUMENT_CANNOT_PARSE.
     */
    private FormScreenModel getDistributionPageModel(FormControlModel controlModel, ShortCircuitValue distribution) throws HandymanException {
        FormScreenModel distributionPage = new FormScreenModel(R.layout.document_circuit_list_distribution);

        NavigationBarModel navBarModel = new NavigationBarModel();
        navBarModel.setLeftButtonText(getString(R.string.circuit_list_screen_title));
        navBarModel.setTitle(getString(R.string.circuit_list_screen_distribution_title));
        navBarModel.setChanged(true);
        distributionPage.setNavigationBarModel(navBarModel);

        distributionPage.addField(R.id.circuitListDistributionField, new EditStringFieldModel(distribution == null ? null : distribution.getDistribution()));
        distributionPage.addField(R.id.circuitListFeedFromField, new EditStringFieldModel(distribution == null ? null : distribution.getFeedFrom()));

        try {
            distributionPage.addField(R.id.circuitListIkMaxField, new EditNumberFieldModel(distribution == null || StringUTL.isBlank(distribution.getIkMax()) ? null : NumberUTL.getNumber(distribution.getIkMax())));
            // With no document, every type picker starts at "1" (Measured); with a document, the
            // stored type string is passed on, and a blank one takes getDistributionTypePicker's
            // fallback.
            ButtonFieldModel ikMaxType = getDistributionTypePicker(distribution == null ? "1" : distribution.getIkMaxType());
            distributionPage.addField(R.id.circuitListIkMaxPickerField, ikMaxType);
            distributionPage.addField(R.id.circuitListIkMinField, new EditNumberFieldModel(distribution == null || StringUTL.isBlank(distribution.getIkMin()) ? null : NumberUTL.getNumber(distribution.getIkMin())));
            ButtonFieldModel ikMinType = getDistributionTypePicker(distribution == null ? "1" : distribution.getIkMinType());
            distributionPage.addField(R.id.circuitListIkMinPickerField, ikMinType);
            distributionPage.addField(R.id.circuitListIjMaxField, new EditNumberFieldModel(distribution == null || StringUTL.isBlank(distribution.getIjMax()) ? null : NumberUTL.getNumber(distribution.getIjMax())));
            ButtonFieldModel ijMaxType = getDistributionTypePicker(distribution == null ? "1" : distribution.getIjMaxType());
            distributionPage.addField(R.id.circuitListIjMaxPickerField, ijMaxType);
            distributionPage.addField(R.id.circuitListIjMinField, new EditNumberFieldModel(distribution == null || StringUTL.isBlank(distribution.getIjMin()) ? null : NumberUTL.getNumber(distribution.getIjMin())));
        } catch (ParseException e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.CIRCUIT_DOCUMENT_CANNOT_PARSE);
        }

        // This picker is built outside the try; getDistributionTypePicker throws no
        // ParseException.
        ButtonFieldModel ijMinType = getDistributionTypePicker(distribution == null ? "1" : distribution.getIjMinType());
        distributionPage.addField(R.id.circuitListIjMinPickerField, ijMinType);

        return distributionPage;
    }

    /**
     * Builds an IType picker and selects by id: a stored "2" selects Specified, while null or
     * blank selects id 0; IType ids run from 1 to 3. Long.parseLong throws NumberFormatException
     * for non-numeric text, and it is not caught here.
     */
    private ButtonFieldModel getDistributionTypePicker(String type) {
        ButtonFieldModel model = PickerUTL.getPicker(getITypesPickerModel(), false);
        if (type != null && !StringUTL.isBlank(type)) {
            PickerUTL.selectItem(model, Long.parseLong(type));
        } else {
            PickerUTL.selectItem(model, 0L);
        }
        return model;
    }

    /**
     * Installation-data page. Each combo box takes the stored value or a default (voltage "230",
     * feeder length "0", the rest empty), and four of the five are marked manually editable.
     */
    private FormScreenModel getInstallationDataPageModel(FormControlModel controlModel, SiteData siteData) throws HandymanException {
        FormScreenModel installationDataPage = new FormScreenModel(R.layout.document_circuit_list_installation_data);

        NavigationBarModel navBarModel = new NavigationBarModel();
        navBarModel.setLeftButtonText(getString(R.string.circuit_list_screen_title));
        navBarModel.setTitle(getString(R.string.circuit_list_screen_installation_data_title));
        navBarModel.setChanged(true);
        installationDataPage.setNavigationBarModel(navBarModel);

        ComboBoxFieldModel systemVoltage = new ComboBoxFieldModel(siteData == null || StringUTL.isBlank(siteData.getSystemVoltage()) ? SystemVoltageType.V230.name : siteData.getSystemVoltage(), getSystemVoltagePickerItems(), true, null);
        // The label joins the system voltage and single-phase strings with a space.
        systemVoltage.setLabel(new Label(getString(R.string.circuit_list_screen_installation_data_system_voltage_label) + " " + getString(R.string.circuit_list_screen_installation_data_single_phase_label)));
        systemVoltage.setManuallyEditable(true);
        installationDataPage.addField(R.id.circuitListSystemVoltageField, systemVoltage);

        EditNumberFieldModel frequencyModel;
        ComboBoxFieldModel feederCableModel;
        try {
            // Frequency defaults to 50 and is shown in integer mode with a unit label. Stored
            // strings are parsed with NumberUTL.getNumber, and a failure becomes
            // CIRCUIT_DOCUMENT_CANNOT_PARSE.
            frequencyModel = new EditNumberFieldModel(new Label(R.string.circuit_list_screen_installation_data_system_frequency_label), siteData == null || StringUTL.isBlank(siteData.getSystemFrequency()) ? 50 : NumberUTL.getNumber(siteData.getSystemFrequency()));
            frequencyModel.setUnitString(new Label(R.string.circuit_list_screen_installation_data_system_frequency_unit_label));
            frequencyModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
            installationDataPage.addField(R.id.circuitListSystemFrequencyField, frequencyModel);

            // The options are the feeder cable values recorded earlier by preSave under
            // LastUsedTypeUTL.FEEDER_CABLE.
            feederCableModel = new ComboBoxFieldModel(siteData == null || StringUTL.isBlank(siteData.getFeedLine()) ? "0" : siteData.getFeedLine(), LastUsedValueUTL.getLastUsedValues(LastUsedTypeUTL.FEEDER_CABLE), true, null);
        } catch (ParseException e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.CIRCUIT_DOCUMENT_CANNOT_PARSE);
        }
        feederCableModel.setLabel(new Label(R.string.circuit_list_screen_installation_data_feeder_cable_label));
        feederCableModel.setDescription(new Label(R.string.common_meters));
        installationDataPage.addField(R.id.circuitListFeederCableLengthField, feederCableModel);

        ComboBoxFieldModel feederCableType = new ComboBoxFieldModel(siteData == null || StringUTL.isBlank(siteData.getFeedLineType()) ? "" : siteData.getFeedLineType(), getFeederCableTypePickerItems());
        feederCableType.setManuallyEditable(true);
        installationDataPage.addField(R.id.circuitListFeederCableTypeField, feederCableType);

        ComboBoxFieldModel distributionSystem = new ComboBoxFieldModel(siteData == null || StringUTL.isBlank(siteData.getDistributingSystem()) ? "" : siteData.getDistributingSystem(), getDistibutionSystemPickerItems());
        distributionSystem.setManuallyEditable(true);
        installationDataPage.addField(R.id.circuitListDistributionSystemField, distributionSystem);

        installationDataPage.addField(R.id.circuitListFrontProtectionField, new EditStringFieldModel(siteData == null ? null : siteData.getProtectionFront()));

        ComboBoxFieldModel earthElectrodeType = new ComboBoxFieldModel(siteData == null || StringUTL.isBlank(siteData.getEarthElectrodeType()) ? "" : siteData.getEarthElectrodeType(), getEarthElectrodeTypePickerItems());
        earthElectrodeType.setManuallyEditable(true);
        installationDataPage.addField(R.id.circuitListElectrodeTypeField, earthElectrodeType);

        installationDataPage.addField(R.id.circuitListConnectionPlaceField, new EditStringFieldModel(siteData == null ? null : siteData.getConnectionPlace()));

        return installationDataPage;
    }

    /**
     * One Option per constant, with its id and display name ("230", "400").
     */
    private List<Option> getSystemVoltagePickerItems() {
        List<Option> systemVoltageTypeItems = new ArrayList<Option>();
        for (SystemVoltageType systemVoltageType : SystemVoltageType.values()) {
            systemVoltageTypeItems.add(new Option(systemVoltageType.id, systemVoltageType.name));
        }
        return systemVoltageTypeItems;
    }

    /**
     * Uses the constant name itself, so the options read "Al" and "Cu".
     */
    private List<Option> getFeederCableTypePickerItems() {
        List<Option> feederCableTypeItems = new ArrayList<Option>();
        for (FeederCableType feederCableType : FeederCableType.values()) {
            feederCableTypeItems.add(new Option(feederCableType.id, feederCableType.name()));
        }
        return feederCableTypeItems;
    }

    /**
     * Option names are the display strings, e.g. TNCS shows as "TN-C-S".
     */
    private List<Option> getDistibutionSystemPickerItems() {
        List<Option> distributionSystemItems = new ArrayList<Option>();
        for (DistributionSystem distributionSystemType : DistributionSystem.values()) {
            distributionSystemItems.add(new Option(distributionSystemType.id, distributionSystemType.name));
        }
        return distributionSystemItems;
    }

    /**
     * Option names are localized from each constant's string resource.
     */
    private List<Option> getEarthElectrodeTypePickerItems() {
        List<Option> earthElectrodeTypeItems = new ArrayList<Option>();
        for (EarthElectrodeType earthElectrodeType : EarthElectrodeType.values()) {
            earthElectrodeTypeItems.add(new Option(earthElectrodeType.id, getString(earthElectrodeType.nameResourceId)));
        }
        return earthElectrodeTypeItems;
    }

    /**
     * Builds picker items with ids 1 to 3 and localized names; the selected id is what
     * assembleDistribution stores.
     */
    private List<DataModel> getITypesPickerModel() {
        List<DataModel> iTypeItems = new ArrayList<DataModel>();
        for (DocumentCircuitListBLL.IType iType : DocumentCircuitListBLL.IType.values()) {
            iTypeItems.add(new DataModel(iType.id, getString(iType.name)));
        }
        return iTypeItems;
    }

    /**
     * One row per circuit, in list order. The item id is circuitNo.hashCode(), which
     * swapCircuitLists later matches on, and the total quantity is the list size.
     */
    public DataListModel getCircuits() {
        DataListModel dataListModel = new DataListModel();
        List<Circuit> circuits = CircuitListPVL.getDocument().getCircuitList().getCircuits();
        for (Circuit circuit : circuits) {
            DataModel dataModel = new DataModel(circuit.getCircuitNo().hashCode());
            dataModel.addLabel(R.id.itemNumberLabel, new Label(adjustString(circuit.getCircuitNo())));
            dataModel.addLabel(R.id.itemDescriptionLabel, new Label(adjustString(circuit.getDescription())));
            dataModel.addLabel(R.id.itemTypeLabel, new Label(adjustString(circuit.getProtectionType())));
            // The detail label joins cable size and nominal current, e.g. "2.5" and "16" give "2.5
            // mm2, 16 A"; with only the current it is "16 A", and with neither it is empty. The
            // comma appears only when both are non-blank.
            String cableSizeLabel = StringUTL.isBlank(circuit.getCableSize()) ? "" : adjustString(circuit.getCableSize()) + " mm2";
            String protectionLabel = StringUTL.isBlank(circuit.getProtectionNominalCurrent()) ? "" : adjustString(circuit.getProtectionNominalCurrent()) + " A";
            String detailLabel = cableSizeLabel + (!StringUTL.isBlank(circuit.getCableSize()) && !StringUTL.isBlank(circuit.getProtectionNominalCurrent()) ? ", " : "") + protectionLabel;
            dataModel.addLabel(R.id.itemDetailLabel, new Label(detailLabel.trim()));

            // Passes whether this circuit is the only one in the list.
            populateButtons(CircuitListPVL.getDocument().getCircuitList().getCircuits().size() == 1, circuit, dataModel);

            dataListModel.addItem(dataModel);
        }
        dataListModel.setTotalQuantity(circuits.size());
        return dataListModel;
    }

    /**
     * Null becomes an empty string, so labels never receive null.
     */
    private String adjustString(String source) {
        return source == null ? "" : source;
    }

    /**
     * Removes only the first circuit whose number equals circuitNo, then stops. circuitNo must be
     * non-null, since equals is called on it. The remaining circuits keep their numbers, because
     * nothing renumbers them.
     */
    public void deleteCircuit(String circuitNo) {
        Iterator<Circuit> circuitIter = CircuitListPVL.getDocument().getCircuitList().getCircuits().iterator();
        while (circuitIter.hasNext()) {
            Circuit circuit = circuitIter.next();
            if (circuitNo.equals(circuit.getCircuitNo())) {
                circuitIter.remove();
                break;
            }
        }
    }

    /**
     * Sets the row's icons and actions, each action carrying the circuit number. Both maps are
     * cleared first because swapCircuitLists calls this again on existing rows, so actions from
     * the previous call, which carry the old number, do not stay on the row.
     */
    private void populateButtons(boolean single, Circuit circuit, DataModel circuitModel) {
        circuitModel.getActionsMap().clear();
        circuitModel.getIconGroupsMap().clear();
        circuitModel.addIconToGroup(R.id.itemRightSideIconsGroup, new Icon(R.drawable.button_edit, R.id.itemEditIcon));
        // The edit icon is bound to action code 420 with the circuit number as payload.
        circuitModel.addAction(R.id.itemEditIcon, new ActionModel(420, circuit.getCircuitNo()));

        // The delete action is only offered while more than one circuit exists
        if (!single) {
            circuitModel.addIconToGroup(R.id.itemRightSideIconsGroup, new Icon(R.drawable.button_delete, R.id.itemDeleteIcon));
            circuitModel.addAction(R.id.itemDeleteIcon, new ActionModel(421, circuit.getCircuitNo()));
        }

        // One ActionModel with code 16 serves both as the item action and as the action of the
        // whole row layout.
        ActionModel action = new ActionModel(16, circuit.getCircuitNo());
        circuitModel.setItemAction(action);
        circuitModel.addAction(R.id.itemRowLayout, action);
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        return true;
    }

    /**
     * System voltage choices. name is the display text, used as the option name and as the "230"
     * default in getInstallationDataPageModel.
     */
    public enum SystemVoltageType {
        V230(0, "230"),
        V400(1, "400");

        private long id;
        private String name;
        /**
         * Maps each display text to its constant; it is filled once in the static block and sized
         * to the number of constants.
         */
        private static Map<String, DocumentCircuitListBLL.SystemVoltageType> byName;
        static {
            byName = new HashMap<String, DocumentCircuitListBLL.SystemVoltageType>(SystemVoltageType.values().length);
            for (DocumentCircuitListBLL.SystemVoltageType s : SystemVoltageType.values()) {
                byName.put(s.name, s);
            }
        }

        private SystemVoltageType(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public enum FeederCableType {
        Al(0),
        Cu(1);

        /**
         * Used as the option id, 0 or 1.
         */
        private long id;

        private FeederCableType(long id) {
            this.id = id;
        }
    }

    /**
     * Distribution system choices with option ids 0 to 4; the display name can differ from the
     * constant name, as for TNCS and TNS.
     */
    public enum DistributionSystem {
        IT(0, "IT"),
        TNCS(1, "TN-C-S"),
        TNS(2, "TN-S"),
        TT(3, "TT"),
        DC(4, "DC");

        private long id;
        private String name;
        /**
         * Maps each display name, such as "TN-C-S", to its constant; it is filled once in the
         * static block.
         */
        private static Map<String, DocumentCircuitListBLL.DistributionSystem> byName;
        static {
            byName = new HashMap<String, DocumentCircuitListBLL.DistributionSystem>(DistributionSystem.values().length);
            for (DocumentCircuitListBLL.DistributionSystem s : DistributionSystem.values()) {
                byName.put(s.name, s);
            }
        }

        private DistributionSystem(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Ids 0 to 12 follow declaration order; names come from string resources, resolved in
     * getEarthElectrodeTypePickerItems.
     */
    public enum EarthElectrodeType {
        Rod(0, R.string.common_rod),
        StripWire(1, R.string.common_strip_wire),
        Plate(2, R.string.common_plate),
        Foundation(3, R.string.common_foundation),
        ConcreteArmour(4, R.string.common_concrete_armour),
        StripWireFoundation(5, R.string.common_strip_wire_foundation),
        StripWireRod(6, R.string.common_strip_wire_rod),
        StripWireArmour(7, R.string.common_strip_wire_armour),
        StripWirePlate(8, R.string.common_strip_wire_plate),
        FoundationPlate(9, R.string.common_foundation_plate),
        FoundationArmour(10, R.string.common_foundation_armour),
        RodPlate(11, R.string.common_rod_plate),
        RodArmour(12, R.string.common_rod_armour);

        private long id;
        private int nameResourceId;

        private EarthElectrodeType(long id, int nameResourceId) {
            this.id = id;
            this.nameResourceId = nameResourceId;
        }
    }

    /**
     * Short-circuit current types. The id, starting at 1, is what ends up saved as a string in the
     * document, so changing an id changes how stored documents are read back by
     * getDistributionTypePicker.
     */
    public enum IType {
        Measured(1, R.string.circuit_list_screen_distribution_short_circuit_current_type_measured),
        Specified(2, R.string.circuit_list_screen_distribution_short_circuit_current_type_specified),
        Calculated(3, R.string.circuit_list_screen_distribution_short_circuit_current_type_calculated);

        private long id;
        /**
         * Holds a string resource id rather than text; getITypesPickerModel resolves it with
         * getString.
         */
        private int name;

        private IType(long id, int name)
        {
            this.id = id;
            this.name = name;
        }
    }

}
