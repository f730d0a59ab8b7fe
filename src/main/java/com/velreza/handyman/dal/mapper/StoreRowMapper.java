/*
 * Maps one row of the store table into a StoreVO: a numeric store number, name and back-system id,
 * followed by five flags.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.StoreVO;

public class StoreRowMapper implements IRowMapperDCL<StoreVO> {

    @Override
    public StoreVO mapRow(ResultSetDCL resultSet, long rowNum) {
        StoreVO storeVO = new StoreVO();

        storeVO.setLagerNr(resultSet.getLong("LagerNr"));
        storeVO.setLagerNavn(resultSet.getString("LagerNavn"));
        storeVO.setIdBaksystem(resultSet.getString("IdBaksystem"));
        // The five flags from here on are each read with getBoolean and stored as separate
        // properties.
        storeVO.setVisLager(resultSet.getBoolean("VisLager"));
        storeVO.setTellingTillatt(resultSet.getBoolean("TellingTillatt"));
        storeVO.setVisAntallVedTelling(resultSet.getBoolean("VisAntallVedTelling"));
        storeVO.setIgnorerGrossist(resultSet.getBoolean("IgnorerGrossist"));
        storeVO.setEndOfLifeStore(resultSet.getBoolean("EndOfLifeStore"));

        return storeVO;
    }

}
