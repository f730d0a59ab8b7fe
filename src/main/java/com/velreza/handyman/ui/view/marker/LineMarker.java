/*
 * Straight line between two points in image coordinates; the points are protected so subclasses
 * can read them. draw builds the path in image space and then transforms it by the image matrix,
 * while the stroke width comes from the zoom-scaled paint.
 */
package com.velreza.handyman.ui.view.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class LineMarker extends AMarker {

    protected Point point1;

    protected Point point2;

    public LineMarker(int color, float width, Point p1, Point p2) {
        super(color, width);
        this.point1 = p1;
        this.point2 = p2;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float zoomRate, float rotation) {

        Paint paint = getPaint(zoomRate);

        Path path = new Path();
        path.moveTo(point1.getX(), point1.getY());
        path.lineTo(point2.getX(), point2.getY());
        path.transform(matrix);

        canvas.drawPath(path, paint);
    }

}
