/*
 * Wraps the delivery-info result that the response Body carries under GetDeliveryInfoResponse.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="GetDeliveryInfoResponse")
public class GetDeliveryInfoResponse implements IVO
{
	private static final long serialVersionUID = -537748309162397743L;
	
	/**
	 * Unlike the other fields in these classes, this element is required, so Simple fails
	 * deserialization when GetDeliveryInfoResult is missing.
	 */
	@Element(name="GetDeliveryInfoResult")
	private GetDeliveryInfoResult deliveryInfoResult;

	public GetDeliveryInfoResult getDeliveryInfoResult()
	{
		return deliveryInfoResult;
	}

	public void setDeliveryInfoResult(GetDeliveryInfoResult deliveryInfoResult)
	{
		this.deliveryInfoResult = deliveryInfoResult;
	}
}
