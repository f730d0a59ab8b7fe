package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The order the circuit list belongs to, as an optional attribute with the C prefix like
 * CLCustomer; it stays "" when missing.
 */
@Root(name="CLOrder")
public class CLOrder implements IVO {
    
    private static final long serialVersionUID = -2367017423816505112L;
    
    @Attribute(name="COrderNo", required=false)
    private String orderNo = "";
    
    public CLOrder() {
    }
    
    /**
     * @return the orderNo
     */
    public String getOrderNo() {
        return orderNo;
    }
    
    /**
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    
}
