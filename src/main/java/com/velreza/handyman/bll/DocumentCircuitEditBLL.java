/*
 * Builds the edit form for one circuit of a circuit-list document, turns the filled form back into
 * a Circuit and stores it in the shared list held by CircuitListPVL. getFormScreenModel loads the
 * circuit by the CIRCUIT_ID parameter and passes it through disassemble to getCircuitPageModel,
 * which creates one field model per layout view id. save runs assemble on the same view ids, then
 * either appends the circuit (renumbering clashes and re-sorting) or replaces it in place, and
 * finally persists the list. validate reacts to edits of the nominal current by presetting the
 * cable cross-section.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.circuit.Circuit;
import com.velreza.handyman.vo.interfaces.IVO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentCircuitEditBLL extends AFormListBLL {

    /**
     * Answers true for any form and control model; no state is inspected.
     */
    @Override
    public boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel formControlModel) {
        return true;
    }

    /**
     * The circuit id travels as a string parameter on the control model; when it is absent, save
     * treats the form as a new circuit.
     */
    private static String getCircuitId(FormControlModel formControlModel){
        return (String) formControlModel.getParameter("com.velreza.handyman.CIRCUIT_ID");
    }

    /**
     * The loaded circuit may be null, and getCircuitPageModel then fills every field with
     * defaults.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        Circuit circuitForEdit = CircuitListPVL.getCircuit(getCircuitId(formControlModel));
        return disassemble(circuitForEdit, formControlModel);
    }

    /**
     * Copy, add, or a missing circuit id all take the append branch, so copying never overwrites
     * the source circuit.
     */
    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
        Circuit circuit = (Circuit) assemble(formScreenModel, formControlModel);
        if(formControlModel.getMode() == FormControlModel.Mode.COPY
                || formControlModel.getMode() == FormControlModel.Mode.ADD
                || getCircuitId(formControlModel) == null){
            CircuitListPVL.getDocument().getCircuitList().getCircuits().add(circuit);
            // Renumbering runs before sorting so that the sorted order already reflects any
            // changed circuit numbers.
            removeDuplicities(circuit);
            CircuitListPVL.sortCircuits();
            // The new id handed back is the circuit number's hashCode widened to long, so equal
            // numbers yield the same id.
            formControlModel.addParameter("com.velreza.handyman.PARAM_SAVE_NEW_ID", (long) circuit.getCircuitNo().hashCode());
        } else {
            // A negative position means the id was not found, and then nothing in the list is
            // replaced, although the list is still saved below.
            int position = CircuitListPVL.getCircuitPos(getCircuitId(formControlModel));
            if(position >= 0){
                CircuitListPVL.getDocument().getCircuitList().getCircuits().set(position, circuit);
            }
        }

        // Persisting happens on both branches, keyed by the control model's primary id.
        saveCircuitList(formControlModel.getPrimaryId());
    }

    /**
     * The nominal-current case has no break and falls into default, so every view id, including
     * that one, returns false after any side effect.
     */
    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer viewId, FormControlModel formControlModel) throws HandymanException {
        switch (viewId) {
            case R.id.circuit_edit_protection_nominal_current_edit:
                adjustCableSizeAccordingToProtectionNominalCurrent(formScreenModel, formControlModel);
            default:
                return false;
        }
    }

    /**
     * Maps standard breaker ratings to a cable cross-section in mm²: 10 gives 1.5, 16 gives 2.5,
     * 20 gives 4 and 25 gives 6. Any other value, such as the 15 offered as a quick button, leaves
     * the cable size as typed. The cable size may be empty only while the current is empty, the
     * same rule getCircuitPageModel applies when the form opens. The cable field is marked dirty
     * in both cases so its new value and nullability get refreshed.
     */
    private void adjustCableSizeAccordingToProtectionNominalCurrent(FormScreenModel formScreenModel, FormControlModel formControlModel) {
        EditNumberFieldModel currentField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_protection_nominal_current_edit);
        EditNumberFieldModel cableCrossSection = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_cable_size_edit);
        if (cableCrossSection != null && currentField != null) {
            if (currentField.getValue() == null) {
                cableCrossSection.setNullable(true);
            } else {
                cableCrossSection.setNullable(false);
                double protectionNominalCurrent = currentField.getValue().doubleValue();
                // Exact double comparison works here because quick-button and typed integer values
                // convert to whole doubles exactly.
                if (protectionNominalCurrent == 10) {
                    cableCrossSection.setValue(1.5d);
                } else if(protectionNominalCurrent == 16) {
                    cableCrossSection.setValue(2.5d);
                } else if(protectionNominalCurrent == 20) {
                    cableCrossSection.setValue(4);
                } else if(protectionNominalCurrent == 25) {
                    cableCrossSection.setValue(6);
                }
            }
            cableCrossSection.setDirty(true);
        }
    }

    /**
     * Reads each field by its view id and builds a fresh Circuit. Empty text and number fields
     * become "" rather than null, except description, which is copied as-is. Combo boxes are
     * copied only when they hold a value, otherwise the Circuit keeps its own default. Numbers are
     * stored via toString, so a cable size of 2.5 is saved as "2.5".
     */
    public IVO assemble(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
        Circuit circuit = new Circuit();

        EditStringFieldModel circuitNo = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_circuit_no_edit);
        circuit.setCircuitNo(circuitNo.getValue() == null ? "" : circuitNo.getValue());

        EditStringFieldModel description = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_description_edit);
        circuit.setDescription(description.getValue());

        ComboBoxFieldModel protectionType = (ComboBoxFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_protection_type_edit);
        if(protectionType.getValue() != null) {
            circuit.setProtectionType(protectionType.getValue());
        }

        EditNumberFieldModel protectionNominalCurrent = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_protection_nominal_current_edit);
        circuit.setProtectionNominalCurrent(protectionNominalCurrent.getValue() == null ? "" : protectionNominalCurrent.getValue().toString());

        ComboBoxFieldModel protectionCharacteristic = (ComboBoxFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_protection_characteristic_edit);
        if(protectionCharacteristic.getValue() != null){
            circuit.setProtectionCharacteristic(protectionCharacteristic.getValue());
        }

        EditNumberFieldModel cableCrossSection = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_cable_size_edit);
        circuit.setCableSize(cableCrossSection.getValue() == null ? "" : cableCrossSection.getValue().toString());

        EditNumberFieldModel cableLength = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_cable_length_edit);
        circuit.setCableLength(cableLength.getValue() == null ? "" : cableLength.getValue().toString());

        ComboBoxFieldModel refInstMethod = (ComboBoxFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_cable_ref_inst_edit);
        if(refInstMethod.getValue() != null){
            circuit.setCableRefInst(refInstMethod.getValue());
        }

        EditStringFieldModel terminalStripNo = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_terminal_strip_edit);
        circuit.setTerminalStrip(terminalStripNo.getValue() == null ? "" : terminalStripNo.getValue());

        EditNumberFieldModel currentElb = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.circuit_edit_earth_leaking_breaker_current);
        circuit.setEarthLeakageBreakerDropOutCurrent(currentElb.getValue() == null ? "" : currentElb.getValue().toString());

        return circuit;
    }

    /**
     * The IVO is cast to Circuit, so callers must pass a Circuit or null.
     */
    public FormScreenModel disassemble(IVO ivo, FormControlModel formControlModel) throws HandymanException {
        return getCircuitPageModel((Circuit) ivo, formControlModel);
    }

    /**
     * Stored numbers are strings and may use a decimal comma: "2,5" is rewritten to "2.5" before
     * NumberUTL.getNumber, and blank strings give an empty field. A parse failure on any number is
     * rethrown as CIRCUIT_DOCUMENT_CANNOT_PARSE.
     */
    private FormScreenModel getCircuitPageModel(Circuit circuit, FormControlModel formControlModel) throws HandymanException {
        FormScreenModel circuitPage = new FormScreenModel(R.layout.circuit_edit_page);

        NavigationBarModel navBarModel = new NavigationBarModel();
        navBarModel.setLeftButtonText(getString(R.string.cancel_button_text));
        // The add title is the fallback, so both ADD and COPY modes show it; only EDIT and VIEW
        // pick their own titles.
        int labelId = R.string.circuit_add_label;
        if(formControlModel.getMode() == FormControlModel.Mode.EDIT){
            labelId = R.string.circuit_edit_label;
        }else if(formControlModel.getMode() == FormControlModel.Mode.VIEW){
            labelId = R.string.circuit_view_label;
        }
        navBarModel.setTitle(getString(labelId));
        navBarModel.setChanged(true);
        circuitPage.setNavigationBarModel(navBarModel);

        EditStringFieldModel circuitNo = new EditStringFieldModel(
                circuit == null || formControlModel.getMode() == FormControlModel.Mode.COPY ? CircuitListPVL.getNewCircuitNo(formControlModel.getThirdId()) : circuit.getCircuitNo());
        circuitPage.addField(R.id.circuit_edit_circuit_no_edit, circuitNo);

        EditStringFieldModel description = new EditStringFieldModel(
                circuit == null ? null : circuit.getDescription());
        description.addValidator(new BlankValidator());
        circuitPage.addField(R.id.circuit_edit_description_edit, description);

        // Without a circuit the protection type starts as an empty string; manual editing allows
        // values outside the enum list.
        ComboBoxFieldModel protectionType = new ComboBoxFieldModel(circuit != null ? circuit.getProtectionType() : "", getProtectionTypePickerItems());
        protectionType.setManuallyEditable(true);
        circuitPage.addField(R.id.circuit_edit_protection_type_edit, protectionType);

        try {
            EditNumberFieldModel protectionNominalCurrent;
            protectionNominalCurrent =
                    new EditNumberFieldModel(
                            circuit != null && !StringUTL.isBlank(circuit.getProtectionNominalCurrent())
                                    ? NumberUTL.getNumber(circuit.getProtectionNominalCurrent().replace(',', '.')) : null
                    );
            protectionNominalCurrent.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
            List<NumberValueModel> unitButtons = new ArrayList<NumberValueModel>();
            // Quick-pick buttons for common nominal currents; 15 is offered but has no cable-size
            // preset in adjustCableSizeAccordingToProtectionNominalCurrent.
            unitButtons.add(new NumberValueModel("25", 25f));
            unitButtons.add(new NumberValueModel("20", 20f));
            unitButtons.add(new NumberValueModel("16", 16f));
            unitButtons.add(new NumberValueModel("15", 15f));
            unitButtons.add(new NumberValueModel("10", 10f));
            protectionNominalCurrent.setUnitButtons(unitButtons);
            protectionNominalCurrent.setNullable(true);
            circuitPage.addField(R.id.circuit_edit_protection_nominal_current_edit, protectionNominalCurrent);

            // A new circuit defaults to characteristic C.
            ComboBoxFieldModel protectionCharacteristic = new ComboBoxFieldModel(circuit != null ? circuit.getProtectionCharacteristic() : CharacteristicType.C.name, getCharacteristicTypePickerItems());
            protectionCharacteristic.setManuallyEditable(true);
            circuitPage.addField(R.id.circuit_edit_protection_characteristic_edit, protectionCharacteristic);

            EditNumberFieldModel cableCrossSection = new EditNumberFieldModel(
                    new Label(getString(R.string.circuit_edit_cable_cross_section_label) + " " + getString(R.string.mm2)),
                    circuit != null && !StringUTL.isBlank(circuit.getCableSize())
                            ? NumberUTL.getNumber(circuit.getCableSize().replace(',', '.')) : null);
            cableCrossSection.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
            List<NumberValueModel> fastCableCrossSectionValues = new ArrayList<NumberValueModel>();
            fastCableCrossSectionValues.add(new NumberValueModel("6", 6f));
            fastCableCrossSectionValues.add(new NumberValueModel("4", 4f));
            fastCableCrossSectionValues.add(new NumberValueModel("2.5", 2.5f));
            fastCableCrossSectionValues.add(new NumberValueModel("1.5", 1.5f));
            fastCableCrossSectionValues.add(new NumberValueModel("1", 1f));
            cableCrossSection.setUnitButtons(fastCableCrossSectionValues);
            // Matches the validate rule: the cable size may stay empty only when the circuit is
            // new or has no nominal current.
            cableCrossSection.setNullable(circuit == null || StringUTL.isBlank(circuit.getProtectionNominalCurrent()));
            circuitPage.addField(R.id.circuit_edit_cable_size_edit, cableCrossSection);

            EditNumberFieldModel cableLength = new EditNumberFieldModel(
                    new Label(getString(R.string.circuit_edit_cable_length_label) + " " + getString(R.string.circuit_edit_cable_length_unit)),
                    circuit != null && !StringUTL.isBlank(circuit.getCableLength())
                            ? NumberUTL.getNumber(circuit.getCableLength().replace(',', '.')) : null);
            cableLength.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
            circuitPage.addField(R.id.circuit_edit_cable_length_edit, cableLength);

            ComboBoxFieldModel refInstMethodTypePicker = new ComboBoxFieldModel(
                    circuit != null && !StringUTL.isBlank(circuit.getCableRefInst()) ? circuit.getCableRefInst() : "",
                    getRefInstMethodTypePickerItems());
            refInstMethodTypePicker.setManuallyEditable(true);
            // Like the description, the reference installation method is checked by
            // BlankValidator.
            refInstMethodTypePicker.addValidator(new BlankValidator());
            circuitPage.addField(R.id.circuit_edit_cable_ref_inst_edit, refInstMethodTypePicker);

            EditStringFieldModel terminalStrip = new EditStringFieldModel(
                    circuit != null && !StringUTL.isBlank(circuit.getTerminalStrip()) ? circuit.getTerminalStrip() : null);
            circuitPage.addField(R.id.circuit_edit_terminal_strip_edit, terminalStrip);

            // Unlike the other number fields, this one keeps the field model's default mode
            // because no FLOAT_MODE is set.
            EditNumberFieldModel earthLeakageBreakerCurrent = new EditNumberFieldModel(
                    new Label(getString(R.string.circuit_edit_earth_leaking_breaker_label) + " " + getString(R.string.circuit_edit_earth_leaking_breaker_unit)),
                    circuit != null && !StringUTL.isBlank(circuit.getEarthLeakageBreakerDropOutCurrent())
                            ? NumberUTL.getNumber(circuit.getEarthLeakageBreakerDropOutCurrent().replace(',', '.')) : null);

            circuitPage.addField(R.id.circuit_edit_earth_leaking_breaker_current, earthLeakageBreakerCurrent);

            return circuitPage;
        } catch (ParseException e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.CIRCUIT_DOCUMENT_CANNOT_PARSE);
        }
    }

    /**
     * Options follow the enum's declaration order; labels are resolved from string resources.
     */
    private List<Option> getProtectionTypePickerItems() {
        ArrayList<Option> protectionTypePickerItems = new ArrayList<Option>();
        for (ProtectionType protectionType : ProtectionType.values()) {
            protectionTypePickerItems.add(new Option(protectionType.id, getString(protectionType.nameResourceId)));
        }
        return protectionTypePickerItems;
    }

    /**
     * Characteristic labels are the literal letter codes, so no resource lookup is needed.
     */
    private List<Option> getCharacteristicTypePickerItems() {
        ArrayList<Option> characteristicTypePickerItems = new ArrayList<Option>();
        for (CharacteristicType characteristicType : CharacteristicType.values()) {
            characteristicTypePickerItems.add(new Option(characteristicType.id, characteristicType.name));
        }
        return characteristicTypePickerItems;
    }

    private List<Option> getRefInstMethodTypePickerItems() {
        ArrayList<Option> refInstMethodTypePickerItems = new ArrayList<Option>();
        for (RefInstMethodType refInstMethodType : RefInstMethodType.values()) {
            refInstMethodTypePickerItems.add(new Option(refInstMethodType.id, getString(refInstMethodType.nameResourceId)));
        }
        return refInstMethodTypePickerItems;
    }

    /**
     * Any other circuit whose number equals the added one, ignoring case, is renumbered, and that
     * circuit is then checked again recursively, so clashes shift down the list. For example,
     * adding "3" when "3" and "4" exist turns the old "3" into "4", and the recursion turns the
     * old "4" into "5". If NumberUTL.extractNumber finds no number, " (1)" is appended instead.
     * Only setCircuitNo is called during the loop, so the list itself is not structurally modified
     * while it is iterated.
     */
    private void removeDuplicities(Circuit addedCircuit) {
        List<Circuit> circuits = CircuitListPVL.getDocument().getCircuitList().getCircuits();
        for(Circuit circuit : circuits){
            if(circuit != addedCircuit && circuit.getCircuitNo().equalsIgnoreCase(addedCircuit.getCircuitNo())){
                String newCircuitNo = addedCircuit.getCircuitNo() + " (1)";
                Long selCircuitNo = NumberUTL.extractNumber(addedCircuit.getCircuitNo());
                if(selCircuitNo != null){
                    newCircuitNo = String.valueOf(selCircuitNo + 1);
                }
                circuit.setCircuitNo(newCircuitNo);
                removeDuplicities(circuit);
            }
        }
    }

    /**
     * Each constant's id becomes the Option id in the protection type picker, and its resource id
     * supplies the label.
     */
    public enum ProtectionType{
        CircuitBreaker(0, R.string.circuit_edit_protection_type_circuit_breaker),
        Fuse(1, R.string.circuit_edit_protection_type_fuse),
        MCB(2, R.string.circuit_edit_protection_type_mcb),
        EarthBreaker(3, R.string.circuit_edit_protection_type_earth_breaker),
        Equipment(4, R.string.equipment);

        private long id;
        int nameResourceId;

        ProtectionType(long id, int nameResourceId){
            this.id = id;
            this.nameResourceId = nameResourceId;
        }
    }

    /**
     * The name field holds the code shown in the picker and used as the default value.
     */
    public enum CharacteristicType{
        B(0, "B"),
        C(1, "C"),
        D(2, "D"),
        OV(3, "OV"),
        K(4, "K");

        private long id;
        String  name;
        /**
         * Lookup from code to constant, filled once when the class initialises.
         */
        private static Map<String,CharacteristicType> byName;

        static {
            // Enum static blocks run after all constants are constructed, so values() is fully
            // populated here.
            final CharacteristicType[] values = values();
            byName = new HashMap<String, CharacteristicType>(values.length);
            for(CharacteristicType value : values()){
                byName.put(value.name, value);
            }
        }

        CharacteristicType(long id, String name){
            this.id = id;
            this.name = name;
        }

    }

    /**
     * Reference installation methods for the cable; ids and string resources feed the picker the
     * same way ProtectionType does.
     */
    public enum RefInstMethodType{
        A(0, R.string.circuit_edit_ref_inst_method_type_a),
        C(1, R.string.circuit_edit_ref_inst_method_type_c),
        D(2, R.string.circuit_edit_ref_inst_method_type_d),
        F(3, R.string.circuit_edit_ref_inst_method_type_f);

        private long id;
        private int nameResourceId;

        RefInstMethodType(long id, int nameResourceId){
            this.id = id;
            this.nameResourceId = nameResourceId;
        }
    }
}
