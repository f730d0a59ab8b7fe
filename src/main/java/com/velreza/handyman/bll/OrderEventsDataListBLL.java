package com.velreza.handyman.bll;

import android.content.Context;
import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.dal.OrderEventsPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EventChangeRequest;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.OrderTimeModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EventUTL;
import com.velreza.handyman.utl.EventWarningReceiver;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;
import com.velreza.handyman.utl.enums.EventTemplateOriginUTL;
import com.velreza.handyman.utl.enums.EventTypeUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.EventVO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Business logic related to data list model of order events.
 */
public class OrderEventsDataListBLL extends ADataListBLL {

	/**
	 * Order events persistence.
	 */
	private OrderEventsPVL eventsPVL = OrderEventsPVL.getInstance();

	/**
	 * Builds the events list model for the given order, or for all orders
	 * when the order id is 0.
	 * 
	 * Note that group with id=-999888 is used for events without status when
	 * no order is set and the tree structure view is selected.
	 */
	public ExpandableDataListModel getEventsModel(final DataListController.DataListParameters dataListParameters,
	        final long orderId) throws HandymanException {
		// The tree layout is chosen only when the checked filter is the tree view. Any other
		// filter gives a flat list.
		final boolean hasTree = FilterButtonModel.EVENTS_TREE_VIEW.getId() == dataListParameters.getFilterModel().getChecked();

		final ExpandableDataListModel eventsListModel = new ExpandableDataListModel();
		final List<EventVO> events = eventsPVL.getEvents(orderId);

		if (orderId == 0) {
			if (hasTree) { // All orders -> sort by event status, show tree
				        // structure
				final Map<EventUTL.EventStatus, List<EventVO>> result = EventUTL.sortEventsByEventStatusAndType(events, new EventUTL.DefaultEventFilter(
				        AppConfigUTL.getInstance().isShowDoneEvents(), AppConfigUTL.getInstance().isShowDismissedEvents()));
				Set<Map.Entry<EventUTL.EventStatus, List<EventVO>>> entrySet = result.entrySet();
				for (Map.Entry<EventUTL.EventStatus, List<EventVO>> key : entrySet) {
					long groupId = getGroupId(key.getKey());
					final String groupName = getGroupName(key.getKey());
					final DataModel groupModel = new DataModel(groupId, groupName);
					groupModel.addLabel(R.id.title, new Label(groupName));
					eventsListModel.addGroup(groupModel);
					for (EventVO event : key.getValue()) {
						addEventModel(event, groupId, orderId, eventsListModel);
					}
				}
			} else { // All orders -> display like a flat list
				List<EventVO> eventsFiltered = EventUTL.sortEventsByTime(events, new EventUTL.DefaultEventFilter(AppConfigUTL.getInstance()
				        .isShowDoneEvents(), AppConfigUTL.getInstance().isShowDismissedEvents()));
				// The flat view puts every event in one header-less group with id 0, and items
				// below are added under the same id 0.
				eventsListModel.addGroup(new DataModel(0l));
				eventsListModel.addGroupWithoutHeaderId(0l);
				for (final EventVO event : eventsFiltered) {
					addEventModel(event, 0, orderId, eventsListModel);
				}
			}
		} else { // Particular order.
			if (hasTree) {
				final Map<EventUTL.OrderTemplateKey, List<EventVO>> tempEventsByTemplate = EventUTL.sortEventsByTemplate(events,
				        new EventUTL.DefaultEventFilter(AppConfigUTL.getInstance().isShowDoneEvents(), AppConfigUTL.getInstance()
				                .isShowDismissedEvents()));
				for (final Map.Entry<EventUTL.OrderTemplateKey, List<EventVO>> eventsEntry : tempEventsByTemplate.entrySet()) {
					long templateId = eventsEntry.getKey().getTemplateId();
					final String templateName;
					// Template id 0 or an ORDER_CUSTOM origin gets the generic name. The group id
					// is still the template id, and events are added under it.
					if (templateId != 0 && !EventTemplateOriginUTL.ORDER_CUSTOM.equals((eventsEntry.getKey().getOrigin()))) {
						templateName = eventsEntry.getKey().getTemplateName();
					} else {
						templateName = getString(2131166631);
					}

					final DataModel dataModelGroup = new DataModel(templateId, templateName);
					dataModelGroup.addLabel(R.id.title, new Label(templateName));
					// Add group for the template header.
					eventsListModel.addGroup(dataModelGroup);
					for (final EventVO event : eventsEntry.getValue()) {
						addEventModel(event, templateId, orderId, eventsListModel);
					}
				}
			} else {
				// Particular order -> sort by time -> flat list structure
				final List<EventVO> eventsFiltered = EventUTL.sortEventsByTime(events, new EventUTL.DefaultEventFilter(AppConfigUTL
				        .getInstance().isShowDoneEvents(), AppConfigUTL.getInstance().isShowDismissedEvents()));
				eventsListModel.addGroup(new DataModel(0l));
				eventsListModel.addGroupWithoutHeaderId(0l);
				for (final EventVO event : eventsFiltered) {
					addEventModel(event, 0, orderId, eventsListModel);
				}
			}
		}

		return eventsListModel;
	}

