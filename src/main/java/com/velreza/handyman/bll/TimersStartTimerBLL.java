/*
 * Drives the form that starts a travel, work or break timer. disassemble builds the screen from
 * settings, the running timer and control-model parameters, validate refreshes dependent fields as
 * the user edits, and save turns the form into a new timer. Saving first closes the running timer,
 * turning its elapsed time into an hour registration and a time-list entry. It then stores any
 * pending start-of-day event and checklist, the new timer and its start event. The control model
 * carries state between calls, such as INITIAL_DATE, the GPS location and DISCARD_RUNNING_TIMER,
 * and static fields hold the start-day event and checklist id handed over through the public
 * static setters.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.bll.form.SaveConfirmation.Status;
import com.velreza.handyman.dal.OrderAppointmentPVL;
import com.velreza.handyman.dal.TaskPVL;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.dal.TimerEventPVL;
import com.velreza.handyman.dal.TimerPVL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment.SaveType;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.form.AEditFieldModel.LineMode;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel.Behaviour;
import com.velreza.handyman.ui.model.form.ButtonFieldModel.SubscreenData;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.ui.view.form.ValueInputDialog.ValueProvider;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.utl.enums.EAutoTimerTaskActivationUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.enums.TimerEventStatusUTL;
import com.velreza.handyman.utl.enums.TimerEventTypeUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.utl.map.GpsUTL;
import com.velreza.handyman.vo.AppointmentVO;
import com.velreza.handyman.vo.ChecklistItemVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.TimelisteVO;
import com.velreza.handyman.vo.TimerEventVO;
import com.velreza.handyman.vo.TimerVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings, local-settings, order, employee and income-category caches used here are not
 * declared in this class, so they come from the AFormListBLL base, as do the salary-code, grouping
 * and activation helpers.
 */
public class TimersStartTimerBLL extends AFormListBLL {
    
    //instance /////////////////////////////////////////////////////////////////
    
    private OrderHoursAndCostAddBLL hoursAndCostsAddBLL = new OrderHoursAndCostAddBLL();
    
    /**
     * Writes the start-day checklist, marked finished, when the first timer after a start of day
     * is saved.
     */
    private OrderChecklistAddBLL checklistAddBLL = new OrderChecklistAddBLL();
    
    /**
     * Stores the start and stop events written for every timer change, including the start-day
     * event.
     */
    private TimerEventPVL timerEventPVL = new TimerEventPVL();
    
    /**
     * Holds the single running timer: save inserts the new one and stopCurrentTimer deletes the
     * old one.
     */
    private TimerPVL timerPVL = new TimerPVL();
    
    private TaskPVL taskPVL = new TaskPVL();
    
    private TidAnnetPVL tidAnnetPVL = new TidAnnetPVL();
    
    private TimelistePVL timelistePVL = new TimelistePVL();

