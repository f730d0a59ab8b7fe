/*
 * Maps quote-order rows between the cursor wrapper ResultSetDCL and QuoteVO, and from QuoteVO back
 * into Android ContentValues. mapRow creates a QuoteVO and reads 74 columns by name: identifiers
 * and references, copies of the customer and workplace address, grouping settings, signature data,
 * status and dates, pricing choices and a stored report. getContentValues writes the same 74
 * column names in the same order. A change to one side therefore needs the matching change on the
 * other. Integer-coded columns become enums on read and are given back to the builder as enum
 * objects on write.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EQuoteOrderDocumentDetailsUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderOrderTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderPricingTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteStatusUTL;
import com.velreza.handyman.vo.QuoteVO;

/**
 * Has no fields and keeps no state between calls, so the output of each method depends only on its
 * argument.
 */
public class QuoteRowMapper implements IRowMapperDCL<QuoteVO> {

    /**
     * Reads only the cursor's current row into a new QuoteVO. Every setter call stands alone, so
     * the order of the lines below carries no meaning; it mirrors the order used in
     * getContentValues.
     */
    @Override
    public QuoteVO mapRow(ResultSetDCL resultSet, long rowNum) {
        QuoteVO quote = new QuoteVO();

        // ID_QuoteOrder is the column QuoteSignatureRowMapper also reads to identify the quote its
        // SignatureVO belongs to.
        quote.setIdQuoteOrder(resultSet.getLong("ID_QuoteOrder"));
        quote.setFrKunde(resultSet.getLong("FR_Kunde"));
        quote.setFrAnsatte(resultSet.getLong("FR_Ansatte"));
        quote.setFrContract(resultSet.getLong("FR_Contract"));
        quote.setFrInstallation(resultSet.getLong("FR_Installation"));
        quote.setFrAnsattResponsible(resultSet.getLong("FR_AnsattResponsible"));
        // IdBackoffice is read as a String, unlike ID_QuoteOrder and the FR_ columns, which are
        // read as long.
        quote.setIdBackoffice(resultSet.getString("IdBackoffice"));
        quote.setName(resultSet.getString("Name"));
        quote.setCustomerBackofficeId(resultSet.getString("CustomerBackofficeId"));
        quote.setCustomerName(resultSet.getString("CustomerName"));
        // The customer address is held in named columns (four address lines, street number,
        // postcode, town, country) on the quote row itself. Reading it needs no join.
        quote.setCustomerAddressName(resultSet.getString("CustomerAddressName"));
        quote.setCustomerAddress1(resultSet.getString("CustomerAddress1"));
        quote.setCustomerAddress2(resultSet.getString("CustomerAddress2"));
        quote.setCustomerAddress3(resultSet.getString("CustomerAddress3"));
        quote.setCustomerAddress4(resultSet.getString("CustomerAddress4"));
        quote.setCustomerStreetNo(resultSet.getString("CustomerStreetNo"));
        quote.setCustomerPostcode(resultSet.getString("CustomerPostcode"));
        quote.setCustomerTown(resultSet.getString("CustomerTown"));
        quote.setCustomerCountry(resultSet.getString("CustomerCountry"));
        // CustomerBusiness is a flag read with getBoolean; CustomerCompanyNo on the next line is a
        // separate text column.
        quote.setCustomerBusiness(resultSet.getBoolean("CustomerBusiness"));
        quote.setCustomerCompanyNo(resultSet.getString("CustomerCompanyNo"));
        quote.setCustomerLatitude(resultSet.getLong("CustomerLatitude"));
        quote.setCustomerLongitude(resultSet.getLong("CustomerLongitude"));
        // The workplace address uses the same set of columns as the customer address, under the
        // Workplace prefix, so the two can differ on one quote.
        quote.setWorkplaceAddressName(resultSet.getString("WorkplaceAddressName"));
        quote.setWorkplaceAddress1(resultSet.getString("WorkplaceAddress1"));
        quote.setWorkplaceAddress2(resultSet.getString("WorkplaceAddress2"));
        quote.setWorkplaceAddress3(resultSet.getString("WorkplaceAddress3"));
        quote.setWorkplaceAddress4(resultSet.getString("WorkplaceAddress4"));
        quote.setWorkplaceStreetNo(resultSet.getString("WorkplaceStreetNo"));
        quote.setWorkplacePostcode(resultSet.getString("WorkplacePostcode"));
        quote.setWorkplaceTown(resultSet.getString("WorkplaceTown"));
        quote.setWorkplaceCountry(resultSet.getString("WorkplaceCountry"));
        quote.setWorkplaceLatitude(resultSet.getLong("WorkplaceLatitude"));
        quote.setWorkplaceLongitude(resultSet.getLong("WorkplaceLongitude"));
        // GroupingsRequired and the three GroupingNInUse flags are stored next to each grouping's
        // default value. Each flag is read independently, and this mapper enforces no link between
        // them.
        quote.setGroupingsRequired(resultSet.getBoolean("GroupingsRequired"));
        quote.setGrouping1InUse(resultSet.getBoolean("Grouping1InUse"));
        quote.setGrouping2InUse(resultSet.getBoolean("Grouping2InUse"));
        quote.setGrouping3InUse(resultSet.getBoolean("Grouping3InUse"));
        quote.setGrouping1DefaultValue(resultSet.getString("Grouping1DefaultValue"));
        quote.setGrouping2DefaultValue(resultSet.getString("Grouping2DefaultValue"));
        quote.setGrouping3DefaultValue(resultSet.getString("Grouping3DefaultValue"));
        // The grouping lists are copied as raw byte arrays; this mapper neither parses nor checks
        // their contents.
        quote.setGrouping1List(resultSet.getBytes("Grouping1List"));
        quote.setGrouping2List(resultSet.getBytes("Grouping2List"));
        quote.setGrouping3List(resultSet.getBytes("Grouping3List"));
        // The customer signature is read here with getBytes. QuoteSignatureRowMapper reads the
        // same CustomerSignature column with getBlob into a SignatureVO.
        quote.setCustomerSignature(resultSet.getBytes("CustomerSignature"));
        quote.setCustomerSignatureName(resultSet.getString("CustomerSignatureName"));
        quote.setFrMainCategory(resultSet.getLong("FR_MainCategory"));
        quote.setFrExtraCategory1(resultSet.getLong("FR_ExtraCategory1"));
        quote.setFrExtraCategory2(resultSet.getLong("FR_ExtraCategory2"));
        // Status is stored as an integer and converted through EQuoteStatusUTL.valueOf(int), the
        // enum's own lookup rather than the name-based Enum.valueOf(String).
        quote.setStatus(EQuoteStatusUTL.valueOf(resultSet.getInt("Status")));
        // CreateDate, StatusChangedDate and ValidUntil are read with getDate.
        // QuoteSignatureRowMapper reads StatusChangedDate as well.
        quote.setCreateDate(resultSet.getDate("CreateDate"));
        quote.setStatusChangedDate(resultSet.getDate("StatusChangedDate"));
        quote.setValidUntil(resultSet.getDate("ValidUntil"));
        quote.setRecipientName(resultSet.getString("RecipientName"));
        quote.setRecipientEmail(resultSet.getString("RecipientEmail"));
        quote.setRecipientPhone(resultSet.getString("RecipientPhone"));
        quote.setFrTermsOfPayment(resultSet.getLong("FR_TermsOfPayment"));
        quote.setFrReasonToReject(resultSet.getLong("FR_ReasonToReject"));
        quote.setFrRepairCause(resultSet.getLong("FR_RepairCause"));
        quote.setFrInstallationServiceLevel(resultSet.getLong("FR_InstallationServiceLevel"));
        // QuoteOrderType, PricingType, GroupingForPricing, AmountLimitExceededStatus and
        // DocumentDetails are each read as integers and turned into their enums by valueOf(int).
        quote.setQuoteOrderType(EQuoteOrderOrderTypeUTL.valueOf(resultSet.getInt("QuoteOrderType")));
        // FixedPrice is read as a double no matter which PricingType the row holds; the mapper
        // does not link the two.
        quote.setFixedPrice(resultSet.getDouble("FixedPrice"));
        quote.setPricingType(EQuoteOrderPricingTypeUTL.valueOf(resultSet.getInt("PricingType")));
        quote.setPlannedStartDate(resultSet.getDate("PlannedStartDate"));
        quote.setPlannedFinishDate(resultSet.getDate("PlannedFinishDate"));
        quote.setGroupingForPricing(EQuoteOrderGroupingUTL.valueOf(resultSet.getInt("GroupingForPricing")));
        quote.setCustomerReference(resultSet.getString("CustomerReference"));
        quote.setRequisition(resultSet.getString("Requisition"));
        quote.setMainOrder(resultSet.getString("MainOrder"));
        quote.setCustomerDefectDescription(resultSet.getString("CustomerDefectDescription"));
        quote.setAmountLimitExceededStatus(EAmountLimitExceededStatus.valueOf(resultSet.getInt("AmountLimitExceededStatus")));
        quote.setDocumentDetails(EQuoteOrderDocumentDetailsUTL.valueOf(resultSet.getInt("DocumentDetails")));
        // QuoteReport is read with getBlob, unlike the signature and grouping columns above, which
        // use getBytes.
        quote.setQuoteReport(resultSet.getBlob("QuoteReport"));
        quote.setFrDepartment(resultSet.getLong("FR_Department"));

        return quote;
    }

