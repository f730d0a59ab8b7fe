/*
 * Maps one item-group type row, with its id, name and VareNrType, into an ItemsGroupTypeVO.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ItemsGroupTypeVO;

public class ItemsGroupTypeRowMapper implements IRowMapperDCL<ItemsGroupTypeVO> {

	@Override
	public ItemsGroupTypeVO mapRow(ResultSetDCL resultSet, long rowNum) {
		ItemsGroupTypeVO vo = new ItemsGroupTypeVO();
		vo.setId(resultSet.getLong("ID_VaregruppeType"));
		vo.setName(resultSet.getString("Navn"));
		// The VareNrType column feeds setType, so the query must expose it under that name.
		vo.setType(resultSet.getLong("VareNrType"));
		return vo;
	}

}
