/*
 * Maps one row to a PriceVO holding a grouping label from Grouping together with its price and
 * cost, each read as a double.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.PriceVO;

public class PriceRowMapper implements IRowMapperDCL<PriceVO> {
	@Override
	public PriceVO mapRow(ResultSetDCL resultSet, long rowNum) {
		PriceVO price = new PriceVO();
		price.setGrouping(resultSet.getString("Grouping"));
		price.setPrice(resultSet.getDouble("Price"));
		price.setCost(resultSet.getDouble("Cost"));
		return price;
	}
}
