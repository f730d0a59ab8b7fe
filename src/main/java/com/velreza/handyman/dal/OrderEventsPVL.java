/*
 * Reads and updates order events (OrderEvent rows joined with their Ordre header) through one
 * shared instance. The read methods share the same joined SELECT and narrow it by order, event or
 * template ID, mapping rows with `EventRowMapper`. The update methods write through
 * `ContentValuesBuilderUTL` and set RecordChanged, the column `getUnsynchronizedEventsCount`
 * checks for non-zero values.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.EventRowMapper;
import com.velreza.handyman.dal.mapper.IntegerMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.EventRecordChangedUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;
import com.velreza.handyman.vo.EventVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderEventsPVL extends ABaseDAL {

    /**
     * Created on the first `getInstance` call and returned for every later call.
     */
    private static OrderEventsPVL instance;

    private OrderEventsPVL() {
    }

    public static OrderEventsPVL getInstance() {
        if (instance == null) {
            instance = new OrderEventsPVL();
        }
        return instance;
    }

    public List<EventVO> getEvents(final long orderId) {
        // The LEFT JOIN keeps events whose order row is missing; their order columns such as
        // OrderNumber and CustomerName then come back null.
        final Criteria criteria = new Criteria("SELECT OrderEvent.*, Ordre.Ordrenummer AS OrderNumber, "
                + "Ordre.KundeNavn AS CustomerName, Ordre.OrdreDato AS OrderDate, Ordre.StartDato AS OrderRealStartDate, "
                + "Ordre.FerdigDato AS OrderFinishDate, Ordre.Hovedeier, Ordre.Saksbehandler "
                + "FROM OrderEvent LEFT JOIN Ordre ON OrderEvent.FR_Order = Ordre.IdOrdre");
        // 0 means events of all orders
        if (orderId != 0) {
            criteria.add(Criteria.getEqual("FR_Order", orderId));
        }
        return queryForList(criteria, new EventRowMapper());
    }

    public EventVO getEvent(long id) {
        final Criteria criteria = new Criteria("SELECT OrderEvent.*, Ordre.Ordrenummer AS OrderNumber, "
                + "Ordre.KundeNavn AS CustomerName, Ordre.OrdreDato AS OrderDate, Ordre.StartDato AS OrderRealStartDate, "
                + "Ordre.FerdigDato AS OrderFinishDate, Ordre.Hovedeier, Ordre.Saksbehandler "
                + "FROM OrderEvent LEFT JOIN Ordre ON OrderEvent.FR_Order = Ordre.IdOrdre");
        criteria.add(Criteria.getEqual("ID_OrderEvent", id));
        return queryForObject(criteria, new EventRowMapper());
    }

    /**
     * An event with a template ID returns every event of the same order and template, itself
     * included; an event without one returns a one-item list; an unknown ID returns an empty list.
     */
    public List<EventVO> getTemplateForEvent(long eventId) {

        final EventVO eventVO = getEvent(eventId);
        List<EventVO> result = new ArrayList<EventVO>();
        if (eventVO != null) {
            if (eventVO.getIdOrderEventTemplate() != 0) {
                result = getEventsForTemplate(eventVO.getFrOrder(), eventVO.getIdOrderEventTemplate());
            } else {
                result.add(eventVO);
            }
        }
        return result;
    }

    public List<EventVO> getEventsForTemplate(final long orderId, final long templateId) {

        final Criteria criteria = new Criteria("SELECT OrderEvent.*, Ordre.Ordrenummer AS OrderNumber, "
                + "Ordre.KundeNavn AS CustomerName, Ordre.OrdreDato AS OrderDate, Ordre.StartDato AS OrderRealStartDate, "
                + "Ordre.FerdigDato AS OrderFinishDate, Ordre.Hovedeier, Ordre.Saksbehandler "
                + "FROM OrderEvent LEFT JOIN Ordre ON OrderEvent.FR_Order = Ordre.IdOrdre");
        criteria.add(Criteria.getEqual("FR_Order", orderId));
        criteria.add(Criteria.getEqual("ID_OrderEventTemplate", templateId));
        return queryForList(criteria, new EventRowMapper());
    }

    /**
     * Along with the new time, RecordChanged is set to the DATE_CHANGED code so the change is
     * flagged on the row.
     */
    public void updateEventDate(long id, final Date date) {
        ContentValuesBuilderUTL builderUTL = new ContentValuesBuilderUTL();
        builderUTL.put("SpecificEventTime", date);
        builderUTL.put("RecordChanged", EventRecordChangedUTL.DATE_CHANGED.getCode());
        update("OrderEvent", builderUTL.getContentValues(),
                "ID_OrderEvent = ?", new String[]{id + ""});
    }

    /**
     * The event row is written first, then `endreTilstand` is called for the order; without an
     * idReasonForDismissal the stored FR_ReasonForDismissal is left unchanged.
     */
    public void updateEventStatus(long eventId, long orderId, EventStatusUTL status,
                                  Date statusChangedDate, Long idReasonForDismissal) {
        ContentValuesBuilderUTL builderUTL = new ContentValuesBuilderUTL();
        builderUTL.put("Status", status.getCode());
        builderUTL.put("StatusChangedDate", statusChangedDate);
        builderUTL.put("RecordChanged", EventRecordChangedUTL.STATUS_CHANGED.getCode());
        if (idReasonForDismissal != null) {
            builderUTL.put("FR_ReasonForDismissal", idReasonForDismissal);
        }

        update("OrderEvent",
                builderUTL.getContentValues(),
                "ID_OrderEvent = ?",
                new String[]{eventId + ""});

        endreTilstand(orderId, -1, 0);
    }

    /**
     * Lists each order that has at least one event, once each, whereas `getAllOrders` lists every
     * order row.
     */
    public List<Long> getOrdersForEvents() {
        return queryForList(new Criteria("SELECT DISTINCT FR_Order FROM OrderEvent"),
                new LongMapper());
    }

    public List<Long> getAllOrders() {
        return queryForList(new Criteria("SELECT IdOrdre FROM Ordre"),
                new LongMapper());
    }

    /**
     * Counts events whose RecordChanged is non-zero, covering the date and status updates in this
     * class.
     */
    public int getUnsynchronizedEventsCount() {
        final String query = "SELECT COUNT(*) FROM OrderEvent WHERE " +
                "OrderEvent.RecordChanged <> 0";
        return queryForObject(new Criteria(query), new IntegerMapper());
    }
}
