/*
 * Simple XML maps an EventStatusChange element's ID_OrderEvent and ErrorCode children onto these
 * read-only fields.
 */
package com.velreza.handyman.ui.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "EventStatusChange")
public class EventChangeResponse extends AModel{

    @Element(name = "ID_OrderEvent")
    private long eventId;
    /**
     * Because of required = false, a missing ErrorCode element does not fail parsing, and
     * errorCode keeps its default of 0.
     */
    @Element(name = "ErrorCode", required = false)
    private int errorCode;

    public long getEventId() {
        return eventId;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
