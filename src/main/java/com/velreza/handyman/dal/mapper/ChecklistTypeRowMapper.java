/*
 * Maps one row into a ChecklistTypeVO holding a checklist type's id, name, description and
 * category. Category is read as a string here, although ChecklistDefaultRowMapper reads a category
 * reference (FR_Kategori) as a long.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ChecklistTypeVO;

public class ChecklistTypeRowMapper implements IRowMapperDCL<ChecklistTypeVO> {

    @Override
    public ChecklistTypeVO mapRow(ResultSetDCL rs, long l) {
       
        ChecklistTypeVO checklistTypeVO = new ChecklistTypeVO();
        
        checklistTypeVO.setIdSluttkontrollType(rs.getLong("ID_SluttkontrollType"));
        checklistTypeVO.setNavn(rs.getString("Navn"));
        checklistTypeVO.setBeskrivelse(rs.getString("Beskrivelse"));
        checklistTypeVO.setKategori(rs.getString("Kategori"));
        
        return checklistTypeVO;
    }
    
}
