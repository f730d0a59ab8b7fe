/*
 * Drives the screen for one hours-and-cost entry on an order, including entries built from
 * recorded trips. getFormScreenModel picks the source entry and getPageModel builds the root form
 * plus child pages for driver log, trailer, passengers, info, distance calculation and other
 * costs. validate switches on each changed field id and reshapes visibility, validators and values
 * of fields the page has already built. save turns the fields into TidAnnetVO entries, pairs every
 * kept one with a TimelisteVO from getTimeliste, and inserts or updates both lists. The control
 * model carries shared state: the secondary id is the order, and named parameters hold trips,
 * quote mode and last ids.
 */
package com.velreza.handyman.bll;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.CustomerCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.bll.picker.MultiEmployeeLabelFormatter;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.bll.picker.parameters.SalaryCodePickerParameters;
import com.velreza.handyman.bll.quote.QuoteHoursAndCostAddBLL;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.TimeValueModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.ButtonMultiPickerEmptyValidator;
import com.velreza.handyman.ui.validation.DateRangeValidator2;
import com.velreza.handyman.ui.validation.DateRangeValidator;
import com.velreza.handyman.ui.validation.NotNullValidator;
import com.velreza.handyman.ui.validation.PickerIdValidator;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.ui.validation.TravelLogSalaryCodePickerValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.FieldModelUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.LastUsedTypeUTL;
import com.velreza.handyman.utl.LastUsedValueUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.ECustomerUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.map.GpsUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.TimelisteVO;
import com.velreza.handyman.vo.interfaces.IVO;
import com.velreza.handyman.vo.travellog.TravelLogPassenger;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import com.velreza.handyman.vo.travellog.TripDistance;
import com.velreza.handyman.vo.travellog.TripType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Form logic for adding, editing, copying and viewing an hours-and-cost entry on an order. The
 * entry is loaded from a stored entry or built from a quote line. Most update methods push
 * visibility, validators and values onto field models and mark them dirty so the screen picks up
 * the change.
 *
 * Builds TidAnnetVO entries from the form and saves them. Each kept entry gets a matching
 * TimelisteVO in the same position of a parallel collection.
 *
 * Handles adding order hours and costs: saving the form's picked values, building time entries
 * from order data, and copying travel-log trip figures onto time entries.
 *
 * Builds the form screen models for adding hours and costs. In view mode every editable field is
 * disabled, and the passenger input fields are hidden.
 */
public class OrderHoursAndCostAddBLL extends AFormListBLL {

    /**
     * Store for hours-and-cost entries. getFormScreenModel and assemble read single entries by
     * primary id through it, and save writes the assembled batch with insert or update.
     */
    protected TidAnnetPVL _tidAnnetPVL = new TidAnnetPVL();
    /**
     * Store for timesheet rows. save writes the TimelisteVO list built beside the entries, and the
     * quantity and usage checks near the end of the class query summed hours and counts from it.
     */
    protected TimelistePVL _timelistePVL = new TimelistePVL();

    /**
     * Source of quote lines in quote copy mode. getFormScreenModel converts one line into a
     * TidAnnetVO, and save consumes that line after inserting the new entries.
     */
    protected QuoteHoursAndCostPVL quoteHoursAndCostPVL = new QuoteHoursAndCostPVL();

    /**
     * Leaves vo null when isSourceRegistrationExists is false, so getPageModel builds an empty
     * form for a new entry. In quote copy mode the converted quote line gets the order from the
     * secondary id and the employee from the settings cache; otherwise the stored entry is loaded
     * by primary id.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        TidAnnetVO vo = null;
        if (isSourceRegistrationExists(controlModel)) {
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

    /**
     * Reads the quote mode flag from the control model parameters, defaulting to false when the
     * parameter is absent, so plain add and edit flows need not set it.
     */
    private boolean isQuoteCopyMode(FormControlModel controlModel) {
        return (Boolean) controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
    }

    /**
     * True only when a primary id is set and the mode is EDIT, COPY or VIEW. For example ADD with
     * primary id 5 gives false, and VIEW with primary id 0 also gives false, so both build a blank
     * form.
     */
    private boolean isSourceRegistrationExists(FormControlModel controlModel) {
        return !(controlModel.getPrimaryId() == 0 || !(controlModel.getMode() == FormControlModel.Mode.EDIT || controlModel.getMode() == FormControlModel.Mode.COPY || controlModel.getMode() == FormControlModel.Mode.VIEW));
    }

