/*
 * Maps one row to a HovedlagerVO with the item columns it shares with FindItemRowMapper
 * (VareNummer, Beskrivelse, Enhet, Pris, MVASats, FR_Grossist and others) plus NES and three
 * Location columns; it reads no Lagersted.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.HovedlagerVO;

public class HovedlagerRowMapper implements IRowMapperDCL<HovedlagerVO> {

    @Override
    public HovedlagerVO mapRow(ResultSetDCL resultSet, long rowNum) {
        HovedlagerVO hovedlager = new HovedlagerVO();
        hovedlager.setVareNummer(resultSet.getString("VareNummer"));
        hovedlager.setBeskrivelse(resultSet.getString("Beskrivelse"));
        hovedlager.setEnhet(resultSet.getString("Enhet"));
        hovedlager.setPris(resultSet.getDouble("Pris"));
        hovedlager.setMvaSats(resultSet.getDouble("MVASats"));
        hovedlager.setFrGrossist(resultSet.getLong("FR_Grossist"));
        hovedlager.setBestillingsEnhet(resultSet.getDouble("BestillingsEnhet"));
        // NES is read as a long, the only long besides FR_Grossist.
        hovedlager.setNes(resultSet.getLong("NES"));
        hovedlager.setVareNummer2(resultSet.getString("VareNummer2"));
        // Varegruppe has a lower-case g here, while FindItemRowMapper reads VareGruppe.
        hovedlager.setVaregruppe(resultSet.getString("Varegruppe"));
        hovedlager.setKostPris(resultSet.getDouble("KostPris"));
        hovedlager.setUrl(resultSet.getString("URL"));
        // Location1, Location2 and Location3 are three separate string columns, each set on its
        // own.
        hovedlager.setLocation1(resultSet.getString("Location1"));
        hovedlager.setLocation2(resultSet.getString("Location2"));
        hovedlager.setLocation3(resultSet.getString("Location3"));
        return hovedlager;
    }
}
