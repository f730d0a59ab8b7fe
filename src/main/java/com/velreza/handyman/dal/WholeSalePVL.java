/*
 * Lists Grossist rows, leaving out any whose Navn matches the LIKE pattern '<%>', meaning it
 * starts with '<' and ends with '>'.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.WholesaleRowMapper;
import com.velreza.handyman.vo.WholesalerVO;

import java.util.List;

public class WholeSalePVL extends ABaseDAL {
	
	public List<WholesalerVO> getWholesales() {
		return queryForList("SELECT * FROM Grossist WHERE Navn NOT LIKE '<%>'" , new WholesaleRowMapper());
	}

}
