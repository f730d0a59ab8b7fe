/*
 * Maps one article of a stock web-service response onto a mutable bean through Simple XML
 * annotations. Every element and attribute is optional, so a missing String field stays null and a
 * missing numeric field keeps the Java default of zero. An Article can nest another Article as its
 * alternate, which gives a chain that the binder follows to any depth.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Article")
public class Article implements IVO
{
	private static final long serialVersionUID = 5800370293069593779L;
	
	@Element(name="ArticleNr", required=false)
	private String articleNr;
	@Element(name="ArticleName", required=false)
	private String articleName;
	/**
	 * Read from an XML attribute on the Article element rather than from a child element, and held
	 * as the attribute text; null when the attribute is absent.
	 */
	@Attribute(name="unknownArticleNumber", required=false)
	private String unknownArticleNumber;
	
	/**
	 * Bound to a separately spelled attribute and filled independently of unknownArticleNumber, so
	 * a document may set either one, both or neither.
	 */
	@Attribute(name="unknowArticleNumber", required=false)
	private String unknowArticleNumber;
	
	/**
	 * Because the field is a primitive long, an absent CurrentStock leaves 0, which callers cannot
	 * tell apart from an explicit zero; the same holds for the quantity, package and lead-time
	 * fields below.
	 */
	@Element(name="CurrentStock", required=false)
	private long currentStock;
	@Element(name="QuantityWanted", required=false)
	private long quantityWanted;
	@Element(name="QuantityForDelivery", required=false)
	private long quantityForDelivery;
	@Element(name="SalesPackage", required=false)
	private long salesPackage;
	@Element(name="External", required=false)
	private String external;
	@Element(name="LeadTime", required=false)
	private long leadTime;
	
	/**
	 * Kept as the raw text of the element, with no date parsing or format check here.
	 */
	@Element(name="DeliveryDate", required=false)
	private String deliveryDate;
	
	@Element(name="WareHouseNr", required=false)
	private String wareHouseNr;
	
	@Element(name="WareHouseName", required=false)
	private String wareHouseName;

	/**
	 * A nested Article of the same type, null when absent, and it may carry its own
	 * AlternateArticle in turn.
	 */
	@Element(name="AlternateArticle", required=false)
	private Article alternateArticle;

	public String getUnknownArticleNumber()
	{
		return unknownArticleNumber;
	}

	public void setUnknownArticleNumber(String unknownArticleNumber)
	{
		this.unknownArticleNumber = unknownArticleNumber;
	}

	public String getWareHouseNr()
	{
		return wareHouseNr;
	}

	public void setWareHouseNr(String wareHouseNr)
	{
		this.wareHouseNr = wareHouseNr;
	}

	public String getWareHouseName()
	{
		return wareHouseName;
	}

	public void setWareHouseName(String wareHouseName)
	{
		this.wareHouseName = wareHouseName;
	}

	public String getArticleNr()
	{
		return articleNr;
	}

	public void setArticleNr(String articleNr)
	{
		this.articleNr = articleNr;
	}

	public String getArticleName()
	{
		return articleName;
	}

	public void setArticleName(String articleName)
	{
		this.articleName = articleName;
	}

	public long getCurrentStock()
	{
		return currentStock;
	}

	public void setCurrentStock(long currentStock)
	{
		this.currentStock = currentStock;
	}

	public long getQuantityWanted()
	{
		return quantityWanted;
	}

	public void setQuantityWanted(long quantityWanted)
	{
		this.quantityWanted = quantityWanted;
	}

	public long getQuantityForDelivery()
	{
		return quantityForDelivery;
	}

	public void setQuantityForDelivery(long quantityForDelivery)
	{
		this.quantityForDelivery = quantityForDelivery;
	}

	public long getSalesPackage()
	{
		return salesPackage;
	}

	public void setSalesPackage(long salesPackage)
	{
		this.salesPackage = salesPackage;
	}

	public String getExternal()
	{
		return external;
	}

	public void setExternal(String external)
	{
		this.external = external;
	}

	public long getLeadTime()
	{
		return leadTime;
	}

	public void setLeadTime(long leadTime)
	{
		this.leadTime = leadTime;
	}

	public String getDeliveryDate()
	{
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate)
	{
		this.deliveryDate = deliveryDate;
	}

	public Article getAlternateArticle()
	{
		return alternateArticle;
	}

	public void setAlternateArticle(Article alternateArticle)
	{
		this.alternateArticle = alternateArticle;
	}

}
