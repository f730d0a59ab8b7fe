/*
 * Infers whether the soft keyboard is showing by comparing the height the parent proposes with the
 * current laid-out height on each measure pass. A smaller proposal counts as the keyboard being
 * shown and a larger one as hidden. The optional listener is told before the normal measure runs.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velreza.handyman.sync.LoggerUTL;

public class KeyboardListenerLinearLayout extends LinearLayout {

	private KeyboardListener keyboardListener;

	public KeyboardListenerLinearLayout(Context context) {
		super(context);
	}

	public KeyboardListenerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();
		// A height of zero means no layout has happened yet, so the first measure pass reports
		// nothing. Equal heights and changes in width are ignored.
		if (actualHeight != 0 && actualHeight != proposedHeight) {
			if (actualHeight > proposedHeight) {
				LoggerUTL.d(getClass(), "Keyboard is shown");
				if (keyboardListener != null) {
					keyboardListener.onKeyboardShown();
				}
			} else {
				LoggerUTL.d(getClass(), "Keyboard is hidden");
				if (keyboardListener != null) {
					keyboardListener.onKeyboardHidden();
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public KeyboardListener getKeyboardListener() {
		return keyboardListener;
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	/**
	 * Keyboard status change listener
	 *
	 */
	public interface KeyboardListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}
}
