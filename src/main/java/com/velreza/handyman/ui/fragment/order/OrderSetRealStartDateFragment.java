/*
 * Form screen that asks for an order's real start date and can only be left through its confirm
 * button, because back presses are ignored. Confirming runs action 856: it passes the form state
 * to OrderSetRealStartDateBLL.confirm, then finishes with RESULT_OK. The result data is the
 * fragment's own arguments bundle, with FORM_RESULT_TYPE added.
 */
package com.velreza.handyman.ui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.OrderSetRealStartDateBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;

public class OrderSetRealStartDateFragment extends FormFragment {
	private ButtonFieldView _confirmButton;

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// The button is looked up after the base form view is built. If the layout has no such
		// button, no confirm listener is attached.
		_confirmButton = (ButtonFieldView) findViewById(2131493613);

		if (_confirmButton != null) {
			_confirmButton.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(
					856)));
		}
	}

	/**
	 * Ignoring back keeps the user on this form until they confirm.
	 */
	@Override
	public void onBackPressed() {
		// nothing (block going back)
	}

	protected class OrderSetRealStartDateClickListenerProvider extends FormClickListenerProvider {
		public OrderSetRealStartDateClickListenerProvider(GenericFragment genericFragment) {
			super(genericFragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {
			View.OnClickListener listener = null;
			switch (actionModel.getId()) {
				case 856:
					// formBLL is cast to OrderSetRealStartDateBLL, so this form must be backed by
					// that BLL, or the cast throws ClassCastException.
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((OrderSetRealStartDateBLL) formBLL).confirm(formScreenModel, controlModel,
									OrderSetRealStartDateFragment.this);
							// The arguments bundle is itself returned as the result, so the caller
							// receives the original arguments plus the result type.
							Bundle data = getArguments();
							data.putSerializable("com.velreza.handyman.FORM_RESULT_TYPE", 100);
							OrderSetRealStartDateFragment.this.finish(Activity.RESULT_OK, data);
						}
					};
					break;
			}
			if (listener == null) {
				// Every other action id falls back to the standard form provider.
				listener = super.getClickListener(actionModel);
			}
			return listener;
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new OrderSetRealStartDateClickListenerProvider(this);
	}
}
