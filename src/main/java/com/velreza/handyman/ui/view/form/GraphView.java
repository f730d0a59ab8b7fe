package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.velreza.handyman.ui.model.GraphBar;
import com.velreza.handyman.utl.ResourceUTL;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a column bar chart with the bar model provided.
 */

public class GraphView extends View {

    /** The padding to be used for the values on top of the column and the description at the bottom */
    private static final float TEXT_PADDING = 8;

    /** The model to be displayed by the graph view */
    private List<GraphBar> model = new ArrayList<>();

    /** The height in pixels to be used to draw the zero value in the graph */
    private float zeroHeight = 0.02f;

    /** The paint instance to be used only for the bar drawing (not labels and descriptions) */
    private Paint paint = new Paint();

    /** The color of the text to be used as value in the graph columns and as the bar descriptions */
    private int textColor;
    /** The size of the text to be used as value in the graph columns and as the bar descriptions */
    private float textSize;
    /** The typeface of the text to be used as value in the graph columns and as the bar description */
    private Typeface textTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    /** The decimal formatter for integer scales */
    private DecimalFormat integerFormat = new DecimalFormat("0");
    /** The decimal formatter for float frequencies */
    private DecimalFormat floatFormat = new DecimalFormat("#.#");

    /**
     * Only read in drawAxisAndScale; when false, the axis lines are still drawn but the scale
     * lines and labels are not.
     */
    private boolean showScales = true;

    /**
     * The formatting mode to be used.
     */
    private enum Mode {
        FLOAT,
        INTEGER
    }

    /** The mode to be used to format the scale and the bar value **/
    private Mode mode = Mode.FLOAT;

