/*
 * Builds one TotalForArticleVO per result row from the order number, the article number and the
 * old and new quantities. It only reads; there is no mapping back to column values, and rowNum is
 * ignored.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.TotalForArticleVO;

public class TotalForArticleRowMapper implements IRowMapperDCL<TotalForArticleVO> {

	public TotalForArticleVO mapRow(ResultSetDCL resultSet, long rowNum) {
		TotalForArticleVO totalForArt = new TotalForArticleVO();
		totalForArt.setOrdrenummer(resultSet.getLong("Ordrenummer"));
		totalForArt.setVarenummer(resultSet.getString("Varenummer"));
		totalForArt.setOldQuantity(resultSet.getDouble("OldQuantity"));
		totalForArt.setNewQuantity(resultSet.getDouble("NewQuantity"));
		return totalForArt;
	}

}
