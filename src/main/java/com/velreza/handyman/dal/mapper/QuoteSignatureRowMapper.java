/*
 * Builds a SignatureVO from a quote-order row. It takes the quote ID, the customer signature blob,
 * the signer's name and a date, and always sets the no-signature reason to NONE.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.SignatureVO;

public class QuoteSignatureRowMapper implements IRowMapperDCL<SignatureVO> {

    @Override
    public SignatureVO mapRow(ResultSetDCL resultSet, long rowNum) {
        SignatureVO signature = new SignatureVO();

        signature.setQuoteId(resultSet.getLong("ID_QuoteOrder"));
        signature.setSignature(resultSet.getBlob("CustomerSignature"));
        signature.setDate(resultSet.getDate("StatusChangedDate"));
        signature.setName(resultSet.getString("CustomerSignatureName"));
        // Set for every row, whatever the CustomerSignature column holds.
        signature.setNoSignatureReason(ENoSignatureReasonUTL.NONE);
        signature.setDate(resultSet.getDate("SignatureDate"));

        return signature;
    }
}