    public GraphView(Context context) {
        super(context);
        initValues(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValues(context);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initValues(context);
    }

    /**
     * Using the context provided loads the necessary values
     * @param context the current context
     */
    private void initValues(Context context) {
        // Every constructor overwrites the 0.02f initializer with a pixel dimension, so that value
        // never reaches drawing. This height is added to every bar, so a bar at the minimum value
        // still shows.
        zeroHeight = context.getResources().getDimensionPixelSize(2131230881);
    }

    /**
     * @see View
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored and the height is always 70% of the measured width, e.g. 400
        // px wide gives 280 px tall.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * 0.7));
    }

    /**
     * Main method to draw the columns.
     * @see View
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Every translate here is undone in reverse order before returning, because the canvas is
        // not saved and restored.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        paint.setColor(ResourceUTL.getColor(2131296367));
        canvas.drawRect(0, 0,
                getGraphWidth(),
                getGraphHeight(), paint);

        // With an empty model only the background is drawn. This also keeps the division by
        // model.size() and findMinMax away from an empty list.
        if (model.size() > 0) {

            // Space reserved for one line of text plus padding on both sides, e.g. textSize 24
            // gives 24 + 16 = 40 px and an overlap of 14 px.
            float textPadding = textSize + TEXT_PADDING * 2;
            float axisOverlap = textPadding * 0.35f;

            // Uses the width inside the padding. One textPadding goes to the scale labels on the left and
            // half of one to the right edge, e.g. 400 - 60 = 340 px.
            float axisWidth = getGraphWidth() - textPadding * 1.5f;
            // One textPadding above for the value labels and one below for the bar descriptions.
            float axisHeight = getGraphHeight() - textPadding * 2;

            canvas.translate(textPadding, textPadding);

            HeightFactor heightFactor = getHeightFactor(axisHeight);

            drawAxisAndScale(canvas, axisWidth, axisHeight, axisOverlap, heightFactor);

            // Each bar gets an equal slot and is drawn at half the slot width, centred. E.g. 340
            // px over 4 bars gives 85 px slots, 42.5 px bars, centres at 42.5, 127.5 and so on.
            float barWidth = axisWidth / model.size();
            float barDrawingWidth = barWidth * 0.5f;

            paint.setColor(Color.BLACK);

            setBackgroundColor(Color.WHITE);

            int index = 0;
            for (GraphBar bar : model) {
                drawBar(canvas, bar, barDrawingWidth, barWidth / 2 + (barWidth * index),
                        heightFactor, axisHeight);

                index++;
            }

            canvas.translate(-textPadding, -textPadding);
        }

        canvas.translate(-getPaddingLeft(), -getPaddingTop());
    }

    /**
     * Provides a new instance of the height factor class instance to be used in the graph calculations.
     * @param axisHeight the current height to be used in the graph
     * @return the height factor used on the graph
     */
    private HeightFactor getHeightFactor(float axisHeight) {
        float[] minMax = findMinMax();
        float heightMax = minMax[1];
        float heightMin = minMax[0];
        float defaultNoValueHeight = 1.0f;
        // When every value is zero there is no range to scale against, so one unit is used.
        if (heightMin == 0 && heightMax == 0) {
            heightMax = defaultNoValueHeight;
        }
        // The margin is the minimum capped at 1, so the smallest bar still gets margin units of
        // height above zeroHeight.
        float usedHeightMin = heightMin;
        if (heightMin > defaultNoValueHeight) {
            usedHeightMin = defaultNoValueHeight;
        }

        // E.g. values 5..25 on a 300 px axis: margin 1 and factor 300 / (25 - 5 + 1) ≈ 14.29 px
        // per unit.
        float heightFactor = (axisHeight / (heightMax - heightMin + usedHeightMin));
        return new HeightFactor(heightFactor, heightMin, heightMax, usedHeightMin);
    }

    /**
     * Draws the bar provided in the canvas with the params adjusted.
     * @param canvas the canvas to be used to draw the value
     * @param barModel the GraphBar to be used to get the values from
     * @param width the width to be used to draw the graph bar
     * @param x the x position of the middle point of the graph bar (in the axis center)
     * @param heightFactor the FactorHeight object used to calculate the height of the bar, minimum
     *                     and maximum used heights
     * @param axisHeight the current height of the axis in the graph
     */
    private void drawBar(Canvas canvas, GraphBar barModel, float width, float x, HeightFactor heightFactor, float axisHeight) {
        float value = (float) barModel.getValue();
        float height = getBarHeight(heightFactor, value);

        paint.setColor(darker(barModel.getColor(), 0.7f));

        // Bar rectangle: barLeft..barRight spans width around the centre x, and barTop..barBottom
        // runs from the bar top down to the axis line.
        float barLeft = x - width / 2;
        float barRight = x + width / 2;
        float barTop = axisHeight - height;
        float barBottom = axisHeight;

        // Draw bar shadow
        for (int i = 4; i > 0; i--) {
            canvas.drawRect(barLeft - i, barTop - i, barRight - i, barBottom - i, paint);
        }

        paint.setColor(barModel.getColor());

        // The gradient runs from y=0 to y=height in the translated canvas, mirrored beyond, rather
        // than starting at the bar top.
        Shader shader = new LinearGradient(0, 0, 0, height, barModel.getColor(),
                darker(barModel.getColor(), 0.85f), Shader.TileMode.MIRROR);
        paint.setShader(shader);

        canvas.drawRect(barLeft, barTop, barRight, barBottom, paint);

        // paint is shared with the background and axis drawing, so the shader must be cleared or
        // the next draws are shaded too.
        paint.setShader(null);

        // A separate paint keeps the scale's right alignment and the bar color off the labels. A
        // new one is made for each bar on each draw.
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(textTypeface);

        textPaint.setColor(textColor);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        canvas.drawText(format(value), x, axisHeight - height - TEXT_PADDING, textPaint);

        // The description sits one text height plus padding below the axis, inside the bottom
        // textPadding reserve.
        canvas.drawText(barModel.getDescription(), x, axisHeight + textSize + TEXT_PADDING, textPaint);

    }

    /**
     * Draw graph axis and scale in the canvas provided.
     * @param canvas the canvas to be used to draw
     * @param axisWidth the width of the axis
     * @param axisHeight the height of the axis
     * @param axisOverlap the vertical overlap of the zero value which will overlap with the bars
     * @param heightFactor the height factor object used to calculate the relation between the
     *                     graph values and the pixels to display
     */
    private void drawAxisAndScale(Canvas canvas, float axisWidth, float axisHeight, float axisOverlap, HeightFactor heightFactor) {
        paint.setColor(Color.LTGRAY);
        paint.setAntiAlias(true);
        if (showScales) {
            drawDistributedScale(canvas, axisWidth, axisHeight, axisOverlap, heightFactor);
        }
        paint.setStrokeWidth(4);
        canvas.drawLine(0, -axisOverlap, 0, axisHeight, paint); // The line should go over the 0 line
        canvas.drawLine(0, axisHeight, axisWidth, axisHeight, paint);
    }

    /**
     * Draws the scales to be used to display the graph bars values in a distributed manner
     * @param canvas the canvas to be used to draw the scales
     * @param axisWidth the width of the axis to draw
     * @param axisHeight the height of the axis to draw
     * @param axisOverlap the vertical overlap of the axis with the bar values
     * @param heightFactor the relation between the graph values and the pixels to draw
     */
    private void drawDistributedScale(Canvas canvas, float axisWidth, float axisHeight, float axisOverlap, HeightFactor heightFactor) {
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(textSize);

        paint.setStrokeWidth(2);

        // The cast applies to the difference, then integer division aims at about four steps, e.g.
        // range 5..25 gives 20 / 4 = 5.
        int scaleSugg = (int) (heightFactor.max - heightFactor.min) / 4;
        if (scaleSugg <= 0) {
            scaleSugg = 1;
        }
        int scale;
        // Candidates are scanned in descending order, keeping the smallest one not below the
        // suggestion: 5 gives 5, 7 gives 10, 3 gives 5. A suggestion above 1000 keeps 1000.
        int[] possibleScales = {1000, 500, 200, 100, 50, 20, 10, 5, 2, 1};
        scale = possibleScales[0];
        for (int possibleScale : possibleScales) {
            if (scaleSugg > possibleScale) {
                break;
            }
            scale = possibleScale;
        }

        // Lines start at 0 and step up to max; only those at or above min are drawn, so none fall
        // below zero.
        for (float i = 0; i <= heightFactor.max; i += scale) {
            if (i >= heightFactor.min) {
                float y = axisHeight - getBarHeight(heightFactor, i);
                // Lines more than half the overlap above the axis top are skipped.
                if (y >= -axisOverlap / 2) {
                    canvas.drawLine(0, y, axisWidth, y, paint);
                    // Scale labels always use the integer format, whatever the mode, right-aligned
                    // TEXT_PADDING left of the axis.
                    canvas.drawText(integerFormat.format(i), -TEXT_PADDING, y, paint);
                }
            }
        }
    }

    /**
     * Applies the format to the number provided using the formatter configured.
     * @param number the number to be formatted
     * @return the number provided formatted
     */
    private String format(float number) {
        String n;
        // DecimalFormat rounds half-even: in FLOAT mode 2.0 gives "2" and 2.25 gives "2.2"; in
        // INTEGER mode 2.5 gives "2".
        switch (mode) {
            case INTEGER:
                n = integerFormat.format(number);
                break;
            case FLOAT:
                n = floatFormat.format(number);
                break;
            default:
                n = "";
                break;
        }
        return n;
    }

    /**
     * Finds the minimum and maximum point to be displayed in the array.
     * @return the array containing the minimum and maximum values to be displayed. [min, max]
     */
    private float[] findMinMax() {
        // On an empty model the starting sentinels come back unchanged; onDraw only calls this
        // with at least one bar.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (GraphBar bar : model) {
            float value = (float) bar.getValue();
            if (value < min) {
                min = value;
            }
            if (value > max) {
                max = value;
            }
        }
        return new float[]{min, max};
    }

