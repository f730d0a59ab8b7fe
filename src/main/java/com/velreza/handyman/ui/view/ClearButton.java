/*
 * Adds a tappable clear icon to a text field that it reaches only through the nested TextField
 * interface. The host passes in drawing, touch and text-change events. onDraw paints the icon at
 * the right edge while the field is enabled and not blank, and onTouchEvent shows a pressed look
 * and clears the text when the touch is released over the icon. The text-watcher wrapper reserves
 * right-side padding as the text turns non-blank (plus matching left padding for centred text) and
 * gives it back when the text turns blank. While that space is reserved the hint is saved and
 * hidden, and it is restored when the space is removed.
 */
package com.velreza.handyman.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.R;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

import java.util.LinkedList;
import java.util.List;

public class ClearButton {
    
    private TextField textField;
    
    /**
     * The caller must register this on the host field through getTextChangedListener, since
     * padding follows edits only through it. Watchers added with addTextChangedListener are called
     * after its own bookkeeping, in the order they were added.
     */
    private TextWatcherWrapper textWatcher = new TextWatcherWrapper(); 
    
    /**
     * Decoded only when showClearButton turns true and recycled when it turns false, so it is null
     * whenever the button is off.
     */
    private Bitmap clearButton;
    /**
     * Extra pixels added to the icon size when reserving space; getClearButtonRect also uses it as
     * the icon's inset from the right edge.
     */
    private int padding;
    /**
     * Hint saved by addPadding while the button space is reserved, and restored by removePadding.
     */
    private String hint;
    
    private boolean showClearButton;
    /**
     * Records whether the field's padding currently includes the button space, so that space is
     * added or taken away only once per cycle.
     */
    private volatile boolean clearButtonPaddingAdded;
    /**
     * True while a touch that began inside the icon is held; drawClearButton then paints a shaded
     * copy of the bitmap.
     */
    private volatile boolean clearButtonPressed;
    
    public ClearButton(TextField textField) {
        this.textField = textField;
    }
    
    public boolean isShowClearButton() {
        return showClearButton;
    }
    
    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
    
    /**
     * Enable/Disable clear button
     */
    public void setShowClearButton(boolean show) {
        // Acting only on a real change means the bitmap is never decoded twice or recycled while
        // it is null.
        if (showClearButton != show) {
            showClearButton = show;
            if (show)
                clearButton = BitmapFactory.decodeResource(HandymanApplication.getContext().getResources(), 
                        R.drawable.ic_clear);
            else {
                clearButton.recycle();
                clearButton = null;
            }
            // Padding and redraw follow the new state, so turning the button off also takes back
            // any space reserved earlier.
            updatePadding();
            textField.invalidate();
        }
    }
    
    /**
     * Add/Remove padding if necessary
     */
    public void updatePadding() {
        // Space is added only when the button is on, the field is enabled and the text is not
        // blank. Blank text with the button on leaves the padding as it is, because removal on
        // blank text happens in afterTextChanged.
        if (!showClearButton || !textField.isEnabled()) {
            if (clearButtonPaddingAdded)
                removePadding();
        } else if (!clearButtonPaddingAdded && !StringUTL.isBlank(textField.getText()))
            addPadding();
    }
    
