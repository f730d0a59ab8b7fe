/*
 * Maps one row of a quote list query into a QuoteListVO, copying the quote, customer and workplace
 * address columns. AmountLimitExceededStatus is converted from an int to its enum.
 * OrderDescriptionLine is read only when the result contains it, so queries without that column
 * can share this mapper.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.vo.QuoteListVO;

public class QuoteListRowMapper implements IRowMapperDCL<QuoteListVO> {

    @Override
    public QuoteListVO mapRow(ResultSetDCL rs, long rowNum) {
        QuoteListVO quote = new QuoteListVO();

        quote.setIdQuoteOrder(rs.getLong("ID_QuoteOrder"));
        quote.setIdBackoffice(rs.getString("IdBackoffice"));
        quote.setName(rs.getString("Name"));
        quote.setValidUntil(rs.getDate("ValidUntil"));
        quote.setCustomerName(rs.getString("CustomerName"));
        quote.setWorkplaceAddressName(rs.getString("WorkplaceAddressName"));
        quote.setWorkplaceAddress1(rs.getString("WorkplaceAddress1"));
        quote.setWorkplaceStreetNo(rs.getString("WorkplaceStreetNo"));
        quote.setWorkplaceAddress2(rs.getString("WorkplaceAddress2"));
        quote.setWorkplaceAddress3(rs.getString("WorkplaceAddress3"));
        quote.setWorkplacePostcode(rs.getString("WorkplacePostcode"));
        quote.setWorkplaceTown(rs.getString("WorkplaceTown"));
        quote.setWorkplaceAddress4(rs.getString("WorkplaceAddress4"));
        quote.setWorkplaceLatitude(rs.getLong("WorkplaceLatitude"));
        quote.setWorkplaceLongitude(rs.getLong("WorkplaceLongitude"));
        quote.setAmountLimitExceededStatus(
                EAmountLimitExceededStatus.valueOf(rs.getInt("AmountLimitExceededStatus")));

        // A negative index from getColumnIndex means the query did not select
        // OrderDescriptionLine. The setter is then skipped and the field keeps whatever value
        // QuoteListVO starts with.
        if (rs.getColumnIndex("OrderDescriptionLine") >= 0) {
            quote.setOrderDescriptionLine(rs.getString("OrderDescriptionLine"));
        }

        return quote;
    }
}