    /**
     * Refreshes the salary code pickers after the employee selection changes, passing the current
     * order and employee ids to updateSalaryCodeButton. Outside trip mode only the main button is
     * refreshed. In trip mode the distance button follows, then the visibility fallback, then the
     * three cost pickers with false as their fifth argument. Both main buttons are validated last,
     * which also runs whatever dependant updates validate maps to their ids.
     */
    private void updateEmployeeDependant(FormScreenModel formScreenModel,
                                         FormControlModel controlModel) throws HandymanException {
        // In add-multiple mode these are the multi picker's ids; otherwise the single picker's id,
        // or the settings employee when nothing is picked.
        List<Long> employeeIds = getCurrentEmployeeIds(formScreenModel, controlModel);
        // getCurrentOrder falls back to the last used, unlocked order when the secondary id is 0.
        OrdreVO ordreVO = getCurrentOrder(controlModel.getSecondaryId());
        // update salary code
        updateSalaryCodeButton(controlModel,
                (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button),
                ordreVO,
                employeeIds,
                !isTripMode(controlModel),
                0L,
                false);
        // The distance and cost pickers only exist on trip screens, so they are refreshed only in
        // trip mode.
        if (isTripMode(controlModel)) {
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button),
                    ordreVO,
                    employeeIds,
                    !isTripMode(controlModel),
                    0L,
                    isTripMode(controlModel));
            // Runs after both main buttons are refreshed: if both ended up GONE, the main button
            // is shown but disabled, so the form still shows a salary code button.
            checkSalaryCodeButtonsVisibility(formScreenModel);
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_parking_component),
                    ordreVO,
                    employeeIds,
                    false,
                    0L,
                    false);
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_toll_road_component),
                    ordreVO,
                    employeeIds,
                    false,
                    0L,
                    false);
            updateSalaryCodeButton(controlModel,
                    (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_ferry_component),
                    ordreVO,
                    employeeIds,
                    false,
                    0L,
                    false);
        }
        // Calls this class's validate, so base validation and the switch on the changed id both
        // run for each button.
        validate(formScreenModel, R.id.form_hours_and_cost_add_sc_button, controlModel);
        validate(formScreenModel, R.id.form_hours_and_cost_add_ds_button, controlModel);
    }

    /**
     * Chooses between the minutes editor and the decimal editor for the trip's travel time. The
     * minutes editor is used only for a TIME code below ADDITIONAL_HOURS while hours-and-minutes
     * input is on; every other case uses the number editor. A code with a non-zero hideQuantity
     * hides both, otherwise the chosen one copies the main salary code button's visibility, so a
     * hidden button hides the duration too.
     */
    private void updateDurationFields(FormScreenModel formScreenModel,
                                      FormControlModel controlModel,
                                      SalaryCodeVO salaryCodeVO) {
        boolean viewMode = isViewMode(controlModel);
        ButtonFieldModel scModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
        EditTimeFieldModel travelTimeDurationModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_travel_time_duration_model);
        EditNumberFieldModel travelTimeDurationNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_travel_time_duration_number_model);
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCodeVO.getEnhet() && salaryCodeVO.getHoursType() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode() && _settingsCacheBLL.isHoursAndMinutesInput()) {
            travelTimeDurationNumberModel.setVisibility(EVisibility.GONE);
            travelTimeDurationModel.setVisibility(salaryCodeVO.getHideQuantity() == 0 ? scModel.getVisibility() : EVisibility.GONE);
        } else {
            travelTimeDurationModel.setVisibility(EVisibility.GONE);
            travelTimeDurationNumberModel.setVisibility(salaryCodeVO.getHideQuantity() == 0 ? scModel.getVisibility() : EVisibility.GONE);
            // Unit buttons are cleared first so the unit rules below start from an empty set; a
            // code that is neither TIME nor KILOMETERS keeps none.
            travelTimeDurationNumberModel.getUnitButtons().clear();
            travelTimeDurationNumberModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
        }
        // TIME codes get hour presets on the editor that matches the input setting, and KILOMETERS
        // codes get distance presets with no extra value.
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCodeVO.getEnhet()) {
            if (_settingsCacheBLL.isHoursAndMinutesInput()) {
                setTimeUnitButtonsHours(travelTimeDurationModel, salaryCodeVO);
            } else {
                setTimeUnitButtonsNumber(travelTimeDurationNumberModel, salaryCodeVO);
            }
        } else if (ESalaryCodeUnitUTL.KILOMETERS.getCode() == salaryCodeVO.getEnhet()) {
            setKilometerUnitButtons(travelTimeDurationNumberModel, 0D);
        }

        // Both editors follow view mode and are marked dirty even when hidden, so the screen picks
        // up a visibility switch in either direction.
        travelTimeDurationModel.setEnabled(!viewMode);
        travelTimeDurationNumberModel.setEnabled(!viewMode);

        travelTimeDurationModel.setDirty(true);
        travelTimeDurationNumberModel.setDirty(true);
    }

    /**
     * Recomputes everything that depends on the main salary code: amount or trip duration editors,
     * mileage, rate, info fields, both start/stop groups, the travel log and info buttons, max
     * date, driver log fields, groupings and income category. It runs when the code changes and
     * once at the end of getPageModel, so every field it looks up must already be in the form, and
     * getSalaryCode is expected to return a code.
     */
    private void updateSalaryCodeDependant(FormScreenModel formScreenModel,
                                           FormControlModel controlModel) throws HandymanException {
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_sc_button);
        boolean mileageAllowed = isMileageAllowed(salaryCodeVO);
        boolean viewMode = isViewMode(controlModel);
        // Outside trip mode the amount editors follow the code. Passing null as the entry keeps
        // the editor's current value, except that a code with hideQuantity forces 1.
        if (!isTripMode(controlModel)) {
            EditTimeFieldModel amountHoursModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.group_order_hours_amount);
            EditNumberFieldModel amountNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.amountNumberField);
            updateAmountButton(amountHoursModel, amountNumberModel, salaryCodeVO, null, mileageAllowed, viewMode);
        } else {
            // In trip mode the amount editors stay hidden; the duration editors, travel-time label
            // and travel date follow the main button instead.
            ButtonFieldModel scModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
            if (scModel != null && scModel.isVisible()) {
                scModel.setDirty(true);
            }
            updateDurationFields(formScreenModel, controlModel, salaryCodeVO);
            ButtonFieldModel distanceModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button);
            if (distanceModel != null && distanceModel.isVisible()) {
                distanceModel.setDirty(true);
            }
            LabelFieldModel travelTimeLabelModel = (LabelFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_travel_time_label_model);
            // The label and the read-only travel date copy the main button's visibility, so they
            // vanish together with it.
            travelTimeLabelModel.setVisibility(scModel.getVisibility());
            travelTimeLabelModel.setDirty(true);
            EditDateTimeFieldModel travelDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_travel_date_time_model);
            travelDateModel.setVisibility(scModel.getVisibility());
            travelDateModel.setDirty(true);
        }

        AFieldModel startMileage = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_start);
        AFieldModel stopMileage = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_stop);
        // Revalidate the mileage fields whose visibility changed
        if (mileageAllowed) {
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
        // The rate is shown when the main code requires one, or in trip mode when the distance
        // code does. distanceSalaryCode is only looked up in that second case and otherwise stays
        // null for the travel log check below.
        boolean showRate = salaryCodeVO.isSatsKreves();
        if (!showRate && isTripMode(controlModel)) {
            distanceSalaryCode = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_ds_button);
            showRate = distanceSalaryCode.isSatsKreves();
        }
        EditNumberFieldModel rateModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_rate);
        // When shown, a zero rate takes the main code's default and a positive maximum becomes the
        // cap; e.g. default 450 and max 0 give 450 with no cap. The range validator's lower bound
        // of 0.0001 rejects a zero rate. A rate that is being hidden is reset to 0 and loses its
        // validators so it cannot block saving.
        if (showRate) {
            if (rateModel.getValue().doubleValue() == 0) {
                rateModel.setValue(salaryCodeVO.getSatsDefault());
            }
            rateModel.setMaxValue(salaryCodeVO.getSatsMax() > 0 ? salaryCodeVO.getSatsMax() : null);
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
        updateInfoValidators(formScreenModel, controlModel, salaryCodeVO, R.id.infoField, !salaryCodeVO.isInfoKreves());
        // The two info fields are exclusive: infoField on the info page shows when info is not
        // required, the main form's info text when it is. Both are passed the same code so
        // validators follow the requirement.
        updateInfoValidators(formScreenModel, controlModel, salaryCodeVO, R.id.hours_and_costs_info_text_model, salaryCodeVO.isInfoKreves());
        updateInfoTextDependants(formScreenModel, controlModel);

        // tid kreves start/slutt
        updateInfoStartAndStopDate(formScreenModel, viewMode, salaryCodeVO.isTidKreves(),
                R.id.form_hours_and_cost_add_time_start_time, R.id.form_hours_and_cost_add_time_stop_time,
                salaryCodeVO.isTidKreves());
        // Two start/stop groups exist: the main form's group is shown when the code requires
        // times, the info page's group otherwise. Each group's calculate button is updated right
        // after its dates, with the same visibility flag.
        updateCalculateButton(formScreenModel, salaryCodeVO, viewMode,
                R.id.form_hours_and_cost_add_time_start_time, R.id.form_hours_and_cost_add_time_stop_time, R.id.form_hours_and_cost_add_time_calculate,
                salaryCodeVO.isTidKreves());
        // tid kreves ikke start/slutt
        updateInfoStartAndStopDate(formScreenModel, viewMode, salaryCodeVO.isTidKreves(),
                R.id.startDateField, R.id.stopDateField,
                !salaryCodeVO.isTidKreves());
        updateCalculateButton(formScreenModel, salaryCodeVO, viewMode,
                R.id.startDateField, R.id.stopDateField, R.id.createTidAnnetButton,
                !salaryCodeVO.isTidKreves());

        // Travel logItem
        AFieldModel travelLogButtonModel = formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_log_button);
        boolean showTravelLogButton;
        // The travel log button is tied to isKjorebok: the main code's flag outside trip mode, the
        // distance code's flag in trip mode.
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
        FormScreenModel infoModel = formScreenModel.getChildFormScreenModel(R.layout.form_info);
        AFieldModel infoButtonModel = formScreenModel.getFieldFromId(R.id.hours_and_costs_info_model);
        // The info page button shows only while the info child form has content, as judged by
        // isFormEmpty.
        if (!isFormEmpty(infoModel)) {
            FieldModelUTL.showField(infoButtonModel);
        } else {
            FieldModelUTL.hideField(infoButtonModel);
        }

        // These steps run after the pickers and fields above are settled: the date's upper limit,
        // the driver log fields for the resolved code, the groupings, then the income category
        // picker.
        updateMaxDate(formScreenModel, salaryCodeVO);

        updateTravelLogFieldVisibility(formScreenModel, null);

        updateGroupings(formScreenModel, controlModel, null, true, getString(getBackButtonText(controlModel)), true);
        updateIncomeCategory(formScreenModel, controlModel);
    }

    /**
     * Sets the main salary code picker's filter. In trip mode the same trip filter constant is
     * used whether or not a category is picked. Outside trip mode a picked category (id not 0)
     * gives INCOME_CATEGORY_HOURS, and no category clears the filter to null so all codes show.
     */
    private void updateIncomeCategoryDependant(FormScreenModel formScreenModel, FormControlModel controlModel, long incomeCategoryId) throws HandymanException {
        ButtonFieldModel salaryCodeButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
        boolean filterForIncomeCategory = incomeCategoryId != 0L;
        ESalaryCodeFilterUTL utl = filterForIncomeCategory ? isTripMode(controlModel) ? ESalaryCodeFilterUTL.INCOME_CATEGORY_HOURS_ABAX : ESalaryCodeFilterUTL.INCOME_CATEGORY_HOURS : isTripMode(controlModel) ? ESalaryCodeFilterUTL.INCOME_CATEGORY_HOURS_ABAX : null;
        ((SalaryCodePickerParameters) PickerUTL.getPickerParameters(salaryCodeButton)).setFilter(utl);
        salaryCodeButton.setDirty(true);
    }

    /**
     * Shows the income category picker only when categories exist and the main code is a TIME code
     * whose hours type is NORMALTIME or OVERTIME; a kilometer code, for example, hides it. Readers
     * of the selection check visibility first, so a hidden stale selection counts as none.
     */
    private void updateIncomeCategory(FormScreenModel formScreenModel, FormControlModel controlModel) {
        ButtonFieldModel incomeCategoryButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_income_category_button_model);
        SalaryCodeVO salaryCode = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_sc_button);
        boolean existsIncomeCategories = _incomeCateegoryCacheBLL.existsIncomeCategories();
        incomeCategoryButton.setVisibility(existsIncomeCategories && ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() && (salaryCode.getHoursType() == EHoursTypeUTL.NORMALTIME.getCode() || salaryCode.getHoursType() == EHoursTypeUTL.OVERTIME.getCode()) ? EVisibility.VISIBLE : EVisibility.GONE);
        incomeCategoryButton.setDirty(true);
    }

    /**
     * Runs when the distance code changes. The travel log button here depends on the distance code
     * alone, and the distance label and value copy the distance button's visibility. The driver
     * log fields are then recomputed from the distance selection, or from the main code when the
     * distance selection is 0.
     */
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
        LabelFieldModel distanceLabelModel = (LabelFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_distance_label_model);
        distanceLabelModel.setVisibility(distanceSalaryCodeButton.getVisibility());
        distanceLabelModel.setDirty(true);
        EditNumberFieldModel distanceValueModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_distance_edit);
        distanceValueModel.setVisibility(distanceSalaryCodeButton.getVisibility());
        distanceValueModel.setDirty(true);
        ButtonFieldModel scModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
        if (scModel != null && scModel.isVisible()) {
            scModel.setDirty(true);
        }
        updateTravelLogFieldVisibility(formScreenModel, null);
    }

    /**
     * With a null code, the visible distance picker's selection is used, falling back to the main
     * picker when that gives 0. Nothing changes when no code resolves. A positive kjorebokTypeBil
     * shows the driver log fields and makes from and to mandatory through a blank check; any other
     * value hides them and drops their validators.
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
        if (salaryCodeVO != null) {
            boolean driverLogFieldsVisible;
            if(salaryCodeVO.kjorebokTypeBil() > 0){
                driverLogFieldsVisible = true;
            }else{
                driverLogFieldsVisible = false;
            }

            // Purpose mandatory if driver log
            AFieldModel purposeModel =  formScreenModel.getFieldFromId(R.id.purposeField);
            if (driverLogFieldsVisible) {
                purposeModel.addValidator(new BlankValidator());
            } else {
                purposeModel.clearValidators();
            }

            // Hide / show travel log fields

            AFieldModel fromModel = formScreenModel.getFieldFromId(R.id.fromField);
            if (fromModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(fromModel);
                    fromModel.addOrReplaceValidator(new BlankValidator());
                    fromModel.setDirty(true);
                } else {
                    FieldModelUTL.hideField(fromModel);
                    fromModel.clearValidators();
                }
            }

            AFieldModel toModel = formScreenModel.getFieldFromId(R.id.toField);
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

            AFieldModel trailerModel = formScreenModel.getFieldFromId(R.id.button_trailer);
            if (trailerModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(trailerModel);
                } else {
                    FieldModelUTL.hideField(trailerModel);
                }
            }

            AFieldModel badroadModel = formScreenModel.getFieldFromId(R.id.distanceKmField);
            if (badroadModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(badroadModel);
                } else {
                    FieldModelUTL.hideField(badroadModel);
                }
            }

            AFieldModel travelLogInfoModel = formScreenModel.getFieldFromId(R.id.driverLogField);
            if (travelLogInfoModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogInfoModel);
                } else {
                    FieldModelUTL.hideField(travelLogInfoModel);
                }
            }

            AFieldModel travelLogTrailerKmModel = formScreenModel.getFieldFromId(R.id.tihengerDistanceField);
            if (travelLogInfoModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogTrailerKmModel);
                } else {
                    FieldModelUTL.hideField(travelLogTrailerKmModel);
                }
            }

            AFieldModel travelLogTrailerCommentModel = formScreenModel.getFieldFromId(R.id.tihengerCommentField);
            if (travelLogInfoModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogTrailerCommentModel);
                } else {
                    FieldModelUTL.hideField(travelLogTrailerCommentModel);
                }
            }

            AFieldModel travelLogPassengersModel = formScreenModel.getFieldFromId(R.id.group_order_passenger_btn);
            if (travelLogPassengersModel != null){
                if (driverLogFieldsVisible) {
                    FieldModelUTL.showField(travelLogPassengersModel);
                } else {
                    FieldModelUTL.hideField(travelLogPassengersModel);
                }
            }
        }
    }

    /**
     * Sets the entry date's upper limit to now plus the code's getUkerFremITid in weeks; e.g. a
     * value of 2 moves the limit 14 days ahead, and a null code leaves the limit at now. The long
     * is cast to int before the calendar adds it. All validators are cleared first, so the date
     * field keeps only this range check.
     */
    private void updateMaxDate(FormScreenModel formScreenModel, SalaryCodeVO salaryCodeVO) {
        EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.date);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, salaryCodeVO != null ? (int) salaryCodeVO.getUkerFremITid() : 0);
        Date maxDate = calendar.getTime();
        dateModel.setMaxValue(maxDate);
        dateModel.clearValidators();
        dateModel.addOrReplaceValidator(new DateRangeValidator2(null, maxDate));
        dateModel.setDirty(true);
    }

    /**
     * Runs when the start reading changes. A start above stop raises stop to match, so this path
     * cannot give a negative distance; e.g. start 1200 and stop 1150 become 1200/1200 with
     * distance 0, while 1000/1150 gives 150. The distance is written into the amount number field
     * and then passed to updateAmount, which caps the driver log distances to it.
     */
    private void updateStartMileageDependant(FormScreenModel formScreenModel,
                                             FormControlModel controlModel,
                                             Integer changedId) {
        EditNumberFieldModel stopMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_stop);
        EditNumberFieldModel startMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(changedId);
        EditNumberFieldModel distance = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.amountNumberField);

        double startValue = startMileage.getValue().doubleValue();
        double stopValue = stopMileage.getValue().doubleValue();

        if (startValue > stopValue) {
            stopMileage.setValue(startValue);
            startMileage.setDirty(true);
        }
        stopMileage.setDirty(true);

        double distanceValue = stopMileage.getValue().doubleValue() - startMileage.getValue().doubleValue();
        distance.setValue(distanceValue);
        distance.setDirty(true);

        updateAmount(formScreenModel, controlModel, distanceValue);
    }

    /**
     * Runs when the stop reading changes and does no clamping; a stop below start gives a negative
     * distance, e.g. 1000 − 1200 = −200, and the DistanceValidator attached to both readings is
     * what rejects that pair. Start is marked dirty so its own validator result refreshes too.
     */
    private void updateStopMileageDependant(FormScreenModel formScreenModel,
                                            FormControlModel controlModel,
                                            Integer changedId) {
        EditNumberFieldModel startMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_travel_mileage_start);
        EditNumberFieldModel stopMileage = (EditNumberFieldModel) formScreenModel.getFieldFromId(changedId);
        EditNumberFieldModel distance = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.amountNumberField);

        startMileage.setDirty(true);
        double distanceValue = stopMileage.getValue().doubleValue() - startMileage.getValue().doubleValue();
        distance.setValue(distanceValue);
        distance.setDirty(true);

        updateAmount(formScreenModel, controlModel, distanceValue);
    }

    /**
     * Enables the passenger add button only when the name holds a non-empty string and the
     * distance is above 0; a missing field or null value disables it. addPassenger repeats these
     * checks on click.
     */
    private void updatePassengerAddButton(final FormScreenModel formScreenModel)
    {
        final EditStringFieldModel name = (EditStringFieldModel)formScreenModel.
            getFieldFromId(2131493548);
        final EditNumberFieldModel amount = (EditNumberFieldModel)formScreenModel.
            getFieldFromId(2131493549);
        final AFieldModel buttonModel = formScreenModel.getFieldFromId(2131493550);
        if (name == null || name.getValue() == null || "".equals(name.getValue())
            || amount == null || amount.getValue() == null || amount.getValue().doubleValue() <= 0.0)
        {
            FieldModelUTL.disableField(buttonModel);
        }
        else
            FieldModelUTL.enableField(buttonModel);
    }

    /**
     * Runs when an order is picked. The picked id becomes the secondary id first, and the order
     * lookup and salary code refreshes read it from there. The orderId != 0 check keeps
     * getCurrentOrder's last-used fallback from filling the label when nothing was picked; in that
     * case the label resets and a PickerIdValidator is added. The salary code dependants,
     * equipment list and, with remember-date on, the date are then refreshed.
     */
    private void updateOrderDependant(final FormScreenModel formScreenModel, final FormControlModel controlModel)
        throws HandymanException
    {
        final ButtonFieldModel orderPickerButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493507);
        controlModel.setSecondaryId(orderPickerButton.getSubscreenData().getPickedModel().getPickedId());
        orderPickerButton.setDirty(true);
        final ButtonFieldModel salaryCodeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493512);
        salaryCodeButton.setDirty(true);
        final ButtonFieldModel distanceSalaryCodeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493522);
        distanceSalaryCodeButton.setDirty(true);

        final List<Long> employees = getCurrentEmployeeIds(formScreenModel, controlModel);

        final long orderId = controlModel.getSecondaryId();

        final OrdreVO ordreVO = getCurrentOrder(orderId);
        if (ordreVO != null && orderId != 0)
        {
            final String orderNumber = orderPickerButton.getSubscreenData().getPickedModel().getPickedContent();
            orderPickerButton.setLabel(StringUTL.getOrderPickerButtonLabel(orderId, orderNumber,
                ordreVO.getKundeNavn()));
            orderPickerButton.getSubscreenData().getPickedModel().setPickedId(ordreVO.getIdOrdre());
            updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                2131493512), ordreVO, employees, !isTripMode(controlModel), 0, false);
            if (isTripMode(controlModel))
            {
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493522), ordreVO, employees, !isTripMode(controlModel),
                    0, false);
                // Same sequence as in updateEmployeeDependant: distance button, the visibility
                // fallback, then the three cost pickers with false as their fifth argument.
                checkSalaryCodeButtonsVisibility(formScreenModel);

                // Update the cost salary codes without enabling the buttons
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493563), ordreVO, employees, false, 0, false);
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493566), ordreVO, employees, false, 0, false);
                updateSalaryCodeButton(controlModel, (ButtonFieldModel)formScreenModel.getFieldFromId(
                    2131493569), ordreVO, employees, false, 0, false);
            }
        }
        else
        {
            orderPickerButton.setLabel(new Label(2131165270));
            orderPickerButton.addOrReplaceValidator(new PickerIdValidator(orderPickerButton));
            orderPickerButton.setDirty(true);
        }

        // Runs the validators on the order picker: the OrderIdValidator from initOrder, plus the
        // PickerIdValidator when no order is set.
        orderPickerButton.validate();

        // Done after the pickers above so the dependant fields see the codes available for the new
        // order.
        updateSalaryCodeDependant(formScreenModel, controlModel);
        updateDistanceSalaryCodeDependant(formScreenModel, controlModel);

        // Equipment
        EquipmentUTL.updateEquipmentModel(formScreenModel, 2131493330,
            ordreVO != null ? ordreVO.getIdOrdre() : 0);
        // Set the date to now when the remember-date setting is on
        if (_settingsLocalCacheBLL.getSettingsLocal().getHuskDato() != 0)
        {
            final EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(
                2131493508);
            dateModel.setValue(new Date());
            dateModel.setDirty(true);
        }
    }

    /**
     * Always runs the base validation first, then hands the changed field id to one update
     * routine; ids not listed do nothing. The result is always true whatever the field validators
     * report.
     */
    @Override
    public boolean validate(final FormScreenModel formScreenModel, final Integer changedId,
        final FormControlModel controlModel)
        throws HandymanException
    {
        super.validate(formScreenModel, changedId, controlModel);

        // Read once before the switch; the date and description cases use this value.
        final long orderId = controlModel.getSecondaryId();

        switch (changedId)
        {
            case 2131493507: // Order button
                updateOrderDependant(formScreenModel, controlModel);
                break;
            case 2131493508: // Order date
                updateDateDependent(formScreenModel);
                // With remember-date on, choosing today clears the remembered order (0), while any
                // other date stores both the date and the current order, which initDate restores
                // when the same non-zero order opens again.
                if (_settingsLocalCacheBLL != null && _settingsLocalCacheBLL.getSettingsLocal().getHuskDato() != 0)
                {
                    final EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(
                        2131493508);
                    if (dateModel != null)
                    {
                        if (DateUTL.isToday(dateModel.getValue()))
                            AppConfigUTL.getInstance().setHourAndCostOrderLastId(0);
                        else
                        {
                            AppConfigUTL.getInstance().setHourAndCostOrderLastDate(
                                dateModel.getValue());
                            AppConfigUTL.getInstance().setHourAndCostOrderLastId(orderId);
                        }
                    }
                }
                break;
            case 2131493509:
            case 2131493510:
                updateEmployeeDependant(formScreenModel, controlModel);
                break;
            case 2131493512: // Salary code button
                updateSalaryCodeDependant(formScreenModel, controlModel);
                break;
            case 2131493513: // Income category button
                updateIncomeCategoryDependant(formScreenModel, controlModel, getIncomeCategoryId(formScreenModel));
                break;
            // Editing either of these ids, which updateDistanceAndDurationFromCalculate reads as
            // the two duration editors, clears the visible start and stop dates.
            case 2131493515:
            case 2131493516:
                resetStartAndStopDates(formScreenModel);
                break;
            case 2131493517:
                updateStartMileageDependant(formScreenModel, controlModel, changedId);
                break;
            case 2131493518:
                updateStopMileageDependant(formScreenModel, controlModel, changedId);
                break;
            // -1 tells updateAmount to read the amount from the form fields itself.
            case 2131493519:
                updateAmount(formScreenModel, controlModel, -1.0);
                break;
            case 2131493520:
                updateAmount(formScreenModel, controlModel, -1.0);
                break;
            case 2131493522:
                updateDistanceSalaryCodeDependant(formScreenModel, controlModel);
                break;
            case 2131493523:
                updateAmount(formScreenModel, controlModel, -1.0);
                break;
            // A change to either main-group date re-evaluates that group's calculate button,
            // writes the hours into the amount when both dates are set in order, then re-seeds
            // empty date pickers from the entry date.
            case 2131493524:
            case 2131493525:
                updateCalculateButton(formScreenModel, getSalaryCode(formScreenModel,
                    2131493512), isViewMode(controlModel),
                    2131493524, 2131493525,
                    2131493526, true);
                autoCalculate(formScreenModel, 2131493524,
                    2131493525, 2131493526, true);
                updateDateDependent(formScreenModel);
                break;
            // The main group's calculate writes its result into the amount (last argument true);
            // the info page's calculate below passes false and only records the result on its
            // button.
            case 2131493526:
                handleCalculate(formScreenModel, 2131493524,
                    2131493525, 2131493526, true);
                break;
            case 2131493527:
                updateDistanceAndDurationFromCalculate(formScreenModel, controlModel);
                break;
            case 2131493528:
            case 2131493543:
                updateInfoTextDependants(formScreenModel, controlModel);
                break;
            // getCurrentOrder may fall back to the last used order when orderId is 0.
            case 2131493529:
            case 2131493547:
            {
                createDescriptionRecord(formScreenModel, getCurrentOrder(orderId), changedId);
                break;
            }
            case 2131493530:
            {
                updateOtherCostsButton(formScreenModel);
                break;
            }
            case 2131493533:
            {
                updateAmountFromCalculate(formScreenModel, 2131493546);
                break;
            }
            case 2131493539:
                updateTrailerScreenButton(formScreenModel);
                break;
            case 2131493541:
                updatePassengersScreenButton(formScreenModel, controlModel, null);
                break;
            case 2131493544:
            case 2131493545:
            {
                updateCalculateButton(formScreenModel, getSalaryCode(formScreenModel,
                    2131493512), isViewMode(controlModel),
                    2131493544, 2131493545,
                    2131493546, true);
                break;
            }
            // The info page result is applied to the amount later, when id 2131493533 fires and
            // updateAmountFromCalculate reads this button.
            case 2131493546:
            {
                handleCalculate(formScreenModel, 2131493544,
                    2131493545, 2131493546, false);
                break;
            }
            case 2131493548: // Passenger name
                updatePassengerAddButton(formScreenModel);
                break;
            case 2131493549: // Passenger amount
                updatePassengerAddButton(formScreenModel);
                break;
            case 2131493550: // Passenger add button
                addPassenger(formScreenModel);
                break;
            case 2131493551:
                onPassangersListButtonClick(formScreenModel);
                break;
            case 2131493555:
            {
                updateDistanceFromTrip(formScreenModel, controlModel);
                break;
            }
            case 2131493560:
            {
                updateCoordinatesDependant(formScreenModel);
                break;
            }
            case 2131493973:
            {
                updateCustomerAndCostPriceFields(formScreenModel, controlModel, PricingScreenMode.OrderHoursAndCosts);
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Returns 0 while the picker is hidden, so a stale hidden selection never narrows the salary
     * code filter.
     */
    private long getIncomeCategoryId(final FormScreenModel formScreenModel)
    {
        final ButtonFieldModel incomeCategoryButtton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493513);

        return incomeCategoryButtton.isVisible() ? PickerUTL.getSelectedId(incomeCategoryButtton) : 0;
    }

    /**
     * Chooses one of two icons from isGreenButton; does nothing when the field is absent from this
     * form.
     */
    private void updateOtherCostsButton(final FormScreenModel formScreenModel)
    {
        final ButtonFieldModel otherCostsButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493530);
        if (otherCostsButton != null)
            otherCostsButton.setIcon(isGreenButton(formScreenModel) ? new Icon(
                2130837761) : new Icon(2130837736));
    }

    /**
     * True when at least one of three picker and amount pairs has both a non-zero picked code and
     * a non-zero amount; e.g. one code picked with amount 0 and the other two unpicked gives
     * false.
     */
    private boolean isGreenButton(final FormScreenModel formScreenModel)
    {
        return (isSalaryCodePicked(formScreenModel, 2131493563)
            && valueNotZero(formScreenModel, 2131493564))
            || (isSalaryCodePicked(formScreenModel, 2131493566)
            && valueNotZero(formScreenModel, 2131493567))
            || (isSalaryCodePicked(formScreenModel, 2131493569)
            && valueNotZero(formScreenModel, 2131493570));
    }

    /**
     * Uses != 0.0, so a negative amount also counts as a value.
     */
    private boolean valueNotZero(final FormScreenModel formScreenModel, final int id)
    {
        final EditNumberFieldModel field = (EditNumberFieldModel)formScreenModel.getFieldFromId(id);
        return field.getValue().doubleValue() != 0.0;
    }

    /**
     * Copies an OK calculate result into whichever amount editor is shown: the time editor gets
     * hours converted to minutes, e.g. 1.75 becomes 105, while the number editor takes the hours
     * as is. The action data is reset in every case so one result is applied only once.
     */
    private void updateAmountFromCalculate(final FormScreenModel formScreenModel, final int calculateId)
    {
        final ButtonFieldModel calcButton = (ButtonFieldModel)formScreenModel.getFieldFromId(calculateId);
        if (calcButton.getActionData().getStatus() == ButtonFieldModel.ActionStatus.ACTION_OK && calcButton.
            getActionData().getResultNumber() != null)
        {
            final EditNumberFieldModel numberModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(
                2131493520);
            if (numberModel.getVisibility() == EVisibility.GONE)
            {
                final EditTimeFieldModel timeModel = (EditTimeFieldModel)formScreenModel.getFieldFromId(
                    2131493519);
                final long minutes = Math.round(calcButton.getActionData().getResultNumber().doubleValue() * 60);
                timeModel.setValue(minutes);
                timeModel.setDirty(true);
            }
            else
            {
                numberModel.setValue(calcButton.getActionData().getResultNumber());
                numberModel.setDirty(true);
            }
        }
        calcButton.getActionData().setResultNumber(null);
        calcButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
    }

    /**
     * Route and straight-line buttons are enabled only when office longitude and latitude are both
     * non-zero. The office address label, address text and GPS button are shown only when at least
     * one office address line is non-blank.
     */
    private void updateCoordinatesDependant(final FormScreenModel formScreenModel)
    {
        final SettingsVO settings = _settingsCacheBLL.getSettings();
        final boolean enableButtons = settings.getAvdLongitude() != 0 && settings.getAvdLatitude() != 0;

        final ButtonFieldModel routeFromOffice = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493556);
        routeFromOffice.setEnabled(enableButtons);
        routeFromOffice.setDirty(true);
        final ButtonFieldModel linearDistanceFromOffice = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493557);
        linearDistanceFromOffice.setEnabled(enableButtons);
        linearDistanceFromOffice.setDirty(true);

        final boolean showAddress = !(StringUTL.isBlank(settings.getAvdAdresse1())
            && StringUTL.isBlank(settings.getAvdAdresse2()));

        final LabelFieldModel officeAddressLabel = (LabelFieldModel)formScreenModel.
            getFieldFromId(2131493559);
        officeAddressLabel.setVisibility(showAddress ? EVisibility.VISIBLE : EVisibility.GONE);
        officeAddressLabel.setDirty(true);

        String address = "";
        if (showAddress)
        {
            final StringBuilder addressBuilder = new StringBuilder("");
            if (!StringUTL.isBlank(settings.getAvdAdresse1()))
                addressBuilder.append(settings.getAvdAdresse1()).append(" ").append(settings.getAvdGateNummer());
            else
                addressBuilder.append(settings.getAvdAdresse2());
            if (!StringUTL.isBlank(settings.getAvdPoststed())
                || !StringUTL.isBlank(settings.getAvdPostnr()))
            {
                // A line break is added only after existing text, so the label never starts with
                // an empty line.
                if (!StringUTL.isBlank(addressBuilder.toString()))
                    addressBuilder.append("\n");
                addressBuilder.append(settings.getAvdPostnr()).append(" ").append(settings.getAvdPoststed());
            }
            if (settings.getAvdLongitude() != 0 && settings.getAvdLatitude() != 0)
            {
                if (!StringUTL.isBlank(addressBuilder.toString()))
                    addressBuilder.append("\n");

                addressBuilder.append(getString(2131165327)).append(": ");
                addressBuilder.append(MapUTL.formatCoordinate(settings.getAvdLatitude())).append("\n");
                addressBuilder.append(getString(2131165326)).append(": ");
                addressBuilder.append(MapUTL.formatCoordinate(settings.getAvdLongitude()));
            }

            address = addressBuilder.toString();
        }
        final LabelFieldModel officeAddress = (LabelFieldModel)formScreenModel.getFieldFromId(
            2131493560);
        officeAddress.setLabel(new Label(address));
        officeAddress.setVisibility(showAddress ? EVisibility.VISIBLE : EVisibility.GONE);
        officeAddress.setDirty(true);

        final ButtonFieldModel getGpsCoordinates = (ButtonFieldModel)formScreenModel.getFieldFromId(
            2131493561);
        getGpsCoordinates.setVisibility(showAddress ? EVisibility.VISIBLE : EVisibility.GONE);
        getGpsCoordinates.setDirty(true);
    }

    /**
     * Marks the use-trip button as the chosen source: its result is the trip distance and the
     * duration converted from minutes to seconds, e.g. 45 minutes become 2700. The two office
     * buttons are reset so updateDistanceAndDurationFromCalculate finds only this source OK.
     */
    private void updateDistanceFromTrip(final FormScreenModel formScreenModel,
        final FormControlModel controlModel)
    {
        final ButtonFieldModel useTripDistanceButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493555);
        final ButtonFieldModel routeFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493556);
        final ButtonFieldModel linearDistanceFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493557);

        useTripDistanceButton.getActionData().setResultNumber(getTripDistance(controlModel));
        // Travel duration in seconds
        useTripDistanceButton.getActionData().setResultSerializable(getTravelDuration(controlModel) * 60);
        useTripDistanceButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);

        // Resetting result and status together keeps a stale office result from being applied
        // alongside the trip figures.
        routeFromOfficeButton.getActionData().setResultNumber(null);
        routeFromOfficeButton.getActionData().setResultSerializable(null);
        routeFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);

        linearDistanceFromOfficeButton.getActionData().setResultNumber(null);
        linearDistanceFromOfficeButton.getActionData().setResultSerializable(null);
        linearDistanceFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
    }

    /**
     * Applies the first button that holds an OK result, in the order use-trip, route from office,
     * straight line. Only the use-trip source without round trip keeps real times, taking the
     * first trip's start and the last trip's end; an office source, a round trip or no result
     * clears all four start and stop fields. All four are marked dirty at the end.
     */
    private void updateDistanceAndDurationFromCalculate(final FormScreenModel formScreenModel,
        final FormControlModel controlModel)
    {
        final ButtonFieldModel useTripDistanceButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493555);
        final ButtonFieldModel routeFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493556);
        final ButtonFieldModel linearDistanceFromOfficeButton = (ButtonFieldModel)formScreenModel.
            getFieldFromId(2131493557);

        final EditNumberFieldModel distanceModel = (EditNumberFieldModel)formScreenModel.
            getFieldFromId(2131493523);
        final EditTimeFieldModel durationModel = (EditTimeFieldModel)formScreenModel.
            getFieldFromId(2131493515);
        final EditNumberFieldModel durationNumberModel = (EditNumberFieldModel)formScreenModel.
            getFieldFromId(2131493516);
        final ToggleFieldModel calculateRoundtrip = (ToggleFieldModel)formScreenModel.
            getFieldFromId(2131493558);
        // The ternary binds loosest: visible and non-null gives the toggle's value, anything else
        // gives false.
        final boolean roundtrip = calculateRoundtrip.isVisible() && calculateRoundtrip.
            getValue() != null ? calculateRoundtrip.getValue() : false;

        final EditDateTimeFieldModel startDateRequiredModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493524);
        final EditDateTimeFieldModel finishDateRequiredModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493525);
        final EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493544);
        final EditDateTimeFieldModel finishDateModel = (EditDateTimeFieldModel)formScreenModel.
            getFieldFromId(2131493545);

        // The second and third buttons are tried, and reset, only when the one before gave no
        // result; a button skipped here keeps its action data.
        if (!updateDistanceAndDurationFromButton(useTripDistanceButton, distanceModel, durationModel, durationNumberModel,
            roundtrip))
        {
            if (!updateDistanceAndDurationFromButton(routeFromOfficeButton, distanceModel, durationModel,
                durationNumberModel, roundtrip))
                updateDistanceAndDurationFromButton(linearDistanceFromOfficeButton, distanceModel, durationModel,
                    durationNumberModel, roundtrip);
            startDateRequiredModel.setValue(null);
            finishDateRequiredModel.setValue(null);
            startDateModel.setValue(null);
            finishDateModel.setValue(null);
        }
        else if (!roundtrip)
        {
            final List<TravelLogTrip> trips = getTrips(controlModel);
            final Date startDate = trips.get(0).getStartTime();
            final Date stopDate = trips.get(trips.size() - 1).getEndTime();
            startDateRequiredModel.setValue(startDate);
            finishDateRequiredModel.setValue(stopDate);
            startDateModel.setValue(startDate);
            finishDateModel.setValue(stopDate);
        }
        else
        {
            startDateRequiredModel.setValue(null);
            finishDateRequiredModel.setValue(null);
            startDateModel.setValue(null);
            finishDateModel.setValue(null);
        }

        startDateRequiredModel.setDirty(true);
        finishDateRequiredModel.setDirty(true);
        startDateModel.setDirty(true);
        finishDateModel.setDirty(true);
    }

    // Copies a calculated distance (rounded to one decimal) and duration in seconds into the fields,
    // doubled for a roundtrip, and resets the button's action data
    private boolean updateDistanceAndDurationFromButton(final ButtonFieldModel button,
        final EditNumberFieldModel distanceModel, final EditTimeFieldModel durationModel,
        final EditNumberFieldModel durationNumberModel, final boolean calculateRoundtrip)
    {
        boolean result = false;
        if (ButtonFieldModel.ActionStatus.ACTION_OK.equals(button.getActionData().getStatus()))
        {
            if (button.getActionData().getResultNumber() != null)
            {
                // The cast requires the producer to have stored a Double. Doubling happens before
                // rounding: 12.34 one way gives 24.68, and rint(246.8)/10 = 24.7. Math.rint rounds
                // halves to even, so 2.25 gives 2.2.
                double notRounded = (Double)button.getActionData().getResultNumber();
                if (calculateRoundtrip)
                    notRounded *= 2;
                final double rounded = Math.rint(10 * notRounded) / 10;

                distanceModel.setValue(rounded);
                distanceModel.setDirty(true);
                result = true;
            }
            if (button.getActionData().getResultSerializable() != null)
            {
                // The duration is in seconds; 0 leaves both editors untouched and does not count
                // as a result. Minutes use integer division, so 2700 s and 2730 s both give 45,
                // while hours keep the fraction, 2730 s giving about 0.758.
                Long duration = (Long)button.getActionData().getResultSerializable();
                if (duration != 0)
                {
                    if (calculateRoundtrip)
                        duration *= 2;
                    final long minutes = duration / 60;
                    durationModel.setValue(minutes);
                    durationModel.setDirty(true);

                    final double hours = 1.0 * duration / 3600;
                    durationNumberModel.setValue(hours);
                    durationNumberModel.setDirty(true);
                    result = true;
                }
            }
        }
        // Action data is reset even when the status was not OK, so every button passed in ends up
        // not started.
        button.getActionData().setResultNumber(null);
        button.getActionData().setResultSerializable(null);
        button.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
        return result;
    }

    /**
     * Passengers info utility class for passengers list / count conversion.
     */
    protected class PassengersInfo
    {
        // Passenger list as text, one "name<TAB>distance" entry per line
        private String passengers = "";
        // Number of passengers
        private int count = 0;
        // Passenger list
        private List<TravelLogPassenger> passengersList = new ArrayList<>();

        /**
         * Keeps the text, the count and the list in step. Each entry ends with a carriage return;
         * e.g. appending x with 12.5 and then y with 3.0 gives the text x TAB 12.5 CR y TAB 3.0 CR
         * and count 2.
         */
        public void appendPassenger(String name, double kilometers)
        {
            passengers += name + "\t" + kilometers + "\r";
            count++;

            TravelLogPassenger passenger = new TravelLogPassenger();
            passenger.setName(name);
            passenger.setDistance(kilometers);
            passengersList.add(passenger);
        }

        public String getPassengers()
        {
            return passengers;
        }

        public int getCount()
        {
            return count;
        }

        public List<TravelLogPassenger> getPassengersList() {
            return passengersList;
        }
    }

    /**
     * Types of salary codes.
     */
    private enum SalaryCodeType
    {
        /**
         * Selects the mapping addSingleEntry applies. NORMAL, TRAVEL_TIME and TRAVEL_DISTANCE
         * entries are always kept with a timesheet row; the three cost types survive only with a
         * quantity.
         */
        NORMAL,
        TRAVEL_TIME,
        TRAVEL_DISTANCE,
        PARKING,
        TOLL_ROAD,
        FERRY
    }

    /**
     * Updates all date dependent fields according to GROUP_DATE_FROM.
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void updateDateDependent(FormScreenModel formScreenModel)
    {
        // Update date dependent fields
        EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.date);

        // Nothing happens when the date field is absent.
        if (dateModel != null)
        {
            // Set 'Materials' group date label
            ButtonFieldModel descrModel = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.MATERIAL_GROUP_DATE_LABEL);
            if (descrModel != null)
            {
                // The group date buttons carry the entry date as a database date-time string in
                // their value.
                descrModel.setValue(DateUTL.getDbDateTimeString(dateModel.getValue()));
            }

            // Set the 'Materials - required' group date label
            ButtonFieldModel descrModelRequired = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.MATERIAL_REQUIRED_GROUP_DATE_LABEL);
            if (descrModelRequired != null)
            {
                descrModelRequired.setValue( DateUTL.getDbDateTimeString(dateModel.getValue()));
            }

            // Set the default start date value, if value is not set by user
            EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_time_start_time);
            // Falls back to the info page field when the main start field is not visible. Only a
            // field without a value gets the entry date, and only as its initial picker date with
            // the changed flag set; the value itself stays null.
            if (!startDateModel.getVisibility().equals(EVisibility.VISIBLE))
            {
                startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.startDateField);
            }
            if (startDateModel != null && startDateModel.getValue() == null) {
                startDateModel.setInitialDate(dateModel.getValue());
                startDateModel.setInitialDateChanged(true);
                startDateModel.setDirty(true);
            }

            // Set the default stop date value, if value is not set by user
            EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_time_stop_time);
            if (!stopDateModel.getVisibility().equals(EVisibility.VISIBLE))
            {
                stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.stopDateField);
            }
            if (stopDateModel != null && stopDateModel.getValue() == null) {
                stopDateModel.setInitialDate(dateModel.getValue());
                stopDateModel.setInitialDateChanged(true);
                stopDateModel.setDirty(true);
            }
        }
    }

    /**
     * Resets start and stop dates (setting value to null).
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void resetStartAndStopDates(FormScreenModel formScreenModel)
    {
        // Use the trip dates if visible, otherwise the hour dates
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_time_start_time);
        if (!startDateModel.isVisible())
        {
            startDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.startDateField);
        }
        if (startDateModel != null) {
            // Clearing to null lets the next updateDateDependent call seed the pickers from the
            // entry date again.
            startDateModel.setValue(null);
            startDateModel.setDirty(true);
        }

        EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_time_stop_time);
        if (!stopDateModel.isVisible())
        {
            stopDateModel = (EditDateTimeFieldModel)formScreenModel.getFieldFromId(R.id.stopDateField);
        }
        if (stopDateModel != null) {
            stopDateModel.setValue(null);
            stopDateModel.setDirty(true);
        }
    }

    /**
     * Performs auto calculate if possible.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param startDateId - id of start date field
     * @param stopDateId - id of stop date field
     * @param calculateId - button field id of calculate button
     * @param required - true if the amount field is to be set from the result
     */
    private void autoCalculate(FormScreenModel formScreenModel, int startDateId, int stopDateId, int calculateId, boolean required)
    {
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_sc_button);
        if (salaryCodeVO != null) {
            if (salaryCodeVO.getEnhet() == ESalaryCodeUnitUTL.TIME.getCode()) {
                EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(startDateId);
                EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(stopDateId);

                Date start = startDateModel.getValue();
                Date stop = stopDateModel.getValue();

                // Runs only for TIME codes with both dates set and start not after stop; equal
                // dates qualify too.
                boolean autoCalculate = (start != null && stop != null && (start.equals(stop) || start.before(stop)));
                if (autoCalculate) {
                    handleCalculate(formScreenModel, startDateId, stopDateId, calculateId, required);
                }
            }
        }
    }

    /**
     * Handles the set values on calculate button and command.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param startDateId - id of start date field
     * @param stopDateId - id of stop date field
     * @param calculateId - button field id of calculate button
     * @param required - true if the amount field is to be set from the result
     */
    private void handleCalculate(FormScreenModel formScreenModel, int startDateId, int stopDateId, int calculateId, boolean required)
    {
        // A null difference writes nothing and sets the button status to ACTION_FAILED; a number
        // is stored on the button with ACTION_OK.
        Number diff = calculateDate(formScreenModel, startDateId, stopDateId);

        // Set value of amount
        if (required && diff != null)
        {
            EditNumberFieldModel numberModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountNumberField);
            if (numberModel.getVisibility() == EVisibility.GONE)
            {
                EditTimeFieldModel timeModel = (EditTimeFieldModel)formScreenModel.getFieldFromId(R.id.group_order_hours_amount);
                // Hours become minutes for the time editor: 2.5 becomes 150.
                long minutes = Math.round(diff.doubleValue() * 60);
                timeModel.setValue(minutes);
                timeModel.setDirty(true);
            } else {
                numberModel.setValue(diff);
                numberModel.setDirty(true);
            }
        }

        ButtonFieldModel calcButton = (ButtonFieldModel)formScreenModel.getFieldFromId(calculateId);
        if (diff != null)
        {
            calcButton.getActionData().setResultNumber(diff);
            calcButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);
        }
        else
        {
            calcButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_FAILED);
        }
    }

    /**
     * Handles passenger list item button click; logs the removal.
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void onPassangersListButtonClick(FormScreenModel formScreenModel)
    {
        LoggerUTL.d(getClass(), "Passenger was removed");
    }

    /**
     * Returns list item label for passenger.
     *
     * @param nameModel - passenger name model
     * @param kmModel - passenger kilometer model
     * @return list item label
     */
    private String getListItemLabel(EditStringFieldModel nameModel, EditNumberFieldModel kmModel)
    {
        // Only the name is trimmed. getPassasjerNavnKm later splits the label at " (", so it needs
        // at least one name character before that.
        return getListItemLabel(nameModel.getValue().trim(), kmModel.getValue().doubleValue());
    }

    /**
     * Returns list item label for passenger.
     *
     * @param nameValue - passenger name
     * @param kmValue - passenger kilometers
     * @return list item label
     */
    private String getListItemLabel(String nameValue, double kmValue)
    {
        // The label has the shape name, space, "(", the short-formatted distance, space, unit
        // word, ")". getPassasjerNavnKm reads the distance back as the text between " (" and the
        // next space, so that number must parse with Double.valueOf or it falls back to 0.
        StringBuilder sb = new StringBuilder();

        sb.append(nameValue);
        sb.append(" ");
        sb.append("(");
        sb.append(NumberUTL.shortFormat(Double.valueOf(kmValue)));
        sb.append(" ");

        if (kmValue == 1)
        {
            sb.append(getString(
                EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())
                    ? R.string.global_mile
                    : R.string.global_kilometer));
        }
        else
        {
            sb.append(getString(
                EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())
                    ? R.string.global_mile
                    : R.string.global_kilometer));
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Calls to add passenger into list.
     *
     * @param formScreenModel - FormScreenModel for screen
     */
    private void addPassenger(FormScreenModel formScreenModel)
    {
        // Same checks as updatePassengerAddButton, repeated here so a click cannot add an
        // incomplete row.
        EditStringFieldModel nameModel = (EditStringFieldModel)formScreenModel.getFieldFromId(R.id.passengerNameField);
        EditNumberFieldModel kmModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.passengerDistanceField);

        // Return, if mandatory fields are not filled in
        if (nameModel.getValue() == null
                || kmModel.getValue() == null
                || nameModel.getValue().length() <= 0
                || kmModel.getValue().doubleValue() <= 0)
        {
            return;
        }

        // Create new passenger label
        String newPassenger = getListItemLabel(nameModel, kmModel);

        // Rows are only label buttons; names and distances are recovered from the label text when
        // saving.
        ListFieldModel<Object> listFieldModel = (ListFieldModel<Object>)formScreenModel.getFieldFromId(R.id.passengerList);
        // Append to list if label does not exist in list
        if (!listFieldModel.contains(newPassenger))
        {
            listFieldModel.addElement(new ListItemButtonFieldModel<>(new Label(newPassenger)));
        }
        listFieldModel.setDirty(true);
        // Reset name field after add
        nameModel.setValue("");
        // Only the name is cleared; the distance stays for the next passenger.
        nameModel.setDirty(true);
    }

    /**
     * Returns the message to show after a field was changed, or null.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     * @param fieldChanged - id of the changed field
     * @return message or null
     */
    @Override
    public String getFieldChangedUpdatedMessage(FormScreenModel formScreenModel, FormControlModel controlModel, int fieldChanged)
    {
        // Returns null for every id not listed below.
        String message = null;
        switch (fieldChanged)
        {
            case 2131493509:
                // Warn when another employee than the current one is picked
                if (_settingsCacheBLL.getSettings().isHPCTidAnnetAdvarsel())
                {
                    ButtonFieldModel employeeModel = (ButtonFieldModel)formScreenModel.getFieldFromId(2131493509);
                    long employeeId = PickerUTL.getSelectedId(employeeModel);
                    // An employee id of 0 means nothing picked and gives no warning.
                    if (employeeId != 0 && employeeId != _settingsCacheBLL.getSettings().getIdAns())
                    {
                        message = getString(2131165824);
                        break;
                    }
                }
                message = null;
                break;

            case 2131493526:
            case 2131493546:
            {
                // Show calculated time
                ButtonFieldModel calcButton = (ButtonFieldModel)formScreenModel.getFieldFromId(fieldChanged);
                // Uses string 2131165297 as the prefix and shows the result as time or quantity
                // per the hours-and-minutes input setting.
                if (calcButton.getActionData().getStatus() == ButtonFieldModel.ActionStatus.ACTION_OK)
                {
                    String label = getString(2131165297);
                    double timeValue = calcButton.getActionData().getResultNumber().doubleValue();
                    String timeString = DateUTL.getTimeStringOrQuantity(timeValue, _settingsCacheBLL.isHoursAndMinutesInput());
                    message = String.format("%1$s: %2$s", label, timeString);
                }
                break;
            }

            case R.id.MATERIAL_REQUIRED_GROUP_DATE_LABEL:
            case R.id.MATERIAL_GROUP_DATE_LABEL:
            {
                ButtonFieldModel descrButton = (ButtonFieldModel)formScreenModel.getFieldFromId(fieldChanged);
                if (descrButton.getActionData().getStatus() == ButtonFieldModel.ActionStatus.ACTION_OK)
                {
                    message = getString(2131165244);
                }
                // The status is reset after reading, so the message shows once per action.
                descrButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
                break;
            }

            default:
                message = null;
                break;
        }
        return message;
    }

    /**
     * Returns the message shown after save.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     * @return save message
     */
    @Override
    public String getSaveMessage(FormScreenModel formScreenModel, FormControlModel controlModel)
    {
        // A null salary code gives an empty name in the message instead of failing.
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_sc_button);
        String salaryCode;
        if (salaryCodeVO == null)
        {
            salaryCode = "";
        }
        else
        {
            salaryCode = FormatterUTL.getSalaryCodeName(salaryCodeVO);
        }

        EditNumberFieldModel amountNbrModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountNumberField);
        String amount;
        String unit;
        // The amount text comes from the editor in use: the number editor formats as whole or
        // decimal by its mode, otherwise the time editor's minutes go through
        // DateUTL.getTimeString. The unit is the shown editor's label text, which
        // updateAmountButton sets from getAmountFieldLabel.
        if (amountNbrModel.getVisibility() == EVisibility.VISIBLE)
        {
            if (amountNbrModel.getValue() == null)
            {
                amount = "";
            }
            else if (EditNumberFieldModel.Mode.INTEGER_MODE.equals(amountNbrModel.getMode()))
            {
                amount = NumberUTL.format(Long.valueOf(amountNbrModel.getValue().longValue()));
            }
            else
            {
                amount = NumberUTL.format(Double.valueOf(amountNbrModel.getValue().doubleValue()));
            }
            unit = amountNbrModel.getLabel().getText();
        }
        else
        {
            // Amount is entered as time
            EditTimeFieldModel amountTimeModel = (EditTimeFieldModel)formScreenModel.getFieldFromId(R.id.group_order_hours_amount);
            if (amountTimeModel.getValue() == null)
            {
                amount = "";
            }
            else
            {
                amount = DateUTL.getTimeString(amountTimeModel.getValue().longValue());
            }
            unit = amountTimeModel.getLabel().getText();
        }

        // String 2131166237 receives the salary code name, unit and amount in that order;
        // non-blank equipment info is appended on a new line.
        String returnString = getString(2131166237, salaryCode, unit, amount);
        String equipmentInfoBarText = equipmentInfoBarText(formScreenModel);
        if (!StringUTL.isBlank(equipmentInfoBarText))
        {
            returnString = returnString + "\n" + equipmentInfoBarText;
        }
        return returnString;
    }

    /**
     * Updates trips from model before save.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel control model (mode & parameters)
     * @param tidAnnetVO first assembled entry, or null
     */
    private void updateTripsForSave(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO)
    {
        // ++ Process same values for all trips

        String tripPurpose = null;
        // Each value is read only while its field is visible; a hidden field leaves the default
        // written to every trip below.
        ComboBoxFieldModel tripPurposeModel = (ComboBoxFieldModel)formScreenModel.getFieldFromId(R.id.purposeField);
        if (isVisible(tripPurposeModel)) {
            String fieldValue = tripPurposeModel.getValue();

            // With isGuardSystem, the purpose becomes the travel log comment plus ", " and the
            // typed purpose; e.g. comment C and purpose P give "C, P", and a blank purpose gives
            // just C.
            if (TravelLogServiceUTL.isGuardSystem())
            {
                String comments = getCommentForTravelLog(tidAnnetVO) + (StringUTL.isBlank(fieldValue) ? "" : ", " + fieldValue);
                fieldValue = comments;
            }
            tripPurpose = fieldValue;
        }

        // Non-positive bad-road distances are stored as 0.
        double tripBadRoad = 0.0;
        EditNumberFieldModel badRoadModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.distanceKmField);
        if (isVisible(badRoadModel)) {
            double km = badRoadModel.getValue().doubleValue();
            if (km > 0.0)
            {
                tripBadRoad = km;
            } else {
                tripBadRoad = 0.0;
            }
        }

        // One trailer distance field drives both values: any positive distance sets the trailer
        // flag and is also stored as the heavy-load distance; 0 or less clears both.
        boolean tripTrailer = false;
        double tripHeavyLoad = 0.0;
        EditNumberFieldModel trailerModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.tihengerDistanceField);
        if (isVisible(trailerModel)) {
            double km = trailerModel.getValue().doubleValue();
            if (km > 0.0)
            {
                tripTrailer = true;
            } else {
                tripTrailer = false;
            }
            if (km > 0) {
                tripHeavyLoad = km;
            } else {
                tripHeavyLoad = 0.0;
            }
        }

        // Passenger names and distances are parsed back from the list labels.
        List<TravelLogPassenger> tripPassengers = new ArrayList<>();
        ListFieldModel<Object> listFieldModel = (ListFieldModel<Object>)formScreenModel.getFieldFromId(R.id.passengerList);
        if (isVisible(listFieldModel)) {
            PassengersInfo passengersInfo = getPassasjerNavnKm(listFieldModel);
            if (passengersInfo.getPassengersList().size() > 0){
                tripPassengers = passengersInfo.getPassengersList();
            }
        }

        // Stays null when no distance code is picked (id 0), leaving each trip's type unchanged.
        // Otherwise a kjorebokTypeBil of 0 marks the trips WORK and any other value PRIVATE.
        Boolean tripWorkTrip = null;
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_ds_button);
        if (salaryCodeVO != null)
        {
            if (salaryCodeVO.getIdLonn() != 0) {
                tripWorkTrip = salaryCodeVO.kjorebokTypeBil() == 0L;
            }
        }

        // ++ Update all trips

        for (TravelLogTrip tripVO : getTrips(controlModel)) {
            // Set values
            tripVO.setPurpose(tripPurpose);
            // Every trip in the control model gets the same values, so per-trip purposes,
            // passengers and distances are replaced by the form's values.
            tripVO.setBadRoad(tripBadRoad);
            tripVO.setTrailer(tripTrailer);
            tripVO.setHeavyLoad(tripHeavyLoad);
            tripVO.setPassengers(tripPassengers);
            tripVO.setPassengersCount(tripPassengers.size());
            if (tripWorkTrip != null) {
                tripVO.setTripType(tripWorkTrip ? TripType.WORK : TripType.PRIVATE);
            }

            // Each trip is flagged modified whether or not a value differs.
            tripVO.setModified(true);
        }
    }

    /**
     * Saves local entries.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     */
    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel controlModel) throws HandymanException {
        // Both lists grow together: addSingleEntry adds an entry and its timesheet row as a pair,
        // or neither.
        Collection<TidAnnetVO> tidAnnetVOs = new ArrayList<>();
        Collection<TimelisteVO> timelisteVOs = new ArrayList<>();

        // Handle multiple add
        if (isAddMultipleMode(controlModel)) {
            // Each selected employee gets a separately assembled entry, with its own local id and
            // record id, from the same form.
            ButtonFieldModel employeePickerModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.group_order_employee_multiple_ans_id);

            // Iterate list and add hours and cost for all employees
            for (Long employeeId : PickerUTL.getSelectedIds(employeePickerModel)) {
                // The employee id overrides the one mapped from the single picker.
                addSingleEntry(formScreenModel, controlModel, employeeId, SalaryCodeType.NORMAL, tidAnnetVOs, timelisteVOs);
            }
        }
        // Handle trip transfer
        else if (isTripMode(controlModel))
        {
            // Handle trip time
            if (isSalaryCodePicked(formScreenModel, R.id.form_hours_and_cost_add_sc_button))
            {
                // In trip mode each picked code adds one entry, in the order travel time,
                // distance, parking, toll road, ferry; the first kept entry feeds the purpose
                // comment in updateTripsForSave.
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.TRAVEL_TIME, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip distance
            if (isSalaryCodePicked(formScreenModel, R.id.form_hours_and_cost_add_ds_button))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.TRAVEL_DISTANCE, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip parking
            if (isSalaryCodePicked(formScreenModel, R.id.order_hours_and_cost_add_salary_picker_parking_component))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.PARKING, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip road fees
            if (isSalaryCodePicked(formScreenModel, R.id.order_hours_and_cost_add_salary_picker_toll_road_component))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.TOLL_ROAD, tidAnnetVOs, timelisteVOs);
            }

            // Handle trip ferry
            if (isSalaryCodePicked(formScreenModel, R.id.order_hours_and_cost_add_salary_picker_ferry_component))
            {
                addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.FERRY, tidAnnetVOs, timelisteVOs);
            }

            // Update trips
            updateTripsForSave(
                    formScreenModel, controlModel,
                    tidAnnetVOs.size() > 0 ? tidAnnetVOs.iterator().next() : null);

        } else {
            // Add single
            addSingleEntry(formScreenModel, controlModel, 0L, SalaryCodeType.NORMAL, tidAnnetVOs, timelisteVOs);
        }

        // Update or insert into PVL
        if (tidAnnetVOs.size() > 0)
        {
            // Nothing is written when no entry was kept, e.g. trip mode with no code picked. EDIT
            // updates both stores; every other mode inserts. In EDIT, assemble starts from the
            // stored entry by primary id, so the update targets the same record.
            if (controlModel.getMode() == FormControlModel.Mode.EDIT)
            {
                _tidAnnetPVL.update(tidAnnetVOs);
                _timelistePVL.update(timelisteVOs);
            }
            else
            {
                _tidAnnetPVL.insert(tidAnnetVOs);
                _timelistePVL.insert(timelisteVOs);

                // The quote line is consumed only on the insert path and only when at least one
                // entry was kept.
                if (isQuoteCopyMode(controlModel))
                {
                    quoteHoursAndCostPVL.consumeQuoteHoursAndCosts(controlModel.getPrimaryId());
                }
            }
        }
    }

    /**
     * Adds a single entry for save.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     * @param employeeId - employee id, used for multiple employee save
     * @param salaryCodeType - salary code type
     * @param tidAnnetVOs - collection the entry is added to
     * @param timelisteVOs - collection the timesheet entry is added to
     */
    public void addSingleEntry(FormScreenModel formScreenModel, FormControlModel controlModel, long employeeId, SalaryCodeType salaryCodeType, Collection<TidAnnetVO> tidAnnetVOs, Collection<TimelisteVO> timelisteVOs) throws HandymanException {

        // Assemble tidAnnetVO
        TidAnnetVO tidAnnetVO = (TidAnnetVO)assemble(formScreenModel, controlModel);

        // Support add for multiple employees
        if (employeeId != 0)
        {
            // 0 keeps the employee mapped from the single picker.
            tidAnnetVO.setIdAns(employeeId);
        }

        // The order comes from the assembled entry, that is the order picker's picked id.
        OrdreVO ordreVO = _orderCacheBLL.getOrder(tidAnnetVO.getOrdrenummer());

        // An equipment picked in the form wins; the order's installation is used only when the
        // entry has none (0).
        if (tidAnnetVO.getFRInstallation() == 0 && ordreVO != null)
        {
            tidAnnetVO.setFRInstallation(ordreVO.getFRInstallation());
        }

        // Outside trip mode the order's contact is written as the visited person, replacing any
        // mapped value.
        if (ordreVO != null && !isTripMode(controlModel)) {
            tidAnnetVO.setBesokHvem(ordreVO.getKontakt());
        }

        // Saved entries are always unlocked.
        tidAnnetVO.setLocked(0L);

        // Map trip fields; parking, toll road and ferry entries are only added with a non-zero amount
        boolean addTimelisteVO = true;
        switch (salaryCodeType) {
            case TRAVEL_TIME:
                mapTripToFieldsForTravelTime(formScreenModel, controlModel, tidAnnetVO);

                // Update order comment after trip fields are mapped
                controlModel.addParameter("com.velreza.handyman.COMMENT", getCommentForTravelLog(tidAnnetVO));
                // The comment parameter is set after the trip fields are mapped, so it reflects
                // the entry's final order and info.
                break;
            case TRAVEL_DISTANCE:
                mapTripToFieldsForTravelDistance(formScreenModel, controlModel, tidAnnetVO);
                break;
            case PARKING:
                mapTripToFieldsForParking(formScreenModel, controlModel, tidAnnetVO);
                addTimelisteVO = false;
                break;
            case TOLL_ROAD:
                mapTripToFieldsForTollRoad(formScreenModel, controlModel, tidAnnetVO);
                addTimelisteVO = false;
                break;
            case FERRY:
                mapTripToFieldsForFerry(formScreenModel, controlModel, tidAnnetVO);
                addTimelisteVO = false;
                break;
            default:
                break;
        }

        // For this one customer setting, a fixed marker string is appended to the info; the
        // contains check keeps an edited entry from getting it twice.
        if (CustomerCacheBLL.getInstance().GetCustomer() == ECustomerUTL.CUSTOMER_ISS)
        {
            String issChangeOnMobile = getString(R.string.iss_change_on_iss_mobile);

            if (!tidAnnetVO.getInfo().contains(issChangeOnMobile))
            {
                tidAnnetVO.setInfo(tidAnnetVO.getInfo() + " " + issChangeOnMobile);
            }
        }

        // Kept when the type always keeps entries or the quantity is non-zero; e.g. a parking
        // entry of 0 is dropped together with its timesheet row.
        if (addTimelisteVO || tidAnnetVO.getAntall() != 0)
        {
            // Add tidAnnetVO to collection
            tidAnnetVOs.add(tidAnnetVO);

            // Add timelisteVO to collection
            TimelisteVO timelisteVO = getTimeliste(tidAnnetVO, ordreVO);
            timelisteVOs.add(timelisteVO);
        }

        // Save last stop date
        saveLastStopDate(formScreenModel, controlModel);
    }

    /**
     * Default refresh. Sets new mode and default states.
     *
     * @param formScreenModel - FormScreenModel for screen
     * @param controlModel - FormControlModel for form screen
     */
    @Override
    public void refresh(FormScreenModel formScreenModel, FormControlModel controlModel)
    {
        // Reset to add mode unless in trip or quote copy mode
        if (!isTripMode(controlModel)
                && !isQuoteCopyMode(controlModel)) {
            // Outside trip and quote copy mode a refresh becomes a blank add: the primary id is
            // cleared, and any mode other than ADD and ADD_MULTIPLE turns into ADD.
            controlModel.setPrimaryId(0L);

            if (controlModel.getMode() != FormControlModel.Mode.ADD
                    && controlModel.getMode() != FormControlModel.Mode.ADD_MULTIPLE) {
                controlModel.setMode(FormControlModel.Mode.ADD);
            }
        }
    }
    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel)
    {
        // Remembers choices for the next screen. The last order is stored even when it is 0; the
        // salary code only when picked; the income category only while its picker is visible.
        super.preSave(screenModel, controlModel);

        long orderId = ((ButtonFieldModel) screenModel.getFieldFromId(R.id.group_order_order_id))
                .getSubscreenData().getPickedModel().getPickedId();
        _settingsLocalCacheBLL.setLastUsedOrder(orderId);

        long salaryCodeId = PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button));
        if (salaryCodeId != 0)
        {
            _settingsLocalCacheBLL.setSistLonnsart(salaryCodeId);
        }

        ButtonFieldModel buttonFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.hours_and_costs_income_category_button_model);
        if (buttonFieldModel.isVisible())
        {
            long incomeCategory = PickerUTL.getSelectedId(buttonFieldModel);
            _settingsLocalCacheBLL.setLastUsedIncomeCategory(incomeCategory);
        }
        // In trip mode the distance code default is stored, or reset to 0 when nothing is picked,
        // while the parking, toll road and ferry defaults are only overwritten when a code is
        // picked.
        if (isTripMode(controlModel))
        {
            if (isSalaryCodePicked(screenModel, R.id.form_hours_and_cost_add_ds_button))
            {
                ButtonFieldModel drivingDistancePicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button);
                long salaryKmCodeId = PickerUTL.getSelectedId(drivingDistancePicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.KM_ABAX,
                                                                  salaryKmCodeId);
            } else
            {
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.KM_ABAX, 0);
            }

            if (isSalaryCodePicked(screenModel, R.id.order_hours_and_cost_add_salary_picker_parking_component))
            {
                ButtonFieldModel parkingPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_parking_component);
                long salaryParkingCodeId = PickerUTL.getSelectedId(parkingPicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.PARKING, salaryParkingCodeId);
            }
            if (isSalaryCodePicked(screenModel, R.id.order_hours_and_cost_add_salary_picker_toll_road_component))
            {
                ButtonFieldModel tollroadPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_toll_road_component);
                long salaryParkingCodeId = PickerUTL.getSelectedId(tollroadPicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.TOLL_ROAD, salaryParkingCodeId);
            }
            if (isSalaryCodePicked(screenModel, R.id.order_hours_and_cost_add_salary_picker_ferry_component))
            {
                ButtonFieldModel ferryPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_ferry_component);
                long salaryParkingCodeId = PickerUTL.getSelectedId(ferryPicker);
                AppConfigUTL.getInstance().setDefaultSalaryCodeId(ESalaryCodeFilterUTL.FERRY, salaryParkingCodeId);
            }
        }

        ButtonFieldModel userPicker = (ButtonFieldModel) screenModel
                .getFieldFromId(R.id.group_order_employee_ans_id);
        if (userPicker != null)
        {
            // initEmployee reads this parameter to preselect the same employee on the next new
            // entry.
            controlModel.addParameter("com.velreza.handyman.LAST_USER_ID", PickerUTL.getSelectedId(userPicker));
        }

        //equipment
        ButtonFieldModel equipment = (ButtonFieldModel) screenModel.getFieldFromId(2131493330);
        // The equipment default is only overwritten by a real pick (non-zero).
        long equipmentId = PickerUTL.getSelectedId(equipment);
        if (equipmentId != 0)
        {
            AppConfigUTL.getInstance().setLastUsedEquipment(equipmentId);
        }

        //comboboxText
        ComboBoxFieldModel comboBoxText = (ComboBoxFieldModel) screenModel
                .getFieldFromId(R.id.purposeField);
        // A visible purpose is added to the last-used values that getDriversPageModel offers in
        // its combo box.
        if (comboBoxText != null && comboBoxText.isVisible())
        {
            LastUsedValueUTL.addLastUsedValue(LastUsedTypeUTL.PURPOSE, comboBoxText.getValue());
        }

    }

    /**
     * Will extract the data from the specified TidAnnetVO and populate a TimelisteVO with it. The
     * order address will be used as the workplace address.
     */
    public TimelisteVO getTimeliste(TidAnnetVO tidAnnetVO, OrdreVO ordreVO)
    {
        if (ordreVO == null)
        {
            throw new IllegalArgumentException("OrdreVO cannot be null");
        } else
        {
            // Copies the entry field by field; order number, customer name and workplace come from
            // the order instead of the entry.
            TimelisteVO timeliste = new TimelisteVO();
            timeliste.setIdOrdre(ordreVO.getIdOrdre());
            timeliste.setLokalId(tidAnnetVO.getLokalID());
            timeliste.setAdresseFra(tidAnnetVO.getAdresseFra());
            timeliste.setAdresseTil(tidAnnetVO.getAdresseTil());
            timeliste.setAntall(tidAnnetVO.getAntall());
            timeliste.setAntallFaktura(tidAnnetVO.getAntallFaktura());
            timeliste.setAntallPass(tidAnnetVO.getAntallPass());
            String workplaceNameLine = StringUTL.formatAddress(
                    ordreVO.getArbAdresseNavn(),
                    ordreVO.getArbeidssted(),
                    ordreVO.getArbGateNummer(),
                    ordreVO.getArbAdresse2(),
                    ordreVO.getArbAdresse3(),
                    ordreVO.getArbPostnr(),
                    ordreVO.getArbPoststed(),
                    ordreVO.getArbAdresse4(),
                    true,
                    false,
                    true,
                    true);
            timeliste.setArbeidssted(workplaceNameLine);
            timeliste.setBesokHvem(tidAnnetVO.getBesokHvem());
            timeliste.setBilagFinnes(tidAnnetVO.getBilagFinnes());
            timeliste.setDaarligVei(tidAnnetVO.getDaarligVei());
            timeliste.setDaarligVeiKm(tidAnnetVO.getDaarligVeiKm());
            timeliste.setDato(tidAnnetVO.getDato());
            timeliste.setFormal(tidAnnetVO.getFormal());
            timeliste.setFRAppointment(tidAnnetVO.getFRAppointment());
            timeliste.setFRSignedHours(tidAnnetVO.getFRSignedHours());
            timeliste.setIdAns(tidAnnetVO.getIdAns());
            timeliste.setIdLonn(tidAnnetVO.getIdLonn());
            timeliste.setInfo(tidAnnetVO.getInfo());
            timeliste.setKjorebokInfo(tidAnnetVO.getKjorebokInfo());
            timeliste.setKundeNavn(ordreVO.getKundeNavn());
            // A null order number becomes an empty string.
            timeliste.setOrdrenummer(ordreVO.getOrdrenummer() != null ? ordreVO.getOrdrenummer() : "");
            timeliste.setPassasjerNavnKm(tidAnnetVO.getPassasjerNavnKm());
            timeliste.setReellSluttTid(tidAnnetVO.getReellSluttTid());
            timeliste.setReellStartTid(tidAnnetVO.getReellStartTid());
            timeliste.setSats(tidAnnetVO.getSats());

            // Signable is 1 when the entry's salary code is among the order's signable codes, else
            // 0.
            List<SalaryCodeVO> signalbleSalaryCode = _orderCacheBLL.getSignableSalaryCodes(ordreVO.getIdOrdre());
            timeliste.setSignable(checkSignable(signalbleSalaryCode, tidAnnetVO.getIdLonn()));
            timeliste.setSluttKmStand(tidAnnetVO.getSluttKmStand());
            timeliste.setSluttTid(tidAnnetVO.getSluttTid());
            timeliste.setStartKmStand(tidAnnetVO.getStartKmStand());
            timeliste.setStartTid(tidAnnetVO.getStartTid());
            timeliste.setTidFra(tidAnnetVO.getTidFra());
            timeliste.setTidTil(tidAnnetVO.getTidTil());
            timeliste.setTilhenger(tidAnnetVO.getTilhenger());
            timeliste.setTilhengerKm(tidAnnetVO.getTilhengerKm());
            timeliste.setTilhengerKommentar(tidAnnetVO.getTilhengerKommentar());
            timeliste.setKB1(tidAnnetVO.getKB1());
            timeliste.setKB2(tidAnnetVO.getKB2());
            timeliste.setFase(tidAnnetVO.getFase());
            timeliste.setPrice(tidAnnetVO.getPrice());
            timeliste.setCost(tidAnnetVO.getCost());
            timeliste.setPriceOrigin(tidAnnetVO.getPriceOrigin());
            timeliste.setCostOrigin(tidAnnetVO.getCostOrigin());
            timeliste.setFrIncomeCategory(tidAnnetVO.getFrIncomeCategory());
            timeliste.setPriceBasis(tidAnnetVO.getPriceBasis());
            timeliste.setPriceDiscount(tidAnnetVO.getPriceDiscount());

            //Set descriptions on kb1/kb2/fase
            timeliste.setKB1Beskrivelse("");
            // Each grouping value is matched case-insensitively against the order's list and the
            // first match supplies the description; a blank value, a null list or no match leaves
            // the empty description set above. KB2 and fase below follow the same rule with their
            // own lists.
            if (!StringUTL.isBlank(tidAnnetVO.getKB1()))
            {
                List<GroupingVO> allGroupings = _orderCacheBLL.getGroupings1(ordreVO.getIdOrdre());
                if (allGroupings != null)
                {
                    for (GroupingVO groupingVO : allGroupings)
                    {
                        if (tidAnnetVO.getKB1().equalsIgnoreCase(groupingVO.getValue()))
                        {
                            timeliste.setKB1Beskrivelse(groupingVO.getDescription());
                            break;
                        }
                    }
                }
            }
            timeliste.setKB2Beskrivelse("");
            //KB2
            if (!StringUTL.isBlank(tidAnnetVO.getKB2()))
            {
                List<GroupingVO> allGroupings = _orderCacheBLL.getGroupings2(ordreVO.getIdOrdre());
                if (allGroupings != null)
                {
                    for (GroupingVO groupingVO : allGroupings)
                    {
                        if (tidAnnetVO.getKB2().equalsIgnoreCase(groupingVO.getValue()))
                        {
                            timeliste.setKB2Beskrivelse(groupingVO.getDescription());
                            break;
                        }
                    }
                }
            }
            timeliste.setFaseBeskrivelse("");
            //Fase
            if (!StringUTL.isBlank(tidAnnetVO.getFase()))
            {
                List<GroupingVO> allGroupings = _orderCacheBLL.getGroupings3(ordreVO.getIdOrdre());
                if (allGroupings != null)
                {
                    for (GroupingVO groupingVO : allGroupings)
                    {
                        if (tidAnnetVO.getFase().equalsIgnoreCase(groupingVO.getValue()))
                        {
                            timeliste.setFaseBeskrivelse(groupingVO.getDescription());
                            break;
                        }
                    }
                }
            }
            return timeliste;
        }
    }

    /**
     * Linear search by salary code id; an empty list gives 0.
     */
    private long checkSignable(List<SalaryCodeVO> salaryCodes, long salaryCodeId)
    {
        for (SalaryCodeVO onCodeVO : salaryCodes)
        {
            if (onCodeVO.getIdLonn() == salaryCodeId)
            {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The entry date is the first trip's start. Outside isGuardSystem the start and stop span from
     * the first trip's start to the last trip's end; in that mode the times mapped from the form
     * stay. The trip list must not be empty.
     */
    private void initFieldsFromTrips(TidAnnetVO tidAnnet, List<TravelLogTrip> trips)
    {
        tidAnnet.setDato(trips.get(0).getStartTime());
        if (!TravelLogServiceUTL.isGuardSystem())
        {
            tidAnnet.setStartTid(tidAnnet.getDato());
            tidAnnet.setSluttTid(trips.get(trips.size() - 1).getEndTime());
        }
    }

    /**
     * Clears every driver log property. The travel-time and cost mappings call it; the distance
     * mapping does not, so only the distance entry keeps the form's driver log data.
     */
    private void resetDriversLogFields(TidAnnetVO tidAnnet)
    {
        tidAnnet.setFormal("");
        tidAnnet.setAdresseFra("");
        tidAnnet.setAdresseTil("");
        tidAnnet.setAntallPass(0);
        tidAnnet.setPassasjerNavnKm("");
        tidAnnet.setTilhenger(0);
        tidAnnet.setTilhengerKm(0);
        tidAnnet.setTilhengerKommentar("");
        tidAnnet.setDaarligVei(0);
        tidAnnet.setDaarligVeiKm(0.0);
        tidAnnet.setKjorebokInfo("");
    }

    /**
     * Keeps the main salary code from the form and only replaces dates, driver log fields and
     * quantity.
     */
    private TidAnnetVO mapTripToFieldsForTravelTime(FormScreenModel formScreenModel,
                                                    FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        EditTimeFieldModel durationTimeModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_travel_time_duration_model);
        EditNumberFieldModel durationNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_travel_time_duration_number_model);
        // Minutes from the time editor are stored as hours: 90 becomes 1.5, and a null value gives
        // 0. Otherwise the decimal editor's value is used as is.
        if (durationTimeModel.isVisible())
        {
            // Duration is in minutes, stored as hours
            tidAnnet.setAntall((double) 1 * (durationTimeModel.getValue() != null ? durationTimeModel.getValue() : 0) / 60);
        } else
        {
            tidAnnet.setAntall(durationNumberModel.getValue() != null ? durationNumberModel.getValue().doubleValue() : 0);
        }
        return tidAnnet;
    }

    private TidAnnetVO mapTripToFieldsForTravelDistance(FormScreenModel formScreenModel,
                                                        FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);

        initFieldsFromTrips(tidAnnet, trips);

        // Replaces the salary code with the distance picker's selection and the quantity with the
        // distance field's value.
        ButtonFieldModel drivingDistancePicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button);
        long salaryKmCodeId = PickerUTL.getSelectedId(drivingDistancePicker);
        tidAnnet.setIdLonn(salaryKmCodeId);

        EditNumberFieldModel distanceNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_distance_edit);
        tidAnnet.setAntall(distanceNumberModel.getValue().doubleValue());
        // Distance and cost entries always carry no income category.
        tidAnnet.setFrIncomeCategory(0);
        return tidAnnet;
    }

    private TidAnnetVO mapTripToFieldsForParking(FormScreenModel formScreenModel,
                                                 FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        ButtonFieldModel parkingPicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_parking_component);
        long salaryParkingCodeId = PickerUTL.getSelectedId(parkingPicker);
        tidAnnet.setIdLonn(salaryParkingCodeId);

        EditNumberFieldModel parkingNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.parkingAmountField);
        tidAnnet.setAntall(parkingNumberModel.getValue().doubleValue());

        // With exactly one trip the parking amount is also written back to that trip; with several
        // trips the trips are left alone.
        if (isSingleTripMode(controlModel))
        {
            TravelLogTrip travelTrip = getFirstTrip(controlModel);
            travelTrip.setParking(parkingNumberModel.getValue().doubleValue());
        }
        tidAnnet.setFrIncomeCategory(0);
        return tidAnnet;

    }
    private TidAnnetVO mapTripToFieldsForTollRoad(FormScreenModel formScreenModel,
                                                 FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        ButtonFieldModel tollRoadPicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_toll_road_component);
        long salaryTollRoadCodeId = PickerUTL.getSelectedId(tollRoadPicker);
        tidAnnet.setIdLonn(salaryTollRoadCodeId);

        EditNumberFieldModel tollNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.tollRoadAmountField);
        tidAnnet.setAntall(tollNumberModel.getValue().doubleValue());

        // Same write-back rule as parking, for the toll amount.
        if (isSingleTripMode(controlModel))
        {
            TravelLogTrip travelTrip = getFirstTrip(controlModel);
            travelTrip.setToll(tollNumberModel.getValue().doubleValue());
        }
        tidAnnet.setFrIncomeCategory(0);

        return tidAnnet;
    }

    private TidAnnetVO mapTripToFieldsForFerry(FormScreenModel formScreenModel,
                                                  FormControlModel controlModel, TidAnnetVO tidAnnet)
    {
        List<TravelLogTrip> trips = getTrips(controlModel);
        initFieldsFromTrips(tidAnnet, trips);

        //Reset drivers log fields
        resetDriversLogFields(tidAnnet);

        ButtonFieldModel ferryPicker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.order_hours_and_cost_add_salary_picker_ferry_component);
        long salaryFerryCodeId = PickerUTL.getSelectedId(ferryPicker);
        tidAnnet.setIdLonn(salaryFerryCodeId);

        EditNumberFieldModel ferryNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.ferryAmountField);
        tidAnnet.setAntall(ferryNumberModel.getValue().doubleValue());

        // Same write-back rule as parking, for the ferry amount.
        if (isSingleTripMode(controlModel))
        {
            TravelLogTrip travelTrip = getFirstTrip(controlModel);
            travelTrip.setFerry(ferryNumberModel.getValue().doubleValue());
        }
        tidAnnet.setFrIncomeCategory(0);

        return tidAnnet;
    }

    /**
     * Walks every field id of this form, then recurses into each child form, so driver, trailer,
     * passenger and info page values land on the same entry. Most cases write only when the field
     * is visible, so hidden fields keep what the entry already holds, which in EDIT is the stored
     * value. When a main and an info-page field map to one property, a visible one writes it.
     */
    protected TidAnnetVO mapModelToFields(FormScreenModel model, TidAnnetVO vo) {
        Set<Integer> fieldsKeys = model.getFieldsKeys();
        for (Integer fieldKey : fieldsKeys) {
            AFieldModel fieldModel = model.getFieldFromId(fieldKey);
            switch (fieldKey) {
                case R.id.date:
                    // In trip mode the date is hidden and the entry date comes from the trips
                    // instead.
                    if (fieldModel.isVisible()) {
                        vo.setDato(((EditDateTimeFieldModel) fieldModel).getValue());
                    }
                    break;
                case R.id.group_order_order_id:
                    vo.setOrdrenummer(((ButtonFieldModel) fieldModel).getSubscreenData().getPickedModel().getPickedId());
                    break;
                case 2131493330:
                    // 0 means nothing picked and leaves the entry's installation; a negative id is
                    // stored as 0.
                    long selectedId = PickerUTL.getSelectedId((ButtonFieldModel) fieldModel);
                    if (selectedId != 0) {
                        if (selectedId <= 0) {
                            selectedId = 0;
                        }
                        vo.setFRInstallation(selectedId);
                    }
                    break;
                case R.id.group_order_employee_ans_id:
                    vo.setIdAns(PickerUTL.getSelectedId((ButtonFieldModel) fieldModel));
                    break;
                case R.id.form_hours_and_cost_add_sc_button:
                    long salaryCodeId = PickerUTL.getSelectedId((ButtonFieldModel) model.getFieldFromId(R.id.form_hours_and_cost_add_sc_button));
                    vo.setIdLonn(salaryCodeId);
                    break;
                case R.id.group_order_hours_amount:
                    // The time editor's minutes become hours through DateUTL.getInHours.
                    if (fieldModel.isVisible()) {
                        vo.setAntall(DateUTL.getInHours(((EditTimeFieldModel) fieldModel).getValue()));
                    }
                    break;
                case R.id.amountNumberField:
                    // A hidden number editor whose code hides the quantity stores 1; otherwise the
                    // hidden editor leaves the quantity alone, so the visible time editor decides.
                    if (fieldModel.isVisible())
                        vo.setAntall(((EditNumberFieldModel) fieldModel).getValue().doubleValue());
                    else {
                        SalaryCodeVO salaryCodeVO = getSalaryCode(model, R.id.form_hours_and_cost_add_sc_button);
                        if (salaryCodeVO.getHideQuantity() > 0)
                            vo.setAntall(1);
                    }
                    break;
                case R.id.form_hours_and_cost_add_travel_mileage_start:
                    if (fieldModel.isVisible()) vo.setStartKmStand(((EditNumberFieldModel) fieldModel).getValue().doubleValue());
                    break;
                case R.id.form_hours_and_cost_add_travel_mileage_stop:
                    if (fieldModel.isVisible()) vo.setSluttKmStand(((EditNumberFieldModel) fieldModel).getValue().doubleValue());
                    break;
                case R.id.form_hours_and_cost_add_time_start_time:
                case R.id.startDateField:
                    if (fieldModel.isVisible())
                        vo.setStartTid(((EditDateTimeFieldModel) fieldModel).getValue());
                    break;
                case R.id.form_hours_and_cost_add_time_stop_time:
                case R.id.stopDateField:
                    if (fieldModel.isVisible())
                        vo.setSluttTid(((EditDateTimeFieldModel) fieldModel).getValue());
                    break;
                case R.id.hours_and_costs_info_text_model:
                case R.id.infoField:
                    if (fieldModel.isVisible())
                        vo.setInfo(((EditStringFieldModel) fieldModel).getValue());
                    break;
                case R.id.fromField:
                    if (fieldModel.isVisible()) vo.setAdresseFra(((EditStringFieldModel) fieldModel).getValue());
                    break;
                case R.id.toField:
                    if (fieldModel.isVisible()) vo.setAdresseTil(((EditStringFieldModel) fieldModel).getValue());
                    break;
                case R.id.form_hours_and_cost_add_rate:
                    // A hidden rate is stored as 0.
                    if (fieldModel.isVisible()) vo.setSats(((EditNumberFieldModel) fieldModel).getValue().doubleValue());
                    else vo.setSats(0);
                    break;
                case R.id.hours_and_costs_voucher_label_model:
                    // Written regardless of visibility, as 1 for an on toggle and 0 otherwise.
                    vo.setBilagFinnes(((ToggleFieldModel) fieldModel).getValue() ? 1 : 0);
                    break;
                case R.id.purposeField:
                    // Purpose is written even when hidden.
                    vo.setFormal(((ComboBoxFieldModel) fieldModel).getValue());
                    break;
                case R.id.passengerList:
                    if (fieldModel.isVisible()) {
                        PassengersInfo passengersInfo = getPassasjerNavnKm((ListFieldModel<Object>) fieldModel);
                        vo.setPassasjerNavnKm(passengersInfo.getPassengers());
                        vo.setAntallPass(passengersInfo.getCount());
                    }
                    break;
                case R.id.tihengerDistanceField:
                    if (fieldModel.isVisible()) {
                        // Any positive trailer distance also sets the trailer flag to 1; 0 or less
                        // sets it to 0.
                        double trailerKm = ((EditNumberFieldModel) fieldModel).getValue().doubleValue();
                        vo.setTilhengerKm(trailerKm);
                        vo.setTilhenger(trailerKm > 0 ? 1L : 0L);
                    }
                    break;
                case R.id.tihengerCommentField:
                    if (fieldModel.isVisible()) {
                        String value = ((EditStringFieldModel) fieldModel).getValue();
                        vo.setTilhengerKommentar(value);
                    }
                    break;
                case R.id.distanceKmField:
                    if (fieldModel.isVisible()) {
                        // Bad road follows the same rule: flag 1 only for a positive distance.
                        double badRoadKm = ((EditNumberFieldModel) fieldModel).getValue().doubleValue();
                        vo.setDaarligVeiKm(badRoadKm);
                        vo.setDaarligVei(badRoadKm > 0 ? 1L : 0L);
                    }
                    break;
                case R.id.driverLogField:
                    if (fieldModel.isVisible()) {
                        String drivingLogInfo = ((EditStringFieldModel) fieldModel).getValue();
                        vo.setKjorebokInfo(drivingLogInfo);
                    }
                    break;
                case R.id.hours_and_costs_income_category_button_model:
                    ButtonFieldModel incomeCategoryButton = (ButtonFieldModel) model.getFieldFromId(R.id.hours_and_costs_income_category_button_model);
                    // A hidden picker stores 0, matching getIncomeCategoryId.
                    if (incomeCategoryButton != null && incomeCategoryButton.isVisible()) {
                        vo.setFrIncomeCategory(PickerUTL.getSelectedId(incomeCategoryButton));
                    } else vo.setFrIncomeCategory(0);
                    break;
            }
        }

        Collection<FormScreenModel> formScreenModels = model.getChildModels().values();
        for (FormScreenModel childModel : formScreenModels) {
            mapModelToFields(childModel, vo);
        }
        return vo;
    }

    /**
     * Reverses getListItemLabel: for the label x (12.5 km) the name is x and the distance text
     * runs from after " (" to the next space, 12.5. Labels with no " (" after at least one
     * character are skipped, and an unparsable number is logged and counted as 0.
     */
    protected PassengersInfo getPassasjerNavnKm(ListFieldModel<Object> listFieldModel) {
        PassengersInfo passengers = new PassengersInfo();
        final List<ListItemButtonFieldModel<Object>> listItemModels =  listFieldModel.getElements();
        for (ListItemButtonFieldModel<Object> listItemModel : listItemModels) {
            String passFromList = listItemModel.getLabel().getText();
            if (passFromList.indexOf(" (") >= 1) {
                String passName = passFromList.substring(0, passFromList.indexOf(" ("));
                String passKm = passFromList.substring(passFromList.indexOf(" (") + 2, passFromList.indexOf(" ", passFromList.indexOf(" (") + 2));

                double distance;
                try {
                    distance = Double.valueOf(passKm);
                } catch (NumberFormatException e) {
                    LoggerUTL.w(getClass(), "Unable to parse distance: " + passKm);
                    distance = 0d;
                }
                passengers.appendPassenger(passName, distance);
            }
        }
        return passengers;
    }

    /**
     * EDIT starts from the stored entry so properties the form does not map survive. Other modes
     * start a fresh entry with a local id from the current time, the next hours-and-cost record id
     * and, when the third id is set, that appointment. Customer price and groupings are written
     * before the form fields are mapped.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        TidAnnetVO tidAnnetVO;
        if (controlModel.getMode() == FormControlModel.Mode.EDIT) {
            tidAnnetVO = _tidAnnetPVL.getHoursCostsEntry(controlModel.getPrimaryId());
        } else {
            tidAnnetVO = new TidAnnetVO();
            tidAnnetVO.setLokalID(_settingsLocalCacheBLL.getLocalId(new Date()));
            tidAnnetVO.setIdTid(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_HOURSANDCOST));
            if (controlModel.getThirdId() != 0) {
                tidAnnetVO.setFRAppointment(controlModel.getThirdId());
            }
        }

        saveCustomerPrice(model, controlModel, tidAnnetVO);
        saveGroupings(model, controlModel, tidAnnetVO);

        return mapModelToFields(model, tidAnnetVO);
    }

    /**
     * A null or 0 id falls back to the last used order from local settings unless it is locked;
     * e.g. 0 with last used 17 unlocked returns order 17. With no fallback, 0 is still looked up,
     * while null returns null.
     */
    private OrdreVO getCurrentOrder(Long orderId) {
        if (orderId == null || orderId.equals(0L)) {
            // Try last used order
            long lastUsed = _settingsLocalCacheBLL.getSettingsLocal().getOrdreNr();
            if (lastUsed != 0L && !isLocked(lastUsed)) orderId = lastUsed;
        }
        return (orderId != null) ? _orderCacheBLL.getOrder(orderId) : null;
    }

    /**
     * Maps a unit value to the amount label: case 0 gives the additional-amount label for
     * ADDITIONAL_AMOUNT hours and the duration label otherwise, 2 the amount label, 3 miles or
     * kilometers by the mileage setting, and any other value the number label.
     */
    public static int getAmountFieldLabel(int enhet, int hoursType) {
        int resId;
        switch (enhet) {
            case 0:
                if (EHoursTypeUTL.ADDITIONAL_AMOUNT.getCode() == hoursType) {
                    resId = R.string.hoursandcost_additionalamount;
                } else {
                    resId = R.string.common_duration;
                }
                break;
            case 2:
                resId = R.string.common_Amount;
                break;
            case 3:
                if (EMileageUnitUTL.MILE.equals(SettingsCacheBLL.getInstance()
                        .getMileageUnit())) {
                    resId = R.string.common_Miles;
                } else {
                    resId = R.string.common_Kilometers;
                }
                break;
            default:
                resId = R.string.common_Number;
                break;
        }
        return resId;
    }
	private static class DistanceValidator implements Validator<Number> {
		private EditNumberFieldModel start;
		private EditNumberFieldModel stop;

		private DistanceValidator(EditNumberFieldModel start, EditNumberFieldModel stop) {
			this.start = start;
			this.stop = stop;
		}

		@Override
		public boolean validate(Number value) {
			// Ignores the value passed in and compares the two readings it was built with: both
			// non-null and start not above stop; e.g. 1000/1000 passes and 1200/1000 fails. Both
			// mileage fields hold a validator over the same pair, so either field shows the error.
			return (start.getValue() != null && stop.getValue() != null)
					&& (start.getValue().doubleValue() <= stop.getValue().doubleValue());
		}
	}

	/* -------------------- form page model -------------------- */
	private FormScreenModel getPageModel(TidAnnetVO tidAnnetVO, FormControlModel controlModel) throws HandymanException {
		// Builds the form in a fixed order: navigation bar, order, employees, salary code and
		// income category, trip duration and distance fields, pricing, other costs, date, mileage,
		// amount, travel log, rate, voucher, info, start/stop dates, groupings, child pages, then
		// updateSalaryCodeDependant, toolbar and equipment. Later steps read fields added earlier,
		// e.g. updateSalaryCodeButton needs the employee ids. A null tidAnnetVO means a new entry.
		FormScreenModel rootModel = new FormScreenModel(R.layout.screen_hours_and_costs_add);
		/* navigation bar */
		int title;
		// COPY and any other unlisted mode use the add title.
		switch (controlModel.getMode()) {
			case ADD: title = R.string.hours_and_costs_add; break;
			case EDIT: title = R.string.hours_and_costs_edit; break;
			case VIEW: title = R.string.hours_and_costs_view; break;
			default:  title = R.string.hours_and_costs_add;
		}

		// The back label checks trip mode first, then a set third id, then a set secondary id, and
		// defaults to the order label.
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
			// The flag was set by an earlier build that had no preset order; clearing the
			// secondary id now keeps an order picked on that screen from counting as preset, so
			// the picker stays changeable on the rebuilt form.
			controlModel.setSecondaryId(0L);
			controlModel.removeParameter("com.velreza.handyman.RESET_SECONDARY_ID");
		}

		// A copy keeps the copied entry's order and locks the picker; otherwise a preset order
		// locks it, and without one the reset flag is set for the next build.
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

		// Stored for every mode but copy; the quantity and usage checks pass it to the timesheet
		// queries.
		if(tidAnnetVO != null && !isCopyMode(controlModel)) {
			controlModel.addParameter("com.velreza.handyman.LAST_LOCAL_ID", tidAnnetVO.getLokalID());
		}

		LoggerUTL.i(this.getClass(), "H&C edited ("
									 + (controlModel.getMode() != null ? controlModel.getMode().name() : "")
									 + "," + orderId + "," + (tidAnnetVO != null ? tidAnnetVO.getIdTid() : 0) + ")");

		// Without a preset order this may still return the last used order, which initOrder then
		// shows and stores as the secondary id.
		OrdreVO ordreVO = this.getCurrentOrder(orderId);

		/* form content */
		/* order */
		this.initOrder(rootModel, controlModel, ordreVO, orderChangeable);

		/* employee */
		rootModel.addToGroup(1, R.id.hours_and_costs_info_employee_label);
		this.initEmployee(rootModel, controlModel, tidAnnetVO, ordreVO);
		// Read only after initEmployee has added both employee pickers.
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

		// A stored entry preselects its salary code except in COPY or when its record id is not
		// positive; other cases pass 0.
		ButtonFieldModel salaryCodeButton = getSalaryCodeButton(null,
				isTripMode(controlModel), isTripMode(controlModel), isViewMode(controlModel),
				(controlModel.getMode() != FormControlModel.Mode.COPY && tidAnnetVO != null
						&& tidAnnetVO.getIdTid() > 0L) ?
						defaultSalaryCodeId : 0);

		rootModel.addField(R.id.form_hours_and_cost_add_sc_button, salaryCodeButton);
		rootModel.addToGroup(1, R.id.form_hours_and_cost_add_sc_button);

		/* income category */
		ButtonFieldModel incomeCategoryButton = this.getIncomeCategoryPicker(
				tidAnnetVO != null ? tidAnnetVO.getFrIncomeCategory() : 0
		);
		// Income category follows view mode, and its filter is applied to the salary code picker
		// right after the picker exists.
		incomeCategoryButton.setEnabled(!isViewMode(controlModel));
		rootModel.addField(R.id.hours_and_costs_income_category_button_model, incomeCategoryButton);
		rootModel.addToGroup(1, R.id.hours_and_costs_income_category_button_model);
		this.updateIncomeCategoryDependant(rootModel, controlModel, tidAnnetVO != null
																	? tidAnnetVO.getFrIncomeCategory() : 0);

		// The fifth argument is false in trip and in view mode.
		this.updateSalaryCodeButton(
				controlModel,
				salaryCodeButton,
				ordreVO,
				employeeIds,
				!isTripMode(controlModel) && !isViewMode(controlModel),
				defaultSalaryCodeId,
				false);

		// Read after the button's refresh; the steps below call it directly, so getSalaryCode is
		// expected to return a code here.
		SalaryCodeVO salaryCodeVO = this.getSalaryCode(rootModel, R.id.form_hours_and_cost_add_sc_button);

		EditDateTimeFieldModel travelDateModel = new EditDateTimeFieldModel(
				getTravelDate(controlModel),
				DateTimeMode.DATE
		);

		// The travel date is display only, taken from the first trip's start.
		travelDateModel.setEnabled(false);
		travelDateModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_travel_date_time_model, travelDateModel);
		rootModel.addToGroup(1, R.id.hours_and_costs_travel_date_time_model);

		// Null outside trip mode, so the duration editors start empty there.
		Long durationInMinutes = getTravelDuration(controlModel);

		EditTimeFieldModel travelTimeDurationModel = new EditTimeFieldModel();
		travelTimeDurationModel.setValue(durationInMinutes);
		travelTimeDurationModel.setEnabled(!isViewMode(controlModel));
		travelTimeDurationModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_travel_time_duration_model, travelTimeDurationModel);
		rootModel.addToGroup(1, R.id.hours_and_costs_travel_time_duration_model);

		Double durationInHours = null;

		// The same duration in hours for the number editor: 135 minutes become 2.25.
		if(durationInMinutes != null) {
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
		rootModel.addField(R.id.form_hours_and_cost_add_ds_button, distanceSalaryCodeButton);
		rootModel.addToGroup(2, R.id.form_hours_and_cost_add_ds_button);

		// Passes the main code's stored id as the distance button's default as well.
		this.updateSalaryCodeButton(
				controlModel,
				distanceSalaryCodeButton,
				ordreVO,
				employeeIds,
				!isTripMode(controlModel),
				defaultSalaryCodeId,
				false);

		// Hidden outside trip mode after its refresh, whatever visibility the refresh left.
		if(!isTripMode(controlModel)) {
			distanceSalaryCodeButton.setVisibility(EVisibility.GONE);
		}

		this.checkSalaryCodeButtonsVisibility(rootModel);

		// A hidden main button also hides the travel-time label, date and both duration editors;
		// otherwise, in trip mode, updateDurationFields chooses between the two editors.
		if(!salaryCodeButton.isVisible()) {
			travelTimeModel.setVisibility(EVisibility.GONE);
			travelDateModel.setVisibility(EVisibility.GONE);
			travelTimeDurationModel.setVisibility(EVisibility.GONE);
			travelTimeDurationNumberModel.setVisibility(EVisibility.GONE);
		} else if(isTripMode(controlModel)){
			this.updateDurationFields(rootModel, controlModel, salaryCodeVO);
		}

		// Each salary code button's validator is built with the other button as second argument,
		// so the pair is checked from both sides.
		salaryCodeButton.addOrReplaceValidator(new TravelLogSalaryCodePickerValidator(
				salaryCodeButton,
				distanceSalaryCodeButton));
		distanceSalaryCodeButton
				.addOrReplaceValidator(new TravelLogSalaryCodePickerValidator(
						distanceSalaryCodeButton, salaryCodeButton));

		/* distance value */
		EditNumberFieldModel distanceValueModel = new EditNumberFieldModel(getTripDistance(controlModel));
		// The starting distance is the sum of the trips' distances, each rounded to one decimal;
		// the unit label follows the mileage setting and a NotNullValidator requires a value.
		distanceValueModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		distanceValueModel.setUnitString(new Label(EMileageUnitUTL.KILOMETER.equals(_settingsCacheBLL.getMileageUnit())
				? R.string.kilometer : R.string.mil));
		distanceValueModel.addValidator(new NotNullValidator<Number>());
		distanceValueModel.setEnabled(!isViewMode(controlModel));
		distanceValueModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_distance_edit, distanceValueModel);
		rootModel.addToGroup(2, R.id.hours_and_costs_distance_edit);

		/* distance calculate button */
		ButtonFieldModel calculateDistanceModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(
				R.layout.all_calculate_distance));
		// The distance calculation button only appears with exactly one trip.
		calculateDistanceModel.setVisibility(isSingleTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.hours_and_costs_car_select_button, calculateDistanceModel);

		SalaryCodeVO distanceSalaryCode = this.getSalaryCode(rootModel, R.id.form_hours_and_cost_add_ds_button);

		// Distance label and value follow the distance button, so a hidden button hides them.
		if(distanceSalaryCodeButton.getVisibility() != EVisibility.VISIBLE) {
			distanceModel.setVisibility(EVisibility.GONE);
			distanceValueModel.setVisibility(EVisibility.GONE);
		}

		/* customer price */
		this.initCustomerPrice(rootModel, tidAnnetVO, null, rootModel.getNavigationBarModel().getTitle(),
				false, PricingScreenMode.OrderHoursAndCosts);

		/* other costs models */
		ButtonFieldModel otherCostsModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(
				R.layout.form_other_costs));
		otherCostsModel.setVisibility(isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
		rootModel.addField(R.id.journal_entry_other_costs_dialog_model, otherCostsModel);

		this.initDate(rootModel, controlModel, tidAnnetVO, orderId);
		this.updateMaxDate(rootModel, salaryCodeVO);

		// Mileage readings are never used in trip mode.
		boolean mileageAllowed = isMileageAllowed(salaryCodeVO) && !isTripMode(controlModel);

		this.initMileage(
				rootModel, controlModel, tidAnnetVO, mileageAllowed);

		this.initAmount(rootModel, controlModel,
				salaryCodeVO,
				tidAnnetVO, mileageAllowed);

		/* travel log */
		ButtonFieldModel travelLogModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(R.layout.form_driver));

		// Same travel log rule as in updateSalaryCodeDependant.
		boolean showTravelLogButton = (!isTripMode(controlModel) && salaryCodeVO.isKjorebok())
				|| (isTripMode(controlModel) && distanceSalaryCode != null && distanceSalaryCode.isKjorebok());

		if(!showTravelLogButton) {
			travelLogModel.setVisibility(EVisibility.GONE);
		}

		rootModel.addField(R.id.form_hours_and_cost_add_travel_log_button, travelLogModel);

		/* rate */
		EditNumberFieldModel rateModel = new EditNumberFieldModel((Double) (tidAnnetVO != null ? tidAnnetVO.getSats() : salaryCodeVO.getSatsDefault()));
		// The rate starts from the stored entry's rate, or the code's default for a new entry.
		if (salaryCodeVO.getSatsMax() > 0) {
			rateModel.setMaxValue(salaryCodeVO.getSatsMax());
		}
		boolean	showRate = salaryCodeVO.isSatsKreves();

		// The distance code can also require a rate in trip mode.
		if(!showRate && isTripMode(controlModel)) {
			showRate = distanceSalaryCode != null && distanceSalaryCode.isSatsKreves();
		}

		if (!showRate) {
			rateModel.setVisibility(EVisibility.GONE);
		} else {
			rateModel.addValidator(new RangeValidator(0.0001D, null));

			if(isViewMode(controlModel)) {
				rateModel.setEnabled(false);
			}
		}

		rootModel.addField(R.id.form_hours_and_cost_add_rate, rateModel);

		/* voucher */
		this.initVoucher(rootModel, controlModel, tidAnnetVO);

		/* info */
		ButtonFieldModel infoModel = new ButtonFieldModel<>(
				new Label(isTripMode(controlModel) ? R.string.driver :R.string.OrderInfo),
				new ButtonFieldModel.SubscreenData(R.layout.form_info));
		rootModel.addField(R.id.hours_and_costs_info_model, infoModel);

		// The main info text is shown only for codes that require info; infoField on the info page
		// covers the other case.
		rootModel.addField(R.id.hours_and_costs_info_text_model, this.getInfoText(controlModel, tidAnnetVO, salaryCodeVO,
				salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE, true));
		rootModel.addField(R.id.hours_and_costs_controlCreateDescription_model, new ButtonFieldModel<>());
		this.updateCreateDescriptionButtonVisibility(rootModel, controlModel,
				R.id.hours_and_costs_controlCreateDescription_model, salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE :
						EVisibility.GONE);


		/* info start stop date and time */
		this.initInfoStartAndStopDateGroup(rootModel, tidAnnetVO, salaryCodeVO, controlModel, 2131493524,
				R.id.form_hours_and_cost_add_time_stop_time, R.id.form_hours_and_cost_add_time_calculate, salaryCodeVO.isTidKreves());

		this.addGroupings(rootModel, controlModel, tidAnnetVO, true, getString(getBackButtonText(controlModel)), true);

		// The distance calculation page is added only for a single trip outside view mode.
		if(isSingleTripMode(controlModel) && !isViewMode(controlModel)) {
			rootModel.addChildModel(this.getCalculateDistance(controlModel));
		}

		if(isTripMode(controlModel)) {
			rootModel.addChildModel(this.getOtherCosts(
					controlModel, tidAnnetVO, employeeIds, ordreVO));

			// The other costs button is hidden when all three cost pickers on that page are
			// hidden.
			if(!this.isVisible(rootModel, R.id.order_hours_and_cost_add_salary_picker_parking_component)
					&& !this.isVisible(rootModel, R.id.order_hours_and_cost_add_salary_picker_toll_road_component)
					&& !this.isVisible(rootModel, R.id.order_hours_and_cost_add_salary_picker_ferry_component)) {
				otherCostsModel.setVisibility(EVisibility.GONE);
			}
		}

		rootModel.addChildModel(this.getDriversPageModel(tidAnnetVO,
				rootModel, controlModel, ordreVO));

		/* Add info page subscreen model */
		rootModel.addChildModel(this.getInfoPageModel(controlModel, tidAnnetVO, salaryCodeVO));

		// Runs once all fields and child pages exist, so every dependant field starts aligned with
		// the chosen code.
		this.updateSalaryCodeDependant(rootModel, controlModel);

		/* toolbar */
		ToolbarModel toolbar = new ToolbarModel();
		// The again button always shows; save buttons are added only outside VIEW, with a
		// different second button id in edit mode. The screen closes after OK in edit, copy and
		// trip mode.
		toolbar.addButton(R.id.toolbar_again_button, EVisibility.VISIBLE);

		if(controlModel.getMode() != FormControlModel.Mode.VIEW) {
			toolbar.addButton(2131493043, EVisibility.VISIBLE);
			toolbar.addButton((isEditMode(controlModel) ? 2131493097 : 2131492991),
					EVisibility.VISIBLE);
			toolbar.setCloseAfterOkClick(isEditMode(controlModel) || isCopyMode(controlModel) ||
											isTripMode(controlModel));
		}

		rootModel.setToolBarModel(toolbar);
		rootModel.addField(2131493330,
				EquipmentUTL.getEquipmentModel(ordreVO != null ? ordreVO.getIdOrdre() : 0, tidAnnetVO == null ? 0 :
						tidAnnetVO.getFRInstallation(), isViewMode(controlModel)));

		// Final pass: driver log field visibility, amount-based distance caps, the other costs
		// icon and the pricing fields.
		this.updateTravelLogFieldVisibility(rootModel, null);
		this.updateAmount(rootModel, controlModel, -1D);
		this.updateOtherCostsButton(rootModel);
		this.updateCustomerAndCostPriceFields(rootModel, controlModel, PricingScreenMode.OrderHoursAndCosts);

		return rootModel;
	}

	/**
	 * When both salary code buttons are GONE, the main one is made visible but disabled, so the
	 * form always shows a salary code button.
	 */
	private void checkSalaryCodeButtonsVisibility(FormScreenModel screenModel) {
		ButtonFieldModel salaryCodeButton =
				(ButtonFieldModel) screenModel.getFieldFromId(R.id.form_hours_and_cost_add_sc_button);
		ButtonFieldModel distanceSalaryCodeButton =
				(ButtonFieldModel) screenModel.getFieldFromId(R.id.form_hours_and_cost_add_ds_button);

		if(EVisibility.GONE.equals(salaryCodeButton.getVisibility())
				&& EVisibility.GONE.equals(distanceSalaryCodeButton.getVisibility())) {
			salaryCodeButton.setVisibility(EVisibility.VISIBLE);
			salaryCodeButton.setEnabled(false);
		}
	}

	/* -------------------- form getters -------------------- */
	@Override
	public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
		// The secondary id holds the order for this screen.
		return controlModel.getSecondaryId();
	}

	/* -------------------- parsing -------------------- */

	@Override
	protected long getSalaryCodeId(FormScreenModel screenModel, FormControlModel controlModel) {
		return PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(
				R.id.form_hours_and_cost_add_sc_button));
	}

	protected boolean isVisible(FormScreenModel formScreenModel, int fieldModelId) {
		AFieldModel fieldModel = formScreenModel.getFieldFromId(fieldModelId);

		return isVisible(fieldModel);
	}

	/**
	 * Picked means a non-zero selected id.
	 */
	private boolean isSalaryCodePicked(FormScreenModel formScreenModel, int fieldModelId) {
		return PickerUTL.getSelectedId((ButtonFieldModel) formScreenModel.getFieldFromId(fieldModelId)) != 0;
	}

	@Deprecated
	protected boolean isVisible(AFieldModel fieldModel) {
		// Only VISIBLE counts; null and any other visibility count as not visible.
		return fieldModel != null && EVisibility.VISIBLE.equals(fieldModel.getVisibility());
	}

	private void initVoucher(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO) {
		ToggleFieldModel voucherModel = new ToggleFieldModel();

		// A new entry leaves the toggle's value unset; a stored entry turns it on when
		// getBilagFinnes is 1.
		if(tidAnnetVO != null) {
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

		// Readings are whole numbers with kilometer presets and no extra value, starting from the
		// stored readings or 0.
		EditNumberFieldModel startMileageModel = new EditNumberFieldModel(start);
		startMileageModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		setKilometerUnitButtons(startMileageModel, 0d);

		EditNumberFieldModel stopMileageModel = new EditNumberFieldModel(stop);
		stopMileageModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		setKilometerUnitButtons(stopMileageModel, 0d);
		startMileageModel.addValidator(new DistanceValidator(startMileageModel, stopMileageModel));
		stopMileageModel.addValidator(new DistanceValidator(startMileageModel, stopMileageModel));
		// Hidden when mileage is not allowed; otherwise disabled in view mode.
		if (!mileageAllowed) {
			startMileageModel.setVisibility(EVisibility.GONE);
			stopMileageModel.setVisibility(EVisibility.GONE);
		} else if(isViewMode(controlModel)) {
			startMileageModel.setEnabled(false);
			stopMileageModel.setEnabled(false);
		}

		formScreenModel.addField(R.id.form_hours_and_cost_add_travel_mileage_start, startMileageModel);
		formScreenModel.addField(R.id.form_hours_and_cost_add_travel_mileage_stop, stopMileageModel);
		formScreenModel.addToGroup(1, R.id.form_hours_and_cost_add_travel_mileage_start);
		formScreenModel.addToGroup(1, R.id.form_hours_and_cost_add_travel_mileage_stop);
	}

	/**
	 * Needs a code, a positive getInnstillinger and isMilageAllowed.
	 */
	private boolean isMileageAllowed(SalaryCodeVO salaryCodeVO) {
		return salaryCodeVO != null && salaryCodeVO.getInnstillinger() > 0 && salaryCodeVO.isMilageAllowed();
	}

	/* -------------------- travel log -------------------- */

	private List<TravelLogTrip> getTrips(FormControlModel controlModel) {
		// Trips come from the TRIPS parameter and are cast to an ArrayList; the trip helpers below
		// use them only after isTripMode or on trip-only paths.
		return (ArrayList<TravelLogTrip>) controlModel.getParameter("com.velreza.handyman.TRIPS");
	}

	/**
	 * Single trip mode means trip mode with exactly one trip.
	 */
	private boolean isSingleTripMode(FormControlModel controlModel) {
		return isTripMode(controlModel) && getTrips(controlModel).size() == 1;
	}

	private TravelLogTrip getFirstTrip(FormControlModel controlModel) {
		return getTrips(controlModel).get(0);
	}

	private Date getTravelDate(FormControlModel controlModel) {
		return !isTripMode(controlModel) ? null : getFirstTrip(controlModel).getStartTime();
	}

	/**
	 * Null outside trip mode. Each trip's length is truncated to whole minutes on its own, and a
	 * missing time counts as 0 seconds; e.g. trips of 90 s and 150 s give 1 + 2 = 3 minutes, not
	 * 4.
	 */
	private Long getTravelDuration(FormControlModel controlModel) {
		if(!isTripMode(controlModel)) return null;

		List<TravelLogTrip> trips = getTrips(controlModel);

		long time = 0;

		for(TravelLogTrip trip : trips) {
			time += ((trip.getEndTime() != null ? (trip.getEndTime().getTime() / 1000): 0)
					- ((trip.getStartTime() != null ? (trip.getStartTime().getTime() / 1000) : 0))) / 60;
		}

		return time;
	}

	/**
	 * Null outside trip mode; otherwise the sum of per-trip distances after each is rounded, e.g.
	 * 12.34 and 5.06 give 12.3 + 5.1 = 17.4.
	 */
	private Double getTripDistance(FormControlModel controlModel) {
		if(!isTripMode(controlModel)) return null;

		List<TravelLogTrip>trips = getTrips(controlModel);

		double distance = 0;

		for(TravelLogTrip trip : trips) {
			distance += getTripDistance(trip);
		}

		return distance;
	}

	private double getTripDistance(TravelLogTrip trip) {
		return Math.rint(trip.getDistance() * 10) / 10.0;
	}

    private class EmployeeNotifier implements Validator {
        private ButtonFieldModel employeePicker;

        private EmployeeNotifier(ButtonFieldModel employeePicker) {
            this.employeePicker = employeePicker;
        }

        /**
         * Passes when nothing is picked, when the warning setting is off, or when the picked
         * employee is the settings employee; only another employee with the setting on fails.
         */
        @Override
        public boolean validate(Object notifying) {
            return employeePicker.getSubscreenData() == null ||
                    employeePicker.getSubscreenData().getPickedModel() == null ||
                    employeePicker.getSubscreenData().getPickedModel().getPickedId() == null ||
                    !_settingsCacheBLL.getSettings().isHPCTidAnnetAdvarsel() ||
                    employeePicker.getSubscreenData().getPickedModel().getPickedId() == _settingsCacheBLL.getSettings().getIdAns();
        }
    }

    private class OrderIdValidator implements Validator {
        private ButtonFieldModel subscreen;

        private OrderIdValidator(ButtonFieldModel subscreen) {
            this.subscreen = subscreen;
        }

        /**
         * Fails until a non-zero order id is picked.
         */
        @Override
        public boolean validate(Object notifying) {
            // check if orderId is selected
            return subscreen.getSubscreenData() != null && subscreen.getSubscreenData().getPickedModel() != null
                    && subscreen.getSubscreenData().getPickedModel().getPickedId() != null
                    && subscreen.getSubscreenData().getPickedModel().getPickedId() != 0;
        }
    }

    /**
     * Passes only for today's date.
     */
    private static class DateNotifier implements Validator<Date> {
        @Override
        public boolean validate(Date notifying) {
            return DateUTL.isToday(notifying);
        }
    }

    private void initAmount(FormScreenModel formScreenModel, FormControlModel controlModel,
                            SalaryCodeVO salaryCodeVO, TidAnnetVO tidAnnetVO, boolean mileageEmployee) {

        // Both editors are always added and start at 0; the default unit button comes from
        // getDefaultTimeInterval.
        EditTimeFieldModel amountHoursModel = new EditTimeFieldModel(0L);
        amountHoursModel.setDefaultUnitButton((int) getDefaultTimeInterval());

        EditNumberFieldModel amountNumberModel = new EditNumberFieldModel(0.0);

        formScreenModel.addField(R.id.group_order_hours_amount, amountHoursModel);
        formScreenModel.addField(R.id.amountNumberField, amountNumberModel);

        formScreenModel.addToGroup(1, R.id.group_order_hours_amount);
        formScreenModel.addToGroup(1, R.id.amountNumberField);

        // Trip mode hides both editors; otherwise updateAmountButton picks one and fills it from
        // the stored entry.
        if (isTripMode(controlModel)) {
            amountHoursModel.setVisibility(EVisibility.GONE);
            amountNumberModel.setVisibility(EVisibility.GONE);
        } else {
            updateAmountButton(amountHoursModel, amountNumberModel, salaryCodeVO, tidAnnetVO, mileageEmployee,
                    isViewMode(controlModel));
        }
    }

    private void updateAmountButton(EditTimeFieldModel amountHoursModel, EditNumberFieldModel amountNumberModel,
                                    SalaryCodeVO salaryCodeVO, TidAnnetVO tidAnnetVO, boolean mileageEmployee, boolean viewMode) {
        // Editable only when mileage is not allowed and not in view mode; with mileage allowed the
        // amount is the distance that the reading handlers write.
        updateAmountButton(amountHoursModel, amountNumberModel, salaryCodeVO,
                tidAnnetVO != null ? tidAnnetVO.getAntall() : null, !(mileageEmployee || viewMode));
    }

    /**
     * Updates the amount buttons models.
     *
     * @param amountHoursModel  Button model for the amount in hours and minutes
     * @param amountNumberModel Button model for the amount in number
     * @param salaryCode        SalaryCodeVO to update the unit buttons
     * @param value             the value to set
     * @param editable          whether the amount fields are enabled
     */
    public static void updateAmountButton(EditTimeFieldModel amountHoursModel, EditNumberFieldModel amountNumberModel,
                                          SalaryCodeVO salaryCode, Double value, boolean editable) {
        final SettingsCacheBLL settingsCacheBLL = SettingsCacheBLL.getInstance();
        final int amountLabelId = OrderHoursAndCostAddBLL.getAmountFieldLabel((int) salaryCode.getEnhet(), (int) salaryCode.getHoursType());

        // A hidden quantity always counts as 1.
        if (salaryCode.getHideQuantity() != 0) {
            // A code that hides its quantity always stores 1, overriding any passed value.
            value = 1.0;
        }

        // The time editor is used only for TIME codes below ADDITIONAL_HOURS with
        // hours-and-minutes input; a value of 1.25 hours then becomes 75 minutes. Otherwise the
        // number editor is shown in float mode with its unit buttons cleared.
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() && salaryCode.getHoursType() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode()
                && settingsCacheBLL.isHoursAndMinutesInput()) {
            amountNumberModel.setVisibility(EVisibility.GONE);
            amountHoursModel.setVisibility(salaryCode.getHideQuantity() == 0 ? EVisibility.VISIBLE : EVisibility.GONE);
            amountHoursModel.setLabel(new Label(amountLabelId));
            if (value != null) {
                amountHoursModel.setValue(Math.round(value * 60));
            }
        } else {
            amountHoursModel.setVisibility(EVisibility.GONE);
            amountNumberModel.setVisibility(salaryCode.getHideQuantity() == 0 ? EVisibility.VISIBLE : EVisibility.GONE);
            amountNumberModel.setLabel(new Label(amountLabelId));
            amountNumberModel.getUnitButtons().clear();
            amountNumberModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
            if (value != null) {
                amountNumberModel.setValue(value);
            }
        }

        // Unit presets follow the same rules as updateDurationFields.
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet()) {
            if (settingsCacheBLL.isHoursAndMinutesInput()) {
                OrderHoursAndCostAddBLL.setTimeUnitButtonsHours(amountHoursModel, salaryCode);
            } else {
                OrderHoursAndCostAddBLL.setTimeUnitButtonsNumber(amountNumberModel, salaryCode);
            }
        } else if (ESalaryCodeUnitUTL.KILOMETERS.getCode() == salaryCode.getEnhet()) {
            OrderHoursAndCostAddBLL.setKilometerUnitButtons(amountNumberModel, 0.0);
        }

        // Both editors share the enabled state and are marked dirty even when hidden.
        amountHoursModel.setEnabled(editable);
        amountNumberModel.setEnabled(editable);

        amountHoursModel.setDirty(true);
        amountNumberModel.setDirty(true);
    }

    private void initDate(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO, long lastOrderId) {
        Date date;
        // The date comes from the stored entry in EDIT or VIEW, and in COPY when remember-date is
        // on. Next comes the remembered date, when remember-date is on and the remembered order
        // equals this non-zero order. Otherwise it is today.
        if (tidAnnetVO != null && (controlModel.getMode() == FormControlModel.Mode.COPY && _settingsLocalCacheBLL.rememberDate()
                || controlModel.getMode() == FormControlModel.Mode.EDIT || controlModel.getMode() == FormControlModel.Mode.VIEW)) {
            date = tidAnnetVO.getDato();
        } else if (_settingsLocalCacheBLL != null && _settingsLocalCacheBLL.getSettingsLocal().getHuskDato() != 0
                && AppConfigUTL.getInstance().getHourAndCostOrderLastId() == controlModel.getSecondaryId()
                && AppConfigUTL.getInstance().getHourAndCostOrderLastId() != 0) {
            date = AppConfigUTL.getInstance().getHourAndCostOrderLastDate();
        } else {
            date = new Date();
        }

        EditDateTimeFieldModel dateModel = new EditDateTimeFieldModel(date, DateTimeMode.DATE);
        dateModel.setEnabled(!isViewMode(controlModel));
        dateModel.addNotifier(new DateNotifier()); // notifies when today date is selected/deselected
        // Hidden in trip mode, where the entry date comes from the trips.
        dateModel.setVisibility(isTripMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);

        // A time reminder restriction sets the earliest date that can be picked.
        Date timeInputRestrictionMinValue = getTimeInputRestrictDate();
        if (timeInputRestrictionMinValue != null) {
            dateModel.setMinValue(timeInputRestrictionMinValue);
        }

        formScreenModel.addField(R.id.date, dateModel);
    }

    private void initOrder(FormScreenModel formScreenModel, FormControlModel controlModel, OrdreVO ordreVO, boolean orderEmployee) {
        ButtonFieldModel pickOrderButton;
        // With a known order the picker shows it, the secondary id is set to it, and the third
        // argument decides whether it is enabled. Without one the picker asks for a pick and opens
        // automatically.
        if (ordreVO != null && ordreVO.getIdOrdre() != 0) {
            // order is provided
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            subscreenData.getPickedModel().setPickedId(ordreVO.getIdOrdre());
            controlModel.setSecondaryId(ordreVO.getIdOrdre());

            pickOrderButton = new ButtonFieldModel<Long>(StringUTL.getOrderPickerButtonLabel(ordreVO.getIdOrdre(),
                    ordreVO.getOrdrenummer(), ordreVO.getKundeNavn()), subscreenData
            );
            pickOrderButton.setEnabled(orderEmployee);
            pickOrderButton.setLabel(StringUTL.getOrderPickerButtonLabel(ordreVO.getIdOrdre(), ordreVO.getOrdrenummer(), ordreVO.getKundeNavn()));
        } else {
            // no order is provided, user need to select one
            pickOrderButton = new ButtonFieldModel<Long>(new Label(R.string.tid_annet_pick_order),
                    new ButtonFieldModel.SubscreenData(FragmentType.ORDER_DATA_LIST)
            );

            // auto-popup order selection dialog
            formScreenModel.setAutoClickId(R.id.group_order_order_id);
        }

        // Both paths use the order list fragment with locked orders hidden and require a non-zero
        // pick.
        Map<String, Serializable> orderPickerExtras = new HashMap<String, Serializable>();
        orderPickerExtras.put("SHOW_LOCKED_ORDERS", false);
        pickOrderButton.getSubscreenData().setExtras(orderPickerExtras);
        pickOrderButton.getSubscreenData().setFragment(FragmentType.ORDER_DATA_LIST);
        pickOrderButton.addValidator(new OrderIdValidator(pickOrderButton));

        // auto-popup order selection dialog
		if (ordreVO == null || ordreVO.getIdOrdre() == 0) {
			formScreenModel.setAutoClickId(R.id.group_order_order_id);
		}

        formScreenModel.addField(R.id.group_order_order_id, pickOrderButton);
    }

    private void initEmployee(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO, OrdreVO ordreVO) throws HandymanException {
        boolean employeeMultiplePickerVisible = isAddMultipleMode(controlModel);

        // The single picker's first argument is false in add-multiple mode; a new entry passes -1
        // as its second.
        ButtonFieldModel employeePicker = getEmployeePicker(!employeeMultiplePickerVisible, tidAnnetVO != null ? tidAnnetVO.getIdAns() : -1);

        // A stored entry's employee is preselected; a new entry uses the last employee stored by
        // preSave when positive.
        if (tidAnnetVO != null) {
            PickerUTL.selectItem(employeePicker, tidAnnetVO.getIdAns());
        } else {
            Long idAnsLast = (Long) controlModel.getParameter("com.velreza.handyman.LAST_USER_ID");
            if (idAnsLast != null && idAnsLast > 0) {
                PickerUTL.selectItem(employeePicker, idAnsLast);
            }
        }

        employeePicker.setEnabled(employeePicker.isEnabled() && !isViewMode(controlModel));
        employeePicker.addNotifier(new EmployeeNotifier(employeePicker));
        formScreenModel.addField(R.id.group_order_employee_ans_id, employeePicker);
        formScreenModel.addToGroup(1, R.id.group_order_employee_ans_id);
        // Both employee pickers are hidden in trip mode.
        employeePicker.setVisibility(!employeeMultiplePickerVisible && !isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);

        PickerParameters pickerParameters = PickerUTL.getEmployeePickerParameters(
                0L, true, new MultiEmployeeLabelFormatter(), EmployeePickerBLL.EmployeeType.NORMAL);
        ButtonFieldModel employeeMultiplePicker = PickerUTL.getPicker(pickerParameters);
        List<Long> selectedOwner = new ArrayList<>();
        // The current employee is listed first in the multi picker when set.
        long owner = SettingsCacheBLL.getInstance().getEmployeeId();
        if (owner != 0L) {
            pickerParameters.addItemIdWithHighPriority(owner);
        }
        // The multi picker requires at least one employee.
        employeeMultiplePicker.addValidator(new ButtonMultiPickerEmptyValidator(employeeMultiplePicker));
        PickerUTL.selectItems(employeeMultiplePicker, selectedOwner);

        formScreenModel.addField(R.id.group_order_employee_multiple_ans_id, employeeMultiplePicker);
        formScreenModel.addToGroup(1, R.id.group_order_employee_multiple_ans_id);
        employeeMultiplePicker.setVisibility(employeeMultiplePickerVisible && !isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);

        // In add-multiple mode with a preset, valid order, the employee picker opens
        // automatically.
        if (isAddMultipleMode(controlModel) && ordreVO != null && ordreVO.getIdOrdre() != 0 && controlModel.getSecondaryId() != 0) {
            // auto-popup employee selection dialog
            formScreenModel.setAutoClickId(R.id.group_order_employee_multiple_ans_id);
        }
    }

    /**
     * Selects the given employees in the multiple employee picker and updates the dependant fields.
     *
     * @param formScreenModel Current form model
     * @param selectedEmployees listof employees to select
     * @throws HandymanException In case updating the dependant fields fails.
     */
    public void resetEmployeePicker(FormScreenModel formScreenModel, FormControlModel controlModel, List<Long> selectedEmployees) throws HandymanException {
        ButtonFieldModel employeeMultiplePicker = formScreenModel.getFieldFromId(R.id.group_order_employee_multiple_ans_id);

        // The dependant refresh reads the new selection through getCurrentEmployeeIds.
        PickerUTL.selectItems(employeeMultiplePicker, selectedEmployees);

        updateEmployeeDependant(formScreenModel, controlModel);
    }

    private void initNavigationBar(FormScreenModel formScreenModel, int screenTitleId, int backButtonTitleId) {
        NavigationBarModel navigationBarModel;
        // Reuses an existing bar and marks it changed so the screen redraws its texts.
        if (formScreenModel.getNavigationBarModel() == null) {
            navigationBarModel = new NavigationBarModel();
            formScreenModel.setNavigationBarModel(navigationBarModel);
        } else {
            navigationBarModel = formScreenModel.getNavigationBarModel();
        }

        navigationBarModel.setTitle(getString(screenTitleId));
        navigationBarModel.setLeftButtonText(getString(backButtonTitleId));
        navigationBarModel.setChanged(true);
    }

    /**
     * In add-multiple mode the list may be empty. Otherwise an empty single picker falls back to
     * the settings employee id when settings are loaded.
     */
    private List<Long> getCurrentEmployeeIds(FormScreenModel screenModel, FormControlModel controlModel) {
        List<Long> employeeIds;
        if (isAddMultipleMode(controlModel)) {
            ButtonFieldModel employeePickerModel = screenModel.getFieldFromId(R.id.group_order_employee_multiple_ans_id);
            employeeIds = PickerUTL.getSelectedIds(employeePickerModel);
        } else {
            ButtonFieldModel employeeModel = screenModel.getFieldFromId(R.id.group_order_employee_ans_id);
            employeeIds = PickerUTL.getSelectedIds(employeeModel);
            if (employeeIds.isEmpty() && _settingsCacheBLL.getSettings() != null) {
                employeeIds.add(_settingsCacheBLL.getSettings().getIdAns());
            }
        }
        return employeeIds;
    }

    /**
     * Auto calculate time by using the start and stop.
     *
     * @param formScreenModel FormScreenModel to get date pickers
     * @param startId         id for the start date picker
     * @param stopId          id for the stop date picker
     * @return time difference in hours
     */
    private Number calculateDate(FormScreenModel formScreenModel, int startId, int stopId) {
        Date start = ((EditDateTimeFieldModel) formScreenModel.getFieldFromId(startId)).getValue();
        Date stop = ((EditDateTimeFieldModel) formScreenModel.getFieldFromId(stopId)).getValue();
        // Returns the hours between the two fields' values as computed by DateUTL; handleCalculate
        // treats null as a failed calculation.
        return DateUTL.getTimeDifferenceInHours(start, stop, 12);
    }

    private String getInfo(FormScreenModel formScreenModel) {
        EditStringFieldModel infoModel = getInfoTextModel(formScreenModel);
        return infoModel != null ? infoModel.getValue() : null;
    }

    /**
     * Prefers the main info field while it is visible; otherwise the info page field, visible or
     * not.
     */
    private EditStringFieldModel getInfoTextModel(FormScreenModel formScreenModel) {
        EditStringFieldModel infoModel = formScreenModel.getFieldFromId(R.id.hours_and_costs_info_text_model);
        if (infoModel == null || !infoModel.getVisibility().equals(EVisibility.VISIBLE)) {
            infoModel = formScreenModel.getFieldFromId(R.id.infoField);
        }
        return infoModel;
    }

    private boolean createDescriptionRecord(FormScreenModel form, OrdreVO order, int buttonId) {
        String info = getInfo(form);
        ButtonFieldModel descrButton = form.getFieldFromId(buttonId);
        String dateString;
        // A blank button value means no stored timestamp, so the current time is used.
        if (StringUTL.isBlank((String) descrButton.getValue())) {
            // no timestamp yet, use the current time
            dateString = DateUTL.getDbDateTimeString(new Date());
        } else {
            dateString = (String) descrButton.getValue();
        }
        // The order must be non-null; the button status records success or failure.
        boolean result = createDescription(info, order.getIdOrdre(), dateString, false);
        descrButton.getActionData().setStatus(result ? ButtonFieldModel.ActionStatus.ACTION_OK : ButtonFieldModel.ActionStatus.ACTION_FAILED);
        return result;
    }

    /**
     * Updates the bad road, trailer and passenger kilometer fields to the given amount.
     * @param formScreenModel FormScreenModel to get the kilometer fields.
     * @param controlModel controlModel to read the amount.
     * @param newAmount new value of the amount, or -1 to load value from fields.
     */
    private void updateAmount(FormScreenModel formScreenModel, FormControlModel controlModel, double newAmount) {
        // -1 means read the amount from the form. Bad road and trailer are capped and lowered to
        // the amount, while the passenger distance is set to it outright; e.g. amount 40 turns a
        // bad road of 55 into 40 and a passenger distance of 10 into 40.
        if (newAmount == -1) {
            newAmount = getAmountValue(formScreenModel, controlModel);
        }

        EditNumberFieldModel badRoadField = formScreenModel.getFieldFromId(R.id.distanceKmField);
        updateMaxValue(badRoadField, newAmount);
        setKilometerUnitButtons(badRoadField, newAmount);
        if (badRoadField.getValue().doubleValue() > newAmount) {
            badRoadField.setValue(newAmount);
        }

        //Update trailer text fields.
        EditNumberFieldModel trailerField = formScreenModel.getFieldFromId(R.id.tihengerDistanceField);
        updateMaxValue(trailerField, newAmount);
        setKilometerUnitButtons(trailerField, newAmount);
        if (trailerField.getValue().doubleValue() > newAmount) {
            trailerField.setValue(newAmount);
        }

        //Update pass kms field.
        EditNumberFieldModel passKmsField = formScreenModel.getFieldFromId(R.id.passengerDistanceField);
        updateMaxValue(passKmsField, newAmount);
        setKilometerUnitButtons(passKmsField, newAmount);
        passKmsField.setValue(newAmount);
    }

    /**
     * A negative value removes the cap (null). All validators are replaced by one range check
     * against the new maximum.
     */
    private void updateMaxValue(EditNumberFieldModel editNumberModel, double value) {
        editNumberModel.setMaxValue(value >= 0 ? value : null);
        editNumberModel.setDirty(true);
        editNumberModel.clearValidators();
        editNumberModel.addOrReplaceValidator(new RangeValidator(null, editNumberModel.getMaxValue()));
    }

    private void updateTrailerScreenButton(FormScreenModel formScreenModel) {
        EditNumberFieldModel trailerKm = formScreenModel.getFieldFromId(R.id.tihengerDistanceField);
        ButtonFieldModel trailerScreenButtonFieldModel = formScreenModel.getFieldFromId(R.id.button_trailer);
        if (trailerKm != null && trailerScreenButtonFieldModel != null) {
			// One icon for a positive trailer distance, another for none; nothing happens when
			// either field is absent.
			trailerScreenButtonFieldModel.setIcon(new com.velreza.handyman.ui.model.Icon(trailerKm.getValue().doubleValue() > 0 ?
					2130837761 : 2130837736));
        }
    }

    /**
     * Creates the button when it is missing. The label counts the list rows when there are any;
     * otherwise the stored entry's passenger count, then the single trip's count, each branch
     * building a new button. The final addField stores whichever instance resulted.
     */
    private void updatePassengersScreenButton(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO) {
        ListFieldModel listModel = formScreenModel.getFieldFromId(R.id.passengerList);
        ButtonFieldModel passengersScreenButtonFieldModel = formScreenModel.getFieldFromId(R.id.group_order_passenger_btn);
        if (passengersScreenButtonFieldModel == null) {
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            subscreenData.setSubScreenId(R.layout.form_passengers);
            passengersScreenButtonFieldModel = new ButtonFieldModel<Long>(subscreenData);
        } else {
            passengersScreenButtonFieldModel.setDirty(true);
        }
        if (listModel != null && listModel.getElements() != null && listModel.getElements().size() > 0) {
            passengersScreenButtonFieldModel.setIcon(new com.velreza.handyman.ui.model.Icon(2130837761));
            passengersScreenButtonFieldModel.setLabel(new Label(getString(R.string.Passasjerer_Passengers) + " (" + listModel.getElements().size() + ")"));
        } else if (tidAnnetVO != null && tidAnnetVO.getAntallPass() > 0) {
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            subscreenData.setSubScreenId(R.layout.form_passengers);
            passengersScreenButtonFieldModel = new ButtonFieldModel<Long>(new Icon(R.drawable.ic_passenger_list_off_black_24px_two),
                    new Label(getString(R.string.Passasjerer_Passengers) + "(" + tidAnnetVO.getAntallPass() + ")"), subscreenData);
        } else if (isSingleTripMode(controlModel)) {
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            TravelLogTrip trip = getFirstTrip(controlModel);
            long passCount = 0;
            if (trip != null) {
                passCount = trip.getPassengersCount();
            }
            subscreenData.setSubScreenId(R.layout.form_passengers);
            passengersScreenButtonFieldModel = new ButtonFieldModel<Long>(new Icon(R.drawable.ic_passenger_list_off_black_24px_two),
                    new Label(getString(R.string.Passasjerer_Passengers) + "(" + passCount + ")"), subscreenData);
        } else {
            passengersScreenButtonFieldModel.setIcon(new com.velreza.handyman.ui.model.Icon(2130837736));
            passengersScreenButtonFieldModel.setLabel(new Label(getString(R.string.Passasjerer_Passengers) + " (0)"));
        }

        formScreenModel.addField(R.id.group_order_passenger_btn, passengersScreenButtonFieldModel);
    }

    /**
     * The stored entry's trailer distance, else the single trip's heavy load, else 0.
     */
    double getInitialTrailerKm(TidAnnetVO tidAnnetVO, FormControlModel controlModel) {
        double trailerKm = 0;
        if (tidAnnetVO != null) {
            trailerKm = tidAnnetVO.getTilhengerKm();
        } else if (isSingleTripMode(controlModel)) {
            TravelLogTrip trip = getFirstTrip(controlModel);
            trailerKm = trip.getHeavyLoad();
        }
        return trailerKm;
    }

	protected FormScreenModel getDriversPageModel(TidAnnetVO tidAnnetVO,
			FormScreenModel rootModel, FormControlModel controlModel, OrdreVO ordreVO) {
		FormScreenModel model = new FormScreenModel(R.layout.form_driver);
		boolean viewMode = isViewMode(controlModel);
		String purposeString, fromString, toString;
		
		// A single trip supplies purpose and both locations. Several trips join the distinct
		// non-blank purposes in trip order with "; ", e.g. A, B, A give "A; B", and take the first
		// trip's start location with an empty destination.
		if (isTripMode(controlModel)) {
			if (isSingleTripMode(controlModel)) {
				TravelLogTrip trip = getFirstTrip(controlModel);
				purposeString = trip.getPurpose();
				fromString = trip.getStartLocation();
				toString = trip.getEndLocation();
			} else {
				// Several trips: join the distinct purposes, start location is taken from the first trip
				List<TravelLogTrip> trips = getTrips(controlModel);
				Set<String> purposes = new TreeSet<>();
				StringBuilder purposeBuilder = new StringBuilder();
				for (TravelLogTrip trip : trips) {
					String tripPurpose = trip.getPurpose();
					if (!StringUTL.isBlank(tripPurpose) && !purposes.contains(tripPurpose)) {
						purposes.add(tripPurpose);
						if (!StringUTL.isBlank(purposeBuilder)) {
							purposeBuilder.append("; ");
						}
						purposeBuilder.append(tripPurpose);
					}
				}
				purposeString = purposeBuilder.toString();
				fromString = trips.get(0).getStartLocation();
				toString = "";
			}
		} else {
			// Outside trip mode the stored entry supplies the values, or empty strings for a new
			// entry.
			purposeString = (tidAnnetVO != null ? tidAnnetVO.getFormal() : "");
			fromString = (tidAnnetVO != null ? tidAnnetVO.getAdresseFra() : "");
			toString = (tidAnnetVO != null ? tidAnnetVO.getAdresseTil() : "");
		}

		// The purpose combo offers the last-used purposes stored by preSave.
		ComboBoxFieldModel purposeModel = new ComboBoxFieldModel(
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

		// The trailer button's icon reflects whether an initial trailer distance exists.
		if (getInitialTrailerKm(tidAnnetVO, controlModel) > 0) {
			model.addField(R.id.button_trailer, new ButtonFieldModel<>(new Icon(R.drawable.trailer_red), null,
					new ButtonFieldModel.SubscreenData(R.layout.form_trailer)));
		} else {
			model.addField(R.id.button_trailer, new ButtonFieldModel<>(new Icon(R.drawable.bil_cone), null,
					new ButtonFieldModel.SubscreenData(R.layout.form_trailer)));
		}

		// Bad road starts from the stored entry, else the single trip's value, else 0.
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
		
		EditTimeFieldModel timeAmount = (EditTimeFieldModel)rootModel.getFieldFromId(R.id.group_order_hours_amount);
		EditNumberFieldModel numberAmount = (EditNumberFieldModel)rootModel.getFieldFromId(R.id.amountNumberField);
		
		// The cap starts at 0 and becomes the amount when positive: the time editor's minutes when
		// it is visible, otherwise the number editor's value. With no amount the validator only
		// allows 0; e.g. a number amount of 25 allows up to 25.
		badRoadModel.setMaxValue(0);
		if (timeAmount != null && EVisibility.VISIBLE.equals(timeAmount.getVisibility())) {
			if (timeAmount.getValue().longValue() > 0L) {
				badRoadModel.setMaxValue(timeAmount.getValue());
			}
		} else {
			if (numberAmount != null && numberAmount.getValue().doubleValue() > 0.0) {
				badRoadModel.setMaxValue(numberAmount.getValue());
			}
		}
		badRoadModel.addValidator(new RangeValidator(null, badRoadModel.getMaxValue()));
		badRoadModel.setUnitString(null);
		badRoadModel.setEnabled(!viewMode);
		model.addField(R.id.distanceKmField, badRoadModel);

		// The passenger button is added to this driver page.
		updatePassengersScreenButton(model, controlModel, tidAnnetVO);
		
		String driverLog = (tidAnnetVO != null ? tidAnnetVO.getKjorebokInfo() : "");
		EditStringFieldModel driverLogModel = new EditStringFieldModel(
				driverLog,
				AEditFieldModel.LineMode.MULTILINE);
		driverLogModel.setEnabled(!viewMode);
		model.addField(R.id.driverLogField, driverLogModel);

		// Add subscreens for the button clicks
		model.addChildModel(getTrailerPageModel(rootModel, controlModel, tidAnnetVO));
		// The trailer and passenger pages are children of the driver page, so mapModelToFields
		// reaches them through recursion.
		model.addChildModel(getPassengersPageModel(rootModel, controlModel, tidAnnetVO));

		addDefaultSubscreenToolbarModel(model, !viewMode);
		initNavigationBar(model, R.string.tb_text_back, getBackButtonText(controlModel));

		return model;
	}

	private FormScreenModel getTrailerPageModel(FormScreenModel formScreenModel, FormControlModel controlModel,
			TidAnnetVO tidAnnetVO) {
		FormScreenModel model = new FormScreenModel(R.layout.form_trailer);
		boolean viewMode = isViewMode(controlModel);

		// The trailer distance starts from getInitialTrailerKm and is capped by the amount number
		// when that is 0 or more.
		EditNumberFieldModel kmModel = new EditNumberFieldModel(new Label(
				EMileageUnitUTL.MILE.equals(_settingsCacheBLL.getMileageUnit())? R.string.mile : R.string.km),
				Double.valueOf(getInitialTrailerKm(tidAnnetVO, controlModel)));
		kmModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
		setKilometerUnitButtons(kmModel, 0);

		EditNumberFieldModel numberAmount = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountNumberField);

		if (numberAmount != null && numberAmount.getValue().doubleValue() >= 0.0) {
			kmModel.setMaxValue(numberAmount.getValue());
		}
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
	
	private FormScreenModel getPassengersPageModel(FormScreenModel formScreenModel, FormControlModel controlModel,
			TidAnnetVO tidAnnetVO) {
		FormScreenModel model = new FormScreenModel(R.layout.form_passengers);
		boolean viewMode = isViewMode(controlModel);

		// In view mode the name, distance and add button are hidden, so only the list shows.
		EditStringFieldModel nameModel = new EditStringFieldModel("");
		nameModel.setVisibility(viewMode ? EVisibility.GONE : EVisibility.VISIBLE);
		model.addField(R.id.passengerNameField, nameModel);

		// The passenger distance starts at the current amount and is capped by the amount number
		// when that is 0 or more.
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
		// The add button starts disabled until updatePassengerAddButton sees a name and a positive
		// distance.
		buttonModel.setEnabled(false);
		buttonModel.setVisibility(viewMode ? EVisibility.GONE : EVisibility.VISIBLE);
		model.addField(R.id.passengerAddButton, buttonModel);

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
		// Trip mode reads the distance field. Otherwise the number editor's value is used while
		// either editor is not GONE, falling back to the time editor when the number is 0; e.g.
		// number 0 and time 90 give 90, which is minutes, not hours.
		double amountValue = 0;
		EditNumberFieldModel amountNumber = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.amountNumberField);
		EditTimeFieldModel amountTime = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.group_order_hours_amount);
		EditNumberFieldModel amountKmGpsTravelLog = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_distance_edit);

		if (isTripMode(controlModel)) {
			amountValue = amountKmGpsTravelLog.getValue() != null ? amountKmGpsTravelLog.getValue().doubleValue() : 0;
		} else {
			if (amountNumber != null && (!amountNumber.getVisibility().equals(EVisibility.GONE) || !amountTime.getVisibility().equals(EVisibility.GONE))) {
				amountValue = amountNumber.getValue() != null ? amountNumber.getValue().doubleValue() : 0;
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

		// An existing non-empty list is reused. Otherwise stored text is split by BlobParserUTL
		// into alternating items: even positions are names and odd positions distances, e.g. x,
		// 12.5, y, 3 gives two rows. A trailing name without a distance is dropped.
		if (fieldFromId == null || fieldFromId.getElements().isEmpty()) {
			// ListFieldModel fieldFromId is null or empty
			if (tidAnnetVO != null && tidAnnetVO.getPassasjerNavnKm() != null) {
				// Array of passenger field models to contain the name and km of each passenger.
				ArrayList<ListItemButtonFieldModel> passFieldModelStr = new ArrayList<>();
				List<String> passengers = BlobParserUTL.parseData(tidAnnetVO.getPassasjerNavnKm(), false);
				String passName = "";
				double passKm;
				int iCount = 0;
				for (String item: passengers) {
					if (iCount%2 == 0) {
						passName = item;        // Name is the first value
					} else {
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
					// Without stored passengers, a single trip supplies its passengers; any other
					// case starts an empty list.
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
		// Info is mandatory only for info-required codes outside trip mode.
		infoText.setMaxLength(getMaxLengthForHCInfo());
		if (salaryCodeVO.isInfoKreves() && !isTripMode(controlModel)) {
			// Info is not required when editing a trip.
			infoText.addValidator(new BlankValidator());
		}
		infoText.setEnabled(!viewMode);
		formScreenModel.addField(R.id.infoField, infoText);

		// This page's start/stop group shows when the code does not require times, the inverse of
		// the main form's group.
		initInfoStartAndStopDateGroup(formScreenModel, tidAnnetVO, salaryCodeVO, controlModel, R.id.startDateField, R.id.stopDateField, R.id.createTidAnnetButton, !salaryCodeVO.isTidKreves());

		ButtonFieldModel descriptionModel = new ButtonFieldModel();
		formScreenModel.addField(R.id.createOrderNote, descriptionModel);
		// Group 7 places the create and description buttons together as a button row.
		updateCreateDescriptionButtonVisibility(formScreenModel, controlModel, R.id.createOrderNote, !salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE);
		formScreenModel.addToGroup(7, R.id.createTidAnnetButton, FormFragment.GroupType.BUTTONS);
		formScreenModel.addToGroup(7, R.id.createOrderNote, FormFragment.GroupType.BUTTONS);

		addDefaultSubscreenToolbarModel(formScreenModel, !viewMode);
		initNavigationBar(formScreenModel,
				isTripMode(controlModel) ? R.string.screen_title_orderhoursandcostadd_info_trip : R.string.screen_title_orderhoursandcostadd_info,
				getBackButtonText(controlModel));
		return formScreenModel;
	}

	private FormScreenModel getCalculateDistance(FormControlModel controlModel) {
		FormScreenModel formScreenModel = new FormScreenModel(R.layout.all_calculate_distance);
		SettingsVO settings = _settingsCacheBLL.getSettings();

		ButtonFieldModel useTripDistance = new ButtonFieldModel();
		formScreenModel.addField(R.id.useTripButton, useTripDistance);

		ButtonFieldModel routeFromOffice = new ButtonFieldModel();
		// Both office buttons are hidden when both office address lines are blank.
		routeFromOffice.setVisibility(StringUTL.isBlank(settings.getAvdAdresse1()) && StringUTL.isBlank(settings.getAvdAdresse2()) ? EVisibility.GONE : EVisibility.VISIBLE);
		formScreenModel.addField(R.id.fromOfficeButton, routeFromOffice);

		ButtonFieldModel linearDistanceFromOffice = new ButtonFieldModel();
		linearDistanceFromOffice.setVisibility(StringUTL.isBlank(settings.getAvdAdresse1()) && StringUTL.isBlank(settings.getAvdAdresse2()) ? EVisibility.GONE : EVisibility.VISIBLE);
		formScreenModel.addField(R.id.linearDistanceOfficeToTripStop, linearDistanceFromOffice);

		ToggleFieldModel calculateRoundtrip = new ToggleFieldModel();
		// The round-trip toggle shows only with isGuardSystem, and
		// updateDistanceAndDurationFromCalculate ignores it while hidden.
		calculateRoundtrip.setVisibility(TravelLogServiceUTL.isGuardSystem() ? EVisibility.VISIBLE : EVisibility.GONE);
		formScreenModel.addField(R.id.calculateRoundtripSwitch, calculateRoundtrip);

		LabelFieldModel officeAddressLabel = new LabelFieldModel();
		formScreenModel.addField(R.id.officeAddressLabel, officeAddressLabel);

		LabelFieldModel officeAddress = new LabelFieldModel(new Label());
		formScreenModel.addField(R.id.officeAddress, officeAddress);

		ButtonFieldModel getGpsCoordinates = new ButtonFieldModel();
		formScreenModel.addField(R.id.updateCurrentLocationButton, getGpsCoordinates);

		// Fills the address label and enables the office buttons from the office settings.
		updateCoordinatesDependant(formScreenModel);

		return formScreenModel;
	}
	
	//*********************************************Other cost page********************************************************

	// Show models for other costs (parking, toll road, ferry)
	private FormScreenModel getOtherCosts(FormControlModel controlModel, TidAnnetVO tidAnnetVO, List<Long> employeeIds, OrdreVO ordreVO) {
		FormScreenModel formScreenModel = new FormScreenModel(R.layout.form_other_costs);
		// Amounts start from the trip only when there is exactly one; otherwise 0.
		TravelLogTrip trip = isSingleTripMode(controlModel) ? getFirstTrip(controlModel) : null;

		// Each cost picker is given the stored entry's main salary code as its default.
		long defaultSalaryCodeId = tidAnnetVO != null ? tidAnnetVO.getIdLonn() : 0;

		ButtonFieldModel parkingSalaryCodeButton = getSalaryCodeButton(ESalaryCodeFilterUTL.PARKING, isTripMode(controlModel), false, isViewMode(controlModel));
		formScreenModel.addField(R.id.order_hours_and_cost_add_salary_picker_parking_component, parkingSalaryCodeButton);
		formScreenModel.addToGroup(3, R.id.order_hours_and_cost_add_salary_picker_parking_component);
		updateSalaryCodeButton(
				controlModel, parkingSalaryCodeButton, ordreVO, employeeIds, false, defaultSalaryCodeId,
				false);

		LabelFieldModel parkingModel = new LabelFieldModel();
		parkingModel.setVisibility(parkingSalaryCodeButton.getVisibility());
		formScreenModel.addField(R.id.parkingLabel, parkingModel);
		// Cost amounts are whole numbers and get a NotNullValidator only while visible; label and
		// value copy their picker's visibility, and toll road and ferry below follow the same
		// pattern.
		EditNumberFieldModel parkingValueModel = new EditNumberFieldModel(Double.valueOf(trip != null ? trip.getParking() : 0.0));
		parkingValueModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		parkingValueModel.setEnabled(!isViewMode(controlModel));
		parkingValueModel.setVisibility(parkingSalaryCodeButton.getVisibility());
		if (EVisibility.VISIBLE.equals(parkingModel.getVisibility())) {
			parkingValueModel.addValidator(new NotNullValidator<>());
		}
		formScreenModel.addField(R.id.parkingAmountField, parkingValueModel);
		formScreenModel.addToGroup(3, R.id.parkingAmountField);

		// See equivalent code above
		ButtonFieldModel tollRoadSalaryCodeButton = getSalaryCodeButton(ESalaryCodeFilterUTL.TOLL_ROAD, isTripMode(controlModel), false, isViewMode(controlModel));
		formScreenModel.addField(R.id.order_hours_and_cost_add_salary_picker_toll_road_component, tollRoadSalaryCodeButton);
		formScreenModel.addToGroup(4, R.id.order_hours_and_cost_add_salary_picker_toll_road_component);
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
		formScreenModel.addField(R.id.order_hours_and_cost_add_salary_picker_ferry_component, ferrySalaryCodeButton);
		formScreenModel.addToGroup(5, R.id.order_hours_and_cost_add_salary_picker_ferry_component);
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

    /**
     * Holds a route distance already divided by 1000 and the duration as the trip service returned
     * it.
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
     * A preset list plus the index of the preset selected by default.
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
        // First shown when the start field exists at all.
        calculateModel.setVisibility(formScreenModel.getFieldFromId(startDateId) == null ? EVisibility.GONE : EVisibility.VISIBLE); // GONE if not present
        // If a salary code is picked, the button is only shown for time based codes in edit mode
        if (salaryCodeVO != null) {
            boolean hideCalc = (viewMode || salaryCodeVO.getEnhet() != ESalaryCodeUnitUTL.TIME.getCode() || !visible);
            calculateModel.setVisibility(hideCalc ? EVisibility.GONE : EVisibility.VISIBLE);
            // A code that requires times hides the button whatever else holds; e.g. a TIME code
            // outside view mode with its group visible is still hidden when it requires times.
            if (salaryCodeVO.isTidKreves()) {
                calculateModel.setVisibility(EVisibility.GONE);
            }
        }
        Date start = startDateModel.getValue();
        Date stop = stopDateModel.getValue();

        // Enabled only when both dates are set and start is not after stop
        calculateModel.setEnabled(start != null && stop != null && (start.equals(stop) || start.before(stop)));
        // Marked dirty on every call so the screen picks up the enabled state.
        calculateModel.setDirty(true);
    }

    // Make the date-fields either visible or invisible
    // Sets valid start and stop date if using validation
    private void updateInfoStartAndStopDate(FormScreenModel model, boolean viewMode, boolean required, int startDateId, int stopDateId, boolean visible) {
        // Every call starts from a clean field: required off, validators and notifiers dropped,
        // visibility set.
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) model.getFieldFromId(startDateId);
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

        SalaryCodeVO salaryCodeVO = getSalaryCode(model, R.id.form_hours_and_cost_add_sc_button);
        // Add validators if visible (they have been removed above if there was a change)
        if (visible && salaryCodeVO.getAllowEndBeforeStart() == 0) {
            // With getAllowEndBeforeStart 0, each date is checked against the other; a group for
            // codes that require times uses the two-argument validator, the other group the
            // three-argument form.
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
        // Validators are cleared before visibility changes, and a blank check is added back only
        // for a visible field of an info-required code outside trip mode.
        AFieldModel infoModel = formScreenModel.getFieldFromId(infoControlId);
        if (infoModel != null) {
            infoModel.clearValidators(); // We clean any validators as they might be changed when deactivating/activating
            infoModel.setVisibility(visible ? EVisibility.VISIBLE : EVisibility.GONE);
            if (salaryCodeVO.isInfoKreves() && !isTripMode(controlModel) && visible) {
                infoModel.addOrReplaceValidator(new BlankValidator());
            }
            infoModel.setDirty(true);
        }
    }

    /**
     * The info page's description button shows when info is not required and the main one when it
     * is; both still pass the checks in updateCreateDescriptionButtonVisibility.
     */
    private void updateInfoTextDependants(FormScreenModel formScreenModel, FormControlModel controlModel) {
        SalaryCodeVO salaryCodeVO = getSalaryCode(formScreenModel, R.id.form_hours_and_cost_add_sc_button);
        updateCreateDescriptionButtonVisibility(formScreenModel, controlModel, R.id.createOrderNote, !salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE);
        updateCreateDescriptionButtonVisibility(formScreenModel, controlModel, R.id.hours_and_costs_controlCreateDescription_model, salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE);
    }

    /**
     * Shown only when asked to and when the info text is non-blank, the screen is neither trip nor
     * quick list mode, and getEnBeskrivelse is 0. The button is marked dirty only when its
     * visibility actually changes.
     */
    private void updateCreateDescriptionButtonVisibility(FormScreenModel formScreenModel, FormControlModel controlModel, int layoutId, EVisibility visibility) {
        String infoTextModelText = getInfo(formScreenModel);
        ButtonFieldModel createDescriptionButtonModel = (ButtonFieldModel) formScreenModel.getFieldFromId(layoutId);
        if (createDescriptionButtonModel != null) {

            EVisibility isVisible = createDescriptionButtonModel.getVisibility();
            EVisibility visibilityToBe;
            if (visibility == EVisibility.VISIBLE && !StringUTL.isBlank(infoTextModelText) && !isTripMode(controlModel) && !isQuickListMode(controlModel) && SettingsCacheBLL.getInstance().getSettings().getEnBeskrivelse() == 0) {
                visibilityToBe = EVisibility.VISIBLE;
            } else {
                visibilityToBe = EVisibility.GONE;
                createDescriptionButtonModel.setVisibility(visibilityToBe);
            }
            createDescriptionButtonModel.setVisibility(visibilityToBe);
            createDescriptionButtonModel.setDirty(isVisible != visibilityToBe);
        }
    }

    private void initInfoStartAndStopDateGroup(FormScreenModel model, TidAnnetVO tidAnnetVO, SalaryCodeVO salaryCodeVO, FormControlModel controlModel, int startDateId, int stopDateId, int calculateId, boolean visible) {
        boolean viewMode = isViewMode(controlModel);
        Date startDate, stopDate;

        // Trips supply the first start and last end, except that isGuardSystem leaves both empty.
        if (isTripMode(controlModel)) {
            List<TravelLogTrip> trips = getTrips(controlModel);
            if (TravelLogServiceUTL.isGuardSystem()) {
                startDate = null;
                stopDate = null;
            } else {
                startDate = trips.get(0).getStartTime();
                stopDate = trips.get(trips.size() - 1).getEndTime();
            }
        } else if ((tidAnnetVO != null) && (((controlModel.getMode() == FormControlModel.Mode.COPY) && _settingsLocalCacheBLL.rememberDate())
                || (controlModel.getMode() == FormControlModel.Mode.EDIT)
                || (controlModel.getMode() == FormControlModel.Mode.VIEW))) {
            // A stored entry supplies its times in EDIT and VIEW, and in COPY when remember-date
            // is on.
            startDate = tidAnnetVO.getStartTid();
            stopDate = tidAnnetVO.getSluttTid();
        } else {
            startDate = null;
            stopDate = null;
            // If configured, the start defaults to the previous stop when that was today
            if (AppConfigUTL.getInstance().isDefaultStartIsPreviousStop() && salaryCodeVO.isTidKreves() && visible) {
                // With the previous-stop option, a code that requires times and a visible group, a
                // stop stored by saveLastStopDate earlier today becomes the start; 0 or a stop on
                // another day leaves it empty.
                long lastStopDateLong = AppConfigUTL.getInstance().getNextHCStartDate();
                if (lastStopDateLong > 0) {
                    Date lastStopDate = new Date(lastStopDateLong);
                    if (DateUTL.compareDate(lastStopDate, new Date()) == 0) {
                        startDate = lastStopDate;
                    }
                }
            }
        }
        EditDateTimeFieldModel startDateModel = new EditDateTimeFieldModel(startDate, DateTimeMode.DATETIME);
        // An empty picker opens on the current time without setting a value.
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
        // Quick list mode hides both dates and the calculate button.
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
        // Quick list mode keeps the button hidden; otherwise updateCalculateButton decides
        // visibility and enabled state.
        model.addField(calculateId, calculateModel);
        if (isQuickListMode(controlModel)) {
            calculateModel.setVisibility(EVisibility.GONE);
        } else {
            updateCalculateButton(model, salaryCodeVO, viewMode, startDateId, stopDateId, calculateId, visible);
        }
    }

    /**
     * Every form build goes through getPageModel; the IVO must be a TidAnnetVO or null.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        return getPageModel((TidAnnetVO) vo, controlModel);
    }

    public static void setTimeUnitButtonsHours(EditTimeFieldModel model, SalaryCodeVO salaryCodeVO) {
        ButtonsInfo<TimeValueModel> buttonsInfo = getTimeUnitButtonsInfoHours(salaryCodeVO);
        model.setUnitButtons(buttonsInfo.getButtons());
        model.setDefaultUnitButton(buttonsInfo.getDefaultButton());
    }

    /**
     * Values are minutes. HOLIDAY and SICKLEAVE codes get 8, 7:30, 7, 1 and 0:30 hours with index
     * 0 (8 hours) as default; other codes drop 7 for 0:15 and default to index 2, the one hour
     * button.
     */
    public static ButtonsInfo<TimeValueModel> getTimeUnitButtonsInfoHours(SalaryCodeVO salaryCodeVO) {
        List<TimeValueModel> buttons = new ArrayList<>();
        int defaultButton;

        if (salaryCodeVO != null
                && (salaryCodeVO.getHoursType() == EHoursTypeUTL.HOLIDAY.getCode()
                || salaryCodeVO.getHoursType() == EHoursTypeUTL.SICKLEAVE.getCode())) {
            buttons.add(new TimeValueModel("8", (long) 480));
            buttons.add(new TimeValueModel("7:30", (long) 450));
            buttons.add(new TimeValueModel("7", (long) 420));
            buttons.add(new TimeValueModel("1", (long) 60));
            buttons.add(new TimeValueModel("0:30", (long) 30));
            defaultButton = 0;
        } else {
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

    /**
     * The same presets as decimal hours, e.g. 7:30 becomes 7.5, with the same default indexes.
     */
    public static ButtonsInfo<NumberValueModel> getTimeUnitButtonsInfoNumbers(SalaryCodeVO salaryCodeVO) {
        List<NumberValueModel> buttons = new ArrayList<>();
        int defaultButton;

        if (salaryCodeVO != null
                && (salaryCodeVO.getHoursType() == EHoursTypeUTL.HOLIDAY.getCode()
                || salaryCodeVO.getHoursType() == EHoursTypeUTL.SICKLEAVE.getCode())) {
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

    /**
     * A positive extra value goes first and shifts the presets, while the default index stays 3:
     * it selects 1 without an extra value and 5 with one.
     */
    public static ButtonsInfo<NumberValueModel> getKilometerUnitButtonsInfo(double extraValue) {
        List<NumberValueModel> buttons = new ArrayList<>();
        int defaultButton = 3;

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
        // Never in trip mode. Otherwise always, except a new entry in add or add-multiple mode
        // with a zero amount, so leaving an untouched new form saves nothing.
        return (!(isAddMode(controlModel) || isAddMultipleMode(controlModel)) || (getAmountValue(screenModel, controlModel)) != 0) && !isTripMode(controlModel);
    }

    @Override
    public void beforeOpenSubscreen(FormScreenModel screenModel, FormControlModel controlModel, int formId) {
        if ((controlModel.getMode() != FormControlModel.Mode.VIEW)
                && (controlModel.getMode() != FormControlModel.Mode.ADD_FROM_TRIPS)
                && (formId == R.layout.control_travel_log_trip_closest)) {
            // Only when opening the closest-trip layout outside VIEW and ADD_FROM_TRIPS, and only
            // for a new entry or quick list add.
            if ((controlModel.getPrimaryId() == 0) || (controlModel.getMode() == FormControlModel.Mode.QUICK_LIST_ADD)) {
                // Fill blank from/to address fields with the office and the order addresses.
                EditStringFieldModel addrFromButton = (EditStringFieldModel) screenModel.getFieldFromId(R.id.fromField);
                EditStringFieldModel addrToButton = (EditStringFieldModel) screenModel.getFieldFromId(R.id.toField);

                if (addrFromButton != null && StringUTL.isBlank(addrFromButton.getValue())) {
                    // A blank from field gets the office address.
                    SettingsVO settingsVO = _settingsCacheBLL.getSettings();
                    String fromString = StringUTL.formatAddress("", settingsVO.getAvdAdresse1(), settingsVO.getAvdGateNummer(), settingsVO.getAvdAdresse2(), "", settingsVO.getAvdPostnr(), settingsVO.getAvdPoststed(), "", true, false, true, false);
                    addrFromButton.setValue(fromString);
                }
                if (addrToButton != null && StringUTL.isBlank(addrToButton.getValue())) {
                    long orderId;
                    // A blank to field gets the order's work address; quick list mode takes the
                    // order from the primary id, other modes from the picker, and 0 leaves the
                    // field blank.
                    if ((controlModel.getMode() == FormControlModel.Mode.QUICK_LIST_ADD)) {
                        orderId = controlModel.getPrimaryId();
                    } else {
                        ButtonFieldModel orderPickerButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.group_order_order_id);
                        orderId = orderPickerButton.getSubscreenData().getPickedModel().getPickedId();
                    }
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
        return new AddressModel(0, settings.getAvdAdresse1(), settings.getAvdGateNummer(), null, settings.getAvdAdresse2(), settings.getAvdPostnr(), settings.getAvdPoststed(), null, null, null, 0, 0);
    }

    public void updateAddressCoordinates(long latitude, long longitude) {
            _settingsCacheBLL.setOfficeLocation(latitude, longitude);
    }

    /**
     * Route from the office to the first trip. A null answer is raised as a wrong server response
     * format. The distance is divided by 1000, e.g. 12500 becomes 12.5.
     */
    public OrderHoursAndCostAddBLL.RouteDistanceResult getRouteDistanceFromOffice(FormControlModel controlModel) throws HandymanException {
        TravelLogTrip trip = getFirstTrip(controlModel);
        SettingsVO settings = _settingsCacheBLL.getSettings();
        TripDistance distance = GpsTravelLogBLL.getTravelLogService().getRouteDistanceFromOffice(trip,
                GpsUTL.convertCoordinate(settings.getAvdLatitude()),
                GpsUTL.convertCoordinate(settings.getAvdLongitude()));
        if (distance == null) {
            throw new HandymanException(HandymanExceptionTypeUTL.WRONG_SERVER_RESPONSE_FORMAT);
        }
        return new OrderHoursAndCostAddBLL.RouteDistanceResult(1.0 * distance.getDistance() / 1000, distance.getDuration());
    }

    /**
     * Sets the route button as the only OK result and resets the other two buttons.
     */
    public void updateRouteDistance(FormScreenModel formScreenModel, double distance, long duration) {
        ButtonFieldModel useTripDistanceButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.useTripButton);
        ButtonFieldModel routeFromOfficeButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fromOfficeButton);
        ButtonFieldModel linearDistanceFromOfficeButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.linearDistanceOfficeToTripStop);
        useTripDistanceButton.getActionData().setResultNumber(null);
        useTripDistanceButton.getActionData().setResultSerializable(null);
        useTripDistanceButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);

        routeFromOfficeButton.getActionData().setResultNumber(distance);
        routeFromOfficeButton.getActionData().setResultSerializable(duration);
        routeFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);
        linearDistanceFromOfficeButton.getActionData().setResultNumber(null);
        linearDistanceFromOfficeButton.getActionData().setResultSerializable(null);
        linearDistanceFromOfficeButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
    }

    /**
     * Straight-line distance from the office to the first trip, divided by 1000 like the route
     * distance.
     */
    public double getLinearDistanceFromOffice(FormControlModel controlModel) throws HandymanException {
        TravelLogTrip trip = getFirstTrip(controlModel);
        SettingsVO settings = _settingsCacheBLL.getSettings();
        return 1.0 * GpsTravelLogBLL.getTravelLogService().getLinearDistanceFromOffice(trip,
                GpsUTL.convertCoordinate(settings.getAvdLatitude()),
                GpsUTL.convertCoordinate(settings.getAvdLongitude())).getDistance() / 1000;
    }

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
		ButtonFieldModel routeDistButton = (ButtonFieldModel) form.getFieldFromId(R.id.fromOfficeButton);
		// No duration is stored with the straight-line result, so only distance fields change when
		// it is applied.
		ButtonFieldModel lengdeDistButton = (ButtonFieldModel) form.getFieldFromId(R.id.useTripButton);
		ButtonFieldModel linearDistButton = (ButtonFieldModel) form.getFieldFromId(R.id.linearDistanceOfficeToTripStop);

		routeDistButton.getActionData().setResultNumber(null);
		routeDistButton.getActionData().setResultSerializable(null);
		routeDistButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);
		lengdeDistButton.getActionData().setResultNumber(null);
		lengdeDistButton.getActionData().setResultSerializable(null);
		lengdeDistButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_NOT_STARTED);

		// Set linear distance as result
		linearDistButton.getActionData().setResultNumber(linearDistance);
		linearDistButton.getActionData().setResultSerializable(null);
		linearDistButton.getActionData().setStatus(ButtonFieldModel.ActionStatus.ACTION_OK);
	}

	/**
	 * Defines the back button text to use. If the screen is set in QuickList mode, use the Cancel button text, otherwise use the back button
	 * text.
	 */
	protected int getBackButtonText(FormControlModel model) {
		return isQuickListMode(model) ? R.string.general_cancel : R.string.general_back;
	}

	/**
	 * The possible maximum quantity types timlinjer based on the salary code selected.
	 */
	public static enum MaxQuantityPerPeriod {
		/**
		 * Selects which limit getMaxQuantityPerDayOrWeekOkMessage checks.
		 */
		MaxQuantityPerDay, MaxQuantityPerWeek, MaxQuantityPerMonth
	}

	@Override
	public long getOrderForRealStartDateDialog(FormControlModel model, FormScreenModel form) {
		// Returns the picked order, or 0 when none is picked or displayRealStartDateDialog returns
		// false.
		long pickedOrder = ((ButtonFieldModel) form.getFieldFromId(R.id.group_order_order_id)).getSubscreenData().getPickedModel()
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

		EditNumberFieldModel numberFieldModel = (EditNumberFieldModel) form.getFieldFromId(R.id.amountNumberField);

		// Entered hours come from the number editor when visible, else the time editor's minutes
		// divided by 60, e.g. 450 becomes 7.5.
		if (numberFieldModel.getVisibility().equals(EVisibility.VISIBLE)) {
			enteredAmountOfHours = numberFieldModel.getValue().doubleValue();
		} else {
			EditTimeFieldModel timeFieldModel = (EditTimeFieldModel) form.getFieldFromId(R.id.group_order_hours_amount);
			enteredAmountOfHours = timeFieldModel.getValue().doubleValue() / 60.0;
		}

		String lastLocalId = (String) model.getParameter("com.velreza.handyman.LAST_LOCAL_ID");
		double amountOfHours = _timelistePVL.getAmountOfHours(personId, 0, date, lastLocalId);

		// The stored hours for the date plus the entered hours must be at most 24; salary code 0
		// is passed to the store query.
		return (amountOfHours + enteredAmountOfHours <= 24);
	}

	private String getDateString(FormScreenModel form) {
		String result = "";

		EditDateTimeFieldModel dateTimeFieldModel = (EditDateTimeFieldModel) form.getFieldFromId(R.id.date);

		// Empty string when the date field is absent.
		if (dateTimeFieldModel != null) {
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

		// A limit of 0 for the requested period means no limit and returns null.
		if (!(type == MaxQuantityPerPeriod.MaxQuantityPerDay && selectedInfo.getMaxQuantityPerDay() == 0)
				&& !(type == MaxQuantityPerPeriod.MaxQuantityPerWeek && selectedInfo.getMaxQuantityPerWeek() == 0)
				&& !(type == MaxQuantityPerPeriod.MaxQuantityPerMonth && selectedInfo.getMaxQuantityPerMonth() == 0)) {
			// Get date value
			String date = getDateString(form);
			EditDateTimeFieldModel dateTimeFieldModel = (EditDateTimeFieldModel) form.getFieldFromId(R.id.date);

			// Get hours&minutes value
			double enteredAmountOfHours;

			EditNumberFieldModel numberFieldModel = (EditNumberFieldModel) form.getFieldFromId(R.id.amountNumberField);

			if (numberFieldModel.getVisibility().equals(EVisibility.VISIBLE)) {
				enteredAmountOfHours = numberFieldModel.getValue().doubleValue();
			} else {
				EditTimeFieldModel timeFieldModel = (EditTimeFieldModel) form.getFieldFromId(R.id.group_order_hours_amount);
				enteredAmountOfHours = timeFieldModel.getValue().doubleValue() / 60.0;
			}

			double maxAllowedQuantity;
			String lastLocalId = (String) model.getParameter("com.velreza.handyman.LAST_LOCAL_ID");
			double amountOfHours;
			// The month total uses the week query with month bounds; the week total uses the week
			// from its first to last day; the day total uses the date string.
			if (type == MaxQuantityPerPeriod.MaxQuantityPerMonth) {
				Date startMonth = DateUTL.getFirstDayOfGivenMonth(dateTimeFieldModel.getValue());
				Date endMonth = DateUTL.getLastDayOfGivenMonth(startMonth);
				amountOfHours = _timelistePVL.getAmountOfHoursForWeek(personId, selectedInfo.getIdLonn(), startMonth, endMonth, lastLocalId);
			} else {
				if (type == MaxQuantityPerPeriod.MaxQuantityPerWeek) {
					Date startWeek = DateUTL.getFirstDayOfGivenWeek(dateTimeFieldModel.getValue());
					Date endWeek = DateUTL.getLastDayOfGivenWeek(startWeek);
					amountOfHours = _timelistePVL
							.getAmountOfHoursForWeek(personId, selectedInfo.getIdLonn(), startWeek, endWeek, lastLocalId);
				} else {
					amountOfHours = _timelistePVL.getAmountOfHours(personId, selectedInfo.getIdLonn(), date, lastLocalId);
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

			// Only a total strictly above the limit fails; e.g. limit 8, stored 6 and entered 3
			// give 9 > 8 and a message showing the remaining 2.
			if (amountOfHours + enteredAmountOfHours > maxAllowedQuantity) {
				if (type == MaxQuantityPerPeriod.MaxQuantityPerDay) {
					// Day messages omit the date for today; week and month messages choose this or
					// that period by comparing the entry date with the current week or month.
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

		String lastLocalId = (String) model.getParameter("com.velreza.handyman.LAST_LOCAL_ID");

		// A limit of 0 means none. The message appears once usage has already reached the limit,
		// e.g. limit 2 with 2 uses blocks a third.
		if (selectedInfo.getMaxTimesPerDay() > 0) {
			long timesPerDayUsed = _timelistePVL.getMaxTimesPerSC(date, personId, selectedInfo.getIdLonn(), lastLocalId);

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
		// Only with both the reminder and the restrict-after-last settings on. When today is past
		// the last reminder day, or is that day and past its time, the earliest date is today
		// minus the day-of-week number, keeping the current time of day; e.g. day number 3 gives
		// three days ago.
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
		// 4 is the id this method gives its warnings; when the previous confirmation has it, that
		// one is marked cancelled and null is returned.
		if (previousConfirmation != null && previousConfirmation.getId() == 4) {
			previousConfirmation.setStatus(SaveConfirmation.Status.CANCELLED);
		} else {
			result = super.getSaveConfirmation(form, model, st, previousConfirmation);

			// Runs only when the base checks raised nothing and the mode is not add-multiple.
			if (result == null && !isAddMultipleMode(model)) {

				long wantedSalaryCodeId = PickerUTL.getSelectedId((ButtonFieldModel) form.getFieldFromId(R.id.form_hours_and_cost_add_sc_button));

				if (wantedSalaryCodeId != 0) {
					// The picked salary code is stored as the last used before the checks run.
					_settingsLocalCacheBLL.setSistLonnsart(wantedSalaryCodeId);

					SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(wantedSalaryCodeId);
					if (salaryCode != null) {
						ButtonFieldModel employeeCodePicker = (ButtonFieldModel) form.getFieldFromId(R.id.group_order_employee_ans_id);
						// The employee comes from the single picker; nothing picked gives 0.
						long personId = PickerUTL.getSelectedId(employeeCodePicker);

						// skip the amountOfHours (hours&costs & timliste) overlap check
						boolean skipAmountOfHoursCheck = true;
						if (skipAmountOfHoursCheck || isAmountOfHoursOk(model, form, personId)) {
							// Checks run in turn, times per day, then quantity per day, week and
							// month, and the first breach becomes confirmation 4.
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
		// Stores the main stop time for initInfoStartAndStopDateGroup, or 0 when that field is
		// hidden or empty, which switches the previous-stop default off. addSingleEntry calls this
		// once per entry it processes.
		if (form.getFieldFromId(R.id.form_hours_and_cost_add_time_stop_time).isVisible()) {
			localStopDate = ((EditDateTimeFieldModel) form.getFieldFromId(R.id.form_hours_and_cost_add_time_stop_time)).getValue();
		}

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
		EditStringFieldModel infoText = new EditStringFieldModel(tidAnnetVO != null ? tidAnnetVO.getInfo() : "", AEditFieldModel.LineMode.MULTILINE);
		infoText.setDictionaryType(EDictionaryTypeUTL.HOURS_COSTS);
		infoText.setMaxLength(getMaxLengthForHCInfo());

		// Mandatory only for info-required codes outside trip mode; the label differs in trip
		// mode.
		if (salaryCodeVO.isInfoKreves() && !isTripMode(model)) {
			infoText.addValidator(new BlankValidator());
		}

		infoText.setEnabled(!isViewMode(model));

		infoText.setVisibility(visibility);

		if (showLabel) {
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
		// The order must be in the cache. Builds the order string, a space and the order number,
		// falling back to the entry's numeric order id when the number is blank, then ", customer"
		// and ", info" when non-blank; e.g. prefix P, number 1043, customer X and info Y give "P
		// 1043, X, Y".
		OrdreVO selectedOrder = OrderCacheBLL.getInstance().getOrder(h.getOrdrenummer());
		StringBuilder result = new StringBuilder(getString(R.string.HoursAndCosts_Order));
		result.append(" ")
				.append(StringUTL.isBlank(selectedOrder.getOrdrenummer()) ? h.getOrdrenummer() : selectedOrder.getOrdrenummer());

		if (!StringUTL.isBlank(selectedOrder.getKundeNavn())) {
			result.append(", ").append(selectedOrder.getKundeNavn());
		}
		if (!StringUTL.isBlank(h.getInfo())) {
			result.append(", ").append(h.getInfo());
		}

		return result.toString();
	}
}
