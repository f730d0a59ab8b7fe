/*
 * Draws a text button as a filled polygon with a layered border, an optional pointed left end and
 * an optional bitmap icon on the left or right of the text, and resizes itself to fit that content
 * while drawing. The constructors set up three Paint objects and then call init, which reads XML
 * attributes and applies the padding that onDraw later adds into its size sums. onDraw measures
 * text and icon, grows the view if needed, centers the content with a canvas translation, then
 * calls drawBackground, drawText and drawIcon in that order; each undoes any translation it
 * applies. Pressed state, read from the drawable state, picks the colors and a shaded icon,
 * checked state is merged into the drawable state, and clicks pass through a velocity controller
 * before reaching the listener.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.ResourceUTL;

public class ButtonView extends TextView implements Checkable {
    
    /**
     * Values for type: only TYPE_ARROW makes getArrowWidth return arrowWidth, so any other value
     * is laid out and drawn with no arrow.
     */
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_ARROW = 1;
    protected int type = TYPE_PLAIN;
    
    /**
     * These constants are resolved once, when the class is first loaded, through
     * ResourceUTL.getResources(), so that resource source must be usable before any ButtonView is
     * touched.
     */
    public static final int DEFAULT_BORDER_COLOR = ResourceUTL.getResources().getColor(
            2131296303);
    public static final int DEFAULT_TEXT_COLOR = ResourceUTL.getResources().getColor(2131296308);
    public static final int DEFAULT_DISABLED_TEXT_COLOR = ResourceUTL.getResources().getColor(
            2131296309);
    public static final int DEFAULT_PRESSED_TEXT_COLOR = ResourceUTL.getResources().getColor(
            2131296307);
    public static final int DEFAULT_MINIMUM_WIDTH = ResourceUTL.getResources().getDimensionPixelSize(
            2131230740);
    /**
     * Non-empty text narrower than this is widened to it in onDraw; unlike the other defaults it
     * has no per-instance field or attribute.
     */
    public static final int DEFAULT_TEXT_MINIMUM_WIDTH = ResourceUTL.getResources().getDimensionPixelSize(
            2131230866);
    public static final int DEFAULT_ARROW_WIDTH = ResourceUTL.getResources().getDimensionPixelSize(
            2131230733);
    public static final int DEFAULT_BORDER_WIDTH = ResourceUTL.getResources().getDimensionPixelSize(
            2131230734);
    public static final int DEFAULT_PATH_RADIUS = ResourceUTL.getResources().getDimensionPixelSize(
            2131230741);
    public static final int DEFAULT_ICON_PADDING = ResourceUTL.getResources().getDimensionPixelSize(
            2131230735);
    public static final int DEFAULT_VERTICAL_TEXT_PADDING = ResourceUTL.getResources().getDimensionPixelSize(
            2131230744);
    public static final int DEFAULT_HORIZONTAL_TEXT_PADDING = ResourceUTL.getResources().getDimensionPixelSize(
            2131230743);
    
    /**
     * Set by setText and cleared by onDraw, so the first draw after a text change sets the width
     * to the content width even if that is smaller than the current width.
     */
    private boolean sizeChanged;
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int pressedTextColor = DEFAULT_PRESSED_TEXT_COLOR;
    private int minimumWidthButtonView = DEFAULT_MINIMUM_WIDTH;
    private int arrowWidth = DEFAULT_ARROW_WIDTH;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private int pathRadius = DEFAULT_PATH_RADIUS;
    private int iconPadding = DEFAULT_ICON_PADDING;
    /**
     * Both stay 0 when no attributes are given, so a button built in code gets zero padding from
     * init; the DEFAULT_* paddings only apply through the XML path.
     */
    private int verticalPadding;
    private int horizontalPadding;
    private boolean showBackground = true;
    private boolean iconFromTheLeft = true;
    /**
     * Initialised with the other fields, which runs after the TextView constructor has returned,
     * so getResources() is available here.
     */
    private int pressedBackgroundColor = getDefaultPressedGradientColor();
    
    private Bitmap icon;
    
    /**
     * Separate from the View's enabled flag: it chooses the inner border and background colors,
     * while drawIcon uses isEnabled() instead.
     */
    private boolean enabledMode = true;
    
    private Paint buttonPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint textPaint = new Paint();
    
    private ViewClickVelocityController clickController = new ViewClickVelocityController();
    
    /**
     * All three constructors repeat the same Paint setup; the text paint's CENTER alignment makes
     * the x passed to drawText the middle of the text, not its left edge.
     */
    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonPaint.setDither(true);
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setAntiAlias(true);
        
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        init(attrs);
    }
    
    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        buttonPaint.setDither(true);
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setAntiAlias(true);
        
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        init(attrs);
    }
    
    public ButtonView(Context context) {
        super(context);
        
        buttonPaint.setDither(true);
        buttonPaint.setStyle(Paint.Style.FILL);
        buttonPaint.setAntiAlias(true);
        
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        
        textPaint.setDither(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        init(null);
    }
    
    /**
     * Attributes are read by their index in R.styleable.ButtonView, so these numbers must follow
     * that styleable's declaration order; the TypedArray is recycled once the values are copied.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonView);
            type = attributes.getInteger(14, TYPE_PLAIN);
            borderColor = attributes.getColor(7, DEFAULT_BORDER_COLOR);
            textColor = attributes.getColor(10, DEFAULT_TEXT_COLOR);
            pressedTextColor = attributes.getColor(11, DEFAULT_PRESSED_TEXT_COLOR);
            minimumWidthButtonView = attributes.getDimensionPixelSize(1,
                    DEFAULT_MINIMUM_WIDTH);
            arrowWidth = attributes.getDimensionPixelSize(0, DEFAULT_ARROW_WIDTH);
            borderWidth = attributes.getDimensionPixelSize(6, DEFAULT_BORDER_WIDTH);
            pathRadius = attributes.getDimensionPixelSize(2, DEFAULT_PATH_RADIUS);
            iconPadding = attributes.getDimensionPixelSize(3, DEFAULT_ICON_PADDING);
            showBackground = attributes.getBoolean(12, true);
            iconFromTheLeft = attributes.getBoolean(13, true);
            verticalPadding = attributes.getDimensionPixelSize(5,
                    DEFAULT_VERTICAL_TEXT_PADDING);
            horizontalPadding = attributes.getDimensionPixelSize(4,
                    DEFAULT_HORIZONTAL_TEXT_PADDING);
            // A missing attribute yields 0, which makes setIcon clear the icon and invalidate.
            int iconImage = attributes.getResourceId(15, 0);
            setIcon(iconImage);
            attributes.recycle();
        }
        // Runs even without attributes, so the padding getters that onDraw uses always match these
        // fields.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(this.getTextSize());
        // Empty text measures 0 and is left at 0, so an icon-only button is not widened; for
        // example 30 px of text with a 48 px minimum counts as 48.
        float textWidth = getTextWidth(textPaint);
        if (textWidth > 0 && textWidth < DEFAULT_TEXT_MINIMUM_WIDTH) {
            textWidth = DEFAULT_TEXT_MINIMUM_WIDTH;
        }
        // Example: no arrow, 48 text, border 2 (4 for both sides), icon 24, icon padding 8 and
        // side paddings 10 and 10 give 48+4+24+8+20 = 104.
        float contentWidth = getArrowWidth() + textWidth + borderWidth * 2 + getIconWidth() + getPaddingForIcon()
                + getPaddingLeft() + getPaddingRight();
        // Height is the larger of the padded, bordered text box and the icon height, then floored
        // and raised by 1, so 37.4 becomes 38.
        float contentHeight = Math.max(getTextHeight(textPaint) + getPaddingTop() + getPaddingBottom() + borderWidth
                * 2, getIconHeight());
        contentHeight = (float) Math.floor(contentHeight) + 1;
        // The width only grows unless sizeChanged is set; setWidth on a TextView requests a new
        // layout, so the view is drawn again at the new size.
        if ((int) contentWidth > getWidth() || sizeChanged) {
            sizeChanged = false;
            setWidth((int) contentWidth);
        }
        if ((int) contentHeight > getHeight()) {
            setHeight((int) contentHeight);
        }
        // When the view is wider than the content, the body keeps the content width and
        // xTranslation centers it: with width 200, content 104 and no arrow, buttonWidth is 104
        // and xTranslation is 48.
        float buttonWidth = Math.min(getWidth() - getArrowWidth(), contentWidth);
        float buttonHeight = contentHeight;
        
        float xTranslation = (getWidth() - buttonWidth - getArrowWidth()) / 2;
        float yTranslation = (getHeight() - buttonHeight) / 2;
        
        canvas.translate(xTranslation, yTranslation);
        
        drawBackground(canvas, getArrowWidth(), buttonWidth, buttonHeight);
        float textX;
        if (iconFromTheLeft) {
            // Text is centered in the space right of the icon and its padding: arrow 0, icon 24,
            // padding 8, buttonWidth 104 and border 2 give 32 + 72/2 - 2 = 66.
            textX = getArrowWidth() + getIconWidth() + getPaddingForIcon() + (buttonWidth - getIconWidth()
                    - getPaddingForIcon()) / 2 - borderWidth;
        } else {
            // With the icon on the right the text is centered in the space to its left; the same
            // numbers give 72/2 - 2 = 34.
            textX = getArrowWidth() + (buttonWidth - getIconWidth() - getPaddingForIcon()) / 2 - borderWidth;
        }
        // textY is a baseline: the text height from getTextHeight plus top padding plus 2 px.
        float textY = getTextHeight(textPaint) + getPaddingTop() + 2;
        
        drawText(canvas, textX, textY);
        
        //icon placement
        float iconX;
        if (iconFromTheLeft) {
            iconX = getArrowWidth() + getPaddingLeft();
        } else {
            // Same numbers as above place the icon at 104 - 24 - 8 - 2 = 70.
            iconX = getArrowWidth() + buttonWidth - getIconWidth() - getPaddingForIcon() - borderWidth;
        }
        // Centered vertically within the button body height, not within the whole view.
        float iconY = (buttonHeight - getIconHeight()) / 2; 
        
        drawIcon(canvas, iconX, iconY);
        
        // reset canvas translation
        canvas.translate(-xTranslation, -yTranslation);
    }
    
    /**
     * Draws three nested shapes: the outer shape in borderColor, an inner border shape shrunk by
     * borderWidth and offset by half of it, then the body shrunk by twice borderWidth and offset
     * by borderWidth. With showBackground false nothing is drawn here, but text and icon still
     * are.
     */
    protected void drawBackground(Canvas canvas, float arrowWidth, float width, float height) {
        // draw background
        if (showBackground) {
            borderPaint.setColor(borderColor);
            Path borderPath = getShapedPath(arrowWidth, width, height);
            canvas.drawPath(borderPath, borderPaint);
            
            int innerBorderColor = getResources().getColor(
                    enabledMode ? 2131296304 : 2131296305);
            borderPaint.setColor(innerBorderColor);
            Path borderPath2 = getShapedPath(arrowWidth, width - borderWidth, height - borderWidth);
            // borderWidth / 2 is integer division, so a 3 px border offsets by 1 and the matching
            // -3 / 2 also yields -1, which keeps the translate pair balanced.
            canvas.translate(borderWidth / 2, borderWidth / 2);
            canvas.drawPath(borderPath2, borderPaint);
            canvas.translate(-borderWidth / 2, -borderWidth / 2);
            
            Path buttonPath = getShapedPath(arrowWidth, width - borderWidth * 2, height - borderWidth * 2);
            canvas.translate(borderWidth, borderWidth);
            
            buttonPaint.setColor(getBackgroundColor());
            canvas.drawPath(buttonPath, buttonPaint);
            
            canvas.translate(-borderWidth, -borderWidth);
        }
    }
    
    protected void drawText(Canvas canvas, float textX, float textY) {
        // draw text
        textPaint.setColor(getTextColorForState());
        // Uses getTextColorForState rather than TextView's own text colors, which setTextColor in
        // this class does not update.
        canvas.drawText(getText().toString(), textX, textY, textPaint);
    }
    
    protected void drawIcon(Canvas canvas, float iconX, float iconY) {
        // draw icon
        if (icon != null) {
            canvas.translate(iconX, iconY);
            if (isEnabled()) {
                // The check uses the View's enabled flag; pressed draws the one-argument shaded
                // copy, and disabled uses the two-argument form with Integer.MIN_VALUE. The
                // identity Matrix draws the bitmap at its own pixel size at the translated origin.
                canvas.drawBitmap(isPressed() ? ModelViewUTL.getShadedBitmap(icon) : icon, new Matrix(), new Paint());
            } else {
                canvas.drawBitmap(ModelViewUTL.getShadedBitmap(icon, Integer.MIN_VALUE), new Matrix(), new Paint());
            }
            canvas.translate(-iconX, -iconY);
        }
    }
    
    protected float getArrowWidth() {
        return type == TYPE_ARROW ? arrowWidth : 0;
    }
    
    /**
     * The gap is only counted when both an icon and non-empty text exist, so an icon-only button
     * has no padding beside its icon.
     */
    protected float getPaddingForIcon() {
        return icon != null && getText().length() != 0 ? iconPadding : 0;
    }
    
    protected float getIconWidth() {
        return icon == null ? 0 : icon.getWidth();
    }
    
    protected float getIconHeight() {
        return icon == null ? 0 : icon.getHeight();
    }
    
    /**
     * Font metrics top is negative and bottom positive, so top -20 and bottom 5 give 15; this
     * value feeds both the height sum and the baseline in onDraw.
     */
    protected float getTextHeight(Paint textPaint) {
        return -(textPaint.getFontMetrics().top + textPaint.getFontMetrics().bottom);
    }
    
    /**
     * Sums the advance widths of every character; empty text gives an empty array and a width of
     * 0.
     */
    protected float getTextWidth(Paint textPaint) {
        float[] widths = new float[getText().length()];
        textPaint.getTextWidths(getText().toString(), widths);
        float resultWidth = 0f;
        for (float width : widths) {
            resultWidth += width;
        }
        return resultWidth;
    }
    
    /**
     * With arrowWidth 10, width 100 and height 40 the points are (0,20), (10,0), (110,0),
     * (110,40), (10,40); with arrowWidth 0 the left point lies on the left edge and the shape is a
     * rectangle.
     */
    protected Path getShapedPath(float arrowWidth, float width, float height) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, height / 2);
        path.lineTo(arrowWidth, 0);
        path.lineTo(arrowWidth + width, 0);
        path.lineTo(arrowWidth + width, height);
        path.lineTo(arrowWidth, height);
        path.lineTo(0, height / 2);
        
        return path;
    }
    
    /**
     * Reads the pressed flag from the drawable state array, so pressed colors and icon follow the
     * same state that state-based drawables use.
     */
    @Override
    public boolean isPressed() {
        for (int state : getDrawableState()) {
            if (android.R.attr.state_pressed == state) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Pressed wins over enabledMode; only when not pressed does enabledMode pick the normal or
     * disabled color.
     */
    protected int getBackgroundColor() {
        return isPressed() ? pressedBackgroundColor : enabledMode ? getDefaultGradientColor() : getDefaultDisabledGradientColor();
    }
    
    protected int getTextColorForState() {
        return isPressed() ? pressedTextColor : textColor;
    }
    
    protected Bitmap getIcon() {
        // Returns the shaded copy while pressed, matching what drawIcon draws for an enabled
        // button.
        return icon == null ? null : isPressed() ? ModelViewUTL.getShadedBitmap(icon) : icon;
    }
    
    /**
     * Set Icon from bitmap image {@link Bitmap} as attributes of icon
     * 
     * @param image
     *            - bitmap image as an Icon
     */
    public void setIcon(Bitmap image) {
        // Unlike the resource overload this does not invalidate, so the new icon appears on the
        // next redraw.
        icon = image;
    }
    
    /**
     * Set Icon from an image resource, or remove it if the resource id is 0
     * 
     * @param imageResourceId
     *            - resource of bitmap image as an Icon
     */
    public void setIcon(int imageResourceId) {
        if (imageResourceId != 0) {
            icon = BitmapFactory.decodeResource(getResources(), imageResourceId);
        } else {
            icon = null;
        }
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero measured width is left as it is; any smaller positive width is raised to
        // minimumWidthButtonView, keeping the measured height.
        if (getMeasuredWidth() > 0 && getMeasuredWidth() < minimumWidthButtonView) {
            setMeasuredDimension(minimumWidthButtonView, getMeasuredHeight());
        }
    }
    
    public int getDefaultGradientColor() {
        return getResources().getColor(2131296301);
    }
    
    public int getDefaultPressedGradientColor() {
        return getResources().getColor(2131296430);
    }
    
    public int getDefaultDisabledGradientColor() {
        return getResources().getColor(2131296302);
    }
    
    protected float[] getGradientValues() {
        return new float[] { 0f, 0.5f, 0.5f, 1.0f };
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Set before the call so the next onDraw resets the width to the new content width.
        sizeChanged = true;
        super.setText(text, type);
    }
    
    public int getType() {
        return type;
    }
    
    /**
     * The setters from here to setEnabledMode only store the value, with no invalidate or layout
     * request, so changes show on the next draw.
     */
    public void setType(int type) {
        this.type = type;
    }
    
    public int getBorderColor() {
        return borderColor;
    }
    
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }
    
    public int getTextColor() {
        return textColor;
    }
    
    /**
     * Does not call the TextView version; only the color used by drawText changes.
     */
    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    
    public int getPressedTextColor() {
        return pressedTextColor;
    }
    
    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }
    
    public int getBorderWidth() {
        return borderWidth;
    }
    
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
    
    public int getPathRadius() {
        return pathRadius;
    }
    
    public void setPathRadius(int pathRadius) {
        this.pathRadius = pathRadius;
    }
    
    public int getIconPadding() {
        return iconPadding;
    }
    
    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
    }
    
    public boolean isShowBackground() {
        return showBackground;
    }
    
    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }
    
    public boolean isIconFromTheLeft() {
        return iconFromTheLeft;
    }
    
    public void setIconFromTheLeft(boolean iconFromTheLeft) {
        this.iconFromTheLeft = iconFromTheLeft;
    }
    
    private boolean checked;
    
    @Override
    public void setChecked(boolean checked) {
        // Refreshes the drawable state only when the value actually changes, so repeated calls
        // with the same value do no work.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }
    
    @Override
    public boolean isChecked() {
        return checked;
    }
    
    @Override
    public void toggle() {
        setChecked(!checked);
    }
    
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked fits when merged; without it the merge could
        // run past the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
    
    public void setPressedBackgroundColor(int pressedBackgroundColor) {
        this.pressedBackgroundColor = pressedBackgroundColor;
    }
    
    public void setEnabledMode(boolean enabledMode) {
        this.enabledMode = enabledMode;
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Every listener is wrapped, null included, so the view still receives clicks and a null
        // listener only produces a logged warning.
        super.setOnClickListener(new OneClickListenerWrapper(l));
    }
    
    private class OneClickListenerWrapper implements OnClickListener {
        
        private OneClickListenerWrapper(OnClickListener listener) {
            clickListener = listener;
        }
        
        private OnClickListener clickListener;
        
        @Override
        public void onClick(View v) {
            // Whether a click goes through is decided by ViewClickVelocityController; rejected
            // clicks are dropped silently.
            if (clickController.needToHandleClick()) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                } else {
                    LoggerUTL.w(getClass(), "Click listener is empty");
                }
            }
        }
        
    }
}
