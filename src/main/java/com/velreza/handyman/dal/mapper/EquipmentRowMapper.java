/*
 * Supplies AEquipmentRowMapper with its starting object through getInitialObject, and each call
 * returns a new EquipmentVO.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.vo.EquipmentVO;

public class EquipmentRowMapper extends AEquipmentRowMapper<EquipmentVO> {

	@Override
	protected EquipmentVO getInitialObject() {
		return new EquipmentVO();
	}
}
