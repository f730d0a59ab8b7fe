/*
 * Binds a stockQueryResponse element that wraps an optional StockQuery, one of several paths
 * through which the Body can deliver stock data.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="stockQueryResponse")
public class StockQueryResponse implements IVO
{
	private static final long serialVersionUID = 8065434130599135269L;
	
	@Element(name="StockQuery", required=false)
	private StockQuery stockQuery;

	public StockQuery getStockQuery()
	{
		return stockQuery;
	}

	public void setStockQuery(StockQuery stockQuery)
	{
		this.stockQuery = stockQuery;
	}
}
