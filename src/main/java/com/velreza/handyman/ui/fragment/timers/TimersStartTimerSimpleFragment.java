/*
 * Simple timer-start form that starts background synchronisation through its BLL after each
 * synchronous save, passing false as the final flag. Its click provider handles action id 811: it
 * refreshes the model, discards the form, and starts synchronisation with the flag set to true. A
 * runtime exception from either call is shown in an error dialog. The screen then closes with
 * RESULT_OK, returning the fragment's arguments with a TIMER_DISCARD flag set to true. Other
 * actions use the inherited handling.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.TimersStartTimerSimpleBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

public class TimersStartTimerSimpleFragment extends FormFragment {
	@Override
	protected void onSynchronousSave(SaveStatus status, FormControlModel controlModel) {
		super.onSynchronousSave(status, controlModel);

		// start background synchronization
		((TimersStartTimerSimpleBLL) formBLL).startBackgroundSync(formScreenModel, controlModel, this, false);
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new TimersStartTimerSimpleClickListenerProvider(this);
	}

	protected class TimersStartTimerSimpleClickListenerProvider extends FormClickListenerProvider {
		public TimersStartTimerSimpleClickListenerProvider(GenericFragment controller) {
			super(controller);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel model) {
			switch (model.getId()) {
			case 811:
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateAndValidate(0);
						try {
							((TimersStartTimerSimpleBLL) formBLL).discard(formScreenModel, controlModel);
							((TimersStartTimerSimpleBLL) formBLL).startBackgroundSync(formScreenModel, controlModel, TimersStartTimerSimpleFragment.this, true);
						} catch (RuntimeException exc) {
							showErrorDialog(new HandymanException(exc, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
						}
						// The bundle the fragment was opened with is reused, so the caller gets
						// back its original extras along with the discard flag; arguments must
						// have been set before this runs.
						Bundle args = getArguments();
						args.putBoolean("com.velreza.handyman.TIMER_DISCARD", true);
						// This is reached even when discard or sync threw, because the catch block
						// does not return.
						finish(Activity.RESULT_OK, args);
					}
				};
			default:
				return super.getClickListener(model);
			}
		}
	};
}
