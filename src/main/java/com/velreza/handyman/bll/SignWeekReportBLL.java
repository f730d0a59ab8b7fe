/*
 * Builds a weekly report of quantities registered by one employee, optionally narrowed to one
 * order, as an XML document, and drives the form where the week, employee and order are chosen.
 * getSignWeekReport reads the week's rows through signWeekReportPVL and sums them per salary code
 * and per weekday in SalaryCodeWeekInfo, also adding each row to one of four fixed total buckets.
 * It then places Settings, Labels, optional order info, Days, SalaryCodes, Totals and an optional
 * Signature entry under one Document entry and passes it to createXml. On the form side,
 * disassemble builds the pickers and updateEmployeeDependant reloads the orders whenever the
 * employee changes. The id getters read the pickers' selected ids, which callers pass back into
 * getSignWeekReport.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AFormReportBLL;
import com.velreza.handyman.dal.SignWeekPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.OrderInfoVO;
import com.velreza.handyman.vo.SignWeekInfoVO;
import com.velreza.handyman.vo.SignedHoursVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SignWeekReportBLL extends AFormReportBLL {
	/**
	 * One data-access instance serves report building, the order lookup in updateEmployeeDependant
	 * and getBasePVL, so the base class works through the same object.
	 */
	private SignWeekPVL	signWeekReportPVL	= new SignWeekPVL();

	/**
	 * weekId is the millisecond item id of a week picker entry, set to that week's Monday in
	 * disassemble. An orderId of 0 means no order header, and orderName is then used for the
	 * labels. typeId selects the stylesheet and images.
	 */
	public ReportInfo getSignWeekReport(long weekId, long employeeId, long orderId, long typeId, boolean showSignedRecords, String orderName) throws HandymanException {
		Date fromDate = getFromDate(weekId);
		Date toDate = getToDate(weekId);
		List<SignWeekInfoVO> values = signWeekReportPVL.getSignWeekInfoValues(fromDate, toDate, employeeId, orderId);
		// The signature count only feeds the alreadySigned flag of the result, which is true when
		// the count is above zero.
		long numberOfSignatures = signWeekReportPVL.getNumberOfSignaturesForWeek(fromDate, toDate, employeeId, orderId);

		// Keyed by salary code id. The LinkedHashMap keeps codes in first-seen query order, and
		// that order becomes the row order of the SalaryCodes element.
		Map<Long, SalaryCodeWeekInfo> salaryCodes = new LinkedHashMap<Long, SalaryCodeWeekInfo>();
		Map<Long, SalaryCodeWeekInfo> totals = new LinkedHashMap<Long, SalaryCodeWeekInfo>();
		// The four buckets are seeded up front so totals.get(totalId) below never returns null and
		// all four Totals rows are always emitted, all zeros when there is no data. Keys 1 and 2
		// hold time, 3 holds amount and 4 holds kilometers.
		totals.put(1l, new SalaryCodeWeekInfo(1l, ESalaryCodeUnitUTL.TIME));
		totals.put(2l, new SalaryCodeWeekInfo(2l, ESalaryCodeUnitUTL.TIME));
		totals.put(3l, new SalaryCodeWeekInfo(3l, ESalaryCodeUnitUTL.AMOUNT));
		totals.put(4l, new SalaryCodeWeekInfo(4l, ESalaryCodeUnitUTL.KILOMETERS));

		// A single Calendar is reused for every row; after setTime only DAY_OF_WEEK is read from
		// it.
		Calendar calendar = Calendar.getInstance();
		boolean containsZeroRegistrations = false;
		for (SignWeekInfoVO value : values) {
			SalaryCodeWeekInfo salaryCode = salaryCodes.get(value.getSalaryCodeId());
			// The first row of a code creates its accumulator with that row's descriptions; later
			// rows of the same code only add quantities, so their descriptions are ignored.
			if (salaryCode == null) {
				salaryCode = new SalaryCodeWeekInfo(value.getSalaryCodeId(), value.getUnit(), value.getSalaryCodeDescription(), value.getIncomeCategoryId(), value.getIncomeCategoryDescription());
				salaryCodes.put(salaryCode.getId(), salaryCode);
			}
			// Only an exact zero quantity sets the flag, which is returned in ReportInfo.
			if (value.getQuantityForDay() == 0) {
				containsZeroRegistrations = true;
			}

			calendar.setTime(value.getDate());
			// DAY_OF_WEEK yields the Calendar.SUNDAY to Calendar.SATURDAY constants that add()
			// switches on, so a row dated on a Wednesday is added to wednesday.
			int dayId = calendar.get(Calendar.DAY_OF_WEEK);
			salaryCode.add(dayId, value.getQuantityForDay());

			// totalId stays 0, and the row joins no total, when its unit is null or is not one of
			// the three handled units.
			long totalId = 0L;
			if (value.getUnit() != null) {
				switch (value.getUnit()) {
				case TIME:
					// Time rows split on the hours type code: codes below ADDITIONAL_HOURS go to
					// bucket 1, and that code or higher go to bucket 2.
					if (value.getHoursType() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode()) {
						// accumulated hours
						totalId = 1l;
					} else {
						// other hours
						totalId = 2l;
					}
					break;
				case AMOUNT:
					totalId = 3l;
					break;
				case KILOMETERS:
					totalId = 4;
					break;
				}
			}

			if (totalId != 0L) {
				totals.get(totalId).add(dayId, value.getQuantityForDay());
			}
		}

		// Each weekday attribute gets the formatted date found by stepping one day from fromDate,
		// so fromDate is treated as Monday, which matches the week start produced in disassemble.
		Map<String, Object> daysAttributes = new LinkedHashMap<String, Object>();
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(fromDate);
		daysAttributes.put("Monday", DateUTL.getDateStringWithOptionalYear(dateCalendar.getTime()));
		dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		daysAttributes.put("Tuesday", DateUTL.getDateStringWithOptionalYear(dateCalendar.getTime()));
		dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		daysAttributes.put("Wednesday", DateUTL.getDateStringWithOptionalYear(dateCalendar.getTime()));
		dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		daysAttributes.put("Thursday", DateUTL.getDateStringWithOptionalYear(dateCalendar.getTime()));
		dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		daysAttributes.put("Friday", DateUTL.getDateStringWithOptionalYear(dateCalendar.getTime()));
		dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		daysAttributes.put("Saturday", DateUTL.getDateStringWithOptionalYear(dateCalendar.getTime()));
		dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
		daysAttributes.put("Sunday", DateUTL.getDateStringWithOptionalYear(dateCalendar.getTime()));
		XmlEntry daysEntry = new XmlEntry("Days", daysAttributes);

		// Per-code rows carry their descriptions; the totals rows further down are built without
		// them.
		List<XmlEntry> salaryCodeEntries = new ArrayList<XmlEntry>();
		for (SalaryCodeWeekInfo item : salaryCodes.values()) {
			salaryCodeEntries.add(getWeekEntry("SalaryCode", item, true));
		}
		XmlEntry salaryCodesEntry = new XmlEntry("SalaryCodes", salaryCodeEntries);

		List<XmlEntry> totalEntries = new ArrayList<XmlEntry>();
		SalaryCodeWeekInfo accumulatedHours = totals.get(1l);
		SalaryCodeWeekInfo otherHours = totals.get(2l);
		SalaryCodeWeekInfo amount = totals.get(3l);
		SalaryCodeWeekInfo kilometers = totals.get(4l);
		totalEntries.add(getWeekEntry("AccumulatedHours", accumulatedHours, false));
		totalEntries.add(getWeekEntry("OtherHours", otherHours, false));
		totalEntries.add(getWeekEntry("Amount", amount, false));
		totalEntries.add(getWeekEntry("Kilometers", kilometers, false));
		XmlEntry totalsEntry = new XmlEntry("Totals", totalEntries);

		boolean hasHolidays;
		// Only the four total buckets are checked: the flag is true when any of them has a nonzero
		// Saturday or Sunday value.
		if (hasHolidays(accumulatedHours) || hasHolidays(otherHours) || hasHolidays(amount) || hasHolidays(kilometers)) {
			hasHolidays = true;
		} else {
			hasHolidays = false;
		}

		// The cached employee supplies the name and both id attributes for the header.
		EmployeeVO employee = _employeeCacheBLL.getEmployeeById(employeeId);

		// Settings attributes are kept in insertion order by the LinkedHashMap; the label texts
		// come from string resources by numeric id.
		Map<String, Object> settingsAttributes = new LinkedHashMap<String, Object>();
		settingsAttributes.put("Style", getStylesheet(typeId));
		settingsAttributes.put("Logo", getLogo());
		settingsAttributes.put("Period_Label", getString(2131166419));
		settingsAttributes.put("Date_From", DateUTL.getDateString(fromDate));
		settingsAttributes.put("Date_To", DateUTL.getDateString(toDate));
		settingsAttributes.put("Short_Date_From", DateUTL.getShortDateString(fromDate));
		settingsAttributes.put("Short_Date_To", DateUTL.getShortDateString(toDate));
		settingsAttributes.put("Week", DateUTL.getWeekNumber(fromDate));
		settingsAttributes.put("Year", DateUTL.getYear(fromDate));
		settingsAttributes.put("WeekLabel", getString(2131165316));
		settingsAttributes.put("EmployeeName", employee.getNavn());
		settingsAttributes.put("EmployeeID", employee.getIdAns());
		settingsAttributes.put("EmployeeBackOfficeID", employee.getIdBaksystem());
		settingsAttributes.put("SalaryCodeLabel", getString(2131166421));
		settingsAttributes.put("TotalLabel", getString(2131166422));
		settingsAttributes.put("AccumulatedHoursLabel", getString(2131166426));
		settingsAttributes.put("OtherHoursLabel", getString(2131166428));
		settingsAttributes.put("AmountLabel", getString(2131166437));
		settingsAttributes.put("KilometersLabel", getString(2131166438));
		settingsAttributes.put("MondayLabel", getString(2131165308));
		settingsAttributes.put("TuesdayLabel", getString(2131165309));
		settingsAttributes.put("WednesdayLabel", getString(2131165310));
		settingsAttributes.put("ThursdayLabel", getString(2131165311));
		settingsAttributes.put("FridayLabel", getString(2131165312));
		settingsAttributes.put("SaturdayLabel", getString(2131165313));
		settingsAttributes.put("SundayLabel", getString(2131165314));
		settingsAttributes.put("ShowHolidays", hasHolidays);
		settingsAttributes.put("Show_Employee_No", _settingsLocalCacheBLL.showEmployeeNo());
		// Show_Header mirrors showSignedRecords, and the customer signature label is added only in
		// that case.
		settingsAttributes.put("Show_Header", showSignedRecords);


		if (showSignedRecords) {
			settingsAttributes.put("CustomerSignature_Label", getString(2131165232));
		}

		XmlEntry settingsEntry = new XmlEntry("Settings", settingsAttributes);
		// Images for typeId are attached to the Settings entry after it has been built.
		addAvailableImages(settingsEntry, typeId);

		// The map stays null when no order was chosen; that null decides both the Labels text
		// source and whether an order info entry is added.
		Map<String, Object> orderInfoValuesMap = null;
		if (orderId != 0L) {
			orderInfoValuesMap = getHeaderValuesMap(orderId);
		}

		// With an order, the label text is the DisplayOrderNumber from the header map; without one
		// it is the orderName passed in.
		XmlEntry labelsEntry = new XmlEntry("Labels", getLabelAttributes(orderInfoValuesMap != null ? (String)orderInfoValuesMap.get("DisplayOrderNumber") : orderName));

		// Subentries are added in this order: Settings, Labels, optional order info, Days,
		// SalaryCodes, Totals, optional Signature.
		XmlEntry documentEntry = new XmlEntry("Document", new ArrayList<XmlEntry>());
		documentEntry.getSubentries().add(settingsEntry);
		documentEntry.getSubentries().add(labelsEntry);
		if (orderInfoValuesMap != null) {
			documentEntry.getSubentries().add(getOrderInfoEntry(orderInfoValuesMap, false));
		}
		documentEntry.getSubentries().add(daysEntry);
		documentEntry.getSubentries().add(salaryCodesEntry);
		documentEntry.getSubentries().add(totalsEntry);
		if (showSignedRecords) {
			// The signed hours are looked up by the year*100+week key and the recomputed week
			// dates. When none exist, no Signature element is written.
			SignedHoursVO signedHours = signWeekReportPVL.getSignedHours(getWeekNumber(weekId), getFromDate(weekId), getToDate(weekId), employeeId, orderId);
			if (signedHours != null) {
				Map<String, Object> signatureAttributes = new LinkedHashMap<String, Object>();
				signatureAttributes.put("Customer_Signature_Date", DateUTL.getDateTimeString(signedHours.getSignatureDate()));
				signatureAttributes.put("Customer_Signature_Name", signedHours.getSignatureName());
				// The attribute stores whatever createFile returns for the signature data under
				// the name CustomerSignature.png.
				signatureAttributes.put("Customer_Signature", createFile(signedHours.getSignature(), "CustomerSignature.png", false));

				XmlEntry signatureEntry = new XmlEntry("Signature", signatureAttributes);
				documentEntry.getSubentries().add(signatureEntry);
			}
		}

		// numberOfRecords counts distinct salary codes, not rows, so three rows spread over two
		// codes give 2.
		return new ReportInfo(createXml(documentEntry), salaryCodes.size(), numberOfSignatures > 0, containsZeroRegistrations);
	}

	/**
	 * Returns true for any nonzero weekend value, negative ones included.
	 */
	private boolean hasHolidays(SalaryCodeWeekInfo value) {
		if (value.getSaturday() != 0d || value.getSunday() != 0d) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get the week of year, in the form year * 100 + week number
	 */
	public long getWeekNumber(long weekOfYear) {
		// The week number and the year are both read from the same normalized calendar. For
		// example, week 5 in year 2030 gives 5 + 2030*100 = 203005. The year is the calendar year
		// of the given instant.
		Calendar normalizedCalendar = DateUTL.getNormalizedCalendar(null);
		normalizedCalendar.setTimeInMillis(weekOfYear);
		return normalizedCalendar.get(Calendar.WEEK_OF_YEAR) + (normalizedCalendar.get(Calendar.YEAR) * 100);
	}

	/**
	 * Get the first day for the week
	 */
	public Date getFromDate(long weekOfYear) {
		// The week start is the given instant with its time removed.
		return DateUTL.RemoveTime(new Date(weekOfYear));
	}

	/**
	 * Get the last day in the week
	 */
	public Date getToDate(long weekOfYear) {
		// Six days are added, not seven, so the range covers Monday through Sunday inclusive. The
		// result has its time removed, so it is the start of Sunday.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(weekOfYear);
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		return DateUTL.RemoveTime(calendar.getTime());
	}

	/**
	 * Each of these three getters returns the id selected in its picker. For the week picker that
	 * id is the Monday timestamp used by getFromDate and getToDate.
	 */
	public long getEmployeeId(FormScreenModel screenModel) {
		ButtonFieldModel employeePicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.employee);
		return PickerUTL.getSelectedId(employeePicker);
	}

	public long getOrderId(FormScreenModel screenModel) {
		ButtonFieldModel orderPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order);
		return PickerUTL.getSelectedId(orderPicker);
	}

	public long getWeekId(FormScreenModel screenModel) {
		ButtonFieldModel weekPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.week);
		return PickerUTL.getSelectedId(weekPicker);
	}

	/**
	 * fillDescriptions is true only for per-code rows. Seven day values and the week total follow,
	 * each formatted by addDayValue according to the unit.
	 */
	private XmlEntry getWeekEntry(String name, SalaryCodeWeekInfo salaryCodeValues, boolean fillDescriptions) {
		Map<String, Object> attributes = new LinkedHashMap<String, Object>();
		if (fillDescriptions) {
			attributes.put("Description", salaryCodeValues.getDescription());
			attributes.put("IncomeCategoryDescription", salaryCodeValues.getIncomeCategoryDescription());
		}
		addDayValue("Monday", salaryCodeValues.getMonday(), salaryCodeValues.getUnit(), attributes);
		addDayValue("Tuesday", salaryCodeValues.getTuesday(), salaryCodeValues.getUnit(), attributes);
		addDayValue("Wednesday", salaryCodeValues.getWednesday(), salaryCodeValues.getUnit(), attributes);
		addDayValue("Thursday", salaryCodeValues.getThursday(), salaryCodeValues.getUnit(), attributes);
		addDayValue("Friday", salaryCodeValues.getFriday(), salaryCodeValues.getUnit(), attributes);
		addDayValue("Saturday", salaryCodeValues.getSaturday(), salaryCodeValues.getUnit(), attributes);
		addDayValue("Sunday", salaryCodeValues.getSunday(), salaryCodeValues.getUnit(), attributes);
		addDayValue("Total", salaryCodeValues.getTotal(), salaryCodeValues.getUnit(), attributes);

		return new XmlEntry(name, attributes);
	}

	private void addDayValue(String name, double value, ESalaryCodeUnitUTL unit, Map<String, Object> attributes) {
		// Time values are written through DateUTL.getTimeString only when hours-and-minutes input
		// is enabled; every other case, including a null unit, uses NumberUTL.format.
		if (ESalaryCodeUnitUTL.TIME.equals(unit) && _settingsCacheBLL.isHoursAndMinutesInput()) {
			attributes.put(name, DateUTL.getTimeString(value));
		} else {
			attributes.put(name, NumberUTL.format(value));
		}
	}

	// #region Template Methods

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel formControl) throws HandymanException {
		// The form is always built from scratch, with no value object.
		return disassemble(null, formControl);
	}

	/**
	 * The report form stores nothing, so the save and refresh hooks are empty.
	 */
	@Override
	public void preSave(FormScreenModel oldModel, FormControlModel formControl) {
	}

	@Override
	public void save(FormScreenModel model, FormControlModel formControl) throws HandymanException {
	}

	@Override
	public void refresh(FormScreenModel originalModel, FormControlModel formControl) {
	}

	@Override
	public void updateModel(FormScreenModel model, FormControlModel formControl) {
	}

	@Override
	public boolean validate(FormScreenModel model, Integer changedFieldId, FormControlModel formControl) throws HandymanException {
		// Only a change of the employee picker does any work, reloading the order list; every call
		// returns true.
		switch (changedFieldId) {
		case R.id.employee:
			updateEmployeeDependant(model, formControl);
			break;
		}
		return true;
	}

	/**
	 * Shows and hide the filters when the report is being displayed
	 */
	public void hideFilters(FormScreenModel model, boolean hide) {
		// Each picker is also marked dirty, so its new visibility is flagged as changed; all three
		// share the same hide flag.
		ButtonFieldModel employeePicker = (ButtonFieldModel) model.getFieldFromId(R.id.employee);
		employeePicker.setVisibility(hide ? EVisibility.GONE : EVisibility.VISIBLE);
		employeePicker.setDirty(true);
		ButtonFieldModel orderPicker = (ButtonFieldModel) model.getFieldFromId(R.id.order);
		orderPicker.setVisibility(hide ? EVisibility.GONE : EVisibility.VISIBLE);
		orderPicker.setDirty(true);
		ButtonFieldModel weekPicker = (ButtonFieldModel) model.getFieldFromId(R.id.week);
		weekPicker.setVisibility(hide ? EVisibility.GONE : EVisibility.VISIBLE);
		weekPicker.setDirty(true);
	}

	@Override
	public void beforeOpenSubscreen(FormScreenModel oldModel, FormControlModel formControl, int subscreenId) {
	}

	@Override
	public int showHideSoftKeyboard(FormScreenModel model, FormControlModel formControl) {
		// The remaining overrides return neutral defaults: 0, false or null.
		return 0;
	}

	@Override
	public boolean saveOnBack(FormScreenModel model, FormControlModel formControl) {
		return false;
	}

	@Override
	public boolean validateActionDone(FormScreenModel model, Integer actionId, FormControlModel formControl) {
		return false;
	}

	@Override
	public String getSaveMessage(FormScreenModel model, FormControlModel formControl) {
		return null;
	}

	@Override
	public String getFieldChangedUpdatedMessage(FormScreenModel model, FormControlModel formControl, int fieldId) {
		return null;
	}

	@Override
	public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel model) {
		return 0;
	}

	/**
	 * Fields are added as order, week, employee. updateEmployeeDependant runs last because it
	 * reads the employee picker and fills the order picker, so both must exist first. The order
	 * picker gets a validator that rejects an empty choice.
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel formControl) throws HandymanException {
		FormScreenModel screenModel = new FormScreenModel(formControl.getRootLayoutId());

		ButtonFieldModel orderPicker = PickerUTL.getPicker();
		orderPicker.addValidator(new ButtonPickerEmptyValidator(orderPicker));
		screenModel.addField(R.id.order, orderPicker);

		Calendar fromDate = DateUTL.getNormalizedCalendar(null);
		Calendar toDate = DateUTL.getNormalizedCalendar(null);

		// move to the first day of the week
		int today = fromDate.get(Calendar.DAY_OF_WEEK);
		if (today == Calendar.SUNDAY) {
			today += 7;
		}
		fromDate.add(Calendar.DAY_OF_MONTH, 2 - today);
		toDate.setTime(fromDate.getTime());
		toDate.add(Calendar.DAY_OF_MONTH, 6);

		List<DataModel> weeks = new ArrayList<DataModel>();
		// Twelve weeks are listed newest first, each with the millisecond value of its Monday as
		// item id. The first item uses its own string, the others the week label plus
		// WEEK_OF_YEAR, and both calendars step back 7 days per pass.
		for (int i = 0; i < 12; i++) {
			DataModel week = new DataModel(fromDate.getTime().getTime(), i == 0 ? getString(2131165315) : (getString(2131165316) + " " + fromDate.get(Calendar.WEEK_OF_YEAR)));
			// This sub text, holding the "from - to" dates, is what getWeekDescription later
			// returns.
			week.addLabel(R.id.employee_reg_week_sub_text, new Label(DateUTL.getDateString(fromDate.getTime()) + " - " + DateUTL.getDateString(toDate.getTime())));
			weeks.add(week);

			fromDate.add(Calendar.DAY_OF_MONTH, -7);
			toDate.add(Calendar.DAY_OF_MONTH, -7);
		}

		ButtonFieldModel weekPicker = PickerUTL.getPicker(weeks, false);
		// The current week, at index 0, is preselected.
		PickerUTL.selectItem(weekPicker, weeks.get(0).getItemId());
		screenModel.addField(R.id.week, weekPicker);

		ButtonFieldModel employeePicker = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(-1L));
		// The employee picker starts on the employee id stored in the settings cache.
		PickerUTL.selectItem(employeePicker, _settingsCacheBLL.getEmployeeId());
		screenModel.addField(R.id.employee, employeePicker);

		updateEmployeeDependant(screenModel, formControl);

		return screenModel;
	}

	/**
	 * This getter and getOrderName return an empty string when nothing is selected.
	 */
	public String getEmployeeName(FormScreenModel model) {
		ButtonFieldModel employeePicker = (ButtonFieldModel) model.getFieldFromId(R.id.employee);
		DataModel employee = PickerUTL.getSelectedItem(employeePicker);
		return employee == null ? "" : employee.getItemName();
	}

	public String getOrderName(FormScreenModel model) {
		ButtonFieldModel orderPicker = (ButtonFieldModel) model.getFieldFromId(R.id.order);
		DataModel order = PickerUTL.getSelectedItem(orderPicker);
		return order == null ? "" : order.getItemName();
	}

	public String getWeekDescription(FormScreenModel model) {
		ButtonFieldModel weekPicker = (ButtonFieldModel) model.getFieldFromId(R.id.week);
		DataModel selectedWeek = PickerUTL.getSelectedItem(weekPicker);
		return selectedWeek.getLabelsMap().get(R.id.employee_reg_week_sub_text).getText();
	}

	/**
	 * Makes any necessary updates in the screen when the employee changes
	 */
	private void updateEmployeeDependant(FormScreenModel model, FormControlModel formControl) {
		ButtonFieldModel employeePicker = (ButtonFieldModel) model.getFieldFromId(R.id.employee);

		ButtonFieldModel orderPicker = (ButtonFieldModel) model.getFieldFromId(R.id.order);
		List<OrderInfoVO> ordersByEmployee = signWeekReportPVL.getOrders(PickerUTL.getSelectedId(employeePicker));
		List<DataModel> orders = new ArrayList<DataModel>();
		List<Long> orderIds = new LinkedList<Long>();
		for (OrderInfoVO orderInfo : ordersByEmployee) {
			orders.add(new DataModel(orderInfo.getOrderId(), orderInfo.getOrderName()));
			orderIds.add(orderInfo.getOrderId());
		}

		// The current selection is read before the items are replaced, so the earlier choice can
		// be kept when it is still valid.
		long selectedOrderId = PickerUTL.getSelectedId(orderPicker);
		PickerUTL.setItemsToGroup(orderPicker, 0L, orders);
		if (ordersByEmployee.size() > 0) {
			if (selectedOrderId == 0) {
				selectedOrderId = _settingsLocalCacheBLL.getSettingsLocal().getOrdreNr();
			}
			if (selectedOrderId == 0) {
				selectedOrderId = ordersByEmployee.get(0).getOrderId();
			}
			if (selectedOrderId != 0 && orderIds.contains(selectedOrderId)) {
				PickerUTL.selectItem(orderPicker, selectedOrderId);
			} else {
				PickerUTL.selectDefaultItem(orderPicker);
			}
		} else {
			// no order available
			PickerUTL.selectDefaultItem(orderPicker);
		}
		orderPicker.setDirty(true);
	}

	/**
	 * Accumulates one week of quantities per weekday, either for one salary code or for one total
	 * bucket. Buckets use the short constructor, so their descriptions stay null.
	 */
	private class SalaryCodeWeekInfo {
		private ESalaryCodeUnitUTL	unit;
		private double				monday;
		private double				tuesday;
		private double				wednesday;
		private double				thursday;
		private double				friday;
		private double				saturday;
		private double				sunday;
		private long				incomeCategoryId;
		private String				incomeCategoryDescription;
		private long				id;
		private String				description;

		private SalaryCodeWeekInfo(long salaryCodeId, ESalaryCodeUnitUTL unit) {
			this.id = salaryCodeId;
			this.unit = unit;
		}

		private SalaryCodeWeekInfo(long salaryCodeId, ESalaryCodeUnitUTL unit, String description, long incomeCategoryId, String incomeCategoryDescription) {
			this.id = salaryCodeId;
			this.unit = unit;
			this.description = description;
			this.incomeCategoryId = incomeCategoryId;
			this.incomeCategoryDescription = incomeCategoryDescription;
		}

		public long getId() {
			return id;
		}

		public ESalaryCodeUnitUTL getUnit() {
			return unit;
		}

		public String getDescription() {
			return description;
		}

		public String getIncomeCategoryDescription() {
			return incomeCategoryDescription;
		}

		public double getMonday() {
			return monday;
		}

		public double getTuesday() {
			return tuesday;
		}

		public double getWednesday() {
			return wednesday;
		}

		public double getThursday() {
			return thursday;
		}

		public double getFriday() {
			return friday;
		}

		public double getSaturday() {
			return saturday;
		}

		public double getSunday() {
			return sunday;
		}

		/**
		 * A dayId that matches none of the Calendar weekday constants is ignored.
		 */
		public void add(int dayId, double number) {
			switch (dayId) {
			case Calendar.SUNDAY:
				sunday += number;
				break;
			case Calendar.MONDAY:
				monday += number;
				break;
			case Calendar.TUESDAY:
				tuesday += number;
				break;
			case Calendar.WEDNESDAY:
				wednesday += number;
				break;
			case Calendar.THURSDAY:
				thursday += number;
				break;
			case Calendar.FRIDAY:
				friday += number;
				break;
			case Calendar.SATURDAY:
				saturday += number;
				break;
			}
		}

		/**
		 * The week total is recomputed on every call as the sum of the seven day fields.
		 */
		public double getTotal() {
			return monday + tuesday + wednesday + thursday + friday + saturday + sunday;
		}
	}

	/**
	 * Result of getSignWeekReport: the XML text, the number of distinct salary codes, whether a
	 * signature already exists, and whether any zero quantity was found.
	 */
	public class ReportInfo {
		private String	xml;
		private int		numberOfRecords;
		private boolean	alreadySigned;
		private boolean	containsZeroRegistrations;

		public ReportInfo(String xml, int numberOfRecords, boolean alreadySigned, boolean containsZeroRegistrations) {
			this.xml = xml;
			this.numberOfRecords = numberOfRecords;
			this.alreadySigned = alreadySigned;
			this.containsZeroRegistrations = containsZeroRegistrations;
		}

		public String getXml() {
			return xml;
		}

		public int getNumberOfRecords() {
			return numberOfRecords;
		}

		public boolean isAlreadySigned() {
			return alreadySigned;
		}

		public boolean isContainsZeroRegistrations() {
			return containsZeroRegistrations;
		}
	}

	// #endregion

	// #region Abstract Methods

	@Override
	public ABaseDAL getBasePVL() {
		// Hands the base class the same instance this class uses for its own queries.
		return signWeekReportPVL;
	}

	@Override
	public HandymanExceptionTypeUTL getExceptionType() {
		return HandymanExceptionTypeUTL.SIGN_WEEK_REPORT_GENERATION_EXCEPTION;
	}

	@Override
	public String getFileNamePrefix() {
		// Prefixes used for report file names; the two resource ids below select the XSLT and CSS
		// resources.
		return "sign_hours";
	}

	@Override
	public String getShortFileNamePrefix() {
		return "SH";
	}

	@Override
	public int getXsltResourceId() {
		return 2131099683;
	}

	@Override
	public int getCssResourceId() {
		return 2131099684;
	}

	// #endregion
}
