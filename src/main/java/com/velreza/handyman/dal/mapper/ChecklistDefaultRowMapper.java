/*
 * Maps one result row into a ChecklistDefaultVO. The VO holds the default checklist setup for an
 * installation order type: category, installation, checklist type, three order-type flags, a name,
 * and deletion and signature flags. Every column is read unconditionally except
 * AddToAllHMMParticipants.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ChecklistDefaultVO;

public class ChecklistDefaultRowMapper implements IRowMapperDCL<ChecklistDefaultVO> {

    @Override
    public ChecklistDefaultVO mapRow(ResultSetDCL rs, long i){
        
        ChecklistDefaultVO cd = new ChecklistDefaultVO();
        
        cd.setIdInstallationOrderType(rs.getLong("ID_InstallationOrderType"));
        cd.setFrKategori(rs.getLong("FR_Kategori"));
        cd.setFrInstallation(rs.getLong("FR_Installation"));
        cd.setFrSluttkontrollType(rs.getLong("FR_SluttkontrollType"));
        // The IO, RO and ALL flags are read as three independent booleans, with no check that they
        // agree with each other.
        cd.setOrderTypeIO(rs.getBoolean("OrderTypeIO"));
        cd.setOrderTypeRO(rs.getBoolean("OrderTypeRO"));
        cd.setOrderTypeALL(rs.getBoolean("OrderTypeALL"));
        cd.setName(rs.getString("Name"));
        cd.setCanDeleted(rs.getBoolean("CanDeleted"));
        cd.setSignatureRequired(rs.getBoolean("SignatureRequired"));
        // Optional column, not present in every query
        if (rs.getColumnIndex("AddToAllHMMParticipants") >= 0){
            // When getColumnIndex reports a negative index, this setter is skipped. The VO then
            // keeps whatever value it had when it was constructed.
            cd.setAddToAllHMMParticipants(rs.getBoolean("AddToAllHMMParticipants"));
        }
        
        return cd;
        
    }
}
