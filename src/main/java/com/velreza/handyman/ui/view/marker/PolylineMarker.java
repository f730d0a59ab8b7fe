/*
 * Open path through an ordered list of points in image coordinates; draw joins consecutive points
 * with straight segments and transforms the whole path by the image matrix.
 */
package com.velreza.handyman.ui.view.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;
import java.util.List;

public class PolylineMarker extends AMarker {

    private List<Point> points;

    /**
     * Holds the given list itself, while the varargs form wraps the array with Arrays.asList,
     * giving a fixed-size list backed by that array.
     */
    public PolylineMarker(int color, float width, List<Point> points) {
        super(color, width);
        this.points = points;
    }

    public PolylineMarker(int color, float width, Point... points) {
        super(color, width);
        this.points = Arrays.asList(points);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float zoomRate, float rotation) {
        Paint paint = getPaint(zoomRate);

        // A null list or one with fewer than two points draws nothing.
        if (points != null && points.size() > 1) {
            Path path = new Path();

            Point last = points.get(0);
            path.moveTo(last.getX(), last.getY());

            for (int i = 1; i < points.size(); i++) {
                Point point = points.get(i);
                path.lineTo(point.getX(), point.getY());
            }

            path.transform(matrix);
            canvas.drawPath(path, paint);
        }
    }

}
