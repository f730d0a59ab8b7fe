/*
 * Builds, checks and saves the customer signature form for either a quote or an order, on top of
 * the inherited signature editing of AEditSignatureBLL. disassembleSignature adds a name field, a
 * no-signature-reason picker with its label and an accept-quote button to the inherited model.
 * validate then keeps the name validator, date and reason picker in step with whether anything is
 * drawn, and assemble reads name and reason back into the SignatureVO. In quote mode the reason
 * controls are hidden, the accept button is shown, and saving on back and the report button are
 * off. In order mode save may unfinish the order before writing the signature and invalidating the
 * order caches.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.form.AEditSignatureBLL;
import com.velreza.handyman.dal.OrderCustomerSignaturePVL;
import com.velreza.handyman.dal.OrderDataListPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.SignatureValidator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.CategoryVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SignatureVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCustomerSignatureBLL extends AEditSignatureBLL {

    /**
     * One data-access instance serves reads and writes of both quote and order customer
     * signatures.
     */
    private OrderCustomerSignaturePVL customerSignaturePVL = new OrderCustomerSignaturePVL();

    @Override
    protected SignatureVO getSignature(FormControlModel control) {
        // Quote mode decides which store is read; the control's primary id is passed to either
        // lookup, and getReportModel treats the same id as an order id.
        return isQuoteMode(control)
                ? customerSignaturePVL.getQuoteSignature(control.getPrimaryId())
                : customerSignaturePVL.getCustomerSignature(control.getPrimaryId());
    }

    private boolean isCustomerSignatureRequired(FormControlModel control) {
        // A positive secondary id makes the order signature mandatory; zero or negative leaves it
        // optional. Quote mode makes it mandatory independently of this.
        return control.getSecondaryId() > 0;
    }

    @Override
    public boolean validate(FormScreenModel model, Integer field, FormControlModel control) throws HandymanException {
        // Runs for each changed field; only the drawing and name fields get specific handling, and
        // the name validator is refreshed every time.
        AFieldModel fieldModel = model.getFieldModels().get(field);
        if (fieldModel instanceof DrawingFieldModel) {
            DrawingFieldModel drawField = (DrawingFieldModel) fieldModel;
            // A drawing needs at least two bytes to count, so a null, empty or one-byte image is
            // treated as not signed, the same threshold used in disassembleSignature and save.
            boolean isDrawn = drawField.getValue().getImage() != null && drawField.getValue().getImage().length > 1;
            updateDate(model, control, isDrawn);
            // Signing disables the reason picker and resets it to NONE, since a reason only
            // applies when nothing is drawn.
            updateReason(model, isDrawn);
            // Only mandatory signatures are validated here; marking the field dirty makes an empty
            // mandatory drawing show its error right away.
            if (isQuoteMode(control) || isCustomerSignatureRequired(control)) {
                drawField.validate();
                drawField.setDirty(true);
            }
        }
        if (fieldModel instanceof EditStringFieldModel) {
            // Typing a name also refreshes the date; a null or zero-length name counts as empty.
            updateDate(model, control, fieldModel.getValue() != null && ((EditStringFieldModel) fieldModel).getValue().length() != 0);
        }
        updateNameValidator(model, control);
        // Always returns true, so problems are reported through the fields' own validity, not
        // through this result.
        return true;
    }

    private void updateNameValidator(FormScreenModel model, FormControlModel control) {
        EditStringFieldModel name = (EditStringFieldModel) model.getFieldFromId(R.id.custSignatureName);
        DrawingFieldModel drawn = (DrawingFieldModel) model.getFieldFromId(R.id.custSignatureDraw);
        // The name becomes mandatory as soon as anything is drawn; for example an optional order
        // signature with a 500-byte drawing still needs a name.
        boolean isRequired = isQuoteMode(control) || isCustomerSignatureRequired(control) || (drawn.getValue().getImage() != null && drawn.getValue().getImage().length > 1);
        if (isRequired) {
            name.addOrReplaceValidator(new BlankValidator());
        } else {
            // When the name is optional, all its validators are dropped and it is forced valid, so
            // a blank-name error left from an erased drawing disappears.
            if (name.getValidators() != null) {
                name.getValidators().clear();
            }
            name.setValid(true);
        }
        name.setDirty(true);
    }

    private void updateReason(FormScreenModel model, boolean isDrawn) {
        ButtonFieldModel reason = (ButtonFieldModel) model.getFieldFromId(R.id.custSignatureReason);
        reason.setEnabled(!isDrawn);
        // When the drawing is cleared the picker is only re-enabled and keeps whatever it had
        // selected, which is NONE if it was reset by an earlier drawing.
        if (isDrawn) {
            PickerUTL.selectItem(reason, ENoSignatureReasonUTL.NONE.getCode());
        }
        reason.setDirty(true);
    }


    @Override
    public boolean saveOnBack(FormScreenModel model, FormControlModel control) {
        // A quote signature is never saved on back; orders fall through to the inherited rule.
        return !isQuoteMode(control) && super.saveOnBack(model, control);
    }

    @Override
    protected SignatureVO assemble(SignatureVO sign, FormScreenModel model) throws HandymanException {
        super.assemble(sign, model);
        EditStringFieldModel name = (EditStringFieldModel) model.getFieldFromId(R.id.custSignatureName);
        sign.setName(name.getValue());

        ButtonFieldModel noSignatureReason = (ButtonFieldModel) model.getFieldFromId(R.id.custSignatureReason);
        // A disabled picker means a drawing exists, so NONE is stored whatever is selected;
        // otherwise the picker's selected id is turned back into the enum code.
        sign.setNoSignatureReason(
                noSignatureReason.isEnabled()
                        ? ENoSignatureReasonUTL.valueOf((int) PickerUTL.getSelectedId(noSignatureReason))
                        : ENoSignatureReasonUTL.NONE
        );
        return sign;
    }

    @Override
    protected FormScreenModel disassembleSignature(SignatureVO sign, FormScreenModel model, FormControlModel control) {
        super.disassembleSignature(sign, model, control);

        // The name field is created fresh from the stored name rather than looked up, so this
        // method must run before validate or assemble can find it.
        EditStringFieldModel name = new EditStringFieldModel(new Label(R.string.custSignatureNameLabel), sign.getName());
        DrawingFieldModel drawn = (DrawingFieldModel) model.getFieldFromId(R.id.custSignatureDraw);

        // The inherited drawing field gets a SignatureValidator only when a signature is
        // mandatory.
        if (isQuoteMode(control) || isCustomerSignatureRequired(control)) {
            drawn.addValidator(new SignatureValidator());
        }

        // Same rule as updateNameValidator, applied to the stored drawing when the form opens.
        boolean isRequired = isQuoteMode(control) || isCustomerSignatureRequired(control) || (drawn.getValue().getImage() != null && drawn.getValue().getImage().length > 1);
        if (isRequired) {
            name.addValidator(new BlankValidator());
        }
        model.addField(R.id.custSignatureName, name);

        // Display order of the picker; each entry's id is the enum code, which assemble converts
        // back with valueOf.
        List<DataModel> reasons = new ArrayList<>();
        reasons.add(new DataModel(ENoSignatureReasonUTL.NONE.getCode(), getString(R.string.label_none)));
        reasons.add(new DataModel(ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode(), getString(R.string.label_custsignature_reason_2)));
        reasons.add(new DataModel(ENoSignatureReasonUTL.CUSTOMER_WAS_NOT_PRESENT.getCode(), getString(R.string.label_custsignature_reason_3)));
        reasons.add(new DataModel(ENoSignatureReasonUTL.CUSTOMER_REFUSED_TO_SIGN.getCode(), getString(R.string.label_custsignature_reason_4)));

        // A stored signature of two or more bytes locks the reason picker, matching what
        // updateReason does after drawing.
        boolean isSigned = (sign.getSignature() != null && sign.getSignature().length > 1);
        ButtonFieldModel noSignatureReason = PickerUTL.getPicker(reasons);
        noSignatureReason.setIcon(new Icon(R.drawable.ic_exclamation_triangle_selector));
        PickerUTL.selectItem(noSignatureReason, sign.getNoSignatureReason().getCode());
        noSignatureReason.setEnabled(!isSigned);
        noSignatureReason.setVisibility(isQuoteMode(control) ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.custSignatureReason, noSignatureReason);

        LabelFieldModel noSignatureReasonLabel = new LabelFieldModel(new Label(R.string.label_reason));
        noSignatureReasonLabel.setVisibility(isQuoteMode(control) ? EVisibility.GONE : EVisibility.VISIBLE);
        model.addField(R.id.custSignatureReasonLabel, noSignatureReasonLabel);

        // Shown only for quotes, where its OK behaviour stands in for saving on back.
        ButtonFieldModel acceptQuoteButton = new ButtonFieldModel(new Icon(R.drawable.ic_done), new Label(R.string.label_accept_quote));
        acceptQuoteButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        acceptQuoteButton.setVisibility(isQuoteMode(control) ? EVisibility.VISIBLE : EVisibility.GONE);
        model.addField(R.id.custSignatureAccept, acceptQuoteButton);

        return model;
    }

    @Override
    public int getSignatureId() {
        // The base class locates the drawing, date and comment fields through these three ids.
        return R.id.custSignatureDraw;
    }

    @Override
    protected int getDateId() {
        return R.id.custSignatureDate;
    }

    @Override
    protected int getDescriptionId() {
        return R.id.custSignatureComment;
    }

    @Override
    protected String getDescription(SignatureVO sign) {
        // Chosen from the signature's own quote id rather than from the control's mode.
        return sign.getQuoteId() != 0
                ? getString(R.string.lbl_customer_signature_quote_description)
                : getString(R.string.label_customer_signature_order_description);
    }

    @Override
    public boolean isReportButtonVisible(FormControlModel control) {
        return !isQuoteMode(control);
    }

    @Override
    protected void save(SignatureVO sign, FormControlModel control) {
        // Quote signatures skip every order-state rule below.
        if (isQuoteMode(control)) {
            customerSignaturePVL.setQuoteSignature(sign);
            _quoteCacheBLL.invalidate();
        } else {
            boolean bUnfinishOrder = false;
            // A finished order whose category requires a customer signature is
            // unfinished when the signature is missing and not postponed.

            OrdreVO order = OrderCacheBLL.getInstance().getOrder(sign.getOrderId());
            // With no category found the signature-required rule is skipped entirely. Example: a
            // finished order in a signature-required category, reason CUSTOMER_REFUSED_TO_SIGN and
            // no drawing, gets unfinished.
            CategoryVO category = _categoryCacheBLL.getCategory(order.getOrdreKategori());
            if (category != null && category.isKundeSignaturKreves()) {
                // Inside the category check, a null, empty or one-byte signature counts as missing.
                if (isOrderFinished(order.getTilstand(), order.isFinishedNotSigned())
                        && order.getKundeSignaturNoneReason() != ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode()
                        && (sign.getSignature() == null || sign.getSignature().length <= 1)) {
                    bUnfinishOrder = true;
                }
            }
            // An order finished as "TO_BE_SIGNED_LATER" is unfinished when that reason is changed.
            if (order.isFinishedNotSigned()
                    && order.getKundeSignaturNoneReason() == ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode()
                    && sign.getNoSignatureReason() != ENoSignatureReasonUTL.TO_BE_SIGNED_LATER) {
                bUnfinishOrder = true;
            }
            // The order is unfinished before the new signature is written.
            if (bUnfinishOrder) {
                OrderDataListPVL orderPVL = new OrderDataListPVL();
                orderPVL.unFinishOrder(sign.getOrderId());
            }
            customerSignaturePVL.setCustomerSignature(sign);
            // Both order caches are invalidated after the write; the lock cache only for this
            // order's id.
            _orderCacheBLL.invalidate();
            _orderLockCacheBLL.invalidate(sign.getOrderId());
        }
    }

    @Override
    public void clear(FormScreenModel model) {
        // Resets the name to empty and the reason to an enabled NONE, since after clearing nothing
        // is drawn and a reason may be chosen again.
        super.clear(model);
        EditStringFieldModel name = (EditStringFieldModel) model.getFieldFromId(R.id.custSignatureName);
        name.setValue("");
        name.setDirty(true);
        ButtonFieldModel noSignatureReason = (ButtonFieldModel) model.getFieldFromId(R.id.custSignatureReason);
        PickerUTL.selectItem(noSignatureReason, ENoSignatureReasonUTL.NONE.getCode());
        noSignatureReason.setEnabled(true);
        noSignatureReason.setDirty(true);
    }

    @Override
    public ReportModel getReportModel(FormControlModel control) {
        // The primary id is read as an order id here; the extras pass that order's id and ask the
        // report fragment to hide its header.
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(control.getPrimaryId());
        Map<String, Serializable> reportExtras = new HashMap<>();
        reportExtras.put("IdOrder", order.getIdOrdre());
        reportExtras.put("com.velreza.handyman.SHOW_HEADER", false);
        return new ReportModel(FragmentType.ORDER_REPORT, reportExtras);
    }
}
