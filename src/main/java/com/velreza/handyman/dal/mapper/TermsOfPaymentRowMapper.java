/*
 * Maps a row of payment terms into a TermsOfPaymentVO with its id, name and content.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.TermsOfPaymentVO;

public class TermsOfPaymentRowMapper implements IRowMapperDCL<TermsOfPaymentVO> {
    @Override
    public TermsOfPaymentVO mapRow(ResultSetDCL resultSet, long rowNum) {
        TermsOfPaymentVO termsOfPaymentVO = new TermsOfPaymentVO();
        termsOfPaymentVO.setIdQuoteOrderTermsOfPayment(resultSet.getLong("ID_QuoteOrderTermsOfPayment"));
        termsOfPaymentVO.setName(resultSet.getString("Name"));
        // Content is read with the two-argument getBlob, passing null as the second argument,
        // unlike the one-argument calls in the other mappers.
        termsOfPaymentVO.setContent(resultSet.getBlob("Content", null));
        return termsOfPaymentVO;
    }
}
