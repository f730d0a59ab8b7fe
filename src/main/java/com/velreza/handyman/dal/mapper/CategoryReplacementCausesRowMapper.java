/*
 * Maps one category row to a CategoryReplacementCausesVO from the ID_Kategori, IdBaksystem and
 * Navn columns. It uses the same column set as CategoryBaseRowMapper but produces a separate
 * result type.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryReplacementCausesVO;

public class CategoryReplacementCausesRowMapper implements IRowMapperDCL<CategoryReplacementCausesVO> {

    @Override
    public CategoryReplacementCausesVO mapRow(ResultSetDCL rs, long rowNum) {
        CategoryReplacementCausesVO c = new CategoryReplacementCausesVO();

        c.setID_Kategori(rs.getLong("ID_Kategori"));
        c.setIdBaksystem(rs.getString("IdBaksystem"));
        c.setNavn(rs.getString("Navn"));

        return c;
    }

}
