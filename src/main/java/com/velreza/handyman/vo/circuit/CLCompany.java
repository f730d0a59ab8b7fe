package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The company that made the circuit list. Like CLCustomer, every value is an optional attribute
 * with the C prefix, and each stays "" when missing.
 */
@Root(name="CLCompany")
public class CLCompany implements IVO {
    
    private static final long serialVersionUID = 4719238071648201873L;
    
    @Attribute(name="CName", required=false)
    private String name = "";
    @Attribute(name="CAddress1", required=false)
    private String address1 = "";
    @Attribute(name="CAddress2", required=false)
    private String address2 = "";
    @Attribute(name="CPostalCode", required=false)
    private String postalCode = "";
    @Attribute(name="CPostalArea", required=false)
    private String postalArea = "";
    @Attribute(name="CStreetNo", required=false)
    private String streetNo = "";
    
    public CLCompany() {
    }
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return the address1
     */
    public String getAddress1() {
        return address1;
    }
    
    /**
     * @param address1 the address1 to set
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }
    
    /**
     * @return the address2
     */
    public String getAddress2() {
        return address2;
    }
    
    /**
     * @param address2 the address2 to set
     */
    public void setAddress2(String address2) {
        this.address2 = address2;
    }
    
    /**
     * @return the postalCode
     */
    public String getPostalCode() {
        return postalCode;
    }
    
    /**
     * @param postalCode the postalCode to set
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
    
    /**
     * @return the postalArea
     */
    public String getPostalArea() {
        return postalArea;
    }
    
    /**
     * @param postalArea the postalArea to set
     */
    public void setPostalArea(String postalArea) {
        this.postalArea = postalArea;
    }
    
    /**
     * @return the streetNo
     */
    public String getStreetNo() {
        return streetNo;
    }
    
    /**
     * @param streetNo the streetNo to set
     */
    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }
    
}
