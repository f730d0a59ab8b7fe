/*
 * Form screen whose click handling adds one action of its own: for action id 811 it refreshes the
 * form model, asks the odometer form BLL to discard the form, and then closes the screen with an
 * OK result. A runtime exception from the discard is shown in an error dialog instead of being
 * thrown. Every other action id falls through to the inherited form handling.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.app.Activity;
import android.view.View;

import com.velreza.handyman.bll.TimerOdometerFormBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

public class TimersStartOdometerFragment extends FormFragment {
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new TimersStartOdometerClickListenerProvider(this);
	}

	protected class TimersStartOdometerClickListenerProvider extends FormClickListenerProvider {
		public TimersStartOdometerClickListenerProvider(GenericFragment controller) {
			super(controller);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel model) {
			switch (model.getId()) {
			case 811:
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The model is brought up to date from the view before discard reads it.
						updateAndValidate(0);
						try {
							((TimerOdometerFormBLL) formBLL).discard(formScreenModel, controlModel);
						} catch (RuntimeException exc) {
							showErrorDialog(new HandymanException(exc, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
						}
						// This runs after the try/catch, so the screen closes with RESULT_OK even
						// when the discard failed.
						finish(Activity.RESULT_OK);
					}
				};
			default:
				return super.getClickListener(model);
			}
		}
	};
}
