/*
 * Axis-aligned rectangle between two opposite corners in image coordinates. draw maps both corners
 * through the image matrix and orders the coordinates, so drawRect gets left ≤ right and top ≤
 * bottom.
 */
package com.velreza.handyman.ui.view.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class RectangleMarker extends AMarker {

    private Point point1;

    private Point point2;

    public RectangleMarker(int color, float width, Point p1, Point p2) {
        super(color, width);
        this.point1 = p1;
        this.point2 = p2;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float zoomRate, float rotation) {

        Paint paint = getPaint(zoomRate);

        float[] points = new float[] { point1.getX(), point1.getY(), point2.getX(), point2.getY() };
        matrix.mapPoints(points);
        // Example: mapped corners (30,5) and (10,25) give left 10, top 5, right 30, bottom 25.
        float myMinX = points[0] < points[2] ? points[0] : points[2];
        float myMinY = points[1] < points[3] ? points[1] : points[3];

        float myMaxX = points[0] < points[2] ? points[2] : points[0];
        float myMaxY = points[1] < points[3] ? points[3] : points[1];

        canvas.drawRect(myMinX, myMinY, myMaxX, myMaxY, paint);
    }
}
