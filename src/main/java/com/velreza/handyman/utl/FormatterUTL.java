/*
 * Builds display strings for value objects, mostly by joining an identifier and a name with " - "
 * and dropping the identifier when it is blank. The salary-code overloads and the
 * QuickListItemInfoVO income-category overload also read the showSalaryCode setting from the
 * SettingsLocalCacheBLL singleton, so their output can change at runtime without any change to the
 * object. Other methods build week labels, event date labels, a semicolon-separated record for an
 * event change request, and a styled Label for a file size. Localized text comes through
 * ResourceUTL via the private getString helper, and no state is kept between calls.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.ui.model.EventChangeRequest;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.CategoryOrderExtraVO;
import com.velreza.handyman.vo.CategoryOrderVO;
import com.velreza.handyman.vo.ContractVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.EquipmentTypeVO;
import com.velreza.handyman.vo.EventVO;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.IncomeCategoryVO;
import com.velreza.handyman.vo.OrderHoursAndCostVO;
import com.velreza.handyman.vo.QuickListItemInfoVO;
import com.velreza.handyman.vo.SalaryCodeVO;

import java.util.Calendar;
import java.util.Date;

public class FormatterUTL {
	
	/**
	 * The id prefix is added only when the setting is on and the id is not blank; for example, id
	 * "120" and description "Overtime" give "120 - Overtime", and with the setting off they give
	 * just "Overtime".
	 */
	public static String getSalaryCodeName(SalaryCodeVO salaryCodeVO) {
		return SettingsLocalCacheBLL.getInstance().showSalaryCode() && !StringUTL.isBlank(salaryCodeVO.getIdBaksystem()) ? salaryCodeVO.getIdBaksystem() + " - " +  salaryCodeVO.getBeskrivesle() : salaryCodeVO.getBeskrivesle();
	}

	/**
	 * Same rule as the SalaryCodeVO overload, keyed on the lonnsartId of the quick-list item.
	 */
	public static String getSalaryCodeName(QuickListItemInfoVO quickListItemInfo) {
		return SettingsLocalCacheBLL.getInstance().showSalaryCode() && !StringUTL.isBlank(quickListItemInfo.getLonnsartId()) ? quickListItemInfo.getLonnsartId() + " - " + quickListItemInfo.getBeskrivelse() : quickListItemInfo.getBeskrivelse();
	}

	/**
	 * Governed by the showSalaryCode setting, not by a separate income-category setting, so
	 * turning salary codes off also hides this id.
	 */
	public static String getIncomeCategoryName(QuickListItemInfoVO quickListItemInfo) {
		return  SettingsLocalCacheBLL.getInstance().showSalaryCode() && !StringUTL.isBlank(quickListItemInfo.getIncomeCategoryID()) ? quickListItemInfo.getIncomeCategoryID() + " - " + quickListItemInfo.getIncomeCategoryName() : quickListItemInfo.getIncomeCategoryName();
	}

	/**
	 * Unlike the QuickListItemInfoVO overload, the setting is ignored here and the id is prefixed
	 * whenever it is not blank.
	 */
	public static String getIncomeCategoryName(OrderHoursAndCostVO orderHoursAndCostVO) {
		return  !StringUTL.isBlank(orderHoursAndCostVO.getIncomeCategoryID()) ? orderHoursAndCostVO.getIncomeCategoryID() + " - " + orderHoursAndCostVO.getIncomeCategoryName() : orderHoursAndCostVO.getIncomeCategoryName();
	}

	public static String getSalaryCodeName(OrderHoursAndCostVO orderHoursAndCostVO) {
		return SettingsLocalCacheBLL.getInstance().showSalaryCode() && !StringUTL.isBlank(orderHoursAndCostVO.getLonnsartId()) ? orderHoursAndCostVO.getLonnsartId() + " - " +  orderHoursAndCostVO.getBeskrivelse() : orderHoursAndCostVO.getBeskrivelse();
	}

	/**
	 * The id is always included with no blank check, unlike the contract, grouping and
	 * income-category formatters.
	 */
	public static String getCategoryName(CategoryBaseVO categoryBaseVO) {
		return categoryBaseVO.getIdBaksystem() + " - " + categoryBaseVO.getNavn();
	}

	public static String getEquipmentTypeName(EquipmentTypeVO equipmentTypeVO) {
		return equipmentTypeVO.getIdEquipmentType() + " - " + equipmentTypeVO.getName();
	}

	/**
	 * A null date gives the fixed resource text; otherwise the result is the localized week label
	 * and week number, with " - " and the year added only when that year differs from the current
	 * one.
	 */
	public static String getWeekName(Date date) {
		String weekName = "";
		if (date == null) {
			weekName = getString(R.string.quillButton_text_artsPlasser_noStoresMessage);
		} else {
			// The current year must be read before setTime, because the same calendar instance is
			// then reused for the given date.
			Calendar calendar = DateUTL.getNormalizedCalendar(null);
			int todaysYear = calendar.get(Calendar.YEAR);
			
			calendar.setTime(date);		
			// The week number follows the calendar's locale week rules. The year is the week-based
			// year, so a late-December date that falls in week 1 gets the following year.
			int dateYear = DateUTL.getWeekYear(calendar);
			int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);	
			
			// For example, a date in week 7 of the current year gives the label and "7", while the
			// same week in another week-based year also gets " - " and that year.
			String yearSuffix = (todaysYear != dateYear) ? " - " + dateYear : "";
			weekName = getString(R.string.FormatterUTL_Week) + " " + weekOfYear  + yearSuffix;
		}
		return weekName;
	}

	/**
	 * @param mainOrdrReference
	 * 
	 * @return transformed Main Oder name
	 */
	public static String getMainOrderName(String mainOrdrReference) {
		// Blank input is replaced by a localized placeholder, and any other reference is returned
		// trimmed.
		return StringUTL.isBlank(mainOrdrReference) ? FormatterUTL.getString(R.string.CheckListOfFilesAdapter_mainOrderBlank) : mainOrdrReference.trim();
	}

	private static String getString(int stringResource) {
		return ResourceUTL.getString(stringResource);
	}

	public static String getEmployeeName(EmployeeVO employeeVO) {
		return employeeVO.getIdBaksystem() + " - " + employeeVO.getNavn();
	}

	/**
	 * Returns null, not an empty string, when no time is given, so callers must handle null.
	 */
	public static String getEventDatetime(Date calculatedEventTime) {
		return calculatedEventTime != null ? DateUTL.getShortDateString(calculatedEventTime) + " - " + DateUTL.getTimeString(calculatedEventTime) : null;
	}

	public static String getEventName(EventVO event) {
		// Without a calculated time, only the event name is returned, with no date prefix and no
		// separator.
		return event.getCalculatedEventTime() != null ? DateUTL.getEventStringForDate(event.getCalculatedEventTime()) + " - " + event.getEventName() : event.getEventName();
	}

	/**
	 * The six fields follow a fixed order: event id, status code (-1 when there is no status),
	 * dismissal reason, database date-time (empty when there is no date), change-date flag as 1 or
	 * 0, and order id. For example, id 5, no status, reason 0, no date, flag false and order 9
	 * give "5;-1;0;;0;9". Every %d needs an integer-typed value.
	 */
	public static String getEventString(EventChangeRequest eventChangeRequest) {
		return String.format("%d;%d;%d;%s;%d;%d",
									eventChangeRequest.getEventId(),
									(eventChangeRequest.getEventStatus() != null) ? eventChangeRequest.getEventStatus().getCode() : -1,
									eventChangeRequest.getReasonForDismissal(),
									(eventChangeRequest.getEventDate() != null) ? DateUTL.getDbDateTimeString(eventChangeRequest.getEventDate()) : "",
									(eventChangeRequest.isChangeDate() ? 1: 0),
									eventChangeRequest.getOrderId()
		);
	}

	public static String getCategoryName(CategoryOrderVO categoryOrderVO) {
		return categoryOrderVO.getIdBaksystem() + " - " + categoryOrderVO.getNavn();
	}
	
	public static String getCategoryName(CategoryOrderExtraVO category) {
		return category.getIdBaksystem() + " - " + category.getNavn();
	}

	/**
	 * The description is appended only when it is not blank; otherwise only the value is returned.
	 */
	public static String getGroupingName(GroupingVO grouping) {
		if(!StringUTL.isBlank(grouping.getDescription())){
			return grouping.getValue() + " - " + grouping.getDescription();
		}else{
			return grouping.getValue();
		}
	}

	public static String getContractName(ContractVO contract) {
		// A blank id drops both the id and the separator, leaving only the contract name.
		if(StringUTL.isBlank(contract.getIdBaksystem())){
			return contract.getContractName();
		}else{
			return contract.getIdBaksystem() + " - " + contract.getContractName();
		}
	}

	/**
	 * Sizes below 1000 are shown in bytes, and 0 means the size is unknown, so the default label
	 * is shown in italics with the unknown color. Sizes of 1000 and up are divided by 1024 and
	 * formatted with the pattern "##0"; for example, 2048 becomes 2.0 before formatting. Negative
	 * sizes fall into the byte branch.
	 */
	public static Label getParsedFileSize(long sizeInBytes, String defaultSizeLabel) {
		Label parsedLabel = null;
		if (sizeInBytes < 1000) { // size is in bytes
			if (sizeInBytes == 0) { // size is unknown
				parsedLabel = new Label(defaultSizeLabel);
				parsedLabel.setTextColor(ResourceUTL.getColor(R.color.documentFileSizeUnknown));
				parsedLabel.setTypeface(Typeface.ITALIC);
			} else {
				parsedLabel = new Label(sizeInBytes + getString(R.string.CheckListOfFilesAdapter_bytes));
				parsedLabel.setTextColor(ResourceUTL.getColor(R.color.documentFileSizeKnown));
				parsedLabel.setTypeface(Typeface.NORMAL);
			}
		} else { // size is in kilo bytes
			parsedLabel = new Label(NumberUTL.format("##0", (double) sizeInBytes/1024) + 
					getString(R.string.CheckListOfFilesAdapter_kilobytes));
			parsedLabel.setTextColor(ResourceUTL.getColor(R.color.documentFileSizeKnown));
			parsedLabel.setTypeface(Typeface.NORMAL);
		}
		return parsedLabel;
	}
	
	/**
	 * Same rule as the OrderHoursAndCostVO overload: the setting is ignored, and the id is
	 * prefixed only when it is not blank.
	 */
	public static String getIncomeCategoryName(IncomeCategoryVO orderHoursIncomeCategory) {
		return  !StringUTL.isBlank(orderHoursIncomeCategory.getIdBaksystem()) ? orderHoursIncomeCategory.getIdBaksystem() + " - " + orderHoursIncomeCategory.getName() : orderHoursIncomeCategory.getName();
	}

}
