/*
 * Maps one category row to a CategoryBaseVO, copying only the ID_Kategori, IdBaksystem and Navn
 * columns and ignoring any other columns in the result set.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryBaseVO;

public class CategoryBaseRowMapper implements IRowMapperDCL<CategoryBaseVO> {

	@Override
	public CategoryBaseVO mapRow(ResultSetDCL rs, long rowNum) {
		CategoryBaseVO c = new CategoryBaseVO();

		c.setID_Kategori(rs.getLong("ID_Kategori"));
		c.setIdBaksystem(rs.getString("IdBaksystem"));
		c.setNavn(rs.getString("Navn"));

		return c;
	}

}
