/*
 * Edits the customer signature of a checklist on a form, together with the signer's name and a
 * reason for signing without a signature. Each call picks one of three sources from the control
 * model: timer mode uses the in-memory checklist cache of OrderChecklistAddBLL, OSC mode uses
 * static OSCChecklistPVL calls, and otherwise the customer-signature data layer is used with the
 * primary and secondary ids. disassembleSignature adds the name field, reason picker and its label
 * to the form built by the base class; validate keeps the name validator, date and picker in step
 * with whether a signature is drawn; assemble reads them back into the SignatureVO before save
 * stores it in the same place getSignature read from.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.form.AEditSignatureBLL;
import com.velreza.handyman.dal.OSCChecklistPVL;
import com.velreza.handyman.dal.OrderChecklistCustomerSignaturePVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.SignatureVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderChecklistCustomerSignatureBLL extends AEditSignatureBLL {

    /**
     * Data layer for the default mode; in timer mode it also supplies the type-based signature
     * that getSignatureFromCache fills in.
     */
    private OrderChecklistCustomerSignaturePVL customerSignaturePVL;

    public OrderChecklistCustomerSignatureBLL() {
        super();
        customerSignaturePVL = new OrderChecklistCustomerSignaturePVL();
    }

    //region Use cases
    @Override
    protected SignatureVO getSignature(FormControlModel controlModel) {
        // Timer mode is checked first, then OSC; timer mode uses only the secondary id, as the
        // checklist id.
        return (isTimerMode(controlModel)) ? getSignatureFromCache(controlModel.getSecondaryId()) :
                (isOSCMode(controlModel)) ? OSCChecklistPVL.getCustomerSignature(controlModel.getPrimaryId(), controlModel.getSecondaryId()) :
                        customerSignaturePVL.getCustomerSignature(controlModel.getPrimaryId(), controlModel.getSecondaryId());
    }

    /**
     * Starts from the signature the data layer builds for the checklist's type and overwrites it
     * with the cached checklist's values; requires the checklist to be in the cache.
     */
    private SignatureVO getSignatureFromCache(long checklistId) {
        NewChecklistVO checklist = OrderChecklistAddBLL.getChecklistFromCache(checklistId);
        SignatureVO signature = customerSignaturePVL.getCustomerSignature(checklist.getFrSluttkontrollType());
        signature.setOrderId(checklist.getOrdreNummer());
        signature.setChecklistId(checklist.getIdSluttkontrollReg());
        signature.setSignature(checklist.getSignaturKunde());
        signature.setDate(checklist.getSignaturDatoKunde());
        signature.setChecklistName(checklist.getNavn());
        signature.setName(checklist.getSignaturNavnKunde());
        signature.setNoSignatureReason(checklist.getKundeSignaturNoneReason());
        return signature;
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // Only the field that changed is inspected; other field types go straight to the name
        // validator update.
        AFieldModel model = screenModel.getFieldModels().get(changedId);
        if (model instanceof DrawingFieldModel) {
            byte[] signature = ((DrawingFieldModel) model).getValue().getImage();
            // An image of 0 or 1 bytes counts as no signature, e.g. a single-byte image leaves the
            // reason picker enabled; the same threshold is used in updateNameValidator and
            // disassembleSignature.
            boolean hasSignature = (signature != null && signature.length > 1);
            updateDate(screenModel, controlModel, hasSignature);
            updateReason(screenModel, hasSignature);
        }
        if (model instanceof EditStringFieldModel) {
            // Typing a name also calls updateDate, passing whether the name is now non-empty.
            updateDate(screenModel, controlModel, (model.getValue() != null && ((EditStringFieldModel) model).getValue().length() != 0));
        }
        // Runs on every change, whichever field changed, so the name rule follows the current
        // drawing; the method returns true in every case.
        updateNameValidator(screenModel);
        return true;
    }

    /**
     * adds or removes BlankValidator from name field
     *
     * @param screenModel - screen for operation
     */
    private void updateNameValidator(FormScreenModel screenModel) {
        // The name is mandatory only while a signature is drawn; without one the validators are
        // cleared and the field is marked valid, so an empty name is accepted.
        EditStringFieldModel name = (EditStringFieldModel)screenModel.getFieldFromId(2131493377);
        DrawingFieldModel signature = (DrawingFieldModel)screenModel.getFieldFromId(2131493376);
        boolean needValidator = (signature.getValue().getImage() != null && signature.getValue().getImage().length > 1);
        if (needValidator) {
            name.addOrReplaceValidator(new BlankValidator());
        } else {
            if (name.getValidators() != null) {
                name.getValidators().clear();
            }
            name.setValid(true);
        }
        name.setDirty(true);
    }

    /**
     * enables or disables reason picker depending on whether a signature is drawn
     *
     * @param screenModel - form for operation
     * @param value - true if a signature is drawn
     */
    private void updateReason(FormScreenModel screenModel, boolean value) {
        ButtonFieldModel reason = (ButtonFieldModel)screenModel.getFieldFromId(2131493379);
        // A drawn signature disables the picker and resets it to NONE, so this form never holds
        // both a drawing and a reason; erasing the drawing re-enables the picker but does not
        // restore the earlier choice.
        reason.setEnabled(!value);
        if (value) {
            PickerUTL.selectItem(reason, ENoSignatureReasonUTL.NONE.getCode());
        }
        reason.setDirty(true);
    }

    @Override
    protected SignatureVO assemble(SignatureVO signature, FormScreenModel model) throws HandymanException {
        super.assemble(signature, model);
        EditStringFieldModel name = (EditStringFieldModel)model.getFieldFromId(2131493377);
        signature.setName(name.getValue());
        ButtonFieldModel noSignatureReason = (ButtonFieldModel)model.getFieldFromId(2131493379);
        // The reason is read only while the picker is enabled; a disabled picker, meaning a
        // signature is present, gives NONE. The selected id is cast to int and mapped back with
        // valueOf.
        signature.setNoSignatureReason((noSignatureReason.isEnabled()) ? ENoSignatureReasonUTL.valueOf((int)PickerUTL.getSelectedId(noSignatureReason)) : ENoSignatureReasonUTL.NONE);
        return signature;
    }

    @Override
    protected FormScreenModel disassembleSignature(SignatureVO signature, FormScreenModel rootModel, FormControlModel controlModel) {
        super.disassembleSignature(signature, rootModel, controlModel);
        // The name field is built here so its validator matches the loaded signature: mandatory
        // only when the stored image is longer than one byte.
        EditStringFieldModel name = new EditStringFieldModel(new Label(2131166206), signature.getName());
        // Relies on the drawing field being on rootModel after the super call.
        DrawingFieldModel signatureModel = (DrawingFieldModel)rootModel.getFieldFromId(2131493376);
        boolean needValidator = (signatureModel.getValue().getImage() != null && signatureModel.getValue().getImage().length > 1);
        if (needValidator) {
            name.addValidator(new BlankValidator());
        }
        rootModel.addField(2131493377, name);

        // Options in order NONE, TO_BE_SIGNED_LATER, CUSTOMER_WAS_NOT_PRESENT,
        // CUSTOMER_REFUSED_TO_SIGN, each keyed by its code so selectItem and getSelectedId work
        // with codes.
        List<DataModel> reasons = new ArrayList<DataModel>();
        reasons.add(new DataModel(ENoSignatureReasonUTL.NONE.getCode(), getString(2131166360)));
        reasons.add(new DataModel(ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode(), getString(2131165335)));
        reasons.add(new DataModel(ENoSignatureReasonUTL.CUSTOMER_WAS_NOT_PRESENT.getCode(), getString(2131165337)));
        reasons.add(new DataModel(ENoSignatureReasonUTL.CUSTOMER_REFUSED_TO_SIGN.getCode(), getString(2131165336)));


        // When the stored signature is longer than one byte this flag disables the picker,
        // matching what updateReason does after drawing.
        boolean visible = (signature.getSignature() != null && signature.getSignature().length > 1);
        ButtonFieldModel noSignatureReason = PickerUTL.getPicker(reasons, false);
        noSignatureReason.setIcon(new Icon(2130837790));
        // Preselects the stored reason; signature.getNoSignatureReason() must not be null here.
        PickerUTL.selectItem(noSignatureReason, signature.getNoSignatureReason().getCode());
        noSignatureReason.setEnabled(!visible);
        // In OSC mode the picker and its label are hidden but still added, so assemble, clear and
        // updateReason can still find them by id.
        if (isOSCMode(controlModel)) {
            noSignatureReason.setVisibility(EVisibility.GONE);
        }
        rootModel.addField(2131493379, noSignatureReason);

        LabelFieldModel noSignatureReasonLabel = new LabelFieldModel(new Label(2131165224));
        if (isOSCMode(controlModel)) {
            noSignatureReasonLabel.setVisibility(EVisibility.GONE);
        }
        rootModel.addField(2131493378, noSignatureReasonLabel);

        return rootModel;
    }

    //endregion

    //region resources
    @Override
    public int getSignatureId() {
        return 2131493376;
    }

    @Override
    protected int getDateId() {
        return 2131493380;
    }

    @Override
    protected int getDescriptionId() {
        return 2131493375;
    }

    @Override
    protected String getDescription(SignatureVO signature) {
        String description = signature.getText();
        if (description == null || description.length() == 0) {
            // When the signature has no text, a localised template is filled with the checklist
            // name, or with the type name if the name is null or empty.
            description = (signature.getChecklistName() != null && signature.getChecklistName().length() != 0) ? getString(2131165334, signature.getChecklistName()) : getString(2131165334, signature.getChecklistTypeName());
        }
        return description;
    }
    //endregion

    //region pvl
    @Override
    protected void save(SignatureVO signature, FormControlModel controlModel) {
        // Saves to the same place getSignature reads from, testing the modes in the same order.
        if (isTimerMode(controlModel)) {
            OrderChecklistAddBLL.setChecklistCustomerSignature(signature);
        } else if (isOSCMode(controlModel)) {
            OSCChecklistPVL.saveCustomerSignature(signature);
        } else {
            customerSignaturePVL.setCustomerSignature(signature);
        }
    }
    //endregion

    //region special screen model manipulations
    @Override
    public void clear(FormScreenModel screenModel) {
        // Besides the base clear, empties the name and resets the picker to NONE and enables it,
        // matching the state with no drawing.
        super.clear(screenModel);

        EditStringFieldModel name = (EditStringFieldModel)screenModel.getFieldFromId(2131493377);
        name.setValue("");
        name.setDirty(true);

        ButtonFieldModel noSignatureReason = (ButtonFieldModel)screenModel.getFieldFromId(2131493379);
        PickerUTL.selectItem(noSignatureReason, ENoSignatureReasonUTL.NONE.getCode());
        noSignatureReason.setEnabled(true);
        noSignatureReason.setDirty(true);
    }

    @Override
    public ReportModel getReportModel(FormControlModel controlModel) {
        // Report extras carry the order id and checklist id from the control model, with
        // checklistName put as null.
        Map<String, Serializable> reportExtras = new HashMap<>();
        reportExtras.put("IdOrder", controlModel.getPrimaryId());
        reportExtras.put("checklistId", controlModel.getSecondaryId());
        reportExtras.put("checklistName", null);
        return new ReportModel(FragmentType.CHECKLIST_REPORT, reportExtras);
    }
    //endregion
}
