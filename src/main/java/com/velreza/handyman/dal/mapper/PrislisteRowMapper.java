package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.PrislisteVO;

/**
 * Maps the current row of a price list query into a PrislisteVO. Every column is read by name, so
 * the query must select all fifteen columns below. The row is never advanced here.
 */
public class PrislisteRowMapper implements IRowMapperDCL<PrislisteVO> {

    /**
     * Implementations must implement this method to map each row of data
     * in the ResultSet. This method should not call {@code next()} on
     * the ResultSet; it is only supposed to map values of the current row.
     *
     * @param rs     the ResultSet to map (pre-initialized for the current row)
     * @param rowNum the number of the current row
     * @return the result object for the current row (may be {@code null})
     */
    @Override
    public PrislisteVO mapRow(ResultSetDCL rs, long rowNum) {
        PrislisteVO Prisliste = new PrislisteVO();

        Prisliste.setVareNummer(rs.getString("VareNummer"));
        Prisliste.setBeskrivelse(rs.getString("Beskrivelse"));
        Prisliste.setEnhet(rs.getString("Enhet"));
        // Pris, MVASats and KostPris are read as doubles, so they carry floating-point rounding.
        Prisliste.setPris(rs.getDouble("Pris"));
        Prisliste.setMvaSats(rs.getDouble("MVASats"));
        Prisliste.setFrGrossist(rs.getLong("FR_Grossist"));
        Prisliste.setBestillingsEnhet(rs.getDouble("BestillingsEnhet"));
        Prisliste.setNes(rs.getLong("NES"));
        Prisliste.setVareNummer2(rs.getString("VareNummer2"));
        Prisliste.setVaregruppe(rs.getString("Varegruppe"));
        Prisliste.setKostPris(rs.getDouble("KostPris"));
        Prisliste.setUrl(rs.getString("URL"));
        Prisliste.setLocation1(rs.getString("Location1"));
        Prisliste.setLocation2(rs.getString("Location2"));
        Prisliste.setLocation3(rs.getString("Location3"));

        return Prisliste;
    }
}
