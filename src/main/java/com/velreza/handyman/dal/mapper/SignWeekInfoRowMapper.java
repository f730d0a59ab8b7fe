/*
 * Builds a SignWeekInfoVO from one result set row, covering the salary code, the income category,
 * the date, the daily quantity, the unit and the hours type. The row number parameter is ignored.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.SignWeekInfoVO;

public class SignWeekInfoRowMapper implements IRowMapperDCL<SignWeekInfoVO> {
    @Override
    public SignWeekInfoVO mapRow(ResultSetDCL resultSet, long rowNum) {
        SignWeekInfoVO signWeekInfoVO = new SignWeekInfoVO();
        signWeekInfoVO.setSalaryCodeId(resultSet.getLong("SalaryCodeId"));
        signWeekInfoVO.setIncomeCategoryId(resultSet.getLong("IncomeCategoryId"));
        signWeekInfoVO.setDate(resultSet.getDate("Date"));
        signWeekInfoVO.setSalaryCodeDescription(resultSet.getString("SalaryCodeDescription"));
        signWeekInfoVO.setIncomeCategoryDescription(resultSet.getString("IncomeCategoryDescription"));
        // The quantity is read as a double, so fractional amounts for a day are kept.
        signWeekInfoVO.setQuantityForDay(resultSet.getDouble("QuantityForDay"));
        // Unit is read with getInteger rather than getInt, and the code is converted through
        // ESalaryCodeUnitUTL.valueOf.
        signWeekInfoVO.setUnit(ESalaryCodeUnitUTL.valueOf(resultSet.getInteger("Unit")));
        signWeekInfoVO.setHoursType(resultSet.getLong("HoursType"));
        return signWeekInfoVO;
    }
}
