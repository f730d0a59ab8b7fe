/*
 * Multi-token autocomplete field with an optional clear button. A ClearButton helper handles the
 * button's drawing, touch handling, padding and text watching. After each change that can move the
 * text area (padding, text size, enabled state, gravity), the override asks the helper to
 * recompute its padding. Watchers added from outside are registered with the helper. A one-shot
 * flag lets callers open the suggestion drop-down even when the text is too short to filter.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;

import com.velreza.handyman.ui.R;

public class MultiAutoCompleteEditText extends MultiAutoCompleteTextView implements ClearButton.TextField {

    private ClearButton clearButton;

    private boolean forceShowDropDown;

    public MultiAutoCompleteEditText(Context context) {
        super(context);
        init(null);
    }

    public MultiAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MultiAutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Reads the first attribute of the EditText styleable as the clear-button switch, defaulting
     * to false. It then registers the helper's own watcher through super, so that watcher skips
     * the redirect in addTextChangedListener.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.EditText);
            setShowClearButton(attributes.getBoolean(0, false));
            attributes.recycle();
        }
        super.addTextChangedListener(getClearButton().getTextChangedListener());
    }

    /**
     * The helper is created on first use rather than in init, so overrides that run from the
     * superclass constructor already get an instance. The field has no initializer, so that
     * instance is kept.
     */
    private ClearButton getClearButton() {
        if (clearButton == null) {
            clearButton = new ClearButton(this);
        }
        return clearButton;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        getClearButton().addTextChangedListener(watcher);
    }

    public boolean isShowClearButton() {
        return getClearButton().isShowClearButton();
    }

    public void setShowClearButton(boolean showClearButton) {
        getClearButton().setShowClearButton(showClearButton);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        getClearButton().updatePadding();
    }

    @Override
    public void setPaddingToField(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        getClearButton().updatePadding();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getClearButton().updatePadding();
    }

    @Override
    public void setGravity(int gravity) {
        // Padding added by the helper is removed before the gravity changes and recomputed after
        // it.
        getClearButton().removePadding();
        super.setGravity(gravity);
        getClearButton().updatePadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getClearButton().onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getClearButton().onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void forceShowDropDown() {
        forceShowDropDown = true;
        super.showDropDown();
    }

    @Override
    public boolean enoughToFilter() {
        boolean result;
        // Set only by forceShowDropDown. It lets exactly one filter check pass regardless of text
        // length and is then cleared.
        if (forceShowDropDown) {
            forceShowDropDown = false;
            result = true;
        } else {
            result = super.enoughToFilter();
        }
        return result;
    }
}
