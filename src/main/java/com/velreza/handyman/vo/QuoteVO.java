/*
 * Holds one quote's data as a mutable bean: long reference ids, a customer address and a separate
 * workplace address, status and dates, three grouping slots, pricing settings, and binary payloads
 * for the customer signature, the grouping lists and the quote report. Every field is reached only
 * through its getter and setter, and no method checks, converts or links values. Callers fill the
 * object field by field and read it back the same way. clone yields a shallow copy, so arrays and
 * Date objects stay shared between the copy and the original.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EQuoteOrderDocumentDetailsUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderOrderTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderPricingTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteStatusUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * There is no declared constructor, so a new instance starts with every long at 0, every boolean
 * false, fixedPrice at 0.0 and every object field null. An unset field cannot be told apart from
 * one explicitly set to that default.
 */
public class QuoteVO implements IVO {

	/**
	 * Java serialization compares this fixed value when reading a stream. Changing it makes bytes
	 * written with the old value fail to deserialize, even if the fields match.
	 */
	private static final long serialVersionUID = -4777596083080949798L;

	//######################################################################################
	//### Attributes
	//######################################################################################
	private long idQuoteOrder;
	/**
	 * These reference ids are primitive longs, so "not set" reads as 0 rather than null. Code that
	 * treats 0 as "no link" depends on that default and on no caller storing 0 for a real record.
	 */
	private long frKunde;
	private long frAnsatte;
	private long frAnsattResponsible;
	private long frContract;
	private long frInstallation;
	/**
	 * This string id is kept next to the numeric idQuoteOrder. Nothing here keeps the two in step,
	 * so updating one leaves the other as it was.
	 */
	private String idBackoffice;
	private String name;
	private String customerBackofficeId;
	private String customerName;
	/**
	 * The signature bytes and customerSignatureName are separate fields. Setting one never clears
	 * or changes the other.
	 */
	private byte[] customerSignature;
	private String customerSignatureName;
	/**
	 * The customer address block is independent of the workplace block declared further down.
	 * Nothing copies one into the other, so a caller that wants them equal must set both.
	 */
	private String customerAddressName;
	private String customerAddress1;
	private String customerAddress2;
	private String customerAddress3;
	private String customerAddress4;
	private String customerStreetNo;
	private String customerPostcode;
	private String customerTown;
	private String customerCountry;
	private String customerCompanyNo;
	/**
	 * customerBusiness and customerCompanyNo are not tied together. A company number can be stored
	 * while the flag is false, and the flag can be true with a null number.
	 */
	private boolean customerBusiness;
	/**
	 * Coordinates are whole long values. This class applies no scaling and no range check, so any
	 * fraction must be encoded by callers before storing.
	 */
	private long customerLatitude;
	private long customerLongitude;
	/**
	 * The workplace address mirrors the customer fields name for name, but it is stored on its
	 * own. It keeps its own pair of long coordinates with the same lack of scaling.
	 */
	private String workplaceAddressName;
	private String workplaceAddress1;
	private String workplaceAddress2;
	private String workplaceAddress3;
	private String workplaceAddress4;
	private String workplaceStreetNo;
	private String workplacePostcode;
	private String workplaceTown;
	private String workplaceCountry;
	private long workplaceLatitude;
	private long workplaceLongitude;
	/**
	 * status is an enum reference that can be null. Changing it here does not touch
	 * statusChangedDate.
	 */
	private EQuoteStatusUTL status;
	/**
	 * java.util.Date is mutable, and the getters and setters pass the same instance through.
	 * Calling setTime on a returned Date changes the value held by this object and by any clone
	 * sharing it.
	 */
	private Date createDate;
	private Date statusChangedDate;
	private Date validUntil;
	private String recipientName;
	private String recipientEmail;
	private String recipientPhone;
	/**
	 * These further reference ids follow the same rule as the earlier ones: a primitive long that
	 * defaults to 0 and is never validated.
	 */
	private long frTermsOfPayment;
	private long frReasonToReject;
	private long frRepairCause;
	private long frMainCategory;
	private long frExtraCategory1;
	private long frExtraCategory2;
	private long frInstallationServiceLevel;
	private long frDepartment;
	/**
	 * groupingsRequired is a plain flag with no link to the per-slot fields. Setting it true does
	 * not force any of grouping1InUse to grouping3InUse on.
	 */
	private boolean groupingsRequired;
	/**
	 * Groupings come in three numbered slots. Each slot has an in-use flag, a default value and a
	 * byte list, and the class never checks that a slot marked in use has a default or a list.
	 */
	private boolean grouping1InUse;
	private boolean grouping2InUse;
	private boolean grouping3InUse;
	private String grouping1DefaultValue;
	private String grouping2DefaultValue;
	private String grouping3DefaultValue;
	/**
	 * The grouping lists are opaque byte arrays whose layout is not interpreted anywhere in this
	 * class. They are stored and returned by reference.
	 */
	private byte[] grouping1List;
	private byte[] grouping2List;
	private byte[] grouping3List;
	private EQuoteOrderOrderTypeUTL quoteOrderType;
	/**
	 * fixedPrice is a binary double. Amounts such as 0.1 + 0.2 come out as 0.30000000000000004
	 * rather than exactly 0.3, so exact comparisons or sums of stored prices can drift.
	 */
	private double fixedPrice;
	/**
	 * pricingType, fixedPrice and groupingForPricing are independent fields. Nothing here makes
	 * fixedPrice depend on the pricing type chosen.
	 */
	private EQuoteOrderPricingTypeUTL pricingType;
	private Date plannedStartDate;
	private Date plannedFinishDate;
	private EQuoteOrderGroupingUTL groupingForPricing;
	private String customerReference;
	private String requisition;
	private String mainOrder;
	private String customerDefectDescription;
	/**
	 * The quote report is held as raw bytes. Like the other arrays, it is shared rather than
	 * copied on get, set and clone.
	 */
	private byte[] quoteReport;
	private EAmountLimitExceededStatus amountLimitExceededStatus;
	private EQuoteOrderDocumentDetailsUTL documentDetails;

