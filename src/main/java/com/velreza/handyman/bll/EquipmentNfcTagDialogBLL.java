/*
 * Builds a dialog that lists up to three equipment values passed in as parameters (equipment
 * number, serial number, scanning value) as radio options and pre-selects one. The pre-selection
 * is based on the value type stored in AppConfigUTL. save does nothing. Callers read the result
 * through getNfcTag, and updateLastUsedValueType stores the chosen option's id (1, 2 or 3). That
 * stored id steers the pre-selection the next time disassemble runs. Both readers expect the radio
 * field under R.id.nfc_tag_value that disassemble registers.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioControllerFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class EquipmentNfcTagDialogBLL extends AFormListBLL {

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        return disassemble(null, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
        // do nothing
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException {
        // Any of the three parameters may be absent or blank; each one is checked with
        // StringUTL.isBlank, and only the non-blank ones become options.
        String equipmentNumberValue = (String) formControlModel.getParameter("com.velreza.handyman.PARAM_EQUIPMENT_NUMBER");
        String serialNumberValue = (String) formControlModel.getParameter("com.velreza.handyman.PARAM_SERIAL_NUMBER");
        String scanningValueValue = (String) formControlModel.getParameter("com.velreza.handyman.PARAM_SCANNING_VALUE");

        FormScreenModel rootModel = new FormScreenModel(formControlModel.getRootLayoutId());

        ToolbarModel toolbar = new ToolbarModel();
        // The toolbar model is attached but hidden for this dialog.
        toolbar.setVisibility(EVisibility.GONE);
        rootModel.setToolBarModel(toolbar);

        // This holds the option id saved by updateLastUsedValueType; it is compared against 2 and
        // 3 below, and any other value leaves the first present option selected.
        long lastUsedFieldId = AppConfigUTL.getInstance().getLastUsedEquipmentFieldForNfc();
        List<AFieldModel> models = new ArrayList<>();

        // Pre-selection order: the equipment number, when present, is taken first regardless of
        // the stored id, and each later option replaces it only when its id matches the stored one
        // or nothing is selected yet. For example, with all three present and stored id 3, the
        // equipment number is picked and then replaced by the scanning value. With stored id 1 it
        // stays on the equipment number.
        ButtonFieldModel lastUsedField = null;
        if (!StringUTL.isBlank(equipmentNumberValue)) {
            ButtonFieldModel equipmentId = new ButtonFieldModel<>(new Label(2131166625));
            // The raw parameter string is stored as the description text, which is exactly what
            // getNfcTag later returns.
            equipmentId.setDescription(new Label(equipmentNumberValue));
            equipmentId.getDescription().setTypeface(Typeface.BOLD);
            // Ids 1, 2 and 3 identify the value type; they are what gets persisted and compared
            // against lastUsedFieldId.
            equipmentId.setId(1);
            equipmentId.setEnabled(false);
            models.add(equipmentId);
            lastUsedField = equipmentId;
        }

        if (!StringUTL.isBlank(serialNumberValue)) {
            ButtonFieldModel serialNumber = new ButtonFieldModel<>(new Label(2131165291));
            serialNumber.setDescription(new Label(serialNumberValue));
            serialNumber.getDescription().setTypeface(Typeface.BOLD);
            serialNumber.setId(2);
            serialNumber.setEnabled(false);
            models.add(serialNumber);

            if (lastUsedFieldId == 2 || lastUsedField == null) {
                lastUsedField = serialNumber;
            }
        }

        if (!StringUTL.isBlank(scanningValueValue)) {
            ButtonFieldModel scanningValue = new ButtonFieldModel<>(new Label(2131166093));
            scanningValue.setDescription(new Label(scanningValueValue));
            scanningValue.getDescription().setTypeface(Typeface.BOLD);
            scanningValue.setId(3);
            scanningValue.setEnabled(false);
            models.add(scanningValue);

            if (lastUsedFieldId == 3 || lastUsedField == null) {
                lastUsedField = scanningValue;
            }
        }

        // If all three values are blank, the option list is empty and the selection is null;
        // getNfcTag then returns null.
        RadioControllerFieldModel nfcTagValueModel = new RadioControllerFieldModel(lastUsedField, models);
        rootModel.addField(R.id.nfc_tag_value, nfcTagValueModel);

        ButtonFieldModel okButtonModel = new ButtonFieldModel<>();
        rootModel.addField(R.id.DLG_ACTION_OK, okButtonModel);

        ButtonFieldModel cancelButtonModel = new ButtonFieldModel<>();
        // Only the cancel button gets the CANCEL behaviour; the OK button keeps the default one.
        cancelButtonModel.setBehaviour(ButtonFieldModel.Behaviour.CANCEL);
        rootModel.addField(R.id.DLG_ACTION_CANCEL, cancelButtonModel);

        return rootModel;
    }

    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }

    public String getNfcTag(FormScreenModel formScreenModel) {
        RadioControllerFieldModel nfcTagValueModel = (RadioControllerFieldModel) formScreenModel.getFieldFromId(R.id.nfc_tag_value);
        ButtonFieldModel selectedValue = (ButtonFieldModel) nfcTagValueModel.getValue();

        // Yields the selected option's description text, i.e. the original parameter value, or
        // null when nothing is selected or the option has no description.
        return (selectedValue != null && selectedValue.getDescription() != null) ? selectedValue.getDescription().getText() : null;
    }

    public void updateLastUsedValueType(FormScreenModel formScreenModel) {
        RadioControllerFieldModel nfcTagValueModel = (RadioControllerFieldModel) formScreenModel.getFieldFromId(R.id.nfc_tag_value);
        ButtonFieldModel selectedValue = (ButtonFieldModel) nfcTagValueModel.getValue();

        // With no selection the stored value type is left unchanged.
        if (selectedValue != null) {
            AppConfigUTL.getInstance().setLastUsedEquipmentFieldForNfc(selectedValue.getId());
        }
    }
}
