/*
 * An EditText that reports selection changes to one optional listener and hands its clear button
 * to a ClearButton helper created on first use. In init the helper's own text watcher is
 * registered directly with the superclass, while watchers added by callers go to the helper
 * instead. After each change that can move the text (padding, text size, enabled state, text,
 * gravity) the helper's updatePadding is called. Drawing goes to the helper after the superclass,
 * and touches go to it before the superclass. isRestoration is true only while the superclass
 * restores saved state.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.view.form.AFieldView;

public class SelectionEditText extends EditText implements
		ClearButton.TextField, AFieldView.RestorationListener {

	/**
	 * Set true only for the duration of onRestoreInstanceState, so code that reads isRestoration
	 * can tell restored text changes from user edits.
	 */
	private volatile boolean restoration;
	private OnSelectionChangedListener listener;
	private ClearButton clearButton;

	public interface OnSelectionChangedListener {
		public void selectionChanged(int start, int end);
	}

	@Override
	public boolean isRestoration() {
		return restoration;
	}

	public OnSelectionChangedListener getSelectionListener() {
		return listener;
	}

	public void setSelectionListener(SelectionEditText.OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	public SelectionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public SelectionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SelectionEditText(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Reads the clear-button flag from the attributes, then attaches the helper's watcher; without
	 * attributes the flag keeps the helper's default.
	 */
	private void init(AttributeSet attrs) {

		// read custom attributes
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.EditText);

			// index 0: show clear button flag
			setShowClearButton(a.getBoolean(0, false));
			a.recycle();
		}

		// Goes to super directly, because this class's addTextChangedListener passes watchers to
		// the helper rather than to the view.
		super.addTextChangedListener(getClearButton().getTextChangedListener());

	}

	private ClearButton getClearButton() {
		if (clearButton == null) {
			clearButton = new ClearButton(this);
		}
		return clearButton;
	}

	/**
	 * Caller watchers are kept by the helper, which decides whether and when they see text events.
	 */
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

	/**
	 * Applies padding through the superclass only, skipping the updatePadding call that setPadding
	 * adds, so the helper can set padding without re-entering itself.
	 */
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
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		getClearButton().updatePadding();
	}

	@Override
	public void setGravity(int gravity) {
		// The helper's padding is taken off before the gravity change and applied again after it.
		getClearButton().removePadding();
		super.setGravity(gravity);
		getClearButton().updatePadding();
	}

	/**
	 * The body is empty, so the superclass's own padding recomputation never runs over the padding
	 * managed through the helper.
	 */
	@Override
	protected void recomputePadding() {
		return;
	}

	/**
	 * The listener is notified before the superclass handles the change.
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		if (listener != null) {
			listener.selectionChanged(selStart, selEnd);
		}
		super.onSelectionChanged(selStart, selEnd);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		getClearButton().onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The helper sees every touch first; its result is ignored and the superclass decides what
		// is returned.
		getClearButton().onTouchEvent(event);

		return super.onTouchEvent(event);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		restoration = true;
		super.onRestoreInstanceState(state);
		restoration = false;
	}

	/**
	 * Does nothing while no helper exists; otherwise the old padding is removed before the new
	 * value is stored, then applied again.
	 */
	public void setClearButtonPadding(int clearButtonPadding) {
		if (clearButton != null) {
			clearButton.removePadding();
			clearButton.setPadding(clearButtonPadding);
			clearButton.updatePadding();
		}
	}

	public int getClearButtonPadding() {
		// Returns 0 when no helper has been created.
		return clearButton != null ? clearButton.getPadding() : 0;
	}

}
