/*
 * Maps one supplier warehouse row to a GrossistLagerVO: IdGrossistLager, FR_Grossist and LagerType
 * as longs, and IdBaksystem, IdFraGrossist, Navn, KundeNr and the five address columns as strings.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.GrossistLagerVO;

public class GrossistLagerRowMapper implements IRowMapperDCL<GrossistLagerVO> {
    @Override
    public GrossistLagerVO mapRow(ResultSetDCL resultSet, long rowNum) {

        GrossistLagerVO grossistLager = new GrossistLagerVO();
        grossistLager.setIdGrossistLager(resultSet.getLong("IdGrossistLager"));
        grossistLager.setFrGrossist(resultSet.getLong("FR_Grossist"));
        grossistLager.setIdBaksystem(resultSet.getString("IdBaksystem"));
        grossistLager.setIdFraGrossist(resultSet.getString("IdFraGrossist"));
        grossistLager.setNavn(resultSet.getString("Navn"));
        // LagerType is kept as a raw long; unlike the file-format columns in the FTP mappers, it
        // is not converted to an enum here.
        grossistLager.setLagerType(resultSet.getLong("LagerType"));
        grossistLager.setKundeNr(resultSet.getString("KundeNr"));
        grossistLager.setAdresse1(resultSet.getString("Adresse1"));
        grossistLager.setGatenummer(resultSet.getString("Gatenummer"));
        grossistLager.setAdresse2(resultSet.getString("Adresse2"));
        // The column is PostNummer with a capital N here, while GrossistProsjektRowMapper reads
        // Postnummer.
        grossistLager.setPostNummer(resultSet.getString("PostNummer"));
        grossistLager.setPostSted(resultSet.getString("PostSted"));

        return grossistLager;
    }
}
