/*
 * Builds the XML for an order summary report; AReportBLL supplies the shared steps and this class
 * fills in the file prefixes, stylesheet resources, PVL and exception type. getOrderXml reads the
 * order's header values from the database, or from a stored report file when a path is given. It
 * then collects descriptions, hours, materials, contacts, installation, labels and settings as
 * XmlEntry parts and joins them under one Document root. The report text, null or read from the
 * file, is passed to each helper so they can choose the same source.
 */
package com.velreza.handyman.bll;

import android.util.Pair;

import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.xml.XmlEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderReportBLL extends AReportBLL {

	@Override
	public ABaseDAL getBasePVL() {
		return orderReportPVL;
	}

	@Override
	public HandymanExceptionTypeUTL getExceptionType() {
		return HandymanExceptionTypeUTL.ORDER_REPORT_GENERATION_EXCEPTION;
	}

	@Override
	public String getFileNamePrefix() {
		return "order_summary";
	}

	@Override
	public String getShortFileNamePrefix() {
		return "OS";
	}

	@Override
	public int getXsltResourceId() {
		return 2131099679;
	}

	@Override
	public int getCssResourceId() {
		return 2131099680;
	}

	/**
	 * settingsId selects the stylesheet and images; showHeader is passed straight through as the
	 * Show_Header setting.
	 */
	public String getOrderXml(long orderId, boolean showHeader, long settingsId, String orderReportFilePath) throws HandymanException {
		// Stays null when the database is used, and non-blank report later marks the order info
		// entry as coming from a file.
		String report = null;
		Map<String,Object> orderMap;

		// Order info comes from the database, or from a stored report file when one is given
		if (StringUTL.isBlank(orderReportFilePath)) {
			orderMap = getHeaderValuesMap(orderId);
		} else {
			report = FileUTL.readAsString(orderReportFilePath);
			List<Map<String,Object>> maps = parseOrderInfoFromReportFile(report, "OrderInfo");
			// Only the first OrderInfo block in the file is used, so the file must contain at
			// least one.
			orderMap = maps.get(0);
		}

		String defaultVatRate = (String)orderMap.get("DefaultVATRate");
		String displayOrderNumber = (String)orderMap.get("DisplayOrderNumber");
		String hidePrices = (String)orderMap.get("HidePrices");
		Long handymanNo = NumberUTL.getLong((String) orderMap.get("HandymanNo"));
		String freeOrder = (String)orderMap.get("FreeOrder");
		// Only the exact string "1" hides description dates; a missing or other value keeps them.
		boolean hideDescriptionDate = "1".equals(orderMap.get("HideDescriptionDate"));

		XmlEntry descriptions = getDescriptions(orderId, orderMap, report);

		Pair<XmlEntry,Boolean> hoursData = getHoursAndCosts(orderId, orderMap, report);
		XmlEntry hours = hoursData.first;
		// The rate column is shown only when the hours step reports it as needed.
		boolean showRate = hoursData.second.booleanValue();

		// Get materials for order:
		XmlEntry materials = getMaterials(orderId, orderMap, report);

		// Get contact information for order:
		OrderContactsInfo orderContactsInfo = getOrderContacts(orderId, orderMap, report);

		// Get installation information for order:
		XmlEntry installation = getOrderInstallation(orderId, orderMap, report);

		// Get the labels to use:
		XmlEntry labels = new XmlEntry("Labels", getLabelAttributes(displayOrderNumber));

		// Print settings apply to every order, unlike orderMap, which belongs to one order.
		Map<String, Object> printSettingsMap = orderReportPVL.getFieldsValuesMap();

		Map<String, Object> settingsAttributes = new LinkedHashMap<String, Object>();
		settingsAttributes.put("Style", getStylesheet(settingsId));
		settingsAttributes.put("Logo", getLogo());
		// Prices show only when print settings allow them and the order does not hide them: Prices
		// "1" with HidePrices "0" gives "1", while HidePrices "1" or a missing HidePrices gives
		// "0".
		String showPrices = "1".equals(printSettingsMap.get("Prices")) && "0".equals(hidePrices)? "1" : "0";
		settingsAttributes.put("ShowPrices", showPrices);
		settingsAttributes.put("ShowSupplier", printSettingsMap.get("Supplier"));
		settingsAttributes.put("ShowDates", printSettingsMap.get("Dates"));
		settingsAttributes.put("ShowItemNumber", printSettingsMap.get("ItemNumber"));
		settingsAttributes.put("ShowStartFinish", printSettingsMap.get("StartFinish"));
		// Participants show only when enabled in print settings, the order has a handyman number
		// above zero and FreeOrder is exactly "0".
		boolean showParticipant = "1".equals(printSettingsMap.get("Participants")) && handymanNo > 0L && "0".equals(freeOrder);
		settingsAttributes.put("ShowParticipants", showParticipant? "1" : "0");
		settingsAttributes.put("ShowTotals", printSettingsMap.get("Totals"));
		settingsAttributes.put("Show_Salary_Code", _settingsLocalCacheBLL.showSalaryCode());
		settingsAttributes.put("Show_Employee_No", _settingsLocalCacheBLL.showEmployeeNo());
		settingsAttributes.put("HideDescriptionDate", hideDescriptionDate);
		settingsAttributes.put("DefaultVATRate", defaultVatRate);
		settingsAttributes.put("Show_Header", showHeader);
		settingsAttributes.put("Show_Rate", showRate);
		settingsAttributes.put("HoursMinutesInput", _settingsCacheBLL.isHoursAndMinutesInput() );
		// The decimal separator comes from the app's number format, so the stylesheet can render
		// numbers the same way as the rest of the app.
		settingsAttributes.put("DecimalSeparator", NumberUTL.getFloatFormat().getDecimalFormatSymbols().getDecimalSeparator());
		settingsAttributes.put("ShowEquipmentNumber", _settingsCacheBLL.getSettings().isDisplayEquipmentNumber());
		settingsAttributes.put("ShowContactRole", orderContactsInfo.isShowContactRole());
		settingsAttributes.put("ShowContactTelephone", orderContactsInfo.isShowContactTelephone());
		settingsAttributes.put("ShowContactMobile", orderContactsInfo.isShowContactMobile());
		settingsAttributes.put("ShowContactEmail", orderContactsInfo.isShowContactEmail());

		XmlEntry settings = new XmlEntry("Settings", settingsAttributes);
		// Images are attached to the Settings entry after its attributes are built, using the same
		// settingsId as the stylesheet.
		addAvailableImages(settings, settingsId);

		// Parts are appended under Document in a fixed order: order info, descriptions, hours,
		// materials, contacts, installation, labels, settings.
		XmlEntry document = new XmlEntry("Document", new ArrayList<XmlEntry>());
		document.getSubentries().add(getOrderInfoEntry(orderMap, !StringUTL.isBlank(report)));
		document.getSubentries().add(descriptions);
		document.getSubentries().add(hours);
		document.getSubentries().add(materials);
		document.getSubentries().add(orderContactsInfo.getOrderContactsEntry());
		document.getSubentries().add(installation);
		document.getSubentries().add(labels);
		document.getSubentries().add(settings);

		return createXml(document);
	}
}
