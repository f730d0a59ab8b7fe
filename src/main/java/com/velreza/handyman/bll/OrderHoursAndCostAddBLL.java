package com.velreza.handyman.bll;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.parameters.SalaryCodePickerParameters;
import com.velreza.handyman.bll.quote.QuoteHoursAndCostAddBLL;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.DateRangeValidator2;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.utl.FieldModelUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Form logic for adding, editing, copying and viewing an hours-and-cost entry on an order. The
 * entry is loaded from a stored entry or built from a quote line. Most update methods push
 * visibility, validators and values onto field models and mark them dirty so the screen picks up
 * the change.
 */
public class OrderHoursAndCostAddBLL extends AFormListBLL {

    protected TidAnnetPVL _tidAnnetPVL = new TidAnnetPVL();
    protected TimelistePVL _timelistePVL = new TimelistePVL();

    protected QuoteHoursAndCostPVL quoteHoursAndCostPVL = new QuoteHoursAndCostPVL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // Stays null for new entries, and disassemble receives null in that case.
        TidAnnetVO vo = null;
        if (isSourceRegistrationExists(controlModel)) {
            // In quote copy mode the primary id names a quote line, not a stored entry. After
            // conversion, the order number is taken from the secondary id and the employee from
            // the current user, so the copy belongs to the target order and the person copying it.
            if (isQuoteCopyMode(controlModel)) {
                vo = QuoteHoursAndCostAddBLL.convert(quoteHoursAndCostPVL.getQuoteHoursAndCost(controlModel.getPrimaryId()));
                vo.setOrdrenummer(controlModel.getSecondaryId());
                vo.setIdAns(_settingsCacheBLL.getEmployeeId());
            } else {
                vo = _tidAnnetPVL.getHoursCostsEntry(controlModel.getPrimaryId());
            }
        }
        return disassemble(vo, controlModel);
    }

    private boolean isQuoteCopyMode(FormControlModel controlModel) {
        // An absent parameter counts as false, so callers that never set it get the normal entry
        // lookup.
        return (Boolean) controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
    }

    private boolean isSourceRegistrationExists(FormControlModel controlModel) {
        // A source record exists only when the primary id is non-zero and the mode is EDIT, COPY
        // or VIEW. In any other case the form starts from a null value object.
        return !(controlModel.getPrimaryId() == 0 || !(controlModel.getMode() == FormControlModel.Mode.EDIT || controlModel.getMode() == FormControlModel.Mode.COPY || controlModel.getMode() == FormControlModel.Mode.VIEW));
    }

    /**
     * Refreshes the salary code pickers for the current employees and order. The ds, cs, es and ea
     * buttons are refreshed only in trip mode.
     */
    private void updateEmployeeDependant(FormScreenModel formScreenModel,
                                         FormControlModel controlModel) throws HandymanException {
        List<Long> employeeIds = getCurrentEmployeeIds(formScreenModel, controlModel);
        OrdreVO ordreVO = getCurrentOrder(controlModel.getSecondaryId());
        // update salary code
        updateSalaryCodeButton(controlModel,
                (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button),
                ordreVO,
                employeeIds,
                !isTripMode(controlModel),
                0L,
                false);
        if (isTripMode(controlModel)) {
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button),
                    ordreVO,
                    employeeIds,
                    !isTripMode(controlModel),
                    0L,
                    isTripMode(controlModel));
            checkSalaryCodeButtonsVisibility(formScreenModel);
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_cs_button),
                    ordreVO,
                    employeeIds,
                    false,
                    0L,
                    false);
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_es_button),
                    ordreVO,
                    employeeIds,
                    false,
                    0L,
                    false);
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ea_button),
                    ordreVO,
                    employeeIds,
                    false,
                    0L,
                    false);
        }
        validate(formScreenModel, R.id.form_hours_and_cost_add_sc_button, controlModel);
        validate(formScreenModel, R.id.form_hours_and_cost_add_ds_button, controlModel);
    }

    private void updateDurationFields(FormScreenModel formScreenModel,
                                      FormControlModel controlModel,
                                      SalaryCodeVO salaryCodeVO) {
        boolean viewMode = isViewMode(controlModel);
        ButtonFieldModel scModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
        EditTimeFieldModel travelTimeDurationModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_driving_time_duration_time);
        EditNumberFieldModel travelTimeDurationNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_driving_time_duration_number);
        // The hours-and-minutes editor is used only when the unit is TIME, the hours type is below
        // ADDITIONAL_HOURS and the setting is on. Otherwise the numeric editor in float mode is
        // used. Whichever editor is active follows the sc button's visibility, unless the salary
        // code hides the quantity.
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCodeVO.getEnhet() && salaryCodeVO.getHoursType() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode() && _settingsCacheBLL.isHoursAndMinutesInput()) {
            travelTimeDurationNumberModel.setVisibility(EVisibility.GONE);
            travelTimeDurationModel.setVisibility(salaryCodeVO.getHideQuantity() == 0 ? scModel.getVisibility() : EVisibility.GONE);
        } else {
            travelTimeDurationModel.setVisibility(EVisibility.GONE);
            travelTimeDurationNumberModel.setVisibility(salaryCodeVO.getHideQuantity() == 0 ? scModel.getVisibility() : EVisibility.GONE);
            // Unit buttons are cleared before the setters below add new ones, so they do not pile
            // up across salary code changes.
            travelTimeDurationNumberModel.getUnitButtons().clear();
            travelTimeDurationNumberModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
        }
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCodeVO.getEnhet()) {
            if (_settingsCacheBLL.isHoursAndMinutesInput()) {
                setTimeUnitButtonsHours(travelTimeDurationModel, salaryCodeVO);
            } else {
                setTimeUnitButtonsNumber(travelTimeDurationNumberModel, salaryCodeVO);
            }
        } else if (ESalaryCodeUnitUTL.KILOMETERS.getCode() == salaryCodeVO.getEnhet()) {
            setKilometerUnitButtons(travelTimeDurationNumberModel, 0D);
        }

        travelTimeDurationModel.setEnabled(!viewMode);
        travelTimeDurationNumberModel.setEnabled(!viewMode);

        // Both editors are marked dirty because either one may have just been hidden.
        travelTimeDurationModel.setDirty(true);
        travelTimeDurationNumberModel.setDirty(true);
    }

    /**
     * Re-derives every field that depends on the main salary code: amount or duration editors,
     * mileage, rate, info, start/stop times, travel log, max date, groupings and income category.
     */
    private void updateSalaryCodeDependant(FormScreenModel formScreenModel,
                                           FormControlModel controlModel) throws HandymanException {
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_sc_button);
        boolean mileageAllowed = isMileageAllowed(salaryCodeVO);
        boolean viewMode = isViewMode(controlModel);
        if (!isTripMode(controlModel)) {
            EditTimeFieldModel amountHoursModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_amount_hours);
            EditNumberFieldModel amountNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_amount_number);
            updateAmountButton(amountHoursModel, amountNumberModel, salaryCodeVO, null, mileageAllowed, viewMode);
        } else {
            ButtonFieldModel scModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
            if (scModel != null && scModel.isVisible()) {
                scModel.setDirty(true);
            }
            updateDurationFields(formScreenModel, controlModel, salaryCodeVO);
            ButtonFieldModel distanceModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button);
            if (distanceModel != null && distanceModel.isVisible()) {
                distanceModel.setDirty(true);
            }
            LabelFieldModel travelTimeLabelModel = (LabelFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_time_label);
            travelTimeLabelModel.setVisibility(scModel.getVisibility());
            travelTimeLabelModel.setDirty(true);
            EditDateTimeFieldModel travelDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_date);
            travelDateModel.setVisibility(scModel.getVisibility());
            travelDateModel.setDirty(true);
        }

        AFieldModel startMileage = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_start);
        AFieldModel stopMileage = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_stop);
        // Revalidate the mileage fields whose visibility changed
        if (mileageAllowed) {
            // showField and hideField report whether visibility changed, so validation reruns only
            // for fields that changed.
            if (FieldModelUTL.showField(startMileage)) {
                validate(formScreenModel, R.id.form_hours_and_cost_add_travel_mileage_start, controlModel);
            }
            if (FieldModelUTL.showField(stopMileage)) {
                validate(formScreenModel, R.id.form_hours_and_cost_add_travel_mileage_stop, controlModel);
            }
        } else {
            if (FieldModelUTL.hideField(startMileage)) {
                validate(formScreenModel, R.id.form_hours_and_cost_add_travel_mileage_start, controlModel);
            }
            if (FieldModelUTL.hideField(stopMileage)) {
                validate(formScreenModel, R.id.form_hours_and_cost_add_travel_mileage_stop, controlModel);
            }
        }

        // Rate
        SalaryCodeVO distanceSalaryCode = null;
        // A rate is shown when the main salary code requires one. In trip mode it is also shown
        // when the distance salary code requires one. The distance code is only looked up when the
        // main code does not require a rate.
        boolean showRate = salaryCodeVO.isSatsKreves();
        if (!showRate && isTripMode(controlModel)) {
            distanceSalaryCode = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_ds_button);
            showRate = distanceSalaryCode.isSatsKreves();
        }
        EditNumberFieldModel rateModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_rate);
        if (showRate) {
            // A default is filled in only while the value is 0, so a rate the user typed survives
            // a change of salary code. The default and the maximum always come from the main
            // salary code, even when only the distance code requires a rate.
            if (rateModel.getValue().doubleValue() == 0) {
                rateModel.setValue(salaryCodeVO.getSatsDefault());
            }
            // A maximum of 0 or less means no upper limit.
            rateModel.setMaxValue(salaryCodeVO.getSatsMax() > 0 ? salaryCodeVO.getSatsMax() : null);
            // The rate must be strictly positive, so 0 fails validation. The upper limit is
            // enforced only through setMaxValue.
            rateModel.addOrReplaceValidator(new RangeValidator(0.0001d, null));
            validate(formScreenModel, R.id.form_hours_and_cost_add_rate, controlModel);
            rateModel.setVisibility(EVisibility.VISIBLE);
            rateModel.setDirty(true);
        } else if (FieldModelUTL.hideField(rateModel)) {
            rateModel.setValue(0);
            rateModel.clearValidators(); // No validation needed if hidden
            validate(formScreenModel, R.id.form_hours_and_cost_add_rate, controlModel);
        }

        // Info
        updateInfoValidators(formScreenModel, controlModel, salaryCodeVO, R.id.form_hours_and_cost_add_amount_text, !salaryCodeVO.isInfoKreves());
        updateInfoValidators(formScreenModel, controlModel, salaryCodeVO, R.id.form_hours_and_cost_add_info, salaryCodeVO.isInfoKreves());
        updateInfoTextDependants(formScreenModel, controlModel);

        // tid kreves start/slutt
        updateInfoStartAndStopDate(formScreenModel, viewMode, salaryCodeVO.isTidKreves(),
                R.id.form_hours_and_cost_add_time_start_time, R.id.form_hours_and_cost_add_time_stop_time,
                salaryCodeVO.isTidKreves());
        updateCalculateButton(formScreenModel, salaryCodeVO, viewMode,
                R.id.form_hours_and_cost_add_time_start_time, R.id.form_hours_and_cost_add_time_stop_time, R.id.form_hours_and_cost_add_time_calculate,
                salaryCodeVO.isTidKreves());
        // tid kreves ikke start/slutt
        updateInfoStartAndStopDate(formScreenModel, viewMode, salaryCodeVO.isTidKreves(),
                R.id.form_hours_and_cost_add_duration_start_time, R.id.form_hours_and_cost_add_duration_stop_time,
                !salaryCodeVO.isTidKreves());
        updateCalculateButton(formScreenModel, salaryCodeVO, viewMode,
                R.id.form_hours_and_cost_add_duration_start_time, R.id.form_hours_and_cost_add_duration_stop_time, R.id.form_hours_and_cost_add_duration_calculate,
                !salaryCodeVO.isTidKreves());

        // Travel logItem
        AFieldModel travelLogButtonModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_log_button);
        boolean showTravelLogButton;
        // In trip mode only the distance salary code decides this. If the main code already
        // required a rate, distanceSalaryCode is still null here and the button stays hidden.
        if ((!isTripMode(controlModel) && salaryCodeVO.isKjorebok()) || (isTripMode(controlModel) && (distanceSalaryCode != null && distanceSalaryCode.isKjorebok()))) {
            showTravelLogButton = true;
        } else {
            showTravelLogButton = false;
        }
        if (showTravelLogButton) {
            FieldModelUTL.showField(travelLogButtonModel);
        } else {
            FieldModelUTL.hideField(travelLogButtonModel);
        }

        // info form
        FormScreenModel infoModel = formScreenModel.getChildFormScreenModel(R.layout.screen_hours_and_cost_info);
        AFieldModel infoButtonModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_info_button);
        // The info button is shown only when the child info form has content.
        if (!isFormEmpty(infoModel)) {
            FieldModelUTL.showField(infoButtonModel);
        } else {
            FieldModelUTL.hideField(infoButtonModel);
        }

        updateMaxDate(formScreenModel, salaryCodeVO);

        // Passing null makes the method resolve the salary code from the buttons.
        updateTravelLogFieldVisibility(formScreenModel, null);

        updateGroupings(formScreenModel, controlModel, null, true, getString(getBackButtonText(controlModel)), true);
        updateIncomeCategory(formScreenModel, controlModel);
    }

    private void updateIncomeCategoryDependant(FormScreenModel formScreenModel, FormControlModel controlModel, long incomeCategoryId) throws HandymanException {
        ButtonFieldModel salaryCodeButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
        boolean filterForIncomeCategory = incomeCategoryId != 0L;
        // With a non-zero income category, the filter is HOURS_ABAX in trip mode and HOURS
        // otherwise. With category 0, it is HOURS_ABAX in trip mode and no filter otherwise. Trip
        // mode therefore always filters.
        ESalaryCodeFilterUTL utl = filterForIncomeCategory ? isTripMode(controlModel) ? ESalaryCodeFilterUTL.INCOME_CATEGORY_HOURS_ABAX : ESalaryCodeFilterUTL.INCOME_CATEGORY_HOURS : isTripMode(controlModel) ? ESalaryCodeFilterUTL.INCOME_CATEGORY_HOURS_ABAX : null;
        ((SalaryCodePickerParameters) PickerUTL.getPickerParameters(salaryCodeButton)).setFilter(utl);
        salaryCodeButton.setDirty(true);
    }

    private void updateIncomeCategory(FormScreenModel formScreenModel, FormControlModel controlModel) {
        ButtonFieldModel incomeCategoryButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_income_category_button);
        SalaryCodeVO salaryCode = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_sc_button);
        boolean existsIncomeCategories = _incomeCateegoryCacheBLL.existsIncomeCategories();
        // The button is shown only when income categories exist, the sc unit is TIME, and the
        // hours type is NORMALTIME or OVERTIME.
        incomeCategoryButton.setVisibility(existsIncomeCategories && ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() && (salaryCode.getHoursType() == EHoursTypeUTL.NORMALTIME.getCode() || salaryCode.getHoursType() == EHoursTypeUTL.OVERTIME.getCode()) ? EVisibility.VISIBLE : EVisibility.GONE);
        incomeCategoryButton.setDirty(true);
    }

    private void updateDistanceSalaryCodeDependant(FormScreenModel formScreenModel, FormControlModel controlModel) {
        // Travel logItem
        AFieldModel travelLogButtonModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_log_button);
        SalaryCodeVO distanceSalaryCode = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_ds_button);
        if (distanceSalaryCode != null && distanceSalaryCode.isKjorebok()) {
            FieldModelUTL.showField(travelLogButtonModel);
        } else {
            FieldModelUTL.hideField(travelLogButtonModel);
        }

        ButtonFieldModel distanceSalaryCodeButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button);
        LabelFieldModel distanceLabelModel = (LabelFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_distance_label);
        // The distance label and value mirror the ds button's visibility.
        distanceLabelModel.setVisibility(distanceSalaryCodeButton.getVisibility());
        distanceLabelModel.setDirty(true);
        EditNumberFieldModel distanceValueModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_distance_value);
        distanceValueModel.setVisibility(distanceSalaryCodeButton.getVisibility());
        distanceValueModel.setDirty(true);
        ButtonFieldModel scModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
        if (scModel != null && scModel.isVisible()) {
            scModel.setDirty(true);
        }
        updateTravelLogFieldVisibility(formScreenModel, null);
    }

    /**
     * A null argument means the salary code is taken from the distance button when it is visible
     * and has a selection. Otherwise it is taken from the sc button. A selected id of 0 means
     * nothing is picked.
     */
    protected void updateTravelLogFieldVisibility(FormScreenModel formScreenModel, SalaryCodeVO salaryCodeVO) {
        if (salaryCodeVO == null) {
            ButtonFieldModel distanceModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button);
            long salaryCodeId = 0;
            if (distanceModel != null && distanceModel.isVisible()) {
                salaryCodeId = PickerUTL.getSelectedId(distanceModel);
            }
            if (salaryCodeId == 0) {
                salaryCodeId = PickerUTL.getSelectedId((ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button));
            }
            salaryCodeVO = getSalaryCode(salaryCodeId);
        }
        // If no salary code resolves, the travel log fields keep their current state.
        if (salaryCodeVO != null) {
            boolean driverLogFieldsVisible;
            // Driver log fields are shown, and from/to made mandatory, only when kjorebokTypeBil
            // is above 0.
            if(salaryCodeVO.kjorebokTypeBil() > 0){
                driverLogFieldsVisible = true;
            }else{
                driverLogFieldsVisible = false;
            }

            // Purpose mandatory if driver log
            AFieldModel purposeModel =  formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_purpose);
            if (driverLogFieldsVisible) {
                purposeModel.addValidator(new BlankValidator());
            } else {
                purposeModel.clearValidators();
            }

            // Hide / show travel log fields

            AFieldModel fromModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_from);
            if (fromModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(fromModel);
                    // addOrReplaceValidator keeps a single blank check when this runs again on
                    // every change.
                    fromModel.addOrReplaceValidator(new BlankValidator());
                    fromModel.setDirty(true);
                } else {
                    FieldModelUTL.hideField(fromModel);
                    fromModel.clearValidators();
                }
            }

            AFieldModel toModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_to);
            if (toModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(toModel);
                    toModel.addOrReplaceValidator(new BlankValidator());
                    toModel.setDirty(true);
                } else {
                    FieldModelUTL.hideField(toModel);
                    toModel.clearValidators();
                }
            }

            AFieldModel trailerModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_trailer);
            if (trailerModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(trailerModel);
                } else {
                    FieldModelUTL.hideField(trailerModel);
                }
            }

            AFieldModel badroadModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_badroad);
            if (badroadModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(badroadModel);
                } else {
                    FieldModelUTL.hideField(badroadModel);
                }
            }

            AFieldModel travelLogInfoModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_info);
            if (travelLogInfoModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogInfoModel);
                } else {
                    FieldModelUTL.hideField(travelLogInfoModel);
                }
            }

            AFieldModel travelLogTrailerKmModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_trailer_kilometers);
            if (travelLogInfoModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogTrailerKmModel);
                } else {
                    FieldModelUTL.hideField(travelLogTrailerKmModel);
                }
            }

            AFieldModel travelLogTrailerCommentModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_trailer_comment);
            if (travelLogInfoModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogTrailerCommentModel);
                } else {
                    FieldModelUTL.hideField(travelLogTrailerCommentModel);
                }
            }

            AFieldModel travelLogPassengersModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_travel_log_add_passengers);
            if (travelLogPassengersModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogPassengersModel);
                } else {
                    FieldModelUTL.hideField(travelLogPassengersModel);
                }
            }
        }
    }

    private void updateMaxDate(FormScreenModel formScreenModel, SalaryCodeVO salaryCodeVO) {
        EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_date);
        Calendar calendar = Calendar.getInstance();
        // Moves the latest allowed date forward by the salary code's week count. For example, 2
        // gives today plus 14 days, and a null salary code gives today.
        calendar.add(Calendar.WEEK_OF_YEAR, salaryCodeVO != null ? (int) salaryCodeVO.getUkerFremITid() : 0);
        Date maxDate = calendar.getTime();
        dateModel.setMaxValue(maxDate);
        // Clearing first leaves this range check as the only validator. A null lower bound means
        // any past date passes.
        dateModel.clearValidators();
        dateModel.addOrReplaceValidator(new DateRangeValidator2(null, maxDate));
        dateModel.setDirty(true);
    }

    private void updateStartMileageDependant(FormScreenModel formScreenModel,
                                             FormControlModel controlModel,
                                             Integer changedId) {
        EditNumberFieldModel stopMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_stop);
        EditNumberFieldModel startMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(changedId);
        // The computed distance goes into the numeric amount field, not a separate distance field.
        EditNumberFieldModel distance = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_amount_number);

        double startValue = startMileage.getValue().doubleValue();
        double stopValue = stopMileage.getValue().doubleValue();

        // Editing the start reading never leaves stop below start. For example, start 1200 and
        // stop 1150 raises stop to 1200 and gives distance 0.
        if (startValue > stopValue) {
            stopMileage.setValue(startValue);
            startMileage.setDirty(true);
        }
        stopMileage.setDirty(true);

        // Reads stop again after the possible raise above, so the distance is never negative here.
        double distanceValue = stopMileage.getValue().doubleValue() - startMileage.getValue().doubleValue();
        distance.setValue(distanceValue);
        distance.setDirty(true);

        updateAmount(formScreenModel, controlModel, distanceValue);
    }

    private void updateStopMileageDependant(FormScreenModel formScreenModel,
                                            FormControlModel controlModel,
                                            Integer changedId) {
        EditNumberFieldModel startMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_start);
        EditNumberFieldModel stopMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(changedId);
        EditNumberFieldModel distance = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_amount_number);

        startMileage.setDirty(true);
        // Editing the stop reading does not clamp. For example, start 1200 and stop 1150 writes
        // -50 into the amount field and passes -50 to updateAmount.
        double distanceValue = stopMileage.getValue().doubleValue() - startMileage.getValue().doubleValue();
        distance.setValue(distanceValue);
        distance.setDirty(true);

        updateAmount(formScreenModel, controlModel, distanceValue);
    }

}
