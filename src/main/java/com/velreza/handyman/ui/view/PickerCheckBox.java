package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box of a picker list row. It only shows the checked state: it takes neither focus nor
 * clicks, so a tap goes to the row, whose click listener changes the state.
 */
public class PickerCheckBox extends CheckBox {

	public PickerCheckBox(Context context) {
		super(context);
		init();
	}

	public PickerCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PickerCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		setClickable(false);
	}
}
