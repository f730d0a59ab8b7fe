/*
 * Maps one row of per-day durations into a TMSTimerDayDurationsVO, with travel, work and break
 * durations and the total duration for the day.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.TMSTimerDayDurationsVO;

public class TMSTimerDayDurationsRowMapper implements IRowMapperDCL<TMSTimerDayDurationsVO> {

    @Override
    public TMSTimerDayDurationsVO mapRow(ResultSetDCL resultSet, long rowNum) {
        TMSTimerDayDurationsVO tmsTimerDayDurationsVO = new TMSTimerDayDurationsVO();

        // The durations are read as doubles, so fractional values are kept and not cut to whole
        // units.
        tmsTimerDayDurationsVO.setTravelDuration(resultSet.getDouble("TravelDuration"));
        tmsTimerDayDurationsVO.setWorkDuration(resultSet.getDouble("WorkDuration"));
        tmsTimerDayDurationsVO.setBreakDuration(resultSet.getDouble("BreakDuration"));
        tmsTimerDayDurationsVO.setDayDuration(resultSet.getDouble("DayDuration"));

        return tmsTimerDayDurationsVO;
    }

}