    /**
     * Passes no timer, so the form opens with defaults, last-used values and the running timer's
     * order rather than with an existing record.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel)
            throws HandymanException {
        return disassemble(null, controlModel);
    }
    
    /**
     * Works out the start time the timer will get. It uses the date field when that field is
     * visible, otherwise the current time, and drops seconds when the seconds setting is off. It
     * then raises the result to the earliest allowed time: the start-day time on the first timer
     * after a start of day, otherwise the last timer's start. Example: last timer started 09:15
     * and the field shows 09:10, so the result is 09:15 and a new timer cannot begin before the
     * previous one.
     */
    private Date getDateForSave(FormScreenModel screenModel, FormControlModel controlModel) {
        EditDateTimeFieldModel dateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.datetime_start);
        Date date;
        if (dateModel.isVisible()) {
            date = dateModel.getValue();
        } else {
            date = new Date();
        }
        if (!_settingsCacheBLL.isTmsUseSeconds()) {
            date = DateUTL.RemoveSeconds(date);
        }
        Date startDayDate;
        if (isFirstAfterStartDay(controlModel)) {
            startDayDate = getStartDayDate(controlModel);
        } else {
            startDayDate = _settingsLocalCacheBLL.getSettingsLocal().getTMSLastTimerStartTime();
        }
        // A null lower bound, meaning no start-day time and no earlier timer, leaves the date
        // unclamped.
        if ((startDayDate != null) && (date.compareTo(startDayDate) < 0)) {
            date = startDayDate;
        }
        return date;
    }

    /**
     * Saves in a fixed order. It closes the running timer at the new start time, writes any
     * pending start-day data, stores the new timer, moves the order's dates, records the last-used
     * values and writes the start event. Last, it activates a task when the settings ask for it.
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel)
            throws HandymanException {
        Date date = getDateForSave(screenModel, controlModel);
        // The real start stays "now" unless the saved start equals the value shown when the form
        // opened. Example: the form opened at 10:00 and the user left it, so the real start is
        // 10:00. If the user changed it to 09:45, the real start is the moment of saving.
        Date initialDate = (Date)controlModel.getParameter("INITIAL_DATE");
        Calendar realDate = Calendar.getInstance();
        if (initialDate.equals(date)) {
            realDate.setTime(date);
        }
        // Must run before the new timer is stored, because it takes the running timer from the
        // cache and deletes it. The stopped timer ends where the new one begins.
        stopCurrentTimer(date, realDate.getTime(), controlModel);
        // Runs only after the running timer has been closed, so the start-day timer written here
        // is not picked up and stopped by this same save.
        if (isFirstAfterStartDay(controlModel)) {
            saveStartDayTimerEventAndTimer();
        }
        TimerVO timer = (TimerVO)assemble(screenModel, controlModel);
        // saveTimer returns the stored id, which is copied back into the value object.
        long timerId = this.timerPVL.saveTimer(timer);
        timer.setIdTimer(timerId);
        
        OrdreVO order = getCurrentOrder(screenModel);
        if (order != null) {
            // Only the first timer on an order moves its dates. The finish keeps the planned
            // length: start 08:00 and finish 12:00 give a length of 4h, so a timer starting at
            // 13:00 makes the finish 17:00. With no planned start or finish the length is 0. If
            // the timer starts before the planned finish, only the start moves.
            if (order.getReellStartDatoDeltager() == null) {
                order.setReellStartDatoDeltager(timer.getRealStartTime());
                if ((order.getFerdigDato() == null) || timer.getStartTime().after(order.getFerdigDato())) {
                    long orderDuration = ((order.getFerdigDato() != null) && (order.getStartDato() != null))
                            ? (order.getFerdigDato().getTime() - order.getStartDato().getTime())
                            : 0;
                    order.setFerdigDato(new Date(timer.getStartTime().getTime() + orderDuration));
                }
                order.setStartDato(timer.getStartTime());
                _orderCacheBLL.updateOrder(order);
                new OrderAppointmentPVL().updateAppointmentStartFinishDates(order);
                setActivatedFlag(order.getIdOrdre(), null);
            }
        }
        
        // Becomes the lower bound that getDateForSave and the editable date field use for the next
        // timer.
        _settingsLocalCacheBLL.setTMSLastTimerStartTime(timer.getStartTime());
        setLastUsedSalaryCode(timer);
        setLastUsedIncomeCategory(timer);
        // A break timer leaves the last-used order unchanged.
        if (!isStartBreakMode(controlModel) && (order != null)) {
            _settingsLocalCacheBLL.setLastUsedOrder(order.getIdOrdre());
        }
        TimerEventVO timerEvent = getStartTimerEvent(timer);
        this.timerEventPVL.saveTimerEvent(timerEvent);
        
        // TRAVEL_WORK activates a task for any timer type, TRAVEL only for travel timers and WORK
        // only for work timers. Any other setting leaves tasks untouched.
        EAutoTimerTaskActivationUTL taskActivation = _settingsCacheBLL.getSettings().getAutoTimerTaskActivation();
        if (EAutoTimerTaskActivationUTL.TRAVEL_WORK.equals(taskActivation)
                || (EAutoTimerTaskActivationUTL.TRAVEL.equals(taskActivation) && TimerTypeUTL.TRAVEL.equals(timer.getType()))
                        || (EAutoTimerTaskActivationUTL.WORK.equals(taskActivation) && TimerTypeUTL.WORK.equals(timer.getType()))
                        ) {
            activateTask(timer.getfROrder(), controlModel);
        }
    }

    /**
     * Each pending item is removed before it is written, so a second save cannot store the same
     * start-day event or checklist twice. Nothing is written when neither was set.
     */
    private void saveStartDayTimerEventAndTimer() throws HandymanException {
        TimerEventVO timerEvent = removeStartDayTimerEvent();
        if (timerEvent != null) {
            this.timerEventPVL.saveTimerEvent(timerEvent);
            this.timerPVL.saveTimer(getStartDayTimer(timerEvent));
        }
        Long checklistId = removeStartDayChecklistId();
        if (checklistId != null) {
            saveChecklist(checklistId);
        }
    }

    /**
     * Builds an open START_DAY timer from the start-day event, taking its times, position,
     * employee and odometer. The order comes from the settings' default order for the start-day
     * checklist, and the other references are zero or null.
     */
    private TimerVO getStartDayTimer(TimerEventVO timerEvent) {
        TimerVO timer = new TimerVO();
        timer.setIdTimer(0);
        timer.setStartTime(timerEvent.getDate());
        timer.setRealStartTime(timerEvent.getRealDate());
        timer.setStopTime(null);
        timer.setRealStopTime(null);
        timer.setType(TimerTypeUTL.START_DAY);
        timer.setLongitude(timerEvent.getLongitude());
        timer.setLatitude(timerEvent.getLatitude());
        timer.setGpsTimestamp(timerEvent.getGpsTimestamp());
        timer.setfROrder(_settingsCacheBLL.getSettings().getTMSDefaultOrderChecklistStartDay());
        timer.setOrdreNummer(null);
        timer.setKundeNavn(null);
        timer.setfREmployee(timerEvent.getFrEmployee());
        timer.setfRTask(0);
        timer.setfRSalaryCode(0);
        timer.setStartMileage(0);
        timer.setStopMileage(0);
        timer.setInfo(null);
        timer.setKB1(null);
        timer.setKB2(null);
        timer.setFase(null);
        timer.setOdometerReading(timerEvent.getOdometer());
        return timer;
    }

    /**
     * Loads the checklist and its items from the checklist cache by id, marks the checklist
     * finished and creates it with its items.
     */
    public void saveChecklist(long checklistId) throws HandymanException {
        NewChecklistVO checklist = OrderChecklistAddBLL.getChecklistFromCache(checklistId);
        List<ChecklistItemVO> checklistItems = OrderChecklistAddBLL.getChecklistItemsFromCache(checklistId);
        checklist.setFerdig(true);
        checklistAddBLL.createChecklist(checklist, checklistItems);
    }

    /**
     * Builds the new timer from the form fields. It is the same calculation save relies on, since
     * save stores whatever this returns.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        TimerVO timer = new TimerVO();
        timer.setIdTimer(0);
        Date startTime = getDateForSave(model, controlModel);
        Date initialDate = (Date)controlModel.getParameter("INITIAL_DATE");
        Calendar realDate = Calendar.getInstance();
        if (initialDate.equals(startTime)) {
            realDate.setTime(startTime);
        }
        // Matches the seconds handling of the start time, so real and planned times compare at the
        // same precision.
        if (!_settingsCacheBLL.isTmsUseSeconds()) {
            realDate.set(Calendar.SECOND, 0);
            realDate.set(Calendar.MILLISECOND, 0);
        }
        // Repeats the clamp already applied by getDateForSave, so the start time cannot fall
        // before the allowed lower bound.
        Date minDate;
        if (isFirstAfterStartDay(controlModel)) {
            minDate = getStartDayDate(controlModel);
        } else {
            minDate = _settingsLocalCacheBLL.getSettingsLocal().getTMSLastTimerStartTime();
        }
        if ((minDate != null) && (startTime.compareTo(minDate) < 0)) {
            startTime = minDate;
        }
        timer.setStartTime(startTime);
        timer.setRealStartTime(realDate.getTime());
        timer.setStopTime(null);
        timer.setRealStopTime(null);
        // Any mode other than travel or work produces a break timer. disassemble rejects other
        // modes before a form can exist.
        timer.setType(isStartTravelMode(controlModel) ? TimerTypeUTL.TRAVEL
                : (isStartWorkMode(controlModel) ? TimerTypeUTL.WORK : TimerTypeUTL.BREAK));
        // A timer without a location keeps no coordinates. LocationValidator only demands one when
        // the GPS button is shown.
        LocationModel location = getLocation(controlModel);
        if (location != null) {
            timer.setLongitude(location.getLongitude());
            timer.setLatitude(location.getLatitude());
            timer.setGpsTimestamp(location.getTimestamp());
        }
        OrdreVO order = getCurrentOrder(model);
        if (order != null) {
            timer.setfROrder(order.getIdOrdre());
            timer.setOrdreNummer(order.getOrdrenummer());
            timer.setKundeNavn(order.getKundeNavn());
        }
        timer.setfREmployee(_settingsCacheBLL.getEmployeeId());
        timer.setfRSalaryCode(getSalaryCode(model, R.id.button_salaryCode).getIdLonn());
        ButtonFieldModel incomeCategoryButton = (ButtonFieldModel)model.getFieldFromId(R.id.button_incomeCategory);
        // The income category is stored only while its button is visible, that is, when categories
        // exist and the salary code counts time.
        if ((incomeCategoryButton != null) && incomeCategoryButton.isVisible()) {
            timer.setFrIncomeCategory(PickerUTL.getSelectedId(incomeCategoryButton));
        }
        timer.setStartMileage(0);
        timer.setStopMileage(0);
        // Reads the required short field when the salary code demands info, otherwise the long
        // editor on the info page. updateSalaryCodeDependant keeps both holding the same text.
        EditStringFieldModel infoText = (EditStringFieldModel) model.getFieldFromId(R.id.textEdit_infoShort);
        if (!infoText.isVisible()) {
            infoText = (EditStringFieldModel) model.getFieldFromId(R.id.textEdit_infoLongEditor);
        }
        timer.setInfo(infoText.getValue());
        saveGroupings(model, controlModel, timer);
        // A non-zero third id on the control model links the timer to that task. Otherwise the
        // task reference is left as the VO's default.
        if (controlModel.getThirdId() != 0) {
            timer.setfRTask(controlModel.getThirdId());
        }
        // A picked item with a positive id sets the installation, and a picked item with a
        // non-positive id gives 0. With nothing picked, the installation comes from the timer's
        // order in the cache.
        ButtonFieldModel equipment = (ButtonFieldModel)model.getFieldFromId(R.id.button_equipment);
        DataModel selected = PickerUTL.getSelectedItem(equipment);
        if ((equipment != null) && (selected != null)) {
            timer.setfRInstallation(selected.getItemId() > 0 ? selected.getItemId() : 0);
        } else {
            timer.setfRInstallation(OrderCacheBLL.getInstance().getOrder(timer.getfROrder()).getFRInstallation());
        }
        return timer;
    }

    /**
     * Closes the cached running timer at the given planned and real times, and does nothing when
     * none is running. The elapsed time is booked as an hour registration and time-list entry only
     * when the timer has an order, that order is in the cache with the same id, the user did not
     * choose to discard it, and the duration is non-zero. The stop event is written and the timer
     * deleted in every case where a timer was running.
     */
    public void stopCurrentTimer(Date date, Date realDate, FormControlModel controlModel) {
        TimerVO timer = TimerCacheBLL.getInstance().getRunningTimer();
        if (timer != null) {
            // DISCARD_RUNNING_TIMER is set by getSaveConfirmation when the user confirms dropping
            // a timer that started in the same minute. A null control model counts as not
            // discarding.
            Boolean parameter = (controlModel != null) ? ((Boolean)controlModel.getParameter("DISCARD_RUNNING_TIMER")) : null;
            TidAnnetVO hourRegistration = null;
            if (!((parameter != null) && parameter) && (timer.getfROrder() != 0)) {
                OrdreVO order = this._orderCacheBLL.getOrder(timer.getfROrder());
                if (order != null) {
                    if (order.getIdOrdre() == timer.getfROrder()) {
                        hourRegistration = this.getHourRegistration(timer, date, realDate);
                        if (hourRegistration != null) {
                            // The hour registration's order number holds the timer's order id, so
                            // this looks up the same order again for the time-list entry.
                            TimelisteVO timeList = this.hoursAndCostsAddBLL.getTimeliste(hourRegistration, this._orderCacheBLL.getOrder(hourRegistration.getOrdrenummer()));
                            this.tidAnnetPVL.insert(Arrays.asList(hourRegistration));
                            this.timelistePVL.insert(Arrays.asList(timeList));
                            // Records the stopped timer's salary code and income category as last
                            // used for its type.
                            this.setLastUsedSalaryCode(timer);
                            this.setLastUsedIncomeCategory(timer);
                        }
                    }
                }
            }
            // Passes the registration so the stop event reuses its end times and duration. With no
            // registration, the given dates are used and no duration is set.
            this.timerEventPVL.saveTimerEvent(this.getStopTimerEvent(timer, hourRegistration, date, realDate));
            this.timerPVL.deleteTimer(timer.getIdTimer());
        }
    }

    /**
     * Converts a span to hours, cutting it to whole minutes when the seconds setting is off.
     * Example: 10:00:00 to 11:30:45 gives 5445 s, trimmed to 5400 s, which is 1.5 hours. With
     * seconds on it gives about 1.5125.
     */
    private double getDurationInHours(Date start, Date stop) {
        long duration = (stop.getTime() - start.getTime()) / 1000;
        if (!_settingsCacheBLL.isTmsUseSeconds()) {
            duration = duration - (duration % 60);
        }
        return ((double)duration * 1) / 3600;
    }
    
    /**
     * Builds the hour registration for a timer that is stopping. The end is the given date, or the
     * timer's own stop time when the date is null, with seconds cleared when the setting is off.
     * Returns null when the rounded duration is zero, so a timer stopped within the same minute
     * books no hours.
     */
    private TidAnnetVO getHourRegistration(TimerVO timer, Date date, Date realDate) {
        Calendar realDateCalendar = Calendar.getInstance();
        realDateCalendar.setTime(realDate);
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(date != null ? date : timer.getStopTime());
        if (!_settingsCacheBLL.isTmsUseSeconds()) {
            endTime.set(Calendar.SECOND, 0);
            endTime.set(Calendar.MILLISECOND, 0);
            realDateCalendar.set(Calendar.SECOND, 0);
            realDateCalendar.set(Calendar.MILLISECOND, 0);
        }
        double antall = getDurationInHours(timer.getStartTime(), endTime.getTime());
        TidAnnetVO hourRegistration;
        if (antall == 0) {
            hourRegistration = null;
        } else {
            hourRegistration = new TidAnnetVO();
            // Takes the next local record id for hours-and-costs from the local settings. A local
            // id is also built from the current time.
            hourRegistration.setIdTid(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_HOURSANDCOST));
            Calendar localTime = Calendar.getInstance();
            localTime.set(Calendar.MILLISECOND, 0); //the local id is built without milliseconds
            hourRegistration.setLokalID(_settingsLocalCacheBLL.getLocalId(localTime.getTime()));
            hourRegistration.setDato(timer.getStartTime());
            hourRegistration.setReellStartTid(timer.getRealStartTime());
            // A real stop time already on the timer takes precedence over the real date passed in.
            hourRegistration.setReellSluttTid(timer.getRealStopTime() != null ? timer.getRealStopTime() : realDateCalendar.getTime());
            hourRegistration.setStartTid(timer.getStartTime());
            hourRegistration.setSluttTid(endTime.getTime());
            hourRegistration.setAntall(antall);
            hourRegistration.setOrdrenummer(timer.getfROrder());
            hourRegistration.setIdLonn(timer.getfRSalaryCode());
            hourRegistration.setFrIncomeCategory(timer.getFrIncomeCategory());
            hourRegistration.setIdAns(timer.getfREmployee());
            hourRegistration.setFRAppointment(timer.getfRTask());
            hourRegistration.setInfo(timer.getInfo());
            hourRegistration.setKB1(timer.getKB1());
            hourRegistration.setKB2(timer.getKB2());
            hourRegistration.setFase(timer.getFase());
            hourRegistration.setFRInstallation(timer.getfRInstallation());
        }
        return hourRegistration;
    }

    /**
     * Builds the start event with a zero duration and a zero odometer. The other fields come from
     * the timer through the shared template.
     */
    private TimerEventVO getStartTimerEvent(TimerVO timer) {
        TimerEventVO timerEvent = getTimerEventTemplate(timer);
        timerEvent.setRealDate(timer.getRealStartTime());
        timerEvent.setDate(timer.getStartTime());
        timerEvent.setDuration(0.0);
        timerEvent.setFrEmployee(timer.getfREmployee());
        TimerEventTypeUTL timerEventType;
        // Only travel, work and break map to an event type. Other timer types leave the event type
        // null.
        switch (timer.getType()) {
        case TRAVEL:
            timerEventType = TimerEventTypeUTL.START_TRAVEL;
            break;
        case WORK:
            timerEventType = TimerEventTypeUTL.START_WORK;
            break;
        case BREAK:
            timerEventType = TimerEventTypeUTL.START_BREAK;
            break;
        default:
            timerEventType = null;
        }
        timerEvent.setTimerType(timerEventType);
        timerEvent.setOdometer(0.0);
        return timerEvent;
    }

    /**
     * Fills the fields that start and stop events share with the timer: order, salary code, income
     * category, order number, customer, position and GPS timestamp. It marks the event NOT_SENT.
     */
    private TimerEventVO getTimerEventTemplate(TimerVO timer) {
        TimerEventVO timerEvent = new TimerEventVO();
        timerEvent.setIdTimerEvent(0);
        timerEvent.setFrOrder(timer.getfROrder());
        timerEvent.setFrSalaryCode(timer.getfRSalaryCode());
        timerEvent.setFrIncomeCategory(timer.getFrIncomeCategory());
        timerEvent.setOrdreNummer(timer.getOrdreNummer());
        timerEvent.setKundeNavn(timer.getKundeNavn());
        timerEvent.setStatus(TimerEventStatusUTL.NOT_SENT);
        timerEvent.setLongitude(timer.getLongitude());
        timerEvent.setLatitude(timer.getLatitude());
        timerEvent.setGpsTimestamp(timer.getGpsTimestamp());
        return timerEvent;
    }

    /**
     * Builds the stop event. It prefers the hour registration's end and real end times and falls
     * back to the given dates when there is no registration. The duration is filled only from a
     * registration with both start and end.
     */
    private TimerEventVO getStopTimerEvent(TimerVO timer, TidAnnetVO hourRegistration, Date date, Date realDate) {
        TimerEventVO timerEvent = getTimerEventTemplate(timer);
        timerEvent.setDate((hourRegistration != null) && (hourRegistration.getSluttTid() != null)
                ? hourRegistration.getSluttTid()
                : date);
        timerEvent.setRealDate((hourRegistration != null) && (hourRegistration.getReellSluttTid() != null)
                ? hourRegistration.getReellSluttTid()
                : realDate);
        if ((hourRegistration != null) && (hourRegistration.getStartTid() != null) && (hourRegistration.getSluttTid() != null)) {
            timerEvent.setDuration(getDurationInHours(hourRegistration.getStartTid(), hourRegistration.getSluttTid()));
        }
        // Unlike the start event, the employee here comes from the settings rather than from the
        // timer.
        timerEvent.setFrEmployee(_settingsCacheBLL.getEmployeeId());
        TimerEventTypeUTL timerEventType;
        switch (timer.getType()) {
        case TRAVEL:
            timerEventType = TimerEventTypeUTL.STOP_TRAVEL;
            break;
        case WORK:
            timerEventType = TimerEventTypeUTL.STOP_WORK;
            break;
        case BREAK:
            timerEventType = TimerEventTypeUTL.STOP_BREAK;
            break;
        default:
            timerEventType = null;
        }
        timerEvent.setTimerType(timerEventType);
        // The odometer comes from the stopped timer's reading. The start event writes 0.
        timerEvent.setOdometer(timer.getOdometerReading());
        return timerEvent;
    }

    /**
     * Runs only when no task is active or the active task belongs to another order. The old task
     * is set back to Started, and its change flag becomes Changed unless it is still New. Then the
     * first task of the given order is activated and the control model is flagged so
     * startBackgroundSync picks the task-status sync.
     */
    private void activateTask(long orderId, FormControlModel controlModel) {
        AppointmentVO activeTask = taskPVL.getActiveTask();
        if ((activeTask == null) || (activeTask.getFrOrdre() != orderId)) {
            if (activeTask != null) {
                activeTask.setTaskStatus(EAppointmentStatusUTL.eAS_Started.getCode());
                activeTask.setChangeFlag((activeTask.getChangeFlag() != EAppointmentChangeFlagUTL.eAppointmentNew.getCode()) ? EAppointmentChangeFlagUTL.eAppointmentChanged.getCode() : EAppointmentChangeFlagUTL.eAppointmentNew.getCode());
                taskPVL.updateTask(activeTask);
            }
            taskPVL.activateFirstTask(orderId);
            setAppointmentChanged(controlModel);
        }
    }

    /**
     * Reads the flag set by setAppointmentChanged, defaulting to false when it was never set.
     */
    private boolean isAppointmentChanged(FormControlModel controlModel) {
        return (Boolean)controlModel.getParameter("com.velreza.handyman.APPOINTMENT_CHANGED", false);
    }

    private void setAppointmentChanged(FormControlModel controlModel) {
        controlModel.addParameter("com.velreza.handyman.APPOINTMENT_CHANGED", true);
    }

    /**
     * Runs the base validation and then refreshes whatever depends on the changed field: GPS
     * status, salary-code dependants or order dependants. Returns false whatever changed.
     */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId,
            FormControlModel controlModel) throws HandymanException {
        super.validate(screenModel, changedId, controlModel);
        switch (changedId) {
        case R.id.gpsPosition:
            updateGpsPosition(screenModel, controlModel);
            break;
        case R.id.button_salaryCode:
            updateSalaryCodeDependant(screenModel, controlModel);
            break;
        case R.id.button_orderNumber:
            updateOrderDependant(screenModel, controlModel);
            break;
        default:
            break;                    
        }
        return false;
    }

    /**
     * Builds the whole form for one of the three start modes and throws IllegalArgumentException
     * for any other mode. Fields are added before updateOrderDependant runs at the end, because
     * that update reads and changes the order, salary-code, info, grouping, income-category and
     * equipment fields.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel)
            throws HandymanException {
        TimerVO timer = (TimerVO)vo;
        if (isStartTravelMode(controlModel) || isStartWorkMode(controlModel) || isStartBreakMode(controlModel)) {
            //ok
        } else {
            throw new IllegalArgumentException("Not supported mode");
        }
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setTitle(getTitle(controlModel));
        navigationBarModel.setChanged(true);
        rootModel.setNavigationBarModel(navigationBarModel);
        // The last-position button is offered only when the setting for the current mode asks for
        // it.
        boolean addLastPosition = (isStartTravelMode(controlModel) && _settingsCacheBLL.needTmsStartTravelGpsLastPositionButton())
                || (isStartWorkMode(controlModel) && _settingsCacheBLL.needTmsStartWorkGpsLastPositionButton())
                || (isStartBreakMode(controlModel) && _settingsCacheBLL.needTmsStartBreakGpsLastPositionButton());
        ButtonFieldModel gpsPositionButton = GpsUTL.addGpsPositionButton(rootModel, controlModel, addLastPosition, getTitle(controlModel));
        gpsPositionButton.addValidator(new LocationValidator(controlModel));
        // The GPS button and its location check apply only when the current mode requires a
        // position.
        gpsPositionButton.setVisibility(isGpsRequired(controlModel) ? EVisibility.VISIBLE : EVisibility.GONE);
        rootModel.addField(R.id.gpsPosition, gpsPositionButton);
        updateGpsPosition(rootModel, controlModel);
        // The order id picked here also seeds the equipment picker further down.
        long orderId = addOrderPicker(rootModel, controlModel);
        ButtonFieldModel salaryCodeButton = getSalaryCodeButton(getSalaryCodeFilter(controlModel), false);
        rootModel.addField(R.id.button_salaryCode, salaryCodeButton);
        rootModel.addToGroup(1, R.id.button_salaryCode);
        // An existing timer's income category wins. Otherwise the last one used for this mode is
        // preselected.
        ButtonFieldModel incomeCategoryButton = getIncomeCategoryPicker(timer != null ? timer.getFrIncomeCategory() : getLastUsedIncomeCategory(controlModel));
        incomeCategoryButton.setEnabled(!isViewMode(controlModel));
        rootModel.addField(R.id.button_incomeCategory, incomeCategoryButton);
        rootModel.addToGroup(1, R.id.button_incomeCategory);
        EditDateTimeFieldModel date = new EditDateTimeFieldModel(getInitialDate(controlModel, timer));
        // The start is editable only outside the first timer after a start of day and when manual
        // adjustments are allowed. A locked field starts at the start-day time or now.
        boolean dateEnabled = !isFinishMode(controlModel) && !isFirstAfterStartDay(controlModel) && _settingsCacheBLL.isAllowTmsManualAdjustments();
        date.setEnabled(dateEnabled);
        if (dateEnabled) {
            Date startDayDate;
            if (isFirstAfterStartDay(controlModel)) {
                startDayDate = getStartDayDate(controlModel);
            } else {
                startDayDate = _settingsLocalCacheBLL.getSettingsLocal().getTMSLastTimerStartTime();
            }
            // The minimum mirrors the clamp in getDateForSave, and the label shows it to the user
            // using the field's own date format.
            if (startDayDate != null) {
                date.setMinValue(startDayDate);
                String greatTemplate = getString(R.string.time_greatert_enn) + ": %s";
                date.setGreatTemplate(greatTemplate);
                date.setLabel(new Label(String.format(greatTemplate, DateUTL.format(date.getFormat(), date.getMinValue()))));
            }
            // The maximum is computed each time it is asked for, so the upper limit follows the
            // clock instead of the time the form opened.
            date.setMaxValueProvider(new ValueProvider<Date>() {

                @Override
                public Date getValue() {
                    return new Date();
                }
            });
            date.setLessTemplate(getString(R.string.time_mindre_enn) + ": %s");
        }
        rootModel.addField(R.id.datetime_start, date);
        rootModel.addToGroup(1, R.id.datetime_start);
        // Stored with the same seconds handling as getDateForSave, so save and assemble see
        // equality when the user left the date untouched.
        controlModel.addParameter("INITIAL_DATE", _settingsCacheBLL.isTmsUseSeconds() ? date.getValue() : DateUTL.RemoveSeconds(date.getValue()));
        addInfoModel(rootModel, controlModel);
        // The required short info field sits on the main form. The long editor lives on the info
        // child page, and updateSalaryCodeDependant decides which one shows.
        EditStringFieldModel requiredInfoText = getInfoTextModel(controlModel, timer, true);
        rootModel.addField(R.id.textEdit_infoShort, requiredInfoText);
        addGroupings(rootModel, controlModel, timer, true, getTitle(controlModel), true);
        rootModel.addField(R.id.button_equipment, EquipmentUTL.getEquipmentModel(orderId, 0));
        // The OK button's icon and label follow the mode, reusing the mode title.
        ButtonFieldModel startButton = new ButtonFieldModel();
        startButton.setBehaviour(Behaviour.OK);
        startButton.setIcon(new Icon(isStartTravelMode(controlModel) ? R.drawable.ic_menu_travel
                : (isStartWorkMode(controlModel) ? R.drawable.ic_menu_work
                        : R.drawable.ic_menu_break)));
        startButton.setLabel(new Label(navigationBarModel.getTitle()));
        rootModel.addField(R.id.button_ok, startButton);
        rootModel.addChildModel(getInfoPageModel(controlModel, timer));
        updateOrderDependant(rootModel, controlModel);
        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(R.id.saveForm, EVisibility.VISIBLE);
        toolbarModel.addButton(R.id.cancel, EVisibility.VISIBLE);
        toolbarModel.getButton(R.id.cancel).setLabel(new Label(navigationBarModel.getTitle()));
        rootModel.setToolBarModel(toolbarModel);
        return rootModel;
    }

    /**
     * Returns the id currently held by the order picker.
     */
    @Override
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel orderPickerButton = (ButtonFieldModel)screenModel.getFieldFromId(R.id.button_orderNumber);
        return orderPickerButton.getSubscreenData().getPickedModel().getPickedId();
    }

    /**
     * Returns the id selected in the salary-code picker.
     */
    @Override
    protected long getSalaryCodeId(FormScreenModel formScreenModel, FormControlModel controlModel) {
        return PickerUTL.getSelectedId((ButtonFieldModel)formScreenModel.getFieldFromId(R.id.button_salaryCode));
    }
    
    protected void addInfoModel(FormScreenModel rootModel, FormControlModel controlModel) {
        ButtonFieldModel<String> infoModel = new ButtonFieldModel<String>(new Label(R.string._info),
                new SubscreenData(R.layout.subscreen_layout_entity_info));
        rootModel.addField(R.id.button_info, infoModel);
    }

    /**
     * Adds the order picker, seeded with the initial order, and returns that order id. The picker
     * lists no finished, locked or free orders. A non-zero secondary id disables it. The form
     * opens by auto-clicking it when a primary id is set or the settings ask for order selection,
     * except for a break with a default break order.
     */
    protected long addOrderPicker(FormScreenModel rootModel, FormControlModel controlModel) {
        long orderId = getInitialOrderId(controlModel);
        SubscreenData orderPickerSubscreenData = new SubscreenData(FragmentType.ORDER_DATA_LIST);
        orderPickerSubscreenData.getPickedModel().setPickedId(orderId);
        Map<String, Serializable> orderPickerExtras = new HashMap<String, Serializable>();
        orderPickerExtras.put("SHOW_FINISHED_ORDERS", false);
        orderPickerExtras.put("SHOW_LOCKED_ORDERS", false);
        orderPickerExtras.put("SHOW_FREE_ORDERS", false);
        orderPickerSubscreenData.setExtras(orderPickerExtras);
        ButtonFieldModel<Object> orderPickerButton = new ButtonFieldModel<Object>(orderPickerSubscreenData);
        if (controlModel.getSecondaryId() != 0) {
            orderPickerButton.setEnabled(false);
        }
        SettingsVO settings = _settingsCacheBLL.getSettings();
        if ((controlModel.getPrimaryId() != 0) && (!isStartBreakMode(controlModel) || (settings.getTMSDefaultOrderPause() == 0))) {
            rootModel.setAutoClickId(R.id.button_orderNumber);
        }
        if ((settings.getStoppeklokkeVelgOrdre() > 0) && !isFinishMode(controlModel) && (controlModel.getSecondaryId() == 0)
                && (!isStartBreakMode(controlModel) || (settings.getTMSDefaultOrderPause() == 0))) {
            rootModel.setAutoClickId(R.id.button_orderNumber);
        }
        rootModel.addField(R.id.button_orderNumber, orderPickerButton);
        rootModel.addToGroup(1, R.id.button_orderNumber);
        // Fails while the picked id does not resolve to a cached order with the same id, as
        // getCurrentOrder checks.
        orderPickerButton.addValidator(new OrderValidator(rootModel));
        return orderId;
    }

    public String getTitle(FormControlModel controlModel) {
        return getString(isStartTravelMode(controlModel)
                ? R.string.nav_timers_start_travel
                : (isStartWorkMode(controlModel) ? R.string.nav_timers_start_work
                        : R.string.nav_timers_start_break));
    }
    
    /**
     * Picks the order to preselect, in this order of precedence: the default break order for a
     * break with a primary id, the secondary id, the default break order for any break, the order
     * of a running travel or work timer, and finally the order number from the local settings. The
     * result drops to 0 when that order is not cached, is cached under another id, is finished, or
     * getLedig is above zero.
     */
    private long getInitialOrderId(FormControlModel controlModel) {
        long initialOrderId;
        SettingsVO settings = _settingsCacheBLL.getSettings();
        if ((controlModel.getPrimaryId() != 0) && isStartBreakMode(controlModel) && (settings.getTMSDefaultOrderPause() > 0)) {
            initialOrderId = settings.getTMSDefaultOrderPause();
        } else if (isFinishMode(controlModel)) {
            initialOrderId = 0;
        } else if (controlModel.getSecondaryId() != 0) {
            initialOrderId = controlModel.getSecondaryId();
        } else if (isStartBreakMode(controlModel) && (settings.getTMSDefaultOrderPause() > 0)) {
            initialOrderId = settings.getTMSDefaultOrderPause();
        } else if (isCalledFromFinishOrder(controlModel)) {
            initialOrderId = 0;
        } else {
            TimerVO runningTimer = TimerCacheBLL.getInstance().getRunningTimer();
            if ((runningTimer == null) || (runningTimer.getfROrder() == 0)
                    || !(TimerTypeUTL.TRAVEL.equals(runningTimer.getType()) || TimerTypeUTL.WORK.equals(runningTimer.getType()))) {
                initialOrderId = _settingsLocalCacheBLL.getSettingsLocal().getOrdreNr();
            } else {
                initialOrderId = runningTimer.getfROrder();
            }
        }
        if (initialOrderId != 0) {
            OrdreVO order = _orderCacheBLL.getOrder(initialOrderId);
            if ((order == null) || (order.getIdOrdre() != initialOrderId)
                    || isOrderFinished(order.getTilstand(), order.isFinishedNotSigned())
                    || (order.getLedig() > 0)) {
                initialOrderId = 0;
            }
        }
        return initialOrderId;
    }
    
    /**
     * The start defaults to now, and the first timer after a start of day starts at the start-day
     * time.
     */
    private Date getInitialDate(FormControlModel controlModel, TimerVO timer) {
        Date date = new Date();
        if (isFinishMode(controlModel)) {
            if ((timer != null) && (timer.getStartTime() != null)) {
                date = timer.getStartTime();
            }
        } else if (isFirstAfterStartDay(controlModel)) {
            date = getStartDayDate(controlModel);
        }
        return date;
    }
    
    /**
     * Clears the picker when it holds the primary id and no work timer is needed once the order is
     * finished. It then sets the label, showing "not chosen" when no valid order is picked, and
     * stores the picked order id as the secondary id.
     */
    private void updateOrderPickerButton(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel orderPickerButton = (ButtonFieldModel)screenModel.getFieldFromId(R.id.button_orderNumber);
        PickerModel orderPickerModel = orderPickerButton.getSubscreenData().getPickedModel();
        if ((orderPickerModel.getPickedId() != null) && (orderPickerModel.getPickedId().longValue() == controlModel.getPrimaryId())
                && !this._settingsCacheBLL.needTmsWorkTimerWhenOrderFinish()) {
            orderPickerModel.setPickedId(0L);
        }
        OrdreVO order = getCurrentOrder(screenModel);
        if (order == null) {
            orderPickerButton.setLabel(new Label(R.string.not_choosed));
        } else {
            orderPickerButton.setLabel(StringUTL.getOrderPickerButtonLabel(order.getIdOrdre(), order.getOrdrenummer(), order.getKundeNavn()));
        }
        orderPickerButton.setDirty(true);
        if (order != null) {
            controlModel.setSecondaryId(order.getIdOrdre());
        }
    }
    
    /**
     * Refreshes everything tied to the order, in this sequence: picker label, salary codes offered
     * for the order and the current employee with the mode's default, then salary-code dependants,
     * then equipment for the order or for 0 when none is picked.
     */
    protected void updateOrderDependant(FormScreenModel screenModel, FormControlModel controlModel) {
        updateOrderPickerButton(screenModel, controlModel);
        OrdreVO order = getCurrentOrder(screenModel);
        EmployeeVO employee = getCurrentEmployee();
        updateSalaryCodeButton(controlModel, (ButtonFieldModel)screenModel.getFieldFromId(R.id.button_salaryCode),
                order, employee, true, getDefaultSalaryCode(controlModel), false);
        updateSalaryCodeDependant(screenModel, controlModel);
        EquipmentUTL.updateEquipmentModel(screenModel, R.id.button_equipment, order != null ? order.getIdOrdre() : 0);
    }
    
    /**
     * A salary code that requires info shows the required short field and hides the info button,
     * and otherwise the reverse. The text is copied from the field being hidden to the one being
     * shown, so switching codes keeps what the user typed. Groupings and income category are
     * refreshed afterwards.
     */
    protected void updateSalaryCodeDependant(FormScreenModel screenModel, FormControlModel controlModel) {
        SalaryCodeVO salaryCode = getSalaryCode(screenModel, R.id.button_salaryCode);
        AFieldModel infoButton = screenModel.getFieldFromId(R.id.button_info);
        EditStringFieldModel infoText = (EditStringFieldModel)screenModel.getFieldFromId(R.id.textEdit_infoLongEditor);
        EditStringFieldModel requiredInfoText = (EditStringFieldModel)screenModel.getFieldFromId(R.id.textEdit_infoShort);
        if (salaryCode.isInfoKreves()) {
            requiredInfoText.setVisibility(EVisibility.VISIBLE);
            infoButton.setVisibility(EVisibility.GONE);
            requiredInfoText.setValue(infoText.getValue());
        } else {
            requiredInfoText.setVisibility(EVisibility.GONE);
            infoButton.setVisibility(EVisibility.VISIBLE);
            infoText.setValue(requiredInfoText.getValue());
        }
        infoButton.setDirty(true);
        requiredInfoText.setDirty(true);
        updateGroupings(screenModel, controlModel, null, true, getTitle(controlModel), true);
        updateIncomeCategory(screenModel, controlModel);
    }

    /**
     * The income category button shows only when income categories exist and the salary code's
     * unit is time.
     */
    private void updateIncomeCategory(FormScreenModel formScreenModel, FormControlModel controlModel) {
        ButtonFieldModel incomeCategoryButton = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.button_incomeCategory);
        SalaryCodeVO salaryCode = getSalaryCode(formScreenModel, R.id.button_salaryCode);
        boolean existsIncomeCategories = _incomeCateegoryCacheBLL.existsIncomeCategories();
        incomeCategoryButton.setVisibility((existsIncomeCategories && (ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet()))
                ? EVisibility.VISIBLE : EVisibility.GONE);
        incomeCategoryButton.setDirty(true);
    }
    
    /**
     * Selects the salary-code filter for the mode, treating anything other than travel or work as
     * a break.
     */
    protected ESalaryCodeFilterUTL getSalaryCodeFilter(FormControlModel controlModel) {
        return isStartTravelMode(controlModel) ? ESalaryCodeFilterUTL.START_TRAVEL_TIMER
                : (isStartWorkMode(controlModel)
                        ? ESalaryCodeFilterUTL.START_WORK_TIMER
                        : ESalaryCodeFilterUTL.START_BREAK_TIMER);
    }
    
    /**
     * Uses the settings' default salary code for the current mode when it is above zero, otherwise
     * the code last used for that mode.
     */
    protected long getDefaultSalaryCode(FormControlModel controlModel) {
        SettingsVO settings = _settingsCacheBLL.getSettings();
        long salaryCodeId;
        if (isFinishMode(controlModel)) {
            salaryCodeId = 0;
        } else if (isStartTravelMode(controlModel) && (settings.getTMSDefaultSalCodeTravel() > 0)) {
            salaryCodeId = settings.getTMSDefaultSalCodeTravel();
        } else if (isStartWorkMode(controlModel) && (settings.getTMSDefaultSalCodeWork() > 0)) {
            salaryCodeId = settings.getTMSDefaultSalCodeWork();
        } else if (isStartBreakMode(controlModel) && (settings.getTMSDefaultSalCodeBreak() > 0)) {
            salaryCodeId = settings.getTMSDefaultSalCodeBreak();
        } else {
            salaryCodeId = getLastUsedSalaryCode(controlModel);
        }
        return salaryCodeId;
    }
    
    private EmployeeVO getCurrentEmployee() {
        return _employeeCacheBLL.getEmployeeById(_settingsCacheBLL.getEmployeeId());
    }

    /**
     * Returns the picked order from the order cache, or null when nothing is picked or the cache
     * returns an order with another id. Being static lets OrderValidator use it.
     */
    private static OrdreVO getCurrentOrder(FormScreenModel screenModel) {
        OrdreVO order = null;
        ButtonFieldModel orderPickerButton = (ButtonFieldModel)screenModel.getFieldFromId(R.id.button_orderNumber);
        long orderId = orderPickerButton.getSubscreenData().getPickedModel().getPickedId();
        if (orderId != 0) {
            order = OrderCacheBLL.getInstance().getOrder(orderId);
        }
        if ((order != null) && (order.getIdOrdre() != orderId)) {
            //a cached order with a different id is not used
            order = null;
        }
        return order;
    }
    
    /**
     * Builds the info child page holding the long, optional info editor, with a back button titled
     * after the mode.
     */
    protected FormScreenModel getInfoPageModel(FormControlModel controlModel, TimerVO timer) {
        FormScreenModel formScreenModel = new FormScreenModel(R.layout.subscreen_layout_entity_info);
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setLeftButtonText(getTitle(controlModel));
        navigationBarModel.setChanged(true);
        formScreenModel.setNavigationBarModel(navigationBarModel);
        EditStringFieldModel infoText = getInfoTextModel(controlModel, timer, false);
        formScreenModel.addField(R.id.textEdit_infoLongEditor, infoText);
        return formScreenModel;
    }

    /**
     * Creates a multi-line info field limited to the hours-and-costs info length. A required field
     * also gets a blank-value validator.
     */
    public EditStringFieldModel getInfoTextModel(FormControlModel controlModel,
            TimerVO timer, boolean required) {
        EditStringFieldModel infoText = new EditStringFieldModel(LineMode.MULTILINE);
        infoText.setDictionaryType(EDictionaryTypeUTL.HOURS_COSTS);
        if (isFinishMode(controlModel) && (timer != null)) {
            infoText.setValue(timer.getInfo());
        }
        if (required) {
            infoText.addValidator(new BlankValidator());
        }
        infoText.setMaxLength(getMaxLengthForHCInfo());
        return infoText;
    }

    /**
     * Switches the GPS button icon depending on whether a location is stored and shows the icon
     * only then. Once a location exists, the waiting text and progress indicator are cleared.
     */
    private synchronized void updateGpsPosition(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel gpsPosition = (ButtonFieldModel)screenModel.getFieldFromId(R.id.gpsPosition);
        boolean exists = getLocation(controlModel) != null;
        gpsPosition.setIcon(new Icon(getLocation(controlModel) != null ? R.drawable.ic_menu_mapmode : R.drawable.ic_menu_compass, 
                exists ? EVisibility.VISIBLE : EVisibility.GONE));
        if (exists) {
            gpsPosition.setDescription(new Label());
            gpsPosition.setProgress(false);
        }
        gpsPosition.setDirty(true);
    }
    
    private boolean isStartTravelMode(FormControlModel controlModel) {
        return Mode.TRAVEL.equals(controlModel.getMode()); 
    }

    private boolean isStartWorkMode(FormControlModel controlModel) {
        return Mode.WORK.equals(controlModel.getMode()); 
    }
    
    private boolean isStartBreakMode(FormControlModel controlModel) {
        return Mode.BREAK.equals(controlModel.getMode()); 
    }
    
    private boolean isFinishMode(FormControlModel controlModel) {
        return false;
    }
    
    /**
     * The first timer after a start of day is recognised purely by the START_DAY_TIME parameter
     * being present on the control model.
     */
    public boolean isFirstAfterStartDay(FormControlModel controlModel) {
        return getStartDayDate(controlModel) != null;
    }
    
    private Date getStartDayDate(FormControlModel controlModel) {
        return (Date)controlModel.getParameter("com.velreza.handyman.START_DAY_TIME");
    }

    private boolean isCalledFromFinishOrder(FormControlModel controlModel) {
        return false;
    }
    
    protected TimerVO getTimer(FormControlModel controlModel) {
        return null;
    }
    
    /**
     * Returns the last salary code stored in the app config for the current mode, using the break
     * value for anything not travel or work.
     */
    private long getLastUsedSalaryCode(FormControlModel controlModel) {
        AppConfigUTL config = AppConfigUTL.getInstance();
        return isStartTravelMode(controlModel) ? config.getLastUsedTravelTimerSalaryCodeId() :
            (isStartWorkMode(controlModel) ? config.getLastUsedWorkTimerSalaryCodeId() : 
                config.getLastUsedBreakTimerSalaryCodeId());
    }
    
    /**
     * Remembers the timer's salary code per timer type. Types other than travel, work and break
     * are not recorded.
     */
    private void setLastUsedSalaryCode(TimerVO timer) {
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
            break;
        }
    }
    
    /**
     * Returns the last income category stored in the app config for the current mode, with the
     * break value as the fallback.
     */
    private long getLastUsedIncomeCategory(FormControlModel controlModel) {
        AppConfigUTL config = AppConfigUTL.getInstance();
        return isStartTravelMode(controlModel) ? config.getLastUsedTravelTimerIncomeCategoryId() :
            (isStartWorkMode(controlModel) ? config.getLastUsedWorkTimerIncomeCategoryId() : 
                config.getLastUsedBreakTimerIncomeCategoryId());
    }
    
    private void setLastUsedIncomeCategory(TimerVO timer) {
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
            break;
        }
    }
    
    /**
     * The location is stored on the control model and written from a background thread through
     * updateGpsPositionFromBackgroundThread, so reads and writes synchronise on this instance.
     */
    private synchronized LocationModel getLocation(FormControlModel controlModel) {
        return (LocationModel)controlModel.getParameter("com.velreza.handyman.GPS_LOCATION");
    }

    private synchronized void setLocation(FormControlModel controlModel, LocationModel location) {
        controlModel.addParameter("com.velreza.handyman.GPS_LOCATION", location);
    }

    /**
     * Copies the remembered LAST_USED_LOCATION into the current location, replacing any fix
     * already held.
     */
    public synchronized void applyLastUsedLocation(FormControlModel controlModel) {
        controlModel.addParameter("com.velreza.handyman.GPS_LOCATION", controlModel.getParameter("LAST_USED_LOCATION"));
    }

    /**
     * Holds a start-day event until the next save consumes it. Access goes through
     * class-synchronised methods so setting and taking it cannot interleave.
     */
    private static TimerEventVO startDayTimerEvent;
    
    /**
     * Returns the pending event and clears it in one step, or returns null when none is pending.
     */
    private static synchronized TimerEventVO removeStartDayTimerEvent() {
        TimerEventVO timerEvent = startDayTimerEvent;
        startDayTimerEvent = null;
        return timerEvent;
    }
    
    public static synchronized void setStartDayTimerEvent(TimerEventVO startDayTimerEvent) {
        TimersStartTimerBLL.startDayTimerEvent = startDayTimerEvent;
    }
    
    /**
     * Holds the id of a pending start-day checklist until the next save writes it, with the same
     * take-and-clear handling as the event.
     */
    private static Long startDayChecklistId;

    private static synchronized Long removeStartDayChecklistId() {
        Long checklistId = startDayChecklistId;
        startDayChecklistId = null;
        return checklistId;
    }

    public static synchronized void setStartDayChecklistId(Long startDayChecklistId) {
        TimersStartTimerBLL.startDayChecklistId = startDayChecklistId;
    }
    
    /**
     * Accepts the order field only while a valid cached order is picked, ignoring the value passed
     * in.
     */
    public static class OrderValidator implements Validator<Object> {

        private FormScreenModel screenModel;
        
        public OrderValidator(FormScreenModel screenModel) {
            this.screenModel = screenModel;
        }
        
        @Override
        public boolean validate(Object value) {
            return getCurrentOrder(screenModel) != null;
        }
        
    }

    /**
     * Checks the control model at validation time, so a location that arrives after the form
     * opened is accepted.
     */
    public static class LocationValidator implements Validator<Object> {

        private FormControlModel controlModel;
        
        public LocationValidator(FormControlModel controlModel) {
            this.controlModel = controlModel;
        }
        
        @Override
        public boolean validate(Object value) {
            return controlModel.getParameter("com.velreza.handyman.GPS_LOCATION") != null;
        }
    }

    /**
     * Skips syncing when NO_SYNC is true. When a task was activated during save and auto-sync on
     * task status is enabled, it starts a short task-status sync with the active task's id, or 0
     * when none is active. Otherwise it starts the general timer-changed sync.
     */
    public void startBackgroundSync(FormControlModel controlModel, GenericFragment fragment) {
        Boolean noSync = (Boolean)controlModel.getParameter("NO_SYNC");
        if ((noSync == null) || !noSync) {
            if (isAppointmentChanged(controlModel) && _settingsCacheBLL.autoSync_TaskStatusChanged()) {
                AppointmentVO activeTaskNew = this.taskPVL.getActiveTask();
                SyncUtilities.StartShortSyncTaskStatusChanged(
                        activeTaskNew != null ? activeTaskNew.getIdAppointment() : 0,
                        EAppointmentStatusUTL.eAS_NotActive.getCode(),
                        fragment, true);
            } else {
                SyncUtilities.startSync(fragment, "", ESyncTypeUTL.TMSTimerChanged, "", 0, 0);
            }
        }
    }

    /**
     * Whether the current mode needs a GPS position. This decides the GPS button's visibility at
     * build time.
     */
    public boolean isGpsRequired(FormControlModel controlModel) {
        return (isStartTravelMode(controlModel) && _settingsCacheBLL.needTmsStartTravelGpsPosition())
                || (isStartWorkMode(controlModel) && _settingsCacheBLL.needTmsStartWorkGpsPosition())
                || (isStartBreakMode(controlModel) && _settingsCacheBLL.needTmsStartBreakGpsPosition());
    }

    /**
     * While no location exists, shows a waiting label with the satellite count and turns the
     * progress indicator on. Once a location arrives it only turns progress off.
     */
    public void updateGpsPositionUpdatingStatus(FormScreenModel screenModel, FormControlModel controlModel,
            boolean fetchSatellites) {
        ButtonFieldModel gpsPosition = (ButtonFieldModel) screenModel.getFieldFromId(R.id.gpsPosition);
        boolean exists = getLocation(controlModel) != null;
        // When satellites are not fetched, the waiting label is built with a count of 0.
        int satellites = fetchSatellites ? GpsUTL.getCurrentSatellites() : 0;
        if (!exists) {
            gpsPosition.setDescription(new Label(GpsUTL.getWaitingLabel(satellites)));
        }
        gpsPosition.setProgress(!exists);
        gpsPosition.setDirty(true);
    }

    /**
     * Stores the new location first so that the icon refresh and the last-used update see it.
     */
    public void updateGpsPositionFromBackgroundThread(FormScreenModel screenModel,
            FormControlModel controlModel, LocationModel location) {
        setLocation(controlModel, location);
        updateGpsPosition(screenModel, controlModel);
        GpsUTL.updateLastUsedLocation(screenModel, controlModel, location);
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }

    /**
     * Works in two passes. The first pass asks for confirmation 5 when seconds are off and the
     * running timer started in the same minute as the new start, since stopping it would book zero
     * hours. The second pass sees that confirmation back: OK sets DISCARD_RUNNING_TIMER so
     * stopCurrentTimer books no hours, and any other answer marks it cancelled. Returns null when
     * nothing needs confirming.
     */
    @Override
    public SaveConfirmation getSaveConfirmation(FormScreenModel screenModel,
            FormControlModel controlModel, SaveType saveType,
            SaveConfirmation previousConfirmation) throws HandymanException {
        SaveConfirmation confirmation = null;        
        if ((previousConfirmation != null)
                && (previousConfirmation.getId() == 5)) {
            if (Status.OK.equals(previousConfirmation.getStatus())) {
                controlModel.addParameter("DISCARD_RUNNING_TIMER", true);
                previousConfirmation.setStatus(Status.OK);
            } else {
                previousConfirmation.setStatus(Status.CANCELLED);
            }
        } else {
            Date currentDate = getDateForSave(screenModel, controlModel);
            // With seconds on, an equal start time never triggers the question.
            if (!_settingsCacheBLL.isTmsUseSeconds()
                    && (TimerCacheBLL.getInstance().getRunningTimer() != null)
                    && (TimerCacheBLL.getInstance().getRunningTimer().getStartTime().compareTo(currentDate) == 0)) {
                confirmation = new SaveConfirmation(5, saveType, getString(R.string.discardTimer_available), null, true);
            }
        }
        return confirmation;
    }
}
