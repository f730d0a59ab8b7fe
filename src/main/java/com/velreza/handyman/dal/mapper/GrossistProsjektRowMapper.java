/*
 * Maps a supplier project row to a GrossistProsjektVO shaped like the GrossistLagerRowMapper
 * output, with IdGrossistProsjekt as the key and a Hovedavtale boolean in place of LagerType.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.GrossistProsjektVO;

public class GrossistProsjektRowMapper implements IRowMapperDCL<GrossistProsjektVO> {
    @Override
    public GrossistProsjektVO mapRow(ResultSetDCL resultSet, long rowNum) {

        GrossistProsjektVO grossistProsjekt = new GrossistProsjektVO();
        grossistProsjekt.setIdGrossistProsjekt(resultSet.getLong("IdGrossistProsjekt"));
        grossistProsjekt.setFrGrossist(resultSet.getLong("FR_Grossist"));
        grossistProsjekt.setIdBaksystem(resultSet.getString("IdBaksystem"));
        grossistProsjekt.setIdFraGrossist(resultSet.getString("IdFraGrossist"));
        grossistProsjekt.setNavn(resultSet.getString("Navn"));
        // Hovedavtale is read as a boolean, the only column here that is neither a string nor a
        // long.
        grossistProsjekt.setHovedavtale(resultSet.getBoolean("Hovedavtale"));
        grossistProsjekt.setKundeNr(resultSet.getString("KundeNr"));
        grossistProsjekt.setAdresse1(resultSet.getString("Adresse1"));
        grossistProsjekt.setGatenummer(resultSet.getString("Gatenummer"));
        grossistProsjekt.setAdresse2(resultSet.getString("Adresse2"));
        // Postnummer has a lower-case n here, matching setPostnummer, whereas
        // GrossistLagerRowMapper reads PostNummer.
        grossistProsjekt.setPostnummer(resultSet.getString("Postnummer"));
        grossistProsjekt.setPostSted(resultSet.getString("PostSted"));
        return grossistProsjekt;
    }
}
