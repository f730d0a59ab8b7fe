/*
 * Builds, checks and saves the form that starts or ends a work day timer, driven by the START or
 * END mode of the FormControlModel. disassemble creates the screen model: odometer, GPS position,
 * checklist and date fields, plus next-action choices and buttons. It also stores INITIAL_DATE
 * and, when configured, CHECKLIST_ID as control-model parameters for later use. validate refreshes
 * button values and icons as fields change, and save turns the screen into a TimerEventVO through
 * assemble. Save then hands the event on in start mode or persists it in end mode, after first
 * stopping the running timer. The GPS location is shared through a control-model parameter that
 * background updates write via synchronized accessors.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.TimerEventPVL;
import com.velreza.handyman.dal.TimerPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ChecklistPickerModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BooleanValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.ui.view.form.ValueInputDialog;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.TimerEventStatusUTL;
import com.velreza.handyman.utl.enums.TimerEventTypeUTL;
import com.velreza.handyman.utl.map.GpsUTL;
import com.velreza.handyman.vo.ChecklistItemVO;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.TimerEventVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Only the START and END modes of the control model are supported; disassemble throws
 * IllegalArgumentException for any other mode.
 */
public class TimersStartEndDayTimerBLL extends AFormListBLL
{
	/**
	 * Each instance creates its own helpers; startTimerBLL stops the running timer and saves
	 * checklists in end mode, and checklistAddBLL builds the new checklist in disassemble.
	 */
	private OrderChecklistAddBLL checklistAddBLL= new OrderChecklistAddBLL();
	private TimersStartTimerBLL startTimerBLL= new TimersStartTimerBLL();
	private TimerEventPVL timerEventPVL= new TimerEventPVL();
	private TimerPVL timerPVL= new TimerPVL();

	@Override
	public FormScreenModel getFormScreenModel(final FormControlModel controlModel) throws HandymanException
	{
		// No value object is loaded first; disassemble ignores its vo argument and builds every
		// field from settings and caches.
		return disassemble(null, controlModel);
	}

	/**
	 * Saving runs in a fixed order: stop the running timer (end mode), build the event, store it,
	 * handle the checklist and odometer, and finally, in end mode, record the start time and
	 * delete the start-day timer.
	 */
	@Override
	public void save(final FormScreenModel screenModel, final FormControlModel controlModel) throws HandymanException
	{
		if(isEndMode(controlModel))
		{
			// When the date field is hidden, getStartDayDate returns the time of saving. That only
			// equals INITIAL_DATE when seconds are dropped and the save happens within the same
			// minute the form was built; otherwise the real date stays at now.
			final Date date= getStartDayDate(screenModel);
			Date initialDate= (Date) controlModel.getParameter("INITIAL_DATE");
			final Calendar realDate= Calendar.getInstance();
			if(!_settingsCacheBLL.isTmsUseSeconds())
				initialDate= DateUTL.RemoveSeconds(initialDate);
			if(initialDate.equals(date))
				realDate.setTime(date);
			// The running timer is stopped at the chosen day end before the end-day event is
			// built, so both use the same date value.
			startTimerBLL.stopCurrentTimer(date, realDate.getTime(), null);
		}

		final TimerEventVO timerEvent= (TimerEventVO) assemble(screenModel, controlModel);

		// In start mode the event is handed to TimersStartTimerBLL through a static setter instead
		// of being saved here; only end-day events are persisted directly.
		if(isStartMode(controlModel))
			TimersStartTimerBLL.setStartDayTimerEvent(timerEvent);
		else
			timerEventPVL.saveTimerEvent(timerEvent);

		// The checklist button value starts false and becomes true only after updateChecklistValue
		// reads a finished picker model.
		final ButtonFieldModel<Boolean> checklist= (ButtonFieldModel<Boolean>) screenModel.getFieldFromId(R.id.form_field_checklist);

		final Long checklistId= (Long) controlModel.getParameter("CHECKLIST_ID");
		// CHECKLIST_ID is only set when disassemble created a checklist, so a hidden checklist
		// button skips this block.
		if(checklistId != null && checklist.getValue())
		{
			if(isStartMode(controlModel))
				TimersStartTimerBLL.setStartDayChecklistId(checklistId);
			else
				startTimerBLL.saveChecklist(checklistId);
		}

		final EditNumberFieldModel odometerReading= (EditNumberFieldModel) screenModel.getFieldFromId(R.id.form_field_odometer_reading_value);
		// The entered reading becomes the last mileage, which getOdometerReadingSubscreen uses to
		// prefill the field the next time the form is built.
		if(odometerReading.isVisible() && !odometerReading.isEmpty())
			_settingsLocalCacheBLL.setLastMileage(odometerReading.getValue().doubleValue());

		if(isEndMode(controlModel))
		{
			// The end-day date is stored as the last timer start time, which the next end-mode
			// form uses as its earliest allowed date.
			_settingsLocalCacheBLL.setTMSLastTimerStartTime(timerEvent.getDate());
			timerPVL.deleteStartDayTimer();
		}
	}

