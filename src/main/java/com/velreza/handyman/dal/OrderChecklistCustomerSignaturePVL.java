/*
 * Reads and writes the customer-signature columns of a checklist row in SluttReg, and maps both
 * reads through ChecklistCustomerSignatureRowMapper.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.ChecklistCustomerSignatureRowMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.SignatureVO;

public class OrderChecklistCustomerSignaturePVL  extends ABaseDAL{
    public SignatureVO getCustomerSignature(long orderNumber, long checklistId) {
        // The join adds the type's name, as TypeNavn, and its SignaturTekstKunde to the row's own
        // signature columns.
        String sqlCustomerSignatureView = "SELECT Ordrenummer, ID_Sluttkontrollreg, SignaturKunde, SignaturDatoKunde, " +
                "SluttReg.Navn, SluttkontrollType.Navn as TypeNavn, SluttkontrollType.SignaturTekstKunde, " +
                "SignaturNavnKunde, KundeSignaturNoneReason FROM SluttReg JOIN SluttkontrollType ON " +
                "SluttReg.FR_SluttkontrollType = SluttkontrollType.ID_SluttkontrollType";
        Criteria criteria = new Criteria(sqlCustomerSignatureView);
        criteria.add(Criteria.getEqual("Ordrenummer", orderNumber));
        criteria.add(Criteria.getEqual("ID_Sluttkontrollreg", checklistId));
        return queryForObject(criteria, new ChecklistCustomerSignatureRowMapper());
    }
    public SignatureVO getCustomerSignature(long checklistTypeId) {
        // Only type-level columns are selected, so the row holds no order, checklist or signature
        // values on this path.
        String sqlCustomerSignatureView = "SELECT Navn as TypeNavn,  SignaturTekstBruker, SignaturTekstKunde FROM SluttkontrollType";
        Criteria criteria = new Criteria(sqlCustomerSignatureView);
        criteria.add(Criteria.getEqual("ID_SluttkontrollType", checklistTypeId));
        return queryForObject(criteria, new ChecklistCustomerSignatureRowMapper());
    }
    
     public void setCustomerSignature(SignatureVO vo) {
        endreTilstand(vo.getOrderId(), -1, 0);
        ContentValuesBuilderUTL builder = new ContentValuesBuilderUTL();
        // Ordrenummer is written only for a non-zero order id; with 0 the column keeps its stored
        // value.
        if (vo.getOrderId() != 0) {
            builder.put("Ordrenummer", vo.getOrderId());
        }
        builder.put("ID_Sluttkontrollreg", vo.getChecklistId());
        builder.put("SignaturKunde", vo.getSignature());
        builder.put("SignaturdatoKunde", vo.getDate());
        builder.put("SignaturNavnKunde", vo.getName());
        builder.put("Endret", 1);
        // getNoSignatureReason() must not return null, since getCode() is called on its result.
        builder.put("KundeSignaturNoneReason", vo.getNoSignatureReason().getCode());
        // The row is matched on ID_Sluttkontrollreg alone, not on the order number.
        update("SluttReg", builder.getContentValues(), "ID_Sluttkontrollreg = ?", new String[]{vo.getChecklistId() + ""});
    }

}
