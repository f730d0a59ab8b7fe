/*
 * Maps a single-value query result to a Boolean by reading the first column by position, whatever
 * its name.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

public class BooleanMapper implements IRowMapperDCL<Boolean> {

    @Override
    public Boolean mapRow(ResultSetDCL rs, long rowNum) {
        return rs.getBoolean(rs.getColumnNames()[0]);
    }
}
