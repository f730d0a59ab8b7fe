/*
 * Builds and saves the form for naming a checklist on an order. getFormScreenModel loads the
 * stored checklist name only in edit mode and passes it to disassemble, which lays out a name
 * field with a duplicate-name validator, a final-comment field shown or locked by employee rules,
 * and an equipment picker. In edit mode save reloads the record through assemble, copies the field
 * values onto it and writes it back. In other modes save only puts the typed name into the control
 * model's "checklistName" parameter, which disassemble reads as the starting name. In copy mode,
 * getChecklistName derives a unique name from that parameter by adding the copy suffix and a
 * number.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderChecklistNamePVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.ChecklistNameVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Business object for managing checklist name.
 *
 */
public class OrderChecklistNameBLL extends AFormListBLL {

    /**
     * Data access for this form; the same instance is handed to every ChecklistNameValidator
     * created in disassemble.
     */
    private OrderChecklistNamePVL checklistNamePvl;

    public OrderChecklistNameBLL() {
        checklistNamePvl = new OrderChecklistNamePVL();
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // Stays null outside edit mode; disassemble then takes the name and checklist type from
        // the control model instead of a record.
        ChecklistNameVO checklistName = null;
        if (FormControlModel.Mode.EDIT.equals(controlModel.getMode())) {
            checklistName = checklistNamePvl.getChecklistName(controlModel.getPrimaryId(),
                    controlModel.getSecondaryId());
        }
        return disassemble(checklistName, controlModel);
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId,
                            FormControlModel controlModel) throws HandymanException {
        // Always accepts the form; the name checks happen in the ChecklistNameValidator attached
        // to the name field.
        return true;
    }

    @Override
    public void save(FormScreenModel screenModel,
                     FormControlModel controlModel) throws HandymanException {
        if (isEditMode(controlModel)) {
            ChecklistNameVO checklistName = (ChecklistNameVO) assemble(screenModel, controlModel);
            // These flags repeat the rules in disassemble, so the comment is only written when the
            // user could edit it. Example: owner employee 7, own id 3, main-owner flag true gives
            // existOtherEmployee true and readOnly true, so false is passed even if needComment is
            // true.
            Boolean mainOwner = (Boolean) controlModel.getParameter("com.velreza.handyman.MAIN_OWNER");
            boolean hovedEier = mainOwner != null ? mainOwner : false;
            boolean existOtherEmployee = checklistName.getFrAnsatt() != 0 && checklistName.getFrAnsatt() != _settingsCacheBLL.getEmployeeId();
            boolean needComment = _settingsCacheBLL.isChangeAllChecklists() || !existOtherEmployee;
            boolean readOnly = hovedEier && existOtherEmployee;
            checklistNamePvl.updateChecklistName(checklistName, needComment && !readOnly,
                    _settingsCacheBLL.getEmployeeId());
            ABaseDAL.endreTilstand(checklistName.getOrdrenummer(), -1, 0);
        } else {
            // Nothing is written in add or copy mode; the typed name travels back through the
            // control model parameter.
            controlModel.addParameter("checklistName", ((EditStringFieldModel) screenModel.getFieldFromId(R.id.checklist_name_edit)).getValue());
        }
    }