    /**
     * Add space to the text field to display clear button
     */
    public void addPadding() {
        if (showClearButton && textField.isEnabled() && !clearButtonPaddingAdded) {
            // The icon is a square as tall as the text line, so the reserved width is that height
            // plus padding; e.g. a 40 px line with padding 8 reserves 48 px.
            int buttonSize = getClearButtonSize() + padding;
            
            // For horizontally centred text the same width is also added on the left, so the text
            // stays centred between the two insets.
            int leftImagePadding = (textField.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL 
                    ? buttonSize : 0;
                    
            textField.setPaddingToField(
                    textField.getPaddingLeft() + leftImagePadding,
                    textField.getPaddingTop(), 
                    textField.getPaddingRight() + buttonSize, 
                    textField.getPaddingBottom());
            clearButtonPaddingAdded = true;
            // The current hint is saved, then cleared while the space stays reserved.
            hint = textField.getHint() != null ? textField.getHint().toString() : null;
            textField.setHint(null);
        }
    }
    
    /**
     * Remove previously added padding
     */
    public void removePadding() {
        if (clearButtonPaddingAdded) {
            // This subtracts the text height plus padding, which matches what addPadding added
            // only while the font and padding are unchanged.
            int buttonSize = (int)getTextHeight(textField.getPaint()) + padding;
            
            int leftImagePadding = (textField.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL 
                    ? buttonSize : 0;
                    
            textField.setPaddingToField(
                    textField.getPaddingLeft() - leftImagePadding,
                    textField.getPaddingTop(), 
                    textField.getPaddingRight() - buttonSize, 
                    textField.getPaddingBottom());
            clearButtonPaddingAdded = false;
            // The saved hint is put back only if no other hint was set in the meantime.
            if (StringUTL.isBlank(textField.getHint()))
                textField.setHint(hint);
        }
    }
    
    /**
     * Draw clear button
     */
    protected void onDraw(Canvas canvas) {
        // Uses the same conditions as padding, so nothing is drawn for a disabled field or for
        // blank text.
        if (showClearButton && textField.isEnabled() && !StringUTL.isBlank(textField.getText())) {
            Rect rt = getClearButtonRect();
            drawClearButton(canvas, rt);
        }
    }
    
    /**
     * Return height of the text (same as clear button image size)
     */
    private int getClearButtonSize() {
        // Returns 0 when the button is off or the field is disabled.
        return showClearButton && textField.isEnabled() ? (int)getTextHeight(textField.getPaint()) : 0;
    }
    
    /**
     * Get text size
     */
    protected float getTextHeight(Paint paint) {
        // FontMetrics.top is negative and bottom is positive, so negating their difference gives
        // the full line height; e.g. top -30 and bottom 8 give 38.
        return -(paint.getFontMetrics().top - paint.getFontMetrics().bottom);
    }
    
    /**
     * Get position of clear button in the field
     */
    private Rect getClearButtonRect() {
        // The rectangle spans the whole field height. Its left edge sits buttonSize plus padding
        // in from the view's right edge, and it does not include the scroll offset.
        int buttonSize = getClearButtonSize();
        return new Rect(
                textField.getWidth() - padding - buttonSize, 0,
                textField.getWidth() - textField.getPaddingRight() + buttonSize,
                textField.getHeight());
    }
    
    /**
     * Draw clear button into the edit box
     */
    private void drawClearButton(Canvas canvas, Rect rect) {
        if (clearButton != null) {
            // Centres the icon horizontally in the rectangle and adds the field's horizontal
            // scroll, so the icon stays at the visible right edge while the text scrolls.
            float clearButtonStartX = rect.left + textField.getScrollX() + ((rect.right - rect.left) - clearButton.getWidth()) / 2;
            float clearButtonStartY;
            
            int diff = (rect.bottom - rect.top) - clearButton.getHeight();
            
            float scale;
            // If the rectangle is less than 4 px taller than the bitmap, the icon is scaled to
            // keep a 2 px margin above and below; e.g. a 40 px rectangle and a 48 px bitmap give
            // 36/48 = 0.75. Otherwise the icon is centred vertically at its natural size.
            if (diff < 4) {
                clearButtonStartY = rect.top + 2F;
                scale = ((rect.bottom - rect.top) - 4F) * 1.0F / clearButton.getHeight();
            } else {
                clearButtonStartY = rect.top + diff * 1.0F / 2;
                scale = 1;
            }
            
            // The canvas is moved to the icon's corner and moved back afterwards, so the host's
            // later drawing is not shifted.
            canvas.translate(clearButtonStartX, clearButtonStartY);
            
            Bitmap bitmap = clearButtonPressed ? ModelViewUTL.getShadedBitmap(clearButton) : clearButton; 
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, new Paint());
            canvas.translate(-clearButtonStartX, -clearButtonStartY);
        }
    }
    
    /**
     * Check whether position of tap is inside clear button rect
     */
    private boolean isClearButtonPressed(float x, float y) {
        Rect btnRect = getClearButtonRect();
        // Points on the edges count as inside. Touch coordinates are compared with the unscrolled
        // rectangle.
        return x >= btnRect.left && x <= btnRect.right && y >= btnRect.top
                && y <= btnRect.bottom;
    }
    
    private void redraw() {
        // A Handler built with no arguments posts to the current thread's looper, so the
        // invalidate runs after the current touch handling returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textField.invalidate();
            }
        });
    }
    
    protected void onClear() {
        // Setting empty text runs the watcher chain when the wrapper is registered, and
        // afterTextChanged then takes back the button space.
        LoggerUTL.d(getClass(), "Clear");
        textField.setText("");
    }
    
    public TextWatcher getTextChangedListener() {
        return textWatcher;
    }
    
    public void addTextChangedListener(TextWatcher watcher) {
        textWatcher.addWatcher(watcher);
    }

    /**
     * Touch listener
     */
    public boolean onTouchEvent(MotionEvent event) {
        // The event is reported as consumed even when the button is off or the field is disabled.
        if (!showClearButton || !textField.isEnabled())
            return true;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (isClearButtonPressed(event.getX(), event.getY())) {
                clearButtonPressed = true;
                redraw();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Release or cancel always ends the pressed look. Whether to clear depends only on the
            // position where the touch ended.
            clearButtonPressed = false;
            redraw();
            if (isClearButtonPressed(event.getX(), event.getY())) {
                // Posted, so the text is cleared after the current touch event has been handled.
                new Handler().post(new Runnable() {
                    public void run() {
                        onClear();
                    }
                });
            }
            break;
        }
        return true;
    }
    
    /**
     * Does its own padding work first in each callback, then forwards the call to every added
     * watcher.
     */
    private class TextWatcherWrapper implements TextWatcher {
        private List<TextWatcher> watchers = new LinkedList<TextWatcher>();
        private boolean updatePadding;
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Notes that the text was blank before this edit, so the first change to non-blank
            // text makes onTextChanged call updatePadding.
            if (StringUTL.isBlank(textField.getText()))
                updatePadding = true;
            for (TextWatcher watcher : watchers)
                watcher.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if (updatePadding) {
                updatePadding = false;
                updatePadding();
            }
            for (TextWatcher watcher : watchers)
                watcher.onTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Once an edit leaves the text blank, the reserved button space is taken back.
            if (StringUTL.isBlank(textField.getText()))
                removePadding();
            for (TextWatcher watcher : watchers)
                watcher.afterTextChanged(s);
        }
        
        private void addWatcher(TextWatcher watcher) {
            watchers.add(watcher);
        }
    }
    
    /**
     * Each getter is read at the moment it is needed, so the host must return its current state
     * every time.
     */
    public static interface TextField {

        public boolean isEnabled();
        public int getWidth();
        public int getHeight();
        public TextPaint getPaint();
        public CharSequence getText();
        public CharSequence getHint();
        public int getGravity();
        
        public int getScrollX();

        public int getPaddingLeft();
        public int getPaddingTop();        
        public int getPaddingRight();
        public int getPaddingBottom();        

        public void setHint(CharSequence text);
        public void setPaddingToField(int left, int top, int right, int bottom);
        public void setText(CharSequence text);
        
        public void invalidate();
        
    }
    
}
