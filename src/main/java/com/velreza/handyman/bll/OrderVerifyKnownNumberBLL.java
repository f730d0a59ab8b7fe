/*
 * Builds the form model for a screen where the user enters an order number, has it checked against
 * the back system, and sees the result. disassemble builds the root screen with a toolbar, the
 * number field and a verify button, then attaches a child screen filled from a
 * KnownOrderVerificationVO. That VO is read from the control model's "KNOWN_ORDER_VERIFICATION"
 * parameter. validate handles field changes: editing the number enables or disables the verify
 * button, and a verify event refills the child screen from the same parameter, so that parameter
 * must be set before the event arrives. parseVerifyMessage turns an XML reply into that VO with
 * Simple XML, using custom converters for the enum and date fields.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EInvoiceStatusUTL;
import com.velreza.handyman.utl.enums.EParticipantStatusUTL;
import com.velreza.handyman.utl.enums.EVerificationResultUTL;
import com.velreza.handyman.vo.KnownOrderVerificationVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.convert.Registry;
import org.simpleframework.xml.convert.RegistryStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * BLL for verifying known order numbers with data from backsystem
 */
public class OrderVerifyKnownNumberBLL extends AFormListBLL {

    /**
     * Used only by OrderNumberExistValidator, to count the local orders that already carry a given
     * number.
     */
    protected OrderPVL orderPVL = new OrderPVL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // disassemble never reads its vo argument, so passing null is harmless; the screen depends
        // only on controlModel and the cached settings.
        return disassemble(null, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        FormScreenModel root = new FormScreenModel(2130903149);

        ToolbarModel toolBarModel = new ToolbarModel();
        // Both toolbar buttons start visible; the ok button is later linked to the verify button
        // through setDependingToolbarButton.
        toolBarModel.addButton(R.id.okButton, EVisibility.VISIBLE);
        toolBarModel.addButton(R.id.scanButton, EVisibility.VISIBLE);
        root.setToolBarModel(toolBarModel);

        EditStringFieldModel numberModel = new EditStringFieldModel();
        // validate reads this field's isValid result, which comes from OrderNumberExistValidator,
        // to enable or disable the verify button.
        numberModel.addValidator(new OrderNumberExistValidator());
        root.addField(R.id.orderNumberField, numberModel);

        // The value is concatenated as is, so a null last-used id shows up as the text "null" in
        // the info bar.
        String lastUsedOrderNumber  = _settingsLocalCacheBLL.getSettingsLocal().getSisteOrdreIdBaksystem();
        root.getUserMessageModel().setInfoBarMessage(getString(R.string.text_last_used_order) + ": " + lastUsedOrderNumber);

        // The subscreen id matches the one given to the child model in getKnownOrderInfoModel,
        // which ties this button to that child screen.
        ButtonFieldModel verifyButtonModel = new ButtonFieldModel<>(new ButtonFieldModel.SubscreenData(2130903150));
        verifyButtonModel.setDependingToolbarButton(root.getToolBarModel().getButton(R.id.okButton));
        // The button starts disabled and is only enabled by validate once the number field becomes
        // valid.
        verifyButtonModel.setEnabled(false);
        root.addField(R.id.verifyButton, verifyButtonModel);

        // The child is filled right away, so the first display shows either a verification already
        // in the control model or the not-found state.
        root.addChildModel(getKnownOrderInfoModel(controlModel));

        return root;
    }

