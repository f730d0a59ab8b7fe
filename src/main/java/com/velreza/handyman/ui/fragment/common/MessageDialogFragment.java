/*
 * A dialog on the message_dialog layout. After the base setup it hides the whole title row when
 * both the title text and the title icon are GONE.
 */
package com.velreza.handyman.ui.fragment.common;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.ADialogFragment;

public class MessageDialogFragment extends ADialogFragment {

	@Override
	protected void initView(View view) {
		super.initView(view);
		if(titleView.getVisibility() == View.GONE && titleIconView.getVisibility() == View.GONE) {
			findViewById(R.id.common_dialog_title_container).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.message_dialog;
	}
	
}
