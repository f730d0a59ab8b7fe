package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.TimeValueModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.DateRangeValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.map.GpsUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.interfaces.IVO;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import com.velreza.handyman.vo.travellog.TripDistance;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHoursAndCostAddBLL extends AFormListBLL {

    /**
     * Holds the route distance in kilometres and the duration as returned by the travel log
     * service.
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
     * defaultButton is an index into buttons.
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

    private void updateCalculateButton(FormScreenModel formScreenModel, SalaryCodeVO salaryCodeVO, boolean viewMode,
                                       int startDateId, int stopDateId, int calculateId, boolean visible) {
        ButtonFieldModel calculateModel = (ButtonFieldModel) formScreenModel.getFieldFromId(calculateId);
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(startDateId);
        EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(stopDateId);
        // The initial visibility follows whether the start field exists in the form. The salary
        // code checks below may change it.
        calculateModel.setVisibility(formScreenModel.getFieldFromId(startDateId) == null ? EVisibility.GONE : EVisibility.VISIBLE); // GONE if not present
        // If a salary code is picked, the button is only shown for time based codes in edit mode
        if (salaryCodeVO != null) {
            // Time-unit codes in edit mode show the button, but only when the date group is
            // visible.
            boolean hideCalc = (viewMode || salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.TIME.getCode() || !visible);
            calculateModel.setVisibility(hideCalc ? EVisibility.GONE : EVisibility.VISIBLE);
            // A code with isTidKreves set hides the button even when the check above would show
            // it.
            if (salaryCodeVO.isTidKreves()) {
                calculateModel.setVisibility(EVisibility.GONE);
            }
        }
        Date start = startDateModel.getValue();
        Date stop = stopDateModel.getValue();

        // Enabled only when both dates are set and start is not after stop
        calculateModel.setEnabled(start != null && stop != null && (start.equals(stop) || start.before(stop)));
        // The button is always marked dirty so its enabled state is redrawn after date changes.
        calculateModel.setDirty(true);
    }

    // Make the date-fields either visible or invisible
    // Sets valid start and stop date if using validation
    private void updateInfoStartAndStopDate(FormScreenModel model, boolean viewMode, boolean required, int startDateId, int stopDateId, boolean visible) {
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) model.getFieldFromId(startDateId);
        // The required flags are reset to false and validators are rebuilt from scratch. This
        // stops a previous salary code's rules from surviving a change of code.
        startDateModel.setRequired(false);
        startDateModel.clearValidators(); // We clean any validators as they might be changed when deactivating/activating
        startDateModel.clearNotifiers();
        startDateModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
        startDateModel.setDirty(true);
        EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel) model.getFieldFromId(stopDateId);
        stopDateModel.setRequired(false);
        stopDateModel.clearValidators(); // We clean any validators as they might be changed when deactivating/activating
        stopDateModel.clearNotifiers();
        stopDateModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
        stopDateModel.setDirty(true);

        // The picked salary code is dereferenced below, so a code must be selected when this is
        // called.
        SalaryCodeVO salaryCodeVO = getSalaryCode(model, R.id.orderHoursAndCostSalaryCodePicker);
        // Add validators if visible (they have been removed above if there was a change)
        if (visible && salaryCodeVO.getAllowEndBeforeStart() == 0) {
            // Here the required flag, not the salary code, chooses between the strict validator
            // and the one with the extra true flag.
            if (required) {
                startDateModel.addOrReplaceValidator(new DateRangeValidator(stopDateModel, true));
                stopDateModel.addOrReplaceValidator(new DateRangeValidator(startDateModel, false));
            } else {
                startDateModel.addOrReplaceValidator(new DateRangeValidator(stopDateModel, true, true));
                stopDateModel.addOrReplaceValidator(new DateRangeValidator(startDateModel, false, true));
            }
        }
    }

    // Updates visibility and validation of the info-field.
    private void updateInfoValidators(FormScreenModel formScreenModel, FormControlModel controlModel, SalaryCodeVO salaryCodeVO, int infoControlId, boolean visible) {
        AFieldModel infoModel = formScreenModel.getFieldFromId(infoControlId);
        if (infoModel != null) {
            infoModel.clearValidators(); // We clean any validators as they might be changed when deactivating/activating
            infoModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
            // A blank check on the info field applies only when the code requires info, outside
            // trip mode, and while the field is visible.
            if (salaryCodeVO.isInfoKreves() && !isTripMode(controlModel) && visible) {
                infoModel.addOrReplaceValidator(new BlankValidator());
            }
            infoModel.setDirty(true);
        }
    }

    private void updateInfoTextDependants(FormScreenModel formScreenModel, FormControlModel controlModel) {
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.orderHoursAndCostSalaryCodePicker);
        // Whether info is required decides which of the two create-description buttons may be
        // shown. At most one of them gets VISIBLE.
        updateCreateDescriptionButtonVisibility(formScreenModel, controlModel, R.id.orderHoursAndCostCreateDescriptionWhenOrderLinkedButton, !salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE);
        updateCreateDescriptionButtonVisibility(formScreenModel, controlModel, R.id.orderHoursAndCostCreateDescriptionWhenInfoIsNeededButton, salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE);
    }

    private void updateCreateDescriptionButtonVisibility(FormScreenModel formScreenModel, FormControlModel controlModel, int layoutId, EVisibility visibility) {
        String infoTextModelText = getInfo(formScreenModel);
        ButtonFieldModel createDescriptionButtonModel = (ButtonFieldModel) formScreenModel.getFieldFromId(layoutId);
        if (createDescriptionButtonModel != null) {

            EVisibility isVisible = createDescriptionButtonModel.getVisibility();
            EVisibility visibilityToBe;
            // The button is shown only when requested, there is info text, the mode is neither
            // trip nor quick list, and the getEnBeskrivelse setting is 0.
            if (visibility == EVisibility.VISIBLE && !StringUTL.isBlank(infoTextModelText) && !isTripMode(controlModel) && !isQuickListMode(controlModel) && SettingsCacheBLL.getInstance().getSettings().getEnBeskrivelse() == 0) {
                visibilityToBe = EVisibility.VISIBLE;
            } else {
                visibilityToBe = EVisibility.GONE;
                createDescriptionButtonModel.setVisibility(visibilityToBe);
            }
            createDescriptionButtonModel.setVisibility(visibilityToBe);
            // The button is only marked dirty when its visibility actually changed, so an
            // unchanged button is not redrawn.
            createDescriptionButtonModel.setDirty(isVisible != visibilityToBe);
        }
    }

    private void initInfoStartAndStopDateGroup(FormScreenModel model, TidAnnetVO tidAnnetVO, SalaryCodeVO salaryCodeVO, FormControlModel controlModel, int startDateId, int stopDateId, int calculateId, boolean visible) {
        boolean viewMode = isViewMode(controlModel);
        Date startDate, stopDate;

        if (isTripMode(controlModel)) {
            List<TravelLogTrip> trips = getTrips(controlModel);
            // In guard-system mode, trip times are not copied into the date fields.
            if (TravelLogServiceUTL.isGuardSystem()) {
                startDate = null;
                stopDate = null;
            } else {
                // Trip mode takes the start of the first trip and the end of the last trip in list
                // order. The list must hold at least one trip, or get(0) throws.
                startDate = trips.get(0).getStartTime();
                stopDate = trips.get(trips.size() - 1).getEndTime();
            }
        } else if ((tidAnnetVO != null) && (((controlModel.getMode() == FormControlModel.Mode.COPY) && _settingsLocalCacheBLL.rememberDate())
                || (controlModel.getMode() == FormControlModel.Mode.EDIT)
                || (controlModel.getMode() == FormControlModel.Mode.VIEW))) {
            startDate = tidAnnetVO.getStartTid();
            stopDate = tidAnnetVO.getSluttTid();
        } else {
            startDate = null;
            stopDate = null;
            // If configured, the start defaults to the previous stop when that was today
            if (AppConfigUTL.getInstance().isDefaultStartIsPreviousStop() && salaryCodeVO.isTidKreves() && visible) {
                long lastStopDateLong = AppConfigUTL.getInstance().getNextHCStartDate();
                // A non-positive value means no previous stop is stored. The start is only
                // prefilled when that stop falls on today's date.
                if (lastStopDateLong > 0) {
                    Date lastStopDate = new Date(lastStopDateLong);
                    if (DateUTL.compareDate(lastStopDate, new Date()) == 0) {
                        startDate = lastStopDate;
                    }
                }
            }
        }
        EditDateTimeFieldModel startDateModel = new EditDateTimeFieldModel(startDate, DateTimeMode.DATETIME);
        // Without a date the value stays null. The picker then opens on the current time but
        // nothing is stored until the user picks.
        if (startDate == null) {
            startDateModel.setInitialDate(new Date());
        }
        startDateModel.setRequired(false);
        startDateModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
        if (viewMode) {
            startDateModel.setEnabled(false);
        }
        startDateModel.setDirty(true);
        model.addField(startDateId, startDateModel);
        // Quick-list mode hides the field after the normal visibility was applied, so this
        // overrides the visible flag.
        if (isQuickListMode(controlModel)) {
            startDateModel.setVisibility(EVisibility.GONE);
        }
        model.addToGroup(0, startDateId);


        EditDateTimeFieldModel stopDateModel = new EditDateTimeFieldModel(stopDate, DateTimeMode.DATETIME);
        if (stopDate == null) {
            stopDateModel.setInitialDate(new Date());
        }
        stopDateModel.setRequired(false);
        stopDateModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
        if (viewMode) {
            stopDateModel.setEnabled(false);
        }
        stopDateModel.setDirty(true);
        model.addField(stopDateId, stopDateModel);
        if (isQuickListMode(controlModel)) {
            stopDateModel.setVisibility(EVisibility.GONE);
        }
        model.addToGroup(0, stopDateId);

        // Range validators are added only when the salary code does not allow the end before the
        // start. Each field checks itself against the other one.
        if (visible && (salaryCodeVO.getAllowEndBeforeStart() == 0)) {
            // Each date field validates its range against the other one.
            if (salaryCodeVO.isTidKreves()) {
                startDateModel.addValidator(new DateRangeValidator(stopDateModel, true));
                stopDateModel.addValidator(new DateRangeValidator(startDateModel, false));
            } else {
                startDateModel.addValidator(new DateRangeValidator(stopDateModel, true, true));
                stopDateModel.addValidator(new DateRangeValidator(startDateModel, false, true));
            }
        }

        // Button
        ButtonFieldModel calculateModel = new ButtonFieldModel<>();
        model.addField(calculateId, calculateModel);
        // In quick-list mode the button is hidden and its enabled state is never computed.
        if (isQuickListMode(controlModel)) {
            calculateModel.setVisibility(EVisibility.GONE);
        } else {
            updateCalculateButton(model, salaryCodeVO, viewMode, startDateId, stopDateId, calculateId, visible);
        }
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        // The value object must be a TidAnnetVO, otherwise the cast throws.
        return getPageModel((TidAnnetVO) vo, controlModel);
    }

    public static void setTimeUnitButtonsHours(EditTimeFieldModel model, SalaryCodeVO salaryCodeVO) {
        ButtonsInfo<TimeValueModel> buttonsInfo = getTimeUnitButtonsInfoHours(salaryCodeVO);
        model.setUnitButtons(buttonsInfo.getButtons());
        model.setDefaultUnitButton(buttonsInfo.getDefaultButton());
    }

    public static ButtonsInfo<TimeValueModel> getTimeUnitButtonsInfoHours(SalaryCodeVO salaryCodeVO) {
        List<TimeValueModel> buttons = new ArrayList<>();
        int defaultButton;

        if (salaryCodeVO != null
                && (salaryCodeVO.getHoursType() == EHoursTypeUTL.HOLIDAY.getCode()
                || salaryCodeVO.getHoursType() == EHoursTypeUTL.SICKLEAVE.getCode())) {
            // Values are in minutes, e.g. "7:30" is 7*60 + 30 = 450. Holiday and sick-leave codes
            // get full-day presets and default to "8" at index 0.
            buttons.add(new TimeValueModel("8", (long) 480));
            buttons.add(new TimeValueModel("7:30", (long) 450));
            buttons.add(new TimeValueModel("7", (long) 420));
            buttons.add(new TimeValueModel("1", (long) 60));
            buttons.add(new TimeValueModel("0:30", (long) 30));
            defaultButton = 0;
        } else {
            // Other codes, including a null salary code, get smaller steps and default to index 2,
            // which is "1" hour (60).
            buttons.add(new TimeValueModel("8", (long) 480));
            buttons.add(new TimeValueModel("7:30", (long) 450));
            buttons.add(new TimeValueModel("1", (long) 60));
            buttons.add(new TimeValueModel("0:30", (long) 30));
            buttons.add(new TimeValueModel("0:15", (long) 15));
            defaultButton = 2;
        }

        return new ButtonsInfo<>(buttons, defaultButton);
    }

    public static void setTimeUnitButtonsNumber(EditNumberFieldModel model, SalaryCodeVO salaryCodeVO) {
        ButtonsInfo<NumberValueModel> buttonsInfo = getTimeUnitButtonsInfoNumbers(salaryCodeVO);
        model.setUnitButtons(buttonsInfo.getButtons());
        model.setDefaultUnitButton(buttonsInfo.getDefaultButton());
    }

    public static ButtonsInfo<NumberValueModel> getTimeUnitButtonsInfoNumbers(SalaryCodeVO salaryCodeVO) {
        List<NumberValueModel> buttons = new ArrayList<>();
        int defaultButton;

        if (salaryCodeVO != null
                && (salaryCodeVO.getHoursType() == EHoursTypeUTL.HOLIDAY.getCode()
                || salaryCodeVO.getHoursType() == EHoursTypeUTL.SICKLEAVE.getCode())) {
            // These match the minute presets above, expressed as decimal hours, e.g. 7.5 for 450
            // minutes.
            buttons.add(new NumberValueModel("8", 8F));
            buttons.add(new NumberValueModel("7.5", 7.5F));
            buttons.add(new NumberValueModel("7", 7F));
            buttons.add(new NumberValueModel("1", 1F));
            buttons.add(new NumberValueModel("0.5", 0.5F));
            defaultButton = 0;
        } else {
            buttons.add(new NumberValueModel("8", 8F));
            buttons.add(new NumberValueModel("7.5", 7.5F));
            buttons.add(new NumberValueModel("1", 1F));
            buttons.add(new NumberValueModel("0.5", 0.5F));
            buttons.add(new NumberValueModel("0.25", 0.25F));
            defaultButton = 2;
        }

        return new ButtonsInfo<>(buttons, defaultButton);
    }

    public static void setKilometerUnitButtons(EditNumberFieldModel model, double extraValue) {
        ButtonsInfo<NumberValueModel> buttonsInfo = getKilometerUnitButtonsInfo(extraValue);
        model.setUnitButtons(buttonsInfo.getButtons());
        model.setDefaultUnitButton(buttonsInfo.getDefaultButton());
    }

    public static ButtonsInfo<NumberValueModel> getKilometerUnitButtonsInfo(double extraValue) {
        List<NumberValueModel> buttons = new ArrayList<>();
        // The default index is always 3, so which button it picks depends on whether the extra
        // value was prepended. With extraValue 12.3 the list is [12.3, 50, 10, 5, 1] and the
        // default is "5". With extraValue 0 the list is [50, 10, 5, 1] and the default is "1".
        int defaultButton = 3;

        // Only a positive extra value gets its own button. Zero and negative values are left out.
        if (extraValue > 0) {
            buttons.add(new NumberValueModel(NumberUTL.format(extraValue), extraValue)); // Format the number as the text
        }
        buttons.add(new NumberValueModel("50", 50F));
        buttons.add(new NumberValueModel("10", 10F));
        buttons.add(new NumberValueModel("5", 5F));
        buttons.add(new NumberValueModel("1", 1F));

        return new ButtonsInfo<>(buttons, defaultButton);
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        // Trip mode never saves on back. In add and add-multiple modes it saves only when the
        // amount is non-zero. All other modes save.
        return (!(isAddMode(controlModel) || isAddMultipleMode(controlModel)) || (getAmountValue(screenModel, controlModel)) != 0) && !isTripMode(controlModel);
    }

    @Override
    public void beforeOpenSubscreen(FormScreenModel screenModel, FormControlModel controlModel, int formId) {
        // This applies only when opening the closest-trip subscreen outside view and
        // add-from-trips modes.
        if ((controlModel.getMode() != FormControlModel.Mode.VIEW)
                && (controlModel.getMode() != FormControlModel.Mode.ADD_FROM_TRIPS)
                && (formId == R.layout.control_travel_log_trip_closest)) {
            // Addresses are only prefilled for new entries (primary id 0) or quick-list adds.
            // Existing entries keep what the user had.
            if ((controlModel.getPrimaryId() == 0) || (controlModel.getMode() == FormControlModel.Mode.QUICK_LIST_ADD)) {
                // Fill blank from/to address fields with the office and the order addresses.
                EditStringFieldModel addrFromButton = (EditStringFieldModel) screenModel.getFieldFromId(R.id.orderHoursAndCostAddrFromButton);
                EditStringFieldModel addrToButton = (EditStringFieldModel) screenModel.getFieldFromId(R.id.orderHoursAndCostAddrToButton);

                // A blank from-address defaults to the department address from settings.
                if (addrFromButton != null && StringUTL.isBlank(addrFromButton.getValue())) {
                    SettingsVO settingsVO = _settingsCacheBLL.getSettings();
                    String fromString = StringUTL.formatAddress("", settingsVO.getAvdAdresse1(), settingsVO.getAvdGateNummer(), settingsVO.getAvdAdresse2(), "", settingsVO.getAvdPostnr(), settingsVO.getAvdPoststed(), "", true, false, true, false);
                    addrFromButton.setValue(fromString);
                }
                if (addrToButton != null && StringUTL.isBlank(addrToButton.getValue())) {
                    long orderId;
                    // In quick-list add the primary id is the order id. Otherwise the order comes
                    // from the order picker.
                    if ((controlModel.getMode() == FormControlModel.Mode.QUICK_LIST_ADD)) {
                        orderId = controlModel.getPrimaryId();
                    } else {
                        ButtonFieldModel orderPickerButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.orderHoursAndCostOrderPickerButton);
                        orderId = orderPickerButton.getSubscreenData().getPickedModel().getPickedId();
                    }
                    // With no order picked, the to-address is left blank.
                    if (orderId != 0) {
                        OrdreVO orderVO = _orderCacheBLL.getOrder(orderId);
                        String toString = StringUTL.formatAddress("", orderVO.getArbeidssted(), orderVO.getArbGateNummer(), orderVO.getArbAdresse2(), orderVO.getArbAdresse3(), orderVO.getArbPostnr(), orderVO.getArbPoststed(), orderVO.getArbAdresse4(), true, false, true, false);
                        addrToButton.setValue(toString);
                    }
                }
            }
        }
    }

    // Office address and distance helpers

    public AddressModel getAddress() {
        SettingsVO settings = _settingsCacheBLL.getSettings();
        // The office address is built with zero coordinates. Those are stored separately through
        // updateAddressCoordinates.
        return new AddressModel(0, settings.getAvdAdresse1(), settings.getAvdGateNummer(), null, settings.getAvdAdresse2(), settings.getAvdPostnr(), settings.getAvdPoststed(), null, null, null, 0, 0);
    }

    public void updateAddressCoordinates(long latitude, long longitude) {
            _settingsCacheBLL.setOfficeLocation(latitude, longitude);
    }

    public OrderHoursAndCostAddBLL.RouteDistanceResult getRouteDistanceFromOffice(FormControlModel controlModel) throws HandymanException {
        TravelLogTrip trip = getFirstTrip(controlModel);
        SettingsVO settings = _settingsCacheBLL.getSettings();
        TripDistance distance = GpsTravelLogBLL.getTravelLogService().getRouteDistanceFromOffice(trip,
                GpsUTL.convertCoordinate(settings.getAvdLatitude()),
                GpsUTL.convertCoordinate(settings.getAvdLongitude()));
        // A null route result is reported as a wrong server response format rather than returning
        // zero.
        if (distance == null) {
            throw new HandymanException(HandymanExceptionTypeUTL.WRONG_SERVER_RESPONSE_FORMAT);
        }
        // The service distance is divided by 1000, and 1.0 forces floating-point division. For
        // example, 12500 becomes 12.5 rather than 12. The duration is passed on unchanged.
        return new OrderHoursAndCostAddBLL.RouteDistanceResult(1.0 * distance.getDistance() / 1000, distance.getDuration());
    }

    public void updateRouteDistance(FormScreenModel formScreenModel, double distance, long duration) {
        ButtonFieldModel useTripDistanceButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_set_closest_distance_use_button);
        ButtonFieldModel routeFromOfficeButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_set_closest_distance_from_office_button);
        ButtonFieldModel linearDistanceFromOfficeButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_set_closest_distance_linear_from_office_button);
        // Only the route-from-office result is kept as OK. The other two distance buttons are
        // reset, so a single result is marked as the current one.
        useTripDistanceButton.getActionData().setResultNumber(null);
        useTripDistanceButton.getActionData().setResultSerializable(null);
        useTripDistanceButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);

        routeFromOfficeButton.getActionData().setResultNumber(distance);
        // The duration goes into the serializable slot and the distance into the number slot.
        routeFromOfficeButton.getActionData().setResultSerializable(duration);
        routeFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);
        linearDistanceFromOfficeButton.getActionData().setResultNumber(null);
        linearDistanceFromOfficeButton.getActionData().setResultSerializable(null);
        linearDistanceFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
    }

    public double getLinearDistanceFromOffice(FormControlModel controlModel) throws HandymanException {
        TravelLogTrip trip = getFirstTrip(controlModel);
        SettingsVO settings = _settingsCacheBLL.getSettings();
        // This uses the same /1000 conversion as the route distance, e.g. 3400 gives 3.4. Unlike
        // the route call, the service result is not checked for null before getDistance().
        return 1.0 * GpsTravelLogBLL.getTravelLogService().getLinearDistanceFromOffice(trip,
                GpsUTL.convertCoordinate(settings.getAvdLatitude()),
                GpsUTL.convertCoordinate(settings.getAvdLongitude())).getDistance() / 1000;
    }
}
