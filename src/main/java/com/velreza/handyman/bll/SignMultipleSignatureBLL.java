/*
 * Drives the form that captures one customer signature and applies it to many orders and
 * checklists at once. disassembleSignature adds a drawing validator and a required name field to
 * the base form. validate refreshes the date when the drawing or name changes, and assemble copies
 * the name and sets the no-signature reason to NONE. save writes the same SignatureVO to every
 * checklist id and then every order id from the control model. It then moves each signed order to
 * a new state and finishes the orders that OrderPVL reports as ready.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AEditSignatureBLL;
import com.velreza.handyman.dal.OrderChecklistCustomerSignaturePVL;
import com.velreza.handyman.dal.OrderCustomerSignaturePVL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SignatureVO;

import java.util.List;

public class SignMultipleSignatureBLL extends AEditSignatureBLL {

    /**
     * Stores the signature for a single order; save calls it once per order id.
     */
    private OrderCustomerSignaturePVL orderSignaturePVL = new OrderCustomerSignaturePVL();
    /**
     * Stores the signature for a single checklist; save calls it once per checklist id.
     */
    private OrderChecklistCustomerSignaturePVL checklistSignaturePVL = new OrderChecklistCustomerSignaturePVL();

    /**
     * Get the ID of the field representing the signature.
     */
    @Override
    public int getSignatureId() {
        return R.id.fragment_edit_signature_signature;
    }

    /**
     * Get the ID of the field representing the date.
     */
    @Override
    protected int getDateId() {
        return R.id.fragment_edit_signature_date;
    }

    /**
     * Get the field id that will hold the Description field
     */
    @Override
    protected int getDescriptionId() {
        return R.id.fragment_edit_signature_description;
    }

    @Override
    protected String getDescription(SignatureVO signature) {
        // The description text is the same whatever the signature holds.
        return getString(R.string.description_sign_multiple);
    }

    @Override
    protected SignatureVO getSignature(FormControlModel controlModel) {
        // Nothing is loaded, so the form always starts from an empty SignatureVO.
        return new SignatureVO();
    }

    /**
     * Save a signature to DB.
     */
    @Override
    protected void save(SignatureVO signature, FormControlModel controlModel) {
        // Both parameters must hold lists of Long under these keys; the loops below iterate them
        // directly, so a missing list throws.
        @SuppressWarnings("unchecked")
        List<Long> orderItemsIds = (List<Long>) controlModel.getParameter("ORDER_ITEMS_IDS");
        @SuppressWarnings("unchecked")
        List<Long> checklistItemsIds = (List<Long>) controlModel.getParameter("CHECKLIST_ITEMS_IDS");

        // One SignatureVO object is reused: each pass sets the current id and stores it, so every
        // item gets the same image, date and name.
        for (Long checklistId : checklistItemsIds) {
            signature.setChecklistId(checklistId);
            checklistSignaturePVL.setCustomerSignature(signature);
        }

        for (Long orderId : orderItemsIds) {
            signature.setOrderId(orderId);
            orderSignaturePVL.setCustomerSignature(signature);
            // Once an order's signature is stored, its state is changed through ABaseDAL.
            ABaseDAL.endreTilstand(orderId.longValue(), -1, 0);
        }

        // This query runs only after every checklist and order signature has been stored; a null
        // result finishes no orders.
        List<OrdreVO> orderList = new OrderPVL().getOrdersToFinishAfterSignMultiple();
        if (orderList != null) {
            for (OrdreVO finishedOrder : orderList) {
                ABaseDAL.endreTilstand(finishedOrder.getIdOrdre(), 1, 0);
                // The flag is added only when at least one order is finished, so callers find it
                // absent otherwise.
                controlModel.addParameter("ORDER_IS_FINISHED", true);
            }

        }
    }

    @Override
    public boolean validate(FormScreenModel model, Integer fieldId, FormControlModel controlModel) throws HandymanException {
        // Looks up the field that triggered validation by its id and reacts by field type.
        AFieldModel changedField = model.getFieldModels().get(fieldId);

        if (changedField instanceof DrawingFieldModel) {
            byte[] signature = ((DrawingFieldModel) changedField).getValue().getImage();
            // An image counts as drawn only when it has more than one byte, so a null or 1-byte
            // image clears the date update.
            boolean update = signature != null && signature.length > 1;
            updateDate(model, controlModel, update);
            changedField.setDirty(true);
        }

        if (changedField instanceof EditStringFieldModel) {
            // A non-empty name also triggers a date update; an empty or null name passes false.
            boolean update = changedField.getValue() != null && ((EditStringFieldModel) changedField).getValue().length() != 0;
            updateDate(model, controlModel, update);
        }

        // Always returns true; blocking checks come from the validators attached in
        // disassembleSignature.
        return true;
    }

    @Override
    public boolean isAsynchronousSaving() {
        // Saving runs synchronously.
        return false;
    }

    @Override
    public boolean isReportButtonVisible(FormControlModel controlModel) {
        return false;
    }

    @Override
    public boolean saveOnBack(FormScreenModel model, FormControlModel controlModel) {
        return false;
    }

    @Override
    public ReportModel getReportModel(FormControlModel controlModel) {
        return new ReportModel(null);
    }

    @Override
    public void clear(FormScreenModel screenModel) {
        // The name field is added by this class, so after the base reset it is emptied and marked
        // dirty here as well.
        super.clear(screenModel);

        EditStringFieldModel nameFieldModel = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.fragment_edit_signature_name));
        nameFieldModel.setValue("");
        nameFieldModel.setDirty(true);
    }

    @Override
    protected FormScreenModel disassembleSignature(SignatureVO signature, FormScreenModel model, FormControlModel controlModel) {
        super.disassembleSignature(signature, model, controlModel);
        // setup signature
        DrawingFieldModel drawingFieldModel = ((DrawingFieldModel) model.getFieldFromId(getSignatureId()));
        // This validator uses the same more-than-one-byte rule as validate, so an empty canvas
        // fails.
        drawingFieldModel.addValidator(new Validator<ThumbnailFieldModel.PictureModel>() {
            @Override
            public boolean validate(ThumbnailFieldModel.PictureModel value) {
                return (value.getImage() != null && value.getImage().length > 1);
            }
        });

        // setup name
        EditStringFieldModel nameFieldModel = new EditStringFieldModel(new Label(R.string.signature_name), signature.getName());
        // The name is required and must not be blank.
        nameFieldModel.addValidator(new BlankValidator());
        model.addField(R.id.fragment_edit_signature_name, nameFieldModel);

        return model;
    }

    @Override
    protected SignatureVO assemble(SignatureVO signature, FormScreenModel model) throws HandymanException {
        // Reads the name from the field added in disassembleSignature, so that method must have
        // built this model first.
        super.assemble(signature, model);
        EditStringFieldModel nameFieldModel = (EditStringFieldModel) model.getFieldFromId(R.id.fragment_edit_signature_name);
        signature.setName(nameFieldModel.getValue());
        // A drawn signature is expected here, so the no-signature reason is always NONE.
        signature.setNoSignatureReason(ENoSignatureReasonUTL.NONE);
        return signature;
    }

}
