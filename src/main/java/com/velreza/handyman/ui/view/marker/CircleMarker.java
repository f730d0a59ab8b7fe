/*
 * Circle defined by its centre and one point on its edge, both in image coordinates. draw maps
 * both points through the image matrix and uses their distance as the radius, so the circle
 * follows zoom.
 */
package com.velreza.handyman.ui.view.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CircleMarker extends AMarker {

    private Point center;

    private Point pointOnCircle;

    public CircleMarker(int color, float width, Point center, Point pointOnCircle) {
        super(color, width);
        this.center = center;
        this.pointOnCircle = pointOnCircle;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float zoomRate, float rotation) {

        Paint paint = getPaint(zoomRate);

        float[] points = new float[] { center.getX(), center.getY(), pointOnCircle.getX(), pointOnCircle.getY() };
        matrix.mapPoints(points);

        // Radius is computed from the mapped points.
        float x = points[0] - points[2];
        float y = points[1] - points[3];

        // Example: mapped centre (10,10) and edge (13,14) give a radius of sqrt(9+16) = 5.
        canvas.drawCircle(points[0], points[1], (float) Math.sqrt(x * x + y * y), paint);
    }
}
