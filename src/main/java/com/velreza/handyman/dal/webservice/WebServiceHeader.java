/*
 * Holds a header's name, value and elements; toString is its only behaviour.
 */
package com.velreza.handyman.dal.webservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebServiceHeader {

	private String name;
	private String value;
	private List<WebServiceHeaderElement> elements = new ArrayList<WebServiceHeaderElement>();

	public WebServiceHeader(String name, String value, List<WebServiceHeaderElement> elements) {
		this.name = name;
		this.value = value;
		// The caller's list is kept as given, not copied, and toString needs it to be non-null.
		this.elements = elements;
	}

	@Override
	public String toString() {
		return String.format("WebServiceHeader: Name: %s, Value: %s, Elements: %s", name, value, Arrays.toString(elements.toArray()));
	}
}
