/*
 * Builds the hours and costs report screen: a form with a date range and employee filter above a
 * report that HoursAndCostsReportBLL generates as XML for the chosen range, employees and orderId.
 * The range and employee list are held in fields. The constructor seeds them from the last stored
 * range choice and the current employees, and they are passed into the form model. When the filter
 * picker changes, updateAndValidate copies the form values back into those fields, refreshes the
 * picker's label and rebuilds the report only if something changed. Screen size and orientation
 * decide whether the filter is shown inline or behind a toolbar button.
 */
package com.velreza.handyman.ui.fragment.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.HoursAndCostsReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AFormReportFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Employee;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report of hours and costs.
 */
public class HoursAndCostsReportFragment extends AFormReportFragment {

    /**
     * Shared by the form model, the report XML, the e-mail subject and the file name.
     */
    private HoursAndCostsReportBLL hoursAndCostsReportBll;
    /**
     * Changed in place by updateAndValidate; the same instance is put into the form parameters and
     * into the picker's extras.
     */
    private DateRange dateRange;
    /**
     * Replaced by a fresh list from the BLL when the picker is hidden or has no selection;
     * otherwise it is cleared and refilled from the selection.
     */
    private ArrayList<Employee> employees;

    public HoursAndCostsReportFragment() {
        super();

        hoursAndCostsReportBll = new HoursAndCostsReportBLL();
        // Starts from the range option last chosen, as stored in AppConfigUTL.
        dateRange = hoursAndCostsReportBll.getDateRange(AppConfigUTL.getInstance().getHourAndCostLastDateRangeChoise());
        employees = getCurrentEmployees();
    }

    @Override
    public String getNavigationBarTitle() {
        return getString(R.string.hours_and_costs_fragment_title);
    }

    @Override
    public String getNavigationBarBackButtonTitle() {
        return getString(R.string.back_button_work_orders);
    }

    @Override
    protected String getEmailSubject() {
        // Subject and file name differ only in the flag passed to getSimpleRangeLabel: false here,
        // true for the file name.
        return StringUTL.firstToUppercase(getString(R.string.hours_and_costs_report)) + ": "
                + hoursAndCostsReportBll.getSimpleRangeLabel(dateRange, false);
    }

    @Override
    protected String getFileName() {
        return StringUTL.firstToUppercase(getString(R.string.hours_and_costs_report)) + " "
                + hoursAndCostsReportBll.getSimpleRangeLabel(dateRange, true);
    }

    @Override
    protected String getEmailText() {
        return "";
    }

    @Override
    protected String getXmlReport(boolean xsltFromFile) throws HandymanException {
        return hoursAndCostsReportBll.getHoursAndCostsXml(dateRange, employees, getTypeId(), orderId);
    }

    @Override
    protected AReportBLL getReportBll() {
        return hoursAndCostsReportBll;
    }

    @Override
    protected long getTypeId() {
        return 0L;
    }

    @Override
    public FormScreenModel getScreenModel() throws HandymanException {

        // The keys DATA_RANGE_VO and EMPLOYEES carry the current filter fields into the BLL that
        // builds the form.
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("DATA_RANGE_VO", dateRange);
        params.put("EMPLOYEES", employees);
        return hoursAndCostsReportBll.getFormScreenModel(new FormControlModel(getLayoutId(), params));
    }

