package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Reply to the air-line distance call. The distance, in metres, sits inside the result element
 * like the route variant's; a missing value reads as 0.
 */
@Root(name = "fGetAirLineDistance_Trip_LocationResponse")
public class GetLinearDistanceResponse implements IVO {

	private static final long serialVersionUID = 2930561848026170474L;

	@Path("fGetAirLineDistance_Trip_LocationResult")
	@Element(name = "pStatus", required = false)
	private boolean status;

	@Path("fGetAirLineDistance_Trip_LocationResult")
	@Element(name = "pDistance", required = false)
	private long distance;

	/**
	 * @return the status
	 */
	public boolean isStatus() {
		return status;
	}

	/**
	 * @return the distance
	 */
	public long getDistance() {
		return distance;
	}
}
