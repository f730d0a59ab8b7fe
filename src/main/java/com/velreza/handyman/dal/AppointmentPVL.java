/*
 * Reads appointments for the calendar and writes changes to the local Appointment table. All reads
 * use AppointmentCalendarRowMapper. Inserts and updates go through getValues, which assigns a
 * missing id and stamps the employee from the settings cache. ChangeFlag records the kind of
 * pending change, and rows with a positive id are only flagged as deleted rather than removed.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.AppointmentCalendarRowMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.vo.AppointmentCalendarVO;

import java.util.List;

public class AppointmentPVL extends ABaseDAL {

    public List<AppointmentCalendarVO> GetAppointmentsForCalendar(long idOrder) {
        Criteria criteria = new Criteria("AppointmentsForCalendarUpdate", null);
        // An idOrder of 0 adds no filter, so every row of the view is returned.
        if (idOrder != 0) {
            criteria.add(new Criteria.EqualRestriction("IdOrdre", idOrder));
        }

        return queryForList(criteria, new AppointmentCalendarRowMapper());
    }

    public List<AppointmentCalendarVO> GetPersonalAppointments() {
        // Personal appointments are those with FR_Ordre = 0. The order-related columns are
        // supplied as 0 or empty text, so the same row mapper as the calendar view can be used.
        return queryForList("SELECT *, 0 AS IdOrdre, '' AS Ordrenummer, '' AS ArbAdresseNavn, '' AS Arbeidssted, '' AS ArbGateNummer, '' AS ArbAdresse2, '' AS ArbPostnr, '' AS ArbPoststed, '' AS KundeNavn, '' AS Kontakt, '' AS Telefon1, '' AS Telefon2, '' AS ePostAdresse, '' AS OrderDescriptions FROM Appointment WHERE FR_Ordre = 0", new AppointmentCalendarRowMapper());
    }

    public AppointmentCalendarVO getAppointment(long idAppointment) {
        String selectStatement = "SELECT * FROM AppointmentsForCalendarUpdate WHERE ID_Appointment = " + idAppointment;
        return queryForObject(selectStatement, new AppointmentCalendarRowMapper());
    }

    private ContentValues getValues(AppointmentCalendarVO apptVO) {
        ContentValues values = new ContentValues();

        // This mutates the caller's object: a zero id is replaced by the next id from
        // OrderAppointmentPVL, so the caller sees the stored id after insert.
        if (apptVO.getiD_Appointment() == 0) {
            apptVO.setiD_Appointment(new OrderAppointmentPVL().getNextApptID());
        }

        values.put("ID_Appointment", apptVO.getiD_Appointment());
        // FR_Ansatt is always overwritten with the current employee, on updates as well as
        // inserts.
        values.put("FR_Ansatt", SettingsCacheBLL.getInstance().getEmployeeId());
        // Missing dates and texts are stored as empty strings, not NULL.
        values.put("StartDate",  apptVO.getStartDate() != null ? DateUTL.getDbDateTimeString(apptVO.getStartDate()) : "");
        values.put("FinishDate",  apptVO.getFinishDate() != null ? DateUTL.getDbDateTimeString(apptVO.getFinishDate()) : "");
        values.put("Subject", apptVO.getSubject() != null ? apptVO.getSubject() : "");
        values.put("Location", apptVO.getLocation() != null ? apptVO.getLocation() : "");
        values.put("Description", apptVO.getDescription() != null ? apptVO.getDescription() : "");
        values.put("ChangeFlag", apptVO.getChangeFlag());

        return values;
    }

    public long insert(AppointmentCalendarVO apptVO) {
        // Any flag the caller set is replaced with the new flag before the row is written.
        apptVO.setChangeFlag(EAppointmentChangeFlagUTL.eAppointmentNew.getCode());
        return insert("Appointment", null, this.getValues(apptVO));
    }

    public long update(AppointmentCalendarVO apptVO) {
        // A row still flagged new stays new, and one already flagged changed stays changed. Any
        // other flag becomes changed.
        if (apptVO.getChangeFlag() != EAppointmentChangeFlagUTL.eAppointmentNew.getCode() && apptVO.getChangeFlag() != EAppointmentChangeFlagUTL.eAppointmentChanged.getCode()) {
            apptVO.setChangeFlag(EAppointmentChangeFlagUTL.eAppointmentChanged.getCode());
        }
        String[] whereArgs = {"" + apptVO.getiD_Appointment()};
        return update("Appointment", getValues(apptVO), "ID_Appointment = ?", whereArgs);
    }

    public long delete(AppointmentCalendarVO apptVO) {
        if (apptVO.getiD_Appointment() > 0) {
            // update changeflag to "deleted"
            ContentValues values = new ContentValues();
            values.put("ChangeFlag", EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode());
            return update("Appointment", values, "ID_Appointment = ?", new String[] {"" + apptVO.getiD_Appointment()});
        } else {
            // no positive id, simply delete the row
            return delete("Appointment", "ID_Appointment = ?", new String[] {"" + apptVO.getiD_Appointment()});

        }
    }
}
