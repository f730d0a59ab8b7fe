/*
 * Maps one row into a ChecklistNameVO. That is a lightweight view of a checklist holding only its
 * keys, name, closing comment, employee and installation references, without item or signature
 * data. All seven columns are read with the single-argument getters.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ChecklistNameVO;

public class ChecklistNameRowMapper implements IRowMapperDCL<ChecklistNameVO> {

    @Override
    public ChecklistNameVO mapRow(ResultSetDCL rs, long l) {
        ChecklistNameVO checklistNameVO = new ChecklistNameVO();
        
        checklistNameVO.setOrdrenummer(rs.getLong("Ordrenummer"));
        
        checklistNameVO.setIdSluttkontrollreg(rs.getLong("ID_Sluttkontrollreg"));
        
        checklistNameVO.setFrSluttkontrollType(rs.getLong("FR_SluttkontrollType"));
        
        checklistNameVO.setNavn(rs.getString("Navn"));
        
        checklistNameVO.setSluttkommentar(rs.getString("Sluttkommentar"));
        
        // FR_Ansatt is the same employee reference that ChecklistValuesProvider writes from
        // getFrAnsatt.
        checklistNameVO.setFrAnsatt(rs.getLong("FR_Ansatt"));
        
        checklistNameVO.setFrInstallation(rs.getLong("FR_Installation"));
        
        return checklistNameVO;
        
    }
    
}
