/*
 * Immutable data for one graph bar: a numeric value, an int color and a description, all fixed by
 * the constructor.
 */
package com.velreza.handyman.ui.model;

public class GraphBar {

	private double value;

	private int color;

	private String description;

	public GraphBar(double value, int color, String description) {
		this.value = value;
		this.color = color;
		this.description = description;
	}

	public double getValue() {
		return this.value;
	}

	public int getColor() {
		return this.color;
	}

	public String getDescription() {
		return this.description;
	}
}
