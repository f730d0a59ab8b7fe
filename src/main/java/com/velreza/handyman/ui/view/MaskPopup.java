package com.velreza.handyman.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velreza.handyman.ui.R;

/**
 * Popup laid over a view to disable it: it is filled with the mask colour, covers the view and
 * takes every touch, so nothing below it can be used until it is dismissed.
 */
public class MaskPopup extends PopupWindow {

	public MaskPopup(View maskedView) {
		super(createContent(maskedView), maskedView.getWidth(), maskedView.getHeight());
		setBackgroundDrawable(new ColorDrawable(maskedView.getResources().getColor(R.color.UICoreMask)));
		setFocusable(false);
		setOutsideTouchable(false);
		setTouchable(true);
	}

	private static View createContent(View maskedView) {
		View content = new View(maskedView.getContext());
		// consumes all touches
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return content;
	}

	/**
	 * Shows the mask at the given offset; its height is cut by the y offset so it ends where the
	 * masked view ends.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (parent.getHeight() > y) {
			setHeight(parent.getHeight() - y);
		}
		setWidth(parent.getWidth());
		super.showAtLocation(parent, gravity, x, y);
	}
}
