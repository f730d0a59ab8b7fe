/*
 * Maps one terminology row into a TerminologyVO. It holds the department key FR_Avdeling and
 * fourteen text columns that are copied across unchanged.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.TerminologyVO;

public class TerminologyRowMapper implements IRowMapperDCL<TerminologyVO> {

	public TerminologyVO mapRow(ResultSetDCL resultSet, long rowNum) {
		TerminologyVO o;
		
		o = new TerminologyVO();
		
		// FR_Avdeling is the only column read as a number; every column after it is read as a
		// string.
		o.setFR_Avdeling(resultSet.getLong("FR_Avdeling"));
		o.setKBHeading(resultSet.getString("KBHeading"));
		o.setKB1(resultSet.getString("KB1"));
		o.setKB2(resultSet.getString("KB2"));
		o.setKB3(resultSet.getString("KB3"));
		o.setRekvisisjon(resultSet.getString("Rekvisisjon"));
		o.setVarenummer2(resultSet.getString("Varenummer2"));
		o.setVaregruppe(resultSet.getString("Varegruppe"));
		o.setSaksbehandler(resultSet.getString("Saksbehandler"));
		o.setAvdeling(resultSet.getString("Avdeling"));
		o.setHovedansvarlig(resultSet.getString("Hovedansvarlig"));
		o.setHovedordre(resultSet.getString("Hovedordre"));
		o.setKunderef(resultSet.getString("Kunderef"));
		o.setCustomer2(resultSet.getString("Customer2"));
		o.setOrderName(resultSet.getString("OrderName"));
		
		return o;
	}
}
