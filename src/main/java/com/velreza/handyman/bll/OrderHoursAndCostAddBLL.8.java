package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.NotNullValidator;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.LastUsedTypeUTL;
import com.velreza.handyman.utl.LastUsedValueUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.travellog.TravelLogPassenger;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds the form screen models for adding hours and costs. In view mode every editable field is
 * disabled, and the passenger input fields are hidden.
 */
public class OrderHoursAndCostAddBLL extends AFormListBLL {

	/**
	 * Builds the driver subscreen. In trip mode, purpose and locations come from the trip log;
	 * otherwise they come from tidAnnetVO, and each is empty when it is null.
	 */
	protected FormScreenModel getDriversPageModel(TidAnnetVO tidAnnetVO,
			FormScreenModel rootModel, FormControlModel controlModel, OrdreVO ordreVO) {
		FormScreenModel model = new FormScreenModel(R.layout.form_driver);
		boolean viewMode = isViewMode(controlModel);
		String purposeString, fromString, toString;
		
		if (isTripMode(controlModel)) {
			if (isSingleTripMode(controlModel)) {
				TravelLogTrip trip = getFirstTrip(controlModel);
				purposeString = trip.getPurpose();
				fromString = trip.getStartLocation();
				toString = trip.getEndLocation();
			} else {
				// Several trips: join the distinct purposes, start location is taken from the first trip
				List<TravelLogTrip> trips = getTrips(controlModel);
				// The set is only used to skip duplicates. The joined text keeps trip order, so
				// purposes "B", "A", "B" and a blank one give "B; A".
				Set<String> purposes = new TreeSet<>();
				StringBuilder purposeBuilder = new StringBuilder();
				for (TravelLogTrip trip : trips) {
					String tripPurpose = trip.getPurpose();
					if (!StringUTL.isBlank(tripPurpose) && !purposes.contains(tripPurpose)) {
						purposes.add(tripPurpose);
						// The separator only goes between entries, so neither end of the text gets
						// a "; ".
						if (!StringUTL.isBlank(purposeBuilder)) {
							purposeBuilder.append("; ");
						}
						purposeBuilder.append(tripPurpose);
					}
				}
				purposeString = purposeBuilder.toString();
				// There must be at least one trip here, or get(0) throws
				// IndexOutOfBoundsException.
				fromString = trips.get(0).getStartLocation();
				// With several trips there is no single end location, so the field starts empty.
				toString = "";
			}
		} else {
			purposeString = (tidAnnetVO != null ? tidAnnetVO.getFormal() : "");
			fromString = (tidAnnetVO != null ? tidAnnetVO.getAdresseFra() : "");
			toString = (tidAnnetVO != null ? tidAnnetVO.getAdresseTil() : "");
		}

		ComboBoxFieldModel<String> purposeModel = new ComboBoxFieldModel<>(
				purposeString,
				LastUsedValueUTL.getLastUsedValues(LastUsedTypeUTL.PURPOSE));
		purposeModel.setDictionaryType(EDictionaryTypeUTL.HOURS_COSTS);
		purposeModel.setEnabled(!viewMode);
		model.addField(R.id.purposeField, purposeModel);

		EditStringFieldModel fromModel = new EditStringFieldModel(
				fromString,
				AEditFieldModel.LineMode.MULTILINE);
		fromModel.setEnabled(!viewMode);
		model.addField(R.id.fromField, fromModel);

		EditStringFieldModel toModel = new EditStringFieldModel(
				toString,
				AEditFieldModel.LineMode.MULTILINE);
		toModel.setEnabled(!viewMode);
		model.addField(R.id.toField, toModel);

		// The trailer icon shows whether a trailer distance is already recorded. Both branches
		// open the same trailer subscreen.
		if (getInitialTrailerKm(tidAnnetVO, controlModel) > 0) {
			model.addField(R.id.button_trailer, new ButtonFieldModel<>(new Icon(R.drawable.trailer_red), null,
					new ButtonFieldModel.SubscreenData(R.layout.form_trailer)));
		} else {
			model.addField(R.id.button_trailer, new ButtonFieldModel<>(new Icon(R.drawable.bil_cone), null,
					new ButtonFieldModel.SubscreenData(R.layout.form_trailer)));
		}

		// A stored record takes precedence over the trip. With neither, the value stays 0.
		Number badRoad = 0;
		if (tidAnnetVO != null) {
			badRoad = tidAnnetVO.getDaarligVeiKm();
		} else if (isSingleTripMode(controlModel)) {
			badRoad = getFirstTrip(controlModel).getBadRoad();
		}
		EditNumberFieldModel badRoadModel = new EditNumberFieldModel(badRoad);
		badRoadModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		setKilometerUnitButtons(badRoadModel, 0);

		int stringID = EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())? R.string.mile : R.string.km;
		getString(stringID);
		
