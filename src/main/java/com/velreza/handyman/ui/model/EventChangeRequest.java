/*
 * Carries the data for changing an order event: event and order ids, a new status, a dismissal
 * reason id, a date and a flag telling whether the date changes. All values are fixed in the
 * constructor and exposed only through getters.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.utl.enums.EventStatusUTL;

import java.util.Date;

public class EventChangeRequest extends AModel {

    private boolean changeDate;
    private long eventId;
    private long orderId;
    private EventStatusUTL eventStatus;
    private long reasonForDismissal;
    /**
     * Date is mutable and is stored as passed in, so getEventDate hands out that same instance and
     * changes to it affect this request.
     */
    private Date eventDate;

    public EventChangeRequest(boolean changeDate, long eventId, long orderId,
                              EventStatusUTL eventStatus, long reasonForDismissal, Date eventDate) {
        this.changeDate = changeDate;
        this.eventId = eventId;
        this.orderId = orderId;
        this.eventStatus = eventStatus;
        this.reasonForDismissal = reasonForDismissal;
        this.eventDate = eventDate;
    }

    public boolean isChangeDate() {
        return changeDate;
    }

    public long getEventId() {
        return eventId;
    }

    public long getOrderId() {
        return orderId;
    }

    public EventStatusUTL getEventStatus() {
        return eventStatus;
    }

    public long getReasonForDismissal() {
        return reasonForDismissal;
    }

    public Date getEventDate() {
        return eventDate;
    }
}
