/*
 * Binds the mark-trip-used reply: the root element's single child becomes a boolean result.
 */
package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "fMarkTrip_UsedResponse")
public class MarkTripUsedResponse implements IVO {

	private static final long serialVersionUID = -2143440793728110697L;

	/**
	 * Optional, so when the element is absent the field keeps its default of false.
	 */
	@Element(name = "fMarkTrip_UsedResult", required = false)
	private boolean markTripUsedResult;

	public boolean isMarkTripUsedResult() {
		return markTripUsedResult;
	}

	public void setMarkTripUsedResult(boolean markTripUsedResult) {
		this.markTripUsedResult = markTripUsedResult;
	}

}
