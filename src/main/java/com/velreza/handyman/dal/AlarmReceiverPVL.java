/*
 * Sums the hours logged in Timeliste for the employee id held in the cached settings. Each method
 * can cover one calendar date or a week window, and two of them count only rows whose TidAnnet
 * link has a negative IdTid. Each method builds one SQLite query string and returns its single
 * value through getDoubleFromQuery. SQLite's total() gives 0.0 rather than NULL when nothing
 * matches. Only rows joined to a Lonnsart row with Enhet = 0 are counted.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmReceiverPVL extends ABaseDAL {

    public double getHoursForDay(String hoursType, Date date) {
        // The date is formatted in the JVM's default time zone, so date('...') compares calendar
        // days against date(Timeliste.Dato).
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // hoursType is appended straight after the employee id, so it must begin with a separator
        // and a condition, for example " AND ...".
        String query = "SELECT total(Antall) AS Result FROM Timeliste " +
                "LEFT JOIN Lonnsart ON Lonnsart.IdLonn = Timeliste.IdLonn " +
                "JOIN Settings ON Settings.IdAns = Timeliste.IdAns " +
                "WHERE Lonnsart.Enhet = 0 AND date(Timeliste.Dato) = date('" + dateString + "') AND Timeliste.IdAns = " + SettingsCacheBLL.getInstance().getSettings().getIdAns() + hoursType;
        return getDoubleFromQuery(query);
    }

    public double getHoursForWeek(String hoursType) {
        // The lower bound is inclusive and the upper bound exclusive. If today is a Wednesday,
        // 13 days back is a Thursday and 'weekday 1' moves it forward to last week's Monday.
        // 6 days back moves forward to this week's Monday. So the window is seven days.
        String query = "SELECT total(Antall) AS Result FROM Timeliste " +
                "LEFT JOIN Lonnsart ON Lonnsart.IdLonn = Timeliste.IdLonn " +
                "JOIN Settings ON Settings.IdAns = Timeliste.IdAns " +
                "WHERE date(Timeliste.Dato) >= date('now', 'localtime', '-13 days', 'weekday 1') " +
                "AND date(Timeliste.Dato) < date('now', 'localtime', '-6 days', 'weekday 1') " +
                "AND Lonnsart.Enhet = 0 AND Timeliste.IdAns = " + SettingsCacheBLL.getInstance().getSettings().getIdAns() + hoursType;
        return getDoubleFromQuery(query);
    }

    /**
     * The TidAnnet.IdTid < 0 filter also drops rows with no TidAnnet match, because a NULL IdTid
     * fails the comparison.
     */
    public double getHoursForDayUnsynced(String hoursType, Date date) {
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String query = "SELECT total(Timeliste.Antall) AS Result FROM Timeliste " +
                "LEFT JOIN Lonnsart ON Lonnsart.IdLonn = Timeliste.IdLonn " +
                "JOIN Settings ON Settings.IdAns = Timeliste.IdAns " +
                "LEFT JOIN TidAnnet ON TidAnnet.LokalID = Timeliste.LokalID " +
                "WHERE Lonnsart.Enhet = 0 AND TidAnnet.IdTid < 0 AND date(Timeliste.Dato) = date('" + dateString + "') AND Timeliste.IdAns = " + SettingsCacheBLL.getInstance().getSettings().getIdAns() + hoursType;
        return getDoubleFromQuery(query);
    }

    public double getHoursForWeekUnsynced(String hoursType) {
        // The window runs from date('now','-7 days','weekday 1') through today, inclusive. On a
        // Wednesday, 7 days back is last Wednesday and weekday 1 moves it to this Monday, so
        // Monday through Wednesday is counted. On a Monday the shifted date is already a Monday,
        // so last Monday through today is counted.
        String query = "SELECT total(Timeliste.Antall) AS Result FROM Timeliste " +
                "LEFT JOIN Lonnsart ON Lonnsart.IdLonn = Timeliste.IdLonn " +
                "JOIN Settings ON Settings.IdAns = Timeliste.IdAns " +
                "LEFT JOIN TidAnnet ON TidAnnet.LokalID = Timeliste.LokalID " +
                "WHERE date(Timeliste.Dato) >= date('now', 'localtime', '-7 days', 'weekday 1') " +
                "AND date(Timeliste.Dato) <= date('now', 'localtime') " +
                "AND Lonnsart.Enhet = 0 AND TidAnnet.IdTid < 0 AND Timeliste.IdAns = " + SettingsCacheBLL.getInstance().getSettings().getIdAns() + hoursType;
        return getDoubleFromQuery(query);
    }
}
