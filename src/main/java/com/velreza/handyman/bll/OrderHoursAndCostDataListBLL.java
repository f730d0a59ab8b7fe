/*
 * Builds the list models for the hours-and-costs screen of one order, plus the picker entries,
 * summary strings and flags that go with it. getOrderHoursAndCost reads the sort, search and
 * filter state from the list parameters. It then fills either plain order records through
 * populateIcons, mapDates and populateButtons, or the linked quote's records through
 * getQuoteHoursAndCost. While building, it records whether any record still awaits signing, so
 * isSignButtonVisible only reflects the most recent call to getOrderHoursAndCost. Lock state from
 * isLocked and isRecordLocked decides both the edit mode of each item and which copy and delete
 * buttons appear.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;
import android.support.annotation.DrawableRes;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ADataListBLL;
import com.velreza.handyman.bll.caches.CustomerCacheBLL;
import com.velreza.handyman.bll.caches.IncomeCategoryCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.OrderHoursAndCostDataListPVL;
import com.velreza.handyman.dal.QuickListPVL;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.SearchModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ECustomerUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.IncomeCategoryVO;
import com.velreza.handyman.vo.OrderHoursAndCostVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteOrderHoursAndCostsVO;
import com.velreza.handyman.vo.SalaryCodeVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHoursAndCostDataListBLL extends ADataListBLL {

	
    private QuickListPVL quickListPVL = new QuickListPVL();

	/**
	 * Reset at the start of every getOrderHoursAndCost call and set only while building order (not
	 * quote) records, so the quote view always leaves it false.
	 */
	private boolean _signButtonVisible = false;
	private OrderHoursAndCostDataListPVL _orderHoursAndCostPvl = new OrderHoursAndCostDataListPVL();
	private QuoteHoursAndCostPVL quoteHoursAndCostPVL = new QuoteHoursAndCostPVL();
	
	/**
	 * Returns null when the order query returns null in the common-order view; the quote view
	 * always returns a model.
	 */
	public DataListModel getOrderHoursAndCost(
		DataListController.DataListParameters dataListParams, final long orderId)
	{
		DataListModel ordersHoursAndCosts = null;
		final SortFieldModel sortingField = dataListParams.getSortField();
		final SortOrderModel sortOrder = dataListParams.getSortOrder();
		final SearchModel searchModel = dataListParams.getSearchModel();
		final RadioGroupModel filterModel = dataListParams.getFilterModel();
		boolean quoteOrder = false;
		
		// With preselection requested and no filter button checked, the common-order button is
		// checked, so a first load shows order records rather than quote records.
		if (dataListParams.isNeedPreselection() && 
				filterModel.getChecked() == 0) {
			filterModel.setChecked(FilterButtonModel.HOURS_AND_COSTS_COMMON_ORDER.getId());
		}
		
		// quoteOrder becomes true only when the filter group is visible and the quote button is
		// checked; a hidden filter always gives the common-order view.
		if (EVisibility.VISIBLE.equals(filterModel.getVisibility())
				&& FilterButtonModel.HOURS_AND_COSTS_COMMON_ORDER.getId() == filterModel.getChecked())
			quoteOrder = false;
		else if (EVisibility.VISIBLE.equals(filterModel.getVisibility())
				&& FilterButtonModel.HOURS_AND_COSTS_QUOTE_ORDER.getId() == filterModel.getChecked())
			quoteOrder = true;
		
		// A search filter id of -1 is passed on as 0, the same id the pickers below give to their
		// leading entry.
		long salaryCodeId = (searchModel.getSecondSearchFilterId() == -1) ? 
				0 : searchModel.getSecondSearchFilterId();
			
		long employeeId = (searchModel.getSearchFilterId() == -1) ?
				0 : searchModel.getSearchFilterId();
		
		boolean zeroQuantityOrNotMoved = searchModel.isSearchFilterCheckbox();
		
		_signButtonVisible = false;

		// The quote view ignores the employee filter: only the salary code, zero-quantity flag and
		// sorting are passed to the quote query.
		if (quoteOrder) {
			OrdreVO order = getOrder(orderId);
			ordersHoursAndCosts = getQuoteHoursAndCost(order.getFrQuoteOrder(), orderId, salaryCodeId, zeroQuantityOrNotMoved, sortingField, sortOrder); 
		}
		else { 
			List<OrderHoursAndCostVO> voList = _orderHoursAndCostPvl
					.getOrderHoursAndCost(
						orderId, 
						salaryCodeId,
						employeeId,
						zeroQuantityOrNotMoved,
						sortingField.getMainSorting(), 
						SortOrderModel.ASC.equals(sortOrder));
			if(voList != null){
				
				ordersHoursAndCosts = new DataListModel();
				for(OrderHoursAndCostVO vo: voList){
					DataModel itemModel = new DataModel(vo.getIdTid());
					itemModel.addLabel(R.id.lblCaption, 
							new Label(DateUTL.getDateStringWithOptionalYear(vo.getDato())));
	
					populateIcons(vo, itemModel);			
					
					itemModel.addLabel(R.id.salaryCode, new Label(FormatterUTL.getSalaryCodeName(vo)));
					if (vo.getFrIncomeCategory() != 0) itemModel.addLabel(R.id.lblIncomeCategory, new Label(FormatterUTL.getIncomeCategoryName(vo)));
						
					String employee = "";
					
					// Equipment text comes first, and only when the record has both an equipment
					// id and a non-blank equipment name.
					if (vo.getfR_Installation() != 0 && !StringUTL.isBlank(vo.getInstallation_InstallationName())) {
						employee = EquipmentUTL.getEquipmentName(
								vo.getfR_Installation(), 
								vo.getInstallation_IdBaksystem(),
								vo.getInstallation_InstallationName());
					}
						
					// When equipment text exists and the record belongs to the logged-in employee,
					// the employee name is left out and only the equipment shows; otherwise the
					// name (optionally prefixed with the employee number) is appended after a
					// comma.
					if (!StringUTL.isBlank(employee) && vo.getEmployeeId() == SettingsCacheBLL.getInstance().getEmployeeId()) {
						
					} else {
						if (!StringUTL.isBlank(employee)) employee += ", ";
						
					employee += _settingsLocalCacheBLL.showEmployeeNo() ? 
							String.format("%s - %s", vo.getAnsattId() + "", vo.getNavn())
						: vo.getNavn();
					}
						
					itemModel.addLabel(R.id.employee, new Label(employee));
						
					
					
					// Quantity is shown as a time string only for TIME-unit records whose
					// hours-type code is below ADDITIONAL_HOURS, and only when hours-and-minutes
					// input is on. Everything else uses the plain formatted amount. Inside this
					// branch inHoursAndMinutes is therefore always true.
					if(_settingsCacheBLL.isHoursAndMinutesInput() &&
							ESalaryCodeUnitUTL.TIME.equals(vo.getEnhet()) &&
							vo.getHoursType().getCode() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode()){
						boolean inHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
						itemModel.addLabel(R.id.lblQuantity, new Label(DateUTL.getTimeStringOrQuantity(vo.getAntall(), inHoursAndMinutes)));
					}
					else{
							itemModel.addLabel(R.id.lblQuantity, 
		                                new Label(getFormattedAmount(vo.getAntall())));	
					}
					
					// A price label is added only for records that require a rate, so other rows
					// get no price label at all.
					if(vo.isSatsKreves()){
						itemModel.addLabel(R.id.price,  
								new Label(getFormattedAmount(vo.getSats())));
					}
					
					mapDates(vo, itemModel);
					populateButtons(vo, itemModel);
					
					final ActionModel itemAction;
					// Timer-originated records open through action type 29 when TMS settings are
					// off, with a registration or registration-view mode. All other records open
					// the form through action type 10, with a Bundle carrying the form model and
					// title.
					if (!_settingsCacheBLL.getSettings().isTMSSettingsOn() && vo.isFromTimer()) {
						FormControlModel.Mode formRegView = isLocked(orderId) || isRecordLocked(vo)
							? FormControlModel.Mode.REGISTRATION_VIEW : FormControlModel.Mode.REGISTRATION;
						
						itemAction = new ActionModel(
							29,
							vo.getOrdreNummer(),
							vo.getIdTid(),
							formRegView);
					}
					else {
						final Bundle parameters = new Bundle();
						
						final FormControlModel formControlModel = new FormControlModel(2130903132);		
						
						// A record opens read-only when either the whole order or this single
						// record is locked; the same flag is passed to the ActionModel.
						final boolean isViewMode = isLocked(orderId) || isRecordLocked(vo);
						
						formControlModel.setMode(isViewMode ? 
							FormControlModel.Mode.VIEW : 
							FormControlModel.Mode.EDIT);
						
						formControlModel.setPrimaryId(vo.getIdTid());
						formControlModel.setSecondaryId(orderId);
						parameters.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
						parameters.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(2131166295));
						itemAction = new ActionModel(
							10, 
							parameters,
							isViewMode);						
					}
					
					itemModel.setItemAction(itemAction);
					
					// The same action object serves both a tap on the row and the edit button, so
					// both behave identically.
					itemModel.addAction(R.id.buttonEdit, itemAction);
					
					ordersHoursAndCosts.addItem(itemModel);
						
					// One signable record without a signed-hours reference is enough to show the
					// sign button for the whole list.
					if(vo.isSignable() && vo.getFrSignedHours() == 0){
						_signButtonVisible = true;
					}
				}
			
				// The total comes from a separate count over the whole order, not from
				// voList.size(). With salary, employee or zero-quantity filters active, the total
				// can exceed the number of rows shown.
				ordersHoursAndCosts.setTotalQuantity((int) _orderHoursAndCostPvl.getHoursAndCostsRecordsCount(orderId));
			}
		}	
	
		return ordersHoursAndCosts;
	}
	
	/**
	 * Builds one row per quote line. A salary-code line is labelled from the salary-code cache;
	 * otherwise an income-category line is labelled from its cache. When the category is missing
	 * from the cache, the label is a fallback string plus the raw id, e.g. " - 42" after the
	 * fallback text for id 42. The total is simply the number of lines returned.
	 */
	private DataListModel getQuoteHoursAndCost(long quoteId, long orderId, long salaryCodeId,
			boolean onlyZeroItems, SortFieldModel sortingField,
			SortOrderModel sortOrder) {
		DataListModel modelList = new DataListModel();
		
		List<QuoteOrderHoursAndCostsVO> quoteHoursAndCosts = quoteHoursAndCostPVL.getQuoteHoursAndCost(quoteId, salaryCodeId, onlyZeroItems, sortingField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder));
		
		for (QuoteOrderHoursAndCostsVO quoteHoursAndCost: quoteHoursAndCosts) {
			DataModel itemModel = new DataModel(quoteHoursAndCost.getIdQuoteOrderHoursAndCosts());
			
			if (quoteHoursAndCost.getFrLonnsart() != 0) {
				SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(quoteHoursAndCost.getFrLonnsart());
				itemModel.addLabel(R.id.salaryCode, new Label(FormatterUTL.getSalaryCodeName(salaryCode)));
			}
			else if (quoteHoursAndCost.getFrIncomeCategory() != 0) {
				final IncomeCategoryVO incomeCategory = _incomeCateegoryCacheBLL.getIncomeCategory(quoteHoursAndCost.getFrIncomeCategory());
				
				itemModel.addLabel(R.id.salaryCode, new Label((incomeCategory != null) ? FormatterUTL.getIncomeCategoryName(incomeCategory) : getString(2131166559) + " - " + quoteHoursAndCost.getFrIncomeCategory()));
			}
				
			itemModel.addLabel(R.id.time, new Label(DateUTL.getTimeString(quoteHoursAndCost.getQuantity())));
			
			populateButtons(quoteId, orderId, quoteHoursAndCost, itemModel);
			
			// The item content flag carries whether the quote line is already on the order, and
			// populateButtons for quotes uses the same flag to hide the copy button.
			itemModel.setItemContent(quoteHoursAndCost.isAddedToOrder());
			
			final ActionModel itemAction = new ActionModel(
					55,
					quoteHoursAndCost.getIdQuoteOrderHoursAndCosts(),
					quoteId
				);
			
			itemModel.setItemAction(itemAction);
			itemModel.addAction(R.id.buttonEdit, itemAction);
			
			modelList.addItem(itemModel);
		}
		
		modelList.setTotalQuantity(quoteHoursAndCosts.size());
		
		return modelList;
	}
	
	/**
	 * Only quote lines not yet added to the order get a copy action. It opens the form in COPY
	 * mode with the quote line as primary id and the order as secondary id, and the extra
	 * quote-mode and quote-id parameters tell the form which quote the copy comes from.
	 */
	private void populateButtons(long quoteId, long orderId, QuoteOrderHoursAndCostsVO quoteOrderHoursAndCost, DataModel itemModel) {
		if (!quoteOrderHoursAndCost.isAddedToOrder()) {
			final Bundle parameters = new Bundle();
			
			final FormControlModel formControlModel = new FormControlModel(2130903132);
			formControlModel.setMode(FormControlModel.Mode.COPY);
			formControlModel.setPrimaryId(quoteOrderHoursAndCost.getIdQuoteOrderHoursAndCosts());
			formControlModel.setSecondaryId(orderId);
			formControlModel.addParameter("com.velreza.handyman.QUOTE_MODE", true);
			formControlModel.addParameter("IdQuote", quoteId);
			parameters.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
			
			itemModel.addIconToGroup(
				-1,
				new Icon(2130837558, 2131492876));
			itemModel.addAction(
				2131492876,
				new ActionModel(562, parameters));
			
		}
	}
	
	/**
	 * Fills the hours-type icon and the start/end date and time labels. All four labels are always
	 * added, empty when the value is missing, so every row has the same label set.
	 */
	private void mapDates(
		OrderHoursAndCostVO vo,
		DataModel itemModel)
	{
		@DrawableRes
		int hoursTypeIcon = 0;
		// The hours-type icon is set only for NORMALTIME records that have a start or end time.
		// Any other case keeps 0 and adds the icon as GONE, so the icon slot still exists.
		if (vo.getStartTid() != null || vo.getSluttTid() != null) {
			switch (vo.getHoursType()) {
				case NORMALTIME:
					hoursTypeIcon = 2130838093;
					break;
				default:
					break;
			}
		}
		
		final EVisibility hoursTypeIconVisibility = hoursTypeIcon == 0 
			? EVisibility.GONE
			: EVisibility.VISIBLE;
		
		itemModel.addIconToGroup(
			-1,
			new Icon(hoursTypeIcon, 2131494174, hoursTypeIconVisibility));
		
		final boolean isSameDayStart = DateUTL.isSameDay(vo.getDato(), vo.getStartTid());
		final boolean isSameDayFinish = DateUTL.isSameDay(vo.getDato(), vo.getSluttTid());
		
		final boolean showDate;
		// Dates are hidden when the times fall on the record's own date. Example: record date
		// Monday, start Monday 22:00, end Tuesday 02:00; the finish check fails, so showDate is
		// true and both dates appear next to the times. With only one time present, the date shows
		// when neither comparison reports the same day.
		if (vo.getStartTid() != null && vo.getSluttTid() != null) {
			showDate = !(isSameDayStart && isSameDayFinish) ? true : false;
		}
		else if (vo.getStartTid() == null && vo.getSluttTid() == null) {
			showDate = true;
		}
		else {
			showDate = !(isSameDayStart || isSameDayFinish) ? true : false;
		}
		
		String txtStartDate = "";
		String txtStartTime = "";
		if (vo.getStartTid() != null) {
			if (showDate) {
				txtStartDate = DateUTL.getDateStringWithOptionalYear(vo.getStartTid());
			}
			txtStartTime = DateUTL.getTimeString(vo.getStartTid());
		}
		itemModel.addLabel(R.id.startDate, new Label(txtStartDate));
		itemModel.addLabel(R.id.startTime, new Label(txtStartTime));
		
		String txtEndDate = "";
		String txtEndTime = "";
		if (vo.getSluttTid() != null) {
			if (showDate) {
				txtEndDate = DateUTL.getDateStringWithOptionalYear(vo.getSluttTid());
			}
			txtEndTime = DateUTL.getTimeString(vo.getSluttTid());
		}
		itemModel.addLabel(R.id.endDate, new Label(txtEndDate));
		itemModel.addLabel(R.id.endTime, new Label(txtEndTime));
	}
	
	/**
	 * Returns null for zero or negative estimates, so callers can skip the line; otherwise the
	 * time is formatted according to the hours-and-minutes setting.
	 */
	public String getEstimatedHours(final double estimertTid)
	{
		final boolean inHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
		return estimertTid > 0
			? getString(2131165669, DateUTL.getTimeStringOrQuantity(estimertTid, inHoursAndMinutes))
			: null;
	}
	
	public String getRegisteredHoursToday()
	{
		final double hours = _orderHoursAndCostPvl.getRegisteredHoursToday();
		final boolean inHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
		return getString(2131165861, DateUTL.getTimeStringOrQuantity(hours, inHoursAndMinutes));
	}
	
	/**
	 * Returns null when no distance is recorded. Otherwise it picks one of two format strings
	 * depending on whether the mileage unit is kilometres, and passes the stored value unchanged
	 * into it.
	 */
	public String getDistanceRegisteredOnOrder(long orderId, long salaryCodeId, long employeeId)
	{
		final double km = _orderHoursAndCostPvl.getKmForOrder(orderId, salaryCodeId, employeeId);
		return km > 0
			? getString(EMileageUnitUTL.KILOMETER.equals(_settingsCacheBLL.getMileageUnit()) 
				? 2131165671 
				: 2131165672, km)
			: null;
	}
	
	/**
	 * Unlike the estimate and distance methods, this always returns a string, including for zero
	 * hours.
	 */
	public String getHoursRegisteredOnOrder(long orderId, long salaryCodeId, long employeeId)
	{
		final double hours = _orderHoursAndCostPvl.getHoursForOrder(orderId, salaryCodeId, employeeId);
		final boolean inHoursAndMinutes = _settingsCacheBLL.isHoursAndMinutesInput();
		return getString(2131165670, DateUTL.getTimeStringOrQuantity(hours, inHoursAndMinutes));
	}
	
	/**
	 * The lock icon is always added, as GONE when the record is not locked, and the info icon
	 * group is attached to groupInfoIcons.
	 */
	private void populateIcons(OrderHoursAndCostVO vo, DataModel itemModel){
		
		@DrawableRes
		int locksIcon = 0;
		
		if (isRecordLocked(vo)) {
			locksIcon = 2130837775;
		}
		
		final EVisibility lockedIconVisibility = locksIcon == 0 
			? EVisibility.GONE
			: EVisibility.VISIBLE;
						
		itemModel.addIconToGroup(
			-1,
			new Icon(locksIcon, 2131493282, lockedIconVisibility));
		
		itemModel.addIconGroup(R.id.groupInfoIcons, getInfoIcons(vo));						
	}
	
	/**
	 * Gets the list of Icon objects for the "Info Icons" indicator.
	 */
	private List <Icon> getInfoIcons(
		OrderHoursAndCostVO vo)
	{
		final List<Icon> infoIcons = new ArrayList<Icon>();
		
		final boolean hasInfo = vo.getInfo() != null && vo.getInfo().length() != 0;
		final boolean hasFormal = vo.getFormal() != null && vo.getFormal().length() != 0;
		final boolean hasBilagFinnes= vo.isBilagFinnes();
		
		// The info icon is skipped only when info text, formal text and an attachment are all
		// present. Example: info and formal text without an attachment gives the info icon plus
		// the formal icon.
		if ((!hasFormal || !hasBilagFinnes) && hasInfo) {
			infoIcons.add(new Icon(2130837945));
		}
		
		if (hasFormal) {
			infoIcons.add(new Icon(2130837823));
		}
		
		if (hasBilagFinnes) {
			infoIcons.add(new Icon(2130837753));
		}
		
		// A signed record shows the signed icon. The signable icon is used only when no
		// signed-hours reference exists, so at most one of the two appears.
		if (vo.getFrSignedHours() !=0) {
			infoIcons.add(new Icon(2130837806));
		}else if (vo.isSignable()) { 
			infoIcons.add(new Icon(2130838059));
		}
		
		return infoIcons;
	}
	
	/**
	 * Adds the copy and delete buttons to groupBottomOptions, and the order id is taken from the
	 * record itself. Copy needs an unlocked order and a non-ISS customer. For timer records, copy
	 * also needs TMS settings on.
	 */
	private void populateButtons(
			OrderHoursAndCostVO orderHoursAndCostVo, 
			DataModel itemModel)
		{
			final long orderId = orderHoursAndCostVo.getOrdreNummer();
			
			final boolean isIssRegistration = CustomerCacheBLL.getInstance().GetCustomer() == ECustomerUTL.CUSTOMER_ISS;
			
			if (!isLocked(orderId) && !isIssRegistration
					&& (_settingsCacheBLL.getSettings().isTMSSettingsOn()
							|| !orderHoursAndCostVo.isFromTimer()))
			{
				final Bundle parameters = new Bundle();
				
				final FormControlModel formControlModel = new FormControlModel(2130903132);
				formControlModel.setMode(FormControlModel.Mode.COPY);
				formControlModel.setPrimaryId(orderHoursAndCostVo.getIdTid());
				formControlModel.setSecondaryId(orderId);
				parameters.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
				
				itemModel.addIconToGroup(
					R.id.groupBottomOptions,
					new Icon(2130837748, 2131492876));
				
				itemModel.addAction(
					2131492876,
					new ActionModel(411, parameters));
				
			}
			
			// Delete is offered only for records with a negative id on an unlocked order, and not
			// for timer records while TMS with continuous timers is in use. ISS customers may
			// delete only rows with zero or negative quantity; other customers only rows that are
			// not locked.
			if (orderHoursAndCostVo.getIdTid() < 0
					&& !isLocked(orderId)
					&& !(orderHoursAndCostVo.isFromTimer() && _settingsCacheBLL.isTmsAndContinuousTimersInUse())
					&& ((isIssRegistration && orderHoursAndCostVo.getAntall() <= 0)
						|| (!isIssRegistration && orderHoursAndCostVo.isLocked() == false)))
			{
				itemModel.addIconToGroup(
					R.id.groupBottomOptions,
					new Icon(2130837750, 2131492879));
				
				itemModel.addAction(
					2131492879,
					new ActionModel(412,
						orderHoursAndCostVo.getIdTid(),
						orderHoursAndCostVo.getLokalId()));
			}
		}
	
	/**
	 * The record is identified by its id together with its local id, which is converted to the
	 * database date-time string form before the query.
	 */
	public boolean deleteHoursAndCost(final long idTid, final Date lokalId){
		return _orderHoursAndCostPvl.deleteHoursAndCost(idTid, DateUTL.getDbDateTimeString(lokalId));
	}
	
	/**
	 * Because && binds tighter than ||, a record counts as locked when it is flagged locked for a
	 * non-ISS customer, or when TMS with continuous timers is in use and the record has a real end
	 * time.
	 */
	public boolean isRecordLocked(OrderHoursAndCostVO orderHoursAndCostVo){
		return orderHoursAndCostVo.isLocked()
				&& CustomerCacheBLL.getInstance().GetCustomer() != ECustomerUTL.CUSTOMER_ISS
				||_settingsCacheBLL.isTmsAndContinuousTimersInUse()
				&& orderHoursAndCostVo.getReellSluttTid() != null;
	}
	
	/**
	 * Meaningful only after getOrderHoursAndCost has run, since that call resets and recomputes
	 * the flag.
	 */
	public boolean isSignButtonVisible(){
		return _signButtonVisible;
	}
		
	public boolean showQuickListButton(){
		return  quickListPVL.getQuickListItemsCount() > 0;
 	}

 	/**
 	 * Returns the quick-list id only when exactly one non-empty quick list exists; with none or
 	 * several it returns 0.
 	 */
 	public long getQuickListId() {
 		List<Long> notEmptyQuickLists = quickListPVL.getNotEmptyQuickListsIds();
 		
 		return (notEmptyQuickLists.size() == 1) ? notEmptyQuickLists.get(0) : 0;
 	}
	
	public List<PickerItemModel> getAvailableSalaryCodes(long orderId) {
		List<OrderHoursAndCostDataListPVL.SalaryCodeInfo> salaryCodes = _orderHoursAndCostPvl.getAvailableSalaryCodes(orderId);
		return getSalaryCodes(salaryCodes);
	}
	
	/**
	 * With zero or one entry the result is empty, so no picker choice is offered. With more, a
	 * leading "all" entry with id 0 comes first. Its text depends on whether income categories
	 * exist. Each entry is then added under its salary-code id and name, or else its
	 * income-category id and name. Entries with neither a non-zero id nor a non-blank name are
	 * dropped, so three inputs can give fewer than four items.
	 */
	private List<PickerItemModel> getSalaryCodes(List<OrderHoursAndCostDataListPVL.SalaryCodeInfo> salaryCodes) {
		List<PickerItemModel> availableSalaryCodes = new ArrayList<PickerItemModel>();
		
		if (salaryCodes.size() > 1) {
			availableSalaryCodes.add(new PickerItemModel(
				0, 
				IncomeCategoryCacheBLL.getInstance().existsIncomeCategories() ? getString(2131166456) : getString(2131166103)
			));
	
			for (OrderHoursAndCostDataListPVL.SalaryCodeInfo salaryCode: salaryCodes) {
				if (salaryCode.getSalaryCodeId() != 0 && !StringUTL.isBlank(salaryCode.getSalaryCode())) {
					availableSalaryCodes.add(new PickerItemModel(salaryCode.getSalaryCodeId(), salaryCode.getSalaryCode()));
				}
				else if (salaryCode.getIncomeCategoryId() != 0 && !StringUTL.isBlank(salaryCode.getIncomeCategoryName())) {
					availableSalaryCodes.add(new PickerItemModel(salaryCode.getIncomeCategoryId(), salaryCode.getIncomeCategoryName()));
				}
			}
		}
		
		return availableSalaryCodes;
	}
	
	/**
	 * Orders without a linked quote get an empty list; otherwise the quote's salary codes go
	 * through the same picker rules as the order's own.
	 */
	public List<PickerItemModel> getAvailableSalaryCodesForQuote(long orderId) {
		OrdreVO order = _orderCacheBLL.getOrder(orderId);
		
		List<PickerItemModel> salaryCodes;
		
		if (order.getFrQuoteOrder() != 0) {
			List<OrderHoursAndCostDataListPVL.SalaryCodeInfo> quoteSalaryCodes = _orderHoursAndCostPvl.getAvailableSalaryCodesForQuote(order.getFrQuoteOrder());
			salaryCodes = getSalaryCodes(quoteSalaryCodes);
		}
		else {
			salaryCodes = new ArrayList<PickerItemModel>();
		}
		
		return salaryCodes;
	}
	
	public List<PickerItemModel> getAvailableEmployees(long orderId) {
		List<PickerItemModel> availableEmployees = new ArrayList<PickerItemModel>();
		List<OrderHoursAndCostDataListPVL.EmployeeInfo> employees = _orderHoursAndCostPvl.getAvailableEmployees(orderId);
		
		// As with salary codes, a single employee yields an empty list. For more than one, a
		// leading entry with id 0 comes first, followed by every employee unfiltered.
		if (employees.size() > 1) {
			availableEmployees.add(new PickerItemModel(0, getString(2131166104)));
	
			for (OrderHoursAndCostDataListPVL.EmployeeInfo employee: employees) {
				availableEmployees.add(new PickerItemModel(employee.getEmployeeId(), employee.getEmployeeName()));
			}
		}
		
		return availableEmployees;
	}
	
	public long getZeroQuantityItemsCount(long orderId) {
		return _orderHoursAndCostPvl.getZeroQuantityItemsCount(orderId);
	}
}
