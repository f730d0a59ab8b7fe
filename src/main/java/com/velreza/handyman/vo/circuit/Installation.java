/*
 * Value object that Simple XML maps to an Installation element, carrying four optional attributes:
 * installation number, meter number and two dates. Every value is plain text, read from and
 * written to attributes through the field annotations. No value is parsed, checked or converted
 * here.
 */
package com.velreza.handyman.vo.circuit;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="Installation")
public class Installation implements IVO {
    
    private static final long serialVersionUID = -5695850421992190941L;
    
    /**
     * Each field starts as an empty string, so an attribute missing from the input leaves "" in
     * place rather than null.
     */
    @Attribute(name="InstallationNo", required=false)
    private String installationNo = "";
    @Attribute(name="MeterNo", required=false)
    private String meterNo = "";
    /**
     * Both date attributes are kept exactly as the text that was read, and nothing in this class
     * enforces a format.
     */
    @Attribute(name="DateNewInstallation", required=false)
    private String dateNewInstallation = "";
    @Attribute(name="DateLastChanged", required=false)
    private String dateLastChanged = "";
    
    /**
     * Simple XML needs this no-argument constructor to create the object before it fills in the
     * fields.
     */
    public Installation(){
        
    }
    
    /**
     * @return the installationNo
     */
    public String getInstallationNo() {
        return installationNo;
    }
    
    /**
     * @param installationNo the installationNo to set
     */
    public void setInstallationNo(String installationNo) {
        this.installationNo = installationNo;
    }
    
    /**
     * @return the meterNo
     */
    public String getMeterNo() {
        return meterNo;
    }
    
    /**
     * @param meterNo the meterNo to set
     */
    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }
    
    /**
     * @return the dateNewInstallation
     */
    public String getDateNewInstallation() {
        return dateNewInstallation;
    }
    
    /**
     * @param dateNewInstallation the dateNewInstallation to set
     */
    public void setDateNewInstallation(String dateNewInstallation) {
        this.dateNewInstallation = dateNewInstallation;
    }
    
    /**
     * @return the dateLastChanged
     */
    public String getDateLastChanged() {
        return dateLastChanged;
    }
    
    /**
     * @param dateLastChanged the dateLastChanged to set
     */
    public void setDateLastChanged(String dateLastChanged) {
        this.dateLastChanged = dateLastChanged;
    }
    
}
