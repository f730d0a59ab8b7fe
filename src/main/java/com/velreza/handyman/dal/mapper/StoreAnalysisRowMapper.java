/*
 * Maps a store-analysis row by reusing the shared own-store mapping from AOwnStoreRowMapper and
 * then adding one extra field on top.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.StoreAnalysisVO;

public class StoreAnalysisRowMapper extends AOwnStoreRowMapper implements IRowMapperDCL<StoreAnalysisVO> {

	public StoreAnalysisVO mapRow(ResultSetDCL resultSet, long rowNum) {
		StoreAnalysisVO o;
		
		o = new StoreAnalysisVO();
		// The base class fills the shared store columns first, and only ItemCountToPurchase is
		// read here.
		mapOwnStore(o, resultSet);
		
		o.setItemCountToPurchase(resultSet.getDouble("ItemCountToPurchase"));
		
		return o;
	}

}
