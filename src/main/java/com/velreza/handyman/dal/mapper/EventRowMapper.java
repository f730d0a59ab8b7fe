/*
 * Reads one order event row into a new EventVO. Ids and foreign keys are read as longs, integer
 * codes for status, record change, event type and origin are converted to enums, and dates and
 * flags are read as they are. The order and customer columns at the end are read with fallback
 * values, unlike every other column here.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.EventRecordChangedUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;
import com.velreza.handyman.utl.enums.EventTemplateOriginUTL;
import com.velreza.handyman.utl.enums.EventTypeUTL;
import com.velreza.handyman.vo.EventVO;

public class EventRowMapper implements IRowMapperDCL<EventVO> {

	@Override
	public EventVO mapRow(ResultSetDCL rs, long rowNum) {
		EventVO model = new EventVO();

		model.setIdOrderEvent(rs.getLong("ID_OrderEvent"));
		model.setFrEventDefinition(rs.getLong("FR_EventDefinition"));
		model.setFrStatusChangedBy(rs.getLong("FR_StatusChangedBy"));
		model.setFrOrder(rs.getLong("FR_Order"));
		// Status, RecordChanged, EventType and Origin are stored as integer codes, and each one
		// passes through the valueOf(int) of its own enum type instead of being kept as a number.
		model.setStatus(EventStatusUTL.valueOf(rs.getInt("Status")));
		model.setSpecificEventTime(rs.getDate("SpecificEventTime"));
		model.setStatusChangedDate(rs.getDate("StatusChangedDate"));
		model.setFrReasonForDismissal(rs.getLong("FR_ReasonForDismissal"));
		model.setRecordChanged(EventRecordChangedUTL.valueOf(rs.getInt("RecordChanged")));
		model.setIdOrderEventTemplate(rs.getLong("ID_OrderEventTemplate"));
		model.setSequence(rs.getLong("Sequence"));
		model.setEventName(rs.getString("EventName"));
		model.setDescription(rs.getString("Description"));
		model.setEventType(EventTypeUTL.valueOf(rs.getInt("EventType")));
		// Deadline and Warning are plain ints copied unchanged, and no date arithmetic is done on
		// them here.
		model.setDeadline(rs.getInt("Deadline"));
		model.setWarning(rs.getInt("Warning"));
		// Six flags record who may finish the event and who may change its dates, each for the
		// official in charge, the main participant and all participants. Each flag is copied as
		// read.
		model.setEventMayFinishByOfficialInCharge(rs.getBoolean("EventMayFinishByOfficialInCharge"));
		model.setEventMayFinishByMainParticipant(rs.getBoolean("EventMayFinishByMainParticipant"));
		model.setEventMayFinishByAllParticipants(rs.getBoolean("EventMayFinishByAllParticipants"));
		model.setDatesMayBeChangedByOfficialInCharge(rs.getBoolean("DatesMayBeChangedByOfficialInCharge"));
		model.setDatesMayBeChangedByMainParticipant(rs.getBoolean("DatesMayBeChangedByMainParticipant"));
		model.setDatesMayBeChangedByAllParticipants(rs.getBoolean("DatesMayBeChangedByAllParticipants"));
		model.setHideEventOnMobile(rs.getBoolean("HideEventOnMobile"));
		model.setTemplateName(rs.getString("TemplateName"));
		model.setOrigin(EventTemplateOriginUTL.valueOf(rs.getInt("Origin")));
		// Unlike the columns above, these reads pass a fallback as the second argument. The
		// fallback is null for the order number, customer name and the three dates, false for
		// Hovedeier and 0 for Saksbehandler.
		model.setOrderNumber(rs.getString("OrderNumber", null));
		model.setCustomerName(rs.getString("CustomerName", null));
		model.setOrderDate(rs.getDate("OrderDate", null));
		model.setOrderRealStartDate(rs.getDate("OrderRealStartDate", null));
		model.setOrderFinishDate(rs.getDate("OrderFinishDate", null));
		model.setHovedeier(rs.getBoolean("Hovedeier", false));
		model.setSaksbehandler(rs.getLong("Saksbehandler", 0l));

		return model;
	}

}
