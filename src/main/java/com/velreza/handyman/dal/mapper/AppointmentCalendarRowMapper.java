/*
 * Maps one result row into a new AppointmentCalendarVO, combining appointment times, subject,
 * location and description with order, work address, customer and contact columns read from the
 * same row.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.AppointmentCalendarVO;

public class AppointmentCalendarRowMapper implements IRowMapperDCL<AppointmentCalendarVO> {

    /**
     * Creates a fresh VO on each call and ignores rowNum. Every column is read by exact name with
     * no fallback value, including ePostAdresse with its lower-case first letter.
     */
    @Override
    public AppointmentCalendarVO mapRow(ResultSetDCL rs, long rowNum) {
        AppointmentCalendarVO appointmentVO = new AppointmentCalendarVO();
        appointmentVO.setiD_Appointment(rs.getLong("ID_Appointment"));
        appointmentVO.setStartDate(rs.getDate("StartDate"));
        appointmentVO.setFinishDate(rs.getDate("FinishDate"));
        appointmentVO.setSubject(rs.getString("Subject"));
        appointmentVO.setLocation(rs.getString("Location"));
        appointmentVO.setDescription(rs.getString("Description"));
        // ChangeFlag is stored as a raw long with no enum conversion.
        appointmentVO.setChangeFlag(rs.getLong("ChangeFlag"));
        // The order is carried twice, as the numeric IdOrdre and as the Ordrenummer text.
        appointmentVO.setIdOrdre(rs.getLong("IdOrdre"));
        appointmentVO.setOrdrenummer(rs.getString("Ordrenummer"));
        appointmentVO.setArbAdresseNavn(rs.getString("ArbAdresseNavn"));
        appointmentVO.setArbeidssted(rs.getString("Arbeidssted"));
        appointmentVO.setArbGateNummer(rs.getString("ArbGateNummer"));
        appointmentVO.setArbAdresse2(rs.getString("ArbAdresse2"));
        appointmentVO.setArbPostnr(rs.getString("ArbPostnr"));
        appointmentVO.setArbPoststed(rs.getString("ArbPoststed"));
        appointmentVO.setKundeNavn(rs.getString("KundeNavn"));
        appointmentVO.setKontakt(rs.getString("Kontakt"));
        appointmentVO.setTelefon1(rs.getString("Telefon1"));
        appointmentVO.setTelefon2(rs.getString("Telefon2"));
        appointmentVO.setePostAdresse(rs.getString("ePostAdresse"));
        appointmentVO.setOrderDescriptions(rs.getString("OrderDescriptions"));

        return appointmentVO;
    }
}
