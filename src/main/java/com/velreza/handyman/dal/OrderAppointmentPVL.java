/*
 * Reads and writes appointment rows of the Appointment table and the OrderTaskListView view, and
 * keeps each order's Ordre dates and the device calendar in step with them. Every write sets
 * ChangeFlag so pending work can be told apart: a row flagged New stays New, other edited rows
 * become Changed, and deletion only sets the Deleted flag, so later queries filter on ChangeFlag
 * rather than on the row existing. Locally created appointments get negative IDs from
 * getNextApptID. Most writes end with a CalendarUTL call, so callers need no separate calendar
 * refresh.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.OrderAppointmentRowMapper;
import com.velreza.handyman.dal.mapper.OrdreRowMapper;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.CalendarUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.vo.OrderAppointmentVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.Date;
import java.util.List;

/**
 * Database operations for appointment objects.
 */
public class OrderAppointmentPVL extends ABaseDAL {

    /**
     * A zero ID_Appointment or FR_Ordre adds no filter for that column, and an empty orderField
     * leaves the order unset. orderField must not be null, because its length is read.
     */
    public List<OrderAppointmentVO> getAppointments(long ID_Appointment, long FR_Ordre, String orderField, boolean ascending) {
        Criteria c = new Criteria("OrderTaskListView", null);

        if (ID_Appointment != 0)
            c.add(Criteria.getEqual("ID_Appointment", ID_Appointment));

        if (FR_Ordre != 0)
            c.add(Criteria.getEqual("FR_Ordre", FR_Ordre));

        if (orderField.length() > 0)
            c.addOrderField(Criteria.getOrderField(orderField, ascending));

        // return appointments
        return queryForList(c, new OrderAppointmentRowMapper());
    }

    // get appointment by ID
    public OrderAppointmentVO getAppointment(long ID_Appointment) {
        // Create a Criteria object
        Criteria c = new Criteria("OrderTaskListView", null);
        // No ChangeFlag filter is added, so an appointment flagged Deleted is still returned.
        c.add(Criteria.getEqual("ID_Appointment", ID_Appointment));
        return queryForObject(c, new OrderAppointmentRowMapper());
    }

    /**
     * The IDs are joined with commas into the IN list, e.g. {3, 7} becomes "3,7". The result is
     * the distinct orders that own those appointments.
     */
    public List<OrdreVO> getOrders(Long[] appointmentIds) {
        StringBuilder phoneString = new StringBuilder();
        for (int i = 0; i < appointmentIds.length; i++) {
            phoneString.append(appointmentIds[i]);
            if (i < appointmentIds.length - 1)
                phoneString.append(",");
        }
        return queryForList(new Criteria(String.format("SELECT * FROM Ordre WHERE IdOrdre in (SELECT FR_Ordre FROM Appointment  WHERE ID_Appointment in (%s))", phoneString.toString())), new OrdreRowMapper());
    }

    /**
     * Only the finished status is excluded, so deleted rows are still included. FR_Ordre 0
     * searches every order.
     */
    public List<OrderAppointmentVO> getUnfinishedAppointments(long FR_Ordre) {
        Criteria c = new Criteria("OrderTaskListView", null);

        c.add(Criteria.getNotEqual("TaskStatus", EAppointmentStatusUTL.eAS_Finished.getCode()));
        if (FR_Ordre != 0)
            c.add(Criteria.getEqual("FR_Ordre", FR_Ordre));

        // return appointments
        return queryForList(c, new OrderAppointmentRowMapper());
    }


    /**
     * Both dates are written as DB date-time strings. The CASE keeps a New row New and marks any
     * other row Changed.
     */
    public void updateStatus(long appointmentId, long newStatusValue, Date startDate, Date finishDate) {
        String sqlUpdate = "UPDATE Appointment SET TaskStatus = " + newStatusValue
                + ", StartDate = '" + DateUTL.getDbDateTimeString(startDate)
                + "', FinishDate = '" + DateUTL.getDbDateTimeString(finishDate)
                + "', ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode()
                + " END WHERE ID_Appointment = " + appointmentId;
        this.executeRawQuery(sqlUpdate);
    }

