/*
 * Radio button that draws an extra icon between its button drawable and its text, and an optional
 * value text below the main text. Room for the icon comes from a wider left padding, and the empty
 * recomputePadding keeps that padding in place. onMeasure enlarges the view for the value text,
 * and onDraw places both extras from the current padding and gravity.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

public class RadioButtonWithIcon extends RadioButton {

    private String valueText;

    private Drawable button;

    private Drawable icon;

    public RadioButtonWithIcon(Context context) {
        super(context);
    }

    public RadioButtonWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonWithIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        // The drawable is kept so onDraw can place the icon right after the button.
        super.setButtonDrawable(drawable);
        button = drawable;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every call adds the icon width and a fixed dimension to the given left padding; setIcon
        // subtracts getIconWidth first, onMeasure both.
        super.setPadding(left + getIconWidth() + (int) getResources().getDimension(2131230895),
                top, right, bottom);
    }

    @Override
    protected void recomputePadding() {
        // it's to avoid padding reset (constructors, changing button drawable)
        // DONT DELETE!!!
    }

    private int getIconWidth() {
        // A missing icon counts as zero width, so the padding arithmetic works before any icon is
        // set.
        return icon != null ? icon.getIntrinsicWidth() : 0;
    }

    public void setIcon(int resourceId) {
        setIcon(getResources().getDrawable(resourceId));
    }

    public void setIcon(Drawable icon) {
        // The current icon width is taken off before the icon is replaced, so setPadding adds the
        // new icon's width in its place.
        int leftPadding = getPaddingLeft() - getIconWidth();
        this.icon = icon;
        setPadding(leftPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (icon != null) {
            int iconY = 0;
            int gravityVertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int iHeight = icon.getIntrinsicHeight();
            int iWidth = icon.getIntrinsicWidth();
            int buttonWidth = button != null ? button.getIntrinsicWidth() : 0;

            // Centers the icon in the space the left padding leaves after the button. With padding
            // 80, button 32 and icon 24, the offset is (80 - 32 - 24) / 2 = 12, so the icon spans
            // x 44 to 68; a negative result is clamped to zero.
            int iAdditionalPadding = (getPaddingLeft() - buttonWidth - iWidth) / 2;
            if (iAdditionalPadding <= 0) {
                iAdditionalPadding = 0;
            }

            // Only center and bottom vertical gravity move the icon; any other value keeps it at
            // the top.
            switch (gravityVertical) {
                case Gravity.CENTER_VERTICAL:
                    iconY = (getHeight() - iHeight) / 2;
                    break;
                case Gravity.BOTTOM:
                    iconY = getHeight() - iHeight;
                    break;
            }

            icon.setBounds(buttonWidth + iAdditionalPadding, iconY,
                    buttonWidth + iAdditionalPadding + icon.getIntrinsicWidth(), iconY + iHeight);
            icon.draw(canvas);
        }

        if (valueText != null) {
            // The value text is wrapped to the width between the paddings and drawn with its last
            // line at the bottom padding. The second translate undoes the first.
            StaticLayout valueLayout = getTextLayout(valueText, getWidth() - getPaddingLeft() - getPaddingRight());
            canvas.translate(getPaddingLeft(), getHeight() - getPaddingBottom() - getTextHeight(valueLayout));
            valueLayout.draw(canvas);
            canvas.translate(-getPaddingLeft(), getPaddingBottom() + getTextHeight(valueLayout) - getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (valueText != null) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // The width is the value text's own width, capped at what the measure spec leaves
            // after the compound paddings.
            int width = Math.min((int) (getPaint().measureText(valueText)), widthSize - getCompoundPaddingLeft()
                    - getCompoundPaddingRight());
            StaticLayout valueLayout = getTextLayout(valueText, width);
            int height = getTextHeight(valueLayout);

            // Left padding goes back through setPadding, so the icon width and the fixed dimension
            // are subtracted to avoid adding them twice; the top padding becomes minus the value
            // text height while the measured height grows by that height.
            setPadding(getPaddingLeft() - getIconWidth() - (int) getResources().getDimension(2131230895),
                    -height, getPaddingRight(), getPaddingBottom());

            setMeasuredDimension(getCompoundPaddingLeft() + width + getCompoundPaddingRight(),
                    (getMeasuredHeight() + height));
        }
    }

    private int getTextHeight(StaticLayout textLayout) {
        // Each line counts one full font height (bottom minus top) from the view's paint; two
        // lines with top -28 and bottom 7 give 70.
        return (int) (textLayout.getLineCount() * (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top));
    }

    private StaticLayout getTextLayout(String text, int width) {
        Layout.Alignment alignment;
        // Only CENTER_HORIZONTAL and RIGHT after masking change the alignment; any other
        // horizontal gravity, left included, gives normal alignment.
        switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case Gravity.RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        TextPaint textPaint = new TextPaint();
        // A copy of the view's paint with the typeface style reset to normal, so the value text is
        // not bold or italic even when the main text is.
        textPaint.set(getPaint());
        textPaint.setTypeface(Typeface.create(getPaint().getTypeface(), Typeface.NORMAL));
        return new StaticLayout(text, 0, text.length(), textPaint,
                width, alignment, 1.f, 0.f, false);
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        // A new or null value changes the measured size, so layout is requested as well as a
        // redraw. Null removes the value text.
        this.valueText = valueText;
        requestLayout();
        invalidate();
    }

}
