/*
 * Maps one category row to a CategoryOrderExtraVO. It reads the ID_Kategori, IdBaksystem and Navn
 * columns that the other category mappers read, plus the NewOrder and DefaultValue columns as
 * booleans.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryOrderExtraVO;

public class CategoryOrderExtraRowMapper implements IRowMapperDCL<CategoryOrderExtraVO> {

    @Override
    public CategoryOrderExtraVO mapRow(ResultSetDCL rs, long rowNum) {
        CategoryOrderExtraVO c = new CategoryOrderExtraVO();

        c.setID_Kategori(rs.getLong("ID_Kategori"));
        c.setIdBaksystem(rs.getString("IdBaksystem"));
        c.setNavn(rs.getString("Navn"));

        c.setNewOrder(rs.getBoolean("NewOrder"));
        c.setDefaultValue(rs.getBoolean("DefaultValue"));

        return c;
    }

}
