package com.velreza.handyman.ui.view.marker;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.text.TextPaint;

import com.velreza.handyman.ui.model.Typeface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AMarker {

    /**
     * Color of the marker.
     */
    protected int color;

    /**
     * Width of the marker.
     */
    protected float width;

    /**
     * Temporary marker is the one that is currently being drawn. Once a new drawing marker is started the temporary one is marked as final.
     */
    protected volatile boolean temporary;

    /**
     * Indicates if this marker is currently being edited.
     */
    protected volatile boolean editing;

    public AMarker(int color, float width) {
        this.color = color;
        this.width = width;
    }

    public abstract void draw(Canvas canvas, Matrix matrix, float scale, float degree);

    /**
     * Return list containing all parameter classes required by this marker instance.
     */
    public List<AMarkerParameter> getRequiredParameters() {
        return null;
    }

    /**
     * Applies additional marker parameters to the marker instance.
     */
    public void applyParameters(List<AMarkerParameter> parameters) {
        Map<AMarkerParameter.MarkerType, AMarkerParameter> parametersMap = new HashMap<AMarkerParameter.MarkerType, AMarkerParameter>();
        for (AMarkerParameter parameter : parameters) {
            parametersMap.put(parameter.getType(), parameter);
        }

        applyParameters(parametersMap);
    }

    /**
     * Can be implemented by inheriting class to provide marker specific initialization.
     */
    protected void applyParameters(Map<AMarkerParameter.MarkerType, AMarkerParameter> parameters) {
    }

    /**
     * Change location of marker.
     */
    public void changeLocation(float x, float y) {

    }

    /**
     * Change location of marker.
     */
    public void setLocation(Point p) {

    }

    /**
     * Called to indicate that the editing was started.
     */
    public void startEditing() {
        editing = true;
    }

    /**
     * Called to indicate that the editing was stopped.
     */
    public void stopEditing() {
        editing = false;
    }

    /**
     * Applies resize transformation. Does nothing by default.
     */
    public void resize(float newX, float newY) {

    }

    /**
     * Returns paint object initialized according to marker color and width.
     */
    private Paint getBasedPaint(float zoomFactor) {
        Paint paint = new Paint();

        paint.setColor(color);
        paint.setStrokeWidth(width * zoomFactor);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setAntiAlias(true);

        return paint;
    }

    /**
     * Returns paint initialized for drawing lines.
     */
    protected Paint getPaint(float zoomFactor) {
        Paint paint = getBasedPaint(zoomFactor);
        paint.setStyle(Paint.Style.STROKE);

        return paint;
    }

    /**
     * Returns paint object suitable for text drawing.
     * 
     * @param zoomFactor
     *            - scale factor of base image size to be reflected by generated paint.
     * @param fontSize
     *            Font size.
     * @param fontColor
     *            Font color.
     * @param fontStyle
     *            Font style.
     */
    protected TextPaint getTextPaint(float zoomFactor, float fontSize, int fontColor, Typeface fontStyle) {
        TextPaint paint = new TextPaint(getBasedPaint(zoomFactor));

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(fontSize * zoomFactor);
        paint.setColor(fontColor);

        if (fontStyle != null) {
            paint.setTypeface(android.graphics.Typeface.defaultFromStyle(fontStyle.getId()));
        }

        return paint;
    }

    /**
     * Returns paint configured to draw temporary (editable) marker features like dashed lines.
     */
    protected Paint getTemporaryPaint(float zoomFactor) {
        Paint paint = getPaint(zoomFactor);

        PathEffect effect = new DashPathEffect(new float[] { 10, 20 }, 0);
        paint.setPathEffect(effect);

        return paint;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