	//######################################################################################
	//### Methods
	//######################################################################################
	@Override
	public QuoteVO clone() throws CloneNotSupportedException {
		// Object.clone copies each field value, so primitives and enum references are duplicated,
		// but the byte arrays and Date instances are the same objects in both copies. The
		// covariant return type saves callers a cast. Object.clone throws
		// CloneNotSupportedException when the runtime class is not Cloneable.
		return (QuoteVO) super.clone();
	}
	
	//######################################################################################
	//### Standard Getters/Setters
	//######################################################################################
	public long getIdQuoteOrder() {
		return idQuoteOrder;
	}
	/**
	 * The id is stored as given. Zero and negative values are accepted without complaint.
	 */
	public void setIdQuoteOrder(long idQuoteOrder) {
		this.idQuoteOrder = idQuoteOrder;
	}
	public long getFrKunde() {
		return frKunde;
	}
	public void setFrKunde(long frKunde) {
		this.frKunde = frKunde;
	}
	public long getFrAnsatte() {
		return frAnsatte;
	}
	public void setFrAnsatte(long frAnsatte) {
		this.frAnsatte = frAnsatte;
	}
	public long getFrContract() {
		return frContract;
	}
	public void setFrContract(long frContract) {
		this.frContract = frContract;
	}
	public long getFrInstallation() {
		return frInstallation;
	}
	public void setFrInstallation(long frInstallation) {
		this.frInstallation = frInstallation;
	}
	
