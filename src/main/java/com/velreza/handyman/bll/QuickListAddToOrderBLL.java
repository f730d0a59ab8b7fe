/*
 * Applies one set of form values to a list of time and cost entries (TidAnnetVO) of a single
 * order, whose id comes from controlModel.getPrimaryId() throughout. disassemble reads the list
 * from the "PARAM_TID_ANNET_ITEMS" parameter and builds one screen whose date, rate, drivers-log,
 * info and grouping controls are shown or ruled by combining the salary codes of all entries. save
 * walks the same list, copies the visible screen values into each entry as far as that entry's own
 * salary code allows, and then hands the whole list to QuickListAddBLL. Salary codes come from a
 * cache per entry, and an entry whose code is not found is treated as needing every section.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.validation.DateRangeValidator;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.LastUsedTypeUTL;
import com.velreza.handyman.utl.LastUsedValueUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EGroupingRuleUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;
import java.util.List;

/**
 * Reuses the hours-and-cost form logic of its superclass (groupings, drivers page, info page,
 * cached order and salary-code lookups) but maps one screen onto many entries instead of one.
 */
public class QuickListAddToOrderBLL extends OrderHoursAndCostAddBLL {
    /**
     * Does the persistence of the whole entry list once every entry has been filled from the
     * screen.
     */
    private QuickListAddBLL quickListAddBLL = new QuickListAddBLL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // The vo argument plays no part, since disassemble reads the entries from the control
        // model parameters instead.
        return disassemble(null, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // The list must be present, because a for-each over a null list throws
        // NullPointerException before anything is saved.
        List<TidAnnetVO> tidAnnetVOs = (List<TidAnnetVO>) controlModel.getParameter("PARAM_TID_ANNET_ITEMS");
        for (TidAnnetVO tidAnnetVO : tidAnnetVOs) {
            // Each entry gets its own salary code, so one screen can fill different sections in
            // different entries.
            SalaryCodeVO salaryCode = getSalaryCode(tidAnnetVO);
            mapTidAnnet(tidAnnetVO, screenModel, controlModel, salaryCode);
        }

        // Saving happens once, after the loop, so every entry is mapped before any of them is
        // stored.
        quickListAddBLL.save(tidAnnetVOs, controlModel.getPrimaryId());
    }

    /**
     * Copies screen values into one entry, section by section, each gated by that entry's salary
     * code; a null code opens every gate.
     */
    public void mapTidAnnet(TidAnnetVO tidAnnetVO, FormScreenModel screenModel, FormControlModel controlModel, SalaryCodeVO salaryCode) {
        // Groupings are only written when the order shows the groupings button.
        if (needSaveGroupings(controlModel.getPrimaryId())) {
            saveGroupings(screenModel, controlModel, tidAnnetVO);

            // The grouping on screen is the merged rule of all entries, so it can carry values an
            // entry's own code hides; those are cleared after saveGroupings has copied them in.
            if (salaryCode != null) {
                if (salaryCode.getGrouping1Rule() == EGroupingRuleUTL.Hidden.getCode()) {
                    tidAnnetVO.setKB1("");
                }
                if (salaryCode.getGrouping2Rule() == EGroupingRuleUTL.Hidden.getCode()) {
                    tidAnnetVO.setKB2("");
                }
                if (salaryCode.getGrouping3Rule() == EGroupingRuleUTL.Hidden.getCode()) {
                    tidAnnetVO.setFase("");
                }
            }
        }


        if (needSaveDates(salaryCode)) {
            mapDates(tidAnnetVO, screenModel);
        }

        if (needSaveDriversLog(salaryCode)) {
            // Purpose is always copied; the route, distance, trailer and passenger fields are only
            // copied when there is no code or kjorebokTypeBil() is above 0.
            mapDriversLogScreen(tidAnnetVO, screenModel, salaryCode == null || salaryCode.kjorebokTypeBil() > 0);
        }

        if (needSaveRate(salaryCode)) {
            mapRate(tidAnnetVO, screenModel, salaryCode);
        }

        if (needSaveInfo(salaryCode)) {
            mapInfoScreen(tidAnnetVO, screenModel);
        }

        // Equipment is mapped for every entry, whatever its salary code.
        mapEquipment(tidAnnetVO, screenModel);
    }

