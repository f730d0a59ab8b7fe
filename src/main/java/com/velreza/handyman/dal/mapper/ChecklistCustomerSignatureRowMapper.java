/*
 * Builds a SignatureVO for the customer side of a checklist from one result row. It reads the
 * customer-specific columns SignaturKunde, SignaturdatoKunde, SignaturTekstKunde and
 * SignaturNavnKunde, where ChecklistUserSignatureRowMapper reads the user columns. It also fills a
 * signer name and a reason for a missing signature.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.SignatureVO;

public class ChecklistCustomerSignatureRowMapper implements IRowMapperDCL<SignatureVO> {

    @Override
    public SignatureVO mapRow(ResultSetDCL resultSet, long rowNum){
        
        SignatureVO s = new SignatureVO();
            
        s.setOrderId(resultSet.getLong("Ordrenummer", 0L));
        s.setChecklistId(resultSet.getLong("ID_Sluttkontrollreg", 0L));
        s.setSignature(resultSet.getBlob("SignaturKunde", null));
        s.setDate(resultSet.getDate("SignaturdatoKunde", null));
        s.setChecklistName(resultSet.getString("Navn", null));
        s.setChecklistTypeName(resultSet.getString("TypeNavn", null));
        s.setText(resultSet.getString("SignaturTekstKunde", null));
        s.setName(resultSet.getString("SignaturNavnKunde", null));
        
        // The stored integer code is turned into an ENoSignatureReasonUTL through valueOf(int).
        // ChecklistValuesProvider writes this same column from getCode(), so the two conversions
        // must stay in step.
        s.setNoSignatureReason(ENoSignatureReasonUTL.valueOf(resultSet.getInt("KundeSignaturNoneReason",0)));
        
        return s;
    }
}
