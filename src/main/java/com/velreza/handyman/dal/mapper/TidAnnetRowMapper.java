/*
 * Converts between one table row and a TidAnnetVO, in both directions. mapRow reads each column by
 * name from the ResultSetDCL cursor and passes it to the matching setter. getContentValues builds
 * ContentValues under the same column names through ContentValuesBuilderUTL. Both methods cover
 * the same set of columns, including the IdTid key, so a name must match in both methods and in
 * the table. Adding a column means adding it to mapRow, to getContentValues and to the VO.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.ETidAnnetCostOriginUTL;
import com.velreza.handyman.utl.enums.ETidAnnetPriceOriginUTL;
import com.velreza.handyman.vo.TidAnnetVO;

/**
 * Keeps no fields, so one instance can be reused for any number of rows.
 */
public class TidAnnetRowMapper implements IRowMapperDCL<TidAnnetVO> {

    /**
     * Builds a fresh TidAnnetVO on each call and looks each column up by name, so the column order
     * in the query does not matter; rowNum is not used. Flag-like columns such as Locked,
     * BilagFinnes, Tilhenger and DaarligVei are read as long rather than boolean, and every time
     * value except TidFra and TidTil goes through getDate.
     */
    @Override
    public TidAnnetVO mapRow(ResultSetDCL rs, long rowNum) {

        TidAnnetVO tidAnnetVO = new TidAnnetVO();

        tidAnnetVO.setIdTid(rs.getLong("IdTid"));
        tidAnnetVO.setOrdrenummer(rs.getLong("Ordrenummer"));
        tidAnnetVO.setIdAns(rs.getLong("IdAns"));
        tidAnnetVO.setIdLonn(rs.getLong("IdLonn"));
        tidAnnetVO.setDato(rs.getDate("Dato"));
        tidAnnetVO.setAntall(rs.getDouble("Antall"));
        tidAnnetVO.setKB1(rs.getString("KB1"));
        tidAnnetVO.setKB2(rs.getString("KB2"));
        tidAnnetVO.setFase(rs.getString("Fase"));
        tidAnnetVO.setLocked(rs.getLong("Locked"));
        tidAnnetVO.setLokalID(rs.getString("LokalID"));
        tidAnnetVO.setInfo(rs.getString("Info"));
        tidAnnetVO.setAntallFaktura(rs.getDouble("AntallFaktura"));
        tidAnnetVO.setTidFra(rs.getString("TidFra"));
        tidAnnetVO.setTidTil(rs.getString("TidTil"));
        tidAnnetVO.setBilagFinnes(rs.getLong("BilagFinnes"));
        tidAnnetVO.setFormal(rs.getString("Formal"));
        tidAnnetVO.setBesokHvem(rs.getString("BesokHvem"));
        tidAnnetVO.setAdresseFra(rs.getString("AdresseFra"));
        tidAnnetVO.setAntallPass(rs.getLong("AntallPass"));
        tidAnnetVO.setTilhenger(rs.getLong("Tilhenger"));
        tidAnnetVO.setDaarligVei(rs.getLong("DaarligVei"));
        tidAnnetVO.setKjorebokInfo(rs.getString("KjorebokInfo"));
        tidAnnetVO.setAdresseTil(rs.getString("AdresseTil"));
        tidAnnetVO.setSats(rs.getDouble("Sats"));
        tidAnnetVO.setFRSignedHours(rs.getLong("FR_SignedHours"));
        tidAnnetVO.setStartTid(rs.getDate("StartTid"));
        tidAnnetVO.setSluttTid(rs.getDate("SluttTid"));
        tidAnnetVO.setReellStartTid(rs.getDate("ReellStartTid"));
        tidAnnetVO.setReellSluttTid(rs.getDate("ReellSluttTid"));
        tidAnnetVO.setStartKmStand(rs.getDouble("StartKmStand"));
        tidAnnetVO.setSluttKmStand(rs.getDouble("SluttKmStand"));
        tidAnnetVO.setFRAppointment(rs.getLong("FR_Appointment"));
        tidAnnetVO.setPassasjerNavnKm(rs.getString("PassasjerNavnKm"));
        tidAnnetVO.setTilhengerKm(rs.getDouble("TilhengerKm"));
        tidAnnetVO.setTilhengerKommentar(rs.getString("TilhengerKommentar"));
        tidAnnetVO.setDaarligVeiKm(rs.getDouble("DaarligVeiKm"));
        tidAnnetVO.setInvoiceCostType(rs.getLong("InvoiceCostType"));
        tidAnnetVO.setFRInstallation(rs.getLong("FR_Installation"));
        tidAnnetVO.setPrice(rs.getDouble("Price"));
        tidAnnetVO.setCost(rs.getDouble("Cost"));
        // PriceOrigin and CostOrigin hold integer codes that the enums' own int-based valueOf
        // turns into constants, not Java's name-based enum lookup; the result for a code the enum
        // does not know is decided by those enums.
        tidAnnetVO.setPriceOrigin(ETidAnnetPriceOriginUTL.valueOf(rs.getInt("PriceOrigin")));
        tidAnnetVO.setCostOrigin(ETidAnnetCostOriginUTL.valueOf(rs.getInt("CostOrigin")));
        tidAnnetVO.setFrIncomeCategory(rs.getLong("FR_IncomeCategory"));
        tidAnnetVO.setPriceBasis(rs.getDouble("PriceBasis"));
        tidAnnetVO.setPriceDiscount(rs.getDouble("PriceDiscount"));

        return tidAnnetVO;
    }

