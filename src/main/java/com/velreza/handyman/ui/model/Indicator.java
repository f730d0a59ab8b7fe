/*
 * Holds two mutable int values, a colour and a count, which can be serialized or copied into a new
 * instance.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;

/**
 * A coloured bubble with a number, drawn by IndicatorView.
 */
public class Indicator implements Serializable {

    private static final long serialVersionUID = 1L;

    private int color;
    private int number;

    public Indicator(int color, int number) {
        this.color = color;
        this.number = number;
    }

    /**
     * Copy constructor.
     */
    public Indicator(Indicator indicator) {
        // Both fields are primitives, so the copy shares no state with its source, and later
        // setter calls on either object do not affect the other.
        this(indicator.color, indicator.number);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
