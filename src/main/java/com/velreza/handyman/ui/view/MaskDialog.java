/*
 * Covers the screen with a translucent dialog whose mask holder background is built from a target
 * view, and passes a tap on the mask to that view before dismissing. The dialog registers itself
 * as a global layout listener on the target view, so each layout pass reads the view's window
 * position again and resizes the upper and left layout blocks to match. dismiss removes that
 * listener.
 */
package com.velreza.handyman.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.utl.ApiUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.ResourceUTL;

public class MaskDialog extends Dialog implements ViewTreeObserver.OnGlobalLayoutListener {

	private View view; // View to get the exact size of the mask

	public MaskDialog(Context context, View _view) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.view = _view;
		init();
		setCancelable(false);
	}

	public MaskDialog(Context context, View _view, boolean isCancelable) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.view = _view;
		init();
		setCancelable(isCancelable);
	}

	public MaskDialog(Context context, View _view, boolean isCancelable,
			DialogInterface.OnCancelListener onCancelListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.view = _view;
		init();
		setCancelable(isCancelable);
		setOnCancelListener(onCancelListener);
	}

	@Override
	public void dismiss() {
		// If the listener stayed registered, the target view would keep calling onGlobalLayout on
		// a dialog that has already been dismissed.
		ApiUTL.removeLayoutListener(view, this);
		super.dismiss();
	}

	private void init() {
		setContentView(R.layout.mask_panel);
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// It is called once directly so the mask is in place before the first layout callback
		// arrives.
		onGlobalLayout();
		findViewById(R.id.mask_holder).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tap reaches the target view's click handling first, and then the
						// mask closes.
						view.performClick();
						MaskDialog.this.dismiss();
					}
				});
	}

	private void setHeight(int layoutId, int height) {
		ViewGroup layout = (ViewGroup) findViewById(layoutId);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		layoutParams.height = height;
		layout.setLayoutParams(layoutParams);
		layout.invalidate();
	}

	private void setWidth(int layoutId, int width) {
		ViewGroup layout = (ViewGroup) findViewById(layoutId);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		layoutParams.width = width;
		layout.setLayoutParams(layoutParams);
		layout.invalidate();
	}

	@Override
	public void onGlobalLayout() {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		// y is the view's window position minus the top padding given by AppConfigUTL. It becomes
		// the upper block's height, while x becomes the left block's width, so both blocks end
		// where the view begins.
		int y = location[1] - AppConfigUTL.getTopPadding(view);

		setHeight(R.id.upper_relative_layout, y);
		setWidth(R.id.left_relative_layout, x);
		ApiUTL.setBackground(findViewById(R.id.mask_holder), 
				ModelViewUTL.getBackgroundMaskDrawable(view, ResourceUTL.getColor(
						android.R.drawable.screen_background_dark_transparent)));

	}
}
