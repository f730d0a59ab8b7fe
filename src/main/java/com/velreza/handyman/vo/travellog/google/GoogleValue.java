/*
 * Carries one numeric value as a boxed Double, so a missing value reads as null.
 */
package com.velreza.handyman.vo.travellog.google;

public class GoogleValue {

	private Double value;

	/**
	 * @return the value
	 */
	public Double getValue() {
		return value;
	}
}
