/*
 * Describes one checklist attached to an order, as read from a ChecklistType XML element by the
 * Simple XML framework: header values such as names, type ID, grouping codes and phase, signature
 * data for customer and participant, and the nested OSCChecklist that carries the checks. Every
 * element is optional, so absent text leaves null and absent numbers leave 0. Callers reach
 * individual checks through getChecklist().getChecklistItems(), which needs a null test first when
 * the Checklist element was missing. The accessors only pass values through and do no validation.
 */
package com.velreza.handyman.vo.orderSpecificChecklist;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict root: elements with no matching field are ignored instead of making the read fail.
 */
@Root(name = "ChecklistType", strict = false)
public class OSCChecklistType implements IVO {

	/**
	 * Keeps Java serialization through IVO stable; changing it makes earlier serialized
	 * ChecklistType objects fail to deserialize.
	 */
	private static final long serialVersionUID = 2094848288018983756L;

	/**
	 * Filled only by deserialization, since there is no setter; stays null when the Checklist
	 * element is absent, and because OSCChecklist is also an IVO the whole tree serializes with
	 * this object.
	 */
	@Element(name = "Checklist", required = false)
	private OSCChecklist checklist;

	@Element(name = "ChecklistName", required = false)
	private String checklistName;

	@Element(name = "ChecklistTypeID", required = false)
	private long checklistTypeID;

	@Element(name = "ChecklistTypeName", required = false)
	private String checklistTypeName;

	@Element(name = "Comment", required = false)
	private String comment;

	/**
	 * Kept as the string received from the XML; this class neither decodes nor checks it.
	 */
	@Element(name = "CustomerSignature", required = false)
	private String customerSignature;

	/**
	 * Dates are held as raw XML text; nothing here parses them or checks their format, so
	 * comparisons must parse them first.
	 */
	@Element(name = "CustomerSignatureDate", required = false)
	private String customerSignatureDate;

	/**
	 * Numeric flags like this one default to 0 when their element is missing, so an explicit 0
	 * cannot be told apart from an absent element.
	 */
	@Element(name = "CustomerSignatureMandatory", required = false)
	private long customerSignatureMandatory;

	@Element(name = "CustomerSignatureName", required = false)
	private String customerSignatureName;

	@Element(name = "DeleteOnClientNotAllowed", required = false)
	private long deleteOnClientNotAllowed;

	/**
	 * Stored as long rather than boolean, so any number read from the XML is kept unchanged for
	 * the caller to interpret.
	 */
	@Element(name = "Finished", required = false)
	private long finished;

	/**
	 * Grouping codes are plain optional strings; null when their elements are absent.
	 */
	@Element(name = "KB1", required = false)
	private String kB1;

	@Element(name = "KB2", required = false)
	private String kB2;

	@Element(name = "Locked", required = false)
	private String locked;

	@Element(name = "OrderNo", required = false)
	private String orderNo;

	@Element(name = "ParticipantSignature", required = false)
	private String participantSignature;

	@Element(name = "ParticipantSignatureDate", required = false)
	private String participantSignatureDate;

	@Element(name = "ParticipantSignatureMandatory", required = false)
	private long participantSignatureMandatory;

	@Element(name = "Phase", required = false)
	private String phase;

	@Element(name = "SignatureTextCustomer", required = false)
	private String signatureTextCustomer;

	@Element(name = "SignatureTextUser", required = false)
	private String signatureTextUser;


	/**
	 * Returns the nested checklist object itself, so changes to its check list are seen by every
	 * holder of this ChecklistType.
	 */
	public OSCChecklist getChecklist() {
		return checklist;
	}

	public long getFinished() {
		return finished;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}

	public String getParticipantSignatureDate() {
		return participantSignatureDate;
	}

	public void setParticipantSignatureDate(String participantSignatureDate) {
		this.participantSignatureDate = participantSignatureDate;
	}
	
	public String getChecklistName() {
		return checklistName;
	}
	
	public void setChecklistName(String checklistName) {
		this.checklistName = checklistName;
	}

	public String getChecklistTypeName() {
		return checklistTypeName;
	}

	public void setChecklistTypeName(String checklistTypeName) {
		this.checklistTypeName = checklistTypeName;
	}

	public long getChecklistTypeID() {
		return checklistTypeID;
	}

	public void setChecklistTypeID(long checklistTypeID) {
		this.checklistTypeID = checklistTypeID;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getkB1() {
		return kB1;
	}

	public void setkB1(String kB1) {
		this.kB1 = kB1;
	}

	public String getkB2() {
		return kB2;
	}

	public void setkB2(String kB2) {
		this.kB2 = kB2;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public long getParticipantSignatureMandatory() {
		return participantSignatureMandatory;
	}

	public void setParticipantSignatureMandatory(long participantSignatureMandatory) {
		this.participantSignatureMandatory = participantSignatureMandatory;
	}

	public String getCustomerSignatureDate() {
		return customerSignatureDate;
	}

	public void setCustomerSignatureDate(String customerSignatureDate) {
		this.customerSignatureDate = customerSignatureDate;
	}

	public String getParticipantSignature() {
		return participantSignature;
	}

	public void setParticipantSignature(String participantSignature) {
		this.participantSignature = participantSignature;
	}

	public String getSignatureTextCustomer() {
		return signatureTextCustomer;
	}

	public void setSignatureTextCustomer(String signatureTextCustomer) {
		this.signatureTextCustomer = signatureTextCustomer;
	}

	public String getSignatureTextUser() {
		return signatureTextUser;
	}

	public void setSignatureTextUser(String signatureTextUser) {
		this.signatureTextUser = signatureTextUser;
	}

	public long getDeleteOnClientNotAllowed() {
		return deleteOnClientNotAllowed;
	}

	public void setDeleteOnClientNotAllowed(long deleteOnClientNotAllowed) {
		this.deleteOnClientNotAllowed = deleteOnClientNotAllowed;
	}

	public long getCustomerSignatureMandatory() {
		return customerSignatureMandatory;
	}

	public void setCustomerSignatureMandatory(long customerSignatureMandatory) {
		this.customerSignatureMandatory = customerSignatureMandatory;
	}

	public String getCustomerSignature() {
		return customerSignature;
	}

	public void setCustomerSignature(String customerSignature) {
		this.customerSignature = customerSignature;
	}

	public String getCustomerSignatureName() {
		return customerSignatureName;
	}

	public void setCustomerSignatureName(String customerSignatureName) {
		this.customerSignatureName = customerSignatureName;
	}

}
