/*
 * Mask popup with the UICoreMask colour as its background and an empty layout as its content.
 * Tapping the mask dismisses the parent popup, and the mask's own dismiss then notifies the close
 * listener if one is set.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.velreza.handyman.ui.R;

public class MaskPopupWindow extends AFragmentPopupWindow {
	
	private AFragmentPopupWindow parentPopupWindow;
	private MaskCloseListener closeListener;

	public MaskPopupWindow(
			Context _context,
			AFragmentPopupWindow _parentPopupWindow,
			MaskCloseListener _closeListener) {

		super(_context, 0, 0);
		this.parentPopupWindow = _parentPopupWindow;
		this.closeListener = _closeListener;

		setBackgroundDrawable(new ColorDrawable(_context.getResources().getColor(R.color.UICoreMask)));
	}

	@Override
	protected void updateContent() {
		LinearLayout content = new LinearLayout(context);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap dismisses the parent popup, not this mask; the mask closes only through
				// its own dismiss.
				parentPopupWindow.dismiss();
			}
		});
		setContentView(content);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (closeListener != null) {
			closeListener.onCloseMask();
		}
	}

	@Override
	protected boolean needToHideKeyboard() {
		// Showing the mask leaves the soft keyboard as it is.
		return false;
	}

	public interface MaskCloseListener {
		void onCloseMask();
	}
}
