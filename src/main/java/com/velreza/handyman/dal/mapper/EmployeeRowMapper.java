/*
 * Reads one employee row into a new EmployeeVO and copies ids, text columns and boolean flag
 * columns one by one, ignoring rowNum.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.EmployeeVO;

public class EmployeeRowMapper implements IRowMapperDCL<EmployeeVO> {

	@Override
	public EmployeeVO mapRow(ResultSetDCL rs, long rowNum) {
		EmployeeVO model = new EmployeeVO();

		model.setIdAns(rs.getLong("IdAns"));
		model.setNavn(rs.getString("Navn"));
		model.setIdBaksystem(rs.getString("IdBaksystem"));
		// The column strings Telefonnummer and ePostAdresse are given as the query names them,
		// which is not how the setters spell them. Keep these strings as they are when editing the
		// setters, and change them only if the query changes.
		model.setTelefonNummer(rs.getString("Telefonnummer"));
		model.setEpostAdresse(rs.getString("ePostAdresse"));
		model.setAvdelingNavn(rs.getString("AvdelingNavn"));
		model.setFrAvdeling(rs.getLong("FR_Avdeling"));
		model.setSaksbehandler(rs.getBoolean("Saksbehandler"));
		model.setTidTillatt(rs.getBoolean("TidTillatt"));
		model.setTidTillattLisens(rs.getBoolean("TidTillattLisens"));
		model.setEgetLager(rs.getBoolean("EgetLager"));
		model.setPhoneEdition(rs.getBoolean("PhoneEdition"));
		model.setAlleAvdelinger(rs.getBoolean("AlleAvdelinger"));
		model.setLisens(rs.getBoolean("Lisens"));
		model.setOtherEmployeeSalaryCodes(rs.getString("OtherEmployeeSalaryCodes"));

		return model;
	}

}
