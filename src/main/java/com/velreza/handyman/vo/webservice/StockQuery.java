/*
 * Carries a stock query result, which may hold articles under either an ArticleList or an Articles
 * element, or an Error, plus two nil markers.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="StockQuery")
public class StockQuery implements IVO
{
	private static final long serialVersionUID = 7976141632328144016L;
	
	/**
	 * Two boolean attributes for the plain and the xsi-prefixed nil name; each stays false when
	 * its attribute is missing.
	 */
	@Attribute(name="nil", required=false)
	boolean attrNil;
	
	@Attribute(name="xsi:nil", required=false)
	boolean attrXsiNil;

	@Element(name="ArticleList", required=false)
	private ArticleList articleList;
	
	@Element(name="Articles", required=false)
	private Articles articles;

	@Element(name="Error", required=false)
	private Error error;

	public Articles getArticles()
	{
		return articles;
	}

	public ArticleList getArticleList()
	{
		return articleList;
	}

	public void setArticleList(ArticleList articleList)
	{
		this.articleList = articleList;
	}

	public Error getError()
	{
		return error;
	}

	public void setError(Error error)
	{
		this.error = error;
	}
}
