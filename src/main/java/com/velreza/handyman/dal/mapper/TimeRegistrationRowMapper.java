/*
 * Reads one time-registration row into a TimeRegistrationVO, collapsing a group of boolean columns
 * into a single type value and copying the other columns by name. It only reads; unlike the other
 * mappers here it has no method that builds ContentValues.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.TimeRegistrationTypeUTL;
import com.velreza.handyman.vo.TimeRegistrationVO;

public class TimeRegistrationRowMapper implements IRowMapperDCL<TimeRegistrationVO> {
    public TimeRegistrationRowMapper() {
    }

    @Override
    public TimeRegistrationVO mapRow(ResultSetDCL rs, long row) {
        TimeRegistrationVO timeRegistrationVO = new TimeRegistrationVO();
        TimeRegistrationTypeUTL timeRegistrationType = null;

        // The flags are tested in a fixed order and the first true one wins. For example, a row
        // with both Travel and Work set becomes TRAVEL, and a row with Break and Holiday set
        // becomes BREAK. If none of the seven flags is true, the type stays null and setType
        // receives null.
        if(rs.getBoolean("Travel"))
            timeRegistrationType = TimeRegistrationTypeUTL.TRAVEL;
        else if(rs.getBoolean("Work"))
            timeRegistrationType = TimeRegistrationTypeUTL.WORK;
        else if(rs.getBoolean("Break"))
            timeRegistrationType = TimeRegistrationTypeUTL.BREAK;
        else if(rs.getBoolean("StartDay"))
            timeRegistrationType = TimeRegistrationTypeUTL.START_DAY;
        else if(rs.getBoolean("EndDay"))
            timeRegistrationType = TimeRegistrationTypeUTL.END_DAY;
        else if (rs.getBoolean("Holiday"))
            timeRegistrationType = TimeRegistrationTypeUTL.HOLIDAY;
        else if (rs.getBoolean("Sickness"))
            timeRegistrationType = TimeRegistrationTypeUTL.SICKNESS;

        timeRegistrationVO.setType(timeRegistrationType);
        timeRegistrationVO.setSalaryCodeID(rs.getLong("SalaryCodeID"));
        timeRegistrationVO.setSalaryCodeDescription(rs.getString("SalaryCodeDescription"));
        timeRegistrationVO.setStartTime(rs.getDate("StartTime"));
        timeRegistrationVO.setStopTime(rs.getDate("StopTime"));
        timeRegistrationVO.setDuration(rs.getDouble("Duration"));
        timeRegistrationVO.setOrderNumber(rs.getString("OrderNumber"));
        timeRegistrationVO.setCustomerName(rs.getString("CustomerName"));
        // This is the only read that uses the two-argument getBoolean, passing false as its
        // default.
        timeRegistrationVO.setIncludeInDayTotal(rs.getBoolean("IncludeInDayTotal", false));

        timeRegistrationVO.setCurrentlyRunning(rs.getBoolean("CurrentlyRunning"));
        return timeRegistrationVO;
    }
}
