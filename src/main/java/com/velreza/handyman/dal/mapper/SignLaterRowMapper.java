/*
 * Builds a SignLaterVO from one result set row by reading twelve columns by name and copying each
 * into the matching setter. The row number passed in is not used, so the result depends only on
 * the current row's values.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.SignLaterVO;

public class SignLaterRowMapper implements IRowMapperDCL<SignLaterVO> {
    @Override
    public SignLaterVO mapRow(ResultSetDCL resultSet, long rowNum) {
        SignLaterVO signLaterVO = new SignLaterVO();

        // The Type column holds an integer code that is turned into a SignLaterVO.TYPE through its
        // valueOf lookup, so the stored number must be one that lookup accepts.
        signLaterVO.setType(SignLaterVO.TYPE.valueOf(resultSet.getInt("Type")));
        signLaterVO.setOrderId(resultSet.getLong("OrderId"));
        signLaterVO.setOrderName(resultSet.getString("OrderName"));
        signLaterVO.setPostalNo(resultSet.getString("PostalNo"));
        signLaterVO.setPostalPlace(resultSet.getString("PostalPlace"));
        signLaterVO.setAddressName(resultSet.getString("AddressName"));
        signLaterVO.setWorkplace(resultSet.getString("Workplace"));
        signLaterVO.setStreetNo(resultSet.getString("StreetNo"));
        signLaterVO.setAddress2(resultSet.getString("Address2"));
        signLaterVO.setChecklistID(resultSet.getLong("ChecklistID"));
        signLaterVO.setChecklistName(resultSet.getString("ChecklistName"));
        signLaterVO.setChecklistTypeName(resultSet.getString("ChecklistTypeName"));

        return signLaterVO;
    }
}