    /**
     * The row stays in the table with ChangeFlag Deleted. Only the calendar entry for this ID is
     * removed.
     */
    public void setAppointmentDeleted(long appointmentId) {
        ContentValues values = new ContentValues();
        values.put("ChangeFlag", EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode());
        String[] whereArgs = new String[1];
        whereArgs[0] = "" + appointmentId;
        this.update("Appointment", values, "ID_Appointment = ?", whereArgs);
        CalendarUTL.getInstance().deleteAppointment(appointmentId);
    }

    /**
     * Applies to every order, not one: each row with TaskStatus 5 is set to 1, with the same
     * New-stays-New rule for ChangeFlag.
     */
    public void clearAllActive() {
        String sqlUpdate = "UPDATE Appointment SET TaskStatus = 1"
                + " , ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode()
                + " END WHERE TaskStatus = 5";
        this.executeRawQuery(sqlUpdate);
    }

    //This function sets the StartDato and FerdigDato of an order to the Start of first appointment and finish of last appointment
    public void updateOrderStartFinishDates(long idOrder) {
        // Called with the same arguments in update and insert before any appointment data is
        // written.
        endreTilstand(idOrder, -1, 0);
        // MIN and MAX skip Deleted rows; if none remain, both subqueries yield NULL, so both Ordre
        // dates become NULL.
        String sqlUpdate = "UPDATE Ordre SET StartDato = (SELECT MIN(StartDate) from Appointment WHERE FR_Ordre = " + idOrder + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() + ")," +
                " FerdigDato = (SELECT MAX(FinishDate) from Appointment WHERE FR_Ordre = " + idOrder + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() + ") WHERE IdOrdre = "
                + idOrder;
        this.executeRawQuery(sqlUpdate);
    }

    public long update(OrderAppointmentVO orderApptVO) {
        endreTilstand(orderApptVO.get_fR_Ordre(), -1, 0);

        // Any flag other than New or Changed, for example Deleted, is turned into Changed, so a
        // row edited after deletion is active again.
        if (orderApptVO.get_changeFlag() != EAppointmentChangeFlagUTL.eAppointmentNew.getCode() && orderApptVO.get_changeFlag() != EAppointmentChangeFlagUTL.eAppointmentChanged.getCode())
            orderApptVO.set_changeFlag(EAppointmentChangeFlagUTL.eAppointmentChanged.getCode());

        String[] whereArgs = new String[1];
        whereArgs[0] = "" + orderApptVO.get_iD_Appointment();
        // The full column set from getValues is written over the row matching the appointment ID.
        long returnValue = this.update("Appointment", this.getValues(orderApptVO), "ID_Appointment = ?", whereArgs);
        CalendarUTL.getInstance().updateAppointment(orderApptVO.get_iD_Appointment());
        return returnValue;
    }

    /**
     * The order's dates drive its appointments only in simple cases. With exactly one live
     * appointment it gets both dates, with none a new one is created, and with two or more nothing
     * changes.
     */
    public void updateAppointmentStartFinishDates(OrdreVO vo) {
        if (vo.getStartDato() != null && vo.getFerdigDato() != null) {
            LoggerUTL.i(OrderAppointmentPVL.class, String.format("Set appt date (%d, %s, %s)", vo.getIdOrdre(), DateUTL.getDbDateTimeString(vo.getStartDato()), DateUTL.getDbDateTimeString(vo.getFerdigDato())));
            long appointmentsForOrderCount = getAppointmentsForOrderCount(vo.getIdOrdre());
            if (appointmentsForOrderCount == 1) {
                String sqlUpdate = "UPDATE Appointment SET StartDate = '" + DateUTL.getDbDateTimeString(vo.getStartDato()) +
                        "', FinishDate = '" + DateUTL.getDbDateTimeString(vo.getFerdigDato()) +
                        "', ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                        + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                        + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode()
                        + " END  WHERE FR_Ordre = " + vo.getIdOrdre() + " AND ChangeFlag <> " + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode();

                executeRawQuery(sqlUpdate);
            } else {
                if (appointmentsForOrderCount == 0) {
                    createNewAppointment(vo);
                }
            }
        } else {
            // A missing start or finish date flags every appointment of the order as Deleted,
            // whatever its status.
            String sqlUpdate = "UPDATE Appointment SET ChangeFlag = " + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() +
                    " WHERE FR_Ordre = " + vo.getIdOrdre();
            executeRawQuery(sqlUpdate);
        }
        // Runs on every branch, including the one where two or more appointments were left
        // untouched.
        CalendarUTL.getInstance().updateOrderAppointments(vo.getIdOrdre());
    }