    /**
     * Builds ContentValues from all 74 columns that mapRow reads, including ID_QuoteOrder, each
     * under the same name. For example, a QuoteVO whose Status was read as an integer is written
     * back as the EQuoteStatusUTL object under "Status".
     */
    public ContentValues getContentValues(QuoteVO quote) {
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        cv.put("ID_QuoteOrder", quote.getIdQuoteOrder());
        // FR_Kunde and FR_Ansatte are written under the same names that mapRow reads them from.
        cv.put("FR_Kunde", quote.getFrKunde());
        cv.put("FR_Ansatte", quote.getFrAnsatte());
        cv.put("FR_Contract", quote.getFrContract());
        cv.put("FR_Installation", quote.getFrInstallation());
        cv.put("FR_AnsattResponsible", quote.getFrAnsattResponsible());
        cv.put("IdBackoffice", quote.getIdBackoffice());
        cv.put("Name", quote.getName());
        cv.put("CustomerBackofficeId", quote.getCustomerBackofficeId());
        cv.put("CustomerName", quote.getCustomerName());
        cv.put("CustomerAddressName", quote.getCustomerAddressName());
        cv.put("CustomerAddress1", quote.getCustomerAddress1());
        cv.put("CustomerAddress2", quote.getCustomerAddress2());
        cv.put("CustomerAddress3", quote.getCustomerAddress3());
        cv.put("CustomerAddress4", quote.getCustomerAddress4());
        cv.put("CustomerStreetNo", quote.getCustomerStreetNo());
        cv.put("CustomerPostcode", quote.getCustomerPostcode());
        cv.put("CustomerTown", quote.getCustomerTown());
        cv.put("CustomerCountry", quote.getCustomerCountry());
        cv.put("CustomerBusiness", quote.isCustomerBusiness());
        cv.put("CustomerCompanyNo", quote.getCustomerCompanyNo());
        cv.put("CustomerLatitude", quote.getCustomerLatitude());
        cv.put("CustomerLongitude", quote.getCustomerLongitude());
        cv.put("WorkplaceAddressName", quote.getWorkplaceAddressName());
        cv.put("WorkplaceAddress1", quote.getWorkplaceAddress1());
        cv.put("WorkplaceAddress2", quote.getWorkplaceAddress2());
        cv.put("WorkplaceAddress3", quote.getWorkplaceAddress3());
        cv.put("WorkplaceAddress4", quote.getWorkplaceAddress4());
        cv.put("WorkplaceStreetNo", quote.getWorkplaceStreetNo());
        cv.put("WorkplacePostcode", quote.getWorkplacePostcode());
        cv.put("WorkplaceTown", quote.getWorkplaceTown());
        cv.put("WorkplaceCountry", quote.getWorkplaceCountry());
        cv.put("WorkplaceLatitude", quote.getWorkplaceLatitude());
        cv.put("WorkplaceLongitude", quote.getWorkplaceLongitude());
        cv.put("GroupingsRequired", quote.isGroupingsRequired());
        cv.put("Grouping1InUse", quote.isGrouping1InUse());
        cv.put("Grouping2InUse", quote.isGrouping2InUse());
        cv.put("Grouping3InUse", quote.isGrouping3InUse());
        cv.put("Grouping1DefaultValue", quote.getGrouping1DefaultValue());
        cv.put("Grouping2DefaultValue", quote.getGrouping2DefaultValue());
        cv.put("Grouping3DefaultValue", quote.getGrouping3DefaultValue());
        // The grouping lists and the signature are passed as the byte arrays held by the value
        // object, with no conversion here.
        cv.put("Grouping1List", quote.getGrouping1List());
        cv.put("Grouping2List", quote.getGrouping2List());
        cv.put("Grouping3List", quote.getGrouping3List());
        cv.put("CustomerSignature", quote.getCustomerSignature());
        cv.put("CustomerSignatureName", quote.getCustomerSignatureName());
        cv.put("FR_MainCategory", quote.getFrMainCategory());
        cv.put("FR_ExtraCategory1", quote.getFrExtraCategory1());
        cv.put("FR_ExtraCategory2", quote.getFrExtraCategory2());
        // Enum values such as Status are passed to the builder as enum objects. The builder's put
        // overload for each enum type decides the stored form, which must be one that the
        // valueOf(int) calls in mapRow can read back.
        cv.put("Status", quote.getStatus());
        cv.put("CreateDate", quote.getCreateDate());
        cv.put("StatusChangedDate", quote.getStatusChangedDate());
        cv.put("ValidUntil", quote.getValidUntil());
        cv.put("RecipientName", quote.getRecipientName());
        cv.put("RecipientEmail", quote.getRecipientEmail());
        cv.put("RecipientPhone", quote.getRecipientPhone());
        cv.put("FR_TermsOfPayment", quote.getFrTermsOfPayment());
        cv.put("FR_ReasonToReject", quote.getFrReasonToReject());
        cv.put("FR_RepairCause", quote.getFrRepairCause());
        cv.put("FR_InstallationServiceLevel", quote.getFrInstallationServiceLevel());
        cv.put("QuoteOrderType", quote.getQuoteOrderType());
        cv.put("FixedPrice", quote.getFixedPrice());
        cv.put("PricingType", quote.getPricingType());
        cv.put("PlannedStartDate", quote.getPlannedStartDate());
        cv.put("PlannedFinishDate", quote.getPlannedFinishDate());
        cv.put("GroupingForPricing", quote.getGroupingForPricing());
        cv.put("CustomerReference", quote.getCustomerReference());
        cv.put("Requisition", quote.getRequisition());
        cv.put("MainOrder", quote.getMainOrder());
        cv.put("CustomerDefectDescription", quote.getCustomerDefectDescription());
        cv.put("AmountLimitExceededStatus", quote.getAmountLimitExceededStatus());
        cv.put("DocumentDetails", quote.getDocumentDetails());
        // QuoteReport is passed as whatever type getQuoteReport returns, which matches the getBlob
        // read in mapRow.
        cv.put("QuoteReport", quote.getQuoteReport());
        cv.put("FR_Department", quote.getFrDepartment());

        // The builder is created for each call, so successive calls never share ContentValues.
        return cv.getContentValues();
    }
}
