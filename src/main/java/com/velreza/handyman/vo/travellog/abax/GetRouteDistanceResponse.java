/*
 * Reads the route-distance reply through Simple XML: the root element wraps one required result
 * element, which is bound to a GetRouteDistanceResult object.
 */
package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "fGetRouteDistance_Trip_LocationResponse")
public class GetRouteDistanceResponse implements IVO {

	private static final long serialVersionUID = 5821867347679114051L;

	/**
	 * Required, so a reply without this element fails to deserialize instead of leaving the field
	 * null.
	 */
	@Element(name = "fGetRouteDistance_Trip_LocationResult", required = true)
	private GetRouteDistanceResult getRouteDistanceResult;

	/**
	 * @return the getRouteDistanceResult
	 */
	public GetRouteDistanceResult getGetRouteDistanceResult() {
		return getRouteDistanceResult;
	}

	/**
	 * @param getRouteDistanceResult the getRouteDistanceResult to set
	 */
	public void setGetRouteDistanceResult(GetRouteDistanceResult getRouteDistanceResult) {
		this.getRouteDistanceResult = getRouteDistanceResult;
	}


}
