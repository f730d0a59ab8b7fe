/*
 * Maps one category row to a CategoryReasonsToRejectVO from ID_Kategori, IdBaksystem and Navn.
 * These are the same three columns CategoryBaseRowMapper reads, placed into a value object of its
 * own type.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryReasonsToRejectVO;

public class CategoryReasonsToRejectRowMapper implements IRowMapperDCL<CategoryReasonsToRejectVO> {

    @Override
    public CategoryReasonsToRejectVO mapRow(ResultSetDCL rs, long rowNum) {
        CategoryReasonsToRejectVO c = new CategoryReasonsToRejectVO();

        c.setID_Kategori(rs.getLong("ID_Kategori"));
        c.setIdBaksystem(rs.getString("IdBaksystem"));
        c.setNavn(rs.getString("Navn"));

        return c;
    }

}
