/*
 * Drives a mileage form that is tied to at most one running timer of type MILEAGE. getTimer
 * queries the running timers again on each call, and whether it finds such a timer picks the mode.
 * With no timer, the form asks for an order, a salary code and a start reading, and save stores a
 * new MILEAGE timer. With a running timer, it also shows the stop reading and the distance, and
 * save writes an hours record and a matching time-list entry, stores the stop reading as the last
 * mileage, and deletes the timer. validate recomputes the distance whenever either reading
 * changes.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.dal.TidAnnetPVL;
import com.velreza.handyman.dal.TimelistePVL;
import com.velreza.handyman.dal.TimerPVL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.NotNullValidator;
import com.velreza.handyman.ui.validation.StopMileageValidator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EMileageUnitUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.TimelisteVO;
import com.velreza.handyman.vo.TimerVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimerOdometerFormBLL extends TimersStartTimerBLL
{
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException
    {
        // getTimer returns the first running MILEAGE timer or null, and that null decides between
        // start mode and stop mode all through disassemble.
        IVO vo = getTimer(formControlModel);
        return disassemble(vo, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException
    {
        IVO vo = assemble(formScreenModel, formControlModel);
        if (vo instanceof TimerVO)
        {
            saveTimer((TimerVO)vo);
        }
        else
        {
            saveTidAnnet((TidAnnetVO)vo, formControlModel, getTimer(formControlModel));
        }
    }

    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException
    {
        FormScreenModel formScreenModel = new FormScreenModel(R.layout.kilometerregistrering);
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setTitle(getString(R.string.label_title_kilometerregistrering));
        navigationBarModel.setChanged(true);
        formScreenModel.setNavigationBarModel(navigationBarModel);

        // The cast expects the vo to be a TimerVO or null, as getFormScreenModel supplies.
        TimerVO timer = (TimerVO) vo;

        if (timer != null)
        {
            // The timer's order is put in the control model's secondary id before the order picker
            // is added. mapTimer, mapTidAnnet and saveTidAnnet all read the order from that
            // secondary id.
            formControlModel.setSecondaryId(timer.getfROrder());
        }

        addOrderPicker(formScreenModel, formControlModel);

        // The filter always comes back as MILEAGE from the getSalaryCodeFilter override below.
        ButtonFieldModel salaryCodeField = getSalaryCodeButton(getSalaryCodeFilter(formControlModel), false);
        formScreenModel.addField(R.id.button_salaryCode, salaryCodeField);
        formScreenModel.addToGroup(1, R.id.button_salaryCode);

        EditNumberFieldModel startMileageField = new EditNumberFieldModel();
        startMileageField.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
        startMileageField.setMinValue(0);

        if (timer == null)
        {
            // Starting a new trip defaults the start reading to the last mileage in local
            // settings, which saveTidAnnet sets to each finished trip's stop reading.
            startMileageField.setValue(_settingsLocalCacheBLL.getSettingsLocal().getLastMileage());
        }
        else
        {
            startMileageField.setValue(timer.getStartMileage());
        }
        startMileageField.addValidator(new NotNullValidator());
        formScreenModel.addField(R.id.fieldStartMileage, startMileageField);
        formScreenModel.addToGroup(2, R.id.fieldStartMileage);

        EditNumberFieldModel stopMileageField = new EditNumberFieldModel();
        stopMileageField.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
        stopMileageField.setMinValue(0);
        // In both modes the stop reading starts at the start value. For example, a start of 12500
        // gives a stop of 12500 and a distance of 0 until the stop field is edited.
        if (timer == null)
        {
            stopMileageField.setValue(startMileageField.getValue());
        }
        else
        {
            stopMileageField.setValue(startMileageField.getValue());
        }
        // The validator is given the start field itself, so it can compare against the current
        // start value.
        stopMileageField.addValidator(new StopMileageValidator(startMileageField));
        // The stop field is shown only while a timer is running.
        stopMileageField.setVisibility(timer == null ? EVisibility.GONE : EVisibility.VISIBLE);
        formScreenModel.addField(R.id.fieldStopMileage, stopMileageField);
        formScreenModel.addToGroup(2, R.id.fieldStopMileage);

        EditNumberFieldModel totalRegisteredMileageField = new EditNumberFieldModel();
        // KILOMETER picks the kilometre abbreviation, and any other unit picks the miles one.
        String unit = (_settingsCacheBLL.getSettings().getMileageUnit() == EMileageUnitUTL.KILOMETER ? getString(R.string.unit_kilometers_abbreviated) : getString(R.string.unit_miles_abbreviated));
        totalRegisteredMileageField.setLabel(new Label(getString(R.string.label_registered_mileage, unit, "")));

        startMileageField.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
        startMileageField.setMinValue(0);
        // The distance field is read-only and is filled only by updateMileage.
        totalRegisteredMileageField.setEnabled(false);
        if (timer != null)
        {
            // The distance is required only when stopping a running timer.
            totalRegisteredMileageField.addValidator(new NotNullValidator());
        }
        totalRegisteredMileageField.setVisibility(timer == null ? EVisibility.GONE : EVisibility.VISIBLE);
        formScreenModel.addField(R.id.fieldTotalRegisteredMileage, totalRegisteredMileageField);
        formScreenModel.addToGroup(2, R.id.fieldTotalRegisteredMileage);

        addGroupings(formScreenModel, formControlModel, timer, true, getTitle(formControlModel), false);

        ButtonFieldModel<Void> startTimerButton = new ButtonFieldModel<Void>();
        startTimerButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        startTimerButton.setIcon(new Icon(R.drawable.ic_save_grey600_36dp));
        // The OK button reads "start" for a new trip and "update time" for a running one.
        startTimerButton.setLabel(new Label(timer == null ? R.string.button_start : R.string.button_update_time));
        formScreenModel.addField(R.id.updateButton, startTimerButton);

        updateOrderDependant(formScreenModel, formControlModel);
        // updateMileage casts and reads all three mileage fields without null checks, so it must
        // run after they are registered above.
        updateMileage(formScreenModel, formControlModel);

        //add menu buttons
        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(R.id.menu_column_layout, EVisibility.VISIBLE);
        // Cancel and check appear only when a running timer exists. discard deletes that timer
        // without saving anything.
        toolbarModel.addButton(R.id.menu_cancel, timer == null ? EVisibility.GONE : EVisibility.VISIBLE);
        toolbarModel.addButton(R.id.menu_check, timer == null ? EVisibility.GONE : EVisibility.VISIBLE);
        formScreenModel.setToolBarModel(toolbarModel);

        return formScreenModel;
    }

    @SuppressWarnings("Range")
    @Override
    protected long getDefaultSalaryCode(FormControlModel formControlModel)
    {
        TimerVO timer = getTimer(formControlModel);
        // When stopping, the running timer's own salary code is kept. Otherwise the inherited
        // default is used.
        return timer != null ? timer.getfRSalaryCode() : super.getDefaultSalaryCode(formControlModel);
    }

    /**
     * This override does nothing, so a salary code change causes no further updates on this form.
     */
    @Override
    protected void updateSalaryCodeDependant(FormScreenModel formScreenModel, FormControlModel formControlModel)
    {
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer changedFieldId, FormControlModel formControlModel) throws HandymanException
    {
        // The parent's result is not used. The switch sends each changed field to the updater that
        // depends on it.
        super.validate(formScreenModel, changedFieldId, formControlModel);

        switch (changedFieldId)
        {
            case R.id.button_salaryCode:
                updateSalaryCodeDependant(formScreenModel, formControlModel);
                break;

            case R.id.buttonOrder:
                updateOrderDependant(formScreenModel, formControlModel);
                break;

            case R.id.fieldStartMileage:
            case R.id.fieldStopMileage:
                updateMileage(formScreenModel, formControlModel);
                break;
        }
        // Returns false whatever the parent validation or the switch did.
        return false;
    }

    protected void updateMileage(FormScreenModel formScreenModel, FormControlModel formControlModel)
    {
        EditNumberFieldModel startMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldStartMileage);
        EditNumberFieldModel stopMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldStopMileage);
        EditNumberFieldModel totalRegisteredMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldTotalRegisteredMileage);

        // Distance is stop minus start, and a negative result is clamped to 0. For example, start
        // 12500.0 and stop 12537.5 give 37.5, while stop 12400 gives 0 rather than -100.
        double mileage = stopMileageField.getValue().doubleValue() - startMileageField.getValue().doubleValue();
        if (mileage < 0)
        {
            mileage = 0;
        }
        totalRegisteredMileageField.setValue(mileage);
    }

    @Override
    public IVO assemble(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException
    {
        IVO result;
        TimerVO timerVO = getTimer(formControlModel);
        // No running timer means this save starts a trip. A running timer means it finishes one,
        // and that timer is not changed here.
        if (timerVO == null)
        {
            timerVO = new TimerVO();
            mapTimer(formScreenModel, formControlModel, timerVO);
            result = timerVO;
        }
        else
        {
            TidAnnetVO tidAnnet = new TidAnnetVO();
            result = tidAnnet;
            mapTidAnnet(formScreenModel, formControlModel, tidAnnet, timerVO);
        }
        return result;
    }

    private void mapTidAnnet(FormScreenModel formScreenModel, FormControlModel formControlModel, TidAnnetVO tidAnnet, TimerVO timerVO)
    {
        // The record id comes from the LAST_ID_HOURSANDCOST counter in local settings. The local
        // id and the date both come from the same now.
        tidAnnet.setIdTid(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_HOURSANDCOST));
        Date now = new Date();
        tidAnnet.setLokalID(_settingsLocalCacheBLL.getLocalId(now));
        tidAnnet.setDato(now);
        EditNumberFieldModel startMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldStartMileage);
        EditNumberFieldModel stopMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldStopMileage);
        EditNumberFieldModel totalRegisteredMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldTotalRegisteredMileage);
        tidAnnet.setStartKmStand(startMileageField.getValue().doubleValue());
        tidAnnet.setSluttKmStand(stopMileageField.getValue().doubleValue());
        // The quantity is taken from the distance field as updateMileage last set it, not computed
        // again here.
        tidAnnet.setAntall(totalRegisteredMileageField.getValue().doubleValue());
        tidAnnet.setOrdrenummer(formControlModel.getSecondaryId());
        ButtonFieldModel salaryCodeButtonFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.button_salaryCode);
        tidAnnet.setIdLonn(PickerUTL.getSelectedId(salaryCodeButtonFieldModel));
        tidAnnet.setIdAns(_settingsCacheBLL.getEmployeeId());
        // The appointment reference is the running timer's task, fetched again through getTimer.
        tidAnnet.setFRAppointment(getTimer(formControlModel).getfRTask());
        saveGroupings(formScreenModel, formControlModel, tidAnnet);
    }

    private void mapTimer(FormScreenModel formScreenModel, FormControlModel formControlModel, TimerVO timerVO)
    {
        OrdreVO ordreVO = _orderCacheBLL.getOrder(formControlModel.getSecondaryId());
        timerVO.setIdTimer(0L);
        // Every time field, including the GPS timestamp set below, gets the epoch Date(0). Only
        // the readings, order, employee and salary code carry real values.
        Date emptyDate = new Date(0);
        timerVO.setStartTime(emptyDate);
        timerVO.setRealStartTime(emptyDate);
        timerVO.setStopTime(emptyDate);
        timerVO.setRealStopTime(emptyDate);
        timerVO.setType(TimerTypeUTL.MILEAGE);

        EditNumberFieldModel startMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldStartMileage);
        EditNumberFieldModel stopMileageField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.fieldStopMileage);

        timerVO.setStartMileage(startMileageField.getValue().doubleValue());
        // The stop field is hidden in this mode and still holds its initial value, so the stored
        // stop reading normally equals the start reading.
        timerVO.setStopMileage(stopMileageField.getValue().doubleValue());
        timerVO.setGpsTimestamp(emptyDate);
        timerVO.setfROrder(formControlModel.getSecondaryId());
        // If the order cache returns null for the secondary id, these calls throw a
        // NullPointerException.
        timerVO.setOrdreNummer(ordreVO.getOrdrenummer());
        timerVO.setKundeNavn(ordreVO.getKundeNavn());
        timerVO.setfREmployee(_settingsCacheBLL.getEmployeeId());
        ButtonFieldModel salaryCodeButtonFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.button_salaryCode);
        timerVO.setfRSalaryCode(PickerUTL.getSelectedId(salaryCodeButtonFieldModel));

        saveGroupings(formScreenModel, formControlModel, timerVO);
    }

    public TimelisteVO getTimeliste(TidAnnetVO tidAnnet, OrdreVO order)
    {
        // A null order is rejected. Otherwise the order is fetched again by its id from the cache,
        // and OrderHoursAndCostAddBLL builds the entry.
        if(order == null) {
            throw new IllegalArgumentException("OrdreVO cannot be null");
        }
        OrderHoursAndCostAddBLL tidAnnetBLL = new OrderHoursAndCostAddBLL();
        return tidAnnetBLL.getTimeliste(tidAnnet,_orderCacheBLL.getOrder(order.getIdOrdre()));
    }

    private void saveTidAnnet(TidAnnetVO vo, FormControlModel formControlModel, TimerVO timerVO)
    {
        TidAnnetPVL tidAnnetPVL = new TidAnnetPVL();
        // Order of steps: insert the hours record, then build and insert the time-list entry for
        // the order, then store the stop reading as the next default start, then delete the timer.
        // After that, getTimer returns null and the next form opens in start mode.
        tidAnnetPVL.insert(Collections.singletonList(vo));
        TimelisteVO timelisteVO = getTimeliste(vo, _orderCacheBLL.getOrder(formControlModel.getSecondaryId()));
        TimelistePVL timelistePVL = new TimelistePVL();

        timelistePVL.insert(Collections.singletonList(timelisteVO));
        _settingsLocalCacheBLL.updateLastMileage(vo.getSluttKmStand());
        TimerPVL timerPVL = new TimerPVL();
        timerPVL.deleteTimer(timerVO.getIdTimer());
    }

    private void saveTimer(TimerVO vo)
    {
        TimerPVL timerPVL = new TimerPVL();
        timerPVL.saveTimer(vo);
    }

    @Override
    protected TimerVO getTimer(FormControlModel formControlModel)
    {
        // Timers of other types are skipped. When several MILEAGE timers are running, only the
        // first one in the list is used.
        List<TimerVO> list = new TimerPVL().getRunningTimers();
        for (TimerVO timer: list)
        {
            if (timer.getType() == TimerTypeUTL.MILEAGE)
            {
                return timer;
            }
        }
        return null;
    }

    @Override
    protected ESalaryCodeFilterUTL getSalaryCodeFilter(FormControlModel formControlModel)
    {
        return ESalaryCodeFilterUTL.MILEAGE;
    }

    @Override
    public SaveConfirmation getSaveConfirmation(FormScreenModel formScreenModel, FormControlModel formControlModel, FormFragment.SaveType saveType, SaveConfirmation saveConfirmation) throws HandymanException
    {
        // No save confirmation is offered, so null is returned.
        return null;
    }

    public void discard(FormScreenModel formScreenModel, FormControlModel formControlModel)
    {
        // Discarding deletes the running mileage timer, if there is one, and writes no hours
        // record.
        TimerVO timer = getTimer(formControlModel);
        if (timer != null)
        {
            new TimerPVL().deleteTimer(timer.getIdTimer());
        }
    }

    @Override
    public String getTitle(FormControlModel formControlModel)
    {
        // The title matches the navigation bar title set in disassemble.
        return getString(R.string.label_title_kilometerregistrering);
    }
}
