/*
 * Maps each column name in a row to its value, read as long and narrowed to int.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;

import java.util.HashMap;
import java.util.Map;

public class IntegerMapRowMapper implements IRowMapperDCL<Map<String, Integer>>  {

	@Override
	public Map<String, Integer> mapRow(ResultSetDCL resultSet, long rowNum) {
		Map<String, Integer> columns = new HashMap<String, Integer>();
		for (String columnName : resultSet.getColumnNames()) {
			// The int cast keeps only the low 32 bits, so 4294967297 becomes 1; if a column name
			// appears twice, the later value replaces the earlier one in the map.
			columns.put(columnName, (int) resultSet.getLong(columnName));
		}
		return columns;
	}

}
