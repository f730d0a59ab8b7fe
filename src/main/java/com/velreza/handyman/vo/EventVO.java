/*
 * Holds one event row together with the template settings it came from and a summary of its order,
 * as a mutable bean with a getter and setter for every field and no other logic. Callers fill it
 * field by field through the setters and read it back through the getters. Nothing is computed,
 * checked or copied on the way, so an instance is only as consistent as the code that filled it.
 * It has no equals or hashCode of its own, so two instances compare equal only when they are the
 * same object.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.EventRecordChangedUTL;
import com.velreza.handyman.utl.enums.EventStatusUTL;
import com.velreza.handyman.utl.enums.EventTemplateOriginUTL;
import com.velreza.handyman.utl.enums.EventTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class EventVO implements IVO {

    /**
     * The long identifiers and references below start at 0 and stay 0 until set, so an unset
     * reference cannot be told apart from one whose stored value is 0.
     */
    private long idOrderEvent;
    private long frEventDefinition;
    private long frOrder;
    private long frStatusChangedBy;
    /**
     * status stays null until setStatus is called; calling a method on it, or switching on it,
     * before then throws NullPointerException.
     */
    private EventStatusUTL status;
    /**
     * Three separate times are kept: a specific time, a calculated time and the time the status
     * last changed. The setters store the caller's Date object itself, so later changes to that
     * object show up here.
     */
    private Date specificEventTime;
    private Date calculatedEventTime;
    private Date statusChangedDate;
    private long frReasonForDismissal;
    private EventRecordChangedUTL recordChanged;
    private long idOrderEventTemplate;
    private long sequence;
    private String eventName;
    private String description;
    private EventTypeUTL eventType;
    /**
     * No unit or range is enforced for deadline and warning here, so negative values are kept as
     * given.
     */
    private int deadline;
    private int warning;
    /**
     * The first three flags say who may finish the event and the next three say who may change its
     * dates. Each flag is independent, so all six may be true or all false at once, and every one
     * defaults to false.
     */
    private boolean eventMayFinishByOfficialInCharge;
    private boolean eventMayFinishByMainParticipant;
    private boolean eventMayFinishByAllParticipants;
    private boolean datesMayBeChangedByOfficialInCharge;
	private boolean datesMayBeChangedByMainParticipant;
	private boolean datesMayBeChangedByAllParticipants;

	/**
	 * The fields from here on copy template and order data next to the event's own fields. Nothing
	 * ties them to frOrder or idOrderEventTemplate, so keeping them in step is up to whoever sets
	 * them.
	 */
	private boolean hideEventOnMobile;
	private String templateName;
	private EventTemplateOriginUTL origin;
	private String orderNumber;
	private String customerName;
	private Date orderDate;
	private Date orderRealStartDate;
	private Date orderFinishDate;
	/**
	 * hovedeier is a boolean and saksbehandler a long; both are stored as given, with no link to
	 * frStatusChangedBy or any other field.
	 */
	private boolean hovedeier;
	private long saksbehandler;

    //True if the record is estimated based on calculation
    private boolean estimatedCalculation;
	
	
	// Getters and Setters
	public long getIdOrderEvent() {
		return idOrderEvent;
	}
	public void setIdOrderEvent(long idOrderEvent) {
		this.idOrderEvent = idOrderEvent;
	}
	public long getFrEventDefinition() {
		return frEventDefinition;
	}
	public void setFrEventDefinition(long frEventDefinition) {
		this.frEventDefinition = frEventDefinition;
	}
	public long getFrStatusChangedBy() {
		return frStatusChangedBy;
	}
	public void setFrStatusChangedBy(long frStatusChangedBy) {
		this.frStatusChangedBy = frStatusChangedBy;
	}
	public long getFrOrder() {
		return frOrder;
	}
	public void setFrOrder(long frOrder) {
		this.frOrder = frOrder;
	}
	public EventStatusUTL getStatus() {
		return status;
	}
	public void setStatus(EventStatusUTL status) {
		this.status = status;
	}
	/**
	 * Returns the stored Date itself rather than a copy, so a caller that mutates the result
	 * changes this event's time as well.
	 */
	public Date getSpecificEventTime() {
		return specificEventTime;
	}
	public void setSpecificEventTime(Date specificEventTime) {
		this.specificEventTime = specificEventTime;
	}
	public Date getStatusChangedDate() {
		return statusChangedDate;
	}
	public void setStatusChangedDate(Date statusChangedDate) {
		this.statusChangedDate = statusChangedDate;
	}
	public long getFrReasonForDismissal() {
		return frReasonForDismissal;
	}
	public void setFrReasonForDismissal(long frReasonForDismissal) {
		this.frReasonForDismissal = frReasonForDismissal;
	}
	public EventRecordChangedUTL getRecordChanged() {
		return recordChanged;
	}
	public void setRecordChanged(EventRecordChangedUTL recordChanged) {
		this.recordChanged = recordChanged;
	}
	public long getIdOrderEventTemplate() {
		return idOrderEventTemplate;
	}
	public void setIdOrderEventTemplate(long idOrderEventTemplate) {
		this.idOrderEventTemplate = idOrderEventTemplate;
	}
	public long getSequence() {
		return sequence;
	}
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public EventTypeUTL getEventType() {
		return eventType;
	}
	public void setEventType(EventTypeUTL eventType) {
		this.eventType = eventType;
	}
	public int getDeadline() {
		return deadline;
	}
	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}
	public int getWarning() {
		return warning;
	}
	public void setWarning(int warning) {
		this.warning = warning;
	}
	public boolean isEventMayFinishByOfficialInCharge() {
		return eventMayFinishByOfficialInCharge;
	}
	public void setEventMayFinishByOfficialInCharge(
			boolean eventMayFinishByOfficialInCharge) {
		this.eventMayFinishByOfficialInCharge = eventMayFinishByOfficialInCharge;
	}
	public boolean isEventMayFinishByMainParticipant() {
		return eventMayFinishByMainParticipant;
	}
	public void setEventMayFinishByMainParticipant(
			boolean eventMayFinishByMainParticipant) {
		this.eventMayFinishByMainParticipant = eventMayFinishByMainParticipant;
	}
	public boolean isEventMayFinishByAllParticipants() {
		return eventMayFinishByAllParticipants;
	}
	public void setEventMayFinishByAllParticipants(
			boolean eventMayFinishByAllParticipants) {
		this.eventMayFinishByAllParticipants = eventMayFinishByAllParticipants;
	}
	public boolean isDatesMayBeChangedByOfficialInCharge() {
		return datesMayBeChangedByOfficialInCharge;
	}
	public void setDatesMayBeChangedByOfficialInCharge(
			boolean datesMayBeChangedByOfficialInCharge) {
		this.datesMayBeChangedByOfficialInCharge = datesMayBeChangedByOfficialInCharge;
	}
	public boolean isDatesMayBeChangedByMainParticipant() {
		return datesMayBeChangedByMainParticipant;
	}
	public void setDatesMayBeChangedByMainParticipant(
			boolean datesMayBeChangedByMainParticipant) {
		this.datesMayBeChangedByMainParticipant = datesMayBeChangedByMainParticipant;
	}
	public boolean isDatesMayBeChangedByAllParticipants() {
		return datesMayBeChangedByAllParticipants;
	}
	public void setDatesMayBeChangedByAllParticipants(
			boolean datesMayBeChangedByAllParticipants) {
		this.datesMayBeChangedByAllParticipants = datesMayBeChangedByAllParticipants;
	}
	public boolean isHideEventOnMobile() {
		return hideEventOnMobile;
	}
	public void setHideEventOnMobile(boolean hideEventOnMobile) {
		this.hideEventOnMobile = hideEventOnMobile;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public EventTemplateOriginUTL getOrigin() {
		return origin;
	}
	public void setOrigin(EventTemplateOriginUTL origin) {
		this.origin = origin;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public Date getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}
	public Date getOrderRealStartDate() {
		return orderRealStartDate;
	}
	public void setOrderRealStartDate(Date orderRealStartDate) {
		this.orderRealStartDate = orderRealStartDate;
	}
	public Date getOrderFinishDate() {
		return orderFinishDate;
	}
	public void setOrderFinishDate(Date orderFinishDate) {
		this.orderFinishDate = orderFinishDate;
	}
	public boolean isHovedeier() {
		return hovedeier;
	}
	public void setHovedeier(boolean hovedeier) {
		this.hovedeier = hovedeier;
	}
	public long getSaksbehandler() {
		return saksbehandler;
	}
	public void setSaksbehandler(long saksbehandler) {
		this.saksbehandler = saksbehandler;
	}
	/**
	 * Sits alongside specificEventTime; the class does not choose between the two, so a reader
	 * picks which to use, for instance by checking isEstimatedCalculation.
	 */
	public Date getCalculatedEventTime() {
		return calculatedEventTime;
	}
	public void setCalculatedEventTime(Date calculatedEventTime) {
		this.calculatedEventTime = calculatedEventTime;
	}
	public boolean isEstimatedCalculation() {
		return estimatedCalculation;
	}
	/**
	 * The flag is set independently of calculatedEventTime; setting it does not fill, clear or
	 * recompute any date.
	 */
	public void setEstimatedCalculation(boolean estimatedCalculation) {
		this.estimatedCalculation = estimatedCalculation;
	}
}
