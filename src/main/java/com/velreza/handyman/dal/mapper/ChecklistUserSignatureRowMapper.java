/*
 * Builds a SignatureVO for the user side of a checklist from the Signatur, Signaturdato and
 * SignaturTekstBruker columns.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.SignatureVO;

public class ChecklistUserSignatureRowMapper implements IRowMapperDCL<SignatureVO> {

    @Override
    public SignatureVO mapRow(ResultSetDCL resultSet, long rowNum){
        
        SignatureVO s = new SignatureVO();
            
        s.setOrderId(resultSet.getLong("Ordrenummer", 0L));
        s.setChecklistId(resultSet.getLong("ID_Sluttkontrollreg", 0L));
        s.setSignature(resultSet.getBlob("Signatur", null));
        s.setDate(resultSet.getDate("Signaturdato", null));
        s.setChecklistName(resultSet.getString("Navn", null));
        s.setChecklistTypeName(resultSet.getString("TypeNavn", null));
        // No signer name or no-signature reason is set here. Those fields are filled only by
        // ChecklistCustomerSignatureRowMapper.
        s.setText(resultSet.getString("SignaturTekstBruker", null));

        return s;
    }
}
