/*
 * Drives a form for timer work in three modes: starting a travel, work or break timer, stopping
 * the running timer of one type, and editing or viewing the registrations a stopped timer
 * produced. disassemble builds the field tree from the control model's mode and parameters,
 * validate re-derives dependent fields when one field changes, and save writes a TimerVO (start),
 * new TidAnnetVO and TimelisteVO rows (stop) or updates existing rows (registration). In
 * registration mode, disassemble stores the hour and mileage registration ids as control-model
 * parameters, and save reads them back, so disassemble must run before save. activateTask sets
 * _appointmentsChanged, which startBackgroundSync reads afterwards to pick the kind of sync.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.TaskPVL;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.dal.TimerPVL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.DateRangeValidator;
import com.velreza.handyman.ui.validation.NotNullValidator;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.ui.view.form.ValueInputDialog;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.FieldModelUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.utl.enums.EAutoTimerTaskActivationUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.AppointmentVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.TimelisteVO;
import com.velreza.handyman.vo.TimerVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BLL for TimersStartTimerSimple screen.
 */
public class TimersStartTimerSimpleBLL extends AFormListBLL {

    /**
     * Used only to turn each hour or mileage registration, together with its order, into the
     * TimelisteVO row written next to it.
     */
    private OrderHoursAndCostAddBLL hoursAndCostsAddBLL = new OrderHoursAndCostAddBLL();
    /**
     * Persistence helpers for timers, tasks, registrations and time lists, each created once per
     * instance and shared by all methods here.
     */
    private TimerPVL timerPVL = new TimerPVL();
    private TaskPVL taskPVL = new TaskPVL();
    private TidAnnetPVL tidAnnetPVL = new TidAnnetPVL();
    private TimelistePVL timelistePVL = new TimelistePVL();

    /**
     * Set to true only by activateTask when a different task was activated, and read by
     * startBackgroundSync to request a task-status sync instead of the timer sync; it is not
     * cleared anywhere in this class.
     */
    private boolean _appointmentsChanged = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // Passes no VO because disassemble loads everything it needs, running timer or stored
        // registrations, from the control model.
        return disassemble(null, controlModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // Start mode: the form becomes a new TimerVO with id 0, which is saved and then used to
        // update remembered defaults and, depending on settings, the active task.
        if (isStartMode(controlModel)) {
            TimerVO timer = (TimerVO) assemble(screenModel, controlModel);

            //Remove seconds in start timer time control
            timer.setStartTime(DateUTL.RemoveSeconds(timer.getStartTime()));

            // saveTimer returns the stored id, and it is written back so the in-memory timer
            // matches the saved row.
            long timerId = timerPVL.saveTimer(timer);
            timer.setIdTimer(timerId);

            OrdreVO order = getCurrentOrder(screenModel);
            // Remembers the timer's salary code and income category under its type in
            // AppConfigUTL, so the next start of the same type preselects them through
            // getLastUsedSalaryCode and getLastUsedIncomeCategory.
            setLastUsedSalaryCode(timer);
            setLastUsedIncomeCategory(timer);

            if (!isStartBreakMode(controlModel)) { //do not prefill order for breaks
                _settingsLocalCacheBLL.setLastUsedOrder(order.getIdOrdre());
            }
            // With TRAVEL_WORK the condition holds for every timer type, breaks included; with
            // TRAVEL or WORK it holds only when the timer type matches. For example, WORK
            // activation plus a travel timer activates nothing.
            EAutoTimerTaskActivationUTL taskActivation = _settingsCacheBLL.getSettings().getAutoTimerTaskActivation();
            if (EAutoTimerTaskActivationUTL.TRAVEL_WORK.equals(taskActivation)
                    || (EAutoTimerTaskActivationUTL.TRAVEL.equals(taskActivation) && TimerTypeUTL.TRAVEL.equals(timer.getType()))
                    || (EAutoTimerTaskActivationUTL.WORK.equals(taskActivation) && TimerTypeUTL.WORK.equals(timer.getType()))) {
                activateTask(timer.getfROrder());
            }
        }
        // Stop mode: the running timer of the mode's type is turned into an hour registration,
        // plus an optional mileage registration, each with its own time-list row, before the timer
        // is deleted.
        if (isStopMode(controlModel)) {
            TimerVO timer = getTimer(controlModel);

            TidAnnetVO hourRegistration = getHourRegistration(screenModel, controlModel, timer);
            // The order is looked up by getOrdrenummer, which getHourRegistration fills with the
            // timer's order id, so the time list is derived from the same order the timer was
            // running on.
            TimelisteVO timeList = hoursAndCostsAddBLL.getTimeliste(hourRegistration, _orderCacheBLL.getOrder(hourRegistration.getOrdrenummer()));
            tidAnnetPVL.insert(Arrays.asList(hourRegistration));
            timelistePVL.insert(Arrays.asList(timeList));
            // The remembered values come from the timer as it was started, not from the salary
            // code or income category picked on the stop form.
            setLastUsedSalaryCode(timer);
            setLastUsedIncomeCategory(timer);

            // Null when no mileage salary code is selected (picker id 0), in which case only the
            // hour rows are written.
            TidAnnetVO mileageRegistration = getMileageRegistration(screenModel, hourRegistration);
            if (mileageRegistration != null) {
                TimelisteVO mileageTimeList = hoursAndCostsAddBLL.getTimeliste(mileageRegistration, _orderCacheBLL.getOrder(mileageRegistration.getOrdrenummer()));
                tidAnnetPVL.insert(Arrays.asList(mileageRegistration));
                timelistePVL.insert(Arrays.asList(mileageTimeList));
            }

            // Runs after all inserts, so if an insert throws, the timer is not deleted and stays
            // running.
            timerPVL.deleteTimer(timer.getIdTimer());

        }

        // Registration mode: the stored registrations are reloaded by the ids disassemble put into
        // the control model, overwritten from the form, and written back together with freshly
        // derived time-list rows.
        if (isRegistrationMode(controlModel)) {
            TidAnnetVO hourRegistration = getExistingHourRegistration(controlModel);
            updateHourRegistration(screenModel, controlModel, hourRegistration);
            List<TidAnnetVO> registrations = new ArrayList<>();
            registrations.add(hourRegistration);
            List<TimelisteVO> timeLists = new ArrayList<>();
            TimelisteVO hourTimeList = hoursAndCostsAddBLL.getTimeliste(hourRegistration, _orderCacheBLL.getOrder(hourRegistration.getOrdrenummer()));
            timeLists.add(hourTimeList);

            // Only an existing mileage registration is updated here; registration mode never
            // creates a new one even if a mileage salary code is picked.
            TidAnnetVO mileageRegistration = getExistingMileageRegistration(controlModel);
            if (mileageRegistration != null) {
                updateMileageRegistration(screenModel, mileageRegistration, hourRegistration);
                registrations.add(mileageRegistration);
                TimelisteVO mileageTimeList = hoursAndCostsAddBLL.getTimeliste(mileageRegistration, _orderCacheBLL.getOrder(mileageRegistration.getOrdrenummer()));
                timeLists.add(mileageTimeList);
            }
            tidAnnetPVL.update(registrations);
            timelistePVL.update(timeLists);
        }
    }

    /**
     * Copies the form's start time, order, salary code and income category onto a timer. Start
     * mode reads the editDateTime_Date field, other modes read editDateTime_StartTime; a hidden
     * date field means the current time is used.
     */
    private void updateTimer(FormScreenModel model, FormControlModel controlModel, TimerVO timer) {
        EditDateTimeFieldModel date;
        if (isStartMode(controlModel)) {
            date = (EditDateTimeFieldModel) model.getFieldFromId(R.id.editDateTime_Date);
        } else {
            date = (EditDateTimeFieldModel) model.getFieldFromId(R.id.editDateTime_StartTime);
        }
        SalaryCodeVO salaryCode = getSalaryCode(model, R.id.button_SalaryCode);
        Date startTime = date.isVisible() ? date.getValue() : new Date();
        // Milliseconds are cleared here; save clears the seconds afterwards as well.
        startTime = DateUTL.RemoveMiliSeconds(startTime);
        timer.setStartTime(startTime);

        OrdreVO order = getCurrentOrder(model);

        // Without a picked order the timer keeps its existing order fields, which for a new timer
        // from assemble are their defaults.
        if (order != null) {
            timer.setfROrder(order.getIdOrdre());
            timer.setOrdreNummer(order.getOrdrenummer());
            timer.setKundeNavn(order.getKundeNavn());
        }
        timer.setfRSalaryCode(salaryCode.getIdLonn());
        ButtonFieldModel incomeCategoryButton = (ButtonFieldModel) model.getFieldFromId(R.id.IncomeCategoryPicker);
        // Stays 0 when the picker is missing or hidden, which updateIncomeCategory does unless
        // income categories exist and the salary code's unit is TIME.
        long categoryId = 0;
        if (incomeCategoryButton != null && incomeCategoryButton.isVisible()) {
            categoryId = PickerUTL.getSelectedId(incomeCategoryButton);
        }
        timer.setFrIncomeCategory(categoryId);
    }

