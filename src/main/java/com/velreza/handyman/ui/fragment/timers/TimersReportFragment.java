/*
 * Builds a timers report filtered by a date range and shows it through the report base class. The
 * range lives in one DateRange object. getScreenModel hands it to TimersReportBLL under the
 * "DATA_RANGE_VO" key. updateDateRange rewrites it from the period radio group and puts that same
 * object into the range button's subscreen extras. getXmlReport reads it to fetch the report XML
 * and keeps the returned info bar model; updateInfoBar later shows that model and beforeLoading
 * hides the bar. Tapping the range button (action 954) opens the range form with those extras.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AFormReportFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.DateRange;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETimeReportDateRangeUTL;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TimersReportFragment extends AFormReportFragment {

    /**
     * Info bar content from the latest getXmlReport call; it stays null until a report has been
     * built, so updateInfoBar passes null if it runs earlier.
     */
    protected BarModel infoBarModel;

    /**
     * Both bounds start at the same instant, taken when the fragment is constructed. initView
     * overwrites them through updateDateRange, which always sets both bounds.
     */
    private DateRange dateRange = getCurrentDayRange();

    private TimersReportBLL timersReportBll = new TimersReportBLL();

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Applies the period currently selected in the form as soon as the view exists, so the
        // first report uses that period rather than the constructor default.
        updateAndValidate(R.id.date_range_button_field);
    }

    @Override
    public void updateInfoBar() {
        super.updateInfoBar();
        infoBar.setInfoModel(infoBarModel);
        infoBar.setVisibility(View.VISIBLE);
    }

    @Override
    public FormScreenModel getScreenModel() throws HandymanException {

        Map<String, Serializable> parameters = new HashMap<String, Serializable>();
        // This is the same key that updateDateRange writes into the range button's subscreen
        // extras.
        parameters.put("DATA_RANGE_VO", dateRange);

        return timersReportBll.getFormScreenModel(new FormControlModel(getLayoutId(), parameters));
    }

    private DateRange getCurrentDayRange() {
        DateRange dateRange = new DateRange();
        Date date = new Date();
        dateRange.setFrom(date);
        dateRange.setTo(date);
        return dateRange;
    }

    @Override
    public String getNavigationBarTitle() {
        return getString(R.string.TIME_REPORT_TITLE);
    }

    @Override
    public String getNavigationBarBackButtonTitle() {
        return StringUTL.isBlank(navigationBarBackButtonLabel) ? getString(R.string.BTN_MAIN_MENU) : navigationBarBackButtonLabel;
    }

    @Override
    protected String getEmailSubject() {
        // Gives "<title>: <range label>, <employee name>". The label call passes false for both
        // flags, while the button label passes true as the last flag.
        return getString(R.string.TIME_REPORT_TITLE) + ": " + timersReportBll.getDateRangeLabel(dateRange.getFrom(), dateRange.getTo(), false, false) + ", " + timersReportBll.getEmployeeName();
    }

    @Override
    protected String getFileName() {
        return getString(R.string.TIME_REPORT_TITLE);
    }

    @Override
    protected String getEmailText() {
        return "";
    }

    @Override
    protected String getXmlReport(boolean xsltFromFile) throws HandymanException {
        // The type id is always 0 here (see getTypeId). Keeping the info bar model as a side
        // effect means updateInfoBar shows figures that match this XML.
        TimersReportBLL.TimerReportResult result = timersReportBll.getTimerReport(dateRange, getTypeId());
        infoBarModel = result.getInfoBarModel();
        return result.getReportXml();
    }

    @Override
    protected AReportBLL getReportBll() {
        return timersReportBll;
    }

    @Override
    protected long getTypeId() {
        // A fixed 0 is the type id passed to getTimerReport on every report load.
        return 0;
    }

    @Override
    public void updateAndValidate(int changedModelId) {
        // Only a change to the range button recomputes the range. super then refreshes the form.
        // The report is rebuilt only when a bound actually moved, so picking the same period again
        // does not reload it.
        boolean changed = false;
        switch (changedModelId) {
            case R.id.date_range_button_field:
                EditDateTimeFieldModel from = formScreenModel.getFieldFromId(R.id.editTimersReportDateFrom);
                EditDateTimeFieldModel to = formScreenModel.getFieldFromId(R.id.editTimersReportDateTo);
                RadioGroupFieldModel periodModel = formScreenModel.getFieldFromId(R.id.optionsTimersReportDateRange);
                ButtonFieldModel dateRangeButton = formScreenModel.getFieldFromId(changedModelId);
                changed = updateDateRange(dateRange, periodModel.getValue().getId(), from, to, dateRangeButton);
                break;
            default:
                break;
        }
        super.updateAndValidate(changedModelId);
        if (changed) {
            initReportView();
        }
    }

    /**
     * Derives the from/to pair for the chosen period and saves the choice in AppConfigUTL. It then
     * writes the pair into dateRange and refreshes the button's label and subscreen extras. It
     * returns true if DateUTL.compareDate finds that either bound differs from its previous value.
     */
    private boolean updateDateRange(DateRange dateRange, long selectedId, EditDateTimeFieldModel from, EditDateTimeFieldModel to, ButtonFieldModel dateRangeButton) {

        boolean hasChanged = false;

        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(System.currentTimeMillis());

        calendarInstance.set(Calendar.MILLISECOND, 0);
        calendarInstance.set(Calendar.SECOND, 0);
        calendarInstance.set(Calendar.MINUTE, 0);
        calendarInstance.set(Calendar.HOUR, 0);
        // This value is the reference point for the week calculations below and for the TODAY and
        // THIS_WEEK end bounds.
        Date today = calendarInstance.getTime();

        // Moves to Monday within the calendar's current week. In a locale whose week starts on
        // Sunday, doing this on a Sunday gives the following Monday. That date is after today, so
        // subtracting 7 yields the Monday six days earlier.
        calendarInstance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (calendarInstance.getTime().after(today)) {
            calendarInstance.add(Calendar.DAY_OF_MONTH, -7);
        }
        Date beginWeek = calendarInstance.getTime();

        calendarInstance.setTime(beginWeek);

        // Last week runs from beginWeek minus 7 to that date plus 6, i.e. Monday through the
        // following Sunday.
        calendarInstance.add(Calendar.DAY_OF_MONTH, -7);
        Date beginLastWeek = calendarInstance.getTime();
        calendarInstance.add(Calendar.DAY_OF_MONTH, 6);
        Date endLastWeek = calendarInstance.getTime();

        // These defaults stand if selectedId matches none of the four options: the edit field
        // values and a label built from them.
        Date newDateFrom = from.getValue();
        Date newDateTo = to.getValue();
        Label label = new Label(timersReportBll.getDateRangeLabel(newDateFrom, newDateTo, false, true));

        // The selected radio id is compared with ETimeReportDateRangeUTL ordinals, so the option
        // ids must follow the enum's declaration order. Each matching branch also saves the choice
        // in AppConfigUTL.
        if (selectedId == ETimeReportDateRangeUTL.TODAY.ordinal()) {
            newDateFrom = today;
            newDateTo = today;
            label = new Label(ETimeReportDateRangeUTL.TODAY.getLabel());
            AppConfigUTL.getInstance().setTimerReportRangeOption(ETimeReportDateRangeUTL.TODAY.ordinal());
        } else if (selectedId == ETimeReportDateRangeUTL.THIS_WEEK.ordinal()) {
            newDateFrom = beginWeek;
            newDateTo = today;
            label = new Label(ETimeReportDateRangeUTL.THIS_WEEK.getLabel());
            AppConfigUTL.getInstance().setTimerReportRangeOption(ETimeReportDateRangeUTL.THIS_WEEK.ordinal());
        } else if (selectedId == ETimeReportDateRangeUTL.LAST_WEEK.ordinal()) {
            newDateFrom = beginLastWeek;
            newDateTo = endLastWeek;
            label = new Label(ETimeReportDateRangeUTL.LAST_WEEK.getLabel());
            AppConfigUTL.getInstance().setTimerReportRangeOption(ETimeReportDateRangeUTL.LAST_WEEK.ordinal());
        } else if (selectedId == ETimeReportDateRangeUTL.OTHER.ordinal()) {
            newDateFrom = from.getValue();
            newDateTo = to.getValue();
            label = new Label(timersReportBll.getDateRangeLabel(newDateFrom, newDateTo, false, true));
            AppConfigUTL.getInstance().setTimerReportRangeOption(ETimeReportDateRangeUTL.OTHER.ordinal());
        }

        // Each bound is compared before it is overwritten. setFrom and setTo run unconditionally,
        // so the object always ends with the new values even when nothing changed.
        if (DateUTL.compareDate(dateRange.getFrom(), newDateFrom) != 0) {
            hasChanged = true;
        }
        dateRange.setFrom(newDateFrom);
        if (DateUTL.compareDate(dateRange.getTo(), newDateTo) != 0) {
            hasChanged = true;
        }
        dateRange.setTo(newDateTo);

        dateRangeButton.setLabel(label);
        // Stores the same DateRange object, so the range form opened by openSubscreen receives the
        // current bounds.
        dateRangeButton.getSubscreenData().getExtras().put("DATA_RANGE_VO", dateRange);

        return hasChanged;

    }

    @Override
    protected void openSubscreen(ButtonFieldModel fieldModel, int fieldModelId) {
        // Builds the subscreen arguments: a control model carrying the button's extras, the child
        // screen model, the subscreen flag and the field id.
        int subscreenLayoutId = fieldModel.getSubscreenData().getSubScreenId();
        FormScreenModel subscreenModel = formScreenModel.getChildFormScreenModel(subscreenLayoutId);
        Bundle extras = new Bundle();
        extras.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(subscreenLayoutId, fieldModel.getSubscreenData().getExtras()));
        extras.putSerializable("com.velreza.handyman.FORM_SCREEN_MODEL_EXTRA", subscreenModel);
        extras.putSerializable("com.velreza.handyman.IS_SUBSCREEN_EXTRA", true);
        extras.putSerializable("com.velreza.handyman.FORM_ID_EXTRA", fieldModelId);
        // These extras are copied after the fixed keys, so an extra with the same key replaces one
        // of them. This is also how "DATA_RANGE_VO" reaches the range form as a top-level
        // argument.
        if (fieldModel.getSubscreenData() != null && fieldModel.getSubscreenData().getExtras() != null) {
            Map<String, ? extends Serializable> fixedExtras = fieldModel.getSubscreenData().getExtras();
            for(Map.Entry<String, ? extends Serializable> fixedExtra: fixedExtras.entrySet()) {
                extras.putSerializable(fixedExtra.getKey(), fixedExtra.getValue());
            }
        }

        // The range form's result returns under request code 6.
        startFragmentForResult(FragmentType.DATA_RANGE_FORM, extras, 6);
    }


    @Override
    protected boolean useWideViewPort() {
        return false;
    }

    @Override
    protected boolean supportZoom() {
        return true;
    }

    @Override
    protected int getInitialScale() {
        // The initial zoom is 240 on high-resolution devices and 120 otherwise.
        return AppConfigUTL.getInstance().hasHighResolution() ? 240 : 120;
    }

    @Override
    protected boolean showTimerButton() {
        return false;
    }

    @Override
    protected void beforeLoading() {
        super.beforeLoading();
        // The bar stays hidden while loading; updateInfoBar shows it again with the model from the
        // new report.
        infoBar.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time_reports_filter;
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new TimersReportClickListenerProvider(this);
    }

    protected class TimersReportClickListenerProvider extends FormReportClickListenerProvider {

        public TimersReportClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel actionModel) {
            View.OnClickListener listener;
            switch (actionModel.getId()) {
                // Action 954 opens the date range subscreen for the range button, using the same
                // path as openSubscreen.
                case 954: {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final int fieldId = R.id.date_range_button_field;
                            ButtonFieldModel fieldModel = formScreenModel.getFieldFromId(fieldId);
                            openSubscreen(fieldModel, fieldId);
                        }
                    };
                    break;
                }
                default:
                    listener = super.getClickListener(actionModel);
            }
            return listener;
        }

    }
}