    /**
     * Write-side counterpart of mapRow: every column that mapRow reads is put here under the
     * identical name, IdTid included, so the returned values carry the row key. Dates and the two
     * origin enums are handed to the builder as they are, so their stored form is decided inside
     * ContentValuesBuilderUTL rather than here.
     */
    public ContentValues getContentValues(TidAnnetVO tidAnnetVO) {
        ContentValuesBuilderUTL c = new ContentValuesBuilderUTL();
        c.put("IdTid", tidAnnetVO.getIdTid());
        c.put("Ordrenummer", tidAnnetVO.getOrdrenummer());
        c.put("IdAns", tidAnnetVO.getIdAns());
        c.put("IdLonn", tidAnnetVO.getIdLonn());
        c.put("Dato", tidAnnetVO.getDato());
        c.put("Antall", tidAnnetVO.getAntall());
        c.put("KB1", tidAnnetVO.getKB1());
        c.put("KB2", tidAnnetVO.getKB2());
        c.put("Fase", tidAnnetVO.getFase());
        c.put("Locked", tidAnnetVO.getLocked());
        c.put("LokalID", tidAnnetVO.getLokalID());
        c.put("Info", tidAnnetVO.getInfo());
        c.put("AntallFaktura", tidAnnetVO.getAntallFaktura());
        c.put("TidFra", tidAnnetVO.getTidFra());
        c.put("TidTil", tidAnnetVO.getTidTil());
        c.put("BilagFinnes", tidAnnetVO.getBilagFinnes());
        c.put("Formal", tidAnnetVO.getFormal());
        c.put("BesokHvem", tidAnnetVO.getBesokHvem());
        c.put("AdresseFra", tidAnnetVO.getAdresseFra());
        c.put("AntallPass", tidAnnetVO.getAntallPass());
        c.put("Tilhenger", tidAnnetVO.getTilhenger());
        c.put("DaarligVei", tidAnnetVO.getDaarligVei());
        c.put("KjorebokInfo", tidAnnetVO.getKjorebokInfo());
        c.put("AdresseTil", tidAnnetVO.getAdresseTil());
        c.put("Sats", tidAnnetVO.getSats());
        c.put("FR_SignedHours", tidAnnetVO.getFRSignedHours());
        c.put("StartTid", tidAnnetVO.getStartTid());
        c.put("SluttTid", tidAnnetVO.getSluttTid());
        c.put("ReellStartTid", tidAnnetVO.getReellStartTid());
        c.put("ReellSluttTid", tidAnnetVO.getReellSluttTid());
        c.put("StartKmStand", tidAnnetVO.getStartKmStand());
        c.put("SluttKmStand", tidAnnetVO.getSluttKmStand());
        c.put("FR_Appointment", tidAnnetVO.getFRAppointment());
        c.put("PassasjerNavnKm", tidAnnetVO.getPassasjerNavnKm());
        c.put("TilhengerKm", tidAnnetVO.getTilhengerKm());
        c.put("TilhengerKommentar", tidAnnetVO.getTilhengerKommentar());
        c.put("DaarligVeiKm", tidAnnetVO.getDaarligVeiKm());
        c.put("InvoiceCostType", tidAnnetVO.getInvoiceCostType());
        c.put("FR_Installation", tidAnnetVO.getFRInstallation());
        c.put("Price", tidAnnetVO.getPrice());
        c.put("Cost", tidAnnetVO.getCost());
        c.put("PriceOrigin", tidAnnetVO.getPriceOrigin());
        c.put("CostOrigin", tidAnnetVO.getCostOrigin());
        c.put("FR_IncomeCategory", tidAnnetVO.getFrIncomeCategory());
        c.put("PriceBasis", tidAnnetVO.getPriceBasis());
        c.put("PriceDiscount", tidAnnetVO.getPriceDiscount());

        // A new builder is created on each call, so values from one VO never carry over into the
        // ContentValues for the next.
        return c.getContentValues();
    }

}
