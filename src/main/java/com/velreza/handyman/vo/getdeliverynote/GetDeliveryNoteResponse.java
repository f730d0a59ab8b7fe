/*
 * Wraps a single optional GetDeliveryNoteResult in the GetDeliveryNoteResponse element. When that
 * child element is absent, the getter returns null.
 */
package com.velreza.handyman.vo.getdeliverynote;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetDeliveryNoteResponse")
public class GetDeliveryNoteResponse implements IVO {

    @Element(name = "GetDeliveryNoteResult", required = false)
    private GetDeliveryNoteResult deliveryNoteResult;

    public GetDeliveryNoteResult getDeliveryNoteResult() {
        return deliveryNoteResult;
    }

    public void setDeliveryNoteResult(GetDeliveryNoteResult deliveryNoteResult) {
        this.deliveryNoteResult = deliveryNoteResult;
    }
}
