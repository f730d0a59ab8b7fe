/*
 * Horizontal hue strip of one pixel per degree from 0 to 360, with triangular markers at the
 * selected hue. Each constructor computes the colors once into a table, and onDraw paints them as
 * vertical lines. Touches set the hue directly from the x coordinate, clamped to 0..360, and the
 * listener is notified on every change.
 */
package com.velreza.handyman.ui.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Color pallete line with rainbow. */
public class HSVHueBar extends View {

    private static final int HUE_BAR_HEIGHT = 50;

    /**
     * One entry per whole degree with both ends included, hence 361 slots.
     */
    private final int[] colors = new int[361];

    private float selectedHue;

    private OnHueChangedListener hueChangedListener;

    private Paint paint = new Paint();

    public HSVHueBar(final Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        // Fill colors
        final float[] colorResult = new float[] {0, 100f, 100f};
        for (int x = 0; x <= 360; x++) {
            colorResult[0] = x;
            colors[x] = Color.HSVToColor(colorResult);
        }
    }

    public HSVHueBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        // Fill colors
        final float[] colorResult = new float[] {0, 100f, 100f};
        for (int x = 0; x <= 360; x++) {
            colorResult[0] = x;
            colors[x] = Color.HSVToColor(colorResult);
        }
    }

    public HSVHueBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        // Fill colors
        final float[] colorResult = new float[] {0, 100f, 100f};
        for (int x = 0; x <= 360; x++) {
            colorResult[0] = x;
            colors[x] = Color.HSVToColor(colorResult);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Fixed at 360 by 50 whatever the parent asks, so x in pixels equals hue in degrees.
        setMeasuredDimension(360, HUE_BAR_HEIGHT);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Draws 361 lines of one pixel, from x = 0 through x = 360.
        for (int x = 0; x <= 360; x++) {
            paint.setColor(colors[x]);
            canvas.drawLine(x, 0, x, HUE_BAR_HEIGHT, paint);
        }
        // Each marker is a large black triangle with a smaller white one drawn over it, leaving a
        // black outline; one marker hangs from the top edge and one rises from the bottom.
        paint.setColor(Color.BLACK);
        canvas.drawPath(getArrow(selectedHue, true, true), paint);
        paint.setColor(Color.WHITE);
        canvas.drawPath(getArrow(selectedHue, true, false), paint);
        paint.setColor(Color.BLACK);
        canvas.drawPath(getArrow(selectedHue, false, true), paint);
        paint.setColor(Color.WHITE);
        canvas.drawPath(getArrow(selectedHue, false, false), paint);
    }

    private Path getArrow(final float x, final boolean top, final boolean big) {
        // A top arrow sits on y 0 and points down, and a bottom one sits on HUE_BAR_HEIGHT and
        // points up: a big top arrow at x 100 has its tip at (100, 10) and its base from (95, 0)
        // to (105, 0).
        final float base = top ? 0 : HUE_BAR_HEIGHT;
        final float dir = top ? 1 : -1;
        final float length = big ? 10 : 8;
        final float width = big ? 5 : 3;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x, base + dir * length);
        path.lineTo(x + width, base);
        path.lineTo(x - width, base);
        path.lineTo(x, base + dir * length);
        return path;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The raw x is used as the hue: x -5 becomes 0 and x 400 becomes 360 after clamping in
            // setHue.
            setHue(event.getX());
        }
        // Returning true keeps the move and up events of the gesture coming.
        return true;
    }

    public OnHueChangedListener getHueChangedListener() {
        return hueChangedListener;
    }

    public void setHueChangedListener(final OnHueChangedListener hueChangedListener) {
        this.hueChangedListener = hueChangedListener;
    }

    public void setHue(float hue) {
        hue = hue < 0 ? 0 : hue;
        selectedHue = hue > 360 ? 360 : hue;
        invalidate();
        // Fires on every call, including calls made from code, not only on touches.
        if (hueChangedListener != null) {
            hueChangedListener.hueChanged(selectedHue);
        }
    }

    public interface OnHueChangedListener {
        public void hueChanged(float hue);
    }

}