	/**
	 * Builds a new, unsaved timer event from the form; getStartDayDate is called again here, so
	 * with a hidden date field the time can differ slightly from the one used in save.
	 */
	public IVO assemble(final FormScreenModel model, final FormControlModel controlModel) throws HandymanException
	{
		final TimerEventVO event= new TimerEventVO();

		// Id, order, salary code and income category are all 0 and duration is 0.0; only employee,
		// dates, type, status, location and odometer carry data.
		event.setIdTimerEvent(0L);
		Date date= getStartDayDate(model);
		Date initialDate= (Date) controlModel.getParameter("INITIAL_DATE");
		final Calendar realDate= Calendar.getInstance();

		// Both values are stripped before comparing, so a pick of 08:15:42 against an initial
		// 08:15:00 counts as unchanged when seconds are not used.
		if(!_settingsCacheBLL.isTmsUseSeconds())
		{
			date= DateUTL.RemoveSeconds(date);
			initialDate= DateUTL.RemoveSeconds(initialDate);
		}

		// The real date is only taken from the form when the user did not adjust the initial date
		if(initialDate.equals(date))
			realDate.setTime(date);

		event.setDate(date);
		event.setRealDate(realDate.getTime());
		event.setDuration(0.0);
		event.setFrOrder(0L);
		event.setFrEmployee(_settingsCacheBLL.getEmployeeId());
		event.setFrSalaryCode(0L);
		event.setFrIncomeCategory(0L);
		event.setTimerType(isStartMode(controlModel) ? TimerEventTypeUTL.START_DAY : TimerEventTypeUTL.END_DAY);
		event.setStatus(TimerEventStatusUTL.NOT_SENT);

		// The location comes from the shared control-model parameter written by background GPS
		// updates or applyLastUsedLocation; with none, the coordinates and GPS timestamp are left
		// unset.
		final LocationModel location= getLocation(controlModel);
		if(location != null)
		{
			event.setLongitude(location.getLongitude());
			event.setLatitude(location.getLatitude());
			event.setGpsTimestamp(location.getTimestamp());
		}

		final EditNumberFieldModel odometerReading= (EditNumberFieldModel) model.getFieldFromId(R.id.form_field_odometer_reading_value);
		// A hidden or empty odometer field leaves the event's odometer unset.
		if(odometerReading.isVisible() && !odometerReading.isEmpty())
			event.setOdometer(odometerReading.getValue().doubleValue());

		return event;
	}

	/**
	 * changedId is unboxed by the switch, so it must not be null; ids not listed are ignored, and
	 * the method returns false in every case.
	 */
	@Override
	public boolean validate(final FormScreenModel screenModel, final Integer changedId, final FormControlModel controlModel) throws HandymanException
	{
		switch(changedId)
		{
			case R.id.form_field_place_value:
				updateGpsPosition(screenModel, controlModel);
				break;
			// The button value must be derived from the entered number first, because
			// updateOdometerReading picks its icon from that value.
			case R.id.form_field_odometer_reading:
				updateOdometerReadingValue(screenModel);
				updateOdometerReading(screenModel);
				break;
			// Same order as the odometer case: the value comes from the picker model, then the
			// icon follows the value.
			case R.id.form_field_checklist:
				updateChecklistValue(screenModel, controlModel);
				updateChecklist(screenModel);
				break;
		}
		return false;
	}

