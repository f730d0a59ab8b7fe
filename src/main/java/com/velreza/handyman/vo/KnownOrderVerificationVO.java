/*
 * Maps one XML verification element onto fields through Simple XML annotations. Every mapped
 * element is declared with required=false, so when one is absent, strings and enums stay null and
 * numbers stay 0 instead of failing the read. The orderNumber field is marked @Transient, so the
 * framework neither reads nor writes it and callers must set it through its setter. The enum-typed
 * elements for invoice status, participant status and result are converted by the framework from
 * the element text into their enum types. Start and finish dates stay raw strings, with no parsing
 * here.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EInvoiceStatusUTL;
import com.velreza.handyman.utl.enums.EParticipantStatusUTL;
import com.velreza.handyman.utl.enums.EVerificationResultUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Verifiering av en känd order, mappad från XML.
 */
@Root(name="Verfication")
public class KnownOrderVerificationVO implements IVO {
    
    /**
     * The XML names are given explicitly and differ from the field names (CustomerNo,
     * PartcipantStatus, IdOrdre), so renaming a field leaves the XML unchanged, while editing a
     * name attribute changes which element is matched, as does the root name Verfication.
     */
    @Element(name="CustomerNo", required=false)
    private String      customerNo;
    
    /**
     * Excluded from XML mapping, so after a read it stays null until code sets it.
     */
    @Transient    
    private String      orderNumber;
    
    @Element(name="CustomerName", required=false)
    private String      customerName;
    
    @Element(name="MainParticipant", required=false)
    private String      mainParticipant;
    
    @Element(name="Description", required=false)
    private String      description;
    
    @Element(name="Workplace", required=false)
    private String      workplace;
        
    /**
     * Read as an int; because the element is optional, a missing value and an explicit 0 look the
     * same afterwards.
     */
    @Element(name="Finished", required=false)
    private int         finished;
    
    /**
     * Filled by converting the element text to an EInvoiceStatusUTL constant; stays null when the
     * element is absent.
     */
    @Element(name="InvoiceStatus", required=false)
    private EInvoiceStatusUTL   invoiceStatus; 
    
    /**
     * Kept as text exactly as it appears in the XML; no date format is applied or checked.
     */
    @Element(name="StartDate", required=false)
    private String      startDate;
    
    @Element(name="FinishDate", required=false)
    private String      finishDate;
    
    @Element(name="PartcipantStatus", required=false)
    private EParticipantStatusUTL participantStatus;
        
    /**
     * Numeric order key read from the XML, separate from the string orderNumber that the mapping
     * skips.
     */
    @Element(name="IdOrdre", required=false)
    private long        idOrdre;
    
    /**
     * Filled from the Result element and left null when the element is absent.
     */
    @Element(name="Result", required=false)
    private EVerificationResultUTL result;
    
    
    public EVerificationResultUTL getResult() {
        return result;
    }

    public void setResult(EVerificationResultUTL result) {
        this.result = result;
    }

    public long getIdOrdre() {
        return idOrdre;
    }
    
    public void setIdOrdre(long idOrdre) {
        this.idOrdre = idOrdre;
    }
    
    public String getOrderNumber() {
        return orderNumber;
    }
    
    /**
     * Only way orderNumber gets a value, since the XML mapping skips this field.
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
    
    public int getFinished() {
        return finished;
    }
    
    public void setFinished(int finished) {
        this.finished = finished;
    }
    
    public EInvoiceStatusUTL getInvoiceStatus() {
        return invoiceStatus;
    }
    
    public void setInvoiceStatus(EInvoiceStatusUTL invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }
    
    public String getStartDate() {
        return startDate;
    }
    
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    
    public String getFinishDate() {
        return finishDate;
    }
    
    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }
    
    public String getMainParticipant() {
        return mainParticipant;
    }
    
    public void setMainParticipant(String mainParticipant) {
        this.mainParticipant = mainParticipant;
    }
    
    public String getCustomerNo() {
        return customerNo;
    }
    
    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }
    
    public String getCustomerName() {
        return customerName;
    }
    
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    public String getWorkplace() {
        return workplace;
    }
    
    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }

    public EParticipantStatusUTL getParticipantStatus() {
        return participantStatus;
    }

    public void setParticipantStatus(EParticipantStatusUTL participantStatus) {
        this.participantStatus = participantStatus;
    }
}
