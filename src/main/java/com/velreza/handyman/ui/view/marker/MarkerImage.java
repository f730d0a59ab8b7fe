/*
 * Image view that overlays markers on its image. Finished markers are drawn in insertion order on
 * each onDraw through the image matrix, followed by at most one temporary marker still being
 * drawn. applyTemporaryMarker moves that marker to the end of the finished list. drawMarkers
 * renders the finished markers onto a full-size bitmap copy using an identity matrix. add, remove
 * and clear call invalidate so the view redraws.
 */
package com.velreza.handyman.ui.view.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MarkerImage extends ImageView {

    private List<AMarker> markers = new ArrayList<AMarker>();

    private AMarker temporaryMarker;

    /**
     * Rotation in degrees handed to the markers; getScale uses it to pick which matrix cell holds
     * the zoom.
     */
    private float degree;

    public MarkerImage(Context context) {
        super(context);
    }

    public MarkerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (AMarker marker : markers) {
            marker.draw(canvas, getImageMatrix(), getScale(), degree);
        }

        if (temporaryMarker != null) {
            temporaryMarker.draw(canvas, getImageMatrix(), getScale(), degree);
        }
    }

    /**
     * Returns factor by which current image matrix needs to be scaled to reflect zoom in and out state.
     */
    private float getScale() {
        // Under a quarter turn the matrix diagonal is zero and the scale sits in values[1]; abs
        // removes the sign the rotation adds. Example: zoom 2 rotated by 90 gives values[0] = 0
        // and values[1] = -2, so the scale is 2.
        float[] values = new float[9];
        getImageMatrix().getValues(values);

        return Math.abs(degree == 90 || degree == 270 ? values[1] : values[0]);
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void addMarker(AMarker marker) {
        markers.add(marker);
        invalidate();
    }

    /**
     * Removes only the most recently added finished marker. It leaves the temporary marker alone
     * and does nothing on an empty list.
     */
    public void removeMarker() {
        if (markers.size() > 0) {
            markers.remove(markers.size() - 1);
            invalidate();
        }
    }

    public void clearMarkers() {
        markers.clear();
        invalidate();
    }

    public List<AMarker> getMarkers() {
        return markers;
    }

    public AMarker getLastMarker() {
        return markers.isEmpty() ? null : markers.get(markers.size() - 1);
    }

    /**
     * The argument must be non-null because setTemporary is called on it. An earlier temporary
     * marker is replaced without being added to the list, and the last finished marker loses its
     * temporary flag.
     */
    public void setTemporaryMarker(AMarker temporaryMarker) {
        this.temporaryMarker = temporaryMarker;

        temporaryMarker.setTemporary(true);

        AMarker lastFinished = getLastMarker();
        if (lastFinished != null) {
            lastFinished.setTemporary(false);
        }

        invalidate();
    }

    public AMarker getTemporaryMarker() {
        return temporaryMarker;
    }

    public void removeTemporaryMarker() {
        this.temporaryMarker = null;
        invalidate();
    }

    /**
     * Applies pending temporary drawing - removes it from temporary state and adds it to the marker list.
     */
    public void applyTemporaryMarker() {
        // The marker is appended through addMarker, which triggers the redraw, and then the slot
        // is cleared.
        if (temporaryMarker != null) {
            temporaryMarker.setTemporary(false);
            addMarker(temporaryMarker);
            temporaryMarker = null;
        }
    }

    /**
     * Draws markers onto a copy of the provided image.
     */
    public Bitmap drawMarkers(Bitmap upscaledImage) {
        // Draws on a new ARGB_8888 bitmap of the same size, so the source bitmap itself is not
        // drawn on.
        Bitmap targetImages = Bitmap.createBitmap(upscaledImage.getWidth(), upscaledImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetImages);

        // Copy original.
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        canvas.drawBitmap(upscaledImage, 0f, 0f, paint);

        // Draw all markers.
        for (AMarker marker : markers) {
            // Each finished marker is drawn with its temporary flag off, an identity matrix, scale
            // 1 and rotation 0, so its image coordinates map directly to bitmap pixels. The flag
            // is then restored, and the separately held temporary marker is not drawn.
            boolean temporary = marker.isTemporary();
            marker.setTemporary(false);

            marker.draw(canvas, new Matrix(), 1, 0);
            marker.setTemporary(temporary);
        }

        return targetImages;
    }

}
