/*
 * Returns the first column of a row as an Integer and ignores any others; a row with no columns
 * throws ArrayIndexOutOfBoundsException.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

public class IntegerMapper implements IRowMapperDCL<Integer> {
    @Override
    public Integer mapRow(ResultSetDCL resultSet, long rowNum) {
        return resultSet.getInteger(resultSet.getColumnNames()[0]);
    }
}
