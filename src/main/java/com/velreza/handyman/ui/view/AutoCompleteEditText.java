/*
 * An autocomplete text field that draws and handles a clear button by passing its draw, touch,
 * padding, gravity, size and enabled changes to a ClearButton helper. The helper owns the text
 * watchers: its own watcher is attached straight to the field, and any watcher added later goes
 * through the helper. Layout changes that could move the button ask the helper to recompute the
 * padding.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.velreza.handyman.ui.R;

public class AutoCompleteEditText extends AutoCompleteTextView implements ClearButton.TextField{
	private ClearButton clearButton;

	public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public AutoCompleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public AutoCompleteEditText(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		if(attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EditText);
			setShowClearButton(a.getBoolean(0, false));
			a.recycle();
		}
		// Goes through super because the override below would send the helper's own watcher back
		// into the helper instead of onto the field.
		super.addTextChangedListener(getClearButton().getTextChangedListener());
	}
	
	/**
	 * Created on first use, so every caller shares one instance and no call order is needed.
	 */
	private ClearButton getClearButton() {
		if(clearButton == null) clearButton = new ClearButton(this);
		return clearButton;
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// Callers' watchers are kept by the helper, not registered on the field directly.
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
		// The helper re-adds room for the button after any outside padding change.
		getClearButton().updatePadding();
	}
	
	@Override
	public void setPaddingToField(int left, int top, int right, int bottom) {
		// Sets padding without calling updatePadding, so the helper can apply its padding here
		// without re-entering itself.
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
		// The helper's padding is taken off before the gravity change and applied again
		// afterwards.
		getClearButton().removePadding(); 
		super.setGravity(gravity);
		getClearButton().updatePadding();
	}
	
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		getClearButton().onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The helper sees every touch, and the field's own handling still runs and decides the
		// result.
		getClearButton().onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	/**
	 * You can use this method to force showing AutoComplete DropDown
	 */
	public void forceShowDropDown() {
		super.showDropDown();
	}
}
