/*
 * Holds a from date and a to date, either of which may be null. Nothing checks that from comes
 * before to.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A range of dates from a start day to an end day.
 */
public class DateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date from;
    private Date to;

    public DateRange() {
    }

    /**
     * Stores the given Date objects themselves, so changing a passed Date afterwards changes this
     * range too.
     */
    public DateRange(Date from, Date to) {
        this.from = from;
        this.to = to;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }
}
