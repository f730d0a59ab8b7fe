/*
 * Counts and lists the items in SignLaterView and maps each row to a SignLaterVO.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.SignLaterRowMapper;
import com.velreza.handyman.vo.SignLaterVO;

import java.util.List;

public class SignMultipleDataListPVL extends ABaseDAL {

	public long getUnsignedItemsCount()
	{
		return getCount("SignLaterView");
	}
	
	public List<SignLaterVO> getUnsignedItems() {
		// Returns every row of the view, with no filter and no ordering.
		Criteria criteria = new Criteria("SignLaterView", null);
		return queryForList(criteria, new SignLaterRowMapper());
	}
}
