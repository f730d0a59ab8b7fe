/*
 * Copies one installation service-level row into an InstallationSlaVO, one column per setter, with
 * no fallback values.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.InstallationSlaVO;

public class InstallationSLARowMapper implements IRowMapperDCL<InstallationSlaVO> {

	@Override
	public InstallationSlaVO mapRow(ResultSetDCL rs, long rowNum) {
		
		InstallationSlaVO instSLA = new InstallationSlaVO();
		
		instSLA.setID_InstallationServiceLevel(rs.getLong("ID_InstallationServiceLevel") );
		instSLA.setFR_Installation(rs.getLong("FR_Installation"));
		instSLA.setName(rs.getString("Name") );
		// Only TurnOutFee and HourRateMarkup are read as double; every other numeric column here,
		// including Weekends, Holidays and RushOrder, is read as long.
		instSLA.setTimeFrom(rs.getLong("TimeFrom") );
		instSLA.setTimeTo(rs.getLong( "TimeTo") );
		instSLA.setWeekends(rs.getLong("Weekends") );
		instSLA.setHolidays(rs.getLong( "Holidays" ) );
		instSLA.setRequestResponseTime(rs.getLong( "RequestResponseTime" ) );
		instSLA.setTurnOutTime(rs.getLong( "TurnOutTime" ) );
		instSLA.setTurnOutFee(rs.getDouble( "TurnOutFee" ) );
		instSLA.setTimeToRepair(rs.getLong( "TimeToRepair" ) );
		instSLA.setHourRateMarkup(rs.getDouble( "HourRateMarkup" ) );
		instSLA.setRushOrder(rs.getLong("RushOrder") );
	
		return instSLA;
	}

}
