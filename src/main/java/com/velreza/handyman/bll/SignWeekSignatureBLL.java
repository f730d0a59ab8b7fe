/*
 * Drives the form where a customer signs an employee's hours for one week. It reuses the base
 * signature form, adding a drawing validator and a required name field, and refreshes the date
 * when either changes. On save, it takes the next signed-hours id and builds a SignedHoursVO from
 * the signature and the control model's ids and week parameters. It stores that record and then
 * updates the matching hour registrations, in that order.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AEditSignatureBLL;
import com.velreza.handyman.dal.SignWeekPVL;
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
import com.velreza.handyman.vo.SignatureVO;
import com.velreza.handyman.vo.SignedHoursVO;

import java.util.Date;

public class SignWeekSignatureBLL extends AEditSignatureBLL {

    /**
     * Issues signed-hours ids, stores the record and links registrations to it.
     */
    private SignWeekPVL signWeekPVL = new SignWeekPVL();

    @Override
    protected SignatureVO getSignature(FormControlModel controlModel) {
        // Always starts from an empty SignatureVO; nothing is loaded.
        return new SignatureVO();
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }

    @Override
    public boolean validate(FormScreenModel model, Integer fieldId, FormControlModel controlModel) throws HandymanException {
        // The changed field is found by id, and only drawing and text fields trigger date updates.
        AFieldModel changedField = model.getFieldModels().get(fieldId);

        if (changedField instanceof DrawingFieldModel) {
            byte[] signature = ((DrawingFieldModel) changedField).getValue().getImage();
            // The drawing counts only if its image has more than one byte; a null or 1-byte image
            // passes false.
            boolean update = signature != null && signature.length > 1;
            updateDate(model, controlModel, update);
            changedField.setDirty(true);
        }

        if (changedField instanceof EditStringFieldModel) {
            // A non-null, non-empty name passes true; an empty string passes false.
            boolean update = changedField.getValue() != null && ((EditStringFieldModel) changedField).getValue().length() != 0;
            updateDate(model, controlModel, update);
        }

        return true;
    }

    @Override
    protected SignatureVO assemble(SignatureVO signature, FormScreenModel model) throws HandymanException {
        // The base class fills the shared signature fields first; the name comes from the field
        // added in disassembleSignature.
        super.assemble(signature, model);
        EditStringFieldModel nameFieldModel = (EditStringFieldModel) model.getFieldFromId(R.id.fragment_week_signature_name);
        signature.setName(nameFieldModel.getValue());

        return signature;
    }

    @Override
    protected FormScreenModel disassembleSignature(SignatureVO signature, FormScreenModel model, FormControlModel controlModel) {
        super.disassembleSignature(signature, model, controlModel);

        // setup signature
        DrawingFieldModel signatureThumbnail = ((DrawingFieldModel) model.getFieldFromId(getSignatureId()));
        // Same more-than-one-byte rule as validate, so an empty canvas does not pass.
        signatureThumbnail.addValidator(new Validator<ThumbnailFieldModel.PictureModel>() {
            @Override
            public boolean validate(ThumbnailFieldModel.PictureModel value) {
                return (value.getImage() != null && value.getImage().length > 1);
            }
        });

        // setup name
        EditStringFieldModel nameFieldModel = new EditStringFieldModel(new Label(R.string.signature_name), signature.getName());
        // The signer's name is required and must not be blank.
        nameFieldModel.addValidator(new BlankValidator());
        model.addField(R.id.fragment_week_signature_name, nameFieldModel);

        return model;
    }

    @Override
    public int getSignatureId() {
        return R.id.fragment_week_signature_signature;
    }

    @Override
    protected int getDateId() {
        return R.id.fragment_week_signature_date;
    }

    @Override
    protected int getDescriptionId() {
        return R.id.fragment_week_signature_description;
    }

    @Override
    protected String getDescription(SignatureVO signature) {
        // The week-signing description text is used whatever the signature holds.
        return getString(R.string.description_customer_sign_week);
    }

    @Override
    protected void save(SignatureVO signature, FormControlModel controlModel) {
        // The id is taken before the record is built, so the saved record and the registration
        // update share it.
        long signatureID = signWeekPVL.getNextSignedHoursID();

        SignedHoursVO signedHours = getSignedHours(signature, controlModel, signatureID);
        signWeekPVL.saveSignedHours(signedHours);
        // Runs after saveSignedHours, so the registrations are updated only once the signed-hours
        // record is stored.
        signWeekPVL.updateRegistrationsForSignedHours(signedHours);
    }

    /*
     * Extract signedHours from controlModel
     */
    protected SignedHoursVO getSignedHours(SignatureVO signature, FormControlModel controlModel, long signatureID) {
        // The third id goes into FrAnsatt and the primary id into FrOrdre; the week parameters
        // must be a Long and two Dates, or the casts throw, and a missing key gives null.
        SignedHoursVO signedHours = new SignedHoursVO();
        signedHours.setIdSignedHours(signatureID);

        signedHours.setFrAnsatt(controlModel.getThirdId());
        signedHours.setFrOrdre(controlModel.getPrimaryId());

        signedHours.setWeekNo((Long) controlModel.getParameter("WeekNumber"));
        signedHours.setDateFrom((Date) controlModel.getParameter("FromDate"));
        signedHours.setDateTo((Date) controlModel.getParameter("ToDate"));

        // Image, date and name are copied from the assembled signature.
        signedHours.setSignature(signature.getSignature());
        signedHours.setSignatureDate(signature.getDate());
        signedHours.setSignatureName(signature.getName());
        return signedHours;
    }

    @Override
    public void clear(FormScreenModel screenModel) {
        // After the base reset, the name field this class added is emptied and marked dirty.
        super.clear(screenModel);

        EditStringFieldModel nameFieldModel = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.fragment_week_signature_name));
        nameFieldModel.setValue("");
        nameFieldModel.setDirty(true);
    }

    @Override
    public boolean isReportButtonVisible(FormControlModel controlModel) {
        return false;
    }

    @Override
    public ReportModel getReportModel(FormControlModel controlModel) {
        return new ReportModel(null);
    }
}
