/*
 * Builds a FindItemVO from one row of an item search, reading twelve columns: VareNummer,
 * VareNummer2, VareGruppe, Beskrivelse, Enhet and URL as strings, FR_Grossist and Lagersted as
 * longs, and Pris, MVASats, BestillingsEnhet and KostPris as doubles.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.FindItemVO;

public class FindItemRowMapper implements IRowMapperDCL<FindItemVO> {
    @Override
    public FindItemVO mapRow(ResultSetDCL resultSet, long rowNum) {

        // Compared with HovedlagerRowMapper, this mapper also reads Lagersted but reads no NES or
        // Location columns, and spells the group column VareGruppe.
        FindItemVO findItemVO = new FindItemVO();
        findItemVO.setVareNummer(resultSet.getString("VareNummer"));
        findItemVO.setBeskrivelse(resultSet.getString("Beskrivelse"));
        findItemVO.setEnhet(resultSet.getString("Enhet"));
        findItemVO.setPris(resultSet.getDouble("Pris"));
        findItemVO.setMVASats(resultSet.getDouble("MVASats"));
        findItemVO.setfR_Grossist(resultSet.getLong("FR_Grossist"));
        findItemVO.setBestillingsEnhet(resultSet.getDouble("BestillingsEnhet"));
        findItemVO.setVareNummer2(resultSet.getString("VareNummer2"));
        findItemVO.setKostPris(resultSet.getDouble("KostPris"));
        findItemVO.setLagersted(resultSet.getLong("Lagersted"));
        findItemVO.setVareGruppe(resultSet.getString("VareGruppe"));
        findItemVO.setUrl(resultSet.getString("URL"));

        return findItemVO;
    }
}
