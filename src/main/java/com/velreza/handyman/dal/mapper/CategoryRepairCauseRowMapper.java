/*
 * Maps one category row to a CategoryRepairCausesVO from ID_Kategori, IdBaksystem and Navn, plus
 * FR_Avdeling.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryRepairCausesVO;

public class CategoryRepairCauseRowMapper implements IRowMapperDCL<CategoryRepairCausesVO> {

    @Override
    public CategoryRepairCausesVO mapRow(ResultSetDCL rs, long rowNum) {
        CategoryRepairCausesVO c = new CategoryRepairCausesVO();

        c.setID_Kategori(rs.getLong("ID_Kategori"));
        c.setIdBaksystem(rs.getString("IdBaksystem"));
        c.setNavn(rs.getString("Navn"));
        // FR_Avdeling is read with the getLong overload that takes a fallback value, here 0L,
        // unlike every other column in this mapper.
        c.setFrAvdeling(rs.getLong("FR_Avdeling", 0L));

        return c;
    }

}
