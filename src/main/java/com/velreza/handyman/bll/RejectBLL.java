/*
 * Builds a confirmation form for rejecting an order or a quote, or for dismissing an event, and
 * later applies the reason chosen on it. The mode of the control model picks the item to load, the
 * texts, the icon and the list of reasons. Any mode other than ORDER or EVENT is built as a quote.
 * getFormScreenModel fills the rejectReason picker from the matching category cache. rejectOrder,
 * rejectQuote and dismissEvent then read the selected id back from that same field of the screen
 * model. save does nothing, so the reject and dismiss work happens only through those separate
 * calls.
 */
package com.velreza.handyman.bll;

import android.content.Context;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.FinishOrderPVL;
import com.velreza.handyman.dal.OrderEventsPVL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.utl.EventUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrderLestUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.CategoryReasonsToRejectVO;
import com.velreza.handyman.vo.EventVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RejectBLL extends AFormListBLL {
    /**
     * orderPVL and finishOrderPvl are created per instance and used only by rejectOrder. eventsPVL
     * is obtained through getInstance rather than created here.
     */
    private OrderPVL orderPVL = new OrderPVL();
    private FinishOrderPVL finishOrderPvl = new FinishOrderPVL();
    private OrderEventsPVL eventsPVL = OrderEventsPVL.getInstance();

    /**
     * Assembles the screen in this order: toolbar, a warning that names the target item, the
     * reason picker, and an OK button whose icon and label depend on the mode.
     */
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        FormScreenModel root = new FormScreenModel(controlModel.getRootLayoutId());

        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(R.id.alert, EVisibility.VISIBLE);
        toolbarModel.addButton(R.id.menu, EVisibility.VISIBLE);
        // The menu button reuses the reject or dismiss label, so it reads the same as the confirm
        // button.
        toolbarModel.getButton(R.id.menu).setLabel(new Label(getButtonLabelResourceId(controlModel)));
        root.setToolBarModel(toolbarModel);

        OrdreVO order = null;
        QuoteVO quote = null;
        EventVO event = null;

        // Exactly one of order, event and quote is loaded here and the other two stay null, which
        // is what getName relies on to pick a name.
        if (isOrderMode(controlModel))
            order = _orderCacheBLL.getOrder(controlModel.getPrimaryId());
        else if (isEventMode(controlModel)) {
            // The event is resolved through its template. Its order id is then written as the
            // secondary id on the control model that was passed in, so building the screen changes
            // that model.
            event = EventUTL.getEvent(eventsPVL.getTemplateForEvent(controlModel.getPrimaryId()), controlModel.getPrimaryId());
            LoggerUTL.d(getClass(), "getFormScreenModel: Event id = " + controlModel.getPrimaryId());
            controlModel.setSecondaryId(event.getFrOrder());
        } else {
            quote = QuoteCacheBLL.getInstance().getQuote(controlModel.getPrimaryId());
        }

        root.addField(R.id.warningLabel, new LabelFieldModel<>(new Label(getRejectMessage(controlModel, getName(order, event, quote)))));

        List<DataModel> reasons = getRejectReasonPickerItems(controlModel);
        List<DataModel> extraItems = new ArrayList<>();
        // This extra entry has id 0, the same id that is preselected below, so the validator lets id 0 pass.
        extraItems.add(new DataModel(0L, getString(R.string.client_is_not_home)));

        ButtonFieldModel rejectReasonModel = PickerUTL.getPicker(reasons, extraItems);
        // With no reasons the picker is hidden and gets no validator or preselection, so the form
        // can be confirmed without any reason chosen.
        if (reasons.isEmpty())
            rejectReasonModel.setVisibility(EVisibility.GONE);
        else {
            rejectReasonModel.addValidator(new ButtonPickerEmptyValidator(rejectReasonModel, true));
            PickerUTL.selectItem(rejectReasonModel, 0L);
        }
        root.addField(R.id.rejectReason, rejectReasonModel);

        ButtonFieldModel<String> rejectButton = new ButtonFieldModel<>(new Icon(getIconResourceId(controlModel)), new Label(getButtonLabelResourceId(controlModel)));
        rejectButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        root.addField(R.id.reject, rejectButton);
        return root;
    }

    /**
     * Checks order first, then event. When both are null the quote is dereferenced, so in quote
     * mode the quote must have been found in the cache.
     */
    private String getName(OrdreVO order, EventVO event, QuoteVO quote) {
        return (order != null) ? StringUTL.getOrderPickerButtonText(order.getIdOrdre(), order.getOrdrenummer(), order.getKundeNavn()) : ((event != null) ? event.getEventName() : StringUTL.getOrderPickerButtonText(quote.getIdQuoteOrder(), quote.getIdBackoffice(), quote.getCustomerName()));
    }

    /**
     * The mode picks the message resource, and the item name from getName is substituted into it.
     */
    private String getRejectMessage(FormControlModel controlModel, String name) {
        int messageId;
        if (isOrderMode(controlModel))
            messageId = R.string.confirm_reject_order;
        else if (isEventMode(controlModel))
            messageId = R.string.confirm_confirm_event_dismissal;
        else
            messageId = R.string.confirm_reject_quote;

        return getString(messageId, name);
    }

    /**
     * Order and quote modes share the cart icon. Every other mode, event included, gets the button
     * bar icon.
     */
    private int getIconResourceId(FormControlModel controlModel) {
        return (isOrderMode(controlModel) || isQuoteMode(controlModel)) ? R.drawable.icon_cart_dark : R.drawable.buttonbar_button_icon;
    }

    /**
     * Same split as the icon: order and quote modes get the reject label, and every other mode
     * gets the dismiss label.
     */
    private int getButtonLabelResourceId(FormControlModel controlModel) {
        return (isOrderMode(controlModel) || isQuoteMode(controlModel)) ? R.string.reject_order : R.string.dismiss_event;
    }

    /**
     * Maps each cached category to a picker item keyed by its category id. An empty cache list
     * gives an empty result, which hides the picker.
     */
    private List<DataModel> getRejectReasonPickerItems(FormControlModel controlModel) {
        ArrayList<DataModel> items = new ArrayList<>();
        if (isOrderMode(controlModel)) {
            for (CategoryReasonsToRejectVO category : _categoryCacheBLL.getCategoryReasonsToReject()) {
                items.add(new DataModel(category.getID_Kategori(), category.getNavn()));
            }
        } else if (isEventMode(controlModel)) {
            for (CategoryBaseVO category : _categoryCacheBLL.getCategoryEventDismissal()) {
                items.add(new DataModel(category.getID_Kategori(), category.getNavn()));
            }
        } else {
            for (CategoryReasonsToRejectVO category : _categoryCacheBLL.getCategoryReasonsToRejectQuotes()) {
                items.add(new DataModel(category.getID_Kategori(), category.getNavn()));
            }
        }
        return items;
    }

    @Override
    public boolean isAsynchronousInitialization() {
        // The form is built on the calling thread.
        return false;
    }

    public boolean isOrderMode(FormControlModel controlModel) {
        return FormControlModel.Mode.ORDER.equals(controlModel.getMode());
    }

    public boolean isEventMode(FormControlModel controlModel) {
        return FormControlModel.Mode.EVENT.equals(controlModel.getMode());
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
    }

    /**
     * Sets the selected reason and the rejected status on the cached order, persists the order,
     * and changes its state. It then updates appointments using the order's finish date.
     */
    public void rejectOrder(FormScreenModel screenModel, FormControlModel controlModel){
        long reason = PickerUTL.getSelectedId((ButtonFieldModel<String>) screenModel.getFieldFromId(R.id.rejectReason));
        OrdreVO order = _orderCacheBLL.getOrder(controlModel.getPrimaryId());
        order.setReasonToReject(reason);
        order.setLest(EOrderLestUTL.eOL_Rejected.getCode());
        orderPVL.updateOrder(order);
        ABaseDAL.endreTilstand(order.getIdOrdre(), 1, 0);
        finishOrderPvl.UpdateAppointments(order.getIdOrdre(), order.getFerdigDato());
    }

    /**
     * Stores only the selected reason id as a parameter on the control model. Nothing is persisted
     * here.
     */
    public void dismissEvent(FormScreenModel screenModel, FormControlModel controlModel, Context context) {
        controlModel.addParameter("com.velreza.handyman.PARAM_REASON", PickerUTL.getSelectedId((ButtonFieldModel<String>) screenModel.getFieldFromId(R.id.rejectReason)));
    }

    /**
     * Reads the report file into bytes on the cached quote, writes it through the cache, and then
     * invalidates the cache. Last, it flags the quote as changed. A failure reading the file
     * surfaces as HandymanException before the quote is touched.
     */
    public void updateQuoteForReject(long quoteId, File quoteReportFile) throws HandymanException {
        QuoteVO quote = _quoteCacheBLL.getQuote(quoteId);
        quote.setQuoteReport(FileUTL.getBytesFromFile(quoteReportFile));
        _quoteCacheBLL.updateQuote(quote);
        _quoteCacheBLL.invalidate();
        ABaseDAL.setQuoteChanged(quoteId);
    }

    /**
     * Persists the rejection by quote id, then invalidates the quote cache so that cached quotes
     * are dropped after the change.
     */
    public void rejectQuote(FormScreenModel screenModel, FormControlModel controlModel) {
        long reason = PickerUTL.getSelectedId((ButtonFieldModel<String>) screenModel.getFieldFromId(R.id.rejectReason));
        QuotePVL.rejectQuote(controlModel.getPrimaryId(), reason);
        QuoteCacheBLL.getInstance().invalidate();
    }
}
