/*
 * Value object that Simple XML maps to a CLCustomer element whose only optional CCustomerNo
 * attribute is held as a string.
 */
package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="CLCustomer")
public class CLCustomer implements IVO {
    
    private static final long serialVersionUID = 1129331169430900066L;
    
    /**
     * Starts as an empty string, so an element without the attribute still reads back as empty
     * rather than null, unless null is passed to the setter.
     */
    @Attribute(name="CCustomerNo", required=false)
    private String customerNo = "";
    
    public CLCustomer() {
    }
    
    /**
     * @return the customerNo
     */
    public String getCustomerNo() {
        return customerNo;
    }
    
    /**
     * @param customerNo the customerNo to set
     */
    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }
    
}
