/*
 * Maps a single-column result row to a Date by reading whichever column the result set lists
 * first.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

import java.util.Date;

public class DateMapper implements IRowMapperDCL<Date> {

	@Override
	public Date mapRow(ResultSetDCL rs, long rowNum) {
		return rs.getDate(rs.getColumnNames()[0]);
	}

}