    /**
     * Nothing is inserted unless both dates are set. The row gets the order's IdAns as FR_Ansatt
     * and is flagged New.
     */
    public void createNewAppointment(OrdreVO vo) {
        if (vo.getStartDato() != null && vo.getFerdigDato() != null) {
            long apptID = this.getNextApptID();
            String sqlInsert = "INSERT INTO Appointment (ID_Appointment, FR_Ordre, FR_Ansatt, ChangeFlag, StartDate, FinishDate) VALUES("
                    + apptID + ", " + vo.getIdOrdre() + ", " + vo.getIdAns() + ", " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + ",'" + DateUTL.getDbDateTimeString(vo.getStartDato())
                    + "', '" + DateUTL.getDbDateTimeString(vo.getFerdigDato()) + "')";
            executeRawQuery(sqlInsert);
            CalendarUTL.getInstance().updateAppointment(apptID);
        }
    }


    /**
     * The next ID is one below the smallest existing ID, capped at -2. Example: smallest 100 gives
     * 99, capped to -2, and smallest -5 gives -6. The cap keeps -1 free, since insert uses -1 to
     * mean a new appointment.
     */
    public long getNextApptID() {
        long nextID = this.getLongFromQuery("SELECT min(ID_Appointment) FROM Appointment");
        nextID--;
        if (nextID > -2)
            nextID = -2;
        return nextID;
    }

    /**
     * If several live rows share the active status, the query fixes no order for which one is
     * returned.
     */
    public long getActiveAppointment() {
        return this.getLongFromQuery("SELECT ID_Appointment FROM Appointment WHERE TaskStatus = " + EAppointmentStatusUTL.eAS_Active.getCode() + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode());
    }

