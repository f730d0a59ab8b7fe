/*
 * Fills an OwnStoreInfoVO with summary counts and values for a stock store. Every column,
 * including GrossValue and GrossMaxValue, is read as a long, so any fraction in those values is
 * not kept.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OwnStoreInfoVO;

public class OwnStoreInfoRowMapper implements IRowMapperDCL<OwnStoreInfoVO> {
	@Override
	public OwnStoreInfoVO mapRow(ResultSetDCL resultSet, long rowNum) {
		OwnStoreInfoVO vo = new OwnStoreInfoVO();
		vo.setStockControlledItems(resultSet.getLong("StockControlledItems"));
		vo.setTemporaryItems(resultSet.getLong("TemporaryItems"));
		vo.setGrossValue(resultSet.getLong("GrossValue"));
		vo.setGrossMaxValue(resultSet.getLong("GrossMaxValue"));
		// The four threshold columns are copied as separate counts, with no checks between them.
		vo.setLessThanMax(resultSet.getLong("LessThanMax"));
		vo.setLessThanMin(resultSet.getLong("LessThanMin"));
		vo.setLessThan0(resultSet.getLong("LessThan0"));
		vo.setGreaterThanEqualMax(resultSet.getLong("GreaterThanEqualMax"));
		return vo;
	}
}
