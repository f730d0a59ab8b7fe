/*
 * Converts between a timer database row and a TimerVO in both directions. mapRow reads each named
 * column from a ResultSetDCL into a new TimerVO, and getContentValues writes the same fields back
 * under the same column names for an insert or update. IdTimer is read but never written, so the
 * row id is left to the database. Keep the two methods in step: a column added to only one of them
 * is lost on a round trip.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.TimerVO;

public class TimerRowMapper implements IRowMapperDCL<TimerVO> {

	/**
	 * rowNum is not used; the result depends only on the current row of rs.
	 */
	public TimerVO mapRow(ResultSetDCL rs, long rowNum) {
		
		TimerVO timer = new TimerVO();
		
		timer.setIdTimer(rs.getLong("IdTimer"));
		timer.setStartTime(rs.getDate("StartTime"));
		timer.setStopTime(rs.getDate("StopTime"));
		timer.setRealStartTime(rs.getDate("RealStartTime"));
		timer.setRealStopTime(rs.getDate("RealStopTime"));
		
		timer.setfROrder(rs.getLong("FR_Order"));
		timer.setfREmployee(rs.getLong("FR_Employee"));
		timer.setfRTask(rs.getLong("FR_Task"));
		timer.setfRSalaryCode(rs.getLong("FR_SalaryCode"));
		// Type is stored as an integer code and turned into the enum by TimerTypeUTL.valueOf, so
		// the stored value must be a code that method knows.
		timer.setType(TimerTypeUTL.valueOf(rs.getInteger("Type")));
		
		timer.setStartMileage(rs.getDouble("StartMileage"));
		timer.setStopMileage(rs.getDouble("StopMileage"));
		timer.setLongitude(rs.getLong("Longitude"));
		timer.setLatitude(rs.getLong("Latitude"));
		timer.setOdometerReading(rs.getDouble("OdometerReading"));
		timer.setKB1(rs.getString("KB1"));
		timer.setKB2(rs.getString("KB2"));
		timer.setFase(rs.getString("Fase"));
		timer.setInfo(rs.getString("Info"));
		timer.setOrdreNummer(rs.getString("OrdreNummer"));
		timer.setKundeNavn(rs.getString("KundeNavn"));
		timer.setGpsTimestamp(rs.getDate("GPSTimestamp"));
		timer.setfRInstallation(rs.getLong("FR_Installation"));
		timer.setFrIncomeCategory(rs.getLong("FR_IncomeCategory"));
		
		return timer;
	}

	public ContentValues getContentValues(TimerVO timer) {
		
		ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
		cv.put("StartTime", timer.getStartTime());
		cv.put("StopTime", timer.getStopTime());
		cv.put("RealStartTime", timer.getRealStartTime());
		cv.put("RealStopTime", timer.getRealStopTime());
		cv.put("FR_Order", timer.getfROrder());
		cv.put("FR_Employee", timer.getfREmployee());
		cv.put("FR_Task", timer.getfRTask());
		cv.put("FR_SalaryCode", timer.getfRSalaryCode());
		// A null type is written as 0, so the Type column always gets an integer, even for a timer
		// whose type was never set.
		cv.put("Type", (timer.getType() != null ? timer.getType().getType() : 0));
		cv.put("StartMileage", timer.getStartMileage());
		cv.put("StopMileage", timer.getStopMileage());
		cv.put("Longitude", timer.getLongitude());
		cv.put("Latitude", timer.getLatitude());
		cv.put("OdometerReading", timer.getOdometerReading());
		cv.put("KB1", timer.getKB1());
		cv.put("KB2", timer.getKB2());
		cv.put("Fase", timer.getFase());
		cv.put("Info", timer.getInfo());
		cv.put("OrdreNummer", timer.getOrdreNummer());
		cv.put("KundeNavn", timer.getKundeNavn());
		cv.put("GPSTimestamp", timer.getGpsTimestamp());
		cv.put("FR_Installation", timer.getfRInstallation());
		cv.put("FR_IncomeCategory", timer.getFrIncomeCategory());
		
		// Dates and other non-primitive values pass through ContentValuesBuilderUTL, which does
		// the conversion to storable column values.
		return cv.getContentValues();
	}

}
