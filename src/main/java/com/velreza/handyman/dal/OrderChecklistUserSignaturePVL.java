package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.ChecklistUserSignatureRowMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.SignatureVO;

public class OrderChecklistUserSignaturePVL extends ABaseDAL {

    /**
     * Returns instance of SignatureVO for given order and checklist IDs
     * @param orderId order number
     * @param checklistId checklist ID
     * @return instance of SignatureVO
     */
    public SignatureVO getUserSignature(long orderId, long checklistId) {
        // The two Navn columns are qualified because both tables have one. The type name comes
        // back as TypeNavn.
        Criteria criteria = new Criteria("SELECT Ordrenummer, ID_Sluttkontrollreg, Signatur, SignaturDato, SluttReg.Navn, SluttkontrollType.Navn as TypeNavn, SluttkontrollType.SignaturTekstBruker FROM SluttReg JOIN SluttkontrollType ON SluttReg.FR_SluttkontrollType = SluttkontrollType.ID_SluttkontrollType");
        criteria.add(Criteria.getEqual("Ordrenummer", orderId));
        criteria.add(Criteria.getEqual("ID_Sluttkontrollreg", checklistId));
        return queryForObject(criteria, new ChecklistUserSignatureRowMapper());
    }

    /**
     * Returns instance of SignatureVO for given checklist type
     * @param frSluttkontrollType checklist type
     * @return instance of SignatureVO
     */
    public SignatureVO getUserSignature(long frSluttkontrollType) {
        // Reads only the type-level texts, with no order or signature data, through the same
        // mapper as the other overload.
        Criteria criteria = new Criteria("SELECT Navn as TypeNavn,  SignaturTekstBruker, SignaturTekstKunde FROM SluttkontrollType");
        criteria.add(Criteria.getEqual("ID_SluttkontrollType", frSluttkontrollType));
        return queryForObject(criteria, new ChecklistUserSignatureRowMapper());
    }

    /**
     * Stores user signature for given order and checklist IDs
     * @param signature instance of SignatureVO
     */
    public void setUserSignature(SignatureVO signature) {
        // endreTilstand is called with the same arguments as the other edit methods, before the
        // signature is written.
        endreTilstand(signature.getOrderId(), -1, 0);
        ContentValuesBuilderUTL signatureValues = new ContentValuesBuilderUTL();
        signatureValues.put("Ordrenummer", signature.getOrderId());
        signatureValues.put("ID_Sluttkontrollreg", signature.getChecklistId());
        signatureValues.put("Signatur", signature.getSignature());
        signatureValues.put("Endret", 1);
        signatureValues.put("Signaturdato", signature.getDate());
        // Both Ordrenummer and ID_Sluttkontrollreg narrow the match.
        update("SluttReg", signatureValues.getContentValues(), "Ordrenummer = ? AND ID_Sluttkontrollreg = ?", new String[]{"" + signature.getOrderId(), "" + signature.getChecklistId()});
    }
}
