/*
 * Extends OrdreVO with quote data: status, validity date, recipient contact details, several
 * references held as long ids, pricing settings, an amount-limit status, a document-details
 * setting and a report kept as raw bytes. Every member is a plain getter or setter over one field,
 * with no validation or derived values. Consistency between fields, such as between pricingType
 * and fixedPrice, is therefore left to the callers.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EQuoteOrderDocumentDetailsUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderPricingTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteStatusUTL;

import java.util.Date;

public class QuoteOrderVO extends OrdreVO 
{
    /**
     * status stays null until set, and nothing here restricts which value may follow which.
     */
    private EQuoteStatusUTL status;
    /**
     * validUntil keeps the caller's Date reference and is not compared with any other date here.
     */
    private Date validUntil;
    private String recipientName;
    /**
     * RecipientEmail and RecipientPhone begin with a capital letter, while their setter parameters
     * differ in case, so the unqualified assignments in the setters write these fields and not the
     * parameters.
     */
    private String RecipientEmail;
    private String RecipientPhone;
    /**
     * These long ids default to 0 until set, and no check is made on them in this class.
     */
    private long frTermsOfPayment;
    private long frDepartment;
    private long frReasonToReject;
    private long frAnsattResponsible;
    
    private EQuoteOrderGroupingUTL groupingForPricing;
	private EQuoteOrderPricingTypeUTL pricingType;
    /**
     * fixedPrice is stored regardless of pricingType; the class does not tie the two together.
     */
    private double fixedPrice;
    /**
     * quoteReport holds the caller's array itself, and the getter hands out that same array, so a
     * change made through either side is seen by the other.
     */
    private byte[] quoteReport;
    private EAmountLimitExceededStatus amountLimitExceededStatus;
    private EQuoteOrderDocumentDetailsUTL documentDetails;

    public EQuoteStatusUTL getStatus()
    {
        return status;
    }

    public long getFrAnsattResponsible()
    {
        return frAnsattResponsible;
    }

    public void setFrAnsattResponsible(long frAnsattResponsible)
    {
        this.frAnsattResponsible = frAnsattResponsible;
    }

    public void setStatus(EQuoteStatusUTL status)
    {
        this.status = status;
    }

    public EQuoteOrderPricingTypeUTL getPricingType()
    {
        return pricingType;
    }

    public void setPricingType(EQuoteOrderPricingTypeUTL pricingType)
    {
        this.pricingType = pricingType;
    }

    public EQuoteOrderGroupingUTL getGroupingForPricing()
    {
        return groupingForPricing;
    }

    public void setGroupingForPricing(EQuoteOrderGroupingUTL groupingForPricing)
    {
        this.groupingForPricing = groupingForPricing;
    }

    public double getFixedPrice()
    {
        return fixedPrice;
    }

    public void setFixedPrice(double fixedPrice)
    {
        this.fixedPrice = fixedPrice;
    }

    public Date getValidUntil()
    {
        return validUntil;
    }

    public void setValidUntil(Date validUntil)
    {
        this.validUntil = validUntil;
    }

    public String getRecipientName()
    {
        return recipientName;
    }

    public void setRecipientName(String recipientName)
    {
        this.recipientName = recipientName;
    }

    public String getRecipientEmail()
    {
        return RecipientEmail;
    }

    public void setRecipientEmail(String recipientEmail)
    {
        RecipientEmail = recipientEmail;
    }

    public String getRecipientPhone()
    {
        return RecipientPhone;
    }

    public void setRecipientPhone(String recipientPhone)
    {
        RecipientPhone = recipientPhone;
    }

    public long getFrTermsOfPayment()
    {
        return frTermsOfPayment;
    }

    public void setFrTermsOfPayment(long frTermsOfPayment)
    {
        this.frTermsOfPayment = frTermsOfPayment;
    }

    public long getFrReasonToReject()
    {
        return frReasonToReject;
    }

    public void setFrReasonToReject(long frReasonToReject)
    {
        this.frReasonToReject = frReasonToReject;
    }

    public long getFrDepartment()
    {
        return frDepartment;
    }

    public void setFrDepartment(long frDepartment)
    {
        this.frDepartment = frDepartment;
    }

    public byte[] getQuoteReport()
    {
        return quoteReport;
    }

    public void setQuoteReport(byte[] quoteReport)
    {
        this.quoteReport = quoteReport;
    }

    public EAmountLimitExceededStatus getAmountLimitExceededStatus()
    {
        return amountLimitExceededStatus;
    }

    public void setAmountLimitExceededStatus(EAmountLimitExceededStatus amountLimitExceededStatus)
    {
        this.amountLimitExceededStatus = amountLimitExceededStatus;
    }

    public EQuoteOrderDocumentDetailsUTL getDocumentDetails()
    {
        return documentDetails;
    }

    public void setDocumentDetails(EQuoteOrderDocumentDetailsUTL documentDetails)
    {
        this.documentDetails = documentDetails;
    }
}
