package com.velreza.handyman.ui.view.marker;

/**
 * A point of a marker in image coordinates.
 */
public class Point {

    private final float x;
    private final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
