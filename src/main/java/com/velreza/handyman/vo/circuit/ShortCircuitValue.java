package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The class name is singular but the XML element is ShortCircuitValues; the plural name is what
 * documents carry.
 */
@Root(name="ShortCircuitValues")
public class ShortCircuitValue implements IVO {
    
    private static final long serialVersionUID = 4486158660437885434L;
    
    /**
     * All eleven values are optional attributes that default to "", so a missing attribute cannot
     * be told apart from one sent empty.
     */
    @Attribute(name="Distribution", required=false)
    private String distribution = "";
    @Attribute(name="FeedFrom", required=false)
    private String feedFrom = "";
    /**
     * Each measured value has a companion Type attribute. They are independent strings, so nothing
     * keeps a value and its type both set or both empty.
     */
    @Attribute(name="IkMax", required=false)
    private String ikMax = "";
    @Attribute(name="IkMaxType", required=false)
    private String ikMaxType = "";
    @Attribute(name="IkMin", required=false)
    private String ikMin = "";
    @Attribute(name="IkMinType", required=false)
    private String ikMinType = "";
    @Attribute(name="IjMax", required=false)
    private String ijMax = "";
    @Attribute(name="IjMaxType", required=false)
    private String ijMaxType = "";
    @Attribute(name="IjMin", required=false)
    private String ijMin = "";
    @Attribute(name="IjMinType", required=false)
    private String ijMinType = "";
    /**
     * This attribute is named plain Type, separate from the four per-value type attributes above.
     */
    @Attribute(name="Type", required=false)
    private String type = "";
    
    /**
     * Required by the XML library to instantiate the object before assigning attributes.
     */
    public ShortCircuitValue() {
    }
    
    /**
     * @return the distribution
     */
    public String getDistribution() {
        return distribution;
    }
    
    /**
     * @param distribution the distribution to set
     */
    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }
    
    /**
     * @return the feedFrom
     */
    public String getFeedFrom() {
        return feedFrom;
    }
    
    /**
     * @param feedFrom the feedFrom to set
     */
    public void setFeedFrom(String feedFrom) {
        this.feedFrom = feedFrom;
    }
    
    /**
     * @return the ikMax
     */
    public String getIkMax() {
        return ikMax;
    }
    
    /**
     * @param ikMax the ikMax to set
     */
    public void setIkMax(String ikMax) {
        this.ikMax = ikMax;
    }
    
    /**
     * @return the ikMaxType
     */
    public String getIkMaxType() {
        return ikMaxType;
    }
    
    /**
     * @param ikMaxType the ikMaxType to set
     */
    public void setIkMaxType(String ikMaxType) {
        this.ikMaxType = ikMaxType;
    }
    
    /**
     * @return the ikMin
     */
    public String getIkMin() {
        return ikMin;
    }
    
    /**
     * @param ikMin the ikMin to set
     */
    public void setIkMin(String ikMin) {
        this.ikMin = ikMin;
    }
    
    /**
     * @return the ikMinType
     */
    public String getIkMinType() {
        return ikMinType;
    }
    
    /**
     * @param ikMinType the ikMinType to set
     */
    public void setIkMinType(String ikMinType) {
        this.ikMinType = ikMinType;
    }
    
    /**
     * @return the ijMax
     */
    public String getIjMax() {
        return ijMax;
    }
    
    /**
     * @param ijMax the ijMax to set
     */
    public void setIjMax(String ijMax) {
        this.ijMax = ijMax;
    }
    
    /**
     * @return the ijMaxType
     */
    public String getIjMaxType() {
        return ijMaxType;
    }
    
    /**
     * @param ijMaxType the ijMaxType to set
     */
    public void setIjMaxType(String ijMaxType) {
        this.ijMaxType = ijMaxType;
    }
    
    /**
     * @return the ijMin
     */
    public String getIjMin() {
        return ijMin;
    }
    
    /**
     * @param ijMin the ijMin to set
     */
    public void setIjMin(String ijMin) {
        this.ijMin = ijMin;
    }
    
    /**
     * @return the ijMinType
     */
    public String getIjMinType() {
        return ijMinType;
    }
    
    /**
     * @param ijMinType the ijMinType to set
     */
    public void setIjMinType(String ijMinType) {
        this.ijMinType = ijMinType;
    }
    
    /**
     * @return the type
     */
    public String getType() {
        return type;
    }
    
    /**
     * @param type the type to set
     */
    public void setType(String type) {
        // A null passed here makes getType return null and drops the attribute on write.
        this.type = type;
    }
    
}
