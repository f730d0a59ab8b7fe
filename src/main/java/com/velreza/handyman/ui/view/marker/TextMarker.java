/*
 * Text annotation marker stored as two corner points and drawn as a wrapped text block turned by
 * textDegree. The constructor applies the text, size and style parameters, then widens a gesture
 * that is too short along the text direction. Moves and resizes write editPoint1/editPoint2
 * between startEditing and stopEditing. While editing, draw reads those edit points, and
 * stopEditing copies them back into point1/point2.
 */
package com.velreza.handyman.ui.view.marker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.TextSizeUTL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextMarker extends AMarker {
    /**
     * Number of leading characters whose measured width sets the shortest span the constructor
     * accepts without stretching.
     */
    private static final int MINIMUM_TEXT_LENGTH = 7;

    private Point point1;
    private Point point2;
    /**
     * Live corners during editing; draw uses these instead of point1/point2 while editing is set.
     */
    private Point editPoint1;
    private Point editPoint2;
    /**
     * Text direction in degrees; the switches here only act on 0, 90, 180 and 270.
     */
    private int textDegree;
    private String text;
    private TextSizeUTL textSize;
    private Typeface textStyle;

    public TextMarker(int color, float width, Point point1, Point point2, int textDegree,
                      List<AMarkerParameter> parameters, float textDefaultSize) {
        super(color, width);
        this.point1 = point1;
        this.point2 = point2;
        this.textDegree = textDegree;

        applyParameters(parameters);

        // Paint at scale factor 1, used only to measure the leading characters of the text.
        TextPaint textPaint = getTextPaint(1, PictureUTL.scaleTextSize(textSize.getSize()),
                color, textStyle);
        String defaultText = text.length() <= MINIMUM_TEXT_LENGTH ? text
                : text.substring(0, MINIMUM_TEXT_LENGTH);
        float defaultSize = getTextWidth(textPaint, defaultText);
        // Stretch the marker along the text direction if the gesture was too short for the text
        switch (textDegree) {
            case 0:
                float sizeX = point2.getX() - point1.getX();
                float offsetX = textDefaultSize - sizeX;
                // The span counts as too short when its size, of either sign, is under
                // defaultSize. point2 is then moved so the span becomes textDefaultSize. Example:
                // x from 100 to 130 with defaultSize 80 and textDefaultSize 120 gives offsetX 90,
                // so point2.x becomes 220.
                if (sizeX >= 0 && sizeX < defaultSize
                        || sizeX < 0 && sizeX > -defaultSize) {
                    this.point2 = new Point(point2.getX() + offsetX, point2.getY());
                }
                break;
            case 90:
                // At 90 degrees the text runs upward, so the span is point1.y minus point2.y and
                // point2 is moved up.
                float sizeY = point1.getY() - point2.getY();
                float offsetY = textDefaultSize - sizeY;
                if (sizeY >= 0 && sizeY < defaultSize
                        || sizeY < 0 && sizeY > -defaultSize) {
                    this.point2 = new Point(point2.getX(), point2.getY() - offsetY);
                }
                break;
            case 180:
                sizeX = point1.getX() - point2.getX();
                offsetX = textDefaultSize - sizeX;
                if (sizeX >= 0 && sizeX < defaultSize
                        || sizeX < 0 && sizeX > -defaultSize) {
                    this.point2 = new Point(point2.getX() - offsetX, point2.getY());
                }
                break;
            case 270:
                sizeY = point2.getY() - point1.getY();
                offsetY = textDefaultSize - sizeY;
                if (sizeY >= 0 && sizeY < defaultSize
                        || sizeY < 0 && sizeY > -defaultSize) {
                    this.point2 = new Point(point2.getX(), point2.getY() + offsetY);
                }
                break;
        }
    }

    protected float getTextWidth(Paint paint, String str) {
        // One width per character, summed below; an empty string yields 0.
        float[] result = new float[str.length()];
        paint.getTextWidths(str, result);
        float totalWidth = 0;
        for (float width : result)
            totalWidth += width;
        return totalWidth;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, float scaleFactor, float rotation) {
        // Saved so that the translate and rotate below are undone by restoreToCount.
        int saveCount = canvas.save();

        float dstPoints[];
        if (editing) {
            dstPoints = new float[]{editPoint1.getX(), editPoint1.getY(),
                    editPoint2.getX(), editPoint2.getY()};
        } else {
            dstPoints = new float[]{point1.getX(), point1.getY(), point2.getX(), point2.getY()};
        }
        matrix.mapPoints(dstPoints);
        // The mapped corners are normalized so left <= right and top <= bottom whatever direction
        // the gesture was drawn.
        float left = dstPoints[0] < dstPoints[2] ? dstPoints[0] : dstPoints[2];
        float top = dstPoints[1] < dstPoints[3] ? dstPoints[1] : dstPoints[3];
        float right = dstPoints[2] < dstPoints[0] ? dstPoints[0] : dstPoints[2];
        float bottom = dstPoints[3] < dstPoints[1] ? dstPoints[1] : dstPoints[3];

        if (temporary) {
            Paint paint = getTemporaryPaint(scaleFactor);
            canvas.drawRect(left, top, right, bottom,
                    paint);
        }

        // Combines view rotation with text direction. Example: rotation 90 and textDegree 0 give
        // 90, so the layout width is the vertical extent and the origin is the top-right corner.
        // Only exact quarter turns pick a case; any other value leaves width and offsets at zero.
        int degree = (360 + ((int) rotation) - textDegree) % 360;
        int layoutWidth = 0;
        float offsetX = 0;
        float offsetY = 0;
        switch (degree) {
            case 0:
                layoutWidth = (int) (right - left);
                offsetX = left;
                offsetY = top;
                break;
            case 90:
                layoutWidth = (int) (bottom - top);
                offsetX = right;
                offsetY = top;
                break;
            case 180:
                layoutWidth = (int) (right - left);
                offsetX = right;
                offsetY = bottom;
                break;
            case 270:
                layoutWidth = (int) (bottom - top);
                offsetX = left;
                offsetY = bottom;
                break;
        }
        TextPaint mPaint = getTextPaint(scaleFactor, PictureUTL.scaleTextSize(textSize.getSize()),
                color, textStyle);
        StaticLayout staticLayout = new StaticLayout(text, mPaint, layoutWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // Translating to the chosen corner before rotating puts the layout's top-left at that
        // corner, with lines running along the rotated direction.
        canvas.translate(offsetX, offsetY);
        canvas.rotate(degree);
        staticLayout.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Default parameter set, in order: label, text (required, with no name), size and style.
     */
    public static List<AMarkerParameter> getInitialParameters() {
        List<AMarkerParameter> result = new ArrayList<AMarkerParameter>();
        result.add(new LabelMarkerParameter(ResourceUTL.getString(com.velreza.handyman.R.string.text)));
        TextMarkerParameter textParameter = new TextMarkerParameter(true);
        textParameter.setName(null);
        result.add(textParameter);
        result.add(new TextSizeMarkerParameter());
        result.add(new TextStyleMarkerParameter());
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void applyParameters(Map<AMarkerParameter.MarkerType, AMarkerParameter> params) {
        super.applyParameters(params);
        // Each type is looked up by key. A missing entry yields null, and the following getValue
        // call then throws NullPointerException.
        this.text = ((TextMarkerParameter) params.get(AMarkerParameter.MarkerType.TEXT)).getValue();
        this.textSize = ((TextSizeMarkerParameter) params.get(AMarkerParameter.MarkerType.TEXT_SIZE)).getValue();
        this.textStyle = ((TextStyleMarkerParameter) params.get(AMarkerParameter.MarkerType.TEXT_STYLE)).getValue();
    }

    public void setTextSize(TextSizeUTL textSize) {
        this.textSize = textSize;
    }

    @Override
    public void setLocation(Point location) {
        super.setLocation(location);

        // Moves both points so their midpoint lands on location, keeping the size. Example:
        // corners (0,0) and (100,40) with location (200,200) give offset (150,180).
        float centerX = (point1.getX() + point2.getX()) / 2;
        float centerY = (point1.getY() + point2.getY()) / 2;
        float offsetX = location.getX() - centerX;
        float offsetY = location.getY() - centerY;

        point1 = new Point(point1.getX() + offsetX, point1.getY() + offsetY);
        point2 = new Point(point2.getX() + offsetX, point2.getY() + offsetY);
    }

    @Override
    public void changeLocation(float deltaX, float deltaY) {
        super.changeLocation(deltaX, deltaY);

        // Offsets are applied to the committed points, not the previous edit points, so
        // deltaX/deltaY are totals since editing began.
        editPoint1 = new Point(point1.getX() + deltaX, point1.getY() + deltaY);
        editPoint2 = new Point(point2.getX() + deltaX, point2.getY() + deltaY);
    }

    @Override
    public void startEditing() {
        super.startEditing();

        // Seeds the edit points so draw has corners before any move or resize arrives.
        editPoint1 = new Point(point1.getX(), point1.getY());
        editPoint2 = new Point(point2.getX(), point2.getY());
    }

    @Override
    public void stopEditing() {
        super.stopEditing();
        // Commits only when both edit points exist; afterwards they are cleared for the next
        // session.
        if (editPoint1 != null && editPoint2 != null) {
            point1 = editPoint1;
            point2 = editPoint2;
            editPoint1 = null;
            editPoint2 = null;
        }
    }

    @Override
    public void resize(float deltaX, float deltaY) {
        super.resize(deltaX, deltaY);

        // Each corner moves away from the center by half the delta, so the box grows by deltaX and
        // deltaY in total. Example: x 0 and 100 with deltaX 20 become -10 and 110.
        float centerX = (point1.getX() + point2.getX()) / 2;
        float centerY = (point1.getY() + point2.getY()) / 2;
        float offsetX1 = point1.getX() - centerX;
        float offsetX2 = point2.getX() - centerX;
        float offsetY1 = point1.getY() - centerY;
        float offsetY2 = point2.getY() - centerY;
        // A zero offset counts as positive. When both corners share an x or y, they move the same
        // way along that axis instead of apart.
        float direction1X = offsetX1 < 0 ? -1 : 1;
        float direction2X = offsetX2 < 0 ? -1 : 1;
        float direction1Y = offsetY1 < 0 ? -1 : 1;
        float direction2Y = offsetY2 < 0 ? -1 : 1;
        float point1X = point1.getX() + direction1X * deltaX / 2;
        float point1Y = point1.getY() + direction1Y * deltaY / 2;
        float point2X = point2.getX() + direction2X * deltaX / 2;
        float point2Y = point2.getY() + direction2Y * deltaY / 2;

        editPoint1 = new Point(point1X, point1Y);
        editPoint2 = new Point(point2X, point2Y);
    }

}
