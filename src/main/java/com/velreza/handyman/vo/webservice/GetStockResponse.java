/*
 * Binds the GetStockResponse element, one of the wrappers under which the Body can carry a
 * StockQuery; the query is null when absent.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="GetStockResponse")
public class GetStockResponse implements IVO
{
	private static final long serialVersionUID = 7666967171029914217L;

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
