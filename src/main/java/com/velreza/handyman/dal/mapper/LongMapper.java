/*
 * Returns the first column of a row as a long value and ignores the rest; a row with no columns
 * throws.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

public class LongMapper implements IRowMapperDCL<Long> {

	@Override
	public Long mapRow(ResultSetDCL resultSet, long rowNum) {
		return resultSet.getLong(resultSet.getColumnNames()[0]);
	}

}
