/*
 * Lists reception items from four views and deletes LagerEndring rows. The views cover items added
 * or taken in the office, and items added or taken by another user. The four readers differ only
 * in the view they query, and each maps rows to EgetLagerVO with an unfiltered Criteria.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.EgetLagerRowMapper;
import com.velreza.handyman.vo.EgetLagerVO;

import java.util.List;

public class StoreMovementPVL extends ABaseDAL {

	public List<EgetLagerVO> getSMAddedInOffice() {
		Criteria criteria = new Criteria("ReceptionItemsAddedInOfficeView", null);
		return queryForList(criteria, new EgetLagerRowMapper());
	}

	public List<EgetLagerVO> getSMTakenInOffice() {
		Criteria criteria = new Criteria("ReceptionItemsTakenInOfficeView", null);
		return queryForList(criteria, new EgetLagerRowMapper());
	}

	public List<EgetLagerVO> getSMAddedByOtherUser() {
		Criteria criteria = new Criteria("ReceptionItemsAddedByOtherPDAView", null);
		return queryForList(criteria, new EgetLagerRowMapper());
	}

	public List<EgetLagerVO> getSMTakenByOtherUser() {
		Criteria criteria = new Criteria("ReceptionItemsTakenByOtherPDAView", null);
		return queryForList(criteria, new EgetLagerRowMapper());
	}

	public void deleteAll(long type, boolean GreaterThanZero) {
		// The flag picks the sign of Beholdning. True deletes rows of the given Type with
		// Beholdning above zero, and false deletes those below zero. Rows with Beholdning exactly
		// 0 are never deleted here. The type is passed as a bound argument after being turned into
		// text.
		delete("LagerEndring", "Type = ? AND Beholdning " + (GreaterThanZero ? ">" : "<") + " 0", new String[] { ""+type });
	}
}
