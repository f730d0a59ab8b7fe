/*
 * Converts order records for synchronisation in both directions between a result set row and a
 * SyncBestillingVO. mapRow reads twenty-three named columns, turning the integer Sendt and
 * AlleMottatt codes into SendStatusUTL and EMottattInfo values. getContentValues writes the same
 * columns back, turning both enums into their integer codes with getCode. The column names in the
 * two methods match one to one, so any change to them must be made in both places.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.vo.SyncBestillingVO;

public class SyncBestillingRowMapper implements IRowMapperDCL<SyncBestillingVO> {

	@Override
	public SyncBestillingVO mapRow(ResultSetDCL resultSet, long rowNum) {
		SyncBestillingVO o = new SyncBestillingVO();
		
		o.setIdBestilling(resultSet.getLong("IdBestilling"));
		o.setIdOrdre(resultSet.getLong("IdOrdre"));
		o.setSaksbehandler(resultSet.getLong("Saksbehandler"));
		o.setSendemetode(resultSet.getLong("Sendemetode"));
		o.setBestiltDato(resultSet.getDate("BestiltDato"));
		// The order body Bestilling is held as a blob next to the delivery address fields that
		// follow.
		o.setBestilling(resultSet.getBlob("Bestilling"));
		o.setFrGrossist(resultSet.getLong("FR_Grossist"));
		o.setNavn(resultSet.getString("Navn"));
		// Sendt and AlleMottatt are stored as integer codes and looked up through each enum's
		// valueOf. getContentValues later turns them back into the same integers.
		o.setSendt(SendStatusUTL.valueOf(resultSet.getInt("Sendt")));
		o.setAlleMottatt(EMottattInfo.valueOf(resultSet.getInt("AlleMottatt")));
		o.setFraBehovMedOrdre(resultSet.getLong("FraBehovMedOrdre"));
		o.setLevGrossist(resultSet.getString("LevGrossist"));
		o.setLevNavn(resultSet.getString("LevNavn"));
		o.setLevAdr1(resultSet.getString("LevAdr1"));
		o.setLevPostNr(resultSet.getString("LevPostNr"));
		o.setLevPostSted(resultSet.getString("LevPostSted"));
		o.setLevMerkes(resultSet.getString("LevMerkes"));
		o.setGrossistProsjekt(resultSet.getString("GrossistProsjekt"));
		o.setReferanse(resultSet.getString("Referanse"));
		o.setUnikID(resultSet.getString("UnikID"));
		o.setLevDato(resultSet.getDate("LevDato"));
		o.setTransportMelding(resultSet.getString("TransportMelding"));
		o.setLevAdr2(resultSet.getString("LevAdr2"));
		
		return o;
	}

	/**
	 * Mirrors mapRow column by column, including the key IdBestilling.
	 */
	public ContentValues getContentValues(SyncBestillingVO syncBestilling) {
		ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();
		values.put("IdBestilling", syncBestilling.getIdBestilling());
		values.put("IdOrdre", syncBestilling.getIdOrdre());
		values.put("Saksbehandler", syncBestilling.getSaksbehandler());
		values.put("Sendemetode", syncBestilling.getSendemetode());
		values.put("BestiltDato", syncBestilling.getBestiltDato());
		values.put("Bestilling", syncBestilling.getBestilling());
		values.put("FR_Grossist", syncBestilling.getFrGrossist());
		values.put("Navn", syncBestilling.getNavn());
		// A VO with no send status is written as the NOT_SENT code, so the column always gets a
		// code even for a record that has not been given a status yet.
		values.put("Sendt", syncBestilling.getSendt() != null ? syncBestilling.getSendt().getCode() : SendStatusUTL.NOT_SENT.getCode());
		// AlleMottatt has no such fallback and getCode is called on it directly, so the VO must
		// already have a value set here.
		values.put("AlleMottatt", syncBestilling.getAlleMottatt().getCode());
		values.put("FraBehovMedOrdre", syncBestilling.getFraBehovMedOrdre());
		values.put("LevGrossist", syncBestilling.getLevGrossist());
		values.put("LevNavn", syncBestilling.getLevNavn());
		values.put("LevAdr1", syncBestilling.getLevAdr1());
		values.put("LevPostNr", syncBestilling.getLevPostNr());
		values.put("LevPostSted", syncBestilling.getLevPostSted());
		values.put("LevMerkes", syncBestilling.getLevMerkes());
		values.put("GrossistProsjekt", syncBestilling.getGrossistProsjekt());
		values.put("Referanse", syncBestilling.getReferanse());
		values.put("UnikID", syncBestilling.getUnikID());
		values.put("LevDato", syncBestilling.getLevDato());
		values.put("TransportMelding", syncBestilling.getTransportMelding());
		values.put("LevAdr2", syncBestilling.getLevAdr2());
		return values.getContentValues();
	}

}
