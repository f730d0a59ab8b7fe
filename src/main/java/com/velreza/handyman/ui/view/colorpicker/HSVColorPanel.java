/*
 * Square picker for saturation and value at one hue. setHue renders a 200 px bitmap in which
 * saturation grows from left to right and value falls from top to bottom. onDraw shows that bitmap
 * with a ring marker at the selected point. Touches map to saturation and value clamped to 0..1,
 * and every change is reported to the listener with all three components.
 */
package com.velreza.handyman.ui.view.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV color panel.
 */
public class HSVColorPanel extends View {

    private static final int SIZE_MULTIPLIER = 2;
    /**
     * Side length in pixels of both the view and the bitmap; coordinates divided by it give
     * saturation and value.
     */
    private static final int SIZE = 100 * SIZE_MULTIPLIER;

    private float selectedHue;
    private float selectedSaturation;
    private float selectedValue;

    private Bitmap background;

    private OnColorChangedListener colorChangedListener;

    private Paint paint = new Paint();

    public HSVColorPanel(final Context context) {
        super(context);
    }

    public HSVColorPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HSVColorPanel(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Null until the first setHue, so before that only the marker is drawn.
        if (background != null) {
            canvas.drawBitmap(background, new Matrix(), paint);
        }
        // current color
        paint.setShader(null);
        // The shader is cleared just above because setHue leaves its last gradient on this shared
        // paint.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.BLACK);
        // Saturation 0.25 and value 0.75 put the marker at x = 50 and y = 200 * 0.25 = 50.
        canvas.drawCircle(SIZE * selectedSaturation, SIZE * (1.f - selectedValue), 9, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(SIZE * selectedSaturation, SIZE * (1.f - selectedValue), 12, paint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(SIZE, SIZE);
    }

    public void setHue(final float hue) {
        this.selectedHue = hue;
        // create background
        background = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvasBack = new Canvas(background);
        paint.setStrokeWidth(1);
        // paint column by column
        int[] pixel = new int[2];
        float[] color = new float[3];
        color[0] = hue;
        color[1] = 0;
        color[2] = 0;
        for (int x = 0; x <= SIZE; x++) {
            // Column x gets saturation x / SIZE, so column 100 gets 0.5; each column is one
            // gradient from value 1 at the top to value 0 at the bottom.
            color[1] = (1.f * x / SIZE);
            // gradient in vertical line
            color[2] = 1.f;
            pixel[0] = Color.HSVToColor(color);
            color[2] = 0.f;
            pixel[1] = Color.HSVToColor(color);
            Shader shader = new LinearGradient(0, 0, 0, SIZE, pixel, null, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            canvasBack.drawLine(x, 0, x, SIZE, paint);
        }
        invalidate();
        if (colorChangedListener != null) {
            colorChangedListener.colorChanged(selectedHue, selectedSaturation, selectedValue);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Y is inverted because value is highest at the top: a touch at (50, 150) gives
            // saturation 0.25 and value 0.25, and points outside the square are clamped.
            setSaturationAndValue(event.getX() / SIZE, 1.f - event.getY() / SIZE);
        }
        // Returning true for every event keeps the move and up events of a gesture coming.
        return true;
    }

    public OnColorChangedListener getColorChangedListener() {
        return colorChangedListener;
    }

    public void setColorChangedListener(final OnColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public void setSaturationAndValue(float sat, float val) {
        sat = sat < 0 ? 0 : sat;
        selectedSaturation = sat > 1 ? 1 : sat;
        selectedValue = val < 0 ? 0 : val;
        selectedValue = selectedValue > 1 ? 1 : selectedValue;
        invalidate();
        if (colorChangedListener != null) {
            colorChangedListener.colorChanged(selectedHue, selectedSaturation, selectedValue);
        }
    }

    public interface OnColorChangedListener {
        void colorChanged(float hue, float saturation, float value);
    }

}