    /**
     * Builds the read-only child screen: every display field is disabled, and only the use and
     * create buttons stay enabled. Content and visibility are then set by
     * updateVerificationInformation.
     */
    private FormScreenModel getKnownOrderInfoModel(FormControlModel controlModel) {
        FormScreenModel screenModel = new FormScreenModel(2130903150);

        ButtonFieldModel orderModel = new ButtonFieldModel<>();
        orderModel.setEnabled(false);
        screenModel.addField(R.id.orderField, orderModel);
        // Group 1 holds only the order, workplace, start date, finish date and description fields;
        // the status, participant, warning and action buttons are added outside it.
        screenModel.addToGroup(1, R.id.orderField);

        LabelFieldModel workplaceModel = new LabelFieldModel<>();
        workplaceModel.setEnabled(false);
        screenModel.addField(R.id.workplaceField, workplaceModel);
        screenModel.addToGroup(1, R.id.workplaceField);

        EditDateTimeFieldModel startDateModel = new EditDateTimeFieldModel();
        startDateModel.setEnabled(false);
        screenModel.addField(R.id.startDateField, startDateModel);
        screenModel.addToGroup(1, R.id.startDateField);

        EditDateTimeFieldModel finishDateModel = new EditDateTimeFieldModel();
        finishDateModel.setEnabled(false);
        screenModel.addField(R.id.finishDateField, finishDateModel);
        screenModel.addToGroup(1, R.id.finishDateField);

        ButtonFieldModel descriptionModel = new ButtonFieldModel<>();
        descriptionModel.setEnabled(false);
        screenModel.addField(R.id.descriptionField, descriptionModel);
        screenModel.addToGroup(1, R.id.descriptionField);

        ButtonFieldModel invoiceStatusModel = new ButtonFieldModel<>();
        invoiceStatusModel.setEnabled(false);
        screenModel.addField(R.id.invoiceStatusField, invoiceStatusModel);

        ButtonFieldModel mainParticipantModel = new ButtonFieldModel<>();
        mainParticipantModel.setEnabled(false);
        screenModel.addField(R.id.mainParticipantField, mainParticipantModel);

        LabelFieldModel warningMessageModel = new LabelFieldModel<>();
        warningMessageModel.setEnabled(false);
        screenModel.addField(R.id.warningMessageField, warningMessageModel);

        // Neither action button is disabled; which one appears is decided purely through
        // visibility in updateVerificationInformation.
        ButtonFieldModel useOrderButton = new ButtonFieldModel<>();
        screenModel.addField(R.id.useOrderButton, useOrderButton);

        ButtonFieldModel createOrderButton = new ButtonFieldModel<>();
        screenModel.addField(R.id.createOrderButton, createOrderButton);

        updateVerificationInformation(screenModel, controlModel);

        return screenModel;
    }

