/*
 * Converts between Bestilling rows and BestillingVO objects. mapRow copies each column of the
 * current ResultSetDCL row into a new value object, and getContentValues builds ContentValues with
 * the same column keys for writing back. Sendt and AlleMottatt are stored as integer codes: they
 * become enum values through valueOf on the way in and go back to codes through getCode on the way
 * out. Every other column passes through unchanged.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.vo.BestillingVO;

public class BestillingRowMapper implements IRowMapperDCL<BestillingVO> {

    @Override
    public BestillingVO mapRow(ResultSetDCL rs, long rowNum) {
        BestillingVO b = new BestillingVO();

        b.setIdBestilling(rs.getLong("IdBestilling"));
        b.setNavn(rs.getString("Navn"));
        b.setIdOrdre(rs.getLong("IdOrdre"));
        b.setSaksbehandler(rs.getLong("Saksbehandler"));
        // Sendt is stored as an int code and turned into a SendStatusUTL by its valueOf(int), the
        // reverse of the getCode call in getContentValues.
        b.setSendt(SendStatusUTL.valueOf(rs.getInt("Sendt")));
        b.setSendeMetode(rs.getLong("SendeMetode"));
        // AlleMottatt is read through getInteger rather than getInt before EMottattInfo.valueOf
        // converts the code.
        b.setAlleMottatt(EMottattInfo.valueOf(rs.getInteger("AlleMottatt")));
        b.setBestilltDato(rs.getDate("BestilltDato"));
        b.setFraBehovMedOrdre(rs.getLong("FraBehovMedOrdre"));
        b.setLevGrossist(rs.getString("LevGrossist"));
        b.setLevNavn(rs.getString("LevNavn"));
        b.setLevAdr1(rs.getString("LevAdr1"));
        b.setLevPostNr(rs.getString("LevPostNr"));
        b.setLevPostSted(rs.getString("LevPostSted"));
        b.setLevMerkes(rs.getString("LevMerkes"));
        b.setGrossistProsjekt(rs.getString("GrossistProsjekt"));
        b.setReferanse(rs.getString("Referanse"));
        b.setUnikID(rs.getString("UnikID"));
        b.setLevDato(rs.getDate("LevDato"));
        b.setPakkseddelMottatt(rs.getBoolean("PakkseddelMottatt"));
        b.setTransportMelding(rs.getString("TransportMelding"));
        b.setLevAdr2(rs.getString("LevAdr2"));

        return b;
    }

    public ContentValues getContentValues(BestillingVO b) {
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        cv.put("IdBestilling", b.getIdBestilling());
        cv.put("Navn", b.getNavn());
        cv.put("IdOrdre", b.getIdOrdre());
        cv.put("Saksbehandler", b.getSaksbehandler());
        // A missing send status is written as the NOT_SENT code, so the Sendt column always
        // receives a code. For example, a VO whose getSendt() returns null stores
        // SendStatusUTL.NOT_SENT.getCode().
        cv.put("Sendt", b.getSendt() != null ? b.getSendt().getCode() : SendStatusUTL.NOT_SENT.getCode());
        cv.put("SendeMetode", b.getSendeMetode());
        // There is no such fallback for AlleMottatt, so getAlleMottatt() must return a value
        // before this method is called.
        cv.put("AlleMottatt", b.getAlleMottatt().getCode());
        cv.put("BestilltDato", b.getBestilltDato());
        cv.put("FraBehovMedOrdre", b.getFraBehovMedOrdre());
        cv.put("LevGrossist", b.getLevGrossist());
        cv.put("LevNavn", b.getLevNavn());
        cv.put("LevAdr1", b.getLevAdr1());
        cv.put("LevPostNr", b.getLevPostNr());
        cv.put("LevPostSted", b.getLevPostSted());
        cv.put("LevMerkes", b.getLevMerkes());
        cv.put("GrossistProsjekt", b.getGrossistProsjekt());
        cv.put("Referanse", b.getReferanse());
        cv.put("UnikID", b.getUnikID());
        cv.put("LevDato", b.getLevDato());
        cv.put("PakkseddelMottatt", b.isPakkseddelMottatt());
        cv.put("TransportMelding", b.getTransportMelding());
        cv.put("LevAdr2", b.getLevAdr2());

        return cv.getContentValues();
    }
}
