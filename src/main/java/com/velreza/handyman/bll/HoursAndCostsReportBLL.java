/*
 * Builds the hours-and-costs report: disassemble assembles a screen whose button opens a subscreen
 * for choosing a date-range preset or custom dates and a set of employees, validate keeps that
 * subscreen consistent as fields change, and getHoursAndCostsXml turns the PVL's per-employee
 * summary rows and totals into an XML document. The last chosen preset id is kept in AppConfigUTL
 * and is shared state: validate writes it, getDateRange can overwrite it, and disassemble and
 * getDateRangeLabel read it back. Preset ids 0 to 5 must agree across the picker list,
 * getDateRange and getDateRangeLabel.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AFormReportBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.dal.HoursAndCostsReportPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.Employee;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.validation.ButtonMultiPickerEmptyValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HoursAndCostsReportBLL extends AFormReportBLL {
    /**
     * Data-access object created in the constructor, queried by getHoursAndCostsXml and exposed to
     * the base class through getBasePVL.
     */
    private HoursAndCostsReportPVL hoursAndCostsReportPVL;

    public HoursAndCostsReportBLL() {
        hoursAndCostsReportPVL = new HoursAndCostsReportPVL();
    }

    /**
     * Fetches detail rows and totals rows for the range and employees, groups both by EmployeeID,
     * rewrites each detail row into display form, then wraps everything in a Document entry with
     * Settings first and EmployeeList second before serialising it with createXml. Every
     * EmployeeID in the returned rows must belong to one of the given employees, because rows are
     * routed by a map lookup on that id.
     */
    public String getHoursAndCostsXml(DateRange dateRange, List<Employee> employees, long stylesheetImplementationId, long bookingTypeGroupImplementationId) throws HandymanException {
        List<Map<String, Object>> values = hoursAndCostsReportPVL.getHoursSummaryValuesMap(dateRange.getFrom(), dateRange.getTo(), employees, bookingTypeGroupImplementationId);
        List<Map<String, Object>> totalsValues = hoursAndCostsReportPVL.getHoursSummaryTotalsValuesMap(dateRange.getFrom(), dateRange.getTo(), employees, bookingTypeGroupImplementationId);

        // LinkedHashMap keeps the output in the order of the employees argument, whatever order
        // the rows arrive in.
        Map<Long, EmployeeEntry> employeeEntries = new LinkedHashMap<>();
        for (Employee e : employees) {
            employeeEntries.put(e.getId(), new EmployeeEntry(e));
        }
        for (Map<String, Object> m : values) {
            // EmployeeID arrives as a String and is parsed to long here, so it must be numeric
            // text.
            long employeeId = Long.valueOf((String)m.get("EmployeeID"));
            employeeEntries.get(employeeId).hoursSummary.add(m);
            // The row map is already in the list, so renaming SalarycodeDescription to Description
            // here is what the XML later sees.
            m.put("Description", m.remove("SalarycodeDescription"));
        }
        for (Map<String, Object> m : totalsValues) {
            long employeeId = Long.valueOf((String)m.get("EmployeeID"));
            // One totals map per employee; if several rows share an id the last one wins, and an
            // employee with none keeps a null hoursSummaryTotals.
            employeeEntries.get(employeeId).hoursSummaryTotals = m;
        }

        XmlEntry employeeList = new XmlEntry("EmployeeList", new ArrayList<>());
        // Becomes true once any row in any employee has a Rate that is not exactly the string "0",
        // so "0.00" or a missing Rate both turn it on; the flag goes into Settings as Show_Rate.
        boolean showRate = false;
        for (EmployeeEntry employeeEntry : employeeEntries.values()) {
            // Employees without detail rows get no EmployeeItem at all, even when a totals row
            // exists for them.
            if (!employeeEntry.hoursSummary.isEmpty()) {
                XmlEntry hoursSummaryList = new XmlEntry("HoursSummaryList", new ArrayList<>());
                for (Map<String, Object> map : employeeEntry.hoursSummary) {
                    // Each remove both reads the raw travel-log column and drops it, so only the
                    // formatted *_Label keys end up as attributes of the item; empty text or zero
                    // numbers yield an empty label.
                    map.put("Purpose_Label", getLabel(getString(map.remove("TravelLogPurpose")), 2131166430));
                    map.put("From_Label", getLabel(getString(map.remove("TravelLogAddressFrom")), 2131166431));
                    map.put("To_Label", getLabel(getString(map.remove("TravelLogAddressTo")), 2131166436));
                    // Passenger count is parsed from text to Integer, so a count of 0 produces an
                    // empty label just like a missing one.
                    map.put("No_Of_Passengers", getLabel(NumberUTL.getInteger((String)map.remove("TravelLogPassengers")), 2131166432));
                    // The three-argument getLabel puts trailer kilometres and the comment into one
                    // label; the comment appears only when the kilometres are non-zero.
                    map.put("Trailer_Info_Label", getLabel(NumberUTL.getDouble((String)map.remove("TravelLogTrailerKm")), getString(map.remove("TravelLogTrailerComment")), 2131166433));
                    map.put("Bad_Road_Label", getLabel(NumberUTL.getDouble((String)map.remove("TravelLogBadRoadKm")), 2131166434));
                    map.put("Extra_Info_Label", getLabel(getString(map.remove("TravelLogInfo")), 2131166435));
                    //Check for zero rates
                    showRate |= !"0".equals(map.get("Rate"));
                    // Date is reparsed from its string and written back as a date-only string,
                    // while StartTime and EndTime keep their time part.
                    map.put("Date", DateUTL.getDateString(DateUTL.getDateTime((String)map.remove("Date"))));
                    map.put("StartTime", DateUTL.getDateTimeString(DateUTL.getDateTime((String)map.remove("StartTime"))));
                    map.put("EndTime", DateUTL.getDateTimeString(DateUTL.getDateTime((String)map.remove("EndTime"))));
                    // The whole rewritten row map becomes the attributes of one HoursSummaryItem.
                    XmlEntry hoursSummaryItem = new XmlEntry("HoursSummaryItem", map);
                    hoursSummaryList.getSubentries().add(hoursSummaryItem);
                }

                Map<String, Object> attributes = new LinkedHashMap<>();
                attributes.put("EmployeeName", employeeEntry.employee.getName());
                attributes.put("EmployeeID", employeeEntry.employee.getId());
                attributes.put("EmployeeBackOfficeID", employeeEntry.employee.getBackOfficeId());
                // Totals is added before HoursSummaryList, so each EmployeeItem lists its totals
                // first.
                XmlEntry employeeItem = new XmlEntry("EmployeeItem", attributes, new ArrayList<>());
                XmlEntry totals = new XmlEntry("Totals", employeeEntry.hoursSummaryTotals);
                employeeItem.getSubentries().add(totals);
                employeeItem.getSubentries().add(hoursSummaryList);
                employeeList.getSubentries().add(employeeItem);
            }
        }

        // Labels and flags consumed by the stylesheet; LinkedHashMap keeps them in this insertion
        // order.
        Map<String, Object> settingMap = new LinkedHashMap<>();
        settingMap.put("Hours_Summary_Label", StringUTL.firstToUppercase(getString(2131166418)));
        settingMap.put("Period_Label", getString(2131166419));
        settingMap.put("Date_From", DateUTL.getDateString(dateRange.getFrom()));
        settingMap.put("Date_To", DateUTL.getDateString(dateRange.getTo()));
        settingMap.put("Show_Salary_Code", _settingsLocalCacheBLL.showSalaryCode());
        settingMap.put("Show_Employee_No", _settingsLocalCacheBLL.showEmployeeNo());
        settingMap.put("Date_Label", getString(2131166306));
        settingMap.put("Order_Customer_Label", getString(2131166420));
        settingMap.put("Cost_Element_Label", getString(2131166421));
        settingMap.put("Hours_Label", getString(2131165395));
        settingMap.put("Rate_Label", getString(2131165271));
        settingMap.put("Total_Label", getString(2131166429));
        settingMap.put("Km_Miles_Label", getString(2131166427));
        settingMap.put("Not_Included_Label", getString(2131166411));
        settingMap.put("StartTime_Label", getString(2131165219));
        settingMap.put("EndTime_Label", getString(2131166257));
        // Must follow the row loop above, since showRate is only final once every row has been
        // checked.
        settingMap.put("Show_Rate", showRate);
        settingMap.put("Grouping1_Label", GroupingsUTL.getKB1Label(null));
        settingMap.put("Grouping2_Label", GroupingsUTL.getKB2Label(null));
        settingMap.put("Grouping3_Label", GroupingsUTL.getKB3Label(null));
        // The same stylesheet implementation id also selects the images that addAvailableImages
        // attaches to Settings.
        settingMap.put("Style", getStylesheet(stylesheetImplementationId));
        settingMap.put("HoursMinutesInput",  _settingsCacheBLL.isHoursAndMinutesInput());
        // Decimal separator comes from NumberUTL's float format, so the report follows the same
        // number formatting as the rest of the app.
        settingMap.put("DecimalSeparator", NumberUTL.getFloatFormat().getDecimalFormatSymbols().getDecimalSeparator());

        XmlEntry settings = new XmlEntry("Settings", settingMap);
        addAvailableImages(settings, stylesheetImplementationId);

        XmlEntry document = new XmlEntry("Document", new ArrayList<>());
        document.getSubentries().add(settings);
        document.getSubentries().add(employeeList);

        return createXml(document);
    }

    /**
     * Formats the resource headerId with the value, or returns "" for null or empty text so the
     * stylesheet can test for a blank label.
     */
    private String getLabel(String value, int headerId) {
        if (value != null && value.length() != 0) {
            return getString(headerId,  value);
        }
        return "";
    }

    /**
     * Compares through doubleValue, so Integer 0 and Double 0.0 both count as absent and give "".
     */
    private String getLabel(Number value, int headerId) {
        if (value != null && value.doubleValue() != 0) {
            return getString(headerId,  value);
        }
        return "";
    }

    /**
     * The description is passed as the second format argument but only used when value is
     * non-zero; a zero value hides the description too.
     */
    private String getLabel(Number value, String description, int headerId){
        if (value != null && value.doubleValue() != 0) {
            return getString(headerId,  value, description);
        }
        return "";
    }

    @Override
    public void preSave(FormScreenModel formScreenModel, FormControlModel formControlModel) {

    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {

    }

    @Override
    public void refresh(FormScreenModel formScreenModel, FormControlModel formControlModel) {

    }

    @Override
    public void updateModel(FormScreenModel formScreenModel, FormControlModel formControlModel) {

    }

    /**
     * Returning false means leaving this form never triggers a save.
     */
    @Override
    public boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel formControlModel) {
        return false;
    }

    /**
     * Reacts to a change of one field in the range subscreen and always returns true, so nothing
     * here blocks input; other field ids fall through untouched.
     */
    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer id, FormControlModel formControlModel) throws HandymanException {
        switch(id) {
            case R.id.PickerDateRange:
                ButtonFieldModel<Long> picker = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.PickerDateRange);
                EditDateTimeFieldModel dateFrom = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.DateFrom);
                EditDateTimeFieldModel dateTo = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.DateTo);
                // The picker's selected item id is one of the preset ids 0 to 5 built in
                // disassemble.
                int selectetId = (int) PickerUTL.getSelectedId(picker);
                // Stored before anything else so that getDateRangeLabel and the next disassemble
                // show this choice; getDateRange is only called for non-zero ids here, so its
                // rewrite of 0 to 2 does not apply.
                AppConfigUTL.getInstance().setHourAndCostLastDateRangeChoise(selectetId);
                if (selectetId != 0) {
                    DateRange range = getDateRange(selectetId);
                    dateFrom.setValue(range.getFrom());
                    dateTo.setValue(range.getTo());
                }

                // Presets fill in both dates and lock them; the check on isEnabled keeps the flag
                // from being set again when it already matches.
                if( selectetId != 0 && dateFrom.isEnabled()) {
                    setFromAndToModelEnabled(false, dateFrom, dateTo);
                }

                // Id 0 is the custom entry, so the date fields are unlocked for manual editing.
                if( selectetId == 0 && !dateFrom.isEnabled()) {
                    setFromAndToModelEnabled(true, dateFrom, dateTo);
                }

                // Both dates are marked dirty in every branch so the view redraws them after a
                // preset change.
                dateFrom.setDirty(true);
                dateTo.setDirty(true);
                break;
            // Keeps from no later than to by moving to forward; for example from 10 March with to
            // 5 March sets to to 10 March.
            case R.id.DateFrom:
                dateFrom = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.DateFrom);
                dateTo = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.DateTo);

                Date from = dateFrom.getValue();
                Date to = dateTo.getValue();

                if (from.after(to)){
                    dateTo.setValue(from);
                    dateTo.setDirty(true);
                }
                break;
            // Mirror of the DateFrom case: an earlier to pulls from back to the same day.
            case R.id.DateTo:

                dateFrom = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.DateFrom);
                dateTo = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.DateTo);

                from = dateFrom.getValue();
                to = dateTo.getValue();

                if (to.before(from)){
                    dateFrom.setValue(to);
                    dateFrom.setDirty(true);
                }
                break;
        }
        return true;
    }

    private void setFromAndToModelEnabled(boolean enabled, EditDateTimeFieldModel from, EditDateTimeFieldModel to) {
        from.setEnabled( enabled );
        to.setEnabled(enabled);
    }

    @Override
    public void beforeOpenSubscreen(FormScreenModel formScreenModel, FormControlModel formControlModel, int fieldIdPressed) {

    }

    /**
     * disassemble ignores its vo argument, so null is passed.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        return disassemble(null, formControlModel);
    }

    @Override
    public String getFieldChangedUpdatedMessage(FormScreenModel formScreenModel, FormControlModel formControlModel, int fieldIdChanged) {
        return null;
    }

    @Override
    public String getSaveMessage(FormScreenModel formScreenModel, FormControlModel formControlModel) {
        return null;
    }

    /**
     * Produces "from - to" using either database date strings or display date strings.
     */
    public String getSimpleRangeLabel(DateRange dateRange, boolean dbDateFormat) {
        String label;
        if (dbDateFormat) {
            label = String.format("%s - %s",
                    DateUTL.getDbDateString(dateRange.getFrom()), DateUTL.getDbDateString(dateRange.getTo()));
        } else {
            label = String.format("%s - %s",
                    DateUTL.getDateString(dateRange.getFrom()), DateUTL.getDateString(dateRange.getTo()));
        }
        return label;
    }

    /**
     * Builds the same "from - to" text, then prefixes the stored preset's caption on its own line,
     * e.g. choice 3 gives a space, the caption formatted with 2, "\n\r" and the range; choice 0 or
     * any unknown id leaves the plain range.
     */
    public String getDateRangeLabel(DateRange dateRange, boolean dbDateFormat) {

        String label;
        if (dbDateFormat) {
            label = String.format("%s - %s",
                    DateUTL.getDbDateString(dateRange.getFrom()), DateUTL.getDbDateString(dateRange.getTo()));
        } else {
            label = String.format("%s - %s",
                    DateUTL.getDateString(dateRange.getFrom()), DateUTL.getDateString(dateRange.getTo()));
        }

        int pickerSelectetId = AppConfigUTL.getInstance().getHourAndCostLastDateRangeChoise();
        switch (pickerSelectetId) {
            case 0:
                break;
            case 1:
                label = " " + ResourceUTL.getString(2131166423) + "\n\r"  + label;
                break;
            case 2:
                label = " " + ResourceUTL.getString(2131165300) + "\n\r"  + label;
                break;
            case 3:
                label = " " + String.format(ResourceUTL.getString(2131166424),2) + "\n\r"  + label;
                break;
            case 4:
                label = " " + String.format(ResourceUTL.getString(2131166424),4) + "\n\r"  + label;
                break;
            case 5:
                label = " " + ResourceUTL.getString(2131166101) + "\n\r"  + label;
                break;
        }

        return label;
    }

    /**
     * Reads the range and employees from the control parameters DATA_RANGE_VO and EMPLOYEES,
     * builds a one-button outer screen labelled with employee names and the range, and attaches a
     * child form with the preset picker, both dates and the employee multi-picker. The same range
     * and employees go into the subscreen extras so the subscreen starts from them.
     */
    public FormScreenModel disassemble( IVO vo, FormControlModel formControlModel) throws HandymanException {
        DateRange dateRange = (DateRange) formControlModel.getParameter("DATA_RANGE_VO");
        ArrayList<Employee> selectedEmployees = (ArrayList<Employee>) formControlModel.getParameter("EMPLOYEES");

        FormScreenModel formScreenModel = new FormScreenModel(formControlModel.getRootLayoutId());

        // This layout id matches the child form built below, linking the button to that form.
        ButtonFieldModel.SubscreenData subScreenData = new ButtonFieldModel.SubscreenData(2130903164);
        ButtonFieldModel<String> fieldModel = new ButtonFieldModel<>(
                new Label(getLabel(selectedEmployees)), subScreenData);

        fieldModel.setDescription(new Label(getDateRangeLabel(dateRange,false)));
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("DATA_RANGE_VO", dateRange);
        extras.put("EMPLOYEES", selectedEmployees);
        subScreenData.setExtras(extras);
        formScreenModel.addField(R.id.hours_and_costs_report_v_date_range_picker, fieldModel);

        FormScreenModel dataRangePickerForm = new FormScreenModel(2130903164);
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setLeftButtonText(getString(2131166326));
        navigationBarModel.setTitle(getString(2131165480));
        navigationBarModel.setChanged(true);
        dataRangePickerForm.setNavigationBarModel(navigationBarModel);
        List<DataModel> datamodelList = new ArrayList<>();
        // Listed in the order 0, 1, 2, 5, 3, 4, so display order differs from id order; the ids,
        // not positions, are what getDateRange and getDateRangeLabel switch on.
        datamodelList.add(new DataModel(0L, "<" + ResourceUTL.getString(2131166414) + ">"));
        datamodelList.add(new DataModel(1L, ResourceUTL.getString(2131166423)));
        datamodelList.add(new DataModel(2L, ResourceUTL.getString(2131165300)));
        datamodelList.add(new DataModel(5L, ResourceUTL.getString(2131166101)));
        datamodelList.add(new DataModel(3L, String.format(ResourceUTL.getString(2131166424),2)));
        datamodelList.add(new DataModel(4L, String.format(ResourceUTL.getString(2131166424),4)));

        ButtonFieldModel<Long> picker = PickerUTL.getPicker(datamodelList, false);
        // Restores the last stored preset; the selected id is read back from the picker and
        // decides whether the date fields start enabled.
        PickerUTL.selectItem(picker, AppConfigUTL.getInstance().getHourAndCostLastDateRangeChoise());
        int pickerSelectetId = (int) PickerUTL.getSelectedId(picker);
        dataRangePickerForm.addField(R.id.PickerDateRange, picker);

        EditDateTimeFieldModel editDateTimeFieldModel = new EditDateTimeFieldModel(dateRange.getFrom(), DateTimeMode.DATE);
        // Dates are editable only for the custom entry 0, matching what validate does later.
        editDateTimeFieldModel.setEnabled(pickerSelectetId == 0);
        dataRangePickerForm.addField(R.id.DateFrom, editDateTimeFieldModel);

        editDateTimeFieldModel = new EditDateTimeFieldModel(dateRange.getTo(), DateTimeMode.DATE);
        editDateTimeFieldModel.setEnabled(pickerSelectetId == 0);
        dataRangePickerForm.addField(R.id.DateTo, editDateTimeFieldModel);

        // All three range controls are placed in group 0.
        dataRangePickerForm.addToGroup(0, R.id.PickerDateRange);
        dataRangePickerForm.addToGroup(0, R.id.DateFrom);
        dataRangePickerForm.addToGroup(0, R.id.DateTo);

        // Multi-picker of active employees; when a current employee id is configured (non-zero) it
        // is given high priority in the parameters.
        PickerParameters employeeParams = PickerUTL.getEmployeePickerParameters(0L, true, null, EmployeePickerBLL.EmployeeType.ACTIVE);
        ButtonFieldModel<List<Long>> multiEmployeePicker = PickerUTL.getPicker(employeeParams);
        long currentEmployeeId = SettingsCacheBLL.getInstance().getEmployeeId();
        if (currentEmployeeId != 0) {
            employeeParams.addItemIdWithHighPriority(currentEmployeeId);
        }
        multiEmployeePicker.addValidator( new ButtonMultiPickerEmptyValidator(multiEmployeePicker));
        // Preselects the employees passed in, matched by id.
        PickerUTL.selectItems(multiEmployeePicker, getIds(selectedEmployees));
        dataRangePickerForm.addField(R.id.CbEmployees, multiEmployeePicker);

        formScreenModel.addChildModel(dataRangePickerForm);

        return formScreenModel;
    }

    /**
     * Collects employee ids in list order.
     */
    public List<Long> getIds(List<Employee> employees) {
        List<Long> ids = new ArrayList<>(employees.size());
        for (Employee e : employees) {
            ids.add(e.getId());
        }
        return ids;
    }

    /**
     * Same as above for picker data models, using each item id in the collection's iteration
     * order.
     */
    public List<Long> getIds(Collection<DataModel> employees) {
        List<Long> ids = new ArrayList<>(employees.size());
        for (DataModel dm : employees) {
            ids.add(dm.getItemId());
        }
        return ids;
    }

    /**
     * Joins names with ", "; two employees named A and B give "A, B", and an empty list gives "".
     */
    public String getLabel(List<Employee> employees) {
        if (employees.size() == 0) {
            return "";
        } else {
            StringBuilder s = new StringBuilder(employees.get(0).getName());
            for (int i = 1; i < employees.size(); i++) {
                s.append(", ").append(employees.get(i).getName());
            }
            return s.toString();
        }
    }

    /**
     * Compares as sets: order and duplicates are ignored, so [1, 2, 2] and [2, 1] count as the
     * same.
     */
    public boolean isTheSameEmployees(List<Long> employees1, List<Long> employees2) {
        return employees1.containsAll(employees2) && employees2.containsAll(employees1);
    }

    /**
     * Gathers one employee's detail rows and totals while getHoursAndCostsXml regroups the query
     * results.
     */
    private class EmployeeEntry {
        private Employee employee;
        private Map<String, Object> hoursSummaryTotals;
        private List<Map<String, Object>> hoursSummary = new ArrayList<>();

        private EmployeeEntry(Employee employee) {
            this.employee = employee;
        }
    }

    /**
     * Returns at most one employee, the one whose id is held in the settings cache; a null id
     * gives an empty list.
     */
    public ArrayList<Employee> getCurrentEmployees(){
        ArrayList<Employee> employees = new ArrayList<>();
        Long employeeId  = _settingsCacheBLL.getEmployeeId();
        if (employeeId != null) {
            employees.add(getEmployee(employeeId));
        }
        return employees;
    }

    /**
     * Builds the employee from cached name and back-office id; an id not in the cache gets "" for
     * both.
     */
    private Employee getEmployee(long employeeId) {
        return new Employee(employeeId, getEmployeeName(employeeId), getEmployeeBackOfficeId(employeeId));
    }

    public String getEmployeeName(long employeeId) {
        EmployeeVO employee = _employeeCacheBLL.getEmployeeById(employeeId);
        return employee != null ? employee.getNavn() : "";
    }

    /**
     * Returns "" when the employee cache has no entry for the id.
     */
    public String getEmployeeBackOfficeId(long employeeId) {
        EmployeeVO employee = _employeeCacheBLL.getEmployeeById(employeeId);
        return employee != null ? employee.getIdBaksystem() : "";
    }

    @Override
    public ABaseDAL getBasePVL() {
        return hoursAndCostsReportPVL;
    }

    @Override
    public HandymanExceptionTypeUTL getExceptionType() {
        return HandymanExceptionTypeUTL.HOURS_AND_COSTS_REPORT_GENERATION_EXCEPTION;
    }

    @Override
    public String getFileNamePrefix() {
        return "hours_summary";
    }

    @Override
    public String getShortFileNamePrefix() {
        return "HS";
    }

    @Override
    public boolean validateActionDone(FormScreenModel formScreenModel, Integer actionId, FormControlModel formControlModel) {
        return false;
    }

    /**
     * Maps a preset id to dates: 1 is today for both ends, 2 this week, 3 and 4 the last 2 and 4
     * weeks, 5 the previous week. Id 0 returns the last single week and also overwrites the stored
     * choice with 2, and any other id returns a new DateRange with no dates set.
     */
    public DateRange getDateRange(int drId) {
        DateRange dateRange = new DateRange();

        if (drId == 1) {
            dateRange.setFrom(new Date());
            dateRange.setTo(new Date());
        } else  {
            switch (drId) {
                case 0:
                    dateRange = DateUTL.getLastWeeksRange(1);
                    AppConfigUTL.getInstance().setHourAndCostLastDateRangeChoise(2);
                    break;
                case 2:
                    dateRange = DateUTL.getThisWeek();
                    break;
                case 3:
                    dateRange = DateUTL.getLastWeeksRange(2);
                    break;
                case 4:
                    dateRange = DateUTL.getLastWeeksRange(4);
                    break;
                case 5:
                    dateRange = DateUTL.getPreviousWeek();
                    break;
            }
        }

        return dateRange;
    }

    @Override
    public int getXsltResourceId() {
        return 2131099666;
    }

    @Override
    public int getCssResourceId() {
        return 2131099667;
    }

    @Override
    public int showHideSoftKeyboard(FormScreenModel form, FormControlModel formControlModel) {
        return 0;
    }

    @Override
    public long getOrderForRealStartDateDialog(FormControlModel formControlModel, FormScreenModel formScreenModel) {
        return 0;
    }
}
