package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Root of the circuit list XML. Each section is an optional child element, so a document may carry
 * any subset of them.
 */
@Root(name="CircuitListDocument")
public class CircuitListDocument implements IVO {
    
    /**
     * Altering this value breaks reading of instances serialized with the old one.
     */
    private static final long serialVersionUID = -893145147433711501L;
    
    /**
     * Unlike the string fields in the section classes, these references start as null, so every
     * getter may return null when its element is absent.
     */
    @Element(name="CLCompany", required=false)
    private CLCompany clCompany;
    @Element(name="Installation", required=false)
    private Installation installation;
    @Element(name="CLOrder", required=false)
    private CLOrder clOrder;
    @Element(name="CLCustomer", required=false)
    private CLCustomer clCustomer;
    @Element(name="SiteAddress", required=false)
    private SiteAddress siteAddress;
    /**
     * The element name is plural while the field is singular; it agrees with the root name
     * declared on ShortCircuitValue, so keep both in step when renaming.
     */
    @Element(name="ShortCircuitValues", required=false)
    private ShortCircuitValue shortCircuitValue;
    @Element(name="SiteData", required=false)
    private SiteData siteData;
    @Element(name="CircuitList", required=false)
    private CircuitList circuitList;
    
    /**
     * Needed by the XML library to create the document before filling its sections.
     */
    public CircuitListDocument() {
    }
    
    /**
     * @return the clCompany
     */
    public CLCompany getClCompany() {
        return clCompany;
    }
    
    /**
     * @param clCompany the clCompany to set
     */
    public void setClCompany(CLCompany clCompany) {
        this.clCompany = clCompany;
    }
    
    /**
     * @return the installation
     */
    public Installation getInstallation() {
        return installation;
    }
    
    /**
     * @param installation the installation to set
     */
    public void setInstallation(Installation installation) {
        this.installation = installation;
    }
    
    /**
     * @return the clOrder
     */
    public CLOrder getClOrder() {
        return clOrder;
    }
    
    /**
     * @param clOrder the clOrder to set
     */
    public void setClOrder(CLOrder clOrder) {
        this.clOrder = clOrder;
    }
    
    /**
     * @return the clCustomer
     */
    public CLCustomer getClCustomer() {
        return clCustomer;
    }
    
    /**
     * @param clCustomer the clCustomer to set
     */
    public void setClCustomer(CLCustomer clCustomer) {
        this.clCustomer = clCustomer;
    }
    
    /**
     * @return the siteAddress
     */
    public SiteAddress getSiteAddress() {
        return siteAddress;
    }
    
    /**
     * @param siteAddress the siteAddress to set
     */
    public void setSiteAddress(SiteAddress siteAddress) {
        this.siteAddress = siteAddress;
    }
    
    /**
     * @return the shortCircuitValue
     */
    public ShortCircuitValue getShortCircuitValue() {
        return shortCircuitValue;
    }
    
    /**
     * @param shortCircuitValue the shortCircuitValue to set
     */
    public void setShortCircuitValue(ShortCircuitValue shortCircuitValue) {
        this.shortCircuitValue = shortCircuitValue;
    }
    
    /**
     * @return the siteData
     */
    public SiteData getSiteData() {
        return siteData;
    }
    
    /**
     * @param siteData the siteData to set
     */
    public void setSiteData(SiteData siteData) {
        this.siteData = siteData;
    }
    
    /**
     * @return the circuitList
     */
    public CircuitList getCircuitList() {
        return circuitList;
    }
    
    /**
     * @param circuitList the circuitList to set
     */
    public void setCircuitList(CircuitList circuitList) {
        this.circuitList = circuitList;
    }
    
}
