/*
 * Maps a row to the string value of its first column, whatever that column is named.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

public class StringMapper implements IRowMapperDCL<String> {

    @Override
    public String mapRow(ResultSetDCL resultSet, long rowNum) {
        // Indexing [0] requires the result to have at least one column.
        return resultSet.getString(resultSet.getColumnNames()[0]);
    }

}
