package com.velreza.handyman.bll;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.travellog.TravelLogPassenger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderHoursAndCostAddBLL extends AFormListBLL {
	protected TimelistePVL _timelistePVL = new TimelistePVL();

	/**
	 * Sets the linear distance to be used in calculating the travelling costs
	 * based on distance and rate,
	 * 
	 * @param form
	 *            The form being displayed
	 * @param linearDistance
	 *            Standard distance
	 */
	public void updateLinearDistance(FormScreenModel form, double linearDistance) {
		// Disable route distance by setting them to not started and empty results
		ButtonFieldModel rertieDistButton = (ButtonFieldModel) form.getFieldFromId(R.id.hpc_route_distance);
		ButtonFieldModel lengdeDistButton = (ButtonFieldModel) form.getFieldFromId(R.id.hpc_route_calculated_distance);
		ButtonFieldModel linearDistButton = (ButtonFieldModel) form.getFieldFromId(R.id.linearDistance);

		rertieDistButton.getActionData().setResultNumber(null);
		rertieDistButton.getActionData().setResultSerializable(null);
		rertieDistButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
		lengdeDistButton.getActionData().setResultNumber(null);
		lengdeDistButton.getActionData().setResultSerializable(null);
		lengdeDistButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);

		// Set linear distance as result
		linearDistButton.getActionData().setResultNumber(linearDistance);
		// The serializable result is cleared so the number alone is the linear result.
		linearDistButton.getActionData().setResultSerializable(null);
		linearDistButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);
	}

	/**
	 * Class to hold the return values of the calculated distance and time from a route.
	 */
	public class RouteDistanceResult {
		private double distance;
		private long duration;

		public RouteDistanceResult(double distance, long duration) {
			this.distance = distance;
			this.duration = duration;
		}

		public double getDistance() {
			return distance;
		}

		public long getDuration() {
			return duration;
		}
	}

	/**
	 * Class to hold a list of buttons and the default button to be shown by the Alert panel.
	 */
	public static class ButtonsInfo<Type> {
		private List<Type> buttons;
		private int defaultButton;

		public ButtonsInfo(List<Type> buttons, int defaultButton) {
			this.buttons = buttons;
			this.defaultButton = defaultButton;
		}

		public List<Type> getButtons() {
			return buttons;
		}

		public int getDefaultButton() {
			return defaultButton;
		}
	}

	/**
	 * Temporarily holds the passenger information used in travel distance based on travellog.
	 */
	protected class PassengersInfo {
		private String passengers = "";
		private int count = 0;
		private List<TravelLogPassenger> passengersList = new ArrayList<>();

		public void appendPassenger(String name, double distance) {
			// Each passenger adds "name<TAB>distance<CR>", e.g. a distance of 12.5 gives
			// "name\t12.5\r". Count always equals the list size.
			passengers += name + "\t" + distance + "\r";
			count++;

			TravelLogPassenger p = new TravelLogPassenger();
			p.setName(name);
			p.setDistance(distance);
			passengersList.add(p);
		}

		public String getPassengers() {
			return passengers;
		}

		public int getCount() {
			return count;
		}

		public List<TravelLogPassenger> getPassengersList() {
			return passengersList;
		}
	}

	/**
	 * The types of timlinjer based on the salary code selected.
	 */
	private static enum SalaryCodeType {
		NORMAL, TRAVEL_TIME, TRAVEL_DISTANCE, PARKING, TOLL_ROAD, FERRY;
	}

	/**
	 * Used to show an alert notifying the user if they are editing timelinjer of another user and not the default
	 */
	private class EmployeeNotifier implements Validator {
		private ButtonFieldModel employeePicker;

		private EmployeeNotifier(ButtonFieldModel employeePicker) {
			this.employeePicker = employeePicker;
		}

		public boolean validate(Object value) {
			// Passes, so no alert, when no employee is picked, when the warning setting is off, or
			// when the picked id equals the settings' own id. Only another picked employee fails.
			// The value argument is not used.
			return employeePicker.getSubscreenData() == null
					|| employeePicker.getSubscreenData().getPickedModel() == null
					|| employeePicker.getSubscreenData().getPickedModel().getPickedId() == null
					|| !_settingsCacheBLL.getSettings().isHPCTidAnnetAdvarsel()
					|| employeePicker.getSubscreenData().getPickedModel().getPickedId().longValue() == _settingsCacheBLL
							.getSettings().getIdAns();
		}
	}

	/**
	 * Validates if an Order id is set and not zero
	 */
	private class OrderIdValidator implements Validator {
		private ButtonFieldModel subscreen;

		private OrderIdValidator(ButtonFieldModel subscreen) {
			this.subscreen = subscreen;
		}

		/**
		 * Fails when picker data is missing at any level or the picked id is 0. The value argument
		 * is not used.
		 */
		public boolean validate(Object value) {
			return subscreen.getSubscreenData() != null && subscreen.getSubscreenData().getPickedModel() != null
					&& subscreen.getSubscreenData().getPickedModel().getPickedId() != null
					&& subscreen.getSubscreenData().getPickedModel().getPickedId().longValue() != 0;
		}
	}

	private static class DateNotifier implements Validator<Date> {
		public boolean validate(Date value) {
			// Passes only for today's date; any other date fails and triggers the notice.
			return DateUTL.isToday(value);
		}
	}

	/**
	 * Validates that both distances are set and the start distance is not greater than the stop distance
	 */
	private static class DistanceValidator implements Validator<Number> {
		private EditNumberFieldModel start;
		private EditNumberFieldModel stop;

		private DistanceValidator(EditNumberFieldModel start, EditNumberFieldModel stop) {
			this.start = start;
			this.stop = stop;
		}

		/**
		 * The validated value is ignored and both fields are read. Either one null fails, and
		 * equal start and stop pass.
		 */
		public boolean validate(Number value) {
			return start.getValue() != null && stop.getValue() != null
					&& start.getValue().doubleValue() <= stop.getValue().doubleValue();
		}
	}

	/**
	 * Defines the back button text to use. If the screen is set in QuickList mode, use the Cancel button text, otherwise use the back button
	 * text.
	 */
	protected int getBackButtonText(FormControlModel model) {
		// Quick-list mode shows Cancel because backing out abandons the quick add.
		return isQuickListMode(model) ? R.string.general_cancel : R.string.general_back;
	}

	/**
	 * The possible maximum quantity types timlinjer based on the salary code selected.
	 */
	public static enum MaxQuantityPerPeriod {
		MaxQuantityPerDay, MaxQuantityPerWeek, MaxQuantityPerMonth
	}

	@Override
	public long getOrderForRealStartDateDialog(FormControlModel model, FormScreenModel form) {
		// Expects the order picker to hold a picked model with an id. The id is unboxed to long,
		// and 0 means no order.
		long pickedOrder = ((ButtonFieldModel) form.getFieldFromId(R.id.order_id)).getSubscreenData().getPickedModel()
				.getPickedId();

		if (pickedOrder != 0) {
			if (!displayRealStartDateDialog(pickedOrder, true)) {
				pickedOrder = 0; // Clear the picked order as user opted to not
									// set the realstart date
			}
		}

		return pickedOrder;
	}

	/**
	 * Returns true or false depending on whether the mode of the screen is QUICK_LIST_ADD (true) or other (false).
	 */
	public boolean isQuickListMode(FormControlModel model) {
		return FormControlModel.Mode.QUICK_LIST_ADD == model.getMode();
	}

	/**
	 * Calculates the amount of hours already used by the timeliste element and compares it to the (hours+minutes)
	 * amount entered by the user to be used in timliste.
	 * 
	 * @return true if the sum of the amount of hours registered and what the user is entering is <= 24, false
	 *         otherwise
	 */
	public boolean isAmountOfHoursOk(FormControlModel model, FormScreenModel form, long personId) {
		// Get date value
		String date = getDateString(form);

		// Get hours&minutes value
		double enteredAmountOfHours;

		EditNumberFieldModel numberFieldModel = (EditNumberFieldModel) form.getFieldFromId(R.id.quantity);

		// The quantity comes from the number field when that is visible. Otherwise the time field
		// value is divided by 60, e.g. 90 becomes 1.5 hours.
		if (numberFieldModel.getVisibility().equals(EVisibility.VISIBLE)) {
			enteredAmountOfHours = numberFieldModel.getValue().doubleValue();
		} else {
			EditTimeFieldModel timeFieldModel = (EditTimeFieldModel) form.getFieldFromId(R.id.quantity_hm);
			enteredAmountOfHours = timeFieldModel.getValue().doubleValue() / 60.0;
		}

		String wanted_idLonnsart = (String) model.getParameter("com.velreza.handyman.LAST_LOCAL_ID");
		double amountOfHours = _timelistePVL.getAmountOfHours(personId, 0, date, wanted_idLonnsart);

		// The limit is inclusive: 20 registered plus 4 entered passes, plus 4.5 fails.
		return (amountOfHours + enteredAmountOfHours <= 24);
	}

	private String getDateString(FormScreenModel form) {
		String result = "";

		EditDateTimeFieldModel dateTimeFieldModel = (EditDateTimeFieldModel) form.getFieldFromId(R.id.date);

		if (dateTimeFieldModel != null) {
			// Empty string when the form has no date field.
			result = DateUTL.getDbDateString(dateTimeFieldModel.getValue());
		}

		return result;
	}

	/**
	 * Checks if the quantity entered by the user, and the quantity already entered plus the quantity entered by the
	 * user exceed the limit.
	 * 
	 * @return null when the quantities are okay, a string message when the quantity is exceeded.
	 */
	private String getMaxQuantityPerDayOrWeekOkMessage(FormControlModel model, FormScreenModel form, long personId, SalaryCodeVO selectedInfo,
			MaxQuantityPerPeriod type) {

		String result = null;

		// A limit of 0 for the requested period means that period is unlimited. No hours are
		// queried and null is returned.
		if (!(type == MaxQuantityPerPeriod.MaxQuantityPerDay && selectedInfo.getMaxQuantityPerDay() == 0)
				&& !(type == MaxQuantityPerPeriod.MaxQuantityPerWeek && selectedInfo.getMaxQuantityPerWeek() == 0)
				&& !(type == MaxQuantityPerPeriod.MaxQuantityPerMonth && selectedInfo.getMaxQuantityPerMonth() == 0)) {
			// Get date value
			String date = getDateString(form);
			EditDateTimeFieldModel dateTimeFieldModel = (EditDateTimeFieldModel) form.getFieldFromId(R.id.date);

			// Get hours&minutes value
			double enteredAmountOfHours;

			EditNumberFieldModel numberFieldModel = (EditNumberFieldModel) form.getFieldFromId(R.id.quantity);

			// Same quantity rule as in isAmountOfHoursOk: hours from the number field, or the time
			// field value divided by 60.
			if (numberFieldModel.getVisibility().equals(EVisibility.VISIBLE)) {
				enteredAmountOfHours = numberFieldModel.getValue().doubleValue();
			} else {
				EditTimeFieldModel timeFieldModel = (EditTimeFieldModel) form.getFieldFromId(R.id.quantity_hm);
				enteredAmountOfHours = timeFieldModel.getValue().doubleValue() / 60.0;
			}

			double maxAllowedQuantity;
			String wanted_idLonnsart = (String) model.getParameter("com.velreza.handyman.LAST_LOCAL_ID");
			double amountOfHours;
			if (type == MaxQuantityPerPeriod.MaxQuantityPerMonth) {
				Date startMonth = DateUTL.getFirstDayOfGivenMonth(dateTimeFieldModel.getValue());
				Date endMonth = DateUTL.getLastDayOfGivenMonth(startMonth);
				// The month total uses the same range query as the week, with the first and last
				// day of the month as bounds.
				amountOfHours = _timelistePVL.getAmountOfHoursForWeek(personId, selectedInfo.getIdLonn(), startMonth, endMonth, wanted_idLonnsart);
			} else {
				if (type == MaxQuantityPerPeriod.MaxQuantityPerWeek) {
					Date startWeek = DateUTL.getFirstDayOfGivenWeek(dateTimeFieldModel.getValue());
					Date endWeek = DateUTL.getLastDayOfGivenWeek(startWeek);
					amountOfHours = _timelistePVL
							.getAmountOfHoursForWeek(personId, selectedInfo.getIdLonn(), startWeek, endWeek, wanted_idLonnsart);
				} else {
					amountOfHours = _timelistePVL.getAmountOfHours(personId, selectedInfo.getIdLonn(), date, wanted_idLonnsart);
				}
			}
			maxAllowedQuantity = 0;

			if (type == MaxQuantityPerPeriod.MaxQuantityPerDay)
				maxAllowedQuantity = selectedInfo.getMaxQuantityPerDay();
			else {
				if (type == MaxQuantityPerPeriod.MaxQuantityPerWeek) {
					maxAllowedQuantity = selectedInfo.getMaxQuantityPerWeek();
				} else {
					if (type == MaxQuantityPerPeriod.MaxQuantityPerMonth) {
						maxAllowedQuantity = selectedInfo.getMaxQuantityPerMonth();
					}
				}
			}

			// Only going over the limit fails; reaching it exactly is allowed. The message shows
			// the limit minus the hours already registered, e.g. limit 8, registered 6, entered 3
			// gives 9 > 8 and reports 2. It goes negative when the hours already registered pass
			// the limit.
			if (amountOfHours + enteredAmountOfHours > maxAllowedQuantity) {
				if (type == MaxQuantityPerPeriod.MaxQuantityPerDay) {
					// For today the message leaves out the date; for other days it includes the
					// short date.
					result = DateUTL.isToday(dateTimeFieldModel.getValue()) ?
					// Does not show the date if the dateTimeFieldModel's value
					// is today.
							getString(R.string.HoursAndCosts_TooManyHoursToday,
									NumberUTL.format(Double.valueOf(selectedInfo.getMaxQuantityPerDay() - amountOfHours))) :
							// Shows the date if the dateTimeFieldModel's value
							// is not today.
							getString(R.string.HoursAndCosts_TooManyHours,
									DateUTL.getShortDateString(dateTimeFieldModel.getValue()),
									NumberUTL.format(Double.valueOf(selectedInfo.getMaxQuantityPerDay() - amountOfHours)));
				} else {
					if (type == MaxQuantityPerPeriod.MaxQuantityPerWeek) {
						DateRange cWeek = DateUTL.getThisWeek();
						boolean isUserEnterTtheDateFromCurrentWeek = dateTimeFieldModel.getValue().compareTo(cWeek.getFrom()) >= 0
								&& dateTimeFieldModel.getValue().compareTo(cWeek.getTo()) <= 0;
						result = isUserEnterTtheDateFromCurrentWeek ? getString(R.string.HoursAndCosts_TooManyHoursThisWeek,
								NumberUTL.format(Double.valueOf(selectedInfo.getMaxQuantityPerWeek() - amountOfHours))) : getString(
								R.string.HoursAndCosts_TooManyHoursThatWeek,
								NumberUTL.format(Double.valueOf(selectedInfo.getMaxQuantityPerWeek() - amountOfHours)));
					} else {
						if (type == MaxQuantityPerPeriod.MaxQuantityPerMonth) {
							Date cDate = new Date();
							// Year and month must both match today for the "this month" wording,
							// so the same month of another year gets "that month".
							boolean isUserEnterTtheDateFromCurrentMonth = DateUTL.getYear(dateTimeFieldModel.getValue()) == DateUTL
									.getYear(cDate)
									&& DateUTL.getMonth(dateTimeFieldModel.getValue()) == DateUTL.getMonth(cDate);
							result = isUserEnterTtheDateFromCurrentMonth ? getString(R.string.HoursAndCosts_TooManyHoursThisMonth,
									NumberUTL.format(Double.valueOf(selectedInfo.getMaxQuantityPerMonth() - amountOfHours))) : getString(
									R.string.HoursAndCosts_TooManyHoursThatMonth,
									NumberUTL.format(Double.valueOf(selectedInfo.getMaxQuantityPerMonth() - amountOfHours)));
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Checks if the amount of times user posts the selected salary code type timeliste is greater than the max allowed occurrences
	 * 
	 * @param model
	 *            The control model of the form
	 * @param form
	 *            The screen model of the form
	 * @param selectedInfo
	 *            The type of salary the user selected
	 * @return null when the usages are okay, otherwise a message saying the maximum allowed occurrences was exceeded.
	 */
	public String getMaxTimesPerDayMessage(FormControlModel model, FormScreenModel form, SalaryCodeVO selectedInfo, long personId) {
		String result = null;

		EditDateTimeFieldModel dateTimeFieldModel = (EditDateTimeFieldModel) form.getFieldFromId(R.id.date);
		String date = getDateString(form);

		String wanted_idLonnsart = (String) model.getParameter("com.velreza.handyman.LAST_LOCAL_ID");

		// A maximum of 0 or less means no limit, and no count is queried.
		if (selectedInfo.getMaxTimesPerDay() > 0) {
			long timesPerDayUsed = _timelistePVL.getMaxTimesPerSC(date, personId, selectedInfo.getIdLonn(), wanted_idLonnsart);

			// Warns once the count already reaches the maximum, since this entry would add one
			// more: maximum 2 with 2 used gives the warning.
			if (timesPerDayUsed >= selectedInfo.getMaxTimesPerDay()) {
				result = DateUTL.isToday(dateTimeFieldModel.getValue()) ? (getString(R.string.HoursAndCosts_TooManyTimesPerDayToday))
						: getString(R.string.HoursAndCosts_TooManyTimesPerDay, DateUTL.getShortDateString(dateTimeFieldModel.getValue()));
			}
		}

		return result;
	}

	/**
	 * Method to determine \ get the time reminder date for input restriction
	 * 
	 * @return The date restricted for input, otherwise null
	 */
	private Date getTimeInputRestrictDate() {
		Date result = null;

		// check conditions
		if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderActivate()
				&& SettingsCacheBLL.getInstance().getSettings().isTimeReminderWeekRestrictAfterLast()) {
			// get current date with time
			Calendar currentDate = Calendar.getInstance();
			currentDate.setTime(new Date());

			// get current day of week
			int dayOfWeek = DateUTL.getDayOfWeek();

			// if today is past the last day of reminder , or it is last reminder day and past the time
			if (dayOfWeek > SettingsCacheBLL.getInstance().getSettings().getTimeReminderWeekLastReminderDay()
					|| (dayOfWeek == SettingsCacheBLL.getInstance().getSettings().getTimeReminderWeekLastReminderDay()) && DateUTL.compareTimes(
							new Date(), SettingsCacheBLL.getInstance().getSettings().getTimeReminderWeekLastReminderTime())) {
				// get days needed to be removed from current to get nearest last day of week
				currentDate.add(Calendar.DATE, -dayOfWeek);

				result = currentDate.getTime();
			}
		}

		return result;
	}

	/**
	 * It calls the super implementation, then adds HPC-specific checks, such as:
	 * <ul>
	 * <li>Checks if there is an amount of hours overlap (hours & costs & timliste), warns the user of that overlap
	 * </ul>
	 */
	@Override
	public SaveConfirmation getSaveConfirmation(FormScreenModel form, FormControlModel model, FormFragment.SaveType st,
			SaveConfirmation previousConfirmation) throws HandymanException {
		SaveConfirmation result = null;
		// An earlier confirmation with id 4 is one of the limit warnings this method builds.
		// Getting it back cancels the save instead of running the checks again, and the method
		// then returns null.
		if (previousConfirmation != null && previousConfirmation.getId() == 4) {
			previousConfirmation.setStatus(SaveConfirmation.Status.CANCELLED);
		} else {
			result = super.getSaveConfirmation(form, model, st, previousConfirmation);

			// The HPC checks run only when the base class asked for no confirmation and the screen
			// is not in add-multiple mode.
			if (result == null && !isAddMultipleMode(model)) {

				long wantedSalaryCodeId = PickerUTL.getSelectedId((ButtonFieldModel) form.getFieldFromId(R.id.lonnsart));

				if (wantedSalaryCodeId != 0) {
					// The picked salary code is stored as the last used one before any limit
					// check, so it is kept even when a warning follows.
					_settingsLocalCacheBLL.setSistLonnsart(wantedSalaryCodeId);

					SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(wantedSalaryCodeId);
					if (salaryCode != null) {
						ButtonFieldModel employeeCodePicker = (ButtonFieldModel) form.getFieldFromId(R.id.person_id);
						long personId = PickerUTL.getSelectedId(employeeCodePicker);

						// skip the amountOfHours (hours&costs & timliste) overlap check
						boolean skipAmountOfHoursCheck = true;
						// Checks run in a fixed order: times per day, then quantity per day, week
						// and month. The first non-blank message becomes the confirmation, and
						// later checks are not run.
						if (skipAmountOfHoursCheck || isAmountOfHoursOk(model, form, personId)) {
							String maxTimesPerDayConfirmationMsg = getMaxTimesPerDayMessage(model, form, salaryCode, personId);
							if (!StringUTL.isBlank(maxTimesPerDayConfirmationMsg)) {
								result = new SaveConfirmation(4, st,
										maxTimesPerDayConfirmationMsg, null, false);
							} else {
								String maxQuantityPerDayConfirmationMsg = getMaxQuantityPerDayOrWeekOkMessage(model, form, personId, salaryCode,
										MaxQuantityPerPeriod.MaxQuantityPerDay);
								if (!StringUTL.isBlank(maxQuantityPerDayConfirmationMsg)) {
									result = new SaveConfirmation(4, st,
											maxQuantityPerDayConfirmationMsg, null, false);
								} else {
									String maxQuantityPerWeekConfirmationMsg = getMaxQuantityPerDayOrWeekOkMessage(model, form, personId,
											salaryCode, MaxQuantityPerPeriod.MaxQuantityPerWeek);
									if (!StringUTL.isBlank(maxQuantityPerWeekConfirmationMsg)) {
										result = new SaveConfirmation(4, st,
												maxQuantityPerWeekConfirmationMsg, null, false);
									} else {
										String maxQuantityPerMonthConfirmationMsg = getMaxQuantityPerDayOrWeekOkMessage(model, form, personId,
												salaryCode, MaxQuantityPerPeriod.MaxQuantityPerMonth);
										if (!StringUTL.isBlank(maxQuantityPerMonthConfirmationMsg)) {
											result = new SaveConfirmation(4, st,
													maxQuantityPerMonthConfirmationMsg, null, false);
										}
									}
								}
							}
						} else {
							// Show amount of hours overlap message
							result = new SaveConfirmation(
									4,
									st,
									getString(
											R.string.HoursAndCosts_DeveloperHints_Alert_AmountOfHoursOverlap_Message),
									null, false);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Method to save or clear the Last Date in the app config To be then used in the next HC screen
	 * 
	 * @param form
	 *            The current Screen
	 */
	public void saveLastStopDate(FormScreenModel form, FormControlModel model) {
		Date localStopDate = null;
		if (form.getFieldFromId(R.id.stop_date).isVisible()) {
			localStopDate = ((EditDateTimeFieldModel) form.getFieldFromId(R.id.stop_date)).getValue();
		}

		// Stores 0 when the stop date is hidden or empty, so the next screen gets no start date
		// from here.
		AppConfigUTL.getInstance().setNextHCStartDate(localStopDate != null ? localStopDate.getTime() : 0);
	}

	/**
	 * Gets the Info String Edit Field.
	 * 
	 * @param model
	 *            The control model.
	 * @param tidAnnetVO
	 *            The selected element.
	 * @param salaryCodeVO
	 *            The selected salary code element.
	 * @param visibility
	 *            The visibility of the edit field.
	 * @param showLabel
	 *            If this field has a label.
	 * @return The Info String Edit Field.
	 */
	private EditStringFieldModel getInfoText(FormControlModel model, TidAnnetVO tidAnnetVO, SalaryCodeVO salaryCodeVO, EVisibility visibility,
			boolean showLabel) {
		// Starts empty when there is no existing element. A value is required only when the salary
		// code asks for info and the screen is not in trip mode.
		EditStringFieldModel infoText = new EditStringFieldModel(tidAnnetVO != null ? tidAnnetVO.getInfo() : "", AEditFieldModel.LineMode.MULTILINE);
		infoText.setDictionaryType(EDictionaryTypeUTL.HOURS_COSTS);
		infoText.setMaxLength(getMaxLengthForHCInfo());

		if (salaryCodeVO.isInfoKreves() && !isTripMode(model)) {
			infoText.addValidator(new BlankValidator());
		}

		infoText.setEnabled(!isViewMode(model));

		infoText.setVisibility(visibility);

		if (showLabel) {
			// Trip mode uses the reason label instead of the plain description label.
			infoText.setLabel(new Label(isTripMode(model) ? R.string.Description_Reason : R.string.Description));
		}

		return infoText;
	}

	/**
	 * Returns the comment for the travel log.
	 * 
	 * @param h
	 *            The selected timeliste.
	 * @return The comment for the travellog.
	 */
	private String getCommentForTravelLog(TidAnnetVO h) {
		OrdreVO selectedOrder = OrderCacheBLL.getInstance().getOrder(h.getOrdrenummer());
		StringBuilder result = new StringBuilder(getString(R.string.HoursAndCosts_Order));
		// Uses the element's own order number when the cached order has a blank one. The cached
		// order must exist for this element.
		result.append(" ")
				.append(StringUTL.isBlank(selectedOrder.getOrdrenummer()) ? h.getOrdrenummer() : selectedOrder.getOrdrenummer());

		// Customer name and info are added only when not blank, each after ", ".
		if (!StringUTL.isBlank(selectedOrder.getKundeNavn())) {
			result.append(", ").append(selectedOrder.getKundeNavn());
		}
		if (!StringUTL.isBlank(h.getInfo())) {
			result.append(", ").append(h.getInfo());
		}

		return result.toString();
	}
}
