/*
 * Maps one row of a material picker search into a MaterialSearchPickerVO, with fallbacks for every
 * column except Id and Name.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.MaterialSearchPickerVO;

public class MaterialSearchPickerRowMapper implements IRowMapperDCL<MaterialSearchPickerVO> {
    @Override
    public MaterialSearchPickerVO mapRow(ResultSetDCL rs, long rowNum) {
        MaterialSearchPickerVO vo = new MaterialSearchPickerVO();
        vo.setId(rs.getLong("Id"));
        vo.setName(rs.getString("Name"));
        vo.setMal(rs.getLong("Mal",0l));
        vo.setIdOrdre(rs.getLong("IdOrdre",0l));
        // Referanse falls back to null rather than to the empty string that string columns use
        // elsewhere in these mappers.
        vo.setReference(rs.getString("Referanse", null));

        return vo;
    }
}
