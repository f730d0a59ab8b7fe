/*
 * Returns the first column of the current row as a Double and ignores any further columns.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

public class DoubleMapper implements IRowMapperDCL<Double> {

	@Override
	public Double mapRow(ResultSetDCL rs, long rowNum) {
		return rs.getDouble(rs.getColumnNames()[0]);
	}
}
