/*
 * Shows a weekly registration report and lets the user sign it. getXmlReport loads the report for
 * the week, employee and order chosen in the form, and stores three flags from the result: whether
 * signing is allowed, whether the week is already signed, and whether it has zero registrations.
 * initToolBar reads these flags to style the sign button and pick a warning toast, and
 * beforeLoading clears them and greys the button before each load. The sign button opens the
 * signature form with request code 125. A successful result comes back through handleResults,
 * which switches to showing signed records and reloads the report.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.SignWeekReportBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AFormReportFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.view.form.ToolbarView;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SignWeekReportFragment extends AFormReportFragment {
    private FormControlModel controlModel;
    /**
     * Set only by a successful return from the signature form. After that the report includes
     * signed records and the already-signed warning is no longer shown.
     */
    private volatile boolean showSignedRecords;
    private SignWeekReportBLL signWeekReportBll = new SignWeekReportBLL();
    /**
     * The report flags are volatile, so a write in one thread is visible to reads in another
     * thread.
     */
    private volatile boolean canSign;
    private volatile boolean alreadySigned;
    private volatile boolean containsZeroRegistrations;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ButtonModel button = toolBar.getToolbarModel().getButton(R.id.tbSignReport);
        button.setVisibility(EVisibility.VISIBLE);
        // Uses canSign as computed by the last getXmlReport call. Before any load it is false.
        button.setEnabledStyle(canSign);
        toolBar.setOnClickListener(R.id.tbSignReport, clickListenerProvider.getClickListener(new ActionModel(815)));
        toolBar.setOnClickListener(R.id.tbGoBack, clickListenerProvider.getClickListener(new ActionModel(802)));
        toolBar.updateView();
        // Only one toast is shown. The already-signed warning takes priority and is suppressed
        // after signing. The zero-registrations warning appears only when that one does not.
        if (alreadySigned && !showSignedRecords) {
            Toast.makeText(getGenericActivity(), R.string.forms_save_unsaved_alert, Toast.LENGTH_LONG).show();
        } else if (containsZeroRegistrations) {
            Toast.makeText(getGenericActivity(), R.string.forms_weeks_zero_registrations_alert, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // On small screens the filters are hidden according to orientation, passing true when
        // landscape. updateAndValidate(0) then revalidates without rebuilding the report view,
        // because 0 matches none of the recreate cases.
        if (!isBigScreen()) {
            signWeekReportBll.hideFilters(formScreenModel, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            updateAndValidate(0);
        }
    }

    @Override
    public FormScreenModel getScreenModel() throws HandymanException {
        Map<String, Serializable> data = new HashMap<String, Serializable>();
        // controlModel is kept in a field so updateAndValidate can pass it to validate later. It
        // is built here with an empty data map.
        controlModel = new FormControlModel(getLayoutId(), data);
        return signWeekReportBll.getFormScreenModel(controlModel);
    }

    @Override
    public String getNavigationBarTitle() {
        return getString(R.string.management_sign_registrations);
    }

    @Override
    public String getNavigationBarBackButtonTitle() {
        return getString(R.string.filters_go_back);
    }

    @Override
    protected String getEmailSubject() {
        String orderName = getReportBll().getOrderName(formScreenModel);
        String employeeName = getReportBll().getEmployeeName(formScreenModel);
        // Parts are joined with ", " and blank names are skipped. For example, week W, a blank
        // order and employee E give "<title>: W, E".
        String result = getString(R.string.management_sign_registrations) + ": " + getReportBll().getWeekDescription(formScreenModel);
        if (!StringUTL.isBlank(orderName)) result += ", " + orderName;
        if (!StringUTL.isBlank(employeeName)) result += ", " + employeeName;
        return result;
    }

    @Override
    protected String getFileName() {
        return getString(R.string.management_sign_registrations);
    }

    @Override
    protected String getEmailText() {
        return "";
    }

    @Override
    protected String getXmlReport(boolean xsltFromFile) throws HandymanException {
        long employee = getReportBll().getEmployeeId(formScreenModel);
        long order = getReportBll().getOrderId(formScreenModel);
        long weekId = getReportBll().getWeekId(formScreenModel);
        String orderName = getReportBll().getOrderName(formScreenModel);
        // The type id is always 0 here. Whether signed records are included depends on
        // showSignedRecords.
        SignWeekReportBLL.ReportInfo reportInfo = signWeekReportBll.getSignWeekReport(weekId, employee, order, getTypeId(), showSignedRecords, orderName);
        // Signing needs at least one record, no existing signature and no zero registrations. For
        // example, 3 unsigned records with a zero registration give false.
        canSign = reportInfo.getNumberOfRecords() > 0 && !reportInfo.isAlreadySigned() && !reportInfo.isContainsZeroRegistrations();
        alreadySigned = reportInfo.isAlreadySigned();
        containsZeroRegistrations = reportInfo.isContainsZeroRegistrations();
        return reportInfo.getXml();
    }

    @Override
    protected SignWeekReportBLL getReportBll() {
        return signWeekReportBll;
    }

    @Override
    protected long getTypeId() {
        return 0l;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_sign_weekly_reports;
    }

    @Override
    protected void beforeLoading() {
        super.beforeLoading();
        ToolbarView toolBar = (ToolbarView) findViewById(R.id.toolBar);
        ButtonModel button = toolBar.getToolbarModel().getButton(R.id.tbSignReport);
        button.setEnabledStyle(false);
        toolBar.updateView();
        // Resets the warnings so stale values from the previous load do not produce toasts.
        alreadySigned = false;
        containsZeroRegistrations = false;
    }

    @Override
    public void updateAndValidate(int formId) {
        boolean recreateMenu = false;
        // Changing the week, employee or order rebuilds the report view after validation. Any
        // other id, including 0, only validates.
        switch (formId) {
            case R.id.hmEditWeek:
            case R.id.hmEditEmployee:
            case R.id.hmEditOrder:
                recreateMenu = true;
                break;
        }
        try {
            // Validation errors are shown in a dialog and do not stop the rest of the method.
            // Unexpected runtime exceptions are wrapped as UNKNOWN_RUNTIME_EXCEPTION, and
            // super.updateAndValidate still runs.
            getReportBll().validate(formScreenModel, formId, controlModel);
        } catch (HandymanException e) {
            showErrorDialog(e);
        } catch (RuntimeException e) {
            showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
        }
        super.updateAndValidate(formId);
        if (recreateMenu) initReportView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isBigScreen()) {
            signWeekReportBll.hideFilters(formScreenModel, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            updateAndValidate(0);
        }
    }

    @Override
    public void handleResults(int requestCode, int resultCode, Bundle data) {
        super.handleResults(requestCode, resultCode, data);
        // 125 is the request code given to the sign button's listener, so this reacts only to a
        // confirmed signature.
        if (requestCode == 125 && resultCode == Activity.RESULT_OK) {
            showSignedRecords = true;
            // Passes true regardless of the actual orientation, then reloads with
            // initReportView(true).
            signWeekReportBll.hideFilters(formScreenModel, true);
            initReportView(true);
        }
    }

    @Override
    protected long getOrderIdForEmail() {
        return getReportBll().getOrderId(formScreenModel);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new SignWeekReportClickListenerProvider(this);
    }

    protected class SignWeekReportClickListenerProvider extends AFormReportFragment.FormReportClickListenerProvider {

        public SignWeekReportClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel action) {
            switch (action.getId()) {
                case 815:
                    // Action 815 is bound to the sign button in initToolBar. It opens the
                    // signature form for result.
                    return new StartFragmentForResultClickListener(FragmentType.EDIT_SIGNATURE_FORM, 125) {
                        @Override
                        protected Bundle getAttributes() {
                            Map<String, Serializable> data = new HashMap<String, Serializable>();
                            long weekId = getReportBll().getWeekId(formScreenModel);
                            // The week number and date range are looked up from the selected week
                            // id. They are passed with the order id, employee id and screen title.
                            data.put("WeekNumber", getReportBll().getWeekNumber(weekId));
                            data.put("FromDate", getReportBll().getFromDate(weekId));
                            data.put("ToDate", getReportBll().getToDate(weekId));
                            return BaseClickListenerProvider.getFormParameters(R.layout.sm_edit_week_signature,
                                    getReportBll().getOrderId(formScreenModel), null, getReportBll().getEmployeeId(formScreenModel),
                                    null, null, getNavigationBarTitle(), data);
                        }
                    };
                case 802:
                    // Action 802 is bound to the back button and closes this fragment.
                    return new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SignWeekReportFragment.this.finish();
                        }
                    };
                default:
                    return super.getClickListener(action);
            }
        }
    }
}
