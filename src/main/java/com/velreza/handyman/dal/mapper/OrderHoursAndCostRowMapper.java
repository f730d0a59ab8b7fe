/*
 * Turns one row of an hours-and-cost query into an OrderHoursAndCostVO by reading each column by
 * name from ResultSetDCL and passing it to the matching setter. The mapper keeps no state and
 * never reads rowNum, so one instance can map any number of rows in any order. Two integer
 * columns, Enhet and HoursType, are turned into enum values on the way in. The other columns are
 * copied as read, as long, date, boolean, double or string.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.OrderHoursAndCostVO;

public class OrderHoursAndCostRowMapper implements IRowMapperDCL<OrderHoursAndCostVO> {
	@Override
	public OrderHoursAndCostVO mapRow(ResultSetDCL resultSet, long rowNum) {
		OrderHoursAndCostVO o = new OrderHoursAndCostVO();
		o.setIdTid(resultSet.getLong("IdTid"));
		o.setOrdreNummer(resultSet.getLong("Ordrenummer"));
		o.setDato(resultSet.getDate("Dato"));
		o.setFrSignedHours(resultSet.getLong("FR_SignedHours"));
		o.setLocked(resultSet.getBoolean("Locked"));
		o.setStartTid(resultSet.getDate("StartTid"));
		o.setSluttTid(resultSet.getDate("SluttTid"));
		// These two reads use the two-argument getDate with null as the second value, unlike the
		// plain date reads above.
		o.setReellStartTid(resultSet.getDate("ReellStartTid", null));
		o.setReellSluttTid(resultSet.getDate("ReellSluttTid", null));
		o.setInfo(resultSet.getString("Info"));
		o.setFormal(resultSet.getString("Formal"));
		o.setBilagFinnes(resultSet.getBoolean("BilagFinnes"));
		o.setAntall(resultSet.getDouble("Antall"));
		o.setSats(resultSet.getDouble("Sats"));
		o.setLokalId(resultSet.getDate("LokalID"));
		o.setFromTimer(resultSet.getBoolean("FromTimer"));
		o.setLonnsartId(resultSet.getString("LonnsartID"));
		o.setBeskrivelse(resultSet.getString("Beskrivelse"));
		// The stored integer codes are converted with each enum's own valueOf(int), so the unit
		// and hours type reach the VO as enum values rather than raw numbers.
		o.setEnhet(ESalaryCodeUnitUTL.valueOf(resultSet.getInt("Enhet")));
		o.setHoursType(EHoursTypeUTL.valueOf(resultSet.getInt("HoursType")));
		o.setSatsKreves(resultSet.getBoolean("SatsKreves"));
		o.setAnsattId(resultSet.getString("AnsattID"));
		o.setNavn(resultSet.getString("Navn"));
		o.setSignable(resultSet.getBoolean("Signable"));
		o.setSalaryCodeId(resultSet.getLong("IdLonn"));
		o.setEmployeeId(resultSet.getLong("IdAns"));
		// The two installation text fields use the overload that takes "" as its second value.
		o.setInstallation_IdBaksystem(resultSet.getString("Installation_IdBaksystem", ""));
		o.setInstallation_InstallationName(resultSet.getString("Installation_InstallationName", ""));
		o.setfR_Installation(resultSet.getLong("FR_Installation"));
		o.setFrIncomeCategory(resultSet.getLong("FR_IncomeCategory"));
		o.setIncomeCategoryID(resultSet.getString("IncomeCategoryID"));
		o.setIncomeCategoryName(resultSet.getString("IncomeCategoryName"));
		o.setIncomeCategoryDescription(resultSet.getString("IncomeCategoryDescription"));
		return o;
	}
}
