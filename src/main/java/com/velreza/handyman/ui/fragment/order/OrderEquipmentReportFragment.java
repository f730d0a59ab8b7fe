/*
 * Shows a report for the equipment of one order, built as XML by the report business logic from
 * the order id, its order type id and an optional report file name from the arguments. Email
 * subject and file name are made from string resources plus the order id. A settings subscreen
 * holds two toggles (only discrepancies, action plan); confirming it writes them to the app config
 * and rebuilds the report so the new settings take effect.
 */
package com.velreza.handyman.ui.fragment.order;

import android.view.View;

import com.velreza.handyman.bll.OrderEquipmentReportBLL;
import com.velreza.handyman.bll.abstractes.AReportBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AFormReportFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;

/**
 * Report screen for selected Equipment in Order.
 */
public class OrderEquipmentReportFragment extends AFormReportFragment {

    /**
     * Serves as the report data source both directly and through getReportBll, so the type lookup
     * and the XML query use one instance.
     */
    private OrderEquipmentReportBLL equipmentReportBLL = new OrderEquipmentReportBLL();

    private String reportFileFromServer;

    @Override
    public void initAttributes() {
        super.initAttributes();
        // Bundle.getString gives null when the "OrderReportFile" argument is absent, and that null
        // is passed on to the XML query.
        reportFileFromServer = getArguments().getString("OrderReportFile");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ToolbarModel screen = toolBar.getToolbarModel();

        // Adds the toolbar button whose click is resolved through the click listener provider
        // below.
        screen.addButton(2131493021, EVisibility.VISIBLE);

        toolBar.updateView();
    }

    @Override
    public String getNavigationBarTitle() {
        return getString(2131166073);
    }

    @Override
    public String getNavigationBarBackButtonTitle() {
        return navigationBarBackButtonLabel;
    }

    @Override
    protected String getEmailSubject() {
        StringBuilder result = new StringBuilder();
        // For example order id 42 yields the report title, " - ", the second label, a space and
        // "42".
        result.append(getString(2131166073))
                .append(" - ")
                .append(getString(2131166344))
                .append(" ")
                .append(orderId);
        return result.toString();
    }
    @Override
    protected String getFileName() {
        // Built exactly like the email subject, so the attached file and the mail share one name.
        StringBuilder result = new StringBuilder();
        result.append(getString(2131166073))
                .append(" - ")
                .append(getString(2131166344))
                .append(" ")
                .append(orderId);
        return result.toString();
    }

    @Override
    protected String getEmailText() {
        return "";
    }

    @Override
    protected String getXmlReport(boolean onlyExisting) throws HandymanException {
        return equipmentReportBLL.getEquipmentXml(orderId, getTypeId(), reportFileFromServer);
    }

    @Override
    protected AReportBLL getReportBll() {
        return equipmentReportBLL;
    }

    @Override
    protected long getTypeId() {
        // An order id of 0 returns 0 without querying the business logic; any other id is mapped
        // to its order type id.
        return orderId != 0 ? getReportBll().getOrderTypeId(orderId) : orderId;
    }

    @Override
    public void updateAndValidate(int id) {
        FormScreenModel screen = formScreenModel;
        boolean hasChanged = false;

        switch (id) {
            case 2131494413:
                ToggleFieldModel showOnlyProblemsField = (ToggleFieldModel) screen.getFieldFromId(2131493705);
                ToggleFieldModel showActionPlanField = (ToggleFieldModel) screen.getFieldFromId(2131493706);
                AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
                // Each setting is written only when the toggle differs from the stored value, so
                // unchanged toggles cause no config write.
                if (showOnlyProblemsField.getValue() != appConfigUTL.isShowOnlyDiscrepancies()) {
                    appConfigUTL.setShowOnlyDiscrepancies(showOnlyProblemsField.getValue());
                }
                if (showActionPlanField.getValue() != appConfigUTL.isShowActionPlan()) {
                    appConfigUTL.setShowActionPlan(showActionPlanField.getValue());
                }
                hasChanged = true;
                break;
        }
        // The parent validation runs before the rebuild, and the report is regenerated only after
        // the settings subscreen changed, so its XML is read with the new config values.
        super.updateAndValidate(id);

        if (hasChanged) {
            initReportView();
        }
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new OrderEquipmentReportClickListenerProvider(this);
    }

    protected class OrderEquipmentReportClickListenerProvider extends FormReportClickListenerProvider {

        public OrderEquipmentReportClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {
            View.OnClickListener result;
            switch (actionModel.getId()) {
                case 954:
                    // Action 954 opens the settings subscreen for the same button field whose id
                    // updateAndValidate watches.
                    result = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ButtonFieldModel field = (ButtonFieldModel) OrderEquipmentReportFragment.this.formScreenModel.getFieldFromId(2131494413);
                            OrderEquipmentReportFragment.this.openSubscreen(field, 2131494413);
                        }
                    };
                    break;
                default:
                    result = super.getClickListener(actionModel);
            }
            return result;
        }
    }

    @Override
    public FormScreenModel getScreenModel() throws HandymanException {
        // The form layout comes from getLayoutId, so the screen model follows the layout the
        // parent class provides.
        return equipmentReportBLL.getFormScreenModel(new FormControlModel( getLayoutId() ));
    }
}
