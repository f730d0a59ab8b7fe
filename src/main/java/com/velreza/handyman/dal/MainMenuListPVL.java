package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;

/**
 * Retrieving data for main navigation view counts<br>
 * Data retrieved via sql views
 */
public class MainMenuListPVL extends ABaseDAL {

    /**
     * get Active Timers count
     *
     * @return int
     */
    public int getActiveTimers() {
        return (int) getLongFromView("get_active_timers");
    }

    /**
     * get Overdue Tasks count
     *
     * @return int
     */
    public int getOverdueTasks() {
        return (int) getLongFromView("get_overdue_tasks");
    }

    /**
     * get Hours Today value
     *
     * @return double
     */
    public double getHoursToday() {
        return getDoubleFromView("get_hours_today");
    }

    /**
     * get Hours This Week value
     *
     * @return double
     */
    public double getHoursThisWeek() {
        return getDoubleFromView("get_hours_this_week");
    }

    /**
     * get Equipment count (installations)
     *
     * @return int
     */
    public int getEquipment() {
        return (int) getLongFromView("get_installations");
    }

    /**
     * get timestamp of oldest rush order
     *
     * @return Timestamp
     */
    public long getOldestRushorderTimestamp() {
        return getLongFromView("get_oldest_rushorder_timestamp");
    }

    /**
     * get Open Tasks count
     *
     * @return int
     */
    public int getOpenTasks() {
        return (int) getLongFromView("get_open_tasks");
    }

    /**
     * get Orders count
     *
     * @return int
     */
    public int getOrders() {
        return (int) getLongFromView("get_orders");
    }

    /**
     * get Orders to Finish Today count
     *
     * @return int
     */
    public int getOrdersFinishToday() {
        return (int) getLongFromView("get_orders_finish_today");
    }

    /**
     * get Orders to Start Today count
     *
     * @return int
     */
    public int getOrdersStartToday() {
        return (int) getLongFromView("get_orders_start_today");
    }

    /**
     * get Purchase Orders to Receive count
     *
     * @return int
     */
    public int getPurchaseOrdersToReceive() {
        return (int) getLongFromView("get_purchase_orders_to_receive");
    }

    /**
     * get Rush Orders count
     *
     * @return int
     */
    public int getRushOrders() {
        return (int) getLongFromView("get_rushorders");
    }

    /**
     * Returns number of events
     * @return int
     */
    public int getEvents() {
        return (int) getLongFromQuery("SELECT COUNT(*) FROM " + "OrderEvent");
    }

    /**
     * Returns number of quotes
     * @return int
     */
    public int getQuotes() {
        return (int) getLongFromQuery("SELECT COUNT(*) FROM " + "QuoteOrder" + " WHERE " + "Status" + "=0");
    }

    /**
     * Returns number of quotes passed expiry date
     * @return int
     */
    public int getQuotesOverdue() {
        return (int) getLongFromQuery("SELECT COUNT(*) FROM " + "QuoteOrder" + " WHERE "
                + "strftime('%s', " + "ValidUntil" + ") < cast(strftime('%s', 'now') AS INTEGER)"
                + " AND " + "Status" + "=0");
    }

}
