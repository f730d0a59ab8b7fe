/*
 * Mutable holder for a resource id, four margins and four paddings, all ints that start at 0. Each
 * field has its own getter and setter with no checks, and no unit is fixed here. It is
 * Serializable, so its fields must stay serializable values.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;

/**
 * Background of a button holder: a drawable or colour resource with the holder's margins and padding.
 */
public class Background implements Serializable {

    /**
     * A fixed id keeps earlier serialized instances readable. Without it, the default id is
     * computed from the class's members and changes when they change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 means no background resource.
     */
    private int resourceId;
    /**
     * Margins and paddings accept any int, negative included, since no setter checks its value.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Leaves resourceId at 0, which by the field's rule means no background.
     */
    public Background() {
    }

    /**
     * Sets only the resource; margins and paddings stay 0 until their setters are called.
     */
    public Background(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }
}
