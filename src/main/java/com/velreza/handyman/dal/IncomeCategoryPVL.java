/*
 * Reads the income categories from the IncomeCategory table and maps each row to an
 * IncomeCategoryVO.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.IncomeCategoryRowMapper;
import com.velreza.handyman.vo.IncomeCategoryVO;

import java.util.List;

public class IncomeCategoryPVL extends ABaseDAL {

	/**
	 * Obtain all categories of income
	 * 
	 * @return List of IncomeCategoryVO()
	 */
	public List<IncomeCategoryVO> getIncomeCategories() {
		// getQueryString gets only the table name, with no conditions passed from here, so the
		// query is not narrowed to any subset of categories.
		String query = getQueryString("IncomeCategory");
		List<IncomeCategoryVO> incomeCategories = queryForList(query, new IncomeCategoryRowMapper());

		return incomeCategories;
	}
}
