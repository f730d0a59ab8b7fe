/*
 * Turns a flat list of EventVO objects into an order → template → event tree (Events, OrderEvents,
 * TemplateEvents), writes each event's calculated time onto the objects themselves, and flattens
 * the tree back in a fixed order: orders by ascending id, then templates by ascending id with the
 * free template (id 0) last, then events by sequence. Most public methods build this tree on every
 * call and then regroup the flattened list by template, by status bucket or by time, skipping
 * events that an optional EventFilter rejects. The state predicates and getEventStatus compare the
 * stored calculated time and warning offset with the current time, so they depend on a calculation
 * having run first. The filter classes decide which events are shown and whether an event's status
 * may be changed.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.utl.enums.EventStatusUTL;
import com.velreza.handyman.utl.enums.EventTemplateOriginUTL;
import com.velreza.handyman.utl.enums.EventTypeUTL;
import com.velreza.handyman.vo.EventVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventUTL {

    private EventUTL() {}

    /**
     * Groups the filtered events into one list per order and template. Keys go in following the
     * traversal order of Events.getEvents, so the LinkedHashMap keeps that order, and each list
     * keeps its events in sequence order. Times are calculated first and written onto the EventVO
     * objects, so every event carries calculatedEventTime afterwards.
     */
    public static Map<OrderTemplateKey, List<EventVO>> sortEventsByTemplate(List<EventVO> events, EventFilter filter) {
        Events groupedEvents = sortEventsByOrdersAndTemplates(events);
        groupedEvents.calculateEventTime();

        List<EventVO> allEvents = groupedEvents.getEvents();

        Map<OrderTemplateKey, List<EventVO>> sortedEventsMap = new LinkedHashMap<OrderTemplateKey, List<EventVO>>();
        List<EventVO> sortedEvents;

        OrderTemplateKey orderSpecificTemplateKey = null;
        for ( EventVO event : allEvents ) {
            if (filter == null || filter.isPassFiltering(event)) {
                LoggerUTL.d(EventUTL.class, "sortEventsByTemplate: Event id = " + event.getIdOrderEvent());
                // Only order id and template id take part in equals and hashCode. An event with
                // the same ids but a different name or origin therefore joins the existing group,
                // and the key created first supplies the name and origin that callers see.
                OrderTemplateKey key = new OrderTemplateKey(event.getFrOrder(), event.getIdOrderEventTemplate(),
                        event.getTemplateName(), event.getOrigin());
                // Only the last ORDER_CUSTOM key seen is remembered, so when several orders have
                // one, only that single group is moved.
                if (EventTemplateOriginUTL.ORDER_CUSTOM.equals(event.getOrigin())){
                    orderSpecificTemplateKey = key;
                }

                sortedEvents = sortedEventsMap.get(key);
                if (sortedEvents == null) {
                    sortedEvents = new LinkedList<EventVO>();
                    sortedEventsMap.put(key, sortedEvents);
                }
                sortedEvents.add(event);
            }
        }

        // Move the order-specific template group to the end of the map
        if (orderSpecificTemplateKey != null) {
            // The remove comes before the put on purpose: a plain put on an existing LinkedHashMap
            // key keeps its old position, while remove followed by put re-inserts the group at the
            // end.
            sortedEventsMap.put(orderSpecificTemplateKey, sortedEventsMap.remove(orderSpecificTemplateKey));
        }

        return sortedEventsMap;
    }

    /**
     * The buckets are seeded in advance so the LinkedHashMap fixes the output order DEADLINE,
     * WARNING, UPCOMING, manual, WAITING, DONE, DISMISSED, whichever event arrives first.
     */
    public static Map<EventStatus, List<EventVO>> sortEventsByEventStatusAndType(List<EventVO> events, EventFilter filter) {
        Events groupedEvents = sortEventsByOrdersAndTemplates(events);
        groupedEvents.calculateEventTime();

        List<EventVO> allEvents = groupedEvents.getEvents();

        Map<EventStatus, List<EventVO>> sortedEventsMap = new LinkedHashMap<EventStatus, List<EventVO>>();
        sortedEventsMap.put(EventStatus.DEADLINE, new LinkedList<EventVO>());
        sortedEventsMap.put(EventStatus.WARNING, new LinkedList<EventVO>());
        sortedEventsMap.put(EventStatus.UPCOMING, new LinkedList<EventVO>());
        // The null key is the bucket for MANUAL events, which go there whatever their status.
        sortedEventsMap.put(null, new LinkedList<EventVO>());
        sortedEventsMap.put(EventStatus.WAITING, new LinkedList<EventVO>());
        sortedEventsMap.put(EventStatus.DONE, new LinkedList<EventVO>());
        sortedEventsMap.put(EventStatus.DISMISSED, new LinkedList<EventVO>());

        for ( EventVO event : allEvents ) {
            if (filter == null || filter.isPassFiltering(event)) {
                boolean manual = EventTypeUTL.MANUAL.equals(event.getEventType());
                if (manual) {
                    sortedEventsMap.get(null).add(event);
                } else {
                    final EventStatus status = getEventStatus(event);
                    // STOPPED and DISABLED have no seeded bucket, so events with those results
                    // fall back to the WAITING list.
                    List<EventVO> statusEvents = sortedEventsMap.get(status);
                    if (statusEvents == null) {
                        statusEvents = sortedEventsMap.get(EventStatus.WAITING);
                    }
                    statusEvents.add(event);
                }
            }
        }

        List<EventVO> unsortedEvents;
        Iterator<Map.Entry<EventStatus, List<EventVO>>> iterator = sortedEventsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<EventStatus, List<EventVO>> eventEntry = iterator.next();

            List<EventVO> entryEvents = eventEntry.getValue();
            // Buckets that received nothing are dropped, so callers only see keys with at least
            // one event.
            if (entryEvents.isEmpty()) {
                iterator.remove();
                continue;
            }

            // Orders each bucket by calculated time. The TreeMap sorts distinct times ascending,
            // events with equal times keep their encounter order, and untimed events follow all
            // timed ones. Example: times 10:00, none, 09:00 come out as 09:00, 10:00, then the
            // untimed event.
            Map<Date, List<EventVO>> sortedEvents1 = new TreeMap<Date, List<EventVO>>();
            unsortedEvents = new LinkedList<EventVO>();

            for (EventVO event : entryEvents) {
                if (event.getCalculatedEventTime() != null) {
                    List<EventVO> eventsWithTheSameTime = sortedEvents1.get(event.getCalculatedEventTime());
                    if (eventsWithTheSameTime == null) {
                        eventsWithTheSameTime = new LinkedList<EventVO>();
                        sortedEvents1.put(event.getCalculatedEventTime(), eventsWithTheSameTime);
                    }
                    eventsWithTheSameTime.add(event);
                } else {
                    unsortedEvents.add(event);
                }
            }

            List<EventVO> entryEvents1 = new ArrayList<EventVO>(entryEvents.size());
            for ( List<EventVO> eventsGroup : sortedEvents1.values() ) {
                entryEvents1.addAll(eventsGroup);
            }
            entryEvents1.addAll(unsortedEvents);
            // setValue replaces the list through the entry during iteration, which the entry set
            // allows without disturbing the iterator.
            eventEntry.setValue(entryEvents1);
        }

        return sortedEventsMap;
    }

    /**
     * Returns the filtered events as one flat list, ascending by calculated time. The outer
     * TreeMap holds the times. Each inner LinkedHashMap holds groups keyed by the id of their
     * leading event, in encounter order. Each group is one timed event followed by the untimed
     * events attached to it.
     */
    public static List<EventVO> sortEventsByTime(List<EventVO> events, EventFilter filter) {
        Map<Date, Map<Long, List<EventVO>>> sortedEventsMap = new TreeMap<Date, Map<Long, List<EventVO>>>();
        Map<Long, List<EventVO>> eventsWithTheSameTime;
        List<EventVO> eventsGroup;

        List<EventVO> unsortedEvents = new LinkedList<EventVO>();

        Events groupedEvents = sortEventsByOrdersAndTemplates(events);
        groupedEvents.calculateEventTime();

        List<EventVO> allEvents = groupedEvents.getEvents();

        // Holds the most recent timed event that passed the filter in traversal order. Untimed
        // events are compared with it rather than with their immediate predecessor, because
        // filtered-out events are skipped and do not reset it.
        EventVO lastEventWithTime = null;
        for (EventVO event : allEvents) {
            if (filter == null || filter.isPassFiltering(event)) {
                if (event.getCalculatedEventTime() != null) {
                        eventsWithTheSameTime = sortedEventsMap.get(event.getCalculatedEventTime());
                        if (eventsWithTheSameTime == null) {
                            eventsWithTheSameTime = new LinkedHashMap<Long, List<EventVO>>();
                            sortedEventsMap.put(event.getCalculatedEventTime(), eventsWithTheSameTime);
                        }

                        eventsGroup = new LinkedList<EventVO>();
                        eventsGroup.add(event);
                        lastEventWithTime = event;
                        eventsWithTheSameTime.put(event.getIdOrderEvent(), eventsGroup);
                } else {
                    // An event without time follows the last timed event of the same order and template
                    if (lastEventWithTime != null
                            && lastEventWithTime.getFrOrder() == event.getFrOrder()
                            && lastEventWithTime.getIdOrderEventTemplate() == event.getIdOrderEventTemplate()) {
                        // Example: template sequence A at 10:00, B untimed, C at 09:00 gives C, A,
                        // B, because B travels in A's group.
                        eventsWithTheSameTime = sortedEventsMap.get(lastEventWithTime.getCalculatedEventTime());
                        eventsGroup = eventsWithTheSameTime.get(lastEventWithTime.getIdOrderEvent());
                        eventsGroup.add(event);
                    } else {
                        // Untimed events with no matching timed predecessor, such as the first
                        // events of a template, are collected here and appended after every timed
                        // group.
                        unsortedEvents.add(event);
                    }
                }
            }
        }
        List<EventVO> sortedEvents = new ArrayList<EventVO>(allEvents.size());

        for (Map<Long, List<EventVO>> eventsWithTheSameTime2 : sortedEventsMap.values()) {
            for ( List<EventVO> eventsGroup1 : eventsWithTheSameTime2.values() ) {
                sortedEvents.addAll(eventsGroup1);
            }
        }
        sortedEvents.addAll(unsortedEvents);

        return sortedEvents;
    }

    /**
     * Returns the earliest timed event among active, visible events of known type. Returns null
     * when the list is empty or no such event has a calculated time.
     */
    public static EventVO getFirstEventWithDatetime(List<EventVO> events) {
        List<EventVO> sortedEvents = sortEventsByTime(events, new ActiveEventFilter());

        EventVO event = null;
        for ( EventVO event1 : sortedEvents ) {
            if (event1.getCalculatedEventTime() != null) {
                event = event1;
                break;
            }
        }
        return event;
    }

    /**
     * Because sortedEvents is ascending by time, the first timed event seen for each order is its
     * earliest. The map's key order therefore follows those earliest times.
     */
    public static Map<Long, EventVO> getFirstEventWithDatetimeForOrders(List<EventVO> events) {
        Map<Long, EventVO> orderEvents = new LinkedHashMap<Long, EventVO>();

        List<EventVO> sortedEvents = sortEventsByTime(events, new ActiveEventFilter());
        for ( EventVO event : sortedEvents ) {
            LoggerUTL.d(EventUTL.class, "getFirstEventWithDatetimeForOrders: Event id = " + event.getIdOrderEvent());
            if (event.getCalculatedEventTime() != null && !orderEvents.containsKey((event.getFrOrder())) ) {
                orderEvents.put(event.getFrOrder(), event);
            }
        }
        return orderEvents;
    }

    /**
     * Times are calculated before the lookup, so the returned event carries calculatedEventTime
     * and the estimated flag. Returns null when no event has that id.
     */
    public static EventVO getEvent(List<EventVO> events, long eventId) {
        LoggerUTL.d(EventUTL.class, "getEvent: size = " + events.size());
        Events groupedEvents = sortEventsByOrdersAndTemplates(events);
        groupedEvents.calculateEventTime();
        return groupedEvents.getEvent(eventId);
    }

    /**
     * Unlike the other entry points, this only walks the tree and calculates no times. It returns
     * an empty list when the id is unknown or the event belongs to the free template.
     */
    public static List<EventVO> getDependantEvents(List<EventVO> events, long mainEventId) {
        Events groupedEvents = sortEventsByOrdersAndTemplates(events);

        OrderEvents orderEvents = groupedEvents.getOrderEvents(mainEventId);
        List<EventVO> dependantEvents = new ArrayList<EventVO>();
        if (orderEvents != null) {
            TemplateEvents templateEvents = orderEvents.getTemplateEvents(mainEventId);
            if (templateEvents != null) {
                dependantEvents = templateEvents.getDependantEvents(mainEventId);
            }
        }
        return dependantEvents;
    }

    /**
     * This and the next two collectors read calculatedEventTime and the estimated flag as already
     * stored on each event. The values left by an earlier calculation therefore decide the result.
     */
    public static List<EventVO> getEventsUpcoming(List<EventVO> events) {
        List<EventVO> upcomingEvents = new ArrayList<EventVO>();

        for (EventVO event : events) {
            if (isInUpcomingState(event)) {
                upcomingEvents.add(event);
            }
        }

        return upcomingEvents;
    }

    public static List<EventVO> getEventsWarning(List<EventVO> events) {
        List<EventVO> warningEvents = new ArrayList<EventVO>();

        for (EventVO event : events) {
            if (isInWarningState(event)) {
                warningEvents.add(event);
            }
        }

        return warningEvents;
    }

    public static List<EventVO> getEventsDeadline(List<EventVO> events) {
        List<EventVO> deadlineEvents = new ArrayList<EventVO>();

        for ( EventVO event : events ) {
            if (isInDeadlineState(event)) {
                deadlineEvents.add(event);
            }
        }

        return deadlineEvents;
    }

    /**
     * Requires an active event with a calculated, non-estimated time. Example with calculated time
     * 10:00 and warning 1800 seconds, all minute-aligned: the warning time is 09:30, so at 09:15
     * the event is upcoming, from 09:30 up to just before 10:00 it is in warning, and from 10:00
     * on it is in deadline.
     */
    public static boolean isInUpcomingState(EventVO event) {
        boolean result = false;
        if (event.getCalculatedEventTime() != null && !event.isEstimatedCalculation() &&  EventStatusUTL.ACTIVE.equals(event.getStatus())) {
            result = getNowDate().before(getWarningTime(event));
        }
        return result;
    }

    public static boolean isInWarningState(EventVO event) {
        boolean result = false;
        if (event.getCalculatedEventTime() != null && !event.isEstimatedCalculation() &&  EventStatusUTL.ACTIVE.equals(event.getStatus())) {
            Date now = getNowDate();
            // Warning covers warning time <= now < calculated time, using a single now value for
            // both comparisons.
            result = !getWarningTime(event).after(now) && (event.getCalculatedEventTime().after(now));
        }
        return result;
    }

    /**
     * Every comparison in this class uses this value, so "now" passes through the same
     * DateUTL.roundToMinutes step as the calculated times.
     */
    public static Date getNowDate() {
        return DateUTL.roundToMinutes(new Date());
    }

    /**
     * Starts from the specific event time, not the calculated one, and adds the deadline in
     * seconds. The specific time must be non-null, which the free-template caller checks before
     * calling.
     */
    public static Date getDeadlineTime(EventVO event) {
        Calendar deadline = Calendar.getInstance();
        deadline.setTime(event.getSpecificEventTime());
        deadline.add(Calendar.SECOND, event.getDeadline());
        return DateUTL.roundToMinutes(deadline).getTime();
    }

    /**
     * Subtracts the warning seconds from the calculated time. Every caller here first checks that
     * the calculated time is non-null.
     */
    public static Date getWarningTime(EventVO event) {
        Calendar warning = Calendar.getInstance();
        warning.setTime(event.getCalculatedEventTime());
        warning.add(Calendar.SECOND, -event.getWarning());
        return DateUTL.roundToMinutes(warning).getTime();
    }

    /**
     * The deadline counts as reached once the calculated time is at or before now.
     */
    public static boolean isInDeadlineState(EventVO event) {
        return event.getCalculatedEventTime() != null
                        && !event.isEstimatedCalculation()
                        && EventStatusUTL.ACTIVE.equals(event.getStatus())
                        && !(event.getCalculatedEventTime().after(getNowDate()));
    }

    /**
     * MANUAL and SPECIFIC_DATETIME events are always editable. Relative types stay read-only until
     * they have a calculated time that is not estimated. Every other type, including the ON_ORDER
     * ones, is read-only.
     */
    public static boolean isReadOnly(EventVO event) {
        boolean result = false;
        switch (event.getEventType()) {
            case MANUAL:
            case SPECIFIC_DATETIME:
                break;
            case RELATIVE_TO_PREVIOUS_EVENT:
            case RELATIVE_TO_ORDER_CREATE:
            case RELATIVE_TO_ORDER_START:
                if (event.getCalculatedEventTime() == null || event.isEstimatedCalculation()) {
                    result = true;
                }
                break;
            default:
                result = true;
        }
        return result;
    }

    /**
     * Final statuses map directly. For any other status the result depends on time: no time or an
     * estimated one gives WAITING, a time at or before now gives DEADLINE, and otherwise WARNING
     * once the warning time is reached and UPCOMING before it. Unlike the isIn…State predicates,
     * ACTIVE is not required.
     */
    public static EventStatus getEventStatus(EventVO event) {
        EventStatus status;
        switch ( event.getStatus() ) {
            case FINISHED:
                status = EventStatus.DONE;
                break;
            case DISMISSED:
                status = EventStatus.DISMISSED;
                break;
            case STOPPED:
                status = EventStatus.STOPPED;
                break;
            case DISABLED:
                status = EventStatus.DISABLED;
                break;
            default:
                if (event.getCalculatedEventTime() != null && !event.isEstimatedCalculation()) {
                    Date now = getNowDate();
                    if (event.getCalculatedEventTime().after(now)) {
                        status = getWarningTime(event).after(now) ? EventStatus.UPCOMING : EventStatus.WARNING;
                    } else {
                        status = EventStatus.DEADLINE;
                    }
                } else {
                    status = EventStatus.WAITING;
                }
                break;
        }
        return status;
    }

    public static Icon getEventIcon(EventStatus status) {
        return getEventIcon(status, false, false);
    }

    /**
     * small picks the smaller drawable. showDefaultIcon only matters for UPCOMING and WAITING,
     * whose placeholder icon is returned visible or invisible, so callers get an icon object for
     * those statuses either way.
     */
    public static Icon getEventIcon(EventStatus status, boolean small, boolean showDefaultIcon) {
        Icon icon;
        switch (status) {
            case DONE:
                icon = new Icon(small ? R.drawable.color_checkbox_small : R.drawable.color_checkbox);
                break;
            case DISMISSED:
                icon = new Icon(small ? R.drawable.information_small : R.drawable.information);
                break;
            case DEADLINE:
                icon = new Icon(small ? R.drawable.ic_deadline_small : R.drawable.ic_deadline);
                break;
            case WARNING:
                icon = new Icon(small ? R.drawable.hazard_small : R.drawable.hazard);
                break;
            case STOPPED:
            case DISABLED:
                icon = new Icon(small ? R.drawable.ic_disabled_small : R.drawable.ic_disabled);
                break;
            case UPCOMING:
            case WAITING:
                icon = new Icon(small ? R.drawable.no_icon_small : R.drawable.no_icon, showDefaultIcon ? EVisibility.VISIBLE : EVisibility.INVISIBLE);
                break;
            default:
                icon = null;
        }
        return icon;
    }

    /**
     * Builds the order → template → event tree without calculating times. A duplicate sequence
     * inside a regular template propagates the IllegalArgumentException raised by
     * TemplateEvents.addEvent.
     */
    private static Events sortEventsByOrdersAndTemplates(List<EventVO> events) {
        Events eventsObject = new Events();
        for ( EventVO event : events ) {
            eventsObject.addEvent(event);
        }
        return eventsObject;
    }

    /**
     * Identifies a group in sortEventsByTemplate. templateName and origin are carried along but do
     * not affect equality or hashing.
     */
    public static class OrderTemplateKey {
        private long orderId;
        private long templateId;
        private String templateName;
        private EventTemplateOriginUTL origin;

        public OrderTemplateKey(long orderId, long templateId, String templateName, EventTemplateOriginUTL origin) {
            this.orderId = orderId;
            this.templateId = templateId;
            this.templateName = templateName;
            this.origin = origin;
        }

        public long getTemplateId() {
            return templateId;
        }

        public String getTemplateName() {
            return templateName;
        }

        public EventTemplateOriginUTL getOrigin() {
            return origin;
        }

        @Override
        public boolean equals(Object o) {
            boolean result = true;
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    result = false;
                } else {
                    OrderTemplateKey that = (OrderTemplateKey) o;
                    if (orderId != that.orderId) {
                        result = false;
                    }
                    else if (templateId != that.templateId) {
                        result = false;
                    }
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Folds each 64-bit id into an int by XOR of its halves and combines them with the
            // multiplier 31. It uses the same two fields as equals, so equal keys hash alike.
            int result = (int) (orderId ^ (orderId >>> 32));
            result = 31 * result + (int) (templateId ^ (templateId >>> 32));
            return result;
        }
    }


    /**
     * The bucket order in sortEventsByEventStatusAndType comes from the seeding there, not from
     * this declaration order.
     */
    public enum EventStatus {
        DONE,
        DISMISSED,
        STOPPED,
        DISABLED,
        UPCOMING,
        DEADLINE,
        WARNING,
        WAITING
    }


    static class Events {

        /**
         * The TreeMap keeps orders in ascending id, so every flattening and lookup walks the
         * orders in that order.
         */
        private Map<Long, OrderEvents> orderEventsMap = new TreeMap<Long, OrderEvents>();

        public void addEvent(EventVO event) {
            // The OrderEvents for an order is created the first time one of its events is seen.
            final OrderEvents orderEvents = orderEventsMap.get(event.getFrOrder());

            if (orderEvents == null) {
                OrderEvents orderEventsL = new OrderEvents(event.getFrOrder());
                orderEventsMap.put(orderEventsL.getOrderId(), orderEventsL);
                orderEventsL.addEvent(event);
            } else {
                orderEvents.addEvent(event);
            }
        }

        public List<EventVO> getEvents() {
            List<EventVO> events = new LinkedList<EventVO>();
            for (OrderEvents orderEvents : orderEventsMap.values()) {
                events.addAll(orderEvents.getEvents());
            }

            return events;
        }

        /**
         * Searches the orders one by one, and within each its templates, returning null when the
         * id is absent.
         */
        public EventVO getEvent(long eventId) {
            EventVO event = null;
            for ( OrderEvents orderEvents : orderEventsMap.values() ) {
                event = orderEvents.getEvent(eventId);
                if (event != null) {
                    break;
                }
            }
            return event;
        }

        /**
         * Returns the order holding the event id, or null, which lets getDependantEvents narrow
         * its search to one order.
         */
        public OrderEvents getOrderEvents(long eventId) {
            OrderEvents orderEvents = null;
            for ( OrderEvents orderEvents1 : orderEventsMap.values() ) {
                EventVO event = orderEvents1.getEvent(eventId);
                if (event != null) {
                    orderEvents = orderEvents1;
                    break;
                }
            }
            return orderEvents;
        }

        public void calculateEventTime() {
            for (OrderEvents orderEvents : orderEventsMap.values()) {
                orderEvents.calculateEventTime();
            }
        }
    }


    static class OrderEvents {

        /**
         * Keyed by template id so templates are visited in ascending id. The id 0 marks the free
         * template.
         */
        private Map<Long, TemplateEvents> templateEventsMap = new TreeMap<Long, TemplateEvents>();

        private long orderId;

        OrderEvents(long orderId) {
            this.orderId = orderId;
        }

        long getOrderId() {
            return orderId;
        }

        public void addEvent(EventVO event) {
            TemplateEvents templateEvents = templateEventsMap.get(event.getIdOrderEventTemplate());
            if (templateEvents == null) {
                templateEvents = new TemplateEvents(event.getIdOrderEventTemplate());
                templateEventsMap.put(templateEvents.getTemplateId(), templateEvents);
            }

            templateEvents.addEvent(event);
        }

        /**
         * The free template's events are held back and appended after all other templates, even
         * though the TreeMap visits key 0 before any positive id.
         */
        public List<EventVO> getEvents() {
            List<EventVO> events = new LinkedList<EventVO>();
            TemplateEvents freeTemplateEvents = null;
            for (TemplateEvents templateEvents : templateEventsMap.values()) {
                if (templateEvents.isFreeTemplate()) {
                    freeTemplateEvents = templateEvents;
                } else {
                    events.addAll(templateEvents.getEvents());
                }
            }

            if (freeTemplateEvents != null) {
                events.addAll(freeTemplateEvents.getEvents());
            }

            return events;
        }

        public EventVO getEvent(long eventId) {
            EventVO event = null;
            for (TemplateEvents templateEvents : templateEventsMap.values()) {
                event = templateEvents.getEvent(eventId);
                if (event != null) {
                    break;
                }
            }
            return event;
        }

        /**
         * Returns the template holding the event id, or null when no template of this order has
         * it.
         */
        public TemplateEvents getTemplateEvents(long eventId) {
            TemplateEvents templateEvents = null;
            for ( TemplateEvents templateEvents1 : templateEventsMap.values() ) {
                EventVO event = templateEvents1.getEvent(eventId);
                if (event != null) {
                    templateEvents = templateEvents1;
                    break;
                }
            }
            return templateEvents;
        }

        public void calculateEventTime() {
            for ( TemplateEvents templateEvents : templateEventsMap.values() ) {
                templateEvents.calculateEventTime();
            }
        }
    }


    static class TemplateEvents {
        /**
         * sortedEvents is keyed by sequence and filled only for regular templates. It drives their
         * ordering, dependant lookup and relative time calculation.
         */
        private Map<Long, EventVO> sortedEvents = new TreeMap<Long, EventVO>();
        /**
         * unsortedEvents holds every event by id in insertion order. It serves lookups for all
         * templates and supplies the free template's output.
         */
        private Map<Long, EventVO> unsortedEvents = new LinkedHashMap<Long, EventVO>();

        private long templateId;
        private boolean freeTemplate;

        TemplateEvents(long templateId) {
            this.templateId = templateId;
            // Template id 0 is the only id treated as free.
            this.freeTemplate = templateId == 0;
        }

        long getTemplateId() {
            return templateId;
        }

        boolean isFreeTemplate() {
            return freeTemplate;
        }

        public void addEvent(EventVO event) {
            // A second event with the same id replaces the first in this map.
            unsortedEvents.put(event.getIdOrderEvent(), event);

            if (freeTemplate) {
                // Free events are not ordered by sequence, so a nonzero sequence is only logged.
                if (event.getSequence() != 0) {
                    LoggerUTL.w(getClass(), "Free Event has sequence from template: " + event.getIdOrderEvent());
                }
            } else {
                // Two events with the same sequence in one regular template are rejected, since
                // sortedEvents could hold only one of them.
                if (sortedEvents.containsKey(event.getSequence())) {
                    throw new IllegalArgumentException("One Template for events has two events with the same sequence: " +
                        event.getIdOrderEvent() + " and " + sortedEvents.get(event.getSequence()).getIdOrderEvent());
                }

                sortedEvents.put(event.getSequence(), event);
            }
        }

        public List<EventVO> getEvents() {
            return freeTemplate ? new ArrayList<EventVO>(unsortedEvents.values()) : new ArrayList<EventVO>(sortedEvents.values());
        }

        public EventVO getEvent(long eventId) {
            return unsortedEvents.get(eventId);
        }

        /**
         * Collects the run of RELATIVE_TO_PREVIOUS_EVENT events that directly follow the main
         * event in sequence order, stopping at the first event of another type. Example: sequences
         * 1 SPECIFIC_DATETIME, 2 and 3 RELATIVE_TO_PREVIOUS_EVENT, 4 ON_ORDER_START; for the event
         * at 1 the result is events 2 and 3.
         */
        public List<EventVO> getDependantEvents(long mainEventId) {
            List<EventVO> dependantEvents = new ArrayList<EventVO>();
            EventVO nextEvent;
            if (!freeTemplate) {
                EventVO event = unsortedEvents.get(mainEventId);
                if (event != null) {
                    List<Long> keys = new ArrayList<Long>(sortedEvents.keySet());
                    // keys holds the sequences ascending, so the index after the main event's
                    // sequence is where the candidates start.
                    int i = keys.indexOf(event.getSequence()) + 1;
                    while (i < keys.size()) {
                        nextEvent = sortedEvents.get(keys.get(i));
                        if (EventTypeUTL.RELATIVE_TO_PREVIOUS_EVENT.equals(nextEvent.getEventType())) {
                            dependantEvents.add(nextEvent);
                        } else {
                            break;
                        }
                        i++;
                    }
                }
            }
            return dependantEvents;
        }

        /**
         * Writes calculatedEventTime and the estimated flag onto each event. Regular templates are
         * walked in ascending sequence, so each relative event reads a predecessor whose time was
         * already set earlier in the same pass.
         */
        public void calculateEventTime() {
            if (freeTemplate) {
                // A free event gets a time only when it has a specific time. Otherwise it keeps
                // whatever calculated time and estimated flag it already carried.
                for ( EventVO event : unsortedEvents.values() ) {
                    if (event.getSpecificEventTime() != null) {
                        event.setCalculatedEventTime(EventUTL.getDeadlineTime(event));
                    }
                }
            } else {
                List<Long> keys = new ArrayList<Long>(sortedEvents.keySet());
                for (int i = 0; i < keys.size(); i++) {
                    Long sequence = keys.get(i);
                    EventVO event = sortedEvents.get(sequence);

                    Date time;
                    boolean estimated = false;
                    EventVO previousEvent;
                    // A non-active event with a status change date is pinned to that date, not
                    // estimated, whatever its type.
                    if (!EventStatusUTL.ACTIVE.equals(event.getStatus()) && event.getStatusChangedDate() != null) {
                        time = event.getStatusChangedDate();
                    } else {
                        switch (event.getEventType()) {
                            case SPECIFIC_DATETIME:
                                time = getDeadlineTime(event.getSpecificEventTime(), event.getDeadline());
                                break;

                            case RELATIVE_TO_PREVIOUS_EVENT:
                                // The first event in a template has no predecessor and therefore
                                // gets no time.
                                if (i == 0) {
                                    previousEvent = null;
                                } else {
                                    previousEvent = sortedEvents.get(keys.get(i - 1));
                                }

                                if (previousEvent != null) {
                                    switch (previousEvent.getStatus()) {
                                        // Example: a predecessor finished at 12:00 with a deadline
                                        // of 3600 seconds gives 13:00, as a firm time.
                                        case FINISHED:
                                            time = getDeadlineTime(previousEvent.getStatusChangedDate(), event.getDeadline());
                                            break;
                                        // An active predecessor only offers its own calculated
                                        // time, so the result is marked estimated. The result is
                                        // null when the predecessor has no time.
                                        case ACTIVE:
                                            time = getDeadlineTime(previousEvent.getCalculatedEventTime(), event.getDeadline());
                                            estimated = true;
                                            break;
                                        // Any other predecessor status leaves this event untimed.
                                        default:
                                            time = null;
                                            break;
                                    }
                                } else {
                                    time = null;
                                }
                                break;

                            // The ON_ and RELATIVE_TO_ variants share one rule: the matching order
                            // date plus the deadline seconds, or null when that date is missing.
                            case ON_ORDER_CREATE:
                            case RELATIVE_TO_ORDER_CREATE:
                                time = getDeadlineTime(event.getOrderDate(), event.getDeadline());
                                break;
                            case ON_ORDER_START:
                            case RELATIVE_TO_ORDER_START:
                                time = getDeadlineTime(event.getOrderRealStartDate(), event.getDeadline());
                                break;
                            case ON_ORDER_FINISH:
                                time = getDeadlineTime(event.getOrderFinishDate(), event.getDeadline());
                                break;

                            // Manual events and any type not listed get no calculated time.
                            case MANUAL:
                            default:
                                time = null;
                                break;
                        }
                    }
                    event.setCalculatedEventTime(time);
                    event.setEstimatedCalculation(estimated);
                }
            }
        }

        /**
         * Returns null for a missing base time instead of failing. A negative deadline moves the
         * time earlier.
         */
        private Date getDeadlineTime(Date originalTime, int deadline) {
            if (originalTime == null) {
                return null;
            } else {
                Calendar time = Calendar.getInstance();
                time.setTime(originalTime);
                time.add(Calendar.SECOND, deadline);
                return DateUTL.roundToMinutes(time).getTime();
            }
        }
    }


    public interface EventFilter {
        boolean isPassFiltering(EventVO event);
    }



    /**
     * Controls whether finished and dismissed events are shown beyond today. The flags set here
     * are read on every isPassFiltering call.
     */
    public static class DefaultEventFilter implements EventFilter {
        private boolean showDoneEvents;
        private boolean showDismissedEvents;

        public DefaultEventFilter(boolean showDoneEvents, boolean showDismissedEvents) {
            this.showDoneEvents = showDoneEvents;
            this.showDismissedEvents = showDismissedEvents;
        }

        @Override
        public boolean isPassFiltering(EventVO event) {
            boolean result = true;

            final boolean active = EventStatusUTL.ACTIVE.equals(event.getStatus());
            final boolean done = EventStatusUTL.FINISHED.equals(event.getStatus());
            final boolean dismissed = EventStatusUTL.DISMISSED.equals(event.getStatus());

            Date time;
            // For non-active events the status change date decides, when present. Active events
            // use the calculated time.
            if (event.getStatusChangedDate() != null && !EventStatusUTL.ACTIVE.equals(event.getStatus())) {
                time = event.getStatusChangedDate();
            } else {
                time = event.getCalculatedEventTime();
            }
            // isToday is also true for any time after now, so future days count as well.
            final boolean isToday = time != null && (DateUTL.isToday(time) || time.after(EventUTL.getNowDate()));

            // Hidden and UNKNOWN-type events are always rejected. A non-active event passes only
            // if it is finished and (showDoneEvents or isToday), or dismissed and
            // (showDismissedEvents or isToday); any other non-active status is rejected. Example:
            // with showDoneEvents false, an event finished yesterday is dropped while one finished
            // today is kept.
            if ( event.isHideEventOnMobile()
                    || EventTypeUTL.UNKNOWN.equals(event.getEventType())
                    || (!active && ((!done || (!showDoneEvents && !isToday)) && (!dismissed || (!showDismissedEvents && !isToday)))) ) {
                result = false;
            }

            return result;
        }
    }

    /**
     * Passes only active, non-hidden events of known type. The time is not considered.
     */
    public static class ActiveEventFilter implements EventFilter {
        @Override
        public boolean isPassFiltering(EventVO event) {
            boolean result = true;
            final boolean active = EventStatusUTL.ACTIVE.equals(event.getStatus());

            if (event.isHideEventOnMobile() || !active
                || EventTypeUTL.UNKNOWN.equals(event.getEventType())) {

                result = false;
            }
            return result;
        }
    }

    /**
     * Passes an event only if it is active, editable per isReadOnly, has a firm calculated time or
     * is MANUAL, and grants permission to the employee id held by SettingsCacheBLL.
     */
    public static class StatusChangeAvailabilityEventFilter implements EventFilter {
        @Override
        public boolean isPassFiltering(EventVO event) {
            boolean result = true;
            final boolean active = EventStatusUTL.ACTIVE.equals(event.getStatus());

            final boolean readOnly = EventUTL.isReadOnly(event);

            final boolean readyForDone = ((event.getCalculatedEventTime() != null && !event.isEstimatedCalculation())
                || EventTypeUTL.MANUAL.equals(event.getEventType()));

            // && binds tighter than ||. Permission therefore holds if
            // isEventMayFinishByMainParticipant and isHovedeier are both true, or
            // isEventMayFinishByAllParticipants is true, or isEventMayFinishByOfficialInCharge is
            // true and getSaksbehandler equals the cached employee id.
            final boolean canChange = event.isEventMayFinishByMainParticipant() && event.isHovedeier()
                || event.isEventMayFinishByAllParticipants()
                || event.isEventMayFinishByOfficialInCharge() && event.getSaksbehandler() == SettingsCacheBLL.getInstance().getEmployeeId();

            if (event.isHideEventOnMobile() || !active  ||  readOnly
                    || !readyForDone || !canChange
                || EventTypeUTL.UNKNOWN.equals(event.getEventType())) {

                result = false;
            }
            return result;
        }
    }

}