    @Override
    public void updateAndValidate(int layoutId) {
        // Only a change in range or employees sets this flag, so a picker visit that leaves both
        // as they were does not rebuild the report.
        boolean dataChanged = false;

			switch (layoutId) {
			case R.id.hours_and_costs_report_v_date_range_picker:

				EditDateTimeFieldModel fromField = (EditDateTimeFieldModel) formScreenModel
						.getFieldFromId(R.id.DateFrom);

               // A non-zero compareDate result means the date differs; the new value is stored on
               // the next line either way.
               if (DateUTL.compareDate(dateRange.getFrom(), fromField.getValue()) != 0) {
                   dataChanged = true;
               }

					dateRange.setFrom(fromField.getValue());            

                EditDateTimeFieldModel toField = (EditDateTimeFieldModel) formScreenModel
                        .getFieldFromId(R.id.DateTo);

                if (DateUTL.compareDate(dateRange.getTo(), toField.getValue()) != 0) {
                    dataChanged = true;
                }

                dateRange.setTo(toField.getValue());

                ButtonFieldModel employeeMultiplePicker = (ButtonFieldModel) formScreenModel
                        .getFieldFromId(R.id.CbEmployees);
                List<DataModel> listModelSelectedItems = PickerUTL.getSelectedItems(employeeMultiplePicker);
                // The selection is used only when the picker is visible and returns a list; a
                // hidden picker or a null selection falls back to the BLL's current employees.
                if (employeeMultiplePicker.isVisible() && listModelSelectedItems != null) {
                    // Employees are compared by their ids through the BLL.
                    if (!isTheSameEmployees(getIds(listModelSelectedItems), getIds(employees))) {
                        dataChanged = true;
                    }

                    employees.clear();
                    for (DataModel listModel : listModelSelectedItems) {
                        // Each selected id is rebuilt into an Employee, with its name and
                        // back-office id looked up through the BLL.
                        employees.add(new Employee(listModel.getItemId(), getEmployeeName(listModel.getItemId()), getEmployeeBackOfficeId(listModel
                                .getItemId())));
                    }
                } else {
                    ArrayList<Employee> currentEmployees = getCurrentEmployees();
                    if (!isTheSameEmployees(getIds(currentEmployees), getIds(employees))) {
                        dataChanged = true;
                    }

                    employees.clear();
                    // The old list is cleared and the field then points at the fresh list from the
                    // BLL.
                    employees = currentEmployees;
                }

                ButtonFieldModel dateRangePicker = (ButtonFieldModel) formScreenModel
                        .getFieldFromId(R.id.hours_and_costs_report_v_date_range_picker);
                // The picker shows the employee summary as its label and the range as its
                // description; the range is also stored in the subscreen extras under
                // DATA_RANGE_VO.
                dateRangePicker.setLabel(new Label(getLabel(employees)));
                dateRangePicker.setDescription(new Label(hoursAndCostsReportBll.getDateRangeLabel(dateRange, false)));
                dateRangePicker.getSubscreenData().getExtras().put("DATA_RANGE_VO", dateRange);
                break;
        }

        // The base update runs for every layout id; initReportView runs after it, and only when
        // the filter changed.
        super.updateAndValidate(layoutId);
        if (dataChanged) {
            initReportView();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        updateFilterButtonVisibility();
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        super.handleResults(requestCode, resultCode, data);

        updateFilterButtonVisibility();
    }


    /**
     * Runs after initView, after results return and on each configuration change, so the filter
     * placement follows the current screen.
     */
    private void updateFilterButtonVisibility() {
        // The filter is shown inline on large screens or in portrait. On a small landscape screen
        // the inline picker is hidden and the toolbar filter button is shown instead, so one of
        // the two is visible.
        boolean showFilterButton = isBigScreen() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        ButtonFieldModel buttonFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.hours_and_costs_report_v_date_range_picker);

        if (buttonFieldModel != null) {

            buttonFieldModel.setVisibility(showFilterButton ? EVisibility.VISIBLE : EVisibility.GONE);

            // After the visibility change the picker is marked dirty, and updateAndValidate
            // re-reads its values and relabels it; this may also rebuild the report.
            buttonFieldModel.setDirty(true);
            updateAndValidate(R.id.hours_and_costs_report_v_date_range_picker);
        }

        ButtonModel filterButtonModel = toolBar.getToolbarModel().getButton(R.id.common_task_show_filter);
        if (filterButtonModel != null) {
            filterButtonModel.setVisibility(showFilterButton ? EVisibility.GONE : EVisibility.VISIBLE);
        }

       toolBar.updateView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateFilterButtonVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hours_and_costs_report_report_screen;
    }

    private ArrayList<Employee> getCurrentEmployees() {
        return hoursAndCostsReportBll.getCurrentEmployees();
    }

    private String getEmployeeName(long employeeId) {
        return hoursAndCostsReportBll.getEmployeeName(employeeId);
    }

    private String getEmployeeBackOfficeId(long employeeId) {
        return hoursAndCostsReportBll.getEmployeeBackOfficeId(employeeId);
    }

    private String getLabel(List<Employee> employees) {
        return hoursAndCostsReportBll.getLabel(employees);
    }

    private boolean isTheSameEmployees(List<Long> employeesIds1, List<Long> employeesIds2) {
        return hoursAndCostsReportBll.isTheSameEmployees(employeesIds1, employeesIds2);
    }

    private List<Long> getIds(List<Employee> employees) {
        return hoursAndCostsReportBll.getIds(employees);
    }

    private List<Long> getIds(Collection<DataModel> dataList) {
        return hoursAndCostsReportBll.getIds(dataList);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new HoursAndCostsReportClickListenerProvider(this);
    }

    protected class HoursAndCostsReportClickListenerProvider extends FormReportClickListenerProvider {

        public HoursAndCostsReportClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {

            View.OnClickListener listener = null;

            switch (actionModel.getId()) {

            case 954:

                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // This action reuses the inline picker by simulating a click on it;
                        // nothing happens when the view isn't found.
                        View filterView = findViewById(R.id.hours_and_costs_report_v_date_range_picker);
                        if (filterView != null) {
                            filterView.performClick();
                        }
                    }
                };

                break;

                default:
                // Other ids use the form-report provider.
                listener = super.getClickListener(actionModel);
                break;
            }

            return listener;
        }

    }
}
