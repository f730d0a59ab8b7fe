package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Unlike the sibling classes, every value here is a child element, not an attribute. Changing an
 * annotation kind changes the XML shape that existing documents use.
 */
@Root(name="Circuit")
public class Circuit implements IVO {
    
    /**
     * Java serialization compares this value when reading; change it only when previously
     * serialized instances should stop loading.
     */
    private static final long serialVersionUID = -9020818216734647192L;
    
    /**
     * Every field is optional and starts as "", so a missing element reads back as empty text
     * rather than null.
     */
    @Element(name="CircuitNo", required=false)
    private String circuitNo = "";
    @Element(name="Description", required=false)
    private String description = "";
    @Element(name="ProtectionType", required=false)
    private String protectionType = "";
    /**
     * Currents, sizes and lengths are kept as raw text. Nothing here parses or checks units, so
     * callers must handle values like "" or non-numeric input.
     */
    @Element(name="ProtectionNominalCurrent", required=false)
    private String protectionNominalCurrent = "";
    @Element(name="ProtectionCharacteristic", required=false)
    private String protectionCharacteristic = "";
    @Element(name="CableSize", required=false)
    private String cableSize = "";
    @Element(name="CableLength", required=false)
    private String cableLength = "";
    @Element(name="CableRefInst", required=false)
    private String cableRefInst = "";
    @Element(name="TerminalStrip", required=false)
    private String terminalStrip = "";
    @Element(name="EarthLeakageBreakerDropOutCurrent", required=false)
    private String earthLeakageBreakerDropOutCurrent = "";
    
    /**
     * The XML library builds instances through this no-argument constructor before filling fields,
     * so it must remain.
     */
    public Circuit() {
    }
    
    /**
     * @return the circuitNo
     */
    public String getCircuitNo() {
        return circuitNo;
    }
    
    /**
     * @param circuitNo the circuitNo to set
     */
    public void setCircuitNo(String circuitNo) {
        // Accepts null; after that the getter returns null instead of "", and the optional element
        // is omitted when written.
        this.circuitNo = circuitNo;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * @return the protectionType
     */
    public String getProtectionType() {
        return protectionType;
    }
    
    /**
     * @param protectionType the protectionType to set
     */
    public void setProtectionType(String protectionType) {
        this.protectionType = protectionType;
    }
    
    /**
     * @return the protectionNominalCurrent
     */
    public String getProtectionNominalCurrent() {
        return protectionNominalCurrent;
    }
    
    /**
     * @param protectionNominalCurrent the protectionNominalCurrent to set
     */
    public void setProtectionNominalCurrent(String protectionNominalCurrent) {
        this.protectionNominalCurrent = protectionNominalCurrent;
    }
    
    /**
     * @return the protectionCharacteristic
     */
    public String getProtectionCharacteristic() {
        return protectionCharacteristic;
    }
    
    /**
     * @param protectionCharacteristic the protectionCharacteristic to set
     */
    public void setProtectionCharacteristic(String protectionCharacteristic) {
        this.protectionCharacteristic = protectionCharacteristic;
    }
    
    /**
     * @return the cableSize
     */
    public String getCableSize() {
        return cableSize;
    }
    
    /**
     * @param cableSize the cableSize to set
     */
    public void setCableSize(String cableSize) {
        this.cableSize = cableSize;
    }
    
    /**
     * @return the cableLength
     */
    public String getCableLength() {
        return cableLength;
    }
    
    /**
     * @param cableLength the cableLength to set
     */
    public void setCableLength(String cableLength) {
        this.cableLength = cableLength;
    }
    
    /**
     * @return the cableRefInst
     */
    public String getCableRefInst() {
        return cableRefInst;
    }
    
    /**
     * @param cableRefInst the cableRefInst to set
     */
    public void setCableRefInst(String cableRefInst) {
        this.cableRefInst = cableRefInst;
    }
    
    /**
     * @return the terminalStrip
     */
    public String getTerminalStrip() {
        return terminalStrip;
    }
    
    /**
     * @param terminalStrip the terminalStrip to set
     */
    public void setTerminalStrip(String terminalStrip) {
        this.terminalStrip = terminalStrip;
    }
    
    /**
     * @return the earthLeakageBreakerDropOutCurrent
     */
    public String getEarthLeakageBreakerDropOutCurrent() {
        return earthLeakageBreakerDropOutCurrent;
    }
    
    /**
     * @param earthLeakageBreakerDropOutCurrent the earthLeakageBreakerDropOutCurrent to set
     */
    public void setEarthLeakageBreakerDropOutCurrent(String earthLeakageBreakerDropOutCurrent) {
        this.earthLeakageBreakerDropOutCurrent = earthLeakageBreakerDropOutCurrent;
    }
    
}