    /**
     * Leaves the entry untouched when nothing is picked (id 0) and stores a negative pick as 0, so
     * -3 becomes setFRInstallation(0) while 42 is stored as 42.
     */
    private void mapEquipment(TidAnnetVO vo, FormScreenModel screenModel) {
        ButtonFieldModel equipment = (ButtonFieldModel) screenModel.getFieldFromId(R.id.id_ttsp_equoipment_choose_equpment);

        long selectedId = PickerUTL.getSelectedId(equipment);
        if (selectedId != 0) {
            if (selectedId <= 0) {
                selectedId = 0;
            }
            vo.setFRInstallation(selectedId);
        }
    }

    /**
     * Only visible fields are copied, so when the dates are hidden each entry keeps its own start
     * and stop times.
     */
    private void mapDates(TidAnnetVO vo, FormScreenModel screenModel) {
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.id_ttsp_start_date_time);
        if (isVisible(startDateModel)) {
            vo.setStartTid(startDateModel.getValue());
        }

        EditDateTimeFieldModel stopDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.id_ttsp_stop_date_time);
        if (isVisible(stopDateModel)) {
            vo.setSluttTid(stopDateModel.getValue());
        }
    }

    /**
     * Each field is read only if it is visible on screen, so hidden fields never overwrite what
     * the entry already has.
     */
    private void mapDriversLogScreen(TidAnnetVO vo, FormScreenModel screenModel, boolean mapFields) {
        if (isVisible(screenModel, R.id.purposeField)) {
            vo.setFormal(((ComboBoxFieldModel) screenModel.getFieldFromId(R.id.purposeField)).getValue());
        }

        if (mapFields) {
            if (isVisible(screenModel, R.id.fromField)) {
                vo.setAdresseFra(((EditStringFieldModel) screenModel.getFieldFromId(R.id.fromField)).getValue());
            }
            if (isVisible(screenModel, R.id.toField)) {
                vo.setAdresseTil(((EditStringFieldModel) screenModel.getFieldFromId(R.id.toField)).getValue());
            }

            if (isVisible(screenModel, R.id.distanceKmField)) {
                // A bad-road distance also sets the flag: 12.5 km gives flag 1, and 0 km gives
                // flag 0.
                double badRoadKm = ((EditNumberFieldModel) screenModel.getFieldFromId(R.id.distanceKmField)).getValue().doubleValue();
                vo.setDaarligVeiKm(badRoadKm);
                vo.setDaarligVei(badRoadKm > 0 ? 1 : 0);
            }

            if (isVisible(screenModel, R.id.driverLogField)) {
                vo.setKjorebokInfo(((EditStringFieldModel) screenModel.getFieldFromId(R.id.driverLogField)).getValue());
            }

            if (isVisible(screenModel, R.id.tihengerDistanceField)) {
                // Trailer kilometres drive the trailer flag the same way: any positive distance
                // gives 1.
                double trailerKm = ((EditNumberFieldModel) screenModel.getFieldFromId(R.id.tihengerDistanceField)).getValue().doubleValue();
                vo.setTilhengerKm(trailerKm);
                vo.setTilhenger(trailerKm > 0 ? 1 : 0);
            }
            if (isVisible(screenModel, R.id.tihengerCommentField)) {
                vo.setTilhengerKommentar(((EditStringFieldModel) screenModel.getFieldFromId(R.id.tihengerCommentField)).getValue());
            }
            if (isVisible(screenModel, R.id.passengerList)) {
                // The passenger list is turned into a names-and-km value plus a passenger count by
                // the superclass helper.
                OrderHoursAndCostAddBLL.PassengersInfo passengersInfo = getPassasjerNavnKm((ListFieldModel) screenModel.getFieldFromId(R.id.passengerList));
                vo.setPassasjerNavnKm(passengersInfo.getPassengers());
                vo.setAntallPass(passengersInfo.getCount());
            }
        }
    }

    /**
     * Caps the screen rate at this entry's own maximum: with a maximum of 500, a rate of 650 is
     * stored as 500, and a maximum of 0 means no cap.
     */
    private void mapRate(TidAnnetVO vo, FormScreenModel screenModel, SalaryCodeVO salaryCode) {
        EditNumberFieldModel rateModel = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.id_ttsp_rate);
        if (isVisible(rateModel)) {
            double rate = rateModel.getValue().doubleValue();
            if (salaryCode != null && salaryCode.getSatsMax() > 0 && rate > salaryCode.getSatsMax()) {
                rate = salaryCode.getSatsMax();
            }
            vo.setSats(rate);
        }
    }

    /**
     * Unlike the other sections there is no visibility check, so the info text is copied whenever
     * the code requires info.
     */
    private void mapInfoScreen(TidAnnetVO vo, FormScreenModel screenModel) {
        vo.setInfo(((EditStringFieldModel) screenModel.getFieldFromId(R.id.infoField)).getValue());
    }

    /**
     * The four needSave checks share one rule: no salary code means the section is saved,
     * otherwise the code's own flag decides.
     */
    private boolean needSaveDates(SalaryCodeVO salaryCode) {
        return salaryCode == null ? true : salaryCode.isTidKreves();
    }

    private boolean needSaveRate(SalaryCodeVO salaryCode) {
        return salaryCode == null ? true : salaryCode.isSatsKreves();
    }

    private boolean needSaveInfo(SalaryCodeVO salaryCode) {
        return salaryCode == null ? true : salaryCode.isInfoKreves();
    }

    private boolean needSaveDriversLog(SalaryCodeVO salaryCode) {
        return salaryCode == null ? true : salaryCode.isKjorebok();
    }

    /**
     * Decided by the order, not by the salary code, through the cached order data.
     */
    private boolean needSaveGroupings(long orderId) {
        return _orderCacheBLL.ShowGroupingsButton(orderId);
    }

    private SalaryCodeVO getSalaryCode(TidAnnetVO tidAnnetVO) {
        return _salaryCodeCacheBLL.getSalaryCode(tidAnnetVO.getIdLonn());
    }

    /**
     * The save in this class maps the entry list directly and does not call assemble.
     */
    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        return null;
    }

    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        long orderId = controlModel.getPrimaryId();
        OrdreVO ordreVO = _orderCacheBLL.getOrder(orderId);

        List<TidAnnetVO> tidAnnetVOs = (List<TidAnnetVO>) controlModel.getParameter("PARAM_TID_ANNET_ITEMS");
        TidAnnetVO tidAnnetVO = (TidAnnetVO) controlModel.getParameter("PARAM_TID_ANNET");

        FormScreenModel root = new FormScreenModel(controlModel.getRootLayoutId());

        // Dates
        boolean showStartStopDates = showStartStopDates(tidAnnetVOs);

        EditDateTimeFieldModel startDateModel;

        // Falls back to the list when there is no entry or it has no start time; start and stop
        // may come from different entries, since each search needs its own time set.
        startDateModel = new EditDateTimeFieldModel(tidAnnetVO == null || tidAnnetVO.getStartTid() == null ? getInitialStartDate(tidAnnetVOs) : tidAnnetVO.getStartTid(), DateTimeMode.DATETIME);
        startDateModel.setVisibility(showStartStopDates ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.id_ttsp_start_date_time, startDateModel);
        root.addToGroup(1, R.id.id_ttsp_start_date_time);

        EditDateTimeFieldModel stopDateModel = new EditDateTimeFieldModel(tidAnnetVO == null || tidAnnetVO.getSluttTid() == null ? getInitialStopDate(tidAnnetVOs) : tidAnnetVO.getSluttTid(), DateTimeMode.DATETIME);
        stopDateModel.setVisibility(showStartStopDates ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.id_ttsp_stop_date_time, stopDateModel);
        root.addToGroup(1, R.id.id_ttsp_stop_date_time);

        // Each date is checked against the other, start with true and stop with false, but only
        // when the dates are shown.
        if (showStartStopDates) {
            startDateModel.addValidator(new DateRangeValidator(stopDateModel, true));
            stopDateModel.addValidator(new DateRangeValidator(startDateModel, false));
        }

        // Drivers log button
        ButtonFieldModel travelLogModel = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.form_driver));
        travelLogModel.setVisibility(showTravelLogButton(tidAnnetVOs) ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.id_ttsp_drivers_log, travelLogModel);

        // Rate
        EditNumberFieldModel rateModel = new EditNumberFieldModel(tidAnnetVO == null ? getInitialRate(tidAnnetVOs) : tidAnnetVO.getSats());
        // The cap is the smallest positive maximum over the codes requiring a rate, so one limit
        // fits every entry.
        double maximumRate = getMaximumRate(tidAnnetVOs);
        if (maximumRate > 0) {
            rateModel.setMaxValue(maximumRate);
        }

        boolean showRate = showRate(tidAnnetVOs);
        rateModel.setVisibility(showRate ? EVisibility.VISIBLE : EVisibility.GONE);
        if (showRate) {
            // A shown rate must be at least 0.0001, and there is no upper bound in this validator.
            rateModel.addValidator(new RangeValidator(Double.valueOf(0.0001), null));
        }

        root.addField(R.id.id_ttsp_rate, rateModel);

        // Info button
        ButtonFieldModel infoModel = new ButtonFieldModel<>(new Label(
                R.string.text_additional_info), new ButtonFieldModel.SubscreenData(R.layout.form_info));
        infoModel.setVisibility(showInfoButton(tidAnnetVOs) ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.id_ttsp_info_button, infoModel);

        // Groupings
        addGroupings(root, controlModel, tidAnnetVO, true, getString(getBackButtonText(controlModel)), true, getScForGroupings(tidAnnetVOs));

        // Drivers page
        root.addChildModel(getDriversPageModel(tidAnnetVO, root, controlModel, ordreVO));

        // Info page
        SalaryCodeVO infoPageSalaryCode = getSalaryCodeForInfoPage(tidAnnetVOs);
        // A blank SalaryCodeVO stands in when no code is found, while the visibility update below
        // still gets the null.
        root.addChildModel(getInfoPageModel(controlModel, tidAnnetVO, infoPageSalaryCode != null ? infoPageSalaryCode : new SalaryCodeVO()));
        updateInfoPageVisibility(root, infoPageSalaryCode);
        // Runs after the drivers page is added, so the page's fields exist before their visibility
        // is set.
        updateTravelLogFieldVisibility(root, getSalaryCodeForDriversPage(tidAnnetVOs));


        // Uses order id 0 when the order is not in the cache.
        root.addField(R.id.id_ttsp_equoipment_choose_equpment, EquipmentUTL.getEquipmentModel(ordreVO != null ? ordreVO.getIdOrdre() : 0, 0, false));

        return root;
    }

    /**
     * Merges each grouping's rule over all entries: Hidden if every found code hides it, else
     * Mandatory if any code requires it, else Optional if every code makes it optional, else
     * StandardBehaviour. For example, Hidden plus Optional gives StandardBehaviour, and Optional
     * plus Mandatory gives Mandatory. Entries without a code are skipped, so an empty list or
     * all-missing codes give Hidden for all three.
     */
    private SalaryCodeVO getScForGroupings(List<TidAnnetVO> tidAnnetVOs) {
        SalaryCodeVO scForGroupings = new SalaryCodeVO();
        boolean allHiddenGrouping1 = true;
        boolean allHiddenGrouping2 = true;
        boolean allHiddenGrouping3 = true;
        boolean allOptionalGrouping1 = true;
        boolean allOptionalGrouping2 = true;
        boolean allOptionalGrouping3 = true;
        boolean atLeastOneMandatoryGrouping1 = false;
        boolean atLeastOneMandatoryGrouping2 = false;
        boolean atLeastOneMandatoryGrouping3 = false;
        for (TidAnnetVO voTidAnnet : tidAnnetVOs) {
            SalaryCodeVO salaryCodeVO = SalaryCodeCacheBLL.getInstance().getSalaryCode(voTidAnnet.getIdLonn());
            if (salaryCodeVO != null) {
                if (salaryCodeVO.getGrouping1Rule() != EGroupingRuleUTL.Hidden.getCode()) {
                    allHiddenGrouping1 = false;
                }
                if (salaryCodeVO.getGrouping2Rule() != EGroupingRuleUTL.Hidden.getCode()) {
                    allHiddenGrouping2 = false;
                }
                if (salaryCodeVO.getGrouping3Rule() != EGroupingRuleUTL.Hidden.getCode()) {
                    allHiddenGrouping3 = false;
                }

                if (salaryCodeVO.getGrouping1Rule() != EGroupingRuleUTL.Optional.getCode()) {
                    allOptionalGrouping1 = false;
                }
                if (salaryCodeVO.getGrouping2Rule() != EGroupingRuleUTL.Optional.getCode()) {
                    allOptionalGrouping2 = false;
                }
                if (salaryCodeVO.getGrouping3Rule() != EGroupingRuleUTL.Optional.getCode()) {
                    allOptionalGrouping3 = false;
                }

                if (salaryCodeVO.getGrouping1Rule() == EGroupingRuleUTL.Mandatory.getCode()) {
                    atLeastOneMandatoryGrouping1 = true;
                }
                if (salaryCodeVO.getGrouping2Rule() == EGroupingRuleUTL.Mandatory.getCode()) {
                    atLeastOneMandatoryGrouping2 = true;
                }
                if (salaryCodeVO.getGrouping3Rule() == EGroupingRuleUTL.Mandatory.getCode()) {
                    atLeastOneMandatoryGrouping3 = true;
                }
            }
        }

        if (allHiddenGrouping1) {
            scForGroupings.setGrouping1Rule(EGroupingRuleUTL.Hidden.getCode());
        } else if (atLeastOneMandatoryGrouping1) {
            scForGroupings.setGrouping1Rule(EGroupingRuleUTL.Mandatory.getCode());
        } else if (allOptionalGrouping1) {
            scForGroupings.setGrouping1Rule(EGroupingRuleUTL.Optional.getCode());
        } else {
            scForGroupings.setGrouping1Rule(EGroupingRuleUTL.StandardBehaviour.getCode());
        }

        if (allHiddenGrouping2) {
            scForGroupings.setGrouping2Rule(EGroupingRuleUTL.Hidden.getCode());
        } else if (atLeastOneMandatoryGrouping2) {
            scForGroupings.setGrouping2Rule(EGroupingRuleUTL.Mandatory.getCode());
        } else if (allOptionalGrouping2) {
            scForGroupings.setGrouping2Rule(EGroupingRuleUTL.Optional.getCode());
        } else {
            scForGroupings.setGrouping2Rule(EGroupingRuleUTL.StandardBehaviour.getCode());
        }

        if (allHiddenGrouping3) {
            scForGroupings.setGrouping3Rule(EGroupingRuleUTL.Hidden.getCode());
        } else if (atLeastOneMandatoryGrouping3) {
            scForGroupings.setGrouping3Rule(EGroupingRuleUTL.Mandatory.getCode());
        } else if (allOptionalGrouping3) {
            scForGroupings.setGrouping3Rule(EGroupingRuleUTL.Optional.getCode());
        } else {
            scForGroupings.setGrouping3Rule(EGroupingRuleUTL.StandardBehaviour.getCode());
        }

        return scForGroupings;
    }

    /**
     * Shows the info text when there is no code or the code requires info, and marks the field
     * dirty after changing it.
     */
    private void updateInfoPageVisibility(FormScreenModel formScreenModel, SalaryCodeVO salaryCodeVO) {
        EditStringFieldModel infoText = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.infoField);
        infoText.setVisibility(salaryCodeVO == null || salaryCodeVO.isInfoKreves() ? EVisibility.VISIBLE : EVisibility.GONE);
        infoText.setDirty(true);
    }

    @Override
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        return controlModel.getPrimaryId();
    }

    /**
     * Returns the start time of the first entry that has one and whose code requires time,
     * otherwise the current time.
     */
    private Date getInitialStartDate(List<TidAnnetVO> tidAnnetVOs) {
        for (TidAnnetVO tidAnnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnnet.getIdLonn());
            if (tidAnnet.getStartTid() != null && salaryCode != null && salaryCode.isTidKreves()) {
                return tidAnnet.getStartTid();
            }
        }
        return new Date();
    }

    /**
     * Same search as for the start date, but on stop times.
     */
    private Date getInitialStopDate(List<TidAnnetVO> tidAnnetVOs) {
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            if (tidAnet.getSluttTid() != null && salaryCode != null && salaryCode.isTidKreves()) {
                return tidAnet.getSluttTid();
            }
        }
        return new Date();
    }

    /**
     * Returns 0 when no entry's code requires a rate.
     */
    private double getInitialRate(List<TidAnnetVO> tidAnnetVOs) {
        for (TidAnnetVO tidAnnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnnet.getIdLonn());
            if (salaryCode != null && salaryCode.isSatsKreves()) {
                return salaryCode.getSatsDefault();
            }
        }
        return 0;
    }

    /**
     * A rate of 0 means no maximum found yet, so with maximums 800, 0 and 500 the result is 500,
     * and with none it stays 0.
     */
    private double getMaximumRate(List<TidAnnetVO> tidAnnetVOs) {
        double rate = 0;
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            if (salaryCode != null && salaryCode.isSatsKreves() && salaryCode.getSatsMax() > 0) {
                if (rate == 0) {
                    rate = salaryCode.getSatsMax();
                } else {
                    rate = Math.min(rate, salaryCode.getSatsMax());
                }
            }
        }
        return rate;
    }

    /**
     * True only when exactly one entry's code requires time; a second such entry resets to false
     * and stops the loop, so one match gives true and two or none give false.
     */
    private boolean showStartStopDates(List<TidAnnetVO> tidAnnetVOs) {
        boolean show = false;
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            if (salaryCode != null && salaryCode.isTidKreves()) {
                if (show) {
                    show = false;
                    break;
                }
                show = true;
            }
        }
        return show;
    }

    /**
     * The button shows if any entry's code has a drivers log.
     */
    private boolean showTravelLogButton(List<TidAnnetVO> tidAnnetVOs) {
        boolean show = false;
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            show |= salaryCode != null && salaryCode.isKjorebok();
        }
        return show;
    }

    /**
     * The rate shows if any entry's code requires a rate.
     */
    private boolean showRate(List<TidAnnetVO> tidAnnetVOs) {
        boolean show = false;
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            show |= salaryCode != null && salaryCode.isSatsKreves();
        }
        return show;
    }

    /**
     * The info button shows if any entry's code requires info.
     */
    private boolean showInfoButton(List<TidAnnetVO> tidAnnetVOs) {
        boolean show = false;
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            show |= salaryCode != null && salaryCode.isInfoKreves();
        }
        return show;
    }

    /**
     * Prefers the first drivers-log code with kjorebokTypeBil() above 0, then the last drivers-log
     * code seen, then the first entry's code, which may be null.
     */
    private SalaryCodeVO getSalaryCodeForDriversPage(List<TidAnnetVO> tidAnnetVOs) {
        SalaryCodeVO driversPageSalaryCode = null;
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            if (salaryCode != null && salaryCode.isKjorebok()) {
                if (salaryCode.kjorebokTypeBil() > 0) {
                    return salaryCode;
                }
                driversPageSalaryCode = salaryCode;
            }
        }
        if (driversPageSalaryCode == null) {
            // Reading element 0 needs a non-empty list, or get throws IndexOutOfBoundsException.
            driversPageSalaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnnetVOs.get(0).getIdLonn());
        }

        return driversPageSalaryCode;
    }

    /**
     * Returns the first code that requires info, otherwise the first entry's code, so a non-empty
     * list is needed here as well.
     */
    private SalaryCodeVO getSalaryCodeForInfoPage(List<TidAnnetVO> tidAnnetVOs) {
        for (TidAnnetVO tidAnet : tidAnnetVOs) {
            SalaryCodeVO salaryCode = _salaryCodeCacheBLL.getSalaryCode(tidAnet.getIdLonn());
            if (salaryCode != null && salaryCode.isInfoKreves()) {
                return salaryCode;
            }
        }
        return _salaryCodeCacheBLL.getSalaryCode(tidAnnetVOs.get(0).getIdLonn());
    }

    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {
        // Records the order as the last used one before saving.
        _settingsLocalCacheBLL.setLastUsedOrder(controlModel.getPrimaryId());

        // Update last used purpose
        ComboBoxFieldModel purposeModel = (ComboBoxFieldModel) screenModel.getFieldFromId(R.id.purposeField);
        // The purpose field only exists when the drivers page was built, hence the null check, and
        // a hidden purpose is not remembered.
        if (purposeModel != null && purposeModel.isVisible()) {
            LastUsedValueUTL.addLastUsedValue(LastUsedTypeUTL.PURPOSE, purposeModel.getValue());
        }
    }

    @Override
    public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel screenModel) {
        // Returns the order id only when it is nonzero and displayRealStartDateDialog(orderId,
        // true) agrees, otherwise 0.
        long orderId = controlModel.getPrimaryId();

        if (orderId == 0) {
            orderId = 0;
        } else {
            if (!displayRealStartDateDialog(orderId, true)) {
                orderId = 0;
            }
        }
        return orderId;
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        // Leaving the screen with back does not save here.
        return false;
    }

    @Override
    public boolean isAsynchronousSaving() {
        // Reports that saving for this form is not asynchronous.
        return false;
    }
}
