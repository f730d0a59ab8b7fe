/*
 * Holds one priced line as a mutable value object: quantity, price, price basis, discount, cost,
 * rate, origin markers and free-text groupings, reachable both through its own accessors and
 * through the CustomerPrice and Groupings interfaces. Most members just store and return a field.
 * A few interface methods are derived instead: the agreed-price flag is read from and written to
 * priceOrigin, the KB1, KB2 and Fase aliases share the grouping fields, and the VAT rate and
 * discount icon are fixed at zero. Only setAgreedPrice and the grouping aliases write a field
 * other than their own, so callers keep the remaining fields consistent.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ETidAnnetCostOriginUTL;
import com.velreza.handyman.utl.enums.ETidAnnetPriceOriginUTL;
import com.velreza.handyman.vo.interfaces.CustomerPrice;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class QuoteOrderHoursAndCostsVO implements CustomerPrice, Groupings, IVO
{
    /**
     * The fr-prefixed values are plain longs that default to 0 until set; nothing in this class
     * checks them.
     */
    private long frQuoteOrder;
    private long frLonnsart;
    private long frInstallation;
    private long frIncomeCategory;
    private String grouping1;
    private String grouping2;
    private String grouping3;
    private String info;
    private long idQuoteOrderHoursAndCosts;
    private double quantity;
    private double price;
    /**
     * priceOrigin also carries the agreed-price state, because isAgreedPrice and setAgreedPrice
     * read and write it, so there is no separate boolean to keep in step.
     */
    private ETidAnnetPriceOriginUTL priceOrigin;
    private double priceBasis;
    private double priceDiscount;
    private ETidAnnetCostOriginUTL costOrigin;
    
    /**
     * The Date reference is stored and returned as given, so a caller that mutates it also changes
     * this object.
     */
    private Date creationDate;
	private boolean addedToOrder;
	private double cost;
	/**
	 * No setter here sets changed, addedToOrder or pricesSynced, so code that edits a line must
	 * update these flags itself.
	 */
	private boolean changed;
	/**
	 * rate is stored on its own; nothing in this class derives price or cost from it, or it from
	 * them.
	 */
	private double rate;
    private boolean pricesSynced;

    public long getIdQuoteOrderHoursAndCosts()
    {
        return idQuoteOrderHoursAndCosts;
    }

    public void setIdQuoteOrderHoursAndCosts(long idQuoteOrderHoursAndCosts)
    {
        this.idQuoteOrderHoursAndCosts = idQuoteOrderHoursAndCosts;
    }

    public long getFrQuoteOrder()
    {
        return frQuoteOrder;
    }

    public void setFrQuoteOrder(long frQuoteOrder)
    {
        this.frQuoteOrder = frQuoteOrder;
    }

    public long getFrLonnsart()
    {
        return frLonnsart;
    }

    public void setFrLonnsart(long frLonnsart)
    {
        this.frLonnsart = frLonnsart;
    }

    public long getFrInstallation()
    {
        return frInstallation;
    }

    public void setFrInstallation(long frInstallation)
    {
        this.frInstallation = frInstallation;
    }

    public long getFrIncomeCategory()
    {
        return frIncomeCategory;
    }

    public void setFrIncomeCategory(long frIncomeCategory)
    {
        this.frIncomeCategory = frIncomeCategory;
    }

    public double getQuantity()
    {
        return quantity;
    }

    public void setQuantity(double quantity)
    {
        this.quantity = quantity;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public String getGrouping1()
    {
        return grouping1;
    }

    public void setGrouping1(String grouping1)
    {
        this.grouping1 = grouping1;
    }

    public String getGrouping2()
    {
        return grouping2;
    }

    public void setGrouping2(String grouping2)
    {
        this.grouping2 = grouping2;
    }

    public String getGrouping3()
    {
        return grouping3;
    }

    public void setGrouping3(String grouping3)
    {
        this.grouping3 = grouping3;
    }

    @Override
    public double getPrice()
    {
        return price;
    }

    @Override
    public void setPrice(double price)
    {
        this.price = price;
    }

    public ETidAnnetPriceOriginUTL getPriceOrigin()
    {
        return priceOrigin;
    }

    public void setPriceOrigin(ETidAnnetPriceOriginUTL priceOrigin)
    {
        this.priceOrigin = priceOrigin;
    }

    @Override
    public double getCost()
    {
        return cost;
    }

    @Override
    public void setCost(double cost)
    {
        this.cost = cost;
    }

    public ETidAnnetCostOriginUTL getCostOrigin()
    {
        return costOrigin;
    }

    public void setCostOrigin(ETidAnnetCostOriginUTL costOrigin)
    {
        this.costOrigin = costOrigin;
    }

    @Override
    public double getPriceBasis()
    {
        return priceBasis;
    }

    @Override
    public void setPriceBasis(double priceBasis)
    {
        this.priceBasis = priceBasis;
    }

    @Override
    public double getPriceDiscount()
    {
        return priceDiscount;
    }

    public void setPriceDiscount(double priceDiscount)
    {
        this.priceDiscount = priceDiscount;
    }

    @Override
    public int getPriceOriginIcon()
    {
        // A null origin gives icon 0; otherwise the icon is looked up by the origin's code through
        // the enum's static helper.
        return priceOrigin != null ? ETidAnnetPriceOriginUTL.getIconForValue(priceOrigin.getCode()) : 0;
    }

    @Override
    public int getCostOriginIcon()
    {
        // Same null-to-0 rule as the price origin icon, using the cost-origin enum.
        return costOrigin != null ? ETidAnnetCostOriginUTL.getIconForValue(costOrigin.getCode()) : 0;
    }

    @Override
    public int getPriceDiscountIcon()
    {
        // This class keeps no discount origin, so the discount icon is always 0.
        return 0;
    }

    @Override
    public double getVatRate()
    {
        // No VAT rate is stored for these lines, so the getter always reports 0.
        return 0;
    }

    /**
     * The value passed in is discarded, so a later getVatRate still returns 0.
     */
    @Override
    public void setVatRate(double vatRate)
    {
    }

    @Override
    public boolean isAgreedPrice()
    {
        // With the constant on the left this stays null-safe: an unset priceOrigin gives false,
        // and any other origin, SalaryCode included, also gives false.
        return ETidAnnetPriceOriginUTL.AgreedCustomerPrice.equals(priceOrigin);
    }

    // A price that is not agreed falls back to the salary code origin
    @Override
    public void setAgreedPrice(boolean agreedPrice)
    {
        // Either argument overwrites priceOrigin, so an origin other than these two is lost even
        // on setAgreedPrice(false), and isAgreedPrice then returns false.
        priceOrigin = agreedPrice ? ETidAnnetPriceOriginUTL.AgreedCustomerPrice : ETidAnnetPriceOriginUTL.SalaryCode; 
    }

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public boolean isAddedToOrder()
	{
		return addedToOrder;
	}

	public void setAddedToOrder(boolean addedToOrder)
	{
		this.addedToOrder = addedToOrder;
	}

	public double getRate()
	{
		return rate;
	}

	public void setRate(double rate)
	{
		this.rate = rate;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	@Override
	public String getKB1()
	{
        // KB1, KB2 and Fase are aliases over grouping1, grouping2 and grouping3; setKB1("A")
        // followed by getGrouping1() returns "A", because both go through the same field.
        return getGrouping1();
	}
	
	@Override
	public void setKB1(String kb1)
	{
        setGrouping1(kb1);
	}
  
    @Override
	public String getKB2()
	{
	    return getGrouping2();
	}
	
    @Override
	public void setKB2(String kb2)
	{
	    setGrouping2(kb2);
	}
    
	@Override
	public String getFase()
	{
	   // Fase reads the third grouping field and has no field of its own.
	   return getGrouping3();
	}
	
    @Override
	public void setFase(String fase)
	{
	   setGrouping3(fase);
	}

	public boolean isPricesSynced()
	{
		return pricesSynced;
	}

	public void setPricesSynced(boolean pricesSynced)
	{
		this.pricesSynced = pricesSynced;
	}
}
