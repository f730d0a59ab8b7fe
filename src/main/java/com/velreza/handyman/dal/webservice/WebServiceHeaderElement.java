/*
 * Holds one header element's name, value and named parameters, shown through toString.
 */
package com.velreza.handyman.dal.webservice;

import java.util.LinkedHashMap;
import java.util.Map;

public class WebServiceHeaderElement {

	private String name;
	private String value;
	private Map<String, WebServiceParameter> parameters = new LinkedHashMap<String, WebServiceParameter>();

	public WebServiceHeaderElement(String name, String value, Map<String, WebServiceParameter> parameters) {
		this.name = name;
		this.value = value;
		// Parameters are copied in the caller's iteration order, so later changes to the caller's
		// map do not show here. A null map makes putAll throw.
		this.parameters.putAll(parameters);
	}

	@Override
	public String toString() {
		return String.format("WebServiceHeaderElement: Name: %s, Value: %s, Parameters: %s", name, value, parameters.toString());
	}
}
