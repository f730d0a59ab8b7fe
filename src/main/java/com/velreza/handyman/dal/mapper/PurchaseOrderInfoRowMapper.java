/*
 * Builds one PurchaseOrderInfoVO from the current row of a ResultSetDCL by copying each named
 * column into the matching setter. It never moves the cursor, so the caller iterates the rows and
 * calls mapRow once per row. Three integer columns are turned into enum values on the way in, and
 * the two date columns are read with getDate.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.EUtskriftMode;
import com.velreza.handyman.vo.PurchaseOrderInfoVO;

public class PurchaseOrderInfoRowMapper implements IRowMapperDCL<PurchaseOrderInfoVO> {

    @Override
    public PurchaseOrderInfoVO mapRow(ResultSetDCL rs, long rowNum) {
        PurchaseOrderInfoVO vo = new PurchaseOrderInfoVO();

        vo.setIdBestilling(rs.getLong("IdBestilling"));
        vo.setNavn(rs.getString("Navn"));
        vo.setIdOrdre(rs.getLong("IdOrdre"));
        vo.setSaksbehandler(rs.getLong("Saksbehandler"));
        vo.setSendt(rs.getLong("Sendt"));
        // SendeMetode is read as a long and resolved through EUtskriftMode.byId. AlleMottatt and
        // PakkseddelMottatt instead go through EMottattInfo.valueOf with an int. These enum
        // lookups decide what any code stored in the row becomes in the VO.
        vo.setSendeMetode(EUtskriftMode.byId(rs.getLong("SendeMetode")));
        vo.setAlleMottatt(EMottattInfo.valueOf(rs.getInt("AlleMottatt")));
        vo.setBestilltDato(rs.getDate("BestilltDato"));
        vo.setFraBehovMedOrdre(rs.getLong("FraBehovMedOrdre"));
        vo.setLevGrossist(rs.getString("LevGrossist"));
        vo.setLevNavn(rs.getString("LevNavn"));
        vo.setLevAdr1(rs.getString("LevAdr1"));
        vo.setLevPostNr(rs.getString("LevPostNr"));
        vo.setLevPostSted(rs.getString("LevPostSted"));
        vo.setLevMerkes(rs.getString("LevMerkes"));
        vo.setGrossistProsjekt(rs.getString("GrossistProsjekt"));
        vo.setReferanse(rs.getString("Referanse"));
        vo.setUnikID(rs.getString("UnikID"));
        vo.setLevDato(rs.getDate("LevDato"));
        vo.setPakkseddelMottatt(EMottattInfo.valueOf(rs.getInt("PakkseddelMottatt")));
        vo.setTransportMelding(rs.getString("TransportMelding"));
        vo.setLevAdr2(rs.getString("LevAdr2"));
        vo.setDeliveryNote(rs.getLong("DeliveryNote"));

        return vo;
    }
}
