/*
 * Wraps one row's GoogleElement list, which is null when the field was never filled.
 */
package com.velreza.handyman.vo.travellog.google;

import java.util.List;

public class GoogleElements {

	private List<GoogleElement> elements;

	public List<GoogleElement> getElements() {
		return elements;
	}

}
