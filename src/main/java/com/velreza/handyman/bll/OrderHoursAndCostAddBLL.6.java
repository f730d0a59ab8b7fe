package com.velreza.handyman.bll;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.NotNullValidator;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.ui.validation.TravelLogSalaryCodePickerValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHoursAndCostAddBLL extends AFormListBLL {
	/**
	 * Checks that a start reading does not exceed a stop reading.
	 */
	private static class DistanceValidator implements Validator<Number> {
		private EditNumberFieldModel start;
		private EditNumberFieldModel stop;

		private DistanceValidator(EditNumberFieldModel start, EditNumberFieldModel stop) {
			this.start = start;
			this.stop = stop;
		}

		@Override
		public boolean validate(Number value) {
			// Fails while either reading is empty; equal readings pass. The value argument is
			// ignored, so both fields get their own copy and editing either one rechecks the pair.
			// For example, start 1200 and stop 1150 fails.
			return (start.getValue() != null && stop.getValue() != null)
					&& (start.getValue().doubleValue() <= stop.getValue().doubleValue());
		}
	}

	/* -------------------- form page model -------------------- */
	private FormScreenModel getPageModel(TidAnnetVO tidAnnetVO, FormControlModel controlModel) throws HandymanException {
		FormScreenModel rootModel = new FormScreenModel(R.layout.simple_listview);
		/* navigation bar */
		int title;
		// COPY and any other unlisted mode fall back to the add title.
		switch (controlModel.getMode()) {
			case ADD: title = R.string.hours_and_costs_add; break;
			case EDIT: title = R.string.hours_and_costs_edit; break;
			case VIEW: title = R.string.hours_and_costs_view; break;
			default:  title = R.string.hours_and_costs_add;
		}

		// Back label priority is trip mode first, then a third id, then a secondary id, otherwise
		// the order.
		int backLabel = R.string.order;
		if(isTripMode(controlModel))
			backLabel = R.string.cmd_travel_manually;
		else if(controlModel.getThirdId() != 0)
			backLabel = R.string.hours_and_costs_list;
		else if(controlModel.getSecondaryId() != 0)
			backLabel = R.string.order_hours_and_cost;
		initNavigationBar(rootModel, title, backLabel);

		/* initialize data */
		if ((boolean) controlModel.getParameter("com.velreza.handyman.RESET_SECONDARY_ID", false)) {
			controlModel.setSecondaryId(0L);
			controlModel.removeParameter("com.velreza.handyman.RESET_SECONDARY_ID");
		}

		boolean orderChangeable = true;

		long orderId;
		if (controlModel.getMode() == FormControlModel.Mode.COPY) {
			/* a copy keeps the order of the copied entry */
			orderId = tidAnnetVO.getOrdrenummer();
			orderChangeable = false;
		} else {
			/* a preset order cannot be changed; without one it is reset on the next build */
			orderId = controlModel.getSecondaryId();

			if (orderId != 0L) {
				orderChangeable = false;
			} else {
				controlModel.addParameter("com.velreza.handyman.RESET_SECONDARY_ID", true);
			}
		}

		// Copies do not overwrite the remembered local id.
		if(tidAnnetVO != null && !isCopyMode(controlModel)) {
			controlModel.addParameter("com.velreza.handyman.LAST_LOCAL_ID", tidAnnetVO.getLokalID());
		}

		LoggerUTL.i(this.getClass(), "H&C edited ("
									 + (controlModel.getMode() != null ? controlModel.getMode().name() : "")
									 + "," + orderId + "," + (tidAnnetVO != null ? tidAnnetVO.getIdTid() : 0) + ")");

		OrdreVO ordreVO = this.getCurrentOrder(orderId);

		/* form content */
		/* order */
		this.initOrder(rootModel, controlModel, ordreVO, orderChangeable);

		/* employee */
		rootModel.addToGroup(1, R.id.hours_and_costs_info_employee_label);
		this.initEmployee(rootModel, controlModel, tidAnnetVO, ordreVO);
		List<Long> employeeIds = this.getCurrentEmployeeIds(rootModel, controlModel);

		/* travel time */
		LabelFieldModel travelTimeModel = new LabelFieldModel<>();
		travelTimeModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_travel_time_label_model, travelTimeModel);

		/* salary code */
		long defaultSalaryCodeId;
		if(tidAnnetVO != null) {
			defaultSalaryCodeId = tidAnnetVO.getIdLonn();
		} else {
			defaultSalaryCodeId = 0;
		}

		// The stored salary code is only preselected for a saved entry (getIdTid > 0) that is not
		// being copied. New entries and copies start with 0.
		ButtonFieldModel salaryCodeButton = getSalaryCodeButton(null,
				isTripMode(controlModel), isTripMode(controlModel), isViewMode(controlModel),
				(controlModel.getMode() != FormControlModel.Mode.COPY && tidAnnetVO != null
						&& tidAnnetVO.getIdTid() > 0L) ?
						defaultSalaryCodeId : 0);

		rootModel.addField(R.id.hours_and_costs_salary_code_button_model, salaryCodeButton);
		rootModel.addToGroup(1, R.id.hours_and_costs_salary_code_button_model);

		/* income category */
		ButtonFieldModel incomeCategoryButton = this.getIncomeCategoryPicker(
				tidAnnetVO != null ? tidAnnetVO.getFrIncomeCategory() : 0
		);
		incomeCategoryButton.setEnabled(!isViewMode(controlModel));
		rootModel.addField(R.id.hours_and_costs_income_category_button_model, incomeCategoryButton);
		rootModel.addToGroup(1, R.id.hours_and_costs_income_category_button_model);
		this.updateIncomeCategoryDependant(rootModel, controlModel, tidAnnetVO != null
																	? tidAnnetVO.getFrIncomeCategory() : 0);

		this.updateSalaryCodeButton(
				controlModel,
				salaryCodeButton,
				ordreVO,
				employeeIds,
				!isTripMode(controlModel) && !isViewMode(controlModel),
				defaultSalaryCodeId,
				false);

		SalaryCodeVO salaryCodeVO = this.getSalaryCode(rootModel, R.id.hours_and_costs_salary_code_button_model);

		EditDateTimeFieldModel travelDateModel = new EditDateTimeFieldModel(
				getTravelDate(controlModel),
				DateTimeMode.DATE
		);

		// The travel date is always read-only and comes from the first trip's start.
		travelDateModel.setEnabled(false);
		travelDateModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_travel_date_time_model, travelDateModel);
		rootModel.addToGroup(1, R.id.hours_and_costs_travel_date_time_model);

		Long durationInMinutes = getTravelDuration(controlModel);

		EditTimeFieldModel travelTimeDurationModel = new EditTimeFieldModel();
		travelTimeDurationModel.setValue(durationInMinutes);
		travelTimeDurationModel.setEnabled(!isViewMode(controlModel));
		travelTimeDurationModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_travel_time_duration_model, travelTimeDurationModel);
		rootModel.addToGroup(1, R.id.hours_and_costs_travel_time_duration_model);

		Double durationInHours = null;

		if(durationInMinutes != null) {
			// The 1.0 factor forces floating division, so 90 min gives 1.5 h and 45 min gives 0.75
			// h.
			durationInHours = (1.0 * durationInMinutes) / 60;
		}

		EditNumberFieldModel travelTimeDurationNumberModel = new EditNumberFieldModel(durationInHours);
		travelTimeDurationNumberModel.setEnabled(!isViewMode(controlModel));
		travelTimeDurationNumberModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_travel_time_duration_number_model, travelTimeDurationNumberModel);
		rootModel.addToGroup(1, R.id.hours_and_costs_travel_time_duration_number_model);

		/* distance label */
		LabelFieldModel distanceModel = new LabelFieldModel<>();
		distanceModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_distance_label_model, distanceModel);

		/* salary code distance */
		ButtonFieldModel distanceSalaryCodeButton = getSalaryCodeButton(ESalaryCodeFilterUTL.KM_ABAX,
				isTripMode(controlModel), isTripMode(controlModel), isViewMode(controlModel));
		rootModel.addField(R.id.hours_and_costs_salary_code_abax_button_model, distanceSalaryCodeButton);
		rootModel.addToGroup(2, R.id.hours_and_costs_salary_code_abax_button_model);

		this.updateSalaryCodeButton(
				controlModel,
				distanceSalaryCodeButton,
				ordreVO,
				employeeIds,
				!isTripMode(controlModel),
				defaultSalaryCodeId,
				false);

		if(!isTripMode(controlModel)) {
			distanceSalaryCodeButton.setVisibility(EVisibility.GONE);
		}

		// This must come after the distance button's visibility is settled. It keeps at least one
		// salary code button on screen, disabled if it was forced visible.
		this.checkSalaryCodeButtonsVisibility(rootModel);

		// After the check above, the main button is hidden only while the distance button is
		// shown. In that case the travel time fields go too.
		if(!salaryCodeButton.isVisible()) {
			travelTimeModel.setVisibility(EVisibility.GONE);
			travelDateModel.setVisibility(EVisibility.GONE);
			travelTimeDurationModel.setVisibility(EVisibility.GONE);
			travelTimeDurationNumberModel.setVisibility(EVisibility.GONE);
		} else if(isTripMode(controlModel)){
			this.updateDurationFields(rootModel, controlModel, salaryCodeVO);
		}

		// Each validator gets the other button, so the two pickers are validated as a pair.
		salaryCodeButton.addOrReplaceValidator(new TravelLogSalaryCodePickerValidator(
				salaryCodeButton,
				distanceSalaryCodeButton));
		distanceSalaryCodeButton
				.addOrReplaceValidator(new TravelLogSalaryCodePickerValidator(
						distanceSalaryCodeButton, salaryCodeButton));

		/* distance value */
		EditNumberFieldModel distanceValueModel = new EditNumberFieldModel(getTripDistance(controlModel));
		distanceValueModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		// Any unit setting other than kilometer shows the mil label.
		distanceValueModel.setUnitString(new Label(EMileageUnitUTL.KILOMETER.equals(_settingsCacheBLL.getMileageUnit())
				? R.string.kilometer : R.string.mil));
		distanceValueModel.addValidator(new NotNullValidator<Number>());
		distanceValueModel.setEnabled(!isViewMode(controlModel));
		distanceValueModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_distance_edit, distanceValueModel);
		rootModel.addToGroup(2, R.id.hours_and_costs_distance_edit);

		/* distance calculate button */
		ButtonFieldModel calculateDistanceModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(
				R.layout.travel_log_calculate_distance));
		calculateDistanceModel.setVisibility(isSingleTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_car_select_button, calculateDistanceModel);

		SalaryCodeVO distanceSalaryCode = this.getSalaryCode(rootModel, R.id.hours_and_costs_salary_code_abax_button_model);

		// This follows the distance button's final visibility, after the trip check and the
		// forced-visible rule above.
		if(distanceSalaryCodeButton.getVisibility() != EVisibility.VISIBLE) {
			distanceModel.setVisibility(EVisibility.GONE);
			distanceValueModel.setVisibility(EVisibility.GONE);
		}

		/* customer price */
		this.initCustomerPrice(rootModel, tidAnnetVO, null, rootModel.getNavigationBarModel().getTitle(),
				false, PricingScreenMode.OrderHoursAndCosts);

		/* other costs models */
		ButtonFieldModel otherCostsModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(
				R.layout.travel_log_other_costs));
		otherCostsModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.journal_entry_other_costs_dialog_model, otherCostsModel);

		this.initDate(rootModel, controlModel, tidAnnetVO, orderId);
		this.updateMaxDate(rootModel, salaryCodeVO);

		// Trip mode never shows start and stop mileage. Distance goes through the distance field
		// instead.
		boolean mileageAllowed = isMileageAllowed(salaryCodeVO) && !isTripMode(controlModel);

		this.initMileage(
				rootModel, controlModel, tidAnnetVO, mileageAllowed);

		this.initAmount(rootModel, controlModel,
				salaryCodeVO,
				tidAnnetVO, mileageAllowed);

		/* travel log */
		ButtonFieldModel travelLogModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(R.layout.hours_and_costs_travel_log));

		boolean showTravelLogButton = (!isTripMode(controlModel) && salaryCodeVO.isKjorebok())
				|| (isTripMode(controlModel) && distanceSalaryCode != null && distanceSalaryCode.isKjorebok());

		if(!showTravelLogButton) {
			travelLogModel.setVisibility(EVisibility.GONE);
		}

		rootModel.addField(R.id.hours_and_costs_travel_log_model, travelLogModel);

		/* rate */
		EditNumberFieldModel rateModel = new EditNumberFieldModel((Double) (tidAnnetVO != null ? tidAnnetVO.getSats() : salaryCodeVO.getSatsDefault()));
		// A max of 0 or less leaves the rate uncapped.
		if (salaryCodeVO.getSatsMax() > 0) {
			rateModel.setMaxValue(salaryCodeVO.getSatsMax());
		}
		boolean	showRate = salaryCodeVO.isSatsKreves();

		// In trip mode the rate is also shown when only the distance salary code needs one.
		if(!showRate && isTripMode(controlModel)) {
			showRate = distanceSalaryCode != null && distanceSalaryCode.isSatsKreves();
		}

		if (!showRate) {
			rateModel.setVisibility(EVisibility.GONE);
		} else {
			// A lower bound of 0.0001 rejects a zero rate whenever the rate is shown.
			rateModel.addValidator(new RangeValidator(0.0001D, null));

			if(isViewMode(controlModel)) {
				rateModel.setEnabled(false);
			}
		}

		rootModel.addField(R.id.hours_and_costs_rate_model, rateModel);

		/* voucher */
		this.initVoucher(rootModel, controlModel, tidAnnetVO);

		/* info */
		ButtonFieldModel infoModel = new ButtonFieldModel<>(
				new Label(isTripMode(controlModel) ? R.string.driver :R.string.OrderInfo),
				new ButtonFieldModel.SubscreenData(R.layout.hours_and_costs_info));
		rootModel.addField(R.id.hours_and_costs_info_model, infoModel);

		rootModel.addField(R.id.hours_and_costs_info_text_model, this.getInfoText(controlModel, tidAnnetVO, salaryCodeVO,
				salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE, true));
		rootModel.addField(R.id.hours_and_costs_controlCreateDescription_model, new ButtonFieldModel<>());
		this.updateCreateDescriptionButtonVisibility(rootModel, controlModel,
				R.id.hours_and_costs_controlCreateDescription_model, salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE :
						EVisibility.GONE);


		/* info start stop date and time */
		this.initInfoStartAndStopDateGroup(rootModel, tidAnnetVO, salaryCodeVO, controlModel, 2131493524,
				R.id.hours_and_costs_info_start_date_time_button, R.id.hours_and_costs_info_stop_date_time_button, salaryCodeVO.isTidKreves());

		this.addGroupings(rootModel, controlModel, tidAnnetVO, true, getString(getBackButtonText(controlModel)), true);

		// Distance calculation is offered only for exactly one trip, and never in view mode.
		if(isSingleTripMode(controlModel) && !isViewMode(controlModel)) {
			rootModel.addChildModel(this.getCalculateDistance(controlModel));
		}

		if(isTripMode(controlModel)) {
			rootModel.addChildModel(this.getOtherCosts(
					controlModel, tidAnnetVO, employeeIds, ordreVO));

			// This runs after getOtherCosts is added. If none of the three cost fields is visible,
			// the button is hidden; a field that cannot be found counts as not visible.
			if(!this.isVisible(rootModel, R.id.hours_and_costs_other_cost_parking_model)
					&& !this.isVisible(rootModel, R.id.hours_and_costs_other_cost_road_toll_model)
					&& !this.isVisible(rootModel, R.id.hours_and_costs_other_cost_misc_model)) {
				otherCostsModel.setVisibility(EVisibility.GONE);
			}
		}

		rootModel.addChildModel(this.getDriversPageModel(tidAnnetVO,
				rootModel, controlModel, ordreVO));

		/* Add info page subscreen model */
		rootModel.addChildModel(this.getInfoPageModel(controlModel, tidAnnetVO, salaryCodeVO));

		this.updateSalaryCodeDependant(rootModel, controlModel);

		/* toolbar */
		ToolbarModel toolbar = new ToolbarModel();
		toolbar.addButton(R.id.toolbar_again_button, EVisibility.VISIBLE);

		// View mode gets only the again button. Edit offers delete and other modes offer cancel.
		// Plain add keeps the form open after OK.
		if(controlModel.getMode() != FormControlModel.Mode.VIEW) {
			toolbar.addButton(R.id.toolbar_ok_button, EVisibility.VISIBLE);
			toolbar.addButton((isEditMode(controlModel) ? R.id.toolbar_delete_button : R.id.toolbar_cancel_button),
					EVisibility.VISIBLE);
			toolbar.setCloseAfterOkClick(isEditMode(controlModel) || isCopyMode(controlModel) ||
											isTripMode(controlModel));
		}

		rootModel.setToolBarModel(toolbar);
		rootModel.addField(R.id.hours_and_costs_equipment_model,
				EquipmentUTL.getEquipmentModel(ordreVO != null ? ordreVO.getIdOrdre() : 0, tidAnnetVO == null ? 0 :
						tidAnnetVO.getFRInstallation(), isViewMode(controlModel)));

		// These updates come last because they read fields added throughout the build.
		this.updateTravelLogFieldVisibility(rootModel, null);
		this.updateAmount(rootModel, controlModel, -1D);
		this.updateOtherCostsButton(rootModel);
		this.updateCustomerAndCostPriceFields(rootModel, controlModel, PricingScreenMode.OrderHoursAndCosts);

		return rootModel;
	}

	private void checkSalaryCodeButtonsVisibility(FormScreenModel screenModel) {
		ButtonFieldModel salaryCodeButton =
				(ButtonFieldModel) screenModel.getFieldFromId(R.id.hours_and_costs_salary_code_button_model);
		ButtonFieldModel distanceSalaryCodeButton =
				(ButtonFieldModel) screenModel.getFieldFromId(R.id.hours_and_costs_salary_code_abax_button_model);

		if(EVisibility.GONE.equals(salaryCodeButton.getVisibility())
				&& EVisibility.GONE.equals(distanceSalaryCodeButton.getVisibility())) {
			salaryCodeButton.setVisibility(EVisibility.VISIBLE);
			salaryCodeButton.setEnabled(false);
		}
	}

	/* -------------------- form getters -------------------- */
	@Override
	public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
		// This may be 0 after the reset at the top of getPageModel.
		return controlModel.getSecondaryId();
	}

	/* -------------------- parsing -------------------- */

	@Override
	protected long getSalaryCodeId(FormScreenModel screenModel, FormControlModel controlModel) {
		return PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(
				R.id.hours_and_costs_salary_code_button_model));
	}

	protected boolean isVisible(FormScreenModel formScreenModel, int fieldModelId) {
		AFieldModel fieldModel = formScreenModel.getFieldFromId(fieldModelId);

		return isVisible(fieldModel);
	}

	private boolean isSalaryCodePicked(FormScreenModel formScreenModel, int fieldModelId) {
		// A selected id of 0 means no salary code was picked.
		return PickerUTL.getSelectedId((ButtonFieldModel) formScreenModel.getFieldFromId(fieldModelId)) != 0;
	}

	@Deprecated
	protected boolean isVisible(AFieldModel fieldModel) {
		// A null field counts as not visible.
		return fieldModel != null && EVisibility.VISIBLE.equals(fieldModel.getVisibility());
	}

	private void initVoucher(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO) {
		ToggleFieldModel voucherModel = new ToggleFieldModel();

		if(tidAnnetVO != null) {
			// Only 1 marks a voucher as present; any other value leaves the toggle off.
			voucherModel.setValue(tidAnnetVO.getBilagFinnes() == 1);
		}

		voucherModel.setEnabled(!this.isViewMode(controlModel));
		formScreenModel.addField(R.id.hours_and_costs_voucher_label_model, voucherModel);
	}

	private void initMileage(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO,
			boolean mileageAllowed) {
		double start = 0D;
		if (tidAnnetVO != null) {
			start = tidAnnetVO.getStartKmStand();
		}

		double stop = 0D;
		if (tidAnnetVO != null) {
			stop = tidAnnetVO.getSluttKmStand();
		}

		EditNumberFieldModel startMileageModel = new EditNumberFieldModel(start);
		startMileageModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		setKilometerUnitButtons(startMileageModel, 0d);

		EditNumberFieldModel stopMileageModel = new EditNumberFieldModel(stop);
		stopMileageModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		setKilometerUnitButtons(stopMileageModel, 0d);
		startMileageModel.addValidator(new DistanceValidator(startMileageModel, stopMileageModel));
		stopMileageModel.addValidator(new DistanceValidator(startMileageModel, stopMileageModel));
		if (!mileageAllowed) {
			startMileageModel.setVisibility(EVisibility.GONE);
			stopMileageModel.setVisibility(EVisibility.GONE);
		} else if(isViewMode(controlModel)) {
			startMileageModel.setEnabled(false);
			stopMileageModel.setEnabled(false);
		}

		formScreenModel.addField(R.id.hours_and_costs_start_mileage_edit, startMileageModel);
		formScreenModel.addField(R.id.hours_and_costs_stop_mileage_edit, stopMileageModel);
		formScreenModel.addToGroup(1, R.id.hours_and_costs_start_mileage_edit);
		formScreenModel.addToGroup(1, R.id.hours_and_costs_stop_mileage_edit);
	}

	private boolean isMileageAllowed(SalaryCodeVO salaryCodeVO) {
		// Mileage needs both a positive getInnstillinger and isMilageAllowed. A null code means no
		// mileage.
		return salaryCodeVO != null && salaryCodeVO.getInnstillinger() > 0 && salaryCodeVO.isMilageAllowed();
	}

	/* -------------------- travel log -------------------- */

	private List<TravelLogTrip> getTrips(FormControlModel controlModel) {
		return (ArrayList<TravelLogTrip>) controlModel.getParameter("com.velreza.handyman.TRIPS");
	}

	private boolean isSingleTripMode(FormControlModel controlModel) {
		// In trip mode the TRIPS parameter must be present. getFirstTrip also needs it to be
		// non-empty.
		return isTripMode(controlModel) && getTrips(controlModel).size() == 1;
	}

	private TravelLogTrip getFirstTrip(FormControlModel controlModel) {
		return getTrips(controlModel).get(0);
	}

	private Date getTravelDate(FormControlModel controlModel) {
		return !isTripMode(controlModel) ? null : getFirstTrip(controlModel).getStartTime();
	}

	private Long getTravelDuration(FormControlModel controlModel) {
		if(!isTripMode(controlModel)) return null;

		List<TravelLogTrip> trips = getTrips(controlModel);

		long time = 0;

		for(TravelLogTrip trip : trips) {
			// Each trip is cut to whole seconds and then to whole minutes, so truncation happens
			// per trip. A trip from 08:00:00 to 08:59:50 is 3590 s, which adds 59 min. A missing
			// start or end time is taken as 0.
			time += ((trip.getEndTime() != null ? (trip.getEndTime().getTime() / 1000): 0)
					- ((trip.getStartTime() != null ? (trip.getStartTime().getTime() / 1000) : 0))) / 60;
		}

		return time;
	}

	private Double getTripDistance(FormControlModel controlModel) {
		if(!isTripMode(controlModel)) return null;

		List<TravelLogTrip>trips = getTrips(controlModel);

		double distance = 0;

		for(TravelLogTrip trip : trips) {
			// The result is the sum of per-trip rounded distances, not the rounded total.
			distance += getTripDistance(trip);
		}

		return distance;
	}

	private double getTripDistance(TravelLogTrip trip) {
		// Rounds to one decimal with Math.rint, so halves go to the even neighbour. 12.34 gives
		// 12.3 and 12.35 gives 12.4, but 12.25 gives 12.2.
		return Math.rint(trip.getDistance() * 10) / 10.0;
	}

}