    /**
     * Counts only non-deleted appointments; updateAppointmentStartFinishDates branches on this
     * count.
     */
    public long getAppointmentsForOrderCount(long idOrder) {
        return this.getLongFromQuery("SELECT count(*) FROM Appointment WHERE ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() + " AND FR_Ordre = " + idOrder);
    }

    /**
     * The flag is always forced to New, whatever the caller set.
     */
    public long insert(OrderAppointmentVO orderApptVO) {
        endreTilstand(orderApptVO.get_fR_Ordre(), -1, 0);
        orderApptVO.set_changeFlag(EAppointmentChangeFlagUTL.eAppointmentNew.getCode());
        // Only the -1 marker triggers ID assignment; any other ID is inserted as given.
        if (orderApptVO.get_iD_Appointment() == -1)  // New appointment, update the ID field
            orderApptVO.set_iD_Appointment(this.getNextApptID());
        // The value returned by the inherited insert is passed straight back to the caller.
        long returnValue = this.insert("Appointment", null, this.getValues(orderApptVO));
        CalendarUTL.getInstance().updateAppointment(orderApptVO.get_iD_Appointment());
        return returnValue;
    }

    //private functions
    private ContentValues getValues(OrderAppointmentVO orderApptVO) {
        // Maps every stored column of the value object. Null dates are stored as empty strings,
        // not NULL.
        ContentValues values = new ContentValues();

        values.put("ID_Appointment", orderApptVO.get_iD_Appointment());
        values.put("FR_Ansatt", orderApptVO.get_fR_Ansatt());
        values.put("StartDate", orderApptVO.get_startDate() != null ? DateUTL.getDbDateTimeString(orderApptVO.get_startDate()) : "");
        values.put("FinishDate", orderApptVO.get_finishDate() != null ? DateUTL.getDbDateTimeString(orderApptVO.get_finishDate()) : "");
        values.put("Subject", orderApptVO.get_subject());
        values.put("Location", orderApptVO.get_location());
        values.put("Description", orderApptVO.get_description());
        values.put("ChangeFlag", orderApptVO.get_changeFlag());
        values.put("POOM_OID", orderApptVO.get_pOOM_OID());
        values.put("FR_Ordre", orderApptVO.get_fR_Ordre());

        // get_taskStatus() must not be null here, because getCode() is called on it.
        values.put("TaskStatus", orderApptVO.get_taskStatus().getCode());

        return values;
    }

    /**
     * One minute after the latest start in the order, counting Deleted rows too. Example: latest
     * start 09:00 gives 09:01. With no appointments the query yields null and the current time is
     * used.
     */
    public Date getNewAppointmentStartDate(long idOrder) {
        String latestDateString = this.getStringFromQuery("SELECT MAX (StartDate) FROM Appointment WHERE FR_Ordre = " + idOrder);
        return latestDateString == null ? new Date() : new Date(DateUTL.getDateTime(latestDateString).getTime() + 60 * 1000);
    }

    /**
     * The order's real start moves its appointments and keeps each one's length. The earliest
     * appointment moves back when the new start is earlier, any appointment starting before it
     * moves up, and the active appointment is then chosen again.
     */
    public void setRealStartDateUpdateAppointments(long idOrder, Date orderStartDate) {
        String orderStartDateString = DateUTL.getDbDateTimeString(orderStartDate);

        LoggerUTL.i(OrderAppointmentPVL.class, String.format("setRealStartDateUpdateAppointments (%d, %s)", idOrder, orderStartDateString));
        // This string is not passed through String.format, so '%s' reaches SQLite as strftime's
        // seconds specifier. The new FinishDate is the new start plus the old length: 08:00–10:00
        // moved to 07:30 ends at 09:30. This runs only when no live appointment of the order
        // starts before the new date, and only for the rows at the current earliest StartDate.
        String query = "UPDATE Appointment SET FinishDate = datetime(strftime('%s','" + orderStartDateString + "') + strftime('%s',FinishDate) - strftime('%s',StartDate), 'unixepoch')" +
                " , StartDate = '" + orderStartDateString +
                "', ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode()
                + " END " +

                " WHERE (SELECT COUNT(*) FROM Appointment" +
                " WHERE StartDate < '" + orderStartDateString + "' AND FR_Ordre = " + idOrder + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() +
                ") = 0 " +
                " AND StartDate = (SELECT MIN(StartDate) FROM Appointment WHERE FR_Ordre = " + idOrder + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() +
                ") AND FR_Ordre = " + idOrder + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() +
                "";

        // Runs first. If it applied, no appointment starts before the new date, so the next update
        // finds nothing.
        executeRawQuery(query);
        //Case where the new real Start date is after the original start date of first appointment listed
        String sqlUpdate = "UPDATE Appointment SET FinishDate = datetime(strftime('%s','" + orderStartDateString + "') + strftime('%s',FinishDate) - strftime('%s',StartDate), 'unixepoch')" +
                " , StartDate = '" + orderStartDateString +
                "', ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode()
                + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode()
                + " END " +
                " WHERE ID_Appointment IN (SELECT ID_Appointment FROM Appointment WHERE StartDate < '" + orderStartDateString + "') AND FR_Ordre = " + idOrder + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode();
        // The inner subquery does not filter by order, but the outer FR_Ordre and ChangeFlag
        // conditions limit the update to this order's live rows. Each one gets the new start and
        // keeps its length.
        executeRawQuery(sqlUpdate);

        // Counts this order's live rows with TaskStatus 5.
        query = "SELECT COUNT(*) FROM Appointment WHERE TaskStatus = 5 AND FR_Ordre = " + idOrder + " AND ChangeFlag<>" + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode();

        boolean  CheckActiveTaskCount = this.getLongFromQuery(query) > 0 ? true : false;
        // When the order has no such row, TaskStatus 5 is reset to 1 in every order. Then the
        // earliest live, unfinished appointment of this order, ordered by StartDate, gets the
        // active status.
        if (!CheckActiveTaskCount) {
            this.clearAllActive();
            String sqlGetEarliestNotFinished = "UPDATE Appointment SET TaskStatus = " + EAppointmentStatusUTL.eAS_Active.getCode() +
                    ", ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() +
                    " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode() +
                    " END  WHERE ID_Appointment = (SELECT ID_Appointment FROM Appointment WHERE FR_Ordre = " + idOrder +
                    " AND ChangeFlag <> " + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode() +
                    " AND TaskStatus <> " + EAppointmentStatusUTL.eAS_Finished.getCode() +
                    " ORDER BY StartDate LIMIT 1)";
            executeRawQuery(sqlGetEarliestNotFinished);
        }
        // The calendar is refreshed for the order whether or not any row changed.
        CalendarUTL.getInstance().updateOrderAppointments(idOrder);
    }

}
