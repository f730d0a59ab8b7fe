/*
 * Builds a PakkeVareVO from one package item row, with pick id, item number, supplier, price, VAT
 * rate, quantity and the other item fields read by column name. The column list matches
 * PlukkvareRowMapper's mapRow except for the last id column.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.PakkeVareVO;

public class PakkeVareRowMapper implements IRowMapperDCL<PakkeVareVO> {
	@Override
	public PakkeVareVO mapRow(ResultSetDCL resultSet, long rowNum) {
		PakkeVareVO pakkeVare = new PakkeVareVO();
		pakkeVare.setIdPlukk(resultSet.getLong("IdPlukk"));
		pakkeVare.setVareNummer(resultSet.getString("VareNummer"));
		pakkeVare.setFrGrossist(resultSet.getLong("FR_Grossist"));
		pakkeVare.setBeskrivelse(resultSet.getString("Beskrivelse"));
		pakkeVare.setEnhet(resultSet.getString("Enhet"));
		pakkeVare.setPris(resultSet.getDouble("Pris"));
		pakkeVare.setMvaSats(resultSet.getDouble("MVASats"));
		pakkeVare.setAntall(resultSet.getDouble("Antall"));
		pakkeVare.setPlassering(resultSet.getLong("Plassering"));
		pakkeVare.setBestillingsEnhet(resultSet.getDouble("BestillingsEnhet"));
		pakkeVare.setVarenummer2(resultSet.getString("Varenummer2"));
		pakkeVare.setVaregruppe(resultSet.getString("Varegruppe"));
		pakkeVare.setKostpris(resultSet.getDouble("Kostpris"));
		pakkeVare.setUrl(resultSet.getString("URL"));
		pakkeVare.setSerienummerKreves(resultSet.getLong("SerienummerKreves"));
		// The item's own id comes from ID_PakkeVare, where PlukkvareRowMapper reads IdPlukkvare.
		pakkeVare.setIdPakkeVare(resultSet.getLong("ID_PakkeVare"));
		return pakkeVare;
	}
}
