/*
 * Converts between a TimelisteVO and one table row in both directions. mapRow reads every column
 * by name from ResultSetDCL into the matching setter. getContentValues puts the same set of column
 * names into ContentValues via ContentValuesBuilderUTL. The columns overlap heavily with
 * TidAnnetRowMapper but are not the same set. This mapper keys on IdOrdre rather than IdTid and
 * spells LokalId with a lowercase d. It adds KundeNavn, Arbeidssted, Signable and the three
 * Beskrivelse columns, and it lacks Locked, InvoiceCostType and FR_Installation.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.ETidAnnetCostOriginUTL;
import com.velreza.handyman.utl.enums.ETidAnnetPriceOriginUTL;
import com.velreza.handyman.vo.TimelisteVO;

/**
 * Keeps no fields, so one instance can be reused for any number of rows.
 */
public class TimelisteRowMapper implements IRowMapperDCL<TimelisteVO> {

    /**
     * Creates a new TimelisteVO per row and fills it one column at a time. rowNum is ignored, and
     * because every read is a lookup by name, their order is irrelevant. BilagFinnes, AntallPass,
     * Tilhenger, DaarligVei and Signable come in as long; Antall, AntallFaktura, Sats and the
     * StartKmStand and SluttKmStand readings come in as double.
     */
    @Override
    public TimelisteVO mapRow(ResultSetDCL rs, long rowNum) {

        TimelisteVO timelisteVO = new TimelisteVO();

        timelisteVO.setIdOrdre(rs.getLong("IdOrdre"));
        timelisteVO.setDato(rs.getDate("Dato"));
        timelisteVO.setIdAns(rs.getLong("IdAns"));
        timelisteVO.setAntall(rs.getDouble("Antall"));
        timelisteVO.setLokalId(rs.getString("LokalId"));
        timelisteVO.setIdLonn(rs.getLong("IdLonn"));
        timelisteVO.setKundeNavn(rs.getString("KundeNavn"));
        timelisteVO.setInfo(rs.getString("Info"));
        // Ordrenummer is read as a String here, whereas TidAnnetRowMapper reads its column of the
        // same name as a long, so the two VOs hold this field in different types.
        timelisteVO.setOrdrenummer(rs.getString("Ordrenummer"));
        timelisteVO.setArbeidssted(rs.getString("Arbeidssted"));
        timelisteVO.setTidFra(rs.getString("TidFra"));
        timelisteVO.setTidTil(rs.getString("TidTil"));
        timelisteVO.setAntallFaktura(rs.getDouble("AntallFaktura"));
        timelisteVO.setBilagFinnes(rs.getLong("BilagFinnes"));
        timelisteVO.setFormal(rs.getString("Formal"));
        timelisteVO.setBesokHvem(rs.getString("BesokHvem"));
        timelisteVO.setAdresseFra(rs.getString("AdresseFra"));
        timelisteVO.setAntallPass(rs.getLong("AntallPass"));
        timelisteVO.setTilhenger(rs.getLong("Tilhenger"));
        timelisteVO.setDaarligVei(rs.getLong("DaarligVei"));
        timelisteVO.setKjorebokInfo(rs.getString("KjorebokInfo"));
        timelisteVO.setAdresseTil(rs.getString("AdresseTil"));
        timelisteVO.setSats(rs.getDouble("Sats"));
        timelisteVO.setFRSignedHours(rs.getLong("FR_SignedHours"));
        timelisteVO.setSignable(rs.getLong("Signable"));
        timelisteVO.setStartTid(rs.getDate("StartTid"));
        timelisteVO.setSluttTid(rs.getDate("SluttTid"));
        timelisteVO.setReellStartTid(rs.getDate("ReellStartTid"));
        timelisteVO.setReellSluttTid(rs.getDate("ReellSluttTid"));
        timelisteVO.setStartKmStand(rs.getDouble("StartKmStand"));
        timelisteVO.setSluttKmStand(rs.getDouble("SluttKmStand"));
        timelisteVO.setFRAppointment(rs.getLong("FR_Appointment"));
        timelisteVO.setPassasjerNavnKm(rs.getString("PassasjerNavnKm"));
        timelisteVO.setTilhengerKm(rs.getDouble("TilhengerKm"));
        timelisteVO.setTilhengerKommentar(rs.getString("TilhengerKommentar"));
        timelisteVO.setDaarligVeiKm(rs.getDouble("DaarligVeiKm"));
        timelisteVO.setKB1(rs.getString("KB1"));
        timelisteVO.setKB2(rs.getString("KB2"));
        timelisteVO.setFase(rs.getString("Fase"));
        timelisteVO.setKB1Beskrivelse(rs.getString("KB1Beskrivelse"));
        timelisteVO.setKB2Beskrivelse(rs.getString("KB2Beskrivelse"));
        timelisteVO.setFaseBeskrivelse(rs.getString("FaseBeskrivelse"));
        timelisteVO.setPrice(rs.getDouble("Price"));
        // The origin columns hold integer codes that the enums' int-based valueOf turns into
        // constants. These reads are interleaved with Price and Cost, but each column is looked up
        // by name, so that order has no effect.
        timelisteVO.setPriceOrigin(ETidAnnetPriceOriginUTL.valueOf(rs.getInt("PriceOrigin")));
        timelisteVO.setCost(rs.getDouble("Cost"));
        timelisteVO.setCostOrigin(ETidAnnetCostOriginUTL.valueOf(rs.getInt("CostOrigin")));
        timelisteVO.setFrIncomeCategory(rs.getLong("FR_IncomeCategory"));
        timelisteVO.setPriceBasis(rs.getDouble("PriceBasis"));
        timelisteVO.setPriceDiscount(rs.getDouble("PriceDiscount"));

        return timelisteVO;
    }

