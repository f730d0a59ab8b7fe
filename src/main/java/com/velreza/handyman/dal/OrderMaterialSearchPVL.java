package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.dal.mapper.MaterialSearchRowMapper;
import com.velreza.handyman.vo.MaterialSearchVO;

import java.util.List;

/**
 *  DAL OrderMaterial contains all parts that are registered in the order
 * 
 */
public class OrderMaterialSearchPVL extends ABaseSearchPVL
{
	/**
	 * Returns all parts that are registered for the order specified in parameter
	 * 
	 * @param idOrdre Order id
	 * @param planned
	 * @return List of items registered for specified order
	 */
	public List<MaterialSearchVO> getOrderMaterials(long idOrdre, boolean planned)
	{
		Criteria criteria = new Criteria("MaterialSearchOrderView", null);
		criteria.add(Criteria.getEqual("IdParent", idOrdre));
		
		// Planned lists rows with non-zero PlannedQuantity, otherwise rows with non-zero Antall,
		// so one row can appear in both lists.
		if(planned)
			criteria.add(Criteria.getNotEqual("PlannedQuantity", 0));
		else
			criteria.add(Criteria.getNotEqual("Antall", 0));
		
		return queryForList(criteria, new MaterialSearchRowMapper());
	}
}
