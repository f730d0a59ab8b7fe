/*
 * Holds a name and a value fixed at construction. toString shows both, printing null for either
 * one that was passed as null.
 */
package com.velreza.handyman.dal.webservice;

/**
 * One name=value parameter of a response header element.
 */
public class WebServiceParameter {

	private String name;
	private String value;

	public WebServiceParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.format("WebServiceParameter: Name: %s, Value: %s", name, value);
	}
}