	/**
	 * Return group id used for displaying event in tree structure with event
	 * status
	 * 
	 * @param key
	 *            event's status
	 * @return long id of group
	 */
	private long getGroupId(final EventUTL.EventStatus key) {
		// -999888 cannot clash with the ordinal-based ids below, which are never negative.
		if(key == null) {
			return -999888;
		}
		switch (key) {
		case DONE:
		case DISMISSED:
		case UPCOMING:
		case DEADLINE:
		case WARNING:
			return key.ordinal();
		}

		// WAITING and any status not listed share WAITING's ordinal as group id.
		return EventUTL.EventStatus.WAITING.ordinal();
	}

	/**
	 * Returns event status group name based on {@link EventUTL.EventStatus}.
	 * 
	 * @param key
	 *            {@link EventUTL.EventStatus}
	 * @return Returns group name.
	 */
	private String getGroupName(final EventUTL.EventStatus key) {
		if(key == null) {
			return getString(2131166574);
		}
		switch (key) {
		case DONE:
			return getString(2131166514);
		case DISMISSED:
			return getString(2131166507);
		case UPCOMING:
			return getString(2131166716);
		case DEADLINE:
			return getString(2131166634);
		case WARNING:
			return getString(2131166721);
		}
		// Statuses not listed get this name, matching the WAITING fallback in getGroupId.
		return getString(2131166349);
	}

	/**
	 * Computes and adds an event model to given list model.
	 * 
	 * @param event
	 *            as value object
	 * @param groupId
	 *            id of list group where is this event being added
	 * @param orderId
	 *            id of the displayed order, 0 for all orders
	 * @param eventsListModel
	 *            list model it will be added to
	 */
	private void addEventModel(final EventVO event, final long groupId, final long orderId,
	        final ExpandableDataListModel eventsListModel) {
		final DataModel eventModel = new DataModel(event.getIdOrderEvent(), event.getEventName());

		eventModel.setItemContent(DateUTL.roundToMinutes(event.getSpecificEventTime()));
		if (event.getCalculatedEventTime() != null || event.getStatusChangedDate() != null) {
			final Date compareDate;
			// The calculated time is used while the event is ACTIVE or has never changed status.
			// Otherwise the time of the last status change is used. compareDate is still null when
			// the chosen source is null.
			if (event.getStatusChangedDate() == null || EventStatusUTL.ACTIVE.equals(event.getStatus())) {
				compareDate = event.getCalculatedEventTime();
			} else {
				compareDate = event.getStatusChangedDate();
			}

			eventModel.setMarked(DateUTL.isToday(compareDate));

			final Label datetimeLabel = new Label(FormatterUTL.getEventDatetime(compareDate));
			final Integer timeTextColor;
			// An estimated time gets its own colour whatever the status.
			if (event.isEstimatedCalculation()) {
				timeTextColor = getColor(2131296350);
			} else {
				// Switching on a null enum throws NullPointerException, so a non-estimated event
				// reaching here needs a status.
				switch (event.getStatus()) {
				case FINISHED:
					timeTextColor = getColor(2131296346);
					break;
				case DISMISSED:
				case DISABLED:
				case STOPPED:
					timeTextColor = getColor(2131296345);
					break;
				default:
					timeTextColor = getColor(2131296436);
					break;
				}
			}
			datetimeLabel.setTextColor(timeTextColor);
			// Set as label for datetime (can be left or right aligned).
			eventModel.addLabel(2131493307, datetimeLabel);

			// Set right icon to "no data" mark if given compare date is null
			// (calculated date).
			if (compareDate == null && EventTypeUTL.SPECIFIC_DATETIME.equals(event.getEventType())) {
				// Icon group -1 also receives the status icon in populateIcons, which is added
				// after this one.
				eventModel.addIconToGroup(-1, new Icon(2130837869, 2131494169));
			}
		}

		// Add title label
		eventModel.addLabel(2131493309, new Label(event.getEventName()));

		// Add orderName
		if (orderId == 0) {
			// Rows show their order only when several orders are listed together.
			eventModel.addLabel(2131493308,
			        new Label(StringUTL.getOrderPickerButtonText(event.getFrOrder(), event.getOrderNumber(), event.getCustomerName())));
		}

		final EventUTL.EventStatus eventStatus = EventUTL.getEventStatus(event);
		populateIcons(event, eventModel, eventStatus);
		populateButtons(event, eventModel, orderId);

		// Add event model to given data list model.
		eventsListModel.addItemToGroup(groupId, eventModel);
	}