	/**
	 * Fields in group 1 are added in the order odometer, place, checklist, date; the next-action
	 * label, radio group and buttons stay outside the group.
	 */
	public FormScreenModel disassemble(final IVO vo, final FormControlModel controlModel) throws HandymanException
	{
		if(!isStartMode(controlModel) && !isEndMode(controlModel))
			throw new IllegalArgumentException("Not supported mode");

		final FormScreenModel rootModel= new FormScreenModel(controlModel.getRootLayoutId());

		final NavigationBarModel navigationBarModel= new NavigationBarModel();
		navigationBarModel.setTitle(getTitle(controlModel));
		navigationBarModel.setChanged(true);
		rootModel.setNavigationBarModel(navigationBarModel);

		// The button opens the odometer subscreen and starts false; it turns true once a number
		// has been entered there.
		final ButtonFieldModel<Boolean> odometerReadingButton= new ButtonFieldModel<Boolean>(new ButtonFieldModel.SubscreenData(R.layout.form_screen_odometer_reading));
		odometerReadingButton.setValue(false);
		odometerReadingButton.addValidator(new BooleanValidator(true));

		// The reading is asked for only when the settings require it for the current mode;
		// otherwise the button is GONE.
		final boolean needOdometerReading= (isStartMode(controlModel) && _settingsCacheBLL.needTmsStartDayOdometerReading()) ||
				(isEndMode(controlModel) && _settingsCacheBLL.needTmsEndDayOdometerReading());
		odometerReadingButton.setVisibility(needOdometerReading ? EVisibility.VISIBLE : EVisibility.GONE);

		rootModel.addField(R.id.form_field_odometer_reading, odometerReadingButton);
		rootModel.addToGroup(1, R.id.form_field_odometer_reading);

		// Sets the initial icon, which is the label icon because the value is still false.
		updateOdometerReading(rootModel);

		final boolean addLastPosition= (isStartMode(controlModel) && _settingsCacheBLL.needTmsStartDayGpsLastPositionButton()) ||
				(isEndMode(controlModel) && _settingsCacheBLL.needTmsEndDayGpsLastPositionButton());
		// The validator checks the shared location parameter rather than the button value, and the
		// button is shown only when isGpsRequired holds for this mode.
		final ButtonFieldModel gpsPositionButton= GpsUTL.addGpsPositionButton(rootModel, controlModel, addLastPosition, getTitle(controlModel));
		gpsPositionButton.addValidator(new LocationValidator(controlModel));
		gpsPositionButton.setVisibility(isGpsRequired(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.form_field_place_value, gpsPositionButton);
		rootModel.addToGroup(1, R.id.form_field_place_value);

		// The icon reflects any location already stored in the control model before this form was
		// built.
		updateGpsPosition(rootModel, controlModel);

		final SettingsVO settings= _settingsCacheBLL.getSettings();

		final long orderId;
		if(isStartMode(controlModel))
			orderId= settings.getTMSDefaultOrderChecklistStartDay();
		else
			orderId= settings.getTMSDefaultOrderChecklistEndDay();

		// A checklist is offered only when the configured order id is positive and the order cache
		// returns an order with that same id.
		final boolean needChecklist= orderId > 0 && _orderCacheBLL.getOrder(orderId).getIdOrdre() == orderId;
		final ButtonFieldModel.SubscreenData checklistData= new ButtonFieldModel.SubscreenData(FragmentType.ORDER_CHECKLIST_DETAILS_DATA_LIST);
		if(needChecklist)
		{
			// A new checklist is created each time the form is built with a checklist configured,
			// named after the mode's title; its id is kept as CHECKLIST_ID for save.
			final long checklistId= createChecklist(orderId,
					isStartMode(controlModel) ? settings.getTMSDefaultChecklistTypeStartDay() : settings.getTMSDefaultChecklistTypeEndDay(), getString(
							isStartMode(controlModel) ? R.string.timer_menu_start_day_timer : R.string.timer_menu_end_day_timer)
			);
			controlModel.addParameter("CHECKLIST_ID", checklistId);

			checklistData.setPickedModel(new ChecklistPickerModel());

			// The extras identify the order and the new checklist for the
			// ORDER_CHECKLIST_DETAILS_DATA_LIST screen, and set its navigation-bar title and
			// button label.
			final Map<String, Serializable> checklistExtras= new HashMap<>();
			checklistExtras.put("IdOrder", orderId);
			checklistExtras.put("checklistId", checklistId);
			checklistExtras.put("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(R.string.order_menu_checklist));
			checklistExtras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(R.string.timer_btn_checklist));
			checklistExtras.put("TimerMode", true);
			checklistExtras.put("picker-mode", false);

			checklistData.setExtras(checklistExtras);
		}

		final ButtonFieldModel<Boolean> checklistButton= new ButtonFieldModel<Boolean>(checklistData);
		checklistButton.setValue(false);
		checklistButton.addValidator(new BooleanValidator(true));
		// Without a configured checklist the button is GONE and has no picker model, so its value
		// can never turn true.
		checklistButton.setVisibility(needChecklist ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.form_field_checklist, checklistButton);
		rootModel.addToGroup(1, R.id.form_field_checklist);

		updateChecklist(rootModel);

		// Starts at the current time and is editable only when manual adjustments are allowed.
		final EditDateTimeFieldModel date= new EditDateTimeFieldModel(new Date());
		date.setVisibility(_settingsCacheBLL.isAllowTmsManualAdjustments() ? EVisibility.VISIBLE : EVisibility.GONE);
		final Date minDate;
		// The earliest allowed time is the last end-day event in start mode, and the last timer
		// start time stored locally in end mode.
		if(isStartMode(controlModel))
			minDate= timerEventPVL.getLastEndDayTimerEventTime();
		else
			minDate= _settingsLocalCacheBLL.getSettingsLocal().getTMSLastTimerStartTime();
		date.setMinValue(minDate);
		// The upper bound is computed each time it is asked for, so "now" is current when the
		// picker opens rather than fixed at form build time.
		date.setMaxValueProvider(new ValueInputDialog.ValueProvider<Date>()
		{
			@Override
			public Date getValue()
			{
				return new Date();
			}
		});
		date.setGreatTemplate(getString(R.string.label_latest) + ": %s");
		date.setLessTemplate(getString(R.string.timer_label_earliest) + ": %s");
		rootModel.addField(R.id.form_field_date, date);
		rootModel.addToGroup(1, R.id.form_field_date);
		// Captured before any edit, so assemble and save can tell whether the user changed the
		// date.
		controlModel.addParameter("INITIAL_DATE", date.getValue());

		final LabelFieldModel nextActionLabel= new LabelFieldModel();
		nextActionLabel.setVisibility(isStartMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.form_field_next_action_label, nextActionLabel);

		// Option ids 1, 2 and 3 are mapped back to TRAVEL, WORK and BREAK by getNextAction; an
		// option appears only when its salary code exists.
		final List<Option> options= new ArrayList<>();
		if(_salaryCodeCacheBLL.hasTravelTimerSalaryCode())
			options.add(new Option(1L, getString(R.string.timer_menu_start_travel_timer), new Icon(R.drawable.travel)));
		if(_salaryCodeCacheBLL.hasWorkTimerSalaryCode())
			options.add(new Option(2L, getString(R.string.timer_menu_start_work_timer), new Icon(R.drawable.work)));
		if(_salaryCodeCacheBLL.hasBreakTimerSalaryCode())
			options.add(new Option(3L, getString(R.string.timer_menu_start_pause_timer), new Icon(R.drawable.pause)));

		// When none of the travel, work or break salary codes exists, no option is preselected.
		// Otherwise the first available option is preselected.
		final RadioGroupFieldModel nextAction= new RadioGroupFieldModel(options.isEmpty() ? null : options.get(0), options);
		nextAction.setVisibility(isStartMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.form_field_next_action, nextAction);

		// Both buttons behave as OK, but only the one for the current mode is visible.
		final ButtonFieldModel startButton= new ButtonFieldModel();
		startButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
		startButton.setVisibility(isStartMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.form_field_next_action_button, startButton);

		final ButtonFieldModel endButton= new ButtonFieldModel();
		endButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
		endButton.setVisibility(isEndMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.form_field_end_action_button, endButton);

		// The odometer subscreen is attached as a child model, and its number field is prefilled
		// with the last mileage.
		rootModel.addChildModel(getOdometerReadingSubscreen(controlModel));

		final ToolbarModel toolbarModel= new ToolbarModel();
		toolbarModel.addButton(com.velreza.handyman.utl.ui.R.id.form_ok, EVisibility.VISIBLE);
		toolbarModel.addButton(com.velreza.handyman.utl.ui.R.id.ok, EVisibility.VISIBLE);
		// The OK toolbar button is labelled with the mode's title, the same text shown in the
		// navigation bar.
		toolbarModel.getButton(com.velreza.handyman.utl.ui.R.id.ok).setLabel(new Label(isStartMode(controlModel) ? R.string.timer_menu_start_day_timer
				: R.string.timer_menu_end_day_timer));
		rootModel.setToolBarModel(toolbarModel);

		return rootModel;
	}

	/**
	 * The name is the prefix plus the current day and month in dd.MM. form. The checklist and its
	 * items are registered in the checklist caches, and the returned id is the one stored as
	 * CHECKLIST_ID.
	 */
	private long createChecklist(final long orderId, final long checklistTypeId, final String namePrefix)
	{
		final String checklistName= String.format("%s %s", namePrefix, DateUTL.format("dd.MM.", new Date()));
		final NewChecklistVO checklist= checklistAddBLL.getNewChecklistInstance(orderId, checklistTypeId, checklistName);
		OrderChecklistAddBLL.addChecklistToCache(checklist);

		// Pre-fill the checklist with empty items at positions 1..60
		final Map<Long, ChecklistItemVO> checklistItems= new TreeMap<>();
		// The items are keyed by position, so the TreeMap keeps them in ascending position order.
		for(int i= 1; i <= 60; i++)
		{
			final ChecklistItemVO checklistItem= new ChecklistItemVO();
			checklistItem.setPos(i);
			checklistItem.setIdSluttkontrollreg(checklist.getIdSluttkontrollReg());
			checklistItem.setOrdrenummer(checklist.getOrdreNummer());
			checklistItem.setFrSluttkontrollType(checklist.getFrSluttkontrollType());
			checklistItems.put(checklistItem.getPos(), checklistItem);
		}
		OrderChecklistAddBLL.addChecklistItemsToCache(checklist.getIdSluttkontrollReg(), checklistItems);

		return checklist.getIdSluttkontrollReg();
	}

	private FormScreenModel getOdometerReadingSubscreen(final FormControlModel controlModel)
	{
		final FormScreenModel odometerReadingScreenModel= new FormScreenModel(R.layout.form_screen_odometer_reading);

		// The last mileage from local settings is boxed into a Double as the starting value.
		final EditNumberFieldModel odometerReading= new EditNumberFieldModel(Double.valueOf(_settingsLocalCacheBLL.getSettingsLocal().getLastMileage()));

		odometerReadingScreenModel.addField(R.id.form_field_odometer_reading_value, odometerReading);

		return odometerReadingScreenModel;
	}

	private void updateOdometerReadingValue(final FormScreenModel screenModel)
	{
		final EditNumberFieldModel odometerReadingValue= (EditNumberFieldModel) screenModel.getFieldFromId(R.id.form_field_odometer_reading_value);
		final ButtonFieldModel<Boolean> odometerReading= (ButtonFieldModel<Boolean>) screenModel.getFieldFromId(R.id.form_field_odometer_reading);
		// Any entered value, including 0, marks the reading as given; only a null value leaves the
		// button false.
		odometerReading.setValue(odometerReadingValue.getValue() != null);
		odometerReading.setDirty(true);
	}

	private void updateOdometerReading(final FormScreenModel screenModel)
	{
		final ButtonFieldModel<Boolean> odometerReading= (ButtonFieldModel<Boolean>) screenModel.getFieldFromId(R.id.form_field_odometer_reading);
		// The icon shows done for true and the label icon for false; setDirty makes the view
		// redraw it.
		odometerReading.setIcon(new Icon(odometerReading.getValue() ? R.drawable.ic_done : R.drawable.ic_label));
		odometerReading.setDirty(true);
	}

	/**
	 * This is synchronized because updateGpsPositionFromBackgroundThread calls it off the UI
	 * thread. It locks on this instance, as getLocation and setLocation do.
	 */
	private synchronized void updateGpsPosition(final FormScreenModel screenModel, final FormControlModel controlModel)
	{
		final ButtonFieldModel gpsPosition= (ButtonFieldModel) screenModel.getFieldFromId(R.id.form_field_place_value);
		final boolean exists= getLocation(controlModel) != null;

		// The icon is hidden while there is no location. Once one exists, the progress description
		// is cleared and the spinner stopped.
		gpsPosition.setIcon(new Icon((getLocation(controlModel) != null) ? R.drawable.ic_done : R.drawable.ic_label, exists ? EVisibility.VISIBLE : EVisibility.GONE));
		if(exists)
		{
			gpsPosition.setDescription(new Label());
			gpsPosition.setProgress(false);
		}
		gpsPosition.setDirty(true);
	}

	/**
	 * While no location exists, this shows an updating text with the satellite count, which is 0
	 * when fetchSatellites is false. It leaves the icon untouched.
	 */
	public void updateGpsPositionUpdatingStatus(final FormScreenModel screenModel, final FormControlModel controlModel, final boolean fetchSatellites)
	{
		final ButtonFieldModel gpsPosition= (ButtonFieldModel) screenModel.getFieldFromId(R.id.form_field_place_value);
		final boolean exists= getLocation(controlModel) != null;

		final int satellites= fetchSatellites ? GpsUTL.getCurrentSatellites() : 0;
		if(!exists)
			gpsPosition.setDescription(new Label(String.format("%s (%d %s)", getString(R.string.form_field_gps_position_updating), satellites, getString(R.string.form_field_gps_position_satellites))));
		gpsPosition.setProgress(!exists);
		gpsPosition.setDirty(true);
	}

	public void updateGpsPositionFromBackgroundThread(final FormScreenModel screenModel, final FormControlModel controlModel, final LocationModel location)
	{
		// The location must be stored first so that updateGpsPosition sees it; GpsUTL then records
		// it as the last used location.
		setLocation(controlModel, location);
		updateGpsPosition(screenModel, controlModel);
		GpsUTL.updateLastUsedLocation(screenModel, controlModel, location);
	}

	private void updateChecklistValue(final FormScreenModel screenModel, final FormControlModel controlModel)
	{
		final ButtonFieldModel<Boolean> checklist= (ButtonFieldModel<Boolean>) screenModel.getFieldFromId(R.id.form_field_checklist);
		final ChecklistPickerModel checklistPickerModel= (ChecklistPickerModel) checklist.getSubscreenData().getPickedModel();

		// The picker model exists only when disassemble configured a checklist; without it the
		// value is left as it was.
		if(checklistPickerModel != null)
			checklist.setValue(checklistPickerModel.isFinished());
		checklist.setDirty(true);
	}

	private void updateChecklist(final FormScreenModel screenModel)
	{
		final ButtonFieldModel<Boolean> checklist= (ButtonFieldModel<Boolean>) screenModel.getFieldFromId(R.id.form_field_checklist);
		checklist.setIcon(new Icon(checklist.getValue() ? R.drawable.ic_done : R.drawable.ic_label));
		checklist.setDirty(true);
	}

	public boolean isStartMode(final FormControlModel controlModel)
	{
		// The constant is compared first, so a null mode yields false instead of throwing.
		return FormControlModel.Mode.START.equals(controlModel.getMode());
	}

	public boolean isEndMode(final FormControlModel controlModel)
	{
		return FormControlModel.Mode.END.equals(controlModel.getMode());
	}

	private synchronized LocationModel getLocation(final FormControlModel controlModel)
	{
		// This reads the same parameter that LocationValidator checks, so a stored location also
		// makes the GPS field valid.
		return (LocationModel) controlModel.getParameter("com.velreza.handyman.GPS_LOCATION");
	}

	private synchronized void setLocation(final FormControlModel controlModel, final LocationModel location)
	{
		controlModel.addParameter("com.velreza.handyman.GPS_LOCATION", location);
	}

	public synchronized void applyLastUsedLocation(final FormControlModel controlModel)
	{
		// Copies whatever is stored under LAST_USED_LOCATION; if nothing is there, the current
		// location becomes null and the validator fails.
		controlModel.addParameter("com.velreza.handyman.GPS_LOCATION", controlModel.getParameter("LAST_USED_LOCATION"));
	}

	public String getTitle(final FormControlModel controlModel)
	{
		return getString(isStartMode(controlModel) ? R.string.timer_menu_start_day_timer : R.string.timer_menu_end_day_timer);
	}

	public FormControlModel.Mode getNextAction(final FormScreenModel screenModel)
	{
		// This needs a selected option. The radio group starts with none when no travel, work or
		// break salary code exists; id 1 maps to TRAVEL, 2 to WORK and any other id to BREAK.
		final long actionId= ((RadioGroupFieldModel) screenModel.getFieldFromId(R.id.form_field_next_action)).getValue().getId();
		return (1L == actionId) ? FormControlModel.Mode.TRAVEL : (2L == actionId) ? FormControlModel.Mode.WORK : FormControlModel.Mode.BREAK;
	}

	/**
	 * Used for both start and end dates: the picked value when the field is visible and filled,
	 * otherwise the current time, with seconds stripped when they are not used.
	 */
	public Date getStartDayDate(final FormScreenModel screenModel)
	{
		final EditDateTimeFieldModel dateModel= (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.form_field_date);
		Date value;

		if(dateModel.isVisible() && !dateModel.isEmpty())
			value= dateModel.getValue();
		else
			value= new Date();

		if(!_settingsCacheBLL.isTmsUseSeconds())
			value= DateUTL.RemoveSeconds(value);

		// Avoid a start day time identical to the running timer's start time when seconds are dropped
		if(!_settingsCacheBLL.isTmsUseSeconds() && TimerCacheBLL.getInstance().getRunningTimer() != null
				&& TimerCacheBLL.getInstance().getRunningTimer().getStartTime().compareTo(value) == 0)
		{
			// For example, with seconds off and a running timer that started at 09:30, a pick of
			// 09:30:20 becomes 09:30 and is then moved to 09:31.
			final Calendar cal= Calendar.getInstance();
			cal.setTime(value);
			cal.add(Calendar.MINUTE, 1);
			value= cal.getTime();
		}

		return value;
	}

	@Override
	public boolean isAsynchronousSaving()
	{
		// Saving runs synchronously with the form.
		return false;
	}

	public boolean isGpsRequired(final FormControlModel controlModel)
	{
		// The same condition decides whether the GPS button is visible in disassemble.
		return (isStartMode(controlModel) && _settingsCacheBLL.needTmsStartDayGpsPosition()) ||
				(isEndMode(controlModel) && _settingsCacheBLL.needTmsEndDayGpsPosition());
	}

	/**
	 * Passes only when a location is stored in the control model. It ignores the validated value
	 * and reads the shared parameter, so it sees updates written by background threads.
	 */
	public static class LocationValidator implements Validator
	{
		private FormControlModel controlModel;

		public LocationValidator(final FormControlModel controlModel)
		{
			this.controlModel= controlModel;
		}

		@Override
		public boolean validate(final Object value)
		{
			return controlModel.getParameter("com.velreza.handyman.GPS_LOCATION") != null;
		}
	}
}
