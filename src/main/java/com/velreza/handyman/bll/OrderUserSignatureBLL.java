/*
 * Handles the order recipient's signature in the shared signature form, supplying its field ids,
 * description, loading, storing and report link. validate refreshes the signature date from
 * whether the drawn image holds more than one byte, which is the same threshold save uses to tell
 * an empty signature apart. save may first mark a finished order as unfinished when signatures are
 * required, then stores the signature and clears cached order data so the next read reloads it.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.form.AEditSignatureBLL;
import com.velreza.handyman.dal.OrderDataListPVL;
import com.velreza.handyman.dal.OrderUserSignaturePVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.DrawingFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SignatureVO;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrderUserSignatureBLL extends AEditSignatureBLL {

    /**
     * Data layer object that reads and writes the recipient signature; one is created per BLL.
     */
    private OrderUserSignaturePVL userSignaturePVL;

    public OrderUserSignatureBLL() {
        userSignaturePVL = new OrderUserSignaturePVL();
    }

    @Override
    protected void save(SignatureVO signature, FormControlModel formControlModel) {
        // The order is reopened only when signatures are required, the order counts as finished,
        // and the submitted signature is null or has at most one byte.
        boolean bUnfinishOrder = false;
        // The order is looked up by the signature's own order id, not through the control model.
        OrdreVO orderVO = OrderCacheBLL.getInstance().getOrder(signature.getOrderId());
        boolean userSignatureRequired = _settingsCacheBLL.isOrdreSignaturKreves();
        if (userSignatureRequired) {
            if (isOrderFinished(orderVO.getTilstand(), orderVO.isFinishedNotSigned())) {
                if (signature.getSignature() == null || signature.getSignature().length <= 1) {
                    bUnfinishOrder = true;
                }
            }
        }
        if (bUnfinishOrder) {
            (new OrderDataListPVL()).unFinishOrder(signature.getOrderId());
        }
        // The signature is stored after any reopening. Then the whole order cache and this order's
        // lock entry are invalidated, so the changed state and signature are read again.
        userSignaturePVL.setUserSignature(signature);
        _orderCacheBLL.invalidate();
        _orderLockCacheBLL.invalidate(signature.getOrderId());
    }

    @Override
    public int getSignatureId() {
        return R.id.orderUserSignature;
    }

    @Override
    protected int getDateId() {
        return R.id.orderUserSignatureDate;
    }

    @Override
    protected int getDescriptionId() {
        return R.id.orderUserSignatureDescription;
    }

    @Override
    protected String getDescription(SignatureVO signature) {
        // The text is the same whatever signature is passed.
        return getString(R.string.taker_signature);
    }

    @Override
    protected SignatureVO getSignature(FormControlModel formControlModel) {
        // The primary id is used as the order id, the same id getReportModel passes to getOrder.
        return userSignaturePVL.getUserSignature(formControlModel.getPrimaryId());
    }

    @Override
    public ReportModel getReportModel(FormControlModel formControlModel) {
        OrdreVO order = OrderCacheBLL.getInstance().getOrder(formControlModel.getPrimaryId());
        Map<String, Serializable> reportExtras = new HashMap<String, Serializable>();
        reportExtras.put("IdOrder", order.getIdOrdre());
        // The report opens for this order with its header turned off.
        reportExtras.put("com.velreza.handyman.SHOW_HEADER", false);
        return new ReportModel(FragmentType.ORDER_REPORT, reportExtras);
    }

    @Override
    public boolean validate(final FormScreenModel formScreenModel, final Integer fieldId, FormControlModel formControlModel) throws HandymanException {
        AFieldModel afieldModel = formScreenModel.getFieldModels().get(fieldId);
        if (afieldModel instanceof DrawingFieldModel) {
            DrawingFieldModel drawingFieldModel = (DrawingFieldModel) afieldModel;
            byte[] signature = drawingFieldModel.getValue().getImage();
            // A null image or one of at most one byte counts as unsigned: a 1-byte array passes
            // false, a 2-byte array passes true.
            updateDate(formScreenModel, formControlModel, (signature != null && signature.length > 1));
        }
        return true;
    }
}