    /**
     * Fills the child screen from the verification parameter. Only a non-null VO with result
     * SUCCESS shows order details. An absent parameter or any other result hides the details and
     * shows a not-found warning whose wording depends on a settings flag.
     */
    private void updateVerificationInformation(FormScreenModel screenModel, FormControlModel controlModel) {
        // The casts must match the model types added in getKnownOrderInfoModel; changing a field's
        // type there means changing it here too.
        ButtonFieldModel orderModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.orderField);
        LabelFieldModel workplaceModel = (LabelFieldModel) screenModel.getFieldFromId(R.id.workplaceField);
        EditDateTimeFieldModel startDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.startDateField);
        EditDateTimeFieldModel finishDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.finishDateField);
        ButtonFieldModel descriptionModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.descriptionField);

        ButtonFieldModel invoiceStatusModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.invoiceStatusField);
        ButtonFieldModel mainParticipantModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.mainParticipantField);

        LabelFieldModel warningMessageModel = (LabelFieldModel) screenModel.getFieldFromId(R.id.warningMessageField);
        ButtonFieldModel useOrderButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.useOrderButton);
        ButtonFieldModel createOrderButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.createOrderButton);

        KnownOrderVerificationVO verification = (KnownOrderVerificationVO) controlModel.getParameter("KNOWN_ORDER_VERIFICATION");

        if ((verification != null)
                && EVerificationResultUTL.SUCCESS.equals(verification.getResult())) {
            EVisibility visibility = EVisibility.VISIBLE;
            // The button label is built by StringUTL from the order id, order number and customer
            // name.
            orderModel.setLabel(StringUTL.getOrderPickerButtonLabel(verification.getIdOrdre(), verification.getOrderNumber(), verification.getCustomerName()));
            orderModel.setVisibility(visibility);
            workplaceModel.setLabel(new Label(verification.getWorkplace()));
            workplaceModel.setVisibility(visibility);

            // do not show default if missing information
            Date startDate = DateUTL.getDateTime(verification.getStartDate());
            if (startDate != null) {
                // A time of exactly 00:00 switches the field to date-only mode; for example, 00:00
                // shows just the date, while 08:30 keeps the time as well.
                if ((DateUTL.getHours(startDate) == 0) && (DateUTL.getMinutes(startDate) == 0)) {
                    startDateModel.setMode(DateTimeMode.DATE);
                }
                startDateModel.setValue(startDate);
            }
            // A missing or unparseable date hides the field rather than leaving the model's
            // current value on show.
            startDateModel.setVisibility((startDate != null ? visibility : EVisibility.GONE));

            // do not show default if missing information
            Date finishDate = DateUTL.getDateTime(verification.getFinishDate());
            if (finishDate != null) {
                if ((DateUTL.getHours(finishDate) == 0) && (DateUTL.getMinutes(finishDate) == 0)) {
                    finishDateModel.setMode(DateTimeMode.DATE);
                }
                finishDateModel.setValue(finishDate);
            }
            finishDateModel.setVisibility((finishDate != null ? visibility : EVisibility.GONE));

            descriptionModel.setLabel(new Label(verification.getDescription()));
            // The description is hidden when blank, even though the rest of the success branch is
            // visible.
            descriptionModel.setVisibility(StringUTL.isBlank(verification.getDescription()) ? EVisibility.GONE : EVisibility.VISIBLE);

            invoiceStatusModel.setLabel(new Label(getInvoiceStatusLabel(verification.getInvoiceStatus())));
            invoiceStatusModel.setVisibility(visibility);

            // The participant goes into the button's description, not its label.
            mainParticipantModel.setDescription(new Label(verification.getMainParticipant()));
            mainParticipantModel.setVisibility(visibility);

            // The order can be reused unless it is FULLY_INVOICED, and a null status counts as
            // reusable. For example, PARTIALLY_INVOICED shows the use button with an empty warning
            // and no icon, while FULLY_INVOICED hides the button and shows the not-ready text with
            // a warning icon.
            boolean usageAvailable = !EInvoiceStatusUTL.FULLY_INVOICED.equals(verification.getInvoiceStatus());
            warningMessageModel.setLabel(usageAvailable ? new Label() : new Label(R.string.text_order_not_ready_for_reuse));
            warningMessageModel.setIcon(usageAvailable ? null : new Icon(R.drawable.ico_warning));

            useOrderButton.setVisibility(usageAvailable ? EVisibility.VISIBLE : EVisibility.GONE);
            // On success there is never an option to create a new order.
            createOrderButton.setVisibility(EVisibility.GONE);
        } else {
            EVisibility visibility = EVisibility.GONE;
            orderModel.setLabel(new Label());
            orderModel.setVisibility(visibility);
            workplaceModel.setLabel(new Label());
            workplaceModel.setVisibility(visibility);
            // The hidden dates are reset to now so that values from an earlier successful
            // verification do not linger in the model.
            startDateModel.setValue(new Date());
            startDateModel.setVisibility(visibility);
            finishDateModel.setValue(new Date());
            finishDateModel.setVisibility(visibility);
            descriptionModel.setLabel(new Label());
            descriptionModel.setVisibility(visibility);

            invoiceStatusModel.setLabel(new Label());
            invoiceStatusModel.setVisibility(visibility);
            mainParticipantModel.setDescription(new Label());
            mainParticipantModel.setVisibility(visibility);

            // When this setting is true, the not-found case shows the allow-create text, the ok
            // icon and the create button; when false, it shows the no-create text, the warning
            // icon and no button.
            boolean creationAvailable =_settingsCacheBLL.getSettings().isAllowNewOrderWithKnownIDUndefined();
             Label label;
            label = new Label((creationAvailable ? R.string.text_order_missing_allow_create : R.string.text_order_missing_no_create));
            warningMessageModel.setLabel(label);
            Icon icon;
            icon = new Icon((creationAvailable ? R.drawable.ico_ok : R.drawable.ico_warning));
            warningMessageModel.setIcon(icon);

            useOrderButton.setVisibility(visibility);
            createOrderButton.setVisibility(creationAvailable ? EVisibility.VISIBLE : EVisibility.GONE);
        }

        // The display fields are flagged dirty so the UI picks up the new labels, values and
        // visibility.
        orderModel.setDirty(true);
        workplaceModel.setDirty(true);
        startDateModel.setDirty(true);
        finishDateModel.setDirty(true);
        descriptionModel.setDirty(true);
        invoiceStatusModel.setDirty(true);
        mainParticipantModel.setDirty(true);
        warningMessageModel.setDirty(true);
    }

    /**
     * Maps a status to its localized text; null, or any constant not listed, yields null, which is
     * then wrapped in a Label by the caller.
     */
    private String getInvoiceStatusLabel(final EInvoiceStatusUTL status){
        String string;
        if (status == null) {
            return null;
        }
        switch (status) {
            case NOT_INVOICED:
                string = getString(R.string.text_invoice_status_not_invoiced);
                break;
            case PARTIALLY_INVOICED:
                string = getString(R.string.text_invoice_status_partially_invoiced);
                break;
            case FULLY_INVOICED:
                string =  getString(R.string.text_invoice_status_fully_invoiced);
                break;
            default:
                string = null;
                break;
        }
        return string;
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // changedId is unboxed for the switch, so a null id throws NullPointerException. Ids other
        // than the two cases are ignored, and the method returns true in every case.
        switch (changedId) {
            case R.id.orderNumberField:
                // The verify button's enabled state follows the number field's validity exactly,
                // and marking it dirty makes the change show.
                boolean buttonsEnable = screenModel.getFieldFromId(changedId).isValid();
                screenModel.getFieldFromId(R.id.verifyButton).setEnabled(buttonsEnable);
                screenModel.getFieldFromId(R.id.verifyButton).setDirty(true);
                break;

            case R.id.verifyButton:
                // Depends on the caller having stored the new verification in the control model
                // beforehand; otherwise the screen switches to the not-found state.
                updateVerificationInformation(screenModel, controlModel);
                break;
        }

        return true;
    }

    /**
     * A blank message is rejected before parsing. Any parse failure is wrapped in a
     * HandymanException whose text includes the raw message.
     */
    public KnownOrderVerificationVO parseVerifyMessage(String message) throws HandymanException {
        if (StringUTL.isBlank(message)) {
            throw new HandymanException("Verify message is empty", HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
        }
        try {
            return getSerializer().read(KnownOrderVerificationVO.class, message);
        } catch (Exception e) {
            throw new HandymanException("Error reading verification message: " + message, e, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
        }
    }

    /**
     * A new Registry and Persister are built on every call, so converter binding failures surface
     * each time a message is parsed.
     */
    private Serializer getSerializer() throws HandymanException {
        Registry registry = new Registry();
        try {
            registry.bind(EVerificationResultUTL.class, VerificationResultConverter.class);
            registry.bind(EInvoiceStatusUTL.class, InvoiceStatusConverter.class);
            registry.bind(EParticipantStatusUTL.class, ParticipantStatusConverter.class);
            registry.bind(Date.class, DateConverter.class);
        } catch (Exception e) {
            throw new HandymanException("Error binding converters ", e, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
        }
        // RegistryStrategy makes the bound converters handle the three enum types and Date
        // wherever they appear in the VO.
        return new Persister(new RegistryStrategy(registry));
    }

    /**
     * Reads the result as an integer code and maps it through EVerificationResultUTL.valueOf. An
     * unknown code, a non-numeric value or a blank value all end in a HandymanException, because
     * blank text is not turned into null here as it is in the other converters.
     */
    private static class VerificationResultConverter implements Converter<EVerificationResultUTL> {

        @Override
        public EVerificationResultUTL read(InputNode node) throws Exception {
            String value = node.getValue();
            try {
                int intvalue = Integer.parseInt(value);
                EVerificationResultUTL result = EVerificationResultUTL.valueOf(intvalue);
                if (result == null) {
                    throw new HandymanException("Unknown result value " + value, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
                }
                return result;
            } catch (NumberFormatException e) {
                throw new HandymanException("Unknown result value " + value, e, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
            }
        }

        @Override
        public void write(OutputNode node, EVerificationResultUTL value) throws Exception {
            // A null result is written as an empty element value.
            node.setValue(value == null ? "" : Integer.toString(value.getResult()));
        }
    }

    private static class InvoiceStatusConverter implements Converter<EInvoiceStatusUTL> {

        @Override
        public EInvoiceStatusUTL read(InputNode node) throws Exception {
            String value = node.getValue();
            // A blank status becomes null instead of an error, which updateVerificationInformation
            // then treats as reusable.
            if (StringUTL.isBlank(value)) {
                return null;
            }
            try {
                int intvalue = Integer.parseInt(value);
                EInvoiceStatusUTL invoice = EInvoiceStatusUTL.valueOf(intvalue);
                if (invoice == null) {
                    throw new HandymanException("Unknown invoice value " + value, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
                }
                return invoice;
            } catch (NumberFormatException e) {
                throw new HandymanException("Unknown invoice value " + value, e, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
            }
        }

        @Override
        public void write(OutputNode node, EInvoiceStatusUTL value) throws Exception {
            node.setValue(Integer.toString(value.getInvoiceStatus()));
        }
    }

    private static class ParticipantStatusConverter implements Converter<EParticipantStatusUTL> {

        /**
         * Follows the same rules as the invoice converter: blank gives null, and unknown or
         * non-numeric codes raise a HandymanException.
         */
        @Override
        public EParticipantStatusUTL read(InputNode node) throws Exception {
            String value = node.getValue();
            if (StringUTL.isBlank(value)) {
                return null;
            }
            try {
                int intvalue = Integer.parseInt(value);
                EParticipantStatusUTL invoice = EParticipantStatusUTL.valueOf(intvalue);
                if (invoice == null) {
                    throw new HandymanException("Unknown participant value " + value, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
                }
                return invoice;
            } catch (NumberFormatException e) {
                throw new HandymanException("Unknown participant value " + value, e, HandymanExceptionTypeUTL.KNOWN_ORDER_VERIFICATION_EXCEPTION);
            }
        }

        @Override
        public void write(OutputNode node, EParticipantStatusUTL value) throws Exception {
            node.setValue(Integer.toString(value.getStatus()));
        }
    }

    private static class DateConverter implements Converter<Date> {

        @Override
        public Date read(InputNode node) throws Exception {
            String value = node.getValue();
            // Blank text yields null; any other text is parsed by DateUTL.getDateTime, and writing
            // goes through DateUTL.getDateTimeString.
            return StringUTL.isBlank(value) ? null : DateUTL.getDateTime(value);
        }

        @Override
        public void write(OutputNode node, Date value) throws Exception {
            node.setValue(DateUTL.getDateTimeString(value));
        }
    }

    /**
     * Validate order number exists
     *
     */
    private class OrderNumberExistValidator implements Validator<String> {
        /**
         * The number is valid only when it is non-blank and no local order already has it: an
         * empty string fails, and so does a number that orderPVL already counts.
         */
        @Override
        public boolean validate(String orderNumber) {
            // invalid if there exists an order with the supplied number
            return !StringUTL.isBlank(orderNumber) && orderPVL.getCountOrderWithNumber(orderNumber) == 0;
        }
    }

    /**
     * Save last used order
     */
    public void setLastUsedOrder(long orderId) {
        // Stores the id in the local settings cache.
        _settingsLocalCacheBLL.setLastUsedOrder(orderId);
    }
}