    /**
     * Reloads the stored record and overwrites only name, final comment and installation, so other
     * fields keep their stored values. It is only called from save in edit mode.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        ChecklistNameVO checklistName = checklistNamePvl.getChecklistName(controlModel.getPrimaryId(),
                controlModel.getSecondaryId());
        EditStringFieldModel nameModel = (EditStringFieldModel) model.getFieldFromId(R.id.checklist_name_edit);
        checklistName.setNavn(nameModel.getValue());
        EditStringFieldModel commentModel = (EditStringFieldModel) model.getFieldFromId(R.id.comment_edit);
        checklistName.setSluttkommentar(commentModel.getValue());
        ButtonFieldModel equipmentModel = (ButtonFieldModel) model.getFieldFromId(R.id.edit_equipment);
        long equipmentId = PickerUTL.getSelectedId(equipmentModel);
        OrdreVO order = _orderCacheBLL.getOrder(checklistName.getOrdrenummer());
        // A picker id of 0 means nothing was chosen, so the order's own installation is used
        // instead.
        if (equipmentId == 0) {
            equipmentId = order.getFRInstallation();
        }
        checklistName.setFrInstallation(equipmentId);
        return checklistName;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        ChecklistNameVO checklistName = (ChecklistNameVO) vo;
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        boolean existOtherEmployee, needComment;
        long orderId = controlModel.getPrimaryId();
        String checklistNameValue;
        String checklistComment;
        long checklistTypeId;
        Boolean mainOwner = (Boolean) controlModel.getParameter("com.velreza.handyman.MAIN_OWNER");
        boolean hovedEier = mainOwner != null ? mainOwner : false;
        // Stays null outside edit mode, so the validator checks every value there, including the
        // starting one.
        String originalChecklistName = null;

        if (isEditMode(controlModel)) {
            existOtherEmployee = checklistName.getFrAnsatt() != 0 && checklistName.getFrAnsatt() != _settingsCacheBLL.getEmployeeId();
            needComment = _settingsCacheBLL.isChangeAllChecklists() || !existOtherEmployee;
            checklistNameValue = checklistName.getNavn();
            originalChecklistName = checklistNameValue;
            checklistComment = checklistName.getSluttkommentar();
            checklistTypeId = checklistName.getFrSluttkontrollType();
        } else {
            // A new checklist has no owning employee, so the comment field is hidden and never
            // locked.
            existOtherEmployee = false;
            needComment = false;
            checklistNameValue = (String) controlModel.getParameter("checklistName");
            checklistComment = null;
            checklistTypeId = controlModel.getThirdId();
            if (controlModel.getMode() == FormControlModel.Mode.COPY) {
                // Replaces the passed name with the next free copy name for this order and
                // checklist type.
                checklistNameValue = getChecklistName(orderId, checklistTypeId, checklistNameValue);
            }
        }
        boolean readOnly = hovedEier && existOtherEmployee;

        // Added before the name field because the validator writes its warning text and visibility
        // into this label.
        LabelFieldModel warningModel = new LabelFieldModel();
        rootModel.addField(R.id.checklist_name_warning, warningModel);
        EditStringFieldModel nameModel = new EditStringFieldModel(checklistNameValue, AEditFieldModel.LineMode.MULTILINE);
        ChecklistNameValidator checklistNameValidator = new ChecklistNameValidator(originalChecklistName,
                orderId, checklistTypeId, warningModel, checklistNamePvl);
        nameModel.addValidator(checklistNameValidator);
        rootModel.addField(R.id.checklist_name_edit, nameModel);
        LabelFieldModel commentLabelModel = new LabelFieldModel();
        // Label and comment field share the same visibility; when shown, the field is still
        // disabled if another employee owns the checklist and the main-owner flag is set.
        commentLabelModel.setVisibility(needComment ? EVisibility.VISIBLE : EVisibility.GONE);
        rootModel.addField(R.id.comment_label, commentLabelModel);
        EditStringFieldModel commentModel = new EditStringFieldModel(checklistComment, AEditFieldModel.LineMode.MULTILINE);
        commentModel.setVisibility(needComment ? EVisibility.VISIBLE : EVisibility.GONE);
        commentModel.setEnabled(!readOnly);
        rootModel.addField(R.id.comment_edit, commentModel);

        // 0 means no preselected equipment for the picker.
        long selectedId = 0;
        if (isEditMode(controlModel) && checklistName.getFrInstallation() != 0) {
            selectedId = checklistName.getFrInstallation();
        }
        ButtonFieldModel equipmentModel = EquipmentUTL.getEquipmentModel(orderId, selectedId);
        rootModel.addField(R.id.edit_equipment, equipmentModel);
        // Hidden in add mode, where save keeps only the name.
        if (isAddMode(controlModel)) {
            equipmentModel.setVisibility(EVisibility.GONE);
        }

        return rootModel;
    }

    /**
     * Drops the last "-" plus copy text and everything after it, then finds the highest copy
     * number among existing names of this order and type that are exactly the prefix, optionally
     * followed by the copy suffix and "(n)". The prefix alone counts 0, a bare suffix counts 1.
     * Example with suffix S: existing "Pump", "Pump-S", "Pump-S(3)" gives 3, so the result is
     * "Pump-S(4)".
     */
    private String getChecklistName(long orderId, long checklistTypeId, String checklistNameValue) {
        String copyText = getString(R.string.checklist_name_copy);
        int copyTextPosition = checklistNameValue.lastIndexOf("-" + copyText);
        String prefix = copyTextPosition < 0 ? checklistNameValue
                : checklistNameValue.substring(0, copyTextPosition);
        List<String> names = checklistNamePvl.getChecklistsWithNamePrefix(orderId, checklistTypeId, prefix);
        String result;
        // No existing name starts with the prefix, so the plain suffix is used without a number.
        if (names.isEmpty()) {
            result = prefix + "-" + copyText;
        } else {
            // Pattern.quote keeps regex characters in the name and suffix literal; names with
            // other trailing text fail matches() and are ignored.
            Pattern namePattern = Pattern.compile(Pattern.quote(prefix) + "([-]" + Pattern.quote(copyText) + "([(](\\d+)[)])*)*");
            int lastIndex = 0;
            for (String name : names) {
                Matcher nameMatcher = namePattern.matcher(name);
                if (nameMatcher.matches()) {
                    int index = 0;
                    String copyGroup = nameMatcher.group(1);
                    if (copyGroup != null) {
                        String indexGroup = nameMatcher.group(3);
                        if (indexGroup != null) {
                            index = 1;
                            try {
                                // A number too large for an int keeps index 1.
                                index = Integer.valueOf(indexGroup);
                            } catch (NumberFormatException e) {
                            }
                        } else {
                            index = 1;
                        }
                    }
                    if (lastIndex < index) {
                        lastIndex = index;
                    }
                }
            }
            // Example: only "Pump" matched, so 0 becomes 1 and no "(1)" is appended, giving
            // "Pump-S".
            lastIndex++;
            result = prefix + "-" + copyText + (lastIndex > 1 ? "(" + lastIndex + ")" : "");
            // Limits the result to 255 characters; the empty-list branch above is not limited.
            if (result.length() > 255) {
                result = result.substring(0, 255);
            }
        }
        return result;
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel,
                              FormControlModel controlModel) {
        // Only edit mode saves when leaving the screen with back.
        return isEditMode(controlModel);
    }

