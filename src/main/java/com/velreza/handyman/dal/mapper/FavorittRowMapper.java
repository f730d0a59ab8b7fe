/*
 * Turns one row of a favourite-item query into a FavorittvareVO by reading each column by name and
 * handing it to the matching setter; the mapper keeps no state, so one instance can map any number
 * of rows.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.FavorittvareVO;

public class FavorittRowMapper implements IRowMapperDCL<FavorittvareVO> {
    @Override
    public FavorittvareVO mapRow(ResultSetDCL resultSet, long rowNum) {

        // The query must expose all fourteen column names read below: Varenummer, Varenummer2,
        // Varegruppe, Beskrivelse, Enhet, Datolagttil and URL as strings, FR_Grossist, Favoritt
        // and AntallBrukt as longs, and Pris, KostPris, BestillingsEnhet and MVASats as doubles;
        // Datolagttil is copied as a string with no date parsing.
        FavorittvareVO Favorittvare = new FavorittvareVO();
        Favorittvare.setVarenummer(resultSet.getString("Varenummer"));
        Favorittvare.setVarenummer2(resultSet.getString("Varenummer2"));
        Favorittvare.setVaregruppe(resultSet.getString("Varegruppe"));
        Favorittvare.setFrGrossist(resultSet.getLong("FR_Grossist"));
        Favorittvare.setBeskrivelse(resultSet.getString("Beskrivelse"));
        Favorittvare.setEnhet(resultSet.getString("Enhet"));
        Favorittvare.setDatolagttil(resultSet.getString("Datolagttil"));
        Favorittvare.setFavoritt(resultSet.getLong("Favoritt"));
        Favorittvare.setAntallBrukt(resultSet.getLong("AntallBrukt"));
        Favorittvare.setPris(resultSet.getDouble("Pris"));
        Favorittvare.setKostPris(resultSet.getDouble("KostPris"));
        Favorittvare.setBestillingsEnhet(resultSet.getDouble("BestillingsEnhet"));
        Favorittvare.setMvaSats(resultSet.getDouble("MVASats"));
        Favorittvare.setUrl(resultSet.getString("URL"));
        return Favorittvare;
    }
}
