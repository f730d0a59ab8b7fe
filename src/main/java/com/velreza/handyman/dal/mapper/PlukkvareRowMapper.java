/*
 * Converts in both directions between pick item rows and PlukkvareVO. mapRow reads a query row by
 * column name into a new VO. getContentValues turns a VO back into ContentValues under the same
 * column names, so a written row can be read back by mapRow. Neither method keeps state. The write
 * side leaves out IdPlukkvare, so that id is read but never written from here.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.PlukkvareVO;

public class PlukkvareRowMapper implements IRowMapperDCL<PlukkvareVO> {
	@Override
	public PlukkvareVO mapRow(ResultSetDCL resultSet, long rowNum) {
		PlukkvareVO plukkVare = new PlukkvareVO();
		plukkVare.setIdPlukk(resultSet.getLong("IdPlukk"));
		plukkVare.setVareNummer(resultSet.getString("VareNummer"));
		plukkVare.setFrGrossist(resultSet.getLong("FR_Grossist"));
		plukkVare.setBeskrivelse(resultSet.getString("Beskrivelse"));
		plukkVare.setEnhet(resultSet.getString("Enhet"));
		plukkVare.setPris(resultSet.getDouble("Pris"));
		plukkVare.setMvaSats(resultSet.getDouble("MVASats"));
		plukkVare.setAntall(resultSet.getDouble("Antall"));
		plukkVare.setPlassering(resultSet.getLong("Plassering"));
		plukkVare.setBestillingsEnhet(resultSet.getDouble("BestillingsEnhet"));
		plukkVare.setVarenummer2(resultSet.getString("Varenummer2"));
		plukkVare.setVaregruppe(resultSet.getString("Varegruppe"));
		plukkVare.setKostpris(resultSet.getDouble("Kostpris"));
		plukkVare.setUrl(resultSet.getString("URL"));
		plukkVare.setSerienummerKreves(resultSet.getLong("SerienummerKreves"));
		// IdPlukkvare identifies this item row, while IdPlukk above links it to its pick.
		plukkVare.setIdPlukkVare(resultSet.getLong("IdPlukkvare"));
		return plukkVare;
	}

	/**
	 * The VO passed in is only read, and each call builds a new ContentValues from it.
	 */
	public ContentValues getContentValues(PlukkvareVO plukkvare) {
		ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();
		// IdPlukk is written, but IdPlukkvare is not, so the row's own id is not set through these
		// values.
		values.put("IdPlukk", plukkvare.getIdPlukk());
		values.put("VareNummer", plukkvare.getVareNummer());
		values.put("FR_Grossist", plukkvare.getFrGrossist());
		values.put("Beskrivelse", plukkvare.getBeskrivelse());
		values.put("Enhet", plukkvare.getEnhet());
		values.put("Pris", plukkvare.getPris());
		values.put("MVASats", plukkvare.getMvaSats());
		values.put("Antall", plukkvare.getAntall());
		values.put("Plassering", plukkvare.getPlassering());
		values.put("BestillingsEnhet", plukkvare.getBestillingsEnhet());
		values.put("Varenummer2", plukkvare.getVarenummer2());
		values.put("Varegruppe", plukkvare.getVaregruppe());
		values.put("Kostpris", plukkvare.getKostpris());
		values.put("URL", plukkvare.getUrl());
		values.put("SerienummerKreves", plukkvare.getSerienummerKreves());
		return values.getContentValues();
	}
}
