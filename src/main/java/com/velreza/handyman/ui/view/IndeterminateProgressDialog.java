/*
 * Shows a translucent, title-less dialog that fills the screen with the indeterminate progress
 * panel layout. Each constructor inflates the same content and differs only in how cancelling is
 * set up.
 */
package com.velreza.handyman.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velreza.handyman.ui.R;

public class IndeterminateProgressDialog extends Dialog {

	/**
	 * The one-argument form is never cancelable, so the back key does not close it and the caller
	 * must dismiss it.
	 */
	public IndeterminateProgressDialog(Context _context) {
		super(_context, android.R.style.Theme_Translucent_NoTitleBar);
		init();
		setCancelable(false);
	}
	
	public IndeterminateProgressDialog(Context _context, boolean _isCancelable) {
		super(_context, android.R.style.Theme_Translucent_NoTitleBar);
		init();
		setCancelable(_isCancelable);
	}
	
	public IndeterminateProgressDialog(Context _context, boolean _isCancelable, DialogInterface.OnCancelListener _onCancelListener) {
		super(_context, android.R.style.Theme_Translucent_NoTitleBar);
		init();
		setCancelable(_isCancelable);
		setOnCancelListener(_onCancelListener);
	}

	private void init() {
		setContentView(R.layout.indeterminate_progress_panel);
	}
	
}
