/*
 * Holds one material line as a mutable value object: item identifiers, description, quantity and
 * unit, price, basis price, discount, cost, VAT rate and a separate origin marker for each of
 * basis price, discount and cost. It also implements CustomerPrice and Groupings. Basis price and
 * discount each have two accessor pairs over a single field, so the interface names and the
 * material names always return the same value. Unlike the hours-and-costs line, agreed price and
 * VAT rate are real stored fields here, and each origin drives its own icon. Nothing in the class
 * computes price from basis price and discount, so callers keep these consistent.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EMaterialPriceOriginUTL;
import com.velreza.handyman.utl.enums.EPriceBasisUTL;
import com.velreza.handyman.vo.interfaces.CustomerPrice;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class QuoteOrderMaterialVO implements CustomerPrice, Groupings, IVO
{
    private long frQuoteOrder;
    private long frInstallation;
    /**
     * The fr-prefixed ids are plain longs defaulting to 0 until set, with no check here.
     */
    private long frGrossist;
    /**
     * itemNr, itemNr2, serialNo and itemGroup are free strings with no format or null check in
     * this class.
     */
    private String itemNr;
    private String serialNo;
    private String description;
    private String itemNr2;
    private String itemGroup;
    private double quantity;
    private String unit;
    private String grouping1;
    private String grouping2;
    private String grouping3;
    /**
     * price is stored independently of basisPrice and discount; no method here derives one from
     * the others.
     */
    private double price;
    /**
     * basisPriceOrigin, discountOrigin and costOrigin share one enum type but are independent, and
     * each feeds its own icon getter.
     */
    private EMaterialPriceOriginUTL basisPriceOrigin;
    private double basisPrice;
    /**
     * discount is the single field behind both getDiscount/setDiscount and
     * getPriceDiscount/setPriceDiscount.
     */
    private double discount;
    private EMaterialPriceOriginUTL discountOrigin;
    private double cost;
    private EMaterialPriceOriginUTL costOrigin;
    private long idQuoteOrderMaterial;
    /**
     * vatRate is stored and returned as given, with no range check applied.
     */
    private double vatRate;
    /**
     * agreedPrice is a plain flag, independent of every origin field, so setting it leaves the
     * origins untouched.
     */
    private boolean agreedPrice;
	/**
	 * priceBasedOn is only stored and returned; no method in this class reads it.
	 */
	private EPriceBasisUTL priceBasedOn;

	/**
	 * The Date reference is kept as passed in, so later mutation by the caller shows through this
	 * object.
	 */
	private Date creationDate;
	/**
	 * No setter here sets changed, addedToOrder or pricesSynced, so a caller that edits the line
	 * must update them.
	 */
	private boolean changed;
	private boolean addedToOrder;
    private boolean pricesSynced;

    public long getIdQuoteOrderMaterial()
    {
        return idQuoteOrderMaterial;
    }

    public void setIdQuoteOrderMaterial(long idQuoteOrderMaterial)
    {
        this.idQuoteOrderMaterial = idQuoteOrderMaterial;
    }

    public long getFrQuoteOrder()
    {
        return frQuoteOrder;
    }

    public void setFrQuoteOrder(long frQuoteOrder)
    {
        this.frQuoteOrder = frQuoteOrder;
    }

    public long getFrInstallation()
    {
        return frInstallation;
    }

    public void setFrInstallation(long frInstallation)
    {
        this.frInstallation = frInstallation;
    }

    public long getFrGrossist()
    {
        return frGrossist;
    }

    public void setFrGrossist(long frGrossist)
    {
        this.frGrossist = frGrossist;
    }

    public String getItemNr()
    {
        return itemNr;
    }

    public void setItemNr(String itemNr)
    {
        this.itemNr = itemNr;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public double getQuantity()
    {
        return quantity;
    }

    public void setQuantity(double quantity)
    {
        this.quantity = quantity;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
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

    public EMaterialPriceOriginUTL getCostOrigin()
    {
        return costOrigin;
    }

    public void setCostOrigin(EMaterialPriceOriginUTL costOrigin)
    {
        this.costOrigin = costOrigin;
    }

    public double getBasisPrice()
    {
        return basisPrice;
    }

    public void setBasisPrice(double basisPrice)
    {
        this.basisPrice = basisPrice;
    }
    
    @Override
    public double getPriceBasis()
    {
        // Interface view of basisPrice: after setPriceBasis(120), getBasisPrice() also returns
        // 120.
        return basisPrice;
    }

    @Override
    public void setPriceBasis(double priceBasis)
    {
        this.basisPrice = priceBasis;
    }

    public double getDiscount()
    {
        return discount;
    }

    public void setDiscount(double discount)
    {
        this.discount = discount;
    }

    @Override
    public double getPriceDiscount()
    {
        // Interface view of discount; setDiscount and setPriceDiscount write the same value, so
        // whichever ran last wins.
        return discount;
    }

    public void setPriceDiscount(double priceDiscount)
    {
        this.discount = priceDiscount;
    }

    @Override
    public int getPriceOriginIcon()
    {
        // A null origin gives icon 0; otherwise the origin supplies its own icon through an
        // instance method, rather than the code-based static lookup the hours line uses.
        return basisPriceOrigin != null ? basisPriceOrigin.getIconForValue() : 0;
    }

    @Override
    public int getPriceDiscountIcon()
    {
        // The discount origin has its own icon here, whereas the hours line always reports 0.
        return discountOrigin != null ? discountOrigin.getIconForValue() : 0;
    }

    @Override
    public int getCostOriginIcon()
    {
        // Same null-to-0 rule, applied to the cost origin.
        return costOrigin != null ? costOrigin.getIconForValue() : 0;
    }

    public EMaterialPriceOriginUTL getBasisPriceOrigin()
    {
        return basisPriceOrigin;
    }

    public void setBasisPriceOrigin(EMaterialPriceOriginUTL basisPriceOrigin)
    {
        this.basisPriceOrigin = basisPriceOrigin;
    }

    public EPriceBasisUTL getPriceBasedOn()
    {
        return priceBasedOn;
    }

    public void setPriceBasedOn(EPriceBasisUTL priceBasedOn)
    {
        this.priceBasedOn = priceBasedOn;
    }

    public EMaterialPriceOriginUTL getDiscountOrigin()
    {
        return discountOrigin;
    }

    public void setDiscountOrigin(EMaterialPriceOriginUTL discountOrigin)
    {
        this.discountOrigin = discountOrigin;
    }

    @Override
    public double getVatRate()
    {
        return vatRate;
    }

    @Override
    public void setVatRate(double vatRate)
    {
        // Unlike the hours line, the rate is kept and later returned by getVatRate.
        this.vatRate = vatRate;
    }

    @Override
    public boolean isAgreedPrice()
    {
        // A stored flag, not derived from basisPriceOrigin or any other origin.
        return agreedPrice;
    }

    @Override
    public void setAgreedPrice(boolean agreedPrice)
    {
        this.agreedPrice = agreedPrice;
    }

    public String getSerialNo()
    {
        return serialNo;
    }

    public void setSerialNo(String serialNo)
    {
        this.serialNo = serialNo;
    }

    public String getItemNr2()
    {
        return itemNr2;
    }

    public void setItemNr2(String itemNr2)
    {
        this.itemNr2 = itemNr2;
    }

    public String getItemGroup()
    {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup)
    {
        this.itemGroup = itemGroup;
    }

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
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
	    // KB1, KB2 and Fase alias grouping1, grouping2 and grouping3, so setKB2("X") makes
	    // getGrouping2() return "X".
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

	public boolean isAddedToOrder()
	{
		return addedToOrder;
	}

	public void setAddedToOrder(boolean addedToOrder)
	{
		this.addedToOrder = addedToOrder;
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
