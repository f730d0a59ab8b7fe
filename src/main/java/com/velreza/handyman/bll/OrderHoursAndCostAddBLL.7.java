package com.velreza.handyman.bll;
import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.bll.picker.MultiEmployeeLabelFormatter;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.validation.ButtonMultiPickerEmptyValidator;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.travellog.TravelLogTrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderHoursAndCostAddBLL extends AFormListBLL {

    private class EmployeeNotifier implements Validator {
        private ButtonFieldModel employeePicker;

        private EmployeeNotifier(ButtonFieldModel employeePicker) {
            this.employeePicker = employeePicker;
        }

        @Override
        public boolean validate(Object notifying) {
            // Returns false only when an employee is picked, isHPCTidAnnetAdvarsel is on and the
            // picked id differs from getIdAns; every other case, including nothing picked, counts
            // as true. The null checks must stay in this order so each getter is safe.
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

        @Override
        public boolean validate(Object notifying) {
            // check if orderId is selected
            return subscreen.getSubscreenData() != null && subscreen.getSubscreenData().getPickedModel() != null
                    && subscreen.getSubscreenData().getPickedModel().getPickedId() != null
                    && subscreen.getSubscreenData().getPickedModel().getPickedId() != 0;
        }
    }

    private static class DateNotifier implements Validator<Date> {
        @Override
        public boolean validate(Date notifying) {
            // True only when the chosen date is today, so the date field's notifier fires when
            // today is picked or left.
            return DateUTL.isToday(notifying);
        }
    }

    /**
     * Both amount fields are always added to group 1 so they can be found by id later; only one of
     * them is shown at a time.
     */
    private void initAmount(FormScreenModel formScreenModel, FormControlModel controlModel,
                            SalaryCodeVO salaryCodeVO, TidAnnetVO tidAnnetVO, boolean mileageEmployee) {

        EditTimeFieldModel amountHoursModel = new EditTimeFieldModel(0L);
        amountHoursModel.setDefaultUnitButton((int) getDefaultTimeInterval());

        EditNumberFieldModel amountNumberModel = new EditNumberFieldModel(0.0);

        formScreenModel.addField(R.id.group_order_hours_amount, amountHoursModel);
        formScreenModel.addField(R.id.group_order_number_amount, amountNumberModel);

        formScreenModel.addToGroup(1, R.id.group_order_hours_amount);
        formScreenModel.addToGroup(1, R.id.group_order_number_amount);

        // In trip mode both fields stay hidden and get no label, value or unit buttons.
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
        // With no tidAnnetVO the value is null, which leaves the current field values unchanged.
        // The fields are editable only when the employee is neither a mileage employee nor in view
        // mode.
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
        // This method is static, so it reads the settings through the singleton rather than the
        // instance cache.
        final SettingsCacheBLL settingsCacheBLL = SettingsCacheBLL.getInstance();
        final int amountLabelId = OrderHoursAndCostAddBLL.getAmountFieldLabel((int) salaryCode.getEnhet(), (int) salaryCode.getHoursType());

        // A hidden quantity always counts as 1.
        if (salaryCode.getHideQuantity() != 0) {
            // This also replaces a null value, so a hidden quantity is always written to the
            // field.
            value = 1.0;
        }

        // Hours-and-minutes input is used only for TIME units with an hours type below
        // ADDITIONAL_HOURS and the setting on. Every other case uses the number field.
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() && salaryCode.getHoursType() < EHoursTypeUTL.ADDITIONAL_HOURS.getCode()
                && settingsCacheBLL.isHoursAndMinutesInput()) {
            amountNumberModel.setVisibility(EVisibility.GONE);
            amountHoursModel.setVisibility(salaryCode.getHideQuantity() == 0 ? EVisibility.VISIBLE : EVisibility.GONE);
            amountHoursModel.setLabel(new Label(amountLabelId));
            if (value != null) {
                // Converts hours to whole minutes, rounding to the nearest one; for example 1.5 h
                // gives 90 and 0.01 h gives 1.
                amountHoursModel.setValue(Math.round(value * 60));
            }
        } else {
            amountHoursModel.setVisibility(EVisibility.GONE);
            amountNumberModel.setVisibility(salaryCode.getHideQuantity() == 0 ? EVisibility.VISIBLE : EVisibility.GONE);
            amountNumberModel.setLabel(new Label(amountLabelId));
            // Old unit buttons are cleared first, so repeated updates do not pile up buttons from
            // a previous salary code.
            amountNumberModel.getUnitButtons().clear();
            amountNumberModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
            if (value != null) {
                amountNumberModel.setValue(value);
            }
        }

        // Which model gets the unit buttons depends only on the unit and the input setting, not on
        // the hours type checked above.
        if (ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet()) {
            if (settingsCacheBLL.isHoursAndMinutesInput()) {
                OrderHoursAndCostAddBLL.setTimeUnitButtonsHours(amountHoursModel, salaryCode);
            } else {
                OrderHoursAndCostAddBLL.setTimeUnitButtonsNumber(amountNumberModel, salaryCode);
            }
        } else if (ESalaryCodeUnitUTL.KILOMETERS.getCode() == salaryCode.getEnhet()) {
            OrderHoursAndCostAddBLL.setKilometerUnitButtons(amountNumberModel, 0.0);
        }

        amountHoursModel.setEnabled(editable);
        amountNumberModel.setEnabled(editable);

        // Both fields are marked dirty because either one may have changed visibility, label or
        // value.
        amountHoursModel.setDirty(true);
        amountNumberModel.setDirty(true);
    }

    private void initDate(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO, long lastOrderId) {
        Date date;
        // && binds tighter than ||, so the stored date is used only when a record exists and the
        // mode is EDIT, VIEW, or COPY with rememberDate on.
        if (tidAnnetVO != null && (controlModel.getMode() == FormControlModel.Mode.COPY && _settingsLocalCacheBLL.rememberDate()
                || controlModel.getMode() == FormControlModel.Mode.EDIT || controlModel.getMode() == FormControlModel.Mode.VIEW)) {
            date = tidAnnetVO.getDato();
        } else if (_settingsLocalCacheBLL != null && _settingsLocalCacheBLL.getSettingsLocal().getHuskDato() != 0
                && AppConfigUTL.getInstance().getHourAndCostOrderLastId() == controlModel.getSecondaryId()
                && AppConfigUTL.getInstance().getHourAndCostOrderLastId() != 0) {
            // The last used date is reused only when remembering is enabled and the last order id
            // is non-zero and matches this form's secondary id.
            date = AppConfigUTL.getInstance().getHourAndCostOrderLastDate();
        } else {
            date = new Date();
        }

        EditDateTimeFieldModel dateModel = new EditDateTimeFieldModel(date, DateTimeMode.DATE);
        dateModel.setEnabled(!isViewMode(controlModel));
        dateModel.addNotifier(new DateNotifier()); // notifies when today date is selected/deselected
        dateModel.setVisibility(isTripMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);

        // A minimum date is set only when a time input restriction exists; otherwise the date is
        // unbounded.
        Date timeInputRestrictionMinValue = getTimeInputRestrictDate();
        if (timeInputRestrictionMinValue != null) {
            dateModel.setMinValue(timeInputRestrictionMinValue);
        }

        formScreenModel.addField(R.id.group_order_date, dateModel);
    }

    private void initOrder(FormScreenModel formScreenModel, FormControlModel controlModel, OrdreVO ordreVO, boolean orderEmployee) {
        ButtonFieldModel pickOrderButton;
        if (ordreVO != null && ordreVO.getIdOrdre() != 0) {
            // order is provided
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            subscreenData.getPickedModel().setPickedId(ordreVO.getIdOrdre());
            // The secondary id is set here because initDate and initEmployee compare against it.
            controlModel.setSecondaryId(ordreVO.getIdOrdre());

            pickOrderButton = new ButtonFieldModel<Long>(StringUTL.getOrderPickerButtonLabel(ordreVO.getIdOrdre(),
                    ordreVO.getOrdrenummer(), ordreVO.getKundeNavn()), subscreenData
            );
            // A preset order can be changed only by an order employee.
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

        // Both branches get the same picker setup: locked orders hidden, the order list fragment,
        // and a check that a non-zero order is picked.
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

        // The single picker is used only outside multiple mode; -1 is passed when there is no
        // existing record.
        ButtonFieldModel employeePicker = getEmployeePicker(!employeeMultiplePickerVisible, tidAnnetVO != null ? tidAnnetVO.getIdAns() : -1);

        if (tidAnnetVO != null) {
            PickerUTL.selectItem(employeePicker, tidAnnetVO.getIdAns());
        } else {
            // The last user is preselected only for new records and only when its id is positive.
            Long idAnsLast = (Long) controlModel.getParameter("com.velreza.handyman.LAST_USER_ID");
            if (idAnsLast != null && idAnsLast > 0) {
                PickerUTL.selectItem(employeePicker, idAnsLast);
            }
        }

        // This can only narrow the enabled state from the picker, never widen it.
        employeePicker.setEnabled(employeePicker.isEnabled() && !isViewMode(controlModel));
        employeePicker.addNotifier(new EmployeeNotifier(employeePicker));
        formScreenModel.addField(R.id.group_order_employee_ans_id, employeePicker);
        formScreenModel.addToGroup(1, R.id.group_order_employee_ans_id);
        // Outside trip mode exactly one of the two employee pickers is visible; in trip mode both
        // are hidden. Both are always added so lookups by id succeed.
        employeePicker.setVisibility(!employeeMultiplePickerVisible && !isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);

        PickerParameters pickerParameters = PickerUTL.getEmployeePickerParameters(
                0L, true, new MultiEmployeeLabelFormatter(), EmployeePickerBLL.EmployeeType.NORMAL);
        ButtonFieldModel employeeMultiplePicker = PickerUTL.getPicker(pickerParameters);
        // The list stays empty, so the multiple picker starts with nothing selected; the owner is
        // only ranked first, not selected.
        List<Long> selectedOwner = new ArrayList<>();
        long owner = SettingsCacheBLL.getInstance().getEmployeeId();
        if (owner != 0L) {
            pickerParameters.addItemIdWithHighPriority(owner);
        }
        // This validator rejects an empty multiple selection.
        employeeMultiplePicker.addValidator(new ButtonMultiPickerEmptyValidator(employeeMultiplePicker));
        PickerUTL.selectItems(employeeMultiplePicker, selectedOwner);

        formScreenModel.addField(R.id.group_order_employee_multiple_ans_id, employeeMultiplePicker);
        formScreenModel.addToGroup(1, R.id.group_order_employee_multiple_ans_id);
        employeeMultiplePicker.setVisibility(employeeMultiplePickerVisible && !isTripMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);

        // The employee picker opens automatically only in multiple mode when an order was preset
        // and the secondary id is set.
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
        // Expects the multiple picker that initEmployee always adds.
        ButtonFieldModel employeeMultiplePicker = formScreenModel.getFieldFromId(R.id.group_order_employee_multiple_ans_id);

        PickerUTL.selectItems(employeeMultiplePicker, selectedEmployees);

        updateEmployeeDependant(formScreenModel, controlModel);
    }

    private void initNavigationBar(FormScreenModel formScreenModel, int screenTitleId, int backButtonTitleId) {
        NavigationBarModel navigationBarModel;
        // An existing bar is reused, and setChanged marks it for redraw.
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

    private List<Long> getCurrentEmployeeIds(FormScreenModel screenModel, FormControlModel controlModel) {
        List<Long> employeeIds;
        // In multiple mode the list can be empty. In single mode an empty selection falls back to
        // the settings' own id, which means the list returned by getSelectedIds must be mutable.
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
        return DateUTL.getTimeDifferenceInHours(start, stop, 12);
    }

    private String getInfo(FormScreenModel formScreenModel) {
        EditStringFieldModel infoModel = getInfoTextModel(formScreenModel);
        return infoModel != null ? (String) infoModel.getValue() : null;
    }

    private EditStringFieldModel getInfoTextModel(FormScreenModel formScreenModel) {
        EditStringFieldModel infoModel = formScreenModel.getFieldFromId(R.id.group_order_info_value);
        // Falls back to the travel log info field when the order info field is missing or not
        // visible; the result is null if neither exists.
        if (infoModel == null || !infoModel.getVisibility().equals(EVisibility.VISIBLE)) {
            infoModel = formScreenModel.getFieldFromId(R.id.group_travellog_info_value);
        }
        return infoModel;
    }

    private boolean createDescriptionRecord(FormScreenModel form, OrdreVO order, int buttonId) {
        String info = getInfo(form);
        ButtonFieldModel descrButton = form.getFieldFromId(buttonId);
        String dateString;
        // A blank button value means no timestamp was stored yet, so the current time is used in
        // database format.
        if (StringUTL.isBlank((String) descrButton.getValue())) {
            // no timestamp yet, use the current time
            dateString = DateUTL.getDbDateTimeString(new Date());
        } else {
            dateString = (String) descrButton.getValue();
        }
        boolean result = createDescription(info, order.getIdOrdre(), dateString, false);
        // The button status mirrors the result so the UI can show success or failure.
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
        // Only -1 loads the amount from the fields. Any other negative value passes through and
        // removes the max limit in updateMaxValue.
        if (newAmount == -1) {
            newAmount = getAmountValue(formScreenModel, controlModel);
        }

        EditNumberFieldModel badRoadField = formScreenModel.getFieldFromId(R.id.group_order_amount_bad_road);
        updateMaxValue(badRoadField, newAmount);
        setKilometerUnitButtons(badRoadField, newAmount);
        // Bad road and trailer km are only lowered to the new amount, never raised; for example,
        // with an amount of 40, a value of 55 becomes 40 and a value of 20 stays 20.
        if (badRoadField.getValue() > newAmount) {
            badRoadField.setValue(newAmount);
        }

        //Update trailer text fields.
        EditNumberFieldModel trailerField = formScreenModel.getFieldFromId(R.id.group_mileage_trailer_amount);
        updateMaxValue(trailerField, newAmount);
        setKilometerUnitButtons(trailerField, newAmount);
        if (trailerField.getValue() > newAmount) {
            trailerField.setValue(newAmount);
        }

        //Update pass kms field.
        EditNumberFieldModel passKmsField = formScreenModel.getFieldFromId(R.id.group_order_passenger_km);
        updateMaxValue(passKmsField, newAmount);
        setKilometerUnitButtons(passKmsField, newAmount);
        // Unlike the two fields above, passenger km is always set to the new amount.
        passKmsField.setValue(newAmount);
    }

    private void updateMaxValue(EditNumberFieldModel editNumberModel, double value) {
        editNumberModel.setMaxValue(value >= 0 ? value : null);
        editNumberModel.setDirty(true);
        // Clearing all validators first keeps only one range validator, but any other validators
        // on the field are dropped as well.
        editNumberModel.clearValidators();
        editNumberModel.addOrReplaceValidator(new RangeValidator(null, editNumberModel.getMaxValue()));
    }

    private void updateTrailerScreenButton(FormScreenModel formScreenModel) {
        EditNumberFieldModel trailerKm = formScreenModel.getFieldFromId(R.id.group_mileage_trailer_amount);
        ButtonFieldModel trailerScreenButtonFieldModel = formScreenModel.getFieldFromId(R.id.group_order_trailer_view_btn);
        // Nothing happens if either field is missing. The icon depends only on whether trailer km
        // is above zero.
        if (trailerKm != null && trailerScreenButtonFieldModel != null) {
			trailerScreenButtonFieldModel.setIcon(new com.velreza.handyman.ui.model.Icon(trailerKm.getValue() > 0 ?
					2130837761 : 2130837736));
        }
    }

    private void updatePassengersScreenButton(FormScreenModel formScreenModel, FormControlModel controlModel, TidAnnetVO tidAnnetVO) {
        ListFieldModel listModel = formScreenModel.getFieldFromId(R.id.group_passenger_list);
        ButtonFieldModel passengersScreenButtonFieldModel = formScreenModel.getFieldFromId(R.id.group_order_passenger_btn);
        // A missing button is created; an existing one is marked dirty so its new label and icon
        // are shown.
        if (passengersScreenButtonFieldModel == null) {
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            subscreenData.setSubScreenId(R.layout.button_field_subscreen);
            passengersScreenButtonFieldModel = new ButtonFieldModel<Long>(subscreenData);
        } else {
            passengersScreenButtonFieldModel.setDirty(true);
        }
        // The count comes from the passenger list if it has entries, then from the record's
        // getAntallPass, then from the first trip in single trip mode, and otherwise is 0. The
        // second and third cases replace the button model with a new one.
        if (listModel != null && listModel.getElements() != null && listModel.getElements().size() > 0) {
            passengersScreenButtonFieldModel.setIcon(new com.velreza.handyman.ui.model.Icon(2130837761));
            passengersScreenButtonFieldModel.setLabel(new Label(getString(R.string.Passasjerer_Passengers) + " (" + listModel.getElements().size() + ")"));
        } else if (tidAnnetVO != null && tidAnnetVO.getAntallPass() > 0) {
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            subscreenData.setSubScreenId(R.layout.button_field_subscreen);
            passengersScreenButtonFieldModel = new ButtonFieldModel<Long>(new Icon(R.drawable.ic_passenger_list_off_black_24px_two),
                    new Label(getString(R.string.Passasjerer_Passengers) + "(" + tidAnnetVO.getAntallPass() + ")"), subscreenData);
        } else if (isSingleTripMode(controlModel)) {
            ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
            TravelLogTrip trip = getFirstTrip(controlModel);
            long passCount = 0;
            if (trip != null) {
                passCount = trip.getPassengersCount();
            }
            subscreenData.setSubScreenId(R.layout.button_field_subscreen);
            passengersScreenButtonFieldModel = new ButtonFieldModel<Long>(new Icon(R.drawable.ic_passenger_list_off_black_24px_two),
                    new Label(getString(R.string.Passasjerer_Passengers) + "(" + passCount + ")"), subscreenData);
        } else {
            passengersScreenButtonFieldModel.setIcon(new com.velreza.handyman.ui.model.Icon(2130837736));
            passengersScreenButtonFieldModel.setLabel(new Label(getString(R.string.Passasjerer_Passengers) + " (0)"));
        }

        formScreenModel.addField(R.id.group_order_passenger_btn, passengersScreenButtonFieldModel);
    }

    /**
     * A value from the record takes precedence over the trip. If there is neither a record nor
     * single trip mode, the result is 0.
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

}
