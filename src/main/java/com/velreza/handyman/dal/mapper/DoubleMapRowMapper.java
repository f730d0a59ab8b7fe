/*
 * Turns one row into a map from each column name to that column's value read as a double, which
 * gives a generic numeric row without a dedicated value object.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

import java.util.HashMap;
import java.util.Map;

public class DoubleMapRowMapper implements IRowMapperDCL<Map<String, Double>> {

	@Override
	public Map<String, Double> mapRow(ResultSetDCL rs, long rowNum) {
		Map<String, Double> map = new HashMap<String, Double>();
		for (String columnName : rs.getColumnNames()) {
			map.put(columnName, rs.getDouble(columnName));
		}
		return map;
	}
}
