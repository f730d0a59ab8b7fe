/*
 * Fetches the single Hovedlager row whose Varenummer equals the material id and whose FR_Grossist
 * equals the wholesaler id, mapped by HovedlagerRowMapper. Both conditions must match.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.dal.mapper.HovedlagerRowMapper;
import com.velreza.handyman.vo.HovedlagerVO;

public class HovedlagerPVL extends ABaseSearchPVL {

	public HovedlagerVO getHovedlager(String materialID, long grossistId) {
		Criteria criteria = new Criteria("Hovedlager", null);

		criteria.add(Criteria.getEqual("Varenummer", materialID));
		criteria.add(Criteria.getEqual("FR_Grossist", Long.valueOf(grossistId)));

		return queryForObject(criteria, new HovedlagerRowMapper());
	}

}
