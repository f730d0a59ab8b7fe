/*
 * Converts between appointment table rows and AppointmentVO objects in both directions. mapRow
 * reads one row of a ResultSetDCL into a new value object. getContentValues turns a value object
 * back into ContentValues keyed by the same eleven column names. Because both methods use
 * identical keys, a row that is read and then written back keeps all its columns, and a renamed
 * column must be changed in both methods.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.AppointmentVO;

public class AppointmentRowMapper implements IRowMapperDCL<AppointmentVO> {

    @Override
    public AppointmentVO mapRow(ResultSetDCL rs, long rowNum) {
        // A new object is built for each row, so objects mapped from different rows never share
        // state.
        AppointmentVO appointment = new AppointmentVO();

        appointment.setIdAppointment(rs.getLong("ID_Appointment"));
        appointment.setFrAnsatt(rs.getLong("FR_Ansatt"));
        appointment.setStartDate(rs.getDate("StartDate"));
        appointment.setFinishDate(rs.getDate("FinishDate"));
        appointment.setSubject(rs.getString("Subject"));
        appointment.setLocation(rs.getString("Location"));
        appointment.setDescription(rs.getString("Description"));
        appointment.setChangeFlag(rs.getLong("ChangeFlag"));
        appointment.setPoomOid(rs.getLong("POOM_OID"));
        appointment.setFrOrdre(rs.getLong("FR_Ordre"));
        appointment.setTaskStatus(rs.getLong("TaskStatus"));

        return appointment;
    }

    /**
     * ID_Appointment is included along with the data columns, so the returned values carry the
     * row's key as well.
     */
    public ContentValues getContentValues(AppointmentVO a) {
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        cv.put("ID_Appointment", a.getIdAppointment());
        cv.put("FR_Ansatt", a.getFrAnsatt());
        cv.put("StartDate", a.getStartDate());
        cv.put("FinishDate", a.getFinishDate());
        cv.put("Subject", a.getSubject());
        cv.put("Location", a.getLocation());
        cv.put("Description", a.getDescription());
        cv.put("ChangeFlag", a.getChangeFlag());
        cv.put("POOM_OID", a.getPoomOid());
        cv.put("FR_Ordre", a.getFrOrdre());
        cv.put("TaskStatus", a.getTaskStatus());

        return cv.getContentValues();
    }

}
