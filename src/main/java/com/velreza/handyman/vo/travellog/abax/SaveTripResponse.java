package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "fSaveTripResponse")
public class SaveTripResponse implements IVO {

	private static final long serialVersionUID = 882425133920423327L;

	@Path("fSaveTripResult")
	@Element(name = "pStatus", required = false)
	private boolean status;

	/**
	 * Null when the response carries no pReturnTrip element.
	 */
	@Path("fSaveTripResult")
	@Element(name = "pReturnTrip", required = false)
	private Trip returnTrip;
	
	/**
	 * An int, unlike the long trip IDs elsewhere. A value above 2147483647 cannot be read into it.
	 */
	@Path("fSaveTripResult")
	@Element(name = "pTripID", required = false)
	private int tripID;

	/**
	 * @return the tripID
	 */
	public int getTripID() {
		return tripID;
	}

	/**
	 * @param tripID the tripID to set
	 */
	public void setTripID(int tripID) {
		this.tripID = tripID;
	}

	
	/**
	 * @return the status
	 */
	public boolean isStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * @return the returnTrip
	 */
	public Trip getReturnTrip() {
		return returnTrip;
	}

	/**
	 * @param returnTrip the returnTrip to set
	 */
	public void setReturnTrip(Trip returnTrip) {
		this.returnTrip = returnTrip;
	}
}
