/*
 * Builds the XML for the quote summary report and records an accepted quote. getQuoteXml reads the
 * quote's header values and resolves the terms of payment HTML into a style part and a body part.
 * It then builds the description, hours and costs, material, installation and grouping sections,
 * plus label and setting entries, and passes them under one Document entry to createXml. The base
 * report class receives the data access object, exception type, file name prefixes and XSLT and
 * CSS resource ids from the overrides here. acceptQuote stores the signed file and then empties
 * the quote cache.
 */
package com.velreza.handyman.bll;

import android.util.Pair;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.dal.QuoteReportPVL;
import com.velreza.handyman.dal.TermsOfPaymentPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.TermsOfPaymentVO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuoteReportBLL extends AReportBLL {

    /**
     * Because of DOTALL and the greedy group, a match runs from the first opening style tag to the
     * last closing one, across line breaks, in any letter case.
     */
    private Pattern cssPattern = Pattern.compile("<[ ]*style[^>]*>(.*)</[ ]*style[ ]*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private Pattern bodyPattern = Pattern.compile("<[ ]*body[^>]*>(.*)</[ ]*body[ ]*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private QuoteReportPVL quoteReportPVL = new QuoteReportPVL();
    private TermsOfPaymentPVL quoteTermsOfPaymentPVL = new TermsOfPaymentPVL();
    private QuotePVL quotePVL = new QuotePVL();

	@Override
	public ABaseDAL getBasePVL() {
		return quoteReportPVL;
	}

    @Override
    public HandymanExceptionTypeUTL getExceptionType() {
        return HandymanExceptionTypeUTL.QUOTE_REPORT_GENERATION_EXCEPTION;
    }

    @Override
    public String getFileNamePrefix() {
        return "quote_summary";
    }

    @Override
    public String getShortFileNamePrefix() {
        return "QS";
    }

	@Override
	public int getXsltResourceId() {
		return R.raw.quote_summary;
	}

    @Override
    public int getCssResourceId() {
        return R.raw.style;
    }

    /**
     * headerMap is changed in place by the steps below before it is passed to each section builder
     * and to the order info entry, so their order matters.
     */
    public String getQuoteXml(long quoteOrderId, boolean showOrderNumber, long priceOption, boolean hasHeader) throws HandymanException {
		Map<String, Object> headerMap = quoteReportPVL.getHeaderValuesMap(quoteOrderId);
		String defaultVatPercentage = (String) headerMap.get("DefaultVATRate");
		String displayQuoteOrderNumber = (String) headerMap.get("DisplayQuoteNumber");

        TermsOfPaymentInfo termsOfPaymentInfo = new TermsOfPaymentInfo();

        try {
            // A missing or non-numeric id makes Long.valueOf throw NumberFormatException; the
            // warning is logged and the empty terms info created above is used, which has no style
            // or body.
            long termsOfPaymentId = Long.valueOf((String) headerMap.get("TermsOfPaymentId")).longValue();
            termsOfPaymentInfo = getTermsOfPaymentInfo(termsOfPaymentId);

            // add default
            if (termsOfPaymentId != 1) {
                termsOfPaymentInfo.addTermsOfPayment(getTermsOfPaymentInfo(1));
            }

            // A leading line break is added so the terms style can be joined straight onto the
            // main stylesheet in the Style setting; blank style stays an empty string.
            termsOfPaymentInfo.setCssStyle(StringUTL.isBlank(termsOfPaymentInfo.getCssStyle()) ? "" : "\r\n" + termsOfPaymentInfo.getCssStyle());
        } catch (NumberFormatException e) {
            LoggerUTL.w(getClass(), "Wrong terms of payment id format", e);
        }

        // This replaces a blank id only in the map sent to the report. The terms lookup above has
        // already run with the original value.
        if (headerMap.containsKey("TermsOfPaymentId") && StringUTL.isBlank((String) headerMap.get("TermsOfPaymentId"))) {
            headerMap.put("TermsOfPaymentId", "1");
        }

        if (headerMap.containsKey("TermsOfPayment") && StringUTL.isBlank((String) headerMap.get("TermsOfPayment"))) {
            headerMap.put("TermsOfPayment", getString(R.string.quote_default_terms_of_payment_text));
        }

        // The stored ValidUntil value is parsed and written back as a display date string.
        headerMap.put("ValidUntil", DateUTL.getDateString(DateUTL.getDateTime((String) headerMap.get("ValidUntil"))));

		XmlEntry quoteIntro = getQuoteDescriptions(quoteOrderId, headerMap);
		// Only the XML entry from the pair is used; the boolean is dropped.
		XmlEntry costAndTime = getQuoteHoursAndCosts(quoteOrderId, headerMap).first;
		XmlEntry material = getQuoteMaterials(quoteOrderId, headerMap);
		XmlEntry installationPart = getQuoteInstallation(quoteOrderId, headerMap);
		XmlEntry groupingPart = getQuoteGroupings(quoteOrderId, headerMap);

        String terminologyKB = _terminologyCacheBLL.getKBHeading();
        // The heading for groupings comes from the terminology cache, with a resource default when
        // it is blank.
        String caseName = StringUTL.isBlank(terminologyKB) ? getString(R.string.terminology_default_kb_text) : terminologyKB;

        // labels
        Map<String, Object> labelsMap = getLabelAttributes(displayQuoteOrderNumber);
        labelsMap.put("ReportTitle", getString(R.string.quote_report_title_text, displayQuoteOrderNumber));
        labelsMap.put("Price", getString(R.string.assignment_prices_cost_text));
        labelsMap.put("Sum", getString(R.string.hours_and_costs_sum_incl_tax));
        labelsMap.put("Accepted", getString(R.string.quote_accept_commit_accepted_text));
        labelsMap.put("HoursAndCostsTotal", getString(R.string.quote_summary_total_text));
        labelsMap.put("QuoteTotal", getString(R.string.quote_total_label_text));
        labelsMap.put("QuoteVAT", getString(R.string.quote_vat_label_text));
        labelsMap.put("QuoteTotalIncludingVAT", getString(R.string.quote_total_including_vat_label_text));
        labelsMap.put("FixedPriceIncludingVAT", getString(R.string.quote_fixed_price_incl_vat_label_text));
        labelsMap.put("Groupings", caseName);
        labelsMap.put("GroupingsTotal", getString(R.string.quote_grouping_total_text, caseName));
        labelsMap.put("Department_Label", getString(R.string.quote_department_label_text));
        labelsMap.put("OurReference_Label", getString(R.string.quote_our_reference_label_text));
        labelsMap.put("Discount", getString(R.string.examine_discount_text));
        labelsMap.put("Markup", getString(R.string.examine_markup_text));
        labelsMap.put("DefectDescription", getString(R.string.customer_defect_description_text));
        labelsMap.put("ValidUntil_Label", getString(R.string.quote_valid_until_text));

        XmlEntry labels = new XmlEntry("Labels", labelsMap);

		// settings
		Map<String, Object> fieldsInfoMap = quoteReportPVL.getFieldsValuesMap();

		Map<String, Object> settingsAttributesMap = new LinkedHashMap<>();
        // The terms style is added after the price-option stylesheet, so when both styles set the
        // same rule, the terms style is read last.
        settingsAttributesMap.put("Style", getStylesheet(priceOption) + termsOfPaymentInfo.getCssStyle());
		settingsAttributesMap.put("Logo", getLogo());
		settingsAttributesMap.put("ShowSupplier", fieldsInfoMap.get("Supplier"));
		settingsAttributesMap.put("ShowItemNumber", fieldsInfoMap.get("ItemNumber"));
		settingsAttributesMap.put("ShowStartFinish", fieldsInfoMap.get("StartFinish"));
		settingsAttributesMap.put("ShowTotals", fieldsInfoMap.get("Totals"));

		settingsAttributesMap.put("Show_Salary_Code", _settingsLocalCacheBLL.showSalaryCode());
		settingsAttributesMap.put("Show_Employee_No", _settingsLocalCacheBLL.showEmployeeNo());
		settingsAttributesMap.put("DefaultVATRate", defaultVatPercentage);
		settingsAttributesMap.put("Show_Header", hasHeader);
		settingsAttributesMap.put("HoursMinutesInput", _settingsCacheBLL.isHoursAndMinutesInput());
		settingsAttributesMap.put("DecimalSeparator", NumberUTL.getFloatFormat().getDecimalFormatSymbols().getDecimalSeparator());
		settingsAttributesMap.put("ShowEquipmentNumber", _settingsCacheBLL.getSettings().isDisplayEquipmentNumber());
		settingsAttributesMap.put("PriceOption", priceOption);
        settingsAttributesMap.put("TermsOfPaymentHtml", termsOfPaymentInfo.getTermsOfPaymentBody());

        // With no employee found for the configured id, Department and MachineOwner show a hyphen.
        EmployeeVO employee = EmployeeCacheBLL.getInstance().getEmployeeById(_settingsCacheBLL.getEmployeeId());
        settingsAttributesMap.put("Department", employee != null ? employee.getAvdelingNavn() : getString(R.string.global_hyphen));
        settingsAttributesMap.put("MachineOwner", employee != null ? employee.getNavn() : getString(R.string.global_hyphen));

		XmlEntry settings = new XmlEntry("Settings", settingsAttributesMap);
        addAvailableImages(settings, priceOption);

		// document
		XmlEntry document = new XmlEntry("Document", new ArrayList<XmlEntry>());
		document.getSubentries().add(getOrderInfoEntry(headerMap, false, true));
		document.getSubentries().add(quoteIntro);
		document.getSubentries().add(costAndTime);
		document.getSubentries().add(material);
		document.getSubentries().add(installationPart);
		document.getSubentries().add(groupingPart);
		document.getSubentries().add(labels);
		document.getSubentries().add(settings);

		return createXml(document);
	}

    /**
     * Returns empty strings for style and body when the record is missing, the decoding fails, or
     * a tag is not found, so callers can always concatenate the result.
     */
    private TermsOfPaymentInfo getTermsOfPaymentInfo(long termsOfPaymentId) {
        TermsOfPaymentInfo termsOfPaymentInfo = new TermsOfPaymentInfo();

        try {
            TermsOfPaymentVO termOfPayment = quoteTermsOfPaymentPVL.getTermsOfPayment(termsOfPaymentId);

            if (termOfPayment != null) {
                String html = new String(termOfPayment.getContent(), "UTF-8");
                Matcher matcher = cssPattern.matcher(html);

                if (matcher.find()) {
                    termsOfPaymentInfo.setCssStyle(matcher.group(1).trim());
                    // The whole matched style element is removed before the body search. This
                    // keeps style text that sits inside the body out of the body part.
                    html = matcher.replaceFirst("");
                }

                matcher = bodyPattern.matcher(html);

                if (matcher.find()) {
                    termsOfPaymentInfo.setTermsOfPaymentBody(matcher.group(1).trim());
                }
            }
        } catch (UnsupportedEncodingException e) {
            LoggerUTL.w(getClass(), "Wrong terms of payment content", e);
        }

        return termsOfPaymentInfo;
    }

    protected Pair<XmlEntry, Boolean> getQuoteHoursAndCosts(long quoteOrderId, Map<String, Object> mapDefaults) throws HandymanException {
		return getHoursAndCosts(quoteReportPVL.getHoursAndCostsValuesMap(quoteOrderId), mapDefaults, null);
	}

	protected XmlEntry getQuoteMaterials(long quoteOrderId, Map<String, Object> mapDefaults) throws HandymanException {
		return getMaterials(quoteReportPVL.getMaterialsValuesMap(quoteOrderId), mapDefaults, null);
	}

	protected XmlEntry getQuoteInstallation(long quoteOrderId, Map<String, Object> mapDefaults) throws HandymanException {
		return getInstallation(quoteReportPVL.getOrderInstallationValuesMap(quoteOrderId));
	}

	protected XmlEntry getQuoteGroupings(long quoteOrderId, Map<String, Object> mapDefaults) throws HandymanException {
		// The quote must be in the quote cache; its pricing grouping choice selects one of three
		// stored grouping lists.
		QuoteVO quote = _quoteCacheBLL.getQuote(quoteOrderId);

		byte[] groupingsList = null;

		// Grouping values without a case leave the list null, which gives an empty grouping
		// section.
		switch (quote.getGroupingForPricing()) {
			case GROUPING_1:
				groupingsList = quote.getGrouping1List();
				break;
			case GROUPING_2:
				groupingsList = quote.getGrouping2List();
				break;
			case GROUPING_3:
				groupingsList = quote.getGrouping3List();
				break;
		}

		List<Map<String, Object>> groupingMapsList = new ArrayList<Map<String, Object>>();

		if (groupingsList != null && groupingsList.length > 0) {
			for (GroupingVO groupingVo : GroupingsUTL.getGroupings(groupingsList, false)) {
				// A LinkedHashMap keeps Value, Parent, Description and Price in that order for the
				// XML attributes.
				Map<String, Object> groupingMap = new LinkedHashMap<String, Object>();

				groupingMap.put("Value", groupingVo.getValue());
				groupingMap.put("Parent", groupingVo.getParent());
				groupingMap.put("Description", groupingVo.getDescription());
				groupingMap.put("Price", groupingVo.getFixedPrice());

				groupingMapsList.add(groupingMap);
			}
		}

		return getGroupings(groupingMapsList);
	}

	protected XmlEntry getQuoteDescriptions(long quoteOrderId, Map<String, Object> mapDefaults) throws HandymanException {
		return getDescriptions(quoteReportPVL.getDescriptionsValuesMap(quoteOrderId), mapDefaults, null);
	}

	public String getQuoteNumber(long quoteOrderId) {
		return _quoteCacheBLL.getQuoteNumber(quoteOrderId);
	}

	public void acceptQuote(long idQuote, File file) throws HandymanException {
		// The file is stored first and the whole quote cache is invalidated afterwards, so later
		// reads load the accepted quote instead of the cached copy.
		quotePVL.acceptQuote(idQuote, FileUTL.getBytesFromFile(file));
		QuoteCacheBLL.getInstance().invalidate();
	}

    /**
     * Holds the style and body parts taken from one or more terms of payment documents; both start
     * as empty strings, never null.
     */
    private class TermsOfPaymentInfo {
        private String cssStyle = "";
        private String termsOfPaymentBody = "";

        String getCssStyle() {
            return cssStyle;
        }

        void setCssStyle(String cssStyle) {
            this.cssStyle = cssStyle;
        }

        String getTermsOfPaymentBody() {
            return termsOfPaymentBody;
        }

        void setTermsOfPaymentBody(String termsOfPaymentBody) {
            this.termsOfPaymentBody = termsOfPaymentBody;
        }

        /**
         * Appends another terms part with a CRLF separator and skips blank parts. For example,
         * style "a" plus "b" gives "a\r\nb", and "" plus "b" gives "b".
         */
        void addTermsOfPayment(TermsOfPaymentInfo termsOfPaymentInfo) {
            if (termsOfPaymentInfo != null) {
                if (!StringUTL.isBlank(termsOfPaymentInfo.getCssStyle())) {
                    this.cssStyle = StringUTL.isBlank(this.cssStyle) ? termsOfPaymentInfo.getCssStyle() : this.cssStyle + "\r\n" + termsOfPaymentInfo.getCssStyle();
                }

                if (!StringUTL.isBlank(termsOfPaymentInfo.getTermsOfPaymentBody())) {
                    this.termsOfPaymentBody = StringUTL.isBlank(this.termsOfPaymentBody) ? termsOfPaymentInfo.getTermsOfPaymentBody() : this.termsOfPaymentBody + "\r\n" + termsOfPaymentInfo.getTermsOfPaymentBody();
                }
            }
        }
    }

}