	public long getFrAnsattResponsible() {
		return frAnsattResponsible;
	}
	public void setFrAnsattResponsible(long frAnsattResponsible) {
		this.frAnsattResponsible = frAnsattResponsible;
	}
	public String getIdBackoffice() {
		return idBackoffice;
	}
	public void setIdBackoffice(String idBackoffice) {
		this.idBackoffice = idBackoffice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCustomerBackofficeId() {
		return customerBackofficeId;
	}
	public void setCustomerBackofficeId(String customerBackofficeId) {
		this.customerBackofficeId = customerBackofficeId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerAddressName() {
		return customerAddressName;
	}
	public void setCustomerAddressName(String customerAddressName) {
		this.customerAddressName = customerAddressName;
	}
	public String getCustomerAddress1() {
		return customerAddress1;
	}
	public void setCustomerAddress1(String customerAddress1) {
		this.customerAddress1 = customerAddress1;
	}
	public String getCustomerAddress2() {
		return customerAddress2;
	}
	public void setCustomerAddress2(String customerAddress2) {
		this.customerAddress2 = customerAddress2;
	}
	public String getCustomerAddress3() {
		return customerAddress3;
	}
	public void setCustomerAddress3(String customerAddress3) {
		this.customerAddress3 = customerAddress3;
	}
	public String getCustomerAddress4() {
		return customerAddress4;
	}
	public void setCustomerAddress4(String customerAddress4) {
		this.customerAddress4 = customerAddress4;
	}
	public String getCustomerStreetNo() {
		return customerStreetNo;
	}
	public void setCustomerStreetNo(String customerStreetNo) {
		this.customerStreetNo = customerStreetNo;
	}
	public String getCustomerPostcode() {
		return customerPostcode;
	}
	public void setCustomerPostcode(String customerPostcode) {
		this.customerPostcode = customerPostcode;
	}
	public String getCustomerTown() {
		return customerTown;
	}
	public void setCustomerTown(String customerTown) {
		this.customerTown = customerTown;
	}
	public String getCustomerCountry() {
		return customerCountry;
	}
	public void setCustomerCountry(String customerCountry) {
		this.customerCountry = customerCountry;
	}
	public boolean isCustomerBusiness() {
		return customerBusiness;
	}
	public void setCustomerBusiness(boolean customerBusiness) {
		this.customerBusiness = customerBusiness;
	}
	public String getCustomerCompanyNo() {
		return customerCompanyNo;
	}
	public void setCustomerCompanyNo(String customerCompanyNo) {
		this.customerCompanyNo = customerCompanyNo;
	}
	public long getCustomerLatitude() {
		return customerLatitude;
	}
	public void setCustomerLatitude(long customerLatitude) {
		this.customerLatitude = customerLatitude;
	}
	public long getCustomerLongitude() {
		return customerLongitude;
	}
	public void setCustomerLongitude(long customerLongitude) {
		this.customerLongitude = customerLongitude;
	}
	public String getWorkplaceAddressName() {
		return workplaceAddressName;
	}
	public void setWorkplaceAddressName(String workplaceAddressName) {
		this.workplaceAddressName = workplaceAddressName;
	}
	public String getWorkplaceAddress1() {
		return workplaceAddress1;
	}
	public void setWorkplaceAddress1(String workplaceAddress1) {
		this.workplaceAddress1 = workplaceAddress1;
	}
	public String getWorkplaceAddress2() {
		return workplaceAddress2;
	}
	public void setWorkplaceAddress2(String workplaceAddress2) {
		this.workplaceAddress2 = workplaceAddress2;
	}
	public String getWorkplaceAddress3() {
		return workplaceAddress3;
	}
	public void setWorkplaceAddress3(String workplaceAddress3) {
		this.workplaceAddress3 = workplaceAddress3;
	}
	public String getWorkplaceAddress4() {
		return workplaceAddress4;
	}
	public void setWorkplaceAddress4(String workplaceAddress4) {
		this.workplaceAddress4 = workplaceAddress4;
	}
	public String getWorkplaceStreetNo() {
		return workplaceStreetNo;
	}
	public void setWorkplaceStreetNo(String workplaceStreetNo) {
		this.workplaceStreetNo = workplaceStreetNo;
	}
	public String getWorkplacePostcode() {
		return workplacePostcode;
	}
	public void setWorkplacePostcode(String workplacePostcode) {
		this.workplacePostcode = workplacePostcode;
	}
	public String getWorkplaceTown() {
		return workplaceTown;
	}
	public void setWorkplaceTown(String workplaceTown) {
		this.workplaceTown = workplaceTown;
	}
	public String getWorkplaceCountry() {
		return workplaceCountry;
	}
	public void setWorkplaceCountry(String workplaceCountry) {
		this.workplaceCountry = workplaceCountry;
	}
	public long getWorkplaceLatitude() {
		return workplaceLatitude;
	}
	public void setWorkplaceLatitude(long workplaceLatitude) {
		this.workplaceLatitude = workplaceLatitude;
	}
	public long getWorkplaceLongitude() {
		return workplaceLongitude;
	}
	public void setWorkplaceLongitude(long workplaceLongitude) {
		this.workplaceLongitude = workplaceLongitude;
	}
	public boolean isGroupingsRequired() {
		return groupingsRequired;
	}
	public void setGroupingsRequired(boolean groupingsRequired) {
		this.groupingsRequired = groupingsRequired;
	}
	public boolean isGrouping1InUse() {
		return grouping1InUse;
	}
	public void setGrouping1InUse(boolean grouping1InUse) {
		this.grouping1InUse = grouping1InUse;
	}
	public boolean isGrouping2InUse() {
		return grouping2InUse;
	}
	public void setGrouping2InUse(boolean grouping2InUse) {
		this.grouping2InUse = grouping2InUse;
	}
	public boolean isGrouping3InUse() {
		return grouping3InUse;
	}
	public void setGrouping3InUse(boolean grouping3InUse) {
		this.grouping3InUse = grouping3InUse;
	}
	public String getGrouping1DefaultValue() {
		return grouping1DefaultValue;
	}
	public void setGrouping1DefaultValue(String grouping1DefaultValue) {
		this.grouping1DefaultValue = grouping1DefaultValue;
	}
	public String getGrouping2DefaultValue() {
		return grouping2DefaultValue;
	}
	public void setGrouping2DefaultValue(String grouping2DefaultValue) {
		this.grouping2DefaultValue = grouping2DefaultValue;
	}
	public String getGrouping3DefaultValue() {
		return grouping3DefaultValue;
	}
	public void setGrouping3DefaultValue(String grouping3DefaultValue) {
		this.grouping3DefaultValue = grouping3DefaultValue;
	}
	public byte[] getGrouping1List() {
		return grouping1List;
	}
	public void setGrouping1List(byte[] grouping1List) {
		this.grouping1List = grouping1List;
	}
	public byte[] getGrouping2List() {
		return grouping2List;
	}
	public void setGrouping2List(byte[] grouping2List) {
		this.grouping2List = grouping2List;
	}
	public byte[] getGrouping3List() {
		return grouping3List;
	}
	public void setGrouping3List(byte[] grouping3List) {
		this.grouping3List = grouping3List;
	}
	/**
	 * This returns the stored array itself. Writing into it alters the signature held here and in
	 * any clone.
	 */
	public byte[] getCustomerSignature() {
		return customerSignature;
	}
	/**
	 * The caller's array reference is kept, so later writes to that array by the caller show up in
	 * this object.
	 */
	public void setCustomerSignature(byte[] customerSignature) {
		this.customerSignature = customerSignature;
	}
	public String getCustomerSignatureName() {
		return customerSignatureName;
	}
	public void setCustomerSignatureName(String customerSignatureName) {
		this.customerSignatureName = customerSignatureName;
	}

	public long getFrMainCategory() {
		return frMainCategory;
	}
	public void setFrMainCategory(long frMainCategory) {
		this.frMainCategory = frMainCategory;
	}

	public long getFrExtraCategory1() {
		return frExtraCategory1;
	}
	public void setFrExtraCategory1(long frExtraCategory1) {
		this.frExtraCategory1 = frExtraCategory1;
	}

	public long getFrExtraCategory2() {
		return frExtraCategory2;
	}
	public void setFrExtraCategory2(long frExtraCategory2) {
		this.frExtraCategory2 = frExtraCategory2;
	}

	public EQuoteStatusUTL getStatus() {
		return status;
	}
	/**
	 * Only the enum is replaced. A caller that needs statusChangedDate to match must call
	 * setStatusChangedDate as a separate step.
	 */
	public void setStatus(EQuoteStatusUTL status) {
		this.status = status;
	}

	/**
	 * This returns the held Date instance, not a copy.
	 */
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getStatusChangedDate() {
		return statusChangedDate;
	}
	public void setStatusChangedDate(Date statusChangedDate) {
		this.statusChangedDate = statusChangedDate;
	}

	public Date getValidUntil() {
		return validUntil;
	}
	/**
	 * validUntil is not compared with createDate or the current time, so a date in the past is
	 * stored as is.
	 */
	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public String getRecipientName() {
		return recipientName;
	}
	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getRecipientEmail() {
		return recipientEmail;
	}
	public void setRecipientEmail(String recipientEmail) {
		this.recipientEmail = recipientEmail;
	}

	public String getRecipientPhone() {
		return recipientPhone;
	}
	public void setRecipientPhone(String recipientPhone) {
		this.recipientPhone = recipientPhone;
	}

	public long getFrTermsOfPayment() {
		return frTermsOfPayment;
	}
	public void setFrTermsOfPayment(long frTermsOfPayment) {
		this.frTermsOfPayment = frTermsOfPayment;
	}

	public long getFrReasonToReject() {
		return frReasonToReject;
	}
	public void setFrReasonToReject(long frReasonToReject) {
		this.frReasonToReject = frReasonToReject;
	}

	public long getFrRepairCause() {
		return frRepairCause;
	}
	public void setFrRepairCause(long frRepairCause) {
		this.frRepairCause = frRepairCause;
	}

	/**
	 * @return the frDepartment
	 */
	public long getFrDepartment() {
		return frDepartment;
	}
	public void setFrDepartment(long frDepartment) {
		this.frDepartment = frDepartment;
	}

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialVersionUID() {
		// This static accessor returns the serialization constant above and does not depend on any
		// instance.
		return serialVersionUID;
	}

	/**
	 * @return the frInstallationServiceLevel
	 */
	public long getFrInstallationServiceLevel() {
		return frInstallationServiceLevel;
	}
	public void setFrInstallationServiceLevel(long frInstallationServiceLevel) {
		this.frInstallationServiceLevel = frInstallationServiceLevel;
	}

	/**
	 * @return the quoteOrderType
	 */
	public EQuoteOrderOrderTypeUTL getQuoteOrderType() {
		return quoteOrderType;
	}
	public void setQuoteOrderType(EQuoteOrderOrderTypeUTL quoteOrderType) {
		this.quoteOrderType = quoteOrderType;
	}

	/**
	 * @return the fixedPrice
	 */
	public double getFixedPrice() {
		return fixedPrice;
	}
	/**
	 * Any double is accepted, including negatives, NaN and infinities. Validation, if any, has to
	 * happen before this call.
	 */
	public void setFixedPrice(double fixedPrice) {
		this.fixedPrice = fixedPrice;
	}

	/**
	 * @return the pricingType
	 */
	public EQuoteOrderPricingTypeUTL getPricingType() {
		return pricingType;
	}
	public void setPricingType(EQuoteOrderPricingTypeUTL pricingType) {
		this.pricingType = pricingType;
	}

	/**
	 * @return the plannedStartDate
	 */
	public Date getPlannedStartDate() {
		return plannedStartDate;
	}
	/**
	 * The planned start is not checked against plannedFinishDate. A start after the finish is
	 * stored unchanged.
	 */
	public void setPlannedStartDate(Date plannedStartDate) {
		this.plannedStartDate = plannedStartDate;
	}

	/**
	 * @return the plannedFinishDate
	 */
	public Date getPlannedFinishDate() {
		return plannedFinishDate;
	}
	/**
	 * The finish date is likewise stored without comparing it to the start date.
	 */
	public void setPlannedFinishDate(Date plannedFinishDate) {
		this.plannedFinishDate = plannedFinishDate;
	}

	/**
	 * @return the groupingForPricing
	 */
	public EQuoteOrderGroupingUTL getGroupingForPricing() {
		return groupingForPricing;
	}
	public void setGroupingForPricing(EQuoteOrderGroupingUTL groupingForPricing) {
		this.groupingForPricing = groupingForPricing;
	}

	/**
	 * @return the customerReference
	 */
	public String getCustomerReference() {
		return customerReference;
	}
	public void setCustomerReference(String customerReference) {
		this.customerReference = customerReference;
	}

	/**
	 * @return the requisition
	 */
	public String getRequisition() {
		return requisition;
	}
	public void setRequisition(String requisition) {
		this.requisition = requisition;
	}

	/**
	 * @return the mainOrder
	 */
	public String getMainOrder() {
		return mainOrder;
	}
	public void setMainOrder(String mainOrder) {
		this.mainOrder = mainOrder;
	}

	/**
	 * @return the customerDefectDescription
	 */
	public String getCustomerDefectDescription() {
		return customerDefectDescription;
	}
	public void setCustomerDefectDescription(String customerDefectDescription) {
		this.customerDefectDescription = customerDefectDescription;
	}

	/**
	 * @return the quoteReport
	 */
	public byte[] getQuoteReport() {
		return quoteReport;
	}
	/**
	 * The report array reference is kept as passed, with no copy and no size limit.
	 */
	public void setQuoteReport(byte[] quoteReport) {
		this.quoteReport = quoteReport;
	}
	
	/**
	 * @return the amountLimitExceededStatus
	 */
	public EAmountLimitExceededStatus getAmountLimitExceededStatus() {
	  return amountLimitExceededStatus;
	}
	/**
	 * A null status is accepted and later returned as null, so readers must handle that case.
	 */
	public void setAmountLimitExceededStatus(
	  EAmountLimitExceededStatus amountLimitExceededStatus) {
	  this.amountLimitExceededStatus = amountLimitExceededStatus;
	}

	/**
	 * @return the documentDetails
	 */
	public EQuoteOrderDocumentDetailsUTL getDocumentDetails() {
		return documentDetails;
	}
	/**
	 * documentDetails follows the same pattern: the enum reference, or null, is stored directly.
	 */
	public void setDocumentDetails(
			EQuoteOrderDocumentDetailsUTL documentDetails) {
		this.documentDetails = documentDetails;
	}

}
