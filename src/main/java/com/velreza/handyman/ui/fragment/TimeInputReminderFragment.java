/*
 * Shows a reminder form whose top text, and whether it is a day or a week reminder, come from the
 * fragment arguments. The toolbar positive button and the close button are wired to action 505,
 * and the toolbar negative button and the remind-later button to action 506. The fragment's own
 * click listener provider maps 505 to finishAndSave(true) and 506 to finishAndSave(false).
 * finishAndSave stores the current time as the last day or week reminder time, re-arms the alarm
 * and finishes. When state is saved while the application is inactive and the screen is on, action
 * 506 runs.
 */
package com.velreza.handyman.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimeInputReminderBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.AlarmReceiver;
import com.velreza.handyman.utl.AppConfigUTL;

import java.util.Date;

public class TimeInputReminderFragment extends ANotifyFormFragment {

	/**
	 * Chooses which AppConfigUTL timestamps finishAndSave writes: the day ones when true, the week
	 * ones when false.
	 */
	private boolean dayOrWeekAlarm;
	private String labelWarning;
	
	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_time_input_reminder;
	}

	@Override
	public void initAttributes() {
        super.initAttributes();

        // Text shown at the top of the dialog
        labelWarning = getArguments().getString("com.velreza.handyman.TIME_INPUT_DIALOG_TOP_TEXT");
        
        // A missing argument counts as a day reminder.
        dayOrWeekAlarm = getArguments().getBoolean("com.velreza.handyman.TIME_INPUT_DIALOG_DAY_OR_WEEK_REMINDER", true);
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		
		getToolBar().setOnClickListener(R.id.positivButton, clickListenerProvider.getClickListener(new ActionModel(505)));
		getToolBar().setOnClickListener(R.id.negativButton, clickListenerProvider.getClickListener(new ActionModel(506)));
		toolBar.updateView();
	}

	@Override
	protected void initScreen(int formScreenId){
		super.initScreen(formScreenId);

		// Set the top text
		TimeInputReminderBLL.setTopLabel(labelWarning, formScreenModel);
		// The text is put into the screen model first, so this refresh of the label shows it.
		updateView(R.id.labelWarning);
		findViewById(R.id.buttonClose).setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(505)));
		findViewById(R.id.buttonRemindLater).setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(506)));
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// When the application is no longer active and the screen is on, close the dialog;
		// otherwise keep it open
		if (!getGenericActivity().isApplicationActive()) {
			if(getGenericActivity().isScreenOn()) {
				LoggerUTL.i(getClass(), "Screen is on. Close dialog");
				// Uses the same action id as the remind-later button.
				executeAction(new ActionModel(506));
			}else {
				LoggerUTL.i(getClass(), "Screen is off. Don't close dialog");
			}
		} else {
			LoggerUTL.i(getClass(), "Application is active. Don't close dialog");
		}
	}
	
	protected class TimeInputReminderClickListenerProvider extends FormFragment.FormClickListenerProvider {

		public TimeInputReminderClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public OnClickListener getClickListener(ActionModel actionModel) {
			View.OnClickListener l;
			switch (actionModel.getId()) {
			case 506:
				l = new OnClickListener() {
					@Override
					public void onClick(View view) {
						finishAndSave(false);
					}
				};
				break;

			case 505:
				l = new OnClickListener() {
					@Override
					public void onClick(View view) {
						finishAndSave(true);
					}
				};
				break;
				
			default:
				l = super.getClickListener(actionModel);
				break;
			}

			return l;
		}

	}


	/**
	 * last is true only for action 505; only then is the displayed time stored as well as the
	 * reminder time.
	 */
	public void finishAndSave(boolean last) {

		this.releasePlayer();

		if (dayOrWeekAlarm) {
			AppConfigUTL.getInstance().setLastDayReminderTime(new Date().getTime());
		} else{
			AppConfigUTL.getInstance().setLastWeekReminderTime(new Date().getTime());
		}

		if (last) {
			if (dayOrWeekAlarm) {
				AppConfigUTL.getInstance().setLastDayReminderDisplayedTime(new Date().getTime());
			} else {
				AppConfigUTL.getInstance().setLastWeekReminderDisplayedTime(new Date().getTime());
			}
		}

		// The alarm is set again on every close, whichever button was used.
		AlarmReceiver.setAlarm(HandymanApplication.getContext());

		this.finish();
	}


	/**
	 * Gives actions 505 and 506 the finishAndSave handlers; every other id falls back to the form
	 * behaviour.
	 */
	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new TimeInputReminderClickListenerProvider(this);
	}
}
