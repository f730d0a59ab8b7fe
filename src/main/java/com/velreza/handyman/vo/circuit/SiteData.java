package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Site-wide settings carried as attributes of the SiteData element; every one is optional and
 * starts as "".
 */
@Root(name="SiteData")
public class SiteData implements IVO {
    
    /**
     * Serialization checks this value on read; changing it rejects previously stored instances.
     */
    private static final long serialVersionUID = 7415336656153903690L;
    
    /**
     * Voltage and frequency stay as raw text. No unit or numeric range is checked, so "" and
     * non-numeric values reach callers unchanged.
     */
    @Attribute(name="SystemVoltage", required=false)
    private String systemVoltage = "";
    @Attribute(name="SystemFrequency", required=false)
    private String systemFrequency = "";
    @Attribute(name="DistributingSystem", required=false)
    private String distributingSystem = "";
    @Attribute(name="ProtectionFront", required=false)
    private String protectionFront = "";
    @Attribute(name="EarthElectrodeType", required=false)
    private String earthElectrodeType = "";
    @Attribute(name="ConnectionPlace", required=false)
    private String connectionPlace = "";
    /**
     * FeedLine and FeedLineType are separate attributes; either may be present without the other.
     */
    @Attribute(name="FeedLine", required=false)
    private String feedLine = "";
    @Attribute(name="FeedLineType", required=false)
    private String feedLineType = "";
    
    /**
     * The XML library needs this no-argument constructor to create instances when reading.
     */
    public SiteData() {
    }
    
    /**
     * @return the systemVoltage
     */
    public String getSystemVoltage() {
        return systemVoltage;
    }
    
    /**
     * @param systemVoltage the systemVoltage to set
     */
    public void setSystemVoltage(String systemVoltage) {
        // Null is accepted; the getter then yields null rather than "", and the optional attribute
        // is left out when written.
        this.systemVoltage = systemVoltage;
    }
    
    /**
     * @return the systemFrequency
     */
    public String getSystemFrequency() {
        return systemFrequency;
    }
    
    /**
     * @param systemFrequency the systemFrequency to set
     */
    public void setSystemFrequency(String systemFrequency) {
        this.systemFrequency = systemFrequency;
    }
    
    /**
     * @return the distributingSystem
     */
    public String getDistributingSystem() {
        return distributingSystem;
    }
    
    /**
     * @param distributingSystem the distributingSystem to set
     */
    public void setDistributingSystem(String distributingSystem) {
        this.distributingSystem = distributingSystem;
    }
    
    /**
     * @return the protectionFront
     */
    public String getProtectionFront() {
        return protectionFront;
    }
    
    /**
     * @param protectionFront the protectionFront to set
     */
    public void setProtectionFront(String protectionFront) {
        this.protectionFront = protectionFront;
    }
    
    /**
     * @return the earthElectrodeType
     */
    public String getEarthElectrodeType() {
        return earthElectrodeType;
    }
    
    /**
     * @param earthElectrodeType the earthElectrodeType to set
     */
    public void setEarthElectrodeType(String earthElectrodeType) {
        this.earthElectrodeType = earthElectrodeType;
    }
    
    /**
     * @return the connectionPlace
     */
    public String getConnectionPlace() {
        return connectionPlace;
    }
    
    /**
     * @param connectionPlace the connectionPlace to set
     */
    public void setConnectionPlace(String connectionPlace) {
        this.connectionPlace = connectionPlace;
    }
    
    /**
     * @return the feedLine
     */
    public String getFeedLine() {
        return feedLine;
    }
    
    /**
     * @param feedLine the feedLine to set
     */
    public void setFeedLine(String feedLine) {
        this.feedLine = feedLine;
    }
    
    /**
     * @return the feedLineType
     */
    public String getFeedLineType() {
        return feedLineType;
    }
    
    /**
     * @param feedLineType the feedLineType to set
     */
    public void setFeedLineType(String feedLineType) {
        this.feedLineType = feedLineType;
    }
    
}
