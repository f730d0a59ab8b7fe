/*
 * Maps one stock item row to an OwnStoreItemVO, copying stock level, order unit, supplier and
 * last-use data by column name; the mapper holds no state.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.OwnStoreItemVO;

public class OwnStoreItemRowMapper implements IRowMapperDCL<OwnStoreItemVO> {
	@Override
	public OwnStoreItemVO mapRow(ResultSetDCL resultSet, long rowNum) {
		OwnStoreItemVO ownStoreItem = new OwnStoreItemVO();
		ownStoreItem.setVareNummer(resultSet.getString("VareNummer"));
		ownStoreItem.setfR_Grossist(resultSet.getLong("FR_Grossist"));
		ownStoreItem.setBeskrivelse(resultSet.getString("Beskrivelse"));
		ownStoreItem.setEnhet(resultSet.getString("Enhet"));
		ownStoreItem.setBeholdning(resultSet.getDouble("Beholdning"));
		ownStoreItem.setLagerstyres(resultSet.getLong("Lagerstyres"));
		ownStoreItem.setVareNummer2(resultSet.getString("VareNummer2"));
		ownStoreItem.setBestillingsEnhet(resultSet.getDouble("BestillingsEnhet"));
		// DatoSistBrukt is read as a string, not a date, so it reaches the VO as text.
		ownStoreItem.setDatoSistBrukt(resultSet.getString("DatoSistBrukt"));
		ownStoreItem.setGrossistID(resultSet.getString("GrossistID"));
		ownStoreItem.setGrossistNavn(resultSet.getString("GrossistNavn"));
	    // Only IsCounted passes a fallback, false, to the read, while CountQuantity below is read
	    // with the plain getDouble.
	    ownStoreItem.setCounted(resultSet.getBoolean("IsCounted", false));
		ownStoreItem.setCountQuantity(resultSet.getDouble("CountQuantity"));
		return ownStoreItem;
	}
}
