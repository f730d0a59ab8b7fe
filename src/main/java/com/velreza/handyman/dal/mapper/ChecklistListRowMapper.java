package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ChecklistListVO;

public class ChecklistListRowMapper implements IRowMapperDCL<ChecklistListVO> {

    @Override
    public ChecklistListVO mapRow(ResultSetDCL rs, long l) {
        
        ChecklistListVO checklistListVO = new ChecklistListVO();
        
        checklistListVO.setOrdrenummer(rs.getLong("Ordrenummer"));
        checklistListVO.setIDSluttkontrollreg(rs.getLong("ID_Sluttkontrollreg"));
        checklistListVO.setFRSluttkontrollType(rs.getLong("FR_SluttkontrollType"));
        checklistListVO.setKanIkkeSlettes(rs.getBoolean("KanIkkeSlettes"));
        checklistListVO.setFerdig(rs.getBoolean("Ferdig"));
        checklistListVO.setSluttRegNavn(rs.getString("SluttRegNavn"));
        // Both the customer and the user signature dates are carried. This lets a listing show
        // which side has signed without loading the signature data itself.
        checklistListVO.setSignaturdatoKunde(rs.getDate("SignaturdatoKunde"));
        checklistListVO.setSignaturdato(rs.getDate("Signaturdato"));
        // The reason code stays a raw int here. ChecklistCustomerSignatureRowMapper converts the
        // same column into ENoSignatureReasonUTL instead.
        checklistListVO.setKundeSignaturNoneReason(rs.getInt("KundeSignaturNoneReason"));
        checklistListVO.setkB1(rs.getString("KB1"));
        checklistListVO.setkB2(rs.getString("KB2"));
        // Fase is read as a blob, matching the value that ChecklistValuesProvider stores from
        // getFase.
        checklistListVO.setFase(rs.getBlob("Fase"));
        checklistListVO.setSluttkontrollTypeNavn(rs.getString("SluttkontrollTypeNavn"));
        checklistListVO.setchecklistDisplayName(rs.getString("ChecklistDisplayName"));
        checklistListVO.setBunntekst(rs.getString("Bunntekst"));
        checklistListVO.setDeclaration(rs.getLong("Declaration"));
        checklistListVO.setVersjon(rs.getString("Versjon"));
        checklistListVO.setCopyRight(rs.getString("CopyRight"));
        checklistListVO.setIdAns(rs.getLong("IdAns"));
        checklistListVO.setAnsattID(rs.getString("AnsattID"));
        checklistListVO.setAnsatteNavn(rs.getString("AnsatteNavn"));
        checklistListVO.setFR_Installation(rs.getLong("FR_Installation"));
        
        return checklistListVO;
        
    }
}
