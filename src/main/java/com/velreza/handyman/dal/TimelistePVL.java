package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.TimelisteRowMapper;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.TimelisteVO;

import java.util.Collection;
import java.util.Date;

/**
 * Data Access class for table timeliste.
 */
public class TimelistePVL extends ABaseDAL {

    /**
     * The local id is the key for updates.
     */
    private final String PK_NAME = "LokalId";

    /**
     * Constructor.
     */
    public TimelistePVL() {
    }

    /**
     * Updates the TimelisteVO's sent into this method.
     *
     * @param timelisteVOs List of TimelisteVO's to update.
     * @return Number rows updated.
     */
    public long update(final Collection<TimelisteVO> timelisteVOs) {
        // One transaction covers every row. The returned count is the size of the collection, not
        // the number of rows matched.
        runInTransaction(new Transaction() {

            /** {@inheritDoc} */
            @Override
            public Result run(Database db) {
                for (TimelisteVO timelisteVO : timelisteVOs) {
                    ABaseDAL.update("Timeliste", new TimelisteRowMapper().getContentValues(timelisteVO),
                            PK_NAME + " = ?", new String[]{timelisteVO.getLokalId()});
                }

                return new Result();
            }
        });
        return timelisteVOs.size();
    }

    /**
     * Saves the TimelisteVO's sent into this method.
     *
     * @param timelisteVOs List of TimelisteVO's to insert.
     * @return Number rows inserted.
     */
    public long insert(final Collection<TimelisteVO> timelisteVOs) {
        // One transaction for all inserts; the count returned is the size of the collection.
        runInTransaction(new Transaction() {

            /** {@inheritDoc} */
            @Override
            public Result run(Database db) {
                for (TimelisteVO timelisteVO : timelisteVOs) {
                    ABaseDAL.insert("Timeliste", null, new TimelisteRowMapper().getContentValues(timelisteVO));
                }

                return new Result();
            }
        });
        return timelisteVOs.size();
    }

    /**
     * Check if there are hours to be signed.
     *
     * @return true when there are hours to be signed.
     */
    public boolean isSomethingToBeSigned() {
        // Counts signable entries that have no signed hours link yet (FR_SignedHours 0).
        final String sqlStatement = "SELECT COUNT(*) FROM Timeliste WHERE Signable = 1 AND FR_SignedHours = 0";
        int count = (int) getLongFromQuery(sqlStatement);
        return count > 0;
    }

    /**
     * USES RAW QUERY. Sums the hours of the employee on the date, leaving out the entry with the given local id.
     *
     * @param idEmployee the id of Employee
     * @param salaryCodeNbr the salary code id
     * @param fromDate the date to get sum for
     * @param localId the local TimeListé id
     * @return the amount of hours that has been logged.
     */
    public double getAmountOfHours(long idEmployee, long salaryCodeNbr, String fromDate, String localId) {
        // date() compares only the day part of Dato, so any time of day on that date matches. The
        // entry with the given local id is left out, so the hours already stored for that entry
        // are not counted again.
        String query = "SELECT SUM(Antall) AS 'isAmountOfHoursOk' " +
                "FROM Timeliste LEFT JOIN Lonnsart ON Lonnsart.IdLonn = Timeliste.IdLonn " +
                "WHERE date(Dato) = date('" + quoteLiteral(fromDate) + "') AND LokalId != '" +
                quoteLiteral(localId) + "' AND idAns = " + idEmployee;
        // A salary code of 0 or below sums the hours for all salary codes.
        if (salaryCodeNbr > 0) {
            query += " AND Lonnsart.IdLonn = " + salaryCodeNbr;
        }

        return getDoubleFromQuery(query);
    }

    /**
     * USES RAW QUERY. Sums the hours of the employee between the dates, leaving out the entry with the given local id.
     *
     * @param idEmployee the id of Employee
     * @param salaryCodeNbr the salary code id
     * @param fromDate the first date to get sum for
     * @param toDate the last date to get sum for
     * @param localId the local TimeListé id
     * @return the amount of hours that has been logged.
     */
    public double getAmountOfHoursForWeek(long idEmployee, long salaryCodeNbr, Date fromDate, Date toDate, String localId) {
        // Both ends of the date range are included.
        String query = "SELECT SUM(Antall) AS 'isAmountOfHoursOk' " +
                "FROM Timeliste LEFT JOIN Lonnsart ON Lonnsart.IdLonn = Timeliste.IdLonn " +
                "WHERE date(Dato) >= date('" + DateUTL.getDbDateString(fromDate) + "') AND date(Dato) <= date('" + DateUTL.getDbDateString(toDate) + "')" +
                " AND LokalId != '" + quoteLiteral(localId) + "' AND idAns = " + idEmployee;

        // A salary code of 0 or below sums the hours for all salary codes.
        if (salaryCodeNbr > 0) {
            query += " AND Lonnsart.IdLonn = " + salaryCodeNbr;
        }

        return getDoubleFromQuery(query);
    }

    /**
     * USES RAW QUERY.
     * Counts the time entries of the employee for the salary code on the date, leaving out the entry with the
     * given local id when one is given.
     *
     * @param dato the date to count entries for
     * @param idAns the id of Employee
     * @param salaryCode the salary code id
     * @param localId the local id to leave out
     * @return the number of time entries for the salary code on the date.
     */
    public long getMaxTimesPerSC(String dato, long idAns, long salaryCode, String localId) {
        // A blank local id leaves out no row.
        String query = "SELECT COUNT(*) FROM Timeliste WHERE date(Dato) = date('" + quoteLiteral(dato) + "') AND IdLonn = " +
                salaryCode + " AND IdAns = " + idAns + (StringUTL.isBlank(localId) ? "" : " AND LokalId != '" + quoteLiteral(localId) + "'");
        return getLongFromQuery(query);
    }

    /**
     * Doubles the quotes of a value so it stays inside an SQL string literal.
     *
     * @param value the value to put in the literal
     * @return the value with doubled quotes, or null when the value is null.
     */
    private static String quoteLiteral(String value) {
        // Doubling quotes keeps the value a single literal, for example ab'c becomes ab''c.
        return value == null ? null : value.replace("'", "''");
    }
}
