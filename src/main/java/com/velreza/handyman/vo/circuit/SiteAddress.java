package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Where the installation is. Every value is an optional attribute of the SiteAddress element and
 * stays "" when missing.
 */
@Root(name="SiteAddress")
public class SiteAddress implements IVO {
    
    private static final long serialVersionUID = 6180742318804372507L;
    
    @Attribute(name="Name", required=false)
    private String name = "";
    @Attribute(name="Address1", required=false)
    private String address1 = "";
    @Attribute(name="Address2", required=false)
    private String address2 = "";
    @Attribute(name="PostalCode", required=false)
    private String postalCode = "";
    @Attribute(name="PostalArea", required=false)
    private String postalArea = "";
    @Attribute(name="StreetNo", required=false)
    private String streetNo = "";
    
    public SiteAddress() {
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
