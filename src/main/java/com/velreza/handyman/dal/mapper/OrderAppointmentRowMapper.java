/*
 * Maps one appointment row, which also carries order number, work address and customer name
 * columns, into an OrderAppointmentVO. Unlike the material mapper it passes no defaults, and it
 * converts date text and the status code on the way in.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.vo.OrderAppointmentVO;

/**
 * Extracting database data.
 */
public class OrderAppointmentRowMapper implements IRowMapperDCL<OrderAppointmentVO> {

	@Override
	public OrderAppointmentVO mapRow(ResultSetDCL rs, long rowNum) {
		OrderAppointmentVO orderAppointment = new OrderAppointmentVO();
		orderAppointment.set_iD_Appointment(rs.getLong("ID_Appointment"));
		// The employee reference and POOM_OID are not read from the row; they are set to 0 on
		// every mapped appointment.
		orderAppointment.set_fR_Ansatt(0);
		// StartDate and FinishDate are read as strings and parsed by DateUTL.getDateTime rather
		// than read as dates.
		orderAppointment.set_startDate(DateUTL.getDateTime(rs.getString("StartDate")));
		orderAppointment.set_finishDate(DateUTL.getDateTime(rs.getString("FinishDate")));
		orderAppointment.set_subject(rs.getString("Subject"));
		orderAppointment.set_location(rs.getString("Location"));
		orderAppointment.set_description(rs.getString("Description"));
		orderAppointment.set_changeFlag(rs.getLong("ChangeFlag"));
		orderAppointment.set_pOOM_OID(0);
		orderAppointment.set_fR_Ordre(rs.getLong("FR_Ordre"));
		// TaskStatus is an integer code turned into an EAppointmentStatusUTL constant through
		// valueOf.
		orderAppointment.set_taskStatus(EAppointmentStatusUTL.valueOf(rs.getInt("TaskStatus")));
		orderAppointment.set_ordrenummer(rs.getString("Ordrenummer"));
		orderAppointment.set_arbAdresseNavn(rs.getString("ArbAdresseNavn"));
		orderAppointment.set_arbeidssted((rs.getString("Arbeidssted")));
		orderAppointment.set_arbGateNummer(rs.getString("ArbGateNummer"));
		orderAppointment.set_arbAdresse2(rs.getString("ArbAdresse2"));
		orderAppointment.set_arbAdresse3(rs.getString("ArbAdresse3"));
		orderAppointment.set_postnr(rs.getString("Postnr"));
		orderAppointment.set_poststed(rs.getString("Poststed"));
		orderAppointment.set_arbAdresse4(rs.getString("ArbAdresse4"));
		orderAppointment.set_showIncalendar(rs.getBoolean("ShowIncalendar"));
		orderAppointment.set_kundeNavn(rs.getString("KundeNavn"));
		return orderAppointment;
	}

}
