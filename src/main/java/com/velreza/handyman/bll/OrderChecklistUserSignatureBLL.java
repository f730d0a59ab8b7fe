/*
 * Shows and stores the user's signature on a checklist, using one of three stores chosen by mode.
 * Timer mode works on the in-memory cache of checklists being added, OSC mode on the OSC checklist
 * store, and every other mode on the regular user-signature store. getSignature and save test the
 * modes in the same order, so a signature is written back to the store it was read from. The
 * description falls back from the signature text to a resource text built from the checklist name
 * or checklist type name. When the drawing changes, the date field is updated.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AEditSignatureBLL;
import com.velreza.handyman.dal.OSCChecklistPVL;
import com.velreza.handyman.dal.OrderChecklistUserSignaturePVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.SignatureVO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Business object for managing user signature for checklist.
 *
 */
public class OrderChecklistUserSignatureBLL extends AEditSignatureBLL {

    private OrderChecklistUserSignaturePVL userSignaturePVL;

    public OrderChecklistUserSignatureBLL() {
        this.userSignaturePVL = new OrderChecklistUserSignaturePVL();
    }

    @Override
    protected void save(SignatureVO signature, FormControlModel controlModel) {
        // Timer mode is tested before OSC mode here, as in getSignature.
        if (isTimerMode(controlModel)) {
            OrderChecklistAddBLL.setChecklistUserSignature(signature);
        } else if (isOSCMode(controlModel)) {
            OSCChecklistPVL.saveUserSignature(signature);
        } else {
            userSignaturePVL.setUserSignature(signature);
        }
    }

    @Override
    public int getSignatureId() {
        return R.id.checklist_user_signature;
    }

    @Override
    protected int getDateId() {
        return R.id.checklist_user_signature_date;
    }

    @Override
    protected int getDescriptionId() {
        return R.id.checklist_user_signature_description;
    }

    @Override
    protected String getDescription(SignatureVO signature) {
        String description = signature.getText();
        // A null or empty text is replaced; the checklist name is preferred and the type name is
        // used only when that name is null or empty.
        if (description == null || description.length() == 0) {
            if (signature.getChecklistName() != null && signature.getChecklistName().length() != 0) {
                description = getString(R.string.signature_description, signature.getChecklistName());
            } else {
                description = getString(R.string.signature_description, signature.getChecklistTypeName());
            }
        }
        return description;
    }

    @Override
    protected SignatureVO getSignature(FormControlModel controlModel) {
        return isTimerMode(controlModel)
                ? getSignatureFromCache(controlModel.getSecondaryId())
                : isOSCMode(controlModel)
                ? OSCChecklistPVL.getUserSignature(controlModel.getPrimaryId(),
                controlModel.getSecondaryId())
                : userSignaturePVL.getUserSignature(controlModel.getPrimaryId(),
                controlModel.getSecondaryId());
    }

    /**
     * Loads the signature template for the cached checklist's type, then fills in order, checklist
     * id, drawing, date and name from the cached checklist.
     */
    private SignatureVO getSignatureFromCache(long checklistId) {
        NewChecklistVO checklist = OrderChecklistAddBLL.getChecklistFromCache(checklistId);
        SignatureVO signature = userSignaturePVL.getUserSignature(checklist.getFrSluttkontrollType());
        signature.setOrderId(checklist.getOrdreNummer());
        signature.setChecklistId(checklist.getIdSluttkontrollReg());
        signature.setSignature(checklist.getSignatur());
        signature.setDate(checklist.getSignaturDato());
        signature.setChecklistName(checklist.getNavn());
        return signature;
    }

    @Override
    public ReportModel getReportModel(FormControlModel controlModel) {
        Map<String, Serializable> reportExtras = new HashMap<String, Serializable>();
        reportExtras.put("IdOrder", controlModel.getPrimaryId());
        reportExtras.put("checklistId", controlModel.getSecondaryId());
        // The key is present but holds null, unlike the two id entries.
        reportExtras.put("checklistName", null);
        return new ReportModel(FragmentType.CHECKLIST_REPORT, reportExtras);
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId,
                            FormControlModel controlModel) throws HandymanException {
        AFieldModel model = screenModel.getFieldModels().get(changedId);
        if (model instanceof DrawingFieldModel) {
            byte[] signature = ((DrawingFieldModel) model).getValue().getImage();
            // Passes true only when the image has more than one byte; a null, empty or one-byte
            // image passes false.
            updateDate(screenModel, controlModel, signature != null && signature.length > 1);
        }
        return true;
    }
}
