/*
 * Maps one item-group row, including its level, parent group and a HasChildren flag, into an
 * ItemsGroupVO.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ItemsGroupVO;

public class ItemsGroupMapper implements IRowMapperDCL<ItemsGroupVO>{

	@Override
	public ItemsGroupVO mapRow(ResultSetDCL resultSet, long rowNum) {
		ItemsGroupVO vo = new ItemsGroupVO();
		vo.setId(resultSet.getLong("ID_Varegruppe"));
		vo.setItemsGroupType(resultSet.getLong("FR_VaregruppeType"));
		vo.setDescription(resultSet.getString("Beskrivelse"));
		vo.setNivaa(resultSet.getLong("Nivaa"));
		vo.setItemsGroup(resultSet.getString("Varegruppe"));
		// The parent group is read as a string, like Varegruppe, while the group's own id is read
		// as long.
		vo.setParenItemsGroup(resultSet.getString("ParentVareGruppe"));
		vo.setHasChildren(resultSet.getBoolean("HasChildren"));
		return vo;
	}

	
}
