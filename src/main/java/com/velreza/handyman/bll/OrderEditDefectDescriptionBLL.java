/*
 * Shows and saves the customer defect description of an order or a quote on a single multiline
 * text field. getFormScreenModel loads the record by the primary id and disassemble builds the
 * field, disabling it when the order lock is free or an edit lock. save writes the text straight
 * through the matching DAL and invalidates the order or quote cache so later reads see the new
 * value. The same lock test guards both the field and the order save.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderEditDefectDescriptionPVL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.OrderLockVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

public class OrderEditDefectDescriptionBLL extends AFormListBLL {

    private OrderEditDefectDescriptionPVL editDefectDescriptionPVL;
    private QuotePVL quotePVL;

    public OrderEditDefectDescriptionBLL() {
        // Both DAL objects are created per instance; which one is used depends on quote mode.
        editDefectDescriptionPVL = new OrderEditDefectDescriptionPVL();
        quotePVL = new QuotePVL();
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // get data to show on screen
        IVO vo = getOrderOrQuote(controlModel.getPrimaryId(), controlModel);

        return disassemble(vo, controlModel);
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        // Both order and quote mode cast to OrdreVO, so getOrderOrQuote has to return that type or
        // this throws.
        OrdreVO order = (OrdreVO) vo;

        OrderLockVO orderLock;
        if(isQuoteMode(controlModel)){
            // In quote mode no lock is read from the cache; a new OrderLockVO is used instead.
            orderLock = new OrderLockVO();
        } else{
            orderLock = _orderLockCacheBLL.getOrderLock(order.getIdOrdre());
        }
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        // title
        final NavigationBarModel navigationBarModel = new NavigationBarModel();
        // The title button shows the order number built from the order id and order number.
        navigationBarModel.setLeftButtonText(StringUTL.getOrderNumber(order.getIdOrdre(), order.getOrdrenummer()));
        navigationBarModel.setChanged(true);
        rootModel.setNavigationBarModel(navigationBarModel);

        // defect description field
        EditStringFieldModel defectDescriptionModel = new EditStringFieldModel(order.getCustomerDefectDescription(), AEditFieldModel.LineMode.MULTILINE);
        // A free lock or an edit lock makes the field read-only; otherwise it gets the
        // customer-description dictionary.
        if (orderLock.isFreeOrderLock() || orderLock.isEditLock()) {
            defectDescriptionModel.setEnabled(false);
        } else {
            defectDescriptionModel.setDictionaryType(EDictionaryTypeUTL.CUSTOMER_DESCRIPTION);
        }
        rootModel.addField(R.id.order_edit_defect_description_text, defectDescriptionModel);

        return rootModel;
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // Quotes are saved without any lock check.
        if (isQuoteMode(controlModel)) {
            EditStringFieldModel editTextModel = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.order_edit_defect_description_text));
            String defectDescription = editTextModel.getValue();
            quotePVL.setCustomerDefectDescription(controlModel.getPrimaryId(), defectDescription);
            // The quote cache is invalidated so the next read picks up the new text.
            _quoteCacheBLL.invalidate();
        } else {
            final OrderLockVO orderLock = _orderLockCacheBLL.getOrderLock(controlModel.getPrimaryId());
            // Orders are written only when the field was editable by the same lock rule; otherwise
            // save does nothing.
            if (!orderLock.isFreeOrderLock() && !orderLock.isEditLock()) {
                EditStringFieldModel editTextModel = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.order_edit_defect_description_text));
                String defectDescription = editTextModel.getValue();
                editDefectDescriptionPVL.setDefectDescription(controlModel.getPrimaryId(), defectDescription);
                // invalidate order cache because we set defect description
                _orderCacheBLL.invalidate();
            }
        }
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // Always returns false, whatever the screen contents.
        return false;
    }

}
