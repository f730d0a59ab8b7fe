/*
 * Shows a bar chart inside a form field by wrapping a GraphView found in its layout.
 * initializeView looks the chart up by id, initAttributes copies text color, size and style from
 * the GraphFieldView styleable onto it, and updateView hands the model's bars to the chart.
 * Because initAttributes writes to graphView, it depends on initializeView having assigned it
 * first.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.GraphFieldModel;
import com.velreza.handyman.utl.ModelViewUTL;

/**
 * Custom view object to display a form field with a bar chart.
 */

public class GraphFieldView<T extends GraphFieldModel> extends AFieldView<Object, T> {

    /**
     * Chart child looked up in initializeView; it stays null until that runs.
     */
    private GraphView graphView;

    public GraphFieldView(Context context) {
        super(context);
    }

    public GraphFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @see AFieldView
     */
    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);

        // Attribute indexes: 0 text color, 1 text size, 2 text style
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GraphFieldView);

        // Text color falls back in three steps: a color state list, then a plain color with -1
        // meaning absent, then DEFAULT_TEXT_COLOR, so textColor is non-null after this block.
        ColorStateList textColor = ta.getColorStateList(0);
        if (textColor == null) {
            int defaultColor = ta.getColor(0, -1);
            if (defaultColor != -1) {
                // A list with no state sets and a single color, so its default color is that
                // color.
                textColor = new ColorStateList(new int[0][], new int[] { defaultColor });
            }
        }
        if (textColor == null) {
            textColor = DEFAULT_TEXT_COLOR;
        }
        // Only the default color reaches the chart, because GraphView takes one int and any
        // state-specific colors are dropped.
        int textColorValue = textColor.getDefaultColor();
        int textSize = ta.getDimensionPixelSize(1, DEFAULT_TEXT_SIZE);
        int textStyle = ta.getInteger(2, 0);
        textStyle = ModelViewUTL.getStyle(textStyle);
        Typeface typeface = Typeface.defaultFromStyle(textStyle);

        graphView.setTextColor(textColorValue);
        // With COMPLEX_UNIT_PX applyDimension returns the size unchanged, so 24 px is passed on as
        // 24.0f.
        graphView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize,
                getResources().getDisplayMetrics()));
        graphView.setTextTypeface(typeface);

        ta.recycle();
    }

    /**
     * Updates the view with the model information.
     */
    @Override
    public void updateView() {
        super.updateView();

        if (fieldModel != null) {
            // setModel stores the list and invalidates the chart so it redraws; with no model the
            // chart keeps whatever bars it had.
            graphView.setModel(((GraphFieldModel) fieldModel).getBars());
        }
    }

    /**
     * @see AFieldView
     */
    @Override
    protected void initializeView(Context context, AttributeSet attrs) {
        super.initializeView(context, attrs);

        // initAttributes and updateView both use graphView, so this lookup must come before them.
        graphView = (GraphView) findViewById(R.id.field_graph);
    }

    /**
     * @see AFieldView
     */
    @Override
    public AFieldModel.FieldModelType getModelType() {
        return AFieldModel.FieldModelType.GRAPH;
    }

    /**
     * Returns the layout identifier to be used for the model view
     * @see AFieldView
     */
    @Override
    protected int getLayoutId() {
        return 2130903334;
    }
}
