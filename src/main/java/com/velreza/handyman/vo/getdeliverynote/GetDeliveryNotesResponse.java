package com.velreza.handyman.vo.getdeliverynote;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Reply to GetDeliveryNotes: the ids of the delivery notes waiting on the service, each a string
 * entry of the GetDeliveryNotesResult array.
 */
@Root(name = "GetDeliveryNotesResponse")
public class GetDeliveryNotesResponse implements IVO {

    /**
     * Optional: null when the response has no GetDeliveryNotesResult element.
     */
    @ElementList(name = "GetDeliveryNotesResult", entry = "string", required = false)
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
