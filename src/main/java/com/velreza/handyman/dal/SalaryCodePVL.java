/*
 * Loads salary codes and the available-timers record through the base data layer, turning the rows
 * into value objects with row mappers.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.SalaryCodeRowMapper;
import com.velreza.handyman.dal.mapper.TMSAvailableTimersRowMapper;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TMSAvailableTimersVO;

import java.util.List;

public class SalaryCodePVL extends ABaseDAL {

	public List<SalaryCodeVO> getSalaryCodes() {
		// The SQL text comes from getQueryString for LonnsArtView, and each row is mapped to a
		// SalaryCodeVO.
		String stringQuery = getQueryString("LonnsArtView");
		return queryForList(stringQuery, new SalaryCodeRowMapper());
	}

	public TMSAvailableTimersVO getAvailableTimers(){
		// The view is read without a filter into a single object.
		Criteria criteria = new Criteria("TMSAvailableTimersView", null);
		return queryForObject(criteria, new TMSAvailableTimersRowMapper());
	}
}