    /**
     * Checks the typed name, writes the outcome into the shared warning label, and returns false
     * for a blank required name or a name already in use on the order for this checklist type.
     */
    public static final class ChecklistNameValidator implements Validator<String> {

        private String originalChecklistName;
        private long orderId, checklistTypeId;
        private LabelFieldModel warningLabel;
        private OrderChecklistNamePVL checklistNamePvl;
        private boolean required;

        public ChecklistNameValidator(String originalChecklistName, long orderId, long checklistTypeId,
                                      LabelFieldModel warningLabel,
                                      OrderChecklistNamePVL checklistNamePvl) {
            this.originalChecklistName = originalChecklistName;
            this.orderId = orderId;
            this.checklistTypeId = checklistTypeId;
            this.warningLabel = warningLabel;
            this.checklistNamePvl = checklistNamePvl;
            // Computed once: a name is required only when the order already has at least one
            // checklist of this type.
            this.required = isChecklistNameRequired(orderId, checklistTypeId);
        }

        @Override
        public boolean validate(String value) {
            EVisibility visibility = EVisibility.GONE;
            boolean result = true;
            // An unchanged name, compared ignoring case, skips both checks so an edited checklist
            // does not clash with itself. A blank name that is not required still goes through the
            // duplicate check.
            if (originalChecklistName == null || !originalChecklistName.equalsIgnoreCase(value)) {
                if (StringUTL.isBlank(value) && required) {
                    warningLabel.setLabel(new Label(R.string.value_missing));
                    visibility = EVisibility.VISIBLE;
                    result = false;
                } else if (isChecklistExist(orderId, checklistTypeId, value)) {
                    warningLabel.setLabel(new Label(R.string.checklist_exist));
                    visibility = EVisibility.VISIBLE;
                    result = false;
                }
            }
            // Visibility is set on every call, so a warning from an earlier value disappears once
            // the value passes.
            warningLabel.setVisibility(visibility);
            warningLabel.setDirty(true);
            return result;
        }

        public boolean isChecklistNameRequired(long orderId, long checklistTypeId) {
            return checklistNamePvl.getChecklistCount(orderId, checklistTypeId) > 0;
        }

        public boolean isChecklistExist(long orderId, long checklistTypeId, String checklistName) {
            return checklistNamePvl.getChecklistCount(orderId, checklistTypeId, checklistName) > 0;
        }
    }

}
