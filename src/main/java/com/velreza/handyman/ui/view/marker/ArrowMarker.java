package com.velreza.handyman.ui.view.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws line with arrow pointing at the second point.
 */
public class ArrowMarker extends LineMarker {

    private static float ARROW_HEIGHT = 25;

    private static float ARROW_WIDTH = 15;

    public ArrowMarker(int color, float width, Point p1, Point p2) {
        super(color, width, p1, p2);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float zoomRate, float rotation) {

        super.draw(canvas, matrix, zoomRate, rotation);

        // Arrow at end of line.
        // P1 = implicit (0, 0);
        // P2 = (xp2, yp2)
        // P1P2 = (xp2, yp2);
        // cater = Math.sqrt( xp2 * xp2 + yp2 * yp2 );
        // yf = yp2/cater;
        // xf = xp2/cater;
        // h = 25
        //
        // R = P2 - h * (xf, yf)
        // arrow placed along perpendicular line top at R with lengths l1 at
        // both sides.
        // l1 = 15
        //
        // perpendicular line = P1P2 * (0 1, -1 0) = (yp2, -xp2)
        // third arrow point left and right = R +- (l1/cater) * (yp2, -xp2)
        float xH2 = point2.getX() - point1.getX();
        float yH2 = point2.getY() - point1.getY();

        double cater = Math.sqrt(xH2 * xH2 + yH2 * yH2);

        float yf = (float) (yH2 / cater);
        float xf = (float) (xH2 / cater);

        float xhp = xH2 - ARROW_HEIGHT * xf;
        float yhp = yH2 - ARROW_HEIGHT * yf;

        Path path = new Path();
        path.moveTo(xhp - ARROW_WIDTH * yf + point1.getX(), yhp + ARROW_WIDTH * xf + point1.getY());
        path.lineTo(point2.getX(), point2.getY());
        path.lineTo(xhp + ARROW_WIDTH * yf + point1.getX(), yhp - ARROW_WIDTH * xf + point1.getY());

        path.transform(matrix);
        Paint paint = getPaint(zoomRate);
        canvas.drawPath(path, paint);
    }
}