		EditTimeFieldModel timeAmount = (EditTimeFieldModel)rootModel.getFieldFromId(R.id.amountTimeField);
		EditNumberFieldModel numberAmount = (EditNumberFieldModel)rootModel.getFieldFromId(R.id.amountNumberField);
		
		// The max starts at 0 and is only raised when an amount is positive. The time field wins
		// when it is visible, otherwise the number field is used.
		badRoadModel.setMaxValue(0);
		if (timeAmount != null && EVisibility.VISIBLE.equals(timeAmount.getVisibility())) {
			// A visible time field is expected to hold a non-null value.
			if (timeAmount.getValue().longValue() > 0L) {
				badRoadModel.setMaxValue(timeAmount.getValue());
			}
		} else {
			if (numberAmount != null && numberAmount.getValue().doubleValue() > 0.0) {
				badRoadModel.setMaxValue(numberAmount.getValue());
			}
		}
		// The validator is given the max as it stands now, so the max must be settled above before
		// this line.
		badRoadModel.addValidator(new RangeValidator(null, badRoadModel.getMaxValue()));
		badRoadModel.setUnitString(null);
		badRoadModel.setEnabled(!viewMode);
		model.addField(R.id.distanceKmField, badRoadModel);

		updatePassengersScreenButton(model, controlModel, tidAnnetVO);
		
		// The driver log only comes from the stored record and starts empty even in trip mode.
		String driverLog = (tidAnnetVO != null ? tidAnnetVO.getKjorebokInfo() : "");
		EditStringFieldModel driverLogModel = new EditStringFieldModel(
				driverLog,
				AEditFieldModel.LineMode.MULTILINE);
		driverLogModel.setEnabled(!viewMode);
		model.addField(R.id.driverLogField, driverLogModel);

		// Add subscreens for the button clicks
		model.addChildModel(getTrailerPageModel(rootModel, controlModel, tidAnnetVO));
		model.addChildModel(getPassengersPageModel(rootModel, controlModel, tidAnnetVO));

		addDefaultSubscreenToolbarModel(model, !viewMode);
		initNavigationBar(model, R.string.tb_text_back, getBackButtonText(controlModel));

