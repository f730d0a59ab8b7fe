/*
 * Maps one row of timer counts into a TMSAvailableTimersVO, with separate counts for work, travel
 * and break timers and for mileage inputs.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.TMSAvailableTimersVO;

public class TMSAvailableTimersRowMapper implements IRowMapperDCL<TMSAvailableTimersVO> {

    @Override
    public TMSAvailableTimersVO mapRow(ResultSetDCL resultSet, long rowNum) {
        TMSAvailableTimersVO tmsAvailableTimersVO = new TMSAvailableTimersVO();

        // All four counts are read as longs, one column for each kind of timer or input.
        tmsAvailableTimersVO.setWorkTimers(resultSet.getLong("WorkTimers"));
        tmsAvailableTimersVO.setTravelTimers(resultSet.getLong("TravelTimers"));
        tmsAvailableTimersVO.setBreakTimers(resultSet.getLong("BreakTimers"));
        tmsAvailableTimersVO.setMileageInputs(resultSet.getLong("MileageInputs"));

        return tmsAvailableTimersVO;
    }

}