    /**
     * Returns the graph width based on the graph paddings.
     * @return the graph width
     */
    private int getGraphWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returns the graph height based on the graph paddings.
     * @return the graph height
     */
    private int getGraphHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Returns the color provided with its red, green and blue components multiplied by the factor.
     * @param color android color to be used
     * @param factor the multiplication factor to be used
     * @return the resulting color
     */
    private int darker(int color, float factor) {
        // Unpacks ARGB. Alpha is kept and each color channel is scaled and truncated, e.g.
        // 0xFF808080 at 0.7 gives 0xFF595959.
        int a = (color >> 24) & 0xff;
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = (color >> 0) & 0xff;

        r = Math.max((int) (r * factor), 0);
        g = Math.max((int) (g * factor), 0);
        b = Math.max((int) (b * factor), 0);

        a &= 0xff;
        r &= 0xff;
        g &= 0xff;
        b &= 0xff;
        return a << 24 | r << 16 | g << 8 | b << 0;
    }

    /**
     * Returns the height value to be used in the graph based on the value to be displayed and the
     * height factor provided.
     * @param heightFactor the height factor object used to determine the relation between graph
     *                     values and the pixels to be drawn
     * @param value the graph value to get the height for
     * @return the height for the value
     */
    private float getBarHeight(HeightFactor heightFactor, float value) {
        // In the example above, 25 gives 14.29 * 21 = 300 px plus zeroHeight, so the tallest bar
        // reaches zeroHeight above the axis top.
        return heightFactor.factor * (value - heightFactor.min + heightFactor.margin) + zeroHeight;
    }

    /**
     * Wrapper class which allows to access to the factor used to calculate the pixels used to display
     * the bar children of the graph in the view, and user-viewable and non-usable (for bars) minimum
     * and maximum values.
     */
    private class HeightFactor {
        private float factor;
        private float min;
        private float max;
        private float margin;

        private HeightFactor(float factor, float min, float max, float margin) {
            this.factor = factor;
            this.min = min;
            this.max = max;
            this.margin = margin;
        }
    }

    public void setModel(List<GraphBar> model) {
        // The list reference is stored as given and must not be null, because onDraw calls size()
        // on it.
        this.model = model;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // The text setters do not invalidate, so changes appear on the next redraw.
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }

    public void setTextTypeface(Typeface textTypeface) {
        this.textTypeface = textTypeface;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