    /**
     * Mirror of mapRow: each column read there is put here under the same name, including IdOrdre
     * and the three Beskrivelse columns. The puts follow a slightly different order from mapRow,
     * with Cost placed before PriceOrigin. ContentValues is keyed by name, so that order has no
     * effect.
     */
    public ContentValues getContentValues(TimelisteVO timelisteVO) {

        ContentValuesBuilderUTL c = new ContentValuesBuilderUTL();

        c.put("IdOrdre", timelisteVO.getIdOrdre());
        c.put("Dato", timelisteVO.getDato());
        c.put("IdAns", timelisteVO.getIdAns());
        c.put("Antall", timelisteVO.getAntall());
        c.put("LokalId", timelisteVO.getLokalId());
        c.put("IdLonn", timelisteVO.getIdLonn());
        c.put("KundeNavn", timelisteVO.getKundeNavn());
        c.put("Info", timelisteVO.getInfo());
        c.put("Ordrenummer", timelisteVO.getOrdrenummer());
        c.put("Arbeidssted", timelisteVO.getArbeidssted());
        c.put("TidFra", timelisteVO.getTidFra());
        c.put("TidTil", timelisteVO.getTidTil());
        c.put("AntallFaktura", timelisteVO.getAntallFaktura());
        c.put("BilagFinnes", timelisteVO.getBilagFinnes());
        c.put("Formal", timelisteVO.getFormal());
        c.put("BesokHvem", timelisteVO.getBesokHvem());
        c.put("AdresseFra", timelisteVO.getAdresseFra());
        c.put("AntallPass", timelisteVO.getAntallPass());
        c.put("Tilhenger", timelisteVO.getTilhenger());
        c.put("DaarligVei", timelisteVO.getDaarligVei());
        c.put("KjorebokInfo", timelisteVO.getKjorebokInfo());
        c.put("AdresseTil", timelisteVO.getAdresseTil());
        c.put("Sats", timelisteVO.getSats());
        c.put("FR_SignedHours", timelisteVO.getFRSignedHours());
        c.put("Signable", timelisteVO.getSignable());
        c.put("StartTid", timelisteVO.getStartTid());
        c.put("SluttTid", timelisteVO.getSluttTid());
        c.put("ReellStartTid", timelisteVO.getReellStartTid());
        c.put("ReellSluttTid", timelisteVO.getReellSluttTid());
        c.put("StartKmStand", timelisteVO.getStartKmStand());
        c.put("SluttKmStand", timelisteVO.getSluttKmStand());
        c.put("FR_Appointment", timelisteVO.getFRAppointment());
        c.put("PassasjerNavnKm", timelisteVO.getPassasjerNavnKm());
        c.put("TilhengerKm", timelisteVO.getTilhengerKm());
        c.put("TilhengerKommentar", timelisteVO.getTilhengerKommentar());
        c.put("DaarligVeiKm", timelisteVO.getDaarligVeiKm());
        c.put("KB1", timelisteVO.getKB1());
        c.put("KB2", timelisteVO.getKB2());
        c.put("Fase", timelisteVO.getFase());
        c.put("KB1Beskrivelse", timelisteVO.getKB1Beskrivelse());
        c.put("KB2Beskrivelse", timelisteVO.getKB2Beskrivelse());
        c.put("FaseBeskrivelse", timelisteVO.getFaseBeskrivelse());
        c.put("Price", timelisteVO.getPrice());
        c.put("Cost", timelisteVO.getCost());
        // The origin enums are passed to the builder as VO values, not as the int codes that
        // mapRow reads, so their stored form is set inside ContentValuesBuilderUTL.
        c.put("PriceOrigin", timelisteVO.getPriceOrigin());
        c.put("CostOrigin", timelisteVO.getCostOrigin());
        c.put("FR_IncomeCategory", timelisteVO.getFrIncomeCategory());
        c.put("PriceBasis", timelisteVO.getPriceBasis());
        c.put("PriceDiscount", timelisteVO.getPriceDiscount());

        // A new builder on each call keeps the values of one VO out of the next.
        return c.getContentValues();
    }

}
