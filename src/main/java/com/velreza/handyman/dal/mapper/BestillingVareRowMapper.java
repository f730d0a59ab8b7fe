/*
 * Converts between BestillingVare rows and BestillingVareVO objects in both directions. mapRow
 * fills a new value object from the current ResultSetDCL row, and getContentValues produces
 * ContentValues keyed by the same column names. A flag fixed at construction decides whether the
 * IdBestillingVare column takes part in either direction, while every other column is always
 * copied.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.BestillingVareVO;

public class BestillingVareRowMapper implements IRowMapperDCL<BestillingVareVO> {

    /**
     * When this is false, IdBestillingVare is neither read in mapRow nor put in getContentValues.
     * The result set then need not contain that column, and the written values carry no key for
     * it.
     */
    boolean includeId = false;

    public BestillingVareRowMapper(boolean flag) {
        includeId = flag;
    }

    /**
     * The no-argument form leaves the id column out of both reading and writing.
     */
    public BestillingVareRowMapper() {
        this(false);
    }

    @Override
    public BestillingVareVO mapRow(ResultSetDCL rs, long rowNum) {
        BestillingVareVO b = new BestillingVareVO();

        // With includeId false, the VO's id is not set from the row and keeps whatever default the
        // VO gives it.
        if (includeId) {
            b.setIdBestillingVare(rs.getLong("IdBestillingVare"));
        }
        b.setIdBestilling(rs.getLong("IdBestilling"));
        b.setVareNummer(rs.getString("VareNummer"));
        b.setFrGrossist(rs.getLong("FR_Grossist"));
        b.setBeskrivelse(rs.getString("Beskrivelse"));
        b.setEnhet(rs.getString("Enhet"));
        b.setPris(rs.getDouble("Pris"));
        b.setMvaSats(rs.getDouble("MVASats"));
        b.setAntall(rs.getDouble("Antall"));
        b.setMottatt(rs.getLong("Mottatt"));
        b.setAntallBruk(rs.getDouble("AntallBruk"));
        b.setLagersted(rs.getLong("Lagersted"));
        b.setRestAntall(rs.getDouble("RestAntall"));
        b.setBestillingsEnhet(rs.getDouble("BestillingsEnhet"));
        b.setVareNummer2(rs.getString("VareNummer2"));
        b.setVareGruppe(rs.getString("VareGruppe"));
        b.setKostPris(rs.getDouble("KostPris"));
        b.setUrl(rs.getString("URL"));
        b.setLinjeNummer(rs.getLong("LinjeNummer"));

        b.setAntallPakkseddel(rs.getDouble("AntallPakkseddel"));

        b.setOriginalVareNummer(rs.getString("OriginalVareNummer"));
        b.setItemAlreadyOnOrder(rs.getLong("ItemAlreadyOnOrder"));

        return b;
    }

    public ContentValues getContentValues(BestillingVareVO b) {
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        // This mirrors the check in mapRow. A mapper built with true both reads and writes the id,
        // and one built with false does neither.
        if (includeId) {
            cv.put("IdBestillingVare", b.getIdBestillingVare());
        }

        cv.put("IdBestilling", b.getIdBestilling());
        cv.put("VareNummer", b.getVareNummer());
        cv.put("FR_Grossist", b.getFrGrossist());
        cv.put("Beskrivelse", b.getBeskrivelse());
        cv.put("Enhet", b.getEnhet());
        cv.put("Pris", b.getPris());
        cv.put("MVASats", b.getMvaSats());
        cv.put("Antall", b.getAntall());
        cv.put("Mottatt", b.getMottatt());
        cv.put("AntallBruk", b.getAntallBruk());
        cv.put("Lagersted", b.getLagersted());
        cv.put("RestAntall", b.getRestAntall());
        cv.put("BestillingsEnhet", b.getBestillingsEnhet());
        cv.put("VareNummer2", b.getVareNummer2());
        cv.put("VareGruppe", b.getVareGruppe());
        cv.put("KostPris", b.getKostPris());
        cv.put("URL", b.getUrl());
        cv.put("LinjeNummer", b.getLinjeNummer());

        cv.put("AntallPakkseddel", b.getAntallPakkseddel());

        cv.put("OriginalVareNummer", b.getOriginalVareNummer());
        cv.put("ItemAlreadyOnOrder", b.getItemAlreadyOnOrder());

        return cv.getContentValues();
    }

}
