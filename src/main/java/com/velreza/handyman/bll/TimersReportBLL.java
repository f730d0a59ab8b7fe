/*
 * Builds a timer report for a date range and the form that picks that range. getTimerReport
 * fetches time registrations from TimersReportPVL and groups them by formatted day. It turns each
 * day into a DayRegistration XmlEntry with per-type totals, then wraps the day list and a Settings
 * entry in a Document entry that createXml renders; range totals also feed a BarModel. Durations
 * are summed in whole minutes in maps keyed by registration type, and the START_DAY key doubles as
 * the running "counted day time" bucket. disassemble and validate build and keep consistent the
 * picker screen, whose from/to date fields appear only for the OTHER period option.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AFormReportBLL;
import com.velreza.handyman.dal.TimersReportPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.ETimeReportDateRangeUTL;
import com.velreza.handyman.utl.enums.TimeRegistrationTypeUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.TimeRegistrationVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimersReportBLL extends AFormReportBLL {

    /**
     * Data access object used to load registrations for each report; getBasePVL also hands it to
     * the base class.
     */
    private TimersReportPVL timersReportPVL;
    /**
     * Period option read once from AppConfigUTL in the constructor and used by disassemble as the
     * initial radio-group selection, so later config changes are not seen by an existing instance.
     */
    private long period;

    /**
     * Result of a timer report.
     */
    public class TimerReportResult {

        /**
         * Rendered report XML plus the info bar of range totals, both fixed at construction; as a
         * non-static inner class, an instance needs an enclosing TimersReportBLL.
         */
        private String reportXml;
        private BarModel infoBarModel;

        public TimerReportResult(String reportXml, BarModel infoBarModel) {
            this.reportXml = reportXml;
            this.infoBarModel = infoBarModel;
        }

        public String getReportXml() {
            return reportXml;
        }

        public BarModel getInfoBarModel() {
            return infoBarModel;
        }
    }

    public TimersReportBLL() {
        // Loads the saved period before the data access object is created; neither depends on the
        // other.
        period = AppConfigUTL.getInstance().getTimerReportRangeOption();
        timersReportPVL = new TimersReportPVL();
    }

    // /////////////////////////////////////////////////////////////////////////
    // BLL
    // /////////////////////////////////////////////////////////////////////////

    public TimerReportResult getTimerReport(DateRange dateRange, long typeId) throws HandymanException {
        // get report data
        List<TimeRegistrationVO> timeRegistrations = timersReportPVL.getTimeRegistrations(dateRange.getFrom(), dateRange.getTo());

        // LinkedHashMap keeps days in the order their first registration arrives from the PVL,
        // which is the order the DayRegistration entries appear in the XML.
        Map<String, List<TimeRegistrationVO>> dayRegistrations = new LinkedHashMap<String, List<TimeRegistrationVO>>();
        for(TimeRegistrationVO timeRegistration : timeRegistrations) {
            // A registration without a type aborts the whole report before any XML is built,
            // because both switches below and the "Type" attribute need the type.
            if(timeRegistration.getType() == null) throw new HandymanException("Unknown registration type", HandymanExceptionTypeUTL.TIMERS_REPORT_GENERATION_EXCEPTION);
            // The key is the formatted date text, so registrations are grouped by that text; the
            // same text also becomes the day's "Date" attribute.
            String day = DateUTL.getDateStringWithOptionalYear(timeRegistration.getStartTime());
            List<TimeRegistrationVO> records = dayRegistrations.get(day);
            if(records == null) {
            	records = new ArrayList<>();
                dayRegistrations.put(day, records);
            }
            records.add(timeRegistration);
        }

        // create statistics data
        Map<TimeRegistrationTypeUTL,Long> totalDurationsInMinutes = new HashMap<TimeRegistrationTypeUTL,Long>();
        List<XmlEntry> dayRegistrationListSubentries = new ArrayList<XmlEntry>();
        for(Map.Entry<String,List<TimeRegistrationVO>> dayRegistration : dayRegistrations.entrySet()) {

            // Each day holds exactly one TimeRegistrationList child, added after all its
            // registrations are appended.
            List<XmlEntry> dayRegistrationSubentries = new ArrayList<XmlEntry>();
            XmlEntry timeRegistrationListEntry = new XmlEntry("TimeRegistrationList", new ArrayList<XmlEntry>());
            // Per-day minute totals, rebuilt for every day and merged into the range totals at the
            // end of the day loop.
            Map<TimeRegistrationTypeUTL,Long> totalDayDurationsInMinutes = new HashMap<TimeRegistrationTypeUTL,Long>();

            for(TimeRegistrationVO timeRegistration : dayRegistration.getValue()) {
                Map<String, Object> timeRegistrationAttributes = new LinkedHashMap<String, Object>();

                // set type
                timeRegistrationAttributes.put("Type", timeRegistration.getType().name());

                // set time
                String time;
                // START_DAY and END_DAY show only their start clock time, HOLIDAY and SICKNESS
                // only their duration, and every other type shows "start - stop (duration)", with
                // fixed text from getString replacing the stop time while the timer is still
                // running.
                switch(timeRegistration.getType()) {
                    case START_DAY:
                    case END_DAY:
                        time = DateUTL.getTimeString(timeRegistration.getStartTime());
                    break;
                    case HOLIDAY:
                    case SICKNESS:
                        time = DateUTL.getTimeString(timeRegistration.getDuration());
                    break;
                    default:
                        time = String.format("%s - %s (%s)",
                                DateUTL.getTimeString(timeRegistration.getStartTime()),
                                timeRegistration.isCurrentlyRunning() ? getString(2131165209):DateUTL.getTimeString(timeRegistration.getStopTime()),
                                DateUTL.getTimeString(timeRegistration.getDuration()));
                }

                // update day totals
                switch(timeRegistration.getType()) {
                    // HOLIDAY and SICKNESS are totaled per type but never added to the day total,
                    // WORK always is, and TRAVEL and BREAK follow the registration's own include
                    // flag. START_DAY and END_DAY match no case, so they add nothing; the
                    // START_DAY slot therefore only ever holds the summed day time.
                    case HOLIDAY:
                    case SICKNESS:
                        updateTotalDayTime(totalDayDurationsInMinutes, timeRegistration.getType(), timeRegistration.getDuration(), false);
                    break;
                    case WORK:
                        updateTotalDayTime(totalDayDurationsInMinutes, timeRegistration.getType(), timeRegistration.getDuration(), true);
                    break;
                    case TRAVEL:
                    case BREAK:
                        updateTotalDayTime(totalDayDurationsInMinutes, timeRegistration.getType(), timeRegistration.getDuration(),timeRegistration.isIncludeInDayTotal());
                }

                timeRegistrationAttributes.put("Time", time);
                String salaryCode = timeRegistration.getSalaryCodeDescription();
                // With the salary code setting on, the label becomes "id - description" instead of
                // the description alone.
                if(_settingsLocalCacheBLL.showSalaryCode()) {
                    salaryCode = timeRegistration.getSalaryCodeID() + " - " + timeRegistration.getSalaryCodeDescription();
                }
                // A blank label falls back to fixed text from getString so the attribute is never
                // left empty.
                if(StringUTL.isBlank(salaryCode)) {
                    salaryCode = getString(2131165489);
                }
                timeRegistrationAttributes.put("SalaryCodeName", salaryCode);
                timeRegistrationAttributes.put("OrderNumber", timeRegistration.getOrderNumber());
                timeRegistrationAttributes.put("CustomerName", timeRegistration.getCustomerName());
                XmlEntry timeRegistrationEntry = new XmlEntry("TimeRegistration", timeRegistrationAttributes);
                timeRegistrationListEntry.getSubentries().add(timeRegistrationEntry);
            }
            dayRegistrationSubentries.add(timeRegistrationListEntry);

            // Attribute order is kept by LinkedHashMap; types absent that day format as zero
            // through getTotalDayTime.
            Map<String,Object> dayRegistrationAttributes = new LinkedHashMap<String,Object>();
            dayRegistrationAttributes.put("Date", dayRegistration.getKey());
            dayRegistrationAttributes.put("TotalTravelTime", getTotalDayTime(totalDayDurationsInMinutes, TimeRegistrationTypeUTL.TRAVEL));
            dayRegistrationAttributes.put("TotalWorkTime", getTotalDayTime(totalDayDurationsInMinutes, TimeRegistrationTypeUTL.WORK));
            dayRegistrationAttributes.put("TotalBreakTime", getTotalDayTime(totalDayDurationsInMinutes, TimeRegistrationTypeUTL.BREAK));
            dayRegistrationAttributes.put("TotalHolidayTime", getTotalDayTime(totalDayDurationsInMinutes, TimeRegistrationTypeUTL.HOLIDAY));
            dayRegistrationAttributes.put("TotalSicknessTime", getTotalDayTime(totalDayDurationsInMinutes, TimeRegistrationTypeUTL.SICKNESS));
            // TotalDayTime reads the START_DAY slot, i.e. WORK plus any TRAVEL or BREAK flagged
            // for the day total.
            dayRegistrationAttributes.put("TotalDayTime", getTotalDayTime(totalDayDurationsInMinutes, TimeRegistrationTypeUTL.START_DAY));
            XmlEntry dayRegistrationEntry = new XmlEntry("DayRegistration", dayRegistrationAttributes, dayRegistrationSubentries);
            dayRegistrationListSubentries.add(dayRegistrationEntry);

            // Day totals are merged into range totals per type; a type with no entry for the day
            // leaves the range map unchanged, so a range key exists only if some day had that
            // type.
            updateTotalTime(totalDurationsInMinutes, totalDayDurationsInMinutes, TimeRegistrationTypeUTL.TRAVEL);
            updateTotalTime(totalDurationsInMinutes, totalDayDurationsInMinutes, TimeRegistrationTypeUTL.WORK);
            updateTotalTime(totalDurationsInMinutes, totalDayDurationsInMinutes, TimeRegistrationTypeUTL.BREAK);
            updateTotalTime(totalDurationsInMinutes, totalDayDurationsInMinutes, TimeRegistrationTypeUTL.HOLIDAY);
            updateTotalTime(totalDurationsInMinutes, totalDayDurationsInMinutes, TimeRegistrationTypeUTL.SICKNESS);
            updateTotalTime(totalDurationsInMinutes, totalDayDurationsInMinutes, TimeRegistrationTypeUTL.START_DAY);
        }
        XmlEntry dayRegistrationListEntry = new XmlEntry("DayRegistrationList", dayRegistrationListSubentries);

        Map<String, Object> settingsAttributes = new LinkedHashMap<String, Object>();
        // Settings carry the stylesheet, report title, icon file paths and display flags the XSLT
        // uses next to the day list.
        settingsAttributes.put("Style", getStylesheet(typeId));
        settingsAttributes.put("ReportTitle", getDateRangeLabel(dateRange.getFrom(), dateRange.getTo(), false, true));
        settingsAttributes.put("TravelIcon", getFilePath(2131099694, "travel_icon.png"));
        settingsAttributes.put("WorkIcon", getFilePath(2131099695, "work_icon.png"));
        settingsAttributes.put("BreakIcon", getFilePath(2131099687, "break_icon.png"));
        settingsAttributes.put("HolidayIcon", getFilePath(2131099690, "holiday_icon.png"));
        settingsAttributes.put("SicknessIcon", getFilePath(2131099692, "sickness_icon.png"));
        settingsAttributes.put("DayIcon", getFilePath(2131099688, "day_icon.png"));
        settingsAttributes.put("EndDayIcon", getFilePath(2131099689, "end_day_icon.png"));
        // SingleModel is true when from and to fall on the same date.
        settingsAttributes.put("SingleModel", DateUTL.compareDate(dateRange.getFrom(), dateRange.getTo()) == 0);
        settingsAttributes.put("TimersType",_settingsCacheBLL.isTmsAndContinuousTimersInUse() ? "CONTINUOUS" : "SIMPLE");
        // ShowHolidays and ShowSickness depend on key presence, not value, so a single zero-length
        // holiday still turns the section on.
        settingsAttributes.put("ShowHolidays", totalDurationsInMinutes.get(TimeRegistrationTypeUTL.HOLIDAY) != null);
        settingsAttributes.put("ShowSickness", totalDurationsInMinutes.get(TimeRegistrationTypeUTL.SICKNESS) != null);
        XmlEntry settingsEntry = new XmlEntry("Settings", settingsAttributes);
        // Image entries are added to the finished Settings entry before it is placed in the
        // document.
        addAvailableImages(settingsEntry, typeId);

        // Settings come first and the day list second inside the Document root.
        XmlEntry documentEntry = new XmlEntry("Document", new ArrayList<XmlEntry>());
        documentEntry.getSubentries().add(settingsEntry);
        documentEntry.getSubentries().add(dayRegistrationListEntry);

        return new TimerReportResult(createXml(documentEntry), getInfoBarModel(totalDurationsInMinutes));
    }

    /**
     * Missing types format as 0 minutes instead of failing on a null Long.
     */
    private String getTotalDayTime(Map<TimeRegistrationTypeUTL,Long> totalDurations, TimeRegistrationTypeUTL type) {
        Long totalDuration = totalDurations.get(type);
        return  DateUTL.getTimeString(totalDuration == null ? 0 : totalDuration);
    }

    /**
     * Converts a duration, treated as hours, to rounded minutes and adds it to the type's total;
     * 1.5 becomes 90 and 0.01 becomes 1 because Math.round(0.6) is 1. With addToDayTime set, the
     * same minutes are also added to the START_DAY slot, e.g. WORK 90 then included TRAVEL 30
     * leaves START_DAY at 120. Rounding happens per registration, so sums of rounded minutes can
     * differ from rounding the summed hours.
     */
    private void updateTotalDayTime(Map<TimeRegistrationTypeUTL,Long> totalDurations, TimeRegistrationTypeUTL type, double duration, boolean addToDayTime) {
        long durationInMinutes = Math.round(60 * duration);
        Long totalDuration = totalDurations.get(type);
        totalDuration = totalDuration == null ? durationInMinutes : totalDuration + durationInMinutes;
        totalDurations.put(type, totalDuration);
        if(addToDayTime) {
            Long totalDayDuration = totalDurations.get(TimeRegistrationTypeUTL.START_DAY);
            if(totalDayDuration != null) {
                durationInMinutes += totalDayDuration;
            }
            totalDayDuration = durationInMinutes;
            totalDurations.put(TimeRegistrationTypeUTL.START_DAY, totalDayDuration);
        }
    }

    /**
     * Adds one type's day total into the range total only when that day has the type, creating the
     * range entry on first use.
     */
    private void updateTotalTime(Map<TimeRegistrationTypeUTL,Long> totalDurations, Map<TimeRegistrationTypeUTL,Long> totalDayDurations, TimeRegistrationTypeUTL type) {
        Long totalDayDuration = totalDayDurations.get(type);
        if(totalDayDuration != null) {
            Long totalDuration = totalDurations.get(type);
            totalDuration = totalDuration == null ? totalDayDuration : totalDuration + totalDayDuration;
            totalDurations.put(type, totalDuration);
        }
    }

    /**
     * Travel, work, break and day totals are always shown, with 0 when absent. Holiday and
     * sickness appear only when present: holiday takes the holiday slot, and sickness takes the
     * sickness slot only if holiday was shown, otherwise it moves into the holiday slot so no gap
     * is left.
     */
    private BarModel getInfoBarModel(Map<TimeRegistrationTypeUTL,Long> totalDurations) {
        BarModel infoBarModel = new BarModel();
        Long travelDuration = totalDurations.get(TimeRegistrationTypeUTL.TRAVEL);
        travelDuration = travelDuration == null ? 0 : travelDuration;

        infoBarModel.addIcon(R.id.infoBarTravelIcon, new Icon(2130837893));
        infoBarModel.addLabel(R.id.infoBarTravelLabel, new Label(DateUTL.getTimeString(travelDuration)));

        Long workDuration = totalDurations.get(TimeRegistrationTypeUTL.WORK);
        workDuration = workDuration == null ? 0 : workDuration;
        infoBarModel.addIcon(R.id.infoBarWorkIcon, new Icon(2130837898));
        infoBarModel.addLabel(R.id.infoBarWorkLabel, new Label(DateUTL.getTimeString(workDuration)));

        Long breakDuration = totalDurations.get(TimeRegistrationTypeUTL.BREAK);
        breakDuration = breakDuration == null ? 0 : breakDuration;
        infoBarModel.addIcon(R.id.infoBarBreakIcon, new Icon(2130837870));
        infoBarModel.addLabel(R.id.infoBarBreakLabel, new Label(DateUTL.getTimeString(breakDuration)));

        // Slot ids start at the holiday position and advance only after a holiday total is placed.
        int iconId = R.id.infoBarHolidayIcon;
        int labelId = R.id.infoBarHolidayLabel;
        Long holidayDuration = totalDurations.get(TimeRegistrationTypeUTL.HOLIDAY);
        if(holidayDuration != null) {
            infoBarModel.addIcon(iconId, new Icon(2130837704));
            infoBarModel.addLabel(labelId, new Label(DateUTL.getTimeString(holidayDuration)));
            iconId = R.id.infoBarSicknessIcon;
            labelId = R.id.infoBarSicknessLabel;
        }

        Long sicknessDuration = totalDurations.get(TimeRegistrationTypeUTL.SICKNESS);
        if(sicknessDuration != null) {
            infoBarModel.addIcon(iconId, new Icon(2130838056));
            infoBarModel.addLabel(labelId, new Label(DateUTL.getTimeString(sicknessDuration)));
        }

        // START_DAY holds the summed counted day time from updateTotalDayTime, not a start-of-day
        // time.
        Long dayDuration = totalDurations.get(TimeRegistrationTypeUTL.START_DAY);
        dayDuration = dayDuration == null ? 0 : dayDuration;
        infoBarModel.addIcon(R.id.infoBarDayIcon, new Icon(2130838066));
        infoBarModel.addLabel(R.id.infoBarDayLabel, new Label(DateUTL.getTimeString(dayDuration)));

        return infoBarModel;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // The form model ignores any value object; everything comes from the control model's
        // DATA_RANGE_VO parameter.
        return disassemble(null, controlModel);
    }

    /**
     * These lifecycle hooks have no body, so pre-save, save, refresh and model updates change
     * nothing on this screen.
     */
    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
    }

    @Override
    public void refresh(FormScreenModel screenModel, FormControlModel controlModel) {
    }

    @Override
    public void updateModel(FormScreenModel model, FormControlModel controlModel) {
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {

        // Keeps from no later than to by moving the other field rather than rejecting input: a
        // from date after to drags to forward, and a to date before from drags from back; the
        // moved field is marked dirty. Ids not listed fall through, and the result is always true.
        switch(changedId) {
            case R.id.editTimersReportDateFrom: {
                EditDateTimeFieldModel fromModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editTimersReportDateFrom);
                EditDateTimeFieldModel toModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editTimersReportDateTo);
                Date from = fromModel.getValue();
                Date to = toModel.getValue();
                if(from.after(to)) {
                    toModel.setValue(from);
                    toModel.setDirty(true);
                }
                break;
            }
            case R.id.editTimersReportDateTo: {
                EditDateTimeFieldModel fromModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editTimersReportDateFrom);
                EditDateTimeFieldModel toModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editTimersReportDateTo);
                Date from = fromModel.getValue();
                Date to = toModel.getValue();
                if(to.before(from)) {
                    fromModel.setValue(to);
                    fromModel.setDirty(true);
                }
                break;
            }
            case R.id.optionsTimersReportDateRange : {
                EditDateTimeFieldModel fromModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editTimersReportDateFrom);
                EditDateTimeFieldModel toModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editTimersReportDateTo);
                RadioGroupFieldModel periodModel = (RadioGroupFieldModel) screenModel.getFieldFromId(changedId);

                // Date fields are visible only when the selected option id equals OTHER's ordinal;
                // both are marked dirty even when only visibility changed.
                fromModel.setVisibility(periodModel.getValue().getId() == ETimeReportDateRangeUTL.OTHER.ordinal() ? EVisibility.VISIBLE : EVisibility.GONE);
                toModel.setVisibility(periodModel.getValue().getId() == ETimeReportDateRangeUTL.OTHER.ordinal() ? EVisibility.VISIBLE : EVisibility.GONE);

                fromModel.setDirty(true);
                toModel.setDirty(true);
                break;
            }
        }
        return true;
    }

    @Override
    public void beforeOpenSubscreen(FormScreenModel screenModel, FormControlModel controlModel, int formId) {
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        return false;
    }

    @Override
    public String getSaveMessage(FormScreenModel screenModel, FormControlModel controlModel) {
        return null;
    }

    @Override
    public String getFieldChangedUpdatedMessage(FormScreenModel screenModel, FormControlModel controlModel, int fieldChanged) {
        return null;
    }

    /**
     * Looks up the display name of the employee whose id the settings cache holds.
     */
    public String getEmployeeName() {
        return _employeeCacheBLL.getPickerEmployeeById(_settingsCacheBLL.getEmployeeId()).getItemName();
    }

    /**
     * Same-day ranges give one date: the database format if requested, otherwise fixed text from
     * getString when the date is today and showToday is set, otherwise the date with optional
     * year. Different days give "from - to" in the chosen format. For example, from equal to to on
     * today's date with databaseFormat false and showToday true yields the fixed text.
     */
    public String getDateRangeLabel(Date from, Date to, boolean databaseFormat, boolean showToday) {
        return DateUTL.compareDate(from,to) == 0 ? databaseFormat ? DateUTL.getDbDateString(from) :
                                                   DateUTL.compareDate(from,new Date()) == 0 && showToday ? getString(2131165299) :
                                                                                                            DateUTL.getDateStringWithOptionalYear(from) :
                                                   databaseFormat ? String.format("%s - %s", DateUTL.getDbDateString(from), DateUTL.getDbDateString(to)) :
                                                                    String.format("%s - %s", DateUTL.getDateStringWithOptionalYear(from), DateUTL.getDateStringWithOptionalYear(to));
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

        // Requires a DateRange stored under DATA_RANGE_VO; the same key and object are passed on
        // to the subscreen extras.
        DateRange dateRange = (DateRange) controlModel.getParameter("DATA_RANGE_VO");

        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        // The root screen holds a disabled button whose label is the range text; its subscreen
        // data names the same layout id as the child model built below.
        ButtonFieldModel<String> dateRangeModel = new ButtonFieldModel<String>(new Label(getDateRangeLabel(dateRange.getFrom(), dateRange.getTo(), false, true)));
        ButtonFieldModel.SubscreenData subscreen = new ButtonFieldModel.SubscreenData(2130903166);
        Map<String,Serializable> extras = new HashMap<String,Serializable>();
        extras.put("DATA_RANGE_VO", dateRange);
        subscreen.setExtras(extras);
        dateRangeModel.setSubscreenData(subscreen);
        dateRangeModel.setEnabled(false);
        rootModel.addField(R.id.date_range_button_field, dateRangeModel);

        // The child model groups the period options and both date fields under group 0, in that
        // order.
        FormScreenModel model = new FormScreenModel(2130903166);
        RadioGroupFieldModel periodModel = new RadioGroupFieldModel(ETimeReportDateRangeUTL.getOptions());
        // Preselects the period read from config in the constructor.
        periodModel.setValueById(period);
        model.addField(R.id.optionsTimersReportDateRange, periodModel);
        model.addToGroup(0, R.id.optionsTimersReportDateRange);

        EditDateTimeFieldModel fromModel = new EditDateTimeFieldModel(dateRange.getFrom(), DateTimeMode.DATE);
        model.addField(R.id.editTimersReportDateFrom, fromModel);
        // Visibility uses the same OTHER ordinal test as validate, so the initial state matches
        // what a later option change would give.
        fromModel.setVisibility(periodModel.getValue().getId() == ETimeReportDateRangeUTL.OTHER.ordinal() ? EVisibility.VISIBLE : EVisibility.GONE);
        model.addToGroup(0, R.id.editTimersReportDateFrom);

        EditDateTimeFieldModel toModel = new EditDateTimeFieldModel(dateRange.getTo(), DateTimeMode.DATE);
        model.addField(R.id.editTimersReportDateTo, toModel);
        toModel.setVisibility(periodModel.getValue().getId() == ETimeReportDateRangeUTL.OTHER.ordinal() ? EVisibility.VISIBLE : EVisibility.GONE);
        model.addToGroup(0, R.id.editTimersReportDateTo);

        rootModel.addChildModel(model);

        return rootModel;
    }

    @Override
    public ABaseDAL getBasePVL() {
        // Hands the report's data access object to the base class.
        return timersReportPVL;
    }

    @Override
    public HandymanExceptionTypeUTL getExceptionType() {
        // Same exception type the report uses when a registration lacks a type.
        return HandymanExceptionTypeUTL.TIMERS_REPORT_GENERATION_EXCEPTION;
    }

    @Override
    public String getFileNamePrefix() {
        // Long and short prefixes returned to the base class for report file names.
        return "timers";
    }

    @Override
    public String getShortFileNamePrefix() {
        return "TI";
    }

    @Override
    public int getXsltResourceId() {
        // XSLT and CSS resource ids returned to the base class for rendering the report XML.
        return 2131099691;
    }

    @Override
    public int getCssResourceId() {
        return 2131099693;
    }

    @Override
    public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel screenModel) {
        // Returns 0 for the real start date dialog order and for the keyboard request of this
        // screen.
        return 0;
    }

    @Override
    public int showHideSoftKeyboard(FormScreenModel screenModel, FormControlModel controlModel) {
        return 0;
    }

    @Override
    public boolean validateActionDone(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) {
        // Returns false for a done action on any field.
        return false;
    }
}
