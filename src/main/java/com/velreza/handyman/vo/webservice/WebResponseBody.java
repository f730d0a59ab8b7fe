/*
 * Binds the SOAP Body of a web-service response. Every child is optional, so a parsed body holds a
 * Fault or one or more of the response shapes with the rest null, and callers test each getter. A
 * StockQuery can be reached three ways: directly, inside stockqueryResponse, or inside
 * GetStockResponse.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Body")
public class WebResponseBody implements IVO
{
	private static final long serialVersionUID = 3805886832190619876L;
	
	/**
	 * Set when the service returns a SOAP fault instead of a result.
	 */
	@Element(name="Fault", required=false)
	private SoapFault fault;
	
	@Element(name="GetDeliveryInfoResponse", required=false)
	private GetDeliveryInfoResponse deliveryInfoResponse;

	/**
	 * XML names are case-sensitive, so only an element spelled exactly stockqueryResponse fills
	 * this field.
	 */
	@Element(name="stockqueryResponse", required=false)
	private StockQueryResponse stockQueryResponse;
	
	@Element(name="GetStockResponse", required=false)
	private GetStockResponse stockResponse;
	
	@Element(name="StockQuery", required=false)
	private StockQuery stockQuery;
	
	public SoapFault getFault()
	{
		return fault;
	}

	public void setFault(SoapFault fault)
	{
		this.fault = fault;
	}

	public GetDeliveryInfoResponse getDeliveryInfoResponse()
	{
		return deliveryInfoResponse;
	}

	public void setDeliveryInfoResponse(GetDeliveryInfoResponse deliveryInfoResponse)
	{
		this.deliveryInfoResponse = deliveryInfoResponse;
	}

	public StockQueryResponse getStockQueryResponse()
	{
		return stockQueryResponse;
	}

	public void setStockQueryResponse(StockQueryResponse stockQueryResponse)
	{
		this.stockQueryResponse = stockQueryResponse;
	}

	public GetStockResponse getStockResponse()
	{
		return stockResponse;
	}

	public void setStockResponse(GetStockResponse stockResponse)
	{
		this.stockResponse = stockResponse;
	}

	public StockQuery getStockQuery()
	{
		return stockQuery;
	}

	public void setStockQuery(StockQuery stockQuery)
	{
		this.stockQuery = stockQuery;
	}

}