    /**
     * Assemble FormScreen to specified VO model (TimerVO)
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        // Builds an unsaved timer: real start is now without milliseconds, both stop times null,
        // type from the mode, then form values, employee, optional task id and empty text fields.
        TimerVO timer = new TimerVO();
        timer.setIdTimer(0); //we saving it first time so 0 is correct

        Date realDate = DateUTL.RemoveMiliSeconds(Calendar.getInstance().getTime());
        timer.setRealStartTime(realDate);
        timer.setStopTime(null);
        timer.setRealStopTime(null);

        // Travel start mode gives TRAVEL, work start mode gives WORK, and every other mode falls
        // through to BREAK.
        timer.setType(isStartTravelMode(controlModel) ? TimerTypeUTL.TRAVEL : (isStartWorkMode(controlModel) ? TimerTypeUTL.WORK : TimerTypeUTL.BREAK));

        updateTimer(model, controlModel, timer);

        timer.setfREmployee(_settingsCacheBLL.getEmployeeId());

        // Only when a TASK_ID parameter is present; otherwise the task reference is left at its
        // default.
        if (isCalledFromTaskList(controlModel)) {
            timer.setfRTask(getTaskId(controlModel));
        }

        timer.setStartMileage(0);
        timer.setStopMileage(0);
        timer.setInfo("");
        timer.setKB1("");
        timer.setKB2("");
        timer.setFase("");


        return timer;
    }

    /**
     * Returns minutes between the start and stop fields after rounding by the salary code's rule,
     * or 0 when either field is absent, as in start mode. Callers divide by 60 for hours, so 90
     * minutes becomes 1.5.
     */
    public double getDurationInMinutes(FormScreenModel screenModel, SalaryCodeVO salaryCode) {
        EditDateTimeFieldModel startDate = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editDateTime_StartTime);
        EditDateTimeFieldModel stopDate = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editDateTime_StopTime);
        return (startDate != null && stopDate != null) ? DateUTL.roundMinutesBySalaryCode(DateUTL.getTimeDifferenceInMinutes(startDate.getValue(), stopDate.getValue()), salaryCode) : 0;
    }

    /**
     * Overwrites an hour registration from the form: times without seconds, salary code, income
     * category, duration, info text, groupings, rate and equipment. Used both for new
     * registrations in stop mode and for existing ones in registration mode.
     */
    private void updateHourRegistration(FormScreenModel screenModel, FormControlModel controlModel, TidAnnetVO hourRegistration) {
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editDateTime_StartTime);
        EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editDateTime_StopTime);
        EditNumberFieldModel rateModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.edit_Rate);

        Date startDate = startDateModel.getValue();
        Date stopDate = stopDateModel.getValue();

        //Remove seconds in start timer time control
        startDate = DateUTL.RemoveSeconds(startDate);
        // The trimmed dates go to the VO, but setAntall below is computed from the field values as
        // entered, seconds included.
        stopDate = DateUTL.RemoveSeconds(stopDate);

        SalaryCodeVO salaryCode = getSalaryCode(screenModel, R.id.button_SalaryCode);
        hourRegistration.setIdLonn(salaryCode.getIdLonn());

        ButtonFieldModel incomeCategoryButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.IncomeCategoryPicker);
        long categoryId = 0;
        if (incomeCategoryButton != null && incomeCategoryButton.isVisible()) {
            categoryId = PickerUTL.getSelectedId(incomeCategoryButton);
        }
        hourRegistration.setFrIncomeCategory(categoryId);

        // The registration is dated by its stop time, so a span from 23:30 to 00:45 is dated on
        // the second day.
        hourRegistration.setDato(stopDate);
        hourRegistration.setStartTid(startDate);
        hourRegistration.setSluttTid(stopDate);
        // Hours as a fraction: a rounded duration of 75 minutes gives 1.25.
        hourRegistration.setAntall(getDurationInMinutes(screenModel, salaryCode) / 60.0);

        EditStringFieldModel infoText = (EditStringFieldModel) screenModel.getFieldFromId(R.id.edit_RequiredInfoText);
        // The required info field is shown only when the salary code demands info (see
        // updateSalaryCodeDependant); otherwise the text comes from the edit_InfoText field, and a
        // hidden field yields an empty string.
        if (!infoText.isVisible()) {
            infoText = (EditStringFieldModel) screenModel.getFieldFromId(R.id.edit_InfoText);
        }
        hourRegistration.setInfo(infoText.isVisible() ? infoText.getValue() : "");
        saveGroupings(screenModel, controlModel, hourRegistration);
        // The rate field holds 0 whenever updateRateModel has hidden it, so codes without a
        // required rate store 0 here.
        hourRegistration.setSats(rateModel.getValue().doubleValue());
        ButtonFieldModel equipment = (ButtonFieldModel) screenModel.getFieldFromId(R.id.button_Equipment);
        long selectedId = PickerUTL.getSelectedId(equipment);
        // A picked equipment id is used, with negative ids stored as 0; with nothing picked (id 0)
        // the order's own installation is copied instead.
        if (equipment != null && selectedId != 0) {
            selectedId = selectedId > 0 ? selectedId : 0;
            hourRegistration.setFRInstallation(selectedId);
        } else {
            hourRegistration.setFRInstallation(OrderCacheBLL.getInstance().getOrder(hourRegistration.getOrdrenummer()).getFRInstallation());
        }
    }

    /**
     * Must run after the hour registration is updated, because it copies that registration's
     * times, order, employee, appointment, info and grouping fields onto the mileage entry.
     */
    private void updateMileageRegistration(FormScreenModel screenModel, TidAnnetVO mileageRegistration, TidAnnetVO hourRegistration) {
        EditNumberFieldModel mileage = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.edit_Mileage);
        // The mileage amount is stored as setAntall, in the unit the settings chose for the field
        // label.
        mileageRegistration.setAntall(mileage.getValue().doubleValue());

        ButtonFieldModel mileageSalaryCodeModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.button_MileageSalaryCode);
        long mileageSalaryCodeId = PickerUTL.getSelectedId(mileageSalaryCodeModel);
        mileageRegistration.setIdLonn(mileageSalaryCodeId);

        updateMileageRegistrationFromHourRegistration(mileageRegistration, hourRegistration);
    }

    /**
     * Keeps a mileage entry aligned with its hour entry so both share the same times and
     * references; getInitialHourRegistration later finds such pairs by these identical times.
     */
    private void updateMileageRegistrationFromHourRegistration(TidAnnetVO mileageRegistration, TidAnnetVO hourRegistration) {
        mileageRegistration.setReellStartTid(hourRegistration.getReellStartTid());
        mileageRegistration.setReellSluttTid(hourRegistration.getReellSluttTid());
        mileageRegistration.setDato(hourRegistration.getDato());
        mileageRegistration.setStartTid(hourRegistration.getStartTid());
        mileageRegistration.setSluttTid(hourRegistration.getSluttTid());
        mileageRegistration.setOrdrenummer(hourRegistration.getOrdrenummer());
        mileageRegistration.setIdAns(hourRegistration.getIdAns());
        mileageRegistration.setFRAppointment(hourRegistration.getFRAppointment());
        mileageRegistration.setInfo(hourRegistration.getInfo());
        mileageRegistration.setKB1(hourRegistration.getKB1());
        mileageRegistration.setKB2(hourRegistration.getKB2());
        mileageRegistration.setFase(hourRegistration.getFase());
    }

    /**
     * Builds a new hour registration from the running timer: a new record id, a local id from the
     * current time, the timer's real start and now as real stop, then the form values through
     * updateHourRegistration.
     */
    private TidAnnetVO getHourRegistration(FormScreenModel screenModel, FormControlModel controlModel, TimerVO timer) {
        Calendar localTime = Calendar.getInstance();
        // Milliseconds are cleared so the real stop time and the local id derive from the same
        // whole-second instant.
        localTime.set(Calendar.MILLISECOND, 0);

        TidAnnetVO hourRegistration = new TidAnnetVO();
        hourRegistration.setIdTid(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_HOURSANDCOST));

        hourRegistration.setLokalID(_settingsLocalCacheBLL.getLocalId(localTime.getTime()));
        hourRegistration.setReellStartTid(timer.getRealStartTime());
        hourRegistration.setReellSluttTid(localTime.getTime());
        hourRegistration.setOrdrenummer(timer.getfROrder());
        // Provisional only: updateHourRegistration replaces it with the salary code picked on the
        // form.
        hourRegistration.setIdLonn(timer.getfRSalaryCode());
        hourRegistration.setIdAns(_settingsCacheBLL.getEmployeeId());
        hourRegistration.setFRAppointment(timer.getfRTask());
        updateHourRegistration(screenModel, controlModel, hourRegistration);
        return hourRegistration;
    }

    /**
     * Returns null when the mileage salary code picker has id 0. Otherwise builds a new entry with
     * the next record id, the entered mileage and the picked code, copying the rest from the hour
     * registration.
     */
    private TidAnnetVO getMileageRegistration(FormScreenModel screenModel, TidAnnetVO hourRegistration) {
        ButtonFieldModel mileageSalaryCodeModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.button_MileageSalaryCode);
        long mileageSalaryCodeId = PickerUTL.getSelectedId(mileageSalaryCodeModel);
        EditNumberFieldModel mileage = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.edit_Mileage);
        TidAnnetVO mileageRegistration;
        if (mileageSalaryCodeId == 0) {
            mileageRegistration = null;
        } else {
            Calendar localTime = Calendar.getInstance();
            localTime.setTime(hourRegistration.getReellSluttTid());
            // The local id is taken one second after the hour registration's real stop, so
            // getLocalId gets a different time than it got for the hour registration in the same
            // save.
            localTime.add(Calendar.SECOND, 1);

            mileageRegistration = new TidAnnetVO();
            mileageRegistration.setIdTid(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_HOURSANDCOST));

            mileageRegistration.setLokalID(_settingsLocalCacheBLL.getLocalId(localTime.getTime()));
            mileageRegistration.setAntall(mileage.getValue().doubleValue());
            mileageRegistration.setIdLonn(mileageSalaryCodeId);
            updateMileageRegistrationFromHourRegistration(mileageRegistration, hourRegistration);
        }
        return mileageRegistration;
    }

    /**
     * Does nothing when the active task already belongs to the order. Otherwise the current active
     * task, if any, is moved back to eAS_Started and stored, the first task of the order is
     * activated, and _appointmentsChanged is set.
     */
    private void activateTask(long orderId) {
        AppointmentVO activeTask = taskPVL.getActiveTask();
        if (activeTask == null || activeTask.getFrOrdre() != orderId) {
            //first deactivate previous active task
            if (activeTask != null) {
                activeTask.setTaskStatus(EAppointmentStatusUTL.eAS_Started.getCode());
                // A task still flagged as new keeps that flag; any other flag becomes the changed
                // flag.
                activeTask.setChangeFlag(activeTask.getChangeFlag() != EAppointmentChangeFlagUTL.eAppointmentNew.getCode() ? EAppointmentChangeFlagUTL.eAppointmentChanged.getCode() : EAppointmentChangeFlagUTL.eAppointmentNew.getCode());
                taskPVL.updateTask(activeTask);
            }
            taskPVL.activateFirstTask(orderId);
            _appointmentsChanged = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // Runs the base validations, then refreshes the fields that depend on the one that
        // changed. It always returns false, and a null changedId throws NullPointerException when
        // unboxed for the switch.
        super.validate(screenModel, changedId, controlModel); //do default validations
        switch (changedId) {
            case R.id.editDateTime_StartTime:
            case R.id.editDateTime_StopTime:
                updateStartStopDateDependant(screenModel, controlModel);
                break;
            case R.id.button_SalaryCode:
                updateSalaryCodeDependant(screenModel, controlModel);
                break;
            case R.id.Order_PickerField:
                updateOrderDependant(screenModel, controlModel);
                break;
            case R.id.button_MileageSalaryCode:
                updateMileageSalaryCodeDependant(screenModel, controlModel);
                break;
        }
        return false;
    }

    /**
     * Builds the whole screen for the current mode and throws IllegalArgumentException for any
     * other mode. Registration mode loads the stored registration pair, stop mode loads the
     * running timer, and the dependent fields are filled in by the update calls at the end.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        if (!isStartMode(controlModel) && !isStopMode(controlModel) && !isRegistrationMode(controlModel)) {
            throw new IllegalArgumentException("Not supported mode");
        }
        TimerVO timer = null;
        TidAnnetVO hourRegistration = null;
        if (isRegistrationMode(controlModel)) {
            hourRegistration = getInitialHourRegistration(controlModel);
        }

        if (isStopMode(controlModel)) {
            timer = getTimer(controlModel);
        }

        if (timer != null) {
            // Making the timer's order the secondary id disables the order picker below and stops
            // it from opening automatically.
            controlModel.setSecondaryId(timer.getfROrder());
        }

        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setTitle(getTitle(controlModel));
        navigationBarModel.setChanged(true);
        rootModel.setNavigationBarModel(navigationBarModel);

        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(R.id.button_Cancel, EVisibility.VISIBLE);
        // Because && binds tighter than ||, save is shown in stop mode or in registration mode
        // that is not view-only.
        toolbarModel.addButton(R.id.button_Save, isStopMode(controlModel) || isRegistrationMode(controlModel) && !isRegistrationViewMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
        if (isRegistrationMode(controlModel)) {
            toolbarModel.getButton(R.id.button_Save).setLabel(new Label(R.string.res_0x7f0a0009_s_update));
        }
        toolbarModel.addButton(R.id.button_DeleteTimer, isStopMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
        rootModel.setToolBarModel(toolbarModel);

        // Resolved once and reused for the picker's preselection and for the equipment model.
        long orderId = getInitialOrderId(controlModel);

        ButtonFieldModel.SubscreenData orderPickerSubscreenData = new ButtonFieldModel.SubscreenData(FragmentType.ORDER_DATA_LIST);
        orderPickerSubscreenData.getPickedModel().setPickedId(orderId);
        Map<String, Serializable> orderPickerExtras = new HashMap<>();
        // The order list subscreen is opened with all three of these flags set to false.
        orderPickerExtras.put("SHOW_FINISHED_ORDERS", false);
        orderPickerExtras.put("SHOW_LOCKED_ORDERS", false);
        orderPickerExtras.put("SHOW_FREE_ORDERS", false);
        orderPickerSubscreenData.setExtras(orderPickerExtras);
        ButtonFieldModel orderPickerButton = new ButtonFieldModel(orderPickerSubscreenData);
        SettingsVO settings = _settingsCacheBLL.getSettings();
        // Opens the picker automatically only in start mode with no preset order and when the
        // setting is above 0.
        if (settings.getStoppeklokkeVelgOrdre() > 0 && isStartMode(controlModel) && controlModel.getSecondaryId() == 0) {
            rootModel.setAutoClickId(R.id.Order_PickerField);
        }
        orderPickerButton.setEnabled(!isRegistrationMode(controlModel) && controlModel.getSecondaryId() == 0);
        rootModel.addField(R.id.Order_PickerField, orderPickerButton);
        rootModel.addToGroup(1, R.id.Order_PickerField);

        // Fails whenever the picked id does not resolve to a cached order with that same id.
        orderPickerButton.addValidator(new OrderValidator(rootModel));

        // Filters the offered salary codes by mode; the field is read-only in view mode.
        ButtonFieldModel salaryCodeButton = getSalaryCodeButton(getSalaryCodeFilter(controlModel), false, false, isRegistrationViewMode(controlModel));
        rootModel.addField(R.id.button_SalaryCode, salaryCodeButton);
        rootModel.addToGroup(1, R.id.button_SalaryCode);

        long incomeCategory;
        // Prefers the running timer's category, then the registration's, then the last one
        // remembered for the timer type.
        if (timer != null) {
            incomeCategory = timer.getFrIncomeCategory();
        } else if (hourRegistration != null) {
            incomeCategory = hourRegistration.getFrIncomeCategory();
        } else {
            incomeCategory = getLastUsedIncomeCategory(controlModel);
        }

        ButtonFieldModel incomeCategoryButton = getIncomeCategoryPicker(incomeCategory);
        incomeCategoryButton.setEnabled(!isViewMode(controlModel));
        rootModel.addField(R.id.IncomeCategoryPicker, incomeCategoryButton);
        rootModel.addToGroup(1, R.id.IncomeCategoryPicker);

        // Shown only in start mode; it starts at the timer's start in stop mode, otherwise at now.
        EditDateTimeFieldModel date = new EditDateTimeFieldModel(getInitialDate(controlModel, timer));
        date.setVisibility((isStartMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE));
        // The provider is asked each time, so the upper bound is the current time when the dialog
        // opens, not when the form was built.
        date.setMaxValueProvider(new ValueInputDialog.ValueProvider<Date>() {
            @Override
            public Date getValue() {
                return new Date();
            }
        });
        // Each template gets ": %s" appended for the offending value to be substituted.
        String greatTemplate = getString(R.string.res_0x7f0a0157_i_start_time_too_great) + ": %s";
        date.setGreatTemplate(greatTemplate);
        String lessTemplate = getString(R.string.res_0x7f0a01a5_i_start_time_too_less) + ": %s";
        date.setLessTemplate(lessTemplate);
        rootModel.addField(R.id.editDateTime_Date, date);
        rootModel.addToGroup(1, R.id.editDateTime_Date);

        // Start and stop fields are shown in stop and registration modes and are read-only in view
        // mode; updateStartStopDateDependant later sets their final enabled state.
        EditDateTimeFieldModel startDate = new EditDateTimeFieldModel(getInitialStartDate(controlModel, timer, hourRegistration));
        startDate.setVisibility(isStartMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);
        startDate.setEnabled(!isRegistrationViewMode(controlModel));
        rootModel.addField(R.id.editDateTime_StartTime, startDate);
        rootModel.addToGroup(2, R.id.editDateTime_StartTime);
        EditDateTimeFieldModel stopDate = new EditDateTimeFieldModel(getInitialStopDate(controlModel, timer, hourRegistration));
        stopDate.setVisibility(isStartMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);
        stopDate.setEnabled(!isRegistrationViewMode(controlModel));
        rootModel.addField(R.id.editDateTime_StopTime, stopDate);
        rootModel.addToGroup(2, R.id.editDateTime_StopTime);

        // Each field is validated against the other, with the boolean telling which side of the
        // range this field is.
        startDate.addValidator(new DateRangeValidator(stopDate, true));
        stopDate.addValidator(new DateRangeValidator(startDate, false));


        // Read-only; its minutes are filled in by updateStartStopDateDependant.
        EditTimeFieldModel calculatedTime = new EditTimeFieldModel();
        calculatedTime.setVisibility(isStartMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);
        calculatedTime.setEnabled(false);
        rootModel.addField(R.id.editTime_CalculatedTime, calculatedTime);
        rootModel.addToGroup(2, R.id.editTime_CalculatedTime);


        ButtonFieldModel mileageSalaryCodeButton = getSalaryCodeButton(ESalaryCodeFilterUTL.KM, true);
        // Shown only when the settings require travel mileage and the mode is stop-travel or
        // registration; updateOrderDependant may hide it again when no codes are offered.
        if (!isMilageSCVisible(controlModel)) {
            mileageSalaryCodeButton.setVisibility(EVisibility.GONE);
        }
        rootModel.addField(R.id.button_MileageSalaryCode, mileageSalaryCodeButton);
        rootModel.addToGroup(3, R.id.button_MileageSalaryCode);
        double amount = 0;
        // In registration mode the mileage field starts at the stored mileage entry's amount;
        // everywhere else at 0.
        if (isRegistrationMode(controlModel)) {
            TidAnnetVO mileageRegistration = getExistingMileageRegistration(controlModel);
            if (mileageRegistration != null) {
                amount = mileageRegistration.getAntall();
            }
        }
        EditNumberFieldModel mileage = new EditNumberFieldModel(new Label(EMileageUnitUTL.KILOMETER.equals(settings.getMileageUnit()) ? R.string.res_0x7f0a010c_o_kilometers : R.string.res_0x7f0a0150_o_miles), Double.valueOf(amount));
        mileage.addValidator(new NotNullValidator<Number>());
        mileage.setEnabled(!isRegistrationViewMode(controlModel));
        rootModel.addField(R.id.edit_Mileage, mileage);
        rootModel.addToGroup(3, R.id.edit_Mileage);

        // Hidden by default; updateRateModel decides whether the salary code needs it.
        EditNumberFieldModel rateModel = new EditNumberFieldModel(Double.valueOf(hourRegistration != null ? hourRegistration.getSats() : 0.0));
        rateModel.setVisibility(EVisibility.GONE);
        rootModel.addField(R.id.edit_Rate, rateModel);

        // Opens the info page subscreen whose model is added as a child model further down.
        ButtonFieldModel infoModel = new ButtonFieldModel(new Label(R.string.res_0x7f0a00d8_l_info_text), new ButtonFieldModel.SubscreenData(R.layout.timers_information));
        infoModel.setVisibility(isStartMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);
        rootModel.addField(R.id.button_InfoText, infoModel);

        // The required variant carries a BlankValidator; updateSalaryCodeDependant decides whether
        // it or the info button is shown.
        EditStringFieldModel requiredInfoText = getInfoTextModel(controlModel, hourRegistration, true);
        requiredInfoText.setVisibility(isStartMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);
        requiredInfoText.setEnabled(!isRegistrationViewMode(controlModel));
        rootModel.addField(R.id.edit_RequiredInfoText, requiredInfoText);
        addGroupings(rootModel, controlModel, hourRegistration, isGroupingsVisible(controlModel), getTitle(controlModel), true);


        rootModel.addField(R.id.button_Equipment, EquipmentUTL.getEquipmentModel(orderId, (hourRegistration != null ? hourRegistration.getFRInstallation() : 0), isRegistrationViewMode(controlModel)));

        ButtonFieldModel startButton = new ButtonFieldModel();
        startButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        startButton.setVisibility(isStartMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
        // The icon follows the timer type: travel, work, or anything else as break.
        startButton.setIcon(new Icon(isStartTravelMode(controlModel) ? R.drawable.ic_timer_car : (isStartWorkMode(controlModel) ? R.drawable.ic_timer_engineer : R.drawable.ic_timer_coffee)));
        startButton.setLabel(new Label(navigationBarModel.getTitle()));
        rootModel.addField(R.id.button_StartTimer, startButton);

        ButtonFieldModel confirmButton = new ButtonFieldModel();
        confirmButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        // Since other modes are rejected above, this button is visible only in stop mode.
        confirmButton.setVisibility(isStartMode(controlModel) || isRegistrationMode(controlModel) ? EVisibility.GONE : EVisibility.VISIBLE);
        confirmButton.setLabel(new Label(navigationBarModel.getTitle()));
        rootModel.addField(R.id.button_SaveTimerBreak, confirmButton);

        if (isStopMode(controlModel) || isRegistrationMode(controlModel)) {
            rootModel.addChildModel(getInfoPageModel(controlModel, hourRegistration));
        }

        // These run after every field exists because they look fields up by id.
        // updateOrderDependant also refreshes salary code, mileage, groupings and equipment; the
        // later calls cover start mode, where that chain skips the date and rate updates.
        updateOrderDependant(rootModel, controlModel);
        updateStartStopDateDependant(rootModel, controlModel);

        updateRateModel(rootModel, controlModel);

        return rootModel;
    }

    /**
     * Returns the picker's raw picked id, 0 when nothing is picked, without checking the order
     * cache.
     */
    @Override
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel orderPickerButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.Order_PickerField);
        return orderPickerButton.getSubscreenData().getPickedModel().getPickedId();
    }


    @Override
    protected long getSalaryCodeId(FormScreenModel screenModel, FormControlModel controlModel) {
        return PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(R.id.button_SalaryCode));
    }

    /**
     * True in stop or registration mode only.
     */
    private boolean isGroupingsVisible(FormControlModel formControlModel) {
        return !isStartMode(formControlModel) && (isStopMode(formControlModel) || isRegistrationMode(formControlModel));
    }

    /**
     * Checks start modes first, then stop modes; registration modes match none and get the generic
     * title.
     */
    public String getTitle(FormControlModel controlModel) {
        return isStartTravelMode(controlModel) ? getString(R.string.res_0x7f0a0344_s_start_travel_timer) : (isStartWorkMode(controlModel) ? getString(R.string.res_0x7f0a0345_s_start_work_timer) : (isStartBreakMode(controlModel) ? getString(R.string.res_0x7f0a0153_i_start_break) : (isStopTravelMode(controlModel) ? getString(R.string.res_0x7f0a0373_s_stop_travel_timer) : (isStopWorkMode(controlModel) ? getString(R.string.res_0x7f0a0374_s_stop_work_timer) : (isStopBreakMode(controlModel) ? getString(R.string.res_0x7f0a0154_i_stop_break) : getString(R.string.res_0x7f0a011f_o_timers))))));
    }

    /**
     * Picks the order by priority: the stored hour registration's order, then the running timer's,
     * then the secondary id, then for breaks a configured default break order, else the locally
     * stored order. Any choice not in the cache, finished or locked falls back to 0.
     */
    private long getInitialOrderId(FormControlModel controlModel) {
        TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer(GetTimerType(controlModel));
        TidAnnetVO registration = getExistingHourRegistration(controlModel);
        long initialOrderId = 0;
        if (registration != null && registration.getOrdrenummer() != 0) {
            initialOrderId = registration.getOrdrenummer();
        } else if (runningTimer != null && runningTimer.getfROrder() != 0) {
            initialOrderId = runningTimer.getfROrder();
        } else if (controlModel.getSecondaryId() != 0) {
            initialOrderId = controlModel.getSecondaryId();
        }
        if (initialOrderId == 0) {
            if (isStartBreakMode(controlModel) && _settingsCacheBLL.getSettings().getTMSDefaultOrderPause() > 0) {
                initialOrderId = _settingsCacheBLL.getSettings().getTMSDefaultOrderPause();
            } else {
                initialOrderId = _settingsLocalCacheBLL.getSettingsLocal().getOrdreNr();
            }
        }

        if (initialOrderId != 0) {
            OrdreVO order = _orderCacheBLL.getOrder(initialOrderId);
            // The id comparison guards against the cache returning an order other than the one
            // asked for.
            if (order == null || order.getIdOrdre() != initialOrderId || isOrderFinished(order.getTilstand(), order.isFinishedNotSigned()) || isLocked(initialOrderId)) {
                initialOrderId = 0;
            }
        }
        return initialOrderId;
    }

    /**
     * A stop-mode timer with a start time supplies the date; everything else starts at now.
     */
    private Date getInitialDate(FormControlModel controlModel, TimerVO timer) {
        Date date = new Date();
        if (isStopMode(controlModel)) {
            if (timer != null) {
                if (timer.getStartTime() != null) {
                    date = timer.getStartTime();
                }
            }
        }
        return date;
    }

    /**
     * Timer start wins over registration start; with neither, the field starts at now.
     */
    private Date getInitialStartDate(FormControlModel controlModel, TimerVO timer, TidAnnetVO registration) {
        Date date = new Date();
        if (timer != null) {
            if (timer.getStartTime() != null) {
                date = timer.getStartTime();
            }
        } else if (registration != null) {
            if (registration.getStartTid() != null) {
                date = registration.getStartTid();
            }
        }
        return date;
    }

    /**
     * A timer built by assemble has a null stop time, so for such a timer the field starts at the
     * current time.
     */
    private Date getInitialStopDate(FormControlModel controlModel, TimerVO timer, TidAnnetVO registration) {
        Date date = new Date();
        if (timer != null) {
            if (timer.getStopTime() != null) {
                date = timer.getStopTime();
            }
        } else if (registration != null) {
            if (registration.getSluttTid() != null) {
                date = registration.getSluttTid();
            }
        }
        return date;
    }

    /**
     * Labels the picker with the chosen order's id, number and customer name, or a choose-order
     * prompt when no valid order is picked.
     */
    private void updateOrderPickerButton(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel orderPickerButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.Order_PickerField);
        OrdreVO order = getCurrentOrder(screenModel);
        if (order == null) {
            orderPickerButton.setLabel(new Label(R.string.res_0x7f0a0010_s_choose_order));
        } else {
            orderPickerButton.setLabel(StringUTL.getOrderPickerButtonLabel(order.getIdOrdre(), order.getOrdrenummer(), order.getKundeNavn()));
        }
        orderPickerButton.setDirty(true);
    }

    /**
     * Refreshes everything that depends on the order: salary code choices and their dependants,
     * the mileage code picker, groupings and the equipment picker.
     */
    private void updateOrderDependant(FormScreenModel screenModel, FormControlModel controlModel) {
        updateOrderPickerButton(screenModel, controlModel);
        OrdreVO order = getCurrentOrder(screenModel);
        EmployeeVO employee = getCurrentEmployee();
        updateSalaryCodeButton(controlModel, (ButtonFieldModel) screenModel.getFieldFromId(R.id.button_SalaryCode), order, employee, true, getDefaultSalaryCode(controlModel), false);
        updateSalaryCodeDependant(screenModel, controlModel);


        if (isMilageSCVisible(controlModel)) {
            updateSalaryCodeButton(controlModel, (ButtonFieldModel) screenModel.getFieldFromId(R.id.button_MileageSalaryCode), order, employee, true, getDefaultMileageSalaryCode(controlModel, employee, ESalaryCodeFilterUTL.KM), false);
            // With no mileage codes available for the order, the picker is hidden, and
            // updateMileageSalaryCodeDependant then hides the mileage field too.
            if (PickerUTL.getSize((ButtonFieldModel) screenModel.getFieldFromId(R.id.button_MileageSalaryCode)) == 0) {
                screenModel.getFieldFromId(R.id.button_MileageSalaryCode).setVisibility(EVisibility.GONE);
            }
        }
        updateMileageSalaryCodeDependant(screenModel, controlModel);

        if (!isStartMode(controlModel)) {
            updateGroupings(screenModel, controlModel, null, isGroupingsVisible(controlModel), getTitle(controlModel), true);
        }

        long orderID = 0;
        if (order != null) {
            orderID = order.getIdOrdre();
        }
        // Equipment stays visible only in stop or registration mode, even when the helper would
        // show it.
        ButtonFieldModel equipmentModel = EquipmentUTL.updateEquipmentModel(screenModel, R.id.button_Equipment, orderID);
        if (equipmentModel != null && equipmentModel.getVisibility() == EVisibility.VISIBLE) {
            //installation only in stop or registration mode
            equipmentModel.setVisibility(isStopMode(controlModel) || isRegistrationMode(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
            equipmentModel.setDirty(true);
        }

    }

    /**
     * Refreshes fields tied to the salary code: the info text variant, the start-mode date, the
     * start/stop fields and rate in other modes, groupings and income category.
     */
    private void updateSalaryCodeDependant(FormScreenModel screenModel, FormControlModel controlModel) {

        SalaryCodeVO salaryCode = getSalaryCode(screenModel, R.id.button_SalaryCode);

        if (isStopMode(controlModel) || isRegistrationMode(controlModel)) {
            AFieldModel infoButton = screenModel.getFieldFromId(R.id.button_InfoText);
            AFieldModel infoModel = screenModel.getFieldFromId(R.id.edit_InfoText);
            AFieldModel requiredInfoText = screenModel.getFieldFromId(R.id.edit_RequiredInfoText);

            // Moving the text between the two info fields keeps what the user typed when switching
            // between a code that requires info and one that does not.
            if (salaryCode.isInfoKreves()) {
                requiredInfoText.setVisibility(EVisibility.VISIBLE);
                infoButton.setVisibility(EVisibility.GONE);
                requiredInfoText.setValue(infoModel.getValue());
            } else {
                requiredInfoText.setVisibility(EVisibility.GONE);
                infoButton.setVisibility(EVisibility.VISIBLE);
                infoModel.setValue(requiredInfoText.getValue());
            }
            infoButton.setDirty(true);
            requiredInfoText.setDirty(true);
        }

        if (isStartMode(controlModel)) {
            EditDateTimeFieldModel date = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editDateTime_Date);
            // In start mode the date can be edited only when manual adjustments are allowed and
            // the salary code allows timer adjustment.
            boolean enabled = isStartMode(controlModel) ? (_settingsCacheBLL.isAllowTmsManualAdjustments() && salaryCode.isTimerAdjustmentAllowed()) : false;
            // Changing the salary code resets the start date to now.
            date.setValue(new Date());
            date.setEnabled(enabled);
            date.setDirty(true);
        }


        if (isStopMode(controlModel) || isRegistrationMode(controlModel)) {
            updateStartStopDateDependant(screenModel, controlModel);
            updateRateModel(screenModel, controlModel);
        }

        if (!isStartMode(controlModel)) {
            updateGroupings(screenModel, controlModel, null, isGroupingsVisible(controlModel), getTitle(controlModel), true);
        }

        updateIncomeCategory(screenModel, controlModel);
    }

    private void updateIncomeCategory(FormScreenModel formScreenModel, FormControlModel controlModel) {
        ButtonFieldModel incomeCategoryButton = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.IncomeCategoryPicker);
        SalaryCodeVO salaryCode = getSalaryCode(formScreenModel, R.id.button_SalaryCode);
        boolean existsIncomeCategories = _incomeCateegoryCacheBLL.existsIncomeCategories();
        // Example: with categories present and a salary code whose unit is not TIME, the picker is
        // hidden and updateTimer stores category 0.
        incomeCategoryButton.setVisibility(existsIncomeCategories && ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() ? EVisibility.VISIBLE : EVisibility.GONE);
        incomeCategoryButton.setDirty(true);
    }

    private void updateMileageSalaryCodeDependant(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel mileageSalaryCodeButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.button_MileageSalaryCode);

        EditNumberFieldModel mileage = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.edit_Mileage);
        // The mileage field always mirrors the visibility of the mileage salary code picker.
        mileage.setVisibility(mileageSalaryCodeButton.getVisibility());
        mileage.setDirty(true);
    }

    private void updateStartStopDateDependant(FormScreenModel screenModel, FormControlModel controlModel) {
        EditDateTimeFieldModel startDate = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editDateTime_StartTime);
        EditDateTimeFieldModel stopDate = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editDateTime_StopTime);
        SalaryCodeVO salaryCode = getSalaryCode(screenModel, R.id.button_SalaryCode);
        // Outside view mode the times are editable when either the setting or the salary code
        // allows adjustment.
        boolean enabled = !isRegistrationViewMode(controlModel) ? (_settingsCacheBLL.isAllowTmsManualAdjustments() || salaryCode.isTimerAdjustmentAllowed()) : false;
        startDate.setEnabled(enabled);
        stopDate.setEnabled(enabled);
        startDate.setDirty(true);
        stopDate.setDirty(true);

        EditTimeFieldModel calculatedTime = (EditTimeFieldModel) screenModel.getFieldFromId(R.id.editTime_CalculatedTime);
        // The cast drops any fraction of a minute from the rounded duration.
        calculatedTime.setValue((long) getDurationInMinutes(screenModel, salaryCode));
        calculatedTime.setDirty(true);
    }

    /**
     * Shows the rate field only outside start mode and when the salary code requires a rate.
     */
    private void updateRateModel(FormScreenModel screenModel, FormControlModel controlModel) {
        boolean showRate = false;
        SalaryCodeVO salaryCode = getSalaryCode(screenModel, R.id.button_SalaryCode);
        if (salaryCode != null) {
            showRate = salaryCode.isSatsKreves();
        }

        if (isStartMode(controlModel)) {
            showRate = false;
        }

        EditNumberFieldModel rateModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.edit_Rate);
        if (rateModel != null) {
            if (showRate && salaryCode != null) {


                double currentValue = rateModel.getValue().doubleValue();
                // Only an empty rate of 0 is replaced with the code's default, so a rate the user
                // already entered survives a code change.
                if (currentValue == 0) {
                    rateModel.setValue(salaryCode.getSatsDefault());
                }
                // A maximum of 0 or less means no upper bound; the validator still forces a rate
                // of at least 0.0001.
                rateModel.setMaxValue(salaryCode.getSatsMax() > 0 ? Double.valueOf(salaryCode.getSatsMax()) : null);
                rateModel.addOrReplaceValidator(new RangeValidator(Double.valueOf(0.0001), null));

                rateModel.setVisibility(EVisibility.VISIBLE);
                rateModel.setDirty(true);
            }
            else if (FieldModelUTL.hideField(rateModel)) {
                rateModel.setValue(0);
                rateModel.clearValidators();
            }
        }
    }

    /**
     * Maps start and stop variants of the same type to one filter: travel, work and break each get
     * their timer filter, registration gets no filter (null), and anything else gets MILEAGE.
     */
    private ESalaryCodeFilterUTL getSalaryCodeFilter(FormControlModel controlModel) {
        return !isStartTravelMode(controlModel) && !isStopTravelMode(controlModel) ? (!isStartWorkMode(controlModel) && !isStopWorkMode(controlModel) ? (!isStartBreakMode(controlModel) && !isStopBreakMode(controlModel) ? (isRegistrationMode(controlModel) ? null : ESalaryCodeFilterUTL.MILEAGE) : ESalaryCodeFilterUTL.START_BREAK_TIMER) : ESalaryCodeFilterUTL.START_WORK_TIMER) : ESalaryCodeFilterUTL.START_TRAVEL_TIMER;
    }

    /**
     * Priority: stored registration code, running timer code, the configured default for the start
     * type, then the last remembered code for the timer type when still 0.
     */
    private long getDefaultSalaryCode(FormControlModel controlModel) {
        SettingsVO settings = _settingsCacheBLL.getSettings();
        long salaryCodeId = 0;
        TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer(GetTimerType(controlModel));
        TidAnnetVO registration = getExistingHourRegistration(controlModel);
        if (registration != null && registration.getOrdrenummer() != 0) {
            salaryCodeId = registration.getIdLonn();
        } else if (runningTimer != null && runningTimer.getfROrder() != 0) {
            salaryCodeId = runningTimer.getfRSalaryCode();
        } else if (isStartTravelMode(controlModel) && settings.getTMSDefaultSalCodeTravel() > 0) {
            salaryCodeId = settings.getTMSDefaultSalCodeTravel();
        } else if (isStartWorkMode(controlModel) && settings.getTMSDefaultSalCodeWork() > 0) {
            salaryCodeId = settings.getTMSDefaultSalCodeWork();
        } else if (isStartBreakMode(controlModel) && settings.getTMSDefaultSalCodeBreak() > 0) {
            salaryCodeId = settings.getTMSDefaultSalCodeBreak();
        } else if (isMileageMode(controlModel)) {
            salaryCodeId = getLastUsedMileageSalaryCode(controlModel);
        }
        if (salaryCodeId == 0) {
            salaryCodeId = getLastUsedSalaryCode(controlModel);
        }
        return salaryCodeId;
    }

    /**
     * In registration mode, the stored mileage entry's code wins. Otherwise the configured
     * travel-km code is used if it resolves to a salary code with a nonzero id, else the
     * two-argument fallback below.
     */
    private long getDefaultMileageSalaryCode(FormControlModel controlModel, EmployeeVO employee, ESalaryCodeFilterUTL filter) {

        if (isRegistrationMode(controlModel)) {
            TidAnnetVO mileageRegistration = getExistingMileageRegistration(controlModel);
            if (mileageRegistration != null) {
                return mileageRegistration.getIdLonn();
            }

        }
        SalaryCodeVO salaryCode = getSalaryCode(_settingsCacheBLL.getSettings().getTmsDefaultSalCodeTravelKm());
        long salaryCodeId;
        if (salaryCode != null && salaryCode.getIdLonn() != 0) {
            salaryCodeId = _settingsCacheBLL.getSettings().getTmsDefaultSalCodeTravelKm();
        } else {
            salaryCodeId = getDefaultMileageSalaryCode(controlModel);
        }
        return salaryCodeId;

    }

    /**
     * Starts from the configured travel-km code, lets a running timer with an order replace it
     * with that timer's code, otherwise tries the stored mileage entry and the start-type
     * defaults, and finally the last remembered code when still 0.
     */
    private long getDefaultMileageSalaryCode(FormControlModel controlModel) {
        SettingsVO settings = _settingsCacheBLL.getSettings();
        long salaryCodeId = 0;
        if (settings.getTmsDefaultSalCodeTravelKm() > 0) {
            salaryCodeId = settings.getTmsDefaultSalCodeTravelKm();
        }

        TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer(GetTimerType(controlModel));
        if (runningTimer != null && runningTimer.getfROrder() != 0) {
            salaryCodeId = runningTimer.getfRSalaryCode();
        }
        else {
            TidAnnetVO registration = getExistingMileageRegistration(controlModel);
            if (registration != null && registration.getOrdrenummer() != 0) {
                salaryCodeId = registration.getIdLonn();
            } else if (isStartTravelMode(controlModel) && settings.getTMSDefaultSalCodeTravel() > 0) {
                salaryCodeId = settings.getTMSDefaultSalCodeTravel();
            } else if (isStartWorkMode(controlModel) && settings.getTMSDefaultSalCodeWork() > 0) {
                salaryCodeId = settings.getTMSDefaultSalCodeWork();
            } else if (isStartBreakMode(controlModel) && settings.getTMSDefaultSalCodeBreak() > 0) {
                salaryCodeId = settings.getTMSDefaultSalCodeBreak();
            } else if (isMileageMode(controlModel)) {
                salaryCodeId = getLastUsedMileageSalaryCode(controlModel);
            }
        }

        if (salaryCodeId == 0) {
            salaryCodeId = getLastUsedSalaryCode(controlModel);
        }
        return salaryCodeId;
    }

    /**
     * Looks up the employee set in settings; it may be passed on as null if the cache has no
     * match.
     */
    private EmployeeVO getCurrentEmployee() {
        return _employeeCacheBLL.getEmployeeById(_settingsCacheBLL.getEmployeeId());
    }

    /**
     * Static so OrderValidator can call it without an instance. Returns null when nothing is
     * picked, the cache has no entry, or the cached order carries a different id.
     */
    private static OrdreVO getCurrentOrder(FormScreenModel screenModel) {
        OrdreVO order = null;
        ButtonFieldModel orderPickerButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.Order_PickerField);
        long orderId = orderPickerButton.getSubscreenData().getPickedModel().getPickedId();
        if (orderId != 0) {
            order = OrderCacheBLL.getInstance().getOrder(orderId);
        }
        if (order != null && order.getIdOrdre() != orderId) {
            order = null;
        }
        return order;
    }

    /**
     * Builds the info page child screen; its info text is not required, unlike the one on the main
     * screen.
     */
    private FormScreenModel getInfoPageModel(FormControlModel controlModel, TidAnnetVO registration) {
        FormScreenModel model = new FormScreenModel(R.layout.timers_information);


        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setLeftButtonText(getTitle(controlModel));
        navigationBarModel.setChanged(true);
        model.setNavigationBarModel(navigationBarModel);

        EditStringFieldModel infoText = getInfoTextModel(controlModel, registration, false);
        infoText.setEnabled(!isRegistrationViewMode(controlModel));
        model.addField(R.id.edit_InfoText, infoText);
        return model;
    }

    private EditStringFieldModel getInfoTextModel(FormControlModel controlModel, TidAnnetVO registration, boolean required) {
        EditStringFieldModel infoText = new EditStringFieldModel(AEditFieldModel.LineMode.MULTILINE);
        infoText.setDictionaryType(EDictionaryTypeUTL.HOURS_COSTS);
        // Prefilled only from a registration in stop or registration mode; start mode always
        // begins empty.
        if ((isStopMode(controlModel) || isRegistrationMode(controlModel)) && registration != null) {
            infoText.setValue(registration.getInfo());
        }
        if (required) {
            infoText.addValidator(new BlankValidator());
        }

        infoText.setMaxLength(getMaxLengthForHCInfo());
        return infoText;
    }

    /**
     * Start modes require STOP_MODE to be absent or false; stop modes require it true.
     * Registration modes match neither.
     */
    private boolean isStartTravelMode(FormControlModel controlModel) {
        return !isStopMode(controlModel) && FormControlModel.Mode.TRAVEL.equals(controlModel.getMode());
    }

    private boolean isStartWorkMode(FormControlModel controlModel) {
        return !isStopMode(controlModel) && FormControlModel.Mode.WORK.equals(controlModel.getMode());
    }

    private boolean isStartBreakMode(FormControlModel controlModel) {
        return !isStopMode(controlModel) && FormControlModel.Mode.BREAK.equals(controlModel.getMode());
    }

    private boolean isStopTravelMode(FormControlModel controlModel) {
        return isStopMode(controlModel) && FormControlModel.Mode.TRAVEL.equals(controlModel.getMode());
    }

    private boolean isStopWorkMode(FormControlModel controlModel) {
        return isStopMode(controlModel) && FormControlModel.Mode.WORK.equals(controlModel.getMode());
    }

    private boolean isStopBreakMode(FormControlModel controlModel) {
        return isStopMode(controlModel) && FormControlModel.Mode.BREAK.equals(controlModel.getMode());
    }

    private boolean isStartMode(FormControlModel controlModel) {
        return isStartTravelMode(controlModel) || isStartWorkMode(controlModel) || isStartBreakMode(controlModel);
    }

    private boolean isStopMode(FormControlModel controlModel) {
        // Missing parameter means false; any non-Boolean value would fail the cast.
        Boolean isStopMode = (Boolean) controlModel.getParameter("STOP_MODE");
        return isStopMode != null ? isStopMode : false;
    }

    private boolean isBackgroundSyncDisabled(FormControlModel controlModel) {
        Boolean backgroundSyncDisabled = (Boolean) controlModel.getParameter("BACKGROUND_SYNC_DISABLED");
        return backgroundSyncDisabled != null ? backgroundSyncDisabled : false;
    }

    /**
     * Returns null for the registration modes, which have no timer type.
     */
    private TimerTypeUTL GetTimerType(FormControlModel controlModel) {
        return FormControlModel.Mode.TRAVEL.equals(controlModel.getMode()) ? TimerTypeUTL.TRAVEL : (FormControlModel.Mode.WORK.equals(controlModel.getMode()) ? TimerTypeUTL.WORK : (FormControlModel.Mode.BREAK.equals(controlModel.getMode()) ? TimerTypeUTL.BREAK : null));
    }

    private boolean isRegistrationMode(FormControlModel controlModel) {
        // View mode counts as registration mode, so every registration-mode branch also runs for
        // it.
        return FormControlModel.Mode.REGISTRATION.equals(controlModel.getMode()) || isRegistrationViewMode(controlModel);
    }

    private boolean isRegistrationViewMode(FormControlModel controlModel) {
        return FormControlModel.Mode.REGISTRATION_VIEW.equals(controlModel.getMode());
    }

    private boolean isMileageMode(FormControlModel controlModel) {
        return false;
    }

    private boolean isCalledFromTaskList(FormControlModel controlModel) {
        // Presence alone counts; getTaskId below expects the value to be a Long.
        return controlModel.getParameter("TASK_ID") != null;
    }

    public long getTaskId(FormControlModel controlModel) {
        Long taskId = (Long) controlModel.getParameter("TASK_ID");
        return taskId != null ? taskId : 0;
    }

    private TidAnnetVO getExistingHourRegistration(FormControlModel controlModel) {
        TidAnnetVO hourRegistration = null;
        Long hourRegistrationId = (Long) controlModel.getParameter("HOUR_REGISTRATION_ID");
        // A missing or 0 id yields null, which callers take as no stored registration.
        if (hourRegistrationId != null && hourRegistrationId != 0) {
            hourRegistration = tidAnnetPVL.getHoursCostsEntry(hourRegistrationId);
        }
        return hourRegistration;
    }

    private TidAnnetVO getExistingMileageRegistration(FormControlModel controlModel) {
        TidAnnetVO mileageRegistration = null;
        Long mileageRegistrationId = (Long) controlModel.getParameter("MILEAGE_REGISTRATION_ID");
        if (mileageRegistrationId != null && mileageRegistrationId != 0) {
            mileageRegistration = tidAnnetPVL.getHoursCostsEntry(mileageRegistrationId);
        }
        return mileageRegistration;
    }

    /**
     * Loads the entry given by the third id and every entry sharing its four start and stop times,
     * which must be one or two. Each is classed as mileage when its salary code's unit is
     * KILOMETERS, else as hours. Both ids go into the control model (0L when absent) for save, and
     * the hour entry, possibly null, is returned.
     */
    private TidAnnetVO getInitialHourRegistration(FormControlModel controlModel) throws HandymanException {
        long initialRegistrationId = controlModel.getThirdId();
        TidAnnetVO initialRegistration = tidAnnetPVL.getHoursCostsEntry(initialRegistrationId);
        List<TidAnnetVO> registrations = tidAnnetPVL.getHoursCostsEntries(initialRegistration.getStartTid(), initialRegistration.getSluttTid(), initialRegistration.getReellStartTid(), initialRegistration.getReellSluttTid());
        if (registrations.size() == 0 || registrations.size() > 2) {
            throw new HandymanException(HandymanExceptionTypeUTL.EDIT_HOUR_REGISTRATION_FOR_TIMER_EXCEPTION);
        }

        TidAnnetVO registration = registrations.get(0);
        SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(registration.getIdLonn());
        TidAnnetVO hourRegistration = null;
        TidAnnetVO mileageRegistration = null;
        if (salaryCode.getEnhet() == ESalaryCodeUnitUTL.KILOMETERS.getCode()) {
            mileageRegistration = registration;
        } else {
            hourRegistration = registration;
        }
        // With two entries, the second overrides the slot its unit maps to, so two hour entries
        // leave only the second as the hour registration.
        if (registrations.size() == 2) {
            registration = registrations.get(1);
            if (_salaryCodeCacheBLL.getSalaryCode(registration.getIdLonn()).getEnhet() == ESalaryCodeUnitUTL.KILOMETERS.getCode()) {
                mileageRegistration = registration;
            } else {
                hourRegistration = registration;
            }
        }
        controlModel.addParameter("HOUR_REGISTRATION_ID", hourRegistration != null ? hourRegistration.getIdTid() : 0L);
        controlModel.addParameter("MILEAGE_REGISTRATION_ID", mileageRegistration != null ? mileageRegistration.getIdTid() : 0L);
        return hourRegistration;
    }

    /**
     * Returns the running timer of the mode's type from TimerCacheBLL.
     */
    private TimerVO getTimer(FormControlModel controlModel) {
        return TimerCacheBLL.getInstance().getRunningTimer(GetTimerType(controlModel));
    }

    private long getLastUsedSalaryCode(FormControlModel controlModel) {
        AppConfigUTL config = AppConfigUTL.getInstance();
        // Any mode that is neither start travel nor start work reads the remembered break value.
        return isStartTravelMode(controlModel) ? config.getLastUsedTravelTimerSalaryCodeId() : (isStartWorkMode(controlModel) ? config.getLastUsedWorkTimerSalaryCodeId() : config.getLastUsedBreakTimerSalaryCodeId());
    }

    private long getLastUsedMileageSalaryCode(FormControlModel controlModel) {
        AppConfigUTL config = AppConfigUTL.getInstance();
        return config.getLastUsedMileageSalaryCodeId();
    }

    /**
     * Sets to memory last used salary code for given Timer type
     *
     * @param timer
     */
    private void setLastUsedSalaryCode(TimerVO timer) {
        // Types outside the three cases leave the remembered values untouched.
        AppConfigUTL config = AppConfigUTL.getInstance();
        switch (timer.getType()) {
            case TRAVEL:
                config.setLastUsedTravelTimerSalaryCodeId(timer.getfRSalaryCode());
                break;
            case WORK:
                config.setLastUsedWorkTimerSalaryCodeId(timer.getfRSalaryCode());
                break;
            case BREAK:
                config.setLastUsedBreakTimerSalaryCodeId(timer.getfRSalaryCode());
                break;
            default:
        }
    }

    private long getLastUsedIncomeCategory(FormControlModel controlModel) {
        AppConfigUTL config = AppConfigUTL.getInstance();
        return isStartTravelMode(controlModel) ? config.getLastUsedTravelTimerIncomeCategoryId() : (isStartWorkMode(controlModel) ? config.getLastUsedWorkTimerIncomeCategoryId() : config.getLastUsedBreakTimerIncomeCategoryId());
    }

    /**
     * Sets to memory last used income category for given Timer type
     *
     * @param timer
     */
    private void setLastUsedIncomeCategory(TimerVO timer) {
        // Types outside the three cases leave the remembered values untouched.
        AppConfigUTL config = AppConfigUTL.getInstance();
        switch (timer.getType()) {
            case TRAVEL:
                config.setLastUsedTravelTimerIncomeCategoryId(timer.getFrIncomeCategory());
                break;
            case WORK:
                config.setLastUsedWorkTimerIncomeCategoryId(timer.getFrIncomeCategory());
                break;
            case BREAK:
                config.setLastUsedBreakTimerIncomeCategoryId(timer.getFrIncomeCategory());
                break;
            default:
        }
    }

    /**
     * Deletes the running timer of the mode's type without writing any registration.
     */
    public void discard(FormScreenModel screenModel, FormControlModel controlModel) {
        TimerVO timer = getTimer(controlModel);
        timerPVL.deleteTimer(timer.getIdTimer());
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        // Only registration mode saves when the user navigates back.
        return isRegistrationMode(controlModel);
    }


    public void startBackgroundSync(FormScreenModel screenModel, FormControlModel controlModel, GenericFragment fragment, boolean discardMode) {
        //Handle change in status of tasks
        if (!isBackgroundSyncDisabled(controlModel))
        {
            // Skipped entirely when BACKGROUND_SYNC_DISABLED is true. A task change takes
            // precedence and triggers a short task-status sync for the active task, or 0 when none
            // is active; otherwise a timer-status sync runs in travel modes or when the
            // travel-timer auto sync is on.
            if (_appointmentsChanged && _settingsCacheBLL.autoSync_TaskStatusChanged()) {
                AppointmentVO activeTaskNew = taskPVL.getActiveTask();
                SyncUtilities.StartShortSyncTaskStatusChanged(activeTaskNew != null ? activeTaskNew.getIdAppointment() : 0, EAppointmentStatusUTL.eAS_NotActive.getCode(), fragment, true);
            } else if (isStartTravelMode(controlModel) || isStopTravelMode(controlModel) || _settingsCacheBLL.autoSync_TravelTimer()) {
                //Handle changed Travel timer if enabled
                String additionalInfo = "0";
                // The order id is sent only when starting and not discarding; stop mode and
                // discards send "0".
                if (!discardMode && !isStopMode(controlModel)) {
                    OrdreVO order = getCurrentOrder(screenModel);
                    if (order != null) {
                        additionalInfo = "" + order.getIdOrdre();
                    }
                }
                // Flag values: -1 for any stop, 1 travel, 2 work, 3 break; a mode matching none
                // keeps -1.
                long aktiverOrdreFlag = -1;
                if (isStopMode(controlModel)) {
                    aktiverOrdreFlag = -1;
                } else if (FormControlModel.Mode.TRAVEL.equals(controlModel.getMode())) {
                    aktiverOrdreFlag = 1;
                } else if (FormControlModel.Mode.WORK.equals(controlModel.getMode())) {
                    aktiverOrdreFlag = 2;
                } else if (FormControlModel.Mode.BREAK.equals(controlModel.getMode())) {
                    aktiverOrdreFlag = 3;
                }
                SyncUtilities.startSync(fragment, "", ESyncTypeUTL.TaskTimerStatus, additionalInfo, aktiverOrdreFlag, 0);
            }
        }

    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }


    /**
     * Ignores the value it is given and instead checks the order picker of the screen model it was
     * built with.
     */
    public static class OrderValidator implements Validator {
        private FormScreenModel screenModel;

        public OrderValidator(FormScreenModel screenModel) {
            this.screenModel = screenModel;
        }


        @Override
        public boolean validate(Object value) {
            return getCurrentOrder(screenModel) != null;
        }
    }

    private boolean isMilageSCVisible(FormControlModel formControlModel) {
        // Requires the travel-km setting and either stop-travel or registration mode.
        return _settingsCacheBLL.getSettings().isTmsTravelKmRequired() && (isStopTravelMode(formControlModel) || isRegistrationMode(formControlModel));
    }

    @Override
    public long getOrderForRealStartDateDialog(FormControlModel formControlModel, FormScreenModel formScreenModel) {
        // Returns 0 in start mode, without a valid current order, or when
        // displayRealStartDateDialog declines; otherwise the current order's id.
        long orderId = 0;
        if (!isStartMode(formControlModel)) {
            OrdreVO order = getCurrentOrder(formScreenModel);
            if (order != null && order.getIdOrdre() != 0) {
                if (displayRealStartDateDialog(order.getIdOrdre(), true)) {
                    orderId = order.getIdOrdre();
                }
            }
        }
        return orderId;
    }

}