	/**
	 * Computes and adds icons for given event model.
	 * 
	 * @param event
	 *            {@link EventVO} event value object.
	 * @param eventModel
	 *            {@link DataModel} event model.
	 * @param eventStatus
	 *            {@link EventUTL.EventStatus} computed from given event value object.
	 */
	private void populateIcons(final EventVO event, final DataModel eventModel, final EventUTL.EventStatus eventStatus) {
		final Icon statusIcon = EventUTL.getEventIcon(eventStatus);
		statusIcon.setIconId(2131494166);
		eventModel.addIconToGroup(-1, statusIcon);
	}

	/**
	 * Computes and adds action buttons for given event model.
	 * 
	 * @param event
	 *            {@link EventVO} event value object.
	 * @param eventModel
	 *            {@link DataModel} event model.
	 */
	private void populateButtons(final EventVO event, final DataModel eventModel, final long orderId) {

		// Finish, dismiss and date-edit actions exist only for active, writable events. The
		// description and order buttons below are added for any status.
		if (EventStatusUTL.ACTIVE.equals(event.getStatus()) && !EventUTL.isReadOnly(event)) {
			// && binds tighter than ||, so this is true when a calculated time exists and is not
			// an estimate, or for any MANUAL event whatever its time.
			boolean eventDateOrEstimated = event.getCalculatedEventTime() != null && !event.isEstimatedCalculation()
			        || EventTypeUTL.MANUAL.equals(event.getEventType());

			// By precedence this reads: main participant who is hovedeier, or any participant, or
			// the official in charge whose saksbehandler equals the current employee id. The
			// employee check guards only the official-in-charge clause.
			boolean eventFinishable = eventDateOrEstimated
			 && (event.isEventMayFinishByMainParticipant() && event.isHovedeier()
			        || event.isEventMayFinishByAllParticipants() || event.isEventMayFinishByOfficialInCharge()
			        && event.getSaksbehandler() == _settingsCacheBLL.getEmployeeId());

			if (eventFinishable) {
				eventModel.addIconToGroup(2131494130, new Icon(2130837526, 2131492916));
				eventModel.addAction(2131492916, new ActionModel(520, event.getIdOrderEvent(),
				        EventStatusUTL.FINISHED, null, event.getFrOrder()));

				eventModel.addIconToGroup(2131494130, new Icon(2130837611, 2131492915));
				final List<CategoryBaseVO> categoryEventDismissal = _categoryCacheBLL.getCategoryEventDismissal();
				// Without dismissal categories the event is dismissed directly with reason 0.
				// Otherwise a separate action carrying only the event and order ids is used.
				if (categoryEventDismissal == null || categoryEventDismissal.isEmpty()) {
					eventModel.addAction(2131492915, new ActionModel(520, event.getIdOrderEvent(), EventStatusUTL.DISMISSED, 0l, event.getFrOrder()));
				} else {
					eventModel.addAction(2131492915, new ActionModel(49, event.getIdOrderEvent(), event.getFrOrder()));
				}
			}

			// Same precedence as the finish rule, but gated on the SPECIFIC_DATETIME type instead
			// of on the event having a usable time.
			boolean editDateTimeAllowed = EventTypeUTL.SPECIFIC_DATETIME.equals(event.getEventType())
			        && (event.isDatesMayBeChangedByMainParticipant() && event.isHovedeier()
			                || event.isDatesMayBeChangedByAllParticipants() || event.isDatesMayBeChangedByOfficialInCharge()
			                && event.getSaksbehandler() == _settingsCacheBLL.getEmployeeId());

			if (editDateTimeAllowed) {
				eventModel.addIconToGroup(2131494130, new Icon(2130837868, 2131492877));
				eventModel.addAction(2131492877,
				        new ActionModel(519, event.getIdOrderEvent()));
			}
		}

		if (!StringUTL.isBlank(event.getDescription())) {
			eventModel.addIconToGroup(2131494130, new Icon(2130837944, 2131492880));
			eventModel.addAction(2131492880, new ActionModel(216, event.getDescription()));
		}
		// Like the order name label, the open-order button appears only in the all-orders view,
		// where rows can belong to different orders.
		if (orderId == 0) {
			eventModel.addIconToGroup(2131494130, new Icon(2130837884, 2131492895));
			eventModel.addAction(2131492895, new ActionModel(3, event.getFrOrder()));
		}
	}