		return model;
	}

	/**
	 * Builds the trailer subscreen. Its distance is capped by the amount number field when there
	 * is one.
	 */
	private FormScreenModel getTrailerPageModel(FormScreenModel formScreenModel, FormControlModel controlModel,
			TidAnnetVO tidAnnetVO) {
		FormScreenModel model = new FormScreenModel(R.layout.form_trailer);
		boolean viewMode = isViewMode(controlModel);

		EditNumberFieldModel kmModel = new EditNumberFieldModel(new Label(
				EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())? R.string.mile : R.string.km),
				Double.valueOf(getInitialTrailerKm(tidAnnetVO, controlModel)));
		kmModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		setKilometerUnitButtons(kmModel, 0);

		EditNumberFieldModel numberAmount = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountNumberField);

		// Unlike bad road, an amount of exactly 0 also becomes the max here.
		if (numberAmount != null && numberAmount.getValue().doubleValue() >= 0.0) {
			kmModel.setMaxValue(numberAmount.getValue());
		}
		// The validator is given the max as it stands now, so the max must be set before this
		// line.
		kmModel.addValidator(new RangeValidator(null, kmModel.getMaxValue()));
		kmModel.setEnabled(!viewMode);
		model.addField(R.id.tihengerDistanceField, kmModel);

		String comment = (tidAnnetVO != null ? tidAnnetVO.getTilhengerKommentar() : "");
		EditStringFieldModel commentModel = new EditStringFieldModel(
				comment,
				AEditFieldModel.LineMode.MULTILINE);
		commentModel.setEnabled(!viewMode);
		model.addField(R.id.tihengerCommentField, commentModel);

		addDefaultSubscreenToolbarModel(model, !viewMode);
		initNavigationBar(model, R.string.trailer, R.string.tb_text_back);
		
		return model;
	}
	
	/**
	 * Builds the passenger subscreen. The name, distance and add button are hidden in view mode,
	 * so only the list is shown.
	 */
	private FormScreenModel getPassengersPageModel(FormScreenModel formScreenModel, FormControlModel controlModel,
			TidAnnetVO tidAnnetVO) {
		FormScreenModel model = new FormScreenModel(R.layout.form_passengers);
		boolean viewMode = isViewMode(controlModel);

		// The add button starts disabled.
		EditStringFieldModel nameModel = new EditStringFieldModel("");
		nameModel.setVisibility(viewMode ? EVisibility.GONE : EVisibility.VISIBLE);
		model.addField(R.id.passengerNameField, nameModel);

		EditNumberFieldModel kmModel = new EditNumberFieldModel(new Label(
				EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())? R.string.mile : R.string.km),
				Double.valueOf(getAmountValue(formScreenModel, controlModel)));
		kmModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		setKilometerUnitButtons(kmModel, 0);

		EditNumberFieldModel numberAmount = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountNumberField);

		if (numberAmount != null && numberAmount.getValue().doubleValue() >= 0.0) {
			kmModel.setMaxValue(numberAmount.getValue());
		}
		kmModel.addValidator(new RangeValidator(null, kmModel.getMaxValue()));
		kmModel.setVisibility(viewMode ? EVisibility.GONE : EVisibility.VISIBLE);
		model.addField(R.id.passengerDistanceField, kmModel);

		ButtonFieldModel buttonModel = new ButtonFieldModel();
		buttonModel.setEnabled(false);
		buttonModel.setVisibility(viewMode ? EVisibility.GONE : EVisibility.VISIBLE);
		model.addField(R.id.passengerAddButton, buttonModel);

		// The model was just created, so the list is built from the stored record or the trip
		// rather than reused.
		model.addField(R.id.passengerList, getPassengersList(controlModel, model, tidAnnetVO));

		addDefaultSubscreenToolbarModel(model, !viewMode);
		initNavigationBar(model, R.string.passengers, R.string.tb_text_back);
		
		return model;
	}

	/**
	 * Gets the amount (km, minutes) value from the passed form.
	 * Or from tripLogData in TripLogMode
	 */
	private double getAmountValue(FormScreenModel formScreenModel, FormControlModel controlModel) {
		// Returns 0 when no usable amount is found, for example when both amount fields are GONE.
		double amountValue = 0;
		EditNumberFieldModel amountNumber = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.amountNumberField);
		EditTimeFieldModel amountTime = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.amountTimeField);
		EditNumberFieldModel amountKmGpsTravelLog = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.amountKmGpsTravelLogField);

		if (isTripMode(controlModel)) {
			// In trip mode the GPS travel log field must exist in the form.
			amountValue = amountKmGpsTravelLog.getValue() != null ? amountKmGpsTravelLog.getValue().doubleValue() : 0;
		} else {
			// When the number field is GONE, the time field must be present because its visibility
			// is read.
			if (amountNumber != null && (!amountNumber.getVisibility().equals(EVisibility.GONE) || !amountTime.getVisibility().equals(EVisibility.GONE))) {
				amountValue = amountNumber.getValue() != null ? amountNumber.getValue().doubleValue() : 0;
				// A zero number falls back to the time value. For example, number 0 and time 45
				// give 45.
				if (amountValue == 0) {
					amountValue = amountTime.getValue() != null ? amountTime.getValue().doubleValue() : 0;
				}
			}
		}
		return amountValue;
	}

	/**
	 * Gets a passenger list associated with current order, trip or screenModel,
	 * representing the previously entered passengers.
	 *
	 * @return The list field model whose rows are the passengers.
	 */
	private ListFieldModel getPassengersList(FormControlModel controlModel, FormScreenModel formScreenModel, TidAnnetVO tidAnnetVO) {
		// Reuse existing instance in screenModel, if not empty
		ListFieldModel fieldFromId = (ListFieldModel) formScreenModel.getFieldFromId(R.id.passengerList);

		// A non-empty list already in the screen is returned unchanged, so entered passengers are
		// kept.
		if (fieldFromId == null || fieldFromId.getElements().isEmpty()) {
			// ListFieldModel fieldFromId is null or empty
			if (tidAnnetVO != null && tidAnnetVO.getPassasjerNavnKm() != null) {
				// Array of passenger field models to contain the name and km of each passenger.
				ArrayList<ListItemButtonFieldModel> passFieldModelStr = new ArrayList<>();
				// The blob alternates name and distance. ["A", "12.5", "B", "3"] gives two rows,
				// and a trailing name without a distance is dropped.
				List<String> passengers = BlobParserUTL.parseData(tidAnnetVO.getPassasjerNavnKm(), false);
				String passName = "";
				double passKm;
				int iCount = 0;
				for (String item: passengers) {
					if (iCount%2 == 0) {
						passName = item;        // Name is the first value
					} else {
						// A distance that is not numeric throws NumberFormatException.
						passKm = Double.valueOf(item); // Km is the second value

						ListItemButtonFieldModel item2 = new ListItemButtonFieldModel(new Label(getListItemLabel(passName, passKm)));

						passFieldModelStr.add(item2);
					}
					iCount++;
				}
				fieldFromId = new ListFieldModel(passFieldModelStr);
			} else {
				// If we are handling a trip, get all the passengers from the trip
				if (isSingleTripMode(controlModel)) {
					ArrayList<ListItemButtonFieldModel> passFieldModelStr = new ArrayList<>();
					TravelLogTrip trip = getFirstTrip(controlModel);
					if (trip != null && trip.getPassengers() != null) {
						for (TravelLogPassenger passenger : trip.getPassengers()) {
							passFieldModelStr.add(
									new ListItemButtonFieldModel(
											new Label(getListItemLabel(passenger.getName(), passenger.getDistance()))));
						}
					}
					fieldFromId = new ListFieldModel(passFieldModelStr);
				} else {
					// Several trips, or no record and no trip, give an empty list.
					fieldFromId = new ListFieldModel<>(new ArrayList());
				}
			}
		}
		return fieldFromId;
	}

	//*****************************************************Info page******************************************************
	protected FormScreenModel getInfoPageModel(FormControlModel controlModel, TidAnnetVO tidAnnetVO, SalaryCodeVO salaryCodeVO) {
		FormScreenModel formScreenModel = new FormScreenModel(R.layout.form_info);
		boolean viewMode = isViewMode(controlModel);

		EditStringFieldModel infoText = new EditStringFieldModel(
				tidAnnetVO != null ? tidAnnetVO.getInfo() : "",
				AEditFieldModel.LineMode.MULTILINE);
		infoText.setDictionaryType(EDictionaryTypeUTL.HOURS_COSTS);
		infoText.setMaxLength(getMaxLengthForHCInfo());
		if (salaryCodeVO.isInfoKreves() && !isTripMode(controlModel)) {
			// Info is not required when editing a trip.
			infoText.addValidator(new BlankValidator());
		}
		infoText.setEnabled(!viewMode);
		formScreenModel.addField(R.id.infoField, infoText);

		initInfoStartAndStopDateGroup(formScreenModel, tidAnnetVO, salaryCodeVO, controlModel, R.id.startDateField, R.id.stopDateField, R.id.createTidAnnetButton, !salaryCodeVO.isTidKreves());

		ButtonFieldModel descriptionModel = new ButtonFieldModel();
		formScreenModel.addField(R.id.createOrderNote, descriptionModel);
		// The description button is only offered when info is not required.
		updateCreateDescriptionButtonVisibility(formScreenModel, controlModel, R.id.createOrderNote, !salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE);
		// Group 7 puts both buttons in one button row.
		formScreenModel.addToGroup(7, R.id.createTidAnnetButton, FormFragment.GroupType.BUTTONS);
		formScreenModel.addToGroup(7, R.id.createOrderNote, FormFragment.GroupType.BUTTONS);

		addDefaultSubscreenToolbarModel(formScreenModel, !viewMode);
		initNavigationBar(formScreenModel,
				isTripMode(controlModel) ? R.string.screen_title_orderhoursandcostadd_info_trip : R.string.screen_title_orderhoursandcostadd_info,
				getBackButtonText(controlModel));
		return formScreenModel;
	}

	/**
	 * Builds the distance calculation screen. Office-based options depend on the department
	 * address in the settings.
	 */
	private FormScreenModel getCalculateDistance(FormControlModel controlModel) {
		FormScreenModel formScreenModel = new FormScreenModel(R.layout.all_calculate_distance);
		SettingsVO settings = _settingsCacheBLL.getSettings();

		ButtonFieldModel useTripDistance = new ButtonFieldModel();
		formScreenModel.addField(R.id.useTripButton, useTripDistance);

		ButtonFieldModel routeFromOffice = new ButtonFieldModel();
		// Office routes need an address, so these buttons are hidden only when both address lines
		// are blank.
		routeFromOffice.setVisibility(StringUTL.isBlank(settings.getAvdAdresse1()) && StringUTL.isBlank(settings.getAvdAdresse2()) ? EVisibility.GONE : EVisibility.VISIBLE);
		formScreenModel.addField(R.id.fromOfficeButton, routeFromOffice);

		ButtonFieldModel linearDistanceFromOffice = new ButtonFieldModel();
		linearDistanceFromOffice.setVisibility(StringUTL.isBlank(settings.getAvdAdresse1()) && StringUTL.isBlank(settings.getAvdAdresse2()) ? EVisibility.GONE : EVisibility.VISIBLE);
		formScreenModel.addField(R.id.linearDistanceOfficeToTripStop, linearDistanceFromOffice);

		ToggleFieldModel calculateRoundtrip = new ToggleFieldModel();
		// The round-trip switch only appears for the guard system.
		calculateRoundtrip.setVisibility(TravelLogServiceUTL.isGuardSystem() ? EVisibility.VISIBLE : EVisibility.GONE);
		formScreenModel.addField(R.id.calculateRoundtripSwitch, calculateRoundtrip);

		LabelFieldModel officeAddressLabel = new LabelFieldModel();
		formScreenModel.addField(R.id.officeAddressLabel, officeAddressLabel);

		LabelFieldModel officeAddress = new LabelFieldModel(new Label());
		formScreenModel.addField(R.id.officeAddress, officeAddress);

		ButtonFieldModel getGpsCoordinates = new ButtonFieldModel();
		formScreenModel.addField(R.id.updateCurrentLocationButton, getGpsCoordinates);

		updateCoordinatesDependant(formScreenModel);

		return formScreenModel;
	}
	
	//*********************************************Other cost page********************************************************

	// Show models for other costs (parking, toll road, ferry)
	private FormScreenModel getOtherCosts(FormControlModel controlModel, TidAnnetVO tidAnnetVO, List<Long> employeeIds, OrdreVO ordreVO) {
		FormScreenModel formScreenModel = new FormScreenModel(R.layout.form_other_costs);
		// Amounts are only prefilled when exactly one trip is edited. Otherwise they start at 0.0.
		TravelLogTrip trip = isSingleTripMode(controlModel) ? getFirstTrip(controlModel) : null;

		// With no stored record, 0 is passed as the default salary code.
		long defaultSalaryCodeId = tidAnnetVO != null ? tidAnnetVO.getIdLonn() : 0;

		ButtonFieldModel parkingSalaryCodeButton = getSalaryCodeButton(ESalaryCodeFilterUTL.PARKING, isTripMode(controlModel), false, isViewMode(controlModel));
		formScreenModel.addField(R.id.parkingSalaryCodeButton, parkingSalaryCodeButton);
		formScreenModel.addToGroup(3, R.id.parkingSalaryCodeButton);
		// This must run before the label and amount copy the button's visibility, since they read
		// it afterwards.
		updateSalaryCodeButton(
				controlModel, parkingSalaryCodeButton, ordreVO, employeeIds, false, defaultSalaryCodeId,
				false);

		LabelFieldModel parkingModel = new LabelFieldModel();
		parkingModel.setVisibility(parkingSalaryCodeButton.getVisibility());
		formScreenModel.addField(R.id.parkingLabel, parkingModel);
		EditNumberFieldModel parkingValueModel = new EditNumberFieldModel(Double.valueOf(trip != null ? trip.getParking() : 0.0));
		// Amounts are entered as whole numbers even though the initial value is a double.
		parkingValueModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		parkingValueModel.setEnabled(!isViewMode(controlModel));
		parkingValueModel.setVisibility(parkingSalaryCodeButton.getVisibility());
		// The label and the amount share the button's visibility, so either can be checked. Hidden
		// amounts get no null check.
		if (EVisibility.VISIBLE.equals(parkingModel.getVisibility())) {
			parkingValueModel.addValidator(new NotNullValidator<>());
		}
		formScreenModel.addField(R.id.parkingAmountField, parkingValueModel);
		formScreenModel.addToGroup(3, R.id.parkingAmountField);

		// See equivalent code above
		ButtonFieldModel tollRoadSalaryCodeButton = getSalaryCodeButton(ESalaryCodeFilterUTL.TOLL_ROAD, isTripMode(controlModel), false, isViewMode(controlModel));
		formScreenModel.addField(R.id.tollRoadSalaryCodeButton, tollRoadSalaryCodeButton);
		formScreenModel.addToGroup(4, R.id.tollRoadSalaryCodeButton);
		updateSalaryCodeButton(
				controlModel, tollRoadSalaryCodeButton, ordreVO, employeeIds, false, defaultSalaryCodeId,
				false);

		LabelFieldModel tollRoadModel = new LabelFieldModel();
		tollRoadModel.setVisibility(tollRoadSalaryCodeButton.getVisibility());
		formScreenModel.addField(R.id.tollRoadLabel, tollRoadModel);
		EditNumberFieldModel tollRoadValueModel = new EditNumberFieldModel(Double.valueOf(trip != null ? trip.getToll() : 0.0));
		tollRoadValueModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		tollRoadValueModel.setEnabled(!isViewMode(controlModel));
		tollRoadValueModel.setVisibility(tollRoadSalaryCodeButton.getVisibility());
		if (EVisibility.VISIBLE.equals(tollRoadValueModel.getVisibility())) {
			tollRoadValueModel.addValidator(new NotNullValidator<>());
		}
		formScreenModel.addField(R.id.tollRoadAmountField, tollRoadValueModel);
		formScreenModel.addToGroup(4, R.id.tollRoadAmountField);

		// See equivalent code above
		ButtonFieldModel ferrySalaryCodeButton = getSalaryCodeButton(ESalaryCodeFilterUTL.FERRY, isTripMode(controlModel), false, isViewMode(controlModel));
		formScreenModel.addField(R.id.ferrySalaryCodeButton, ferrySalaryCodeButton);
		formScreenModel.addToGroup(5, R.id.ferrySalaryCodeButton);
		updateSalaryCodeButton(
				controlModel, ferrySalaryCodeButton, ordreVO, employeeIds, false, defaultSalaryCodeId,
				false);

		LabelFieldModel ferryModel = new LabelFieldModel();
		ferryModel.setVisibility(ferrySalaryCodeButton.getVisibility());
		formScreenModel.addField(R.id.ferryLabel, ferryModel);
		EditNumberFieldModel ferryValueModel = new EditNumberFieldModel(Double.valueOf(trip != null ? trip.getFerry() : 0.0));
		ferryValueModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		ferryValueModel.setEnabled(!isViewMode(controlModel));
		ferryValueModel.setVisibility(ferrySalaryCodeButton.getVisibility());
		if (EVisibility.VISIBLE.equals(ferryValueModel.getVisibility())) {
			ferryValueModel.addValidator(new NotNullValidator<>());
		}
		formScreenModel.addField(R.id.ferryAmountField, ferryValueModel);
		formScreenModel.addToGroup(5, R.id.ferryAmountField);

		return formScreenModel;
	}

}
