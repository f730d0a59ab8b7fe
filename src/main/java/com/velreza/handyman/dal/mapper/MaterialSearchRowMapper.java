/*
 * Maps one material search row into a MaterialSearchVO, reading stock, pricing, VAT, wholesaler
 * and category columns. Every read here passes a fallback: an empty string for text, 0 for numbers
 * and false for flags.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.MaterialSearchVO;

public class MaterialSearchRowMapper implements IRowMapperDCL<MaterialSearchVO> {
    @Override
    public MaterialSearchVO mapRow(ResultSetDCL rs, long rowNum) {
        MaterialSearchVO vo = new MaterialSearchVO();

        vo.setVareNummer(rs.getString("VareNummer",""));
        vo.setIdParent(rs.getLong("IdParent",0l));
        vo.setPurchaseOrder(rs.getBoolean("PurchaseOrder",false));
        vo.setIdMatr(rs.getLong("IdMatr",0l));
        vo.setAntall(rs.getDouble("Antall",0d));
        vo.setPlannedQuantity(rs.getDouble("PlannedQuantity",0d));
        vo.setBeholdning(rs.getDouble("Beholdning",0d));
        vo.setLagerstyres(rs.getLong("Lagerstyres",0l));
        vo.setBestillingsEnhet(rs.getLong("BestillingsEnhet",0l));
        vo.setBeskrivelse(rs.getString("Beskrivelse",""));
        vo.setVareNummer2(rs.getString("VareNummer2",""));
        vo.setEnhet(rs.getString("Enhet",""));
        vo.setPris(rs.getDouble("Pris", 0d));
        vo.setFavoritt(rs.getLong("Favoritt", 0l));
        // GrossistID is read as long here, while MaterialListRowMapper reads a column of that name
        // as a string.
        vo.setGrossistID(rs.getLong("GrossistID",0l));
        vo.setFrGrossist(rs.getLong("FR_Grossist",0l));
        vo.setNavn(rs.getString("Navn",""));
        // The sort key comes from a column named SortVareNummer while its setter is
        // setSortVarenummer, so the query must supply the column under that exact name.
        vo.setSortVarenummer(rs.getString("SortVareNummer",""));
        vo.setIdPlukkvare(rs.getLong("IdPlukkvare",0l));
        vo.setKostPris(rs.getDouble("KostPris", 0d));
        vo.setMVASats(rs.getDouble("MVASats", 0d));
        vo.setURL(rs.getString("URL",""));
        vo.setVareGruppe(rs.getString("VareGruppe",""));
        // Source is the only column read through getInteger, with fallback 0; the other
        // whole-number columns here use getLong.
        vo.setSource(rs.getInteger("Source", 0));
        vo.setCategoryBackofficeID(rs.getString("CategoryBackofficeID", ""));
        vo.setCategoryName(rs.getString("CategoryName", ""));
        return vo;
    }
}