	/**
	 * Updates event's date to given value, rounded to minutes.
	 * 
	 * @param eventId
	 *            id of event.
	 * @param eventDate
	 *            {@link Date} new date.
	 */
	public void updateEventDate(final long eventId, final Date eventDate) {
		// The stored time is rounded to minutes, matching the rounded time set in addEventModel.
		eventsPVL.updateEventDate(eventId, DateUTL.roundToMinutes(eventDate));
	}

	/**
	 * Updates event's {@link EventStatusUTL} to given value.
	 * 
	 * @param eventId
	 *            id of event.
	 * @param newStatus
	 *            {@link EventStatusUTL} new status.
	 * @param context
	 */
	public static void updateEventStatus(final long eventId, final long orderId, final EventStatusUTL newStatus, Long reasonForDismissal,
	        final Context context) {
		// Order matters: the status is stored first, then the event's own alarm is removed, and
		// only then are dependant alarms recalculated.
		final Date now = EventUTL.getNowDate();
		OrderEventsPVL.getInstance().updateEventStatus(eventId, orderId, newStatus, now, reasonForDismissal);
		// Remove the alarm of the changed event.
		EventWarningReceiver.removeEventAlarm(eventId, context);
		updateEventDependantAlarms(eventId, newStatus, context);
	}

	/**
	 * Updates alarms for events that depends on given event which is no more
	 * active.
	 * 
	 * @param eventId
	 *            Long id of event that is changed.
	 * @param newStatus
	 *            {@link EventStatusUTL} new event status.
	 * @param context
	 *            {@link Context}
	 */
	public static void updateEventDependantAlarms(final long eventId, final EventStatusUTL newStatus, final Context context) {
		List<EventVO> events = OrderEventsPVL.getInstance().getTemplateForEvent(eventId);
		// A template with a single event has nothing depending on it. A DISMISSED status skips the
		// dependant update.
		if (events.size() > 1) {
			List<EventVO> dependantEvents = EventUTL.getDependantEvents(events, eventId);
			// It should be only first event dependant alarm to each event.
			if (!EventStatusUTL.DISMISSED.equals(newStatus) && dependantEvents.size() > 0) {
				EventWarningReceiver.updateEventAlarm(dependantEvents.get(0).getIdOrderEvent(), context, false);
			}
		}
	}

