/*
 * Maps one category row to a CategoryChecklistVO using just ID_Kategori and Navn, so the query
 * does not need to select IdBaksystem or any other column.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryChecklistVO;

public class CategoryChecklistRowMapper implements IRowMapperDCL<CategoryChecklistVO> {

	@Override
	public CategoryChecklistVO mapRow(ResultSetDCL rs, long rowNum) {
		CategoryChecklistVO c = new CategoryChecklistVO();

		c.setID_Kategori(rs.getLong("ID_Kategori"));
		c.setNavn(rs.getString("Navn"));

		return c;
	}

}
