/*
 * Pairs an order id with an optional time and converts to and from the text form "orderId;time".
 * The time uses DateUTL's database date-time string and is left empty when absent. Ordering
 * compares order ids only, so two entries for the same order rank equal whatever their times.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.utl.DateUTL;

import java.util.Date;

public class OrderTimeModel extends AModel implements Comparable<OrderTimeModel> {

    private Long orderId;
    private Date time;

    public OrderTimeModel(final long orderId, final Date time) {
        super();
        this.orderId = orderId;
        this.time = time;
    }

    public OrderTimeModel(final String source) {
        String[] components = source.split(";");
        // A first part that is not a whole number makes Long.valueOf throw NumberFormatException.
        this.orderId = Long.valueOf(components[0]);
        // toString writes no time part when time is null, and split drops the trailing empty part
        this.time = components.length > 1 ? DateUTL.getDateTime(components[1]) : null;
    }

    public long getOrderId() {
        return orderId;
    }

    public Date getTime() {
        return time;
    }

    @Override
    public String toString() {
        return String.format("%d;%s", orderId, time != null ? DateUTL.getDbDateTimeString(time) : "");
    }

    @Override
    public int compareTo(final OrderTimeModel another) {
        return this.orderId.compareTo(another.orderId);
    }
}
