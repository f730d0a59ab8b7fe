/*
 * Maps one income category row to an IncomeCategoryVO: the ID_IncomeCategory key as a long,
 * IdBaksystem, Name and Description as strings, and Price and Cost as doubles.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.IncomeCategoryVO;

public class IncomeCategoryRowMapper implements IRowMapperDCL<IncomeCategoryVO> {

    @Override
    public IncomeCategoryVO mapRow(ResultSetDCL resultSet, long rowNum) {
        IncomeCategoryVO incomeCategory = new IncomeCategoryVO();
        // The key column uses an ID_ prefix with an underscore, unlike the IdGrossistLager-style
        // keys read by the other mappers.
        incomeCategory.setIdIncomeCategory(resultSet.getLong("ID_IncomeCategory"));
        incomeCategory.setIdBaksystem(resultSet.getString("IdBaksystem"));
        incomeCategory.setName(resultSet.getString("Name"));
        incomeCategory.setPrice(resultSet.getDouble("Price"));
        incomeCategory.setCost(resultSet.getDouble("Cost"));
        incomeCategory.setDescription(resultSet.getString("Description"));
        return incomeCategory;
    }
}
