package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Reply to the merge request, laid out like SaveTripResponse: a status and the merged trip inside
 * the result element.
 */
@Root(name = "fMergeTripsResponse")
public class MergeTripsResponse implements IVO {

	private static final long serialVersionUID = -1173345069248630955L;

	@Path("fMergeTripsResult")
	@Element(name = "pStatus", required = false)
	private boolean status;

	/**
	 * Null when the response carries no pReturnTrip element.
	 */
	@Path("fMergeTripsResult")
	@Element(name = "pReturnTrip", required = false)
	private Trip trip;

	/**
	 * @return the status
	 */
	public boolean isStatus() {
		return status;
	}

	/**
	 * @return the merged trip
	 */
	public Trip getTrip() {
		return trip;
	}
}
