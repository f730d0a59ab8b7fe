/*
 * Collects the counts and flags an order needs before it is finished, and writes the finishing
 * result. Most checks are single COUNT or column queries for one order id: the id is pasted into
 * SQLite text and the result is read through the inherited query helpers. finishOrder calls
 * UpdateAppointments before writing FerdigDato, FR_RepairCause and possibly FerdigKryss to the
 * Ordre row. This cuts the order's appointments at the finish time and sets them to TaskStatus 3.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.FinishOrderRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.FinishOrderVO;

import java.util.Date;

public class FinishOrderPVL extends ABaseDAL{

    public FinishOrderVO getFinishOrderData(long idOrdre) {

        // Reads the FinishOrderView row for one order; the view's columns decide what
        // FinishOrderRowMapper fills.
        Criteria criteria = new Criteria("FinishOrderView", null);
        criteria.add(Criteria.getEqual("IdOrdre", idOrdre));
        return queryForObject(criteria, new FinishOrderRowMapper());
    }

    /**
     * Counts the order's TidAnnet rows with Antall 0; the long count is narrowed to int.
     */
    public int tidAnnetCountZeroExists(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM TidAnnet WHERE TidAnnet.Ordrenummer = " + idOrdre
                + " AND Antall=0";

        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    public int tidAnnetCount(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM TidAnnet WHERE TidAnnet.Ordrenummer = " + idOrdre;

        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    /**
     * Counts material lines that are not installed and have Antall 0, where either PlannedQuantity
     * is 0 or PlukkFerdig is 0. A line with PlannedQuantity 0 counts whatever its PlukkFerdig
     * value.
     */
    public int materiellCountZeroExists(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM Materiell WHERE Materiell.Ordrenummer = " + idOrdre
                +" AND Innstalled = 0 AND (Antall = 0 AND (Materiell.PlannedQuantity = 0 OR Materiell.PlukkFerdig = 0))";
        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    /**
     * Counts lines that are not installed, have a planned quantity and still have PlukkFerdig 0.
     * For example, PlannedQuantity 5 with PlukkFerdig 0 counts, but PlukkFerdig 1 does not.
     */
    public int materiellCountUnfinished(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM Materiell WHERE Materiell.Ordrenummer = " + idOrdre
                +" AND Innstalled = 0 AND (Materiell.PlannedQuantity > 0 And Materiell.PlukkFerdig = 0)";
        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    /**
     * Returns the order's SignaturDato value as text; the next method reads SignaturDatoKunde the
     * same way.
     */
    public String getSignatureUser(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT SignaturDato FROM Ordre WHERE IdOrdre = " + idOrdre;

        return getStringFromQuery(strSql);
    }

    public String getSignatureCustomer(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT SignaturDatoKunde FROM Ordre WHERE IdOrdre = " + idOrdre;

        return getStringFromQuery(strSql);
    }
    public long getSignatureCustomerNoneReason(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT KundeSignaturNoneReason FROM Ordre WHERE IdOrdre = " + idOrdre;

        return getLongFromQuery(strSql);
    }
    
    public int materiellCount(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM Materiell WHERE Materiell.Ordrenummer = " + idOrdre;
        return (int)ABaseDAL.getLongFromQuery(strSql);
    }


    /**
     * Counts the order's appointments whose ChangeFlag is not the deleted code and whose
     * TaskStatus differs from the numeric code of eAppointmentNew.
     */
    public int getAppointmentsCount(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM Appointment WHERE "
                + "Appointment.FR_Ordre = " + idOrdre + " AND "
                + "ChangeFlag <> " + EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode()
                + " AND "
                + "TaskStatus <> " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode();
        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    /**
     * Counts the order's OrderTask rows that are still at TaskStatus 0.
     */
    public int getOrderTasksUnfinished(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM OrderTask WHERE "
                + "TaskStatus = 0 AND "
                + "FR_Ordre = " + idOrdre;
        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    /**
     * Counts the order's Bestilling rows with Sendt 1 whose AlleMottatt is not 1.
     */
    public int getSentPurchaseOrders(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM Bestilling WHERE Bestilling.Sendt = 1 " +
                "AND Bestilling.AlleMottatt <> 1 " +
                "AND Bestilling.IdOrdre = "+idOrdre;
        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    /**
     * Counts the order's documents whose file path ends in .chk and whose File row has Finished 0.
     * Documents without a File row drop out, because the WHERE clause tests File columns.
     */
    public int getUnfinishedOSCDocuments(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT(*) FROM Document " +
                "LEFT JOIN File " +
                "ON File.FilePath = Document.FilePath " +
                "WHERE File.FilePath LIKE '%.chk' " +
                "AND File.Finished = 0 " +
                "AND Document.FR_Ordre = "+idOrdre;
        return (int)ABaseDAL.getLongFromQuery(strSql);
    }

    /**
     * Gives a nonzero count only when the order row has Dokumentinfo -1 and Hovedeier 1. In that
     * case it counts the order's SluttReg rows whose checklist type has FR_Dokumenttype 1.
     */
    public int getDeclarationOfConformityCount(long idOrdre) {
        //language=SQLite
        String strSql = "SELECT COUNT ( * ) FROM Ordre " +
                "AS Ordre2 " +
                "JOIN SluttReg ON SluttReg.OrdreNummer = "+idOrdre +
                " JOIN SluttkontrollType ON SluttkontrollType.ID_SluttkontrollType = SluttReg.FR_SluttkontrollType " +
                "WHERE "+idOrdre+" = Ordre2.IdOrdre " +
                "AND Ordre2.Dokumentinfo = -1 " +
                "AND Ordre2.Hovedeier = 1 "+
                "AND SluttkontrollType.FR_Dokumenttype = 1";

        return (int) ABaseDAL.getLongFromQuery(strSql);
    }

    public boolean isSignLaterChecklistForOrder(long idOrdre) {
        String strSql = "SELECT COUNT(*) FROM SluttReg"
                + " WHERE Slettet = 0"
                + " AND KundeSignaturNoneReason = "+ ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode()
                + " AND Ordrenummer = " + idOrdre;

        // True when at least one non-deleted checklist row of the order carries the
        // TO_BE_SIGNED_LATER code in KundeSignaturNoneReason.
        return ABaseDAL.getLongFromQuery(strSql) > 0;
    }

    /**
     * Does nothing when dateFinish is null. Each of the three statements keeps ChangeFlag at the
     * new code for rows that are still new, and sets every other touched row to the changed code.
     */
    public void UpdateAppointments(long orderId, Date dateFinish) {
        //language=SQLite
        if (dateFinish != null) {

            //Oppdater alle seksjoner som starter etter bestemt slutt tidspunkt
            String strSql = "UPDATE Appointment SET StartDate = '" + DateUTL.getDbDateTimeString(dateFinish) + "'," +
                    " ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode() + " END " +
                    " WHERE StartDate>Datetime('" + DateUTL.getDbDateTimeString(dateFinish) + "') AND FR_Ordre = " + orderId;

            executeRawQuery(strSql);

            //Oppdater sluttdato på alle seksjoner som slutter etter bestemt slutt tidspunkt eller enkeltstående seksjon
            strSql = "UPDATE Appointment SET FinishDate = '" + DateUTL.getDbDateTimeString(dateFinish) + "'," +
                    " ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode() + " END " +
                    " WHERE (FinishDate>Datetime('" + DateUTL.getDbDateTimeString(dateFinish) + "') OR (SELECT COUNT(*) FROM Appointment WHERE FR_Ordre = " + orderId + ")=1) AND FR_Ordre = " + orderId;

            executeRawQuery(strSql);

            //Sett alle seksjoner som fullført

            strSql = "UPDATE Appointment "
                    + "SET TaskStatus  = 3"
                    + ", ChangeFlag = CASE WHEN ChangeFlag=" + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + " THEN " + EAppointmentChangeFlagUTL.eAppointmentNew.getCode() + " ELSE " + EAppointmentChangeFlagUTL.eAppointmentChanged.getCode() + " END "
                    + "WHERE FR_Ordre = " + orderId;
            executeRawQuery(strSql);

        }
    }

    public void finishOrder(long idOrdre, Date dateFinish, boolean hovedEier, long frRepairCause) {
        // The Ordre update uses the Database passed to the transaction, while UpdateAppointments
        // goes through the inherited executeRawQuery.
        runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {

                ContentValuesBuilderUTL cb = new ContentValuesBuilderUTL();

                UpdateAppointments(idOrdre, dateFinish);


                //Ferdigkryss settes kun når brukeren ikke er hovedeier
                if(!hovedEier) {
                    cb.put("FerdigKryss", 1);
                }

                // With hovedEier true, FerdigKryss is not written and keeps its old value.
                // FerdigDato and FR_RepairCause are written in both cases, even when dateFinish is
                // null and the appointment updates were skipped.
                cb.put("FerdigDato", dateFinish);
                cb.put("FR_RepairCause", frRepairCause);

                database.update("Ordre", cb.getContentValues(), "IdOrdre = " + idOrdre, null);

                return new Result();
            }
        });
    }

    public void setFinishedNotSigned(long idOrdre) {

        ContentValues c = new ContentValues();
        // Stores TO_BE_SIGNED_LATER in the order's FinishedNotSigned column;
        // isSignLaterChecklistForOrder looks for the same code on checklist rows.
        c.put("FinishedNotSigned", ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode());

        update("Ordre", c, "IdOrdre = "+idOrdre,  null);
    }

    public void updateReasonForRepair(long idOrdre, long reasonToRepair)
    {
        ContentValues c = new ContentValues();
        // Writes only FR_RepairCause and leaves the rest of the order row unchanged.
        c.put("FR_RepairCause", reasonToRepair);

        update("Ordre", c, "IdOrdre = "+idOrdre,  null);
    }


    /**
     * The join to Settings has no ON clause, so each checklist row is paired with the Settings
     * rows and kept when it belongs to the IdAns employee there. The %d flag, 1 or 0, lets
     * unassigned rows (FR_Ansatt 0) count only for the main participant. Example: 2 unfinished
     * lists for this employee and 1 unassigned list give 3 when isMainParticipant is true,
     * otherwise 2.
     */
    public long getChecklistCountNotFinished(long idOrdre, boolean isMainParticipant) {
        //language=SQLite
        String strSql = String.format("SELECT COUNT(*) FROM SluttReg JOIN Settings WHERE SluttReg.Ordrenummer=%d AND Ferdig = 0 AND Slettet = 0 AND (SluttReg.FR_Ansatt = Settings.IdAns OR (SluttReg.FR_Ansatt = 0 AND %d))",
                idOrdre, isMainParticipant ? 1 : 0);

        return queryForObject(strSql, new LongMapper());
    }

    public long getChecklistCountForEmployee(long idOrdre, boolean isMainParticipant) {
        //language=SQLite
        String strSql = String.format("SELECT COUNT(*) FROM SluttReg JOIN Settings WHERE SluttReg.Ordrenummer=%d AND Slettet = 0 AND (SluttReg.FR_Ansatt = Settings.IdAns OR (SluttReg.FR_Ansatt = 0 AND %d))",
                idOrdre, isMainParticipant ? 1 : 0);

        return queryForObject(strSql, new LongMapper());
    }

    public boolean isMainParticipant(long idOrdre) {
        // Reads the order's Hovedeier column through the inherited getBooleanFromQuery.
        return getBooleanFromQuery("SELECT Hovedeier FROM Ordre WHERE IdOrdre = "+ idOrdre);
    }

    public String getOtherParticipants(long idOrdre) {
        // AndreDeltagere and, in the next method, NyeDeltagere are returned as raw text; any
        // parsing is left to the caller.
        return getStringFromQuery("SELECT AndreDeltagere FROM Ordre WHERE IdOrdre = "+ idOrdre);
    }

    public String getNewParticipants(long idOrdre) {
        return getStringFromQuery("SELECT NyeDeltagere FROM Ordre WHERE IdOrdre = "+ idOrdre);
    }


}