	/**
	 * Returns a {@link EventChangeRequest} object for given event id, new
	 * status and new date.
	 * 
	 * @param eventId
	 *            event id
	 * @param eventStatus
	 *            {@link EventStatusUTL} new status - can be null
	 * @param reasonForDismissal
	 *            reason for dismissal - can be null
	 * @param eventDate
	 *            {@link Date} new date - can be null
	 * @return {@link EventChangeRequest}
	 */
	public EventChangeRequest getEventChangeRequest(final long eventId, final EventStatusUTL eventStatus, final Long reasonForDismissal,
	        final Date eventDate) {
		// The event must exist, because its order id and stored fields are read unconditionally
		// below.
		final EventVO event = eventsPVL.getEvent(eventId);

		final boolean changeStatus = eventStatus != null;
		LoggerUTL.d(this.getClass(), "getEventChangeRequest: Event id = " + eventId);
		// A non-null status makes this a status change, so the date flag is false and the stored
		// specific time is sent. A null status makes it a date change with the given date. The
		// dismissal reason falls back to the stored one.
		return new EventChangeRequest(!changeStatus,
		        eventId,
		        event.getFrOrder(),
		        changeStatus ? eventStatus : null,
		        reasonForDismissal != null ? reasonForDismissal : event.getFrReasonForDismissal(),
		        !changeStatus ? eventDate : event.getSpecificEventTime());
	}

	/**
	 * Check for a local unsynchronized events.
	 * 
	 * @return boolean true if there are events to synchronize.
	 */
	public boolean hasUnsynchronizedEvents() {
		return eventsPVL.getUnsynchronizedEventsCount() > 0;
	}

	/**
	 * The format is "1;" plus comma-separated order ids for all orders, e.g. "1;12,15", or "0;"
	 * plus the single id, e.g. "0;42". With no orders the result is "1;".
	 */
	public String getRefreshEventsString(final long orderId) {
		final StringBuilder requestBuilder = new StringBuilder();
		if (orderId == 0) { // All orders
			requestBuilder.append("1;");
			final List<Long> allOrders = eventsPVL.getAllOrders();
			for (int i = 0; i < allOrders.size(); i++) {
				requestBuilder.append(allOrders.get(i));
				if (i < allOrders.size() - 1) {
					requestBuilder.append(",");
				}
			}
		} else { // Single order
			requestBuilder.append("0;").append(orderId);
		}
		return requestBuilder.toString();
	}

	/**
	 * This is a non-static inner class, so instances need an enclosing OrderEventsDataListBLL.
	 */
	public class EventSynchronizationInfo {

		private String timeSinceLastSync;
		private boolean fullSynchronization;
		private Date time;
		public boolean isExpired() {
			return expired;
		}

		private boolean expired;

		public EventSynchronizationInfo(final String timeSinceLastSync, final boolean fullSynchronization,
		        final Date time, boolean expired) {
			super();
			this.timeSinceLastSync = timeSinceLastSync;
			this.fullSynchronization = fullSynchronization;
			this.time = time;
			this.expired = expired;
		}

		public String getTimeSinceLastSync() {
			return timeSinceLastSync;
		}
	}

	/**
	 * Returns last synchronization information for given order.
	 * 
	 * @param orderId
	 *            {@link Long}
	 * @return Returns {@link EventSynchronizationInfo}
	 */
	public EventSynchronizationInfo getLastSynchronizationTime(final long orderId) {

		final Set<OrderTimeModel> eventOrdersTimeSet = AppConfigUTL.getInstance().getEventOrdersTime();
		final Date lastFullSyncTime = AppConfigUTL.getInstance().getLastFullSynchronizationTime();

		Date time = null;
		boolean fullSyncTime = true;
		EventSynchronizationInfo info;
		if (orderId == 0) {
			// All orders
			final Map<Long, Date> orderTimeMap = new HashMap<Long, Date>();
			for (final OrderTimeModel orderTime : eventOrdersTimeSet) {
				orderTimeMap.put(orderTime.getOrderId(), orderTime.getTime());
			}

			// Takes the oldest per-order sync time across orders that have events. Orders at 10:00
			// and 10:20 give 10:00. One order with no stored time forces the last full sync time
			// and ends the scan.
			for (final Long eventOrderId : eventsPVL.getOrdersForEvents()) {
				final Date eventTime = orderTimeMap.get(eventOrderId);
				if (eventTime == null) {
					time = lastFullSyncTime;
					fullSyncTime = true;
					break;
				} else if (time == null || eventTime.before(time)) {
					time = eventTime;
					fullSyncTime = false;
				}
			}

			// Also reached when no order has events, and fullSyncTime then keeps its initial true.
			if (time == null) {
				time = lastFullSyncTime;
			} else if (lastFullSyncTime != null && time.before(lastFullSyncTime)) {
				time = lastFullSyncTime;
				fullSyncTime = true;
			}

		} else {
			// Single order
			time = lastFullSyncTime;
			for (final OrderTimeModel orderTime : eventOrdersTimeSet) {
				if (orderTime.getOrderId() == orderId) {
					time = orderTime.getTime();
					fullSyncTime = false;
					break;
				}
			}
			if (time != null && lastFullSyncTime != null && time.before(lastFullSyncTime)) {
				time = lastFullSyncTime;
				fullSyncTime = true;
			}
		}
		// With no time at all, the info has no text, is flagged as not full and counts as expired.
		if (time == null) {
			fullSyncTime = false;
			info = new EventSynchronizationInfo(null, fullSyncTime, time, true);
		} else {
			// Expired after 30 minutes.
			boolean expired = (new Date().getTime() - time.getTime()) > 1800000L;
			// Elapsed time is passed in seconds, so 5,400,000 ms since the sync gives 5400.
			info = new EventSynchronizationInfo(getString(2131166569,
			        DateUTL.getTimeStringInHoursAndMinutes2((new Date().getTime()-time.getTime()) / 1000)), fullSyncTime, time,
			        expired );
		}
		return info;
	}

