/*
 * Form that lets the user choose what the timers do next. The confirm button is bound to action
 * 851, whose listener asks TimersNextActionBLL for the next mode based on the current form model.
 * When that mode is END, the day-end timer screen opens with request code 71. Any other mode opens
 * the start-timer screen in that mode with request code 69. When either child returns RESULT_OK,
 * this form finishes with a result, and code 71 also sets the end-day flag in its arguments.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersNextActionBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows form with actions to be performed next.
 */
public class TimersNextActionFragment extends FormFragment {

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		ButtonFieldView confirmButton = ((ButtonFieldView) findViewById(R.id.btnConfirm));
		// The listener comes from the provider so that action 851 gets the custom handler defined
		// below.
		confirmButton.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(851)));
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		//success result after adding sth in next action fragment
		if (requestCode == 69 || requestCode == 71) {
			// A non-OK result for 69 or 71 does nothing and is not passed to the superclass.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 71) {
					// The end-day flag is written into the arguments before finishing, so it
					// travels with this fragment's result.
					getArguments().putBoolean("TimersNextActionEndDay", true);
				}

				setResultAndFinish();
			}

		} else {
			super.handleResults(requestCode, resultCode, data);
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new TimersNextActionClickListenerProvider(this);
	}

	protected class TimersNextActionClickListenerProvider extends FormFragment.FormClickListenerProvider {

		public TimersNextActionClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel action) {
			View.OnClickListener listener;

			final int actionId = action.getId();
			View.OnClickListener customActionListener = null;
			switch (actionId) {
			case 851:
				customActionListener = new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The cast relies on formBLL being a TimersNextActionBLL for this form.
						FormControlModel.Mode nextAction = ((TimersNextActionBLL) TimersNextActionFragment.this.formBLL)
								.getNextAction(TimersNextActionFragment.this.formScreenModel);
						if (nextAction == FormControlModel.Mode.END) {
							// The title uses the new-order string when the control model's primary
							// id is 0, and the order-details string otherwise. The start-timer
							// branch picks its title the same way.
							Bundle parameters = BaseClickListenerProvider.getFormParameters(R.layout.screen_timers_day_end, null, null, null,
									FormControlModel.Mode.END, null,
									TimersNextActionClickListenerProvider.getString(TimersNextActionFragment.this.controlModel.getPrimaryId() == 0 ? R.string.form_add_order_new_title : R.string.top_menu_order_details));
							TimersNextActionFragment.this.startFragmentForResult(FragmentType.TIMERS_START_END_DAY_TIMER, parameters, 71);
						} else {

							Map<String, Serializable> controlModelParameters = new HashMap<String, Serializable>();
							// The start-timer form receives the value of the
							// autoSync_OrderFinished setting under the NO_SYNC key.
							controlModelParameters.put("NO_SYNC", SettingsCacheBLL.getInstance().autoSync_OrderFinished());

							// The primary id is passed boxed as a Long, together with the mode
							// chosen by the BLL.
							Bundle parameters = BaseClickListenerProvider.getFormParameters(R.layout.start_timer,
									Long.valueOf(TimersNextActionFragment.this.controlModel.getPrimaryId()), null, null, nextAction, null,
									TimersNextActionClickListenerProvider.getString(TimersNextActionFragment.this.controlModel.getPrimaryId() == 0 ? R.string.form_add_order_new_title : R.string.top_menu_order_details), controlModelParameters);
							TimersNextActionFragment.this.startFragmentForResult(FragmentType.TIMERS_START_TIMER, parameters, 69);
						}
					}
				};
				break;
			}

			listener = customActionListener != null ? customActionListener : super.getClickListener(action);
			return listener;
		}

	}
}
