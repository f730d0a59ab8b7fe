/*
 * Converts between a TimerEventVO and one timer-event row. mapRow reads each column by name and
 * turns the integer TimerType and Status columns into enum constants. getContentValues writes the
 * columns back, turning those enums into their integer codes and substituting defaults for null.
 * IdTimerEvent is read but never written, so the ContentValues it returns carry no row key.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.TimerEventStatusUTL;
import com.velreza.handyman.utl.enums.TimerEventTypeUTL;
import com.velreza.handyman.vo.TimerEventVO;

public class  TimerEventRowMapper implements IRowMapperDCL<TimerEventVO> {

    public TimerEventRowMapper() { }

    @Override
    public TimerEventVO mapRow(ResultSetDCL rs, long row) {

        TimerEventVO timerEventVO = new TimerEventVO();
        timerEventVO.setIdTimerEvent(rs.getLong("IdTimerEvent"));
        timerEventVO.setFrOrder(rs.getLong("FR_Order"));
        timerEventVO.setFrEmployee(rs.getLong("FR_Employee"));
        timerEventVO.setFrSalaryCode(rs.getLong("FR_Salarycode"));
        timerEventVO.setDate(rs.getDate("Date"));
        timerEventVO.setRealDate(rs.getDate("RealDate"));
        timerEventVO.setDuration(rs.getDouble("Duration"));
        // TimerType and Status are read through getInteger rather than getInt before the enums'
        // int-based valueOf maps each code to a constant.
        timerEventVO.setTimerType(TimerEventTypeUTL.valueOf(rs.getInteger("TimerType")));
        timerEventVO.setLongitude(rs.getLong("Longitude"));
        timerEventVO.setLatitude(rs.getLong("Latitude"));
        timerEventVO.setOdometer(rs.getDouble("Odometer"));
        timerEventVO.setStatus(TimerEventStatusUTL.valueOf(rs.getInteger("Status")));
        timerEventVO.setGpsTimestamp(rs.getDate("GPSTimestamp"));
        timerEventVO.setOrdreNummer(rs.getString("OrdreNummer"));
        timerEventVO.setKundeNavn(rs.getString("KundeNavn"));
        timerEventVO.setFrIncomeCategory(rs.getLong("FR_IncomeCategory"));

        return timerEventVO;
    }

    public ContentValues getContentValues(TimerEventVO timerEventVO){

        ContentValuesBuilderUTL c = new ContentValuesBuilderUTL();

        // Starts at FR_Order; IdTimerEvent, which mapRow reads, is left out of the values.
        c.put("FR_Order",timerEventVO.getFrOrder());
        c.put("FR_Employee",timerEventVO.getFrEmployee());
        c.put("FR_Salarycode",timerEventVO.getFrSalaryCode());
        c.put("Date",timerEventVO.getDate());
        c.put("RealDate",timerEventVO.getRealDate());
        c.put("Duration",timerEventVO.getDuration());
        // A null type is written as 0 and a null status as the code of NOT_SENT. For example, a VO
        // built without a status is stored with NOT_SENT's status code, while one with a type set
        // stores that type's getType() value.
        c.put("TimerType", timerEventVO.getTimerType() != null ? timerEventVO.getTimerType().getType() : 0);
        c.put("Longitude",timerEventVO.getLongitude());
        c.put("Latitude",timerEventVO.getLatitude());
        c.put("Odometer",timerEventVO.getOdometer());
        c.put("Status",timerEventVO.getStatus() != null ? timerEventVO.getStatus().getStatus() : TimerEventStatusUTL.NOT_SENT.getStatus());
        c.put("GPSTimestamp",timerEventVO.getGpsTimestamp());
        c.put("OrdreNummer",timerEventVO.getOrdreNummer());
        c.put("KundeNavn",timerEventVO.getKundeNavn());
        c.put("FR_IncomeCategory",timerEventVO.getFrIncomeCategory());

        return c.getContentValues();
    }

}