	/**
	 * Updates last synchronization time for given order id. This is called after
	 * successful synchronization request.
	 * 
	 * @param orderId
	 *            {@link Long}
	 */
	public void updateLastSynchronizationTime(final long orderId) {
		final Date time = new Date();
		final List<Long> orderIds = eventsPVL.getOrdersForEvents();
		// TreeSet orders and deduplicates through OrderTimeModel's compareTo, so the type must be
		// Comparable, or adding throws ClassCastException.
		final Set<OrderTimeModel> eventOrdersTimeSet = new TreeSet<OrderTimeModel>();
		// The stored set is rebuilt from getOrdersForEvents, so entries for orders that no longer
		// have events are dropped in both branches.
		if (orderId == 0) {
			// All orders -> set timestamp into all orders
			for (final Long eventOrderId : orderIds) {
				eventOrdersTimeSet.add(new OrderTimeModel(eventOrderId, time));
			}
		} else {
			// Single order -> set timestamp into only this order
			final Map<Long, Date> orderTimeMap = new HashMap<Long, Date>();
			for (final OrderTimeModel orderTime : AppConfigUTL.getInstance().getEventOrdersTime()) {
				orderTimeMap.put(orderTime.getOrderId(), orderTime.getTime());
			}
			// Other orders are kept only if they already had a stored time, and they keep that
			// time.
			for (final Long eventOrderId : orderIds) {
				// eventOrderId is a Long and orderId a long, so == unboxes and compares values. A
				// null element would throw NullPointerException.
				if (eventOrderId == orderId) {
					eventOrdersTimeSet.add(new OrderTimeModel(eventOrderId, time));
				} else {
					final Date eventTime = orderTimeMap.get(eventOrderId);
					if (eventTime != null) {
						eventOrdersTimeSet.add(new OrderTimeModel(eventOrderId, eventTime));
					}
				}
			}
		}
		AppConfigUTL.getInstance().setEventOrdersTime(eventOrdersTimeSet);
	}

	/**
	 * Sets last used order persistent local settings.
	 * 
	 * @param orderId
	 *            {@link Long}
	 */
	public void setOrderNumber(final long orderId) {
		_settingsLocalCacheBLL.setLastUsedOrder(orderId);
	}

	/**
	 * Returns id of an order for which the "real start date dialog" should be
	 * shown. If there is no such order returns 0.
	 * 
	 * @param orderIdInt
	 *            {@link Long} given order id. It can be 0 if all events should
	 *            be checked.
	 * 
	 * @return {@link Long} order id
	 */
	public long getOrderForRealStartDateDialog(final long orderIdInt) {
		long orderId;
		// The all-orders view never triggers the dialog, so 0 means both "no order" and "all
		// orders" to the caller.
		if (orderIdInt == 0) {
			// All orders.
			orderId = 0;
		} else if (displayRealStartDateDialog(orderIdInt, true)) {
			// One order
			orderId = orderIdInt;
		} else {
			orderId = 0;
		}
		return orderId;
	}
}
